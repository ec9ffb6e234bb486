// Stand-in for Google Mobile Ads, which is not served here; not a class of the real SDK. Only a
// test's own call makes later interstitial loads fill.
package com.google.android.gms.ads;

public class StandIn {
	static boolean fills;

	public static void fill(boolean fill) {
		fills = fill;
	}
}
