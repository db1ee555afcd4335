package com.calbedor.scga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.calbedor.Stubs;
import com.calbedor.listtype.ListTypeRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabSingleDocTest {

	@BeforeClass
	public static void startStubs() throws Exception {
		Stubs.start();
	}

	@Test
	public void singleDocChannelShowsEachChildsFirstDocumentWithoutTheInfoLine() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(),
				ListTypeRegistry.getActivityClass(RuntimeEnvironment.getApplication(), "18"));
		intent.putExtra("ChannelId", 118);
		TabSingleDocActivity activity = (TabSingleDocActivity) Robolectric
				.buildActivity(TabSingleDocActivity.class, intent).setup().get();
		TabHost th = activity.getTabHost();
		long end = System.currentTimeMillis() + 10000;
		DocumentDetailActivity doc = null;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			doc = (DocumentDetailActivity) activity.getLocalActivityManager().getCurrentActivity();
			if (doc != null && "机构职能".equals(doc.titleText.getText().toString())) {
				break;
			}
			Thread.sleep(50);
		}

		assertEquals(3, th.getTabWidget().getTabCount());
		assertEquals("办事指南", ((TextView) th.getTabWidget().getChildTabViewAt(1)
				.findViewById(R.id.tab_title)).getText().toString());
		assertEquals("机构职能", doc.titleText.getText().toString());
		assertEquals(1051, doc.getIntent().getExtras().getInt("docid"));
		assertEquals(View.GONE, doc.releaseTimeText.getVisibility());
		assertEquals(View.GONE, doc.otherInfoLayout.getVisibility());

		activity.findViewById(R.id.logo).performClick();
		assertTrue(activity.isFinishing());
	}
}
