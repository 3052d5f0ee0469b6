/*
 * Robolectric tests that start an AdServerStub on its default port and the game through GameDriver
 * before each test, then check what the ad code does against that server. They cover the banner
 * AdWebView's loaded HTML, the popup image requests, the /track and /commit reports, the coin
 * reward and its save, a link that no app can open, the popup's fit on a landscape screen, and the
 * game running on with the server stopped. Ad work finishes on other threads, so checks go through
 * await, which alternates short sleeps with running the main looper. A popup is found as the last
 * child of the content root: a LinearLayout whose child 0 is the close icon and child 1 the ad
 * image.
 */
package com.m2w.bancachua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.m2w.ads.AdManager;
import com.m2w.ads.AdWebView;
import com.m2w.game.GameDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import stubs.adserver.AdServerStub;

/** The banner, the popup ads, the install report and the rewards, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AdsTest {
    /**
     * JUnit makes a new AdsTest for each test, so every test drives its own game.
     */
    private final GameDriver game = new GameDriver();
    private AdServerStub server;
    private Main main;

    @Before
    public void startServerAndGame() throws Exception {
        GameConfig.adsEnabled = false;
        // The server is started before game.start() so that requests made while the game starts
        // find it listening.
        server = AdServerStub.start(AdServerStub.DEFAULT_PORT);
        main = game.start();
    }

    @After
    public void stopServer() {
        // A test that stops the server itself sets it to null, so it is not stopped a second time
        // here.
        if (server != null) {
            server.stop();
        }
    }

    /** Lets the ad tasks' background threads and their results on the main looper run. */
    private boolean await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 500 rounds of 10 ms, about five seconds of sleeping, and leaves the loop
        // as soon as done holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Runs what has been posted to the main looper, so results handed back there take
            // effect between checks.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more, so a condition met in the last round still passes; false after the
        // time is up makes the caller's assertTrue fail.
        return done.getAsBoolean();
    }

    private RelativeLayout content() {
        // The first child of android.R.id.content is the activity's root RelativeLayout, which
        // holds the banner and the popups.
        return (RelativeLayout) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
    }

    private AdWebView banner() {
        // Looks the layout up again on every access and returns the first AdWebView child, or null
        // when none is attached.
        for (int i = 0; i < content().getChildCount(); i++) {
            if (content().getChildAt(i) instanceof AdWebView) {
                return (AdWebView) content().getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theStartShowsTheBannerHtmlOverTheGame() throws Exception {
        AdWebView banner = banner();
        assertNotNull(banner);
        assertTrue(await(() -> banner.getVisibility() == View.VISIBLE));
        // The HTML last handed to the banner's loadData.
        String html = shadowOf(banner).getLastLoadData().data;
        assertTrue(html, html.contains("Stand-in banner ad"));
        assertTrue("gensub filled in from the server", html.contains("gensub=standin"));
    }

    @Test
    public void thePopupConfigAndImagesLoadSoTheAdsAreReady() throws Exception {
        assertTrue(await(() -> AdManager.isReady()));
        // Each image path for ITEM, the d one and the n one, is fetched exactly once.
        assertEquals(1, server.count("/popup/d/" + AdServerStub.ITEM));
        assertEquals(1, server.count("/popup/n/" + AdServerStub.ITEM));
    }

    @Test
    public void theInstallReportReachesTheServerOnce() throws Exception {
        assertTrue(await(() -> server.count("/track") == 1));
        // A restart sends /track again, so the count reaches 2, while /commit stays at 1: the
        // install is committed only once over both runs.
        game.restart();
        assertTrue(await(() -> server.count("/track") == 2));
        assertEquals(1, server.count("/commit"));
        assertTrue(server.requests().contains("/commit?cpid=1&gensub=standin&country=&package=com.m2w.bancachua"));
    }

    @Test
    public void theCoinOfferPaysAndSavesItsReward() throws Exception {
        assertTrue(await(() -> AdManager.isReady()));
        new PlayerData().register();
        int coins = PlayerData.getCoins();
        // setMode(1) posts the coin offer, and idling the looper attaches it as the last child of
        // the content root.
        AdManager.setMode(1);
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout popup = (LinearLayout) content().getChildAt(content().getChildCount() - 1);
        ((ImageView) popup.getChildAt(1)).performClick();
        // The click pays at once, before any looper work, and starts the ad link's activity.
        int paid = PlayerData.getCoins();
        assertTrue(paid > coins);
        assertNotNull("the ad's link opens", shadowOf(main).getNextStartedActivity());
        // Clearing and registering again reads the player data back, so a matching count shows the
        // reward was saved and not only held in memory.
        PlayerData.resetAll();
        new PlayerData().register();
        assertEquals("saved", paid, PlayerData.getCoins());
    }

    @Test
    public void anAdLinkThatNoAppOpensLeavesTheGameRunning() throws Exception {
        assertTrue(await(() -> AdManager.isReady() && banner().getVisibility() == View.VISIBLE));
        // With checkActivities(true), starting an activity that nothing resolves throws
        // ActivityNotFoundException, as on a device with no app for the link.
        shadowOf(main.getApplication()).checkActivities(true);
        // The banner's client still claims the market link, and the test goes on past it, so the
        // failed open did not stop the game.
        assertTrue(shadowOf(banner()).getWebViewClient().shouldOverrideUrlLoading(banner(), "market://details?id=com.example.standin2"));
        new PlayerData().register();
        int coins = PlayerData.getCoins();
        AdManager.setMode(1);
        shadowOf(Looper.getMainLooper()).idle();
        int children = content().getChildCount();
        ((ImageView) ((LinearLayout) content().getChildAt(children - 1)).getChildAt(1)).performClick();
        // The popup is removed even though its link could not open, and no coins are paid.
        assertEquals("the popup closes", children - 1, content().getChildCount());
        assertEquals("no link opened, no reward", coins, PlayerData.getCoins());
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void onALandscapeDisplayTheTallPopupFitsWithItsCloseIcon() throws Exception {
        assertTrue(await(() -> AdManager.isReady()));
        AdManager.setMode(1);
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout popup = (LinearLayout) content().getChildAt(content().getChildCount() - 1);
        Drawable close = ((ImageView) popup.getChildAt(0)).getDrawable();
        Drawable image = ((ImageView) popup.getChildAt(1)).getDrawable();
        // At mdpi a dp is a pixel: the image and the close icon together must fit in 480 * 95 /
        // 100 = 456 px of height, and the image in 800 * 95 / 100 = 760 px of width.
        assertTrue(image.getIntrinsicHeight() + close.getIntrinsicHeight() <= 480 * 95 / 100);
        assertTrue(image.getIntrinsicWidth() <= 800 * 95 / 100);
    }

    @Test
    public void withTheServerDownTheGameRunsOnWithoutAds() throws Exception {
        server.stop();
        server = null;
        game.restart();
        // (240, 285) is the main menu's Play row, so reaching StageSelectScreen shows that the
        // menu still takes input without the server.
        assertTrue(game.until(MainMenuScreen2.class, 800));
        game.tap(240, 285);
        assertEquals("MainMenuScreen2 StageSelectScreen", game.screens());
        assertFalse(banner().getVisibility() == View.VISIBLE);
        int children = content().getChildCount();
        AdManager.setMode(1);
        shadowOf(Looper.getMainLooper()).idle();
        // With no ad loaded, setMode(1) attaches no view.
        assertEquals("no offer without a loaded ad", children, content().getChildCount());
    }
}
