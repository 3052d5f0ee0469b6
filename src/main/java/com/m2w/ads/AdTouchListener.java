/*
 * Touch listener for the ad web view that consumes move events, so the banner cannot be dragged or
 * scrolled. Taps and other actions still reach the view.
 */
package com.m2w.ads;

import android.view.MotionEvent;
import android.view.View;

final class AdTouchListener implements View.OnTouchListener
{
	final AdWebView webView;

	AdTouchListener(AdWebView mAdWebView)
	{
		webView = mAdWebView;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent)
	{
		return motionevent.getAction() == MotionEvent.ACTION_MOVE;
	}
	
}
