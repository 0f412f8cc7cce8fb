package com.javaground.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import main.WordHuntMIDlet;
import unnamed.GameController;
import unnamed.WordHuntScreen;

/** Download puzzles (11, 2, 22, 13, 15) and more games (24), from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private GameDriver game;

    @After
    public void close() throws Exception {
        game.close();
    }

    @Test
    public void downloadShowsThePriceAndEndsOnTheFailureScreen() {
        game = new GameDriver().toMainMenu();
        game.tapRow(8, () -> GameDriver.menuShown(1)).tapRow(38, () -> GameDriver.menuShown(11));
        game.waitUntil("the price row", () -> GameController.instance2.menuScreen.menuManager.priceText != null);
        assertEquals("Buy 10 puzzles for $0.99", GameController.instance2.menuScreen.menuManager.priceText);
        game.tapRow(59, () -> GameDriver.menuShown(2));
        assertTrue(WordHuntScreen.downloadRequested);
        game.tapRow(40, () -> GameDriver.menuShown(22));
        game.tapCode(27);
        // The placeholder connector throws, so the loader ends without puzzles.
        game.waitUntil("the failure screen", () -> GameDriver.menuShown(15));
        assertFalse(WordHuntScreen.localCaller.loaded);
    }

    @Test
    public void moreGamesOpensTheUpsellUrl() {
        game = new GameDriver().toMainMenu();
        assertTrue(WordHuntMIDlet.upsellEnabled);
        game.tapRow(WordHuntScreen.moreGamesId, () -> GameDriver.menuShown(24));
        game.tapCode(27);
        game.waitUntil("the browser", () -> shadowOf(game.activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/games", intent.getDataString());
        assertTrue(GameDriver.menuShown(0));
    }
}
