/*
 * Wraps two bitmaps and the AdItem whose link they advertise. show builds a new vertical
 * LinearLayout each time and remembers the onOpen callback. onClick is registered on both views
 * and tears the popup down before it decides whether to open the link. The popup field also serves
 * as the showing flag, so show and onClick must alternate.
 */
package com.m2w.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * One loaded ad image with its close icon. show() puts it up as a popup: the close icon above the
 * image, centred over the game. A tap on the image opens the ad's link, when an app can open it;
 * either tap closes it.
 */
public final class AdImage implements View.OnClickListener {
	private final Context context;
	final Bitmap image;
	final Bitmap closeIcon;
	final AdItem item;
	private LinearLayout popup;
	private ImageView imageView;
	private Runnable onOpen;

	public AdImage(Context context, Bitmap image, Bitmap closeIcon, AdItem item) {
		this.context = context;
		this.image = image;
		this.closeIcon = closeIcon;
		this.item = item;
	}

	/**
	 * Adds the popup to parent unless it is already up. onOpen runs after the link is opened, and
	 * not when no app can open it.
	 */
	public final void show(RelativeLayout parent, Runnable onOpen) {
		// A second show while the popup is up is ignored, and its onOpen is dropped; the first
		// call's callback stays.
		if (popup != null)
			return;
		this.onOpen = onOpen;
		popup = new LinearLayout(context);
		popup.setOrientation(LinearLayout.VERTICAL);
		ImageView closeView = new ImageView(context);
		closeView.setImageBitmap(closeIcon);
		closeView.setOnClickListener(this);
		LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// RIGHT gravity puts the close icon at the popup's right edge, in the row above the image.
		closeParams.gravity = Gravity.RIGHT;
		popup.addView(closeView, closeParams);
		imageView = new ImageView(context);
		imageView.setImageBitmap(image);
		imageView.setOnClickListener(this);
		popup.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		parent.addView(popup, params);
	}

	@Override
	public final void onClick(View view) {
		((ViewGroup) popup.getParent()).removeView(popup);
		// The popup is removed and nulled before anything else, so either tap ends it and show may
		// build it again.
		popup = null;
		// Only a tap on the image opens the link; a tap on the close icon stops here.
		if (view == imageView) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
				// Runs only after startActivity returns, so nothing is paid when no app can handle
				// the link.
				onOpen.run();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
