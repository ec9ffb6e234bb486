package com.at.software.datacable;

import android.app.Activity;
import android.os.Bundle;

/** Opened when the Facebook interstitial has loaded in the foreground: shows it, then closes. */
public class SplashScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AdWrapperActivity.fbInterstitialAd != null && AdWrapperActivity.fbInterstitialAd.isAdLoaded()) {
			AdWrapperActivity.fbInterstitialAd.show();
		}
		// Finishes at once whether or not an ad was shown, so this screen never stays open.
		finish();
	}
}
