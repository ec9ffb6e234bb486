// Stand-in for the Facebook Audience Network SDK, which is not served here: only what this app calls.
package com.facebook.ads;

public class NativeAdViewAttributes {
	int backgroundColor, titleTextColor;

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setTitleTextColor(int color) {
		titleTextColor = color;
	}

	/**
	 * These four setters are ignored.
	 */
	public void setDescriptionTextColor(int color) {
	}

	public void setButtonBorderColor(int color) {
	}

	public void setButtonTextColor(int color) {
	}

	public void setButtonColor(int color) {
	}
}
