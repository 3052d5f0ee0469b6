/*
 * Drives Main from the splash to the main menu before each test. Each test then calls GameCore
 * directly to check how screens are replaced, how popups stack and close, how a transition blocks
 * input, and how keys and touch are routed. Two engine helpers are also checked on their own: the
 * range of GraphicsUtils.randomFloat and SoundManager's handling of music picked while muted.
 */
package com.m2w.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import app.sound.MusicPlayer;

import com.m2w.bancachua.AboutScreen;
import com.m2w.bancachua.MainMenuScreen2;
import com.m2w.bancachua.R;
import com.m2w.bancachua.StageSelectScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** GameCore's screens, transition and input, and the engine's music and random numbers, as Main runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class EngineTest {
    private final GameDriver game = new GameDriver();

    @Before
    public void startToMainMenu() {
        game.start();
        // The splash must come up within 300 frames, and the menu must replace it within 500 more.
        assertTrue("splash first", game.until(SplashScreen.class, 300));
        assertTrue(game.until(MainMenuScreen2.class, 500));
        assertEquals("MainMenuScreen2", game.screens());
    }

    @Test
    public void replaceRunsTheTransitionAndUnloadsTheOldScreens() {
        Screen oldMenu = game.top();
        GameCore.setPopup(new AboutScreen());
        GameCore.setScreen(new MainMenuScreen2());
        // Phase 1 means the circle is closing and nothing has been swapped yet; the last check
        // below expects phase 4 once the replacement is done.
        assertEquals("the old screens stay while the circle closes", 1, GameCore.gameLayer.getPhase());
        GameCore.setScreen(new AboutScreen());
        game.frames(1);
        assertEquals("MainMenuScreen2 AboutScreen", game.screens());
        game.tap(240, 285);
        assertEquals("no input during the transition", "MainMenuScreen2 AboutScreen", game.screens());
        assertTrue(game.until(MainMenuScreen2.class, 400));
        // The About request made while the transition ran was dropped, and the popup opened before
        // it went with the old screens.
        assertEquals("the second request was ignored", "MainMenuScreen2", game.screens());
        assertFalse(game.top() == oldMenu);
        assertEquals(4, GameCore.gameLayer.getPhase());
    }

    @Test
    public void aPopupRequestedDuringTheLoadFollowsTheNewMainScreen() {
        // resumeStage makes the new menu ask for the stage select while it loads; that popup must
        // land over the new menu, and pendingScreen must be empty afterwards.
        MainMenuScreen2.resumeStage = true;
        GameCore.setScreen(new MainMenuScreen2());
        assertTrue(game.until(StageSelectScreen.class, 400));
        assertEquals("MainMenuScreen2 StageSelectScreen", game.screens());
        assertNull(GameCore.pendingScreen);
        MainMenuScreen2.resumeStage = false;
    }

    @Test
    public void popupsPushAndCloseOverTheMainScreen() {
        Screen menu = game.top();
        AboutScreen about = new AboutScreen();
        GameCore.setPopup(about);
        assertSame(about, game.top());
        assertEquals(1, GameCore.getPopupCount());
        GameCore.setPopup(null);
        assertSame(menu, game.top());
        GameCore.setPopup(null);
        assertSame("the main screen is never closed", menu, game.top());
        assertEquals(0, GameCore.getPopupCount());
    }

    @Test
    public void randomFloatSpansTheWholeRange() {
        float highest = 0;
        for (int i = 0; i < 200; i++) {
            float f = GraphicsUtils.randomFloat(0, 10);
            assertTrue(f >= 0 && f < 10);
            highest = Math.max(highest, f);
        }
        // 200 draws over [0, 10) should pass 1 somewhere; values that only ever fell between min
        // and min + 1 would stay below it.
        assertTrue("not only below min + 1: " + highest, highest > 1);
    }

    @Test
    public void musicChosenWhileMutedIsWhatUnmutingPlays() {
        // The track requested while muted must replace the earlier one, so unmuting starts
        // gamebegin rather than win.
        SoundManager.playMusic(R.raw.win, false, true);
        SoundManager.setMuted(true);
        SoundManager.playMusic(R.raw.gamebegin, true, true);
        SoundManager.setMuted(false);
        assertEquals(R.raw.gamebegin, shadowOf(MusicPlayer.getPlayer()).getSourceResId());
        assertTrue(MusicPlayer.getPlayer().isPlaying());
    }

    @Test
    public void keysReachTheTopScreenAndTouchOnlyWhileEnabled() {
        GameCore.setPopup(new StageSelectScreen());
        game.key(KeyEvent.KEYCODE_BACK);
        // Back on the menu opens a quit dialog, so no dialog showing means the key went to the
        // stage select popup.
        assertNull("keys go to the stage select, not the menu", ShadowAlertDialog.getLatestAlertDialog());
        GameCore.setPopup(null);
        GameCore.setTouchEnabled(false);
        game.tap(240, 285);
        assertEquals("touch disabled", "MainMenuScreen2", game.screens());
    }
}
