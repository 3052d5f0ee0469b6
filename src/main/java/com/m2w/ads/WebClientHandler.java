/*
 * Applies AdWebViewClient's load results on the handler's thread: message 0 (load error) marks the
 * web view unloaded, stops and hides it; message 1 (page finished) marks it loaded and shows it
 * when isVisible holds.
 */
package com.m2w.ads;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class WebClientHandler extends Handler {
	final AdWebViewClient client;

	WebClientHandler(AdWebViewClient client) {
		this.client = client;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			client.webView.setContentLoaded(false);
			client.webView.stopLoading();
			client.webView.setVisibility(View.GONE);
			break;
		case 1:
			client.webView.setContentLoaded(true);
			if (client.webView.isVisible()) {
				client.webView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}
