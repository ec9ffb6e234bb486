package com.at.software.datacable.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.at.software.datacable.Device;
import com.at.software.datacable.FtpServerService;
import com.at.software.datacable.R;
import com.at.software.datacable.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws IOException {
		Device.start();
	}

	@After
	public void tearDown() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.at.software.datacable.ACTION_STOP_FTPSERVER"));
		Device.waitFor(() -> !FtpServerService.isRunning());
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Home switchOn() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		((ToggleButton) home.findViewById(R.id.start_stop_service)).setChecked(true);
		assertTrue(Device.waitFor(FtpServerService::isRunning));
		return home;
	}

	private static String ftp(String login, String path) throws IOException {
		try (InputStream in = new URL("ftp://" + login + "127.0.0.1:" + Settings.getPortNumber() + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void opensWithStorageLoginAndWakeLock() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		assertTrue(text(home, R.id.storage_external).matches("External: [\\d.]+ [GM]B  Available: [\\d.]+ [GM]B"));
		assertTrue(text(home, R.id.storage_internal).matches("Internal: [\\d.]+ [GM]B   Available: [\\d.]+ [GM]B"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.user_name_text).getVisibility());
		assertEquals(home.getString(R.string.instruction00), text(home, R.id.instruction_text0));
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		home.onBackPressed();
		assertFalse(lock.isHeld());

		Settings.getSharedPreferences().edit().putBoolean("secureShare", false).putBoolean("stayAwake", false).commit();
		ShadowPowerManager.reset();
		home = Robolectric.buildActivity(Home.class).setup().get();
		assertEquals(View.INVISIBLE, home.findViewById(R.id.user_name_text).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.password_text).getVisibility());
		assertEquals(null, ShadowPowerManager.getLatestWakeLock());
	}

	@Test
	public void switchOnSharesOverFtp() throws IOException {
		Home home = switchOn();
		assertEquals("Address:= ftp://127.0.0.1:21212/", text(home, R.id.running_ip_port));
		assertEquals(home.getString(R.string.instruction10), text(home, R.id.instruction_text0));
		new Socket("127.0.0.1", 21212).close();
		Device.wifi("0.0.0.0"); // Home opens while it runs and Wi-Fi has no address
		Robolectric.buildActivity(Home.class).setup();
	}

	@Test
	public void ftpClientLogsInListsDownloadsAndUploads() throws IOException {
		Settings.getSharedPreferences().edit().putString("username", "ann").putString("password", "pw1").commit();
		File shared = Environment.getExternalStorageDirectory();
		Files.write(new File(shared, "photo.txt").toPath(), "picture".getBytes(StandardCharsets.UTF_8));
		switchOn();
		assertTrue(ftp("ann:pw1@", "/").contains("photo.txt"));
		assertEquals("picture", ftp("ann:pw1@", "/photo.txt"));
		try (OutputStream out = new URL("ftp://ann:pw1@127.0.0.1:21212/upload.txt").openConnection().getOutputStream()) {
			out.write("sent".getBytes(StandardCharsets.UTF_8));
		}
		assertTrue(Device.waitFor(() -> new File(shared, "upload.txt").length() == 4));
		try {
			ftp("ann:wrong@", "/");
			fail("a wrong password was let in");
		} catch (IOException refused) {
		}
		try {
			ftp("", "/");
			fail("anonymous was let in while secure share is on");
		} catch (IOException refused) {
		}
	}

	@Test
	public void anonymousLoginWhenSecureShareIsOff() throws IOException {
		Settings.getSharedPreferences().edit().putBoolean("secureShare", false).commit();
		switchOn();
		ftp("", "/");
	}

	@Test
	public void switchOffStopsTheServer() throws IOException {
		Home home = switchOn();
		Device.wifi(null); // even with the network lost
		((ToggleButton) home.findViewById(R.id.start_stop_service)).setChecked(false);
		assertTrue(Device.waitFor(() -> !FtpServerService.isRunning()));
		assertEquals("Service stopped", text(home, R.id.running_ip_port));
		try {
			new Socket("127.0.0.1", 21212).close();
			fail("the server still answers");
		} catch (IOException refused) {
		}
	}

	@Test
	public void noNetworkOrNoWifiAddressShowsTheDialog() throws IOException {
		for (String address : new String[] { null, "0.0.0.0" }) {
			Device.wifi(address); // no network; a network, but Wi-Fi with no address
			Home home = Robolectric.buildActivity(Home.class).setup().get();
			ToggleButton toggle = (ToggleButton) home.findViewById(R.id.start_stop_service);
			toggle.setChecked(true);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Internet Connection Error", shadowOf(dialog).getTitle().toString());
			assertFalse(toggle.isChecked());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Device.settle(Duration.ZERO);
			assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS,
					shadowOf(home).getNextStartedActivity().getAction());
		}
	}
}
