/*
 * Drives one animated sprite whose behaviour is chosen by getAnimFrame(). The constructor sets
 * per-frame speed, scale and start position, and update() runs that frame's branch each tick.
 * Pickup frames (13, 14, 21, 28 and 30 and up) use updateMotion. After setTarget they are tossed
 * and fall toward a target under gravity; after launch they spiral into it and credit coins, gems,
 * level, rewards or PlayerData.slots. The constructor counts pickup types in
 * GameScreen.instance.pendingCount, and the pickup branch of update takes one off the first time
 * the sprite reaches state 0.
 */
package com.m2w.bancachua;

import com.m2w.game.GameCore;
import com.m2w.game.GraphicsUtils;
import com.m2w.game.ScreenConfig;
import com.m2w.game.SoundManager;

public final class Enemy extends Sprite {

	/**
	 * Visibility flag; frame 15 also uses it to mean its animB cycle is playing.
	 */
	boolean onScreen;

	int sourceId;
	
	private boolean rewarded;
	/**
	 * Update counter reused per frame: animation pacing for frames 7, 10 and 16, and lifetime in
	 * milliseconds via getFrameDelay for pickups and frames 3, 12 and 15.
	 */
	int elapsed;

	private int frameTimer;
	byte bonusType;
	public boolean flipped;
	private int tick;
	byte[] animA;
	byte[] animB;
	/**
	 * Blink direction during a pickup's fade: 0 lowers opacity, 1 raises it.
	 */
	byte subState;
	public int alphaLimit;
	byte[][] animTable;
	/**
	 * 0 tosses toward the target with gravity, 1 spirals into it; launch sets 1.
	 */
	byte motion;
	private float totalDistance;
	private boolean recovering;
	/**
	 * Horizontal step of the toss, set in setTarget and lowered by 2 each update down to 1;
	 * super.speed is the vertical velocity.
	 */
	private float speed;
	private int lastSecond;
	public boolean finished;
	float targetX;
	float targetY;
	float arcAngle;
	float arcSpeed;
	/**
	 * Horizontal gap after setTarget, spiral radius after launch, and orbit radius for type 10.
	 */
	float  remaining;
	int value;
	public Enemy(int type,float x0,float y0,int layer,int kind0,int sourceId0,int value0) {
		super(type,x0,y0,layer,kind0);
		this.targetX = 0;
        this.targetY = 0;
        this.arcAngle = 0;
        this.arcSpeed = 0;
        this.remaining = 0;
        this.value = 0;
		this.animA = new byte[]{0,0,0,0,0,0,0,0,0,0,0,0,0,1,2,3};
		this.animB = new byte[]{0,1,2,1,0,1,2,1};
		this.subState = 0;
		this.alphaLimit = 86;
		this.animTable = new byte[][]{{0},{0,1,2,3,4}};
		this.onScreen=true;
		this.sourceId=-1;
		this.elapsed=0;
		this.bonusType = 0;
		// Types 3 and 7 start hidden; frame 3 shows itself after a second and frame 7 while it
		// crosses the screen.
		if (type==3||type==7){
			this.onScreen=false;
		}
		setMode(3);
		// Only these pickup types keep value0 as the amount to credit and add to pendingCount; the
		// others keep it as bonusType.
		if (type==13||type==14||type==21||type==28){
			value=value0;
			bonusType=0;
			GameScreen.instance.pendingCount++;
		}
		else {
            bonusType = (byte) value0;
		}
		sprite=new ColorMatrixHelper();
		// hitDamage covers frames 0 to 11; other frames keep their default pointsValue.
		if (getAnimFrame()<=LevelTables.hitDamage.length-1){
			this.pointsValue=LevelTables.hitDamage[getAnimFrame()];
		}
		sourceId=sourceId0;
		switch (getAnimFrame()){
		case 0:
		case 3:skillPhase=2;
		this.setSpeed(30f*ScreenConfig.scale);
		break;
		case 7:this.setSpeed(5f*ScreenConfig.scale);
		this.scale=3;
		this.drawScale=this.scale;
		this.opacity=200;
		// Starts past the right edge by half its scaled width, then scrolls left.
		this.posX=GameConfig.screenWidth+this.scale*this.width/2;
		break;
		case 14:
		case 28:
		case 21:
		case 13:this.sortKey=this.sourceId;
		// Negative vertical speed makes the first toss steps go upward, because updateMotion adds
		// super.speed to posY.
		super.speed=-15*ScreenConfig.scale;
		break;
		case 17:this.scale=0.1f;
		this.drawScale=0.1f;
		super.speed=30*ScreenConfig.scale;
		this.bonusType=2;
		break;
		default:break;	
		}	
		if (getAnimFrame()>=30){
				this.sortKey=this.sourceId;
				super.speed=-15*ScreenConfig.scale;
		}
		// The spawn point becomes the orbit centre, with angle 145 and a horizontal radius of
		// 70*scale.
		if (type==10){
			this.startX=x0;
			this.startY=y0;
			this.angle=145;
			this.remaining=70*ScreenConfig.scale;
			super.speed=5*ScreenConfig.scale;
			this.recovering=true;
		}
	}
	
