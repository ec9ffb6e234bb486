/*
 * Turns the server's JSON array of app ads into AdInfo objects and drops any entry whose fields or
 * icon image cannot be read.
 */
package com.ixretra.icongroup;

import android.util.Log;

import com.ixretra.moreapp.AdInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IconGroupAdParser {

	public static ArrayList<AdInfo> parse(String response) {
		ArrayList<AdInfo> adInfoList=null;
		if(response == null)
		return null;

		adInfoList = new ArrayList<AdInfo>();
		try {
			JSONArray appArray = new JSONArray(response);
			for(int i=0;i<appArray.length();++i){
				JSONObject appObject = appArray.getJSONObject(i);
				AdInfo adInfo = parseAdInfo(appObject);
				if(adInfo!=null && adInfo.getIconInfo()!=null)
				adInfoList.add(adInfo);
				Log.d("advert", "Icongroup app name: "+i + " "+(adInfo != null ? adInfo.getApp_name() : null));
			}													

		} 
		catch (JSONException e) {
			e.printStackTrace();
			// A bad element stops the loop but keeps the entries before it, so [valid, "x", valid]
			// returns one ad; a failure on the first element returns null rather than an empty
			// list.
			if(adInfoList.size()<=0)
			adInfoList=null;
		}
		return adInfoList;
	}
	
	private static AdInfo parseAdInfo(JSONObject adObject) {
		AdInfo adInfo=new AdInfo();
		try {
			adInfo.setPkg_name(adObject.getString("pkg_name"));
			adInfo.setApp_name(adObject.getString("app_name"));
			adInfo.setCta_text(adObject.getString("cta_text"));
			adInfo.setIconInfo(parseImage(adObject.getJSONObject("icon_image")));
		} catch (JSONException e) {
			// A single missing or mistyped field discards the whole entry.
			adInfo=null;
			e.printStackTrace();
		}
		
		return adInfo;
	}
	
	static AdInfo.ImageInfo parseImage(JSONObject jObject) {
		AdInfo.ImageInfo imageInfo;		
		imageInfo = new AdInfo.ImageInfo();
		try {
			imageInfo.url = jObject.getString("url");
			imageInfo.width = jObject.getInt("width");
			imageInfo.height = jObject.getInt("height");
		} catch (JSONException e) {
			// Returning null here makes parse drop the entry, because parse also checks
			// getIconInfo.
			imageInfo = null;
			e.printStackTrace();
		}
		return imageInfo;
	}
}
