/*
 * Keeps the surface holder, activity and view in static fields so any class in the process can
 * reach them without passing references. Only the surface holder accessors are synchronized, and
 * only that field is volatile; the activity and view are plain statics.
 */
package unnamed;

import android.view.SurfaceHolder;
import android.view.View;

import com.javaground.android.AndroidBridgeActivity;

public final class DisplayContext {
    private static volatile SurfaceHolder surfaceHolder;
    private static AndroidBridgeActivity activity;
    private static View view;

    public static synchronized void setSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    public static void setActivity(AndroidBridgeActivity act) {
        activity = act;
    }

    public static AndroidBridgeActivity getActivity() {
        return activity;
    }

    public static synchronized SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    public static View getView() {
        return view;
    }

    public static void setView(View v) {
        view = v;
    }
}
