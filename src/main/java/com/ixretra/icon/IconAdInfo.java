/*
 * Holds one icon ad: the advertised package name, its scaled icon and a referrer string, all set
 * and read through plain getters and setters.
 */
package com.ixretra.icon;

import android.graphics.Bitmap;

public class IconAdInfo {

	private String pkg_name;
	private Bitmap icon;
	private String referel;

	public IconAdInfo(String pkg_name,Bitmap icon) {
		this.pkg_name=pkg_name;
		this.icon=icon;
	}
	/**
	 * Leaves icon null until setIcon is called.
	 */
	public IconAdInfo(String pkg_name) {
		this.pkg_name=pkg_name;	
	}
	public String getPkg_name() {
		return pkg_name;
	}
	public void setPkg_name(String pkg_name) {
		this.pkg_name = pkg_name;
	}
	public Bitmap getIcon() {
		return icon;
	}
	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
	public String getReferel() {
		return referel;
	}
	public void setReferel(String referel) {
		this.referel = referel;
	}

}
