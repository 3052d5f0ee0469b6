/*
 * Shows one of two help images as a popup that zooms in and closes on a touch release or the back
 * key. The constructor raises GameScreen.instance.overlays, and each close path lowers it by one.
 * load picks the image from mode and GameConfig.language, and unload recycles it. Closing sets
 * PlayerData flag 3 for mode 0 or flag 2 for mode 1, then clears the popup and plays a sound.
 */
package com.m2w.bancachua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.m2w.game.BitmapLoader;
import com.m2w.game.GameCore;
import com.m2w.game.ScreenConfig;
import com.m2w.game.Screen;
import com.m2w.game.SoundManager;

public final class HelpScreen extends Screen {
	// 0 or 1, selects which help image is shown
	int mode = 0;
	float scale; // grows each frame until the image is shown at full size
	Bitmap image;

	public HelpScreen(int mode) {
		this.mode = mode;
		GameScreen.instance.overlays ++;
	}

	@Override
	public void unload() {
		BitmapLoader.recycle(image);
		image = null;
	}
	
	@Override
	public void tick() {
		
	}
	
	@Override
	public boolean load() {
		if (mode == 0) {
			image = BitmapLoader.load("language/" + GameConfig.language + "/help0/player/1");
		} else if (mode == 1) {
			image = BitmapLoader.load("language/" + GameConfig.language + "/help0/player/2");
		}
		scale = 0;
		return false;
	}
	
	
	@Override
	public void onTouch(MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();
		// Only the release closes the popup, so down and move events do nothing.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mode == 0) {
				PlayerData.unlockFlag(3);
			} else if (mode == 1) {
				PlayerData.unlockFlag(2);
			}
			GameCore.setPopup(null);
			GameScreen.instance.overlays --;
			SoundManager.playOnce(R.raw.stageon);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key repeats the close steps and returns true to consume the event. Other keys
		// return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mode == 0) {
				PlayerData.unlockFlag(3);
			} else if (mode == 1) {
				PlayerData.unlockFlag(2);
			}
			GameCore.setPopup(null);
			GameScreen.instance.overlays --;
			SoundManager.playOnce(R.raw.stageon);
			return true;
		}
		return false;
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Centres the image at its current scale, raised by 10 units times ScreenConfig.scale.
		int x = (int)(GameConfig.screenWidth / 2 - image.getWidth() * scale / 2);
		int y = (int)(GameConfig.screenHeight / 2 - image.getHeight() * scale / 2 - (int)(10 * ScreenConfig.scale));

		GraphicsUtil.drawScaledBitmap(canvas, image, x, y, scale, scale, 255, 0, 0, 0);
		// Across successive draws, scale runs 0, 0.3, 0.6, 0.9, then 1.2, which is clamped to 1.
		// The image is therefore first drawn at full size on the fifth draw.
		scale += 0.3f;
		if (scale > 1)
			scale = 1;
	}
}
