package com.at.software.datacable.gui;

import static com.at.software.datacable.gui.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	private ActivityController<Home> home;

	@Before
	public void setUp() throws IOException {
		Device.start();
		home = Robolectric.buildActivity(Home.class).setup();
	}

	@After
	public void tearDown() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.at.software.datacable.ACTION_STOP_FTPSERVER"));
		Device.waitFor(() -> !FtpServerService.isRunning());
	}

	/** Opens the screen that a tap on Home's view starts. */
	private <T extends android.app.Activity> ActivityController<T> open(int viewId, Class<T> type) {
		home.get().findViewById(viewId).performClick();
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static SharedPreferences prefs() {
		return Settings.getSharedPreferences();
	}

	@Test
	public void opensWithSavedValuesOrDefaults() {
		ConnectivitySettings screen = open(R.id.setting, ConnectivitySettings.class).get();
		assertEquals("cg", text(screen, R.id.user_name));
		assertEquals("cg", text(screen, R.id.user_password));
		assertEquals("21212", text(screen, R.id.port_Number));
		assertTrue(((CheckBox) screen.findViewById(R.id.secure_share)).isChecked());
		assertTrue(((CheckBox) screen.findViewById(R.id.full_cpu_use)).isChecked());
		assertFalse(((CheckBox) screen.findViewById(R.id.display_password)).isChecked());

		prefs().edit().putString("username", "bob").putString("portNum", "30000").putBoolean("stayAwake", false).commit();
		screen = open(R.id.setting, ConnectivitySettings.class).get();
		assertEquals("bob", text(screen, R.id.user_name));
		assertEquals("30000", text(screen, R.id.port_Number));
		assertFalse(((CheckBox) screen.findViewById(R.id.full_cpu_use)).isChecked());
	}

	@Test
	public void savedSettingsReachHomeAndTheRunningServer() throws IOException {
		((ToggleButton) home.get().findViewById(R.id.start_stop_service)).setChecked(true);
		assertTrue(Device.waitFor(FtpServerService::isRunning));
		home.pause();
		ActivityController<ConnectivitySettings> controller = open(R.id.setting, ConnectivitySettings.class);
		ConnectivitySettings screen = controller.get();
		type(screen, R.id.user_name, "ann");
		type(screen, R.id.user_password, "pw1");
		type(screen, R.id.port_Number, "30123");
		screen.findViewById(R.id.save_changes).performClick();
		assertEquals("All the Changes has changed", ShadowToast.getTextOfLatestToast());
		assertEquals("ann", prefs().getString("username", null));
		assertEquals("30123", prefs().getString("portNum", null));
		screen.onBackPressed();
		assertTrue(screen.isFinishing());

		home.resume();
		assertEquals("User Name: ann     ", text(home.get(), R.id.user_name_text));
		assertEquals("     password: pw1", text(home.get(), R.id.password_text));
		assertEquals("Address:= ftp://127.0.0.1:30123/", text(home.get(), R.id.running_ip_port));
		assertTrue(Device.waitFor(() -> {
			try (InputStream in = new URL("ftp://ann:pw1@127.0.0.1:30123/").openStream()) {
				return true;
			} catch (IOException notYet) {
				return false;
			}
		}));
	}

	@Test
	public void eachRuleRefusesWithItsToast() {
		ConnectivitySettings screen = open(R.id.setting, ConnectivitySettings.class).get();
		String[][] cases = { // field, refused value, toast
				{ "user", "ann!", screen.getString(R.string.username_validation_error) },
				{ "user", "", screen.getString(R.string.username_validation_error) },
				{ "password", "p w", screen.getString(R.string.password_validation_error) },
				{ "port", "9999", screen.getString(R.string.port_validation_error) },
				{ "port", "65536", screen.getString(R.string.port_validation_error) },
				{ "port", "12345678901", screen.getString(R.string.port_validation_error) },
				{ "port", "12a45", "error: Port Number must be a number,anything else allow" } };
		for (String[] c : cases) {
			type(screen, R.id.user_name, c[0].equals("user") ? c[1] : "ann");
			type(screen, R.id.user_password, c[0].equals("password") ? c[1] : "pw1");
			type(screen, R.id.port_Number, c[0].equals("port") ? c[1] : "30000");
			assertFalse(screen.saveChanges());
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			String key = c[0].equals("user") ? "username" : c[0].equals("password") ? "password" : "portNum";
			assertFalse(c[1].equals(prefs().getString(key, null)));
		}
		assertNull(prefs().getString("portNum", null));

		((CheckBox) screen.findViewById(R.id.secure_share)).setChecked(false);
		assertFalse(screen.findViewById(R.id.user_name).isEnabled());
		assertFalse(screen.findViewById(R.id.user_password).isEnabled());
		type(screen, R.id.user_name, "not checked!");
		type(screen, R.id.port_Number, "30000");
		assertTrue(screen.saveChanges());
		assertFalse(prefs().getBoolean("secureShare", true));
	}

	@Test
	public void showPasswordAndStayAwakeBoxes() {
		ConnectivitySettings screen = open(R.id.setting, ConnectivitySettings.class).get();
		TextView password = (TextView) screen.findViewById(R.id.user_password);
		CheckBox show = (CheckBox) screen.findViewById(R.id.display_password);
		show.setChecked(true);
		assertNull(password.getTransformationMethod());
		show.setChecked(false);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

		CheckBox awake = (CheckBox) screen.findViewById(R.id.full_cpu_use);
		awake.setChecked(false);
		assertEquals("Wake Lock Released ", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(prefs().getBoolean("stayAwake", true));
		awake.setChecked(true);
		assertEquals("Wake Lock Acquire", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void backWithUnsavedChangesAsksToSave() {
		for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			ConnectivitySettings screen = open(R.id.setting, ConnectivitySettings.class).get();
			type(screen, R.id.user_name, button == DialogInterface.BUTTON_POSITIVE ? "kept" : "dropped");
			screen.onBackPressed();
			android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Save Changes", shadowOf(dialog).getTitle().toString());
			assertFalse(screen.isFinishing());
			dialog.getButton(button).performClick();
			Device.settle(Duration.ZERO);
			assertTrue(screen.isFinishing());
		}
		assertEquals("kept", prefs().getString("username", null));
	}

	@Test
	public void helpOpensFromHome() {
		Help help = open(R.id.help, Help.class).get();
		View root = help.findViewById(android.R.id.content);
		assertTrue(root.toString(), ((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) root).getChildAt(0))
				.getChildAt(0)).getText().toString().contains("ftp://"));
	}
}
