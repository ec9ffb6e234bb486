/*
 * Turns a JSON array of banner entries into SmartBannerInfo objects. parse walks the array,
 * parseAdInfo reads one entry's strings and its two images, and parseImage reads url, width and
 * height. Any failure inside an entry makes it null, and parse skips it, so only complete entries
 * reach the list.
 */
package com.ixretra.smartbanner;

import android.util.Log;

import com.ixretra.moreapp.AdInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartBannerAdParser {
	
	public static ArrayList<SmartBannerInfo> parse(String jString) {
		if(jString==null)
			return null;
		ArrayList<SmartBannerInfo> adInfoList = new ArrayList<SmartBannerInfo>();
		try {
			JSONArray jArray = new JSONArray(jString);
			for (int i = 0; i < jArray.length(); i++) {
				SmartBannerInfo adInfo = parseAdInfo(jArray.getJSONObject(i));
				// parseImage returns null on a bad image, which parseAdInfo stores, so these
				// checks drop those entries too; for an array of three whose second lacks
				// app_desc, the list holds two.
				if (adInfo != null && adInfo.getFeatureInfo() != null && adInfo.getIconInfo() != null) {
					adInfoList.add(adInfo);
					Log.d("check","app name: "+i+" "+adInfo.getApp_name());
				}
			
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// An invalid array or a non-object element ends the loop; entries already added are
			// kept, but an empty result becomes null.
			if (adInfoList.size() <= 0)
				return null;
		}
		return adInfoList;
	}
	private static SmartBannerInfo parseAdInfo(JSONObject jObject) {
		SmartBannerInfo adInfo = new SmartBannerInfo();
		try {
			adInfo.setPkg_name(jObject.getString("pkg_name"));
			adInfo.setApp_name(jObject.getString("app_name"));
			adInfo.setCta_text(jObject.getString("cta_text"));	
			// fg_image and icon_image must be JSON objects: getJSONObject throws JSONException
			// when either is absent or of another type.
			adInfo.setFeatureInfo(parseImage(jObject.getJSONObject("fg_image")));
			adInfo.setIconInfo(parseImage(jObject.getJSONObject("icon_image")));
			adInfo.setDescription(jObject.getString("app_desc"));
		} catch (JSONException je) {
			je.printStackTrace();
			return null;
		}
		return adInfo;
	}
	static AdInfo.ImageInfo parseImage(JSONObject jObject)
	{
		AdInfo.ImageInfo iInfo = new AdInfo.ImageInfo();
		try {
			iInfo.url = jObject.getString("url");
			iInfo.width= jObject.getInt("width");
			iInfo.height =  jObject.getInt("height");
		} catch (JSONException je) {
			je.printStackTrace();
			return null;
		}
		return iInfo;
	}

}
