/*
 * Drives the level list, a level in play and a restart through GameDriver, and reads the results
 * from GameController's shared instance and statics, GameData.wordStore and the persisted records.
 * A level opens only when the one before it is solved, so tests call markSolved to unlock later
 * levels instead of playing them. Found words and solved flags are checked both in memory and
 * after closing and rebuilding the driver, which reads everything back from storage. Hint shading
 * is checked on the pixels of the last frame the driver captured.
 */
package com.javaground.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.GameCanvas;
import unnamed.GameController;
import unnamed.GameData;
import unnamed.LevelData;
import unnamed.PuzzleScreen;
import unnamed.WordHuntScreen;

/** Choosing a level (job 4), playing it (job 5) and reading progress back at the next start (job 14). */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {
    private GameDriver game;

    @After
    public void close() throws Exception {
        game.close();
    }

    private static GameController canvas() {
        return GameController.instance;
    }

    private static boolean solved(int level) {
        return GameController.isSolved(level, "Elementary");
    }

    /** The page list's first page, the level list (4). */
    private void toLevelList() {
        game.toPageList();
        game.tapUntil("the level list", 27, () -> GameDriver.menuShown(4));
    }

    @Test
    public void choosesALevelThroughThePlayScreens() {
        game = new GameDriver();
        game.toPageList();
        WordHuntScreen menu = canvas().menuScreen;
        // Thirty shipped Elementary levels split into pages of ten, giving three page starts and
        // three menu items.
        assertEquals("pages 1 - 10, 11 - 20 and 21 - 30", 3, menu.pageStarts.length);
        assertEquals(3, menu.itemCount);
        game.tapUntil("the level list", 27, () -> GameDriver.menuShown(4));
        assertFalse("app.properties has all ten download settings", GameController.configMissing);
        assertEquals("five rows of the first page", 5, menu.itemCount);
        assertEquals(1, menu.firstLevel);
        assertEquals(0, menu.levelScroll);
        game.tapArea(1);
        // currentLevel is zero-based, so area 1 picks level 2. It stays on screen 4 because level
        // 1 is not yet solved.
        assertEquals("the tap chose level 2", 1, canvas().currentLevel);
        assertTrue("a locked level does not open", GameDriver.menuShown(4));
        game.tapArea(0);
        game.waitUntil("the tutorial", () -> GameDriver.menuShown(5));
        // Code 29 leaves the tutorial without playing, so level 0 stays unsolved.
        game.tapCode(29);
        game.waitUntil("the level list again", () -> GameDriver.menuShown(4));
        GameController.markSolved(0, "Elementary");
        game.tapArea(0);
        // Reopening a solved level asks first on prompt 19 instead of going straight into the
        // tutorial.
        game.waitUntil("prompt 19 for a solved level", () -> GameDriver.menuShown(19));
        game.tapCode(29);
        game.waitUntil("the level list again", () -> GameDriver.menuShown(4));
        game.tapArea(1);
        // Once level 0 is solved, the second row opens.
        game.waitUntil("the next level opens", () -> GameDriver.menuShown(5));
    }

    @Test
    public void playsALevelToItsEndAndSavesIt() {
        game = new GameDriver();
        toLevelList();
        game.openLevel(0);
        int words = PuzzleScreen.puzzleReader.words.length;
        // solved(0) is checked before each word, so the level counts as solved only after its last
        // word is found.
        for (int i = 0; i < words; i++) {
            assertFalse(solved(0));
            game.select(i);
        }
        game.waitUntil("the level list", () -> GameDriver.menuShown(4));
        assertTrue(solved(0));
        assertEquals(words, GameData.wordStore.starsPerSlot[0]);
        assertEquals(canvas().currentScore, GameData.wordStore.scoresPerSlot[0]);
        // Both slots hold the final score, so they must equal currentScore.
        assertEquals(canvas().currentScore, GameData.wordStore.timesPerSlotExtra[0]);
        // The score must exceed the points for the words alone, which shows the time bonus was
        // added.
        assertTrue("points per word and the time bonus", canvas().currentScore > words * canvas().pointsElementary);
        // Record 4: twelve stats, three unlock flags and three totals (ints), then the solved bytes.
        assertEquals(1, GameCanvas.readPersistedData(4)[72]);
        game.tapArea(1);
        // After the level ends, area 1 on the level list starts the next level straight away,
        // since level 0 is now solved.
        game.waitUntil("the next level", GameDriver::playing);
        assertEquals(1, canvas().currentLevel);
    }

    /** Whether word's first letter is shaded as the hint, orange (0xFFD060). */
    private boolean hinted(int word) {
        LevelData level = PuzzleScreen.puzzleReader;
        int[] ends = level.solutionIndexes;
        Bitmap shown = game.frame();
        // Samples 3 pixels inside the top-left corner of the word's first cell, away from the
        // letter drawn in its middle.
        int x = GameDriver.cellX(ends[4 * word]) - level.cellSize / 2 + 3, y = GameDriver.cellY(ends[4 * word + 1]) - level.cellSizeY / 2 + 3;
        int shade = shown.getPixel(x, y);
        // A red channel above 0xE0 and a blue channel below 0x80 separate the orange shade from
        // other cell colours.
        return Color.red(shade) > 0xE0 && Color.blue(shade) < 0x80;
    }

    @Test
    public void hintsMarkWordsNotFoundUntilNoneAreLeft() {
        game = new GameDriver();
        toLevelList();
        game.openLevel(0);
        // Word 0 is found first, so the hints land on words 1 to hintsElementary in turn.
        game.select(0);
        int hints = canvas().hintsElementary;
        for (int word = 1; word <= hints; word++) {
            game.tapArea(1);
            int next = word;
            game.waitUntil("the hint on word " + word, () -> hinted(next));
        }
        assertEquals(hints, canvas().hintsUsed);
        game.tapArea(1);
        game.waitMs(500);
        // A tap after the last hint must leave hintsUsed unchanged.
        assertEquals("no hint is left", hints, canvas().hintsUsed);
        // The last hinted word stays shaded after the extra tap.
        assertTrue(hinted(hints));
    }

    @Test
    public void aMissFindsNothingAndBackKeepsTheFoundWords() {
        game = new GameDriver();
        toLevelList();
        game.openLevel(0);
        int[] ends = PuzzleScreen.puzzleReader.solutionIndexes;
        // dx and dy are the unit steps from the word's first letter to its last, each -1, 0 or 1.
        int dx = Integer.signum(ends[2] - ends[0]), dy = Integer.signum(ends[3] - ends[1]);
        game.touch(MotionEvent.ACTION_DOWN, GameDriver.cellX(ends[0]), GameDriver.cellY(ends[1]));
        // Releasing one cell short of the last letter selects all of the word but its end, so this
        // is counted as a miss in GameData.retries.
        game.touch(MotionEvent.ACTION_UP, GameDriver.cellX(ends[2] - dx), GameDriver.cellY(ends[3] - dy));
        game.waitUntil("the miss counted", () -> GameData.retries == 1);
        assertEquals("a part of a word finds nothing", 0, GameDriver.found());
        game.select(0);
        game.key(KeyEvent.KEYCODE_BACK);
        game.waitUntil("the level list", () -> GameDriver.menuShown(4));
        game.openLevel(0);
        assertEquals(1, GameDriver.found());
        // Leaving with back keeps the found word, so reopening the level shows word 0 as found.
        assertTrue(canvas().dirtyFlags[0]);
    }

    @Test
    public void progressIsReadBackAtTheNextStart() throws Exception {
        game = new GameDriver();
        toLevelList();
        GameController.markSolved(0, "Elementary");
        game.openLevel(1);
        game.select(0);
        assertFalse(solved(1));
        game.key(KeyEvent.KEYCODE_BACK);
        game.waitUntil("the level list", () -> GameDriver.menuShown(4));
        // Closing and building a new driver acts as a restart, so the checks below only pass if
        // the solved flag and the found word were saved.
        game.close();
        game = new GameDriver();
        toLevelList();
        assertTrue(solved(0));
        assertFalse(solved(1));
        game.openLevel(1);
        // Level 1 is still unsolved, but the word found before the restart is read back.
        assertEquals(1, GameDriver.found());
        assertTrue(canvas().dirtyFlags[0]);
    }
}
