/*
 * Robolectric tests of a running level, WeatherScene with its GameScreen, driven through
 * MenuBaseTest's GameDriver with touches in the 480x800 screen's pixels. They cover firing from
 * the slingshot pouch, pickups, the barrier, the stage-clear card, how each mode ends on time,
 * items and their button cooldowns, and a few pixels read back from the drawn frame. playLevel is
 * the entry point: it starts a fresh process to the menu, writes a fixed loadout into PlayerData's
 * statics, starts the level and steps past the countdown, so every test begins with gameState 0
 * and the same items. Tests then find sprites by mode and set fields such as hp, posY, remaining
 * or elapsedFrames directly, so an end state comes within a few frames.
 */
package com.m2w.bancachua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import com.m2w.game.ScreenConfig;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The level: WeatherScene around GameScreen, as the program joins them. */
public class LevelTest extends MenuBaseTest {

    /** Main up to its menu, then a level of the given world, stage and mode, through its countdown. */
    private GameScreen playLevel(int world, int stage, int screenId, byte... veggies) {
        // startToMenu resets the statics, so the loadout must be written after it or freshProcess
        // would overwrite it.
        startToMenu();
        PlayerData.wave = 0;
        PlayerData.inventory = new byte[] { -1, -1, -1 };
        // Veggies fill the inventory from its first entry and the rest keep -1; more than three
        // makes System.arraycopy throw ArrayIndexOutOfBoundsException.
        System.arraycopy(veggies, 0, PlayerData.inventory, 0, veggies.length);
        // Each row is {item, count} for one item button: item 0 twice, items 7 and 10 once,
        // matched by counts. The tests below see these counts fall from 2 to 1, or from 1 to 0.
        PlayerData.slots = new byte[][] { { 0, 2 }, { 7, 1 }, { 10, 1 } };
        PlayerData.counts = new byte[12];
        PlayerData.counts[0] = 2;
        PlayerData.counts[7] = 1;
        PlayerData.counts[10] = 1;
        for (byte[] seed : PlayerData.seeds) {
            seed[1] = 1;
        }
        startLevel(screenId, world, stage);
        return afterCountdown();
    }

    /** The last of the level's monsters of the given kind. */
    private static Monster monsterOfKind(GameScreen level, int kind) {
        // Keeps overwriting found, so the last match in spriteList order is returned, or null if
        // there is none.
        Monster found = null;
        for (Sprite sp : sprites(level, 1)) {
            if (sp.spriteKind == kind) {
                found = (Monster) sp;
            }
        }
        return found;
    }

    /** Steps until a veggie sits in the pouch, ready to be pulled. */
    private void untilLoaded(GameScreen level) {
        game.until(() -> level.pouch != null && level.pouch.getState() == 4, 200);
        // The wait alone returns quietly on timeout, so the condition is asserted again to fail
        // with a message.
        assertTrue("a veggie sits in the pouch", level.pouch != null && level.pouch.getState() == 4);
    }

    /** Taps every pickup lying on the field. */
    private void collectPickups(GameScreen level) {
        for (Sprite sp : sprites(level, 3)) {
            if (sp.getState() == 1) {
                game.tap(sp.posX, sp.posY - sp.height / 2);
            }
        }
        // The frames after the taps let collected pickups finish and leave the field before
        // callers count them.
        game.frames(30);
    }

