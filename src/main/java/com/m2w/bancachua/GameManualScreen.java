/*
 * Shows an in-game manual: a two-button category menu leads to a 3×3 veggie grid or a 4×4 enemy
 * grid, and tapping an unlocked cell opens a help page that zooms in. load fetches the icons and
 * reads unlock flags from PlayerData.unlockFlags and PlayerData.seeds. draw renders the current
 * state and also advances the sparkle and zoom animations, while onTouch and onKeyUp move between
 * states. onTouch repeats draw's layout arithmetic to build its hit rectangles, so the two must
 * change together. Help pages are loaded on demand inside draw, one page per grid at a time, and
 * unload releases what is left.
 */
package com.m2w.bancachua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.m2w.game.BitmapLoader;
import com.m2w.game.GameCore;
import com.m2w.game.Screen;
import com.m2w.game.ScreenConfig;
import com.m2w.game.SoundManager;

/**
 * Moves between five states: the menu goes to 1 or 3, and a grid cell goes from 1 to 2 or from 3
 * to 4. The back button or back key returns 2 to 1, 4 to 3, and 1 and 3 to 0, and it leaves the
 * screen from 0. A tap counts only when ACTION_DOWN and ACTION_UP both land on the same target,
 * and the pressed flags link the two events.
 */
public final class GameManualScreen extends Screen{
    /**
     * One flag per enemy cell, indexed like enemyIds. It is set on ACTION_DOWN over an unlocked
     * cell and cleared for every cell on the next ACTION_UP, and while it is set the cell draws
     * 1.2 times larger.
     */
    boolean[] enemyPressed;
    /**
     * One entry per cell of the enemy grid; it stays false when the cell's id has no row in
     * PlayerData.seeds.
     */
    boolean[] enemyUnlocked;
    /**
     * Help pages for the veggie grid, indexed by cell. draw fills a slot when its page is first
     * shown and nulls the others, so at most one is loaded at a time.
     */
    Bitmap[] playerHelpPages;
    /**
     * Icons indexed by veggie cell; load fetches all of them, but draw shows them only for
     * unlocked cells.
     */
    Bitmap[] veggieIcons;
    /**
     * Read once in load; a locked cell shows menuImages[5] and ignores touches.
     */
    boolean[] veggieUnlocked;
    /**
     * Eighteen rotating wedges drawn behind everything; load spaces their start angles 20 degrees
     * apart.
     */
    Bounds[] sparkles = new Bounds[18];
    boolean backPressed = false;
    // 0: category menu, 1: veggie grid, 2: veggie help page, 3: enemy grid, 4: enemy help page
    byte state = 0;
    /**
     * Index of the opened grid cell, not its id; the id is veggieIds or enemyIds at this index,
     * depending on the state.
     */
    byte selectedIndex = 0;
    /**
     * Scale applied to the open help page; opening a page resets it to 0.2 and draw raises it to
     * 1.
     */
    float zoomScale = 0.1F;
    /**
     * Maps each veggie cell to an id in row-major order, so the grid is not in id order: cell 4,
     * the centre, shows id 6. The nine entries fill the 3×3 grid exactly.
     */
    byte[] veggieIds = new byte[]{0, 1, 2, 3, 6, 4, 5, 8, 7};
    /**
     * Maps each enemy cell to an id. Its 15 entries fill a 4×4 grid with the last cell left empty;
     * for example, cell 4 (row 1, col 0) shows id 7.
     */
    byte[] enemyIds = new byte[]{0, 2, 10, 3, 7, 1, 4, 11, 9, 13, 15, 5, 14, 12, 16};
    /**
     * Enemy icons indexed by cell, loaded for all 15 ids in load.
     */
    Bitmap[] enemyIcons;
    /**
     * Enemy help pages, filled on demand by draw in the same way as playerHelpPages.
     */
    Bitmap[] enemyHelpPages;
    /**
     * Press flags per veggie cell, following the same rules as enemyPressed.
     */
    boolean[] veggiePressed;

    // Returns the index of the row whose first entry equals key, or -1 if there is none.
    private static int findRowIndex(int key, byte[][] rows) {
        // Scans the rows in order, so with duplicate keys the first match wins. Every row must be
        // non-null and hold at least one element, and an empty rows array gives -1 at once. The
        // int key is compared against a byte, so only keys within -128..127 can match.
        int index = 0;

        while(true) {
            if(index >= rows.length) {
                index = -1;
                break;
            }

            if(rows[index][0] == key) {
                break;
            }

            ++index;
        }

        return index;
    }

