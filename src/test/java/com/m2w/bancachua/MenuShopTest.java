/*
 * Buys from ShopScene through the base class's buy helper and checks prices and balances, then
 * drives the loadout that opens from a grid cell. Item slots, equipment slots and locked slots are
 * tapped at fixed coordinates. The loadout's tab field shows which picker is open, and
 * EquipmentShopScreen.active shows whether the loadout takes input while the shop is over it.
 * Saved changes are checked by clearing a field and reading the save back with register().
 */
package com.m2w.bancachua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The item shop (ShopScene) from the main menu and from the loadout, and the loadout
 * (EquipmentShopScreen) before a stage. Dialog buttons sit at x=180 (first) and x=301.
 */
public class MenuShopTest extends MenuBaseTest {

    /** Loadout of stage 1-3: both slot rows show and no tutorial banner comes. */
    EquipmentShopScreen openLoadout() {
        // Stage 3 is used because stage 1-2's loadout opens under a tutorial banner.
        PlayerData.stats[0][1][1] = 1;
        PlayerData.stats[0][2][1] = 1;
        openGrid();
        tap(cellX(2), cellY(0), 2);
        return (EquipmentShopScreen) top();
    }

    @Test
    public void theShopSellsForCoinsAndGems() {
        startToMenu();
        PlayerData.addCoins(500);
        PlayerData.addGems(30);
        openShopFromMenu();

        buy(0); // fire bomb, 100 coins
        assertEquals(400, PlayerData.getCoins());
        assertEquals(1, PlayerData.getCount((byte) 0));
        assertEquals("bought items show as owned in the loadout", 1, PlayerData.achievements[0][1]);
        buy(4); // restore potion, 4 gems
        assertEquals(26, PlayerData.getGems());
        // The potion is counted at index 10, not at its shop position.
        assertEquals(1, PlayerData.getCount((byte) 10));

        key(KeyEvent.KEYCODE_BACK, 1);
        // Runs the posted main-thread work, so a quit dialog would now be visible if one had been
        // queued.
        ShadowLooper.idleMainLooper();
        assertEquals("MainMenuScreen2", game.screens());
        assertTrue(MainMenuScreen2.active);
        assertNull("back leaves the shop only, the menu does not ask to quit", ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The price rules: coin prices grow with the count owned, gem prices do not, levels end. */
    @Test
    public void pricesRiseWithTheCountAndTheLevelsStopAtTwo() {
        startToMenu();
        PlayerData.addCoins(1000);
        PlayerData.addGems(300);
        openShopFromMenu();

        buy(0);
        buy(0);
        buy(0);
        // Coin prices step with the count owned: 100 + 113 + 127 = 340 for three.
        assertEquals("100, then 113, then 127", 1000 - 100 - 113 - 127, PlayerData.getCoins());
        buy(3); // scarecrow
        // The scarecrow costs 300 coins.
        assertEquals(1000 - 340 - 300, PlayerData.getCoins());
        buy(5); // tornado, 5 gems each time
        buy(5);
        // Gem prices stay fixed: 300 - 5 - 5 = 290.
        assertEquals(290, PlayerData.getGems());

        buy(6); // slingshot level 1 for 20 gems, level 2 for 80, then not for sale
        buy(6);
        buy(6);
        assertEquals(2, PlayerData.lives);
        // 20 + 80 from 290 leaves 190; the third buy charges nothing and lives stays at 2.
        assertEquals(190, PlayerData.getGems());
        buy(7); // barrier: 15, 60
        buy(7);
        buy(7);
        assertEquals(2, PlayerData.wave);
        // 15 + 60 from 190 leaves 115, and wave stops at 2.
        assertEquals(115, PlayerData.getGems());

        int coins = PlayerData.getCoins();
        buy(8); // 10 gems turn into 2000 coins
        assertEquals(coins + 2000, PlayerData.getCoins());
        assertEquals(105, PlayerData.getGems());
    }

    @Test
    public void tooFewCoinsBuyNothingAndTooFewGemsOfferTheGemShop() {
        startToMenu();
        openShopFromMenu();
        // With no coins the buy does nothing and no dialog opens.
        buy(0);
        assertEquals(0, PlayerData.getCount((byte) 0));
        assertTrue(top() instanceof ShopScene);

        buy(4);
        PurchaseDialog offer = waitFor(PurchaseDialog.class);
        assertEquals(12, offer.mode);
        game.frames(10);
        tap(301, 430, 2); // "buy gems"
        waitFor(GemShopScreen.class);
        // Only the part from ShopScene on is compared, because the screens under it depend on how
        // the shop was reached.
        assertEquals("ShopScene GemShopScreen", game.screens().substring(game.screens().indexOf("ShopScene")));
        tap(50, 770, 1);
        assertTrue(top() instanceof ShopScene);
        assertTrue(ShopScene.visible);
    }

    @Test
    public void theLoadoutFillsAnItemSlotFromItsShopAndContinueStartsTheStage() {
        startToMenu();
        PlayerData.addCoins(100);
        LoadingScreen.screenId = 1; // as after a survival round
        EquipmentShopScreen loadout = openLoadout();

        tap(420, 35, 3); // Shop
        waitFor(ShopScene.class);
        // The loadout stops taking input while the shop is over it, and takes input again when
        // back closes the shop.
        assertFalse(EquipmentShopScreen.active);
        buy(0);
        key(KeyEvent.KEYCODE_BACK, 1);
        assertTrue(top() instanceof EquipmentShopScreen);
        assertTrue(EquipmentShopScreen.active);

        tap(84, 540, 1); // item slot 1
        assertEquals(2, loadout.tab);
        tap(128, 245, 1); // the fire bomb, now owned
        assertEquals(0, PlayerData.slots[0][0]);
        // The pick sets the slot pair to {0, 1}.
        assertEquals(1, PlayerData.slots[0][1]);
        tap(60, 580, 1); // back to the slots
        assertEquals(0, loadout.tab);

        tap(410, 770, 0); // Continue
        waitFor(WeatherScene.class);
        assertEquals("WeatherScene", game.screens());
        // Continue resets the leftover survival mode to story mode.
        assertEquals("the stage runs in story mode", 0, LoadingScreen.screenId);
        PlayerData.slots[0][0] = -1;
        new PlayerData().register();
        // Clearing the slot and reading the save back shows the pick was written before the level
        // started.
        assertEquals("the loadout is saved", 0, PlayerData.slots[0][0]);
    }

    @Test
    public void theLoadoutPutsAnOwnedVeggieInAnEquipmentSlot() {
        startToMenu();
        PlayerData.unlockFlag(3); // the first veggie of the grid
        EquipmentShopScreen loadout = openLoadout();
        tap(84, 285, 1); // equipment slot 1
        assertEquals(1, loadout.tab);
        tap(187, 245, 1); // the second cell: not owned
        // Tapping a veggie that is not owned leaves the slot at -1.
        assertEquals(-1, PlayerData.inventory[0]);
        tap(82, 245, 1); // the first cell: owned
        assertEquals(3, PlayerData.inventory[0]);
        key(KeyEvent.KEYCODE_BACK, 1);
        assertEquals(0, loadout.tab);
    }

    @Test
    public void lockedSlotsOpenForGemsThroughTheDialogOrOfferTheGemShop() {
        startToMenu();
        PlayerData.addGems(6);
        openLoadout();

        tap(240, 540, 2); // item slot 2, locked: 5 gems
        PurchaseDialog unlock = waitFor(PurchaseDialog.class);
        assertEquals(11, unlock.mode);
        game.frames(10);
        tap(180, 430, 2);
        assertTrue(top() instanceof EquipmentShopScreen);
        assertTrue(PlayerData.unlocked[1][1]);
        // The 5-gem unlock takes the 6 gems down to 1.
        assertEquals(1, PlayerData.getGems());
        PlayerData.unlocked[1][1] = false;
        new PlayerData().register();
        assertTrue("the unlock is saved", PlayerData.unlocked[1][1]);

        tap(396, 285, 2); // equipment slot 3, locked: 40 gems
        unlock = waitFor(PurchaseDialog.class);
        assertEquals(10, unlock.mode);
        game.frames(10);
        tap(180, 430, 2);
        assertFalse(PlayerData.unlocked[0][2]);
        // 40 gems against the 1 left is too few, so the slot stays locked and the buy-gems dialog
        // (mode 12) replaces the unlock dialog.
        assertEquals("short of gems: the buy-gems dialog", 12, ((PurchaseDialog) top()).mode);
    }
}
