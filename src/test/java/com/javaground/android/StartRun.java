package com.javaground.android;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program under Robolectric with the input given in -Dinput and writes what the screen
 * shows after each step to target/run/step-NN.png. Steps, separated by spaces: wait:MS, tap:X,Y,
 * down:X,Y, move:X,Y, up:X,Y, key:BACK (or any KEYCODE_ name). -Dscreen=WxH sets the screen size.
 * Not named *Test, so only -Dtest=StartRun runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {
    @Test
    public void run() throws Exception {
        String screen = System.getProperty("screen", "");
        if (screen.contains("x")) {
            String[] size = screen.split("x");
            RuntimeEnvironment.setQualifiers("w" + size[0] + "dp-h" + size[1] + "dp");
        }
        File dir = new File("target/run");
        dir.mkdirs();
        GameDriver game = new GameDriver();
        int step = 0;
        game.save(new File(dir, String.format("step-%02d.png", step)).getPath());
        for (String command : System.getProperty("input", "wait:3000").trim().split("\\s+")) {
            String[] parts = command.split(":");
            String[] xy = parts.length > 1 ? parts[1].split(",") : new String[0];
            switch (parts[0]) {
                case "wait":
                    game.waitMs(Long.parseLong(parts[1]));
                    break;
                case "tap":
                    game.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
                    break;
                case "down":
                    game.touch(MotionEvent.ACTION_DOWN, Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
                    break;
                case "move":
                    game.touch(MotionEvent.ACTION_MOVE, Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
                    break;
                case "up":
                    game.touch(MotionEvent.ACTION_UP, Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
                    break;
                case "key":
                    game.key(KeyEvent.keyCodeFromString("KEYCODE_" + parts[1]));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + command);
            }
            step++;
            game.save(new File(dir, String.format("step-%02d.png", step)).getPath());
            System.out.println("step " + step + ": " + command);
        }
    }
}
