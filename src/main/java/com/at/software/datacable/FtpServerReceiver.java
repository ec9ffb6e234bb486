/*
 * Maps two broadcast actions onto the FTP service's lifecycle. The start action starts
 * FtpServerService, the stop action stops it, and any other action is ignored.
 */
package com.at.software.datacable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Starts and stops FtpServerService on Home's broadcasts. */
public class FtpServerReceiver extends BroadcastReceiver {

	public static final String ACTION_START_FTPSERVER = "com.at.software.datacable.ACTION_START_FTPSERVER";
	public static final String ACTION_STOP_FTPSERVER = "com.at.software.datacable.ACTION_STOP_FTPSERVER";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The same explicit intent serves both branches, since starting and stopping only need the
		// service's component.
		Intent service = new Intent(context, FtpServerService.class);
		if (ACTION_START_FTPSERVER.equals(intent.getAction())) {
			context.startService(service);
		} else if (ACTION_STOP_FTPSERVER.equals(intent.getAction())) {
			context.stopService(service);
		}
	}
}
