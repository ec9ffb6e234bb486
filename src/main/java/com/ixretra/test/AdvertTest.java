/*
 * Test screen that plays a video from a URL, loads a smart banner and adds a view sized from the
 * first entry's feature image, and fills icon slots once icon data arrives. A button opens
 * ScreenSec, which shares the banner list through SmartBanner's static field.
 */
package com.ixretra.test;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.ixretra.fbcustomnative.FBNativeFullAd;
import com.ixretra.fbcustomnative.R;
import com.ixretra.icongroup.IconGroup;
import com.ixretra.icongroup.IconGroupManager;
import com.ixretra.icongroup.IconViewGroup;
import com.ixretra.moreapp.AdvertView;
import com.ixretra.smartbanner.SmartBanner;

public class AdvertTest extends Activity {
	IconGroup ic;
	String url="http://adserver.example/resource/video/Parachutess.mp4";
	FBNativeFullAd fbInterstitial;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// ScreenSec makes its own SmartBanner, but the list is static, so a list fetched here lets
		// that screen skip the request.
		findViewById(R.id.nextscreen).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AdvertTest.this.startActivity(new Intent(
						AdvertTest.this,ScreenSec.class));
				
			}
		});
		VideoView videoView = findViewById(R.id.advertVideoView);
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
		
		final RelativeLayout rl = findViewById(R.id.adContainer);
			final SmartBanner smartBanner = new SmartBanner(this);
			Log.e("check", "smartBanner Loading");
			// SmartBanner calls onLoaded only when the list is non-empty, so get(0) has an entry;
			// its width and height come straight from the JSON.
			smartBanner.setListener(new SmartBanner.AdListener() {
				
				@Override
				public void onLoaded() {
					Log.e("advert", "smartBanner "+SmartBanner.getSmartBannerInfoList().size());
					int width = SmartBanner.getSmartBannerInfoList().get(0).getFeatureInfo().width;
					int height = SmartBanner.getSmartBannerInfoList().get(0).getFeatureInfo().height;
					Log.e("advert", "smartBanner "+SmartBanner.getSmartBannerInfoList().size()+" W,H  "+width+" , "+height);
					AdvertView adv = new AdvertView(AdvertTest.this,width,height);
					rl.addView(adv);
					 // Called after the view is in the layout; taps then move through the list
					 // from index 0.
					 smartBanner.setSmartBannerFeature(adv,SmartBanner.getSmartBannerInfoList().get(0));
				}
				
				
				@Override
				public void onError() {
					Log.e("check", "onError");
					
				}
			});
			smartBanner.load();
		
	
		
		
		ic =  IconGroup.getInstance(this);
		
		final IconGroupManager igm  = new IconGroupManager();
		final ViewGroup	vg = findViewById(R.id.relgroup);

		// Each direct child must be a ViewGroup holding both icon views, or the cast fails; slots
		// are registered in child order.
		for(int i=0;i<vg.getChildCount();i++)
		{
			Log.d("advert","IconGroup "+"Child "+i);
			ViewGroup temp = (ViewGroup) vg.getChildAt(i);
			igm.addIconGroup(new IconViewGroup(temp.findViewById(R.id.icongroup_iconview), temp.findViewById(R.id.icongroup_name)));
			
		}
		// Hidden until the icon data loads; onLoaded fills the slots and shows the group.
		vg.setVisibility(View.GONE);
		ic.setListener(new IconGroup.AdListener() {
			
			@Override
			public void onLoaded() {
				Log.d("advert","icongrooup onLoaded");
				igm.loadAdInfo(IconGroup.getAdInfoList());
				igm.inflate();
				vg.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void onError() {
				
			}
		});
		 ic.load();
		
		ToggleButton tb = findViewById(R.id.toggleButton1);
		tb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		findViewById(R.id.load).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		findViewById(R.id.show).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		
		
		
	}

	

}
