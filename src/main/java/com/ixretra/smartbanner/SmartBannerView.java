/*
 * An AdvertView whose attribute-set constructor ignores the attributes and passes a fixed 16 by 9
 * pair, while the other constructor passes the given width and height.
 */
package com.ixretra.smartbanner;

import android.content.Context;
import android.util.AttributeSet;

import com.ixretra.moreapp.AdvertView;

public class SmartBannerView extends AdvertView{

	public static final int WIDTH_ASPECT_RATIO = 16;
	public static final int HEIGHT_ASPECT_RATIO =9;
	
	public SmartBannerView(Context context, AttributeSet attrs) {
		super(context,WIDTH_ASPECT_RATIO,HEIGHT_ASPECT_RATIO);
		
	}
	public SmartBannerView(Context context, int width, int height) {
		super(context,width,height);
		
	}
}
