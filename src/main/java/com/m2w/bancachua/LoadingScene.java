/*
 * Renders the loading transition as a phase machine driven through the inherited phase field.
 * tick() grows the circle radius and lets the displayed percentage chase GameLayer.progress, while
 * draw() paints whatever the current phase needs. In phase 2, draw() loads its bitmaps lazily and
 * returns after each load, so at most one asset is fetched per frame and the rest of that frame is
 * skipped. load() must run first, since it sets phase 1, the corner effect and the localized text
 * that sizes the letter array; the end of phase 3 recycles every bitmap, so the next use reloads
 * them.
 */
package com.m2w.bancachua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Region;
import android.graphics.Shader;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.m2w.game.BitmapLoader;
import com.m2w.game.GameLayer;
import com.m2w.game.GraphicsUtils;
import com.m2w.game.ScreenConfig;
import com.m2w.game.SoundManager;

/**
 * Scene transition. Phase 1 grows a filled circle, phase 2 shows the loading art, bouncing letters
 * and a progress bar, phase 3 opens a hole in the gradient, and phase 4 draws nothing. The
 * per-frame stepping happens in tick(), while unload() is empty.
 */
public final class LoadingScene extends GameLayer
{
    /**
     * Shared across instances, so each new scene shows the next image in loadingImageIds.
     */
    public static int loadingImageIndex;
    public static int[] loadingImageIds;
    int centerX;
    int centerY;
    PathEffect cornerEffect;
    int uncolorFrameTick;
    int updateTime;
    int animIndex;
    int loadingImageId;
    int tickFlag;
    int circleRadius;
    String loadingText;
    /**
     * Displayed percentage from 0 to 100; it rises by at most 1 per tick and never goes above
     * GameLayer.progress.
     */
    private float percentReal;
    /**
     * Ticks spent at 100 percent before phase 3 begins.
     */
    private int progressWaitTime;
    Bitmap loadingBitmap;
    Bitmap[] t_bar;
    Bitmap languageBitmap;
    Bitmap[] loadingStrings;
    Stats[] loadingTextParam;
    
