/*
 * Abstract screen with lifecycle hooks (load, tick, unload), drawing and input callbacks, and
 * stored layer, priority and anchor values for callers to read.
 */
package com.m2w.game;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Base type for entries in GameCore.screens; CleanupTask calls unload on each entry before
 * clearing the list.
 */
public abstract class Screen {
    int anchorId;
    private byte layer;
    private byte priority;
    int anchorX;
    int anchorY;

    {
        priority = -1;
        anchorId = -1;
    }

    public abstract void unload();

    public final void setPriority(byte priority) {
        this.priority = priority;
    }

    public abstract void draw(Canvas canvas);

    public abstract void onTouch(MotionEvent event);

    public abstract boolean onKeyDown(int n, KeyEvent keyEvent);

    public final void setLayer(byte layer) {
        this.layer = layer;
    }

    public abstract boolean load();

    public abstract boolean onKeyUp(int n, KeyEvent keyEvent);

    public abstract void tick();

    public final byte getPriority() {
        return priority;
    }

    public final byte getLayer() {
        return layer;
    }

}
