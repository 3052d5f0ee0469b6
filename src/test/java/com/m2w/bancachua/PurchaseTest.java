/*
 * Buys a gem-shop pack by tapping through the main menu, the shop, the buy-gems dialog and the gem
 * shop, while BillingService decides whether the store has been paid. An unpaid purchase must
 * bring up dialog 1 and change nothing. A paid one must set PlayerData.tutorialDone and
 * GameConfig.adsEnabled and save them. Payments and adsEnabled are reset around each test because
 * they are static and would outlive it.
 */
package com.m2w.bancachua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.m2w.game.GameCore;
import com.m2w.game.GameDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.billing.BillingService;

/** Real-money purchases from the gem shop, through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PurchaseTest {
    private static final String REMOVE_ADS = "com.m2w.bancachua.removeads";
    private final GameDriver game = new GameDriver();
    private Main main;

    @Before
    public void startToMainMenu() {
        BillingService.reset();
        GameConfig.adsEnabled = false;
        main = game.start();
        assertTrue(game.until(MainMenuScreen2.class, 800));
    }

    @After
    public void forgetPayments() {
        BillingService.reset();
        GameConfig.adsEnabled = false;
    }

    /** Main menu, Shop, the gem banner, "Buy gems" in the dialog, then a pack and Buy. */
    private void buyInGemShop(float itemX, float itemY) {
        game.tap(240, 525);
        assertTrue(game.until(ShopScene.class, 30));
        game.tap(408, 767);
        assertTrue("short of gems: the buy-gems dialog", game.until(PurchaseDialog.class, 30));
        game.frames(15);
        game.tap(300, 430);
        assertTrue(game.until(GemShopScreen.class, 30));
        game.tap(itemX, itemY);
        game.tap(200, 346);
    }

    @Test
    public void anUnpaidPurchaseShowsTheErrorDialogAndGrantsAndSavesNothing() {
        PlayerData.tutorialDone = false;
        GameConfig.adsEnabled = false;
        // unregister and register bracket the purchase: register reads the saved data back, so
        // finding tutorialDone still false after it shows nothing was written.
        new PlayerData().unregister();
        buyInGemShop(370, 640);
        assertEquals("cannot connect", Integer.valueOf(1), shadowOf(main).getLastShownDialogId());
        assertFalse(PlayerData.tutorialDone);
        assertFalse(GameConfig.adsEnabled);
        new PlayerData().register();
        assertFalse("nothing saved", PlayerData.tutorialDone);
    }

    @Test
    public void aPaidRemoveAdsIsGrantedAndSaved() {
        // Managed, so BillingService puts it among owned products and purchase answers RESULT_OK
        // on every try.
        BillingService.setPaid(REMOVE_ADS, true);
        buyInGemShop(370, 640);
        assertTrue(PlayerData.tutorialDone);
        assertTrue(GameConfig.adsEnabled);
        // Clears the flag in memory so only the saved copy can bring it back on register.
        PlayerData.tutorialDone = false;
        new PlayerData().register();
        assertTrue("saved", PlayerData.tutorialDone);
    }
}
