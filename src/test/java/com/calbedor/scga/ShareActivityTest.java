package com.calbedor.scga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;

import com.calbedor.Stubs;
import com.calbedor.oauth.OAuth2Config;
import com.calbedor.util.HttpUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	@Before
	public void setUp() throws Exception {
		Stubs.start();
	}

	/** Opens the share screen with the extras the article page's share dialog puts. */
	private static ShareActivity open(String platform) throws Exception {
		OAuth2Config.getInstance().setToken(platform);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
		intent.putExtra("title", "地铁新线开通");
		intent.putExtra("abstract", "今天起试运营");
		intent.putExtra("url", "http://www.portal.example:9000/pub/mobile/c101/1001.xml");
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		waitFor(() -> share.contentView.length() > 0 && !share.progressDialog.isShowing());
		return share;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
	}

	/** Taps the account icon; the authorize page redirects at once, as the WebView would follow it. */
	private static void signIn(ShareActivity share) throws Exception {
		share.loginView.performClick();
		Intent authIntent = shadowOf(share).getNextStartedActivityForResult().intent;
		Authorize2Activity auth = Robolectric.buildActivity(Authorize2Activity.class, authIntent).setup().get();
		WebView web = auth.findViewById(R.id.authorize_webview);
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		shadowOf(web).getWebViewClient().onPageStarted(web, page.getHeaderField("Location"), null);
		assertTrue(auth.isFinishing());
		shadowOf(share).receiveResult(authIntent, shadowOf(auth).getResultCode(), null);
		waitFor(() -> share.bound && "掌上读者".contentEquals(share.accountView.getText()));
	}

	private static void send(ShareActivity share) throws Exception {
		share.findViewById(R.id.share_send).performClick();
		waitFor(() -> !share.progressDialog.isShowing());
	}

	private static SharedPreferences prefs(String platform) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(platform, Context.MODE_PRIVATE);
	}

	@Test
	public void sharesToSinaAfterSigningInThenSignsOut() throws Exception {
		ShareActivity share = open("sina");
		String text = share.contentView.getText().toString();
		assertTrue(text, text.matches("【地铁新线开通】今天起试运营\\.\\.\\.http://api\\.weibo\\.example/s/\\d+"));
		assertEquals(String.valueOf(140 - text.length()), share.countView.getText().toString());
		share.findViewById(R.id.share_send).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		signIn(share);
		String token = prefs("sina").getString("access_token", "");
		share.contentView.setText(text + " " + token.substring(4, 12));
		send(share);
		assertEquals("微博分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
		Map<String, String> query = new HashMap<String, String>();
		query.put("access_token", token);
		String timeline = HttpUtil.request("http://api.weibo.example/2/statuses/user_timeline.json", query, "GET");
		assertEquals(share.contentView.getText().toString(),
				new JSONObject(timeline).getJSONArray("statuses").getJSONObject(0).getString("text"));

		ShareActivity again = open("sina");
		waitFor(() -> "掌上读者".contentEquals(again.accountView.getText()));
		again.loginView.performClick();
		assertFalse(again.bound);
		assertEquals("未绑定到微博帐号", again.accountView.getText().toString());
		assertFalse(prefs("sina").contains("access_token"));
	}

	@Test
	public void refusesEmptyAndOverlongText() throws Exception {
		prefs("sina").edit().putString("access_token", "t").putLong("expires_in", System.currentTimeMillis() + 60000)
				.commit();
		ShareActivity share = open("sina");
		share.contentView.setText(" ");
		share.findViewById(R.id.share_send).performClick();
		assertEquals("分享内容不能为空", ShadowToast.getTextOfLatestToast());
		share.contentView.setText(new String(new char[141]).replace('\0', '字'));
		assertEquals("-1", share.countView.getText().toString());
		share.findViewById(R.id.share_send).performClick();
		assertEquals("分享内容不能超过140字", ShadowToast.getTextOfLatestToast());
		assertFalse(share.progressDialog.isShowing());
	}

	@Test
	public void showsTheErrorMessagesTextOfAnErrorAnswer() throws Exception {
		prefs("sina").edit().putString("access_token", "revoked").putLong("expires_in", System.currentTimeMillis() + 60000)
				.commit();
		ShareActivity share = open("sina");
		send(share);
		assertEquals("微博分享失败,原因：账号、IP或应用非法，暂时无法完成此操作", ShadowToast.getTextOfLatestToast());
		assertFalse(share.isFinishing());
	}

	@Test
	public void sharesToQq() throws Exception {
		ShareActivity share = open("qq");
		signIn(share);
		assertEquals("2000000001", prefs("qq").getString("openid", null));
		share.contentView.setText(share.contentView.getText() + " qq");
		send(share);
		assertEquals("微博分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
	}
}
