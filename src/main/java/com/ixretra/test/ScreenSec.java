/*
 * Second screen repeating the smart banner setup in its own container. When the static list
 * already holds entries, load() calls onLoaded at once without a request, and the view is sized
 * from the first entry's feature image. Each tap advances the entry through SmartBanner's click
 * handler, and past the last one onError only logs.
 */
package com.ixretra.test;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.ixretra.fbcustomnative.R;
import com.ixretra.moreapp.AdvertView;
import com.ixretra.smartbanner.SmartBanner;

public class ScreenSec extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secondscreeen);
		
		final RelativeLayout rl = findViewById(R.id.adContainer);
			final SmartBanner smartBanner = new SmartBanner(this);
			Log.e("check", "smartBanner Loading");
			smartBanner.setListener(new SmartBanner.AdListener() {
				
				@Override
				public void onLoaded() {
					Log.e("check", "smartBanner "+SmartBanner.getSmartBannerInfoList().size());
					int width = SmartBanner.getSmartBannerInfoList().get(0).getFeatureInfo().width;
					int height = SmartBanner.getSmartBannerInfoList().get(0).getFeatureInfo().height;
					Log.e("check", "smartBanner "+SmartBanner.getSmartBannerInfoList().size()+" W,H  "+width+" , "+height);
					AdvertView adv = new AdvertView(ScreenSec.this,width,height);
					rl.addView(adv);
					 smartBanner.setSmartBannerFeature(adv,SmartBanner.getSmartBannerInfoList().get(0));
				}
				
				
				@Override
				public void onError() {
					Log.e("check", "onError");
					
				}
			});
			smartBanner.load();
		
		
	}
	

}