    @Test
    public void aDragOnThePouchFiresAVeggieThatKillsAMonsterAndTheSlotReloads() {
        GameScreen level = playLevel(0, 0, 0);
        Monster monster = (Monster) sprites(level, 1).get(0);
        // 240 is the middle of the 480-wide screen.
        assertEquals("the first monster walks the middle lane", 240f, monster.posX, 0);
        untilLoaded(level);
        Projectile veggie = level.pouch;
        // A 93 px pull, from 627 down to 720, fires; the 10 px pull in the next test does not.
        game.drag(240, 627, 240, 720, 5);
        game.until(() -> level.killCount != 0, 60);
        assertEquals("killed", 1, level.killCount);
        assertEquals(0, monster.hp);
        assertEquals("one shot", 1, level.spawnCount);
        assertEquals("one hit", 1, level.hitCount);
        assertEquals("the hit's damage and the kill's hp", 20, level.score);
        assertEquals(0, veggie.life);
        game.frames(60);
        // The spent veggie has life 0, and after 60 frames it is gone from spriteList.
        assertFalse(level.spriteList.contains(veggie));
        untilLoaded(level);
        assertNotSame("the only slot grew a new veggie, which is loaded", veggie, level.pouch);
        assertEquals(2, level.slingshot.ball.getState());
    }

    @Test
    public void aWeakPullKeepsTheVeggieAndTheSlotsTakeTurns() {
        // One veggie 3 is in the inventory, and animFrame tells which veggie is loaded: the trace
        // below goes 0, 3, then 0 again.
        GameScreen level = playLevel(0, 0, 0, (byte) 3);
        untilLoaded(level);
        Projectile first = level.pouch;
        assertEquals(0, first.getAnimFrame());
        // A 10 px pull falls short: the veggie stays in state 4 and spawnCount stays 0.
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
        GameScreen level = playLevel(0, 0, 0);
        level.spawnEnemy(7, 240, 300, (byte) 1, null);
        Monster boss = monsterOfKind(level, 7);
        game.frames(20);
        boss.hp = 40;
        // The fire bomb from the first item button, dragged onto the boss.
        game.drag(322, 760, boss.posX, boss.posY - 20, 1);
        assertEquals("one fire bomb used", 1, PlayerData.slots[0][1]);
        game.until(() -> boss.life == 0, 100);
        assertEquals(0, boss.life);
        int coins = 0;
        for (Sprite sp : sprites(level, 3)) {
            // Only pickups showing frame 13 are counted as coins.
            if (sp.getAnimFrame() == 13) {
                coins++;
            }
        }
        assertTrue("kind 7 always drops three coins", coins >= 3);
        game.frames(30);
        collectPickups(level);
        // With three coins collected, level.coins is 10 * 3 = 30.
        assertEquals("each coin is worth 10", 10 * coins, level.coins);
        assertTrue(sprites(level, 3).isEmpty());
    }

    @Test
    public void monstersWearTheBarrierDownAndABrokenBarrierLosesTheStage() {
        GameScreen level = playLevel(0, 0, 0);
        Monster monster = (Monster) sprites(level, 1).get(0);
        // Placing the monster 2 px above barrierTop makes it reach the barrier within the wait,
        // where posY stops at barrierTop.
        monster.posY = level.barrierTop - 2;
        game.until(() -> level.remaining != level.remainingMax, 200);
        assertEquals("it stopped at the barrier", level.barrierTop, monster.posY, 0);
        // The same value is checked again 10 frames later, so the loss is not repeated on every
        // frame.
        assertEquals("one attack frame took its power off", level.remainingMax - monster.damage, level.remaining);
        game.frames(10);
        assertEquals("once per attack", level.remainingMax - monster.damage, level.remaining);
        // Setting remaining to 5 shortens the wait for the barrier to break.
        level.remaining = 5;
        game.until(() -> level.remaining <= 0, 400);
        assertEquals(0, level.remaining);
        game.frames(2);
        assertEquals("WeatherScene RewardFlags", game.screens());
        RewardFlags results = (RewardFlags) game.top();
        assertEquals("the failure path", 1, results.mode);
        assertEquals(2, level.gameState);
        // The frame counter is read under the results, and the check 20 frames later shows the
        // level stopped counting.
        int frames = level.elapsedFrames;
        game.frames(20);
        assertEquals("the level waits under its results", frames, level.elapsedFrames);
    }

