package com.calbedor.scga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.calbedor.Stubs;
import com.calbedor.listdata.ArticleInfo;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private SearchActivity activity;

	@Before
	public void open() throws Exception {
		Stubs.start();
		activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
	}

	private void search(String term) throws Exception {
		activity.searchInput.setText(term);
		activity.findViewById(R.id.search_btn).performClick();
		for (int i = 0; i < 200 && activity.loadingLayout.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void searchListsTheServedDocumentsHoldingTheTerm() throws Exception {
		search("图书馆");
		assertEquals(View.GONE, activity.loadingLayout.getVisibility());
		assertEquals(1, activity.searchList.getAdapter().getCount());
		assertTrue(((ArticleInfo) activity.searchList.getAdapter().getItem(0)).getName().contains("图书馆"));
	}

	@Test
	public void resultsOpenByTheirKind() throws Exception {
		search("图书馆");
		activity.searchList.performItemClick(null, 0, 0);
		Intent doc = shadowOf(activity).getNextStartedActivity();
		assertEquals(DocumentDetailActivity.class.getName(), doc.getComponent().getClassName());
		assertEquals(101, doc.getIntExtra("channelid", 0));
		assertEquals(1003, doc.getIntExtra("docid", 0));

		Map data = new HashMap();
		data.put("url", "http://www.portal.example:9000/pub/mobile/c101/1005.html");
		ArticleInfo page = new ArticleInfo();
		page.setData(data);
		activity.openSearchResult(page);
		assertEquals(DocWebViewActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		data.put("url", "");
		activity.openSearchResult(page);
		assertEquals("打开失败，文档链接为空。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void blankTermDoesNothingAndNoMatchEndsEmpty() throws Exception {
		search("  ");
		assertEquals(View.GONE, activity.loadingLayout.getVisibility());
		assertNull(activity.searchList.getAdapter());
		search("没有这个词");
		assertEquals(View.GONE, activity.loadingLayout.getVisibility());
		assertEquals(0, activity.searchList.getAdapter().getCount());
	}
}
