// Stand-in for the Facebook Audience Network SDK, which is not served here: only what this app calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {
	public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
		super(context);
		// Shows only the text "AdChoices", with no icon or click, unlike the SDK's view.
		setText("AdChoices");
	}
}
