/*
 * Static drawing and random helpers for an Android Canvas. The bitmap-drawing methods all funnel
 * into drawBitmapTransformed, which reuses one shared Matrix and Paint and resets both on every
 * call, so its calls must not overlap across threads. drawNineSlice tiles a bitmap cut into a 3x3
 * grid, using clipToOverlap to limit each tile to its slot and wrapping every clip in save and
 * restore. The text helpers draw outlined strings or strings made of glyph bitmaps, and randomUpTo
 * backs shuffle.
 */
package com.m2w.bancachua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import com.m2w.game.GameCore;
import com.m2w.game.GraphicsUtils;

import java.util.Random;

public final class GraphicsUtil {
    private static Random random;
    static Matrix matrix;
    static Paint paint;
    // Pivot offset value that means "rotate around the bitmap centre"
    static int unsetMarker;
    public static int[][][] frameCache;
    
    static {
        GraphicsUtil.random = new Random();
        GraphicsUtil.matrix = new Matrix();
        GraphicsUtil.paint = new Paint();
        GraphicsUtil.unsetMarker = -978654321;
        GraphicsUtil.frameCache = new int[10][][];
    }
    
    /**
     * Returns 0..maxValue inclusive: nextInt % (maxValue + 1) lies in -maxValue..maxValue and abs
     * folds the negatives, so maxValue 4 gives 0..4. A maxValue of -1 makes the modulus zero and
     * throws ArithmeticException.
     */
    public static int randomUpTo(final int maxValue) {
        return maxValue == 0 ? 0 : Math.abs(GraphicsUtil.random.nextInt() % (maxValue + 1));
    }
    
    /**
     * Fills the whole current clip with a diagonal gradient from the top-left screen corner to the
     * bottom-right, repeating past the screen size; a new shader and paint are built on each call.
     */
    static void fillGradient(final Canvas canvas, final int from, final int to) {
        final LinearGradient lg = new LinearGradient(0.0f, 0.0f, GameConfig.screenWidth, GameConfig.screenHeight, from, to, Shader.TileMode.REPEAT);
        final Paint p = new Paint();
        p.setShader(lg);
        canvas.drawPaint(p);
    }
    
    /**
     * Clips the canvas to the intersection of two x, y, width, height rectangles. The test
     * compares twice the distance between centres on each axis with the summed sizes, using a
     * strict comparison, so rectangles that only touch count as disjoint; the clip is then
     * zero-sized and the next draw shows nothing. Example: (0,0,10,10) against (5,0,10,10) gives x
     * 5, width 5, height 10.
     */
    private static void clipToOverlap(final Canvas canvas, final int x, final int y, final int width, final int height, final int x2, final int y2, final int width2, final int height2) {
        final int[] overlap = new int[4];
        if (Math.abs((x - x2 << 1) + width - width2) < width + width2 && Math.abs((y - y2 << 1) + height - height2) < height + height2) {
            if (x < x2) {
                overlap[0] = x2;
                if (x + width < x2 + width2) {
                    overlap[2] = width - (x2 - x);
                }
                else {
                    overlap[2] = width2;
                }
            }
            else {
                overlap[0] = x;
                if (x + width < x2 + width2) {
                    overlap[2] = width;
                }
                else {
                    overlap[2] = width2 - (x - x2);
                }
            }
            if (y < y2) {
                overlap[1] = y2;
                if (y + height < y2 + height2) {
                    overlap[3] = height - (y2 - y);
                }
                else {
                    overlap[3] = height2;
                }
            }
            else {
                overlap[1] = y;
                if (y + height < y2 + height2) {
                    overlap[3] = height;
                }
                else {
                    overlap[3] = height2 - (y - y2);
                }
            }
        }
        canvas.clipRect(overlap[0], overlap[1], overlap[0] + overlap[2], overlap[1] + overlap[3]);
    }
    
    public static void drawScaledBitmap(final Canvas canvas, final Bitmap bitmap, final int x, final int y, final Float scaleX, final Float scaleY, final int alpha, final int angle, final int rotationPointOffsetX, final int rotationPointOffsetY) {
        drawBitmapTransformed(canvas, bitmap, 0.0f + x, 0.0f + y, scaleX, scaleY, alpha, angle, 0.0f + rotationPointOffsetX, 0.0f + rotationPointOffsetY);
    }
    
