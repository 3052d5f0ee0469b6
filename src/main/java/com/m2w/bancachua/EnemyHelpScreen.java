/*
 * Animates one enemy help image as a popup, in three phases held in phase. In phase 0 the image
 * slides in from the left with its speed growing by one each tick, stops at the horizontal centre,
 * then grows in scale to 1.0 and phase 1 begins. Phase 1 shows a button; tapping it or pressing
 * back starts phase 2, where the image shrinks, backs off and then speeds right, and the popup is
 * cleared once it passes the right edge.
 */
package com.m2w.bancachua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.m2w.game.BitmapLoader;
import com.m2w.game.GameCore;
import com.m2w.game.GraphicsUtils;
import com.m2w.game.Screen;
import com.m2w.game.ScreenConfig;
import com.m2w.game.SoundManager;

public final class EnemyHelpScreen extends Screen {

	Bitmap enemyImage;
	Bitmap buttonImage;

	int posX;
	int posY;

	int velocity;

	private int phase = 0;

	MenuButton button;

	float scale = 0.2f;

	public EnemyHelpScreen(int number) {
		enemyImage = BitmapLoader.load("language/" + GameConfig.language
				+ "/help0/enemy/" + number);

		buttonImage = BitmapLoader.load("button0");

		// Starts fully off screen to the left: for a 200 px wide image at scale 0.2, posX is -200
		// - 20 = -220.
		posX = (int) (-enemyImage.getWidth() - (enemyImage.getWidth() * scale / 2.0f));
		posY = (GameConfig.screenHeight >> 1);

		// Placed from the full-size image dimensions around the screen centre, which is where the
		// image rests at scale 1.0 when phase 1 shows the button.
		button = new MenuButton(0, (GameConfig.screenWidth >> 1) + (enemyImage.getWidth() >> 1)
				- (int) (40 * ScreenConfig.scaleX), posY + (enemyImage.getHeight() >> 1),
				buttonImage.getWidth(), buttonImage.getHeight(),
				4);
	}

	@Override
	public final void unload() {
		// Releases the image. draw and tick dereference it, so neither may run afterwards.
		BitmapLoader.recycle(enemyImage);
		enemyImage = null;
	}

	@Override
	public final void draw(Canvas g) {
		Matrix m = new Matrix();
		// Scaling about the image's own centre keeps it in place while it grows and shrinks.
		m.setScale(scale, scale, enemyImage.getWidth() / 2, enemyImage.getHeight() / 2);

		GraphicsUtils.drawBitmapAnchored( g, enemyImage, posX, posY, m,
				4, null);

		if (phase == 1) {

			GraphicsUtils.drawBitmapAnchored(g, buttonImage, button.originX,
					button.originY, null, button.anchor, null);

		}

	}

	@Override
	public final void onTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		// Only phase 1 reacts, to any touch event type that lands inside the button.
		if (phase == 1) {
			if (button.containsPoint(x, y)) {
				phase = 2;
				velocity = -30;
				SoundManager.playOnce(R.raw.stageon);
			}
		}

	}

	@Override
	public final boolean onKeyDown(int key, KeyEvent event) {
		return false;
	}

	@Override
	public final boolean onKeyUp(int key, KeyEvent event) {

		boolean b = false;
		// Back is always reported as handled, but it only starts the exit in phase 1.
		if (key == KeyEvent.KEYCODE_BACK) {
			b = true;

			if (phase == 1) {
				phase = 2;
				velocity = -30;
				SoundManager.playOnce(R.raw.stageon);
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

		if (phase == 2) {
			// shrink and slide out to the right
			scale -= 0.4f;
			if (scale < 0.2f) {
				scale = 0.2f;
			}

			// Velocity starts at -30 and the +3 comes first, so the image moves left by 27, 24,
			// ... 3 px (135 px in all) before it turns and accelerates right.
			velocity += 3;
			posX += velocity;

			if (posX > (GameConfig.screenWidth + (enemyImage.getWidth() * scale / 2.0f))) {

				GameCore.setPopup(null);

			}
		} else {
			if (phase != 2) {
				if (posX >= (GameConfig.screenWidth >> 1)) {

					// Held at the centre while scale grows by 0.2 per tick; once it reaches 1.0 it
					// is pinned there and the button appears.
					posX = (GameConfig.screenWidth >> 1);

					if (scale >= 1.0f) {
						scale = 1.0f;
						phase = 1;
					} else {
						scale += 0.2f;
					}

				} else {

					posX += velocity;

					velocity++;

				}

			}
		}
	}

}
