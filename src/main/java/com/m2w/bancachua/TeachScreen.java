/*
 * Shows a horizontally scrolling set of five tutorial pages over a gradient with rotating light
 * wedges, and closes itself through a back button or the back key. load builds the bitmaps, passes
 * the title widths to the WheelScroller and places the wedges, and it must run before draw or
 * onTouch, which read those arrays. draw both renders and animates: it advances the wedge angles
 * and calls slider.tick once per frame. onTouch steers the same slider and sets the pressed flag,
 * which draw uses to enlarge the button.
 */
package com.m2w.bancachua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.m2w.game.BitmapLoader;
import com.m2w.game.GameCore;
import com.m2w.game.Screen;
import com.m2w.game.ScreenConfig;
import com.m2w.game.SoundManager;

public final class TeachScreen extends Screen {
    /**
     * Eighteen wedges fanned around one point; load fills them and draw rotates them in place, so
     * the array holds animation state.
     */
    Bounds[] orbs = new Bounds[18];
    Bitmap[] teachImages;
    Bitmap[] titleImages;
    WheelScroller slider;
    /**
     * True only between a down event that began on the back button and the next up event; it
     * drives both the enlarged drawing and the close-on-release check.
     */
    boolean pressed = false;
    /**
     * Only slot 1 (bottom background) and slot 2 (back button) are loaded; slot 0 stays null.
     */
    Bitmap[] images;

    @Override
    public void draw(Canvas canvas) {
        int positionY = 0;
        // Places the first page centered horizontally; later pages follow to its right.
        int positionX = GameConfig.screenWidth / 2
                - titleImages[0].getWidth() / 2;

        GraphicsUtil.fillGradient(canvas, GameConfig.levelColors[0][0],
                GameConfig.levelColors[0][1]);

        Paint paint = new Paint();
        for (Bounds orb : orbs) {
            paint.setColor(0xFFFFFFFF);
            paint.setAlpha(86);

            // Each orb is drawn as a 10 degree wedge of a circle whose diameter is width.
            canvas.drawArc(new RectF(orb.centerX - orb.width / 2, orb.centerY
                    - orb.width / 2, orb.centerX + orb.width / 2, orb.centerY
                    + orb.width / 2), orb.startAngle, 10, true, paint);

            // Rotates 2 degrees per frame; a wedge at 360 moves to 362 and wraps to 2, so angles
            // stay between 2 and 360.
            orb.startAngle += 2;
            if (orb.startAngle > 360) {
                orb.startAngle -= 360;
            }
        }

        canvas.drawBitmap(images[1], 0, GameConfig.screenHeight
                - images[1].getHeight(), null);

        positionY = (int) (165 * ScreenConfig.scale);

        // Each page is a title with its teach image directly beneath it; all pages shift together
        // by slider.offset, and the next page starts one title width plus slider.startOffset
        // further right.
        for (int i = 0; i < titleImages.length; i++) {
            canvas.drawBitmap(titleImages[i], slider.offset + positionX,
                    positionY, null);

            canvas.drawBitmap(teachImages[i], slider.offset + positionX,
                    positionY + titleImages[i].getHeight(), null);

            positionX += titleImages[i].getWidth() + slider.startOffset;
        }
        // Advances the scroller once per drawn frame, so its motion is tied to the draw rate.
        slider.tick();

        // Button
        GraphicsUtil
                .drawBitmapAtFloat(
                        canvas,
                        images[2],
                        (5 * ScreenConfig.scale)
                                - (pressed ? 0.1f * images[2].getWidth() : 0),
                        (float) GameConfig.screenHeight
                                - (float) images[2].getHeight()
                                - (5 * ScreenConfig.scale)
                                - (pressed ? 0.1f * images[2].getHeight() : 0),
                        pressed ? 1.2f : 1f, pressed ? 1.2f : 1f);
    }

