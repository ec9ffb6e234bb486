// Stand-in for the Facebook Audience Network SDK, which is not served here: only what this app calls.
// A plain view showing the banner's title once it has loaded.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
	private final StandIn ad = new StandIn();
	private AdListener outside;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		ad.listener = new AdListener() {
			public void onError(Ad a, AdError adError) {
				if (outside != null)
					outside.onError(AdView.this, adError);
			}

			public void onAdLoaded(Ad a) {
				setText(ad.data.title);
				if (outside != null)
					outside.onAdLoaded(AdView.this);
			}

			// Unlike the SDK, clicks are never reported.
			public void onAdClicked(Ad a) {
			}
		};
	}

	public void setAdListener(AdListener listener) {
		outside = listener;
	}

	public void loadAd() {
		ad.loadAd();
	}

	public void destroy() {
		outside = null;
	}
}
