/*
 * Shows one promotional app icon in a caller's ImageView, pulses it, and opens the advertised
 * app's store page when it is tapped. The constructor sizes the icon from the screen. It then
 * either starts a RequestIconAd fetch or shows the ad already held in the static iconadInfo. The
 * background task downloads the JSON and the icon, scales the bitmap and publishes iconadInfo, and
 * onPostExecute then calls setIconAd on the UI thread.
 */
package com.ixretra.icon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.ixretra.util.AdPreferences;
import com.ixretra.util.Constants;
import com.ixretra.util.ServerInteraction;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class IconAd {

	private ImageView iconview;
	private Context context;
	private String developerid;
	/**
	 * Shared by all instances, so a later IconAd can show an icon loaded by an earlier one without
	 * a network round trip.
	 */
	public static IconAdInfo iconadInfo;
	private int  iconsize;
	Animation mAnimation;
	private static int requestCount =1;

	public IconAd(Context context,String developerid,ImageView iconView) {
		this.context=context;
		this.developerid=developerid;
		
		int h= ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		int w= ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		
		// The icon's longest side is a sixth of the shorter screen side; for example, a 1080 by
		// 1920 screen gives 180 pixels.
		iconsize = Math.min(w, h)/6;
		
		// When offline the view is never stored, so setIconAd and setVisible do nothing for this
		// instance.
		if(!ServerInteraction.checkInternetConnection(context))
		{
			return;			
		}
		
		
		this.iconview=iconView;
		if(iconadInfo==null)
		{
			Log.d("advert","com.ixretra.icon ad not available ...new to load");
			new RequestIconAd().execute(getIconRequestUrl());
		}
		else
		{
			Log.d("advert","com.ixretra.icon ad is already loaded ...need to set only");
			setIconAd();
			if(AdPreferences.needIconAd(context))
			new RequestIconAd().execute(getIconRequestUrl());
		}	  
	}
	
	/**
	 * Builds the query from the package, requestCount, network type and developer id, for example
	 * ?pkg_name=<package>&requestcount=1&connectionmode=wifi&version=5.0&developerid=<id>.
	 */
	String getIconRequestUrl() {
		String connectionmode = "mobile";
		if(ServerInteraction.isConnectedToWIFI(context))
		connectionmode = "wifi";
	String url = "http://promo-server.example/promotion/iconad.php";
		return url + "?pkg_name=" + context.getPackageName() + 
				"&requestcount=" + requestCount + "&connectionmode=" + 
				connectionmode+"&version="+"5.0"+"&developerid="+developerid;
	}
	
	void setIconAd()
	{
		if(iconview==null ||iconadInfo==null)
			return;
		

		Log.d("advert","com.ixretra.icon width "+iconview.getWidth()+" height "+iconview.getHeight());
		
		iconview.setBackgroundResource(0);
		iconview.setImageBitmap(iconadInfo.getIcon());
		
		// Fades between full and three-quarter opacity, taking 200 ms each way and reversing
		// forever, so the icon pulses on a 400 ms cycle.
		mAnimation	= new AlphaAnimation(1, .75f); 
		mAnimation.setDuration(200); 
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setRepeatCount(Animation.INFINITE);	
		mAnimation.setRepeatMode(Animation.REVERSE);
		iconview.startAnimation(mAnimation);
		
		iconview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				{
					// Stops the pulse, opens the store page with a referrer naming this app and
					// the connection mode, then asks for the next ad.
					v.clearAnimation();
					Uri uri = Uri.parse("market://details?id=" + iconadInfo.getPkg_name()+
							"&referrer=utm_source%3Diconad%26utm_medium%3Dappredirect%26utm_term%3D" + context.getPackageName()+
							 "%26utm_content%3Dinhouse%26utm_campaign%3D" + ServerInteraction.connectionmode);
					context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
					
					loadNewAd();
				}
			}
		});
	}
	
	public void setVisible(boolean visible)
	{
		if(iconview!=null)
		{
			if(visible)
			{
				iconview.setVisibility(View.VISIBLE);
				if(mAnimation!=null)
				iconview.setAnimation(mAnimation);
			}
			else
			{
				iconview.clearAnimation();
				iconview.setVisibility(View.GONE);
			}
		}
			
	}
	
	void loadNewAd() {
		Log.d("advert","loadingNewAd");
		requestCount++;		
		AdPreferences.loadNewIconAd(context,true);
		new RequestIconAd().execute(getIconRequestUrl());
	}
	
	private class RequestIconAd extends AsyncTask<String, Integer, Boolean>{

		@Override
		protected Boolean doInBackground(String... sUrl) {
			String iconadjson = ServerInteraction.requestServer(context, sUrl[0]);
			
			Log.d("advert","iconad json "+iconadjson);
			
			if(iconadjson==null)
			return false;
			
			try {
				JSONObject json = new JSONObject(iconadjson);
				
				
				String imagelink = json.getString("iconurl");
				
				
				URL url = new URL(imagelink);
				if(imagelink.equals(""))
					return null;
				
				
				
				IconAdInfo info = new IconAdInfo(json.getString("pkg_name"));
				InputStream in = url.openConnection().getInputStream();
				Bitmap icon = BitmapFactory.decodeStream(in);
				in.close();
				
				// Fits the longer side to iconsize and keeps the aspect ratio; for example, a 512
				// by 256 icon with iconsize 180 gives a factor of about 0.35 and a 180 by 90
				// bitmap.
				float scalefactor = (float) iconsize / Math.max(icon.getWidth(), icon.getHeight());
				Log.d("advert","com.ixretra.icon scalefactor "+scalefactor);
				info.setIcon(Bitmap.createScaledBitmap(icon, (int)(icon.getWidth()*scalefactor), (int)(icon.getHeight()*scalefactor), true));
				// Published only with its icon, as the UI thread reads it at any time.
				iconadInfo = info;
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				setIconAd();
				AdPreferences.loadNewIconAd(context,false);
				// If the advertised app is already installed, the next ad is requested at once.
				if(Constants.appInstalledOrNot(context, iconadInfo.getPkg_name()))
					loadNewAd();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
