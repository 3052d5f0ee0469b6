/*
 * Writes each saved file through the game's own paths, then restarts or recreates the process and
 * checks that the values come back. register() reads the FireVeg save into PlayerData's static
 * fields and unregister() writes them, so the tests change fields, write, reset and read. The
 * billing stub holds purchases in static state, which is why it is reset after each test.
 */
package com.m2w.bancachua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.m2w.game.GameCore;
import com.m2w.game.SoundManager;

import org.junit.After;
import org.junit.Test;

import stubs.billing.BillingService;

/**
 * The three saved files, each written where the game writes it and read back on the next start:
 * "FireVeg" (PlayerData), "FireVeg1" (FireVegSettings) and "highscore" (RewardFlags).
 */
public class MenuSaveTest extends MenuBaseTest {

    @After
    public void forgetPayments() {
        // Clears paid products so a purchase marked in one test does not change the next test's
        // startup.
        BillingService.reset();
    }

    @Test
    public void aSavedGameIsReadBackAfterARestart() {
        startToMenu();
        PlayerData.addCoins(500);
        PlayerData.stats[0][1][1] = 1;
        openShopFromMenu();
        // Spends 100 of the 500 coins on item 0.
        buy(0);
        tap(50, 770, 1);
        tap(240, OPTION, 1);
        tap(240, HELP, 1);
        // Backs out of the shop, then opens the options and help menus to reach the music toggle.
        tap(292, 550, 1); // music off
        assertTrue(main.getFileStreamPath("FireVeg").exists());
        assertTrue(main.getFileStreamPath("FireVeg1").exists());

        restartProcess();
        assertEquals(400, PlayerData.getCoins());
        assertEquals(1, PlayerData.getCount((byte) 0));
        assertEquals(1, PlayerData.achievements[0][1]);
        assertTrue("the music setting is read back and applied", SoundManager.isMuted());
        openGrid();
        assertEquals("stage 1-2 is open again", 1, ((StageSelectScreen) top()).dialogSlotState[0][1]);
    }

    /** The start restores an owned remove-ads purchase by reading the save and writing it back. */
    @Test
    public void restoringRemoveAdsAtStartKeepsTheSavedProgress() {
        startToMenu();
        PlayerData.addCoins(70);
        PlayerData.stats[0][1][1] = 1;
        PlayerData.unlockTask(2);
        // The save is written before the paid flag is set, so the restart must read it back rather
        // than overwrite it.
        new PlayerData().unregister();
        BillingService.setPaid("com.m2w.bancachua.removeads", true);

        restartProcess();
        assertTrue(PlayerData.tutorialDone);
        assertEquals(70, PlayerData.getCoins());
        assertEquals("stage progress kept", 1, PlayerData.stats[0][1][1]);
        assertEquals(1, PlayerData.achievements[2][1]);
    }

    @Test
    public void everySavedFieldIsReadBackInItsPlace() {
        startToMenu();
        PlayerData.addCoins(1234);
        PlayerData.addGems(56);
        PlayerData.tutorialDone = true;
        PlayerData.lives = 1;
        PlayerData.wave = 2;
        PlayerData.playerLevel = 7;
        // Each count gets a different value, i + 1, so a slot read into the wrong place, or the
        // last one skipped, shows up.
        for (int i = 0; i < PlayerData.counts.length; i++) {
            PlayerData.counts[i] = (byte) (i + 1);
        }
        PlayerData.unlockTask(9);
        PlayerData.unlockFlag(8);
        PlayerData.slots[2] = new byte[] { 7, 3 };
        PlayerData.unlocked[1][2] = true;
        PlayerData.inventory[1] = 5;
        PlayerData.claimSeed(4);
        PlayerData.stats[2][5] = new short[] { 6, 1, 3 };
        PlayerData.lookup[3][1] = 1;
        new PlayerData().unregister();
        // Copied so the comparison does not use the very array being reloaded.
        byte[] counts = PlayerData.counts.clone();

        freshProcess();
        new PlayerData().register();
        assertEquals(1234, PlayerData.getCoins());
        assertEquals(56, PlayerData.getGems());
        assertTrue(PlayerData.tutorialDone);
        assertEquals(1, PlayerData.lives);
        assertEquals(2, PlayerData.wave);
        assertEquals(7, PlayerData.playerLevel);
        assertArrayEquals("every count, the last one too", counts, PlayerData.counts);
        assertEquals(1, PlayerData.achievements[9][1]);
        // unlockFlag(8) is read back at unlockFlags[3][1], and unlockTask(9) at
        // achievements[9][1].
        assertEquals(1, PlayerData.unlockFlags[3][1]);
        assertArrayEquals(new byte[] { 7, 3 }, PlayerData.slots[2]);
        assertTrue(PlayerData.unlocked[1][2]);
        assertEquals(5, PlayerData.inventory[1]);
        assertEquals(1, PlayerData.seeds[4][1]);
        assertEquals(3, PlayerData.stats[2][5][2]);
        assertEquals(1, PlayerData.lookup[3][1]);
    }

    /** Survival's result keeps the best score in "highscore"; the next start compares with it. */
    @Test
    public void survivalsBestScoreIsKeptAcrossARestart() {
        startToMenu();
        tap(240, SURVIVAL, 0);
        waitFor(WeatherScene.class);
        // Survival's results, with a score of 120 as the last value; that score is written to
        // highscore.
        GameCore.setPopup(new RewardFlags(new int[] { 95, 3, 4, 120 }));
        game.frames(30);
        assertTrue(main.getFileStreamPath("highscore").exists());

        restartProcess();
        tap(240, SURVIVAL, 0);
        waitFor(WeatherScene.class);
        RewardFlags result = new RewardFlags(new int[] { 60, 1, 2, 90 });
        // scores[3] holds the best read from the file, and scores[4] holds this round's 90.
        assertEquals("the best so far, read back", 120, result.scores[3]);
        assertEquals(90, result.scores[4]);
        assertEquals("no new best: no flash", 0, result.flashState);
        GameCore.setPopup(result);
        game.frames(30);

        // 130 beats the saved 120, so flashState is 1, while scores[3] still shows the earlier
        // best.
        RewardFlags next = new RewardFlags(new int[] { 60, 1, 2, 130 });
        assertEquals("a lower score leaves the best", 120, next.scores[3]);
        assertEquals("a new best flashes", 1, next.flashState);
    }
}
