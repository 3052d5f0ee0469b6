/*
 * Runs a slingshot projectile as a state machine that update advances once per frame. The states
 * are idle animation (0), arcing hops to a target (1, 2, 3, 9), waiting at the pouch (4), riding
 * the ball while aimed (5), launched flight (6), finished (7), a timed charge-up (11) and a
 * sideways wobble (12). The first constructor builds an idle sprite bound to a slot. The second
 * builds a shot already in state 6, and update uses it for fragments and turret bullets. Entry
 * methods such as flyTo, setTarget, startFlight, reset, startFade and explode set the state and
 * fields that update later reads. Most decisions also read shared state on the Slingshot in world
 * (ball state, holdState, aimAngle, released) and on GameScreen.instance (effects, sprite list,
 * slot flags, counters).
 */
package com.m2w.bancachua;

import com.m2w.game.GraphicsUtils;
import com.m2w.game.ScreenConfig;
import com.m2w.game.SoundManager;

public final class Projectile extends Sprite {
	/**
	 * Current travel angle of a hop. Each hop step eases it toward 270 and then uses it to place
	 * the sprite around the hop target.
	 */
	private float angle;
	/**
	 * Angle at the start of the hop, so every step of the easing adds the same increment.
	 */
	private float startAngle;
	/**
	 * Frames since the last turret shot in state 5. The firing interval is this count times the
	 * frame delay.
	 */
	private int chargeTicks;
	/**
	 * Frames spent firing as a turret. After 5000 ms the turret explodes.
	 */
	private int lifeTicks;
	/**
	 * Direction of the charge swing in state 11: 0 rises toward 180, 1 falls back to 0.
	 */
	private int glowDir;
	private float chargeLimit;
	/**
	 * Counts updates in state 4 between checks for the flash effect.
	 */
	private byte flashTicks;
	public int hitState;
	public float turretAngle;
	public int bonusFlag;
	/**
	 * Blink direction for the bouncing kind-10 shot: 0 fades fadeAlpha up, 1 fades it down.
	 */
	private int pulseDir;
	/**
	 * End point of a hop. update places the sprite at this point plus a polar offset of angle and
	 * speed.
	 */
	private float targetX;
	private float targetY;
	/**
	 * Row index into idleFrames, picked at random each time an idle loop ends.
	 */
	private byte frameA;
	/**
	 * Row index into skillFrames, picked at random each time a skill loop ends.
	 */
	private byte frameB;
	private byte slot;
	/**
	 * Level passed to sprite.setLevel every update. It swings 0..100 while held, runs -125..180
	 * during a state-11 charge, and is cleared when launched.
	 */
	int charge;
	byte chargeDir;
	float chargeTime;
	/**
	 * Tilt applied in getPoints and in hop steps. Values 90 and 270 match the rest angles of anims
	 * 6 and 8.
	 */
	float chargeAccum;
	/**
	 * Bob direction for offsetY in state 4: 0 moves it up to 2, 1 moves it back to 0.
	 */
	private byte sideDir;
	public int alpha;
	public byte trailFrame;
	public byte flag2;
	public byte hyper;
	public byte blinkPhase;
	public float scaleX2;
	public float scaleY2;
	/**
	 * Flight distance after which an anim-9 shot starts fading. The constructor sets it to twice
	 * the slingshot pull distance.
	 */
	private float triggerDist;
	/**
	 * Kind-10 phase: 0 bouncing, 1 blinking, 2 after the fifth full blink.
	 */
	public byte explodeState;
	/**
	 * Completed blink cycles for kind 10. Each cycle raises the fade step.
	 */
	private int bounceCount;
	/**
	 * Set to 1 by registerHit, so one projectile adds to hitCount at most once.
	 */
	byte activated;
	private boolean spiral;
	private float startSpeed;
	/**
	 * For a hop, the remaining distance to targetX/targetY. For kind 10, the vertical bounce
	 * velocity.
	 */
	private float speed;
	public float offsetY2;
	private float gravity;
	byte bonusType;

	/**
	 * Builds an idle projectile in state 0 for the given slot. It starts at random idle and skill
	 * rows and one of the first few idle frames.
	 */
	public Projectile(Slingshot slingshot, int spriteType, float x, float y,
			int width, int height, float speed, byte slot) {
		super(slingshot, spriteType, x, y, width, height, speed);
		this.frameA = 0;
		this.frameB = 0;
		this.slot = 0;
		this.charge = 0;
		this.chargeDir = 0;
		this.chargeTime = 0.0F;
		this.chargeAccum = 0.0F;
		this.sideDir = 0;
		this.alpha = 178;
		this.trailFrame = 0;
		this.flag2 = 0;
		this.hyper = 0;
		this.blinkPhase = 0;
		this.scaleX2 = 1.0F;
		this.scaleY2 = 1.0F;
		this.triggerDist = 0.0F;
		this.explodeState = 0;
		this.bounceCount = 0;
		this.activated = 0;
		// Mode 0 marks this sprite as a slotted Projectile. The slot release scan in update relies
		// on this before casting.
		setMode(0);
		this.frameA = pickFrameIndex(0);
		this.frameB = pickFrameIndex(4);
		frameIndex = (byte) GraphicsUtils.randomInt(0, 2);
		super.setState((byte) 0);
		shapeType = 1;
		this.slot = slot;
		this.sprite = new ColorMatrixHelper();
	}

