// Stand-in for Google Mobile Ads, which is not served here: only what this app calls.
// The network has nothing to give: a load reports onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main
// thread, until a test's own call to StandIn.fill(true) makes later loads fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	/**
	 * Ignored; the SDK throws on load without one.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		final boolean fills = StandIn.fills;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loaded = fills;
				if (listener == null)
					return;
				if (fills)
					listener.onAdLoaded();
				else
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Reports the ad opened; a shown ad is used up. */
	public void show() {
		if (!loaded)
			return;
		loaded = false;
		if (listener != null)
			listener.onAdOpened();
	}
}