    public static void drawBitmapAtFloat(final Canvas canvas, final Bitmap bitmap, final Float x, final Float y, final Float scaleX, final Float scaleY) {
        drawBitmapTransformed(canvas, bitmap, 0.0f + x, 0.0f + y, scaleX, scaleY, 255, 0, 0.0f, 0.0f);
    }
    
    /**
     * w and h are the absolute scaled sizes. The matrix scales first, then translates, then
     * rotates, so the rotation happens in screen coordinates around the pivot.
     */
    private static void drawBitmapTransformed(final Canvas canvas, final Bitmap image, final Float x, final Float y, final Float scaleX, final Float scaleY, final int alpha, final int angle, final Float rotationPointOffsetX, final Float rotationPointOffsetY) {
        final Float w = Math.abs(image.getWidth() * scaleX);
        final Float h = Math.abs(image.getHeight() * scaleY);
        GraphicsUtil.matrix.reset();
        GraphicsUtil.paint.reset();
        if (alpha < 255) {
            GraphicsUtil.paint.setAlpha(alpha);
        }
        else if (alpha == 0) {
            return;
        }
        if (scaleX != 1.0f || scaleY != 1.0f) {
            GraphicsUtil.matrix.postScale(scaleX, scaleY);
            if (GameCore.isFilterEnabled()) {
                canvas.setDrawFilter(GraphicsUtils.drawFilter);
            }
        }
        // A negative scale mirrors the bitmap into negative coordinates, so the scaled size is
        // added back. A scaleX of -1 on a 40-pixel bitmap spans -40..0, and shifting by x + 40
        // makes it cover x..x+40.
        GraphicsUtil.matrix.postTranslate(x + ((scaleX < 0.0f) ? w : 0.0f), ((scaleY < 0.0f) ? h : 0.0f) + y);
        if (angle != 0) {
            // Each axis is checked on its own, so one axis can pivot on the centre while the other
            // uses an explicit offset.
            GraphicsUtil.matrix.postRotate((float)angle, (rotationPointOffsetX == GraphicsUtil.unsetMarker) ? (x + w / 2.0f) : (x + rotationPointOffsetX), (rotationPointOffsetY == GraphicsUtil.unsetMarker) ? (y + h / 2.0f) : (y + rotationPointOffsetY));
        }
        canvas.drawBitmap(image, GraphicsUtil.matrix, GraphicsUtil.paint);
    }
    
    /**
     * setColor also replaces the alpha, so setAlpha has to follow it; the caller's paint is left
     * black with that alpha. The rectangle always starts at x 0.
     */
    public static void fillBlackRect(final Canvas canvas, final Paint p, final int alpha, final int top, final int right, final int bottom) {
        p.setColor(Color.BLACK);
        p.setAlpha(alpha);
        canvas.drawRect(new Rect(0, top, right, bottom), p);
    }
    
