/*
 * Drives the game from a Runnable that reposts itself on the main looper. Each frame ticks and
 * draws every screen and, during a transition, the GameLayer into one offscreen bitmap, and
 * GameView copies that bitmap to the display. A screen switch moves state from setScreen to step,
 * to ResetTask and CleanupTask, and back to step, which re-enables input. The constructor must run
 * before initialize, because step and setScreen use core and the loop invalidates view.
 */
package com.m2w.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.m2w.ads.AdManager;

import java.util.ArrayList;

/**
 * Runs the game: one main screen plus a stack of popups in screens (main first), the frame loop on
 * the main looper, the LoadingScene transition between main screens, and input to the top screen.
 * state: 0 idle, 1 closing the old screens (layer phase 1), 2 loading on ResetTask's thread, 4 loaded
 * (set by CleanupTask) until the layer reaches phase 4.
 */
public final class GameCore {
    public static GameLayer gameLayer;
    public static ArrayList<Screen> screens = new ArrayList<Screen>();
    static Screen mainScreen;
    static Screen pendingScreen;
    /**
     * volatile so that a write from another thread is seen by step on the main looper.
     */
    static volatile int state;
    public static boolean paused;
    public static boolean showingSplash;
    public static boolean audioReady;

    private static GameCore core;
    private static GameView view;
    private static Bitmap frameBitmap;
    private static Canvas frameCanvas;
    private static final TouchTracker tracker = new TouchTracker();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static boolean touchEnabled = true;
    private static boolean keyEnabled = true;
    private static boolean progressive = true;

    /**
     * Reposts even while paused; pausing skips the frame's work but keeps the loop alive.
     */
    private static final Runnable frame = new Runnable() {
        @Override
        public void run() {
            step();
            handler.postDelayed(this, ScreenConfig.getFrameDelay());
        }
    };

    /** Creates the view only; initialize sizes it and starts the loop once the screen is known. */
    public GameCore(MainActivity activity) {
        core = this;
        view = new GameView(activity);
    }

    /**
     * Loads before adding, so the screen is never ticked or drawn unloaded.
     */
    final void load(Screen s) {
        s.load();
        screens.add(s);
    }

    static void onPendingScreenLoaded() {
        pendingScreen = null;
    }

    public static void initialize() {
        // The frame bitmap takes ScreenConfig's size at call time, so the screen size must be
        // known first. Removing pending frames before posting keeps repeated calls from running
        // two loops at double speed.
        frameBitmap = Bitmap.createBitmap(ScreenConfig.screenWidth, ScreenConfig.screenHeight, Bitmap.Config.ARGB_8888);
        frameCanvas = new Canvas(frameBitmap);
        handler.removeCallbacks(frame);
        handler.post(frame);
    }

    public static View getView() {
        return view;
    }

    public static void release() {
        // Stops the loop and resets state to 0, so that a later setScreen is accepted again.
        handler.removeCallbacks(frame);
        screens.clear();
        mainScreen = null;
        pendingScreen = null;
        state = 0;
    }

    public static boolean isShowing() {
        return view != null && view.isShown();
    }

    public static int getPopupCount() {
        // Clamped so that an empty stack reports 0 popups, not -1.
        return Math.max(0, screens.size() - 1);
    }

    /** One frame: tick, draw into the frame bitmap, show it. */
    static void step() {
        if (paused) {
            return;
        }
        // Moves to the loading step only on a frame where the layer has reached phase 2.
        if (state == 1 && gameLayer.getPhase() == 2) {
            state = 2;
            new ResetTask(core).run();
        }
        // While state is 2, the old screens are being replaced, so they are neither ticked nor
        // drawn.
        if (state != 2) {
            // Iterates a copy, so a screen that pushes or closes a popup during its tick does not
            // disturb the loop.
            for (Screen s : screens.toArray(new Screen[0])) {
                s.tick();
            }
        }
        if (state != 0) {
            gameLayer.tick();
            // Input stays off from setScreen until both hold, e.g. state 4 but layer phase 3 keeps
            // the transition running.
            if (state == 4 && gameLayer.getPhase() == 4) {
                state = 0;
                setInputEnabled(true);
            }
        }
        // Each frame starts from a clean canvas state, as a freshly locked canvas would.
        int saved = frameCanvas.save();
        frameCanvas.drawColor(Color.BLACK);
        if (state != 2) {
            for (Screen s : screens.toArray(new Screen[0])) {
                s.draw(frameCanvas);
            }
        }
        if (state != 0) {
            gameLayer.draw(frameCanvas);
        }
        // Undoes any save or transform that a screen left unbalanced, so the next frame starts
        // clean.
        frameCanvas.restoreToCount(saved);
        // Schedules onDraw, which copies the finished frame to the view.
        view.invalidate();
        MainActivity.getInstance().onGameStart();
    }

