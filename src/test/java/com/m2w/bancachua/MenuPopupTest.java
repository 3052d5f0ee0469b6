/*
 * Covers the dialogs the gamble stage raises before and after its round, and the popups the level
 * raises over itself. The tests reach them through the grid or push them with GameCore.setPopup.
 * Each test taps a dialog button and then checks the screen left on top, the coins and the unlock
 * arrays.
 */
package com.m2w.bancachua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.m2w.game.GameCore;

import org.junit.Test;

/**
 * The gamble stage's dialogs and results, and the level's own popups: the first sight of a
 * monster, a tip leading to a help page, the info dialogs.
 */
public class MenuPopupTest extends MenuBaseTest {

    /** World 1's grid with stages up to the gamble (stage 9, the first cell of row 3) open. */
    void openGambleCell() {
        openStages(8);
        openGrid();
        tap(cellX(0), cellY(2), 10);
    }

    @Test
    public void theGambleStageAsksItsPriceAndSaysWhenTheCoinsAreShort() {
        startToMenu();
        openGambleCell();
        PurchaseDialog ask = (PurchaseDialog) top();
        assertEquals(3, ask.mode);
        // priceTexts is indexed by LoadingScreen.mode, which here selects the 100-coin price.
        assertEquals("100", ask.priceTexts[LoadingScreen.mode]);
        // With no coins, confirming raises the shortfall hint instead of starting the round.
        tap(180, 425, 2);
        HintPopup hint = (HintPopup) top();
        assertEquals("not enough coins", 0, hint.kind);
        game.frames(20);
        tap(240, 400, 2);
        assertTrue(top() instanceof StageSelectScreen);

        // 100 of these 150 coins pay the entry, leaving 50.
        PlayerData.addCoins(150);
        tap(cellX(0), cellY(2), 10);
        tap(180, 425, 0);
        waitFor(WeatherScene.class);
        assertEquals(50, PlayerData.getCoins());
        assertEquals("the gamble round", 3, LoadingScreen.screenId);
    }

    @Test
    public void theGamblesResultsCountTheCoinsAndOfferAnotherRound() {
        startToMenu();
        PlayerData.addCoins(100);
        PlayerData.stats[1][4][1] = 1;
        StageSelectScreen.mode = 1;
        StageSelectScreen.index0 = 1;
        LoadingScreen.mode = 1;
        startLevel(3, 1, 4);
        // The gamble's results are opened with 240, which the count adds to the 100 already held:
        // 100 + 240 = 340.
        GameCore.setPopup(new RewardFlags(240));
        game.frames(80);
        assertEquals(340, PlayerData.getCoins());
        assertEquals("the stage after the gamble opens", 1, PlayerData.stats[1][5][1]);

        tap(MenuResultTest.LEFT, MenuResultTest.BUTTONS_Y, 10);
        PurchaseDialog again = (PurchaseDialog) top();
        assertEquals(4, again.mode);
        tap(180, 425, 0);
        waitFor(WeatherScene.class);
        // Another round in world 2 costs 300: 340 - 300 = 40.
        assertEquals("world 2 plays for 300", 40, PlayerData.getCoins());
        assertEquals(3, LoadingScreen.screenId);
    }

    @Test
    public void theFirstMonsterOfAKindIsShownAndItsButtonClosesIt() {
        startToMenu();
        startLevel(0, 0, 2);
        EnemyHelpScreen first = waitFor(EnemyHelpScreen.class);
        game.frames(60); // it flies in and grows, then shows its button
        tap(400, 650, 30);
        assertFalse("it flew out and closed", GameCore.screens.contains(first));
    }

    @Test
    public void aTipOpensItsHelpPageWhoseCloseUnlocksTheVeggie() {
        startToMenu();
        startLevel(0, 0, 2);
        // Pushed straight onto the level so the test controls when the tip appears.
        GameCore.setPopup(new TipScreen(10, 200, 460, 400, "tip", true, false));
        tap(240, 400, 1); // too early: the tip stays
        assertTrue(top() instanceof TipScreen);
        game.frames(6);
        tap(240, 400, 1);
        assertTrue(top() instanceof HelpScreen);
        // overlays counts the popups the level has over it; it drops back to 0 when the help page
        // closes.
        assertEquals(1, GameScreen.instance.overlays);
        tap(240, 400, 1);
        assertTrue(top() instanceof WeatherScene);
        assertEquals(0, GameScreen.instance.overlays);
        assertEquals("veggie 3 unlocked", 1, PlayerData.unlockFlags[1][1]);
    }

    @Test
    public void anInfoDialogsFirstButtonDoesNothingAndTheSecondCloses() {
        startToMenu();
        startLevel(0, 0, 2);
        GameCore.setPopup(new PurchaseDialog(6));
        game.frames(10);
        tap(180, 425, 20);
        assertTrue(top() instanceof PurchaseDialog);
        tap(301, 425, 20);
        assertTrue(top() instanceof WeatherScene);
    }
}
