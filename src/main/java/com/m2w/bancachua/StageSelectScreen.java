/*
 * Runs a two-mode world and stage picker. In mode 0 it shows four world panels on a horizontal
 * WheelScroller, with a scrolling description, or an unlock message for a locked world. In mode 1
 * it shows a 4x4 grid of stages for world index0, built by updateCellTypes from PlayerData.stats.
 * load must run before draw or onTouch, because it creates the scroller, the arcs, the grid
 * geometry and the description box. onTouch records a press on ACTION_DOWN and acts on ACTION_UP
 * only if the finger is still inside the same rectangle. The static fields mode, index0,
 * inputEnabled and actionState are shared across instances and with the popups opened from here.
 */
package com.m2w.bancachua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.m2w.game.BitmapLoader;
import com.m2w.game.GameCore;
import com.m2w.game.MainActivity;
import com.m2w.game.Screen;
import com.m2w.game.ScreenConfig;
import com.m2w.game.SoundManager;
import com.m2w.game.TextBox;

public final class StageSelectScreen extends Screen {
    /**
     * Cleared before a popup is opened from this screen and set again by load; while false,
     * onTouch ignores every event.
     */
    static boolean inputEnabled = true;
    /**
     * Static so that the mode and chosen world survive new instances; load uses them to reopen
     * the grid on the same world.
     */
    static int mode = 0;
    /**
     * World whose stages the grid shows. It is set when a world panel is tapped, and it is read by
     * updateCellTypes, by load in mode 1 and when a stage is chosen.
     */
    static int index0 = 0;
    /**
     * Chooses what back does on the world pages: when true, only the popup is closed; when false,
     * a new MainMenuScreen2 replaces the screen.
     */
    static boolean continueActive = false;
    static boolean equipFromShop = false;
    /**
     * A nonzero value makes draw show the loading overlay and makes onTouch ignore input. Tapping
     * the info icon sets it to 1, draw moves it to 100 after opening the achievement screen, and
     * load puts it back to 0.
     */
    public static byte actionState = 0;
    TextBox descriptionBox;

    /**
     * Horizontal pager for the world panels; its offset shifts every panel and its index is the
     * world in focus.
     */
    WheelScroller dialogInput;
    /**
     * Grid geometry set in load: the row and column steps are a cell frame plus a 20*scale gap,
     * and the start is the top-left of the first cell.
     */
    int gridRowH;
    int gridColW;
    int gridStartY;
    int gridStartX;

    // Stage map nodes for each of the four worlds
    static final short[][][] levelData = new short[][][]{
            {
                    {1, 1, -122, 58, 2},
                    {2, 1, -33, 112, 3},
                    {3, 1, -96, 189, 4},
                    {4, 1, -172, 240, 5},
                    {5, 1, -194, 337, 6},
                    {6, 1, -199, 495, 7},
                    {7, 1, -135, 568, 8},
                    {8, 1, -57, 511, 9},
                    {9, 3, -1, 433, 10, 12, 13},
                    {10, 1, 78, 491, 11},
                    {11, 1, 79, 570, 0},
                    {12, 1, 82, 389, 15},
                    {13, 1, -52, 367, 14},
                    {14, 1, -61, 272, 0},
                    {15, 1, 113, 288, 16},
                    {16, 1, 205, 263, 1}},
            {
                    {1, 5, -173, 595, 0},
                    {2, 1, -71, 612, 3},
                    {3, 1, -84, 517, 4},
                    {4, 1, -179, 476, 5},
                    {5, 3, -139, 356, 6},
                    {6, 1, -119, 221, 7, 8},
                    {7, 1, -182, 77, 0},
                    {8, 1, -59, 134, 9},
                    {9, 2, 89, 93, 10},
                    {10, 1, 189, 178, 11},
                    {11, 1, 57, 205, 12},
                    {12, 1, -20, 376, 13},
                    {13, 1, 69, 426, 14, 16},
                    {14, 2, 133, 364, 15},
                    {15, 1, 186, 296, 0},
                    {16, 4, 180, 469, 17}},
            {
                    {1, 5, -118, 640, 1},
                    {2, 1, -177, 553, 3},
                    {3, 2, -191, 436, 4},
                    {4, 1, -174, 332, 5},
                    {5, 1, -177, 199, 6, 8},
                    {6, 1, -178, 76, 7},
                    {7, 1, -45, 83, 0},
                    {8, 3, -63, 262, 9},
                    {9, 1, 164, 340, 10},
                    {10, 1, 208, 461, 11},
                    {11, 1, 121, 556, 12},
                    {12, 1, -19, 511, 13},
                    {13, 1, 24, 352, 14, 15},
                    {14, 1, 99, 400, 0},
                    {15, 4, 159, 215, 16},
                    {16, 4, 90, 138, 17}},
            {
                    {1, 5, -118, 640, 1},
                    {2, 1, -177, 553, 3},
                    {3, 2, -191, 436, 4},
                    {4, 1, -174, 332, 5},
                    {5, 1, -177, 199, 6, 8},
                    {6, 1, -178, 76, 7},
                    {7, 6, -45, 83, 0},
                    {8, 1, -63, 262, 9},
                    {9, 2, 164, 340, 10},
                    {10, 1, 208, 461, 11},
                    {11, 1, 121, 556, 12},
                    {12, 1, -19, 511, 13},
                    {13, 1, 24, 352, 14, 15},
                    {14, 1, 99, 400, 0},
                    {15, 4, 159, 215, 16},
                    {16, 4, 90, 138, 17}}
    };

