// Stand-in for Google Mobile Ads, which is not served here: only what this app calls.
// A plain view; a banner with no listener has nothing to report, so a load is only recorded.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {
	private String adUnitId;
	private AdSize[] adSizes;
	private PublisherAdRequest request;

	public PublisherAdView(Context context) {
		super(context);
	}

	public PublisherAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	/**
	 * No check here; the SDK rejects a null or empty list.
	 */
	public void setAdSizes(AdSize... adSizes) {
		this.adSizes = adSizes;
	}

	public AdSize[] getAdSizes() {
		return adSizes;
	}

	public void loadAd(PublisherAdRequest request) {
		this.request = request;
	}

	/** Not in the real SDK: whether a load was asked for. */
	public boolean isRequested() {
		return request != null;
	}
}
