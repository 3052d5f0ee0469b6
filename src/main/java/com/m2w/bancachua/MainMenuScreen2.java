/*
 * Runs the game's main menu screen. load() resets player data, loads every bitmap, lays out the
 * menu and sets up two background animations: 18 rotating light wedges and a procession of sprites
 * crossing the screen. draw() renders the whole menu each call and is also the only place those
 * animations and the loading-dialog state in pendingAction advance. onTouch() records a press on
 * ACTION_DOWN and acts only on ACTION_UP inside the same button, so it must compute the same row
 * layout that draw() uses. load() must run before draw() or onTouch(), since both read the bitmaps
 * it loads without null checks.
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

import com.m2w.ads.AdManager;
import com.m2w.game.BitmapLoader;
import com.m2w.game.GameCore;
import com.m2w.game.Screen;
import com.m2w.game.ScreenConfig;
import com.m2w.game.SoundManager;

import java.util.HashMap;

/**
 * The static fields are shared with other screens and survive between instances, so load() resets
 * the ones it depends on each time the menu is built.
 */
public final class MainMenuScreen2 extends Screen {

    /**
     * draw() renders only while this is true, and it is cleared whenever the menu hands control to
     * a popup or another screen.
     */
    public static boolean active = true;
    /**
     * When set at load time, the stage select popup opens at once instead of showing the menu, and
     * PauseScreen.started is left untouched.
     */
    public static boolean resumeStage = false;
    /**
     * Set to 2 when load() starts the menu music, or to 1 when GameCore is paused and the value
     * was still 0.
     */
    public static byte musicState = 0;
    static byte stateFlag = 0;
    /**
     * 0 means idle, and onTouch() ignores every event while it is nonzero; see the switch at the
     * end of draw() for the other values.
     */
    public static byte pendingAction = 0;
    /**
     * True only on the GameConfig.paused layout; it gates both loading the sprite frames and
     * running the procession in draw().
     */
    boolean effectsEnabled = true;
    /**
     * Row of effectParams currently playing; it wraps to 0 after the last of the 12 rows.
     */
    int effectIndex = 0;
    /**
     * Frame counter within the current row. It starts at -30 in load(), so the first 30 draw calls
     * show no sprites.
     */
    int effectFrame = 0;
    int[][] effectParams;
    /**
     * Four sprite sets indexed by column 3 of effectParams (0 or 2) and that index plus one, so
     * each row uses the pair 0 and 1 or the pair 2 and 3. Each set is read at index effectFrame %
     * 2.
     */
    Bitmap[][] effectFrames = new Bitmap[4][];
    StageSelectScreen stageScreen;
    /**
     * One flag per entry of menuButtons. It is set on ACTION_DOWN and read on ACTION_UP, and
     * draw() also uses it to enlarge the pressed row; every flag is cleared after each ACTION_UP.
     */
    boolean[] pressed;
    boolean sinaPressed = false;
    boolean genxinPressed = false;
    /**
     * Eighteen wedges of the rotating light behind the menu, all sharing one center and diameter.
     */
    Bounds[] orbits = new Bounds[18];
    Bitmap sinaImage, genxinImage;
    private Bitmap tipImage;
    Bitmap logoImage;
    Bitmap[] menuButtons, backgroundImages;
    private boolean subMenuOpen;
    private Bitmap[] optionImages;
    private boolean optionsExpanded;
    private Bitmap[] subMenuImages;