    /**
     * Only the second value of each row is read here: a stage with a nonzero clear stat whose
     * value is 3 becomes grid state 2. Each row's first value equals its position plus one, so
     * grid index row*4+col lines up with the same row.
     */
    boolean infoPressed;
    /**
     * True for each world that is shown without the lock overlay and can be opened; load only ever
     * sets entries to true.
     */
    boolean[] worldUnlocked; // [4]
    boolean[] levelPressed; // [4]
    /**
     * Grid cell state indexed [screen row][column]: 0 cannot be pressed, and 0, 1 and 2 also pick
     * frames 0 to 2 of bmpDialogFrame2. Only state 1 draws stars and a stage number.
     */
    byte[][] dialogSlotState; // [4][4]
    /**
     * Stars earned per cell, 0 to 3; draw uses filled icons for the first cellStars entries and
     * empty icons for the rest.
     */
    byte[][] cellStars; // [4][4]
    /**
     * Grid cell pressed on ACTION_DOWN and not yet released; a pressed cell is drawn at 1.2 scale.
     */
    boolean[][] levelPressState; // [4][4]
    boolean backPressed;
    /**
     * Characters '0' to '9', in the same order as the ten bmpStarNumber frames, so glyph i draws
     * character i.
     */
    final char[] digitChars;
    /**
     * Digits followed by '/', '-', '+', '*' and ':'; bmpSymbol is loaded with exactly this many
     * frames, so each frame matches one character here.
     */
    final char[] numberChars;
    /**
     * Scroller index whose description is in descriptionBox; -1 forces the next refreshEffect to
     * reload the text.
     */
    int lastRendered;
    int descriptionScroll;
    LocalizedStrings str;
    boolean firstEnter;
    /**
     * Eighteen rotating wedges drawn behind the map; load creates them, and draw turns each one 2
     * degrees per frame.
     */
    Bounds[] orbitLines; // [18]

    /**
     * One shop instance, reused as the popup for every stage except the very first.
     */
    EquipmentShopScreen shopMainScreen;
    Bitmap bmpInf;
    Bitmap[] bmpBg; // [4]

    /**
     * Bitmap arrays are filled in the constructor, so every image is loaded once per instance, not
     * per frame.
     */
    Bitmap[] bmpSymbol;
    Bitmap[] bmpButton;  // [4]
    Bitmap[] bmpDialog;   // [4]
    Bitmap[] bmpPagePanel;  // [4]
    Bitmap[] bmpPagePanelS;  // [9]

    Bitmap[] bmpDialogFrame2;  // [5]
    Bitmap[] bmpStarNumber;

    /**
     * Seeds the grid arrays; updateCellTypes rewrites every cell before the grid is entered
     * through onTouch or load.
     */
    public StageSelectScreen() {
        this.worldUnlocked = new boolean[4];
        // World 0 can always be opened, which load relies on when no progress exists.
        this.worldUnlocked[0] = true;
        this.levelPressed = new boolean[4];
        this.dialogSlotState = new byte[4][4];
        this.dialogSlotState[0][0] = 1;
        this.dialogSlotState[1][1] = 1;
        this.dialogSlotState[1][2] = 2;
        this.dialogSlotState[2][1] = 1;
        this.dialogSlotState[2][2] = 1;
        this.dialogSlotState[2][3] = 1;
        this.cellStars = new byte[4][4];
        this.cellStars[0][0] = 2;
        this.cellStars[1][1] = 1;
        this.cellStars[2][2] = 3;
        // Each row gets its own array, so pressing one cell never aliases another row.
        this.levelPressState = new boolean[][]{new boolean[4], new boolean[4], new boolean[4], new boolean[4]};
        this.backPressed = false;
        this.digitChars = new char[]{0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39};
        this.numberChars = new char[]{0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x2F, 0x2D, 0x2B, 0x2A, 0x3A};
        // Only the slots are allocated here; load fills them with Bounds objects before the first
        // draw.
        this.orbitLines = new Bounds[18];
        this.lastRendered = -1;
        this.descriptionScroll = 0;
        this.str = new LocalizedStrings();
        this.firstEnter = true;
        this.shopMainScreen = new EquipmentShopScreen();
        this.bmpInf = BitmapLoader.load("playplus/chengjiu");
        this.bmpBg = new Bitmap[4];
        this.bmpBg[0] = BitmapLoader.load("bg");
        this.bmpBg[1] = BitmapLoader.load("screen/screenBg2");
        this.bmpBg[2] = BitmapLoader.load("screen/screenBg3");
        this.bmpBg[3] = BitmapLoader.load("screen/screenBg4");


        // Only slots 2 and 3 are loaded: 2 is the back button, and 3 is the nine-slice panel
        // behind the description and the loading label.
        this.bmpButton = new Bitmap[4];
        this.bmpButton[2] = BitmapLoader.load("back");//back
        this.bmpButton[3] = BitmapLoader.load("shop/tip");

        // Frame count is taken from numberChars so the glyph table and the character table stay
        // the same length.
        this.bmpSymbol = BitmapLoader.loadFrames("item/num1", this.numberChars.length, 1, (byte) 0);
        this.bmpDialog = BitmapLoader.loadFrames("function/gem", 4, 1, (byte) 0);
        this.bmpPagePanel = BitmapLoader.loadFrames("function/moneyicon", 4, 1, (byte) 0);

        // Even slots 2w hold world w's panel and odd slots 2w+1 its language-specific label, both
        // named lv(w+1); slot 8 is the lock overlay. For example, slots 4 and 5 both load lv3.
        this.bmpPagePanelS = new Bitmap[9];
        for (int panel = 0; panel < bmpPagePanelS.length; panel++) {
            if (panel == 8) {
                this.bmpPagePanelS[panel] = BitmapLoader.load("gamemap2/suo");
            } else if (panel % 2 == 0) {
                this.bmpPagePanelS[panel] = BitmapLoader.load("gamemap2/lv" + (panel / 2 + 1));
            } else {
                this.bmpPagePanelS[panel] = BitmapLoader.load("language/" + GameConfig.language + "/gamemap2/lv" + (panel / 2 + 1) + "_1");
            }
        }

        // Slots 0 to 2 are the cell frames for states 0 to 2; slots 3 and 4 are the filled and
        // empty star icons.
        this.bmpDialogFrame2 = new Bitmap[5];
        for (int panel = 0; panel < 2; panel++) {
            this.bmpDialogFrame2[panel] = BitmapLoader.load("gamemap2/kuang" + panel);
        }

        // Only frame 2, used for state-2 cells, has a separate image in hdMode.
        if (GameConfig.hdMode) {
            this.bmpDialogFrame2[2] = BitmapLoader.load("gamemap2/kuang2");
        } else {
            this.bmpDialogFrame2[2] = BitmapLoader.load("gamemap2/kuang2_0");
        }
        this.bmpDialogFrame2[3] = BitmapLoader.load("gamemap2/xing");
        this.bmpDialogFrame2[4] = BitmapLoader.load("gamemap2/xing2");

        this.bmpStarNumber = BitmapLoader.loadFrames("gamemap2/number", 10, 1, (byte) 0);
    }

