package com.m2w.bancachua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.m2w.game.BitmapLoader;
import com.m2w.game.GameCore;
import com.m2w.game.GraphicsUtils;
import com.m2w.game.Screen;
import com.m2w.game.ScreenConfig;
import com.m2w.game.SoundManager;

// Class StageMapScreen - màn hình cảnh mở đầu
public final class StageMapScreen extends Screen {
	Bitmap[] stageBitmaps;
	int stageIndex = 0;
	int frameCounter = 0;
	int[][] stagePositions;
	byte mode = SCREEN_VIEW;
	/**
	 * Shifts every stage picture and its tap area up and left by 28 scaled pixels.
	 */
	int offsetX = -(int)(28F*ScreenConfig.scale), offsetY = -(int)(28F*ScreenConfig.scale);
	
	/**
	 * Khởi tạo
	 * @param mode
	 */
	public StageMapScreen(int mode) {
		// 0 is SCREEN_VIEW, the step-by-step picture sequence; 1 is GAME_VIEW, one centred
		// picture.
		this.mode = (byte)mode;
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.m2w.game.Screen#unload()
	 */
	@Override
	public final void unload() {
		// giải phóng các ảnh đã nạp (trừ ảnh cuối)
		for(int i = 0; i < stageBitmaps.length - 1; i++){
			// The last entry is kept: in SCREEN_VIEW it is the "yes" picture, and in GAME_VIEW the
			// array has one entry, so nothing is recycled.
			BitmapLoader.recycle(stageBitmaps[i]);
		}
		stageBitmaps = null;
	}
	
	private static final int SCREEN_VIEW = 0, GAME_VIEW = 1;
	
	/**
	 * (non-Javadoc)
	 * @see com.m2w.game.Screen#draw(android.graphics.Canvas)
	 */
	@Override
	public final void draw(Canvas canvas) {
		// Nothing is drawn once the first picture has been recycled.
		if(!stageBitmaps[0].isRecycled()){
			if(mode == SCREEN_VIEW){
				// xóa cả màn hình trước
				canvas.drawColor(Color.BLACK);
				
				// vẽ các hình ảnh cho cảnh chuyển tiếp
				for (int i = 0; i < stageIndex + 1 && i < stageBitmaps.length; i++) {
					// Pictures 0 to stageIndex are all drawn, so earlier ones stay on screen as
					// the sequence builds up.
					canvas.drawBitmap(stageBitmaps[i], stagePositions[i][0] + offsetX, stagePositions[i][1] + offsetY, null);
				}
				
				// nhảy đến hình ảnh tiếp theo
				frameCounter++;
				// Column 2 is how many frames a picture shows before the next one appears; with
				// 35, the second picture comes on the 36th frame.
				if (frameCounter > stagePositions[stageIndex][2]) {
					frameCounter = 0;
					stageIndex++;
					// Clamped so the last picture stays on screen and stagePositions[stageIndex]
					// stays in range.
					if (stageIndex >= stageBitmaps.length) {
						stageIndex = stageBitmaps.length - 1;
					}
				}
			}else{
				GraphicsUtils.drawBitmapAnchored(canvas, stageBitmaps[0],
					GameConfig.screenWidth/2, GameConfig.screenHeight/2, null, 4, null);
			}
		}
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.m2w.game.Screen#onTouch(android.view.MotionEvent)
	 */
	@Override
	public final void onTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if(mode == SCREEN_VIEW){
				// A tap before the sequence ends only jumps to the end; the next tap must then hit
				// the last picture.
				if (stageIndex >= stageBitmaps.length - 1) {
					if (GraphicsUtil.isInsideRect((int)event.getX(), (int)event.getY(),
						stagePositions[stageBitmaps.length - 1][0] + offsetX, stagePositions[stageBitmaps.length - 1][1] + offsetY,
							stagePositions[stageBitmaps.length - 1][0] + stageBitmaps[stageBitmaps.length - 1].getWidth() + offsetX,
							stagePositions[stageBitmaps.length - 1][1] + stageBitmaps[stageBitmaps.length - 1].getHeight() + offsetY))
					{
						StageSelectScreen.equipFromShop = true;
						LoadingScreen.screenId = LoadingScreen.SCREEN_MAIN_MENU;
						SoundManager.playOnce(R.raw.startstage);
						
						new PlayerData().unregister();
						
						// sử dụng màn hình mới
						GameCore.setScreen(new WeatherScene());
					}
				} else {
					frameCounter = 0;
					stageIndex = stageBitmaps.length - 1;
				}
			}else if(mode == GAME_VIEW){
				SoundManager.playOnce(R.raw.startstage);
				MainMenuScreen2.resumeStage = false;
				
				// sử dụng màn hình mới
				GameCore.setScreen(new MainMenuScreen2());
			}
		}
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.m2w.game.Screen#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.m2w.game.Screen#load()
	 */
	@Override
	public final boolean load() {
		if(mode == SCREEN_VIEW){
			// load các tài nguyên
			stageBitmaps = new Bitmap[8];
			for (int i = 0; i < stageBitmaps.length - 1; i++) {
				stageBitmaps[i] = BitmapLoader.load("game/s" + i);
			}
			stageBitmaps[7] = BitmapLoader.load("yes");
			
			// vị trí x, y và số khung hiển thị cho từng hình ảnh
			stagePositions = new int[][]{{(int)(83F*ScreenConfig.scale), (int)(50F*ScreenConfig.scale), 35},
				{(int)(83F*ScreenConfig.scale), (int)(260F*ScreenConfig.scale), 22},
				{(int)(228F*ScreenConfig.scale), (int)(259F*ScreenConfig.scale), 30},
				{(int)(83F*ScreenConfig.scale), (int)(383F*ScreenConfig.scale), 30},
				{(int)(84F*ScreenConfig.scale), (int)(498F*ScreenConfig.scale), 22},
				{(int)(318F*ScreenConfig.scale), (int)(497F*ScreenConfig.scale), 30},
				{(int)(81F*ScreenConfig.scale), (int)(659F*ScreenConfig.scale), 20},
				{(int)(405F*ScreenConfig.scale), (int)(730F*ScreenConfig.scale), 80}
			};
			stageIndex = 0;
			frameCounter = 0;
		}else if(mode == GAME_VIEW){
			// load các tài nguyên
			stageBitmaps = new Bitmap[1];
			stageBitmaps[0] = BitmapLoader.load("game/pic1");
		}
		return false;
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.m2w.game.Screen#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.m2w.game.Screen#tick()
	 */
	@Override
	public final void tick() {
		
	}
}
