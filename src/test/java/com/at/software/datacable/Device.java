package com.at.software.datacable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.InetAddress;
import java.net.URLConnection;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import promo.PromoServer;

/**
 * Plays the phone's part around the app under Robolectric, for the tests and the start command:
 * Wi-Fi on this machine, mounted storage, the promo server stand-in, and the services the app starts
 * and stops.
 */
public class Device {
	/**
	 * The content handler factory can be set only once per JVM, and a second call throws Error.
	 * This flag guards it across tests.
	 */
	private static boolean contentHandlerSet;
	/**
	 * Keyed by class, since Android keeps at most one instance of a service.
	 */
	private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

	public static void start() throws IOException {
		PromoServer.start();
		if (!contentHandlerSet) {
			// As on Android, URL.getContent() gives the stream of an image rather than an AWT image source.
			URLConnection.setContentHandlerFactory(mime -> new ContentHandler() {
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
			contentHandlerSet = true;
		}
		// Services from an earlier test are forgotten, not destroyed.
		services.clear();
		com.facebook.ads.StandIn.noFill();
		com.google.android.gms.ads.StandIn.fill(false);
		// Storage reads as mounted, and both directories get StatFs figures so free-space queries
		// have answers.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		registerStats(Environment.getDataDirectory());
		registerStats(Environment.getExternalStorageDirectory());
		// Loopback as the Wi-Fi address makes the FTP server reachable from this machine.
		wifi("127.0.0.1");
	}

	/** Connects Wi-Fi with the given address, or disconnects every network when it is null. */
	public static void wifi(String address) throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (address != null)
			shadowOf(info).setInetAddress(InetAddress.getByName(address));
		shadowOf(wm).setConnectionInfo(info);
		shadowOf(cm).setActiveNetworkInfo(address == null ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static void registerStats(File dir) {
		File existing = dir;
		// StatFs figures are registered for the given path, but sizes can only be measured on a
		// directory that exists, so the nearest existing ancestor is measured.
		while (!existing.exists())
			existing = existing.getParentFile();
		// Counts are in 4096-byte blocks: 100 GiB gives 26,214,400. The int casts hold sizes up to
		// 8 TiB.
		long block = 4096;
		ShadowStatFs.registerStats(dir, (int) (existing.getTotalSpace() / block), (int) (existing.getFreeSpace() / block),
				(int) (existing.getUsableSpace() / block));
	}

	/** Runs what is due on the main thread, and creates and destroys the services the app starts and stops. */
	public static void settle(Duration step) {
		// Main-thread work due within step runs first, so services it starts or stops are seen
		// below.
		shadowOf(Looper.getMainLooper()).idleFor(step);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Stops are handled before starts in each batch.
		while ((intent = shadowOf(app).getNextStoppedService()) != null)
			destroy(intent);
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> type = serviceClass(intent);
			ServiceController<? extends Service> controller = services.get(type);
			// A service is created once. Later starts only call onStartCommand again, as on
			// Android.
			if (controller == null) {
				controller = Robolectric.buildService(type, intent).create();
				services.put(type, controller);
			}
			controller.withIntent(intent).startCommand(0, 1);
		}
		// Copied to an array because destroy removes entries while the loop runs. Services that
		// called stopSelf are destroyed here.
		for (ServiceController<? extends Service> controller : services.values().toArray(new ServiceController[0]))
			if (shadowOf(controller.get()).isStoppedBySelf())
				destroy(new Intent(app, controller.get().getClass()));
	}

	/** Whether a service of that class has been created and is not destroyed yet. */
	public static boolean running(Class<? extends Service> type) {
		return services.containsKey(type);
	}

	private static void destroy(Intent intent) {
		ServiceController<? extends Service> controller = services.remove(serviceClass(intent));
		if (controller != null)
			controller.destroy();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Service> serviceClass(Intent intent) {
		try {
			return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Settles until the condition holds, for ten seconds at most; gives the condition's last value. */
	public static boolean waitFor(BooleanSupplier condition) {
		for (int tries = 0;; tries++) { // System's clock is Robolectric's here, so sleeps count the time
			settle(Duration.ZERO);
			// 500 tries with 20 ms sleeps is the ten seconds.
			if (condition.getAsBoolean() || tries == 500)
				return condition.getAsBoolean();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait with false.
				return false;
			}
		}
	}
}