	/**
	 * Returns true only in motion 1, on the update where the radius reaches 0. Motion 0 is a toss
	 * that falls toward targetY; motion 1 spirals in on the target.
	 */
	private boolean updateMotion() {
		boolean result=false;
		if (getState() == 0) {
			return result;
		}
		if (motion==0){

			// Example: setTarget with super.speed -15 gives speed 5, so horizontal steps run 3, 1,
			// 1, ... toward targetX, clamped so it never overshoots.
			speed -= 2;
			if (speed < 1) {
				speed = 1;
			}

			// Move horizontally toward target
			if (posX < targetX) {
				posX += speed;
				if (posX > targetX) {
					posX = targetX;
				}
			} else if (posX > targetX) {
				posX -= speed;
				if (posX < targetX) {
					posX = targetX;
				}
			}

			// Move vertically with gravity simulation
			posY += super.speed;
			if (posY > targetY) {
				posY = targetY;
			}
			else{super.speed += 2;
			// Check if close enough to ground target
			if (super.speed > 0 && Math.abs(posX - targetX) < remaining / 2 && Math.abs(posX - targetX) != 0) {
				super.speed = -2;
			}
			}
			// Sort key based on progress
			int progress = (int) GraphicsUtils.ratio(Math.abs(posX - targetX), totalDistance, remaining);
			if (progress < 0) {
				progress = 0;
			}
			this.sortKey = GraphicsUtils.sinScaled(angle, progress) + targetY;

			// Lifetime in seconds
			int fadeTime = 30;
			if (getAnimFrame() == 28) {
				fadeTime = 30000;
			}
			elapsed += 1;

			if (getAnimFrame() != 17) {
				// Check termination after fade time

				if (elapsed * ScreenConfig.getFrameDelay() > fadeTime * 1000) {
					setState((byte) 2);
					return result;
				}

				// Blink during the second half of the lifetime
				if (elapsed * ScreenConfig.getFrameDelay() > (fadeTime * 1000) / 2) {
					// Opacity moves by GraphicsUtils.ratio of the elapsed time, and subState flips
					// direction at 0 and at 255.
					if (subState == 0) {
						opacity -= GraphicsUtils.ratio(
								elapsed * ScreenConfig.getFrameDelay(), 255,
								fadeTime * 1000);
						if (opacity < 0) {
							opacity = 0;
							subState = 1;
						}
					} else if (subState == 1) {
						opacity += GraphicsUtils.ratio(
								elapsed * ScreenConfig.getFrameDelay(), 255,
								fadeTime * 1000);
						if (opacity > 255) {
							opacity = 255;
							subState = 0;
						}
					}
				}
			}

			// Check if off screen
			if ((getState() != 0)&&(getAnimFrame()!=17)&&(posX + width / 2 <= 0 || posX - width / 2 >= GameConfig.screenWidth
					|| posY <= 0)) {
				setState((byte) 0);
			}
		}
		else if (getState() != 0&&motion==1){
			// The position is put on the circle of radius remaining around the target and the
			// angle is taken again from that point. The radius then shrinks by super.speed, which
			// grows by 5*scale per update except for frame 17.
			posX=targetX+GraphicsUtils.cosScaled(angle, remaining);
			posY=targetY+GraphicsUtils.sinScaled(angle, remaining);
			angle=GraphicsUtils.angleBetween(targetX, targetY, posX, posY);
			remaining-=super.speed;
			if (getAnimFrame()!=17){
			super.speed+=5*ScreenConfig.scale;
			}
			// Frame 17 keeps its state, and because remaining keeps dropping below 0, this returns
			// true on every later update; that drives the growth in update.
			if (remaining<=0){
			    remaining=0;	
			    if (getAnimFrame()!=17){
				setState((byte) 0);}
				result=true;
			}
			}
		return result;
	}