    /**
     * Despite its name, this method tears the screen down. It releases the loaded bitmaps and sets
     * the arrays to null, so draw and onTouch cannot run afterwards unless load loads them
     * again.
     */
    @Override
    public final void unload() {
        BitmapLoader.recycle(this.menuImages[1]);
        BitmapLoader.recycle(this.menuImages[2]);
        BitmapLoader.recycle(this.menuImages[3]);
        BitmapLoader.recycle(this.menuImages[4]);
        BitmapLoader.recycle(this.menuImages[0]);
        BitmapLoader.recycle(this.menuImages[5]);
        this.menuImages = null;
        BitmapLoader.recycle(this.backgroundImages);
        this.backgroundImages = null;
        BitmapLoader.recycle(this.veggieIcons);
        this.veggieIcons = null;

        // Only non-null pages are recycled, because draw loads help pages on demand and nulls
        // every slot except the selected one.
        for(int i = 0; i < this.playerHelpPages.length; ++i) {
            if(this.playerHelpPages[i] != null) {
                BitmapLoader.recycle(this.playerHelpPages[i]);
            }
        }

        this.playerHelpPages = null;

        int index;
        // enemyIcons is released entry by entry without a null check, so load must have filled
        // every slot.
        for(index = 0; index < this.enemyIds.length; ++index) {
            BitmapLoader.recycle(this.enemyIcons[index]);
        }

        this.enemyIcons = null;

        for(index = 0; index < this.enemyHelpPages.length; ++index) {
            if(this.enemyHelpPages[index] != null) {
                BitmapLoader.recycle(this.enemyHelpPages[index]);
            }
        }

        this.enemyHelpPages = null;
        this.sparkles = null;
    }

