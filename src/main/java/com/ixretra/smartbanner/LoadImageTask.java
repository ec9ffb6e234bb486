package com.ixretra.smartbanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.ixretra.moreapp.AdInfo;
import com.ixretra.moreapp.AdvertView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.concurrent.Executor;

/**
 * Downloads one ad image off the UI thread and hands it to an AdvertView. Each instance can run
 * only once, because an AsyncTask may be executed a single time.
 */
public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
	private  WeakReference<AdvertView> imageViewReference;
	AdInfo.ImageInfo imageInfo;
	
	public void load(Context context,AdInfo.ImageInfo imageInfo,AdvertView adView) {
		Log.e("advert", "LoadImageTask load this "+this+" adview "+adView+" "+imageInfo.url);
		// The view is held weakly so a pending download does not keep a closed screen's view
		// alive.
		imageViewReference = new WeakReference<AdvertView>(adView);
		this.imageInfo=imageInfo;
		load(context,imageInfo);
	}
	public void load(Context context,AdInfo.ImageInfo imageInfo, AdvertView adView,Executor exec) {
		Log.e("advert", "LoadImageTask load this "+this+" adview "+adView+" "+imageInfo.url);
		imageViewReference = new WeakReference<AdvertView>(adView);
		this.imageInfo=imageInfo;
		load(context,imageInfo,exec);
	}
	public void load(Context context,AdInfo.ImageInfo imageInfo) {
		// executeOnExecutor exists from API 11. On older systems execute is used and any executor
		// argument is ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,imageInfo.url);
		} else {
			execute(imageInfo.url);
		}
	}
	public void load(Context context,AdInfo.ImageInfo imageInfo,Executor exec) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(exec,imageInfo.url);
		} else {
			execute(imageInfo.url);
		}
	}
	public ImageLoadListener getImageLoadListener() {
		return imageLoadListener;
	}

	public void setImageLoadListener(ImageLoadListener imageLoadListener) {
		this.imageLoadListener = imageLoadListener;
	}

	private ImageLoadListener imageLoadListener;

	public interface ImageLoadListener{
		public void onImageLoaded(Holder holder);
		public void onError();
	}
	
	 // Decode image in background.
	 @Override
	 protected Bitmap doInBackground(String... url) {
		 Bitmap bitmap = null;
	     // A null url yields a null bitmap, which onPostExecute reports through the listener's
	     // onError, or sets on the view when there is no listener.
	     if (url[0] == null)
	    	 return null;
	     try {
	          // decodeStream returns null for data it cannot decode, and an IOException also
	          // leaves the result null.
	          InputStream in = (InputStream)new URL(url[0]).getContent();
	          bitmap = BitmapFactory.decodeStream(in);
	          in.close();
	     } catch (IOException e) {
	          e.printStackTrace();
	     }             
	     return bitmap;
	 }

	 // Once complete, see if the view is still around and set bitmap
	 @Override
	 protected void onPostExecute(Bitmap bitmap) {
		 // The bitmap is cached weakly on the ImageInfo so later views can reuse it until it is
		 // collected.
		 imageInfo.imageRef=new WeakReference<Bitmap>(bitmap);
		 AdvertView advertView = imageViewReference.get();
			Log.d("advert","LoadImage onPost advertView "+advertView+" Bitmap "+bitmap+" "+imageInfo.url);
			// With a listener, the listener gets the bitmap and the view, which may be gone; else a
			// live view receives the bitmap directly, even a null one.
			if (advertView != null && imageLoadListener == null) {
				advertView.setImageBitmap(bitmap);
				advertView.setVisibility(View.VISIBLE);
			} else {
				if(imageLoadListener!=null)
				{
					if(bitmap!=null)
					{
						Holder holder= new Holder();
						holder.imageInfo=imageInfo;
						holder.advertView=advertView;
						imageLoadListener.onImageLoaded(holder);
						
					}else
						imageLoadListener.onError();
	
				}
			}
	}
	 class Holder{
		 AdvertView advertView;
		 AdInfo.ImageInfo imageInfo;
	 }
}
