/*
 * Drives the game from the main menu into the options, theme, clear-progress, help and stats
 * screens by tapping rows and game codes, then checks both the static game state and the pixels of
 * the frames drawn. The pixel helpers compare frame colours with the middle colour of resource
 * images, or measure the cheat message's box. Each test builds its own GameDriver. The @After
 * closes it and puts the static skin index back to 0, so the next test starts in the first skin.
 */
package com.javaground.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.Engine;
import unnamed.GameController;
import unnamed.GameData;
import unnamed.Image;
import unnamed.ItemListMenu;
import unnamed.PreferenceStore;
import unnamed.TouchArea;
import unnamed.ResourceLoader;
import unnamed.TextScroller;
import unnamed.ThemeColors;
import unnamed.WordHuntScreen;

/** Options (20), help (7) and stats (10), reached from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    private GameDriver game;

    @After
    public void close() throws Exception {
        game.close();
        // The skin is static: leave the first one for the next test.
        GameController.skinIndex = 0;
    }

    private static ItemListMenu menu() {
        return GameController.instance.menuScreen.menuManager;
    }

    /** The colour of the image's middle pixel. */
    private static int middle(Image image) {
        // Samples the centre of the image's bitmap; for a 280 by 40 title that is pixel (140, 20).
        return image.bitmap.getPixel(image.getWidth() / 2, image.getHeight() / 2);
    }

    /** Whether the frame at (x, y) shows the image's middle colour, give or take what drawing rounds. */
    private boolean shows(int x, int y, Image image) {
        int shown = game.frame().getPixel(x, y);
        int colour = middle(image);
        // Shifts 0, 8 and 16 compare blue, green and red in turn; alpha is never compared. A
        // difference of 8 or less per channel passes, so 0x235F9F still matches 0x1F5F9F (red is
        // off by 4).
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((shown >> shift & 0xFF) - (colour >> shift & 0xFF)) > 8) {
                return false;
            }
        }
        return true;
    }

    /** Whether the frame's header shows the title image of the skin. */
    private boolean headerOf(int skin) {
        // Title ids run 14339 plus the skin, so skin 1 reads 14340. It is sampled at the screen's
        // centre x and half the title's height, where the header is drawn.
        Image title = ResourceLoader.getImage(14339 + skin);
        return shows(GameController.centerX, title.getHeight() / 2, title);
    }

    @Test
    public void soundRowSwitchesItsTextAndTheSound() {
        // Any data source gets default media info, so the sound engine's player can be prepared
        // under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        game = new GameDriver().toMainMenu();
        game.tapRow(99, () -> GameDriver.menuShown(20));
        // toMainMenu left the sound off: the row reads "Sound Off" (7).
        assertEquals(7, menu().items[0].action);
        // Tapping the "Sound Off" row switches the row's text id to 6 and the sound on; tapping 6
        // switches both back.
        game.tapRow(7, () -> menu().items[0].action == 6);
        assertTrue(GameController.soundEnabled);
        game.waitUntil("the music", () -> GameController.instance.soundEngine.isPlaying(-1));
        game.tapRow(6, () -> menu().items[0].action == 7);
        assertFalse(GameController.soundEnabled);
        assertFalse(GameController.instance.soundEngine.isPlaying(-1));
    }

    @Test
    public void themePreviewsEachSkinAndIsReadBackAfterARestart() throws Exception {
        game = new GameDriver().toMainMenu();
        game.tapRow(99, () -> GameDriver.menuShown(20)).tapRow(86, () -> GameDriver.menuShown(23));
        // Traced from skin 0: code 5 goes to 1 and then 2, a third 5 stays at 2 without wrapping,
        // and code 2 goes back to 1.
        int[] steps = {5, 5, 5, 2};
        int[] previews = {1, 2, 2, 1};
        for (int i = 0; i < steps.length; i++) {
            game.tapCode(steps[i]);
            int skin = previews[i];
            assertEquals(skin, GameController.selectedTheme);
            TouchArea arrow = Engine.getTouchArea(3);
            // The preview is sampled at the vertical middle of touch area 3, on the screen's
            // centre line.
            int y = arrow.bounds.y + arrow.bounds.height / 2;
            game.waitUntil("the preview of skin " + skin, () -> shows(GameController.centerX, y, ResourceLoader.getImage(28672 + skin)));
        }
        // Code 27 confirms the choice; the loading flag must first rise and then fall before the
        // options are drawn in the new skin.
        game.tapCode(27);
        game.waitUntil("the loading screen", () -> GameController.themeLoading);
        game.waitUntil("the options in skin 1", () -> !GameController.themeLoading && GameDriver.menuShown(20) && headerOf(1));
        assertEquals(1, GameController.skinIndex);

        game.close();
        // With the static reset to 0, only the saved record can set it back to 1 after the
        // restart.
        GameController.skinIndex = 0;
        game = new GameDriver().toMainMenu();
        assertEquals("record 5 read back", 1, GameController.skinIndex);
        game.waitUntil("the main menu in skin 1", () -> headerOf(1));
    }

    @Test
    public void clearProgressResetsSolvedLevelsAndStatsAndSaves() {
        game = new GameDriver().toMainMenu();
        PreferenceStore store = GameData.wordStore;
        // Seeds every store the clear must reset: solved flags, per-slot stars and scores, and the
        // pack scores array, whose reference is kept so its contents can be checked later.
        GameController.elementarySolved[0] = 1;
        GameController.expertSolved[2] = 1;
        store.starsPerSlot[1] = 12;
        store.scoresPerSlot[1] = 300;
        int[] packScores = GameController.instance.scoresPerPack;
        System.arraycopy(new int[] {40, 90, 120}, 0, packScores, 0, 3);
        // Row 17 opens the clear prompt (21), and code 27 on that prompt returns to the options.
        game.tapRow(99, () -> GameDriver.menuShown(20)).tapRow(17, () -> GameDriver.menuShown(21));
        game.tapCode(27).waitUntil("back on the options", () -> GameDriver.menuShown(20));
        assertFalse(GameController.isSolved(0, "Elementary"));
        assertFalse(GameController.isSolved(2, "Expert"));
        assertEquals(0, store.starsPerSlot[1] + store.scoresPerSlot[1]);
        assertArrayEquals(new int[3], packScores);
        // What is saved in record 4 reads back cleared.
        GameController.elementarySolved[0] = 1;
        store.starsPerSlot[1] = 12;
        store.loadProgress();
        assertFalse(GameController.isSolved(0, "Elementary"));
        assertEquals(0, store.starsPerSlot[1]);
    }

    /** The width of the cheat message's box on the frame's middle row, 0 when none shows. */
    private int cheatBoxWidth() {
        Bitmap frame = game.frame();
        // The box edge is the first palette colour made fully opaque. Only exact matches on the
        // middle row count, and the width runs from the first match to the last inclusive: matches
        // at x 40 and 279 give 240.
        int edge = 0xFF000000 | ThemeColors.firstPalette[0];
        int first = -1;
        int last = -1;
        for (int x = 0; x < frame.getWidth(); x++) {
            if (frame.getPixel(x, frame.getHeight() / 2) == edge) {
                first = first < 0 ? x : first;
                last = x;
            }
        }
        return first < 0 ? 0 : last - first + 1;
    }

    @Test
    public void helpScrollsAndTheCornerCodesShowTheCheatMessage() {
        game = new GameDriver().toMainMenu();
        game.tapRow(56, () -> GameDriver.menuShown(7));
        TextScroller text = GameController.instance.textScroller;
        assertEquals(0, text.scrollOffset);
        // Each code 6 moves the text one line up and code 1 moves it one line back; with a line
        // height of 16 the offset goes 0, -32, then -16.
        game.tapCode(6).tapCode(6);
        assertEquals(-2 * text.lineHeight, text.scrollOffset);
        game.tapCode(1);
        assertEquals(-text.lineHeight, text.scrollOffset);

        // This code sequence sets the cheat flag; the reverse-ordered sequence below clears it.
        int[] on = {2, 2, 5, 5, 2};
        for (int code : on) {
            game.tapCode(code);
        }
        assertTrue(GameData.soundOn);
        // The array lets the lambdas record each width, because a lambda cannot assign a local
        // variable.
        int[] width = new int[2];
        game.waitUntil("the message", () -> (width[0] = cheatBoxWidth()) > 0);
        // The message must be gone once the flash counter reaches 20.
        game.waitUntil("the message gone", () -> menu().flashCounter >= 20 && cheatBoxWidth() == 0);

        int[] off = {5, 5, 2, 2, 5};
        for (int code : off) {
            game.tapCode(code);
        }
        assertFalse(GameData.soundOn);
        game.waitUntil("the message", () -> (width[1] = cheatBoxWidth()) > 0);
        assertTrue("\"Cheat Activated.\" is shorter than \"Cheat Deactivated.\"", width[0] < width[1]);
    }

    @Test
    public void statsShowEachDifficultyAndLeftRightSwitch() {
        game = new GameDriver().toMainMenu();
        PreferenceStore store = GameData.wordStore;
        // Slot 2 stays all zero, so its stats must show zeros.
        System.arraycopy(new int[] {10, 20, 0}, 0, store.starsPerSlot, 0, 3);
        System.arraycopy(new int[] {250, 900, 0}, 0, store.scoresPerSlot, 0, 3);
        System.arraycopy(new int[] {60, 400, 0}, 0, store.timesPerSlot, 0, 3);
        System.arraycopy(new int[] {250, 900, 0}, 0, store.timesPerSlotExtra, 0, 3);
        game.tapRow(79, () -> GameDriver.menuShown(10));
        WordHuntScreen stats = GameController.instance.menuScreen;
        assertEquals(1150, stats.totalScores);
        // Each expected average is points over words: 250 / 10 = 25 and 900 / 20 = 45. The
        // expected total is 250 + 900 = 1150.
        int[][] shown = {{10, 250, 60, 25}, {20, 900, 400, 45}, {0, 0, 0, 0}};
        for (int d = 0; d < 3; d++) {
            assertEquals(shown[d][0], stats.wordCounts[d]);
            assertEquals(shown[d][1], stats.pointCounts[d]);
            assertEquals(shown[d][2], stats.timeCounts[d]);
            assertEquals(shown[d][3], stats.averageScores[d]);
        }
        // Right goes 0, 1, 2 and wraps to 0; left wraps back to 2. Each redraws the panel.
        assertEquals(0, stats.optionIndex);
        int[] codes = {5, 5, 5, 2};
        int[] difficulties = {1, 2, 0, 2};
        for (int i = 0; i < codes.length; i++) {
            Bitmap before = game.frame();
            game.tapCode(codes[i]);
            assertEquals(difficulties[i], stats.optionIndex);
            // sameAs compares pixel content, so this waits for the panel to change rather than for
            // a new bitmap object.
            game.waitUntil("the panel of difficulty " + difficulties[i], () -> !game.frame().sameAs(before));
        }
    }
}
