package com.m2w.bancachua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.m2w.game.BitmapLoader;
import com.m2w.game.GameCore;
import com.m2w.game.GraphicsUtils;
import com.m2w.game.Screen;
import com.m2w.game.ScreenConfig;
import com.m2w.game.TextBox;

/**
 * Static flags are shared, so a new tip overwrites the help choices of the previous one.
 */
public final class TipScreen extends Screen {
    static boolean visible = false;
    static boolean openFirst = false;
    static boolean openSecond = false;

    /**
     * counts ticks before the tip can be closed
     */
    int timer = 0;
    /**
     * true once the tip can be closed by a touch
     */
    private boolean done = false;
    /**
     * position
     */
    int tipX, tipY;
    /**
     * width of the panel
     */
    int tipWidth;
    /**
     * height of the panel
     */
    int tipHeight;
    /**
     * helps us draw and manage user text
     */
    TextBox textBox;
    /**
     * the picture we draw as background of the panel
     */
    Bitmap tipImage;

    /**
     * @param width         width of the panel
     * @param openFirstStep opens the first help page when the tip is closed
     * @param openHelp      opens the second help page when the tip is closed
     */
    public TipScreen(int x, int y, int width, int height, String text, boolean openFirstStep, boolean openHelp) {
        tipImage = BitmapLoader.load("shop/tip");
        // If both flags are set, closing the tip opens help page 0 only.
        openFirst = openFirstStep;
        openSecond = openHelp;
        tipX = x;
        tipY = y;
        tipWidth = width;
        tipHeight = height;
        textBox = new TextBox();
        textBox.setTextSize((int) (26.0f * ScreenConfig.scale));
        textBox.setText(text);
        // Text width leaves 40 pixels, matching the 20-pixel inset used when drawing.
        textBox.setBounds(width - 40, height);
        textBox.layout();
        visible = true;
    }

    /**
     * nothing to do here
     */
    @Override
    public void unload() {
    }

    /**
     * this is called when we want to draw our screen in the screen canvas
     */
    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        int textH = (int) (25 + textBox.getTextHeight());
        // Panel is at least 64 scaled pixels tall; e.g. scale 1 and text height 30 give textH 55,
        // bgH 64, and the text is moved down 4.
        int bgH = (int) Math.max(64.0f * ScreenConfig.scale, textH);
        GraphicsUtils.drawNinePatch(canvas, tipImage, tipX + tipWidth / 2, tipY + bgH / 2, tipWidth, bgH + 20, 4, paint);
        textBox.draw(canvas, tipX + 20, (int) (tipY + 10
                        + (textH != bgH
                        ? (bgH - textH) / 2
                        : 0)
                )
        );
    }

    @Override
    public void onTouch(MotionEvent e) {
        if (!done)
            return;
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                // Clears the screen first, so the help page, if any, replaces the tip.
                GameCore.setPopup(null);
                visible = false;
                if (openFirst) {
                    GameCore.setPopup(new HelpScreen(0));
                } else if (openSecond) {
                    GameCore.setPopup(new HelpScreen(1));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Each call counts one tick; touches close the tip only from the sixth call, when done becomes
     * true.
     */
    @Override
    public void tick() {
        if (!done) {
            if (timer < 5) {
                timer++;
            } else
                done = true;
        }
    }

    /**
     * Always returns false; it also zeroes timer, which restarts the countdown while done is still
     * false.
     */
    @Override
    public boolean load() {
        timer = 0;
        return false;
    }
}