    static {
        LoadingScene.loadingImageIndex = 0;
        LoadingScene.loadingImageIds = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };
    }
    
    public LoadingScene() {
        this.centerX = GameConfig.screenWidth / 2;
        this.centerY = GameConfig.screenHeight / 2;
        this.uncolorFrameTick = 0;
        this.tickFlag = 0;
        this.loadingImageId = 0;
        this.circleRadius = 0;
    }
    
    /**
     * Centred on the screen; used for the ring outlines and, in phase 3, for the clipped hole.
     */
    private static Path circlePath(final int radius) {
        final Path path = new Path();
        path.addCircle((float)(GameConfig.screenWidth / 2), (float)(GameConfig.screenHeight / 2), (float)radius, Path.Direction.CCW);
        path.close();
        return path;
    }
    
    /**
     * Draws nothing in phase 2. Type 0 strokes or fills with the same gradient as the background,
     * and any other type uses the flat color.
     */
    private void drawCircleRing(final Canvas canvas, final int type, final int radius, final int color, final int strokeWidth, final Paint.Style style) {
        final Paint paint = new Paint();
        paint.setStyle(style);
        if (phase != 2) {
            paint.setStrokeWidth((float)strokeWidth);
            final Path path = circlePath(radius);
            paint.setPathEffect(this.cornerEffect);
            if (type == 0) {
                paint.setShader(new LinearGradient(0.0f, 0.0f, (float)GameConfig.screenWidth, (float)GameConfig.screenHeight, -16340245, -4069901, Shader.TileMode.CLAMP));
            }
            else {
                paint.setColor(color);
            }
            canvas.drawPath(path, paint);
        }
    }
    
    @Override
    public final void unload() {
    }
    
    @Override
    public final void draw(final Canvas canvas) {
        if (phase == 4) {
            return;
        }
        if (phase == 2) {
            final LinearGradient shader = new LinearGradient(0.0f, 0.0f, (float)GameConfig.screenWidth, (float)GameConfig.screenHeight, -16340245, -4069901, Shader.TileMode.CLAMP);
            final Paint p = new Paint();
            p.setShader(shader);
            canvas.drawPaint(p);
            if (this.loadingTextParam != null) {
                if (this.loadingBitmap == null) {
                    // The index is advanced before it is used, so starting from 0 the first image
                    // is 1, and after 7 the next is 0; the bitmap cache is cleared before each
                    // load.
                    BitmapLoader.clearCache();
                    ++loadingImageIndex;
                    if (loadingImageIndex >= loadingImageIds.length) {
                        loadingImageIndex = 0;
                    }
                    this.loadingImageId = loadingImageIds[loadingImageIndex];
                    this.loadingBitmap = BitmapLoader.load("loading/" + this.loadingImageId);
                    return;
                }
                canvas.drawBitmap(this.loadingBitmap, (float)(GameConfig.screenWidth / 2 - this.loadingBitmap.getWidth() / 2), (float)(GameConfig.screenHeight - this.loadingBitmap.getHeight()), (Paint)null);
                if (this.languageBitmap == null) {
                    this.languageBitmap = BitmapLoader.load("language/" + GameConfig.language + "/loading/" + this.loadingImageId);
                    return;
                }
                canvas.drawBitmap(this.languageBitmap, (float)(GameConfig.screenWidth / 2 - this.languageBitmap.getWidth() / 2), GameConfig.screenHeight - 182.0f * ScreenConfig.scaleY, (Paint)null);
                if (this.loadingStrings == null) {
                    // Loads one frame per letter of loadingText, and the letters are laid out
                    // around centerX. With 7 letters (7 - 1) / 2 = 3, so they span centerX minus 3
                    // widths to centerX plus 3 widths. With 6 letters integer division gives 2,
                    // which shifts the row half a letter to the right.
                    this.loadingStrings = BitmapLoader.loadFrames("language/" + GameConfig.language + "/loading", this.loadingText.length(), 1, (byte)0);
                    this.centerX = GameConfig.screenWidth / 2;
                    // centerY becomes one letter height above the bottom edge, and every letter
                    // rests there.
                    this.centerY = GameConfig.screenHeight - this.loadingStrings[0].getHeight();
                    for (int i = 0; i < this.loadingTextParam.length; ++i) {
                        this.loadingTextParam[i] = new Stats();
                        this.loadingTextParam[i].x = this.centerX - (this.loadingTextParam.length - 1) / 2 * this.loadingStrings[0].getWidth() + this.loadingStrings[0].getWidth() * i + 0;
                        this.loadingTextParam[i].y = this.centerY;
                        this.loadingTextParam[i].restY = this.centerY;
                    }
                    return;
                }
                for (int j = 0; j < this.loadingTextParam.length; ++j) {
                    // Starts at most one waiting letter per frame, and only after the previous
                    // letter's velocity has moved off startVelocity. This makes the letters start
                    // one after another as a wave.
                    if (this.loadingTextParam[j].state == 0 && (j == 0 || (j > 0 && this.loadingTextParam[j - 1].velocity != this.loadingTextParam[j - 1].startVelocity))) {
                        this.loadingTextParam[j].state = 1;
                        break;
                    }
                }
                for (int j = 0; j < this.loadingTextParam.length; ++j) {
                    if (this.loadingTextParam[j].state == 1) {
                        // y is restY + velocity, and velocity grows by 2 per frame. Once y passes
                        // below restY, the letter snaps back, settles (state 2) and rearms
                        // velocity to startVelocity.
                        this.loadingTextParam[j].y = this.loadingTextParam[j].restY + this.loadingTextParam[j].velocity;
                        final Stats s2 = this.loadingTextParam[j];
                        s2.velocity += 2;
                        if (this.loadingTextParam[j].y > this.loadingTextParam[j].restY) {
                            this.loadingTextParam[j].y = this.loadingTextParam[j].restY;
                            this.loadingTextParam[j].state = 2;
                            this.loadingTextParam[j].velocity = this.loadingTextParam[j].startVelocity;
                        }
                    }
                    GraphicsUtils.drawBitmapAnchored(canvas, this.loadingStrings[j], this.loadingTextParam[j].x, this.loadingTextParam[j].y, null, 4, null);
                }
                // The loop only reaches the last index while every letter before it has settled,
                // so all letters return to state 0 together and the wave starts again.
                for (int j = 0; j < this.loadingTextParam.length && this.loadingTextParam[j].state == 2; ++j) {
                    if (j == this.loadingTextParam.length - 1) {
                        for (int i = 0; i < this.loadingTextParam.length; ++i) {
                            this.loadingTextParam[i].state = 0;
                        }
                    }
                }
            }
            else {
                // Reached only before load() has created the letter array; draws loadingText at
                // size 20 with the gradient paint.
                p.setTextSize(20.0f);
                canvas.drawText(this.loadingText, (float)(GameConfig.screenWidth / 2), (float)(GameConfig.screenHeight / 2), p);
            }
            if (this.t_bar == null) {
                this.t_bar = BitmapLoader.loadFrames("loadingslot", 1, 2, (byte)1);
                return;
            }
            // syh lifts the bar above the letters by the letter height, plus the bar height, plus
            // 10 scaled pixels from the bottom.
            final int syh = (int)(this.loadingStrings[0].getHeight() + this.t_bar[0].getHeight() + 10.0f * ScreenConfig.scale);
            GraphicsUtils.drawBitmapAnchored(canvas, this.t_bar[0], GameConfig.screenWidth >> 1, GameConfig.screenHeight - syh, null, 4, null);
            // fillWidth is GraphicsUtils.ratio of percentReal against 100 and the fill bitmap's
            // width. The clip keeps that many pixels of the fill, counted from its left edge, so
            // the bar grows from left to right.
            final int fillWidth = (int)GraphicsUtils.ratio(this.percentReal, (float)this.t_bar[1].getWidth(), 100.0f);
            canvas.clipRect((GameConfig.screenWidth >> 1) - this.t_bar[1].getWidth() / 2, GameConfig.screenHeight - syh - this.t_bar[1].getHeight() / 2, fillWidth + ((GameConfig.screenWidth >> 1) - this.t_bar[1].getWidth() / 2), GameConfig.screenHeight - syh + this.t_bar[1].getHeight() / 2);
            GraphicsUtils.drawBitmapAnchored(canvas, this.t_bar[1], GameConfig.screenWidth >> 1, GameConfig.screenHeight - syh, null, 4, null);
        }
        canvas.save();
        if (phase == 3) {
            // DIFFERENCE keeps everything outside the circle, so the gradient covers the screen
            // except for a hole that widens as circleRadius grows; save and restore confine this
            // clip to this step.
            canvas.clipPath(circlePath(this.circleRadius + 2), Region.Op.DIFFERENCE);
            final LinearGradient shader2 = new LinearGradient(0.0f, 0.0f, (float)GameConfig.screenWidth, (float)GameConfig.screenHeight, -16340245, -4069901, Shader.TileMode.CLAMP);
            final Paint p2 = new Paint();
            p2.setShader(shader2);
            canvas.drawPaint(p2);
        }
        canvas.restore();
        // In phase 1 this is a filled gradient disc with a stroked ring 10 beyond it. In phase 3
        // it is a 40-wide gradient ring on the edge of the hole and a 20-wide ring 16 beyond it.
        this.drawCircleRing(canvas, 0, this.circleRadius, Color.rgb(129, 207, 238), 40, (phase == 3) ? Paint.Style.STROKE : Paint.Style.FILL);
        this.drawCircleRing(canvas, 1, this.circleRadius + ((phase == 3) ? 16 : 10), Color.rgb(129, 207, 238), 20, Paint.Style.STROKE);
    }
    
    /**
     * Touches are ignored and both key handlers return false, so no input event is consumed here.
     */
    @Override
    public final void onTouch(final MotionEvent event) {
    }
    
    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return false;
    }
    
    @Override
    public final boolean load() {
        this.cornerEffect = new CornerPathEffect(50.0f);
        phase = 1;
        this.loadingText = LocalizedStrings.loadingLabels[LocalizedStrings.currentLanguage];
        this.loadingTextParam = new Stats[this.loadingText.length()];
        return false;
    }
    
    @Override
    public final boolean onKeyUp(final int keyCode, final KeyEvent event) {
        return false;
    }
    
    @Override
    public final void tick() {
        // limit is the larger screen side; phases 1 and 3 end once the radius passes it.
        int limit;
        if (GameConfig.screenWidth > GameConfig.screenHeight) {
            limit = GameConfig.screenWidth;
        }
        else {
            limit = GameConfig.screenHeight;
        }
        this.animIndex += 5;
        if (this.animIndex > 360) {
            this.animIndex -= 360;
        }
        switch (phase) {
            case 1: {
                SoundManager.pauseMusic();
                // updateTime grows by 3 after it is added, so the radius after n ticks is
                // 3n(n-1)/2: 0, 3, 9, 18, 30. With a limit of 800, tick 23 gives 759 and tick 24
                // gives 828, which moves to phase 2 and resets both counters.
                this.circleRadius += this.updateTime;
                this.updateTime += 3;
                if (this.circleRadius > limit) {
                    this.circleRadius = limit;
                    phase = 2;
                    this.circleRadius = 0;
                    this.updateTime = 0;
                    break;
                }
                break;
            }
            case 2: {
                ++this.percentReal;
                if (this.percentReal > GameLayer.progress) {
                    this.percentReal = GameLayer.progress;
                }
                // At 100 percent the scene waits until progressWaitTime times getFrameDelay()
                // reaches 1000 in integer division; with a delay of 40 that means 25 waiting
                // ticks. Resetting GameLayer.progress to 0 makes the next loading start from
                // empty.
                if (this.percentReal >= 100.0f) {
                    this.percentReal = 100.0f;
                    if (this.progressWaitTime * ScreenConfig.getFrameDelay() / 1000 > 0) {
                        phase = 3;
                        this.progressWaitTime = 0;
                        this.percentReal = 0.0f;
                        GameLayer.progress = 0;
                        break;
                    }
                    ++this.progressWaitTime;
                    break;
                }
                else {
                    break;
                }
            }
            case 3: {
                this.circleRadius += this.updateTime;
                this.updateTime += 3;
                if (this.circleRadius > limit) {
                    this.circleRadius = limit;
                    phase = 4;
                    this.circleRadius = 0;
                    this.updateTime = 0;
                    // The bitmaps are recycled and set to null, so a reused scene reloads them
                    // lazily in draw().
                    BitmapLoader.recycle(this.loadingStrings);
                    BitmapLoader.recycle(this.loadingBitmap);
                    BitmapLoader.recycle(this.languageBitmap);
                    BitmapLoader.recycle(this.t_bar);
                    this.loadingStrings = null;
                    this.loadingBitmap = null;
                    this.languageBitmap = null;
                    this.t_bar = null;
                    break;
                }
                break;
            }
        }
    }
    
    @Override
    public final byte getPhase() {
        return phase;
    }
}
