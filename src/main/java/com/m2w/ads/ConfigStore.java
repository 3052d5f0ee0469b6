/*
 * Thin wrapper over the private SharedPreferences file used by both constructors, with one editor
 * reused for all writes. Each put or setFlag commits at once, synchronously. Missing keys read as
 * false and 0.
 */
package com.m2w.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class ConfigStore
{

	SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private static final String PREF_INSTANCE = "scoreclient_config";

	public ConfigStore(Activity activity) {
		prefs = activity.getSharedPreferences(PREF_INSTANCE,
				Context.MODE_PRIVATE);
		editor = prefs.edit();
	}
	public ConfigStore(Context activity) {
		prefs = activity.getSharedPreferences(PREF_INSTANCE,
				Context.MODE_PRIVATE);
		editor = prefs.edit();

	}

	public final boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public final int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public final String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public final void putString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Flags can be set but never cleared through this class.
	 */
	public final void setFlag(String key) {
		editor.putBoolean(key, true);
		editor.commit();
	}

	public final void putInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}
}
