/*
 * Robolectric tests of ListBaseActivity and SingleListActivity pages against the stub portal. They
 * cover columns, the gallery header, rows, paging, pull-to-refresh, taps, list types, offline
 * retry and the host tabs. Each test opens a page with setup and then uses waitFor, which runs the
 * main looper in 50 ms steps while the app's threads load. waitFor stops when its condition holds
 * or fails after a minute. Rows are checked by asking the adapter for a freshly built view, so the
 * checks do not depend on what the list has laid out.
 */
package com.calbedor.scga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.Launcher;
import com.calbedor.Stubs;
import com.calbedor.channel.ChannelManager;
import com.calbedor.listtype.MoreChannelList;
import com.calbedor.widget.CMyRefreshListView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Channel pages opened the way the tabs (ChannelId, HostPage) and openChannel (ChannelId) open
 * them, against the stand-in portal.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPageTest {

	@Before
	public void startStubs() throws Exception {
		Stubs.start();
	}

	/**
	 * HostPage is put only when true, so pages opened as from a list carry no HostPage extra at
	 * all.
	 */
	private static <T extends ListBaseActivity> T open(Class<T> cls, int channelId, boolean hostPage) {
		Bundle b = new Bundle();
		b.putInt("ChannelId", channelId);
		if (hostPage) {
			b.putBoolean("HostPage", true);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtras(b);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// One-minute limit; fail throws, which ends the loop.
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// idleFor moves the paused main looper's clock forward so delayed posts run, and the
			// sleep gives background threads real time to finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	/** Waits until the current load has put rows on screen. */
	private static void waitForRows(ListBaseActivity act) throws InterruptedException {
		// Rows present and the loading layout gone together mark the end of a load. Rows alone
		// could still be left from the page before a reload.
		waitFor(() -> act.adapter != null && act.adapter.getCount() > 0
				&& act.loadingLayout.getVisibility() == View.GONE);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View row(ListBaseActivity act, int position) {
		// A null convertView makes the adapter inflate a new row; act.listView is only its parent.
		return ((BaseAdapter) act.adapter).getView(position, null, act.listView);
	}

	@Test
	public void channelPageShowsColumnsHeaderGalleryAndRows() throws Exception {
		ListBaseActivity act = open(ListBaseActivity.class, 1, true);
		waitForRows(act);
		// 18 children: the first three and 更多
		assertEquals(4, act.columnTitleLayout.getChildCount());
		assertEquals("头条", ((TextView) act.columnTitleLayout.getChildAt(0)).getText().toString());
		assertEquals("更多", ((TextView) act.columnTitleLayout.getChildAt(3)).getText().toString());
		// column 101 (TopPicList): its three top documents go to the gallery, one dot each
		assertEquals(View.VISIBLE, act.topHeadView.getVisibility());
		assertEquals(3, ((ViewGroup) act.findViewById(R.id.gallery_point_linear)).getChildCount());
		// Seven rows remain once column 101's three top documents have gone to the gallery.
		assertEquals(7, act.adapter.getCount());
		View first = row(act, 0);
		assertTrue(text(first, R.id.doc_title).startsWith("社区卫生"));
		assertEquals("2026-07-29 14:20", text(first, R.id.doc_date));
		// the row's picture (p4.jpg, 96 x 64) replaces the placeholder once loaded
		ImageView img = (ImageView) first.findViewById(R.id.doc_img);
		waitFor(() -> ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 96);
		// the caption names the gallery's selected item, also while the next one is dragged in
		Gallery gallery = (Gallery) act.findViewById(R.id.image_wall_gallery);
		TextView caption = (TextView) act.findViewById(R.id.top_text);
		assertEquals("城市轨道交通新线路开通运营", caption.getText().toString());
		// A 100 px drag from x 200 moves the gallery without changing its selection, so the
		// caption keeps the first item. Only setSelection(1) moves it.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 50, 0);
		gallery.onDown(down);
		gallery.onScroll(down, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 50, 0), 100, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("城市轨道交通新线路开通运营", caption.getText().toString());
		gallery.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("春季植树活动在城郊举行", caption.getText().toString());
	}

	@Test
	public void aColumnThatLoadsNothingStopsShowingLoading() throws Exception {
		// Loads the channel list while still online, so only the column's own load meets the
		// missing network.
		new ChannelManager(RuntimeEnvironment.getApplication()).getChannelList();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		ListBaseActivity act = open(ListBaseActivity.class, 1, true);
		// Without a network the load ends with no rows, yet the progress bar and loading layout
		// must still hide.
		waitFor(() -> act.items != null && act.progressBar.getVisibility() == View.GONE);
		assertEquals(View.GONE, act.loadingLayout.getVisibility());
	}

	@Test
	public void gridsOfferMoreAfterAFullPageAndResetRecycledIcons() throws Exception {
		// ten pictures, two to a row: the sixth row holds the more cell
		SingleListActivity pictures = open(SingleListActivity.class, 111, false);
		waitForRows(pictures);
		assertEquals(6, pictures.adapter.getCount());
		assertEquals(View.VISIBLE, row(pictures, 5).findViewById(R.id.picture_item1).getVisibility());
		// a big-icon cell reused for 停车专题, which has no icon, drops the previous icon
		SingleListActivity topics = open(SingleListActivity.class, 115, false);
		waitForRows(topics);
		View cell = ((BaseAdapter) topics.adapter).getView(0, null, topics.gridView);
		ImageView icon = (ImageView) cell.findViewById(R.id.chnl_grid_item_ic);
		// Waits until cell 0's own icon has replaced the default drawable, so that reuse has a
		// real icon to drop.
		waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.channel_thumb_default);
		((BaseAdapter) topics.adapter).getView(2, cell, topics.gridView);
		assertEquals(R.drawable.channel_thumb_default, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void hostRefreshReloadsThePageOnScreenAndAHiddenHeaderLeavesNoBand() throws Exception {
		// Launcher.launch follows the app from its launcher intent to the host WCMAppActivity,
		// whose tabs embed the channel pages.
		WCMAppActivity host = (WCMAppActivity) Launcher.launch();
		ListBaseActivity news = (ListBaseActivity) host.getLocalActivityManager().getCurrentActivity();
		waitForRows(news);
		View refresh = host.findViewById(R.id.refresh);
		assertEquals(View.VISIBLE, refresh.getVisibility());
		// 民生 and back: the button reloads 要闻, not the hidden tab
		host.getTabHost().setCurrentTab(1);
		ListBaseActivity other = (ListBaseActivity) host.getLocalActivityManager().getCurrentActivity();
		waitForRows(other);
		host.getTabHost().setCurrentTab(0);
		// The host's button reloads only the page of the current tab: 要闻 shows loading and the
		// other tab stays idle.
		refresh.performClick();
		assertEquals(View.VISIBLE, host.findViewById(R.id.top_progressbar).getVisibility());
		assertEquals(View.VISIBLE, news.loadingLayout.getVisibility());
		assertEquals(View.GONE, other.loadingLayout.getVisibility());
		waitForRows(news);
		// 头条 (gallery header) then 本地 (none): the first row sits at the top of the list
		Object top = news.adapter;
		news.columnTitleLayout.getChildAt(1).performClick();
		waitFor(() -> news.adapter != top && news.listView.isShown());
		// Half a second of looper time lets the header change settle before its height is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0, news.topHeadView.getHeight());
	}

	@Test
	public void footerLoadsMoreUntilTheLastPage() throws Exception {
		ListBaseActivity act = open(ListBaseActivity.class, 1, true);
		waitForRows(act);
		// 7 rows plus 3 in the header make a full page
		assertEquals(1, act.listView.getFooterViewsCount());
		act.showMoreButton.performClick();
		waitFor(() -> act.adapter.getCount() == 10);
		// pageNo counts the pages loaded, so one more page makes it 2.
		assertEquals(2, act.pageNo);
		// there is no third page: the list and the page number stay
		act.showMoreButton.performClick();
		// The button text returning to its idle label marks the end of the failed load.
		waitFor(() -> act.showMoreButton.getText().toString().equals("查看更多"));
		assertEquals(2, act.pageNo);
		assertEquals(10, act.adapter.getCount());
	}

	@Test
	public void pullToRefreshReloadsTheFirstPage() throws Exception {
		ListBaseActivity act = open(ListBaseActivity.class, 1, true);
		waitForRows(act);
		act.showMoreButton.performClick();
		waitFor(() -> act.adapter.getCount() == 10);
		long t = SystemClock.uptimeMillis();
		act.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		// From a touch at y 5, moves to 20, 80, 140 and 200 drag the list down far enough that the
		// release starts a refresh.
		for (int y = 20; y <= 200; y += 60) {
			act.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		act.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200, 0));
		CMyRefreshListView pull = act.refreshListView;
		assertEquals("正在刷新...", ((TextView) pull.findViewById(R.id.pull_to_refresh_text)).getText().toString());
		// The refresh replaces the ten rows with the first page's seven.
		waitFor(() -> act.adapter.getCount() == 7);
		// a later "more" asks for page 2 again
		assertEquals(1, act.pageNo);
	}

	@Test
	public void tappingRowsAndTheGalleryOpensByUrl() throws Exception {
		ListBaseActivity act = open(ListBaseActivity.class, 1, true);
		waitForRows(act);
		// row 0 is 1004.xml (the list has one header view)
		act.listView.performItemClick(null, 1, 0);
		Intent started = shadowOf(act).getNextStartedActivity();
		// The .xml document opens in DocumentDetailActivity with its id and channel, while the
		// .html one opens in DocWebViewActivity by its URL.
		assertEquals(DocumentDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1004, started.getIntExtra("docid", 0));
		assertEquals(101, started.getIntExtra("channelid", 0));
		// row 1 is 1005.html
		act.listView.performItemClick(null, 2, 0);
		started = shadowOf(act).getNextStartedActivity();
		assertEquals(DocWebViewActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getStringExtra("docurl").endsWith("/c101/1005.html"));
		// row 5 has no url
		act.listView.performItemClick(null, 6, 0);
		assertEquals("打开失败，文档链接为空。", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(act).getNextStartedActivity());
		// gallery item 0 is 1001.xml
		AdapterView<?> gallery = (AdapterView<?>) act.findViewById(R.id.image_wall_gallery);
		// Gallery positions have no header offset, so position 0 is the first top document.
		gallery.performItemClick(null, 0, 0);
		assertEquals(1001, shadowOf(act).getNextStartedActivity().getIntExtra("docid", 0));
	}

	@Test
	public void moreColumnListsTheOtherChildrenAndOpensTheirPage() throws Exception {
		ListBaseActivity act = open(ListBaseActivity.class, 1, true);
		waitForRows(act);
		act.columnTitleLayout.getChildAt(3).performClick();
		// The click puts in a MoreChannelList, and waitForRows then waits for that list's own
		// rows.
		waitFor(() -> act.listType instanceof MoreChannelList);
		waitForRows(act);
		// children 4 to 18
		assertEquals(15, act.adapter.getCount());
		assertEquals("焦点", text(row(act, 0), R.id.channel_name));
		// Position 1 is adapter row 0, 焦点, because of the header; it opens channel 104 in a
		// SingleListActivity.
		act.listView.performItemClick(null, 1, 0);
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals(SingleListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(104, started.getIntExtra("ChannelId", 0));
	}

	@Test
	public void specialColumnTypeOpensItsActivity() throws Exception {
		// channel 114's columns: 便民 (1), 办事地图 (12), 公告 (2)
		ListBaseActivity act = open(ListBaseActivity.class, 114, true);
		waitForRows(act);
		// Child 1 is 办事地图, of type 12. Instead of loading rows in place, it starts WCMMapActivity
		// for channel 1142.
		act.columnTitleLayout.getChildAt(1).performClick();
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals("com.calbedor.scga.WCMMapActivity", started.getComponent().getClassName());
		assertEquals(1142, started.getIntExtra("ChannelId", 0));
	}

	@Test
	public void backKeyAsksToExit() {
		ListBaseActivity act = open(ListBaseActivity.class, 1, true);
		// onKeyDown consumes the back key and shows a dialog instead of finishing.
		assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void eachListTypeShowsItsOwnFields() throws Exception {
		// channel id, view id in the first row, expected start of its text
		Object[][] cases = {
				{ 102, R.id.doc_release_time, "2026-07-29 14:20" }, // NormalList
				{ 103, R.id.doc_title, "本周后期" }, // NormalList2
				{ 104, R.id.doc_title, "中小学" }, // TopPicNormalList, after its two top documents
				{ 105, R.id.desc_title, "新线路" }, // PicTitleList
				{ 106, R.id.desc_title, "数百名" }, // PicTitleList2
				{ 107, R.id.item_num, "1" }, // HotList
				{ 108, R.id.guest_value, "供电公司负责人" }, // InterViewList
				{ 111, R.id.picture_item2, null }, // PictureGridView: two to a row
				{ 113, R.id.video_item2, null }, // VideoGridView
				{ 114, R.id.chnl_grid_item_name, "便民" }, // ChannelGridView
				{ 115, R.id.chnl_grid_item_name, null }, // ChannelGridViewBigIcon
				{ 116, R.id.doc_grid_item_name, "社区卫生" }, // DocGridView
				{ 117, R.id.channel_name, "社会" }, // MoreChannelList
		};
		// Each case opens a fresh page. The field must be visible in row 0 and, where a prefix is
		// given, its text must start with it.
		for (Object[] c : cases) {
			SingleListActivity act = open(SingleListActivity.class, (Integer) c[0], false);
			waitForRows(act);
			View row = row(act, 0);
			View field = row.findViewById((Integer) c[1]);
			assertEquals("channel " + c[0], View.VISIBLE, field.getVisibility());
			if (c[2] != null) {
				assertTrue("channel " + c[0], ((TextView) field).getText().toString().startsWith((String) c[2]));
			}
			// the channel and document grids (114 to 116) show in the GridView, the rest in the list
			boolean grid = (Integer) c[0] >= 114 && (Integer) c[0] <= 116;
			assertEquals("channel " + c[0], grid, act.gridView.getVisibility() == View.VISIBLE);
			assertEquals("channel " + c[0], !grid, act.refreshListView.getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void singlePageOpenedFromAListHasATitleThatCloses() throws Exception {
		SingleListActivity act = open(SingleListActivity.class, 117, false);
		waitForRows(act);
		// A page opened without HostPage shows the channel name and a close button that finishes
		// it.
		assertEquals("栏目", ((TextView) act.findViewById(R.id.single_list_name)).getText().toString());
		act.findViewById(R.id.single_list_close).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void retryLoadsWhatFailedOffline() throws Exception {
		// the channels are known (as after the start); then the network goes
		new ChannelManager(RuntimeEnvironment.getApplication()).getChannelList();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so that the network can be restored before the retry.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		SingleListActivity act = open(SingleListActivity.class, 102, true);
		// While offline, the page shows its retry button instead of rows.
		waitFor(() -> act.retryButton.getVisibility() == View.VISIBLE);
		shadowOf(cm).setActiveNetworkInfo(online);
		act.retryButton.performClick();
		waitForRows(act);
		// A successful retry hides the button again.
		assertEquals(View.GONE, act.retryButton.getVisibility());
	}
}
