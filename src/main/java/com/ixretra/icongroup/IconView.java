/*
 * An advert view, square by default, that shows an ad icon and reuses a cached bitmap when one is
 * still held.
 */
package com.ixretra.icongroup;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;

import com.ixretra.moreapp.AdInfo;
import com.ixretra.moreapp.AdvertView;
import com.ixretra.smartbanner.LoadImageTask;

public class IconView extends AdvertView {

	public static final int WIDTH_ASPECT_RATIO = 10;
	public static final int HEIGHT_ASPECT_RATIO = 10;

	public IconView(Context context, int widthAspectRatio,
			int heightAspectRatio) {
		super(context, widthAspectRatio, heightAspectRatio);
	}

	public IconView(Context context, AttributeSet attrs) {
		super(context, attrs, WIDTH_ASPECT_RATIO, HEIGHT_ASPECT_RATIO);
	}
	
	 /**
	  * imageInfo must be non-null; if no cached bitmap is returned, a LoadImageTask runs on the
	  * serial executor, so downloads run one at a time.
	  */
	 void setImage(AdInfo.ImageInfo imageInfo) {
		if(imageInfo.imageRef !=null &&imageInfo.imageRef.get() != null)
			setImageBitmap(imageInfo.imageRef.get());
		else {
			new LoadImageTask().load(this.getContext(), imageInfo, this, 
				AsyncTask.SERIAL_EXECUTOR);
		}
	}
	
}
