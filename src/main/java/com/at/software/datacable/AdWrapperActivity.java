/*
 * Places ads for the activities that extend it. It covers banner views from Google Mobile Ads and
 * the Facebook Audience Network SDK, Facebook native ads drawn either by the SDK template or by a
 * custom inflated layout, and interstitials from both networks. Loaded ads and status flags sit in
 * static fields, so every activity built on this class shares them. onResume and onPause keep
 * isVisible in step with the lifecycle, and onResume rebinds the custom native view. A failed
 * Facebook banner or native ad is swapped for an AdMob view. nativeAdContainer must be set before
 * any native method runs, and each interstitial listener setter acts on whatever ad object the
 * matching load method last created.
 */
package com.at.software.datacable;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ixretra.icon.IconAd;
import com.ixretra.moreapp.InterstitialAD;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.List;

/**
 * Subclasses call the load methods from their own lifecycle code; the base lifecycle overrides
 * only track visibility, rebind the native view and destroy the Facebook banner.
 */
public class AdWrapperActivity extends FragmentActivity {
	public static final String FB_INTERSTITIAL_ID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
	public static final String FB_BANNERAD_ID = "YOUR_FB_BANNER_PLACEMENT_ID";
	public static final String FB_NATIVEAD_ID = "YOUR_FB_NATIVE_PLACEMENT_ID";

	/**
	 * Used as the call-to-action button colour for both the template native render and the custom
	 * native layout.
	 */
	public static final int THEME_COLOR = Color.parseColor("#21b11e");
	public static final String MOBAD_PUBLISHER_ID = "YOUR_MOBAD_PUBLISHER_ID";
	public static final int	NATIVE_TITLE_COLOR = Color.parseColor("#402316");
	public static final int NATIVE_BG_COLOR = Color.TRANSPARENT;
	public static final int NATIVE_DISCRIPTION_COLOR = Color.parseColor("#402316");
	public static final int NATIVE_CTA_BUTTON_COLOR = THEME_COLOR;
	public static final int NATIVE_CTA_TEXT_COLOR = Color.parseColor("#402316");

	public static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
	public static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
	public static final String ADMOB_BANNER_IMAGE_ID = "YOUR_ADMOB_BANNER_IMAGE_ID";

	/**
	 * The banner most recently created by loadFBBannerAd; onDestroy destroys it.
	 */
	public com.facebook.ads.AdView fbAdView;

	/**
	 * Holds the inflated fb_natvead layout; null means the next createAndLoadFBCustomNativeAd call
	 * inflates and adds a fresh one.
	 */
	RelativeLayout fbCustomNativeView;

	/**
	 * Sets the template height and also the AdMob fallback size: HEIGHT_300 and HEIGHT_400 get a
	 * 320x200 banner, and every other type gets 320x100.
	 */
	public NativeAdView.Type viewType = NativeAdView.Type.HEIGHT_300;
	public NativeAdViewAttributes adViewAttributes = new NativeAdViewAttributes();

	/**
	 * These static ad objects and flags outlive any single activity and are replaced, not reset,
	 * by each load call.
	 */
	public static InterstitialAd	fbInterstitialAd;
	public static InterstitialAD	moreapp;
	protected static NativeAd nativeAd;
	public static com.google.android.gms.ads.InterstitialAd interstitial;

	/**
	 * Written by onResume and onPause; the AdMob listener only logs it and does not use it to
	 * decide whether to show.
	 */
	protected static boolean isVisible = false;
	/**
	 * Set to true by the Facebook interstitial listener's onError callback.
	 */
	protected static boolean fbInterstitialFailed;
	/**
	 * Set to true when a Facebook interstitial loads while the app process is in the foreground.
	 */
	protected static boolean fbInterstitialShown;

