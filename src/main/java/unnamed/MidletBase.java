/*
 * Base for the app's lifecycle class on Android: subclasses supply start, pause and stop, and the
 * static helpers act on the current activity when there is one. Properties are loaded on the first
 * lookup and kept in props.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.javaground.android.AndroidBridgeActivity;

import java.util.Map;

public abstract class MidletBase {
	public Map props;

	/**
	 * Reading a property here fills props; the version is then passed to MediaFactory.initCache.
	 */
	public MidletBase() {
		getProperty("MIDlet-Name");
		String appVersion = getProperty("MIDlet-Version");
		MediaFactory.initCache(appVersion);
	}

	public abstract void onStart();
	public abstract void onPause();
	public abstract void onStop();

	public static void finishApp() {
		Activity activity = DisplayContext.getActivity();
		if (activity != null) {
			activity.finish();
		}
	}

	public static boolean openUrl(String url) {
		Activity activity = DisplayContext.getActivity();
		if (activity != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
		}
		// Returns false in every case, even after starting the view intent.
		return false;
	}

	public final String getProperty(String key) {
		if (key == null) {
			throw new NullPointerException("The key must not be null");
		}
		if (props == null) {
			props = AndroidBridgeActivity.aa();
		}
		return (String) props.get(key);
	}
}