    @Test
    public void aClearedStageRaisesTheCardThatOpensTheResults() {
        GameScreen level = playLevel(0, 0, 0);
        // Clearing the flag first means the final check proves that this run's card set it.
        PlayerData.unlockFlags[1][1] = 0;
        // One hit out of four veggies gives the 1 * 100 / 4 = 25 that the results show in the
        // field read as hitCount.
        level.spawnCount = 4; // one veggie of four hit
        level.hitCount = 1;
        // Each frame kills every living monster not already in state 20, until no monster is
        // waiting in next and enemyCount is 0, or after 600 frames.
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
        // The card is tapped only once its entry has finished; the tap flips it, and the results
        // open within 100 frames.
        game.until(() -> level.card.finished, 100);
        game.tap(level.card.posX, level.card.posY);
        assertTrue(level.card.flipped);
        game.until(() -> game.top() instanceof RewardFlags, 100);
        assertEquals("WeatherScene RewardFlags", game.screens());
        RewardFlags results = (RewardFlags) game.top();
        assertEquals("cleared", 0, results.mode);
        assertEquals("the hit-rate row", 25, (int) ReflectionHelpers.getField(results, "hitCount"));
        assertEquals("the barrier was whole", 100, (int) ReflectionHelpers.getField(results, "hitRate"));
        assertEquals("stage 1-1's card unlocks recipe 0, veggie 3", 1, PlayerData.unlockFlags[1][1]);
    }

    @Test
    public void theTimeRunsOutInAStageAndEndsSurvivalAndGambleTheirWays() {
        GameScreen level = playLevel(0, 0, 0);
        // timeLimit seconds turned into frames: for a 20 s limit at 33 ms that is 20 * 1000 / 33 =
        // 606, so the time is up on the next frame.
        level.elapsedFrames = level.timeLimit * 1000 / ScreenConfig.getFrameDelay();
        game.frames(2);
        assertEquals("lost on time", 1, ((RewardFlags) game.top()).mode);

        // Each playLevel call starts a fresh process, so the three modes share no state.
        level = playLevel(0, 0, 1);
        assertEquals("survival has no time limit", 0, level.timeLimit);
        // Survival has no time limit, so a large elapsedFrames alone would not end it; remaining
        // at 0 does, with mode 2.
        level.elapsedFrames = 100000;
        level.remaining = 0;
        game.frames(2);
        assertEquals("survival's own results", 2, ((RewardFlags) game.top()).mode);

        level = playLevel(0, 0, 3);
        assertTrue("gamble has no barrier", sprites(level, 2).isEmpty());
        Monster crossing = (Monster) sprites(level, 1).get(0);
        // Gamble has no barrier sprites, and its first monster starts in state 31.
        assertEquals("it crosses", 31, crossing.getState());
        level.coins = 30;
        level.elapsedFrames = level.timeLimit * 1000 / ScreenConfig.getFrameDelay();
        game.frames(2);
        RewardFlags results = (RewardFlags) game.top();
        assertEquals("gamble's results", 3, results.mode);
        assertEquals("with the coins collected", 30, results.bonusScore);
    }

    @Test
    public void theTornadoAndTheRestorePotionWorkOnceUntilTheirButtonsCoolDown() {
        GameScreen level = playLevel(0, 0, 0);
        Monster monster = (Monster) sprites(level, 1).get(0);
        // The monster is put 1 px above the barrier and the barrier 50 below full, so both the
        // tornado's carry and the potion's mend can be seen.
        monster.posY = level.barrierTop - 1;
        level.remaining = level.remainingMax - 50;
        game.tap(388, 760); // tornado
        assertEquals(1, level.windActive);
        assertEquals(0, PlayerData.slots[1][1]);
        assertTrue("its button cools down", level.itemButtons[1].isActive());
        game.tap(454, 760); // restore potion
        assertEquals(0, PlayerData.slots[2][1]);
        boolean carried = false;
        boolean mended = false;
        // Runs while the wind is on, for at most 200 frames, and ORs the flags so a state seen on
        // any single frame counts.
        for (int i = 0; i < 200 && level.windActive == 1; i++) {
            carried |= monster.carryState == 1;
            mended |= level.remaining == level.remainingMax;
            game.frames(1);
        }
        assertTrue("the tornado caught the monster at the barrier", carried);
        assertEquals("and let it go when it left", 0, monster.carryState);
        assertTrue("sent back up the field", monster.posY < 200);
        assertTrue("the healer mended the barrier", mended);
        assertTrue("then left", level.healedFrame > 0);
        game.frames(40);
        // 40 frames after the wind stopped, the tornado button's cooldown has run out.
        assertFalse("the tornado's second of cooldown ran once it left", level.itemButtons[1].isActive());
    }

