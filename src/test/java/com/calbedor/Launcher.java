/*
 * Drives an app launch for tests. launch starts the stubs and resolves the package's launch
 * intent. follow opens that intent and then every activity the app starts itself, and visibleTexts
 * collects what the resulting view tree shows. follow advances the main looper in 20 ms steps and
 * scans every JVM thread for app frames, so background work also counts as activity.
 */
package com.calbedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher does and follows the activities it starts by itself, letting its
 * threads and handlers run until nothing new happens for a while.
 */
public final class Launcher {

	public static Activity launch() throws Exception {
		Stubs.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return follow(intent);
	}

	/**
	 * Opens the activity of the intent and then each one the app starts, until no app thread has
	 * run and no activity has started for a second (30 s at most).
	 */
	public static Activity follow(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity current = open(intent);
		long start = System.currentTimeMillis();
		long quietSince = start;
		// Ends after a full second with no app thread and no new activity, or after 30 s overall.
		// For example, a thread busy until 2.5 s keeps the loop running until about 3.5 s.
		while (System.currentTimeMillis() - quietSince < 1000 && System.currentTimeMillis() - start < 30000) {
			if (appThreadsRunning()) {
				quietSince = System.currentTimeMillis();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Intent next = shadowOf(app).getNextStartedActivity();
			// Only starts aimed at this package's own components are followed;
			// getNextStartedActivity consumes every other intent, which is then dropped.
			if (next != null && next.getComponent() != null
					&& app.getPackageName().equals(next.getComponent().getPackageName())) {
				current = open(next);
				quietSince = System.currentTimeMillis();
			}
			Thread.sleep(20);
		}
		return current;
	}

	private static boolean appThreadsRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			// The polling thread is skipped because its own stack holds this class, whose name
			// also starts with the app's prefix.
			if (entry.getKey() != Thread.currentThread()) {
				for (StackTraceElement frame : entry.getValue()) {
					if (frame.getClassName().startsWith("com.calbedor.")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup runs create, start, postCreate, resume and visible, so the returned activity
		// already has a laid-out window.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts a person sees in the view tree. */
	public static void visibleTexts(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				visibleTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
