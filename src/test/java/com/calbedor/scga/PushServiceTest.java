package com.calbedor.scga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.calbedor.Stubs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	@BeforeClass
	public static void startStubs() throws Exception {
		Stubs.start();
	}

	static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) ApplicationProvider.getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void newNoticeIsShownOnceAndNotWhenAutoPushIsOff() throws Exception {
		Robolectric.buildService(PushService.class).create();
		long end = System.currentTimeMillis() + 15000;
		while (notifications().size() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertEquals(1, notifications().size());
		Notification n = notifications().getAllNotifications().get(0);
		assertEquals("推送通知", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("城市轨道交通新线路开通运营", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(DocumentDetailActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.getBooleanExtra("ispush", false));
		assertTrue(shadowOf(n.contentIntent).isImmutable());

		// 同一个lpt不再通知
		notifications().cancelAll();
		Thread.sleep(11000);
		assertEquals(0, notifications().size());

		// 关闭自动推送后，新的lpt也不通知
		Context context = ApplicationProvider.getApplicationContext();
		context.getSharedPreferences("wcmsettings", 0).edit().putString("autopush", "0").commit();
		context.getSharedPreferences("push", 0).edit().putString("lpt", "0").commit();
		Thread.sleep(11000);
		assertEquals(0, notifications().size());
	}

	@Test
	public void htmlNoticeOpensTheWebView() throws Exception {
		PushService service = Robolectric.buildService(PushService.class).create().get();
		service.showNotification("1005", "101", "网页通知",
				"http://www.portal.example:9000/pub/mobile/c101/1005.html");
		Intent tap = shadowOf(notifications().getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(DocWebViewActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("http://www.portal.example:9000/pub/mobile/c101/1005.html", tap.getStringExtra("docurl"));
	}
}
