/*
 * Both directions use NO_WRAP, so text from encode goes back through decode unchanged.
 */
package com.m2w.ads;

import android.util.Base64;

/**
 * Base64 without line breaks, since BannerConfigTask uses the result as a file name.
 */
public final class Base64Util {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * Throws IllegalArgumentException on bad input.
	 */
	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
