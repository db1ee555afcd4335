/*
 * Tests DocumentDetailActivityBack by opening it with the same extras the detail page uses and
 * checking the loaded document, the teardown of location updates, and a round trip of posting a
 * comment and reading it back. Each test calls Stubs.start first. The local waitFor polls by
 * advancing the main looper and sleeping real time, so work that finishes off the main thread can
 * post its results before the assertions run.
 */
package com.calbedor.scga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.calbedor.Launcher;
import com.calbedor.Stubs;
import com.calbedor.listdata.StatusInfo;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DocumentDetailActivityBackTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts after Stubs.start has been called.
		Stubs.start();
	}

	/** The extras Back gives itself when it opens a document (those of DocumentDetailActivity). */
	private static Intent intent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentDetailActivityBack.class);
		Bundle bundle = new Bundle();
		bundle.putInt("channelid", 101);
		bundle.putInt("docid", 1001);
		bundle.putString("docurl", "http://www.portal.example:9000/pub/mobile/c101/1001.xml");
		bundle.putBoolean("showotherinfo", true);
		bundle.putBoolean("ispush", false);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * Gives up silently after 10 s instead of failing, so a timeout shows up as a failed assertion
	 * afterwards. Each pass runs 50 ms of main-looper time and also sleeps 50 ms of real time,
	 * because the loading threads run on real time.
	 */
	private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	@Test
	public void opensDocument() throws Exception {
		// Launcher.follow returns the started activity as an Activity, so it is cast to Back to
		// reach its views.
		DocumentDetailActivityBack back = (DocumentDetailActivityBack) Launcher.follow(intent());

		assertEquals("城市轨道交通新线路开通运营", back.titleView.getText().toString());
		assertEquals("2026-07-31 09:15", back.timeView.getText().toString());
		assertEquals("市交通运输局", back.sourceView.getText().toString());
		assertTrue(back.contentView.getText().toString().contains("设站十五座"));
		assertTrue(back.channelNameView.getText().length() > 0);
		// A hidden loading layout is the signal that the document has been shown.
		assertEquals(View.GONE, back.loadingLayout.getVisibility());
		assertEquals(View.VISIBLE, back.bottomFrame.getVisibility());
	}

	@Test
	public void closingStopsLocationUpdates() throws Exception {
		ActivityController<DocumentDetailActivityBack> page = Robolectric
				.buildActivity(DocumentDetailActivityBack.class, intent()).setup();
		DocumentDetailActivityBack back = page.get();
		// setup() alone must register exactly one location listener.
		assertEquals(1, shadowOf(back.locationManager).getLocationUpdateListeners().size());
		// Teardown waits for loading to finish, so the check runs against a fully opened page.
		waitFor(() -> back.loadingLayout.getVisibility() == View.GONE);
		page.pause().stop().destroy();
		assertTrue(shadowOf(back.locationManager).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void postsComment() throws Exception {
		DocumentDetailActivityBack back = (DocumentDetailActivityBack) Launcher.follow(intent());
		// The nanoTime suffix makes the text unique on every run, so the newest-first check below
		// can only match this post.
		String text = "换乘很方便 " + System.nanoTime();

		// The reply image button opens the editor, so replyEdit can take text before reply_button
		// sends it.
		back.findViewById(R.id.reply_img_button).performClick();
		back.replyEdit.setText(text);
		back.findViewById(R.id.reply_button).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		// Back's comments page lists it, newest first, from the same comment address
		back.findViewById(R.id.toogle_tab).performClick();
		// The comment adapter is created only once the comment list arrives, so the test waits for
		// it before reading item 0.
		waitFor(() -> back.commentAdapter != null);
		StatusInfo first = (StatusInfo) back.commentAdapter.getItem(0);
		assertEquals(text, first.getContent());
		// Nothing sits between the fixed parts of the user label because this test never simulates
		// a location fix. Compare "来自成都市的用户" once a fix is given.
		assertEquals("来自的用户", first.getUser());
	}
}
