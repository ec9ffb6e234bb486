// Stand-in for the Facebook Audience Network SDK, which is not served here: only what this app calls.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeAd extends StandIn {
	public enum MediaCacheFlag {
		NONE, ALL
	}

	public static class Image {
		private final Bitmap bitmap;

		public Image(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public int getWidth() {
			return bitmap.getWidth();
		}

		public int getHeight() {
			return bitmap.getHeight();
		}
	}

	private final List<View> registered = new ArrayList<View>();
	private View.OnTouchListener touchListener;

	public NativeAd(Context context, String placementId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * The flag is ignored in this stub, unlike the Audience Network SDK, where it chooses which of
	 * the ad's media get precached.
	 */
	public void loadAd(MediaCacheFlag flag) {
		loadAd();
	}

	public String getAdTitle() {
		return data.title;
	}

	public String getAdBody() {
		return data.body;
	}

	public String getAdCallToAction() {
		return data.callToAction;
	}

	public String getAdSocialContext() {
		return data.socialContext;
	}

	public String getAdSubtitle() {
		return data.socialContext;
	}

	public Image getAdIcon() {
		return data.icon;
	}

	public Image getAdCoverImage() {
		return data.cover;
	}

	/**
	 * This stub shows the held bitmap at once, where the SDK downloads the image from its URL.
	 */
	public static void downloadAndDisplayImage(Image image, ImageView view) {
		if (image != null)
			view.setImageBitmap(image.bitmap);
	}

	public void setOnTouchListener(View.OnTouchListener listener) {
		touchListener = listener;
		for (View v : registered)
			v.setOnTouchListener(listener);
	}

	public void registerViewForInteraction(View view) {
		registerViewForInteraction(view, Collections.singletonList(view));
	}

	/** A click on any of the views reports onAdClicked. */
	public void registerViewForInteraction(View view, List<View> clickables) {
		for (View v : clickables) {
			if (v == null)
				continue;
			registered.add(v);
			v.setOnTouchListener(touchListener);
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View clicked) {
					if (listener != null)
						listener.onAdClicked(NativeAd.this);
				}
			});
		}
	}

	public void unregisterView() {
		for (View v : registered) {
			v.setOnClickListener(null);
			v.setOnTouchListener(null);
			v.setClickable(false);
		}
		registered.clear();
	}
}
