/*
 * Action codes for AlertDialogManager.showAlertDialog that choose what its buttons do.
 */
package com.at.software.datacable.gui;

public class Values {
	
	static final int OPEN_WIFI_SETTINGS = 0;
	static final int SAVE_SETTINGS_VALUES = 1;
}
