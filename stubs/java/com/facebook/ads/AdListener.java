// Stand-in for the Facebook Audience Network SDK, which is not served here: only what this app calls.
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError adError);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);
}
