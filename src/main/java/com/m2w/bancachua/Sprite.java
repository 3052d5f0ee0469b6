/*
 * Abstract base for game objects built on GameUnit. Both constructors reset the shared defaults
 * and then call init, which uses the type both as the raw frame and as spriteKind. mode decides
 * how getAnimFrame turns the raw frame into an animation frame and which hit rectangle getBounds
 * builds, and getBounds in turn depends on getAnimFrame and getState. Subclasses supply getType,
 * getPoints and update. Effect reads mode, spriteKind, the scales and getPoints to place and size
 * its units.
 */
package com.m2w.bancachua;

import android.graphics.Rect;
import android.graphics.Region;
import com.m2w.game.ScreenConfig;

public abstract class Sprite extends GameUnit {
	
	byte spriteKind = 0;
	float baseSpeed;
	
	/**
	 * Ranges 0 to 3 in getBounds; mode 1 also sends frames through GameTables.toKind.
	 */
	private byte mode = 0;
	
	/**
	 * Set from the type at init and by setFrame; read only through getAnimFrame.
	 */
	private byte rawFrame = 0;
	
	byte state3 = 0;
	
	int layer = 1;
	float scaleX = 1, scaleY = 1;
	int opacity = 255;
	byte team = -1;
	
	byte phase = 0;
	
	byte hitMask; byte shapeType;
	byte skillPhase; byte flag;
	int pointsValue = 0;
	int damage;
	int lifeTime;
	int delay;
	int countdown;
	float heading;
	float accelX;
	float velocityX;
	float velocityY;
	float offsetY;
	int frameCount; byte animFrame;
	
	float speedLimit;
	float speedFactor = 1.5f;
	float scale = 1, drawScale = 1;
	float orbitPhase;
	float prevY;
	int fadeAlpha;
	int opacityTicks;

	boolean visible = true;
	boolean dead = false;
	
	/**
	 * Set only by the second constructor; null when the first one is used.
	 */
	Slingshot world;
	
	Region hitRegion = new Region();
	
	public Sprite(int type, float x, float y, int w, int h) {
		damage = 10;
		layer = 1;
		scaleX = scaleY = 1.0f;
		opacity = 255;
		team = -1;
		phase = 0;
		pointsValue = 0;
		dead = false;
		hitRegion = new Region();
		spriteKind = 0;
		init(type,x,y,w,h);
	}
	
	/**
	 * baseSpeed keeps the speed given here, so later setSpeed calls leave it unchanged.
	 */
	public Sprite(Slingshot world, int type, float x, float y, int w, int h, float speed) {
		this.world = world;
		damage = 10;
		layer = 1;
		scaleX = scaleY = 1.0f;
		opacity = 255;
		team = -1;
		phase = 0;
		pointsValue = 0;
		dead = false;
		hitRegion = new Region();
		spriteKind = 0;
		this.speed = speed;
		baseSpeed = speed;
		init(type,x,y,w,h);
	}
	
	/**
	 * life = 1 marks the sprite as alive; setPosition also syncs prevY to the start y.
	 */
	private void init(int type, float x, float y, int w, int h){

		rawFrame = (byte) type;		
		spriteKind = (byte) type;
		setPosition(x,y);
		startX = x;
		startY = y;
		width = w;
		height = h;

		life = 1;
	}
	
	/**
	 * speed is clamped to at least 1; for example 0.5 becomes 1.
	 */
	public final void setSpeed(float value){
		this.speed = value;
		if (speed < 1) speed = 1;
	}

	public final void setFrame(byte f){
		rawFrame = f;
	}
	
	public final void setPosition(float x, float y){
		this.posX = x;
		this.posY = y;
		// Keeps prevY equal to the new y, so a teleport does not look like movement.
		this.prevY = this.posY;
	}
	
	public final byte getMode(){
		return mode;
	}
	
	public final void setMode(int m){
		mode = (byte) m;
	}
	
	public final boolean containsPoint(int px, int py){
		return getBounds().contains(px, py);
	}
	
	public final float getX(){
		return posX;
	}
	
	
	
	public final float getY(){
		return posY;
	}
	
	/**
	 * Resets the start point to the current position and orbitPhase to 0. One 360 is added or
	 * removed, so 370 becomes 10 and -30 becomes 330, while 360 itself is kept.
	 */
	public final void setHeading(float degree){
		this.startX = posX;
		this.startY = posY;
		this.orbitPhase = 0;
		heading = degree;
		if (this.heading > 360) this.heading -= 360;
		else
			if (this.heading < 0) this.heading += 360;
	}
	
	public abstract int getType();
	
	private int tint = 0;
		
	public final int getTint(){
		return tint;
	}
	
	public final void setTint(int type){
		this.tint = type;
	}

