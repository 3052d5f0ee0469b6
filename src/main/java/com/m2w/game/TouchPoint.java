/*
 * Mutable record of one pointer's position, id and raw MotionEvent action. TouchTracker updates
 * instances in place instead of replacing them.
 */
package com.m2w.game;

public final class TouchPoint {
    public float x;
    public float y;
    public int action;
    public int pointerId;

    public TouchPoint(int pointerId, float x, float y, int action) {
        update(pointerId, x, y, action);
    }

    public final void update(int pointerId, float x, float y, int action) {
        this.x = x;
        this.y = y;
        this.pointerId = pointerId;
        this.action = action;
    }
}
