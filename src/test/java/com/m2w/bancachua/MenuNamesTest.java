/*
 * Plays one story round through the real screens and checks that the static fields each screen
 * leaves behind are the ones the next screen reads. Save data is seeded first, then the grid cell
 * is tapped, and the base class's results helper opens the level's end.
 */
package com.m2w.bancachua;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Values one screen writes are the ones the next screen reads. The world and stage picked on
 * StageSelectScreen (PlayerData.difficulty/playerLevel) are the ones RewardFlags rates and
 * unlocks after; the view RewardFlags sets (StageSelectScreen.mode/index0) is the one stage
 * select reopens; the mode the loadout sets (LoadingScreen.screenId) is the one the level runs.
 */
public class MenuNamesTest extends MenuBaseTest {

    @Test
    public void theStagePickedOnStageSelectIsTheOneTheResultsUnlockAfter() {
        startToMenu();
        PlayerData.stats[1][0][1] = 1;
        PlayerData.stats[1][5][1] = 1;
        openGrid(); // world 2, shown first as the last one open
        // Rows are four cells wide, so row 1 column 1 is index 5, stage 6.
        tap(cellX(1), cellY(1), 2); // its stage 6
        tap(410, 770, 0); // Continue
        waitFor(WeatherScene.class);
        assertEquals("the level runs in story mode", 0, LoadingScreen.screenId);

        // The level is cleared: Enemy opens the results with what the level counted.
        results(0, 0, 0, 70, 60, 10);
        assertEquals("two stars for world 2 stage 6", 2, PlayerData.stats[1][5][2]);
        assertEquals("world 2 stage 7 opens", 1, PlayerData.stats[1][6][1]);
        // World 1's stage 7 stays shut, so the unlock followed the world that was picked.
        assertEquals(0, PlayerData.stats[0][6][1]);

        tap(MenuResultTest.RIGHT, MenuResultTest.BUTTONS_Y, 0);
        StageSelectScreen select = waitFor(StageSelectScreen.class);
        assertEquals("the grid of world 2 comes back", 1, StageSelectScreen.mode);
        assertEquals(1, StageSelectScreen.index0);
        assertEquals(1, select.dialogSlotState[1][2]);
        assertEquals(2, select.cellStars[1][1]);
    }
}
