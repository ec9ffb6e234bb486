/*
 * Parses the install referrer broadcast into name=value pairs and stores the five utm parameters
 * it finds in a private preferences file. It then starts ReferrelService, and
 * retrieveReferralParams reads the values back. The commit finishes before the service is started,
 * so the service sees the new values.
 */
package com.ixretra.advertiser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives the market's install referrer, keeps its expected parameters and starts ReferrelService to
 * post them.
 */
public class ReferralReceiver extends BroadcastReceiver {

	public static final String[] EXPECTED_PARAMETERS = { "utm_source", "utm_medium", "utm_term",
			"utm_content", "utm_campaign" };
	private static final String PREFS = "referral_params";

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		if (referrer == null) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		try {
			for (String pair : URLDecoder.decode(referrer, "UTF-8").split("&")) {
				int eq = pair.indexOf('=');
				// A pair with no '=' or with an empty name is dropped, and for a repeated name the
				// last value wins. For example, "utm_source=a&x&utm_source=b" keeps utm_source=b.
				if (eq > 0) {
					params.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		} catch (UnsupportedEncodingException e) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		// Only the expected names are stored. A name missing from this referrer keeps any value
		// stored earlier.
		for (String name : EXPECTED_PARAMETERS) {
			String value = params.get(name);
			if (value != null) {
				editor.putString(name, value);
			}
		}
		editor.commit();
		Log.d("advertiserSDK", "referrer " + referrer);
		context.startService(new Intent(context, ReferrelService.class));
	}

	public static Map<String, String> retrieveReferralParams(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		HashMap<String, String> params = new HashMap<String, String>();
		for (String name : EXPECTED_PARAMETERS) {
			String value = prefs.getString(name, null);
			if (value != null) {
				params.put(name, value);
			}
		}
		return params;
	}
}
