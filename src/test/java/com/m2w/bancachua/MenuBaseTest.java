/*
 * Shared base for the menu and level tests: it resets the game's statics to their new-process
 * values, starts Main through the splash to the main menu, and turns the 480x800 mdpi layout
 * (where a dp is a pixel) into tap coordinates. startToMenu must run first in each test, because
 * it calls freshProcess and creates game and main, which every other helper uses. freshProcess
 * reloads the plain-Java classes through startOver and sets the remaining statics by hand. results
 * and startLevel put screens up directly through GameCore instead of tapping through the menus,
 * and afterCountdown and sprites reach into the running GameScreen.
 */
package com.m2w.bancachua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.m2w.game.GameCore;
import com.m2w.game.GameDriver;
import com.m2w.game.Screen;
import com.m2w.game.SoundManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the menu tests share: the statics a fresh process starts with, a start to the main menu
 * through the splash, and short ways to touch the screens. Abstract, so it is not run itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public abstract class MenuBaseTest {
    /** Main menu rows: 70 high every 80 from y=250, centred on x=240. */
    static final int PLAY = 285, SURVIVAL = 365, HELP = 445, SHOP = 525, OPTION = 605;
    /** Stage select's world page, 300 wide at x=90, y=165..525: a tap at (240, WORLD_PAGE) opens its grid. */
    static final int WORLD_PAGE = 345;
    /**
     * Null until startToMenu runs.
     */
    GameDriver game;
    Main main;

    /**
     * Robolectric keeps the game's statics from one test to the next in the same sandbox: put back
     * the values a new process starts with, for every static these flows read.
     */
    static void freshProcess() {
        // Reloads these classes through their own static initializers; the statics of the other
        // classes are set one by one below.
        startOver(PlayerData.class);
        startOver(GameConfig.class);
        startOver(GameFlags.class);
        startOver(FireVegSettings.class);
        SoundManager.muted = false;
        app.sound.SoundManager.muted = false;
        MainMenuScreen2.active = true;
        MainMenuScreen2.resumeStage = false;
        MainMenuScreen2.pendingAction = 0;
        MainMenuScreen2.musicState = 0;
        StageSelectScreen.mode = 0;
        StageSelectScreen.index0 = 0;
        StageSelectScreen.actionState = 0;
        StageSelectScreen.inputEnabled = true;
        StageSelectScreen.continueActive = false;
        StageSelectScreen.equipFromShop = false;
        EquipmentShopScreen.active = true;
        EquipmentShopScreen.phase = 0;
        ShopScene.visible = true;
        GemShopScreen.selectedIndex = -1;
        PurchaseDialog.priceIndex = 0;
        LoadingScreen.screenId = 0;
        LoadingScreen.mode = 0;
        LoadingScreen.frame = 0;
        PauseScreen.bannerState = 0;
        PauseScreen.started = false;
        RewardFlags.busy = 0;
        RewardFlags.exiting = 0;
        // A new array each time, so changes a test makes to its elements do not carry over through
        // a shared array.
        SlideInBanner.showFirst = new boolean[] { true, false, false, false, true };
        SlideInBanner.stage = 0;
        TipScreen.visible = false;
    }

    /**
     * Gives the class's non-final statics the values its static initializer gives in a new
     * process: the class is loaded again, alone, from the compiled classes, and its values copied.
     * Only for classes whose initializer needs nothing of Android.
     */
    static void startOver(Class<?> type) {
        // The resource is found by simple name next to the class, so this works only for top-level
        // classes; a nested class's file is named Outer$Inner.class.
        String file = type.getSimpleName() + ".class";
        String url = type.getResource(file).toString();
        // The class's name has as many characters as its path, with dots where the slashes are, so
        // cutting the name and ".class" off the URL leaves the directory above com/. The platform
        // class loader as parent keeps the classpath out, so the class is read afresh from that
        // directory and its initializer runs.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {
                new URL(url.substring(0, url.length() - type.getName().length() - ".class".length())) },
                ClassLoader.getPlatformClassLoader())) {
            Class<?> fresh = Class.forName(type.getName(), true, loader);
            // Fields are matched by name between the sandbox's class and the fresh copy; final
            // statics are skipped because they cannot be set.
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    Field initial = fresh.getDeclaredField(field.getName());
                    initial.setAccessible(true);
                    field.setAccessible(true);
                    // A value whose class came from the fresh loader does not fit the sandbox's
                    // field type and makes set throw, so this suits statics holding primitives,
                    // strings, their arrays or null.
                    field.set(null, initial.get(null));
                }
            }
        } catch (Exception e) {
            // Any failure, reflective or I/O, is wrapped with the class name.
            throw new IllegalStateException("cannot start " + type.getName() + " over", e);
        }
    }

    /** A new process, started through the splash to the main menu, which is then idle. */
    void startToMenu() {
        freshProcess();
        game = new GameDriver();
        main = game.start();
        // Allows 800 frames for the splash; the message lists the screens that were reached
        // instead.
        assertTrue("main menu reached: " + game.screens(), game.until(MainMenuScreen2.class, 800));
    }

    /** The activity is destroyed and made again as after the process ended: statics start over. */
    void restartProcess() {
        // Runs the activity through pause, stop and destroy before startToMenu resets the statics
        // and creates a new one.
        game.controller.pause().stop().destroy();
        startToMenu();
    }

    Screen top() {
        return game.top();
    }

    /** Taps, then lets the screens run n frames. */
    void tap(int x, int y, int n) {
        game.tap(x, y);
        game.frames(n);
    }

    void key(int code, int n) {
        game.key(code);
        game.frames(n);
    }

    /**
     * Steps frames until the screen is on top, at most 600, failing with the screens if it does not
     * come (a load that never ends fails in GameDriver.frames).
     */
    <T extends Screen> T waitFor(Class<T> type) {
        if (!game.until(type, 600)) {
            throw new AssertionError(type.getSimpleName() + " expected on top, screens: " + game.screens());
        }
        return type.cast(top());
    }

    /** From the main menu: Play, then world 1's page opens its stage grid. */
    void openGrid() {
        tap(240, PLAY, 1);
        tap(240, WORLD_PAGE, 1);
    }

    /** Opens world 1's stages 1 to last + 1 in the save's stats. */
    static void openStages(int last) {
        for (int s = 0; s <= last; s++) {
            // Marks stages 0 through last of world index 0.
            PlayerData.stats[0][s][1] = 1;
        }
    }

    /** Back on the main menu posts the quit dialog, which shows. */
    AlertDialog openQuitDialog() {
        key(KeyEvent.KEYCODE_BACK, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the quit dialog is posted", quit);
        assertTrue(quit.isShowing());
        return quit;
    }

    /** Stage grid cells: 90 square every 110 from (30,150). */
    static int cellX(int col) {
        // Cell centres: 30 + 90 / 2 = 75, then every 110 (185, 295, ...); rows likewise from 150 +
        // 45 = 195.
        return 75 + 110 * col;
    }

    static int cellY(int row) {
        return 195 + 110 * row;
    }

    /** Shop slots: 60x120 boxes every 78 from x=84, bottoms at y=532 and 672. */
    static int slotX(int i) {
        // Slots 0 to 4 fill the top row and 5 to 9 the bottom one; the taps land 32 px above each
        // box's bottom.
        return 84 + 78 * (i % 5);
    }

    static int slotY(int i) {
        return i < 5 ? 500 : 640;
    }

    /** Picks the shop slot, then Buy (160..240, 325..369). */
    void buy(int slot) {
        tap(slotX(slot), slotY(slot), 0);
        // (200, 347) is the middle of the Buy button.
        tap(200, 347, 1);
    }

    ShopScene openShopFromMenu() {
        tap(240, SHOP, 3);
        return waitFor(ShopScene.class);
    }

    /**
     * Opens the results over the level as it does (mode 0 cleared, 1 failed) with coins and gems
     * earned, hits, accuracy and seconds left, then lets them count for the given frames.
     */
    RewardFlags results(int mode, int coins, int gems, int hits, int rate, int secondsLeft, int frames) {
        // Reads GameScreen.instance, so a level must already be running.
        RewardFlags result = new RewardFlags(mode, GameScreen.instance.enemyTypes, coins, gems, hits, rate, secondsLeft);
        GameCore.setPopup(result);
        game.frames(frames);
        return result;
    }

    /** The results, counted for 90 frames. */
    RewardFlags results(int mode, int coins, int gems, int hits, int rate, int secondsLeft) {
        return results(mode, coins, gems, hits, rate, secondsLeft, 90);
    }

    /** The level's sprites of one mode: 0 veggies, 1 monsters, 2 barrier and scarecrows, 3 items. */
    static List<Sprite> sprites(GameScreen level, int mode) {
        List<Sprite> list = new ArrayList<Sprite>();
        for (Sprite sp : level.spriteList) {
            if (sp.getMode() == mode) {
                list.add(sp);
            }
        }
        return list;
    }

    /** Steps through the level's countdown, after which it plays. */
    GameScreen afterCountdown() {
        GameScreen level = GameScreen.instance;
        // Waits up to 400 frames for gameState to leave 1, then requires 0, so a level that ended
        // during the countdown fails here.
        game.until(() -> level.gameState != 1, 400);
        assertEquals("the countdown is over", 0, level.gameState);
        return level;
    }

    /**
     * Puts a level on directly, as the loadout's Continue does (mode, stage, save, WeatherScene):
     * screenId 0 story, 1 survival, 3 gamble.
     */
    WeatherScene startLevel(int screenId, int world, int stage) {
        LoadingScreen.screenId = (byte) screenId;
        PlayerData.difficulty = (byte) world;
        PlayerData.playerLevel = (byte) stage;
        new PlayerData().unregister();
        GameCore.setScreen(new WeatherScene());
        return waitFor(WeatherScene.class);
    }
}
