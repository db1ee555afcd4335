package com.calbedor.scga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.Stubs;
import com.calbedor.scga.imagezoom.ImageViewZoomActivity;
import com.calbedor.util.FileUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StockActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		Stubs.start();
	}

	@Before
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Runs the main looper until no quote or chart download is left. */
	private static void settle() throws Exception {
		long deadline = System.currentTimeMillis() + 15000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < deadline && Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t instanceof StockInfoDownloadThread || t instanceof StockImageDownloadThread));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the stock channel (id 110, type 10) with the given code. */
	private static StockActivity open(String code) throws Exception {
		ActivityController<StockActivity> controller = Robolectric.buildActivity(StockActivity.class,
				new Intent().putExtra("ChannelId", 110));
		controller.get().stockCode = code;
		controller.setup();
		settle();
		return controller.get();
	}

	private static String text(StockActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Object chart(StockActivity activity) {
		return activity.findViewById(R.id.min_chart).getTag();
	}

	@Test
	public void opensWithQuoteAndMinuteChart() throws Exception {
		StockActivity activity = open("sz300229");
		assertEquals("股票行情", text(activity, R.id.doc_detail_channel_name));
		assertEquals("示例科技", text(activity, R.id.stock_name));
		assertEquals("12.58", text(activity, R.id.current_price));
		assertEquals("0.48", text(activity, R.id.change_value));
		assertEquals("3.97%", text(activity, R.id.change_percentage));
		assertEquals(0xFFE00000, ((TextView) activity.findViewById(R.id.change_percentage)).getCurrentTextColor());
		ImageView flag = activity.findViewById(R.id.trend_flag);
		assertEquals(R.drawable.rise_flag, shadowOf(flag.getDrawable()).getCreatedFromResId());
		assertEquals("12.30", text(activity, R.id.today_open));
		assertEquals("12.10", text(activity, R.id.yesterday_close));
		assertEquals("12.80", text(activity, R.id.today_max));
		assertEquals("12.05", text(activity, R.id.today_min));
		assertEquals("86345手", text(activity, R.id.trade_sum));
		assertEquals("10752.35万", text(activity, R.id.trade_mone));
		assertEquals("2026-07-31 15:00:03", text(activity, R.id.stock_datetime));
		assertTrue(chart(activity).toString().endsWith("sz300229_min.png"));
		assertTrue(activity.dataLayout.isShown());
	}

	@Test
	public void aFallIsGreenWithTheDownFlag() throws Exception {
		StockActivity activity = open("sh600000");
		assertEquals("-0.08", text(activity, R.id.change_value));
		assertEquals(0xFF008000, ((TextView) activity.findViewById(R.id.current_price)).getCurrentTextColor());
		ImageView flag = activity.findViewById(R.id.trend_flag);
		assertEquals(R.drawable.down_flg, shadowOf(flag.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void switchesPeriodCharts() throws Exception {
		StockActivity activity = open("sz300229");
		int[] buttons = {R.id.dailay_k, R.id.weekly_k, R.id.monthly_k};
		String[] files = {"sz300229_daily.png", "sz300229_weekly.png", "sz300229_monthly.png"};
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			settle();
			assertTrue(chart(activity).toString().endsWith(files[i]));
		}
	}

	@Test
	public void refreshReloadsTheMinuteChart() throws Exception {
		StockActivity activity = open("sz300229");
		activity.findViewById(R.id.min_chart).setTag(null);
		activity.findViewById(R.id.refresh).performClick();
		settle();
		assertTrue(chart(activity).toString().endsWith("sz300229_min.png"));
		assertTrue(activity.refreshButton.isShown());
	}

	@Test
	public void tappingTheChartOpensTheZoomPage() throws Exception {
		StockActivity activity = open("sz300229");
		activity.findViewById(R.id.min_chart).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageViewZoomActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(chart(activity), intent.getStringExtra("imageurl"));
		assertEquals(R.color.white, intent.getIntExtra("background", 0));
		assertNotNull(Robolectric.buildActivity(ImageViewZoomActivity.class, intent).setup().get());
	}

	@Test
	public void unknownCodeToastsBadData() throws Exception {
		StockActivity activity = open("sz999999");
		assertTrue(ShadowToast.showedToast("网络出错，获取的股票数据不正确."));
		assertEquals("", text(activity, R.id.stock_name));
	}

	@Test
	public void chartFileThatIsNotAnImageShowsTheDefault() throws Exception {
		StockActivity activity = open("sz300229");
		String path = activity.getCacheDir() + "/not_image.png";
		FileUtils.writeText(path, "not an image");
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		activity.handler.obtainMessage(3, path).sendToTarget();
		settle();
		assertTrue(ShadowToast.showedToast("网络出错，下载走势图数据失败."));
		activity.findViewById(R.id.min_chart).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void returnButtonCloses() throws Exception {
		StockActivity activity = open("sz300229");
		activity.findViewById(R.id.doc_detail_return_btn).performClick();
		assertTrue(activity.isFinishing());
	}
}
