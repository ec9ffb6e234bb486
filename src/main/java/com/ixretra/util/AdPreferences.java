/*
 * Keeps a "loadnew" flag in the private "iconad" preferences file. loadNewIconAd writes it with a
 * synchronous commit, and needIconAd reads it back, returning true until a value has been written.
 */
package com.ixretra.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferences {

	static boolean moreappRecieved;

	public void moreappReceived(Context context, boolean recieved) {
		SharedPreferences sp = context.getSharedPreferences("adnetwork",
				Context.MODE_PRIVATE);
		sp.edit();
	}
	public static void loadNewIconAd(Context context,boolean loadnew) { 
		SharedPreferences sp = context.getSharedPreferences("iconad",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("loadnew", loadnew);
		editor.commit();
	}
	public static boolean needIconAd(Context context) {
		SharedPreferences sp = context.getSharedPreferences("iconad",
				Context.MODE_PRIVATE);
		return sp.getBoolean("loadnew", true);
	}
}