	/**
	 * Builds a projectile already in flight (state 6). setDuration runs after hyper is stored
	 * because it reads hyper. launch runs after animFrame is set because it may override
	 * animFrame.
	 */
	public Projectile(Slingshot slingshot, int spriteType, float x, float y,
			int width, int height, float speed, float angle, int power,
			byte hyper) {
		super(slingshot, spriteType, x, y, width, height, speed);
		this.frameA = 0;
		this.frameB = 0;
		this.slot = 0;
		this.charge = 0;
		this.chargeDir = 0;
		this.chargeTime = 0.0F;
		this.chargeAccum = 0.0F;
		this.sideDir = 0;
		this.alpha = 178;
		this.trailFrame = 0;
		this.flag2 = 0;
		this.hyper = 0;
		this.blinkPhase = 0;
		this.scaleX2 = 1.0F;
		this.scaleY2 = 1.0F;
		this.triggerDist = 0.0F;
		this.explodeState = 0;
		this.bounceCount = 0;
		this.activated = 0;
		setMode(0);
		this.frameIndex = 0;
		this.hyper = hyper;
		super.setState((byte) 6);
		setDuration();
		// The power argument is stored as animFrame, not as speed. The speed argument is what
		// launch receives.
		this.animFrame = (byte) power;
		launch(angle, speed);
		shapeType = 1;
		this.triggerDist = slingshot.pullDistance * 2
				* ScreenConfig.scale;
		this.sprite = new ColorMatrixHelper();
		GameScreen.instance.spawnCount++;
		// Points the sprite tilt along the normalized heading. getPoints rotates by this value.
		this.speedLimit = 90.0F + this.heading;
		switch (spriteKind) {
		case 11:
			visible = false;
			break;
		case 9:
			visible = false;
			scaleX = 0.2F;
			scaleY = 0.2F;
			break;
		case 10:
			scaleX = 0.5F;
			scaleY = 0.5F;
			this.spiral = true;
			this.startSpeed = 15.0F;
			// Kind 10 starts its first bounce with velocity -15 and offset -15. State 6 then adds
			// gravity each frame until the offset returns to 0.
			this.speed = -this.startSpeed;
			this.offsetY2 = this.speed;
			this.gravity = 1.0F;
			break;
		}
	}

	/**
	 * Picks a random row of the idle table (state 0) or the skill table (state 4) for the current
	 * animation. Any other state returns row 0.
	 */
	private byte pickFrameIndex(int state) {
		byte result = 0;
		switch (state) {
		case 0:
			result = (byte) GraphicsUtils.randomInt(0,
					Config.idleFrames[getAnimFrame()].length - 1);
			break;
		case 4:
			result = (byte) GraphicsUtils.randomInt(0,
					Config.skillFrames[getAnimFrame()].length - 1);
			break;
		}
		return result;
	}

	/**
	 * Starts a hop from the given point to the stored targetX/targetY. speed becomes the remaining
	 * distance, and angle points from the target back to the start. Each step moves by the fixed
	 * per-step speed of 15 times the screen scale. startSpeed keeps the full distance so the angle
	 * easing can spread over the same number of steps.
	 */
	private void launchTo(float targetX, float targetY) {
		this.speed = GraphicsUtils.distance(this.targetX, this.targetY, targetX,
				targetY);
		this.angle = GraphicsUtils.angleBetween(this.targetX, this.targetY,
				targetX, targetY);
		this.startAngle = this.angle;
		setSpeed(15.0F * ScreenConfig.scale);
		this.frameIndex = 0;
		this.startSpeed = this.speed;
		this.frameTick = 0;
		this.skillPhase = 0;
		this.hyper = 0;
	}

	/**
	 * Sets up straight flight from the current position. Later frames place the sprite at
	 * orbitPhase along heading from startX/startY.
	 */
	private void launch(float angle, float power) {
		this.flag = 0;
		this.frameCount = 0;
		this.startX = this.posX;
		this.startY = this.posY;
		this.heading = angle;
		// Wraps heading once, so -30 becomes 330 and 400 becomes 40.
		if (this.heading > 360.0F) {
			this.heading -= 360.0F;
		} else if (this.heading < 0.0F) {
			this.heading += 360.0F;
		}
		// Launch power is floored at 2. A shot at half of maxSpeed or more gets skillPhase 1; for
		// example, with maxSpeed 40, a power of 25 gives 1 and a power of 10 gives 0. Hyper shots
		// always get phase 2 at full maxSpeed.
		power = Math.max(2.0F, power);
		this.skillPhase = (byte) (power >= GameScreen.instance.maxSpeed / 2 ? 1
				: 0);
		if (this.hyper == 1) {
			this.skillPhase = 2;
			power = GameScreen.instance.maxSpeed;
		}
		if (this.skillPhase != 0) {
			this.trailFrame = 0;
		}
		setSpeed(power);
		this.frameIndex = 0;
		this.frameTick = 0;
		// orbitPhase starts at the launch power, so the first drawn position is already one step
		// out from the start along the heading.
		this.orbitPhase = power;
		float[] pos = ArrayUtils.polarOffset(this.startX, this.startY,
				this.orbitPhase, this.heading);
		this.posX = pos[0];
		this.posY = pos[1];
		switch (getAnimFrame()) {
		case 1:
		case 9:
			this.animFrame = -1;
			break;
		}
		if (LoadingScreen.screenId == 3) {
			this.animFrame = -1;
		}
	}

	/**
	 * Chooses layer from column 0 of Config.layers for this sprite kind. Hyper shots use column 1.
	 * That value is doubled when lives are 2 or more, or when lives are 1 and randomUpTo(99)
	 * returns below 20.
	 */
	private void setDuration() {
		boolean extended = false;
		this.layer = Config.layers[this.spriteKind][0];
		if (this.hyper == 1) {
			this.layer = Config.layers[this.spriteKind][1];
			extended = (PlayerData.lives == 1 && GraphicsUtil.randomUpTo(99) < 20)
					|| PlayerData.lives >= 2;
			if (extended)
				this.layer *= 2;
		}
	}

