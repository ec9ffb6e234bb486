/*
 * Shows the promoted apps held by InterstitialAD as a scrollable list, one row per ad with a
 * feature banner, icon, name and call-to-action text. The adapter reads the shared static list
 * directly, loads both images through the lazy image loader, and sets each AdvertView's ratio from
 * the advertised image size. Tapping a row reads the package name stored on its banner and opens
 * that app's store page. The close button finishes the activity.
 */
package com.ixretra.moreapp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixretra.fbcustomnative.R;
import com.ixretra.lazyload.ImageDownloadOptions;
import com.ixretra.lazyload.ImageLoader;
import com.ixretra.util.ServerInteraction;

public class InterstitialScreen extends Activity {
	private ListView moreapplist;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreapp_screen);
		moreapplist = findViewById(R.id.moreapp_list);
		imageLoader = new ImageLoader(getApplicationContext(), new ImageDownloadOptions(), R.drawable.moreapp_load_bg);
		moreapplist.setAdapter(new MoreAppAdapter());
		moreapplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the package name is stored as the tag of the feature image
				ImageView img = view.findViewById(R.id.advert_fg);
				// This is the tag that getView sets on the banner; the row's position is not used.
				String pkg = ((String) img.getTag());
				openPlayMarket(pkg);
			}
		});
		
		findViewById(R.id.moreapp_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// In landscape, the list width is set to the display height in pixels; in other
		// orientations the layout's own width stays.
		if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE){
			int size = Math.min(this.getResources().getDisplayMetrics().heightPixels, this.getResources().getDisplayMetrics().heightPixels);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moreapplist.getLayoutParams();
			params.width = size;
		}
	}
	/**
	 * Worked out from the current display size rather than the configuration: equal sides give
	 * square, a display narrower than it is tall gives portrait, and anything else gives
	 * landscape.
	 */
	public int getScreenOrientation(){
	    Display display = getWindowManager().getDefaultDisplay();
	    int orientation = Configuration.ORIENTATION_UNDEFINED;
	    if(display.getWidth()==display.getHeight()){
	        orientation = Configuration.ORIENTATION_SQUARE;
	    } else{ 
	        if(display.getWidth() < display.getHeight()){
	            orientation = Configuration.ORIENTATION_PORTRAIT;
	        }else { 
	            orientation = Configuration.ORIENTATION_LANDSCAPE;
	        }
	    }
	    return orientation;
	}
	/**
	 * The referrer value is URL-encoded (%3D for =, %26 for &) so its utm fields stay inside one
	 * parameter of the market URI; the campaign field carries ServerInteraction's static
	 * connection mode.
	 */
	void openPlayMarket(String appPackage) {
		Uri marketUri = Uri.parse("market://details?id=" + appPackage
				+ "&referrer=utm_source%3Dmoreapp%26utm_medium%3Dappredirect"
				+ "%26utm_term%3D" + getPackageName() +
				"%26utm_content%3Dinhouse%26utm_campaign%3D"+ ServerInteraction.connectionmode);
		// market: URIs need an installed store app to handle them; without one, startActivity
		// throws ActivityNotFoundException.
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		startActivity(marketIntent);
	}
		
	/**
	 * Row adapter over InterstitialAD.adInfoList; entries here passed the parser's check, so both
	 * images are non-null.
	 */
	class MoreAppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The list is static and empty again after the process was killed.
			return InterstitialAD.adInfoList == null ? 0 : InterstitialAD.adInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are bound by position in getView and clicks use the banner tag, so item objects
			// and ids are not needed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vHolder = null;
			// Recycled rows carry their ViewHolder as the tag, so the view lookups happen only
			// when a row is first inflated.
			if (convertView != null) {
				vHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = getLayoutInflater().inflate(R.layout.moreapp_item,
						null);
				vHolder = new ViewHolder();
				vHolder.fg = convertView.findViewById(R.id.advert_fg);
				vHolder.icon = convertView.findViewById(R.id.advert_icon);
				vHolder.name = convertView.findViewById(R.id.advert_name);
				vHolder.cta = convertView.findViewById(R.id.advert_cta_text);
				convertView.setTag(vHolder);
			}

			// Clears the recycled row's previous bitmaps before this row's images are requested.
			vHolder.fg.setImageBitmap(null);
			vHolder.icon.setImageBitmap(null);
			imageLoader.displayImage(
					InterstitialAD.adInfoList.get(position).getFeatureInfo().url, vHolder.fg);
			// Ratio comes from the advertised size, so AdvertView measures the banner to its
			// proportions; e.g. 1024 by 500 at width 720 gives height 351.
			vHolder.fg.setmAspectRatioHeight(InterstitialAD.adInfoList.get(position).getFeatureInfo().height);
			vHolder.fg.setmAspectRatioWidth(InterstitialAD.adInfoList.get(position).getFeatureInfo().width);
			// Read back by the item click listener to choose the store page.
			vHolder.fg.setTag(InterstitialAD.adInfoList.get(position).getPkg_name());

			imageLoader.displayImage(
					InterstitialAD.adInfoList.get(position).getIconInfo().url, vHolder.icon);
			// The icon is sized the same way from its own advertised dimensions.
			vHolder.icon.setmAspectRatioHeight(InterstitialAD.adInfoList.get(position).getIconInfo().height);
			vHolder.icon.setmAspectRatioWidth(InterstitialAD.adInfoList.get(position).getIconInfo().width);
			Log.d("check", position + " " +  InterstitialAD.adInfoList.get(position).getIconInfo().url + " " + InterstitialAD.adInfoList.get(position).getIconInfo().width + " " + InterstitialAD.adInfoList.get(position).getIconInfo().height);
			vHolder.name.setText(InterstitialAD.adInfoList.get(position).getApp_name());
			vHolder.cta.setText(InterstitialAD.adInfoList.get(position).getCta_text());
			Log.d("check", "getView " + position + " name" +  vHolder.cta.getText() );
			return convertView;
		}
	}

	/**
	 * Holds a row's looked-up views; the banner and icon are AdvertViews so their ratios can be
	 * set per row.
	 */
	class ViewHolder{
		AdvertView icon;
		TextView name;
		AdvertView fg;
		TextView cta;
		
	}
}