	/**
	 * Must run before a toss: angle and totalDistance are taken from the target to the current
	 * position, remaining is the horizontal gap, and the horizontal speed is a third of
	 * |super.speed|.
	 */
	public final void setTarget(int i, int j) {
		this.targetX=i;
		this.targetY=j;
		this.angle=GraphicsUtils.angleBetween(targetX, targetY, posX, posY);
		this.totalDistance = GraphicsUtils.distance(targetX, targetY,posX, posY);
		this.remaining=Math.abs(posX-targetX);
		this.speed = Math.abs(super.speed / 3);
	}



	@Override
	public final int getType() {
		// Frames 18 to 21 map to 0 to 3. Frames 10, 16, 14 and 15 look up frameIndex in their
		// tables, 17 and 28 return 0, and other frames return frameIndex.
		int s=0;
		switch (getAnimFrame()){
		case 18:s=getAnimFrame()-18;break;
		case 19:s=getAnimFrame()-18;break;
		case 20:s=getAnimFrame()-18;break;
		case 21:s=getAnimFrame()-18;break;
		case 10:s=animTable[0][frameIndex];break;
		case 16:s=animTable[1][frameIndex];break;
		case 14:s=animA[frameIndex];break;
		case 15:s=animB[frameIndex];break;
		case 17:
		case 28:s=0;break;
		default : s=frameIndex;break;
		}
		return s;		
	}

	/**
	 * Switches to the spiral at speed 20, or 20*scale for frame 17. Frame 17 also sets stageFlag
	 * and, when flipped, gambleState 3, which update case 17 waits for. Radius and angle come from
	 * the current position, and the position is then re-placed on that circle.
	 */
	public final void launch(int i, int j) {
		targetX=i;
		targetY=j;
		super.speed=20f;
		motion=1;
		if (getAnimFrame()==17){
			super.speed=20f*ScreenConfig.scale;
			GameScreen.instance.stageFlag=1;
			if (flipped){
				GameScreen.instance.gambleState=3;
			}
		}
				
		remaining = GraphicsUtils.distance(posX, posY, targetX, targetY);
		totalDistance = remaining;
        angle=GraphicsUtils.angleBetween(targetX, targetY, posX, posY);
        posX=targetX+GraphicsUtils.cosScaled(angle, remaining);
        posY=targetY+GraphicsUtils.sinScaled(angle, remaining);
        
	}
	@Override
	public final float[] getPoints(){
		return null;
	}