	/**
	 * Optional hook; the custom native listener forwards onError, onAdLoaded and onAdClicked to it
	 * before doing its own work.
	 */
	public AdListener fbNativeCustomAdListener;
	/**
	 * True from loadAdmobInterstitial until AdInterstitialListener reports loaded, failed or
	 * opened.
	 */
	protected static boolean isLoadingInterstitial;
	AdView adView;

	AdChoicesView adChoicesView;


	/**
	 * Builds the InterstitialAD once and reuses it, so later calls only ask the existing instance
	 * to load again.
	 */
	public void loadMoreapp() {
		if(moreapp == null){
			moreapp = new InterstitialAD(this);
		}
		moreapp.load();
	}
	@Override
	protected void onResume() {
		super.onResume();
		isVisible = true;
		// Unregistering first means the view is never bound to the ad twice when the activity
		// resumes repeatedly.
		if(nativeAd != null && fbCustomNativeView != null){
			nativeAd.unregisterView();
			nativeAd.registerViewForInteraction(fbCustomNativeView);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		isVisible = false;
	}

	/**
	 * Creates a new view with ADMOB_BANNER_ID and the given size, then adds it to parent with the
	 * parent's default layout params; loadFBBanner uses this with SMART_BANNER as its fallback.
	 */
	public void loadAdmobBanner(ViewGroup parent,AdSize adSize){	
		PublisherAdView adView = new PublisherAdView(this);
		adView.setAdUnitId(ADMOB_BANNER_ID);
		adView.setAdSizes(adSize);
		if(adView!=null){
			PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		parent.addView(adView);
	}


	/**
	 * Returns true only if some running process is named after this package and has
	 * IMPORTANCE_FOREGROUND, so another activity of the app being in front still counts; a null
	 * process list gives false.
	 */
	private boolean isAppOnForeground(final Context context ){
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		final String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reuses the adViewbanner view already in the window rather than creating one. The native
	 * error handlers call it right after adding admoblayout, so findViewById can reach the view
	 * inside that layout. Width and height are passed to AdSize, for example 320 and 200.
	 */
	public PublisherAdView loadAdmobBanner(int width,int height){
		AdSize customAdSize = new AdSize(width,height);
		PublisherAdView adView = findViewById(R.id.adViewbanner);
		adView.setAdSizes(customAdSize);
		if(adView!=null){
			PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		return adView;
	}

	/**
	 * Loads a view already declared in the current layout; its unit ID and size are not set here,
	 * and nothing happens if no view has that id.
	 */
	public void loadAdmobBanner(int admobid){	
		PublisherAdView adView = findViewById(admobid);

		if(adView!=null){
			PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}

	/**
	 * Builds a banner for any unit ID with a custom size and adds it as MATCH_PARENT by
	 * WRAP_CONTENT using RelativeLayout params.
	 */
	public PublisherAdView loadPublisherAdMobBanner(ViewGroup parent,String adID, int width,int height){
		PublisherAdView adView = new PublisherAdView(this);
		adView.setAdUnitId(adID);
		AdSize customAdSize = new AdSize(width,height);
		adView.setAdSizes(customAdSize);
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		adView.loadAd(adRequest);
		parent.addView(adView,new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return adView;
	}


	/**
	 * The returned view is not attached anywhere; the caller must add it to a parent for it to
	 * show.
	 */
	public PublisherAdView loadPublisherAdMobBanner(String adID,AdSize adSize){
		PublisherAdView adView = new PublisherAdView(this);
		adView.setAdUnitId(adID);
		adView.setAdSizes(adSize);
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		adView.loadAd(adRequest);
		return adView;
	}

	/**
	 * Same as the custom-size overload but takes a ready AdSize, such as SMART_BANNER.
	 */
	public PublisherAdView loadPublisherAdMobBanner(ViewGroup parent,String adID,AdSize adSize){
		PublisherAdView adView = new PublisherAdView(this);
		adView.setAdUnitId(adID);
		adView.setAdSizes(adSize);
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		adView.loadAd(adRequest);
		parent.addView(adView,new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return adView;
	}


	/**
	 * Hands the view with the given id to IconAd; the created instance is not stored.
	 */
	public void loadIconad(int imageviewid){
		new IconAd(this,"YOUR_MOBAD_PUBLISHER_ID",this.findViewById(imageviewid));	
	}

	

	/**
	 * Each call builds a new ad object and replaces the static one, so one of the listener setters
	 * has to be called after it to act on the new object.
	 */
	public void loadAdmobInterstitial(){
		Log.d("test","loadAdmobInterstitial()");

		interstitial = new com.google.android.gms.ads.InterstitialAd(AdWrapperActivity.this);
		interstitial.setAdUnitId(ADMOB_INTERSTITIAL_ID);
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		isLoadingInterstitial = true;
	}

	/**
	 * Installs AdInterstitialListener behaviour only; both overrides just call through to it.
	 */
	public void setAdmobInterstitialListenerWithDefaultAd(){
		Log.d("test","setAdmobInterstitialListenerWithDefaultAd");

		interstitial.setAdListener(new AdInterstitialListener(){
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks this instance as gone; the flag is per instance, unlike the static ad state.
		isDestroyed = true;
		if (fbAdView != null) {
			fbAdView.destroy();
		}
	}
	boolean isDestroyed;

	/**
	 * When AdMob fails, a Facebook interstitial that has already loaded is shown in its place; on
	 * a failure with no Facebook ad ready, nothing is shown.
	 */
	public void setAdmobInterstitialListener(boolean showAdOnFail){
		Log.d("test","setAdmobInterstitialListener()");

		interstitial.setAdListener(new AdInterstitialListener(){
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			
				if(fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()){
					fbInterstitialAd.show();
					// Asks for the next Facebook ad straight away, so one may be ready for the
					// next AdMob failure.
					loadFBInterstitialAd();
				}
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		});
	}

	/**
	 * Shows the AdMob interstitial as soon as it loads, and all three callbacks clear
	 * isLoadingInterstitial.
	 */
	class AdInterstitialListener extends com.google.android.gms.ads.AdListener {
		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			Log.d("check", "onAdLoaded show "+isVisible);
			if(!isVisible){
				Log.d("check", "activity not in foreground");
			}
			boolean foreground = isAppOnForeground(AdWrapperActivity.this);
			Log.d("check", "App in foreground "+foreground);
			// The show condition is process importance from isAppOnForeground, not isVisible, so
			// the ad can appear while a different activity of this app is in front.
			if(interstitial.isLoaded() && isAppOnForeground(AdWrapperActivity.this)){
				interstitial.show();
				// Starts the next request at once; this replaces the static interstitial with a
				// new, unloaded object.
				loadAdmobInterstitial();
			}
			isLoadingInterstitial = false;
		}
		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			isLoadingInterstitial = false;
		}
		@Override
		public void onAdOpened() {
			super.onAdOpened();
			isLoadingInterstitial = false;
		}

	}


	/**
	 * Same as setAdmobInterstitialListenerWithDefaultAd: only the base load, fail and open
	 * handling applies.
	 */
	public void setAdmobInterstitialListener(){	
		Log.d("test","setAdmobInterstitialListener()");


		interstitial.setAdListener(new AdInterstitialListener(){
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		});
	}

	/**
	 * Stores the banner in fbAdView so onDestroy can destroy it; the view is added to parent
	 * before its load finishes, at a height of 50dp.
	 */
	protected com.facebook.ads.AdView loadFBBannerAd(ViewGroup parent) {
		fbAdView = new com.facebook.ads.AdView(this, FB_BANNERAD_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
		fbAdView.loadAd();
		parent.addView(fbAdView);

		return fbAdView;
	}

	/**
	 * Loads a separate NativeAd and swaps it into the static field only on success, so the current
	 * ad stays on screen until a replacement is ready. Errors are ignored. With reload true, the
	 * template container is redrawn.
	 */
	protected void refreshFBNativeAd(final boolean reload) {
		final NativeAd nativeAd = new NativeAd(this, FB_NATIVEAD_ID);
		nativeAd.setAdListener(new com.facebook.ads.AdListener() {

			@Override
			public void onError(Ad ad, AdError adError) {}

			@Override
			public void onAdLoaded(Ad ad) {
				if (ad!=null) {
					AdWrapperActivity.nativeAd = (NativeAd) ad;
				}

				if (reload) {
					reloadAdContainer();
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
				// A click on the newly loaded ad starts another refresh, with a redraw.
				refreshFBNativeAd(true);
			}
		});
		nativeAd.loadAd();
	}
	/**
	 * Every native render path clears this container and refills it; subclasses must assign it
	 * before the native load methods run.
	 */
	ViewGroup nativeAdContainer ;
	/**
	 * Renders the shared ad at once if it has already loaded; otherwise it creates one and waits
	 * for the listener.
	 */
	protected void createAndLoadNativeAd() {
		if (nativeAd != null && nativeAd.isAdLoaded()) {
			reloadAdContainer();
		}else{
			nativeAd = new NativeAd(this, FB_NATIVEAD_ID);
			nativeAd.setAdListener(new com.facebook.ads.AdListener() {
				@Override
				public void onError(Ad ad, AdError adError) {
					// hide default native view, display admob fallback view
					if(nativeAdContainer!=null){
						// The AdMob fallback then replaces whatever native content was showing in
						// the container.
						nativeAdContainer.removeAllViews();
					}

					// Inflated without a parent, so it takes the container's default layout
					// params. It is attached before loadAdmobBanner(int,int) runs, so that call
					// can find adViewbanner inside it.
					View admoblayout = getLayoutInflater().inflate(R.layout.admoblayout, null);
					nativeAdContainer.addView(admoblayout);

					switch (viewType) {
					case HEIGHT_300:
					case HEIGHT_400:
						loadAdmobBanner(320,200);
						break;
					default:
						loadAdmobBanner(320,100);
						break;
					}
				}

				@Override
				public void onAdLoaded(Ad ad) {
					// The identity check stops a callback from an ad that has since been replaced
					// from drawing the wrong ad.
					if (nativeAd!=null && nativeAd == ad) {
						reloadAdContainer();
					}
				}
				@Override
				public void onAdClicked(Ad ad) {
					refreshFBNativeAd(true);
				}
			});
			nativeAd.loadAd();	
		}
	}

	/**
	 * Draws the shared ad with the template renderer in dark grey with white text and the theme
	 * button colour, then overlays a Sponsored label and an AdChoices view. Nothing is drawn
	 * unless the ad has loaded.
	 */
	void reloadAdContainer() {
		if (nativeAd != null && nativeAd.isAdLoaded()) {
			nativeAdContainer.removeAllViews();

			adViewAttributes.setBackgroundColor(Color.DKGRAY);

			adViewAttributes.setTitleTextColor(Color.WHITE);
			adViewAttributes.setDescriptionTextColor(Color.WHITE);

			adViewAttributes.setButtonBorderColor(Color.RED);
			adViewAttributes.setButtonTextColor(Color.WHITE);
			adViewAttributes.setButtonColor(THEME_COLOR);

			View adView = NativeAdView.render(this, nativeAd, viewType, adViewAttributes);
			new AdChoicesView(this, nativeAd, true);
			nativeAdContainer.addView(adView);
			// The fixed id 201 lets the Sponsored label below anchor to the rendered ad with
			// ALIGN_BOTTOM.
			adView.setId(201);

			Button tv = new Button(this);
			// Two density-independent pixels; for example, a density of 3.0 gives 6 pixels of
			// padding and margin.
			int padding = (int) (2 * getResources().getDisplayMetrics().density);
			tv.setPadding(padding, 0, padding, 0);
			tv.setText("Sponsored");
			tv.setBackgroundColor(Color.TRANSPARENT);
			tv.setTextColor(Color.GRAY);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			tv.setClickable(false);
			tv.setGravity(Gravity.CENTER);

			// These are RelativeLayout rules, so the label only lines up with the ad when the
			// container is a RelativeLayout.
			LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,201);
			layoutParams.setMargins(padding, padding, padding, padding);
			tv.setLayoutParams(layoutParams);

			nativeAdContainer.addView(tv);

			// Added with no rules, so in a RelativeLayout it sits at the top-left, over the
			// rendered ad.
			AdChoicesView adchoiceView = new AdChoicesView(AdWrapperActivity.this, nativeAd, true);
			LayoutParams adchoiceparam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			adchoiceView.setLayoutParams(adchoiceparam);

			nativeAdContainer.addView(adchoiceView);
			nativeAdContainer.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Works on the container, attributes and type passed in instead of the fields, and adds no
	 * AdChoices view.
	 */
	protected void reloadAdContainer(ViewGroup nativeAdContainer,NativeAdViewAttributes adViewAttributes,NativeAdView.Type viewType) {
		if (nativeAd != null && nativeAd.isAdLoaded()) {
			nativeAdContainer.removeAllViews();
			View adView = NativeAdView.render(this, nativeAd, viewType, adViewAttributes);
			adView.setId(1010);
			// Index 0 puts the render under every child added after it, so the Sponsored label
			// draws on top.
			nativeAdContainer.addView(adView,0);
			nativeAdContainer.setBackgroundColor(Color.TRANSPARENT);


			TextView tv = new TextView(this);
			// Three density-independent pixels; for example, a density of 2.0 gives 6 pixels of
			// side padding.
			int padding = (int) (3 * getResources().getDisplayMetrics().density);
			tv.setPadding(padding, 0, padding, 0);
			tv.setText("Sponsored");
			tv.setTextColor(Color.GRAY);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(lp);
			nativeAdContainer.addView(tv);
		}
	}

	/**
	 * Each call replaces the static ad with a new object that has no listener, so
	 * setFBIntersttialListener must follow for the callbacks below to apply.
	 */
	public void loadFBInterstitialAd() {
		fbInterstitialAd = new InterstitialAd(this, FB_INTERSTITIAL_ID);
		fbInterstitialAd.loadAd();
	}
	
	/**
	 * Dismissal and clicks both request the next ad. On load, and only while the app process is in
	 * the foreground, SplashScreen is started and fbInterstitialShown is set.
	 */
	public void setFBIntersttialListener() {
		fbInterstitialAd.setAdListener(new InterstitialAdListener() {

			@Override
			public void onInterstitialDismissed(Ad ad) {
				loadFBInterstitialAd();

			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onError(Ad ad, AdError adError) {
				fbInterstitialFailed = true;
			}

			@Override
			public void onAdLoaded(Ad ad) {
				if(isAppOnForeground(AdWrapperActivity.this)){
					startActivity(new Intent(AdWrapperActivity.this, SplashScreen.class));
					fbInterstitialShown = true;
				}				
			}

			@Override
			public void onAdClicked(Ad ad) {
				loadFBInterstitialAd();
			}
		});
	}
	
	/**
	 * Clears the container with the given id and fills it with a Facebook banner; if that banner
	 * fails, it is replaced by an AdMob smart banner in the same container.
	 */
	void loadFBBanner(int viewGroupID){		

		final ViewGroup vg =  findViewById(viewGroupID);
		vg.removeAllViews();
		// loadFBBannerAd also stores this banner in the fbAdView field, so onDestroy still
		// destroys it.
		com.facebook.ads.AdView fbAdView = loadFBBannerAd(vg);
		fbAdView.setAdListener(new com.facebook.ads.AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				vg.removeAllViews();
				loadAdmobBanner(vg, AdSize.SMART_BANNER);
			}

			@Override
			public void onAdLoaded(Ad ad) {
				
			}

			@Override
			public void onAdClicked(Ad ad) {
			}
		});
	}
	protected void createAndLoadFBCustomNativeAd(boolean create) {
		// The custom native layout is inflated and added once, and again after a load error cleared
		// the container; it starts hidden, and inflateAd makes it visible after a successful bind.
		// nativeAdContainer must be set before the first call.
		if(this.fbCustomNativeView == null ){
			LayoutInflater inflater = LayoutInflater.from(this);
			fbCustomNativeView = (RelativeLayout) inflater.inflate(R.layout.fb_natvead, nativeAdContainer,false);		
			nativeAdContainer.addView(fbCustomNativeView);
			fbCustomNativeView.setVisibility(View.GONE);
		}	
		// A true create, a missing ad or an unloaded ad all lead to a new request. Otherwise the
		// loaded shared ad is rebound to the view with no network call.
		if(create || nativeAd == null || !nativeAd.isAdLoaded()){
			nativeAd = new NativeAd(this, FB_NATIVEAD_ID);
		}else if (nativeAd != null && nativeAd.isAdLoaded()) {
			nativeAd.unregisterView();
			// A new AdChoicesView replaces the old one, so it always belongs to the bound ad.
			fbCustomNativeView.removeView(adChoicesView);
			adChoicesView = new AdChoicesView(this, nativeAd, true);
			fbCustomNativeView.addView(adChoicesView);
			((RelativeLayout.LayoutParams)adChoicesView.getLayoutParams()).addRule(RelativeLayout.ALIGN_TOP,R.id.ad_unit);

			inflateAd(nativeAd, fbCustomNativeView, this);
		}
		// The listener is set on both paths, so a rebound ad also gets the fallback and click
		// handling below.
		nativeAd.setAdListener(new com.facebook.ads.AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				if(fbNativeCustomAdListener != null){
					fbNativeCustomAdListener.onError(ad, adError);
				}
				// hide default native view, display admob fallback view
				if(nativeAdContainer!=null){
					nativeAdContainer.removeAllViews();
				}
				// The custom view went with the container's views, so the next call inflates a new one.
				fbCustomNativeView = null;
				adChoicesView = null;
				
				View admoblayout = getLayoutInflater().inflate(R.layout.admoblayout, null);
				nativeAdContainer.addView(admoblayout);

				switch (viewType) {
				case HEIGHT_300:
				case HEIGHT_400:
					loadAdmobBanner(320,200);
					break;
				default:
					loadAdmobBanner(320,100);
					break;
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				if(fbNativeCustomAdListener != null){
					fbNativeCustomAdListener.onAdLoaded(ad);
				}

				// Runs the same rebinding steps as the else branch above, but only for the ad that
				// is current, so a late callback from a replaced ad is ignored.
				if (nativeAd!=null && nativeAd == ad) {
					nativeAd.unregisterView();
					fbCustomNativeView.removeView(adChoicesView);
					adChoicesView = new AdChoicesView(AdWrapperActivity.this, nativeAd, true);
					fbCustomNativeView.addView(adChoicesView);
					((RelativeLayout.LayoutParams)adChoicesView.getLayoutParams()).addRule(RelativeLayout.ALIGN_TOP,R.id.ad_unit);

					inflateAd(nativeAd, fbCustomNativeView, AdWrapperActivity.this);

					// The listener always returns false, so touches are never consumed and still
					// reach the SDK's own click handling.
					nativeAd.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View view, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								switch (view.getId()) {
								case R.id.native_ad_media:
									break;
								case R.id.native_ad_body:
									break;
								default:
									break;
								}
							}
							return false;
						}
					});
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
				if(fbNativeCustomAdListener != null){
					fbNativeCustomAdListener.onAdClicked(ad);
				}
				// Starts a background request; the shown ad stays until a replacement loads and is
				// rebound.
				refreshFBCustomNativeAd(true);
			}
		});
		
		// This is the same test as before. After a new NativeAd is created it has not loaded yet,
		// so the test holds on exactly the path that created one and is skipped on the rebind
		// path.
		if(create || nativeAd == null || !nativeAd.isAdLoaded()){
			nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
		}
	}

	/**
	 * The native_ad_media view marks a usable custom layout; without it only an error is logged.
	 * Otherwise it shows the view, binds text, icon and media, sizes the media and registers all
	 * of adView for clicks.
	 */
	public void inflateAd(NativeAd nativeAd, View adView, Context context) {
		if(adView.findViewById(R.id.native_ad_media)==null){
			Log.e("check", "custom native view not found");
		}else{
			if(fbCustomNativeView!=null){
				fbCustomNativeView.setVisibility(View.VISIBLE);
			}
			// Set the Text.
			ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);

			TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
			TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
			MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
			nativeAdMedia.setAutoplay(true);
			// This view is looked up in the activity's hierarchy rather than in adView.
			TextView sponsored = findViewById(R.id.sponsored_txt);
			TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
			Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
			sponsored.setTextColor(Color.WHITE);

			nativeAdTitle.setTextColor(NATIVE_TITLE_COLOR);
			nativeAdCallToAction.setTextColor(NATIVE_CTA_TEXT_COLOR);
			nativeAdBody.setTextColor(NATIVE_DISCRIPTION_COLOR);
			if(nativeAdSocialContext!=null){
				nativeAdSocialContext.setTextColor(NATIVE_DISCRIPTION_COLOR);
				nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
			}

			nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
			nativeAdCallToAction.setVisibility(View.VISIBLE);
			nativeAdTitle.setText(nativeAd.getAdTitle());
			nativeAdBody.setText(nativeAd.getAdBody());

			// Download and display the ad icon.
			if(nativeAdIcon!=null){
				NativeAd.Image adIcon = nativeAd.getAdIcon();
				NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
			}

			// Size the media view from the cover image's aspect ratio, capped at a third of the screen height.
			NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
			int bannerWidth = adCoverImage.getWidth();
			int bannerHeight = adCoverImage.getHeight();


			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int width;
			// Before the first layout pass the width is 0, so the screen width is used instead.
			if (adView.getWidth() > 0) {
				width = adView.getWidth();
			} else {
				width = metrics.widthPixels;
			}

			// Height is width times the cover's aspect ratio, capped at a third of the screen. For
			// example, width 1080 and a 1200x628 cover give 565, under the cap of 640 on a
			// 1920-pixel screen. A 1000x1000 cover would give 1080, so the cap of 640 applies.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, Math.min((int) ((double) width / bannerWidth * bannerHeight), metrics.heightPixels / 3));
			nativeAdMedia.setLayoutParams(layoutParams);

			// Wire up the View with the native ad, the whole ad view will be clickable.
			nativeAdMedia.setNativeAd(nativeAd);

			// onResume unregisters and re-registers fbCustomNativeView so this binding survives
			// the activity coming back.
			nativeAd.registerViewForInteraction(adView);
		}
	}

	/**
	 * Loads a replacement ad in the background and swaps it into the static field only on success;
	 * errors and clicks on it are ignored here.
	 */
	protected void refreshFBCustomNativeAd(final boolean reload) {
		final NativeAd nativeAd = new NativeAd(this, FB_NATIVEAD_ID);
		nativeAd.setAdListener(new com.facebook.ads.AdListener() {

			@Override
			public void onError(Ad ad, AdError adError) {
				
			}

			@Override
			public void onAdLoaded(Ad ad) {
				if (ad!=null) {
					AdWrapperActivity.nativeAd = (NativeAd) ad;
				}

				if (reload) {
					// With a loaded ad in place and create false, this takes the rebind path: no
					// new request, just rebinding the custom view to the new ad.
					createAndLoadFBCustomNativeAd(false);
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
				
				
			}
		});
		nativeAd.loadAd();
	}
}
