/*
 * Download settings: follow redirects, and 30-second read and connect timeouts in milliseconds.
 */
package com.ixretra.lazyload;

public class ImageDownloadOptions {

	public boolean instanceFollowRedirects = true;
	public int imageDownloadReadTimeOut = 30 * 1000;
	public int imageDownloadConnectionTimeOut = 30 * 1000;
}
