/*
 * Base record for a moving unit: start and current position, velocity, scale, pivot, alpha,
 * rotation and several frame counters, plus a guarded state byte. Callers read and write the
 * package-visible fields directly; only state goes through getState and setState.
 */
package com.m2w.bancachua;

class GameUnit implements Cloneable
{
    float startX;
    float startY;
    float posX;
    float posY;
    float velocityX;
    float velocityY;
    public int hp;
    float distance;
    public int frameIndex;
    float scaleX;
    float scaleY;
    int tickCount;
    int frameTick;
    int waitTicks;
    public ColorMatrixHelper sprite;
    float pivotX;
    float pivotY;
    int alpha;
    float spinAngle;
    private byte state;
    public byte direction;
    byte life;
    int attackIndex;
    float angle;
    float speed;
    int holdTicks;
    int width, height;
    float sortKey;
    
    public GameUnit() {
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.tickCount = 0;
        this.frameTick = 0;
        this.waitTicks = 0;
        this.pivotX = 0.0f;
        this.pivotY = 0.0f;
        this.alpha = 255;
        this.spinAngle = 0.0f;
        this.state = 0;
        this.life = 0;
        this.attackIndex = 0;
    }
    
    /**
     * The current position starts at the given start point; the no-argument constructor leaves
     * every position at 0.
     */
    public GameUnit(final float x, final float y) {
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.tickCount = 0;
        this.frameTick = 0;
        this.waitTicks = 0;
        this.pivotX = 0.0f;
        this.pivotY = 0.0f;
        this.alpha = 255;
        this.spinAngle = 0.0f;
        this.state = 0;
        this.life = 0;
        this.attackIndex = 0;
        this.startX = x;
        this.startY = y;
        this.posX = this.startX;
        this.posY = this.startY;
        this.velocityX = 0.0f;
        this.velocityY = this.startY;
    }
    
    public byte getState() {
        return this.state;
    }
    
    public void setState(final byte state) {
        // State 23 is terminal: once it is reached, each later setState only prints the requested
        // value to standard output, and the state stays 23.
        if (this.state == 23) {
            System.out.println("dev:Unit.EnemyDie:" + state);
        }
        else {
            this.state = state;
        }
    }
    
    @Override
    public Object clone() {
        Object o = null;
        try {
            // Object.clone makes a shallow copy, so the clone shares the same sprite object. The
            // exception cannot occur because the class implements Cloneable, so null is not
            // returned.
            o = super.clone();
        }
        catch (CloneNotSupportedException ex) {}
        return o;
    }
}
