/*
 * Static front for a single AdCore-based ad instance. init creates it for an activity, and every
 * other static call forwards to it, so init must come first. openAsset opens an asset and returns
 * its content decrypted through CryptoUtil as an in-memory stream. Names ending in .g3db, .g3dj or
 * a bare dot are the exception.
 */
package com.m2w.ads;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AdManager extends AdCore {

	private static AdManager instance;
	
	public static InputStream openAsset(AssetManager assetManager, String resourcePath) throws IOException {

		InputStream assetIs = assetManager.open(resourcePath);
		
		// Model files are returned as the raw asset stream, without decryption.
		if(resourcePath.endsWith(".g3db") || resourcePath.endsWith(".g3dj") || resourcePath.endsWith("."))
		{
			//do nothing for model files
		}
		else
		{
			byte[] decrypted = CryptoUtil.decrypt(assetIs, "YOUR_16_BYTE_KEY");
			return new ByteArrayInputStream(decrypted);
		}
		
		return assetIs;
	}

	public static void setMode(int mode) {
		instance.applyMode(mode);
	}

	public static void init(Activity activity) {
		instance = new AdManager();
		instance.initAd(activity, "BCH");
	}

	public static void addHandler(RewardHandler handler) {
		instance.registerHandler(handler);
	}

	/**
	 * Both isReady and load make sure the instance has set itself up before it is used.
	 */
	public static boolean isReady() {
		instance.ensureInitialized();

		return instance.isAdReady();
	}

	public static void load() {
		instance.ensureInitialized();
	}

	public static void setPosition(int position) {
		instance.applyPosition(position);
	}

	public static void hide() {
		instance.hideAd();
	}

	public static void pause() {
		instance.pauseAd();
	}

	public static void resume() {
		instance.resumeAd();
	}

	public static void destroy() {
		instance.destroyAd();
	}

	public static void refresh() {
		instance.refreshAd();
	}
}
