package com.ixretra.smartbanner;

import com.ixretra.moreapp.AdInfo;

/** A smart banner ad: the fields of an AdInfo and the app's description. */
public class SmartBannerInfo extends AdInfo {

	private String description;

	/**
	 * The description is kept alongside the fields inherited from AdInfo.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
}
