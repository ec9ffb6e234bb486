package com.ixretra.moreapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.at.software.datacable.AdWrapperActivity;
import com.at.software.datacable.Device;
import com.at.software.datacable.gui.Home;
import com.ixretra.fbcustomnative.R;
import com.ixretra.icon.IconAd;
import com.ixretra.icongroup.IconGroup;
import com.ixretra.icongroup.IconGroupAdParser;
import com.ixretra.icongroup.IconGroupManager;
import com.ixretra.icongroup.IconViewGroup;
import com.ixretra.smartbanner.SmartBanner;
import com.ixretra.smartbanner.SmartBannerAdParser;
import com.ixretra.smartbanner.SmartBannerInfo;
import com.ixretra.test.AdvertTest;
import com.ixretra.test.ScreenSec;
import com.ixretra.util.Constants;
import com.ixretra.util.ServerInteraction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class AdKitTest {

	@Before
	public void setUp() throws Exception {
		Device.start();
		IconAd.iconadInfo = null;
		Field count = IconAd.class.getDeclaredField("requestCount");
		count.setAccessible(true);
		count.set(null, 1);
		InterstitialAD.adInfoList = null;
		SmartBanner.setSmartBannerInfoList(null);
		IconGroup.setAdInfoList(null);
		PromoServer.requests.clear();
	}

	private static Bitmap bitmap(View view) {
		Drawable d = ((ImageView) view).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	private static int requests(String path) {
		int n = 0;
		for (String r : PromoServer.requests.toArray(new String[0]))
			if (r.startsWith(path))
				n++;
		return n;
	}

	private static String market(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getData().toString();
	}

	@Test
	public void iconAdOnHome() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		ImageView icon = (ImageView) home.findViewById(R.id.iconad);
		assertTrue(Device.waitFor(() -> bitmap(icon) != null));
		assertEquals(Math.min(320, 470) / 6, bitmap(icon).getWidth());
		assertNotNull(icon.getAnimation());
		icon.performClick();
		assertEquals("market://details?id=com.example.notes&referrer=utm_source%3Diconad%26utm_medium%3Dappredirect"
				+ "%26utm_term%3Dcom.at.software.datacable%26utm_content%3Dinhouse%26utm_campaign%3Dwifi", market(home));
		assertTrue(Device.waitFor(() -> "com.example.weather".equals(IconAd.iconadInfo.getPkg_name())));
		assertTrue(PromoServer.requests.toString().contains("requestcount=2"));
	}

	@Test
	public void iconOfAnInstalledAppIsReplaced() {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.notes";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		Robolectric.buildActivity(Home.class).setup();
		assertTrue(Device.waitFor(() -> IconAd.iconadInfo != null
				&& "com.example.weather".equals(IconAd.iconadInfo.getPkg_name())));
	}

	@Test
	public void moreAppsScreen() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.loadMoreapp();
		assertTrue(Device.waitFor(() -> AdWrapperActivity.moreapp.isAdLoaded()));
		AdWrapperActivity.moreapp.show();
		Intent intent = shadowOf(home).getNextStartedActivity();
		InterstitialScreen screen = Robolectric.buildActivity(InterstitialScreen.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.moreapp_list);
		shadowOf(list).populateItems();
		assertEquals(3, list.getChildCount());
		View row = list.getChildAt(1);
		assertEquals("Weather Now", ((TextView) row.findViewById(R.id.advert_name)).getText().toString());
		assertEquals("Get it", ((TextView) row.findViewById(R.id.advert_cta_text)).getText().toString());
		// Until they arrive, both show the 32-pixel stub image.
		assertTrue(Device.waitFor(() -> bitmap(row.findViewById(R.id.advert_fg)).getWidth() == 320
				&& bitmap(row.findViewById(R.id.advert_icon)).getWidth() == 64));
		shadowOf(list).performItemClick(1);
		assertTrue(market(screen).startsWith("market://details?id=com.example.weather&referrer=utm_source%3Dmoreapp"));
		screen.findViewById(R.id.moreapp_close).performClick();
		assertTrue(screen.isFinishing());
		InterstitialAD.adInfoList = null; // reopened after the process was killed
		screen = Robolectric.buildActivity(InterstitialScreen.class, intent).setup().get();
		assertEquals(0, ((ListView) screen.findViewById(R.id.moreapp_list)).getCount());
	}

	@Test
	public void moreAppsWithoutNetworkRequestsNothing() throws IOException {
		Device.wifi(null);
		InterstitialAD ad = new InterstitialAD(RuntimeEnvironment.getApplication());
		ad.load();
		Device.waitFor(() -> false);
		assertEquals(0, requests("/promotion/moreapp.php"));
		assertFalse(ad.isAdLoaded());
	}

	@Test
	public void smartBannerAndIconGroupOnTheKitScreens() throws IOException {
		Device.wifi(null);
		AdvertTest offline = Robolectric.buildActivity(AdvertTest.class).setup().get();
		assertEquals(View.GONE, offline.findViewById(R.id.relgroup).getVisibility());
		Device.wifi("127.0.0.1");
		AdvertTest first = Robolectric.buildActivity(AdvertTest.class).setup().get();
		ViewGroup banner = (ViewGroup) first.findViewById(R.id.adContainer);
		ViewGroup group = (ViewGroup) first.findViewById(R.id.relgroup);
		assertTrue(Device.waitFor(() -> banner.getChildCount() == 1 && bitmap(banner.getChildAt(0)) != null));
		assertEquals(320, bitmap(banner.getChildAt(0)).getWidth());
		banner.getChildAt(0).performClick();
		assertTrue(market(first).startsWith("market://details?id=com.example.notes&referrer=utm_source%3Dsmartbanner"));
		assertEquals("com.example.weather", ((AdInfo) banner.getChildAt(0).getTag()).getPkg_name());

		assertTrue(Device.waitFor(() -> group.getVisibility() == View.VISIBLE));
		ViewGroup slot = (ViewGroup) group.getChildAt(0);
		String name = ((TextView) slot.findViewById(R.id.icongroup_name)).getText().toString();
		assertTrue(Device.waitFor(() -> bitmap(slot.findViewById(R.id.icongroup_iconview)) != null));
		slot.findViewById(R.id.icongroup_iconview).performClick();
		String pkg = name.equals("Quick Notes") ? "notes" : name.equals("Weather Now") ? "weather" : "puzzle";
		assertTrue(market(first).startsWith("market://details?id=com.example." + pkg + "&referrer=utm_source%3Dicongroup"));

		ScreenSec second = Robolectric.buildActivity(ScreenSec.class).setup().get();
		assertEquals(1, ((ViewGroup) second.findViewById(R.id.adContainer)).getChildCount());
		assertEquals(1, requests("/promotion/smartbanner.php"));
	}

	@Test
	public void smartBannerAfterTheLastReportsError() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SmartBanner.setSmartBannerInfoList(SmartBannerAdParser.parse(ads(3, i -> good(i))));
		List<String> heard = new ArrayList<>();
		SmartBanner banner = new SmartBanner(activity);
		banner.setListener(new SmartBanner.AdListener() {
			public void onLoaded() {
				heard.add("loaded");
			}

			public void onError() {
				heard.add("error");
			}
		});
		AdvertView view = new AdvertView(activity, 16, 9);
		banner.setSmartBannerFeature(view, SmartBanner.getSmartBannerInfoList().get(2));
		view.performClick();
		assertEquals("[error]", heard.toString());
	}

	@Test
	public void smartBannerKeepsTheNewerBannersImage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Runnable> downloads = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(downloads::add);
		ArrayList<SmartBannerInfo> list = SmartBannerAdParser.parse(ServerInteraction.requestServer(activity,
				"http://adserver.example/promotion/smartbanner.php"));
		SmartBanner.setSmartBannerInfoList(list);
		AdvertView view = new AdvertView(activity, 16, 9);
		new SmartBanner(activity).setSmartBannerFeature(view, list.get(0));
		view.performClick(); // on to the next banner while the first image still downloads
		downloads.get(1).run();
		downloads.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(list.get(1).getFeatureInfo().imageRef.get(), bitmap(view));
	}

	@Test
	public void iconGroupsBeyondTheAdsStayEmpty() {
		IconGroupManager manager = new IconGroupManager();
		List<TextView> names = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			names.add(new TextView(RuntimeEnvironment.getApplication()));
			manager.addIconGroup(new IconViewGroup(null, names.get(i)));
		}
		manager.loadAdInfo(IconGroupAdParser.parse(ads(2, i -> good(i))));
		manager.inflate();
		assertEquals(1, names.stream().filter(name -> name.length() == 0).count());
	}

	static String good(int i) {
		return "{\"pkg_name\":\"p" + i + "\",\"app_name\":\"a" + i + "\",\"cta_text\":\"c\",\"app_desc\":\"d\","
				+ "\"fg_image\":{\"url\":\"u\",\"width\":16,\"height\":9},\"icon_image\":{\"url\":\"u\",\"width\":1,\"height\":1}}";
	}

	static String ads(int n, Function<Integer, String> entry) {
		StringBuilder s = new StringBuilder("[");
		for (int i = 0; i < n; i++)
			s.append(i > 0 ? "," : "").append(entry.apply(i));
		return s.append("]").toString();
	}

	/** Each parser: good entries kept, a missing or mistyped field drops its entry, a broken tail keeps what came before. */
	private static void checkParser(Function<String, List<? extends AdInfo>> parser, String... requiredFields) {
		assertEquals(3, parser.apply(ads(3, i -> good(i))).size());
		for (String field : requiredFields) {
			String missing = good(1).replace("\"" + field + "\"", "\"other\"");
			List<? extends AdInfo> list = parser.apply("[" + good(0) + "," + missing + "," + good(2) + "]");
			assertEquals(field, "[p0, p2]", names(list));
		}
		String mistyped = good(1).replace("\"width\":16", "\"width\":\"wide\"").replace("\"width\":1,", "\"width\":\"wide\",");
		assertEquals("[p0, p2]", names(parser.apply("[" + good(0) + "," + mistyped + "," + good(2) + "]")));
		String notObject = good(1).replace("{\"url\":\"u\",\"width\":1,\"height\":1}", "\"u\"");
		assertEquals("[p0, p2]", names(parser.apply("[" + good(0) + "," + notObject + "," + good(2) + "]")));
		assertEquals("[p0]", names(parser.apply("[" + good(0) + ", 7, " + good(2) + "]")));
		assertNull(parser.apply(null));
		assertNull(parser.apply("not json"));
		assertNull(parser.apply("[7]"));
	}

	private static String names(List<? extends AdInfo> list) {
		List<String> names = new ArrayList<>();
		for (AdInfo info : list)
			names.add(info.getPkg_name());
		return names.toString();
	}

	@Test
	public void moreAppParser() {
		checkParser(AdParser::parse, "pkg_name", "app_name", "cta_text", "fg_image", "icon_image", "url", "height");
	}

	@Test
	public void iconGroupParser() {
		checkParser(IconGroupAdParser::parse, "pkg_name", "app_name", "cta_text", "icon_image", "url", "height");
	}

	@Test
	public void smartBannerParser() {
		checkParser(SmartBannerAdParser::parse, "pkg_name", "app_name", "cta_text", "app_desc", "fg_image", "icon_image",
				"url", "height");
	}

	@Test
	public void advertViewKeepsItsAspectRatio() {
		AdvertView view = new AdvertView(RuntimeEnvironment.getApplication(), 16, 9);
		view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));
		assertEquals("320x180", view.getMeasuredWidth() + "x" + view.getMeasuredHeight());
		view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(90,
				View.MeasureSpec.AT_MOST));
		assertEquals("160x90", view.getMeasuredWidth() + "x" + view.getMeasuredHeight());
	}

	@Test
	public void constantsStoreImagesAndTellInstalledApps() {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Constants.saveToInternalSorage(context, Bitmap.createBitmap(12, 7, Bitmap.Config.ARGB_8888), "interstitial", "ad1");
		Bitmap loaded = Constants.loadImageFromStorage(context, "interstitial", "ad1");
		assertEquals("12x7", loaded.getWidth() + "x" + loaded.getHeight());
		assertNull(Constants.loadImageFromStorage(context, "interstitial", "none"));
		assertTrue(Constants.appInstalledOrNot(context, context.getPackageName()));
		assertFalse(Constants.appInstalledOrNot(context, "com.example.missing"));
	}
}