    @Override
    public final boolean load() {
        // Clearing this unblocks onTouch(), which is the only way out of the parked value 100.
        pendingAction = 0;
        Main.active = true;
        active = true;
        // Sounds and the saved mute settings are applied only while this flag is set, and it is
        // cleared further down, so later loads skip this block unless something sets it again.
        if (GameFlags.enabled) {
            Main.loadSounds();
            SoundManager.setEffectsMuted(FireVegSettings.effectsMuted);
            SoundManager.setMuted(FireVegSettings.musicMuted);
        }
        // Player data is rebuilt from scratch on every menu load, then registered. Ads are enabled
        // only once the tutorial is done.
        PlayerData.resetAll();
        new PlayerData().register();
        GameConfig.adsEnabled = PlayerData.tutorialDone;

        // With cheatsOn, column 1 of every stats entry and every unlock flag is set to 1, and a
        // large coin and gem balance is added.
        if (GameConfig.cheatsOn) {
            for (int m = 0; m < PlayerData.stats.length; m++) {
                for (int k = 0; k < PlayerData.stats[m].length; k++) {
                    PlayerData.stats[m][k][1] = 1;
                }
            }
            for (int n = 0; n < PlayerData.unlockFlags.length; n++) {
                PlayerData.unlockFlags[n][1] = 1;
            }
            PlayerData.addCoins(1000000);
            PlayerData.addGems(10000000);
        }
        stageScreen = new StageSelectScreen();
        if (GameConfig.paused) {
            // Only indices 1 to 3 are filled and read; index 1 is the bottom background on this
            // layout, and index 2 is the layer drawn either under or over the sprite procession.
            backgroundImages = new Bitmap[4];
            backgroundImages[1] = BitmapLoader.load("gamebegin2/bg3");
            backgroundImages[2] = BitmapLoader.load("gamebegin2/bg4");
            backgroundImages[3] = BitmapLoader.load("gamebegin2/bg5");
            logoImage = BitmapLoader.load("language/" + GameConfig.language + "/gamebegin2/logo");
            effectsEnabled = true;
        } else {
            logoImage = BitmapLoader.load("language/bg");
            effectsEnabled = false;
        }
        int i;
        // Both branches load the same four row images and differ only in the fifth button;
        // touching that fifth row opens the submenu.
        if (GameFlags.musicOn) {
            menuButtons = new Bitmap[5];
            for (i = 0; i < menuButtons.length - 1; i++) {
                menuButtons[i] = BitmapLoader.load("language/" + GameConfig.language + "/gamebegin2/cai" + i);
            }
            menuButtons[4] = BitmapLoader.load("language/" + GameConfig.language + "/playplus/scores");
        } else {
            menuButtons = new Bitmap[5];
            for (i = 0; i < menuButtons.length - 1; i++) {
                menuButtons[i] = BitmapLoader.load("language/" + GameConfig.language + "/gamebegin2/cai" + i);
            }
            menuButtons[4] = BitmapLoader.load("language/" + GameConfig.language + "/option");
        }
        if (effectsEnabled) {
            for (i = 0; i < 4; i++) {
                // Each call yields one sprite set with at least two frames, because draw() reads
                // effectFrame % 2 from it.
                effectFrames[i] = BitmapLoader.loadFrames("gamebegin2/CD" + i, 2, 1, (byte) 0);
            }
            effectIndex = 0;
            // Starting at -30 delays the first crossing by 30 draw calls before row 0 begins.
            effectFrame = -30;
            // Each row: direction, baseline y, scale percent, frame set, duration in frames, gap between sprites
            int[][] params = new int[12][];
            // Example for row 0 at scale 1: the sprites move right along baseline 412 at half size
            // using sets 0 and 1. The crossing lasts 66 frames and leaves a 30 px gap between the
            // two sprites.
            params[0] = new int[]{1, (int) (412.0F * ScreenConfig.scale), 50, 0, 66, (int) (30.0F * ScreenConfig.scale)};
            // Odd rows have direction 0, so draw() renders nothing for them and they act as pauses
            // of 10 or 20 frames between crossings.
            params[1] = new int[]{0, 0, 0, 0, 10, 10};
            params[2] = new int[]{-1, (int) (600.0F * ScreenConfig.scale), 75, 0, 56, (int) (45.0F * ScreenConfig.scale)};
            params[3] = new int[]{0, 0, 0, 0, 10, 10};
            params[4] = new int[]{1, GameConfig.screenHeight, 100, 0, 43, (int) (60.0F * ScreenConfig.scale)};
            params[5] = new int[]{0, 0, 0, 0, 20, 10};
            params[6] = new int[]{-1, GameConfig.screenHeight, 100, 2, 43, (int) (60.0F * ScreenConfig.scale)};
            params[7] = new int[]{0, 0, 0, 0, 10, 10};
            params[8] = new int[]{1, (int) (600.0F * ScreenConfig.scale), 75, 2, 56, (int) (45.0F * ScreenConfig.scale)};
            params[9] = new int[]{0, 0, 0, 0, 10, 10};
            params[10] = new int[]{-1, (int) (412.0F * ScreenConfig.scale), 50, 2, 66, (int) (30.0F * ScreenConfig.scale)};
            params[11] = new int[]{0, 0, 0, 0, 10, 10};
            effectParams = params;
        }
        // Sized from menuButtons so that each touchable row has its own flag. The submenu has four
        // images and reuses flags 0 to 3.
        pressed = new boolean[menuButtons.length];
        for (i = 0; i < pressed.length; i++) {
            pressed[i] = false;
        }
        if (GameFlags.musicOn) {
            sinaImage = BitmapLoader.load("playplus/sina1");
            genxinImage = BitmapLoader.load("playplus/genxin");
        }

        // On the GameConfig.paused layout, the wedges turn around a point near the bottom left,
        // 110 by 140 scaled pixels in from that corner. Otherwise they turn around the top center,
        // 190 scaled pixels down.
        int centerX = (int) (110.0F * ScreenConfig.scale);
        int centerY = (int) (GameConfig.screenHeight - 140.0F * ScreenConfig.scale);

        if (!GameConfig.paused) {
            centerY = (int) (190.0F * ScreenConfig.scale);
            centerX = GameConfig.screenWidth / 2;
        }

        for (i = 0; i < orbits.length; i++) {
            orbits[i] = new Bounds();
            orbits[i].centerX = centerX;
            orbits[i].centerY = centerY;
            // 360 / 18 = 20, so the wedges start at 20, 40, up to 360, evenly spaced. The width
            // is a diameter of twice the screen height, so the arcs reach past the screen edges.
            orbits[i].startAngle = 360 / orbits.length * (i + 1);
            orbits[i].width = GameConfig.screenHeight * 2;
        }

        if (GameFlags.musicOn) {
            stateFlag = 0;
        }

        GameFlags.enabled = false;
        // PauseScreen.started is set only when vibrateOn is set and the menu is not resuming
        // straight into a stage.
        if (GameFlags.vibrateOn && !PauseScreen.started && !resumeStage) {
            PauseScreen.started = true;
        }

        // Resuming skips the menu entirely: draw() stops because active is false, and the stage
        // popup is shown with continuing enabled.
        if (resumeStage) {
            active = false;
            StageSelectScreen.continueActive = true;
            GameCore.setPopup(stageScreen);
        }
        // GameCore.paused is a different flag from GameConfig.paused; menu music starts only when
        // GameCore is not paused.
        if (!GameCore.paused) {
            SoundManager.playMusic(R.raw.gamebegin, true, true);
            musicState = 2;
        } else if (musicState == 0) {
            musicState = 1;
        }

        subMenuOpen = false;
        // The order of the submenu images matches the cases in onTouch() while the submenu is
        // open: legal, about, settings toggle, then back to the main menu.
        subMenuImages = new Bitmap[4];
        subMenuImages[0] = BitmapLoader.load("language/" + GameConfig.language + "/aboutItem");
        subMenuImages[1] = BitmapLoader.load("language/" + GameConfig.language + "/credit");
        subMenuImages[2] = BitmapLoader.load("language/" + GameConfig.language + "/seting");
        subMenuImages[3] = BitmapLoader.load("language/" + GameConfig.language + "/mainmenu");
        optionsExpanded = false;
        // Indices 0 and 1 are the sound-effects and music toggles; index 2 is the overlay drawn on
        // a toggle that is switched off.
        optionImages = new Bitmap[3];
        optionImages[0] = BitmapLoader.load("gamebegin2/option1");
        optionImages[1] = BitmapLoader.load("gamebegin2/option2");
        optionImages[2] = BitmapLoader.load("gamebegin2/option0");
        tipImage = BitmapLoader.load("shop/tip");
        return false;
    }

