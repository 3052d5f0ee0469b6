/*
 * Holds one placeable item on the field. init sets position, size, kind and draw scale; place
 * moves the item and rebuilds its bounds from kind. While state2 is 0, draw paints the bounds and
 * hit boxes in translucent green under the bitmap, and reset clears the slot and re-enables the
 * item button for its kind.
 */
package com.m2w.bancachua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import com.m2w.game.GraphicsUtils;
import com.m2w.game.ScreenConfig;

public final class Slot extends GameUnit {
	int kind;
	Rect bounds;
	private float scale;	
	public int phase;
	public int timer;
	public int[] slots;
	private Rect[] hitBoxes;
	public int state2;
	boolean flag = false;
	private boolean active=false;
	/**
	 * True only strictly between WeatherScene.cloudSize and groundY.
	 */
	public static boolean isInRange(int posY){
		if (posY<WeatherScene.groundY&&posY>WeatherScene.cloudSize){
			return true;
		}
		else{
			return false;
		}
	}
	public final Rect computeBounds(){
		int width=0;
		int height=0;		
		Rect bounds=new Rect();

		// Kinds 9, 0 and 1 have fixed scaled sizes; any other kind gives a zero-size rect at the
		// position. Example: kind 0 at scale 1 centred at (300,200) gives left 213, top 133, right
		// 387 and bottom 267.
		switch(kind){
		
		case 9:width=(int) (350*ScreenConfig.scale);
		height=(int) (350*ScreenConfig.scale);				
		break;	
		case 0:width=(int) (175*ScreenConfig.scale);
		height=(int) (135*ScreenConfig.scale);				
		break;	
		case 1:width=(int) (245*ScreenConfig.scale);
		height=(int) (125*ScreenConfig.scale);				
		break;	
		}		
		bounds.left=(int) (posX-width/2);
		bounds.top=(int) (posY-height/2);				
		bounds.right=(int) (posX+width/2);
		bounds.bottom=(int) (posY+height/2);
		return bounds;
	}
	public final void place(float x,float y){
		posX=x;
		posY=y;
		bounds=computeBounds();
	}
	/**
	 * Bounds are left unchanged here; place builds them from kind.
	 */
	public final void init(float x, float y, int width2, int height2,int id){
		posX=x;
		posY=y;
		width=width2;
		height=height2;
		kind=id;
		active=true;
		// The draw scale is 2 except for kind 6, which draws at 1.
		scale=2;
		switch(kind){
		case 6:scale=1;
		break;
		}
		
	}
	public final void draw(Canvas canvas,Bitmap bitmap){
		if (state2==0){
			Paint paint;
			Matrix matrix;
			matrix=new Matrix();
			paint=new Paint();
			if (bounds!=null){
				
				paint.setColor(Color.GREEN);
				paint.setAlpha(86);
				canvas.drawRect(bounds, paint);
			}
			if (hitBoxes!=null){
				paint.setColor(Color.GREEN);
				paint.setAlpha(86);
				for (int i = 0; i < hitBoxes.length; i++){
					canvas.drawRect(hitBoxes[i], paint);			
				}
			}
				// The bitmap is drawn opaque, scaled about its own centre, one bitmap height above
				// posY.
				paint.setAlpha(255);
				matrix.setScale(scale,scale,bitmap.getWidth()/2,bitmap.getHeight()/2);  
				GraphicsUtils.drawBitmapAnchored(canvas, bitmap, posX, posY-(bitmap.getHeight()), matrix, 6, paint);				
		}	
	}
	public final boolean isActive(){
		return active;
	}
	public final void reset(){
		state2 = 0;
		phase = 0;
		timer = 0;
		slots = null;
		deactivate();
        // Runs after deactivate. The slot to activate is found from kind, which reset leaves
        // unchanged.
        GameScreen.instance.itemButtons[PlayerData.findSlotIndex(kind)].activate();
	}
	public final void deactivate() {
		this.active=false;
		// An empty rect replaces the bounds, so draw outlines nothing until place runs again.
		bounds = new Rect();
	}
}
