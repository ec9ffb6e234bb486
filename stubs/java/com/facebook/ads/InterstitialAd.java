// Stand-in for the Facebook Audience Network SDK, which is not served here: only what this app calls.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends StandIn {
	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	/** Reports the ad displayed, then dismissed; a shown ad is used up. */
	public boolean show() {
		if (!isAdLoaded())
			return false;
		data = null;
		// Unlike the SDK, dismissal follows at once.
		if (listener != null) {
			((InterstitialAdListener) listener).onInterstitialDisplayed(this);
			((InterstitialAdListener) listener).onInterstitialDismissed(this);
		}
		return true;
	}
}
