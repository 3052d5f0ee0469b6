/*
 * Opens the results over a level through the base class's results helper and checks coins, gems,
 * star ratings, unlocks and where each button leads. The helper's first argument is the results
 * mode and the next two are the coins and gems credited; the last three values decide the stars.
 * The buttons are tapped at their centres once the count has run.
 */
package com.m2w.bancachua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.m2w.game.GameCore;

import org.junit.Test;

/**
 * The results (RewardFlags) over a level, as the level opens them: a stage cleared (mode 0, which
 * Enemy opens after the card), failed (1), the gamble's (3). Once counted, the two buttons are at
 * (105..225, 540..590) and (255..375, 540..590).
 */
public class MenuResultTest extends MenuBaseTest {
    /**
     * Centres of the two buttons: (105+225)/2 = 165, (255+375)/2 = 315, (540+590)/2 = 565.
     */
    static final int LEFT = 165, RIGHT = 315, BUTTONS_Y = 565;

    static int stars(RewardFlags result) {
        int n = 0;
        for (ScreenState star : result.starSlots) {
            // A lit star is a slot whose mode is not 0, so an empty rating counts 0.
            n += star.mode != 0 ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aClearedStageCountsItsRewardsUnlocksTheNextAndContinueShowsTheGrid() {
        startToMenu();
        PlayerData.stats[0][4][1] = 1;
        startLevel(0, 0, 4);
        results(0, 50, 3, 95, 90, 100);
        assertEquals(50, PlayerData.getCoins());
        assertEquals(3, PlayerData.getGems());
        assertEquals(3, PlayerData.stats[0][4][2]);
        assertEquals("stage 1-6 opens", 1, PlayerData.stats[0][5][1]);
        // Cleared in memory so that only reading the save back through register() can restore it.
        PlayerData.stats[0][5][1] = 0;
        new PlayerData().register();
        assertEquals("and is saved", 1, PlayerData.stats[0][5][1]);

        tap(RIGHT, BUTTONS_Y, 0); // continue
        StageSelectScreen select = waitFor(StageSelectScreen.class);
        assertEquals("MainMenuScreen2 StageSelectScreen", game.screens());
        assertEquals(1, StageSelectScreen.mode);
        assertEquals(1, select.dialogSlotState[1][1]);
        assertEquals(3, select.cellStars[1][0]);
    }

    @Test
    public void retryStartsTheSameStageAgain() {
        startToMenu();
        WeatherScene level = startLevel(0, 1, 15);
        PlayerData.stats[1][15][1] = 1;
        results(0, 0, 0, 95, 90, 100);
        // Clearing world 2's stage 16 moved difficulty on to world 3, so Retry must put back 1 and
        // 15 itself.
        assertEquals("the last stage moved play to the next world", 2, PlayerData.difficulty);
        tap(LEFT, BUTTONS_Y, 0);
        assertNotSame(level, waitFor(WeatherScene.class));
        assertEquals("the retried stage is the one played", 1, PlayerData.difficulty);
        assertEquals(15, PlayerData.playerLevel);
    }

    /** Stars: all three of hits, accuracy and time in the top ranges, two in the middle, one low. */
    @Test
    public void starsFollowTheThreeRangesAndOnlyEverRise() {
        startToMenu();
        startLevel(0, 0, 1);
        assertEquals(3, stars(results(0, 0, 0, 95, 90, 100)));
        // Removes the previous results so the next results call opens its own popup.
        GameCore.setPopup(null);
        assertEquals(2, stars(results(0, 0, 0, 70, 60, 10)));
        GameCore.setPopup(null);
        assertEquals(1, stars(results(0, 0, 0, 30, 40, 50)));
        GameCore.setPopup(null);
        assertEquals(0, stars(results(0, 0, 0, 200, 55, 30)));
        // Only stage 1-2 was played, and the lower ratings after the first never replace its 3.
        assertEquals("the best rating stays", 3, PlayerData.stats[0][1][2]);
    }

    @Test
    public void theLastStageOfAWorldOpensTheNextWorld() {
        startToMenu();
        startLevel(0, 0, 15);
        results(0, 0, 0, 95, 90, 100);
        assertEquals(1, PlayerData.stats[1][0][1]);
        // After a world's last stage the grid closes and the world pages show instead.
        assertEquals("back on the world pages", 0, StageSelectScreen.mode);
        tap(RIGHT, BUTTONS_Y, 0);
        StageSelectScreen select = waitFor(StageSelectScreen.class);
        assertEquals("the new world is shown", 1, select.dialogInput.index);
    }

    @Test
    public void theLastStageOfTheLastWorldShowsTheEndingThenTheMenu() {
        startToMenu();
        // World index 3 is the last one, so Continue leads to the ending pictures.
        startLevel(0, 3, 15);
        results(0, 0, 0, 95, 90, 100);
        tap(RIGHT, BUTTONS_Y, 0);
        waitFor(StageMapScreen.class);
        game.frames(30);
        // The ending StageMapScreen sits over the results and the level until it is tapped.
        assertEquals("one ending picture", "WeatherScene RewardFlags StageMapScreen", game.screens());
        tap(240, 400, 0);
        waitFor(MainMenuScreen2.class);
        assertEquals("MainMenuScreen2", game.screens());
    }

    @Test
    public void aFailedStageUnlocksNothingAndItsMenuButtonAsksFirst() {
        startToMenu();
        startLevel(0, 0, 0);
        results(1, 20, 1, 40, 30, 0);
        // A failed stage still credits the coins passed to it.
        assertEquals(20, PlayerData.getCoins());
        assertEquals(0, PlayerData.stats[0][1][1]);
        tap(RIGHT, BUTTONS_Y, 10); // menu
        assertEquals(1, ((PurchaseDialog) top()).mode);
        tap(180, 425, 0);
        waitFor(MainMenuScreen2.class);
        assertEquals("MainMenuScreen2", game.screens());
    }

    @Test
    public void backOnTheResultsAsksToQuit() {
        startToMenu();
        startLevel(0, 0, 0);
        results(1, 0, 0, 40, 30, 0, 60);
        key(KeyEvent.KEYCODE_BACK, 10);
        // Mode 0 is the quit question; declining keeps the results on top.
        assertEquals(0, ((PurchaseDialog) top()).mode);
        tap(301, 425, 20); // no
        assertTrue(top() instanceof RewardFlags);
    }
}
