/*
 * Fetches a list of promotional banner entries into a static list shared by every instance, then
 * shows one entry's feature image in an AdvertView and steps through the list on taps. load()
 * checks connectivity, then either starts RequestBannerAd, which fetches and parses the JSON in
 * the background and reports on the UI thread, or, when the list already has entries, reports
 * onLoaded at once. Callers are expected to call setSmartBannerFeature from onLoaded. That method
 * shows a cached bitmap or starts a LoadImageTask whose listener applies the bitmap only if its
 * entry is still the one shown.
 */
package com.ixretra.smartbanner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.ixretra.moreapp.AdvertView;
import com.ixretra.util.ServerInteraction;

import java.util.ArrayList;

public class SmartBanner {
	/**
	 * Static, so it reflects a fetch started by any instance: set at the start of the background
	 * work and cleared in onPostExecute.
	 */
	private static boolean loading;
	Context context;
	AdvertView adView;
	SmartBannerInfo shownInfo; 
	LoadImageTask.ImageLoadListener imageLoadListener = new LoadImageTask.ImageLoadListener() {
		@Override
		public void onImageLoaded(LoadImageTask.Holder info) {
			Log.e("advert","SmartBanner onImageLoaded "+info.imageInfo.url);
			// The reference comparison with shownInfo drops a late download for an entry the user
			// has already tapped past, so it cannot overwrite the newer image.
			if(info.advertView!=null && shownInfo!=null && info.imageInfo == shownInfo.getFeatureInfo() && info.imageInfo.imageRef!=null && info.imageInfo.imageRef.get()!=null)
			{
				info.advertView.setImageBitmap(info.imageInfo.imageRef.get());
			}
		}
		@Override
		public void onError() {
			Log.e("advert","SmartBanner onError()");
		}
	};
	
	
	public SmartBanner(Context context) {
		this.context = context;
		
	}

	public void setListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public static interface AdListener {
		public void onLoaded();
		public void onError();
	}

	public boolean isLoading() {
		return loading;
	}
	
	AdListener adListener;
	private static ArrayList<SmartBannerInfo> smartBannerInfoList;

	/**
	 * Without a connection it returns without calling either listener method; with a cached list,
	 * onLoaded runs before load() returns.
	 */
	public void load() {
		if (!ServerInteraction.checkInternetConnection(context))
			return;
		if ((smartBannerInfoList == null || smartBannerInfoList.size() == 0)) {
			Log.d("advert","com.ixretra.moreapp ad not available ...loading");
			(new RequestBannerAd()).execute("http://adserver.example/promotion/smartbanner.php");
		} else {
			if (adListener != null) { 
				adListener.onLoaded();
				
			}
			Log.d("advert","com.ixretra.moreapp ad available ...not loading " + smartBannerInfoList.size());
		}
	}
	
	
	public void setSmartBannerFeature(final AdvertView adview, SmartBannerInfo info) {
		adView = adview;
		// The tag carries the current entry to the click handler, so each tap reads the entry
		// shown now, not the one this call received.
		adview.setTag(info);
		shownInfo = info;
		// The bitmap is held only weakly, so it may have been collected; then the image is fetched
		// again.
		if(info.getFeatureInfo().imageRef!=null && info.getFeatureInfo().imageRef.get()!=null)
		{
			adview.setImageBitmap(info.getFeatureInfo().imageRef.get());
		}else
		{
			LoadImageTask loadImage = new LoadImageTask();
			loadImage.setImageLoadListener(imageLoadListener);
			loadImage.load(context,info.getFeatureInfo(),adview);
		}
		
		adview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SmartBannerInfo info = (SmartBannerInfo)v.getTag();
				redirectToMarket(info);
				// Example with three entries: a tap on index 0 shows index 1, a tap on index 1
				// shows index 2, and a tap on index 2 (size - 1) or on an entry not in the list
				// (-1) calls onError.
				int currentIndex = smartBannerInfoList.indexOf(info);
				if(currentIndex>=0 && currentIndex< smartBannerInfoList.size()-1)
				{
					currentIndex++;
					setSmartBannerFeature(adview, smartBannerInfoList.get(currentIndex));
				}
				else
				{
					if(adListener!=null)
						adListener.onError();
				}
			}
		});
	}

	private void redirectToMarket(SmartBannerInfo info) {
		// The referrer fields use percent escapes for '=' and '&', so they stay inside the single
		// referrer parameter.
		Uri uri = Uri.parse("market://details?id=" + info.getPkg_name() 
				+ "&referrer=utm_source%3Dsmartbanner%26utm_medium%3Dappredirect%26utm_term%3D"
				+ context.getPackageName()
				+ "%26utm_content%3Dinhouse%26utm_campaign%3D"
				+ ServerInteraction.connectionmode);
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
	private class RequestBannerAd extends
	AsyncTask<String, Integer, Boolean> {
		protected Boolean doInBackground(String[] sUrl) {
			loading = true;
			String iconadjson = ServerInteraction.requestServer(context, sUrl[0]);
			Log.d("advert","doInBackground smartBanner json " + iconadjson);
			// A null response returns false; the result is not read in onPostExecute, which checks
			// the list instead.
			if (iconadjson == null)
				return false;
			try {
				smartBannerInfoList = SmartBannerAdParser
						.parse(iconadjson);
			} catch (Exception e) {
				e.printStackTrace();
				if(adListener!=null)
					adListener.onError();
			}			
		
			return true;
		}
		boolean isLoading()
		{			
			return loading;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			loading = false;
			try {
				// A null or empty list, as the parser returns for unusable JSON, becomes onError.
				if (adListener != null) {
					if (smartBannerInfoList!=null && smartBannerInfoList
							.size() > 0)
						adListener.onLoaded();
					else
						adListener.onError();

				}
				Log.d("advert","adInfoList " + smartBannerInfoList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	public static ArrayList<SmartBannerInfo> getSmartBannerInfoList() {
		return smartBannerInfoList;
	}

	/**
	 * A non-empty list stored here makes load() skip the network request.
	 */
	public static void setSmartBannerInfoList(
			ArrayList<SmartBannerInfo> smartBannerInfoList) {
		SmartBanner.smartBannerInfoList = smartBannerInfoList;
	}
	
	String getIconRequestUrl(Context context)
	{
		
		if(ServerInteraction.isConnectedToWIFI(context))
			;
		return "http://adserver.example/promotion/smartbanner.php";
	}
	
}
