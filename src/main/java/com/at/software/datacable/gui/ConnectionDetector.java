/*
 * Holds a context so callers can check connectivity without passing one. The check itself, which
 * also updates ServerInteraction.connectionmode, is delegated.
 */
package com.at.software.datacable.gui;

import android.content.Context;

import com.ixretra.util.ServerInteraction;

public class ConnectionDetector {

	private Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	/** Whether a network is connected. */
	public boolean isConnectingToInternet() {
		return ServerInteraction.checkInternetConnection(context);
	}
}
