/*
 * Sends one GET with the URL-encoded package name; AdUtil.request's result, null on failure, is
 * discarded.
 */
package com.m2w.ads;

import android.app.Activity;

/**
 * Tells the ad server that the app ran (AdReportTask calls it on each start while online).
 */
public final class AdTracker {

	public static void track(Activity activity) {
		AdUtil.request(activity, "track?package=" + AdUtil.encode(activity.getPackageName()));
	}
}
