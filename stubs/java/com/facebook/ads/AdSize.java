// Stand-in for the Facebook Audience Network SDK, which is not served here: only what this app calls.
package com.facebook.ads;

public enum AdSize {
	BANNER_HEIGHT_50
}
