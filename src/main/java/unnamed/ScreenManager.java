/*
 * Keeps one manager per MidletBase and routes screens to it. A ScreenView is installed in the
 * activity, and any other screen is shown as an overlay. getInstance drops the stored manager when
 * a different midlet is passed.
 */
package unnamed;

import com.javaground.android.AndroidBridgeActivity;

public final class ScreenManager {
	private static ScreenManager instance;
	public MidletBase display;
	private ScreenView currentScreen;
	private Toggleable currentOverlay;

	private ScreenManager() {
	}

	public static ScreenManager getInstance(MidletBase midlet) {
		if (instance != null && instance.display != midlet) {
			instance = null;
		}
		if (instance == null) {
			instance = new ScreenManager();
			instance.display = midlet;
		}
		return instance;
	}

	public final void showScreen(Screen screen) {
		if (screen instanceof ScreenView) {
			if (currentOverlay != null) {
				currentOverlay.hide();
				currentOverlay = null;
			}

			ScreenView canvasScreen = (ScreenView) screen;
			if (currentScreen == null) {
				currentScreen = canvasScreen;
				AndroidBridgeActivity activity = DisplayContext.getActivity();
				activity.screenView = (ScreenView) screen;
				activity.setContentView(DisplayContext.getView());
			} else {
				// Once a view is installed, later views are not swapped in; the current one only
				// gets onPause.
				currentScreen.onPause();
			}
		} else {
			if (currentScreen != null) {
				currentScreen.onStop();
			}

			// A screen that is not a view must implement Toggleable, or this cast throws.
			currentOverlay = (Toggleable) screen;
			currentOverlay.show();
		}
	}
}