	/**
	 * The rectangle depends on mode, then on state or animation frame; containsPoint uses it for
	 * hit tests.
	 */
	public final Rect getBounds(){
		if (mode == 0 && this.getState() == 0){
			
			// In state 0 the bottom edge sits at y, and the height is scaled by GameConfig.zoomY.
			Rect rr = new Rect((int) (posX - width * Math.abs(scaleX) /2 ), 
					(int) (posY - height * Math.abs(scaleY) * GameConfig.zoomY),
					(int) (posX + width * Math.abs(scaleX) /2), (int) posY);
			
			
			return rr;

		} else if (mode == 0 && this.getState() == 6){

			// State 6 uses a box centred on the position.
			Rect rr = new Rect((int) (posX - width/2.0f * Math.abs(scaleX) ), (int) (posY - height/2.0f * Math.abs(scaleY) ),
					(int) (posX + width/2.0f * Math.abs(scaleX) ), (int) (posY + height/2.0f * Math.abs(scaleY) ));
			return rr;
			
		} else if (mode == 2){
			// Frames 1 and 2 are centred on the position; other frames keep only the half above
			// posY.
			if (this.getAnimFrame() == 1 || this.getAnimFrame() == 2){
				Rect rr = new Rect((int) (posX - width *  Math.abs(scaleX) /2 ), (int) (posY - height * Math.abs(scaleY) /2),
						(int) (posX + width * Math.abs(scaleX) /2), (int) (posY + height * Math.abs(scaleY) /2));
				return rr;
			} else{
				Rect rr = new Rect((int) (posX - width * Math.abs(scaleX) /2 ), (int) (posY - height * Math.abs(scaleY) /2),
						(int) (posX + width * Math.abs(scaleX) /2), (int) posY);		
				return rr;
			}
		} else if (mode == 3){
			if (this.getAnimFrame() == 7){
				Rect rr = new Rect((int) (posX - width/2 *  Math.abs(scaleX) /2 ), 
									(int) (posY - (height/4 * Math.abs(scaleY) ) /2),
						(int) (posX + width/2 *  Math.abs(scaleX) /2), (int) (posY));		
				return rr;
			} else if (this.getAnimFrame() == 13 || this.getAnimFrame() == 14 || this.getAnimFrame() == 21 || 
					this.getAnimFrame() == 28 || this.getAnimFrame() >= 30){
				// These frames widen the box by 30 * ScreenConfig.scale on every side, which is 30
				// px at scale 1.
				Rect rr = new Rect((int) (posX - width *  Math.abs(scaleX) - (15 * 2 * ScreenConfig.scale) ),
									(int) (posY - (height * Math.abs(scaleY) ) - (15 * 2 * ScreenConfig.scale) ),
						(int) (posX + width *  Math.abs(scaleX) + (15 * 2 * ScreenConfig.scale)), (int) (posY  + (15 * 2 * ScreenConfig.scale)));		
				return rr;
			} else if (this.getAnimFrame() == 6 || this.getAnimFrame() ==17 || this.getAnimFrame()==15){
				Rect rr = new Rect((int) (posX - width / 2 * Math.abs(scaleX) ), 
									(int) (posY - (height/2 * Math.abs(scaleY) ) ),
						(int) (posX + width / 2 * Math.abs(scaleX) ), (int) posY + height / 2);		
				return rr;
			} else{
				Rect rr = new Rect((int) (posX - width / 2 * Math.abs(scaleX) /2 ), 
									(int) (posY - (height / 2 * Math.abs(scaleY) ) /2),
						(int) (posX + width / 2 * Math.abs(scaleX) /2), (int) (posY));		
				return rr;
			}
		} else{
			
			// extra is negative, so in mode 1, frame 6 lifts the bottom edge by 25 * scale *
			// scaleY.
			int extra = 0;
			if (mode == 1){
				switch ( this.getAnimFrame()){
				case 6:
					extra = (int) (-25 * ScreenConfig.scale * scaleY);
					break;
				}
			}
			// Screen 3 uses a tall box reaching twice the scaled height above and below the offset
			// y.
			if (LoadingScreen.screenId == 3){
				Rect rr = new Rect((int) (posX - width * Math.abs(scaleX) /2 ), (int) (posY + offsetY - height * Math.abs(scaleY) *2),
						(int) (posX + width *  Math.abs(scaleX)/2), (int) (posY + offsetY + height * Math.abs(scaleY) *2));
				return rr;
			} else{
				Rect rr = new Rect((int) (posX - width * Math.abs(scaleX) /4 ), (int) (posY + offsetY - (height * Math.abs(scaleY) *3) /4),
						(int) (posX + width *  Math.abs(scaleX)/4), (int) (posY + offsetY + extra));
				return rr;
			}
			
			
		}
	}
	
	public abstract float[] getPoints();

	public abstract void update();


	/**
	 * Mode 1 maps the raw frame through GameTables.toKind, mode 0 turns raw 10 into 5, and other
	 * modes use the raw frame.
	 */
	public final byte getAnimFrame() {
		byte a;
		if (mode == 1){
			a = GameTables.toKind(rawFrame);
		} else if (mode == 0){
			a = rawFrame;
			switch (rawFrame){
				case 10:
					a = 5;
					break;
				default:
					break;
			}
		} else{
			a = rawFrame;
		}
		return a;
	}

}
