/*
 * Shared preference keys and request addresses, plus helpers for checking whether a package is
 * installed, writing a bitmap to a private app directory and reading it back, and opening a URL in
 * a viewer. saveToInternalSorage, loadImageFromStorage and getFile build the same path: a private
 * directory from getDir plus the name with ".jpg" appended. A bitmap saved with a given directory
 * and name is therefore read back by passing the same two values.
 */
package com.ixretra.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Constants {

	public static final String PREF_MOREAPP = "com.ixretra.moreapp";
	public static final String PREF_ICON = "iconpref";
	public static final String PREF_INTERSTITIAL = "interstitial";

	public static final String AD_MOREAPP_REQUEST_URL = "http://promo.example/promotion/moreapp.php";
	public static final String AD_ICONGROUP_REQUEST_URL = "http://promo.example/promotion/icongroup.php";
	public static final String AD_ICON_REQUEST_URL = "http://promo.example/promotion/iconad.php";
	public static final String AD_PAGER_REQUEST_URL = "http://promo.example/promotion/pagerad.php";
	public static final String AD_BANNER_REQUEST_URL = "http://promo.example/promotion/banner.php";
	public static final String AD_SMARTBANNER_REQUEST_URL = "http://promo.example/promotion/smartbanner.php";
	
	public static final String PREF_INHOUSE = "inhousepref";
	public static final String VERSION = "5.0";
	public static final String Tag = "advert";
	public static final String FILE_DIR = "interstitial";
	


	/**
	 * The uri argument is a package name; getPackageInfo throws NameNotFoundException for a
	 * package that is not installed, and this becomes false.
	 */
	public static boolean appInstalledOrNot(Context context, String uri) {
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Returns the directory path, not the file path. The bitmap is compressed as PNG at quality
	 * 100; failures while writing are printed and swallowed, and the directory path is returned
	 * anyway.
	 */
	public static String saveToInternalSorage(Context context,
			Bitmap bitmapImage, String directory, String imagename) {
		ContextWrapper cw = new ContextWrapper(context);
		// private app directory with the given name
		File appDirectory = cw.getDir(directory, Context.MODE_PRIVATE);
		// image file inside that directory
		File mypath = new File(appDirectory, imagename + ".jpg");

		FileOutputStream fos = null;
		try {

			fos = new FileOutputStream(mypath);

			// Use the compress method on the BitMap object to write image to
			// the OutputStream
			bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appDirectory.getAbsolutePath();
	}

	/**
	 * Returns null when the file is missing, because FileNotFoundException is an IOException and
	 * is caught, or when decoding fails.
	 */
	public static Bitmap loadImageFromStorage(Context context, String path,String filename) {
		

		Bitmap b = null;
		try {
			File f;
			ContextWrapper cw = new ContextWrapper(context);
			// private app directory with the given name
			File appDirectory = cw.getDir(path, Context.MODE_PRIVATE);
			// image file inside that directory
			f = new File(appDirectory, filename+".jpg");
			FileInputStream in = new FileInputStream(f);
			b = BitmapFactory.decodeStream(in);
			in.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * Builds the same path as the two bitmap helpers without checking that the file exists; unlike
	 * them, it is an instance method.
	 */
	public File getFile(Context context,String path, String filename)
	{
		File f;
		ContextWrapper cw = new ContextWrapper(context);
		// private app directory with the given name
		File appDirectory = cw.getDir(path, Context.MODE_PRIVATE);
		// image file inside that directory
		f = new File(appDirectory, filename+".jpg");
		return f;
		
	}

	/**
	 * startActivity throws ActivityNotFoundException when no app handles ACTION_VIEW for the URI,
	 * and nothing here catches it.
	 */
	public static void showPrivacyPolicy(Context context,String privacyurl) {
		Uri uri = Uri
				.parse(privacyurl);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(i);
	}
}
