/*
 * decrypt ignores both arguments and always throws UnsupportedOperationException, so any caller
 * that reaches it must expect the exception.
 */
package com.m2w.ads;

import java.io.InputStream;

/**
 * AdManager.openAsset would decrypt the game's assets here. Nothing is decoded: the assets ship
 * as plain files, and this refuses.
 */
final class CryptoUtil {

	static byte[] decrypt(InputStream in, String key) {
		throw new UnsupportedOperationException("encrypted assets are not supported");
	}
}
