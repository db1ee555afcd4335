package com.calbedor.scga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.calbedor.Stubs;
import com.calbedor.channel.ChannelManager;
import com.calbedor.listtype.ListTypeRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's TabHost keeps the tab specs and starts no tab activity, so a tab's map is opened
 * here from the intent the tab holds.
 */
@RunWith(RobolectricTestRunner.class)
public class MapChannelTest {

	@BeforeClass
	public static void startStubs() throws Exception {
		Stubs.start();
	}

	@Before
	public void freshDataFolder() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Opens a map channel as ListBaseActivity does and waits for its first tab or its toast. */
	static WCMMapActivity open(int channelId, String firstTab) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(),
				ListTypeRegistry.getActivityClass(RuntimeEnvironment.getApplication(), "12"));
		intent.putExtra("ChannelId", channelId);
		WCMMapActivity activity = (WCMMapActivity) Robolectric.buildActivity(WCMMapActivity.class, intent)
				.setup().get();
		ShadowTabHost tabs = shadowOf(activity.getTabHost());
		long end = System.currentTimeMillis() + 10000;
		while (tabs.getSpecByTag(firstTab) == null && ShadowToast.getLatestToast() == null
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return activity;
	}

	@Test
	public void mapChannelShowsATabPerMapWithItsMarkerAtTheCentre() throws Exception {
		WCMMapActivity activity = open(112, "市民中心");
		TabHost th = activity.getTabHost();
		ShadowTabHost.ShadowTabSpec tab = shadowOf(shadowOf(th).getSpecByTag("城东客运站"));
		assertEquals("城东客运站", ((TextView) tab.getIndicatorAsView().findViewById(R.id.tab_title)).getText().toString());
		assertEquals(View.VISIBLE, th.getTabWidget().getVisibility());

		MapView map = (MapView) ((ViewGroup) Robolectric.buildActivity(BaiduMapsActivity.class,
				shadowOf(shadowOf(th).getSpecByTag("市民中心")).getContentAsIntent()).setup().get()
				.findViewById(android.R.id.content)).getChildAt(0);
		List<Object[]> drawn = new ArrayList<Object[]>();
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(new Object[] {text, x, y});
			}

			@Override
			public void drawBitmap(Bitmap bitmap, float x, float y, Paint paint) {
				drawn.add(new Object[] {"marker", x, y});
			}
		});
		assertTrue(map.getWidth() > 0);
		assertEquals(2, drawn.size());
		assertEquals("marker", drawn.get(0)[0]);
		assertEquals("市民中心（政务服务大厅）", drawn.get(1)[0]);
		for (Object[] d : drawn) {
			assertEquals(map.getWidth() / 2, (Float) d[1], 0f);
			assertEquals(map.getHeight() / 2, (Float) d[2], 0f);
		}

		activity.findViewById(R.id.logo).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void oneMapHidesOnlyTheTabBarEvenAfterAnotherMapChannel() throws Exception {
		open(112, "市民中心");
		TabHost th = open(1142, "政务服务大厅").getTabHost();
		assertEquals("政务服务大厅", th.getCurrentTabTag());
		assertNull(shadowOf(th).getSpecByTag("市民中心"));
		assertEquals(View.GONE, th.getTabWidget().getVisibility());
		assertEquals(View.VISIBLE, th.getVisibility());
	}

	@Test
	public void noMapsShowsAToast() throws Exception {
		new ChannelManager(RuntimeEnvironment.getApplication()).getChannelList();
		RuntimeEnvironment.getApplication().getSharedPreferences("wcmsettings", 0).edit()
				.putString("offline", "1").commit();
		ShadowToast.reset();
		WCMMapActivity activity = open(1142, "政务服务大厅");
		assertNull(shadowOf(activity.getTabHost()).getSpecByTag("政务服务大厅"));
		assertEquals("没有得到任何地图信息", ShadowToast.getTextOfLatestToast());
	}
}
