// Stand-in for the Facebook Audience Network SDK, which is not served here: only what this app calls.
// The rendered template is a plain view showing the ad's title and body.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class NativeAdView {
	public enum Type {
		HEIGHT_100, HEIGHT_120, HEIGHT_300, HEIGHT_400
	}

	public static View render(Context context, NativeAd nativeAd, Type type, NativeAdViewAttributes attributes) {
		// Type is ignored; no height is applied.
		TextView view = new TextView(context);
		view.setText(nativeAd.getAdTitle() + "\n" + nativeAd.getAdBody());
		view.setBackgroundColor(attributes.backgroundColor);
		view.setTextColor(attributes.titleTextColor);
		nativeAd.registerViewForInteraction(view);
		return view;
	}
}
