/*
 * start builds Main through Robolectric. frames then moves the main looper's clock on one frame
 * delay at a time so GameCore's loop runs, and tap, drag and key send events to the activity with
 * frames between them. until steps frames until a condition holds or a screen shows, while top,
 * screens, frame and shot read GameCore or the window. start must run before any other method,
 * since they all use controller.
 */
package com.m2w.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.m2w.bancachua.Main;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives Main as a phone would: creates and resumes it, steps GameCore's frame loop on the main
 * looper's clock, and delivers touches and keys to the activity. Used by the start and the tests.
 */
public class GameDriver {
    public ActivityController<Main> controller;
    public int frames;

    public GameDriver() {
        // MediaPlayer must know a sound before it plays it, as a phone's decoder would.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10, 0));
    }

    public Main start() {
        // GameCore's screens are static fields shared by every activity this driver builds;
        // release is called before each one is built.
        GameCore.release();
        // setup creates, starts and resumes the activity and makes it visible, so the game view is
        // laid out before the first frame.
        controller = Robolectric.buildActivity(Main.class).setup();
        return controller.get();
    }

    /** Finishes the activity and creates it again; its saved files stay. */
    public Main restart() {
        controller.pause().stop().destroy();
        return start();
    }

    /** Steps the frame loop; a load running on ResetTask's thread is waited for, as on a phone. */
    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            long end = System.currentTimeMillis() + 20000;
            // State 2 is a load on another thread; the looper is not advanced until it ends,
            // waiting in 2 ms sleeps and giving up after 20 s.
            while (GameCore.state == 2) {
                if (System.currentTimeMillis() > end) {
                    throw new IllegalStateException("a screen load did not finish");
                }
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            // Idling for one frame delay moves the looper's clock on and runs what is due by then,
            // which is how GameCore's frame loop gets its next frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ScreenConfig.getFrameDelay()));
            frames++;
        }
    }

    /** Steps frames until done says so, at most max frames; true if it did. */
    public boolean until(BooleanSupplier done, int max) {
        for (int i = 0; i < max; i++) {
            // Checks before each step, so a condition already met returns true without a frame,
            // and max 0 always returns false.
            if (done.getAsBoolean()) {
                return true;
            }
            frames(1);
        }
        return false;
    }

    /** Steps frames until the given screen is on top and no transition runs, at most max frames. */
    public boolean until(Class<? extends Screen> top, int max) {
        // State 0 is required too, so a screen pushed while a transition still runs does not
        // count.
        return until(() -> GameCore.state == 0 && top() != null && top.isInstance(top()), max);
    }

    public Screen top() {
        return GameCore.screens.isEmpty() ? null : GameCore.screens.get(GameCore.screens.size() - 1);
    }

    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and the meta state is 0; x and y are taken
        // as window coordinates.
        controller.get().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    public void tap(float x, float y) {
        // A frame between down and up puts the two events in different frames of the game loop.
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(1);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    public void drag(float x1, float y1, float x2, float y2, int n) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= n; i++) {
            frames(1);
            // Moves go to evenly spaced points, e.g. drag(0, 0, 100, 0, 4) moves to x 25, 50, 75
            // and 100; with n 0 there is no move, only down and up.
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / n, y1 + (y2 - y1) * i / n);
        }
        frames(1);
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(1);
    }

    public void key(int code) {
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        frames(1);
    }

    /** What the game view shows now. */
    public Bitmap frame() {
        Bitmap b = Bitmap.createBitmap(ScreenConfig.screenWidth, ScreenConfig.screenHeight, Bitmap.Config.ARGB_8888);
        // Only the game view is drawn, without the window around it or any dialog.
        GameCore.getView().draw(new Canvas(b));
        return b;
    }

    /** What the screen shows now, as a PNG: the activity's window, a showing dialog dimming it. */
    public void shot(File file) throws IOException {
        Bitmap b = Bitmap.createBitmap(ScreenConfig.screenWidth, ScreenConfig.screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        controller.get().getWindow().getDecorView().draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View view = dialog.getWindow().getDecorView();
            // Dims the window by the dialog's dimAmount, e.g. 0.6 gives alpha 153, then draws the
            // dialog centred: a 400-wide dialog starts at x 40.
            canvas.drawColor(Color.argb((int) (255 * dialog.getWindow().getAttributes().dimAmount), 0, 0, 0));
            canvas.translate((b.getWidth() - view.getWidth()) / 2f, (b.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The class names of GameCore's screens, main first. */
    public String screens() {
        StringBuilder names = new StringBuilder();
        for (Screen s : GameCore.screens) {
            // Names are joined with one space and no leading space, e.g. "MainMenuScreen2
            // AboutScreen".
            names.append(names.length() == 0 ? "" : " ").append(s.getClass().getSimpleName());
        }
        return names.toString();
    }
}
