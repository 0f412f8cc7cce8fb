/*
 * Runs the puzzle download flow from the main menu through GameDriver, with PuzzleServer answering
 * the billing and puzzle requests, and checks the outcome in the shared statics of GameController,
 * GameData, WordHuntScreen and PuzzleScreen. Each test builds its own driver and the @After method
 * closes it. The paid test also restarts the game to show that downloaded puzzles come back from
 * the record store. The other tests cover refused billing, a puzzle that fails to parse, no
 * puzzles left and the more-games link.
 */
package com.javaground.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import main.WordHuntMIDlet;
import unnamed.GameCanvas;
import unnamed.GameController;
import unnamed.GameData;
import unnamed.PuzzleScreen;
import unnamed.WordHuntScreen;

/**
 * Download puzzles (11, 2, 22, 13, then 14, 15 or 17) against the stand-ins of PuzzleServer, and
 * more games (24), from the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private GameDriver game;

    @After
    public void close() throws Exception {
        game.close();
    }

    /** PLAY, DOWNLOAD (11, the price), BUY, ELEMENTARY (2), then yes on prompt 22. */
    private void download() {
        game.tapRow(8, () -> GameDriver.menuShown(1)).tapRow(38, () -> GameDriver.menuShown(11));
        // Buying before the price row has arrived would tap a menu that is not ready, so this
        // waits for priceText to be set.
        game.waitUntil("the price row", () -> GameController.instance.menuScreen.menuManager.priceText != null);
        game.tapRow(59, () -> GameDriver.menuShown(2));
        // downloadRequested is only checked after the difficulty is chosen, so the request is
        // already marked before the confirmation prompt appears.
        assertTrue(WordHuntScreen.downloadRequested);
        game.tapRow(40, () -> GameDriver.menuShown(22));
        // Per the comment above, code 27 on prompt 22 is the yes that starts the download.
        game.tapCode(27);
    }

    @Test
    public void anUnpaidDownloadIsRefusedByTheBillingCheck() {
        game = new GameDriver().toMainMenu();
        download();
        // This test never calls setPaid(true), so the validate query is refused and the flow ends
        // on screen 15.
        game.waitUntil("the failure screen", () -> GameDriver.menuShown(15));
        assertEquals("Buy 10 puzzles for $0.99", GameController.instance.menuScreen.menuManager.priceText);
        assertTrue(PuzzleServer.lastValidateQuery, PuzzleServer.lastValidateQuery.contains("&itemID=1&"));
        assertTrue(PuzzleServer.lastValidateQuery, PuzzleServer.lastValidateQuery.contains("&puzzleno=0&"));
        assertFalse(WordHuntScreen.downloader.loaded);
        // No puzzle was stored, so all three entries of lastDownloaded stay at -1.
        assertArrayEquals(new int[] { -1, -1, -1 }, GameData.wordStore.lastDownloaded);
    }

    @Test
    public void aPaidDownloadAddsAPageOfPlayableLevels() throws Exception {
        game = new GameDriver().toMainMenu();
        PuzzleServer.setPaid(true);
        download();
        game.waitUntil("the success screen", () -> GameDriver.menuShown(14));
        // lastDownloaded holds the index of the last puzzle stored, so 9 means puzzles 0 to 9,
        // which is ten.
        assertEquals("ten Elementary puzzles", 9, GameData.wordStore.lastDownloaded[0]);
        game.tapCode(27).waitUntil("the page list", () -> GameDriver.menuShown(3));
        int[] pages = GameController.instance.menuScreen.pageStarts;
        assertEquals("a page 31 - 40", 31, pages[pages.length - 1]);
        game.tapArea(3).waitUntil("the level list", () -> GameDriver.menuShown(4));
        // Marking level index 29 (level 30) solved unlocks index 30, the first downloaded level,
        // because a locked level does not open from the list.
        GameController.markSolved(29, "Elementary");
        game.openLevel(0);
        assertEquals(30, GameController.instance.currentLevel);
        // The first puzzle served is the first shipped Elementary grid.
        String grid = new String(Files.readAllBytes(Paths.get("tools/packs/raw/63488.txt"))).split("\\$")[1];
        // Removing '~' and splitting on commas and newlines gives the grid's letters in the same
        // order as wordBuffer.
        String[] letters = grid.replace("~", "").trim().split("[,\n]");
        assertArrayEquals(letters, PuzzleScreen.puzzleReader.wordBuffer);
        game.select(0);

        game.close();
        // Cleared as a new process has them: nothing of the download is left in memory.
        GameController.elementarySolved = null;
        GameCanvas.readBuffer = null;
        PuzzleScreen.puzzleReader = null;
        game = new GameDriver().toPageList();
        // Three shipped pages plus the downloaded one give four page starts.
        assertEquals(4, GameController.instance.menuScreen.pageStarts.length);
        // Each slot takes 492 bytes after a 32-byte head, so ten puzzles make 10 * 492 + 32 = 4952
        // bytes.
        assertEquals("ten slots in record 0", 10 * 492 + 32, GameCanvas.readPersistedData(0).length);
        game.tapArea(3).waitUntil("the level list", () -> GameDriver.menuShown(4));
        game.openLevel(0);
        assertEquals(30, GameController.instance.currentLevel);
        assertArrayEquals(letters, PuzzleScreen.puzzleReader.wordBuffer);
    }

    @Test
    public void aPuzzleThatFailsToParseIsNotStoredAndTheDownloadFails() throws Exception {
        game = new GameDriver().toMainMenu();
        PuzzleServer.setPaid(true);
        // The first puzzle whole, the second with a solution list that is no number.
        String[] served = PuzzleServer.puzzles("puzzletype=0&puzzleno=0").split("\n");
        // Keeps the first line whole, and cuts the second just after its first '$' before
        // appending "x", so only the second puzzle fails to parse.
        PuzzleServer.puzzleText = served[0] + "\n" + served[1].substring(0, served[1].indexOf('$') + 1) + "x\n";
        download();
        game.waitUntil("the failure screen", () -> GameDriver.menuShown(15));
        assertEquals("one puzzle counted", 0, GameData.wordStore.lastDownloaded[0]);
        // Only the first puzzle was stored, so record 0 holds 492 + 32 = 524 bytes, and the whole
        // download still ends on the failure screen.
        assertEquals("one slot in record 0", 492 + 32, GameCanvas.readPersistedData(0).length);
    }

    @Test
    public void aPaidDownloadWithNoneLeftEndsOnScreen17() {
        game = new GameDriver().toMainMenu();
        PuzzleServer.setPaid(true);
        // Presetting index 29 leaves no Elementary puzzle to fetch, and the unchanged value shows
        // that nothing was added.
        GameData.wordStore.lastDownloaded[0] = 29;
        download();
        game.waitUntil("the none-left screen", () -> GameDriver.menuShown(17));
        assertEquals(29, GameData.wordStore.lastDownloaded[0]);
    }

    @Test
    public void moreGamesOpensTheUpsellUrl() {
        game = new GameDriver().toMainMenu();
        assertTrue(WordHuntMIDlet.upsellEnabled);
        // The row only shows while upsellEnabled is true, which is checked just above. Tapping it
        // leads to confirmation screen 24, where code 27 confirms.
        game.tapRow(WordHuntScreen.moreGamesId, () -> GameDriver.menuShown(24));
        game.tapCode(27);
        // The browser starts through an intent on the main looper, which waitUntil keeps running,
        // so the wait ends as soon as one is queued.
        game.waitUntil("the browser", () -> shadowOf(game.activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/games", intent.getDataString());
        // After the view intent goes out, the menu returns to the main screen 0.
        assertTrue(GameDriver.menuShown(0));
    }
}