	/**
	 * Turns on hyper and restarts frameCount, which the hyper branch of update then uses to cycle
	 * flag. The boom effect is anchored at the getPoints tip, and anim 1 is drawn at double size.
	 */
	private void enterHyper() {
		this.hyper = 1;
		this.frameCount = 0;
		float[] pos = getPoints();
		SoundManager.playOnce(R.raw.hyperboom);
		GameScreen.instance.effectManager.addEffect(this, 1, pos[0],
				pos[1]);
		switch (getAnimFrame()) {
		case 1:
			this.scaleX = 2.0F;
			this.scaleY = 2.0F;
			break;
		}
	}

	public final void registerHit() {
		if (this.activated == 0) {
			GameScreen.instance.hitCount++;
			this.activated = 1;
		}
	}

	/**
	 * Ends the projectile in state 7. Setting life to 0 starts the pendingCount decrement at the
	 * end of update. A negative effectType skips the effect, which is otherwise placed half the
	 * height above posY.
	 */
	public final void explode(byte effectType) {
		super.setState((byte) 7);
		this.frameIndex = 0;
		if (effectType >= 0) {
			GameScreen.instance.effectManager.addEffect(this,
					effectType, this.posX, this.posY - this.height / 2);
		}
		this.frameTick = 0;
		this.life = 0;
	}

	/**
	 * Sends the projectile on a state-2 hop to the given point, facing left or right depending on
	 * which side the target lies. The hop starts 5 scaled pixels above the current position.
	 * Clearing world.released marks the shot as not yet released.
	 */
	public final void flyTo(float targetX, float targetY) {
		this.bonusType = 0;
		super.setState((byte) 2);
		this.targetX = targetX;
		this.targetY = targetY;
		// The start point is set to the target so that sortKey, copied from startY during flight,
		// tracks the landing point.
		this.startX = this.targetX;
		this.startY = this.targetY;
		if (this.posX > this.targetX)
			this.shapeType = 0;
		else
			this.shapeType = 1;
		launchTo(this.posX, this.posY - 5.0F * ScreenConfig.scale);
		this.world.released = 0;
	}

	/**
	 * Turns the projectile into another sprite type in place. speedLimit is set to the rest tilt
	 * for that type, and the hyper state is cleared.
	 */
	public final void reinit(int spriteType, int width, int height) {
		this.frameIndex = 0;
		setFrame((byte) spriteType);
		this.spriteKind = (byte) spriteType;
		this.scaleX = 1.0F;
		this.scaleY = 1.0F;
		this.animFrame = 0;
		SoundManager.playOnce(R.raw.hyperboom);
		GameScreen.instance.effectManager.addEffect(this, 4, this.posX,
				this.posY - this.height / 2);
		this.frameB = pickFrameIndex(4);
		this.bonusFlag = 1;
		if (spriteType == 6)
			this.speedLimit = 90.0F;
		else if (spriteType == 8)
			this.speedLimit = 270.0F;
		else
			this.speedLimit = 0.0F;
		this.width = width;
		this.height = height;
		this.skillPhase = 0;
		this.hyper = 0;
		// This comes after hyper is cleared, so anims 1 and 2 always re-enter hyper with its boom
		// and effect.
		if (getAnimFrame() == 1 || getAnimFrame() == 2) {
			enterHyper();
		}
	}

	/**
	 * Returns the frame id from the table for the current state. Row and column come from frameA,
	 * frameB and frameIndex. States with no table, such as 11, return 0, and any out-of-range
	 * index also yields 0 instead of throwing.
	 */
	@Override
	public final int getType() {
		try {
			switch (super.getState()) {
			case 0:
			case 12:
				return Config.idleFrames[getAnimFrame()][this.frameA][this.frameIndex];
			case 1:
			case 2:
			case 3:
			case 9:
				return Config.moveFrames[getAnimFrame()][this.frameIndex];
			case 5:
				return Config.pouchFrames[getAnimFrame()][this.frameIndex];
			case 6:
				return Config.launchFrames[getAnimFrame()][this.frameIndex];
			case 7:
				return Config.hitFrames[getAnimFrame()][this.frameIndex];
			case 4:
				return Config.skillFrames[getAnimFrame()][this.frameB][this.frameIndex];
			}
		} catch (Exception e) {
			return 0;
		}
		return 0;
	}

	public final void setSlot(byte value) {
		this.slot = value;
	}

	public final void setTarget(float targetX, float targetY) {
		super.setState((byte) 9);
		this.targetX = targetX;
		this.targetY = targetY;
		launchTo(this.posX, this.posY);
	}

	public final byte getSlot() {
		return this.slot;
	}

	/**
	 * Returns the effect anchor. This is the point half the scaled height above posY, rotated by
	 * speedLimit around the sprite position. For anims 6 and 8, a second rotation shifts it half
	 * the width sideways and half the height down around that first point.
	 */
	@Override
	public final float[] getPoints() {
		float[] pos = GraphicsUtils.rotatePoint(this.speedLimit, this.posX,
				this.posY - this.height * this.scaleY / 2.0F, this.posX,
				this.posY);
		if (getAnimFrame() == 6 || getAnimFrame() == 8) {
			if (getAnimFrame() == 8)
				pos = GraphicsUtils.rotatePoint(this.speedLimit, pos[0]
						+ this.width / 2, pos[1] + this.height / 2, pos[0],
						pos[1]);
			else
				pos = GraphicsUtils.rotatePoint(this.speedLimit, pos[0]
						- this.width / 2, pos[1] + this.height / 2, pos[0],
						pos[1]);
		}
		return pos;
	}

	/**
	 * Per-animation rate. State 11 treats 1000 times this value as the charge-up duration in
	 * milliseconds.
	 */
	public final float getRate() {
		return Config.chargeRates[getAnimFrame()];
	}

	/**
	 * Starts the state-11 charge-up. Charge starts at -125 and climbs to 0 over the charge
	 * duration before the glow pulse runs.
	 */
	public final void reset() {
		super.setState((byte) 11);
		this.chargeTime = 0.0F;
		this.chargeAccum = 0.0F;
		this.charge = -125;
		this.glowDir = 0;
		this.scaleX2 = 1.0F;
		this.scaleY2 = 1.0F;
		this.hitState = 0;
		this.alpha = 255;
		this.bonusFlag = 0;
	}