    /**
     * Cuts cell into a 3x3 grid of wCell by hCell pieces and fills a w by h box with it. The
     * centre piece tiles the interior, the edge pieces tile the borders, and each corner is drawn
     * once. Each tile draws the whole bitmap offset so that only the wanted third lands in its
     * slot. Example: a 30-pixel cell gives wCell 10, and with w 55 the interior columns start at
     * 10, 20, 30 and 40; the last is clipped to 5 pixels because the interior ends at 45. If w is
     * at most 2 * wCell, only the corners appear.
     */
    public static void drawNineSlice(final Canvas canvas, final Paint p, final Bitmap cell, final int topX, final int topY, final int w, final int h) {
        final int wCell = cell.getWidth() / 3;
        final int hCell = cell.getHeight() / 3;
        for (int x = wCell; x < w - wCell; x += wCell) {
            for (int y = hCell; y < h - hCell; y += hCell) {
                canvas.save();
                clipToOverlap(canvas, topX + x, topY + y, wCell, hCell, topX + wCell, topY + hCell, w - 2 * wCell, h - 2 * hCell);
                canvas.drawBitmap(cell, (float)(topX + x - wCell), (float)(topY + y - hCell), p);
                canvas.restore();
            }
        }
        for (int x = wCell; x < w - wCell; x += wCell) {
            canvas.save();
            clipToOverlap(canvas, topX + x, topY, wCell, hCell, topX + wCell, topY, w - 2 * wCell, hCell);
            canvas.drawBitmap(cell, (float)(topX + x - wCell), (float)topY, p);
            canvas.restore();
            canvas.save();
            clipToOverlap(canvas, topX + x, topY + h - hCell, wCell, hCell, topX + wCell, topY + h - hCell, w - 2 * wCell, hCell);
            // Bottom and right pieces align the bitmap's far edge with the box's far edge, so the
            // cell's last third shows whatever the box size.
            canvas.drawBitmap(cell, (float)(topX + x - wCell), (float)(topY + h - cell.getHeight()), p);
            canvas.restore();
        }
        for (int y = hCell; y < h - hCell; y += hCell) {
            canvas.save();
            clipToOverlap(canvas, topX, topY + y, wCell, hCell, topX, topY + hCell, wCell, h - 2 * hCell);
            canvas.drawBitmap(cell, (float)topX, (float)(topY + y - hCell), p);
            canvas.restore();
            canvas.save();
            clipToOverlap(canvas, topX + w - wCell, topY + y, wCell, hCell, topX + w - wCell, topY + hCell, wCell, h - 2 * hCell);
            canvas.drawBitmap(cell, (float)(topX + w - cell.getWidth()), (float)(topY + y - hCell), p);
            canvas.restore();
        }
        canvas.save();
        canvas.clipRect(topX, topY, wCell + topX, hCell + topY);
        canvas.drawBitmap(cell, (float)topX, (float)topY, p);
        canvas.restore();
        canvas.save();
        canvas.clipRect(topX + w - wCell, topY, wCell + topX + w - wCell, hCell + topY);
        canvas.drawBitmap(cell, (float)(topX + w - cell.getWidth()), (float)topY, p);
        canvas.restore();
        canvas.save();
        canvas.clipRect(topX, topY + h - hCell, topX + wCell, hCell + topY + h - hCell);
        canvas.drawBitmap(cell, (float)topX, (float)(topY + h - cell.getHeight()), p);
        canvas.restore();
        canvas.save();
        canvas.clipRect(topX + w - wCell, topY + h - hCell, wCell + topX + w - wCell, hCell + topY + h - hCell);
        canvas.drawBitmap(cell, (float)(topX + w - cell.getWidth()), (float)(topY + h - cell.getHeight()), p);
        canvas.restore();
    }
    
    /**
     * Four black copies offset by one pixel form the outline before the white text is drawn over
     * them; the caller's paint is left white.
     */
    public static void drawOutlinedText(final Canvas canvas, final Paint p, final String text, final int x, final int y) {
        p.setColor(Color.BLACK);
        canvas.drawText(text, (float)(x - 1), (float)y, p);
        canvas.drawText(text, (float)(x + 1), (float)y, p);
        canvas.drawText(text, (float)x, (float)(y - 1), p);
        canvas.drawText(text, (float)x, (float)(y + 1), p);
        p.setColor(Color.WHITE);
        canvas.drawText(text, (float)x, (float)y, p);
    }
    
    /**
     * Each character of text is looked up in characters and drawn with the glyph at the same
     * index. The advance is the width of glyphs[0] plus xOffset, so all glyphs are treated as
     * equal width: with width 12 and xOffset 2, character i goes at x + 14i. A character that is
     * not found draws nothing but still takes its slot, because the position comes from i.
     */
    public static void drawGlyphString(final Canvas canvas, final Bitmap[] glyphs, final int x, final int y, final int drawAlignY, final char[] characters, final String text, final Paint paint, final int xOffset) {
        final float w = glyphs[0].getWidth();
        for (int i = 0; i < text.length(); ++i) {
            for (int j = 0; j < characters.length; ++j) {
                if (text.charAt(i) == characters[j]) {
                    canvas.drawBitmap(glyphs[j], (float)(x + i * (xOffset + w)), (float)(y - drawAlignY * 0), paint);
                    break;
                }
            }
        }
    }
    
    /**
     * Performs exactly 20 random pair swaps, whatever the length, and a pair can be the same index
     * twice. An empty array throws through randomUpTo(-1).
     */
    public static void shuffle(final int[] array) {
        for (int i = 0; i < 20; ++i) {
            final int j = randomUpTo(array.length - 1);
            final int k = randomUpTo(array.length - 1);
            final int tmp = array[j];
            array[j] = array[k];
            array[k] = tmp;
        }
    }
    
    /**
     * mw and mh are compared directly with x and y, so they are the right and bottom edges, not
     * sizes; all bounds are inclusive.
     */
    public static boolean isInsideRect(final int x, final int y, final int mx, final int my, final int mw, final int mh) {
        return x >= mx && x <= mw && y >= my && y <= mh;
    }
}
