/*
 * Owns the banner view, the popup ad pairs and the reload bookkeeping for one activity. initAd
 * must run first: it records the activity, the layout and the cache directory that every other
 * method and the static cache helpers use. ensureInitialized starts AdConfigLoader, which calls
 * onConfigLoaded when it ends. applyMode shows the first pair's popup and pays the registered
 * RewardHandler once its link opens. Each refreshAd decides again from GameConfig.adsEnabled
 * whether the banner shows.
 */
package com.m2w.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.m2w.bancachua.GameConfig;
import com.m2w.bancachua.PurchaseDialog;
import com.m2w.game.GameCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * The ad layer behind AdManager: the banner (an AdWebView over the game view), the popup ads that
 * AdConfigLoader loads, the install report, and the coin and gem offers, whose rewards go to the
 * RewardHandler. GameConfig.adsEnabled is the remove-ads flag (set once ads are removed): while it
 * is set, no banner and no offer is shown.
 */
public class AdCore {
	/** Coins an offer pays. */
	static final int COINS_REWARD = 100;

	AdWebView webView;
	WindowManager windowManager;
	String packageName;
	int setupFirst;
	int setupSecond;
	/**
	 * applyMode reads only pairs, and only entry 0; an empty list means the coin offer does
	 * nothing.
	 */
	final List<String> configs = new ArrayList<>();
	final List<String> googles = new ArrayList<>();
	final List<String> shortcuts = new ArrayList<>();
	final List<AdPair> pairs = new ArrayList<>();
	final Map<String, String> others = new HashMap<>();
	/**
	 * Returned by isAdReady. It is volatile, so a write from another thread is seen without
	 * locking.
	 */
	volatile boolean ready;
	/**
	 * Compared with today's ddMMyyyy key in ensureInitialized; retryKey is compared with the
	 * ddMMyyyyHH key. A match blocks another load for the rest of that day or hour.
	 */
	String readyDate;
	String retryKey;
	/**
	 * True from the moment ensureInitialized starts a loader until onConfigLoaded clears it, so a
	 * call in between does not start a second one.
	 */
	private volatile boolean loading;
	private Activity activity;
	private RelativeLayout layout;
	private RewardHandler handler;
	/**
	 * Static so the static cache helpers can reach it; it is set only in initAd, so they need
	 * initAd to have run.
	 */
	private static File cacheRoot;

	/**
	 * Starts the install report and puts the banner over the game view (the RelativeLayout that
	 * ContentLayout made the activity's content).
	 */
	public void initAd(Activity activity, String appCode) {
		this.activity = activity;
		windowManager = activity.getWindowManager();
		packageName = activity.getPackageName();
		cacheRoot = activity.getCacheDir();
		AdUtil.sourceId = appCode;
		ConfigStore prefs = new ConfigStore(activity);
		AdUtil.gensub = prefs.getString("gensub", "");
		// Started first: tasks run one at a time, so the banner is fetched after the server's gensub is saved.
		new AdReportTask(activity, prefs).execute();
		// Takes the first child of the content frame and casts it, so the activity's content view
		// must be a RelativeLayout.
		layout = (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		webView = new AdWebView(activity);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layout.addView(webView, params);
		webView.resize();
		// With ads removed the banner is still added, only hidden, so applyPosition and the other
		// banner calls still find it in the layout.
		if (GameConfig.adsEnabled)
			webView.hide();
	}

	/**
	 * Starts AdConfigLoader unless it is running, the popups loaded today, or it found nothing to
	 * show this hour.
	 */
	public void ensureInitialized() {
		// Two keys read from the same clock: the day key changes at midnight and the hour key
		// every hour. A load that found nothing is tried again the next hour; a successful one is
		// not tried again until the next day.
		String day = new SimpleDateFormat("ddMMyyyy").format(new Date());
		String hour = new SimpleDateFormat("ddMMyyyyHH").format(new Date());
		if (loading || day.equals(readyDate) || hour.equals(retryKey))
			return;
		// Set before execute, so a call that arrives while the task is still queued returns early.
		loading = true;
		new AdConfigLoader(this, activity).execute();
	}

	public boolean isAdReady() {
		return ready;
	}

	/**
	 * The coin (1) or gem (2) offer. Gems: the buy-gems dialog (PurchaseDialog 12), which leads to
	 * the gem shop. Coins: the first loaded popup ad; opening its link pays the reward.
	 */
	public void applyMode(final int mode) {
		// Any mode other than 2 is treated as the coin offer.
		if (mode == 2) {
			GameCore.setPopup(new PurchaseDialog(12));
			return;
		}
		// The gem dialog above opens even with ads removed; the coin popup does not.
		if (GameConfig.adsEnabled || pairs.isEmpty())
			return;
		final AdImage popup = pairs.get(0).popupImg;
		// The popup is added to the view tree on the UI thread, as Android requires for every view
		// change.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				popup.show(layout, new Runnable() {
					@Override
					public void run() {
						// handler is read when the link opens, not when the offer is shown, so
						// registerHandler must have been called by then.
						handler.onCoinsReward(COINS_REWARD);
					}
				});
			}
		});
	}

	/**
	 * 0 puts the banner at the top, anything else at the bottom.
	 */
	public void applyPosition(int position) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
		// Removes the opposite rule first: a child of a RelativeLayout with both parent-top and
		// parent-bottom rules would stretch between them.
		params.removeRule(position == 0 ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(position == 0 ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
		webView.setLayoutParams(params);
	}

	public void hideAd() {
		webView.hide();
	}

	public void pauseAd() {
		webView.onPause();
	}

	public void resumeAd() {
		webView.onResume();
		refreshAd();
	}

	public void refreshAd() {
		if (GameConfig.adsEnabled)
			hideAd();
		else
			activity.runOnUiThread(new AdRefresher(this));
	}

	public void destroyAd() {
		layout.removeView(webView);
		webView.destroy();
	}

	public void registerHandler(RewardHandler handler) {
		this.handler = handler;
	}

	/** Popup config and images are cached under cacheDir/adtool. */
	private static File getCacheDirectory() {
		return new File(cacheRoot, "adtool");
	}

	/**
	 * Returns null when the file is not cached.
	 */
	static InputStream readCachedStream(String file, String folder) {
		try {
			// The caller owns the returned stream and must close it. The path is
			// cacheDir/adtool/folder/file.
			return new FileInputStream(new File(new File(getCacheDirectory(), folder), file));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	static void saveCachedBitmap(Bitmap bitmap, String file, String folder) {
		File dir = new File(getCacheDirectory(), folder);
		// Creates adtool and the folder as needed. A failed write is only logged, so callers get
		// no signal.
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, file));
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when no config is cached under name.
	 */
	static Document readCachedDocument(String name) throws Exception {
		File file = new File(getCacheDirectory(), name);
		if (!file.exists())
			return null;
		// A malformed cached file throws from parse rather than returning null, so callers must
		// handle both outcomes.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	/**
	 * The config bundled in the assets, adtoolcfg.xml.
	 */
	static Document loadDefaultDocument(Context context) throws Exception {
		InputStream in = context.getAssets().open("adtoolcfg.xml");
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} finally {
			in.close();
		}
	}

	static boolean isPackageInstalled(Context context, String pkg) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Called when AdConfigLoader ends, loaded or not, so the next ensureInitialized may start it again.
	 */
	static void onConfigLoaded(AdCore manager) {
		manager.loading = false;
	}
}
