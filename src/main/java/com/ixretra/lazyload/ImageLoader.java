/*
 * Loads images into ImageViews asynchronously. displayImage records the url each view wants and
 * shows a cached bitmap at once, or shows the stub while one of three worker threads downloads the
 * image. The result is posted to the main thread, where it is set only if the view still wants
 * that url, so reused views do not show an earlier row's image. The cache is static and keyed by
 * url, so every loader shares downloaded bitmaps.
 */
package com.ixretra.lazyload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from urls in ImageViews: the stub image at once, the downloaded one when it is ready,
 * if the view still wants that url. Loaded images are kept for reuse.
 */
public class ImageLoader {

	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	/**
	 * Weak keys let views that are no longer otherwise referenced drop out of the map.
	 */
	private final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ImageDownloadOptions options;
	private final int stubResId;

	public ImageLoader(Context context, ImageDownloadOptions options, int stubResId) {
		this.options = options;
		this.stubResId = stubResId;
	}

	public void displayImage(final String url, final ImageView imageView) {
		wanted.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(stubResId);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = download(url);
				// A failed or undecodable download caches nothing and leaves the stub in place, so
				// the next request for the url tries again.
				if (loaded == null) {
					return;
				}
				// The bitmap is cached even if the view has moved on, so a later request for the
				// url needs no download.
				cache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// If a view asked for A and then B, and A finishes first, wanted holds B,
						// so A is not shown.
						if (url.equals(wanted.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setInstanceFollowRedirects(options.instanceFollowRedirects);
			connection.setConnectTimeout(options.imageDownloadConnectionTimeOut);
			connection.setReadTimeout(options.imageDownloadReadTimeOut);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ImageUtils.CopyStream(in, bytes);
			in.close();
			connection.disconnect();
			return BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
		} catch (Exception e) {
			Log.e("advert", "image download failed " + url, e);
			return null;
		}
	}
}
