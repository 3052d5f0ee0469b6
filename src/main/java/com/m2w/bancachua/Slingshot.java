/*
 * Models a slingshot whose band the player drags back and lets go. aimAt turns a touch point into
 * an aim angle and a pull capped at maxPullLimit; release moves a held ball from state 3 to 4 and
 * keeps the pull ratio as power. update, run each frame, shrinks the pull to zero in state 4,
 * swings the band in state 5 with shrinking amplitude, and settles in state 2 or 0. updateRope
 * rotates the band's inner anchor points so draw can join frame and band with lines.
 */
package com.m2w.bancachua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import com.m2w.game.BitmapLoader;
import com.m2w.game.GraphicsUtils;
import com.m2w.game.ScreenConfig;

public final class Slingshot extends GameUnit {

    Rect hitBox; //          Touch area around the ball
    short pullDistance;     // Represents how long rubber band is pulled from center
    /**
     * 0 while chargeLevel climbs toward 100, 1 while it falls back to 0; update flips it at each
     * end.
     */
    private int charging;
    private int chargeLevel;
    float aimAngle = 90;    // Aiming angle in degrees
    /**
     * Pull ratio stored by release; getPower floors it at 1, so before any release it reads 1.
     */
    private float powerScale = 0.0F;
    float pullRatio = 0;        // Pull strength as a percentage of the maximum pull
    int maxPull = 100; //    Maximum stretchy distance
    byte phase = 0; //  Detected phase of slingshot sway
    byte swingDir = 0; //    Swing direction: 0 = outward, 1 = back
    int launchAngle = 90;        // Swing angle after release
    float velocity = 0;; // Variables related to slingshot sway, velocity of band.
    byte frame = 0; //       Current frame of slingshot. 0 = steady / 1 = released
    byte released = 0;      // Selects the alternate rubber band frame
    byte holdState = 0;
    float drag;     // slow factor of swaying
    float[] aimOrigin = {-1.0F, -1.0F};
    float[] lastAim = {aimOrigin[0], aimOrigin[1]};
    byte flying;    // 0 = steady / 1 = launched
    byte bounceCount;       // Pauses counted at rest before the swing ends
    GameUnit[] ropes;       // Anchor points of the rubber band
    Bitmap[] frameBitmaps;          // Frames for drawing slingshot catapult
    Bitmap[] rubberBitmaps; // Drawable frames for rubber band, projectile
    ColorMatrixHelper glow;
    /**
     * Longest allowed pull in pixels, set once in the constructor; aimAt caps pullDistance to it.
     */
    short maxPullLimit;
    GameUnit ball;
    /**
     * Set to 1 by release; update clears it after about two seconds counted in holdTicks.
     */
    public byte releaseActive;

    public Slingshot(float x, float y) {
        super(x, y);
        drag = 1;
        // The ball anchor sits 40 scaled pixels above the slingshot position.
        ball = new GameUnit(x, y - 40 * ScreenConfig.scale);
        ball.setState((byte) 0);

        // phần này vẽ lên 4 chỗ lên cáo su
        ropes = new GameUnit[4];
        // The row is picked by PlayerData.lives, so lives must be 0, 1 or 2; each row is four
        // x,y pairs, one per rope.
        int[][] ropeOffset = new int[][]{
                {8, 24, 18, 24, 11, 51, 11, 6},
                {8, 27, 22, 27, 11, 51, 11, 6},
                {26, 28, 18, 28, 11, 51, 11, 6}
        };
        // Each pass reads one x,y pair, so k = 0, 2, 4, 6 fill ropes[0..3] with scaled offsets in
        // startX/startY; updateRope later overwrites those of ropes[2] and ropes[3] with rotated
        // points.
        for (int k = 0; k < ropeOffset[PlayerData.lives].length; k += 2)
            ropes[k / 2] = new GameUnit(ropeOffset[PlayerData.lives][k] * ScreenConfig.scale, ropeOffset[PlayerData.lives][k + 1] * ScreenConfig.scale);

        String fname = "GameBg/dg" + PlayerData.lives;
        frameBitmaps = BitmapLoader.loadFrames(fname, 2, 1, (byte) 0);
        rubberBitmaps = BitmapLoader.loadBitmaps(fname + "_");
        glow = new ColorMatrixHelper();
        // Straight-down distance from the ball anchor to a point 70 scaled pixels above the screen
        // bottom, raised by half the band bitmap's width.
        maxPullLimit = (short) GraphicsUtils.distance(x, y - 40 * ScreenConfig.scale, x, GameConfig.screenHeight - 70 * ScreenConfig.scale - rubberBitmaps[0].getWidth() / 2);
        // power is static, so the latest constructed slingshot sets it for all; update compares
        // getPower with it when a swing settles.
        power = maxPullLimit / 5;
        // Runs here so ropes[2] and ropes[3] hold rotated points before the first draw.
        updateRope();
    }

