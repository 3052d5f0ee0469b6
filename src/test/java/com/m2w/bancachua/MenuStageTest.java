/*
 * Walks from the Play row into stage select and checks the world pages, the stage grid, the
 * achievements screen and the first stage's intro. StageSelectScreen keeps its view in static
 * fields (mode 0 for the pages, 1 for a grid, index0 for the world), so the tests read them after
 * each tap. The last test goes on into the running level and reads pixels from the drawn frame to
 * check that the monster and the barrier bar appear.
 */
package com.m2w.bancachua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;

import org.junit.Test;

/**
 * Stage select from the main menu's Play row: the world pages, the stage grid, the achievements
 * and the intro pictures before stage 1-1, whose level then draws. World pages are 300 wide at
 * x=90, y=165..525; grid cells are 90 square every 110 from (30,150).
 */
public class MenuStageTest extends MenuBaseTest {

    StageSelectScreen openStageSelect() {
        // Two frames let stage select take the top before the cast.
        tap(240, PLAY, 2);
        return (StageSelectScreen) top();
    }

    @Test
    public void worldPagesSwipeAndOnlyAnUnlockedWorldOpensItsGrid() {
        startToMenu();
        StageSelectScreen select = openStageSelect();
        assertEquals(0, select.dialogInput.index);

        game.drag(400, WORLD_PAGE, 100, WORLD_PAGE, 8); // swipe left: world 2, still locked
        game.frames(20);
        assertEquals(1, select.dialogInput.index);
        tap(240, WORLD_PAGE, 1);
        // mode is still 0, so the tap left the world pages showing.
        assertEquals("a locked world does not open", 0, StageSelectScreen.mode);

        game.drag(100, WORLD_PAGE, 400, WORLD_PAGE, 8); // back to world 1
        game.frames(20);
        assertEquals(0, select.dialogInput.index);
        tap(240, WORLD_PAGE, 1);
        assertEquals(1, StageSelectScreen.mode);
        assertEquals(0, StageSelectScreen.index0);

        // Back at (60,770) in the grid returns to the pages, not to the menu.
        tap(60, 770, 1); // back in the grid returns to the pages
        assertEquals(0, StageSelectScreen.mode);
        assertTrue(top() instanceof StageSelectScreen);
    }

    @Test
    public void aSecondWorldOpenedByTheSaveIsShownFirstAndOpens() {
        startToMenu();
        PlayerData.stats[1][0][1] = 1;
        StageSelectScreen select = openStageSelect();
        // Only stage 1 of world 2 is marked open, and that is enough to start the pages there.
        assertEquals("the pages start at the last open world", 1, select.dialogInput.index);
        tap(240, WORLD_PAGE, 1);
        assertEquals(1, StageSelectScreen.mode);
        assertEquals(1, StageSelectScreen.index0);
    }

    @Test
    public void theGridShowsStarsAndLocksAndOnlyAnOpenCellStartsAStage() {
        startToMenu();
        // Stage 1 has no open flag set, yet its cell shows open; stage 2 is opened with 2 stars.
        PlayerData.stats[0][0][2] = 3;
        PlayerData.stats[0][1][1] = 1;
        PlayerData.stats[0][1][2] = 2;
        StageSelectScreen select = openStageSelect();
        tap(240, WORLD_PAGE, 1);
        assertEquals(1, select.dialogSlotState[0][0]);
        assertEquals(3, select.cellStars[0][0]);
        assertEquals(1, select.dialogSlotState[0][1]);
        assertEquals(2, select.cellStars[0][1]);
        // Stage 3's open flag is unset, so its cell stays locked.
        assertEquals("stage 3 locked", 0, select.dialogSlotState[0][2]);

        tap(cellX(2), cellY(0), 2);
        assertTrue("a locked cell does nothing", top() instanceof StageSelectScreen);

        tap(cellX(1), cellY(0), 2);
        // Stage 1-2's loadout opens under a tutorial banner, which a tap closes once it has
        // settled.
        assertTrue("the loadout's first tutorial comes over it", top() instanceof SlideInBanner);
        game.frames(20);
        tap(240, 400, 1);
        assertTrue("stage 1-2 goes to the loadout", top() instanceof EquipmentShopScreen);
        assertEquals(0, PlayerData.difficulty);
        assertEquals(1, PlayerData.playerLevel);
        // The grid ignores touches while the loadout is over it.
        assertFalse(StageSelectScreen.inputEnabled);
        key(KeyEvent.KEYCODE_BACK, 1);
        assertTrue(top() instanceof StageSelectScreen);
        assertTrue("the grid takes touches again", StageSelectScreen.inputEnabled);
    }

