/*
 * Every call goes through request, which joins the ad_server string to a path and returns the body
 * or null. The public helpers only build query strings and interpret the answers. The two static
 * strings are shared state read by the other ad classes, and saveDeviceInfo refreshes gensub from
 * the preferences it writes.
 */
package com.m2w.ads;

import android.app.Activity;
import android.content.Context;

import com.m2w.bancachua.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the ad server, whose base URL is the string resource ad_server. Every call is a plain
 * GET, made off the UI thread by the tasks that call it.
 */
public final class AdUtil {
	/** Source id put into popup links for gensub=gvn; AdCore.initAd sets it to the app code. */
	public static String sourceId = "";
	/** Put into the banner HTML for gensub=gvn; the ad server assigns it (saveDeviceInfo). */
	public static String gensub = "";

	/**
	 * The server's base URL, e.g. "http://127.0.0.1:18765/". Banner links that contain it followed by
	 * "adv" stay in the banner.
	 */
	public static String getSiteKey(Context context) {
		return context.getString(R.string.ad_server);
	}

	/**
	 * Returns the banner HTML, or null when the server cannot be reached.
	 */
	public static String fetchConfig(Context context) {
		return request(context, "banner?package=" + encode(context.getPackageName()));
	}

	/**
	 * Sends the country and package and stores the cpid, gensub and report_type the server answers
	 * (lines of key=value).
	 */
	public static void saveDeviceInfo(Activity activity, ConfigStore prefs, String countryIso, String pkg) {
		String answer = request(activity, "device?country=" + encode(countryIso) + "&package=" + encode(pkg));
		if (answer != null) {
			// Example answer "cpid=a1\ngensub=b=2": the limit of 2 splits at the first '=' only,
			// so gensub is stored as "b=2". trim drops a trailing \r and surrounding spaces.
			String lines[] = answer.split("\n");
			for (int i = 0; i < lines.length; i++) {
				String pair[] = lines[i].trim().split("=", 2);
				// Lines without '=' and any other key are skipped, so an unexpected answer cannot
				// overwrite other preferences.
				if (pair.length == 2 && (pair[0].equals("cpid") || pair[0].equals("gensub") || pair[0].equals("report_type")))
					prefs.putString(pair[0], pair[1]);
			}
		}
		// Read back from prefs even when the request failed, so gensub keeps the last value the
		// server gave.
		gensub = prefs.getString("gensub", "");
	}

	/**
	 * The one-time install report. Returns true when the server accepted it.
	 */
	public static boolean commitCp(Activity activity, String cpid, String gensub, String countryIso, String pkg) {
		return request(activity, "commit?cpid=" + encode(cpid) + "&gensub=" + encode(gensub) + "&country="
				+ encode(countryIso) + "&package=" + encode(pkg)) != null;
	}

	/**
	 * GETs the server's base URL + path. Returns the body (UTF-8), or null unless the answer is 200.
	 */
	static String request(Context context, String path) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(getSiteKey(context) + path).openConnection();
			try {
				// Any status other than 200 gives null, the same as a network error, so callers
				// cannot tell the two apart.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					return null;
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte buffer[] = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1)
					out.write(buffer, 0, len);
				in.close();
				return out.toString("UTF-8");
			} finally {
				// disconnect sits in finally, so it also runs on the early return for a non-200
				// answer.
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	static String encode(String value) {
		try {
			// null becomes an empty value. UTF-8 is always supported, so the catch is not expected
			// to run.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
