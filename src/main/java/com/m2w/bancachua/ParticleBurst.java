/*
 * Builds a burst of GameUnit parts that all start at (x, y) with one frame index and life 1. Types
 * 0 to 4 set the part count and each part's angle, speed and starting distance; any other type
 * builds no parts. Type 3 throws parts backwards from the owner's heading, and type 4 seeds
 * distance and velocity from the owner's motion.
 */
package com.m2w.bancachua;

import com.m2w.game.GraphicsUtils;

public final class ParticleBurst { // tạo ra vụ nổ đẹp mắt
    byte state;
    Sprite owner;
    int radius;
    byte type;
    GameUnit[] parts;

    /**
     * radius is how far the parts fly out; types outside 0..4 leave parts null.
     */
    public ParticleBurst(Sprite owner, int type, int frame, float x, float y, int radius) {
        this.state = 0;
        this.owner = owner;
        state = 1;
        this.radius = radius;
        this.type = (byte) type;

        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:

                // Part counts: 4 for types 0, 1 and 3; 6 for types 2 and 4; 2 for type 3, which
                // also flies 5..10 further.
                int len = 4;
                if (this.type == 1)
                    len = 4;
                else if (this.type == 2 || this.type == 4) {
                    len = 6;
                } else if (this.type == 3) {
                    len = 2;
                    this.radius += GraphicsUtils.randomInt(5, 10);
                }
                parts = new GameUnit[len];

                for (int i = 0; i < parts.length; i++) {
                    parts[i] = new GameUnit();
                    parts[i].life = 1;

                    if (this.type == 3) {
                        // Type 3 aims each part opposite the owner's heading, spread between -60
                        // and 60 degrees, at a random speed from 3 to 5.
                        parts[i].angle = owner.heading - 180f + GraphicsUtils.randomInt(-60, 60);
                        parts[i].speed = GraphicsUtils.randomInt(3, 5);
                    } else {
                        // Other types space parts evenly using integer division: 4 parts step 90
                        // degrees, giving 135, 225, 315 and 405; 6 parts step 60, from 105 to 405.
                        parts[i].angle = ((360 / parts.length) * (i + 1)) + 45;
                        parts[i].speed = 3;
                    }
                    parts[i].distance = 0;

                    if (this.type == 4) {
                        parts[i].distance = owner.baseSpeed * Math.abs(owner.velocityX) / 2f;

                        // Even-index parts take half the owner's speed on each axis and odd ones
                        // 0.3 of it; the absolute values drop the owner's direction.
                        parts[i].velocityX = Math.abs(owner.velocityX) * (i % 2 == 0 ? .5f : .3f);
                        parts[i].velocityY = Math.abs(owner.velocityY) * (i % 2 == 0 ? .5f : .3f);
                    }

                    parts[i].posX = x;
                    parts[i].posY = y;
                    parts[i].startX = x;
                    parts[i].startY = y;
                    parts[i].frameIndex = frame;
                }
                break;
        }
    }
}