	/**
	 * Starts the state-12 wobble. blinkPhase 1 makes accelX rise first.
	 */
	public final void startFade() {
		this.frameIndex = 0;
		this.blinkPhase = 1;
		this.accelX = 0.0F;
		this.offsetY = 0.0F;
		this.frameTick = 0;
		super.setState((byte) 12);
	}

	/**
	 * Hops the projectile from 5 pixels above its position to the ball's start point in state 1.
	 * It faces toward the ball.
	 */
	public final void startFlight() {
		super.setState((byte) 1);
		if (GameScreen.instance.soundEnabled)
			SoundManager.playOnce(R.raw.jump);
		this.skillPhase = 0;
		this.hyper = 0;
		this.targetX = this.world.ball.startX;
		this.targetY = this.world.ball.startY;
		launchTo(this.posX, this.posY - 5.0F);
		if (this.posX < this.targetX)
			this.shapeType = 1;
		else
			this.shapeType = 0;
		// Estimates the charge time from the hop distance divided by the rate times frames per
		// second. For example, a 20 ms delay gives 50 fps; with a rate of 0.5 that is 25, so a
		// distance of 100 gives 4.
		this.chargeTime = this.speed
				/ (Config.chargeRates[getAnimFrame()] * (1000.0F / ScreenConfig.getFrameDelay()));
	}

