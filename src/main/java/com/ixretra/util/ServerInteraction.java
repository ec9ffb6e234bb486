/*
 * Static network helpers: two connectivity checks that also record the connection type in
 * connectionmode, and a plain GET that returns the response body as text.
 */
package com.ixretra.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixretra.lazyload.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServerInteraction {

	/** "wifi" or "mobile", as the referrer links name the connection; kept current by the checks below. */
	public static String connectionmode = "mobile";

	public static boolean checkInternetConnection(Context context) {
		NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
		// When nothing is connected, connectionmode keeps its previous value.
		if (info == null || !info.isConnected()) {
			return false;
		}
		connectionmode = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
		return true;
	}

	public static boolean isConnectedToWIFI(Context context) {
		NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
		boolean wifi = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
		// Unlike the check above, this one also sets "mobile" when there is no network at all.
		connectionmode = wifi ? "wifi" : "mobile";
		return wifi;
	}

	private static ConnectivityManager getConnectivityManager(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** The body of a GET on the url, or null when the request fails. */
	public static String requestServer(Context context, String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Any final status other than 200 yields null without reading a body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			ImageUtils.CopyStream(in, body);
			in.close();
			// The body is decoded as UTF-8, whatever charset the server declares.
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// This runs on every path, including the early null return and IOException.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
