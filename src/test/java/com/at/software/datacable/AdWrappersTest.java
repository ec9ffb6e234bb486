/*
 * Robolectric tests of the ad handling that Home inherits from AdWrapperActivity: interstitials,
 * native template and custom native ads, and banner loaders. Each test sets ad outcomes through
 * the StandIn fill and noFill calls, then runs pending main-thread work with Device.settle before
 * asserting. Several tests check the fallback path, where a Facebook failure puts a
 * PublisherAdView banner into the same container. AdWrapperActivity keeps ads in static fields
 * that carry across tests, so setUp clears the native ad before building Home.
 */
package com.at.software.datacable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.at.software.datacable.gui.Home;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.StandIn;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdWrappersTest {
	private ActivityController<Home> controller;
	private AdWrapperActivity home; // Home, as its base class
	private RelativeLayout container;

	@Before
	public void setUp() throws IOException {
		// Device.start also sets both ad SDKs to no fill, so a test gets an ad only after it calls
		// fill.
		Device.start();
		AdWrapperActivity.nativeAd = null;
		controller = Robolectric.buildActivity(Home.class).setup();
		home = controller.get();
		container = new RelativeLayout(home);
		// banners passes id 4242 to loadFBBanner to reach this container.
		container.setId(4242);
		((ViewGroup) home.findViewById(android.R.id.content)).addView(container);
		home.nativeAdContainer = container;
	}

	/**
	 * The icon is always 8x8. The cover size drives the media view's layout in the custom native
	 * test.
	 */
	public static void fill(String title, int coverWidth, int coverHeight) {
		StandIn.fill(title, "body of " + title, "Install", "social", new NativeAd.Image(Bitmap.createBitmap(8, 8,
				Bitmap.Config.ARGB_8888)), new NativeAd.Image(Bitmap.createBitmap(coverWidth, coverHeight, Bitmap.Config.ARGB_8888)));
	}

	private static String size(PublisherAdView view) {
		AdSize size = view.getAdSizes()[0];
		// For example, a requested 320x200 banner gives "320x200 requested", so one assertion
		// checks both size and request.
		return size.getWidth() + "x" + size.getHeight() + (view.isRequested() ? " requested" : "");
	}

	@Test
	public void facebookInterstitialFromHome() {
		assertTrue(AdWrapperActivity.fbInterstitialFailed);
		fill("inter", 10, 10);
		home.loadFBInterstitialAd();
		home.setFBIntersttialListener();
		InterstitialAd loaded = AdWrapperActivity.fbInterstitialAd;
		Device.settle(Duration.ZERO);
		assertTrue(loaded.isAdLoaded());
		assertTrue(AdWrapperActivity.fbInterstitialShown);
		// Once the ad has loaded, Home opens SplashScreen, and building SplashScreen with that
		// intent shows the ad and finishes it.
		android.content.Intent splash = shadowOf(home).getNextStartedActivity();
		assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(SplashScreen.class, splash).setup().get().isFinishing());
		assertFalse(loaded.isAdLoaded()); // shown
		assertNotSame(loaded, AdWrapperActivity.fbInterstitialAd); // dismissed: a new one loads
	}

	@Test
	public void admobInterstitialShowsOrFallsBackToFacebook() {
		com.google.android.gms.ads.StandIn.fill(true);
		home.loadAdmobInterstitial();
		home.setAdmobInterstitialListener();
		com.google.android.gms.ads.InterstitialAd first = AdWrapperActivity.interstitial;
		Device.settle(Duration.ZERO);
		assertFalse(first.isLoaded()); // shown
		assertNotSame(first, AdWrapperActivity.interstitial);

		com.google.android.gms.ads.StandIn.fill(false);
		fill("inter", 10, 10);
		home.loadFBInterstitialAd();
		InterstitialAd facebook = AdWrapperActivity.fbInterstitialAd;
		home.loadAdmobInterstitial();
		// AdMob does not fill here, so with true the already loaded Facebook interstitial is shown
		// instead.
		home.setAdmobInterstitialListener(true);
		Device.settle(Duration.ZERO);
		assertFalse(facebook.isAdLoaded()); // shown instead
		assertNotSame(facebook, AdWrapperActivity.fbInterstitialAd);
	}

	@Test
	public void nativeTemplateRendersReloadsOnClickAndFallsBack() {
		fill("first", 10, 10);
		home.createAndLoadNativeAd();
		Device.settle(Duration.ZERO);
		// The children are the rendered template, a "Sponsored" label and the AdChoices view, in
		// that order.
		assertEquals(3, container.getChildCount());
		View rendered = container.getChildAt(0);
		assertTrue(((TextView) rendered).getText().toString().startsWith("first"));
		assertEquals("Sponsored", ((TextView) container.getChildAt(1)).getText().toString());
		assertTrue(container.getChildAt(2) instanceof AdChoicesView);
		fill("second", 10, 10);
		// Clicking the rendered ad loads a new native ad, and the template is replaced with the
		// second fill's content.
		rendered.performClick();
		Device.settle(Duration.ZERO);
		assertTrue(((TextView) container.getChildAt(0)).getText().toString().startsWith("second"));

		RelativeLayout other = new RelativeLayout(home);
		home.reloadAdContainer(other, new NativeAdViewAttributes(), NativeAdView.Type.HEIGHT_100);
		assertEquals(1010, other.getChildAt(0).getId());
		assertEquals("Sponsored", ((TextView) other.getChildAt(1)).getText().toString());

		for (NativeAdView.Type type : new NativeAdView.Type[] { NativeAdView.Type.HEIGHT_400, NativeAdView.Type.HEIGHT_120 }) {
			StandIn.noFill();
			// Cleared so that each type makes a fresh load that fails, rather than reusing the
			// previous ad.
			AdWrapperActivity.nativeAd = null;
			home.viewType = type;
			home.createAndLoadNativeAd();
			Device.settle(Duration.ZERO);
			PublisherAdView banner = (PublisherAdView) container.findViewById(R.id.adViewbanner);
			assertEquals(type == NativeAdView.Type.HEIGHT_400 ? "320x200 requested" : "320x100 requested", size(banner));
		}
	}

	@Test
	public void customNativeBindsReloadsOnClickAndFallsBack() {
		List<String> heard = new ArrayList<>();
		home.fbNativeCustomAdListener = new AdListener() {
			public void onError(Ad ad, AdError adError) {
				heard.add("error");
			}

			public void onAdLoaded(Ad ad) {
				heard.add("loaded");
			}

			public void onAdClicked(Ad ad) {
				heard.add("clicked");
			}
		};
		fill("custom", 400, 100);
		home.createAndLoadFBCustomNativeAd(true);
		View view = home.fbCustomNativeView;
		// The custom view stays hidden until its ad has loaded.
		assertEquals(View.GONE, view.getVisibility());
		Device.settle(Duration.ZERO);
		assertEquals(View.VISIBLE, view.getVisibility());
		TextView title = (TextView) view.findViewById(R.id.native_ad_title);
		assertEquals("custom", title.getText().toString());
		assertEquals(AdWrapperActivity.NATIVE_TITLE_COLOR, title.getCurrentTextColor());
		LinearLayout.LayoutParams media = (LinearLayout.LayoutParams) view.findViewById(R.id.native_ad_media).getLayoutParams();
		int width = home.getResources().getDisplayMetrics().widthPixels;
		// A 400x100 cover keeps its 4:1 ratio across the screen width. For example, a width of
		// 1080 gives 1080x270.
		assertEquals(width + "x" + width / 4, media.width + "x" + media.height);

		fill("tall", 100, 400);
		view.performClick();
		Device.settle(Duration.ZERO);
		assertEquals("tall", title.getText().toString());
		media = (LinearLayout.LayoutParams) view.findViewById(R.id.native_ad_media).getLayoutParams();
		// For the tall 100x400 cover, the expected height is a third of the screen height rather
		// than a size that follows the cover's ratio.
		assertEquals(home.getResources().getDisplayMetrics().heightPixels / 3, media.height);
		controller.pause().resume();
		view.performClick();
		// One "loaded" and two "clicked": the reload after the first click adds no "loaded", and
		// the click after pause and resume still reaches the listener.
		assertEquals("[loaded, clicked, clicked]", heard.toString());

		StandIn.noFill();
		home.createAndLoadFBCustomNativeAd(true);
		Device.settle(Duration.ZERO);
		assertEquals("[loaded, clicked, clicked, error]", heard.toString());
		// With no fill, the listener hears the error and the container falls back to a requested
		// 320x200 banner.
		assertEquals("320x200 requested", size((PublisherAdView) container.findViewById(R.id.adViewbanner)));
		fill("again", 400, 100);
		home.createAndLoadFBCustomNativeAd(true);
		Device.settle(Duration.ZERO);
		// After a fallback, a successful load puts the custom view back into the container.
		assertSame(container, home.fbCustomNativeView.getParent());
	}

	@Test
	public void banners() {
		// Without a Facebook fill, the view with id 4242 gets an AdMob smart banner under
		// ADMOB_BANNER_ID.
		home.loadFBBanner(4242);
		Device.settle(Duration.ZERO);
		PublisherAdView smart = (PublisherAdView) container.getChildAt(0);
		assertSame(AdSize.SMART_BANNER, smart.getAdSizes()[0]);
		assertEquals(AdWrapperActivity.ADMOB_BANNER_ID, smart.getAdUnitId());
		fill("banner", 10, 10);
		home.loadFBBanner(4242);
		Device.settle(Duration.ZERO);
		assertEquals("banner", ((com.facebook.ads.AdView) container.getChildAt(0)).getText().toString());

		container.removeAllViews();
		home.loadPublisherAdMobBanner(container, "unit-a", 300, 50);
		home.loadPublisherAdMobBanner(container, "unit-b", new AdSize(320, 100));
		// Each call adds and requests a banner with the given unit and size, in call order.
		home.loadAdmobBanner(container, new AdSize(468, 60));
		assertEquals("300x50 requested", size((PublisherAdView) container.getChildAt(0)));
		assertEquals("unit-b", ((PublisherAdView) container.getChildAt(1)).getAdUnitId());
		assertEquals("468x60 requested", size((PublisherAdView) container.getChildAt(2)));
		assertEquals("728x90 requested", size(home.loadPublisherAdMobBanner("unit-c", new AdSize(728, 90))));
		PublisherAdView inLayout = new PublisherAdView(home);
		inLayout.setId(4343);
		container.addView(inLayout);
		// This overload requests a banner that is already in the layout instead of creating one.
		home.loadAdmobBanner(4343);
		assertTrue(inLayout.isRequested());
	}
}
