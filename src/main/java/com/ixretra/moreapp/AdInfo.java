/*
 * Plain data holder for one promoted app as the parser decodes it: package name, display name,
 * call-to-action text, and one image description each for the feature banner and the icon. The
 * list screen reads these to fill a row, and the package name selects the store page.
 */
package com.ixretra.moreapp;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

public class AdInfo {
	
	public static class ImageInfo{
		public String url;
		public int width;
		public int  height;
		/**
		 * A weak reference, so a bitmap held here can still be garbage collected.
		 */
		public WeakReference<Bitmap> imageRef;
	}
	
	private String app_name;
	private String pkg_name;
	private String cta_text;
	private ImageInfo featureInfo;
	private ImageInfo iconInfo;
	
	public String getPkg_name() {
		return pkg_name;
	}
	public String getCta_text() {
		return cta_text;
	}
	public void setCta_text(String cta_text) {
		this.cta_text = cta_text;
	}
	public void setPkg_name(String pkg_name) {
		this.pkg_name = pkg_name;
	}
	public String getApp_name() {
		return app_name;
	}
	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}
	public ImageInfo getFeatureInfo() {
		return featureInfo;
	}
	public void setFeatureInfo(ImageInfo featureInfo) {
		this.featureInfo = featureInfo;
	}
	public ImageInfo getIconInfo() {
		return iconInfo;
	}
	public void setIconInfo(ImageInfo iconInfo) {
		this.iconInfo = iconInfo;
	}
	
}
