/*
 * Static helpers for 2D drawing on an Android Canvas: random numbers from one shared Random,
 * degree trigonometry, point distances and angles, and bitmaps placed by an anchor code. The three
 * drawing methods all turn the anchor into an origin shift through getAnchorOffset. drawNinePatch
 * reads a bitmap as a 3x3 grid and uses clipIntersect inside save/restore pairs to show one cell
 * at a time.
 */
package com.m2w.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import java.util.Random;

public final class GraphicsUtils {
	public static float randomFloat(float min, float max) {
		// The result lies in [min, max); equal bounds return min.
		if (max - min == 0)
			return min;
		else
			return (Math.abs(random.nextFloat()) * (max - min))+min;
	}
	
	/**
	 * Wraps degrees into 0..360 first, so -90 becomes 270 and 450 becomes 90; exactly 90 returns 0
	 * instead of the tiny nonzero value Math.cos gives there.
	 */
	public static float cosScaled(double degrees, float radius) {
		double x;
		x = (degrees > 360) ? (degrees % 360)
				: (degrees < 0) ? (360 + (degrees % 360))
						: degrees;
		return (x == 90) ? 0 : (float) (radius * (Math.cos(x * Math.PI / 180)));
	}
	
	public static float sinScaled(double degrees, float radius) {
		double x;
		x = (degrees > 360) ? (degrees % 360)
				: (degrees < 0) ? (360 + (degrees % 360))
						: degrees;
		return (float) (radius * (Math.sin(x * Math.PI / 180)));
	}
	
	/**
	 * E.g. ratio(10, 300, 100) = 30; a zero ol returns 0 instead of dividing by zero.
	 */
	public static float ratio(float pn, float pl, float ol) {
		if (ol != 0)
			return (pn * pl / ol);
		else
			return 0;
	};
	
	/**
	 * acos of dx over the distance gives 0..180 degrees, mirrored to 360 minus that when the
	 * target has a smaller y. From (0,0) to (0,-10): acos(0) = 90, then 270. Equal points return
	 * 0, avoiding 0/0.
	 */
	public static float angleBetween(float x, float y, float targetX,
			float targetY) {
		float angle = (x == targetX && y == targetY) ? 0 : (float) Math
				.toDegrees(Math.acos((targetX - x)
						/ (distance(x, y, targetX, targetY))));
		if (targetY < y)
			angle = 360 - angle;

		return angle;
	};
	
	public static float distance(float aX, float aY, float targetX, float targetY) {
		return (float) Math.sqrt((aX - targetX)
				* (aX - targetX) + (aY - targetY)
				* (aY - targetY));
	}
	private static Random random = new Random();
	/**
	 * Unlike randomFloat, max is inclusive: the shift clears the sign bit so the remainder is
	 * non-negative, and randomInt(1, 6) gives 1 to 6.
	 */
	public static int randomInt(int min, int max) {
		if (max - min == 0)
			return min;
		else {
			return ((random.nextInt() >>> 1) % (max - min + 1)) + min;
		}
	}

	// clips the canvas to the intersection of rectangles a and b
	private static void clipIntersect( Canvas g, int ax,  int aY,
			 int aWidth,  int aHeight,  int bx,  int by,
			 int bWidth,  int bHeight) {
		int intersectLeft;
		int intersectTop;
		int intersectWidth;
		int intersectHeight;

		int[] va = new int[4];

		// The rectangles overlap when, on each axis, twice the gap between their centres is under
		// the summed sizes. Without overlap va stays all zero, the clip becomes empty and the
		// following draw shows nothing.
		if (Math.abs(((ax - bx) << 1) + aWidth - bWidth) < (aWidth + bWidth)
				&& Math.abs(((aY - by) << 1) + aHeight - bHeight) < (aHeight + bHeight)) {
			if (ax < bx) {
				intersectLeft = bx;
				if ((ax + aWidth) < (bx + bWidth))
					intersectWidth = aWidth - (bx - ax);
				else
					intersectWidth = bWidth;
			} else {
				intersectLeft = ax;
				if ((ax + aWidth) < (bx + bWidth))
					intersectWidth = aWidth;
				else
					intersectWidth = bWidth - (ax - bx);
			}

			if (aY < by) {
				intersectTop = by;
				if ((aY + aHeight) < (by + bHeight))
					intersectHeight = aHeight - (by - aY);
				else
					intersectHeight = bHeight;
			} else {
				intersectTop = aY;
				if ((aY + aHeight) < (by + bHeight))
					intersectHeight = aHeight;
				else
					intersectHeight = bHeight - (aY - by);
			}

			va[0] = intersectLeft;
			va[1] = intersectTop;
			va[2] = intersectWidth;
			va[3] = intersectHeight;
		}
		g.clipRect(va[0], va[1], va[0] + va[2], va[1] + va[3]);
	}
	
