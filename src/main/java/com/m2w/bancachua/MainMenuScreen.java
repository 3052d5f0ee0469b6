/*
 * Shows the main menu from five language-specific images loaded in load: a centred title, a sound
 * toggle, and play and exit buttons. draw and onTouch each compute the same positions from the
 * screen size and ScreenConfig.scaleX, so a change to one layout must be copied to the other. On a
 * finger-down each button rectangle is tested on its own: sound flips FireVegSettings.enabled,
 * play opens a splash screen leading to MainMenuScreen2 and saves the settings, and exit quits the
 * app. buttonImages is null until load runs.
 */
package com.m2w.bancachua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.m2w.game.BitmapLoader;
import com.m2w.game.GameCore;
import com.m2w.game.MainActivity;
import com.m2w.game.Screen;
import com.m2w.game.ScreenConfig;
import com.m2w.game.SplashScreen;

public final class MainMenuScreen extends Screen {

	Bitmap[] buttonImages;
	
	@Override
	public final void unload() {
		// load turns progressive mode off while images load. Each unload turns it back on.
		GameCore.setProgressive(true);
	}

	@Override
	public final void draw(Canvas g) {

		// draw title
		int x = GameConfig.screenWidth / 2 - buttonImages[0].getWidth() / 2;
		int y = GameConfig.screenHeight / 2 - buttonImages[0].getHeight() / 2;
		// The title is centred, and the sound button's y is measured from this title top.
		g.drawBitmap(buttonImages[0], x, y, null);

		// draw sound button
		g.drawBitmap(buttonImages[FireVegSettings.enabled ? 1 : 2],
				135 * ScreenConfig.scaleX, y + 573 * ScreenConfig.scaleX, null);

		// draw play button
		g.drawBitmap(buttonImages[3], GameConfig.screenWidth / 2 - 12
				- buttonImages[3].getWidth(), ScreenConfig.scaleX * 672, null);

		// draw exit button
		g.drawBitmap(buttonImages[4], GameConfig.screenWidth / 2 + 12,
				ScreenConfig.scaleX * 672, null);

	}

	@Override
	public final void onTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			int x0 = GameConfig.screenWidth / 2 - buttonImages[0].getWidth() / 2;
			int y0 = GameConfig.screenHeight / 2 - buttonImages[0].getHeight() / 2;

			// The sound hit box reaches 10 px further left and up than the image, and it is sized
			// by image 1 whichever of images 1 and 2 is drawn.
			if (GraphicsUtil.isInsideRect(x, y,
					(int) (135 * ScreenConfig.scaleX - 10),
					(int) (y0 + 573 * ScreenConfig.scaleX - 10),
					(int) (135 * ScreenConfig.scaleX
							+ buttonImages[1].getWidth()),
					(int) (y0 + 573 * ScreenConfig.scaleX
							+ buttonImages[1].getHeight()))) {
			
				FireVegSettings.enabled = !FireVegSettings.enabled;

			}
			// Same x as the play button in draw; its y also uses scaleX, as draw does.
			int playX = GameConfig.screenWidth / 2 - 12 - buttonImages[3].getWidth();
			if (GraphicsUtil.isInsideRect(x, y,
					playX,
					(int) (ScreenConfig.scaleX * 672),
					buttonImages[3].getWidth() + playX,
					(int) (ScreenConfig.scaleX * 672
							+ buttonImages[3].getHeight()))) {

				// Leaving the menu saves the sound settings after the splash screen (wrapping
				// MainMenuScreen2) has been set.
				MainMenuScreen2.resumeStage = false;
				Screen screen = new SplashScreen(new MainMenuScreen2());
				GameCore.setScreen(screen);
				FireVegSettings sound = new FireVegSettings();
				sound.save();

			}
			int exitX = GameConfig.screenWidth / 2 + 12;
			if (GraphicsUtil.isInsideRect(x, y,
					exitX,
					(int) (ScreenConfig.scaleX * 672),
					buttonImages[4].getWidth() + exitX,
					(int) (ScreenConfig.scaleX * 672
							+ buttonImages[4].getHeight()))) {

				boolean musicOn = GameFlags.musicOn;
				// quit the game
				MainActivity.getInstance().exitApp();
			}
		}

	}

	@Override
	public final boolean onKeyDown(int key, KeyEvent event) {
		boolean b = false;

		return b;
	}

	@Override
	public final boolean onKeyUp(int key, KeyEvent event) {
		boolean b = false;

		return b;
	}

	@Override
	public final boolean load() {
		GameCore.setProgressive(false);
		buttonImages = new Bitmap[5];
		// Loads mz0 to mz4 for the current language: 0 is the title, 1 and 2 are the two sound
		// states, 3 is play and 4 is exit.
		for (int i = 0; i < buttonImages.length; ++i) {
			buttonImages[i] = BitmapLoader
					.load("language/" + GameConfig.language
							+ "/mz/mz" + i);
		}
		return false;
	}

	@Override
	public final void tick() {
		

	}

}
