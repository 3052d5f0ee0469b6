package com.m2w.bancachua;

final class Bounds {
    byte dirty;
    int startAngle;
    int height;
    int width;
    int centerX;
    int centerY;
    /**
     * Only dirty is set; the angle, sizes and centre start at 0.
     */
    Bounds() {
        dirty = 0;
    }
}
