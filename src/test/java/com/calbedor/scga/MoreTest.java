/*
 * Tests MoreActivity's list rows, the confirmation dialogs for clearing the cache and exiting, and
 * the matching options menu on WCMAppActivity, plus AboutActivity. Each test gets a fresh
 * MoreActivity and its ListView. Rows are tapped by position, and the intent that was started is
 * read back through the activity's shadow. confirm() presses the positive button of the most
 * recent dialog and drains the main looper, so its action has run before the checks.
 */
package com.calbedor.scga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.calbedor.Launcher;
import com.calbedor.Stubs;
import com.calbedor.util.FilePathHelper;
import com.calbedor.util.FileUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	private MoreActivity activity;
	private ListView list;

	@Before
	public void open() throws Exception {
		Stubs.start();
		activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.list);
	}

	/**
	 * Position and id are both the row index. The result is the next started intent, which can be
	 * null when the row only opens a dialog.
	 */
	private Intent tap(int row) {
		list.performItemClick(null, row, row);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Draining the looper after the click lets the confirmed action run before the test checks its
	 * effects.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rowsOpenSettingsAboutAndShare() {
		// There are five rows: 0 settings, 1 clear cache, 2 about, 3 share, 4 exit.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(SettingActivity.class.getName(), tap(0).getComponent().getClassName());
		assertEquals(AboutActivity.class.getName(), tap(2).getComponent().getClassName());
		Intent share = tap(3);
		// Sharing opens an SMS composer whose body is the app's download address.
		assertEquals("vnd.android-dir/mms-sms", share.getType());
		assertEquals("http://www.portal.example:9000/pub/mobileapp/update/scga.apk",
				share.getStringExtra("sms_body"));
	}

	@Test
	public void clearCacheDeletesTheCachedFiles() {
		String cached = FilePathHelper.getBaseDir() + "/101/documents.xml";
		FileUtils.writeText(cached, "<ds/>");
		tap(1);
		// Tapping the row only asks for confirmation. The file must still exist until the dialog
		// is confirmed.
		assertTrue(FileUtils.exists(cached));
		confirm();
		assertFalse(FileUtils.exists(cached));
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitFinishesEveryActivity() throws Exception {
		// The main activity is launched first, so the exit row must finish both it and
		// MoreActivity.
		WCMAppActivity main = (WCMAppActivity) Launcher.launch();
		tap(4);
		confirm();
		assertTrue(main.isFinishing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void optionMenuDoesTheSame() throws Exception {
		WCMAppActivity main = (WCMAppActivity) Launcher.launch();
		// The cast selects the Activity overload of shadowOf, which gives clickMenuItem and
		// getNextStartedActivity.
		shadowOf((android.app.Activity) main).clickMenuItem(R.id.about);
		assertEquals(AboutActivity.class.getName(),
				shadowOf((android.app.Activity) main).getNextStartedActivity().getComponent().getClassName());
		shadowOf((android.app.Activity) main).clickMenuItem(R.id.sendmsg);
		assertEquals("vnd.android-dir/mms-sms", shadowOf((android.app.Activity) main).getNextStartedActivity().getType());
	}

	@Test
	public void aboutShowsTheVersionAndCloses() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("版本 1.0",
				((android.widget.TextView) about.findViewById(R.id.about_version)).getText().toString());
		about.findViewById(R.id.about_close).performClick();
		assertTrue(about.isFinishing());
	}
}