    /**
     * Draws one frame and advances the animations as it goes: every sparkle turns 2 degrees and,
     * in states 2 and 4, zoomScale grows, so animation speed follows the frame rate. Layers go
     * gradient, sparkles, bottom image, state content, and then the back button last so it stays
     * on top in every state.
     */
    @Override
    public final void draw(Canvas canvas) {
        GraphicsUtil.fillGradient(canvas, GameConfig.levelColors[0][0], GameConfig.levelColors[0][1]);
        Paint paint = new Paint();

        for(int i = 0; i < this.sparkles.length; ++i) {
            paint.setColor(Color.WHITE);
            paint.setAlpha(86);
            // Each sparkle is a 10-degree pie wedge of a circle whose diameter is width. Alpha 86
            // of 255 keeps it faint.
            canvas.drawArc(new RectF((float)(this.sparkles[i].centerX - this.sparkles[i].width / 2), (float)(this.sparkles[i].centerY - this.sparkles[i].width / 2), (float)(this.sparkles[i].centerX + this.sparkles[i].width / 2), (float)(this.sparkles[i].centerY + this.sparkles[i].width / 2)), (float)this.sparkles[i].startAngle, 10.0F, true, paint);
            // Turning 2 degrees per frame and wrapping past 360 keeps startAngle within 2..360,
            // and one full turn takes 180 frames.
            this.sparkles[i].startAngle += 2;
            if(this.sparkles[i].startAngle > 360) {
                this.sparkles[i].startAngle -= 360;
            }
        }

        // Bottom-aligned at the left edge: the top y is the screen height minus the image height.
        canvas.drawBitmap(this.backgroundImages[1], 0.0F, (float)(GameConfig.screenHeight - this.backgroundImages[1].getHeight()), null);

        switch(this.state) {
        case 0: {
            // Centres two icons of menuImages[1]'s width with a 30*scale gap. With an 800-wide
            // screen, 200-wide icons and scale 1, x = (800 - 400 - 30) / 2 = 185 and the second
            // icon starts at 185 + 230 = 415. y puts the icons' bottom edge 10*scale above the
            // screen middle.
            int x = (GameConfig.screenWidth - this.menuImages[1].getWidth() * 2 - (int)(30.0F * ScreenConfig.scale)) / 2;
            int y = GameConfig.screenHeight / 2 - this.menuImages[1].getHeight() - (int)(10.0F * ScreenConfig.scale);
            // A pressed button is drawn at 1.2 scale and moved back by 0.1 of its size, which is
            // half the 0.2 growth. A 200-pixel icon drawn 240 wide therefore starts 20 pixels
            // earlier and keeps its centre; every pressable image here follows this rule.
            GraphicsUtil.drawScaledBitmap(canvas, this.menuImages[1], x - (int)(this.menuPressed[0]?0.1D * (double)this.menuImages[1].getWidth():0.0D), y - (int)(this.menuPressed[0]?0.1D * (double)this.menuImages[1].getHeight():0.0D), Float.valueOf(this.menuPressed[0]?1.2F:1.0F), Float.valueOf(this.menuPressed[0]?1.2F:1.0F), 255, 0, 0, 0);
            // Centres the label horizontally on the first icon and puts the label's vertical
            // middle on the icon's bottom edge.
            GraphicsUtil.drawScaledBitmap(canvas, this.menuImages[3], x + this.menuImages[1].getWidth() / 2 - this.menuImages[3].getWidth() / 2 - (int)(this.menuPressed[0]?0.1D * (double)this.menuImages[1].getWidth():0.0D), y + this.menuImages[1].getHeight() - this.menuImages[3].getHeight() / 2, Float.valueOf(this.menuPressed[0]?1.2F:1.0F), Float.valueOf(this.menuPressed[0]?1.2F:1.0F), 255, 0, 0, 0);
            // Advances by one icon width plus the gap; onTouch uses the same step for its second
            // hit rectangle.
            x += this.menuImages[1].getWidth() + (int)(30.0F * ScreenConfig.scale);
            GraphicsUtil.drawScaledBitmap(canvas, this.menuImages[2], x - (int)(this.menuPressed[1]?0.1D * (double)this.menuImages[1].getWidth():0.0D), y - (int)(this.menuPressed[1]?0.1D * (double)this.menuImages[1].getHeight():0.0D), Float.valueOf(this.menuPressed[1]?1.2F:1.0F), Float.valueOf(this.menuPressed[1]?1.2F:1.0F), 255, 0, 0, 0);
            GraphicsUtil.drawScaledBitmap(canvas, this.menuImages[4], x + this.menuImages[2].getWidth() / 2 - this.menuImages[4].getWidth() / 2 - (int)(this.menuPressed[1]?0.1D * (double)this.menuImages[2].getWidth():0.0D), y + this.menuImages[2].getHeight() - this.menuImages[4].getHeight() / 2, Float.valueOf(this.menuPressed[1]?1.2F:1.0F), Float.valueOf(this.menuPressed[1]?1.2F:1.0F), 255, 0, 0, 0);
            break;
        }
        case 1: {
            int titleY = (int)(140.0F * ScreenConfig.scale);
            // The title strip runs from titleY to titleY + 52*scale; the title image below is
            // centred on 26*scale, the strip's middle.
            GraphicsUtil.fillBlackRect(canvas, paint, 100, titleY, GameConfig.screenWidth, titleY + (int)(52.0F * ScreenConfig.scale));
            canvas.drawBitmap(this.menuImages[3], (float)(GameConfig.screenWidth / 2 - this.menuImages[3].getWidth() / 2), (float)((int)(26.0F * ScreenConfig.scale) + titleY - this.menuImages[3].getHeight() / 2), null);
            int gridTop = titleY + (int)(70.0F * ScreenConfig.scale);
            int cellWidth = this.menuImages[0].getWidth() + (int)(20.0F * ScreenConfig.scale);
            int cellHeight = this.menuImages[0].getHeight() + (int)(20.0F * ScreenConfig.scale);
            // Centres three cells, gaps included. With an 800-wide screen, a 120-pixel frame and
            // scale 1, each cell is 140 and gridLeft = (800 - 420) / 2 = 190.
            int gridLeft = (GameConfig.screenWidth - cellWidth * 3) / 2;

            for(int row = 0; row < 3; ++row) {
                for(int col = 0; col < 3; ++col) {
                    // Cells are row-major with index row * 3 + col, matching veggieIds,
                    // veggieUnlocked and veggiePressed. menuImages[0] is drawn in every cell and
                    // sets the cell size.
                    GraphicsUtil.drawBitmapAtFloat(canvas, this.menuImages[0], Float.valueOf((float)(cellWidth * col + gridLeft) - (this.veggiePressed[row * 3 + col]?0.1F * (float)this.menuImages[0].getWidth():0.0F)), Float.valueOf((float)(cellHeight * row + gridTop) - (this.veggiePressed[row * 3 + col]?0.1F * (float)this.menuImages[0].getHeight():0.0F)), Float.valueOf(this.veggiePressed[row * 3 + col]?1.2F:1.0F), Float.valueOf(this.veggiePressed[row * 3 + col]?1.2F:1.0F));
                    if(this.veggieUnlocked[row * 3 + col]) {
                        // The icon is centred inside the cell's frame image and grows with it when
                        // pressed.
                        GraphicsUtil.drawBitmapAtFloat(canvas, this.veggieIcons[row * 3 + col], Float.valueOf((float)(cellWidth * col + gridLeft + this.menuImages[0].getWidth() / 2 - this.veggieIcons[row * 3 + col].getWidth() / 2) - (this.veggiePressed[row * 3 + col]?0.1F * (float)this.veggieIcons[row * 3 + col].getWidth():0.0F)), Float.valueOf((float)(cellHeight * row + gridTop + this.menuImages[0].getHeight() / 2 - this.veggieIcons[row * 3 + col].getHeight() / 2) - (this.veggiePressed[row * 3 + col]?0.1F * (float)this.veggieIcons[row * 3 + col].getHeight():0.0F)), Float.valueOf(this.veggiePressed[row * 3 + col]?1.2F:1.0F), Float.valueOf(this.veggiePressed[row * 3 + col]?1.2F:1.0F));
                    } else {
                        // Locked cells get menuImages[5] at the cell's top-left, unscaled, since
                        // they can never be pressed.
                        canvas.drawBitmap(this.menuImages[5], (float)(cellWidth * col + gridLeft), (float)(cellHeight * row + gridTop), null);
                    }
                }
            }
            break;
        }
        case 2:
            // Opening a page takes several frames. If the page is not loaded yet, this frame only
            // loads it; on the next frame skipFrame, set by onTouch, draws nothing; after that the
            // page zooms in. Reopening a page that is still loaded skips only the skipFrame frame,
            // and the break leaves just the switch, so the back button is still drawn.
            if(this.playerHelpPages[this.selectedIndex] != null) {
                if(this.skipFrame) {
                    this.skipFrame = false;
                    break;
                }

                // Centres the scaled page: x is the screen centre minus half the scaled width, for
                // example 400 - 600 * 0.5 / 2 = 250 for an 800-wide screen and a 600-wide page at
                // half scale. y is also lifted by 10*scale.
                int x = (int)((float)(GameConfig.screenWidth / 2) - (float)this.playerHelpPages[this.selectedIndex].getWidth() * this.zoomScale / 2.0F);
                int y = (int)((float)(GameConfig.screenHeight / 2) - (float)this.playerHelpPages[this.selectedIndex].getHeight() * this.zoomScale / 2.0F - (int)(10.0F * ScreenConfig.scale));
                GraphicsUtil.drawScaledBitmap(canvas, this.playerHelpPages[this.selectedIndex], x, y, Float.valueOf(this.zoomScale), Float.valueOf(this.zoomScale), 255, 0, 0, 0);
                // Starting from 0.2, the drawn scales run 0.2, 0.5 and 0.8; then 1.1 clamps to 1.0
                // and stays there.
                this.zoomScale += 0.3F;
                this.zoomScale = Math.min(this.zoomScale, 1.0F);
            } else {
                // The page file is named by the id, not the cell, so cell 4 loads help0/player/6
                // inside the current language folder.
                this.playerHelpPages[this.selectedIndex] = BitmapLoader.load("language/" + GameConfig.language + "/help0/player/" + this.veggieIds[this.selectedIndex]);

                // Keeps only the selected page in memory. Going back to the grid does not release
                // it, so it stays loaded until another page is opened or unload runs.
                for(int i = 0; i < this.playerHelpPages.length; ++i) {
                    if(this.playerHelpPages[i] != null && this.selectedIndex != i) {
                        BitmapLoader.recycle(this.playerHelpPages[i]);
                        this.playerHelpPages[i] = null;
                    }
                }
            }
            break;
        case 3: {
            // The enemy grid sits higher than the veggie grid (titleY is 80*scale instead of 140)
            // and uses a 5*scale gap; the title and cell logic otherwise match state 1.
            int titleY = (int)(80.0F * ScreenConfig.scale);
            GraphicsUtil.fillBlackRect(canvas, paint, 100, titleY, GameConfig.screenWidth, titleY + (int)(52.0F * ScreenConfig.scale));
            canvas.drawBitmap(this.menuImages[4], (float)(GameConfig.screenWidth / 2 - this.menuImages[4].getWidth() / 2), (float)((int)(26.0F * ScreenConfig.scale) + titleY - this.menuImages[4].getHeight() / 2), null);
            int gridTop = titleY + (int)(70.0F * ScreenConfig.scale);
            int cellWidth = this.menuImages[0].getWidth() + (int)(5.0F * ScreenConfig.scale);
            int cellHeight = this.menuImages[0].getHeight() + (int)(5.0F * ScreenConfig.scale);
            // Centres four columns; the 4×4 grid has 16 cells for 15 ids.
            int gridLeft = (GameConfig.screenWidth - cellWidth * 4) / 2;

            for(int row = 0; row < 4; ++row) {
                // The length check stops at cell 15, so the last cell of row 3 stays blank rather
                // than reading past the arrays.
                for(int col = 0; col < 4 && row * 4 + col < this.enemyUnlocked.length; ++col) {
                    GraphicsUtil.drawBitmapAtFloat(canvas, this.menuImages[0], Float.valueOf((float)(cellWidth * col + gridLeft) - (this.enemyPressed[row * 4 + col]?0.1F * (float)this.menuImages[0].getWidth():0.0F)), Float.valueOf((float)(cellHeight * row + gridTop) - (this.enemyPressed[row * 4 + col]?0.1F * (float)this.menuImages[0].getHeight():0.0F)), Float.valueOf(this.enemyPressed[row * 4 + col]?1.2F:1.0F), Float.valueOf(this.enemyPressed[row * 4 + col]?1.2F:1.0F));
                    if(this.enemyUnlocked[row * 4 + col]) {
                        GraphicsUtil.drawBitmapAtFloat(canvas, this.enemyIcons[row * 4 + col], Float.valueOf((float)(cellWidth * col + gridLeft + this.menuImages[0].getWidth() / 2 - this.enemyIcons[row * 4 + col].getWidth() / 2) - (this.enemyPressed[row * 4 + col]?0.1F * (float)this.enemyIcons[row * 4 + col].getWidth():0.0F)), Float.valueOf((float)(cellHeight * row + gridTop + this.menuImages[0].getHeight() / 2 - this.enemyIcons[row * 4 + col].getHeight() / 2) - (this.enemyPressed[row * 4 + col]?0.1F * (float)this.enemyIcons[row * 4 + col].getHeight():0.0F)), Float.valueOf(this.enemyPressed[row * 4 + col]?1.2F:1.0F), Float.valueOf(this.enemyPressed[row * 4 + col]?1.2F:1.0F));
                    } else {
                        canvas.drawBitmap(this.menuImages[5], (float)(cellWidth * col + gridLeft), (float)(cellHeight * row + gridTop), null);
                    }
                }
            }
            break;
        }
        case 4:
            // Follows the same load, skip and zoom sequence as state 2, using enemyHelpPages and
            // enemyIds; for example, cell 11 loads help0/enemy/5.
            if(this.enemyHelpPages[this.selectedIndex] != null) {
                if(this.skipFrame) {
                    this.skipFrame = false;
                    break;
                }

                int x = (int)((float)(GameConfig.screenWidth / 2) - (float)this.enemyHelpPages[this.selectedIndex].getWidth() * this.zoomScale / 2.0F);
                int y = (int)((float)(GameConfig.screenHeight / 2) - (float)this.enemyHelpPages[this.selectedIndex].getHeight() * this.zoomScale / 2.0F - (int)(10.0F * ScreenConfig.scale));
                GraphicsUtil.drawScaledBitmap(canvas, this.enemyHelpPages[this.selectedIndex], x, y, Float.valueOf(this.zoomScale), Float.valueOf(this.zoomScale), 255, 0, 0, 0);
                this.zoomScale += 0.3F;
                this.zoomScale = Math.min(this.zoomScale, 1.0F);
            } else {
                this.enemyHelpPages[this.selectedIndex] = BitmapLoader.load("language/" + GameConfig.language + "/help0/enemy/" + this.enemyIds[this.selectedIndex]);

                for(int i = 0; i < this.enemyHelpPages.length; ++i) {
                    if(this.enemyHelpPages[i] != null && this.selectedIndex != i) {
                        BitmapLoader.recycle(this.enemyHelpPages[i]);
                        this.enemyHelpPages[i] = null;
                    }
                }
            }
            break;
        default:
            break;
        }

        // The back button sits 5*scale from the left and bottom edges and uses the pressed
        // enlargement rule.
        GraphicsUtil.drawBitmapAtFloat(canvas, this.backgroundImages[2], Float.valueOf(ScreenConfig.scale * 5.0F - (this.backPressed?0.1F * (float)this.backgroundImages[2].getWidth():0.0F)), Float.valueOf((float)GameConfig.screenHeight - (float)this.backgroundImages[2].getHeight() - 5.0F * ScreenConfig.scale - (this.backPressed?0.1F * (float)this.backgroundImages[2].getHeight():0.0F)), Float.valueOf(this.backPressed?1.2F:1.0F), Float.valueOf(this.backPressed?1.2F:1.0F));
    }