	@Override
	public final void update() {
			// updateMotion returns true on arrival; the first slot whose id is -1 gets frame minus
			// 30 with count 1. The score bonus is added whether or not a slot was free.
			if (getAnimFrame() >= 30 && updateMotion()) {
				// Find an empty slot
				for (int i = 0; i< PlayerData.slots.length; i++) {
					if (PlayerData.slots[i][0] == -1) {
						PlayerData.slots[i][0] = (byte) (getAnimFrame() - 30);
						PlayerData.slots[i][1] = 1;
						break;
					}
				}
                GameScreen.instance.score += 1400;
			}

			switch (getAnimFrame()) {
			case 7:
				// Moves left by 5*scale per update; once fully past the left edge it ends and
				// clears windActive.
				this.posX -= super.speed;
				if (this.posX + this.width * this.scale / 2 <= 0) {
					setState((byte) 0);
					GameScreen.instance.windActive = 0;
				}
				if (this.posX >= (this.width * this.scale / 2)
						&& this.posX <= GameConfig.screenWidth) {
					this.onScreen = true;
				} else {
					this.onScreen = false;
				}
				// Advances the frame every fourth update, cycling 0 to 2, and calls
				// WeatherScene.resetShake each time.
				if (this.elapsed > 2) {
					WeatherScene.resetShake();
					this.elapsed = 0;
					this.frameIndex++;
					if (this.frameIndex > 2) {
						this.frameIndex = 0;
					}
				} else {
					this.elapsed++;
				}
				// wind sound logic
				this.frameTimer++;
				// The wind sound plays every 16th update.
				if (this.frameTimer > 15) {
					SoundManager.playOnce(R.raw.wind);
					this.frameTimer = 0;
				}

				break;
			//**case 7
			case 3:
			// Frame 0 waits one second of frame delays, then switches to frame 1 and shows itself.
			if (this.frameIndex == 0) {
				this.elapsed ++;
				if (this.elapsed * ScreenConfig.getFrameDelay() >= 1000) {
					this.frameIndex = 1;
					this.elapsed = 0;
					this.onScreen = true;
					SoundManager.playOnce(R.raw.stageon);
				}
			}
			break;
		//**case 3
			case 10:
			// Ellipse around the start point: horizontal radius remaining and vertical radius a
			// third of it. The angle falls by super.speed per update and is wrapped back into
			// 0..360.
			this.posX = this.startX+ GraphicsUtils.cosScaled(this.angle, this.remaining);
			this.posY = this.startY+ GraphicsUtils.sinScaled(this.angle, this.remaining / 3);
			angle=angle-super.speed;
			if (angle<0){
				angle=360+angle;
			}
			// animTable[0] has one entry, so frameIndex wraps back to 0 each time it advances.
			if (this.elapsed > 1) {
				
				this.frameIndex++;
				if (this.frameIndex > this.animTable[0].length - 1) {
					this.frameIndex = 0;
				}
				this.elapsed = 0;
			} else {
				this.elapsed++;
			}
			// Every seventh update adds effect 24 a random 40 to 60 above the sprite and spawns a
			// type 16 Enemy at the current position.
			if (this.tick > 5) {
				GameScreen.instance.effectManager.addEffect(this, 24, this.posX, this.posY
						- GraphicsUtils.randomInt(40, 60));
                    
                    Enemy enemy = new Enemy(16, this.posX, this.posY,0,0,-1,0);
                    GameScreen.instance.spriteList.add(enemy);
                    this.tick = 0;
			}
			else{
                this.tick++;
			}
			this.setPosition(this.posX, this.posY);
            // Fades by 50 per update while healedFrame is positive and slowdownMode is 0, and ends
            // at opacity 0.
            if ((GameScreen.instance.healedFrame > 0)&&(GameScreen.instance.slowdownMode==0)) {
                this.opacity -= 50;
                if (this.opacity < 0) {
                    this.opacity = 0;
                    setState((byte) 0);
                }
            }
			// The recover sound plays on the first update and then each time frameTimer frames add
			// up to a whole second. With a 40 ms delay, frameTimer must reach 25, so the sound
			// repeats every 26 updates.
			if (this.recovering||(this.frameTimer*ScreenConfig.getFrameDelay()/1000>0)){
				this.recovering = false;
				SoundManager.playOnce(R.raw.recover);
				this.frameTimer=0;
			}
			else{
				this.frameTimer++;
			}
			break;
			//**case 10
			case 12:this.onScreen = true;
			// Frames 0 to 3 advance every third update. After 3 seconds the sprite enters state 2
			// and loses 50 opacity per update until it ends.
			if (this.tick > 1) {
				this.frameIndex++;
				if (this.frameIndex > 3) {
					this.frameIndex = 0;
				}
				this.tick = 0;
			} else {
				this.tick++;
			}
			if (this.elapsed * ScreenConfig.getFrameDelay() > 3000) {
				this.opacity -= 50;
				setState((byte) 2);
				if (this.opacity <= 0) {
					this.opacity = 0;
					setState((byte) 0);
				}
			} else {
				this.elapsed++;
			}			
			break;

		//**case 12
		case 15:if (this.onScreen) {
			if (this.tick > 1) {
				this.frameIndex++;
				if (this.frameIndex > this.animB.length - 1) {
					this.frameIndex = 0;
					this.onScreen = false;
				}
				this.tick = 0;	
			} else {
				this.tick++;
			}
		}
		// elapsed counts only while idle, so after 3 seconds of idle time the sprite fades out by
		// 50 per update.
		if (((this.elapsed+1) * ScreenConfig.getFrameDelay() >= 3000)) {
			setState((byte) 2);
			this.opacity-= 50;
			if (this.opacity <= 0) {
				this.opacity = 0;
				setState((byte) 0);
			}
		}
		else{
		if (getState() == 1) {
			if (!this.onScreen) {
				// In state 1 while idle, each new whole second of elapsed time restarts the cycle;
				// lastSecond limits this to once per second.
				if (this.elapsed * ScreenConfig.getFrameDelay() / 1000 != this.lastSecond) {
					this.lastSecond = this.elapsed *ScreenConfig.getFrameDelay() / 1000;
					this.onScreen = true;
				}
			}
		}
		if (!this.onScreen) {
			this.elapsed++;
		}
		}
		break;
		//**case 15
		case 16:if (this.elapsed > 1) {
			this.frameIndex++;
			if (this.frameIndex > this.animTable[1].length - 1) {
				this.frameIndex = this.animTable[1].length - 1;
				setState((byte) 2);
			}
			this.elapsed = 0;
		} else {
			this.elapsed++;
		}
		if (getState() == 2) {
			this.opacity -= 50;
			if (this.opacity <= 0) {
				this.opacity = 0;
				setState((byte) 0);
			}
		}break;
		

		//**case 16
		case 14:
		case 13:
		case 21:
		// Frame 21 does not animate. Frame 14 cycles through animA's 16 entries and the others
		// through 0 to 3, each every fourth update.
		case 28:if (getAnimFrame()!=21){
		if (this.tick > 2) {
			this.frameIndex++;
			if (this.frameIndex > ((getAnimFrame()==14)?this.animA.length - 1:3)){
				this.frameIndex = 0;
			}
			this.tick = 0;
		} else {
			this.tick++;
		}
		}
		// State 2 comes from the lifetime limit in updateMotion. Otherwise motion runs, and
		// arriving at the target ends the sprite.
		if (getState()==2){
			this.opacity-=50;
			if (this.opacity<=0){
				this.opacity=0;
				setState((byte) 0);
			}
		}
		else{
		if (updateMotion()){
			setState((byte) 0);
		}
		}
		// Credit needs motion 1, so a sprite that timed out or left the screen during the toss
		// gets none.
		if ((this.motion==1)&&(getState()==0)){
			if (getAnimFrame()==13){
				GameScreen.instance.coins += value;
				GameScreen.instance.coins = Math.min(99999, GameScreen.instance.coins );
			}
			else if (getAnimFrame()==14){
				GameScreen.instance.gemCount += value;
				GameScreen.instance.gemCount = Math.min(99999, GameScreen.instance.gemCount );
			}
			else if (getAnimFrame()==21){
				// The level is capped at 999; the PurchaseDialog opens only when the level becomes
				// exactly 10 and musicOn is set.
				PlayerData.level += value;
				PlayerData.level= Math.min(999,PlayerData.level);
				if (GameFlags.musicOn){
					if (PlayerData.level==10){
						GameCore.setPopup(new PurchaseDialog(6));
					}
				}
			}
			else if (getAnimFrame()==28){
				LocalizedStrings r=new LocalizedStrings();
				GameScreen.shakeTimer=-1;
				int reward=3;
				// The reward index is the first costs row that matches both difficulty and
				// playerLevel, and stays 3 if none does. It picks the coin, gem and achievement
				// grant and the message row.
				for (int i=0;i<PlayerData.costs.length;i++){
					if (PlayerData.costs[i][0]==PlayerData.difficulty){
						if (PlayerData.costs[i][1]==PlayerData.playerLevel){
							reward=i;
							break;
						}
					}
				}
				switch(reward){
				case 0:PlayerData.addCoins(100);
				PlayerData.addGems(2);
				PlayerData.addToCount((short) 0,(short) 2);
				PlayerData.achievements[0][1]=1;
				break;
				case 1:PlayerData.addCoins(100);
				PlayerData.addGems(5);
				PlayerData.addToCount((short) 1,(short) 2);
				PlayerData.achievements[1][1]=1;
				break;
				case 2:PlayerData.addCoins(200);
				PlayerData.addGems(4);
				PlayerData.addToCount((short) 10,(short) 2);
				PlayerData.addToCount((short) 2,(short) 2);
				PlayerData.achievements[10][1]=1;
				PlayerData.achievements[2][1]=1;
				break;
				case 3:PlayerData.addCoins(500);
				PlayerData.addGems(5);
				PlayerData.addToCount((short) 9,(short) 2);
				PlayerData.addToCount((short) 7,(short) 2);
				PlayerData.achievements[7][1]=1;
				PlayerData.achievements[9][1]=1;
				break;
				}
				String message=r.rewardMessages[LocalizedStrings.currentLanguage][reward];
				GameCore.setPopup(new TipScreen((int) (10*ScreenConfig.scale),(int) (GameConfig.screenHeight/2-200*ScreenConfig.scale),ScreenConfig.screenWidth-(int) (20*ScreenConfig.scale),
				(int) (400*ScreenConfig.scale),message,reward==0,reward==1));
			}
		}
		// rewarded makes the pendingCount decrement happen only once.
		if ((getState()==0)&&(!this.rewarded)){
			GameScreen.instance.pendingCount--;
			this.rewarded=true;
		}
		break;
		//**case 14
		//**case 13
		//**case 21
		//**case 28
		case 17:if (updateMotion()){
			if (!finished){
				scale+=0.2f;
				scale=Math.min(scale,1*ScreenConfig.scale);
				drawScale=scale;
				if (scale>=1*ScreenConfig.scale){
					finished=true;
				}
			}
		}
		if (this.flipped){
			// Waits for gambleState 3 from launch, then fades by 10 per update. At 0 it clears
			// gambleState, unlocks the current level's first recipe and shows RewardFlags with
			// coins, gems, bonus count, remaining scaled against remainingMax, and seconds left.
			if (GameScreen.instance.gambleState==3){
				this.opacity-=10;
				if (this.opacity<=0){
					this.opacity=0;
					setState((byte) 0);
					GameScreen.instance.gambleState=0;
					PlayerData.unlockFlag(PlayerData.recipes[GameScreen.instance.levelNumber-1][0]);
					GameCore.setPopup(new RewardFlags(0, GameScreen.instance.enemyTypes,GameScreen.instance.coins,GameScreen.instance.gemCount,GameScreen.instance.bonusCount,
							(int) GraphicsUtils.ratio(GameScreen.instance.remaining,100,GameScreen.instance.remainingMax),
							(GameScreen.instance.timeLimit-(GameScreen.instance.elapsedFrames*ScreenConfig.getFrameDelay()/1000))));
				}
			}
			else{
				this.elapsed++;
			}
			
		}
		break;
		//**case 17
	}
	}

}
