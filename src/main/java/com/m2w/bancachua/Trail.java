/*
 * Keeps ten TrailEffect rays, created in the constructor, and draws the shown rays as paths. The
 * on or off switch and each ray's state decide what appears. Each ray is drawn with its own width,
 * colour and corner path effect.
 */
package com.m2w.bancachua;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class Trail {
	
	TrailEffect[] rays;
	byte active;
	float centerX, centerY;
	int rayWidth;
	int rayColor;
	byte phase;
	
	public Trail(){
		
		rays = new TrailEffect[10];
		// Shifting right by one halves the screen size; a width of 720 gives a centre x of 360.
		centerX = GameConfig.screenWidth >> 1;
		centerY = GameConfig.screenHeight >> 1;		
		
		// Rays 8 wide, in white.
		rayWidth = 1 << 3;
		rayColor = -1;
		phase = 0;
		
		for (int i = 0; i < rays.length; i ++)
			rays[i] = new TrailEffect();

	}
	
	public final void draw(Canvas canvas){
		
		// Nothing is drawn while active is 0, and rays with state 0 are skipped.
		if (active == 0) return;
		
		for (int i = 0; i < rays.length; i ++){
			
			TrailEffect e = rays[i];
			
			if (e.state == 0) continue;
			
			// draw() builds a fresh Paint for every ray, set from that ray's own width and colour
			// rather than rayWidth or rayColor.
			Paint p = new Paint();
			
			p.setAntiAlias(true);
			p.setStrokeWidth(e.width);
			p.setStyle(Paint.Style.FILL_AND_STROKE);	
			p.setColor(e.color);
			p.setPathEffect(e.cornerEffect);
				
			canvas.drawPath(e.path, p); 
			
		}
	}

}
