package com.m2w.ads;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Reports page results to WebClientHandler: message 1 for a finished load, 0 for an error. That
 * Handler binds to the looper of the thread that builds this client.
 */
public final class AdWebViewClient extends WebViewClient {
	AdWebView webView;
	private Handler handler;
	private boolean loadFailed;

	public AdWebViewClient(AdWebView rootView) {
		handler = new WebClientHandler(this);
		this.webView = rootView;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// onPageFinished also fires after an error. loadFailed stops a failed page from being
		// reported as loaded.
		if (!loadFailed) {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		loadFailed = true;
		handler.sendEmptyMessage(0);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, String url) {
		// Only URLs containing the site key plus "adv" load in this view. Any other URL goes to an
		// outside app; with no app for it, the tap does nothing. Returning true keeps the WebView
		// from loading it itself.
		if (url.contains(AdUtil.getSiteKey(view.getContext()) + "adv")) {
			loadFailed = false;
			webView.loadUrl(url);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setData(Uri.parse(url));
			try {
				view.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
}