    @Test
    public void theIceBombsButtonCoolsDownForItsWholeTwentySeconds() {
        GameScreen level = playLevel(0, 0, 0);
        // Slot 0's item becomes 1, so the drag from the first button throws the ice bomb instead
        // of the fire bomb.
        PlayerData.slots[0][0] = 1; // the ice bomb on the first item button
        game.drag(322, 760, 240, 300, 1);
        assertTrue(level.itemButtons[0].isActive());
        int start = game.frames;
        game.until(() -> !level.itemButtons[0].isActive(), 700);
        // 20000 / 33 is about 606, so 607 frames with a delta of 2 accepts anything from 605 to
        // 609.
        assertEquals("20 s of 33 ms frames", 607, game.frames - start, 2);
    }

    @Test
    public void aBombDraggedOverTheFieldShowsItsWholeIcon() {
        GameScreen level = playLevel(0, 0, 0);
        game.touch(MotionEvent.ACTION_DOWN, 322, 760);
        game.touch(MotionEvent.ACTION_MOVE, 240, 400);
        game.frames(1);
        // Drawn twice its size, its bottom one icon height above the finger.
        Bitmap icon = level.itemIcons[level.trapButton];
        int x = icon.getWidth() / 5, y = icon.getHeight() / 2;
        // Drawn twice as wide and centred on the finger, the icon spans 240 - w to 240 + w, so
        // icon column x lands at 240 - w + 2x.
        int shown = game.frame().getPixel(240 - icon.getWidth() + 2 * x, 400 - icon.getHeight() * 3 / 2);
        // Compared as hex strings, so a mismatch shows both colours.
        assertEquals("the fire bomb's icon", Integer.toHexString(icon.getPixel(x, y)), Integer.toHexString(shown));
        game.touch(MotionEvent.ACTION_UP, 240, 400);
    }

    @Test
    public void aPieceEffectOnAMonsterIsDrawn() {
        GameScreen level = playLevel(0, 0, 0);
        Monster monster = (Monster) sprites(level, 1).get(0);
        // Adds effect 17 on the monster at (90, 300); the pixel 12 px to its right is read after
        // one frame.
        level.effectManager.addEffect(monster, 17, 90, 300);
        game.frames(1);
        // Its owner does not hold it, so it has begun to fade: brown over the sky.
        int shown = game.frame().getPixel(90 + 12, 300);
        assertTrue("the piece's first frame: " + Integer.toHexString(shown), Color.red(shown) > Color.blue(shown));
    }

    @Test
    public void theFirstKindJoinsAnEmptyListOfKindsMet() {
        // On an empty array, appendUnique returns an array holding just the new value.
        assertArrayEquals(new short[] { 3 }, ArrayUtils.appendUnique(new short[0], (short) 3));
    }

    @Test
    public void aWorldsLastStageSendsTheNewestKindMetFirst() {
        // Stage index 15 is stage 1-16, counting from 0.
        GameScreen level = playLevel(0, 15, 0);
        Monster first = (Monster) sprites(level, 1).get(0);
        assertEquals("stage 1-16 has met kinds 0 to 3", 3, first.spriteKind);
        assertEquals("kind 3 walks the wide lanes, from the middle", level.wideLanes[1], first.posX, 0);
    }
}
