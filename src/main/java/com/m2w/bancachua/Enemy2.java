/*
 * Models a sprite-based unit whose behaviour branches on the value of getAnimFrame(). With 0 it
 * derives a 0..3 index from GameScreen's remaining count and fades out once that count hits zero.
 * With 1 it steps its index up to 2, holds, then fades. With 2 it emits effect 23 around its start
 * point every 12 ticks until a time limit runs out. update() runs once per frame, adds a small
 * vertical bob and a stun countdown, then advances fade states 7 and 10; startDying() enters state
 * 10.
 */
package com.m2w.bancachua;

import com.m2w.game.GraphicsUtils;
import com.m2w.game.ScreenConfig;

public final class Enemy2 extends Sprite
{
    /**
     * Alpha given to the sprite each frame in state 10; it drops 50 per frame from 255, so the
     * sprite gets 255, 205, 155, 105, 55 and 5, then the state becomes 0.
     */
    int fadeAlpha;
    Monster target;
    int attackCount;
    /**
     * Gates the bob and stun logic in update(): the bob runs only when this is neither 0 nor 2,
     * the stun only when it is non-zero, and stun recovery turns 2 back into 0.
     */
    byte state4;
    byte moveState;
    byte phase2;
    byte bounceMode;
    byte idleTicks;
    byte stunFlag;
    byte hitFlag;
    byte variant;
    int shootLimit;
    float bobOffset;
    /**
     * Starts at 0 and reloads to 180 when a stun ends; each stun step takes 12 off it, so a
     * reloaded timer lasts 15 steps.
     */
    public int stunTimer;
    
    /**
     * Passes a null owner and always ends with variant 1, because init() can only set variant to 1
     * or leave it as it is.
     */
    public Enemy2(final byte type, final float x, final float y, final int width, final int height) {
        super(null, type, x, y, width, height, 0.0f);
        this.fadeAlpha = 0;
        this.attackCount = 0;
        this.state4 = 0;
        this.moveState = 0;
        this.phase2 = 0;
        this.bounceMode = 0;
        this.idleTicks = 0;
        this.stunFlag = 0;
        this.hitFlag = 0;
        this.variant = 0;
        this.shootLimit = 0;
        this.variant = 1;
        this.init();
    }
    
    /**
     * Type is fixed to 0 here, and variant stays 0 unless init() sees frame 0.
     */
    public Enemy2(final Slingshot owner, final float x, final float y, final int width, final int height) {
        super(owner, 0, x, y, width, height, 0.0f);
        this.fadeAlpha = 0;
        this.attackCount = 0;
        this.state4 = 0;
        this.moveState = 0;
        this.phase2 = 0;
        this.bounceMode = 0;
        this.idleTicks = 0;
        this.stunFlag = 0;
        this.hitFlag = 0;
        this.variant = 0;
        this.shootLimit = 0;
        this.init();
    }
    
    private void init() {
        this.setMode(2);
        this.sprite = new ColorMatrixHelper();
        this.layer = 0;
        // damage is set before lifeTime copies it, so frame-0 units start with lifeTime 40, while
        // other frames copy whatever damage the superclass holds.
        if (this.getAnimFrame() == 0) {
            this.damage = 40;
            this.variant = 1;
        }
        if (this.getAnimFrame() == 2) {
            this.shootLimit = 3;
        }
        this.lifeTime = this.damage;
    }
    
    /**
     * The target reference is dropped before the state 10 fade, and fadeAlpha restarts at full
     * opacity on every call.
     */
    public final void startDying() {
        this.target = null;
        super.setState((byte)10);
        this.fadeAlpha = 255;
    }
    
    @Override
    public final int getType() {
        if (this.getAnimFrame() == 0) {
            // For frame 0 the index is 3 minus the truncated GraphicsUtils.ratio result, clamped
            // to 0..3; a ratio of 2.7 truncates to 2 and gives 1. For other frames attackIndex is
            // returned as update() left it.
            this.attackIndex = (byte)(3 - (byte)(int)GraphicsUtils.ratio(GameScreen.instance.remaining, 4.0f, GameScreen.instance.remainingMax));
            this.attackIndex = (byte)Math.max(this.attackIndex, 0);
            this.attackIndex = (byte)Math.min(3, this.attackIndex);
            // A remaining count of zero forces index 3 whatever the ratio gave.
            if (GameScreen.instance.remaining == 0) {
                this.attackIndex = 3;
            }
        }
        return this.attackIndex;
    }
    
    @Override
    public final float[] getPoints() {
        return null;
    }
    
