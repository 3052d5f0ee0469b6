/*
 * Works as a hand-off screen. load at once replaces it through GameCore.setScreen with the choice
 * held in the static screenId, which other screens set beforehand. draw paints the content scene
 * under a translucent grey layer at alpha 180.
 */
package com.m2w.bancachua;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.m2w.game.GameCore;
import com.m2w.game.Screen;

// Class LoadingScreen - màn hình chuyển tiếp giữa các màn hình
public final class LoadingScreen extends Screen {
	BackgroundScene content;
	static byte screenId = 0;
	
	public static final byte SCREEN_MAIN_MENU = 0, SCREEN_STAGE_SELECT = 1;
	
	public static byte mode = 0;
	public static int frame = 0;
	
	@Override
	public final void unload() {
		
	}
	
	@Override
	public final void draw(Canvas canvas) {
		content.draw(canvas);
		canvas.drawARGB(180, 56, 56, 56);
	}
	
	@Override
	public final void onTouch(MotionEvent event) {
		
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	public final boolean load() {
		// Main menu is opened with resumeStage set first. Any screenId other than 0 or 1 leaves
		// this screen in place.
		if(screenId == SCREEN_MAIN_MENU){
			MainMenuScreen2.resumeStage = true;
			
			// sử dụng màn hình mới
			GameCore.setScreen(new MainMenuScreen2());
		}else if(screenId == SCREEN_STAGE_SELECT){
			// sử dụng màn hình mới
			GameCore.setScreen(new WeatherScene());
		}
		return false;
	}
	
	@Override
	public final void tick() {
	}
	
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
}
