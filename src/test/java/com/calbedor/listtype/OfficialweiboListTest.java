/*
 * Robolectric tests of the official status list: reaching it from the 要闻 page, being sent to
 * Authorize2Activity, coming back signed in, then reading, tapping and paging its rows. They also
 * cover WeiboActivity opened by channel type and the status detail page. The helpers scan adapter
 * items by type and id, so they work whatever other rows the list holds.
 */
package com.calbedor.listtype;

import static com.calbedor.scga.DocumentDetailActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.Stubs;
import com.calbedor.channel.ChannelManager;
import com.calbedor.listdata.ChannelData;
import com.calbedor.scga.Authorize2Activity;
import com.calbedor.scga.ListBaseActivity;
import com.calbedor.scga.OfficialWeiboDetailActivity;
import com.calbedor.scga.R;
import com.calbedor.scga.SingleListActivity;
import com.calbedor.scga.WeiboActivity;
import com.calbedor.scga.imagezoom.ImageViewZoomActivity;
import com.calbedor.weibo.Status;
import com.calbedor.widget.CMyRefreshListView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OfficialweiboListTest {

	@Before
	public void setUp() throws Exception {
		Stubs.start();
	}

	/** The list position of the first row whose item is the given channel or status. */
	private static int position(ListView list, long id) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof ChannelData && ((ChannelData) item).getId() == id
					|| item instanceof Status && ((Status) item).getId() == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Counts only Status items, so column and other rows add nothing; a null adapter gives 0.
	 */
	private static int statuses(ListView list) {
		int n = 0;
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			n += list.getItemAtPosition(i) instanceof Status ? 1 : 0;
		}
		return n;
	}

	@Test
	public void asksToSignInThenListsTheOfficialStatuses() throws Exception {
		// 要闻's column bar: 更多, then the 官方微博 row
		Intent news = new Intent(RuntimeEnvironment.getApplication(), ListBaseActivity.class).putExtra("ChannelId", 1);
		ListBaseActivity page = Robolectric.buildActivity(ListBaseActivity.class, news).setup().get();
		ViewGroup columns = page.findViewById(R.id.column_title_layout);
		ListView rows = ((CMyRefreshListView) page.findViewById(R.id.pulllistview)).getListView();
		// Waits for the first load so that the bar's fourth child, 更多, exists before it is
		// clicked.
		waitFor(() -> rows.isShown() && rows.getCount() > 1);
		columns.getChildAt(3).performClick();
		waitFor(() -> position(rows, 109) >= 0);
		rows.performItemClick(null, position(rows, 109), 0);
		Intent open = shadowOf(page).getNextStartedActivity();
		assertEquals(SingleListActivity.class.getName(), open.getComponent().getClassName());

		ActivityController<SingleListActivity> controller = Robolectric.buildActivity(SingleListActivity.class, open).setup();
		SingleListActivity list = controller.get();
		// The sign-in request is started after the list has opened, so the test polls for it
		// instead of reading it at once.
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent ask = shadowOf(list).getNextStartedActivity();
		assertEquals(Authorize2Activity.class.getName(), ask.getComponent().getClassName());
		// the authorize page redirects at once, as the WebView would follow it
		Authorize2Activity auth = Robolectric.buildActivity(Authorize2Activity.class, ask).setup().get();
		WebView web = auth.findViewById(R.id.authorize_webview);
		// Fetches the authorize URL without following redirects and passes its Location header to
		// onPageStarted, the call a WebView would make on that redirect.
		HttpURLConnection page1 = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page1.setInstanceFollowRedirects(false);
		shadowOf(web).getWebViewClient().onPageStarted(web, page1.getHeaderField("Location"), null);

		// back on the list, which reloads when it resumes: the newest 20 statuses
		controller.pause().resume();
		ListView weibo = ((CMyRefreshListView) list.findViewById(R.id.pulllistview)).getListView();
		waitFor(() -> statuses(weibo) == 20);
		// Status ids lie beyond the int range, so they are passed as long literals.
		int newest = position(weibo, 3000000023L);
		// A null convertView makes a fresh row, so the texts checked are bound for this status
		// alone.
		View withPicture = weibo.getAdapter().getView(newest, null, weibo);
		assertEquals("掌上资讯官方微博", ((TextView) withPicture.findViewById(R.id.screen_name)).getText().toString());
		assertEquals("客户端新增离线阅读功能，欢迎体验。", ((TextView) withPicture.findViewById(R.id.weibo_text)).getText().toString());
		assertTrue(((TextView) withPicture.findViewById(R.id.create_at)).getText().toString().startsWith("2024年6月10日"));
		View repost = weibo.getAdapter().getView(position(weibo, 3000000022L), null, weibo);
		assertEquals("城市晚报:今日早高峰地铁客流平稳，多条线路加开临时列车。",
				((TextView) repost.findViewById(R.id.retweet_text)).getText().toString());
		assertEquals(View.VISIBLE, repost.findViewById(R.id.retweet_pic_holder).getVisibility());
		// a tap on a status row opens nothing; its picture opens the zoom view
		weibo.performItemClick(withPicture, newest, 0);
		assertNull(shadowOf(list).getNextStartedActivity());
		withPicture.findViewById(R.id.weibo_pic).performClick();
		Intent zoom = shadowOf(list).getNextStartedActivity();
		assertEquals(ImageViewZoomActivity.class.getName(), zoom.getComponent().getClassName());
		assertEquals("http://api.weibo.example/pic/large/w1.jpg", zoom.getStringExtra("imageurl"));

		// The more button loads two statuses beyond the first twenty.
		list.findViewById(R.id.show_more_button).performClick();
		waitFor(() -> statuses(weibo) == 22);
	}

	@Test
	public void weiboChannelOpensTheOfficialPageAndReturns() throws Exception {
		// 栏目 lists 微博主页 (1175), which opens by its channel type as the more list opens it
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// A plain Activity is enough as the Context for ChannelManager and ListTypeRegistry.
		String type = new ChannelManager(host).getChannel(1175).getType();
		Intent intent = new Intent(host, ListTypeRegistry.getActivityClass(host, type)).putExtra("ChannelId", 1175);
		WeiboActivity weibo = Robolectric.buildActivity(WeiboActivity.class, intent).setup().get();
		WebView web = weibo.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The page loads the URL held in the official_weibo string, and the stub server answers it
		// with 200.
		assertEquals(weibo.getString(R.string.official_weibo), url);
		assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
		weibo.findViewById(R.id.return_btn).performClick();
		// The return button finishes the activity instead of starting another one.
		assertTrue(weibo.isFinishing());
	}

	@Test
	public void statusDetailPageOpens() {
		OfficialWeiboDetailActivity detail = Robolectric.buildActivity(OfficialWeiboDetailActivity.class).setup().get();
		// Opened with no extras, the page still sets up and shows its window.
		assertTrue(detail.getWindow().getDecorView().isShown());
	}
}
