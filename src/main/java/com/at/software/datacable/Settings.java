/*
 * Gives static access to the app's default shared preferences through the application context, and
 * reads the FTP port from them.
 */
package com.at.software.datacable;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings {

	public static SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(DataCableApp.getAppContext());
	}

	public static int getPortNumber() {
		// The port is stored as a string, so a stored value that is not numeric makes parseInt
		// throw NumberFormatException.
		return Integer.parseInt(getSharedPreferences().getString("portNum", "21212"));
	}
}
