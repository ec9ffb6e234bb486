package com.at.software.datacable;

import android.app.Application;
import android.content.Context;

/** Keeps the application context for the classes that are called statically (Settings, FtpServerService). */
public class DataCableApp extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	/**
	 * Null until onCreate has run, so static callers must not run before the application is
	 * created.
	 */
	public static Context getAppContext() {
		return context;
	}
}
