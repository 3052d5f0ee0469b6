/*
 * Creates the drawable units for one visual effect and draws them each frame. The constructor
 * picks a layout by effect type: one unit, two half-scale units for type 9, or a random set of
 * coloured lines for type 12, setting position, alpha, scale and angles, often from the owner
 * sprite. draw() renders only units whose life is 1, through the colorMatrix filter. Type 12 is
 * drawn as lines; the other types draw a bitmap chosen by the unit's frameIndex, scaled and
 * rotated about the bitmap centre. Types 0, 1 and 25 re-read their position from the owner on
 * every draw call.
 */
package com.m2w.bancachua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import com.m2w.game.GraphicsUtils;

/**
 * Visual effect drawn from one or more sprites, optionally following an owner sprite.
 */

public final class Effect {
	
	/**
	 * Sprite this effect follows or reads its scale from; types 10 and 11 cast it to Projectile,
	 * and type 25 also works when it is null.
	 */
	Sprite owner;
 	byte effectType;
	byte[][] frameTable = {  
            {1,2,3,4}
            ,
            {1,0,1,2,3,4}  
            }; 
 	
	GameUnit[] sprites;
	
	public Effect(Sprite owner, int type, float x, float y){
		ready = 0;
		this.owner = owner;
		ready = 1;

		effectType = (byte) type;
		
		// A 4x5 identity colour matrix, so the filter built in draw leaves colours unchanged.
		float[] identity = new float[]{
				  1,0,0,0,0
				, 0,1,0,0,0
				, 0,0,1,0,0
				, 0,0,0,1,0
			   };
		colorMatrix = identity;
		
		// Types not listed in any case leave sprites unset.
		switch (type){
		case 0:
		case 1:
		case 9:
		case 10:
		case 11:
			// Type 9 gets two units, each at half scale; the other types here get one.
			int r = 1;
			if (type == 9){
				r = 2;
			}
			sprites = new GameUnit[r];
			for (int i = 0; i < sprites.length; i ++){
				sprites[i] = new GameUnit();
				sprites[i].startX = x;
				sprites[i].startY = y;
				sprites[i].posX = x;
				sprites[i].posY = y;
				if (type == 9){
					sprites[i].scaleX = 0.5f;
					sprites[i].scaleY = 0.5f;
				}
				sprites[i].life = 1;
				
			}
			// Alpha per type: type 0 gets 190, type 1 gets 86, and for type 9 only the second unit
			// gets 86.
			if (type == 0)
				sprites[0].alpha = 190;
			else if (type == 1)
				sprites[0].alpha = 86;
			else if (type == 1)
				sprites[0].scaleX = 0;
			else if (type == 9)
				sprites[1].alpha = 86;
			else if (type == 10 || type == 11){
				Projectile p = (Projectile) owner;
				// The unit is aimed from the projectile heading; for a heading of 30, type 11
				// gives angle -60 and spin 300, and type 10 gives angle -150 and spin 210.
				sprites[0].angle = p.heading - ((type == 11) ? 90 : 180);
				sprites[0].spinAngle = p.heading + ((type == 11) ? 270 : 180);
				sprites[0].direction = (byte) GraphicsUtils.randomInt(0, 1);
			}
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 23:
		case 24:
		case 25:
		case 26:
			sprites = new GameUnit[1];
			sprites[0] = new GameUnit();
			sprites[0].startX = x;
			sprites[0].startY = y;
			sprites[0].posX = x;
			sprites[0].posY = y;
			sprites[0].life = 1;
			sprites[0].scaleX = 1.0f;
			sprites[0].scaleY = 1.0f;
			
			// Scale comes from the owner only in owner mode 0, and never for type 15. Kinds 5 and
			// 10 get 1.5 times the owner scale, so an owner scaleX of -2 gives 3. Kind 3 copies
			// it, and other kinds double it when skillPhase is 2. Math.abs drops any mirroring
			// sign.
			if (owner != null){
				if (owner.getMode() == 0 && type != 15){
					if (owner.spriteKind == 5 || owner.spriteKind == 10){
						sprites[0].scaleX = Math.abs(1.5f * owner.scaleX);
						sprites[0].scaleY = Math.abs(1.5f * owner.scaleY);
					} else if (owner.spriteKind == 3){
						int w = 1;
						int h = 1;
						sprites[0].scaleX = Math.abs(w * owner.scaleX);
						sprites[0].scaleY = Math.abs(h * owner.scaleY);
					} else{
						int w = 1;
						int h = 1;
						if (owner.skillPhase == 2){
							w ++;
						}
						if (owner.skillPhase == 2){
							h ++;
						}
						sprites[0].scaleX = Math.abs(w * owner.scaleX);
						sprites[0].scaleY = Math.abs(h * owner.scaleY);
					}
				}
			}
			
			// This runs after the owner-based scaling, so type 25 always ends up half width.
			if (type == 25)
				sprites[0].scaleX = 0.5f;
			
			if (type == 5){
				sprites[0].scaleX = 0.3f;
				sprites[0].scaleY = 0.3f;
				sprites[0].distance = 0;
				sprites[0].angle = 325.0f;
				// Type 5 starts small with a random spin angle between -90 and 90.
				sprites[0].spinAngle = GraphicsUtils.randomInt(-90, 90);
			}
			
			if (type == 16){
				// Type 16 starts on bitmap 4 and scales evenly from the owner's scaleX; type 18
				// starts on bitmap 3.
				sprites[0].frameIndex = 4;
				sprites[0].scaleX = owner.scaleX;
				sprites[0].scaleY = owner.scaleX;		
			} else if (type == 18)
				sprites[0].frameIndex = 3;
			
			// For an owner in mode 1 showing frame 4, the effect moves up by half the owner height
			// from the owner's offset y.
			if (owner != null && owner.getMode() == 1 && owner.getAnimFrame() == 4)
				sprites[0].posY = owner.getY() + owner.offsetY - (owner.height / 2);
			break;
		

		case 12:
			// Type 12 makes a random number of horizontal lines, between the cloud band and the
			// ground, each with a random length and alpha. hp holds one of two line colours, and
			// lines are faster when x lies on screen.
			sprites = new GameUnit[GraphicsUtils.randomInt(1, 3)];
			for (int i = 0; i < sprites.length; i ++){
				sprites[i] = new GameUnit();
				sprites[i].posX = 0;
				sprites[i].posY = GraphicsUtils.randomInt(WeatherScene.cloudSize, WeatherScene.groundY - WeatherScene.cloudSize);
				sprites[i].width = GraphicsUtils.randomInt(10, GameConfig.screenWidth);
				sprites[i].height = 1;
				if (x >= 0 && x <= GameConfig.screenWidth)
					sprites[i].speed = GraphicsUtils.randomInt(15, 30);
				else sprites[i].speed = GraphicsUtils.randomInt(5, 10);
				sprites[i].hp = (GraphicsUtils.randomInt(0, 1) % 2 == 0) ? 13753579 : 10925772;
				sprites[i].alpha = GraphicsUtils.randomInt(128, 150);
				sprites[i].life = 1;
			}			
			break;
		default:
			break;
		}
	}

