/*
 * Mutable particle record. The constructor narrows type to a byte, so 200 becomes -56, and starts
 * the particle active with vertical velocity -10 and animStep 4.
 */
package com.m2w.bancachua;

public final class Particle
{
    byte type;
    int x;
    int y;
    float velocityY;
    int age;
    byte spriteIndex;
    byte animStep;
    boolean active;
    
    public Particle(final int type, final int x, final int y) {
        this.age = 0;
        this.spriteIndex = 0;
        this.animStep = 0;
        this.active = false;
        this.type = (byte)type;
        this.x = x;
        this.y = y;
        this.velocityY = -10.0f;
        this.animStep = 4;
        this.active = true;
    }
}
