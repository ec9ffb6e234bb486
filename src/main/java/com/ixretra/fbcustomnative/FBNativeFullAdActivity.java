/*
 * A full-screen screen for the ad held in FBNativeFullAd.nativeAd; it finishes at once if that ad
 * is missing or not loaded. onCreate records the orientation, adds an AdChoices badge and fills
 * the views through inflateAd. It then registers the banner layout, the media view and the CTA
 * button as click targets. In portrait the media view is sized to the cover image's aspect ratio,
 * capped at a third of the screen height. In landscape a ViewFlipper from the layout flips forward
 * on a timer, which onDestroy cancels. The close button finishes the screen.
 */
package com.ixretra.fbcustomnative;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.Arrays;

public class FBNativeFullAdActivity extends Activity {

	public static final String TAG = "GWFBFull";

	private RelativeLayout fbCustomNativeView;
	private AdChoicesView adChoicesView;
	private boolean isPortrait;
	private RelativeLayout fbBannerLayout;
	private MediaView fbNativeMedia;
	private Button nativeAdCallToAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Proceeds only when the shared ad exists and is loaded; otherwise the else branch
		// finishes the screen.
		if (!(FBNativeFullAd.nativeAd == null || !FBNativeFullAd.nativeAd.isAdLoaded())) {

			setContentView(R.layout.fb_natvead_full);

			int display_mode = getResources().getConfiguration().orientation;

			if (display_mode == Configuration.ORIENTATION_PORTRAIT) {
				// isPortrait must be set before inflateAd, which uses it to choose between media
				// sizing and the flipper.
				isPortrait = true;
			} else {
				isPortrait = false;
			}

			fbCustomNativeView = findViewById(R.id.fb_parent);
			// Detaches the ad from any view it was registered on before it is bound to this
			// screen.
			FBNativeFullAd.nativeAd.unregisterView();
			adChoicesView = new AdChoicesView(this, FBNativeFullAd.nativeAd, true);
			FBNativeBannerAd.customView(adChoicesView, Color.parseColor("#88000000"));
			fbCustomNativeView.addView(adChoicesView);
			// Inflate Native Banner Ad into Container
			inflateAd(FBNativeFullAd.nativeAd, fbCustomNativeView, this);
			// Register the banner layout, media and CTA button to listen for clicks.

			FBNativeFullAd.nativeAd.registerViewForInteraction(fbCustomNativeView, Arrays.<View>asList(fbBannerLayout, fbNativeMedia, nativeAdCallToAction));
		} else {
			finish();
		}
	}

	public void inflateAd(NativeAd nativeAd, View adView, Context context) {

		// The call-to-action id marks the expected layout; without it nothing is filled and the
		// view fields stay null.
		if (adView.findViewById(R.id.native_ad_call_to_action) == null) {
			log("custom native view not found");
		} else {
			log("inflateAd");

			// setting the banner layout to be clickable
			fbBannerLayout = adView.findViewById(R.id.fb_parent_banner);

			// Create native UI using the ad metadata.
			ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
			TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
			TextView nativeAdShort = adView.findViewById(R.id.native_ad_short);
			TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);

			// MediaView used to display video.
			fbNativeMedia = adView.findViewById(R.id.native_ad_media);
			fbNativeMedia.setAutoplay(true);
			nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
			// Setting the Data
			nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
			nativeAdCallToAction.setVisibility(View.VISIBLE);
			nativeAdTitle.setText(nativeAd.getAdTitle());
			nativeAdShort.setText(nativeAd.getAdSocialContext());
			TextView nativeAdSubtitle = adView.findViewById(R.id.native_ad_subtitle);
			if (nativeAdSubtitle != null) {
				nativeAdSubtitle.setText(nativeAd.getAdSubtitle());
			}
			nativeAdBody.setText(nativeAd.getAdBody());

			if (nativeAdIcon != null) {
				// Downloading and setting the ad icon.
				NativeAd.Image adIcon = nativeAd.getAdIcon();
				NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
			}
			// media inflation
			if (isPortrait) {

				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();

				int bannerWidth = adCoverImage.getWidth();
				int bannerHeight = adCoverImage.getHeight();
				int mediaWidth = 0;
				// During onCreate the view has usually not been laid out yet, so its width is 0
				// and the display width is used.
				if (adView.getWidth() > 0) {
					mediaWidth = adView.getWidth();
				} else {
					mediaWidth = metrics.widthPixels;
				}
				log("bannerWidth " + bannerWidth + " bannerHeight " + bannerHeight);
				log("adView w " + adView.getWidth() + " h " + adView.getHeight());
				log("mediaWidth " + mediaWidth);
				// Example: a 1200x628 cover at mediaWidth 1080 gives 1080 / 1200 * 628 = 565.2,
				// truncated to 565.
				int mediaHeight = (int) ((((double) mediaWidth) / bannerWidth) * bannerHeight);

				// Caps the height at a third of the screen. On a 1920 px tall display the cap is
				// 640, so 565 stays.
				mediaHeight = Math.min(mediaHeight, (metrics.heightPixels / 3));
				log("mediaHeight " + mediaHeight);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mediaWidth, mediaHeight);
				fbNativeMedia.setLayoutParams(lp);
			} else {
				// The flipper is only driven in landscape.
				ViewFlipper vf = findViewById(R.id.flipper);
				loadAndSetAnimation(this, vf);
			}

			// The ad is bound to the media view after its size is set.
			fbNativeMedia.setNativeAd(nativeAd);
			log("setNativeAd");

			Button close = adView.findViewById(R.id.close);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					log("close");
					finish();
				}
			});
		}
	}

	/**
	 * Same 3500 ms interval as BannerFlipperView, but a separate field.
	 */
	public static long AD_SPIN_INTERVAL = 3500;
	CountDownTimer ct;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks from flipping the views of a destroyed screen.
		if (ct != null)
			ct.cancel(); // the flipper's timer ends with the screen
	}
	Animation animFlipInForeward;

	Animation animFlipOutForeward;
	Animation animFlipInBackward;
	Animation animFlipOutBackward;

	void loadAndSetAnimation(Context context, final ViewFlipper vf) {
		animFlipInForeward = AnimationUtils.loadAnimation(context, R.anim.flipin);
		animFlipOutForeward = AnimationUtils.loadAnimation(context, R.anim.flipout);
		animFlipInBackward = AnimationUtils.loadAnimation(context, R.anim.flipin_reverse);
		animFlipOutBackward = AnimationUtils.loadAnimation(context, R.anim.flipout_reverse);

		// Runs for 20 minutes (1200000 ms), flipping every AD_SPIN_INTERVAL ms, unless cancelled
		// in onDestroy.
		ct = new CountDownTimer(1200000, AD_SPIN_INTERVAL) {
			@Override
			public void onTick(long millisUntilFinished) {
				swipeLeft(vf);
			}

			@Override
			public void onFinish() {
			}
		};
		ct.start();
	}

	private void swipeLeft(ViewFlipper vf) {
		vf.setInAnimation(animFlipInForeward);
		vf.setOutAnimation(animFlipOutForeward);
		vf.showNext();
	}

	private void log(String msg) {
		if (FBNativeBannerAd.showLogs)
			Log.e(TAG, msg);
	}
}
