/*
 * Fetches the promoted-app list in the background and opens the full-screen list when it is ready.
 * load requires a connection and skips the request while a non-empty list is already held. The
 * task stores the parsed result in the static list, which isAdLoaded, show and the list screen all
 * read.
 */
package com.ixretra.moreapp;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.ixretra.util.ServerInteraction;

import java.util.ArrayList;

public class InterstitialAD {
	private Context context;
	/**
	 * Static, so it outlives this object and is shared with the screen's adapter; it is null
	 * before the first load and after a parse that yields nothing.
	 */
	static ArrayList<AdInfo> adInfoList;
	public InterstitialAD(Context context) {
		this.context =  context;
	}

	public void load(){
		if (ServerInteraction.checkInternetConnection(context)){
		if (adInfoList != null && adInfoList.size() != 0) {
			Log.d("advert", "com.ixretra.moreapp ad available ...not loading");
		} else {
			Log.d("advert", "com.ixretra.moreapp ad not available ...loading");
			// Runs the request off the main thread; the result lands in adInfoList rather than
			// being returned to the caller.
			new RequestMoreAppAd().execute(getMoreAppRequestUrl());
		}
		}

	}	
	private class RequestMoreAppAd extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... sUrl) {
			String iconadjson = ServerInteraction.requestServer(context, sUrl[0]);
			Log.d("advert", "iconad json " + iconadjson);
			if (iconadjson == null) {
				return false;
			} else {
				// May be null when parsing yields nothing, in which case a later load requests
				// again.
				adInfoList = AdParser.parse(iconadjson);
				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Only logs; the Boolean result is not used.
			super.onPostExecute(result);
			try {
				Log.d("check", "adInfoList " + adInfoList);
			}
			catch(Exception e){
			    e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the GET query from the app's package name, a request count of 1, the current network
	 * type, and fixed version and developer values.
	 */
	String getMoreAppRequestUrl() {
		String connectionMode;
		if (ServerInteraction.isConnectedToWIFI(context))
			connectionMode = "wifi";
		else
			connectionMode = "mobile";
		String url = "http://moreapp.example/promotion/moreapp.php";
		url += "?pkg_name=" + context.getPackageName();
		url += "&requestcount=" + 1;
		url += "&connectionmode=" + connectionMode;
		url += "&version=" + "5.0";
		url += "&developerid=" + "inhousepref";
		return url;
	}
	public boolean isAdLoaded(){
		return adInfoList != null && adInfoList.size() > 0;
	}
	/**
	 * Does nothing when no ads are held, so it can be called without checking isAdLoaded first.
	 */
	public void show(){
		if(adInfoList != null && adInfoList.size() > 0){
			Intent iconAdInt = new Intent(context, InterstitialScreen.class);
			context.startActivity(iconAdInt);
		}
		
	}
}
