package com.m2w.bancachua;

final class Bounds {
    byte dirty;
    int startX;
    int startY;
    int endX;
    int endY;
    int thickness;
    /**
     * Only dirty is set; the coordinates and thickness start at 0.
     */
    Bounds() {
        dirty = 0;
    }
}
