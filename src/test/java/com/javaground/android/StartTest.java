/*
 * Three start-up checks: the default screen, a run with the branding and logo properties removed,
 * and a larger screen. Each builds a GameDriver, waits for drawn frames and reaches the main menu;
 * the @After closes the driver.
 */
package com.javaground.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import main.WordHuntMIDlet;
import unnamed.GameController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private GameDriver game;

    @After
    public void close() throws Exception {
        game.close();
    }

    /** Counts the colours in a frame: a blank one has one. */
    static int colours(Bitmap frame) {
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        // Samples every second pixel in each direction, a quarter of the frame, which is enough to
        // tell a blank frame from a drawn one.
        for (int y = 0; y < frame.getHeight(); y += 2) {
            for (int x = 0; x < frame.getWidth(); x += 2) {
                seen.add(frame.getPixel(x, y));
            }
        }
        return seen.size();
    }

    @Test
    public void startsOnTheLoadingScreenAndReachesTheMainMenu() {
        game = new GameDriver();
        assertNotNull(GameController.instance);
        game.waitUntil("a frame", () -> game.frame() != null);
        assertTrue("the loading screen is drawn", colours(game.frame()) > 1);
        // The default screen gives a 320-pixel-wide frame; the larger-screen test expects 480.
        assertEquals(320, game.frame().getWidth());
        game.toMainMenu();
        assertTrue(!GameController.instance.loading);
    }

    /** A build without the carrier flag and the logo setting starts, with neither splash. */
    @Test
    public void startsWithoutTheBrandingAndLogoProperties() {
        WordHuntMIDlet.logoEnabled = false;
        // The runnable removes both keys from the MIDlet's properties. Both flags must then read
        // false, and logoEnabled is preset to false so that nothing left over can make it true.
        game = new GameDriver(() -> {
            WordHuntMIDlet.instance.props.remove("BIGPOND_WORDHUNT");
            WordHuntMIDlet.instance.props.remove("Logo-Enabled");
        });
        game.toMainMenu();
        assertFalse(WordHuntMIDlet.bigpondEnabled);
        assertFalse(WordHuntMIDlet.logoEnabled);
    }

    /** A larger screen loads the other size band's resources. */
    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void reachesTheMainMenuOnALargerScreen() {
        game = new GameDriver();
        game.toMainMenu();
        assertEquals(480, game.frame().getWidth());
        assertTrue(colours(game.frame()) > 1);
    }
}
