/*
 * Fetches a list of grouped app ads, keeps it in a static list shared across the process, and
 * reports results to a single listener. getInstance creates one IconGroup bound to the first
 * context passed in. load then either starts RequestIconGroupAd or, if the list is already filled,
 * calls onLoaded at once. The task parses the reply with IconGroupAdParser, and onPostExecute
 * reports onLoaded or onError on the UI thread.
 */
package com.ixretra.icongroup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.ixretra.moreapp.AdInfo;
import com.ixretra.util.ServerInteraction;

import java.util.ArrayList;

public class IconGroup {

	AdListener adListener;
	private static IconGroup iconGroup;
	Context context;
	private static ArrayList<AdInfo> adInfoList;
	
	private IconGroup(Context context) {
		this.context=context;
		
	}
	
	/**
	 * Later calls ignore their context argument and return the instance built with the first one.
	 */
	public static IconGroup getInstance(Context context) {
		if(iconGroup == null)
		{
			iconGroup = new IconGroup(context);
		}
		return iconGroup;
	}
	
	public void setListener(AdListener adListener) {
		this.adListener =adListener;
	}
	
	void setMaskOveraly(Bitmap mask, Bitmap overlay) {
	}
		
	/**
	 * Offline calls return without notifying the listener at all.
	 */
	public void load() {
		if(!ServerInteraction.checkInternetConnection(context))
		{
			return;			
		}
								
		if(adInfoList==null || adInfoList.size()==0)
		{
			Log.d("advert","com.ixretra.icongroup ad not available ...loading");
			new RequestIconGroupAd().execute("http://promo-server.example/promotion/icongroup.php");
		}	
		else
		{
			if(adListener!=null)
			adListener.onLoaded();
			
			Log.d("advert","com.ixretra.icongroup ad available ...not loading "+adInfoList.size());	  
		}
		
	}
	
	private void redirectToMarket(AdInfo adInfo) {
		Uri uri = Uri.parse("market://details?id=" + adInfo.getPkg_name()+
				"&referrer=utm_source%3Dicongroup%26utm_medium%3Dappredirect%26utm_term%3D" + context.getPackageName()+
				 "%26utm_content%3Dinhouse%26utm_campaign%3D" + ServerInteraction.connectionmode);
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
	 
	private class RequestIconGroupAd extends AsyncTask<String, Integer, Boolean> {

			@Override
			protected Boolean doInBackground(String... sUrl) {
				String iconadjson = ServerInteraction.requestServer(context, sUrl[0]);
				
				Log.d("advert","icongroup json "+iconadjson);
				
				if(iconadjson==null)
				return false;
				
				try {
					adInfoList = IconGroupAdParser.parse(iconadjson);
				} catch (Exception e) {
					e.printStackTrace();
					// This onError call runs on the background thread, unlike the callbacks in
					// onPostExecute.
					if(adListener!=null)
						adListener.onError();
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				try {
					
					// A null reply, a parse failure and an empty list all end in onError; a set
					// listener hears onLoaded only when at least one ad was parsed.
					if(adListener!=null)
						if(adInfoList != null && adInfoList.size()>0)
						adListener.onLoaded();
						else
						adListener.onError();	
					
					Log.d("check", "adInfoList "+adInfoList);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	 
	public static ArrayList<AdInfo> getAdInfoList() {
		return adInfoList;
	}
	/**
	 * Replaces the shared list directly, so a later load with a non-empty list reports onLoaded
	 * without fetching.
	 */
	public static void setAdInfoList(ArrayList<AdInfo> adInfoList) {
		IconGroup.adInfoList = adInfoList;
	}
	
	String getIconRequestUrl(Context context) {
		String connectionmode = "mobile";
		if(ServerInteraction.isConnectedToWIFI(context))
		connectionmode = "wifi";
	String url = "http://promo-server.example/promotion/smartbanner.php";
		return url;
	}
	
	public interface AdListener
	{
		public void onLoaded();
		public void onError();
	}
}
