package com.m2w.bancachua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

/**
 * Stage select from the main menu's Play row: the world pages, the stage grid, the achievements
 * and the intro pictures before stage 1-1. World pages are 300 wide at x=90, y=165..525; grid
 * cells are 90 square every 110 from (30,150).
 */
public class MenuStageTest extends MenuBaseTest {

    StageSelectScreen openStageSelect() {
        tap(240, PLAY, 2);
        return (StageSelectScreen) top();
    }

    @Test
    public void worldPagesSwipeAndOnlyAnUnlockedWorldOpensItsGrid() {
        startToMenu();
        StageSelectScreen select = openStageSelect();
        assertEquals(0, select.dialogInput.index);

        game.drag(400, 345, 100, 345, 8); // swipe left: world 2, still locked
        game.frames(20);
        assertEquals(1, select.dialogInput.index);
        tap(240, 345, 1);
        assertEquals("a locked world does not open", 0, StageSelectScreen.mode);

        game.drag(100, 345, 400, 345, 8); // back to world 1
        game.frames(20);
        assertEquals(0, select.dialogInput.index);
        tap(240, 345, 1);
        assertEquals(1, StageSelectScreen.mode);
        assertEquals(0, StageSelectScreen.index0);

        tap(60, 770, 1); // back in the grid returns to the pages
        assertEquals(0, StageSelectScreen.mode);
        assertTrue(top() instanceof StageSelectScreen);
    }

    @Test
    public void aSecondWorldOpenedByTheSaveIsShownFirstAndOpens() {
        startToMenu();
        PlayerData.stats[1][0][1] = 1;
        StageSelectScreen select = openStageSelect();
        assertEquals("the pages start at the last open world", 1, select.dialogInput.index);
        tap(240, 345, 1);
        assertEquals(1, StageSelectScreen.mode);
        assertEquals(1, StageSelectScreen.index0);
    }

    @Test
    public void theGridShowsStarsAndLocksAndOnlyAnOpenCellStartsAStage() {
        startToMenu();
        PlayerData.stats[0][0][2] = 3;
        PlayerData.stats[0][1][1] = 1;
        PlayerData.stats[0][1][2] = 2;
        StageSelectScreen select = openStageSelect();
        tap(240, 345, 1);
        assertEquals(1, select.dialogSlotState[0][0]);
        assertEquals(3, select.levelButtons[0][0]);
        assertEquals(1, select.dialogSlotState[0][1]);
        assertEquals(2, select.levelButtons[0][1]);
        assertEquals("stage 3 locked", 0, select.dialogSlotState[0][2]);

        tap(cellX(2), cellY(0), 2);
        assertTrue("a locked cell does nothing", top() instanceof StageSelectScreen);

        tap(cellX(1), cellY(0), 2);
        assertTrue("the loadout's first tutorial comes over it", top() instanceof SlideInBanner);
        game.frames(20);
        tap(240, 400, 1);
        assertTrue("stage 1-2 goes to the loadout", top() instanceof EquipmentShopScreen);
        assertEquals(0, PlayerData.difficulty);
        assertEquals(1, PlayerData.playerLevel);
        assertFalse(StageSelectScreen.inputEnabled);
        key(KeyEvent.KEYCODE_BACK, 1);
        assertTrue(top() instanceof StageSelectScreen);
        assertTrue("the grid takes touches again", StageSelectScreen.inputEnabled);
    }

    /** A gamble stage (levelData type 3) shows frame 2 and opens the stage after it. */
    @Test
    public void aGambleStageOpensTheCellAfterIt() {
        startToMenu();
        for (int s = 0; s <= 8; s++) {
            PlayerData.stats[0][s][1] = 1;
        }
        StageSelectScreen select = openStageSelect();
        tap(240, 345, 1);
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
        assertEquals(100, StageSelectScreen.actionState);

        tap(70, 270, 1); // the first trophy
        assertEquals(1, achievements.detailState);
        tap(60, 770, 1); // back closes the detail first
        assertEquals(0, achievements.detailState);
        tap(60, 770, 1);
        assertTrue(top() instanceof StageSelectScreen);
        assertEquals(0, StageSelectScreen.actionState);

        tap(240, 345, 1);
        assertEquals("stage select answers again", 1, StageSelectScreen.mode);
    }

    @Test
    public void stageOneOneShowsTheIntroPicturesThenStartsTheLevelAndSaves() {
        startToMenu();
        LoadingScreen.screenId = 1; // left over from a survival round
        openStageSelect();
        tap(240, 345, 1);
        tap(cellX(0), cellY(0), 2);
        StageMapScreen intro = (StageMapScreen) top();
        assertEquals(0, intro.stageIndex);

        tap(240, 400, 1); // skips to the last picture
        assertEquals(7, intro.stageIndex);
        assertFalse(main.getFileStreamPath("FireVeg").exists());
        tap(420, 730, 0); // "yes"
        waitFor(WeatherScene.class);
        assertEquals("WeatherScene", game.screens());
        assertEquals("story mode", 0, LoadingScreen.screenId);
        assertTrue("the save is written", main.getFileStreamPath("FireVeg").exists());
    }
}