    /**
     * Handles taps in two halves: ACTION_DOWN marks the target under the finger as pressed, and
     * ACTION_UP acts only if that target is under the finger again, then clears the flags. Other
     * actions such as moves are ignored, so sliding off a target and releasing elsewhere cancels
     * the tap.
     */
    @Override
    public final void onTouch(MotionEvent event) {
        // Coordinates are truncated to ints to match the int hit rectangles.
        int touchX = (int)event.getX();
        int touchY = (int)event.getY();
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            switch(this.state) {
            case 0: {
                // Recomputes the same layout as draw's state 0; the hit rectangles use each icon's
                // unscaled size.
                int x = (GameConfig.screenWidth - this.menuImages[1].getWidth() * 2 - (int)(30.0F * ScreenConfig.scale)) / 2;
                int y = GameConfig.screenHeight / 2 - this.menuImages[1].getHeight() - (int)(10.0F * ScreenConfig.scale);
                if(GraphicsUtil.isInsideRect(touchX, touchY, x, y, x + this.menuImages[1].getWidth(), y + this.menuImages[1].getHeight())) {
                    this.menuPressed[0] = true;
                }

                x += this.menuImages[1].getWidth() + (int)(30.0F * ScreenConfig.scale);
                if(GraphicsUtil.isInsideRect(touchX, touchY, x, y, x + this.menuImages[2].getWidth(), y + this.menuImages[2].getHeight())) {
                    this.menuPressed[1] = true;
                }
                break;
            }
            case 1: {
                // Equals draw's titleY + 70*scale for state 1; the two casts are kept separate so
                // the rounding matches draw.
                int gridTop = (int)(140.0F * ScreenConfig.scale) + (int)(70.0F * ScreenConfig.scale);
                int cellWidth = this.menuImages[0].getWidth() + (int)(20.0F * ScreenConfig.scale);
                int cellHeight = this.menuImages[0].getHeight() + (int)(20.0F * ScreenConfig.scale);
                int gridLeft = (GameConfig.screenWidth - cellWidth * 3) / 2;

                for(int row = 0; row < 3; ++row) {
                    for(int col = 0; col < 3; ++col) {
                        // Locked cells are never marked pressed, so ACTION_UP can never open them.
                        // The hit area is the frame image only, so taps in the gaps miss.
                        if(this.veggieUnlocked[row * 3 + col] && GraphicsUtil.isInsideRect(touchX, touchY, cellWidth * col + gridLeft, cellHeight * row + gridTop, cellWidth * col + gridLeft + this.menuImages[0].getWidth(), cellHeight * row + gridTop + this.menuImages[0].getHeight())) {
                            this.veggiePressed[row * 3 + col] = true;
                        }
                    }
                }
                break;
            }
            case 3: {
                // Matches draw's state 3 geometry, split the same way so the rounding matches.
                int gridTop = (int)(80.0F * ScreenConfig.scale) + (int)(70.0F * ScreenConfig.scale);
                int cellWidth = this.menuImages[0].getWidth() + (int)(5.0F * ScreenConfig.scale);
                int cellHeight = this.menuImages[0].getHeight() + (int)(5.0F * ScreenConfig.scale);
                int gridLeft = (GameConfig.screenWidth - cellWidth * 4) / 2;

                for(int row = 0; row < 4; ++row) {
                    for(int col = 0; col < 4 && row * 4 + col < this.enemyUnlocked.length; ++col) {
                        if(this.enemyUnlocked[row * 4 + col] && GraphicsUtil.isInsideRect(touchX, touchY, cellWidth * col + gridLeft, cellHeight * row + gridTop, cellWidth * col + gridLeft + this.menuImages[0].getWidth(), cellHeight * row + gridTop + this.menuImages[0].getHeight())) {
                            this.enemyPressed[row * 4 + col] = true;
                        }
                    }
                }
                break;
            }
            default:
                break;
            }

            // The back button rectangle starts 5*scale from the left, ends 5*scale above the
            // screen bottom and is sized like backgroundImages[2]. It is checked in every state,
            // including the help pages, which have no other targets.
            if(GraphicsUtil.isInsideRect(touchX, touchY, (int)(5.0F * ScreenConfig.scale), GameConfig.screenHeight - this.backgroundImages[2].getHeight() - (int)(5.0F * ScreenConfig.scale), (int)(5.0F * ScreenConfig.scale) + this.backgroundImages[2].getWidth(), GameConfig.screenHeight - this.backgroundImages[2].getHeight() - (int)(5.0F * ScreenConfig.scale) + this.backgroundImages[2].getHeight())) {
                this.backPressed = true;
            }
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            switch(this.state) {
            case 0: {
                int x = (GameConfig.screenWidth - this.menuImages[1].getWidth() * 2 - (int)(30.0F * ScreenConfig.scale)) / 2;
                int y = GameConfig.screenHeight / 2 - this.menuImages[1].getHeight() - (int)(10.0F * ScreenConfig.scale);
                // The two rectangles are tested separately, but with a positive gap they do not
                // overlap, so at most one category opens.
                if(this.menuPressed[0] && GraphicsUtil.isInsideRect(touchX, touchY, x, y, x + this.menuImages[1].getWidth(), y + this.menuImages[1].getHeight())) {
                    this.state = 1;
                    SoundManager.playOnce(R.raw.stageon);
                }

                x += this.menuImages[1].getWidth() + (int)(30.0F * ScreenConfig.scale);
                if(this.menuPressed[1] && GraphicsUtil.isInsideRect(touchX, touchY, x, y, x + this.menuImages[2].getWidth(), y + this.menuImages[2].getHeight())) {
                    this.state = 3;
                    SoundManager.playOnce(R.raw.stageon);
                }

                // Cleared whatever the outcome, so a press released outside a button is dropped.
                this.menuPressed[0] = false;
                this.menuPressed[1] = false;
                break;
            }
            case 1: {
                int gridTop = (int)(140.0F * ScreenConfig.scale) + (int)(70.0F * ScreenConfig.scale);
                int cellWidth = this.menuImages[0].getWidth() + (int)(20.0F * ScreenConfig.scale);
                int cellHeight = this.menuImages[0].getHeight() + (int)(20.0F * ScreenConfig.scale);
                int gridLeft = (GameConfig.screenWidth - cellWidth * 3) / 2;

                for(int row = 0; row < 3; ++row) {
                    for(int col = 0; col < 3; ++col) {
                        if(this.veggiePressed[row * 3 + col] && GraphicsUtil.isInsideRect(touchX, touchY, cellWidth * col + gridLeft, cellHeight * row + gridTop, cellWidth * col + gridLeft + this.menuImages[0].getWidth(), cellHeight * row + gridTop + this.menuImages[0].getHeight())) {
                            // Row 1, col 2 gives cell 5, which opens veggieIds[5] = 4.
                            this.selectedIndex = (byte)(row * 3 + col);
                            this.state = 2;
                            // Restarts the zoom and sets skipFrame so that draw shows nothing for
                            // one frame before the page appears.
                            this.zoomScale = 0.2F;
                            this.skipFrame = true;
                            SoundManager.playOnce(R.raw.stageon);
                        }

                        // Every cell's flag is cleared on release, hit or not, so a missed release
                        // leaves nothing pressed.
                        this.veggiePressed[row * 3 + col] = false;
                    }
                }
                break;
            }
            case 3: {
                int gridTop = (int)(80.0F * ScreenConfig.scale) + (int)(70.0F * ScreenConfig.scale);
                int cellWidth = this.menuImages[0].getWidth() + (int)(5.0F * ScreenConfig.scale);
                int cellHeight = this.menuImages[0].getHeight() + (int)(5.0F * ScreenConfig.scale);
                int gridLeft = (GameConfig.screenWidth - cellWidth * 4) / 2;

                for(int row = 0; row < 4; ++row) {
                    for(int col = 0; col < 4 && row * 4 + col < this.enemyUnlocked.length; ++col) {
                        if(this.enemyPressed[row * 4 + col] && GraphicsUtil.isInsideRect(touchX, touchY, cellWidth * col + gridLeft, cellHeight * row + gridTop, cellWidth * col + gridLeft + this.menuImages[0].getWidth(), cellHeight * row + gridTop + this.menuImages[0].getHeight())) {
                            // Row 2, col 3 gives cell 11, which opens enemyIds[11] = 5.
                            this.selectedIndex = (byte)(row * 4 + col);
                            this.state = 4;
                            this.zoomScale = 0.2F;
                            this.skipFrame = true;
                            SoundManager.playOnce(R.raw.stageon);
                        }

                        this.enemyPressed[row * 4 + col] = false;
                    }
                }
                break;
            }
            default:
                break;
            }

            // Back runs after the state handling in the same release, and its switch matches
            // onKeyUp's: 2 to 1, 4 to 3, and 1 and 3 to 0.
            if(this.backPressed && GraphicsUtil.isInsideRect(touchX, touchY, (int)(5.0F * ScreenConfig.scale), GameConfig.screenHeight - this.backgroundImages[2].getHeight() - (int)(5.0F * ScreenConfig.scale), (int)(5.0F * ScreenConfig.scale) + this.backgroundImages[2].getWidth(), GameConfig.screenHeight - this.backgroundImages[2].getHeight() - (int)(5.0F * ScreenConfig.scale) + this.backgroundImages[2].getHeight())) {
                SoundManager.playOnce(R.raw.stageon);
                switch(this.state) {
                case 0: {
                    // From the category menu the screen is left: MainMenuScreen2.pendingAction is
                    // set to 0, MainMenuScreen2.active is set to true, and GameCore.setPopup is
                    // called with null, the same steps as in onKeyUp.
                    MainMenuScreen2.pendingAction = 0;
                    MainMenuScreen2.active = true;
                    GameCore.setPopup(null);
                    break;
                }
                case 1:
                    this.state = 0;
                    break;
                case 2:
                    this.state = 1;
                    break;
                case 3:
                    this.state = 0;
                    break;
                case 4:
                    this.state = 3;
                    break;
                default:
                    break;
                }
            }

            // Cleared on every release, so a press that ended off the button does not carry over.
            this.backPressed = false;
        }

    }

    /**
     * Does nothing; the sparkle rotation and the page zoom advance in draw instead.
     */
    @Override
    public final void tick() {
    }

    /**
     * Returns false for every key; the back key is handled on key up in onKeyUp.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Loads every bitmap except the help pages, sets up the sparkles, resets to the category menu
     * and reads the unlock flags. It must run before draw or onTouch, since both index these
     * arrays directly.
     */
    @Override
    public final boolean load() {
        // Only slots 1 and 2 are filled: slot 1 is the bottom image that draw places, and slot 2
        // is the back button.
        this.backgroundImages = new Bitmap[3];
        this.backgroundImages[1] = BitmapLoader.load("bg");
        this.backgroundImages[2] = BitmapLoader.load("back");
        // Roles by use: 0 is drawn in every grid cell and sets the cell size, 1 and 2 are the
        // category buttons, 3 and 4 are localized labels shown under the buttons and as grid
        // titles, and 5 marks locked cells.
        this.menuImages = new Bitmap[6];
        this.menuImages[0] = BitmapLoader.load("equipment2/kuang2");
        this.menuImages[1] = BitmapLoader.load("gamemanual/icon2");
        this.menuImages[2] = BitmapLoader.load("gamemanual/icon1");
        this.menuImages[3] = BitmapLoader.load("language/" + GameConfig.language + "/help0/veggies");
        this.menuImages[4] = BitmapLoader.load("language/" + GameConfig.language + "/help0/enemy");
        this.menuImages[5] = BitmapLoader.load("equipment2/suo");
        this.veggieIcons = new Bitmap[this.veggieIds.length];
        this.veggiePressed = new boolean[this.veggieIds.length];
        this.playerHelpPages = new Bitmap[this.veggieIds.length];

        for(int i = 0; i < this.veggieIds.length; ++i) {
            // The file number is the id minus one, so cell 4 with id 6 loads equipment2/p5.
            this.veggieIcons[i] = BitmapLoader.load("equipment2/p" + (this.veggieIds[i] - 1));
            this.veggiePressed[i] = false;
        }

        this.enemyIcons = new Bitmap[this.enemyIds.length];
        this.enemyHelpPages = new Bitmap[this.enemyIds.length];
        this.enemyPressed = new boolean[this.enemyIds.length];

        for(int i = 0; i < this.enemyIds.length; ++i) {
            // Enemy icon files are named directly by id; for example, cell 2 loads gamemanual/E10.
            this.enemyIcons[i] = BitmapLoader.load("gamemanual/E" + this.enemyIds[i]);
            this.enemyPressed[i] = false;
        }

        this.backPressed = false;
        // All wedges share this centre, 110*scale from the left and 100*scale above the bottom.
        int sparkleX = (int)(110.0F * ScreenConfig.scale);
        int sparkleY = (int)(GameConfig.screenHeight - 100.0F * ScreenConfig.scale);

        for(int i = 0; i < this.sparkles.length; ++i) {
            this.sparkles[i] = new Bounds();
            this.sparkles[i].centerX = sparkleX;
            this.sparkles[i].centerY = sparkleY;
            // 360 / 18 = 20, so the start angles are 20, 40, ... 360 and the wedges are evenly
            // spread.
            this.sparkles[i].startAngle = 360 / this.sparkles.length * (i + 1);
            // Since width is the diameter, the radius equals the screen height, which is long
            // enough to reach past the top of the screen from that centre.
            this.sparkles[i].width = GameConfig.screenHeight * 2;
        }

        // Each load starts at the category menu with cell 0 selected, whatever state was shown
        // before.
        this.state = 0;
        this.selectedIndex = 0;
        this.veggieUnlocked = new boolean[this.veggieIds.length];
        this.enemyUnlocked = new boolean[this.enemyIds.length];

        // Column 1 of a row is the unlock flag; any nonzero value unlocks the cell.
        for(int i = 0; i < this.veggieUnlocked.length; ++i) {
            // Cell i shows equipment2/p(veggieIds[i] - 1), whose row is veggieIds[i], as in the loadout.
            // PlayerData.unlockFlags needs at least nine rows.
            this.veggieUnlocked[i] = PlayerData.unlockFlags[this.veggieIds[i]][1] != 0;
        }

        for(int i = 0; i < this.enemyUnlocked.length; ++i) {
            // Enemy rows are looked up by matching the id against column 0 rather than indexed
            // directly. A missing id leaves the cell locked, because new boolean arrays start out
            // false.
            int row = findRowIndex(this.enemyIds[i], PlayerData.seeds);
            if(row >= 0) {
                this.enemyUnlocked[i] = PlayerData.seeds[row][1] != 0;
            }
        }

        return false;
    }

    /**
     * Only the back key is consumed: it plays the same sound and steps back exactly as the
     * on-screen back button does, leaving the screen from state 0. Every other key returns false.
     */
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            SoundManager.playOnce(R.raw.stageon);
            switch(this.state) {
            case 0: {
                MainMenuScreen2.pendingAction = 0;
                MainMenuScreen2.active = true;
                GameCore.setPopup(null);
                break;
            }
            case 1:
                this.state = 0;
                break;
            case 2:
                this.state = 1;
                break;
            case 3:
                this.state = 0;
                break;
            case 4:
                this.state = 3;
                break;
            default:
                break;
            }

            return handled;
        } else {
            handled = false;
            return handled;
        }
    }

    /**
     * Set by load and released by unload; load lists the role of each index.
     */
    Bitmap[] menuImages;
    // Skips drawing for one frame right after a help page is opened.
    boolean skipFrame = false;
    /**
     * Press flags for the two category buttons: index 0 opens the veggie grid and index 1 opens
     * the enemy grid.
     */
    boolean[] menuPressed;
    /**
     * Only slots 1 and 2 are loaded; slot 1 is the bottom image and slot 2 is the back button,
     * whose size sets its hit rectangle.
     */
    Bitmap[] backgroundImages;
    /**
     * menuPressed is the only array allocated here, and load creates all the others.
     */
    public GameManualScreen() {
        this.menuPressed = new boolean[2];
    }
}
