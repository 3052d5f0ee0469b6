/*
 * Splash screen that shows one logo centred on a white background while touch and key input are
 * disabled. Its tick hands control to the wrapped screen through GameCore.setScreen. unload frees
 * the logo and re-enables input.
 */
package com.m2w.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;

public final class SplashScreen extends Screen {

	int timer = 0;
	Screen nextScreen;

	/**
	 * Input stays disabled and showingSplash stays set until unload restores both.
	 */
	public SplashScreen(Screen screen) {
		GameCore.showingSplash = true;
		nextScreen = screen;
		GameCore.setTouchEnabled(false);
		GameCore.setKeyEnabled(false);
	}

	Bitmap logoBitmap;
	int logoIndex = 0;
	boolean firstFrame = true;

	@Override
	public final void unload() {
		GameCore.showingSplash = false;
		BitmapLoader.recycle(logoBitmap);
		logoBitmap = null;
		GameCore.setTouchEnabled(true);
		GameCore.setKeyEnabled(true);
	}

	@Override
	public final boolean load() {
		// loadBitmap turns any exception into null, which draw treats as nothing to show.
		logoBitmap = loadBitmap("logo" + logoIndex);
		return false;
	}

	@Override
	public final void draw(Canvas g) {
		if (logoBitmap == null || logoBitmap.isRecycled())
			return;
		g.drawColor(Color.WHITE);
		g.drawBitmap(logoBitmap, ScreenConfig.screenWidth / 2 - logoBitmap.getWidth()
				/ 2, ScreenConfig.screenHeight / 2 - logoBitmap.getHeight() / 2,
				null);
	}

	@Override
	public final void tick() {
		// Every tick requests the switch to the wrapped screen.
		GameCore.setScreen(nextScreen);
	}

	@Override
	public final void onTouch(MotionEvent e) {
	}

	@Override
	public final boolean onKeyDown(int k, KeyEvent e) {
		return false;
	}

	@Override
	public final boolean onKeyUp(int k, KeyEvent e) {
		return false;
	}

	private static Bitmap loadBitmap(String fileName) {
		Bitmap b = null;
		try {
			b = BitmapLoader.load(fileName);
		} catch (Exception ex) {
			ex.printStackTrace();
			b = null;
		}
		return b;
	}
}
