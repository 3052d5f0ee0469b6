/*
 * Shows an about panel over an animated background of rotating rays, and returns to the main menu
 * when its back button is tapped or the device back key is released. load fills the bitmap array
 * and places the rays. draw reads both and turns each ray a little every frame. unload drops them,
 * so load must run before any draw or touch call. The back button's pressed flag is set and
 * cleared by onTouch and read by draw, which enlarges the button while the flag is set.
 */
package com.m2w.bancachua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.m2w.game.BitmapLoader;
import com.m2w.game.GameCore;
import com.m2w.game.Screen;
import com.m2w.game.ScreenConfig;
import com.m2w.game.SoundManager;

public final class AboutScreen extends Screen {

	// rotating light rays drawn behind the screen content
	Bounds[] orbiters = new Bounds[18];

	/**
	 * Slots 1 to 3 hold the background strip, the back button and the about image for the current
	 * language.
	 */
	Bitmap[] images;
	
	/**
	 * True from an ACTION_DOWN inside the back button until the next ACTION_UP.
	 */
	boolean backPressed = false;
	
	
	@Override
	public final void unload() {
		
		// Only the language-specific bitmap is recycled here; the array and rays are then nulled,
		// so draw or onTouch would fail until load runs again.
		BitmapLoader.recycle(images[3]);
		images = null;
		
		orbiters = null;
		
	}

	@Override
	public final void draw(Canvas canvas) {
		
		GraphicsUtil.fillGradient(canvas, GameConfig.levelColors[0][0], GameConfig.levelColors[0][1]);
		
		Paint paint = new Paint();
		
		for (Bounds a : orbiters)
		{
			paint.setColor(Color.WHITE);
			paint.setAlpha(86);
			
			// Each ray is a filled 10-degree wedge of a circle whose diameter is twice the screen
			// height; alpha 86 of 255 keeps it faint.
			canvas.drawArc(new RectF(a.centerX - a.width/2, a.centerY - a.width/2,
							a.centerX + a.width/2, a.centerY + a.width/2), 
							a.startAngle,
							10,
							true,
							paint);
			
			// Advances 2 degrees per frame. The wrap keeps startAngle in 1..360: for example,
			// 360 + 2 = 362 becomes 2.
			a.startAngle += 2;
			if (a.startAngle > 360)
				a.startAngle -= 360;
		}
		
		// Anchored to the bottom edge: its top sits at screen height minus its own height.
		canvas.drawBitmap(images[1], 0, GameConfig.screenHeight - images[1].getHeight(), null);
		
		
		canvas.drawBitmap(images[3], GameConfig.screenWidth / 2 - images[3].getWidth()/2, 200f*ScreenConfig.scale, null);

		
		// While pressed, the button is drawn at 1.2x and moved up-left by a tenth of its size so
		// it grows around its centre: a 100 px wide button moves 10 px left and spans 120 px, so
		// its centre stays 50 px from the old left edge.
		GraphicsUtil.drawBitmapAtFloat(canvas, images[2], 
				5f*ScreenConfig.scale - (backPressed ? images[2].getWidth() * 0.1f : 0),
				GameConfig.screenHeight - images[2].getHeight() - 5f*ScreenConfig.scale - (backPressed ? images[2].getHeight() * 0.1f : 0),
				backPressed ? 1.2f : 1f, backPressed ? 1.2f : 1f
				);
		
	}
	
	@Override
	public final boolean load() {

		images = new Bitmap[4];
		images[1] = BitmapLoader.load("bg");
		images[2] = BitmapLoader.load("back");
		images[3] = BitmapLoader.load("language/" + GameConfig.language + "/about");
		
		int orbiterX = (int) (110f*ScreenConfig.scale);
		int orbiterY = (int) (GameConfig.screenHeight - 100f*ScreenConfig.scale);
		for (int i=0; i<orbiters.length; ++i)
		{
			orbiters[i] = new Bounds();
			orbiters[i].centerX = orbiterX;
			orbiters[i].centerY = orbiterY;
			// 360/18 is 20, so rays start at 20, 40, ... 360 degrees, leaving a 10-degree gap
			// after each 10-degree wedge.
			orbiters[i].startAngle = (360/orbiters.length)*( i + 1);
			orbiters[i].width = GameConfig.screenHeight*2;
		}
		
		backPressed = false;
		
		return false;
	}
	
	@Override
	public final void onTouch(MotionEvent event) {
		
		int x = (int)event.getX(), y = (int)event.getY();
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// The hit box matches the unscaled button: 5 scaled px in from the left edge and 5
			// scaled px up from the bottom, extending by the bitmap's width and height.
			if (GraphicsUtil.isInsideRect(x, y, 
					(int)(5f*ScreenConfig.scale), GameConfig.screenHeight - images[2].getHeight() - (int)(5f*ScreenConfig.scale),
					(int)(5f*ScreenConfig.scale) + images[2].getWidth(), GameConfig.screenHeight - images[2].getHeight() - (int)(5f*ScreenConfig.scale) + images[2].getHeight()
					))
				backPressed = true;
		}
		
		else if (event.getAction() == MotionEvent.ACTION_UP) {

	
			// Leaving needs the press to have started on the button as well; releasing anywhere
			// clears the flag below.
			if (backPressed && GraphicsUtil.isInsideRect(x, y, 
					(int)(5f*ScreenConfig.scale), GameConfig.screenHeight - images[2].getHeight() - (int)(5f*ScreenConfig.scale),
					(int)(5f*ScreenConfig.scale) + images[2].getWidth(), GameConfig.screenHeight - images[2].getHeight() - (int)(5f*ScreenConfig.scale) + images[2].getHeight()
					)) 
			{
				SoundManager.playOnce(R.raw.stageon);
				GameCore.setPopup(null);

				MainMenuScreen2.active = true;
			}
			
			backPressed = false;
		}
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
	}
	
	@Override
	public final void tick() {
		
	}
	
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// Only the back key is consumed, returning true; any other key returns false.
		boolean result = true;
		
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			SoundManager.playOnce(R.raw.stageon);
			GameCore.setPopup(null);
		
			MainMenuScreen2.active = true;
		}
		else result = false;
		
		return result;
	}
	
}
