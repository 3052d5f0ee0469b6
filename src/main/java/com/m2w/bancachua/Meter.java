package com.m2w.bancachua;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import com.m2w.game.ScreenConfig;

/**
 * Animated bar meter; modes 0 and 1 run a frame-based timer instead of filling the bar.
 */

public final class Meter {
	
	float originX, originY;
	int value, barWidth;
	int maxValue, barMaxWidth;
	float speed;
	RectF bounds = new RectF();
	Paint paint = new Paint();
	Matrix matrix = new Matrix();
	public int active;
	byte mode;
	int tickStep,segments;
	
	private int frameCounter;
	private int burstCount;
	int tickCount;
	boolean paused = false;
	private int lastTick = -1;
	int step,phase;
	
	/**
	 * The meter starts full, because the max values overwrite the zeros set just above.
	 */
	public Meter(byte mode, float x, float y, int maxValue, int maxWidth, float speed){
		this.mode = mode;
		originX = x;
		originY = y;
		value = 0;
		barWidth = 0;
		this.maxValue = maxValue;
		barMaxWidth = maxWidth;
		this.speed = speed;
		tickStep = 10;
		active = 1;
		segments = 4;
		value = maxValue;
		barWidth = barMaxWidth;
	}
	
	public final void update(){
		if (mode == 0 || mode == 1){
			// The counters advance only on every third call, because frameCounter counts 0, 1, 2
			// and is then reset.
			if (frameCounter > 1){
				
				// In mode 1, tickCount grows only while the meter is paused.
				if (mode != 1 || (mode == 1 && paused)) tickCount++;
				int target = 2;
				if (mode == 1) target = 5;
				if (tickCount > target - 1){
					
					if (mode == 1){
						// Holding tickCount at target-1 means every later cycle comes back here.
						// burstCount counts those cycles.
						tickCount = target - 1;
						

						// stops after three seconds of elapsed frames
						if (((burstCount * ScreenConfig.getFrameDelay()) / 1000) >= 3){
							active = 0;
							burstCount = 0;

						}else{
							// countdownTick fires once for each new whole second. Because lastTick
							// starts at -1, the first call fires at second 0.
							if ((((burstCount * ScreenConfig.getFrameDelay()) / 1000)) != lastTick){
								GameScreen.instance.countdownTick(tickStep);
								lastTick = (burstCount * ScreenConfig.getFrameDelay()) / 1000;
								
							}
							burstCount++;
						}
					}else{
						tickCount = 0;
					}
					
				}
				frameCounter = 0;
			} else{
				frameCounter++;
			}
			if (!paused){
				originY += speed;
			}
		
		}else{
			
			// The value rises by 10 and the bar by a third of its maximum on each call, and both
			// are clamped. The meter moves only once both are full.
			if (value < maxValue){
				value += 10;	
				if (value >= maxValue)
					value = maxValue;

			}
			if (barWidth < barMaxWidth){
				barWidth += barMaxWidth / 3;

				if (barWidth >= barMaxWidth)
					barWidth = barMaxWidth;

			}
			
			if (value == maxValue && barWidth == barMaxWidth)
				originY += speed;
		}
		
	}

}
