// Stand-in for the Facebook Audience Network SDK, which is not served here: only what this app calls.
// A plain image view showing the ad's cover image.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MediaView extends ImageView {
	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignored; no video plays here.
	 */
	public void setAutoplay(boolean autoplay) {
	}

	public void setNativeAd(NativeAd nativeAd) {
		NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), this);
	}
}
