/*
 * Drives DocumentDetailActivity and DocWebViewActivity with the same extras a list page uses to
 * open a document, and checks each feature against the portal served after Stubs.start. A test
 * builds the activity through setup() with open(), which then polls waitFor until the refresh
 * button reappears, because loading runs off the main thread. The tests cover native and web-page
 * documents, refusal of non-XML addresses, refreshing a damaged cache, the back key, swipe paging,
 * push-opened pages, images, video, attachments, paged comments and posting a comment with the
 * fix's city.
 */
package com.calbedor.scga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.Stubs;
import com.calbedor.channel.ChannelManager;
import com.calbedor.util.FileUtils;
import com.calbedor.util.HttpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * 文档详情页：按ListBaseActivity打开文档的方式启动，对照替身门户检查各项功能
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentDetailActivityTest {
	/**
	 * Folder of channel 101. open(int) appends the id and ".xml", so 1004 becomes BASE +
	 * "1004.xml".
	 */
	static final String BASE = "http://www.portal.example:9000/pub/mobile/c101/";

	@Before
	public void startStubs() throws Exception {
		Stubs.start();
	}

	/**
	 * Sets the extras a list page passes. "ispush" is left out unless a test adds it, as
	 * pushOpenedPageHasNoSwipeNorBottomBar does.
	 */
	public static Intent intent(int docId, String docUrl) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("channelid", 101);
		bundle.putInt("docid", docId);
		bundle.putString("docurl", docUrl);
		bundle.putBoolean("showotherinfo", true);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * A visible refresh button is the sign that loading has ended, whether it succeeded or failed.
	 * refreshReplacesABrokenCopy depends on this after its failed first load.
	 */
	static DocumentDetailActivity open(Intent intent) {
		final DocumentDetailActivity activity = Robolectric
				.buildActivity(DocumentDetailActivity.class, intent).setup().get();
		waitFor(() -> activity.refreshButton.getVisibility() == View.VISIBLE);
		return activity;
	}

	static DocumentDetailActivity open(int docId) {
		return open(intent(docId, BASE + docId + ".xml"));
	}

	/**
	 * Unlike the Back test's version, this one fails the test after 30 s. Each pass drains the
	 * main looper and then sleeps 20 ms so background threads can post their results.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(20);
		}
	}

	/**
	 * Only x varies; y is fixed at 100. The event serves as the start or end point handed to
	 * onFling, so the order of two such points sets the swipe direction.
	 */
	static MotionEvent at(float x) {
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 100, 0);
	}

	@Test
	public void opensNativeDocument() {
		DocumentDetailActivity activity = open(1004);
		// The channel name fills in separately from the document, so it is awaited even after
		// open() returns.
		waitFor(() -> "头条".equals(activity.channelNameText.getText().toString()));
		assertEquals("社区卫生服务中心启用自助设备", activity.titleText.getText().toString());
		assertEquals("2026-07-29 14:20", activity.releaseTimeText.getText().toString());
		assertEquals("市卫生健康委", activity.sourceText.getText().toString());
		assertTrue(activity.contentText.getText().toString().contains("自助服务设备"));
		assertEquals(View.VISIBLE, activity.bottomLayout.getVisibility());
	}

	@Test
	public void closingThePageStopsLocationUpdates() {
		ActivityController<DocumentDetailActivity> page = Robolectric
				.buildActivity(DocumentDetailActivity.class, intent(1004, BASE + "1004.xml")).setup();
		DocumentDetailActivity activity = page.get();
		assertEquals(1, shadowOf(activity.locationManager).getLocationUpdateListeners().size());
		waitFor(() -> activity.refreshButton.getVisibility() == View.VISIBLE);
		page.pause().stop().destroy();
		assertTrue(shadowOf(activity.locationManager).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void opensWebPageDocument() throws Exception {
		DocumentDetailActivity activity = open(1006);
		String html = new ChannelManager(activity).getChannelDir(101) + File.separator + "1006.html";
		assertEquals(View.VISIBLE, activity.webView.getVisibility());
		assertEquals("file:///" + html, shadowOf(activity.webView).getLastLoadedUrl());
		String page = FileUtils.readFile(html, "utf-8");
		assertTrue(page.contains("/default.css") && page.contains("/default.js"));
		// The root-path placeholder must be replaced in the saved page before it is loaded.
		assertFalse(page.contains("{#rootpath}"));
		// 页面脚本不能读取其他本地文件
		assertFalse(activity.webView.getSettings().getAllowFileAccessFromFileURLs());
		assertFalse(activity.webView.getSettings().getAllowUniversalAccessFromFileURLs());
		// 页面中的图片通过imagestool打开图片浏览
		Object tool = shadowOf(activity.webView).getJavascriptInterface("imagestool");
		assertTrue(tool.getClass().getMethod("showimages", String.class)
				.isAnnotationPresent(JavascriptInterface.class));
		// Called by reflection, as page script would call it. The image path must map to gallery
		// position 1.
		tool.getClass().getMethod("showimages", String.class).invoke(tool, "images/p4.jpg");
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageGalleryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("position", -1));
	}

	@Test
	public void refusesUrlThatIsNotXml() {
		// The address ends in .html rather than .xml. The page must show the toast and finish
		// during setup, so there is no wait.
		DocumentDetailActivity activity = Robolectric.buildActivity(DocumentDetailActivity.class,
				intent(1005, BASE + "1005.html")).setup().get();
		assertTrue(ShadowToast.showedToast("文档格式暂不支持"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void refreshReplacesABrokenCopy() {
		// 本地缓存损坏且未过期：首次载入失败，刷新时重新下载
		String local = new ChannelManager(RuntimeEnvironment.getApplication()).getChannelDir(101)
				+ File.separator + "1013.xml";
		// A truncated document saved over the cached copy makes the first parse fail while the
		// cache still counts as fresh.
		FileUtils.writeText(local, "<doc>");
		DocumentDetailActivity activity = open(1013);
		assertEquals(View.VISIBLE, activity.noInfoText.getVisibility());
		// With no document shown, the body keeps no bottom margin for the toolbar.
		assertEquals(0, ((FrameLayout.LayoutParams) activity.originalPage.getLayoutParams()).bottomMargin);
		activity.refreshButton.performClick();
		waitFor(() -> activity.refreshButton.getVisibility() == View.VISIBLE);
		assertEquals("新建公共停车场投入使用", activity.titleText.getText().toString());
		assertEquals(View.GONE, activity.noInfoText.getVisibility());
		assertEquals(View.VISIBLE, activity.bottomLayout.getVisibility());
		// 底部工具栏重新出现时正文留出50dp
		assertTrue(((FrameLayout.LayoutParams) activity.originalPage.getLayoutParams()).bottomMargin > 0);
	}

	@Test
	public void backClosesEditorThenPage() {
		DocumentDetailActivity activity = open(1004);
		activity.findViewById(R.id.reply_img_button).performClick();
		assertEquals(View.VISIBLE, activity.replyEditLayout.getVisibility());
		// onKeyDown is called directly. The first back press only closes the open reply editor, so
		// the page stays alive.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, activity.replyEditLayout.getVisibility());
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.doc_detail_return_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void swipesToNextAndStopsAtFirst() {
		DocumentDetailActivity activity = open(1001);
		// Start x 100 and end x 400 make a rightward swipe toward the previous document. 1001 is
		// the first, so only a toast appears, yet onFling still returns true.
		assertTrue(activity.onFling(at(100), at(400), 1000, 0));
		assertTrue(ShadowToast.showedToast("当前已经是第一篇文档"));
		// 第0页第一篇时不再逐页下载文档列表
		assertFalse(new File(new ChannelManager(activity).getChannelDir(101), "101.documents_1.xml").exists());
		// A leftward swipe opens 1002 in a new activity and finishes this one, so documents
		// replace each other rather than stack.
		assertTrue(activity.onFling(at(400), at(100), -1000, 0));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(1002, next.getIntExtra("docid", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pushOpenedPageHasNoSwipeNorBottomBar() {
		Intent intent = intent(1002, BASE + "1002.xml");
		intent.putExtra("ispush", true);
		DocumentDetailActivity activity = open(intent);
		// On a push-opened page a fling is not consumed and opens nothing.
		assertFalse(activity.onFling(at(400), at(100), -1000, 0));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(View.GONE, activity.bottomLayout.getVisibility());
	}

	@Test
	public void imageWallShowsFiveAndOpensGallery() {
		DocumentDetailActivity activity = open(1001);
		// The image wall becomes visible only after the image list has loaded.
		waitFor(() -> activity.imagesLayout.getVisibility() == View.VISIBLE);
		LinearLayout points = (LinearLayout) activity.findViewById(R.id.gallery_point_linear);
		assertEquals(5, points.getChildCount());
		assertEquals(5, activity.imageWallGallery.getAdapter().getCount());
		// 标题是选中的第一张图片的名称，不是随后创建的那张
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("新线路列车", ((TextView) activity.findViewById(R.id.top_text)).getText().toString());
		// 没有扩展名的附件链接照常列出
		assertTrue(activity.attachmentsText.getText().toString().contains("运营时刻表"));
		// Position and id are both 2. The gallery intent must carry that same position.
		activity.imageWallGallery.performItemClick(null, 2, 2);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(2, next.getIntExtra("position", -1));

		ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, next)
				.setup().get();
		// The title is the image name followed by index/total, both 1-based: position 2 gives
		// "3/6". The total is 6 even though the wall shows only 5, so the gallery receives the
		// full list.
		waitFor(() -> gallery.titleText.getText().toString().equals("换乘通道  3/6"));
		long t = SystemClock.uptimeMillis();
		// A drag from x 400 to 100, a 300 px leftward move within 40 ms, must advance the gallery
		// one image, from 3/6 to 4/6.
		gallery.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
		gallery.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 100, 0));
		gallery.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals("出入口  4/6", gallery.titleText.getText().toString());
	}

	@Test
	public void videoButtonStartsPlayer() {
		DocumentDetailActivity activity = open(1002);
		assertEquals(View.VISIBLE, activity.videoPreviewLayout.getVisibility());
		activity.findViewById(R.id.playvideoBtn).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.calbedor.scga.VideoPlayActivity", next.getComponent().getClassName());
		assertEquals("http://www.portal.example:9000/pub/mobile/media/v1.mp4", next.getStringExtra("url"));
		// The player gets the remote media address with "local" false rather than a downloaded
		// file.
		assertFalse(next.getBooleanExtra("local", true));
	}

	@Test
	public void fileAttachmentsAreLinks() {
		DocumentDetailActivity activity = open(1003);
		assertEquals(View.VISIBLE, activity.attachmentsText.getVisibility());
		// The attachment text must contain exactly one URLSpan, pointing at the file address.
		URLSpan[] links = ((Spanned) activity.attachmentsText.getText()).getSpans(0,
				activity.attachmentsText.length(), URLSpan.class);
		assertEquals(1, links.length);
		assertEquals("http://www.portal.example:9000/pub/mobile/media/guide.pdf", links[0].getURL());
		assertTrue(activity.attachmentsText.getText().toString().contains("办事指南.pdf"));
	}

	@Test
	public void commentsPageLoadsMoreAndFlipsBack() {
		DocumentDetailActivity activity = open(1007);
		activity.findViewById(R.id.toogle_tab).performClick();
		// Both conditions are needed: the page flips at once, but the adapter exists only after
		// the first comment page arrives.
		waitFor(() -> activity.commentsPage.getVisibility() == View.VISIBLE && activity.listAdapter != null);
		assertEquals(View.GONE, activity.originalPage.getVisibility());
		// The first load brings 10 comments and sets loadedMore, which shows the "more" footer.
		assertEquals(10, activity.listAdapter.getCount());
		assertTrue(activity.loadedMore);
		Button more = (Button) activity.footerView.findViewById(R.id.show_more_button);
		more.performClick();
		// The button returns to "更多" when the next page has been added: 10 + 2 gives 12.
		waitFor(() -> more.getText().toString().equals("更多"));
		assertEquals(12, activity.listAdapter.getCount());
		more.performClick();
		// A second request finds nothing further, and the button text reports it.
		waitFor(() -> more.getText().toString().equals("没有更多评论了"));
		// Both pages hold a view with the toogle_tab id, so the lookup is scoped to commentsPage
		// to click the toggle on the comments page.
		activity.commentsPage.findViewById(R.id.toogle_tab).performClick();
		waitFor(() -> activity.originalPage.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.commentsPage.getVisibility());
	}

	@Test
	public void postsCommentFromTheCityOfTheFix() throws Exception {
		DocumentDetailActivity activity = open(1011);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(30.66);
		fix.setLongitude(104.06);
		// The simulated fix must arrive through the location listener before lastLocation is set.
		// The comment label is built from the city derived from it.
		shadowOf(activity.locationManager).simulateLocation(fix);
		waitFor(() -> activity.lastLocation != null);

		activity.findViewById(R.id.reply_img_button).performClick();
		// Text made only of spaces counts as empty, so clicking send must leave the editor open.
		activity.replyEditText.setText("  ");
		activity.findViewById(R.id.reply_button).performClick();
		// 空白内容不提交，输入层保持打开
		assertEquals(View.VISIBLE, activity.replyEditLayout.getVisibility());
		activity.replyEditText.setText("停车方便多了");
		activity.findViewById(R.id.reply_button).performClick();
		waitFor(() -> ShadowToast.showedToast("评论成功"));
		// The comment is filed under the document's own XML address.
		assertEquals(BASE + "1011.xml", activity.commentData);
		assertEquals("成都市", activity.getSharedPreferences("localinfo", Context.MODE_PRIVATE)
				.getString("city", ""));
		// Queries the comment service directly by newsid to prove the server stored the city-based
		// user label alongside the text.
		Map params = new HashMap();
		params.put("newsid", "1011");
		String comments = HttpUtil.request("http://www.portal.example:9000/pub/mobileapp/cmt/comment", params, "GET");
		assertTrue(comments.contains("user=\"来自成都市的用户\" ") && comments.contains("停车方便多了"));
	}

	@Test
	public void webViewActivityShowsPageWithChannelTitleAndCloses() {
		// Unlike a web-page document in DocumentDetailActivity, this activity loads the remote
		// .html address itself, as the next assertion shows.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocWebViewActivity.class);
		intent.putExtra("channelid", 101);
		intent.putExtra("docurl", BASE + "1005.html");
		DocWebViewActivity activity = Robolectric.buildActivity(DocWebViewActivity.class, intent)
				.setup().get();
		waitFor(() -> "头条".equals(activity.channelNameView.getText().toString()));
		assertEquals(BASE + "1005.html", shadowOf(activity.webView).getLastLoadedUrl());
		activity.findViewById(R.id.doc_web_return_btn).performClick();
		assertTrue(activity.isFinishing());
	}
}
