/*
 * Decodes PNG assets into bitmaps, rescales them, and records each returned bitmap in a weak list.
 * loadFrames and loadBitmaps build on load. releaseAll and clearCache walk that list under its
 * lock, and the weak references never keep an image from being collected.
 */
package com.m2w.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Loads the game's images from the assets, <name>.png, each call a new Bitmap scaled by
 * ScreenConfig.scale. Screens recycle their own; releaseAll recycles what is left
 * at exit.
 */
public final class BitmapLoader {
    /**
     * Weak references, so this tracking never keeps a bitmap alive; every access holds the list's
     * own lock because loads may run off the main thread.
     */
    private static final ArrayList<WeakReference<Bitmap>> loaded = new ArrayList<WeakReference<Bitmap>>();

    /** Returns null when the image is missing or cannot be decoded. */
    public static Bitmap load(String name) {
        Bitmap b;
        try {
            InputStream in = MainActivity.getInstance().getAssets().open(name + ".png");
            b = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception ex) {
            Logger.log("no image " + name);
            return null;
        }
        // Scaling is skipped when scale is 1, 0 or negative. At scale 1.5 a 64x32 image becomes
        // 96x48; at scale 0.3 a 1-pixel-wide image rounds to 0, and Math.max keeps it at 1.
        if (b != null && ScreenConfig.scale > 0 && ScreenConfig.scale != 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * ScreenConfig.scale)),
                    Math.max(1, Math.round(b.getHeight() * ScreenConfig.scale)), true);
            // createScaledBitmap may return the same object when the size is unchanged; recycling
            // it then would destroy the result.
            if (scaled != b) {
                b.recycle();
            }
            b = scaled;
        }
        // A stream that decodes to null is not tracked and is returned as null, the same as a
        // missing asset.
        if (b != null) {
            synchronized (loaded) {
                loaded.add(new WeakReference<Bitmap>(b));
            }
        }
        return b;
    }

    /**
     * Cuts one image into cols x rows equal frames, row by row (mode 1: column by column).
     * Returns null when the image is missing.
     */
    public static Bitmap[] loadFrames(String name, int cols, int rows, byte mode) {
        Bitmap sheet = load(name);
        if (sheet == null) {
            return null;
        }
        // Integer division drops leftover pixels: a 100-pixel-wide sheet in 3 columns gives
        // 33-pixel frames and ignores the last column.
        int w = sheet.getWidth() / cols;
        int h = sheet.getHeight() / rows;
        Bitmap[] frames = new Bitmap[cols * rows];
        for (int i = 0; i < frames.length; i++) {
            // With cols 3 and rows 2, i = 4 maps to column 1, row 1 in mode 0, and to column 2,
            // row 0 in mode 1.
            int col = mode == 1 ? i / rows : i % cols;
            int row = mode == 1 ? i % rows : i / cols;
            frames[i] = Bitmap.createBitmap(sheet, col * w, row * h, w, h);
        }
        // A one-frame sheet comes back as the sheet itself.
        if (frames[0] != sheet) {
            sheet.recycle();
        }
        return frames;
    }

    /** Loads prefix+"0", prefix+"1", ... while the next one exists. */
    public static Bitmap[] loadBitmaps(String prefix) {
        ArrayList<Bitmap> list = new ArrayList<Bitmap>();
        // The index comes from the list size, so loading stops at the first gap: with a0, a1 and
        // a3 present, only two images load. If prefix+"0" is missing, the result is empty.
        for (Bitmap b; (b = load(prefix + list.size())) != null; ) {
            list.add(b);
        }
        return list.toArray(new Bitmap[0]);
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    public static void recycle(Bitmap[] bitmaps) {
        if (bitmaps != null) {
            for (Bitmap b : bitmaps) {
                recycle(b);
            }
        }
    }

    /** Recycles every image still alive; at exit. */
    public static void releaseAll() {
        synchronized (loaded) {
            for (WeakReference<Bitmap> ref : loaded) {
                // A collected entry yields null, and recycle(null) does nothing.
                recycle(ref.get());
            }
            loaded.clear();
        }
    }

    /** Forgets the images already recycled or collected; recycles nothing, as a load may be running. */
    public static void clearCache() {
        synchronized (loaded) {
            // Walks backwards so that removals do not shift entries not yet visited.
            for (int i = loaded.size() - 1; i >= 0; i--) {
                Bitmap b = loaded.get(i).get();
                if (b == null || b.isRecycled()) {
                    loaded.remove(i);
                }
            }
        }
    }
}
