package com.calbedor.scga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.baidu.mapapi.MapView;
import com.calbedor.Stubs;
import com.calbedor.channel.ChannelManager;
import com.calbedor.listtype.ListTypeRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapChannelTest {

	@BeforeClass
	public static void startStubs() throws Exception {
		Stubs.start();
	}

	/** Opens a map channel as ListBaseActivity does and waits for its tabs or its toast. */
	static WCMMapActivity open(int channelId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(),
				ListTypeRegistry.getActivityClass(RuntimeEnvironment.getApplication(), "12"));
		intent.putExtra("ChannelId", channelId);
		WCMMapActivity activity = (WCMMapActivity) Robolectric.buildActivity(WCMMapActivity.class, intent)
				.setup().get();
		TabHost th = activity.getTabHost();
		waitFor(() -> th.getTabWidget().getTabCount() > 0 || ShadowToast.getLatestToast() != null);
		return activity;
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MapView findMap(View view) {
		if (view instanceof MapView) {
			return (MapView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				MapView found = findMap(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void mapChannelShowsATabPerMapWithItsMarkerAtTheCentre() throws Exception {
		WCMMapActivity activity = open(112);
		TabHost th = activity.getTabHost();
		assertEquals(2, th.getTabWidget().getTabCount());
		assertEquals(View.VISIBLE, th.getTabWidget().getVisibility());
		assertEquals("城东客运站", ((TextView) th.getTabWidget().getChildTabViewAt(1).findViewById(R.id.tab_title)).getText().toString());

		MapView map = findMap(th.getCurrentView());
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
		float cx = map.getWidth() / 2, cy = map.getHeight() / 2;
		assertEquals(2, drawn.size());
		assertEquals("marker", drawn.get(0)[0]);
		assertEquals("市民中心（政务服务大厅）", drawn.get(1)[0]);
		for (Object[] d : drawn) {
			assertEquals(cx, (Float) d[1], 0f);
			assertEquals(cy, (Float) d[2], 0f);
		}

		activity.findViewById(R.id.logo).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void oneMapHidesOnlyTheTabBarEvenAfterAnotherMapChannel() throws Exception {
		open(112);
		WCMMapActivity activity = open(1142);
		TabHost th = activity.getTabHost();
		assertEquals(1, th.getTabWidget().getTabCount());
		assertEquals(View.GONE, th.getTabWidget().getVisibility());
		assertEquals(View.VISIBLE, th.getVisibility());
		assertTrue(findMap(th.getCurrentView()).isShown());
	}

	@Test
	public void noMapsShowsAToast() throws Exception {
		new ChannelManager(RuntimeEnvironment.getApplication()).getChannelList();
		RuntimeEnvironment.getApplication().getSharedPreferences("wcmsettings", 0).edit()
				.putString("offline", "1").commit();
		ShadowToast.reset();
		WCMMapActivity activity = open(1142);
		assertEquals(0, activity.getTabHost().getTabWidget().getTabCount());
		assertEquals("没有得到任何地图信息", ShadowToast.getTextOfLatestToast());
	}
}
