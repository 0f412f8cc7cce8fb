package com.javaground.android;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.DisplayContext;
import unnamed.Engine;
import unnamed.GameCanvas;
import unnamed.GameController;
import unnamed.GameData;
import unnamed.GameScreen;
import unnamed.ItemListMenu;
import unnamed.LevelData;
import unnamed.PuzzleScreen;
import unnamed.TouchArea;

/**
 * Starts the stand-in servers (PuzzleServer), then the activity as Android does, and drives it
 * with touches, keys and waits. Robolectric's SurfaceHolder draws nothing, so this one keeps each
 * frame the game posts in a bitmap.
 */
public final class GameDriver implements SurfaceHolder {
    public final ActivityController<AndroidBridgeActivity> controller;
    public final AndroidBridgeActivity activity;
    private Bitmap frame;
    private Bitmap drawing;

    public GameDriver() {
        this(() -> { });
    }

    /** Runs beforeStart once the activity is created: the MIDlet and its properties exist by then. */
    public GameDriver(Runnable beforeStart) {
        PuzzleServer.start();
        controller = Robolectric.buildActivity(AndroidBridgeActivity.class).create();
        activity = controller.get();
        DisplayContext.setSurfaceHolder(this);
        beforeStart.run();
        controller.start().resume().visible();
        idle();
    }

    /** Lets the game thread run for ms milliseconds, running the main looper meanwhile. */
    public GameDriver waitMs(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        idle();
        return this;
    }

    /** Waits up to 20 s for the condition; fails the test when it never holds. */
    public GameDriver waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            waitMs(50);
        }
        return waitMs(100);
    }

    /** Taps the middle of the current screen's touch area that sends code. */
    public GameDriver tapCode(int code) {
        if (!tryTapCode(code)) {
            throw new AssertionError("no touch area for code " + code);
        }
        return this;
    }

    private boolean tryTapCode(int code) {
        for (int i = 0; i < Engine.getTouchAreaCount(); i++) {
            TouchArea area = Engine.getTouchArea(i);
            if (area != null && area.code == code) {
                tap(area.bounds.x + area.bounds.width / 2, area.bounds.y + area.bounds.height / 2);
                return true;
            }
        }
        return false;
    }

    /** Taps the area that sends code, whenever it is there, until the condition holds. */
    public GameDriver tapUntil(String what, int code, BooleanSupplier condition) {
        return waitUntil(what, () -> condition.getAsBoolean() || tryTapCode(code) && condition.getAsBoolean());
    }

    /** Taps the list row showing text id textId, whenever the screen has it, until the condition holds. */
    public GameDriver tapRow(int textId, BooleanSupplier condition) {
        return waitUntil("row " + textId, () -> condition.getAsBoolean() || tryTapRow(textId) && condition.getAsBoolean());
    }

    private boolean tryTapRow(int textId) {
        ItemListMenu menu = GameController.instance.menuScreen.menuManager;
        for (int i = 0; i < menu.visibleCount; i++) {
            TouchArea row = Engine.getTouchArea(i);
            if (menu.items[i].action == textId && row != null) {
                tap(row.bounds.x + row.bounds.width / 2, row.bounds.y + row.bounds.height / 2);
                return true;
            }
        }
        return false;
    }

    /** From the start through the intro: 29 on the sound prompt (sound off), then the board. */
    public GameDriver toMainMenu() {
        waitUntil("the sound prompt", () -> GameScreen.state == 3);
        tapUntil("the board", 29, () -> GameScreen.state == 2);
        return tapUntil("the main menu", 21, () -> menuShown(0));
    }

    /** From the start: PLAY, play (screen 1, download settings present), Elementary (2), the page list (3). */
    public GameDriver toPageList() {
        toMainMenu();
        tapUntil("screen 1", 27, () -> menuShown(1));
        tapUntil("the difficulties", 27, () -> menuShown(2));
        return tapUntil("the page list", 27, () -> menuShown(3));
    }

    /** Taps the middle of the current screen's touch area number index. */
    public GameDriver tapArea(int index) {
        TouchArea area = Engine.getTouchArea(index);
        return tap(area.bounds.x + area.bounds.width / 2, area.bounds.y + area.bounds.height / 2);
    }

    /** Whether the game screen is current and in play. */
    public static boolean playing() {
        return GameController.instance.screenManager.getCurrentIndex() == 2 && GameData.mode == 0;
    }

    /** Opens row's level from the level list, past the tutorial on the first game. */
    public GameDriver openLevel(int row) {
        tapArea(row);
        waitUntil("the tutorial or the game", () -> menuShown(5) || playing());
        if (menuShown(5)) {
            tapCode(27);
        }
        return waitUntil("the game screen", GameDriver::playing);
    }

    /** Presses word's first letter, releases on its last and waits until it is found. */
    public GameDriver select(int word) {
        int[] ends = PuzzleScreen.puzzleReader.solutionIndexes;
        int before = found();
        touch(MotionEvent.ACTION_DOWN, cellX(ends[4 * word]), cellY(ends[4 * word + 1]));
        touch(MotionEvent.ACTION_UP, cellX(ends[4 * word + 2]), cellY(ends[4 * word + 3]));
        return waitUntil("word " + word + " found", () -> found() > before);
    }

    public static int cellX(int column) {
        LevelData level = PuzzleScreen.puzzleReader;
        return level.originX + (column - 1) * level.cellSize + level.cellSize / 2;
    }

    public static int cellY(int row) {
        LevelData level = PuzzleScreen.puzzleReader;
        return level.originY + (row - 1) * level.cellSizeY + level.cellSizeY / 2;
    }

    /** How many of the level's words are found. */
    public static int found() {
        int n = 0;
        for (boolean f : GameController.instance.dirtyFlags) {
            n += f ? 1 : 0;
        }
        return n;
    }

    /** Whether the menu engine is current and shows the screen. */
    public static boolean menuShown(int screen) {
        GameController game = GameController.instance;
        return game != null && game.screenManager != null && game.screenManager.getCurrentIndex() == 1
                && unnamed.WordHuntScreen.screenId == screen;
    }

    /** Pauses, stops and destroys the activity, waits for the game thread to end and stops the server. */
    public void close() throws InterruptedException {
        controller.pause().stop().destroy();
        Thread thread = GameCanvas.getGameThread();
        if (thread != null) {
            thread.join(5000);
        }
        PuzzleServer.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public GameDriver touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        return waitMs(150);
    }

    public GameDriver tap(int x, int y) {
        return touch(MotionEvent.ACTION_DOWN, x, y).touch(MotionEvent.ACTION_UP, x, y);
    }

    public GameDriver key(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        waitMs(150);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        return waitMs(150);
    }

    /** The last frame the game posted, or null before the first. */
    public synchronized Bitmap frame() {
        return frame;
    }

    public void save(String path) throws IOException {
        Bitmap shown = frame();
        if (shown == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            shown.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Override
    public Canvas lockCanvas() {
        drawing = Bitmap.createBitmap(Math.max(1, DisplayContext.getView().getWidth()),
                Math.max(1, DisplayContext.getView().getHeight()), Bitmap.Config.ARGB_8888);
        return new Canvas(drawing);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return lockCanvas();
    }

    @Override
    public synchronized void unlockCanvasAndPost(Canvas canvas) {
        frame = drawing;
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public Rect getSurfaceFrame() {
        return new Rect(0, 0, DisplayContext.getView().getWidth(), DisplayContext.getView().getHeight());
    }
}
