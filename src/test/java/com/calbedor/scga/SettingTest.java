package com.calbedor.scga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;

import com.calbedor.Stubs;
import com.calbedor.channel.DocumentStore;
import com.calbedor.scga.config.WcmSettings;
import com.calbedor.util.FilePathHelper;
import com.calbedor.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private SettingActivity activity;

	@Before
	public void open() throws Exception {
		Stubs.start();
		activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void offlineModeServesListsFromTheCacheOnly() {
		DocumentStore store = new DocumentStore(activity);
		store.loadDocuments(101, 0, 2);
		((CheckBox) activity.findViewById(R.id.setting_offline)).performClick();
		assertTrue(WcmSettings.isOffline(activity));
		assertEquals(10, new DocumentStore(activity).loadDocuments(101, 0, 2).size());
		try {
			new DocumentStore(activity).loadDocuments(102, 0, 2);
			throw new AssertionError("channel 102 is not cached");
		} catch (Exception e) {
			assertEquals("加载数据失败！", e.getMessage());
		}
	}

	@Test
	public void changedAddressIsConfirmedThenDataIsClearedAndTheAppCloses() throws Exception {
		String channels = FilePathHelper.getBaseDir() + "/channels.xml";
		FileUtils.writeText(channels, "<cs/>");
		activity.addressEdit.setText("http://news.portal.example/pub");
		activity.findViewById(R.id.setting_save).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
		assertFalse(FileUtils.exists(channels));
		assertEquals("http://news.portal.example/pub",
				activity.getSharedPreferences("wcmsettings", 0).getString("wcmaddress", null));
	}

	@Test
	public void invalidAddressIsRefused() {
		activity.addressEdit.setText("portal");
		activity.findViewById(R.id.setting_save).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请输入正确的WCM地址"));
		assertFalse(activity.isFinishing());
	}
}
