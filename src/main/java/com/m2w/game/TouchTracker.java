/*
 * Keeps a list of TouchPoints built from MotionEvents, capped by maxPointers, and updates a point
 * when its id matches or adds one otherwise. Callers feed events to onTouchEvent, read the points
 * with getTouches or getTouchCount, and call removeReleased to drop points whose last action was
 * an up. clearTouches empties the list outright.
 */
package com.m2w.game;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

public final class TouchTracker {
    /**
     * With the cap at 1, only the first pointer of each event is read and the list never holds
     * more than one point.
     */
    private byte maxPointers = 1;
    private ArrayList touches;

    public TouchTracker() {
        touches = new ArrayList();
    }

    public final void clearTouches() {
        touches.clear();
    }

    public final void onTouchEvent(MotionEvent event) {
        int maxCount = event.getPointerCount() > this.maxPointers
                ? this.maxPointers
                : event.getPointerCount();
        for (int i = 0; i < maxCount; ++i) {
            // pointer index taken from the action's index bits
            int pointerId = (event.getAction() & 0xFF00) >> 8;
            float x = event.getX(i);
            float y = event.getY(i);
            // The full action word is stored with its index bits, which is why removeReleased
            // compares against values such as 0x106 (ACTION_POINTER_UP for index 1).
            int action = event.getAction();
            if (this.touches.size() != 0) {
                int stop = touches.size();
                // Updates the first point whose id matches. If the scan reaches the last point
                // with no match and the list is under the cap, a new point is appended.
                for (int i3 = 0; i3 < stop; ++i3) {
                    TouchPoint touchPoint = (TouchPoint) this.touches.get(i3);
                    if (touchPoint.pointerId == pointerId) {
                        touchPoint.update(pointerId, x, y, action);
                        break;
                    }
                    if (i3 != stop - 1 || this.touches.size() >= this.maxPointers)
                        continue;
                    this.touches.add(new TouchPoint(pointerId, x, y, action));
                }
                continue;
            }
            this.touches.add(new TouchPoint(pointerId, x, y, action));
        }
        // Empties the list when the event carries no pointers.
        if (event.getPointerCount() == 0) {
            this.touches.clear();
        }
    }

    public final void removeReleased() {
        Iterator iterator = touches.iterator();
        while (iterator.hasNext()) {
            TouchPoint touchPoint = (TouchPoint) iterator.next();
            // A point is dropped when its action is ACTION_UP or plain ACTION_POINTER_UP, when it
            // is 0x106 with id 1, or when its id is 2 or more. For example, action 0x106 with id 1
            // is removed.
            if (touchPoint.action == MotionEvent.ACTION_POINTER_UP && touchPoint.pointerId == 0 ||
                    touchPoint.action == MotionEvent.ACTION_UP ||
                    touchPoint.action == MotionEvent.ACTION_POINTER_UP ||
                    (touchPoint.action == 0x106 && touchPoint.pointerId == 1) ||
                    touchPoint.pointerId >= 2) {
                iterator.remove();
                this.touches.remove(touchPoint);
            }
        }
        // A single point left with an up action, including 0x206 (index 2), clears the list.
        if (this.touches.size() == 1) {
            TouchPoint touchPoint = (TouchPoint) this.touches.get(0);
            if (touchPoint.action == MotionEvent.ACTION_POINTER_UP || touchPoint.action == 0x206 ||
                    touchPoint.action == MotionEvent.ACTION_UP || touchPoint.action == MotionEvent.ACTION_POINTER_UP
                    || touchPoint.action == 0x106) {
                this.touches.clear();
            }
        }
    }

    public final TouchPoint[] getTouches() {
        // Copies references into a fresh array, so callers get the same TouchPoint objects that
        // later events update.
        TouchPoint[] arrtouchPoint = new TouchPoint[this.touches.size()];
        int n = this.touches.size();
        for (int i = 0; i < n; ++i) {
            arrtouchPoint[i] = (TouchPoint) this.touches.get(i);
        }
        return arrtouchPoint;
    }

    public final int getTouchCount() {
        return this.touches.size();
    }

}