    @Override
    public final void update() {
        // Once remaining is zero, frame-0 units are put into the state 7 fade on every frame.
        if (this.getAnimFrame() == 0 && GameScreen.instance.remaining == 0) {
            super.setState((byte)7);
        }
        if (this.state4 != 0 && this.state4 != 2) {
            // idleTicks counts 0..3, so offsetY moves one step on every fourth call. It climbs
            // from 0 to 6, snaps to 5 and sets bounceMode to 1, then falls to 0 and sets it back
            // to 0.
            if (this.idleTicks > 2) {
                if (this.bounceMode == 0) {
                    if (this.offsetY > 5.0f) {
                        this.bounceMode = 1;
                        this.offsetY = 5.0f;
                    }
                    else {
                        ++this.offsetY;
                    }
                }
                else if (this.bounceMode == 1) {
                    if (this.offsetY <= 0.0f) {
                        this.bounceMode = 0;
                        this.offsetY = 0.0f;
                    }
                    else {
                        --this.offsetY;
                    }
                }
                this.idleTicks = 0;
            }
            else {
                ++this.idleTicks;
            }
        }
        if (this.state4 != 0 && this.stunFlag == 1) {
            // hitFlag alternates between 0 and 1, so the stun advances on every second call:
            // bobOffset grows by 0.2 and stunTimer drops by 12. From 180 that takes 15 steps, or
            // 30 calls, before stunFlag clears.
            if (this.hitFlag > 0) {
                this.bobOffset = (float)(0.2 + this.bobOffset);
                this.stunTimer -= 12;
                if (this.stunTimer <= 0) {
                    this.stunTimer = 180;
                    this.bobOffset = 0.0f;
                    this.stunFlag = 0;
                    if (this.state4 == 2) {
                        this.state4 = 0;
                    }
                }
                this.hitFlag = 0;
            }
            else {
                ++this.hitFlag;
            }
        }
        switch (super.getState()) {
            case 7: {
                // Fades by 30 per frame and clears life once opacity is gone.
                this.opacity -= 30;
                if (this.opacity <= 0) {
                    this.life = 0;
                    break;
                }
                break;
            }
            case 10: {
                this.sprite.setAlpha(this.fadeAlpha);
                this.fadeAlpha -= 50;
                if (this.fadeAlpha <= 0) {
                    this.fadeAlpha = 0;
                    super.setState((byte)0);
                    break;
                }
                break;
            }
        }
        if (this.getAnimFrame() == 2) {
            // The unit expires when waitTicks times getFrameDelay(), integer-divided by 1000,
            // exceeds shootLimit. With shootLimit 3 and a delay of 50, tick 79 gives 3 and keeps
            // counting, while tick 80 gives 4 and sets life to 0.
            if (this.waitTicks * ScreenConfig.getFrameDelay() / 1000 > this.shootLimit) {
                this.life = 0;
            }
            else {
                ++this.waitTicks;
                // Every 12th tick places effect 23 at a radius of 30 plus randomInt(0, 10), times
                // ScreenConfig.scale, from the start point. attackIndex cycles 0..4, so the base
                // angle steps through 72, 144, 216, 288 and 360 with up to 15 of jitter either
                // way, going once round the circle in five emissions.
                if (this.waitTicks % 12 == 0) {
                    final int rad = (int)((GraphicsUtils.randomInt(0, 10) + 30) * ScreenConfig.scale);
                    final int angdeg = (this.attackIndex + 1) * 72 + GraphicsUtils.randomInt(-15, 15);
                    final int bx = (int)(this.startX + GraphicsUtils.cosScaled(angdeg, rad));
                    final int by = (int)(GraphicsUtils.sinScaled(angdeg, rad) + this.startY);
                    GameScreen.instance.effectManager.addEffect(this, 23, bx, by);
                    if (++this.attackIndex > 4) {
                        this.attackIndex = 0;
                    }
                }
            }
        }
        else if (this.getAnimFrame() == 1 && super.getState() != 7) {
            // attackIndex advances one step each time waitTicks passes 5, so going from 0 to 2
            // takes two rounds of 7 calls; waitTicks is then reused as the hold timer.
            if (this.attackIndex < 2) {
                if (this.waitTicks > 5) {
                    if (++this.attackIndex > 2) {
                        this.attackIndex = 2;
                    }
                    this.waitTicks = 0;
                }
                else {
                    ++this.waitTicks;
                }
            }
            if (this.attackIndex == 2) {
                // The hold ends when waitTicks times getFrameDelay(), divided by 1000, reaches 8,
                // and state 7 then fades the unit out; the state != 7 check above keeps this
                // branch from running during the fade.
                if (this.waitTicks * ScreenConfig.getFrameDelay() / 1000 >= 8) {
                    super.setState((byte)7);
                }
                else {
                    ++this.waitTicks;
                }
            }
        }
    }
}