	/**
	 * Shift to add to a draw position so that one point of a w x h image lands on it: 0 top-left,
	 * 1 bottom-left, 2 top-right, 3 bottom-right, 4 centre, 5 top-centre, 6 bottom-centre, 7
	 * middle-left, 8 middle-right; other codes act as 0.
	 */
	public static float[] getAnchorOffset(float imageWidth, float imageHeight,
			int anchor) {
		float offsetX = 0, offsetY = 0;
		switch (anchor) {
		case 0:
			offsetX = 0;
			offsetY = 0;
			break;
		case 1:
			offsetX = 0;
			offsetY = offsetX - imageHeight;
			break;
		case 2:
			offsetX = -imageWidth;
			offsetY = 0;
			break;
		case 3:
			offsetX = -imageWidth;
			offsetY = -imageHeight;
			break;
		case 4:
			offsetX = -imageWidth / 2;
			offsetY = -imageHeight / 2;
			break;
		case 5:
			offsetX = -imageWidth / 2;
			offsetY = 0;
			break;
		case 6:
			offsetX = -imageWidth / 2;
			offsetY = -imageHeight;
			break;
		case 7:
			offsetX = 0;
			offsetY = -imageHeight / 2;
			break;
		case 8:
			offsetX = -imageWidth;
			offsetY = -imageHeight / 2;
			break;
		default:
			break;
		}
		return new float[] { offsetX, offsetY };
	}

	public static void drawBitmapAnchored( Canvas g, Bitmap img, float x,
			float y, Matrix mxNinePatch,  int anchor, Paint paint) {
		if (mxNinePatch == null)
			mxNinePatch = new Matrix();
		float[] offset = getAnchorOffset(img.getWidth(), img.getHeight(), anchor);
		// postTranslate applies after any scale or rotation already in the matrix, and the offset
		// uses the unscaled bitmap size.
		mxNinePatch.postTranslate(offset[0] + x, offset[1] + y);
		if (GameCore.isFilterEnabled())
			g.setDrawFilter(drawFilter);
		g.drawBitmap(img, mxNinePatch, paint);
		mxNinePatch.postTranslate(-(offset[0] + x), -(offset[1] + y));
	}
	
	/**
	 * Adds bitmap filtering and anti-aliasing to all drawing on a canvas it is set on; once set,
	 * it stays set.
	 */
	public static PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
			Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