    /**
     * Rebuilds dialogSlotState and cellStars for world index0 from PlayerData.stats, walking the
     * 16 stages in row-major order.
     */
    private void updateCellTypes() {
        // With sound off, firstEnter is cleared here, so the PurchaseDialog(7) check at the end is
        // skipped.
        if (!GameFlags.soundOn) {
            this.firstEnter = false;
        }
        // dy is declared outside both loops, so a flag set by the last cell of one row carries
        // into the first cell of the next.
        int dy = 0;
        for (int row = 0; row < this.dialogSlotState.length; row++) {
            for (int col = 0; col < this.dialogSlotState[row].length; col++) {
                // row*4+col is the stage index, 0 to 15; a nonzero second stat entry marks the
                // stage as reached.
                if (PlayerData.stats[index0][row * 4 + col][1] != 0) {
                    // A reached stage whose levelData value is 3 becomes state 2 and sets dy. For
                    // example, in world 0 the stage at index 8 has value 3, so when it is reached
                    // it shows as state 2.
                    if (levelData[index0][row * 4 + col][1] == 3) {
                        this.dialogSlotState[row][col] = 2;
                        dy = 1;
                    } else {
                        this.dialogSlotState[row][col] = 1;
                        dy = 0;
                    }
                    this.cellStars[row][col] = (byte) PlayerData.stats[index0][row * 4 + col][2];
                } else if (dy != 0) {
                    this.dialogSlotState[row][col] = 1;
                    this.cellStars[row][col] = (byte) PlayerData.stats[index0][row * 4 + col][2];
                    dy = 0;
                } else {
                    this.dialogSlotState[row][col] = 0;
                    this.cellStars[row][col] = 0;
                }
            }
        }
        // Runs at most once per instance while firstEnter holds, for world 0 only, by comparing
        // the first two cells of the third grid row.
        if (this.firstEnter && index0 == 0 && this.dialogSlotState[2][0] == 2 && this.dialogSlotState[2][1] == 0) {
            GameCore.setPopup(new PurchaseDialog(7));
            this.firstEnter = false;
        }
    }

    /**
     * Reloads the description text from chapterDescriptions for the current language only when the
     * scroller index differs from lastRendered, so calling it every release costs nothing when the
     * page stays the same.
     */
    private void refreshEffect() {

        if (this.lastRendered != this.dialogInput.index) {
            this.descriptionBox.setText(this.str.chapterDescriptions[LocalizedStrings.currentLanguage][this.dialogInput.index]);
            this.lastRendered = this.dialogInput.index;
            // Negative so that a new description starts below the clip and scrolls into view. This
            // reset only runs when the page index changes, and load forces it by setting
            // lastRendered to -1.
            this.descriptionScroll = -120;
        }
    }

    @Override
    public final void unload() {
    }

