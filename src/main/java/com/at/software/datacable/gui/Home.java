/*
 * Main screen that starts and stops the sharing service through broadcasts and shows its address,
 * the stored credentials and storage sizes. It also holds the screen wake lock. The switch
 * listener starts or stops the service and refuses to start without a connection; when the code
 * unchecks the switch, the listener runs again and sends a stop broadcast. The PowerManager and
 * wake lock are static, so ConnectivitySettings can acquire or release the lock through
 * acquireWakeLock and releaseWakeLock, while onDestroy and onBackPressed here release it. onResume
 * refreshes the credentials and restarts a running service so that settings edited elsewhere show
 * up.
 */
package com.at.software.datacable.gui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixretra.icon.IconAd;
import com.at.software.datacable.AdWrapperActivity;
import com.at.software.datacable.FtpServerService;
import com.at.software.datacable.R;
import com.at.software.datacable.Settings;

import java.io.File;
import java.net.InetAddress;
import java.text.DecimalFormat;

public class Home extends AdWrapperActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	TextView instructionText0;
	TextView addressText;
	ToggleButton start_stop_service;
	ImageView usb_pluged;
	TextView user_name_text;
	TextView password_text;

	SharedPreferences.Editor editor;
	SharedPreferences preference;
	TextView storage_external;
	TextView storage_internal;

	/**
	 * Static and shared with ConnectivitySettings through acquireWakeLock and releaseWakeLock; pm
	 * stays null until onCreate runs, and wl is null whenever no lock is held.
	 */
	static PowerManager pm;
	static PowerManager.WakeLock wl;
	AlertDialogManager alertDialog;
	ConnectionDetector connectionDetector;
	WifiAnimation wifiAnimation;
	RelativeLayout wifiAnimationLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.home);

		start_stop_service = findViewById(R.id.start_stop_service);
		addressText = findViewById(R.id.running_ip_port);
		usb_pluged = findViewById(R.id.plugin_image);
		storage_external = findViewById(R.id.storage_external);
		storage_internal = findViewById(R.id.storage_internal);
		instructionText0 = findViewById(R.id.instruction_text0);
		user_name_text = findViewById(R.id.user_name_text);
		password_text = findViewById(R.id.password_text);
		findViewById(R.id.setting).setOnClickListener(this);
		findViewById(R.id.help).setOnClickListener(this);
		connectionDetector = new ConnectionDetector(Home.this);
		alertDialog = new AlertDialogManager();

		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

		wifiAnimationLayout = findViewById(R.id.wifiAnimation);
		wifiAnimation = new WifiAnimation(this);
		wifiAnimationLayout.addView(wifiAnimation);
		preference = Settings.getSharedPreferences();
		editor = preference.edit();

		// stayAwake defaults to true, so a fresh install keeps the screen bright while this
		// activity exists.
		if (preference.getBoolean("stayAwake", true)) {
			wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Home");
			wl.acquire();

		}

		// Shows a service that is already running instead of starting it; the address line uses
		// Settings.getPortNumber().
		if (FtpServerService.isRunning()) {
			start_stop_service.setChecked(true);
			InetAddress address = FtpServerService.getLocalInetAddress();
			if (address == null) {
				Toast.makeText(this, "address null", Toast.LENGTH_SHORT).show();
			} else {
				// Format the address String.
				String iptext = "ftp://" + address.getHostAddress() + ":"
						+ Settings.getPortNumber() + "/";
				addressText.setText("Address:= " + iptext);
			}

			usb_pluged.setBackgroundResource(R.drawable.wifi_android);

			instructionText0.setText(R.string.instruction10);
		} else {
			start_stop_service.setChecked(false);
			usb_pluged.setBackgroundResource(R.drawable.robot);
			instructionText0.setText(R.string.instruction00);
		}
		// Set after the switch shows the service's state, so that does not start it again.
		start_stop_service.setOnCheckedChangeListener(this);

		storage_internal.setText("Internal: " + getTotalInternalMemorySize()
				+ "   Available: " + getAvailableInternalMemorySize());

		storage_external.setText("External: " + getTotalExternalMemorySize()
				+ "  Available: " + getAvailableExternalMemorySize());

		// Credentials are shown only with secure sharing on; otherwise the views are hidden but
		// keep their space, since INVISIBLE is used rather than GONE.
		if (preference.getBoolean("secureShare", true)) { 
			user_name_text.setText("User Name: "
					+ preference.getString("username", "") + "     ");
			password_text.setText("     password: "
					+ preference.getString("password", ""));
		} else {
			user_name_text.setVisibility(View.INVISIBLE);
			password_text.setVisibility(View.INVISIBLE);
		}

		new IconAd(this, "apptour", findViewById(R.id.iconad));
		loadAdmobInterstitial();
		loadFBInterstitialAd();
		setFBIntersttialListener();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Size of the system root partition in GB (1024^3 bytes); the block count is cast to long
	 * before multiplying so large partitions do not overflow int arithmetic.
	 */
	public float totalMemory() {
		StatFs statFs = new StatFs(Environment.getRootDirectory()
				.getAbsolutePath());
		return (((long) statFs.getBlockCount() * statFs
				.getBlockSize()) / 1073741824F);
	}

	/**
	 * Same conversion as totalMemory, using available blocks instead of total blocks.
	 */
	public float freeMemory() {
		StatFs statFs = new StatFs(Environment.getRootDirectory()
				.getAbsolutePath());
		return (((long) statFs.getAvailableBlocks() * statFs
				.getBlockSize()) / 1073741824F);
	}

	/**
	 * Used space, computed as the total minus the available size, both worked out as in
	 * totalMemory and freeMemory.
	 */
	public float busyMemory() {
		StatFs statFs = new StatFs(Environment.getRootDirectory()
				.getAbsolutePath());
		float total = (((long) statFs.getBlockCount() * statFs
				.getBlockSize()) / 1073741824F);
		float free = (((long) statFs.getAvailableBlocks() * statFs
				.getBlockSize()) / 1073741824F);
		return total - free;
	}

	private static final int KB = 1024;

	/**
	 * Available bytes on the data partition are converted to KB, but a value under 1024 is
	 * returned unchanged in bytes: 512 bytes gives 512, while 2048 bytes gives 2.
	 */
	public static long getAvailableInternalMemorySizeLong() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		long temp = availableBlocks * blockSize;
		if (temp >= KB) {
			temp = temp / KB;
		}
		return temp;
	}

	public static String getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return formatSize(availableBlocks * blockSize);
	}

	/**
	 * Same conversion as getAvailableInternalMemorySizeLong, applied to the total block count.
	 */
	public static long getTotalInternalMemorySizeLong() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long temp = totalBlocks * blockSize;
		if (temp >= KB) {
			temp = temp / KB;
		}
		return temp;
	}

	public static String getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return formatSize(totalBlocks * blockSize);
	}

	/**
	 * Returns 0 when external storage is not mounted; otherwise it uses the same KB conversion as
	 * the internal variants.
	 */
	public static long getAvailableExternalMemorySizeLong() {
		long l = 0;
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			l = (availableBlocks * blockSize);

			if (l >= KB) {
				l = l / KB;
			}

		}
		return l;
	}

	/**
	 * Returns the text "0" without a unit when external storage is not mounted.
	 */
	public static String getAvailableExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return formatSize(availableBlocks * blockSize);
		} else {
			return "0";
		}
	}

	public static long getTotalExternalMemorySizeLong() {
		long l = 0;
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			l = (totalBlocks * blockSize);

			if (l >= KB) {
				l = l / KB;
			}

		}
		return l;
	}

	public static String getTotalExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return formatSize(totalBlocks * blockSize);
		} else {
			return "0";
		}
	}

	/**
	 * MEDIA_MOUNTED means mounted for reading and writing, so read-only or missing storage counts
	 * as unavailable here.
	 */
	public static boolean externalMemoryAvailable() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * The unit is chosen by strict greater-than tests, so exactly 1073741824 bytes prints "1024
	 * MB" and exactly 1048576 prints "1024 KB". Likewise 5368709120 prints "5 GB" and 1536 prints
	 * "1.5 KB". The pattern gives at most two decimals and drops trailing zeros.
	 */
	public static String formatSize(long size) {
		DecimalFormat df2 = new DecimalFormat("###.##");
		String formatedTotalSize = "";
		if (size > 1073741824) {
			formatedTotalSize = df2.format(size / 1073741824.0d) + " GB";
		} else if (size > 1048576) {
			formatedTotalSize = df2.format(size / 1048576.0d) + " MB";
		} else {
			formatedTotalSize = df2.format(size / 1024.0d) + " KB";
		}
		Log.i("com.cg.taskmanager", "formatedValue =" + formatedTotalSize);
		return formatedTotalSize;
	}

	/**
	 * Sends the start broadcast and reads the local address right away. With no address it shows
	 * the Wi-Fi dialog and unchecks the switch, which runs onCheckedChanged again and sends the
	 * stop broadcast.
	 */
	private void startServer() {
		sendBroadcast(new Intent(
				"com.at.software.datacable.ACTION_START_FTPSERVER"));
		InetAddress address = FtpServerService.getLocalInetAddress();
		if (address == null) {
			alertDialog.showAlertDialog(this,
					"Internet Connection Error",
					"Please connect to working Internet connection", "Connect",
					"cancel", Values.OPEN_WIFI_SETTINGS);
			start_stop_service.setChecked(false);
		} else {
			// Format the address String.
			String iptext = "ftp://" + address.getHostAddress() + ":"
					+ Settings.getPortNumber() + "/";
			addressText.setText("Address:= " + iptext);

			usb_pluged.setBackgroundResource(R.drawable.wifi_android);
			instructionText0.setText(R.string.instruction10);
		}
	}

	private void stopServer() {
		sendBroadcast(new Intent(
				"com.at.software.datacable.ACTION_STOP_FTPSERVER"));
		addressText.setText("Service stopped");
		usb_pluged.setBackgroundResource(R.drawable.robot);
		instructionText0.setText(R.string.instruction00);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Without a connection the start is refused; setChecked(false) runs this method again with
		// isChecked false, which calls stopServer.
		if (isChecked && !connectionDetector.isConnectingToInternet()) {
			alertDialog.showAlertDialog(this,
					"Internet Connection Error",
					"Please connect to working Internet connection", "Connect",
					"cancel", Values.OPEN_WIFI_SETTINGS);
			start_stop_service.setChecked(false);
		} else if (isChecked)
			startServer();
		else
			stopServer();
	}

	@Override
	protected void onDestroy() {
		// Setting wl to null after release keeps a later onBackPressed, onDestroy or
		// releaseWakeLock from releasing the same lock twice.
		if (wl != null) {
			wl.release();
			wl = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting:
			startActivity(new Intent(Home.this,ConnectivitySettings.class));
			break;
		case R.id.help:
			startActivity(new Intent(Home.this,Help.class));
			break;
		}
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	@Override
	public void onBackPressed() {
		if (wl != null) {
			wl.release();
			wl = null;
		}
		finish();
	}

	/**
	 * Fails only while pm is null, before any Home onCreate. Any held lock is released before a
	 * new one is created, so wl holds at most one lock.
	 */
	static boolean acquireWakeLock() {
		if (pm == null) {
			return false;
		} else {
			if (wl != null) {
				wl.release();
				wl = null;
			}
			wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Home");
			wl.acquire();
			return true;
		}
	}

	/**
	 * Always returns true; when no lock is held there is nothing to release.
	 */
	static boolean releaseWakeLock() {
		if (wl != null) {
			wl.release();
			wl = null;
		}

		return true;
	}

	@Override
	protected void onResume() {
		// Runs after onCreate and on each return to this screen, for example from
		// ConnectivitySettings, so changed credentials or secure-share settings appear.
		if (preference.getBoolean("secureShare", true)) {
			user_name_text.setVisibility(View.VISIBLE);
			password_text.setVisibility(View.VISIBLE);
			user_name_text.setText("User Name: "
					+ preference.getString("username", "") + "     ");
			password_text.setText("     password: "
					+ preference.getString("password", ""));
		} else {
			user_name_text.setVisibility(View.INVISIBLE);
			password_text.setVisibility(View.INVISIBLE);
		}
		// A running service is restarted by the stop and then start broadcasts, and startServer
		// redraws the address with the current Settings.getPortNumber().
		if (FtpServerService.isRunning()) {
			stopServer();
			startServer();
		}
		super.onResume();
	}

	public boolean isNetworkWorking() {
		return connectionDetector.isConnectingToInternet();
	}
}