    @Override
    public final void tick(){
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (subMenuOpen) {
                SoundManager.playOnce(R.raw.stageon);
                subMenuOpen = false;
                optionsExpanded = false;
            } else {
                SoundManager.playOnce(R.raw.stageon);
                AdManager.refresh();
                Main.getInstance().handler.sendEmptyMessage(0);
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public final void onTouch(MotionEvent event) {
        // While a dialog or a screen change is pending, every touch is ignored.
        if (pendingAction == 0) {
            int touchX = (int) event.getX();
            int touchY = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int centerX = GameConfig.screenWidth / 2;
                int logoY = (int) (20.0F * ScreenConfig.scale);
                int itemY;
                // This row layout must stay identical to the one in draw(): it starts 20 scaled
                // pixels down, below the logo plus 15 pixels on the GameConfig.paused layout, or
                // 230 pixels lower otherwise.
                if (GameConfig.paused) {
                    itemY = logoY + logoImage.getHeight() + (int) (15.0F * ScreenConfig.scale);
                } else {
                    itemY = logoY + (int) (230.0F * ScreenConfig.scale);
                }
                // The sound toggles react on ACTION_DOWN, unlike the menu rows. So one touch flips
                // a setting at once, and each new touch flips it back.
                if (optionsExpanded) {
                    int panelY = itemY + (subMenuImages[0].getHeight() + subMenuImages[1].getHeight() + (int) (80.0F * ScreenConfig.scale));
                    // The panel width w is the width of the fourth submenu image minus 10, and
                    // each toggle is centered in one half of it. Example: with w = 300 and a 100
                    // px toggle, the left edge is centerX - 150 + ((150 - 100) >> 1), which is
                    // centerX - 125. The second toggle starts 150 further right.
                    int optionX = centerX - (subMenuImages[3].getWidth() - 10) / 2 + ((subMenuImages[3].getWidth() - 10) / 2 - optionImages[1].getWidth() >> 1);
                    int optionY = (int) (panelY + 50.0F * ScreenConfig.scale);
                    if (GraphicsUtil.isInsideRect(touchX, touchY, optionX, optionY,
                            optionX + optionImages[1].getWidth(), optionY + optionImages[1].getHeight())) {
                        SoundManager.setEffectsMuted(!SoundManager.areEffectsMuted());
                    }
                    int secondOptionX = optionX + (subMenuImages[3].getWidth() - 10) / 2;
                    if (GraphicsUtil.isInsideRect(touchX, touchY, secondOptionX, optionY,
                            secondOptionX + optionImages[1].getWidth(), optionY + optionImages[1].getHeight())) {
                        SoundManager.setMuted(!SoundManager.isMuted());
                    }
                }
                // Every row advances by the first button's height plus 10 scaled pixels, whatever
                // the size of its own image. The hit boxes use menuButtons sizes even while the
                // submenu images are drawn.
                int itemStep = menuButtons[0].getHeight() + (int) (10.0F * ScreenConfig.scale);
                for (int i = 0; i < menuButtons.length; i++) {
                    if (GraphicsUtil.isInsideRect(touchX, touchY, centerX - menuButtons[i].getWidth() / 2, itemY,
                            centerX + menuButtons[i].getWidth() / 2, itemY + menuButtons[i].getHeight())) {
                        pressed[i] = true;
                    }
                    itemY += itemStep;
                    // While the options panel is open, rows after index 2 move down by a further
                    // 80 scaled pixels, matching the gap in draw().
                    if (optionsExpanded && i == 2) {
                        itemY += (int) (80.0F * ScreenConfig.scale);
                    }
                }
                // These two extra buttons sit on the row after the last menu button: the first
                // starts at the center line and the second 10 scaled pixels to its right.
                if (GameFlags.musicOn) {
                    if (GraphicsUtil.isInsideRect(touchX, touchY, centerX, itemY,
                            centerX + sinaImage.getWidth(),
                            sinaImage.getHeight() + itemY)) {
                        sinaPressed = true;
                    }
                    int genxinX = sinaImage.getWidth() + (int) (10.0F * ScreenConfig.scale) + centerX;
                    if (GraphicsUtil.isInsideRect(touchX, touchY, genxinX, itemY,
                            genxinX + genxinImage.getWidth(),
                            genxinImage.getHeight() + itemY)) {
                        genxinPressed = true;
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // The layout is recomputed from scratch so that a release is tested against the
                // same rectangles as the press.
                int centerX = GameConfig.screenWidth / 2;
                int itemY = (int) (20.0F * ScreenConfig.scale);
                if (GameConfig.paused) {
                    itemY += logoImage.getHeight() + (int) (15.0F * ScreenConfig.scale);
                } else {
                    itemY += (int) (230.0F * ScreenConfig.scale);
                }
                int itemStep = menuButtons[0].getHeight() + (int) (10.0F * ScreenConfig.scale);

                for (int i = 0; i < menuButtons.length; i++) {
                    // A button fires only if it was pressed on ACTION_DOWN and the finger is
                    // released inside the same rectangle; sliding off it cancels the action.
                    if (pressed[i] && GraphicsUtil.isInsideRect(touchX, touchY, centerX - menuButtons[i].getWidth() / 2, itemY,
                            centerX + menuButtons[i].getWidth() / 2, itemY + menuButtons[i].getHeight())) {
                        switch (i) {
                            case 0: {
                                // Each submenu branch returns at once, skipping the final clearing
                                // loop, so it clears its own pressed flag first.
                                if (subMenuOpen) {
                                    SoundManager.playOnce(R.raw.stageon);
                                    GameCore.setPopup(new LegalScreen());
                                    active = false;
                                    pressed[i] = false;
                                    return;
                                }
                                boolean vibrate = GameFlags.vibrateOn;
                                SoundManager.playOnce(R.raw.stageon);
                                // The stage screen built in load() is reused as the popup, and
                                // draw() stops once active is false.
                                StageSelectScreen.continueActive = true;
                                GameCore.setPopup(stageScreen);
                                active = false;
                                break;
                            }
                            case 1: {
                                if (subMenuOpen) {
                                    SoundManager.playOnce(R.raw.stageon);
                                    GameCore.setPopup(new AboutScreen());
                                    active = false;
                                    pressed[i] = false;
                                    return;
                                }
                                if (GameConfig.soundOn) {
                                    HashMap<String, String> levelParams = new HashMap<>();
                                    levelParams.put("level", "survival");
                                    String levelEvent = GameConfig.levelStartEvent;
                                }
                                boolean vibrate = GameFlags.vibrateOn;
                                // Starts play by switching the whole screen to WeatherScene,
                                // rather than a popup. Player data is unregistered and its slots
                                // are backed up before the start sound plays.
                                LoadingScreen.screenId = 1;
                                GameCore.setScreen(new WeatherScene());
                                new PlayerData().unregister();
                                PlayerData.backupSlots();
                                SoundManager.playOnce(R.raw.startstage);
                                AdManager.isReady();
                                break;
                            }
                            case 2: {
                                // In the submenu, this row only shows or hides the sound options
                                // panel.
                                if (subMenuOpen) {
                                    SoundManager.playOnce(R.raw.stageon);
                                    pressed[i] = false;
                                    if (!optionsExpanded) {
                                        optionsExpanded = true;
                                        return;
                                    } else {
                                        optionsExpanded = false;
                                        return;
                                    }
                                }
                                boolean vibrate = GameFlags.vibrateOn;
                                AdManager.pause();
                                // Setting 1 makes draw() show the loading dialog, step to 2 on the
                                // next draw and then open the manual.
                                pendingAction = 1;
                                SoundManager.playOnce(R.raw.stageon);
                                break;
                            }
                            case 3: {
                                if (subMenuOpen) {
                                    subMenuOpen = false;
                                    optionsExpanded = false;
                                    pressed[i] = false;
                                    SoundManager.playOnce(R.raw.stageon);
                                    return;
                                }
                                boolean vibrate = GameFlags.vibrateOn;
                                // Setting 3 leads through 4 to the shop popup in draw(), after the
                                // loading dialog has been shown.
                                pendingAction = 3;
                                SoundManager.playOnce(R.raw.stageon);
                                GameConfig.premiumUnlocked = true;
                                break;
                            }
                            case 4: {
                                // The fifth hit row has no action while the submenu is open, since
                                // only four submenu images are drawn.
                                if (subMenuOpen) {
                                    pressed[i] = false;
                                    return;
                                }
                                boolean vibrate = GameFlags.vibrateOn;
                                SoundManager.playOnce(R.raw.stageon);
                                AdManager.hide();
                                // Opening the submenu swaps the drawn rows in draw() for
                                // subMenuImages, and the cases above take their submenu branches.
                                subMenuOpen = true;
                                if (!subMenuOpen) {
                                    break;
                                }
                            }
                        }
                    }
                    itemY += itemStep;
                    if (optionsExpanded && i == 2) {
                        itemY += (int) (80.0F * ScreenConfig.scale);
                    }
                }
                if (GameFlags.musicOn) {
                    if (sinaPressed && GraphicsUtil.isInsideRect(touchX, touchY, centerX, itemY,
                            centerX + sinaImage.getWidth(),
                            sinaImage.getHeight() + itemY)) {
                        boolean vibrate = GameFlags.vibrateOn;
                    }
                    int genxinX = centerX + (sinaImage.getWidth() + (int) (10.0F * ScreenConfig.scale));
                    if (genxinPressed && GraphicsUtil.isInsideRect(touchX, touchY, genxinX, itemY,
                            genxinX + genxinImage.getWidth(),
                            genxinImage.getHeight() + itemY)) {
                        boolean vibrate = GameFlags.vibrateOn;
                    }
                }
                sinaPressed = false;
                genxinPressed = false;

                // Clearing every flag ensures that a press never carries over into the next touch.
                for (int i = 0; i < pressed.length; i++) {
                    pressed[i] = false;
                }
            }
        }
    }

    @Override
    public final void unload() {
    }

    @Override
    public final void draw(Canvas canvas) {
        // Nothing is drawn once control has moved elsewhere, or once the key bitmap for the
        // current layout has been recycled. Exceptions are caught below, so a failing frame is
        // only logged.
        if (active && (GameConfig.paused ? !backgroundImages[1].isRecycled() : !logoImage.isRecycled())) {
            try {
                GraphicsUtil.fillGradient(canvas, GameConfig.levelColors[0][0], GameConfig.levelColors[0][1]);
                Paint textPaint = new Paint();

                for (Bounds orbit : orbits) {
                    textPaint.setColor(Color.WHITE);
                    // An alpha of 86 out of 255 makes the wedges faint white over the gradient.
                    textPaint.setAlpha(86);
                    // The oval is a square of side width, centered on (centerX, centerY). Each wedge
                    // spans 10 degrees and turns 2 degrees per draw call, wrapping once it passes
                    // 360.
                    RectF oval1 = new RectF(orbit.centerX - orbit.width / 2, orbit.centerY - orbit.width / 2, orbit.centerX + orbit.width / 2, orbit.centerY + orbit.width / 2);
                    canvas.drawArc(oval1, orbit.startAngle, 10f, true, textPaint);
                    orbit.startAngle += 2;
                    if (orbit.startAngle > 360) {
                        orbit.startAngle -= 360;
                    }

                }

                // On the GameConfig.paused layout, the bottom background is drawn centered and
                // aligned with the screen's bottom edge. Otherwise the plain logo image is drawn
                // centered at the top.
                if (GameConfig.paused) {
                    canvas.drawBitmap(backgroundImages[1], GameConfig.screenWidth / 2 - backgroundImages[1].getWidth() / 2, (GameConfig.screenHeight - backgroundImages[1].getHeight()), null);
                } else {
                    canvas.drawBitmap(logoImage, GameConfig.screenWidth / 2 - logoImage.getWidth() / 2, 0, null);
                }

                // Tracks whether the layer in backgroundImages[2] still has to be drawn. Rows 0
                // and 10, the half-size crossings on the highest baseline, leave it true so that
                // the layer is painted over their sprites further down. Every other row draws the
                // layer here, behind the sprites.
                boolean isExtreme = true;
                if (effectsEnabled) {
                    if (effectIndex != 0 && effectIndex != 10) {
                        isExtreme = false;
                        canvas.drawBitmap(backgroundImages[2], GameConfig.screenWidth / 2 - backgroundImages[2].getWidth() / 2, 0, null);
                    }
                    if (effectFrame >= 0) {
                        // The span is the gap plus both sprites at the row's scale. Example, row
                        // 0: two 100 px sprites at 50 percent plus a 30 px gap give 130. On an 800
                        // px screen, frame 33 of 66 gives travel = 930 * 33 / 66 = 465.
                        int spanWidth = effectParams[effectIndex][5] + (int) (effectFrames[effectParams[effectIndex][3]][effectFrame % 2].getWidth() * effectParams[effectIndex][2] / 100.0F + effectFrames[effectParams[effectIndex][3] + 1][effectFrame % 2].getWidth() * effectParams[effectIndex][2] / 100.0F);
                        int travel = (GameConfig.screenWidth + spanWidth) * effectFrame / effectParams[effectIndex][4];
                        int drawX;
                        int drawY;
                        float scaleX;
                        float scaleY;
                        if (effectParams[effectIndex][0] > 0) {
                            // Moving right, travel runs from -span at frame 0 to the screen width
                            // at the last frame, so the pair enters and leaves fully off screen.
                            // Set index + 1 leads at the left end and set index trails at the
                            // right end, both drawn with a negated horizontal scale.
                            travel -= spanWidth;
                            // Subtracting the scaled height puts each sprite's bottom on the row's
                            // baseline.
                            drawY = effectParams[effectIndex][1] - (int) (effectFrames[effectParams[effectIndex][3] + 1][effectFrame % 2].getHeight() * effectParams[effectIndex][2] / 100.0f);
                            scaleX = -effectParams[effectIndex][2] / 100.0f;
                            scaleY = effectParams[effectIndex][2] / 100.0f;
                            GraphicsUtil.drawScaledBitmap(canvas, effectFrames[effectParams[effectIndex][3] + 1][effectFrame % 2], travel, drawY, Float.valueOf(scaleX), Float.valueOf(scaleY), 255, 0, 0, 0);
                            drawX = travel + spanWidth - (int) (effectFrames[effectParams[effectIndex][3]][effectFrame % 2].getWidth() * effectParams[effectIndex][2] / 100.0f);
                            drawY = effectParams[effectIndex][1] - (int) (effectFrames[effectParams[effectIndex][3]][effectFrame % 2].getHeight() * effectParams[effectIndex][2] / 100.0f);
                            scaleX = -effectParams[effectIndex][2] / 100.0f;
                            scaleY = effectParams[effectIndex][2] / 100.0f;
                            GraphicsUtil.drawScaledBitmap(canvas, effectFrames[effectParams[effectIndex][3]][effectFrame % 2], drawX, drawY, Float.valueOf(scaleX), Float.valueOf(scaleY), 255, 0, 0, 0);
                        } else if (effectParams[effectIndex][0] < 0) {
                            // Moving left, travel runs from the screen width down to -span. Here
                            // set index is drawn first at travel, and set index + 1 is placed at
                            // the right end of the span.
                            travel = GameConfig.screenWidth - travel;
                            drawY = effectParams[effectIndex][1] - (int) (effectFrames[effectParams[effectIndex][3]][effectFrame % 2].getHeight() * effectParams[effectIndex][2] / 100.0f);
                            scaleX = effectParams[effectIndex][2] / 100.0f;
                            scaleY = effectParams[effectIndex][2] / 100.0f;
                            GraphicsUtil.drawScaledBitmap(canvas, effectFrames[effectParams[effectIndex][3]][effectFrame % 2], travel, drawY, Float.valueOf(scaleX), Float.valueOf(scaleY), 255, 0, 0, 0);
                            drawX = travel + spanWidth - (int) (effectFrames[effectParams[effectIndex][3] + 1][effectFrame % 2].getWidth() * effectParams[effectIndex][2] / 100.0f);
                            drawY = effectParams[effectIndex][1] - (int) (effectFrames[effectParams[effectIndex][3] + 1][effectFrame % 2].getHeight() * effectParams[effectIndex][2] / 100.0f);
                            scaleX = effectParams[effectIndex][2] / 100.0f;
                            scaleY = effectParams[effectIndex][2] / 100.0f;
                            GraphicsUtil.drawScaledBitmap(canvas, effectFrames[effectParams[effectIndex][3] + 1][effectFrame % 2], drawX, drawY, Float.valueOf(scaleX), Float.valueOf(scaleY), 255, 0, 0, 0);
                        }
                    }
                    // The counter advances even during the direction-0 pause rows. A row lasts
                    // duration + 1 draw calls, since frames 0 to duration are all shown before the
                    // switch to the next row.
                    ++effectFrame;
                    if (effectFrame > effectParams[effectIndex][4]) {
                        effectFrame = 0;
                        ++effectIndex;
                        if (effectIndex >= effectParams.length) {
                            effectIndex = 0;
                        }
                    }
                }

                if (GameConfig.paused) {
                    // This is the case noted above: the layer covers the sprites of rows 0 and 10.
                    // The top background from index 3 is then drawn bottom-aligned over
                    // everything.
                    if (isExtreme) {
                        canvas.drawBitmap(backgroundImages[2], GameConfig.screenWidth / 2 - backgroundImages[2].getWidth() / 2, 0, null);
                    }
                    canvas.drawBitmap(backgroundImages[3], GameConfig.screenWidth / 2 - backgroundImages[1].getWidth() / 2, (GameConfig.screenHeight - backgroundImages[3].getHeight()), null);
                }

                // The menu column is centered horizontally; its start height must match the
                // computation in onTouch().
                int startX = GameConfig.screenWidth / 2;
                int startY = (int) (20.0F * ScreenConfig.scale);
                if (GameConfig.paused) {
                    canvas.drawBitmap(logoImage, startX - logoImage.getWidth() / 2, startY, null);
                    startY += logoImage.getHeight() + (int) (15.0F * ScreenConfig.scale);
                } else {
                    startY += (int) (230.0F * ScreenConfig.scale);
                }
                if (optionsExpanded) {
                    // The panel top is the start row plus the first two submenu heights plus 80
                    // scaled pixels. The panel is w wide and 150 scaled pixels tall, with w as in
                    // onTouch().
                    int panelY = subMenuImages[0].getHeight() + subMenuImages[1].getHeight() + (int) (80.0F * ScreenConfig.scale) + startY;
                    // The clip is set between save and restore, so it does not affect anything
                    // drawn after the panel.
                    canvas.save();
                    canvas.clipRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                    Paint panelPaint = new Paint();
                    panelPaint.setColor(Color.BLACK);
                    panelPaint.setAlpha(100);
                    RectF panelRect = new RectF(startX - (subMenuImages[3].getWidth() - 10) / 2, panelY,
                            startX - (subMenuImages[3].getWidth() - 10) / 2 + (subMenuImages[3].getWidth() - 10), panelY + 150.0f * ScreenConfig.scale);
                    canvas.drawRoundRect(panelRect, 10, 10, panelPaint);
                    boolean effectsMuted = SoundManager.areEffectsMuted();
                    canvas.drawBitmap(optionImages[0],
                            startX - (subMenuImages[3].getWidth() - 10) / 2 + ((subMenuImages[3].getWidth() - 10) / 2 - optionImages[0].getWidth() >> 1),
                            panelY + 50.0f * ScreenConfig.scale, null);
                    // optionImages[2] is laid over the left toggle while sound effects are off, and
                    // over the right one while the music is off.
                    if (effectsMuted) {
                        canvas.drawBitmap(optionImages[2],
                                startX - (subMenuImages[3].getWidth() - 10) / 2 + ((subMenuImages[3].getWidth() - 10) / 2 - optionImages[2].getWidth() >> 1),
                                panelY + 50.0f * ScreenConfig.scale, null);
                    }

                    boolean muted = SoundManager.isMuted();
                    canvas.drawBitmap(optionImages[1],
                            startX - (subMenuImages[3].getWidth() - 10) / 2 + ((subMenuImages[3].getWidth() - 10) / 2 - optionImages[1].getWidth() >> 1)
                                    + (subMenuImages[3].getWidth() - 10) / 2,
                            panelY + 50.0f * ScreenConfig.scale, null);
                    if (muted) {
                        canvas.drawBitmap(optionImages[2],
                                startX - (subMenuImages[3].getWidth() - 10) / 2 + ((subMenuImages[3].getWidth() - 10) / 2 - optionImages[2].getWidth() >> 1)
                                        + (subMenuImages[3].getWidth() - 10) / 2,
                                panelY + 50.0f * ScreenConfig.scale, null);
                    }
                    canvas.restore();
                }

                int menuHeight = menuButtons[0].getHeight() + (int) (10.0F * ScreenConfig.scale);
                // A pressed row is drawn at 1.2 times size and shifted left and up by a tenth of
                // its width and height, half of the 20 percent growth on each axis.
                if (!subMenuOpen) {
                    for (int i = 0; i < menuButtons.length; i++) {
                        GraphicsUtil.drawBitmapAtFloat(canvas, menuButtons[i],
                                Float.valueOf(startX - menuButtons[i].getWidth() / 2 - (pressed[i] ? 0.1f * menuButtons[i].getWidth() : 0.0f)),
                                Float.valueOf(startY - (pressed[i] ? 0.1f * menuButtons[i].getHeight() : 0.0f)),
                                Float.valueOf(pressed[i] ? 1.2f : 1),
                                Float.valueOf(pressed[i] ? 1.2f : 1));
                        startY += menuHeight;
                    }
                }
                else {
                        // Submenu rows reuse pressed[0..3] and add the same 80 px gap after index
                        // 2 as onTouch(), so the highlight and hit areas line up with the drawn
                        // images.
                        for (int i = 0; i < subMenuImages.length; i++) {
                            GraphicsUtil.drawBitmapAtFloat(canvas, subMenuImages[i],
                                    Float.valueOf(startX - subMenuImages[i].getWidth() / 2 - (pressed[i] ? 0.1f * subMenuImages[i].getWidth() : 0.0f)),
                                    Float.valueOf(startY - (pressed[i] ? 0.1f * subMenuImages[i].getHeight() : 0.0f)),
                                    Float.valueOf(pressed[i] ? 1.2f : 1),
                                    Float.valueOf(pressed[i] ? 1.2f : 1));
                            startY += menuHeight;
                            if (optionsExpanded && i == 2) {
                                startY += (int) (80.0F * ScreenConfig.scale);
                            }
                        }
                    }
                // Drawn on the row after the last menu or submenu row, with the same 1.2 times
                // press enlargement.
                if (GameFlags.musicOn) {
                    GraphicsUtil.drawBitmapAtFloat(canvas, sinaImage,
                            Float.valueOf(startX - (sinaPressed ? 0.1f * sinaImage.getWidth() : 0.0f)),
                            Float.valueOf(startY - (sinaPressed ? 0.1f * sinaImage.getHeight() : 0.0f)),
                            Float.valueOf(sinaPressed ? 1.2f : 1),
                            Float.valueOf(sinaPressed ? 1.2f : 1));
                    int genxinX = sinaImage.getWidth() + (int) (10.0F * ScreenConfig.scale) + startX;

                    GraphicsUtil.drawBitmapAtFloat(canvas, genxinImage,
                            Float.valueOf(genxinX - (genxinPressed ? 0.1f * genxinImage.getWidth() : 0.0f)),
                            Float.valueOf(startY - (genxinPressed ? 0.1f * genxinImage.getHeight() : 0.0f)),
                            Float.valueOf(genxinPressed ? 1.2f : 1),
                            Float.valueOf(genxinPressed ? 1.2f : 1));
                }

                if (pendingAction != 0) {
                    Paint dialogPaint = new Paint();
                    // The screen is dimmed at alpha 100 behind the dialog. The box is the text's
                    // bounds plus 80 scaled pixels of width and 40 of height, centered with a
                    // nine-slice of tipImage.
                    GraphicsUtil.fillBlackRect(canvas, dialogPaint, 100, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                    dialogPaint.reset();
                    Rect textBounds = new Rect();
                    dialogPaint.setTextSize(35.0f * ScreenConfig.scale);
                    String dialogText = LocalizedStrings.loadingLabelsAlt[LocalizedStrings.currentLanguage];
                    dialogPaint.getTextBounds(dialogText, 0, dialogText.length(), textBounds);
                    int boxWidth = textBounds.width() + (int) (80.0f * ScreenConfig.scale);
                    int boxHeight = textBounds.height() + (int) (40.0f * ScreenConfig.scale);
                    GraphicsUtil.drawNineSlice(canvas, dialogPaint, tipImage, (GameConfig.screenWidth / 2) - (boxWidth / 2), (GameConfig.screenHeight / 2) - (boxHeight / 2), boxWidth, boxHeight);
                    dialogText = LocalizedStrings.loadingLabelsAlt[LocalizedStrings.currentLanguage];
                    // The text is centered horizontally, and its baseline is half the text height
                    // below the screen center.
                    GraphicsUtil.drawOutlinedText(canvas, dialogPaint, dialogText,
                            GameConfig.screenWidth / 2 - textBounds.width() / 2,
                            GameConfig.screenHeight / 2 + textBounds.height() / 2);

                    // pendingAction is a small state machine. Values 1 and 3 are only advanced
                    // here, so the loading dialog above gets drawn for one frame before the next
                    // screen is built. Value 2 opens the manual and 4 opens the shop. Value 100
                    // matches no case and parks the machine; onTouch stays blocked until load
                    // resets it to 0.
                    switch (pendingAction) {
                        case 1:
                        case 3:
                            // Example from a touch on the third row: 1 here becomes 2. On the next
                            // draw the dialog shows again, then case 2 opens the manual and parks
                            // at 100, and draw() stops because active is false.
                            ++pendingAction;
                            break;
                        case 2:
                            active = false;
                            pendingAction = 100;
                            GameCore.setPopup(new GameManualScreen());
                            break;
                        case 4:
                            active = false;
                            pendingAction = 100;
                            GameCore.setPopup(new ShopScene(true));
                            break;
                    }
                }
            } catch (Exception e) {
                // Any exception from drawing is logged and the frame is skipped. The menu keeps
                // running, and the next draw call tries again.
                e.printStackTrace();
            }
        }
    }
}
