// Stand-in for the Facebook Audience Network SDK, which is not served here; not a class of the real SDK.
// The base of the stand-in ads: the network has nothing to give, so a load reports no fill, until a
// test's own call to fill() hands it the text and images of an ad to give to later loads.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class StandIn implements Ad {
	static class Fill {
		String title, body, callToAction, socialContext;
		NativeAd.Image icon, cover;
	}

	private static Fill fill;

	public static void fill(String title, String body, String callToAction, String socialContext,
			NativeAd.Image icon, NativeAd.Image cover) {
		Fill f = new Fill();
		f.title = title;
		f.body = body;
		f.callToAction = callToAction;
		f.socialContext = socialContext;
		f.icon = icon;
		f.cover = cover;
		fill = f;
	}

	public static void noFill() {
		fill = null;
	}

	AdListener listener;
	Fill data;

	/** Answers on the main thread, so a listener set right after loadAd() still hears it. */
	public void loadAd() {
		final Fill f = fill;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				data = f;
				if (listener == null)
					return;
				if (f == null)
					listener.onError(StandIn.this, new AdError(1001, "No fill"));
				else
					listener.onAdLoaded(StandIn.this);
			}
		});
	}

	public boolean isAdLoaded() {
		return data != null;
	}
}
