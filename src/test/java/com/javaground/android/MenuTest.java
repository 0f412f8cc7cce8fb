package com.javaground.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewRootImpl;

import main.WordHuntMIDlet;
import unnamed.DisplayContext;
import unnamed.Engine;
import unnamed.GameController;
import unnamed.GameScreen;
import unnamed.ItemSelector;
import unnamed.TouchArea;
import unnamed.WordHuntScreen;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private GameDriver game;

    @Before
    public void playableSounds() {
        // The sounds are copied to temp files; Robolectric's MediaPlayer plays any file it is told of.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 0));
    }

    @After
    public void close() throws Exception {
        game.close();
    }

    /** Menu input waits while the rows slide in. */
    private static boolean rowsInPlace() {
        return GameController.instance.menuScreen.menuManager.scrollOffset <= 0;
    }

    /** Whether no new frame is posted for half a second. */
    private boolean standing() {
        Bitmap shown = game.frame();
        game.waitMs(500);
        return shown == game.frame();
    }

    private boolean playing() {
        return GameController.instance.soundEngine != null && GameController.instance.soundEngine.isPlaying(0);
    }

    /** Turns the screen as a device does: new size, re-layout, then the surface reports its size. */
    private void turn(String qualifiers, boolean landscape) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        View view = DisplayContext.getView();
        ((ShadowViewRootImpl) Shadow.extract(view.getViewRootImpl())).callDispatchResized();
        game.waitUntil("the new size", () -> view.getWidth() > view.getHeight() == landscape);
        shadowOf((SurfaceView) view).getFakeSurfaceHolder()
                .emitSurfaceChanged(PixelFormat.RGB_565, view.getWidth(), view.getHeight());
    }

    /** Counts the lines of near-black text that start at the left margin (the menus centre theirs). */
    private static int linesAtMargin(Bitmap frame, int margin) {
        int lines = 0;
        int left = -1;
        for (int y = 0; y < frame.getHeight(); y++) {
            int first = -1;
            for (int x = 0; x < frame.getWidth() && first < 0; x++) {
                int p = frame.getPixel(x, y);
                first = Color.red(p) < 64 && Color.green(p) < 64 && Color.blue(p) < 64 ? x : -1;
            }
            if (first >= 0) {
                left = left < 0 ? first : Math.min(left, first);
            } else if (left >= 0) {
                lines += left - margin >= 0 && left - margin <= 3 ? 1 : 0;
                left = -1;
            }
        }
        return lines;
    }

    /** Job 1: select (27) on the sound prompt turns sound on and plays the music. */
    @Test
    public void selectOnTheSoundPromptTurnsSoundOnAndPlaysMusic() {
        GameController.soundEnabled = false;
        game = new GameDriver();
        game.waitUntil("the sound prompt", () -> GameScreen.state == 3);
        assertFalse(playing());
        game.tapUntil("the board", 27, () -> GameScreen.state == 2);
        assertTrue("sound on", GameController.soundEnabled);
        game.waitUntil("the music", this::playing);
    }

    /** Job 2: wider than high, only the message shows and input waits; turned back, the menu goes on. */
    @Test
    public void landscapeShowsTheMessageUntilTurnedBack() {
        game = new GameDriver();
        game.toMainMenu();
        turn("+land", true);
        game.waitUntil("the message alone", () -> GameController.instance.landscape
                && game.frame().getWidth() > game.frame().getHeight() && standing());
        Bitmap message = game.frame();
        game.key(KeyEvent.KEYCODE_BACK);
        assertSame("nothing else is drawn", message, game.frame());
        turn("+port", false);
        game.waitUntil("the menu again", () -> !GameController.instance.landscape
                && game.frame().getHeight() > game.frame().getWidth());
        assertTrue("the BACK key given in landscape is dropped", GameDriver.menuShown(0));
        game.waitUntil("the rows in place", MenuTest::rowsInPlace).key(KeyEvent.KEYCODE_BACK);
        game.waitUntil("the exit prompt", () -> GameDriver.menuShown(9));
    }

    /** Job 3: the main menu's rows, a focused row, the back soft key and the more games row. */
    @Test
    public void mainMenuRowsFocusBackAndMoreGames() {
        game = new GameDriver();
        game.toMainMenu();
        GameController canvas = GameController.instance;
        String[] rows = new String[6];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = canvas.getString(canvas.menuScreen.menuManager.items[i].action);
        }
        assertArrayEquals(new String[] {"Play", "More Games", "Options", "Help", "About", "Stats"}, rows);

        game.waitUntil("the rows in place", MenuTest::rowsInPlace);
        TouchArea options = Engine.getTouchArea(2);
        TouchArea help = Engine.getTouchArea(3);
        game.touch(MotionEvent.ACTION_DOWN, options.bounds.x + 5, options.bounds.y + 5);
        game.waitUntil("the focused row drawn", () -> ItemSelector.isFocusedAt(27) && ItemSelector.focusedIndex == 2
                && game.frame().getPixel(options.bounds.x + 5, options.bounds.y + 5)
                        != game.frame().getPixel(help.bounds.x + 5, help.bounds.y + 5));
        game.touch(MotionEvent.ACTION_UP, 160, 5);
        game.waitUntil("the focus gone", () -> ItemSelector.focusedIndex == -1);
        assertTrue("released off the rows: nothing chosen", GameDriver.menuShown(0));

        game.tapUntil("the exit prompt", 29, () -> GameDriver.menuShown(9));
        game.tapUntil("the main menu", 29, () -> GameDriver.menuShown(0));
        game.tapRow(WordHuntScreen.moreGamesId, () -> GameDriver.menuShown(24));
    }

    /** Job 8 and BACK from a sub-screen: About shows name, version and texts. */
    @Test
    public void aboutShowsNameVersionAndTexts() {
        game = new GameDriver();
        game.toMainMenu();
        game.tapRow(12, () -> GameDriver.menuShown(8));
        assertEquals("Word Search", WordHuntMIDlet.appName);
        int margin = GameController.instance.textScroller.margin;
        game.waitUntil("name, version and two texts", () -> linesAtMargin(game.frame(), margin) >= 4);
        game.key(KeyEvent.KEYCODE_BACK);
        game.waitUntil("the main menu", () -> GameDriver.menuShown(0));
    }

    /** Job 12; the BACK key acts as 29 on the sound prompt and opens the exit prompt from the main menu. */
    @Test
    public void exitPromptSavesProgressAndFinishes() {
        GameController.soundEnabled = true;
        game = new GameDriver();
        game.waitUntil("the sound prompt", () -> GameScreen.state == 3);
        game.key(KeyEvent.KEYCODE_BACK);
        game.waitUntil("the board", () -> GameScreen.state == 2);
        assertFalse("sound stays off", GameController.soundEnabled);
        game.tapUntil("the main menu", 21, () -> GameDriver.menuShown(0) && rowsInPlace());
        // A key past KeyMapper's tables (85 and up) has no game code and goes to the activity.
        game.key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(GameDriver.menuShown(0));
        game.key(KeyEvent.KEYCODE_BACK);
        game.waitUntil("the exit prompt", () -> GameDriver.menuShown(9));

        File progress = new File(game.activity.getFilesDir(), "JgDataPersistence4");
        progress.delete();
        game.tapCode(27);
        game.waitUntil("the activity finishing", game.activity::isFinishing);
        assertTrue("record 4 written", progress.length() > 0);
    }

    /** Job 13: paused, sound stops and the screens stand; resumed, they go on where they were. */
    @Test
    public void pauseStopsSoundAndScreensResumeGoesOn() {
        game = new GameDriver();
        game.waitUntil("the sound prompt", () -> GameScreen.state == 3);
        game.tapUntil("the board", 27, () -> GameScreen.state == 2);
        game.tapUntil("the main menu", 21, () -> GameDriver.menuShown(0));
        game.waitUntil("the music", this::playing);

        game.controller.pause();
        assertFalse("sound stops", playing());
        game.waitUntil("the screens standing", this::standing);
        assertFalse("sound disabled", GameController.instance.closeFlag);
        Bitmap still = game.frame();

        game.controller.resume();
        game.waitUntil("frames again", () -> game.frame() != still);
        assertTrue("sound enabled again", GameController.instance.closeFlag);
        assertTrue(GameDriver.menuShown(0));
    }
}
