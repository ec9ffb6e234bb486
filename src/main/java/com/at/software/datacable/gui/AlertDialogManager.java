package com.at.software.datacable.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Shows a two-button dialog; the id decides what each button does, and ids with no case only close
 * the dialog.
 */
public class AlertDialogManager {

	/**
	 * Function to display simple Alert Dialog
	 * 
	 * @param context
	 *            - context the dialog is shown in
	 * @param title
	 *            - alert dialog title
	 * @param message
	 *            - alert message
	 * @param buttonYes
	 *            - text of the positive button
	 * @param buttonNo
	 *            - text of the negative button
	 * @param id
	 *            - action to run on the buttons (see Values)
	 * */
	public void showAlertDialog(final Context context, String title,
			String message, String buttonYes, String buttonNo, final int id) {
		// Created up front so both click listeners can cancel this same instance.
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message); 

		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonYes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (id) {
						case Values.OPEN_WIFI_SETTINGS:
							Intent intent = new Intent(
									Settings.ACTION_WIFI_SETTINGS);
							context.startActivity(intent); 
							break;
						case Values.SAVE_SETTINGS_VALUES:
							// Only ConnectivitySettings passes SAVE_SETTINGS_VALUES, so the
							// context is that activity. A failed save leaves the screen open, with
							// the validation toast shown.
							if(((ConnectivitySettings)context).saveChanges())
							{
								((ConnectivitySettings)context).onBackPressed();
							}
							break;
						}
						alertDialog.cancel();
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, buttonNo,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (id) {
						// Cancel on the save prompt closes the settings screen without storing the
						// edited fields.
						case Values.SAVE_SETTINGS_VALUES:
							((ConnectivitySettings)context).finish();
							break;
						}
						alertDialog.cancel();
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}
}
