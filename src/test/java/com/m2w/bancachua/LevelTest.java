package com.m2w.bancachua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;

import com.m2w.game.GameCore;
import com.m2w.game.GameDriver;
import com.m2w.game.ScreenConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The level: WeatherScene around GameScreen, as the program joins them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LevelTest {
    private final GameDriver game = new GameDriver();

    /** Main up to its menu, then a level of the given world, stage and mode, through its countdown. */
    private GameScreen startLevel(int world, int stage, int screenId, byte... veggies) {
        game.start();
        assertTrue(game.until(MainMenuScreen2.class, 600));
        PlayerData.difficulty = (byte) world;
        PlayerData.playerLevel = (byte) stage;
        PlayerData.wave = 0;
        PlayerData.inventory = new byte[] { -1, -1, -1 };
        System.arraycopy(veggies, 0, PlayerData.inventory, 0, veggies.length);
        PlayerData.slots = new byte[][] { { 0, 2 }, { 7, 1 }, { 10, 1 } };
        PlayerData.counts = new byte[12];
        PlayerData.counts[0] = 2;
        PlayerData.counts[7] = 1;
        PlayerData.counts[10] = 1;
        for (byte[] seed : PlayerData.seeds) {
            seed[1] = 1;
        }
        LoadingScreen.screenId = (byte) screenId;
        GameCore.setScreen(new WeatherScene());
        assertTrue(game.until(WeatherScene.class, 600));
        GameScreen level = GameScreen.instance;
        for (int i = 0; i < 400 && level.gameState == 1; i++) {
            game.frames(1);
        }
        assertEquals("the countdown is over", 0, level.gameState);
        return level;
    }

    private List<Sprite> sprites(GameScreen level, int mode) {
        List<Sprite> list = new ArrayList<Sprite>();
        for (Sprite sp : level.spriteList) {
            if (sp.getMode() == mode) {
                list.add(sp);
            }
        }
        return list;
    }

    /** Steps until a veggie sits in the pouch, ready to be pulled. */
    private void untilLoaded(GameScreen level) {
        for (int i = 0; i < 200 && !(level.pouch != null && level.pouch.getState() == 4); i++) {
            game.frames(1);
        }
        assertTrue("a veggie sits in the pouch", level.pouch != null && level.pouch.getState() == 4);
    }

    /** Taps every pickup lying on the field. */
    private void collectPickups(GameScreen level) {
        for (Sprite sp : sprites(level, 3)) {
            if (sp.getState() == 1) {
                game.tap(sp.posX, sp.posY - sp.height / 2);
            }
        }
        game.frames(30);
    }

    private int pixel(int x, int y) {
        Bitmap b = Bitmap.createBitmap(ScreenConfig.screenWidth, ScreenConfig.screenHeight, Bitmap.Config.ARGB_8888);
        GameCore.getView().draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    @Test
    public void startedFromTheStageSelectALevelDraws() {
        game.start();
        assertTrue(game.until(MainMenuScreen2.class, 600));
        PlayerData.difficulty = 0;
        PlayerData.playerLevel = 0;
        PlayerData.inventory = new byte[] { -1, -1, -1 };
        PlayerData.seeds[0][1] = 0;
        game.frames(60);
        game.tap(240, 285); // Play
        assertTrue(game.until(StageSelectScreen.class, 200));
        game.frames(60);
        game.tap(100, 300); // world 1
        game.frames(60);
        game.tap(75, 195); // stage 1
        assertTrue(game.until(StageMapScreen.class, 200));
        game.frames(60);
        game.tap(240, 400); // the story to its end
        game.frames(30);
        game.tap(425, 730); // its last picture starts the level
        assertTrue("after the countdown", game.until(EnemyHelpScreen.class, 800));
        assertEquals("WeatherScene EnemyHelpScreen", game.screens());
        GameScreen level = GameScreen.instance;
        assertEquals("stage 1-1 sends kind 0 first, which is new", 1, level.enemyCount);
        game.frames(60);
        game.key(KeyEvent.KEYCODE_BACK);
        assertTrue(game.until(WeatherScene.class, 100));
        game.frames(40);
        Monster monster = (Monster) sprites(level, 1).get(0);
        int red = pixel((int) monster.posX, (int) monster.posY - 10);
        assertTrue("the monster is drawn: " + Integer.toHexString(red),
                Color.red(red) > 150 && Color.red(red) - Color.green(red) > 80 && Color.red(red) - Color.blue(red) > 80);
        int bar = pixel(20, 50);
        assertTrue("the barrier's bar is full: " + Integer.toHexString(bar), bar == Color.GREEN);
        assertEquals("the barrier's six stumps", 6, sprites(level, 2).size());
    }

    @Test
    public void aDragOnThePouchFiresAVeggieThatKillsAMonsterAndTheSlotReloads() {
        GameScreen level = startLevel(0, 0, 0);
        Monster monster = (Monster) sprites(level, 1).get(0);
        assertEquals("the first monster walks the middle lane", 240f, monster.posX, 0);
        untilLoaded(level);
        Projectile veggie = level.pouch;
        game.drag(240, 627, 240, 720, 5);
        for (int i = 0; i < 60 && level.killCount == 0; i++) {
            game.frames(1);
        }
        assertEquals("killed", 1, level.killCount);
        assertEquals(0, monster.hp);
        assertEquals("one shot", 1, level.spawnCount);
        assertEquals("one hit", 1, level.hitCount);
        assertEquals("the hit's damage and the kill's hp", 20, level.score);
        assertEquals(0, veggie.life);
        game.frames(60);
        assertFalse(level.spriteList.contains(veggie));
        untilLoaded(level);
        assertNotSame("the only slot grew a new veggie, which is loaded", veggie, level.pouch);
        assertEquals(2, level.slingshot.ball.getState());
    }

    @Test
    public void aWeakPullKeepsTheVeggieAndTheSlotsTakeTurns() {
        GameScreen level = startLevel(0, 0, 0, (byte) 3);
        untilLoaded(level);
        Projectile first = level.pouch;
        assertEquals(0, first.getAnimFrame());
        game.drag(240, 627, 240, 637, 2);
        game.frames(60);
        assertSame("too weak to fire", first, level.pouch);
        assertEquals(0, level.spawnCount);
        assertEquals(4, first.getState());
        game.drag(240, 627, 240, 720, 5);
        game.frames(5);
        assertEquals(1, level.spawnCount);
        untilLoaded(level);
        assertEquals("the next slot's veggie comes", 3, level.pouch.getAnimFrame());
        game.drag(240, 627, 240, 720, 5);
        untilLoaded(level);
        assertEquals("then the first slot's again", 0, level.pouch.getAnimFrame());
    }

    @Test
    public void aKillDropsPickupsThatATapCollects() {
        GameScreen level = startLevel(0, 0, 0);
        level.spawnEnemy(7, 240, 300, (byte) 1, null);
        Monster boss = null;
        for (Sprite sp : sprites(level, 1)) {
            if (sp.spriteKind == 7) {
                boss = (Monster) sp;
            }
        }
        game.frames(20);
        boss.hp = 40;
        // The fire bomb from the first item button, dragged onto the boss.
        game.touch(android.view.MotionEvent.ACTION_DOWN, 322, 760);
        game.frames(1);
        game.touch(android.view.MotionEvent.ACTION_MOVE, boss.posX, boss.posY - 20);
        game.frames(1);
        game.touch(android.view.MotionEvent.ACTION_UP, boss.posX, boss.posY - 20);
        game.frames(1);
        assertEquals("one fire bomb used", 1, PlayerData.slots[0][1]);
        for (int i = 0; i < 100 && boss.life != 0; i++) {
            game.frames(1);
        }
        assertEquals(0, boss.life);
        int coins = 0;
        for (Sprite sp : sprites(level, 3)) {
            if (sp.getAnimFrame() == 13) {
                coins++;
            }
        }
        assertTrue("kind 7 always drops three coins", coins >= 3);
        game.frames(30);
        collectPickups(level);
        assertEquals("each coin is worth 10", 10 * coins, level.coins);
        assertTrue(sprites(level, 3).isEmpty());
    }

    @Test
    public void monstersWearTheBarrierDownAndABrokenBarrierLosesTheStage() {
        GameScreen level = startLevel(0, 0, 0);
        Monster monster = (Monster) sprites(level, 1).get(0);
        int top = WeatherScene.groundY - level.playerSlots[0].height;
        monster.posY = top - 2;
        for (int i = 0; i < 200 && level.remaining == level.remainingMax; i++) {
            game.frames(1);
        }
        assertEquals("it stopped at the barrier", top, monster.posY, 0);
        assertEquals("one attack frame took its power off", level.remainingMax - monster.damage, level.remaining);
        game.frames(10);
        assertEquals("once per attack", level.remainingMax - monster.damage, level.remaining);
        level.remaining = 5;
        for (int i = 0; i < 400 && level.remaining > 0; i++) {
            game.frames(1);
        }
        assertEquals(0, level.remaining);
        game.frames(2);
        assertEquals("WeatherScene RewardFlags", game.screens());
        RewardFlags results = (RewardFlags) game.top();
        assertEquals("the failure path", 1, results.mode);
        assertEquals(2, level.gameState);
        int frames = level.elapsedFrames;
        game.frames(20);
        assertEquals("the level waits under its results", frames, level.elapsedFrames);
    }

    @Test
    public void aClearedStageRaisesTheCardThatOpensTheResults() {
        GameScreen level = startLevel(0, 0, 0);
        PlayerData.unlockFlags[1][1] = 0;
        for (int i = 0; i < 600 && (level.next != null || level.enemyCount > 0); i++) {
            for (Sprite sp : sprites(level, 1)) {
                Monster m = (Monster) sp;
                if (m.hp > 0 && m.getState() != 20) {
                    m.takeDamage(-m.hp);
                    m.die((byte) 0);
                }
            }
            game.frames(1);
        }
        assertNull("all four monsters came", level.next);
        assertEquals(4, level.killCount);
        game.frames(30);
        collectPickups(level);
        game.frames(1);
        assertNotNull("the card comes in", level.card);
        assertEquals(1, level.stageFlag);
        for (int i = 0; i < 100 && !level.card.finished; i++) {
            game.frames(1);
        }
        game.tap(level.card.posX, level.card.posY);
        assertTrue(level.card.flipped);
        for (int i = 0; i < 100 && !(game.top() instanceof RewardFlags); i++) {
            game.frames(1);
        }
        assertEquals("WeatherScene RewardFlags", game.screens());
        assertEquals("cleared", 0, ((RewardFlags) game.top()).mode);
        assertEquals("the barrier was whole", 100, level.bonusCount);
        assertEquals("stage 1-1's card unlocks recipe 0, veggie 3", 1, PlayerData.unlockFlags[1][1]);
    }

    @Test
    public void theTimeRunsOutInAStageAndEndsSurvivalAndGambleTheirWays() {
        GameScreen level = startLevel(0, 0, 0);
        level.elapsedFrames = level.timeLimit * 1000 / ScreenConfig.getFrameDelay();
        game.frames(2);
        assertEquals("lost on time", 1, ((RewardFlags) game.top()).mode);

        level = startLevel(0, 0, 1);
        assertEquals("survival has no time limit", 0, level.timeLimit);
        level.elapsedFrames = 100000;
        level.remaining = 0;
        game.frames(2);
        assertEquals("survival's own results", 2, ((RewardFlags) game.top()).mode);

        level = startLevel(0, 0, 3);
        assertTrue("gamble has no barrier", sprites(level, 2).isEmpty());
        Monster crossing = (Monster) sprites(level, 1).get(0);
        assertEquals("it crosses", 31, crossing.getState());
        level.coins = 30;
        level.elapsedFrames = level.timeLimit * 1000 / ScreenConfig.getFrameDelay();
        game.frames(2);
        RewardFlags results = (RewardFlags) game.top();
        assertEquals("gamble's results", 3, results.mode);
        assertEquals("with the coins collected", 30, results.bonusScore);
    }

    @Test
    public void backPausesTheLevel() {
        GameScreen level = startLevel(0, 0, 0);
        game.key(KeyEvent.KEYCODE_BACK);
        assertEquals("WeatherScene PauseScreen", game.screens());
        int frames = level.elapsedFrames;
        game.frames(5);
        assertEquals(frames, level.elapsedFrames);
    }

    @Test
    public void theTornadoAndTheRestorePotionWorkOnceUntilTheirButtonsCoolDown() {
        GameScreen level = startLevel(0, 0, 0);
        Monster monster = (Monster) sprites(level, 1).get(0);
        int top = WeatherScene.groundY - level.playerSlots[0].height;
        monster.posY = top - 1;
        level.remaining = level.remainingMax - 50;
        game.tap(388, 760); // tornado
        assertEquals(1, level.windActive);
        assertEquals(0, PlayerData.slots[1][1]);
        assertTrue("its button cools down", level.spawnSlots[1].isActive());
        game.tap(454, 760); // restore potion
        assertEquals(0, PlayerData.slots[2][1]);
        boolean carried = false;
        boolean mended = false;
        for (int i = 0; i < 200 && level.windActive == 1; i++) {
            carried |= monster.carryState == 1;
            mended |= level.remaining == level.remainingMax;
            game.frames(1);
        }
        assertTrue("the tornado caught the monster at the barrier", carried);
        assertEquals("and let it go when it left", 0, monster.carryState);
        assertTrue("sent back up the field", monster.posY < 200);
        assertTrue("the healer mended the barrier", mended);
        assertTrue("then left", level.lastWaveFrame > 0);
        game.frames(40);
        assertFalse("the tornado's second of cooldown ran once it left", level.spawnSlots[1].isActive());
    }

    @Test
    public void theStagePlanSendsTheKindsMetSoFarAndTheWorldsBossLast() {
        GameScreen level = startLevel(0, 15, 0);
        // Stage 1-16: n = 15, kinds 0, 1, 2, 3 met, 11 monsters, then boss 7.
        int[] kinds = new int[12];
        for (int i = 0; i < 12; i++) {
            kinds[i] = level.nextEvent(i).spawnType;
        }
        assertEquals("[3, 2, 1, 0, 3, 2, 1, 0, 3, 2, 1, 7]", java.util.Arrays.toString(kinds));
        assertNull(level.nextEvent(12));
        assertEquals("one every 3 s", 9, level.nextEvent(3).group);
        assertEquals("kind 3 walks the wide lanes, from the middle", level.wideLanes[1], level.nextEvent(0).x, 0);
        assertEquals(level.lanes[0], level.nextEvent(1).x, 0);
        assertEquals(level.lanes[2], level.nextEvent(5).x, 0);
        PlayerData.playerLevel = 14;
        assertNull("no boss but on a world's last stage", level.nextEvent(11));
        PlayerData.difficulty = 3;
        PlayerData.playerLevel = 15;
        assertEquals("the last world's boss", 16, level.nextEvent(4 + 63 / 2).spawnType);
        assertEquals("all 13 kinds met, the newest first", 15, level.nextEvent(0).spawnType);
        LoadingScreen.screenId = 1;
        assertEquals("survival meets kind 1 from its 21st monster on", 1, level.nextEvent(20).spawnType);
        assertNotNull("and never stops", level.nextEvent(1000));
    }
}
