/*
 * An ImageView that sizes itself to a width-to-height ratio, which is 1024 by 500 unless set
 * otherwise. onMeasure fits the ratio to the offered width. When the resulting height would exceed
 * a non-zero offered height, it shrinks the width instead, then forces both sizes as exact. The
 * list screen sets the ratio per row from the advertised image size.
 */
package com.ixretra.moreapp;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class AdvertView extends ImageView {
	private int mAspectRatioWidth = 1024;
	private int mAspectRatioHeight = 500;

	public AdvertView(Context context, int aspectWidth, int aspectHeight) {
		super(context);
		mAspectRatioHeight = aspectHeight;
		mAspectRatioWidth = aspectWidth;
	}

	public AdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdvertView(Context context, AttributeSet attrs, int aspectWidth,
			int aspectHeight) {
		super(context, attrs);
		mAspectRatioHeight = aspectHeight;
		mAspectRatioWidth = aspectWidth;
	}

	public int getmAspectRatioHeight() {
		return mAspectRatioHeight;
	}

	public void setmAspectRatioHeight(int mAspectRatioHeight) {
		this.mAspectRatioHeight = mAspectRatioHeight;
	}

	public int getmAspectRatioWidth() {
		return mAspectRatioWidth;
	}

	public void setmAspectRatioWidth(int mAspectRatioWidth) {
		this.mAspectRatioWidth = mAspectRatioWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
		int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
		int finalWidth = originalWidth;
		int finalHeight = originalHeight;
		// Height that keeps the ratio at the offered width, e.g. ratio 1024 by 500 and width 720
		// give 500*720/1024 = 351.56, truncated to 351.
		int calculateHeight = (int) (mAspectRatioHeight * finalWidth / (mAspectRatioWidth*1.0f));
		// A zero offered height is treated as no limit, so the ratio height is taken as is.
		if(originalHeight == 0 ){
			finalHeight = calculateHeight;
		}
		else{
			// shrink the width when the aspect-ratio height would not fit
			if(calculateHeight >  originalHeight){
				// E.g. width 720 with a 300 limit: 351 exceeds 300, so the width becomes
				// 1024*300/500 = 614.4, truncated to 614, and the height stays 300.
				finalWidth = (int) (mAspectRatioWidth * originalHeight / (mAspectRatioHeight*1.0f));
				finalHeight = originalHeight;
			}
			else{
				finalHeight = calculateHeight;
			}
		}
		
		Log.d("check", "onMeasure " + getId() + " final "  + finalWidth + " " + finalHeight + " original " + originalWidth + " " + originalHeight);
		// Both sizes are passed as EXACTLY, so the parent's measure mode is ignored.
		super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
	}
}
