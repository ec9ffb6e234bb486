/*
 * Pairs registered IconViewGroups with loaded ads and fills in their views. addIconGroup registers
 * a group with no ad, and loadAdInfo assigns ads to groups. inflate then sets each paired group's
 * image and name and a click listener that opens the store page.
 */
package com.ixretra.icongroup;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixretra.moreapp.AdInfo;
import com.ixretra.util.ServerInteraction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class IconGroupManager {

	/**
	 * Keyed by group; a null value means no ad has been assigned yet.
	 */
	private HashMap<IconViewGroup, AdInfo> binder = new HashMap<IconViewGroup, AdInfo>();

	public void addIconGroup(IconViewGroup iconViewGroup) {
		binder.put(iconViewGroup, null);
	}

	public void loadAdInfo(ArrayList<AdInfo> adInfos) {
		Set<IconViewGroup> key = binder.keySet();

		Iterator<IconViewGroup> iterator = key.iterator();
		Log.d("advert","loadAdInfo adInfos "+key.size());
		
		// Stops when either the ads or the groups run out, and pairing follows HashMap iteration
		// order, not registration order. Replacing the value of an existing key is not a
		// structural change, so the key iterator stays valid.
		for (int i = 0; i < adInfos.size() & iterator.hasNext(); i++) {
			binder.put(iterator.next(), adInfos.get(i));
		}
	}

	public void inflate() {
		Set<IconViewGroup> key = binder.keySet();
		Iterator<IconViewGroup> iterator = key.iterator();
		int count =0;
		while (iterator.hasNext()) {
			count++;
			IconViewGroup ivg = iterator.next();
			if (binder.get(ivg) == null)
				continue; // more groups than ads: this one stays empty
			IconView iv= ivg.getAdvertView();

			if(iv!=null)
			{
				Log.d("advert",iv +" "+binder.get(ivg).getIconInfo());
				iv.setImage(binder.get(ivg).getIconInfo());
				// The AdInfo is stored as the view's tag so the shared click listener can recover
				// which ad was tapped.
				iv.setTag(binder.get(ivg));
				iv.setOnClickListener(clickListener);
			}
			
			TextView tv = ivg.getAppNameView();
			Log.d("advert","Count "+count+" iv "+iv +" tv  "+tv);
			if(tv!=null)
			{
				tv.setText(binder.get(ivg).getApp_name());
				tv.setTag(binder.get(ivg));
				tv.setOnClickListener(clickListener);
			}
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AdInfo adInfo = (AdInfo) v.getTag();
			// Views without an AdInfo tag ignore the click.
			if (adInfo != null) {
				 Uri uri = Uri.parse("market://details?id=" + adInfo.getPkg_name()+
						 "&referrer=utm_source%3Dicongroup%26utm_medium%3Dappredirect%26utm_term%3D" + v.getContext().getPackageName()+
						 "%26utm_content%3Dinhouse%26utm_campaign%3D" + ServerInteraction.connectionmode);
				 v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		}
	};
}
