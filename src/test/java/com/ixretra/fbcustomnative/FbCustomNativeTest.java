package com.ixretra.fbcustomnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.at.software.datacable.Device;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FbCustomNativeTest {
	private Activity activity;

	@Before
	public void setUp() throws IOException {
		Device.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	static void fill(String title, int coverWidth, int coverHeight) {
		com.at.software.datacable.AdWrappersTest.fill(title, coverWidth, coverHeight);
	}

	@Test
	public void nativeBannerBindsHidesOnErrorAndReloadsOnClick() {
		RelativeLayout parent = new RelativeLayout(activity);
		fill("banner", 10, 10);
		FBNativeBannerAd ad = new FBNativeBannerAd(activity, "id", parent, 300, false, RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.CENTER_HORIZONTAL);
		RelativeLayout view = (RelativeLayout) parent.getChildAt(0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		assertEquals(300, params.width);
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
		Device.settle(Duration.ZERO);
		assertTrue(ad.isAdLoaded());
		TextView title = (TextView) view.findViewById(R.id.native_ad_title);
		assertEquals("banner", title.getText().toString());
		assertEquals(Color.BLACK, title.getCurrentTextColor());
		assertEquals("social", ((TextView) view.findViewById(R.id.native_ad_short)).getText().toString());
		assertTrue(view.getChildAt(view.getChildCount() - 1) instanceof AdChoicesView);
		Object first = ad.nativeAd;
		view.performClick();
		assertNotSame(first, ad.nativeAd);

		StandIn.noFill();
		List<AdError> errors = new ArrayList<>();
		FBNativeBannerAd failing = new FBNativeBannerAd(activity, "id", parent, 300, true, RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.CENTER_HORIZONTAL);
		failing.setListener((Ad a, AdError e) -> errors.add(e));
		Device.settle(Duration.ZERO);
		assertEquals(1, errors.size());
		assertEquals(View.GONE, parent.getChildAt(1).getVisibility());
		assertFalse(failing.isAdLoaded());
	}

	@Test
	public void fullAdOpensItsScreen() {
		List<String> heard = new ArrayList<>();
		fill("full", 400, 100);
		FBNativeFullAd ad = new FBNativeFullAd(activity, "id");
		ad.setListener(new FBNativeFullAd.FBNativeFullAdListener() {
			public void onAdLoaded(Ad a) {
				heard.add("loaded");
			}

			public void onError(Ad a, AdError e) {
				heard.add("error");
			}

			public void onInterstitialDismissed() {
			}
		});
		Device.settle(Duration.ZERO);
		assertEquals("[loaded]", heard.toString());
		ad.show();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		FBNativeFullAdActivity screen = Robolectric.buildActivity(FBNativeFullAdActivity.class, intent).setup().get();
		assertEquals("full", ((TextView) screen.findViewById(R.id.native_ad_title)).getText().toString());
		RelativeLayout.LayoutParams media = (RelativeLayout.LayoutParams) screen.findViewById(R.id.native_ad_media).getLayoutParams();
		assertEquals(media.width / 4, media.height);
		screen.findViewById(R.id.close).performClick();
		assertTrue(screen.isFinishing());

		RuntimeEnvironment.setQualifiers("land");
		screen = Robolectric.buildActivity(FBNativeFullAdActivity.class, intent).setup().get();
		ViewFlipper flipper = (ViewFlipper) screen.findViewById(R.id.flipper);
		assertTurnsEveryInterval(flipper);

		FBNativeFullAd.nativeAd = null;
		assertTrue(Robolectric.buildActivity(FBNativeFullAdActivity.class, intent).setup().get().isFinishing());
	}

	private static void assertTurnsEveryInterval(ViewFlipper flipper) {
		shadowOf(Looper.getMainLooper()).idle();
		int shown = flipper.getDisplayedChild();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
		assertEquals(shown, flipper.getDisplayedChild());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(1 - shown, flipper.getDisplayedChild());
	}

	private static void swipe(View view, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void bannerFlipperTurnsAndFollowsSwipes() {
		BannerFlipperView flipper = new BannerFlipperView(activity);
		flipper.addView(new View(activity));
		flipper.addView(new View(activity));
		activity.setContentView(flipper);
		assertTurnsEveryInterval(flipper);
		flipper.setDisplayedChild(1);
		swipe(flipper, 200, 100); // leftwards on the last child: stays
		assertEquals(1, flipper.getDisplayedChild());
		swipe(flipper, 100, 200);
		assertEquals(0, flipper.getDisplayedChild());
		swipe(flipper, 100, 200); // rightwards on the first child: stays
		assertEquals(0, flipper.getDisplayedChild());
		swipe(flipper, 200, 100);
		assertEquals(1, flipper.getDisplayedChild());
	}
}
