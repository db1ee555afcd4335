/*
 * Robolectric shadows that replace the stock ones for TabActivity, Activity, TabHost and TabSpec
 * with shadows that add nothing, so the framework's real code runs. Only Child changes behaviour,
 * by reading the real mParent field. Sandbox answers a check that the real activity start path
 * makes.
 */
package com.calbedor;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own shadows keep tabs in a detached stand-in TabHost; these empty shadows
 * (robolectric.properties) let the app's real TabHost, tab specs and TabActivity run instead.
 */
public final class RealTabs {

	@Implements(TabActivity.class)
	public static class Activity extends ShadowActivityGroup {
	}

	/** As on a device, a tab's activity answers getParent() with the TabActivity that hosts it. */
	@Implements(android.app.Activity.class)
	public static class Child extends ShadowActivity {
		@Implementation
		protected android.app.Activity getParent() {
			// mParent is set only for an activity embedded by an activity group; a top-level
			// activity gets null.
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/** The real ActivityThread starts a tab's activity; it asks this about the SDK sandbox. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class Sandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false, so no tab intent is treated as a sandbox activity.
			return false;
		}
	}
}
