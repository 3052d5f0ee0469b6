/*
 * Animates a straight segment along a fixed angle from a start point, kept in a Path for drawing.
 * start arms it in state 1 and update waits maxTicks ticks; state 2 then shortens the gap from the
 * start and then the segment by speed each update until both reach 0. In state 3 the segment grows
 * from the start with rising speed, then its end slides left to -width, adding an effect each step
 * and 40 score at the end.
 */
package com.m2w.bancachua;

import android.graphics.CornerPathEffect;
import android.graphics.Path;
import android.graphics.PathEffect;
import com.m2w.game.GraphicsUtils;

final class TrailEffect {
    int width;
    int speed;
    float startX, startY;
    int segLen;
    float curX, curY;
    PathEffect cornerEffect;
    Path path = new Path();
    float endX, endY;
    // trạng thái: 0 = tắt, 1 = chờ, 2 = thu ngắn, 3 = kéo dài rồi trượt ra
    byte state = 0;
    // định hướng đường thẳng trong mức độ
    int angle;
    private int maxTicks;

    public TrailEffect() {
    }

    public void update() {
        if (state == 0) return;
        if (state == 1) {
            // With maxTicks 3, four updates count tick 0..3 and the fifth switches to state 2.
            if (tick > maxTicks) {
                state = 2;
                tick = 0;
            } else
                tick++;
        } else if (state == 2) {
            // Endpoints use the values from before this update's shrink, so the drawn segment lags
            // one step.
            curX = (int) (startX + GraphicsUtils.cosScaled(angle, segLen));
            curY = (int) (startY + GraphicsUtils.sinScaled(angle, segLen));
            endX = (int) (startX + GraphicsUtils.cosScaled(angle, segLen + length));
            endY = (int) (startY + GraphicsUtils.sinScaled(angle, segLen + length));
            // The gap shrinks first, then the length: gap 20, length 30, speed 10 gives gaps 20,
            // 10, 0, then lengths 30, 20, 10, 0.
            if (segLen <= 0) {
                segLen = 0;
                if (length <= 0) {
                    length = 0;
                    state = 0;
                    path.reset();
                } else {
                    length -= speed;
                    if (length <= 0)
                        length = 0;
                }
            } else {
                segLen -= speed;
                if (segLen < 0)
                    segLen = 0;
            }
            path.reset();
            path.moveTo(curX, curY);
            path.lineTo(endX, endY);
            path.close();

        } else if (state == 3) {
            curX = startX;
            curY = startY;

            if (segLen == length) {
                segLen = length;
                if (endX == -width) {
                    state = 0;
                    GameScreen.instance.addScore(40);
                } else {
                    GameScreen.instance.effectManager.addEffect(null, 8, endX, endY);
                    endX -= speed;
                    if (endX < -width)
                        endX = -width;
                }
            } else {
                // Speed rises by 10 before each growth: speed 5 and length 100 grow segLen 15, 40,
                // 75, then clamp to 100.
                speed += 10;
                segLen += speed;
                if (segLen > length)
                    segLen = length;
                endX = (int) (startX + GraphicsUtils.cosScaled(angle, segLen));
                endY = (int) (startY + GraphicsUtils.sinScaled(angle, segLen));
            }
            path.reset();
            path.moveTo(curX, curY);
            path.lineTo(endX, endY);
            path.close();
        }
        // Clears the path built above on the update that ends state 2 or 3.
        if (state == 0)
            path.reset();
    }

    /**
     * @param maxTick số tick chờ trước khi hiệu ứng bắt đầu
     */
    public void start(float startX, float startY, int segLen, int angle, int length, int width, int color, int speed, int maxTick) {
        this.startX = startX;
        this.startY = startY;
        this.segLen = segLen;
        this.angle = angle;

        this.color = color;
        this.speed = speed;
        this.width = width;
        this.length = length;
        this.tick = 0;
        this.maxTicks = maxTick;

        // Corner radius is width / 0.8, so width 8 gives 10.
        cornerEffect = new CornerPathEffect(this.width / .8f);
        state = 1;
    }

    int color;
    int length;
    int tick;

}
