/*
 * Checks where each main-menu row leads when tapped: Play to the stage select, Survival to a level
 * with the story slots moved aside, Help to the manual and its pages, Option to a sub-menu of
 * legal page, about page, sound panel and way back, and Back to a quit dialog. Start-up, taps,
 * keys and waits are inherited from MenuBaseTest. Results are read from GameCore's screen list and
 * from static fields such as MainMenuScreen2.active and PlayerData.slots, which carry over from
 * screen to screen.
 */
package com.m2w.bancachua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.m2w.game.GameCore;
import com.m2w.game.SoundManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/**
 * The main menu's rows and sub-menu, each reached by touches from the menu as GameCore joins the
 * screens.
 */
public class MenuTest extends MenuBaseTest {

    @Test
    public void playRowOpensStageSelectAndItsBackButtonReturnsToTheMenu() {
        startToMenu();
        tap(240, PLAY, 2);
        assertTrue(top() instanceof StageSelectScreen);
        assertFalse("the menu stops drawing under it", MainMenuScreen2.active);

        tap(60, 770, 2); // Back, bottom left
        // Only the menu is left in the list, so Back closed the stage select rather than stacking
        // another screen.
        assertEquals("MainMenuScreen2", game.screens());
        assertTrue(MainMenuScreen2.active);
    }

    @Test
    public void survivalRowStartsTheLevelInSurvivalModeWithTheSlotsPutAside() {
        startToMenu();
        // Marks the first slot so the test can see survival move it: the 2 must turn up in
        // slotsBackup[0][0] while slots[0][0] reads -1.
        PlayerData.slots[0][0] = 2;
        PlayerData.slots[0][1] = 5;
        tap(240, SURVIVAL, 0);
        waitFor(WeatherScene.class);
        assertEquals("WeatherScene", game.screens());
        assertEquals(1, LoadingScreen.screenId);
        assertEquals("survival starts with empty slots", -1, PlayerData.slots[0][0]);
        assertEquals("the story slots wait in the backup", 2, PlayerData.slotsBackup[0][0]);
    }

    @Test
    public void helpRowOpensTheManualWhoseGridsOpenPagesAndBackStepsOut() {
        startToMenu();
        tap(240, HELP, 0);
        GameManualScreen manual = waitFor(GameManualScreen.class);
        // The manual's state is 0 before any tap, 1 after the veggie icon, 2 once a grid cell is
        // chosen and 3 after the enemy icon; Back and the on-screen back each drop one level, as
        // the steps from 2 to 1 and from 1 to 0 show below.
        assertEquals(0, manual.state);

        tap(135, 330, 1); // the veggie icon, left of centre
        assertEquals(1, manual.state);
        tap(110, 260, 3); // first cell of the 3x3 grid: veggie 0, unlocked from the start
        assertEquals(2, manual.state);
        assertEquals(0, manual.selectedIndex);
        key(KeyEvent.KEYCODE_BACK, 1);
        assertEquals(1, manual.state);
        tap(55, 765, 1); // on-screen back
        assertEquals(0, manual.state);

        tap(345, 330, 1); // the enemy icon
        assertEquals(3, manual.state);
        key(KeyEvent.KEYCODE_BACK, 1);
        key(KeyEvent.KEYCODE_BACK, 1);
        assertEquals("MainMenuScreen2", game.screens());
        assertTrue(MainMenuScreen2.active);
        // pendingAction 0 shows that leaving the manual queued no menu action behind it.
        assertEquals(0, MainMenuScreen2.pendingAction);
    }

    /** The manual's cell shows picture p(id - 1), the loadout's picture of save row id. */
    @Test
    public void theManualUnlocksTheVeggieWhosePictureTheLoadoutOwns() {
        startToMenu();
        PlayerData.unlockFlag(4); // save row 5, loadout picture p4
        tap(240, HELP, 0);
        GameManualScreen manual = waitFor(GameManualScreen.class);
        // With flag 4 set, row 5's picture p4 is owned, so cell 6 opens; cell 5 draws p3, whose
        // row stays locked, which pins the cell index two above the flag.
        assertTrue("the cell drawing p4", manual.veggieUnlocked[6]);
        assertFalse("the cell drawing p3", manual.veggieUnlocked[5]);
    }

    @Test
    public void optionRowOpensTheSubMenuWithLegalAboutTheSoundPanelAndBack() {
        startToMenu();
        tap(240, OPTION, 1);
        tap(240, PLAY, 1); // sub-menu row 0: Legal
        assertTrue(top() instanceof LegalScreen);
        tap(240, 220, 1); // the first link
        // Robolectric records the intent the legal page starts instead of opening anything, so the
        // link's action and address can be read back.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertNotNull("a link starts the browser", browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://tos.example/legalapp/mobileeula/US/en/GM/", browser.getDataString());
        assertTrue("music resumes on the way back", GameConfig.browserOpened);
        tap(55, 765, 1);
        assertEquals("MainMenuScreen2", game.screens());

        tap(240, SURVIVAL, 1); // sub-menu row 1: About
        assertTrue(top() instanceof AboutScreen);
        key(KeyEvent.KEYCODE_BACK, 1);
        assertEquals("MainMenuScreen2", game.screens());

        tap(240, HELP, 1); // sub-menu row 2 opens the sound and music panel
        tap(187, 550, 1); // left toggle: sound effects
        // Each toggle sets both the sound manager's mute and the matching FireVegSettings field,
        // so both are checked.
        assertTrue("sound effects off", SoundManager.areEffectsMuted());
        assertTrue(FireVegSettings.effectsMuted);
        tap(292, 550, 1); // right toggle: music
        assertTrue(SoundManager.isMuted());
        assertTrue(FireVegSettings.musicMuted);

        tap(240, 605, 1); // sub-menu row 3, 80 lower while the panel is open: back to the menu
        tap(240, PLAY, 1);
        // The same point that opened Legal in the sub-menu now opens the stage select, which
        // proves the sub-menu rows gave way to the main ones.
        assertTrue("the main rows are back", top() instanceof StageSelectScreen);
    }

    @Test
    public void backOnTheMenuAsksToQuitAndNoKeepsTheGame() {
        startToMenu();
        AlertDialog quit = openQuitDialog();
        assertEquals("是否退出游戏？", shadowOf(quit).getTitle().toString());

        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Running the main looper lets the dismissal, posted by the click, happen before the
        // dialog is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(quit.isShowing());
        assertFalse(main.isFinishing());
        tap(240, PLAY, 1);
        assertTrue(top() instanceof StageSelectScreen);
        // One popup, the stage select over the menu: the closed dialog left nothing else on
        // GameCore's stack.
        assertEquals(1, GameCore.getPopupCount());
    }
}