	public static void drawNinePatch( Canvas g,  Bitmap patch,
			 int wld,  int hdt,  int w,  int h,  int anchor, Paint paint) {
		float[] offset = getAnchorOffset(w, h, anchor);

		int x = (int) (wld + offset[0]);
		int y = (int) (hdt + offset[1]);
		// Cell size of the 3x3 grid; outer cells give corners and edges, the centre cell is tiled.
		int wPatch = patch.getWidth() / 3;
		int hPatch = patch.getHeight() / 3;

		// Each centre tile draws the whole patch shifted back one cell, clipped to the tile cut by
		// the inner area. With 10-pixel cells and w=35, tiles start at l=10 and 20, and the second
		// is trimmed to 5 pixels, ending at 25. When w or h is at most two cells, no centre tiles
		// are drawn.
		for (int l = wPatch; l < (w - wPatch); l += wPatch) {
			for (int m = hPatch; m < (h - hPatch); m += hPatch) {
				g.save();
				clipIntersect(g, (x + l), (y + m), wPatch, hPatch, (x + wPatch),
						(y + hPatch), w - wPatch * 2, h - hPatch * 2);
				g.drawBitmap(patch, x + l - wPatch, y + m - hPatch, paint);
				g.restore();
			}
		}

		// top and bottom
		for (int l = wPatch; l < (w - wPatch); l += wPatch) {
			// top
			g.save();
			clipIntersect(g, (x + l), (y), wPatch, hPatch, (x + wPatch), (y),
					w - wPatch * 2, hPatch);
			g.drawBitmap(patch, (x + l - wPatch), (y), paint);
			g.restore();

			// bottom
			g.save();
			clipIntersect(g, (x + l), (y + h - hPatch), wPatch, hPatch,
					(x + wPatch), (y + h - hPatch), w - wPatch * 2, hPatch);
			g.drawBitmap(patch, (x + l - wPatch), (y + h - patch.getHeight()),
					paint);
			g.restore();
		}

		// left and right
		for (int m = hPatch; m < (h - hPatch); m += hPatch) {
			// left
			g.save();
			clipIntersect(g, (x), (y + m), wPatch, hPatch, (x), (y + hPatch),
					wPatch, h - hPatch * 2);
			g.drawBitmap(patch, (x), (y + m - hPatch), paint);
			g.restore();

			// right
			g.save();
			clipIntersect(g, (x + w - wPatch), (y + m), wPatch, hPatch,
					(x + w - wPatch), (y + hPatch), wPatch, h - hPatch * 2);
			g.drawBitmap(patch, (x + w - patch.getWidth()), (y + m - hPatch),
					paint);
			g.restore();
		}

		// topleft
		g.save();
		g.clipRect(x, y, x + wPatch, y + hPatch);
		g.drawBitmap(patch, x, y, paint);
		g.restore();

		// topright
		g.save();
		g.clipRect((x + w - wPatch), y, (x + wPatch + w - wPatch), (y + hPatch));
		g.drawBitmap(patch, (x + w - patch.getWidth()), (y), paint);
		g.restore();

		// bottomleft
		g.save();
		g.clipRect(x, (y + h - hPatch), (x + wPatch), (y + hPatch + h - hPatch));
		g.drawBitmap(patch, x, (y + h - patch.getHeight()), paint);
		g.restore();

		// bottomright
		g.save();
		g.clipRect((x + w - wPatch), (y + h - hPatch), (x + wPatch + w - wPatch),
				(y + hPatch + h - hPatch));
		g.drawBitmap(patch, (x + w - patch.getWidth()),
				(y + h - patch.getHeight()), paint);
		g.restore();
	}

	public static void drawBitmapText( Canvas g, Bitmap[] images,
			 float x,  float y,  char[] listChar,
			 String lbScore,  Paint paint,  byte anchor,
			 float zoom) {
		{
			Matrix matrix = new Matrix();
			matrix.setScale(1f, 1f);
			float[] anchorOffset = getAnchorOffset(images[0].getWidth(),
					images[0].getHeight(), anchor);
			// Scales the horizontal shift by the character count so the anchor covers the whole
			// string, e.g. anchor 4 with 20-pixel glyphs and three characters shifts left by 30.
			anchorOffset[0] *= lbScore.length();
			int addX = 0;
			// Each character advances by the first glyph's width, plus scaleY*zoom truncated to
			// int when zoom is nonzero; every glyph is placed as if sized like images[0].
			if (zoom == 0)
				addX = images[0].getWidth();
			else
				addX = images[0].getWidth() + (int) (ScreenConfig.scaleY * zoom);

			for (int i = 0; i < lbScore.length(); i++) {
				// Draws the image at the first matching index in listChar; a character with no
				// match draws nothing but still takes its slot.
				for (int j = 0; j < listChar.length; j++) {
					if (lbScore.charAt(i) == listChar[j]) {
						g.drawBitmap(images[j], ((i * addX) + x + anchorOffset[0]),
								y + anchorOffset[1], paint);
						break;
					}
				}
			}
		}
	}

	// Rotate a point
	public static float[] rotatePoint(float angle, float xRt, float yRt,
			float centerX, float centerY) {
		if (angle > 360)
			angle = angle - 360;
		else if (angle < 0)
			angle = angle + 360;

		float[] xy = { xRt, yRt };
		xRt = xRt - centerX;
		yRt = yRt - centerY;
		// Rotation about the centre; with Canvas y growing downward, a positive angle turns
		// clockwise on screen. Rotating (10,0) about (0,0) by 90 gives about (0,10).
		float radians = (float) (Math.PI * angle / 180);
		xy[0] = (float) (Math.cos(radians) * xRt - Math.sin(radians) * yRt + centerX);
		xy[1] = (float) (Math.sin(radians) * xRt + Math.cos(radians) * yRt + centerY);
		return xy;

	}
}