    /**
     * Replaces the main screen and its popups through the loading transition. A request made while
     * one runs is ignored (SplashScreen asks on every tick).
     */
    public static void setScreen(Screen s) {
        if (state != 0) {
            return;
        }
        mainScreen = s;
        if (!progressive) {
            // Runs the cleanup and reset in line, then clears the progress and state, so no
            // transition or input lock happens.
            new CleanupTask(new ResetTask(core)).run();
            GameLayer.progress = 0;
            state = 0;
            return;
        }
        state = 1;
        gameLayer.load();
        // Input stays disabled until step sees state 4 and layer phase 4.
        setInputEnabled(false);
    }

    /**
     * Pushes a popup, loaded at once; during a transition it waits in pendingScreen. null closes
     * the top popup; the main screen is never closed this way.
     */
    public static void setPopup(Screen s) {
        if (s == null) {
            // The main screen sits at index 0, so with only it on the stack nothing is closed.
            if (screens.size() > 1) {
                screens.get(screens.size() - 1).unload();
                screens.remove(screens.size() - 1);
            }
            return;
        }
        // Only one popup can wait: a second request during a transition replaces the first. In
        // state 4 a popup loads at once.
        if (state == 1 || state == 2) {
            pendingScreen = s;
            return;
        }
        core.load(s);
    }

    public static void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public static void setKeyEnabled(boolean enabled) {
        keyEnabled = enabled;
    }

    public static void setInputEnabled(boolean enabled) {
        setTouchEnabled(enabled);
        setKeyEnabled(enabled);
    }

    /** false: the next main screen is swapped in at once, without the loading transition. */
    public static void setProgressive(boolean on) {
        progressive = on;
    }

    /** PurchaseDialog reports its slide here; nothing in the game reads it. */
    public static void setPaused(boolean on) {
    }

    public static void setState(int s) {
    }

    public static boolean isFilterEnabled() {
        // True for any scale other than exactly 1, including 0.
        return ScreenConfig.scale != 1f;
    }

    /** The banner flags that Main sets at start: ScreenConfig.visible and locked. */
    public static boolean isAdVisible() {
        return ScreenConfig.visible;
    }

    public static void setAdVisible(boolean visible) {
        ScreenConfig.visible = visible;
        if (visible) {
            AdManager.refresh();
        } else {
            AdManager.hide();
        }
    }

    public static void setAdEnabled(boolean enabled) {
        // Stored inverted: enabling ads clears locked.
        ScreenConfig.locked = !enabled;
    }

    private static Screen top() {
        // Null during any transition or with no screens, so all input is dropped until state
        // returns to 0.
        return state == 0 && !screens.isEmpty() ? screens.get(screens.size() - 1) : null;
    }

    /** Shows the last frame; touches and keys go to the top screen. */
    static final class GameView extends View {
        GameView(Context context) {
            super(context);
            setFocusable(true);
            setFocusableInTouchMode(true);
            requestFocus();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (frameBitmap != null) {
                canvas.drawBitmap(frameBitmap, 0, 0, null);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Screen s = top();
            if (touchEnabled && s != null) {
                // The tracker is fed before the screen handles the event and pruned after it, so
                // the screen reads touch state updated for this event.
                tracker.onTouchEvent(event);
                s.onTouch(event);
                tracker.removeReleased();
            }
            // Always consumes the event, so Android keeps delivering the rest of the gesture even
            // when input is ignored.
            return true;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            Screen s = top();
            // Returns false when keys are disabled or no screen is on top, leaving the key to the
            // system.
            return keyEnabled && s != null && s.onKeyDown(keyCode, event);
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            Screen s = top();
            return keyEnabled && s != null && s.onKeyUp(keyCode, event);
        }
    }
}