    static float power;

    public final void aimAt(float x, float y) { // Ham ban bong
        float limit = 165;
        float angle = GraphicsUtils.angleBetween(ball.posX, ball.posY - rubberBitmaps[0].getHeight(), x, y);
        // Angles of 270 or more become 10 and then clamp to 15, so the aim stays within 15..165;
        // 300 gives 15 and 170 gives 165.
        if (angle >= 270) {
            angle = 10;
        }
        aimAngle = Math.max(15, Math.min(limit, angle));
        // Pull is measured from the ball anchor itself, not the raised point used for the angle.
        pullDistance = (short) GraphicsUtils.distance(ball.posX, ball.posY, x, y);
        if (pullDistance > maxPullLimit)
            pullDistance = maxPullLimit;
        pullRatio = Math.max(2, GraphicsUtils.ratio(pullDistance, 100, maxPullLimit));
        // Each aim resets the swing amplitude to half the longest pull, at least 1.
        maxPull = Math.max(1, maxPullLimit / 2);
        // ball.startX/startY is where the band is drawn: the anchor moved pullDistance along
        // aimAngle.
        ball.startX = ball.posX + GraphicsUtils.cosScaled(aimAngle, pullDistance);
        ball.startY = ball.posY + GraphicsUtils.sinScaled(aimAngle, pullDistance);
        updateRope();
    }

