/*
 * Loads the ad configuration on a worker thread and fills the shared AdCore manager from it.
 * loadAds reads a cached XML document, or the default one, and copies the setup numbers and the
 * config, google and shortcut lists into manager. It picks ads whose packages are not installed,
 * stopping at setupCount, and gets two images per ad through loadAdImage, which reads the cache or
 * downloads, scales to the display and caches downloads. It then sets ready with a date or a retry
 * key, records other links, and calls AdCore.onConfigLoaded last, even after an error.
 */
package com.m2w.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.Display;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A raw AsyncTask: doInBackground runs loadAds, so every write to manager and the onConfigLoaded
 * call happen off the main thread.
 */
final class AdConfigLoader extends AsyncTask {
	final AdCore manager;
	private final String dataFolder;
	private final String nameFolder;
	private Context context;

	public AdConfigLoader(AdCore manager, Context context) {
		super();
		this.manager = manager;
		// Subfolders go between the popup_dir URL and the file name and also name the cache
		// folder, so "d/" holds popup images and "n/" holds name images under the same file name.
		this.dataFolder = "d/";
		this.nameFolder = "n/";
		this.context = context;
	}
	
	/**
	 * Returns the scaled image wrapped with the close icon, or null when no stream is had or the
	 * bytes don't decode. The cache is tried first; only a downloaded image is saved back.
	 */
	private AdImage loadAdImage(Context context, String folder, String baseUrl, AdItem item) {
		String url = baseUrl + folder + item.getFileName();
		// True only when the stream came from the network; it decides whether the result is
		// cached.
		boolean read = false;
		InputStream inputStream = AdCore.readCachedStream(item.getFileName(), folder);
		if (inputStream == null) {
			try {
				URL url2 = new URL(url);
				HttpURLConnection httpConnection = (HttpURLConnection) url2.openConnection();
				httpConnection.addRequestProperty("User-Agent", "Mozilla/4.76");
				inputStream = httpConnection.getInputStream();
				read = inputStream != null;
			} catch (MalformedURLException e) {
				// A bad URL or failed request leaves inputStream null, so the method returns null.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (inputStream != null) {
			// The close icon's height is counted in two of the three scaling branches, so image
			// and icon together fit the limit.
			Bitmap closeIcon = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_delete);
			int closeHeight = closeIcon.getHeight();
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			try {
				// Closed right after decoding, whether or not the decode worked.
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bitmap == null)
				return null;
			Display display = manager.windowManager.getDefaultDisplay();
			// Limits are 95% of the display in integer math, e.g. 720x1280 gives MAX_W 684 and
			// MAX_H 1216.
			int MAX_W = display.getWidth() * 95 / 100;
			int MAX_H = display.getHeight() * 95 / 100;
			float width = bitmap.getWidth();
			if (MAX_W > MAX_H) {
				// On a landscape display, image height plus icon height is scaled to MAX_H, wide or
				// tall, e.g. 400 tall with closeHeight 56 and MAX_H 456 gives zoom 1.0.
				float zoom = MAX_H / (float)(closeHeight + bitmap.getHeight());
				width = bitmap.getWidth() * zoom;
				bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) (zoom * bitmap.getHeight()), true);
			} else {
				// Portrait display, taller-than-wide image: width alone is scaled to MAX_W, e.g.
				// 300 wide with MAX_W 684 gives zoom 2.28; the icon is not counted.
				if (bitmap.getHeight() > bitmap.getWidth()) {
					float zoom = MAX_W / (float)bitmap.getWidth();
					width = bitmap.getWidth() * zoom;
					bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) (zoom * bitmap.getHeight()), true);
				} else {
					// Portrait display, wide or square image: zoom is MAX_W over image height plus
					// icon height, e.g. 400x400 with icon 56 and MAX_W 684 gives zoom 1.5, so
					// 600x600.
					float zoom = MAX_W / (float)(closeHeight + bitmap.getHeight());
					width = bitmap.getWidth() * zoom;
					bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) (zoom * bitmap.getHeight()), true);
				}
			}
			if (bitmap != null) {
				AdImage adPopup = new AdImage(context, bitmap, closeIcon, item);
				if (read) {
					// Saves the scaled bitmap under the same name and folder the cache lookup
					// uses.
					AdCore.saveCachedBitmap(bitmap, item.getFileName(), folder);
				}
				return adPopup;
			}
		}
		return null;
	}
	
	/**
	 * Always returns an empty string. A missing tag (item(0) is null) or a bad number throws, is
	 * caught below, and skips every later step except onConfigLoaded, so manager can be left
	 * partly filled.
	 */
	private String loadAds() {
		try {
			Document doc = null;
			Context context = this.context;
			// The default document is loaded only when readCachedDocument returns null.
			doc = AdCore.readCachedDocument("adtoolcfg");
			if (doc == null) {
				doc = AdCore.loadDefaultDocument(context);
			}
			if (doc != null) {
				try {
					doc.getDocumentElement().normalize();
					NodeList items = doc.getElementsByTagName("item");
					String popupFolder = doc.getElementsByTagName("popup_dir").item(0).getTextContent();
					// The slash makes popupFolder plus "d/" or "n/" a valid path.
					if (!popupFolder.endsWith("/")) {
						popupFolder += "/";
					}
					// setup holds "count;first;second", e.g. "3;2;5" gives setupCount 3,
					// setupFirst 2 and setupSecond 5; fewer than three fields throws and skips the
					// rest.
					String setups[] = doc.getElementsByTagName("setup").item(0).getTextContent().split(";");
					int setupCount = Integer.parseInt(setups[0]);
					manager.setupFirst = Integer.parseInt(setups[1]);
					manager.setupSecond = Integer.parseInt(setups[2]);
					
					String configs[] = doc.getElementsByTagName("config").item(0).getTextContent().split(";");
					// config, google and shortcut values are split on ";" and appended to
					// manager's lists in order.
					for (int i = 0; i < configs.length; i++)
						manager.configs.add(configs[i]);
					String googles[] = doc.getElementsByTagName("google").item(0).getTextContent().split(";");
					for (int i = 0; i < googles.length; i++)
						manager.googles.add(googles[i]);
					String shortcuts[] = doc.getElementsByTagName("shortcut").item(0).getTextContent().split(";");
					for (int i = 0; i < shortcuts.length; i++) {
						manager.shortcuts.add(shortcuts[i]);
						System.out.println("AdTool: SC + " + shortcuts[i]);
					}
					// Only when items exist is ready set either way; with none, ready, readyDate
					// and retryKey keep their values.
					if (items.getLength() > 0) {
						List<AdItem> adItems = new ArrayList<>();
						for (int i = 0; i < items.getLength(); i++) {
							Node node = items.item(i);
							if (node.getNodeType() == Node.ELEMENT_NODE) {
								Element element = (Element) node;
								String name = element.getElementsByTagName("name").item(0)
										.getTextContent();
								String pkg = element.getElementsByTagName("package").item(0)
										.getTextContent();
								String link = element.getElementsByTagName("link").item(0)
										.getTextContent();
								// The gvn placeholder becomes this app's source id and package,
								// giving "gensub=<sourceId>&srcpack=<packageName>".
								if (link.contains("gensub=gvn")) {
									link = link.replace("gensub=gvn", "gensub=" + AdUtil.sourceId + "&srcpack=" + manager.packageName);
								}
								boolean installed = false;
								// package may list several names split on ";"; the ad is dropped
								// if any is installed, and only the first name is stored.
								String packages[] = pkg.split(";");
								if (packages.length > 0) {
									for (int j = 0; j < packages.length; j++) {
										if (AdCore.isPackageInstalled(context, packages[j])) {
											installed = true;
											break;
										}
									}
									if (!installed) {
										adItems.add(new AdItem(name, packages[0], link));
										// The limit is checked after adding, so setupCount 3 stops
										// at the third uninstalled ad, and setupCount 0 still
										// keeps one.
										if (adItems.size() >= setupCount) {
											break;
										}
									}
								}
							}
						}
						if (adItems.size() > 0) {
							for (int i = 0; i < adItems.size(); i++) {
								AdItem adItem = adItems.get(i);
								if (adItem == null) {
									continue;
								}
								// Each ad needs its popup image from the data folder and its name
								// image from the name folder; the pair is added only if both load.
								AdImage adPopup = loadAdImage(context, dataFolder, popupFolder, adItem);
								AdImage adName = loadAdImage(context, nameFolder, popupFolder, adItem);
								if (adPopup != null && adName != null) {
									AdPair adPair = new AdPair(adName, adPopup);
									manager.pairs.add(adPair);
								}
							}
							// ready is set once any ad was chosen, even if no pair loaded;
							// readyDate stamps the day as day, month and year digits.
							manager.ready = true;
							SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
							manager.readyDate = dateFormat.format(new Date());
							System.out.println("AdTool ready !!!");
						} else {
							// No uninstalled ad: retryKey stamps the day and hour, and ready is
							// cleared.
							SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHH");
							manager.retryKey = dateFormat.format(new Date());
							manager.ready = false;
						}
					}
					// other entries map package to link; a package already in manager.others keeps
					// its first link.
					items = doc.getElementsByTagName("other");
					if (items.getLength() > 0) {
						for (int i = 0; i < items.getLength(); i++) {
							Node node = items.item(i);
							if (node.getNodeType() == Node.ELEMENT_NODE) {
								Element element = (Element) node;
								String pkg = element.getElementsByTagName("package").item(0)
										.getTextContent();
								String link = element.getElementsByTagName("link").item(0)
										.getTextContent();
								if (link.contains("gensub=gvn")) {
									link = link.replace("gensub=gvn", "gensub=" + AdUtil.sourceId + "&srcpack=" + manager.packageName);
								}
								if (!manager.others.containsKey(pkg)) {
									manager.others.put(pkg, link);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after success and failure alike, on the worker thread.
		AdCore.onConfigLoaded(manager);
		return "";
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return loadAds();
	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	public final void onCancelled() {
		this.cancel(true);
	}
}