    @Override
    public void onTouch(MotionEvent event) {
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Drags start only in the upper 85 percent of the screen, so a press in the bottom
            // strip, where the back button sits, does not begin a scroll; move and up events still
            // reach the slider regardless.
            if (touchY < 0.85f * GameConfig.screenHeight) {
                slider.startDrag(touchX);
            }

            // check pressing btnBack
            if (GraphicsUtil.isInsideRect(
                    touchX,
                    touchY,
                    (int) (5 * ScreenConfig.scale),
                    GameConfig.screenHeight - images[2].getHeight()
                            - (int) (5 * ScreenConfig.scale),
                    (int) (5 * ScreenConfig.scale) + images[2].getWidth(),
                    GameConfig.screenHeight - images[2].getHeight()
                            - (int) (5 * ScreenConfig.scale)
                            + images[2].getHeight())) {
                // The hit area is the unpressed button's rectangle, 5 scaled pixels from the left
                // and bottom edges.
                pressed = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            slider.drag(touchX);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            slider.release(touchX);
            if (pressed) {
                // Closing needs the finger to lift inside the same rectangle it pressed, so
                // sliding off the button cancels the tap.
                if (GraphicsUtil.isInsideRect(
                        touchX,
                        touchY,
                        (int) (5 * ScreenConfig.scale),
                        GameConfig.screenHeight - images[2].getHeight()
                                - (int) (5 * ScreenConfig.scale),
                        (int) (5 * ScreenConfig.scale) + images[2].getWidth(),
                        GameConfig.screenHeight - images[2].getHeight()
                                - (int) (5 * ScreenConfig.scale)
                                + images[2].getHeight())) {
                    SoundManager.playOnce(R.raw.stageon);
                    GameCore.setPopup(null);
                }
            }
            // Cleared on every up event, whether or not the popup closed.
            pressed = false;
        }
    }

    @Override
    public void unload() {
        // Frees the page bitmaps and drops the wedges, so load must run again before the next
        // draw.
        for (int i = 0; i < titleImages.length; i++) {
            BitmapLoader.recycle(titleImages[i]);
        }
        titleImages = null;

        for (int i = 0; i < teachImages.length; i++) {
            BitmapLoader.recycle(teachImages[i]);
        }
        teachImages = null;

        orbs = null;
    }

    @Override
    public void tick() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean load() {
        images = new Bitmap[3];
        images[1] = BitmapLoader.load("bg");
        images[2] = BitmapLoader.load("back");

        slider = new WheelScroller();
        titleImages = new Bitmap[5];
        teachImages = new Bitmap[5];
        // Each title width becomes a scroller position, giving the slider the width of every page.
        int[] positions = new int[titleImages.length];
        for (int i = 0; i < titleImages.length; i++) {
            // Titles come from a shared folder and teach images from the folder for
            // GameConfig.language, both numbered t2 to t6.
            titleImages[i] = BitmapLoader.load("language/t" + (i + 2));
            teachImages[i] = BitmapLoader.load("language/"
                    + GameConfig.language + "/teach/t" + (i + 2));

            positions[i] = titleImages[i].getWidth();
        }
        slider.setPositions(positions);

        // All wedges share a center 110 scaled pixels from the left edge and 100 above the bottom.
        int posX = (int) (110 * ScreenConfig.scale);
        int posY = (int) (GameConfig.screenHeight - 100 * ScreenConfig.scale);

        for (int i = 0; i < orbs.length; i++) {
            orbs[i] = new Bounds();

            orbs[i].centerX = posX;
            orbs[i].centerY = posY;
            // Integer 360 / 18 = 20 spaces the wedges 20 degrees apart, from 20 for the first to
            // 360 for the last; a width of twice the screen height gives each a radius equal to
            // the screen height.
            orbs[i].startAngle = 360 / orbs.length * (i + 1);
            orbs[i].width = GameConfig.screenHeight * 2;
        }

        pressed = false;

        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware back key closes the popup with the same sound as the on-screen button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SoundManager.playOnce(R.raw.stageon);
            GameCore.setPopup(null);
            return true;
        }
        return false;
    }
}