    /**
     * With top false, this draws the two frame halves and the two band lines; with top true, it
     * draws the hint and the rotated rubber bitmap.
     */
    public final void draw(Canvas canvas, boolean top) {
        // Gap between the two frame halves: band bitmap height less 15 scaled pixels.
        float width = rubberBitmaps[0].getHeight() - 15 * ScreenConfig.scale;
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(glow.getMatrix()));
        if (!top) {
            Matrix matrix = new Matrix();
            GraphicsUtils.drawBitmapAnchored(canvas, frameBitmaps[0], ball.posX - width / 2.0F, ball.posY, matrix,
                    8, paint);
            GraphicsUtils.drawBitmapAnchored(canvas, frameBitmaps[1], ball.posX + width / 2.0F, ball.posY, matrix,
                    7, paint);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(5 * ScreenConfig.scale);
            float w = 0;
            if (PlayerData.lives == 2)
                w = 13 * ScreenConfig.scaleX;
            // Each line joins a rope point on one frame half to the matching rotated band point,
            // ropes[2] on the left and ropes[3] on the right.
            canvas.drawLine(ball.posX - width / 2.0F - frameBitmaps[0].getWidth() + ropes[0].startX - w, ball.posY - frameBitmaps[0].getHeight() / 2 + ropes[0].startY, ball.startX - rubberBitmaps[0].getWidth() / 2 + ropes[2].startX, ball.startY - rubberBitmaps[0].getHeight() / 2 + ropes[2].startY, paint);
            canvas.drawLine(ball.posX + width / 2.0F + ropes[1].startX, ball.posY - frameBitmaps[0].getHeight() / 2 + ropes[1].startY, ball.startX - rubberBitmaps[0].getWidth() / 2 + ropes[3].startX, ball.startY - rubberBitmaps[0].getHeight() / 2 + ropes[3].startY, paint);
        } else {
            Matrix matrix1 = new Matrix();
            Matrix matrix = new Matrix();
            int hintHeight = (int) (10 * ScreenConfig.scale + rubberBitmaps[0].getHeight() / 2);
            GraphicsUtils.drawBitmapAnchored(canvas, GameScreen.instance.hintBitmap, ball.startX - GameScreen.instance.hintBitmap.getWidth() / 2, hintHeight + ball.startY - GameScreen.instance.hintBitmap.getHeight() / 2, matrix,
                    0, paint);
            float deg = aimAngle;
            // While the band swings in state 5 it is turned by launchAngle instead of the aim.
            if (ball.getState() == 5)
                deg = launchAngle;
            // Rotation is about the bitmap centre, the same pivot updateRope uses, so the lines
            // meet the drawn band.
            matrix.setRotate(deg, rubberBitmaps[frame].getWidth() / 2, rubberBitmaps[frame].getHeight() / 2);
            GraphicsUtils.drawBitmapAnchored(canvas, rubberBitmaps[frame], ball.startX - rubberBitmaps[frame].getWidth() / 2, ball.startY - rubberBitmaps[frame].getHeight() / 2, matrix,
                    0, paint);
        }
    }

    public final boolean contains(int x, int y) {
        // Rebuilt on each call around the band's current position: one band height either side,
        // from twice the band width above to one width below.
        hitBox = new Rect((int) (ball.startX - rubberBitmaps[0].getHeight()), (int) (ball.startY - rubberBitmaps[0].getWidth() * 2),
                (int) (ball.startX + rubberBitmaps[0].getHeight()), (int) (ball.startY + rubberBitmaps[0].getWidth()));
        return hitBox.contains(x, y);
    }


    public float getPower() {
        if (powerScale < 1) {
            return 1;
        } else {
            return powerScale;
        }
    }

    public void setPower(float power) {
        this.powerScale = power;
    }

    public final void release() {
        // These two are set on every call; only a band held in state 3 moves to state 4 and
        // records its pull ratio.
        releaseActive = 1;
        holdTicks = 0;

        if (ball.getState() == 3) {
            ball.setState((byte) 4);
            setPower(pullRatio);
        }
    }

    private int holdTicks;

    public void updateRope() {
        // Band frame 1 and its anchor offsets are used only once released is 1, which update sets
        // when a weak shot settles.
        frame = (byte) (released == 1 ? 1 : 0);
        switch (frame) {
            case 1:
                ropes[2].posX = 12 * ScreenConfig.scale;
                ropes[2].posY = 50 * ScreenConfig.scale;
                ropes[3].posX = 12 * ScreenConfig.scale;
                ropes[3].posY = 7 * ScreenConfig.scale;
                break;
            default:
                ropes[2].posX = 11 * ScreenConfig.scale;
                ropes[2].posY = 51 * ScreenConfig.scale;
                ropes[3].posX = 11 * ScreenConfig.scale;
                ropes[3].posY = 6 * ScreenConfig.scale;
                break;
        }
        // Both inner points turn by the same angle as the drawn band, about the band bitmap
        // centre; posX/posY keep the unrotated offsets.
        float[] point = GraphicsUtils.rotatePoint((ball.getState() == 5) ? launchAngle : aimAngle, ropes[2].posX, ropes[2].posY, rubberBitmaps[frame].getWidth() / 2, rubberBitmaps[frame].getHeight() / 2);
        ropes[2].startX = point[0];
        ropes[2].startY = point[1];
        point = GraphicsUtils.rotatePoint((ball.getState() == 5) ? launchAngle : aimAngle, ropes[3].posX, ropes[3].posY, rubberBitmaps[frame].getWidth() / 2, rubberBitmaps[frame].getHeight() / 2);
        ropes[3].startX = point[0];
        ropes[3].startY = point[1];
    }

    public final void update() {
        if (releaseActive == 1) {
            holdTicks++;
            // Integer division makes this a whole-seconds check: with a frame delay of 33, 61
            // ticks give 2013 / 1000 = 2 and end the hold.
            if ((holdTicks * ScreenConfig.getFrameDelay()) / 1000 >= 2) {
                holdTicks = 0;
                releaseActive = 0;
            }
        }

        // pulsing glow while the band is fully stretched
        if (pullRatio == 100 && ball.getState() == 3 && LoadingScreen.screenId != 3) {
            // holdState is set to 1 right before each step, so the step is 10: chargeLevel climbs
            // to 100 over ten updates, then falls to 0 over ten more.
            if (holdState != 2) {
                holdState = 1;
                if (charging == 0) {
                    chargeLevel += (holdState == 2 ? 20 : 10);
                    if (chargeLevel >= 100) {
                        chargeLevel = 100;
                        charging = 1;
                    }

                } else if (charging == 1) {
                    chargeLevel -= (holdState == 2 ? 20 : 10);
                    if (chargeLevel <= 0) {
                        chargeLevel = 0;
                        charging = 0;
                    }
                }
            } else
                chargeLevel = 0;
        } else {
            // Any other situation cuts the glow at once and restarts the climb from 0.
            chargeLevel = 0;
            charging = 0;
            holdState = 0;
        }
        glow.setIntensity(chargeLevel);

        if (ball.getState() == 4) {
            // The snap-back step grows each update: at scale 1, pull 200 and ratio 100 leave 100,
            // then a step of 135 reaches 0 and starts the swing.
            pullDistance -= pullRatio;
            pullRatio += 35 * ScreenConfig.scale;
            if (pullDistance <= 0) { // Initiate sway mode
                pullDistance = 0;
                pullRatio = 0;
                flying = 1;
                ball.setState((byte) 5);
                velocity = 10 * drag;
                phase = 0;
                swingDir = 0;
                bounceCount = 0;
                launchAngle = 90;
            }
            ball.startX = ball.posX + GraphicsUtils.cosScaled(aimAngle, pullDistance);
            ball.startY = ball.posY + GraphicsUtils.sinScaled(aimAngle, pullDistance);
        } else if (ball.getState() == 5) {
            if (swingDir == 0) {
                // Outward half: the peak is maxPull / 2 in whole pixels; at the turn speed halves
                // and maxPull is divided by twice drag.
                pullDistance += velocity + drag;
                if (pullDistance > maxPull / 2) {
                    pullDistance = (short) (maxPull / 2);
                    swingDir = 1;
                    velocity /= 2;
                    maxPull /= drag * 2;
                }
            } else if (swingDir == 1) {
                pullDistance -= velocity + drag;
                if (pullDistance <= 0) {
                    pullDistance = 0;
                    // With drag 1 and maxPull 100, peaks run 50, 12, 3, 0 as maxPull goes 50, 25,
                    // 12, 6, 3, 1, 0; then the band rests at 0.
                    if (maxPull == 0) {
                        // The fourth update at rest ends the swing: getPower below the static
                        // power gives state 2 and band frame 1, otherwise state 0.
                        if (bounceCount > 2) {
                            bounceCount = 0;
                            aimAngle = 90;
                            if (getPower() < power) {
                                ball.setState((byte) 2);
                                released = 1;
                            } else
                                ball.setState((byte) 0);
                        } else {
                            bounceCount++;
                        }
                    } else {
                        velocity /= 2;
                        swingDir = 0;
                        maxPull = (int) (maxPull / 2 * drag);
                        phase++;
                    }
                }
            }
            ball.startX = ball.posX + GraphicsUtils.cosScaled(launchAngle, pullDistance);
            ball.startY = ball.posY + GraphicsUtils.sinScaled(launchAngle, pullDistance);
        }
        // During aiming aimAt refreshes the rope itself, so update does it only while the band
        // moves on its own.
        if (ball.getState() == 4 || ball.getState() == 5) {
            if (ball.getState() != 3)
                updateRope();
        }

    }
}