    /** A gamble stage (levelData type 3) shows frame 2 and opens the stage after it. */
    @Test
    public void aGambleStageOpensTheCellAfterIt() {
        startToMenu();
        // Row 3 starts at index 8, the gamble cell.
        openStages(8);
        StageSelectScreen select = openStageSelect();
        tap(240, WORLD_PAGE, 1);
        // 2 marks the gamble frame; the next cell is 1 and the one after it is still 0.
        assertEquals(2, select.dialogSlotState[2][0]);
        assertEquals("the next cell opens though its stats say locked", 1, select.dialogSlotState[2][1]);
        assertEquals(0, select.dialogSlotState[2][2]);
    }

    @Test
    public void achievementsOpenFromTheTopRightShowADetailAndGiveTheInputBack() {
        startToMenu();
        openStageSelect();
        tap(430, 30, 2);
        AchievementScreen achievements = waitFor(AchievementScreen.class);
        // actionState 100 holds stage select's input while the achievements show; it returns to 0
        // once they close.
        assertEquals(100, StageSelectScreen.actionState);

        tap(70, 270, 1); // the first trophy
        assertEquals(1, achievements.detailState);
        tap(60, 770, 1); // back closes the detail first
        assertEquals(0, achievements.detailState);
        tap(60, 770, 1);
        assertTrue(top() instanceof StageSelectScreen);
        assertEquals(0, StageSelectScreen.actionState);

        tap(240, WORLD_PAGE, 1);
        assertEquals("stage select answers again", 1, StageSelectScreen.mode);
    }

    @Test
    public void theAchievementsDrawInEnglishInHdMode() {
        startToMenu();
        // HD mode switches the achievements to the English word sheet.
        GameConfig.hdMode = true;
        openStageSelect();
        tap(430, 30, 2);
        AchievementScreen achievements = waitFor(AchievementScreen.class);
        game.frames(2);
        assertEquals("the English word sheet names ten", 10, achievements.achievements.length);
    }

    @Test
    public void stageOneOneShowsTheIntroPicturesThenStartsTheLevelAndSavesAndTheLevelDraws() {
        startToMenu();
        LoadingScreen.screenId = 1; // left over from a survival round
        openStageSelect();
        tap(240, WORLD_PAGE, 1);
        tap(cellX(0), cellY(0), 2);
        StageMapScreen intro = (StageMapScreen) top();
        assertEquals(0, intro.stageIndex);

        tap(240, 400, 1); // skips to the last picture
        assertEquals(7, intro.stageIndex);
        // No save exists until the intro is accepted.
        assertFalse(main.getFileStreamPath("FireVeg").exists());
        tap(420, 730, 0); // "yes"
        waitFor(WeatherScene.class);
        assertEquals("WeatherScene", game.screens());
        assertEquals("story mode", 0, LoadingScreen.screenId);
        assertTrue("the save is written", main.getFileStreamPath("FireVeg").exists());

        // Waits up to 800 frames for the countdown to end and the new-monster popup to show.
        assertTrue("after the countdown", game.until(EnemyHelpScreen.class, 800));
        assertEquals("WeatherScene EnemyHelpScreen", game.screens());
        GameScreen level = GameScreen.instance;
        assertEquals("stage 1-1 sends kind 0 first, which is new", 1, level.enemyCount);
        game.frames(60);
        // Back closes the monster popup so play continues.
        game.key(KeyEvent.KEYCODE_BACK);
        assertTrue(game.until(WeatherScene.class, 100));
        game.frames(40);
        // Layer 1 of the level's sprites holds the monsters.
        Monster monster = (Monster) sprites(level, 1).get(0);
        Bitmap shown = game.frame();
        // Sampled 10 pixels above the monster's position.
        int red = shown.getPixel((int) monster.posX, (int) monster.posY - 10);
        // Red must be over 150 and lead both green and blue by more than 80.
        assertTrue("the monster is drawn: " + Integer.toHexString(red),
                Color.red(red) > 150 && Color.red(red) - Color.green(red) > 80 && Color.red(red) - Color.blue(red) > 80);
        int bar = shown.getPixel(20, 50);
        assertTrue("the barrier's bar is full: " + Integer.toHexString(bar), bar == Color.GREEN);
        // Layer 2 holds the barrier's stumps.
        assertEquals("the barrier's six stumps", 6, sprites(level, 2).size());
    }
}
