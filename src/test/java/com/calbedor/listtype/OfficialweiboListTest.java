package com.calbedor.listtype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.Stubs;
import com.calbedor.scga.Authorize2Activity;
import com.calbedor.scga.R;
import com.calbedor.scga.WeiboActivity;
import com.calbedor.scga.imagezoom.ImageViewZoomActivity;
import com.calbedor.weibo.Status;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfficialweiboListTest {

	@Before
	public void setUp() throws Exception {
		Stubs.start();
	}

	@Test
	public void asksToSignInThenListsTheOfficialStatuses() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		OfficialweiboList list = (OfficialweiboList) ListTypeRegistry.createList(host, "9");
		ListView listView = new ListView(host);
		list.setupListView(host, listView);
		Intent ask = shadowOf(host).getNextStartedActivity();
		assertEquals(Authorize2Activity.class.getName(), ask.getComponent().getClassName());
		assertTrue(list.loadData(109, 0, 1).isEmpty());

		// the authorize page redirects at once, as the WebView would follow it
		Authorize2Activity auth = Robolectric.buildActivity(Authorize2Activity.class, ask).setup().get();
		WebView web = auth.findViewById(R.id.authorize_webview);
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		shadowOf(web).getWebViewClient().onPageStarted(web, page.getHeaderField("Location"), null);

		List statuses = list.loadData(109, 0, 1);
		assertEquals(3, statuses.size());
		assertEquals("掌上资讯官方微博", ((Status) statuses.get(0)).getUser().getScreenName());
		LayoutInflater inflater = LayoutInflater.from(host);
		View repost = list.getView(inflater, null, listView, 1, statuses, 120);
		assertEquals(View.VISIBLE, repost.findViewById(R.id.retweet_holder).getVisibility());
		assertEquals("城市晚报:今日早高峰地铁客流平稳，多条线路加开临时列车。",
				((TextView) repost.findViewById(R.id.retweet_text)).getText().toString());
		assertEquals(View.VISIBLE, repost.findViewById(R.id.retweet_pic_holder).getVisibility());
		View withPicture = list.getView(inflater, null, listView, 2, statuses, 120);
		assertEquals(View.GONE, withPicture.findViewById(R.id.retweet_holder).getVisibility());
		withPicture.findViewById(R.id.weibo_pic).performClick();
		Intent zoom = shadowOf(host).getNextStartedActivity();
		assertEquals(ImageViewZoomActivity.class.getName(), zoom.getComponent().getClassName());
		assertEquals("http://api.weibo.example/pic/large/w1.jpg", zoom.getStringExtra("imageurl"));
	}

	@Test
	public void weiboChannelOpensTheOfficialPageAndReturns() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Intent intent = new Intent(host, ListTypeRegistry.getActivityClass(host, "9")).putExtra("ChannelId", 109);
		WeiboActivity weibo = Robolectric.buildActivity(WeiboActivity.class, intent).setup().get();
		WebView web = weibo.findViewById(R.id.webview);
		assertEquals(weibo.getString(R.string.official_weibo), shadowOf(web).getLastLoadedUrl());
		weibo.findViewById(R.id.return_btn).performClick();
		assertTrue(weibo.isFinishing());
	}
}
