/*
 * Keeps every registered activity in one shared list so that finishAll can close them all at once.
 */
package com.calbedor.scga;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，退出时统一关闭
 */
public final class ActivityManager {
	private static final ActivityManager instance = new ActivityManager();
	/**
	 * Entries are removed only by finishAll, so the list keeps its activities until then.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityManager getInstance() {
		return instance;
	}

	/**
	 * Adding the same activity twice lists it twice, and finish is then called on it twice.
	 */
	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public synchronized void finishAll() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Cleared after the loop so that a later finishAll does not finish the same activities
		// again.
		activities.clear();
	}
}
