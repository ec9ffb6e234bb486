/*
 * Loads a Facebook Audience Network native ad and shows it as a banner inside a RelativeLayout
 * supplied by the caller. The constructor stores the layout settings and calls loadNewNativeAd.
 * That inflates and attaches the banner container once, replaces the NativeAd and requests
 * content. When the ad loads, the listener swaps in a fresh AdChoices badge, fills the views
 * through inflateAd and registers the container for clicks. A click starts a new load; an error
 * hides the banner and goes to the optional listener. The adLoaded flag gates setVisibility so the
 * banner is not made visible before content arrives.
 */
package com.ixretra.fbcustomnative;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

public class FBNativeBannerAd {

	private Context activity;
	private final String fbBannerID;
	private RelativeLayout fbCustomNativeView;
	public static final String TAG = "GWFB";
	/**
	 * Static and shared: FBNativeFullAd and FBNativeFullAdActivity read this same flag for their
	 * logging.
	 */
	public static boolean showLogs = false;
	protected NativeAd nativeAd;
	public static final int NATIVE_TITLE_COLOR = Color.BLACK, NATIVE_DISCRIPTION_COLOR = Color.parseColor("#848484"), NATIVE_BG_COLOR = Color.WHITE, NATIVE_CTA_TEXT_COLOR = Color.WHITE, NATIVE_CTA_BUTTON_COLOR = Color.parseColor("#009688");
	private AdChoicesView adChoicesView;
	private boolean adLoaded;
	private FBNativeBannerAdListener listener;
	private int layoutWidth;
	private boolean large;
	private RelativeLayout parentLayout;
	/**
	 * RelativeLayout verb constants, added through addRule(int), which takes no anchor view (for
	 * example parent alignments).
	 */
	private int ruleA;
	private int ruleB;

	public FBNativeBannerAd(Activity activity, String fbBannerID, RelativeLayout layout, int layoutWidth, boolean large, int ruleA, int ruleB) {
		this.activity = activity;
		this.fbBannerID = fbBannerID;
		parentLayout = layout;
		this.layoutWidth = layoutWidth;
		this.large = large;
		this.ruleA = ruleA;
		this.ruleB = ruleB;
		loadNewNativeAd();
	}

	public void loadNewNativeAd() {
		// Reset before each request so that setVisibility(VISIBLE) is ignored until the new ad
		// arrives.
		setAdLoaded(false);
		log("fbCustomNativeView " + fbCustomNativeView);
		// The container is inflated and added to the parent only on the first call; later reloads
		// reuse it.
		if (fbCustomNativeView == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			// The parent is passed so the inflated root gets layout params, with attachToRoot
			// false because the view is added below with its own rules.
			fbCustomNativeView = (RelativeLayout) inflater.inflate(large ? R.layout.fb_natvead_banner_large : R.layout.fb_natvead_banner, parentLayout, false);
			RelativeLayout.LayoutParams adParamsCB = new RelativeLayout.LayoutParams(layoutWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			adParamsCB.addRule(ruleA);
			adParamsCB.addRule(ruleB);
			parentLayout.addView(fbCustomNativeView, adParamsCB);
			log("added fbCustomNativeView");
		}
		if (nativeAd != null)
			nativeAd.unregisterView(); // the ad being replaced lets go of the banner view
		nativeAd = new NativeAd(activity, fbBannerID);
		log("loadNewNativeAd addView");
		// Set a listener to get notified on changes or when the user interact
		// with the ad.
		nativeAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded(Ad ad) {
				log("onAdLoaded");
				// The identity check drops callbacks from an ad object that a later
				// loadNewNativeAd has already replaced.
				if (nativeAd != null && nativeAd == ad) {
					setAdLoaded(true);
					log("onAdLoaded fwd");
					nativeAd.unregisterView();
					fbCustomNativeView.removeView(adChoicesView); // the last ad's badge
					adChoicesView = new AdChoicesView(activity, nativeAd, true);
					customView(adChoicesView, Color.parseColor("#88000000"));
					fbCustomNativeView.addView(adChoicesView);
					// Inflate Native Banner Ad into Container
					inflateAd(nativeAd, fbCustomNativeView, activity);
					// Register the whole banner view to listen for clicks.
					nativeAd.registerViewForInteraction(fbCustomNativeView);
				}
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// Hides the banner but leaves adLoaded as it was. The listener is optional.
				setVisibility(View.GONE);
				if (listener != null)
					listener.onError(ad, adError);
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Each click replaces the ad. The clicked one is unregistered at the start of the
				// next loadNewNativeAd.
				loadNewNativeAd();// reload ads
				log("FB onAdClicked");
			}
		});

		// Initiate a request to load an ad.
		nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
	}

	public void inflateAd(NativeAd nativeAd, View adView, Context context) {
		// The call-to-action id is the marker that the layout has the expected views; without it
		// nothing is filled.
		if (adView.findViewById(R.id.native_ad_call_to_action) == null) {
			log("custom native view not found");
		} else {
			log("inflateAd");
			// Create native UI using the ad metadata.
			ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
			TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
			TextView nativeAdShort = adView.findViewById(R.id.native_ad_short);
			TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
			Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

			// Setting the Text Colors
			nativeAdTitle.setTextColor(NATIVE_TITLE_COLOR);
			nativeAdCallToAction.setTextColor(NATIVE_CTA_TEXT_COLOR);
			nativeAdCallToAction.setBackgroundColor(NATIVE_CTA_BUTTON_COLOR);
			nativeAdBody.setTextColor(NATIVE_DISCRIPTION_COLOR);
			fbCustomNativeView.setBackgroundColor(NATIVE_BG_COLOR);

			// Setting the Data
			nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
			nativeAdCallToAction.setVisibility(View.VISIBLE);
			nativeAdTitle.setText(nativeAd.getAdTitle());
			nativeAdBody.setText(nativeAd.getAdBody());
			nativeAdShort.setText(nativeAd.getAdSocialContext());

			// The icon is optional in the layout; the other views are assumed present once the
			// marker check passes.
			if (nativeAdIcon != null) {
				// Downloading and setting the ad icon.
				NativeAd.Image adIcon = nativeAd.getAdIcon();
				NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
			}

		}
	}

	public void setVisibility(int visiblity) {
		// A VISIBLE request is applied only after an ad has loaded, while GONE or INVISIBLE always
		// apply. For example, setVisibility(VISIBLE) before onAdLoaded does nothing.
		if (adLoaded || visiblity != View.VISIBLE)
			if (fbCustomNativeView != null)
				fbCustomNativeView.setVisibility(visiblity);
	}

	private void log(String msg) {
		if (showLogs)
			Log.e(TAG, msg);
	}

	public boolean isAdLoaded() {
		return adLoaded;
	}

	public void setAdLoaded(boolean adLoaded) {
		this.adLoaded = adLoaded;
		log("setAdLoaded " + this.adLoaded);
	}

	public void setListener(FBNativeBannerAdListener listener) {
		this.listener = listener;
	}

	public interface FBNativeBannerAdListener {
		void onError(Ad ad, AdError adError);
	}

	public static void customView(View v, int backgroundColor) {
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		// The radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so
		// only the bottom-right corner is rounded, by 25 px.
		shape.setCornerRadii(new float[] { 0, 0, 0, 0, 25, 25, 0, 0 });
		shape.setColor(backgroundColor);
		v.setBackgroundDrawable(shape);
	}
}