	float[] colorMatrix;
	byte ready;

	public final void draw(Canvas canvas, Bitmap[] bitmaps) {
		
		Paint paint = new Paint();
		
			
		for (int i = 0; i < sprites.length; i ++){
			
			// Units whose life is not 1 are skipped.
			if (sprites[i].life != 1) continue;
				
			paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(colorMatrix)));
			
			if (this.effectType == 12){
				
				// A type 12 line runs from posX - width to posX, with height as its stroke width;
				// continue skips the bitmap path.
				paint.setStrokeWidth(sprites[i].height);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(sprites[i].hp);
				paint.setAlpha(sprites[i].alpha);
				
				canvas.drawLine(sprites[i].posX - sprites[i].width, sprites[i].posY, sprites[i].posX, sprites[i].posY, paint);  
				
				continue;		
			}
			
			Matrix matrix;
			
			matrix = new Matrix();
			
			// bitmaps must hold an entry at this index, for example at least five entries for type
			// 16.
			int frameIndice = sprites[i].frameIndex;
	
			// Scaling and rotating about the bitmap centre keeps the image centred on its anchor
			// point.
			matrix.setScale(sprites[i].scaleX, sprites[i].scaleX,
					bitmaps[frameIndice].getWidth() / 2,
					bitmaps[frameIndice].getHeight() / 2);
			
			matrix.postRotate(
					sprites[i].spinAngle, 
					bitmaps[frameIndice].getWidth()/2,
					bitmaps[frameIndice].getHeight() / 2);	
			paint.setAlpha(sprites[i].alpha);

			// Types 0 and 1 stick to the first two values of the owner's points each frame. Type
			// 25 uses the owner position in state 6, otherwise its points, and stays put with no
			// owner.
			if (effectType == 0 || effectType == 1){
				float[] p = owner.getPoints();
				sprites[i].posX = p[0];
				sprites[i].posY = p[1];
			}else if (effectType == 25){
				if (owner == null){
					// no owner to follow, keep the current position
				} else if (owner.getState() == 6){
					sprites[i].posX = owner.getX();
					sprites[i].posY = owner.getY();
				}else{
					float[] p = owner.getPoints();
					sprites[i].posX = p[0];
					sprites[i].posY = p[1];
				}
			}
			
			// Anchor mode 4 is passed to drawBitmapAnchored by default, and mode 6 for types 8, 9,
			// 13, 18 and 19.
			int anchorType = 4;
			
			if (effectType == 8 || effectType == 9 || effectType == 13 || effectType == 19 || effectType == 18){
				anchorType = 6;
			}
			
			GraphicsUtils
					.drawBitmapAnchored(
							canvas,
							bitmaps[frameIndice],
							sprites[i].posX,
							sprites[i].posY,
							matrix,
							anchorType, 
							paint);
		}
	
	}
	
	

}