	@Override
	public final void update() {
		// Hyper, hold and trail handling is skipped for finished shots and for anim 9.
		if (super.getState() != 7 && getAnimFrame() != 9) {
			float[] pts = getPoints();
			// While frenzy is 1, every projectile not in flight is pushed into hyper. When frenzy
			// ends, idle ones go back to normal size and phase.
			if (this.hyper == 0 && GameScreen.instance.frenzy == 1) {
				if (super.getState() != 6) {
					enterHyper();
				}
			} else if (super.getState() == 0
					&& GameScreen.instance.frenzy != 1) {
				this.scaleX = 1.0F;
				this.scaleY = 1.0F;
				this.hyper = 0;
				this.skillPhase = 0;
				if (getAnimFrame() == 0)
					this.animFrame = 0;
			}
			// Hold handling only runs while the projectile sits in the pouch and the ball is not
			// in state 4 or 5.
			if (super.getState() == 5
					&& this.world.ball.getState() != 4
					&& this.world.ball.getState() != 5) {
				if (this.world.holdState == 1) {
					// Charge level swings between 0 and 100 while held
					if (this.skillPhase != 2) {
						// Moves 10 per update, so a full sweep from 0 to 100 takes ten updates.
						if (this.chargeDir == 0) {
							this.charge += (this.world.holdState == 2 ? 20 : 10);
							if (this.charge >= 100) {
								this.charge = 100;
								this.chargeDir = 1;
							}
						} else if (this.chargeDir == 1) {
							this.charge -= (this.world.holdState == 2 ? 20 : 10);
							if (this.charge <= 0) {
								this.charge = 0;
								this.chargeDir = 0;
							}
						}
					}
					if (this.hyper == 0) {
						// Hold limit in milliseconds, cut by the percentage in holdCuts for the
						// current lives. A duration of 3000 with a mod of 20 gives 2400 ms,
						// compared against frameCount times the frame delay.
						int holdLimit = Config.holdTimes[getAnimFrame()]
								* (100 - Config.holdCuts[PlayerData.lives])
								/ 100;
						if (this.frameCount
								* ScreenConfig.getFrameDelay() > holdLimit) {
							this.world.holdState = 2;
						} else {
							// frameCount rises once per held frame. Every 15th frame plays the
							// hyper sound and adds effect 0 at the tip.
							this.frameCount++;
							if (this.frameCount % 15 == 0) {
								SoundManager.playOnce(R.raw.hyper);
								GameScreen.instance.effectManager.addEffect(
										this, 0, pts[0], pts[1]);
							}
						}
					}
				} else {
					this.charge = 0;
					this.chargeDir = 0;
					this.sprite.setLevel(this.charge);
				}
				// Once the hold limit has been passed and every running effect has finished, the
				// projectile switches to hyper.
				if (this.hyper == 0 && this.world.holdState == 2
						&& GameScreen.instance.effectManager.isAllDone()) {
					enterHyper();
				}
			}
			if (this.hyper != 1 && super.getState() == 6) {
				this.hyper = 0;
				this.charge = 0;
				this.chargeDir = 0;
			}
			// frameCount goes 0, 1, 2 and then resets, so flag steps through bigFrames once every
			// third update. The hyper block below cycles hyperFrames the same way.
			if (this.skillPhase == 2) {
				if (this.frameCount > 1) {
					this.flag++;
					if (this.flag > Config.bigFrames.length - 1)
						this.flag = 0;
					this.frameCount = 0;
				} else {
					this.frameCount++;
					if (this.frameCount % 4 == 0)
						GameScreen.instance.effectManager.addGroup(this, 3, 4,
								this.posX, this.posY, this.width / 4);
				}
			}
			if (this.hyper == 1 && super.getState() != 6) {
				if (this.frameCount > 1) {
					this.flag++;
					if (this.flag > Config.hyperFrames.length - 1)
						this.flag = 0;
					this.frameCount = 0;
				} else {
					this.frameCount++;
				}
			}
		}
		this.sprite.setLevel(this.charge);
		// When the ball reaches state 3 or 5 while this projectile waits in state 4, it moves to
		// the pouch state and restarts its animation.
		if ((this.world.ball.getState() == 3 || this.world.ball
				.getState() == 5)
				&& super.getState() == 4) {
			super.setState((byte) 5);
			this.frameIndex = 0;
			this.frameTick = 0;
		}
		switch (super.getState()) {
		case 0:
			// frameTick runs 0 to 3, so the idle frame advances every fourth update. At the end of
			// a row, a new random row is chosen.
			if (this.frameTick > 2) {
				this.frameIndex++;
				this.frameTick = 0;
				if (this.frameIndex > Config.idleFrames[getAnimFrame()][this.frameA].length - 1) {
					this.frameIndex = 0;
					this.frameA = pickFrameIndex(0);
				}
			} else {
				this.frameTick++;
			}
			break;
		case 1:
		case 2:
		case 3:
		case 9: {
			// frameTick is not reset after a step, so this delay only holds back the first steps
			// after launchTo. States 1 and 2 wait two frames and then move every frame; states 3
			// and 9 start at once.
			int delay = super.getState() == 9
					|| super.getState() == 3 ? 0 : 2;
			if (this.frameTick >= delay) {
				float currentX = this.targetX;
				float currentY = this.targetY;
				// For anims 6 and 8 with a tilt, the hop is centred on a point offset half the
				// sprite size from the target. That point is rotated around the target.
				if ((getAnimFrame() == 6 || getAnimFrame() == 8)
						&& this.speedLimit != 0.0F) {
					if (getAnimFrame() == 8) {
						float[] rot = GraphicsUtils.rotatePoint(0.0F,
								this.targetX + this.width / 2, this.targetY
										- this.height / 2, this.targetX,
								this.targetY);
						currentX = rot[0];
						currentY = rot[1];
					} else {
						float[] rot = GraphicsUtils.rotatePoint(super.getState() == 2 ? 0
								: 90, this.targetX - this.width / 2,
								this.targetY + this.height / 2, this.targetX,
								this.targetY);
						currentX = rot[0];
						currentY = rot[1];
					}
				}
				currentX += GraphicsUtils.cosScaled(this.angle, this.speed);
				currentY += GraphicsUtils.sinScaled(this.angle, this.speed);
				// Per-step distance set by launchTo. It also sets how fast the angle eases.
				float mul = super.speed;
				this.frameIndex++;
				if (this.frameIndex > Config.moveFrames[getAnimFrame()].length - 1) {
					this.frameIndex = (byte) (Config.moveFrames[getAnimFrame()].length - 1);
					this.frameA = pickFrameIndex(0);
				}
				if (super.getState() == 1
						|| super.getState() == 9
						|| super.getState() == 3) {
					// The angle moves toward 270 over the number of steps the distance takes. For
					// example, with startAngle 210, startSpeed 100, a step of 10 and scale 1, it
					// adds 6 degrees per step and reaches 270 on the tenth step, as speed reaches
					// 0.
					this.angle += (270.0F - this.startAngle)
							/ (this.startSpeed / mul);
					if (this.angle > 270.0F)
						this.angle = 270.0F;
					if (super.getState() == 1 || super.getState() == 3) {
						if (getAnimFrame() == 6 || getAnimFrame() == 8) {
							if (getAnimFrame() == 6) {
								// Anim 6 tilts up to 90 at the same rate. Anim 8 tilts three times
								// as fast, up to 270.
								this.speedLimit += (270.0F - this.startAngle)
										/ (this.startSpeed / mul) * this.scale;
								if (this.speedLimit > 90.0F)
									this.speedLimit = 90.0F;
							} else if (getAnimFrame() == 8) {
								this.speedLimit += 3.0F
										* ((270.0F - this.startAngle)
										/ (this.startSpeed / mul))
										* this.scale;
								if (this.speedLimit > 270.0F)
									this.speedLimit = 270.0F;
							}
						}
					}
				} else if (super.getState() == 2) {
					// A state-2 hop starts above 270 and eases down to it.
					this.angle -= (this.startAngle - 270.0F)
							/ (this.startSpeed / mul);
					if (this.angle < 270.0F)
						this.angle = 270.0F;
				}
				this.speed -= mul * this.scale;
				// On arrival the sprite snaps exactly onto the target. State 9 and state 2 go back
				// to idle with the target as their new start point.
				if (this.speed <= 0.0F) {
					this.speed = 0.0F;
					this.frameTick = 0;
					this.frameIndex = 0;
					currentX = this.targetX;
					currentY = this.targetY;
					this.sideDir = 0;
					if (super.getState() == 9) {
						this.startY = currentY;
						this.startX = currentX;
						super.setState((byte) 0);
					} else {
						if (super.getState() == 2) {
							super.setState((byte) 0);
							GameScreen.pendingSpawn = 0;
							this.shapeType = 1;
							setPosition(currentX, currentY);
							this.startX = this.posX;
							this.startY = this.posY;
						} else {
							if (super.getState() == 1
									|| super.getState() == 3) {
								// Arriving from state 1 or 3 seats the projectile in the pouch
								// (state 4), puts the ball in state 2 and marks the shot released.
								super.setState((byte) 4);
								if (this.world.ball.getState() != 2) {
									this.world.ball.setState((byte) 2);
								}
								this.world.released = 1;
								this.shapeType = 1;
								GameScreen.stageClearFlag = 0;
								GameScreen.pendingSpawn = 0;
								if (super.getState() != 3) {
									// Every mode-0 sprite in spriteList is cast to Projectile, so
									// that list must hold only Projectiles in mode 0. Each free
									// slot is flagged 1 after the scan, so it is handled once. The
									// last slot flag is scanned too.
									for (int slotIndex = 0; slotIndex < GameScreen.instance.slotFlags.length; slotIndex++) {
										if (GameScreen.instance.slotFlags[slotIndex] == 0) {
											int max = GameScreen.instance.spriteList
													.size();
											for (int count = 0; count < max; count++) {
												if (GameScreen.instance.spriteList
														.get(count).getMode() == 0
														&& ((Projectile) GameScreen.instance.spriteList
																.get(count)).slot == slotIndex) {
													GameScreen.instance
															.releaseProjectile((Projectile) GameScreen.instance.spriteList
																	.get(count));
												}
											}
											GameScreen.instance.slotFlags[slotIndex] = 1;
										}
									}
								}
							}
						}
					}
				}
				// Position is written after the arrival branch, so the final step lands on the
				// target itself.
				this.posX = currentX;
				this.posY = currentY;
			} else {
				this.frameTick++;
			}
			// Sorts by the hop start point, not the moving position. The drawing order therefore
			// stays fixed during the hop.
			this.sortKey = this.startY;
			break;
		}
		case 4:
			// Advances the skill animation every fourth update. Anim 0 also bobs offsetY between 0
			// and 2, except on frame type 3.
			if (this.frameTick > 2) {
				switch (getAnimFrame()) {
				case 0:
					if (getType() != 3)
						switch (this.sideDir) {
						case 0:
							this.offsetY = 1.0F + this.offsetY;
							if (this.offsetY > 2.0F) {
								this.offsetY = 2.0F;
								this.sideDir = 1;
							}
							break;
						case 1:
							this.offsetY -= 1.0F;
							if (this.offsetY <= 0.0F) {
								this.offsetY = 0.0F;
								this.sideDir = 0;
							}
							break;
						}
					break;
				}
				this.frameIndex++;
				if (this.frameIndex > Config.skillFrames[getAnimFrame()][this.frameB].length - 1) {
					this.frameIndex = 0;
					this.frameB = pickFrameIndex(4);
				}
				this.frameTick = 0;
			} else {
				this.frameTick++;
			}
			// Frame id that triggers the flash. Anims 1, 2 and 12 use their own ids, and anims 6
			// and 8 use -1.
			int skillFrame = 4;
			if (getAnimFrame() == 1)
				skillFrame = 1;
			else if (getAnimFrame() == 2)
				skillFrame = 6;
			else if (getAnimFrame() == 12)
				skillFrame = 5;
			else if (getAnimFrame() == 6 || getAnimFrame() == 8)
				skillFrame = -1;
			// flashTicks counts up to 13 before each check. The flash effect can therefore fire at
			// most once every 14 updates, and only when the current frame equals skillFrame.
			if (this.flashTicks > 12) {
				if (getType() == skillFrame) {
					GameScreen.instance.effectManager.addEffect(this, 5,
							this.posX + this.width / 4, this.posY - this.height
									/ 2);
				}
				this.flashTicks = 0;
			} else {
				this.flashTicks = (byte) (this.flashTicks + 1);
			}
			break;
		case 5: {
			// Follow the ball and the aim angle until the shot is released
			this.turretAngle = this.world.aimAngle - 90.0F;
			float sendAngle = this.world.aimAngle - 90.0F;
			// The tilt follows the aim, plus the rest offset of 90 for anim 6 and 270 for anim 8.
			this.speedLimit = sendAngle
					+ (getAnimFrame() == 6 ? 90
							: getAnimFrame() == 8 ? 270 : 0);
			if (this.frameTick > 2) {
				this.frameIndex++;
				this.frameTick = 0;
				if (this.frameIndex > Config.pouchFrames[getAnimFrame()].length - 1)
					this.frameIndex = 0;
			} else {
				this.frameTick++;
			}
			float[] pos = { this.world.ball.startX, this.world.ball.startY };
			setPosition(pos[0], pos[1]);
			// Launch needs the ball in state 5, power above the Slingshot.power threshold, and
			// world.life at 0. The shot leaves opposite the aim direction, with the 0-100 power
			// scaled to maxSpeed.
			if (this.world.ball.getState() == 5
					&& this.world.getPower() > Slingshot.power
					&& this.world.life == 0) {
				if (getAnimFrame() != 8) {
					super.setState((byte) 6);
					setDuration();
					launch(this.world.aimAngle - 180.0F, GraphicsUtils
							.ratio(
									this.world.getPower(),
									GameScreen.instance.maxSpeed,
									100.0F));
					if (getAnimFrame() == 1 && this.skillPhase != 2)
						visible = false;
					if (getAnimFrame() == 12 && this.skillPhase == 2)
						GameScreen.instance.effectManager.addEffect(this,
								25, this.posX, this.posY - this.height / 2);
					if (this.bonusFlag == 1) {
						GameScreen.instance.unlockItem(getAnimFrame());
						GameScreen.instance.pendingSlot = -1;
					}
					break;
				}
				// Anim 8 is not thrown. It stays as a turret in state 4, set upright at 270 with
				// its charge cleared.
				if (getAnimFrame() == 8) {
					this.turretAngle = 0.0F;
					this.speedLimit = 270.0F;
					super.setState((byte) 4);
					this.frameIndex = 0;
					this.charge = 0;
				}
				break;
			}
			// The ball was released without enough power, so the projectile drops back to state 4
			// at its rest tilt.
			if (this.world.ball.getState() == 5) {
				this.speedLimit = getAnimFrame() == 6 ? 90
						: getAnimFrame() == 8 ? 270 : 0;
				super.setState((byte) 4);
				if (getAnimFrame() == 8) {
					this.frameIndex = 0;
					this.charge = 0;
				}
				break;
			}
			if (getAnimFrame() == 8
					&& this.world.ball.getState() == 3) {
				// A turret lasts 5000 ms of frames. It then explodes with no effect of its own,
				// sets the ball to state 4, adds effect 11 and unlocks the pending item if this
				// was a bonus.
				if (this.lifeTicks * ScreenConfig.getFrameDelay() >= 5000) {
					explode((byte) -1);
					this.world.ball.setState((byte) 4);
					GameScreen.instance.effectManager.addEffect(
							this, 11, this.posX, this.posY);
					if (this.bonusFlag == 1) {
						GameScreen.instance
								.unlockItem(GameScreen.instance.pendingSlot);
						GameScreen.instance.pendingSlot = -1;
					}
					break;
				}
				this.lifeTicks++;
				boolean fire = false;
				// Fires when the elapsed time passes 240 ms, or 1000 ms in hyper. With a 20 ms
				// delay, a normal shot fires on every 14th update.
				if (ScreenConfig.getFrameDelay()
						* this.chargeTicks > (this.hyper == 0 ? 240
						: 1000)) {
					fire = true;
					this.chargeTicks = 0;
				} else {
					this.chargeTicks++;
				}
				if (fire) {
					// The muzzle point is 30 and 7 pixels from the turret, rotated to the firing
					// angle. Bullets use the flight constructor, so they start in state 6.
					float[] pt = GraphicsUtils
							.rotatePoint(this.world.aimAngle - 180.0F,
									30.0F + this.posX, 7.0F + this.posY,
									this.posX, this.posY);
					SoundManager.playOnce(R.raw.fire);
					int kind = 9;
					int w = (int) (90.0F * ScreenConfig.scale);
					int h = (int) (90.0F * ScreenConfig.scale);
					if (this.hyper == 1) {
						kind = 11;
						w = (int) (72.0F * ScreenConfig.scale);
						h = (int) (68.0F * ScreenConfig.scale);
					}
					Projectile spr = new Projectile(this.world, kind, pt[0],
							pt[1], w, h, super.speed,
							this.world.aimAngle - 180.0F, 0,
							(byte) 0);
					GameScreen.instance.spriteList.add(spr);
				}
			}
			break;
		}
		case 6: {
			// The frame delay is 3 minus three times the ratio of launch speed to maxSpeed. Kind
			// 10 measures against chargeLimit instead.
			float delay = GraphicsUtils.ratio(super.speed, 1.0F,
					GameScreen.instance.maxSpeed);
			delay = 3.0F - 3.0F * delay;
			if (this.spriteKind == 10) {
				delay = GraphicsUtils.ratio(super.speed, 1.0F,
						this.chargeLimit);
				delay = 3.0F - 3.0F * delay;
			}
			// frameTick never drops below 0, so a delay of -1 advances the frame on every update.
			if (this.spriteKind == 12 && this.skillPhase == 2)
				delay = -1.0F;
			if (this.frameTick > delay) {
				// Kind 10 freezes its frame once it stops bouncing.
				if (this.spriteKind == 10 && this.explodeState == 0
						|| this.spriteKind != 10)
					this.frameIndex = (byte) (this.frameIndex + 1);
				this.frameTick = 0;
				if (this.frameIndex > Config.launchFrames[getAnimFrame()].length - 1) {
					this.frameIndex = 0;
					if (getAnimFrame() == 6) {
						// Split into up to three fragments aimed upwards
						this.frameIndex = (byte) (Config.launchFrames[getAnimFrame()].length - 1);
						GameScreen.instance.effectManager.addEffect(this, 10,
								this.posX, this.posY);
						// Fragments go at heading -25, heading and heading +25. Only angles
						// strictly between 180 and 360 are kept; for example, heading 190 keeps
						// 190 and 215 and drops 165. Fragments inherit hyper and get power 2 from
						// a phase-2 parent.
						for (int dir = 0; dir < 3; dir++) {
							if (this.heading - 25.0F + dir * 25 > 180.0F
									&& this.heading - 25.0F + dir * 25 < 360.0F) {
								Slingshot sw = this.world;
								int kind = 7;
								float x = this.posX;
								float y = this.posY;
								int w = (int) (41.0F * ScreenConfig.scale);
								int h = (int) (45.0F * ScreenConfig.scale);
								float spd = super.speed;
								float ang = this.heading - 25.0F + dir * 25;
								int good = 0;
								if (this.skillPhase == 2)
									good = 2;
								Projectile sub = new Projectile(sw, kind, x, y,
										w, h, spd, ang, good, this.hyper);
								GameScreen.instance.spriteList.add(sub);
							}
						}
						explode((byte) -1);
					}
				}
				// Phase 1 and 2 shots cycle trailFrame through 0..3 whenever the frame advances.
				if (this.skillPhase != 0) {
					this.trailFrame = (byte) (this.trailFrame + 1);
					if (this.trailFrame > 3)
						this.trailFrame = 0;
				}
			} else {
				this.frameTick++;
			}
			if (this.spriteKind == 10) {
				if (this.explodeState == 0) {
					// Bounce with decreasing height until the speed runs out
					if (this.offsetY2 == 0.0F) {
						// Each bounce keeps two thirds of the previous height: 15, then 10, then
						// about 6.7. Every bounce takes at least 0.03 off speed until it
						// reaches zero and blinking starts.
						this.startSpeed = 2.0F * this.startSpeed / 3.0F;
						this.offsetY2 += -this.startSpeed;
						this.speed = -this.startSpeed;
						super.speed -= Math.max(0.03F,
								0.05F * ScreenConfig.scale);
						if (this.offsetY2 == 0.0F)
							this.gravity = 1.0F;
						if (super.speed <= 0.0F) {
							super.speed = 0.0F;
							this.explodeState = 1;
						}
					} else {
						// Within a bounce, gravity adds 1 to the velocity each frame. For example,
						// from -15 the offset goes -29, -42 and so on, then returns and is clamped
						// at 0.
						this.speed += this.gravity;
						this.offsetY2 += this.speed;
						if (this.offsetY2 >= 0.0F)
							this.offsetY2 = 0.0F;
					}
				} else if (this.explodeState == 1) {
					// Blink faster with each cycle before exploding
					int alphaMod = (int) (20.0F + GraphicsUtils.ratio(
							this.bounceCount, 100.0F, 5.0F));
					if (this.pulseDir == 0) {
						this.fadeAlpha = alphaMod + this.fadeAlpha;
						if (this.fadeAlpha >= 255) {
							this.fadeAlpha = 255;
							this.pulseDir = 1;
							if (this.bounceCount >= 5)
								this.explodeState = 2;
						}
					} else if (this.pulseDir == 1) {
						this.fadeAlpha -= alphaMod;
						if (this.fadeAlpha <= 0) {
							this.fadeAlpha = 0;
							this.pulseDir = 0;
							this.bounceCount++;
						}
					}
					this.sprite.setAlpha(this.fadeAlpha);
				}
			}
			// The position uses orbitPhase before it is increased, so the drawn position lags the
			// distance counter by one step.
			float[] pos = ArrayUtils.polarOffset(this.startX, this.startY,
					this.orbitPhase, this.heading);
			this.orbitPhase += super.speed;
			this.posX = pos[0];
			this.posY = pos[1];
			// The collision position is only updated while the shot is above the ground line less
			// its height.
			if (this.posY <= WeatherScene.groundY - this.height) {
				setPosition(this.posX, this.posY);
			}
			// Sorts by the sprite's bottom edge.
			this.sortKey = this.posY + this.height * this.scaleY / 2.0F;
			// A shot that leaves the top or bottom of the screen ends silently in state 7.
			if (this.posY < -this.height / 2
					|| this.posY > GameConfig.screenHeight) {
				super.setState((byte) 7);
				this.frameIndex = 0;
				this.life = 0;
			}
			if (visible) {
				// Bounce off the side walls
				boolean hit = false;
				// Visible shots are clamped inside the side walls. Hidden ones explode once they
				// are half a width off screen.
				if (this.posX < this.width / 2) {
					hit = true;
					this.posX = this.width / 2;
				} else if (this.posX > GameConfig.screenWidth - this.width / 2) {
					hit = true;
					this.posX = GameConfig.screenWidth - this.width / 2;
				}
				if (hit) {
					SoundManager.playOnce(R.raw.touchwall);
					if (this.skillPhase == 2) {
						WeatherScene.resetShake();
						SoundManager.playOnce(R.raw.shock);
					}
					GameScreen.instance.effectManager.addGroup(this, 1, 3,
							this.posX, this.posY, this.width / 2);
					// Reflects the heading across the vertical: 540 minus heading. For example,
					// 300 becomes 240 and 200 becomes 340. The tilt follows the new heading.
					setHeading(180.0F + (360.0F - this.heading));
					this.speedLimit = 90.0F + this.heading;
				}
			} else if (this.posX < -this.width / 2
					|| this.posX > GameConfig.screenWidth + this.width / 2) {
				explode((byte) -1);
			}
			if (getAnimFrame() == 9) {
				// Anim 9 grows by 0.08 per frame up to size 1, or 2 in hyper. Past triggerDist it
				// fades by 20 per frame and explodes at 0.
				this.scaleX += 0.08F;
				this.scaleY += 0.08F;
				int lim;
				if (this.hyper == 1)
					lim = 2;
				else
					lim = 1;
				if (this.scaleX > lim)
					this.scaleX = lim;
				if (this.scaleY > lim)
					this.scaleY = lim;
				if (this.orbitPhase > this.triggerDist) {
					this.opacity -= 20;
					if (this.opacity <= 0) {
						this.opacity = 0;
						explode((byte) -1);
					}
				}
			}
			break;
		}
		case 7:
			// Only life 2 fades out, by 30 per frame. Any other value ends at once.
			if (this.life == 2) {
				this.opacity -= 30;
				if (this.opacity <= 0) {
					this.opacity = 0;
					this.life = 0;
				}
				break;
			}
			this.life = 0;
			break;
		case 11:
			// chargeTime counts frames until the duration of 1000 times the rate in milliseconds
			// has passed. Meanwhile charge climbs from -125 toward 0 in proportion to elapsed
			// time.
			if (this.chargeTime * ScreenConfig.getFrameDelay() >= 1000.0F * getRate()) {
				// After the ramp, the glow grows 0.2 per frame and alpha falls 40 per frame.
				// charge pulses up by 30 to 180 and back down to 0, which returns the projectile
				// to idle.
				this.hitState = 1;
				this.scaleX2 += 0.2F;
				this.scaleY2 += 0.2F;
				this.alpha -= 40;
				if (this.alpha < 0)
					this.alpha = 0;
				if (this.glowDir == 0) {
					this.charge += 30;
					if (this.charge > 180) {
						this.charge = 180;
						this.glowDir = 1;
					}
				} else if (this.glowDir == 1) {
					this.charge -= 30;
					if (this.charge <= 0) {
						this.charge = 0;
						this.glowDir = 0;
						super.setState((byte) 0);
					}
				}
			} else {
				this.chargeTime += 1.0F;
				this.charge = (int) GraphicsUtils.ratio(this.chargeTime
						* ScreenConfig.getFrameDelay(), 125.0F, 1000.0F * getRate()) - 125;
			}
			break;
		case 12:
			// accelX climbs to 4, resets to 0, then falls to -4 and resets again. The projectile
			// then returns to idle.
			if (this.blinkPhase == 1) {
				this.accelX += 1.0F;
				if (this.accelX > 3.0F) {
					this.accelX = 0.0F;
					this.blinkPhase = 2;
				}
			} else if (this.blinkPhase == 2) {
				this.accelX -= 1.0F;
				if (this.accelX < -3.0F) {
					this.accelX = 0.0F;
					this.blinkPhase = 0;
					super.setState((byte) 0);
				}
			}
			break;
		}
		// Clears the wobble and bob offsets in every state that does not use them.
		if (super.getState() != 4 && super.getState() != 12) {
			this.accelX = 0.0F;
			this.offsetY = 0.0F;
		}
		// This runs on every update while life is 0, not just once.
		if (this.life == 0) {
			GameScreen.instance.pendingCount--;
		}
	}
}
