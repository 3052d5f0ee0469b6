/*
 * Shows a small popup: a nine-patch tip panel holding one localized picture chosen by kind, plus a
 * how-to-play picture for kinds 6 to 8. The constructor loads the images, sizes the panel from the
 * picture and moves the given position by an anchor offset. draw only paints. tick ignores touches
 * for about half a second and then closes the popup on the next touch that onTouch stores,
 * clearing the matching RewardFlags field for kinds 4 and 5.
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
import com.m2w.game.ScreenConfig;
import com.m2w.game.SoundManager;

// Class HintPopup: Lớp màn hình Popup thông báo
public final class HintPopup extends Screen {
	/** Loại thông báo:
	 * 0 money, 1 max, 2 gem, 3 updatemax, 4 lvunlock, 5 weaponunlock,
	 * 6-8 gamble help, 9 word3
	 */
	byte kind;
	int elapsedTicks = 0;
	int width, height, padding;
	int posX, posY;
	Bitmap tipBackground = BitmapLoader.load("shop/tip");
	Bitmap label, helpImage;
	String message = "";
	byte state = 0;
	/**
	 * Last touch stored by onTouch. tick clears it at the end of every call, so a touch made
	 * during the delay phase is dropped and does not close the popup later.
	 */
	MotionEvent pendingTouch = null;
	
	/**
	 * Khởi tạo
	 * @param kind
	 */
	public HintPopup(int kind, int posX, int posY) {
		this.posX = posX;
		this.posY = posY;
		this.kind = (byte)kind;
		switch (this.kind) {
		case 0:
			message = "language/" + GameConfig.language + "/money";
			break;
		case 1:
			message = "language/" + GameConfig.language + "/max";
			break;
		case 2:
			message = "language/" + GameConfig.language + "/gem";
			break;
		case 3:
			message = "language/" + GameConfig.language + "/updatemax";
			break;
		case 4:
			message = "language/" + GameConfig.language + "/lvunlock";
			break;
		case 5:
			message = "language/" + GameConfig.language + "/weaponunlock";
			break;
		case 9:
			message = "language/" + GameConfig.language + "/word3";
			break;
		default:
			// Kinds 6, 7 and 8 map to help0, help1 and help2, and hdMode adds the _HTC suffix. For
			// example, kind 7 in hdMode loads gamble/help1_HTC.
			if(this.kind >= 6 && this.kind <= 8){
				if(GameConfig.hdMode){
					message = "language/" + GameConfig.language + "/gamble/help" + (this.kind - 6) + "_HTC";
				}else{
					message = "language/" + GameConfig.language + "/gamble/help" + (this.kind - 6);
				}
				helpImage = BitmapLoader.load(
					"language/" + GameConfig.language + "/gamble/howtoplay");
			}
			break;
		}
		
		if(this.kind == 4 || this.kind == 5){
			SoundManager.playOnce(R.raw.getreward);
		}
		
		// load hình ảnh
		label = BitmapLoader.load(message);
		// The panel is the picture's size plus 40 scaled pixels in each dimension.
		int w = (int)(label.getWidth() + 40*ScreenConfig.scale);
		int h = (int)(label.getHeight() + 40*ScreenConfig.scale);
		this.width = w;
		this.height = h;
		this.padding = 4;
		// posX and posY are shifted by the offset getAnchorOffset gives for anchor code 4. draw
		// then uses the shifted point as the panel position with anchor 0.
		float[] offset = GraphicsUtils.getAnchorOffset(width, height, padding);
		this.posX += offset[0];
		this.posY += offset[1];
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.m2w.game.Screen#unload()
	 */
	@Override
	public final void unload() {
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.m2w.game.Screen#draw(android.graphics.Canvas)
	 */
	@Override
	public final void draw(Canvas canvas) {
		// vẽ một background nhỏ
		Paint paint = new Paint();
		GraphicsUtils.drawNinePatch(canvas, tipBackground, posX, posY, width, height, 0, paint);
		
		// vẽ hình ảnh
		if(helpImage != null){
			GraphicsUtils
				.drawBitmapAnchored(canvas, helpImage, posX + width/2, posY - 15, null, 4, paint);
		}
		
		// vẽ nội dung thông báo
		GraphicsUtils.drawBitmapAnchored(canvas, label, posX + width/2, posY + height/2,
			null, 4, paint);
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.m2w.game.Screen#tick()
	 */
	@Override
	public final void tick() {
		if(state == 0){
			elapsedTicks++;
			// The delay phase ends once ticks times getFrameDelay(), divided by 1000, reaches 0.5.
			// For example, with a delay of 50, 10 ticks give 500 / 1000 = 0.5, so state becomes 1
			// on the tenth tick.
			if((elapsedTicks * ScreenConfig.getFrameDelay())/1000.0F >= 0.5F){
				state = 1;
			}
		}else{
			if(pendingTouch != null){
				GameCore.setPopup(null);
				
				// A flag is cleared only when it is 1 and the popup's kind matches: busy for kind
				// 4, exiting for kind 5.
				if(RewardFlags.busy == 1 && kind == 4){
					RewardFlags.busy = 0;
				}else if(RewardFlags.exiting == 1 && kind == 5){
					RewardFlags.exiting = 0;
				}
			}
		}
		pendingTouch = null;
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.m2w.game.Screen#onTouch(android.view.MotionEvent)
	 */
	@Override
	public final void onTouch(MotionEvent event) {
		// Any action type is stored; it is handled on the next tick.
		pendingTouch = event;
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
	 * @see com.m2w.game.Screen#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.m2w.game.Screen#load()
	 */
	@Override
	public final boolean load() {
		return false;
	}
}
