/*
 * Hosts the word-hunt MIDlet in an Android activity. onCreate publishes the activity, a new
 * SurfaceView and its holder through DisplayContext before it constructs the MIDlet, so code
 * reading DisplayContext needs onCreate to have run. The lifecycle callbacks start, pause and stop
 * the MIDlet. Key, touch and surface-size events are translated and passed through
 * ScreenViewHelper to whatever ScreenView the screenView field holds at that moment.
 */
package com.javaground.android;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import main.WordHuntMIDlet;
import unnamed.DisplayContext;
import unnamed.KeyMapper;
import unnamed.ScreenView;
import unnamed.ScreenViewHelper;

/**
 * The program's start: runs the MIDlet inside the activity's lifecycle and hands keys, touches and
 * the surface's size to the screen on show.
 */
public class AndroidBridgeActivity extends Activity implements SurfaceHolder.Callback {
    /** The screen on show; ScreenManager sets it. */
    public ScreenView screenView;
    private WordHuntMIDlet midlet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView view = new SurfaceView(this);
        DisplayContext.setActivity(this);
        DisplayContext.setView(view);
        DisplayContext.setSurfaceHolder(view.getHolder());
        view.getHolder().addCallback(this);
        // touches reach onTouchEvent in the view's own coordinates
        view.setOnTouchListener((v, event) -> onTouchEvent(event));
        setContentView(view);
        midlet = new WordHuntMIDlet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        midlet.onStart();
        // screenView stays null until ScreenManager sets it and is passed through as it stands;
        // the MIDlet is started first.
        ScreenViewHelper.notifyPause(screenView);
    }

    @Override
    protected void onPause() {
        // The screen is notified before the MIDlet pauses and before super.onPause, the reverse of
        // the order in onResume.
        ScreenViewHelper.notifyStop(screenView);
        midlet.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        midlet.onStop();
        super.onDestroy();
    }

    /** The app's properties, from the raw resource app (app.properties). */
    public static Properties aa() {
        // The activity comes from DisplayContext, so onCreate must already have run; an
        // IOException is printed and whatever properties were read, possibly none, are returned.
        AndroidBridgeActivity activity = DisplayContext.getActivity();
        Resources res = activity.getResources();
        Properties props = new Properties();
        try {
            InputStream in = res.openRawResource(res.getIdentifier("app", "raw", activity.getPackageName()));
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return props;
    }

    public final void Z() {
        // finish() makes Android run onPause and onDestroy, which notify the screen and stop the
        // MIDlet.
        finish();
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads 4096-byte chunks until read returns -1, so an empty stream gives an empty array;
        // the caller keeps and closes the stream.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Keys KeyMapper has no code for go to the activity as usual. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int key = KeyMapper.translateKey(keyCode, event);
        // KeyMapper returns 0 for keys it does not translate; returning true for the others marks
        // them as consumed.
        if (key == 0) {
            return super.onKeyDown(keyCode, event);
        }
        ScreenViewHelper.notifyKeyDown(screenView, key);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int key = KeyMapper.translateKey(keyCode, event);
        if (key == 0) {
            return super.onKeyUp(keyCode, event);
        }
        ScreenViewHelper.notifyKeyUp(screenView, key);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are truncated to whole pixels, and getX/getY read the first pointer only.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ScreenViewHelper.notifyTouchDown(screenView, x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                ScreenViewHelper.notifyTouchMove(screenView, x, y);
                return true;
            case MotionEvent.ACTION_UP:
                ScreenViewHelper.notifyTouchUp(screenView, x, y);
                return true;
            // Other actions, such as cancel or a second finger going down, reach the activity's
            // default handler and are never passed to the screen.
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Each size change, including the first one after the surface is created, sends the new
        // width and height to the screen.
        ScreenViewHelper.notifyResume(screenView, width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
