/*
 * Turns the server's JSON text into the list of ads. parse walks a top-level array and hands each
 * object to parseAdInfo, which calls parseImage for the feature and icon objects. A missing
 * required string or object key makes the whole entry null, while a bad image makes only that
 * image null.
 */
package com.ixretra.moreapp;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdParser {

	
	public static  ArrayList<AdInfo> parse(String data) {
		if (data == null){
			return null;
		}
		ArrayList<AdInfo> advertList = new ArrayList<AdInfo>();
		try {
			JSONArray jArray = new JSONArray(data);
			JSONObject jobj = null;
			for(int i =0; i< jArray.length(); i++){
				jobj = jArray.getJSONObject(i);
				AdInfo c = parseAdInfo(jobj);
				// parseImage catches its own errors, so an AdInfo can be non-null yet lack an
				// image; such entries are dropped here.
				if(c!= null && c.getFeatureInfo() != null && c.getIconInfo() != null){
					advertList.add(c);
				}
				Log.d("check","app name: " + i  + " " + (c != null ? c.getApp_name() : null));
			}
		} catch (JSONException e) {
			// Reached when the text is not an array or an element is not an object; the loop stops
			// at that element.
			e.printStackTrace();
			// keep whatever was parsed before the error, if anything
			return advertList.size() > 0 ? advertList : null;
		}
		// A valid but empty array yields an empty list, not null.
		return advertList;
	}
	private static AdInfo parseAdInfo(JSONObject jObject) {
		AdInfo aInfo = new AdInfo();
		try{
		aInfo.setPkg_name(jObject.getString("pkg_name"));
		aInfo.setApp_name(jObject.getString("app_name"));
		aInfo.setCta_text(jObject.getString("cta_text"));
		aInfo.setFeatureInfo(parseImage(jObject.getJSONObject("fg_image")));
		aInfo.setIconInfo(parseImage(jObject.getJSONObject("icon_image")));
		}
		catch (JSONException e) {
			aInfo = null;
			e.printStackTrace();
		}
		return aInfo;
	}
	/**
	 * Needs url, width and height; a missing or non-numeric value makes the whole image null.
	 */
	static AdInfo.ImageInfo parseImage(JSONObject jObject) {
		AdInfo.ImageInfo image = new AdInfo.ImageInfo();
		try{
			image.url = jObject.getString("url");
			image.width = jObject.getInt("width");
			image.height = jObject.getInt("height");
		}
		catch (JSONException e) {
			image = null;
			e.printStackTrace();
		}
		return image;
	}
	
	
}
