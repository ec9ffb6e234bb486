/*
 * Loads a native ad for full-screen display and hands it to FBNativeFullAdActivity through the
 * static nativeAd field. The listener reports loads and errors to an optional
 * FBNativeFullAdListener. show opens the activity only once the ad reports itself loaded.
 */
package com.ixretra.fbcustomnative;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

public class FBNativeFullAd {

	public static final String TAG = "GWFBFull";
	/**
	 * Static so the activity can read it. Each new loadNewNativeAd, from any instance, replaces it
	 * for all.
	 */
	protected static NativeAd nativeAd;
	private final String fbFullID;
	private boolean adLoaded;
	private Context context;

	private FBNativeFullAdListener listener;

	public FBNativeFullAd(Activity context, String fbFullID) {
		this.context = context;
		this.fbFullID = fbFullID;
		loadNewNativeAd();
	}

	public void loadNewNativeAd() {
		setAdLoaded(false);
		// Instantiate a NativeAd object.
		nativeAd = new NativeAd(context, fbFullID);
		log("loadNewNativeAd ");
		nativeAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded(Ad ad) {
				log("onAdLoaded");
				// Ignores callbacks from an ad object that a newer load has already replaced.
				if (nativeAd != null && nativeAd == ad) {
					setAdLoaded(true);
					log("onAdLoaded fwd");
					if (listener != null) {
						listener.onAdLoaded(ad);
					}
				}
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				if (listener != null)
					listener.onError(ad, adError);
			}

			@Override
			public void onAdClicked(Ad ad) {
				log("FB onAdClicked");
			}
		});

		// Initiate a request to load an ad.
		nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
	}

	public void show() {
		if (nativeAd != null && nativeAd.isAdLoaded()) {
			// Starts the activity from the stored context, which the constructor takes as an
			// Activity.
			context.startActivity(new Intent(context, FBNativeFullAdActivity.class));
		}
	}

	private void log(String msg) {
		if (FBNativeBannerAd.showLogs)
			Log.e(TAG, msg);
	}

	public boolean isAdLoaded() {
		// Asks the ad object itself rather than the adLoaded field.
		return nativeAd != null && nativeAd.isAdLoaded();
	}

	public void setAdLoaded(boolean adLoaded) {
		this.adLoaded = adLoaded;
		log("setAdLoaded " + this.adLoaded);
	}

	public void setListener(FBNativeFullAdListener listener) {
		this.listener = listener;
	}

	public FBNativeFullAdListener getListener() {
		return listener;
	}

	public interface FBNativeFullAdListener {
		void onAdLoaded(Ad ad);

		void onError(Ad ad, AdError adError);

		void onInterstitialDismissed();
	}
}
