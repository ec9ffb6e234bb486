/*
 * Runs an embedded Apache FtpServer as an Android service that shares the external storage
 * directory with write permission. onStartCommand builds the server from the stored preferences
 * and Settings' port only when none is running, and onDestroy stops it. The server lives in a
 * static field, so isRunning can answer without a service instance. getLocalInetAddress gives the
 * Wi-Fi address that clients connect to.
 */
package com.at.software.datacable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;

/** Shares the external storage over FTP on Settings.getPortNumber() while it runs. */
public class FtpServerService extends Service {

	private static final String TAG = "FtpServerService";
	private static FtpServer server;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start while the server runs changes nothing, so edited preferences only apply after
		// the service is stopped and started again.
		if (!isRunning()) {
			try {
				server = createServer();
				server.start();
			} catch (FtpException e) {
				Log.e(TAG, "FTP server did not start", e);
				// Clearing the field keeps isRunning false after a failed start. stopSelf ends the
				// service because it has nothing to serve.
				server = null;
				stopSelf();
			}
		}
		return START_STICKY;
	}

	private FtpServer createServer() throws FtpException {
		SharedPreferences preference = Settings.getSharedPreferences();
		// With secure sharing, which is the default, the stored username and password apply, and
		// both default to "cg". Otherwise an anonymous user with no password is saved, and
		// anonymous login is enabled below.
		boolean secure = preference.getBoolean("secureShare", true);

		BaseUser user = new BaseUser();
		user.setName(secure ? preference.getString("username", "cg") : "anonymous");
		user.setPassword(secure ? preference.getString("password", "cg") : null);
		user.setHomeDirectory(Environment.getExternalStorageDirectory().getAbsolutePath());
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
		// The user is saved into the same manager that the factory receives, so it is the account
		// logins are checked against.
		userManager.save(user);

		ConnectionConfigFactory connectionConfig = new ConnectionConfigFactory();
		connectionConfig.setAnonymousLoginEnabled(!secure);
		ListenerFactory listener = new ListenerFactory();
		listener.setPort(Settings.getPortNumber());

		FtpServerFactory factory = new FtpServerFactory();
		factory.setUserManager(userManager);
		factory.setConnectionConfig(connectionConfig.createConnectionConfig());
		factory.addListener("default", listener.createListener());
		return factory.createServer();
	}

	@Override
	public void onDestroy() {
		if (server != null) {
			server.stop();
			server = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static boolean isRunning() {
		return server != null && !server.isStopped();
	}

	/** The device's Wi-Fi address, null while it has none. */
	public static InetAddress getLocalInetAddress() {
		WifiManager wifi = (WifiManager) DataCableApp.getAppContext().getSystemService(Context.WIFI_SERVICE);
		int ip = wifi.getConnectionInfo().getIpAddress();
		if (ip == 0) {
			return null;
		}
		// getIpAddress packs the first octet into the lowest byte, so the bytes are taken from low
		// to high. For example, 0x0501A8C0 yields C0, A8, 01, 05, which is 192.168.1.5.
		byte[] bytes = { (byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24) };
		try {
			return InetAddress.getByAddress(bytes);
		} catch (UnknownHostException e) {
			return null;
		}
	}
}
