/*
 * Slides one image, or two stacked images, in from the left as a popup, speeding up by one each
 * tick, and stops them at the horizontal centre. Once stopped, finished is 1 and any touch or the
 * back key clears the popup and sets the shared static stage to 3. The background is dimmed only
 * while stage is 0 or below.
 */
package com.m2w.bancachua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.m2w.game.BitmapLoader;
import com.m2w.game.GameCore;
import com.m2w.game.GraphicsUtils;
import com.m2w.game.Screen;
import com.m2w.game.SoundManager;

public final class SlideInBanner extends Screen {

	private int slideX;
	private int slideSpeed;
	Bitmap image;
	Bitmap secondImage;
	boolean isOneImage = false;
	private int finished;
	static byte stage = 0;
	static boolean[] showFirst = { true, false, false, false, true }; 

	public SlideInBanner(String image1) {
		image = BitmapLoader.load(image1);
		// Starts one and a half image widths left of zero, so a 300 px image starts at -450.
		slideX = -image.getWidth() - image.getWidth() / 2;
		slideSpeed = 60;
		finished = 0;
		isOneImage = true;
	}

	public SlideInBanner(String image1, String image2) {
		image = BitmapLoader.load(image1);
		secondImage = BitmapLoader.load(image2);
		slideX = -image.getWidth() - image.getWidth() / 2;
		slideSpeed = 50;
		finished = 0;
		isOneImage = false;
	}

	@Override
	public final void unload() {
		// release the banner images
		BitmapLoader.recycle(image);
		image = null;
		if (!isOneImage) {
			BitmapLoader.recycle(secondImage);
			secondImage = null;
		}
	}

	@Override
	public final void draw(Canvas g) {
		if (stage <= 0) {
			GraphicsUtil.fillBlackRect(g, new Paint(), 100, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		}
		int y0 = GameConfig.screenHeight / 2;
		if (isOneImage) {
			y0 -= (image.getHeight() / 2);
		} else {
			// With two images, y0 is half the screen height minus half of both heights: heights
			// 100 and 60 on an 800 px screen give 400 - 50 - 30 = 320, and the second image is
			// drawn one first-image height lower, at 420.
			y0 -= (image.getHeight() / 2) + (secondImage.getHeight() / 2);
		}
		GraphicsUtils.drawBitmapAnchored(g, image, slideX, y0, null,
				5, null);
		if (isOneImage == false) {
			y0 += image.getHeight();
			GraphicsUtils.drawBitmapAnchored(g, secondImage, slideX, y0, null,
					5,
					null);
		}
	}

	@Override
	public final void onTouch(MotionEvent event) {
		if (finished == 1) {
			SoundManager.playOnce(R.raw.stageon);
			GameCore.setPopup(null);
			stage = 3;
		}
	}

	@Override
	public final boolean onKeyDown(int key, KeyEvent event) {
		return false;
	}

	@Override
	public final boolean onKeyUp(int key, KeyEvent event) {
		boolean b = false;
		// Back is always consumed, but it closes the popup only after the slide has finished.
		if (key == KeyEvent.KEYCODE_BACK) {
			b = true;
			if (finished == 1) {
				SoundManager.playOnce(R.raw.stageon);
				GameCore.setPopup(null);
				stage = 3;
			}
		}
		return b;
	}

	@Override
	public final boolean load() {
		return false;
	}

	@Override
	public final void tick() {
		slideX += slideSpeed;
		slideSpeed++;
		// tick keeps running after the stop, and this clamp holds the image at the centre.
		if (slideX >= ((GameConfig.screenWidth >> 1))) {
			slideX = (GameConfig.screenWidth >> 1);
			finished = 1;
		}
	}

}
