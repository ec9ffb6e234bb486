/*
 * Pairs one icon view with an optional app-name label so IconGroupManager can fill both for the
 * same ad; either may be null, and inflate skips a null one.
 */
package com.ixretra.icongroup;

import android.util.Log;
import android.widget.TextView;

public class IconViewGroup {
	
	private IconView iconView;
	private TextView appNameView;
	
	public IconViewGroup(IconView iconView, TextView appNameView) {
		this.iconView = iconView;
		this.appNameView = appNameView;
		Log.d("advert","IconViewGroup "+iconView +" , "+appNameView);
		
	}

	public IconView getAdvertView() {
		return iconView;
	}

	public TextView getAppNameView() {
		return appNameView;
	}

	public void setAppNameView(TextView appNameView) {
		this.appNameView = appNameView;
	}
}
