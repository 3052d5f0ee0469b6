/*
 * Opens the pause panel with the back key over running levels and drives each of its choices
 * through taps at the panel's fixed coordinates. Story levels show three options, survival two and
 * the app-resume pause one, so option() places the icon centres for each count. Restart, map and
 * menu each go through a PurchaseDialog whose first button (x=180) confirms and whose second
 * (x=301) declines. Settings are checked by reloading them from the saved file.
 */
package com.m2w.bancachua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.m2w.game.SoundManager;

import org.junit.Test;

/**
 * The pause panel over a level: resume, restart, map, menu, the tutorial pages and the two
 * toggles. Once slid in, Resume is at (180..300, 555..599), the option icons 90x70 at y=622
 * every 95 centred as a row, the music and sound toggles at (344,717) and (412,717).
 */
public class MenuPauseTest extends MenuBaseTest {
    /**
     * Middle of the 70-high icons that start at y=622.
     */
    static final int OPTIONS_Y = 657;

    /** Centre x of option i of n. */
    static int option(int i, int n) {
        // The row of n 95-wide steps is centred in 480, and 45 is half an icon. For n=3,
        // (480-285)/2 = 97, giving 142, 237 and 332; for n=2 the first centre is 145+45 = 190.
        return (480 - n * 95) / 2 + 95 * i + 45;
    }

    PauseScreen pause() {
        // Ten frames let the panel appear before top() is cast; any other screen on top would fail
        // the cast.
        key(KeyEvent.KEYCODE_BACK, 10);
        return (PauseScreen) top();
    }

    @Test
    public void backInTheLevelPausesAndResumeOrBackGoesOn() {
        startToMenu();
        PlayerData.stats[0][2][1] = 1;
        PlayerData.seeds[0][1] = 1; // kind 0 already seen: no first-sight popup when play starts
        openGrid();
        tap(cellX(2), cellY(0), 2);
        tap(410, 770, 0); // Continue
        waitFor(WeatherScene.class);
        GameScreen level = afterCountdown();

        PauseScreen pause = pause();
        assertEquals("WeatherScene PauseScreen", game.screens());
        int frames = level.elapsedFrames;
        game.frames(5);
        // elapsedFrames stands still while paused, so the level is not ticking under the panel.
        assertEquals("the level waits", frames, level.elapsedFrames);
        assertEquals("restart, map, tutorial", 3, pause.optionTypes.length);
        assertTrue(pause.showNumbers);
        // Inside Resume's box; twelve frames let the panel slide away.
        tap(240, 577, 12);
        assertFalse("resumed", game.screens().contains("PauseScreen"));
        assertEquals(0, PauseScreen.bannerState);

        pause();
        key(KeyEvent.KEYCODE_BACK, 12);
        assertFalse(game.screens().contains("PauseScreen"));
    }

    @Test
    public void restartAsksThenRestartsTheStageFromTheSave() {
        startToMenu();
        PlayerData.counts[0] = 3;
        WeatherScene level = startLevel(0, 0, 2);
        // Spent after the level started, so only a reload from the save brings back 3.
        PlayerData.counts[0] = 1; // two bombs thrown

        pause();
        tap(option(0, 3), OPTIONS_Y, 10);
        PurchaseDialog ask = (PurchaseDialog) top();
        assertEquals(9, ask.mode);
        // The first button confirms; the test then waits for a new WeatherScene.
        tap(180, 425, 0);
        WeatherScene again = waitFor(WeatherScene.class);
        assertNotSame(level, again);
        assertEquals("WeatherScene", game.screens());
        assertEquals("the stage starts over with what was saved", 3, PlayerData.counts[0]);
    }

    @Test
    public void mapAsksThenReturnsToTheStageGrid() {
        startToMenu();
        StageSelectScreen.mode = 1; // the level was started from the grid
        startLevel(0, 0, 2);
        pause();
        tap(option(1, 3), OPTIONS_Y, 10);
        assertEquals(5, ((PurchaseDialog) top()).mode);
        tap(301, 425, 20); // no: the dialog slides away
        assertTrue(top() instanceof PauseScreen);

        tap(option(1, 3), OPTIONS_Y, 10);
        tap(180, 425, 0);
        waitFor(StageSelectScreen.class);
        assertEquals("MainMenuScreen2 StageSelectScreen", game.screens());
        assertEquals(1, StageSelectScreen.mode);
    }

    @Test
    public void survivalPauseOffersTheMenuWhichAsksThenShowsTheMainMenu() {
        startToMenu();
        tap(240, SURVIVAL, 0);
        waitFor(WeatherScene.class);
        PauseScreen pause = pause();
        assertEquals("menu, tutorial", 2, pause.optionTypes.length);
        assertFalse(pause.showNumbers);
        tap(option(0, 2), OPTIONS_Y, 10);
        assertEquals(1, ((PurchaseDialog) top()).mode);
        tap(180, 425, 0);
        waitFor(MainMenuScreen2.class);
        assertEquals("MainMenuScreen2", game.screens());
        assertFalse(MainMenuScreen2.resumeStage);
    }

    @Test
    public void theTutorialPagesSwipeAndCloseBackToThePause() {
        startToMenu();
        startLevel(0, 0, 2);
        pause();
        tap(option(2, 3), OPTIONS_Y, 1);
        TeachScreen teach = (TeachScreen) top();
        // Dragging from right to left moves the slider one page forward.
        game.drag(400, 300, 100, 300, 12);
        game.frames(20);
        assertEquals(1, teach.slider.index);
        tap(55, 765, 1);
        assertTrue(top() instanceof PauseScreen);
    }

    @Test
    public void theTogglesSwitchMusicAndSoundAndSaveThem() {
        startToMenu();
        startLevel(0, 0, 2);
        pause();
        // Inside the music toggle whose corner is (344,717); the sound toggle sits 68 to the
        // right.
        tap(374, 747, 1);
        assertTrue(SoundManager.isMuted());
        tap(442, 747, 1);
        assertTrue("sound effects off", SoundManager.areEffectsMuted());
        FireVegSettings.musicMuted = false;
        FireVegSettings.effectsMuted = false;
        // The flags are reset in memory first, so only the read from FireVeg1 can turn them back
        // on.
        new FireVegSettings().load();
        assertTrue("saved in FireVeg1", FireVegSettings.musicMuted && FireVegSettings.effectsMuted);
    }

    /** Leaving the app while the menu shows pauses the game with a short panel. */
    @Test
    public void leavingTheAppPutsTheShortPauseOverTheMenu() {
        startToMenu();
        // Pausing and then resuming the controller is how the app leaving and returning is
        // simulated.
        game.controller.pause();
        game.controller.resume();
        game.frames(10);
        PauseScreen pause = (PauseScreen) top();
        assertEquals("only the tutorial", 1, pause.optionTypes.length);
        tap(240, 577, 12);
        assertEquals("MainMenuScreen2", game.screens());
    }
}
