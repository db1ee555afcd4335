package com.calbedor.scga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TabWidget;
import android.widget.TextView;

import com.calbedor.Launcher;
import com.calbedor.util.FilePathHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startReachesTheMainTabs() throws Exception {
		Activity activity = Launcher.launch();
		assertTrue(activity instanceof WCMAppActivity);
		assertEquals("资讯在线", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
		TabWidget tabs = ((WCMAppActivity) activity).getTabHost().getTabWidget();
		assertEquals(5, tabs.getTabCount());
		assertEquals("搜索", ((TextView) tabs.getChildTabViewAt(3).findViewById(R.id.tab_title)).getText());
		assertEquals("更多", ((TextView) tabs.getChildTabViewAt(4).findViewById(R.id.tab_title)).getText());
	}

	@Test
	public void updateCheckOffersAndDownloadsTheNewerVersion() throws Exception {
		Launcher.launch();
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains("2"));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File apk = new File(FilePathHelper.getBaseDir() + "/download/scga.apk");
		for (int i = 0; i < 100 && !apk.exists(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(apk.exists());
	}
}
