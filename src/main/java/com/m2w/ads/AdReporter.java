/*
 * Builds one GET query from the saved cpid and gensub, both empty when unset, plus the package
 * name, each URL-encoded. The answer is ignored, so a failed report leaves no trace.
 */
package com.m2w.ads;

import android.app.Activity;

/**
 * Reports the install's cpid and gensub to the ad server (AdReportTask calls it while online).
 */
public final class AdReporter {

	public final void report(Activity activity, ConfigStore prefs) {
		AdUtil.request(activity, "report?cpid=" + AdUtil.encode(prefs.getString("cpid", "")) + "&gensub="
				+ AdUtil.encode(prefs.getString("gensub", "")) + "&package=" + AdUtil.encode(activity.getPackageName()));
	}
}