    /**
     * Draws one frame and also advances the animation: the arc angles, the description scroll and
     * the scroller tick all change here, because tick is empty.
     */
    @Override
    public final void draw(Canvas targetCanvas) {
        // The whole frame is skipped once the current world's background has been recycled.
        if (!this.bmpBg[this.dialogInput.index].isRecycled()) {
            // The focused world is copied into GameConfig.currentLevel each frame, and its two
            // levelColors entries give the gradient.
            GameConfig.currentLevel = this.dialogInput.index;
            GraphicsUtil.fillGradient(targetCanvas, GameConfig.levelColors[this.dialogInput.index][0],
                    GameConfig.levelColors[this.dialogInput.index][1]);

            Paint tempPaint = new Paint();
            // Each Bounds draws a 10-degree filled wedge whose diameter is its width, at alpha 86.
            // The angle then grows by 2 and wraps past 360, so the wedges spin slowly.
            for (Bounds obj : this.orbitLines) { // draw arcs
                tempPaint.setColor(Color.WHITE);
                tempPaint.setAlpha(86);
                targetCanvas.drawArc(new RectF(obj.centerX - obj.width / 2, obj.centerY - obj.width / 2,
                        obj.centerX + obj.width / 2, obj.centerY + obj.width / 2), obj.startAngle, 10, true, tempPaint);
                obj.startAngle += 2;
                if (obj.startAngle > 360) {
                    obj.startAngle -= 360;
                }
            }

            // draw bmpBg
            targetCanvas.drawBitmap(this.bmpBg[this.dialogInput.index], 0, GameConfig.screenHeight
                    - this.bmpBg[this.dialogInput.index].getHeight(), null);

            if (mode == 0) { // world pages
                int t;
                int r;
                // Despite its name, this is the x of the first panel, centered on the screen;
                // panel i sits (panel width + 30) * i further right, plus the scroller offset.
                int coordinateY = GameConfig.screenWidth / 2 - this.bmpPagePanelS[0].getWidth() / 2;
                int v = (int) (165.0F * ScreenConfig.scale);
                for (int panelIdx = 0; panelIdx < 4; ++panelIdx) { //draw levels
                    // A pressed panel is drawn at 1.2 scale and moved up and left by a tenth of
                    // its size, half of the 20% growth. For example, a 200-pixel-wide panel grows
                    // to 240 and moves 20 pixels left.
                    r = this.levelPressed[panelIdx] ? (int) (0.1F * -this.bmpPagePanelS[panelIdx * 2]
                            .getWidth()) : 0;
                    t = this.levelPressed[panelIdx] ? (int) (0.1F * -this.bmpPagePanelS[panelIdx * 2]
                            .getHeight()) : 0;
                    int coordinateX = coordinateY + this.dialogInput.offset
                            + (this.bmpPagePanelS[panelIdx * 2].getWidth() + 30)
                            * panelIdx;
                    GraphicsUtil
                            .drawScaledBitmap(targetCanvas, this.bmpPagePanelS[panelIdx * 2], coordinateX + r, v + t,
                                    this.levelPressed[panelIdx] ? Float.valueOf(1.2F) : Float.valueOf(1.0F),
                                    this.levelPressed[panelIdx] ? Float.valueOf(1.2F) : Float.valueOf(1.0F),
                                    255, 0, 0, 0);
                    // The lock overlay is drawn at the unpressed position, without the press
                    // offset.
                    if (!this.worldUnlocked[panelIdx]) {
                        targetCanvas.drawBitmap(this.bmpPagePanelS[8], coordinateX, v, null);
                    }
                    // The label is centered horizontally over its panel and placed 50*scale above
                    // it. When the panel is not pressed, r and t are still 0 from above.
                    int labelX = coordinateX + this.bmpPagePanelS[panelIdx * 2].getWidth() / 2
                            - this.bmpPagePanelS[panelIdx * 2 + 1].getWidth() / 2;
                    int labelY = (int) (v - 50.0F * ScreenConfig.scale);
                    if (this.levelPressed[panelIdx]) {
                        r = (int) (0.1F * -this.bmpPagePanelS[panelIdx * 2 + 1].getWidth());
                        t = (int) (0.1F * -this.bmpPagePanelS[panelIdx * 2 + 1].getHeight());
                    }
                    GraphicsUtil.drawScaledBitmap(targetCanvas, this.bmpPagePanelS[panelIdx * 2 + 1], labelX + r, labelY + t,
                            this.levelPressed[panelIdx] ? Float.valueOf(1.2F) : Float.valueOf(1.0F),
                            this.levelPressed[panelIdx] ? Float.valueOf(1.2F) : Float.valueOf(1.0F), 255, 0, 0,
                            0);
                }
                // t is the top of the description strip and r its height, 120*scale.
                t = GameConfig.screenHeight - (int) (216.0F * ScreenConfig.scale);
                r = (int) (120.0F * ScreenConfig.scale);

                // description panel background
                GraphicsUtil.drawNineSlice(targetCanvas, null, this.bmpButton[3], -20,
                        (int) (t - 26.0F * ScreenConfig.scale), GameConfig.screenWidth + 40,
                        (int) (r + 52.0F * ScreenConfig.scale));
                // Clipping keeps the scrolling text inside the strip; restore below undoes it
                // before the HUD is drawn.
                targetCanvas.save();
                targetCanvas.clipRect(0, t, GameConfig.screenWidth, t + r);
                if (this.worldUnlocked[this.dialogInput.index]) {
                    // Text with more than one line scrolls up 2 pixels per frame. Once it has
                    // moved 10 pixels past its full height, it restarts at -r, just below the
                    // strip.
                    if (this.descriptionBox.getLineCount() > 1) {
                        this.descriptionScroll += 2;
                        if (this.descriptionScroll > 10.0F + this.descriptionBox.getTextHeight()) {
                            this.descriptionScroll = -r;
                        }
                        this.descriptionBox
                                .draw(targetCanvas, (int) (80.0F * ScreenConfig.scale), t - this.descriptionScroll);
                    } else {
                        this.descriptionBox.draw(targetCanvas, (int) (80.0F * ScreenConfig.scale), t);
                    }
                } else {
                    // locked world: show the unlock condition
                    tempPaint = new Paint();
                    tempPaint.setColor(Color.WHITE);
                    tempPaint.setTextSize(30);
                    // The first unlock condition is centered horizontally at text size 30, with
                    // its baseline 15 pixels below the middle of the strip.
                    targetCanvas
                            .drawText(
                                    this.str.unlockConditions[LocalizedStrings.currentLanguage][0],
                                    (float) (GameConfig.screenWidth / 2 - tempPaint
                                            .measureText(this.str.unlockConditions[LocalizedStrings.currentLanguage][0]) / 2),
                                    (float) (r / 2 + t + 15), tempPaint);
                }
                targetCanvas.restore();

                // The scroller only advances while the world pages are shown.
                this.dialogInput.tick();
            } else if (mode == 1) { // stage grid
                // The outer index is the screen row (y) and the inner one the column (x), matching
                // how onTouch and updateCellTypes index the arrays.
                for (int col_ = 0; col_ < this.dialogSlotState.length; col_++) {
                    for (int row_ = 0; row_ < this.dialogSlotState[col_].length; row_++) {
                        int t, r;
                        if (this.levelPressState[col_][row_]) { // only if button pressed
                            // Same press effect as the world panels: 1.2 scale and a shift of a
                            // tenth of the frame size, using the frame picked by the cell state.
                            r = -(int) (0.1F * this.bmpDialogFrame2[this.dialogSlotState[col_][row_]].getWidth());
                            t = -(int) (0.1F * this.bmpDialogFrame2[this.dialogSlotState[col_][row_]].getHeight());
                        } else {
                            r = t = 0;
                        }
                        GraphicsUtil.drawScaledBitmap(targetCanvas, this.bmpDialogFrame2[this.dialogSlotState[col_][row_]],
                                r + (this.gridStartX + this.gridColW * row_),
                                t + (this.gridStartY + this.gridRowH * col_),
                                this.levelPressState[col_][row_] ? Float.valueOf(1.2F) : Float.valueOf(1.0F),
                                this.levelPressState[col_][row_] ? Float.valueOf(1.2F) : Float.valueOf(1.0F), 255, 0,
                                0, 0);
                        // Only state 1 cells get stars and a number; state 0 and 2 cells show
                        // their frame alone.
                        if (this.dialogSlotState[col_][row_] == 1) {
                            int u = 0, d_ = 16, k;
                            // On a pressed cell the stars move left by a tenth of a star's width,
                            // and t is set to 0, so they do not move vertically.
                            if (this.levelPressState[col_][row_]) { //only if button pressed
                                u = -(int) (0.1F * this.bmpDialogFrame2[3].getWidth());
                                t = 0;
                            }
                            // Three star slots sit 16, 37 and 58 units from the cell's left edge,
                            // each multiplied by scale, and 61*scale below its top.
                            for (k = 0; k < 3; k++) {// stars
                                if (k < this.cellStars[col_][row_]) {
                                    GraphicsUtil.drawBitmapAtFloat(targetCanvas, this.bmpDialogFrame2[3],
                                            Float.valueOf(this.gridStartX + this.gridColW * row_ + u + d_
                                                    * ScreenConfig.scale),
                                            Float.valueOf(this.gridStartY + this.gridRowH * col_ + t
                                                    + 61.0F * ScreenConfig.scale),
                                            Float.valueOf(this.levelPressState[col_][row_] ? 1.2F : 1.0F),
                                            Float.valueOf(this.levelPressState[col_][row_] ? 1.2F : 1.0F));
                                } else {
                                    GraphicsUtil.drawBitmapAtFloat(targetCanvas, this.bmpDialogFrame2[4],
                                            Float.valueOf(this.gridStartX + this.gridColW * row_ + u + d_
                                                    * ScreenConfig.scale),
                                            Float.valueOf(this.gridStartY + this.gridRowH * col_ + t
                                                    + 61.0F * ScreenConfig.scale),
                                            Float.valueOf(this.levelPressState[col_][row_] ? 1.2F : 1.0F),
                                            Float.valueOf(this.levelPressState[col_][row_] ? 1.2F : 1.0F));
                                }
                                d_ += 21;
                            }
                            // The label is the 1-based stage number. Its width is glyph width
                            // times digit count, so it can be centered on the cell; for example,
                            // stage 12 has two digits and is placed one glyph width left of the
                            // cell center.
                            int segmentWidth = this.bmpStarNumber[0].getWidth()
                                    * Integer.toString(col_ * 4 + row_ + 1).length();
                            GraphicsUtil.drawGlyphString(
                                    targetCanvas,
                                    this.bmpStarNumber,
                                    this.gridStartX + this.gridColW * row_ + u + this.bmpDialogFrame2[0].getWidth() / 2
                                            - segmentWidth / 2,
                                    (int) (this.gridStartY + this.gridRowH * col_ + t + 18.0F
                                            * ScreenConfig.scale), this.bmpStarNumber[0].getHeight(), this.digitChars,
                                    Integer.toString(col_ * 4 + row_ + 1), null, 0);
                        }
                    }
                }
            }


            // coins and gems
            int k;
            // k is an x cursor moving right along the top bar, and t is the bar's vertical center
            // at 32*scale; icons and digits are centered on t.
            k = (int) (12.0F * ScreenConfig.scale);

            int t = (int) (32.0F * ScreenConfig.scale);

            GraphicsUtil.drawScaledBitmap(targetCanvas, this.bmpPagePanel[0], k,
                    t - this.bmpPagePanel[0].getHeight() / 2, Float.valueOf(1.0F),
                    Float.valueOf(1.0F), 255, 0, 0, 0);

            k += this.bmpPagePanel[0].getWidth() + 3;
            GraphicsUtil.drawGlyphString(targetCanvas, this.bmpSymbol, k, t - this.bmpSymbol[0].getHeight() / 2,
                    this.bmpSymbol[0].getHeight(), this.numberChars, Integer.toString(PlayerData.getCoins()), null, 0);
            // The cursor skips the drawn coin digits plus a 40*scale gap. For example, 1500 coins
            // takes four glyph widths before the gem icon.
            k = (int) (k + (Integer.toString(PlayerData.getCoins()).length()
                    * this.bmpSymbol[0].getWidth() + 40.0F * ScreenConfig.scale));
            GraphicsUtil.drawScaledBitmap(targetCanvas, this.bmpDialog[0], k,
                    t - this.bmpDialog[0].getHeight() / 2, Float.valueOf(1.0F), Float.valueOf(1.0F),
                    255, 0, 0, 0);

            k += this.bmpDialog[0].getWidth() + 3;
            GraphicsUtil.drawGlyphString(targetCanvas, this.bmpSymbol, k, t - this.bmpSymbol[0].getHeight() / 2,
                    this.bmpSymbol[0].getHeight(), this.numberChars, PlayerData.getGems() + "", null, 0);

            int r;
            // The back button moves left and up by a tenth of its size when pressed, in the same
            // way as the panels.
            if (this.backPressed) {
                r = (int) (0.1F * this.bmpButton[2].getWidth());
                t = (int) (0.1F * this.bmpButton[2].getHeight());
            } else {
                r = t = 0;
            }
            GraphicsUtil.drawScaledBitmap(targetCanvas, this.bmpButton[2], (int) (18.0F * ScreenConfig.scale - r),
                    GameConfig.screenHeight - this.bmpButton[2].getHeight()
                            - t, this.backPressed ? Float.valueOf(1.2F) : Float.valueOf(1.0F),
                    this.backPressed ? Float.valueOf(1.2F) : Float.valueOf(1.0F), 255, 0, 0, 0);
            // The info icon is drawn only on the world pages; onTouch tests the same rectangle,
            // 10*scale from the right edge and 5*scale from the top.
            if (StageSelectScreen.mode == 0) {
                targetCanvas.drawBitmap(this.bmpInf, GameConfig.screenWidth - 10.0F * ScreenConfig.scale - this.bmpInf.getWidth(),
                        5.0F * ScreenConfig.scale, null);
            }
            // The overlay is drawn on every frame while actionState is nonzero: a full-screen
            // fillBlackRect, then a panel sized to the loading label plus 80*scale by 40*scale,
            // centered with the label.
            if (actionState != 0) {
                tempPaint.reset();
                GraphicsUtil.fillBlackRect(targetCanvas, tempPaint, 100, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                tempPaint.reset();
                Rect bounds = new Rect();
                tempPaint.setTextSize(35.0F * ScreenConfig.scale);
                tempPaint.getTextBounds(
                        LocalizedStrings.loadingLabelsAlt[LocalizedStrings.currentLanguage], 0,
                        LocalizedStrings.loadingLabelsAlt[LocalizedStrings.currentLanguage].length(), bounds);
                r = bounds.width() + (int) (80.0F * ScreenConfig.scale);
                t = bounds.height() + (int) (40.0F * ScreenConfig.scale);
                GraphicsUtil.drawNineSlice(targetCanvas, tempPaint, this.bmpButton[3],
                        GameConfig.screenWidth / 2 - r / 2, GameConfig.screenHeight / 2 - t / 2, r, t);
                GraphicsUtil.drawOutlinedText(targetCanvas, tempPaint,
                        LocalizedStrings.loadingLabelsAlt[LocalizedStrings.currentLanguage], GameConfig.screenWidth / 2 - bounds.width() / 2,
                        GameConfig.screenHeight / 2 + bounds.height() / 2);
                // Only values 1 and 2 trigger an action; any other nonzero value keeps the overlay
                // up without opening anything.
                switch (actionState) {

                    case 1:
                    case 2:
                        StageSelectScreen.inputEnabled = false;
                        GameCore.setPopup(new AchievementScreen());

                        // Moves past cases 1 and 2 so the achievement screen is opened once. The
                        // overlay keeps drawing, and touches stay blocked, until load resets
                        // actionState to 0.
                        actionState = 100;
                        break;
                }

            }
        }
        return;
    }

    /**
     * Handles touch: a press is recorded on ACTION_DOWN, and its action runs on ACTION_UP only if
     * the finger is still inside the same rectangle, so sliding off cancels it.
     */
    @Override
    public final void onTouch(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Input is ignored while the overlay is active or while a popup opened from here has
        // turned input off.
        if (actionState != 0 || !StageSelectScreen.inputEnabled) {
            return;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (StageSelectScreen.mode == 0) { // world pages
                // Drags only start above 85% of the screen height, so touches on the description
                // strip and back button do not move the pages.
                if (y < 0.85F * GameConfig.screenHeight) {
                    this.dialogInput.startDrag(x);
                }
                // Only the panel in focus can be pressed, and only if that world is unlocked; its
                // hit box is the unscaled panel rectangle used in draw.
                int I = this.dialogInput.index;
                if (this.worldUnlocked[I]) {
                    int r = GameConfig.screenWidth / 2 - this.bmpPagePanelS[0].getWidth() / 2;
                    int t = (int) (165.0F * ScreenConfig.scale);
                    int coordinateX = r + this.dialogInput.offset
                            + (this.bmpPagePanelS[I * 2].getWidth() + 30)
                            * I;
                    if (GraphicsUtil.isInsideRect(
                            x,
                            y,
                            coordinateX,
                            t,
                            this.bmpPagePanelS[I * 2].getWidth() + coordinateX,
                            this.bmpPagePanelS[I * 2].getHeight()
                                    + t)) {
                        this.levelPressed[I] = true;
                    }
                }
                if (GraphicsUtil.isInsideRect(x, y, (int) (GameConfig.screenWidth - 10.0F * ScreenConfig.scale - this.bmpInf.getWidth()),
                        (int) (5.0F * ScreenConfig.scale),
                        (int) (GameConfig.screenWidth - 10.0F * ScreenConfig.scale),
                        (int) (5.0F * ScreenConfig.scale + this.bmpInf.getHeight()))) {
                    infoPressed = true;
                }
            } else if (StageSelectScreen.mode == 1) { // stage grid
                // Only cells with a state above 0 can be pressed. Cells are spaced 20*scale apart,
                // so one touch hits at most one cell.
                for (int coordinateY = 0; coordinateY < this.dialogSlotState.length; coordinateY++) {
                    for (int r = 0; r < this.dialogSlotState[coordinateY].length; r++) {
                        if (this.dialogSlotState[coordinateY][r] <= 0) {
                            continue;
                        }
                        if (GraphicsUtil.isInsideRect(x, y, this.gridStartX + this.gridColW * r,
                                this.gridStartY + this.gridRowH * coordinateY,
                                this.gridStartX + this.gridColW * r + this.bmpDialogFrame2[0].getWidth(),
                                this.gridStartY + this.gridRowH * coordinateY + this.bmpDialogFrame2[0].getHeight())) {
                            this.levelPressState[coordinateY][r] = true;
                        }
                    }
                }
            }
            // The back button is tested in both modes; its box spans from the bottom of the screen
            // up by the button's height, starting 18*scale from the left.
            if (GraphicsUtil.isInsideRect(x, y, (int) (ScreenConfig.scale * 18.0F),
                    GameConfig.screenHeight - this.bmpButton[2].getHeight(), (int) (ScreenConfig.scale
                            * 18.0F)
                            + this.bmpButton[2].getWidth(), GameConfig.screenHeight
                            - this.bmpButton[2].getHeight() + this.bmpButton[2].getHeight())) {
                this.backPressed = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (StageSelectScreen.mode == 0) {
                this.dialogInput.drag(x);
                // While the scroller does not report snapping, every panel press is cleared, so
                // dragging the pages cancels a pending tap.
                if (!this.dialogInput.snapping) {
                    for (int I = 0; I < this.levelPressed.length; I++) {
                        this.levelPressed[I] = false;
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            if (this.backPressed
                    && GraphicsUtil.isInsideRect(
                    x,
                    y,
                    (int) (ScreenConfig.scale * 18.0F),
                    GameConfig.screenHeight - this.bmpButton[2].getHeight(),
                    (int) (ScreenConfig.scale * 18.0F)
                            + this.bmpButton[2].getWidth(),
                    GameConfig.screenHeight
                            - this.bmpButton[2].getHeight() + this.bmpButton[2].getHeight())) {
                // On the world pages, back leaves the picker; in the grid it only returns to the
                // world pages.
                if (StageSelectScreen.mode == 0) {
                    if (StageSelectScreen.continueActive) {
                        SoundManager.playOnce(R.raw.stageon);
                        GameCore.setPopup(null);

                        MainMenuScreen2.active = true;
                        MainActivity host = Main.getInstance();
                    } else {

                        SoundManager.playOnce(R.raw.startstage);
                        MainMenuScreen2.resumeStage = false;
                        MainMenuScreen2.active = true;
                        GameCore.setScreen(new MainMenuScreen2());
                        MainActivity host = Main.getInstance();
                    }
                } else {
                    SoundManager.playOnce(R.raw.stageon);
                    // Back is handled before the mode check below, so after switching to mode 0
                    // the same release also runs the world-page branch, releasing the scroller and
                    // clearing presses.
                    StageSelectScreen.mode = 0;
                }
            }

            if (StageSelectScreen.mode == 0) {
                // The scroller is released first and refreshEffect called, so the tap test below
                // and the description both use the page it settles on.
                this.dialogInput.release(x);
                this.refreshEffect();
                int I = this.dialogInput.index;
                if (this.worldUnlocked[I]) {
                    int r = GameConfig.screenWidth / 2 - this.bmpPagePanelS[0].getWidth() / 2;
                    int t = (int) (165.0F * ScreenConfig.scale);
                    int coordinateX = r + this.dialogInput.offset
                            + (this.bmpPagePanelS[I * 2].getWidth() + 30)
                            * I;
                    if (this.levelPressed[I]
                            && GraphicsUtil
                            .isInsideRect(
                                    x,
                                    y,
                                    coordinateX,
                                    t,
                                    this.bmpPagePanelS[I * 2]
                                            .getWidth()
                                            + coordinateX,
                                    this.bmpPagePanelS[I * 2].getHeight()
                                            + t)) {
                        // Opening a world sets index0 before updateCellTypes, so the grid is built
                        // for the tapped world.
                        StageSelectScreen.mode = 1;
                        index0 = I;
                        updateCellTypes();
                        SoundManager.playOnce(R.raw.stageon);
                    }
                }
                if (this.infoPressed && GraphicsUtil.isInsideRect(x, y, (int) (GameConfig.screenWidth - 10.0F * ScreenConfig.scale - this.bmpInf.getWidth()),
                        (int) (5.0F * ScreenConfig.scale), (int) (GameConfig.screenWidth - 10.0F * ScreenConfig.scale),
                        (int) (5.0F * ScreenConfig.scale + this.bmpInf.getHeight()))) {
                    SoundManager.playOnce(R.raw.stageon);
                    // Does not open the achievement screen here; draw sees actionState 1 on the
                    // next frame and opens it there.
                    actionState = 1;
                }
                // The press flags are cleared on every release, whether or not a tap fired.
                this.infoPressed = false;
                for (int coordinateY = 0; coordinateY < this.levelPressed.length; coordinateY++) {
                    this.levelPressed[coordinateY] = false;
                }
            } else if (StageSelectScreen.mode == 1) {
                for (int coordinateY = 0; coordinateY < this.dialogSlotState.length; coordinateY++) {
                    for (int r = 0; r < this.dialogSlotState[coordinateY].length; r++) {
                        if (this.levelPressState[coordinateY][r]
                                && GraphicsUtil.isInsideRect(
                                x,
                                y,
                                this.gridStartX + this.gridColW * r,
                                this.gridStartY
                                        + this.gridRowH * coordinateY,
                                this.gridStartX + this.gridColW * r
                                        + this.bmpDialogFrame2[0]
                                        .getWidth(),
                                this.gridStartY + this.gridRowH * coordinateY
                                        + this.bmpDialogFrame2[0]
                                        .getHeight())) {
                            // The cell's press flag is cleared before any popup opens, so the cell
                            // is not drawn enlarged afterwards.
                            this.levelPressState[coordinateY][r] = false;
                            // playerLevel is 0-based in row-major order, while the number drawn on the
                            // cell is playerLevel + 1.
                            PlayerData.difficulty = (byte) index0;
                            PlayerData.playerLevel = (byte) (coordinateY * 4
                                    + r);
                            // A state-2 cell opens PurchaseDialog(3). LoadingScreen.mode ends up
                            // as the world capped at 2, so for world 3 it is 2.
                            if (this.dialogSlotState[coordinateY][r] == 2) {
                                SoundManager.playOnce(R.raw.stageon);
                                LoadingScreen.mode = PlayerData.difficulty;
                                LoadingScreen.mode = (byte) Math.min(2, PlayerData.difficulty);
                                GameCore.setPopup(new PurchaseDialog(3));
                            } else {// start level
                                // The first stage of the first world goes straight to the stage
                                // map. Every other stage goes through the equipment shop first.
                                // Input stays off until load turns it back on.
                                if (PlayerData.difficulty == 0
                                        && PlayerData.playerLevel == 0) {
                                    SoundManager.playOnce(R.raw.startstage);
                                    try {
                                        MainActivity host = Main.getInstance();
                                    } catch (Exception e) {
                                        System.out.println("clpqy:error");
                                        e.printStackTrace();
                                    }
                                    // Input is turned off before the popup is set; load turns it
                                    // back on.
                                    StageSelectScreen.inputEnabled = false;
                                    GameCore.setPopup(new StageMapScreen(0));
                                } else {
                                    SoundManager.playOnce(R.raw.stageon);
                                    // equipFromShop is set to false before the shop popup opens.
                                    StageSelectScreen.equipFromShop = false;
                                    SoundManager.playOnce(R.raw.gotoequip);
                                    GameCore.setPopup(this.shopMainScreen);
                                    StageSelectScreen.inputEnabled = false;
                                }
                            }
                            // This break ends only the column loop; the row loop continues, and
                            // the line below clears presses on the cells it still visits.
                            break;
                        }
                        this.levelPressState[coordinateY][r] = false;
                    }
                }
            }
            // backPressed is reset on every release, so a press that ends off the button does
            // nothing.
            this.backPressed = false;
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Never consumes a key press; the back key is handled on release in onKeyUp.
        return false;
    }


    /**
     * Empty: all animation is advanced inside draw.
     */
    @Override
    public final void tick() {
    }

    /**
     * Prepares the screen each time it is shown. It clears the overlay and input lock, rebuilds
     * the arcs and scroller, recomputes unlocked worlds and grid geometry, and reloads the
     * description.
     */
    @Override
    public final boolean load() {
        actionState = 0;
        StageSelectScreen.inputEnabled = true;
        // All 18 wedges share a center 110*scale from the left and 100*scale above the bottom.
        // Their start angles are 20 degrees apart (20 to 360), and their diameter is twice the
        // screen height.
        int coordinateX = (int) (110.0F * ScreenConfig.scale);
        int t = (int) (GameConfig.screenHeight - 100.0F * ScreenConfig.scale);
        for (int i = 0; i < this.orbitLines.length; i++) {
            this.orbitLines[i] = new Bounds();
            this.orbitLines[i].centerX = coordinateX;
            this.orbitLines[i].centerY = t;
            this.orbitLines[i].startAngle = 360 / this.orbitLines.length * (i + 1);
            this.orbitLines[i].width = GameConfig.screenHeight * 2;
        }

        this.dialogInput = new WheelScroller();
        // The scroller gets each world panel's width, from the even slots of bmpPagePanelS, and
        // uses them to fill its positions.
        int[] coordinateY = new int[4];
        for (t = 0; t < 4; t++) {
            coordinateY[t] = this.bmpPagePanelS[t * 2].getWidth();
        }
        this.dialogInput.setPositions(coordinateY);
        int r;
        // Worlds are unlocked in order until the first world whose first stage has a zero second
        // stat, and r is decremented there to the last world passed. For example, nonzero stats
        // for worlds 0 and 1 and zero for world 2 give r = 1; r is -1 if world 0 itself is zero.
        for (r = 0; r < 4; r++) {
            if (PlayerData.stats[r][0][1] == 0) {
                r--;
                break;
            }
            this.worldUnlocked[r] = true;
        }
        // If every world passes, the loop leaves r at 4, which is clamped to the last world's
        // index.
        if (r >= 4) {
            r = 3;
        }
        if (StageSelectScreen.mode == 0) {
            // r of 0 or -1 leaves the scroller on world 0. World 0 is always selectable because
            // the constructor sets worldUnlocked[0].
            if (r > 0) {
                this.dialogInput.offset = this.dialogInput.positions[r];
                this.dialogInput.index = r;
            }
        } else {
            // Reopening in grid mode puts the scroller on the chosen world and rebuilds its cells,
            // because mode and index0 are static and survive new instances.
            this.dialogInput.offset = this.dialogInput.positions[StageSelectScreen.index0];
            this.dialogInput.index = StageSelectScreen.index0;
            this.updateCellTypes();
        }

        this.gridRowH = (int) (ScreenConfig.scale * 20.0F + this.bmpDialogFrame2[0].getHeight());
        this.gridColW = (int) (ScreenConfig.scale * 20.0F + this.bmpDialogFrame2[0].getWidth());
        this.gridStartY = (int) (150.0F * ScreenConfig.scale);
        // Centers four frames with three 20*scale gaps: the total width is 4*colW - 20*scale. For
        // example, an 800-pixel screen with scale 1 and 150-pixel frames gives colW 170, total 660
        // and start x 70.
        this.gridStartX = (int) (GameConfig.screenWidth - this.gridColW
                * 4 + ScreenConfig.scale * 20.0F) / 2;
        this.lastRendered = -1;
        this.descriptionBox = new TextBox();
        this.descriptionBox.setTextSize((int) (ScreenConfig.scale * 20.0F));
        this.descriptionBox.setBounds((int) (GameConfig.screenWidth - ScreenConfig.scale
                * 120.0F), (int) (ScreenConfig.scale
                * 120.0F));
        this.descriptionBox.layout();

        // Must come after the new TextBox is created, since it calls setText on descriptionBox.
        this.refreshEffect();

        // Loops the gamebegin track; the last argument is true only when the game is not paused.
        SoundManager.playMusic(R.raw.gamebegin, true, !GameCore.paused);
        this.infoPressed = false;
        return false;
    }

    /**
     * The back key does what the on-screen back button does, without the hit test, and it is the
     * only key reported as handled.
     */
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean processed = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (StageSelectScreen.mode == 0) {
                if (StageSelectScreen.continueActive) {
                    MainMenuScreen2.active = true;
                    SoundManager.playOnce(R.raw.stageon);

                    GameCore.setPopup(null);
                    MainActivity host = Main.getInstance();
                } else {
                    MainMenuScreen2.active = true;
                    SoundManager.playOnce(R.raw.startstage);
                    MainMenuScreen2.resumeStage = false;
                    GameCore.setScreen(new MainMenuScreen2());

                    MainActivity host = Main.getInstance();
                }
            } else {
                SoundManager.playOnce(R.raw.stageon);
                // In grid mode, back only returns to the world pages.
                StageSelectScreen.mode = 0;
            }
        } else {
            processed = false;
        }
        return processed;
    }
}
