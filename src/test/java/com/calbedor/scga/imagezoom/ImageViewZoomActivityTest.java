package com.calbedor.scga.imagezoom;

import static com.calbedor.scga.DocumentDetailActivityTest.intent;
import static com.calbedor.scga.DocumentDetailActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calbedor.Stubs;
import com.calbedor.scga.DocumentDetailActivity;
import com.calbedor.scga.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 文档中的单张图片：点击后放大查看，可放大、缩小、拖动
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewZoomActivityTest {

	@Before
	public void startStubs() throws Exception {
		Stubs.start();
	}

	@Test
	public void singleImageOpensZoomView() {
		String image = "http://www.portal.example:9000/pub/mobile/images/p6.gif";
		DocumentDetailActivity detail = Robolectric.buildActivity(DocumentDetailActivity.class,
				intent(1010, "http://www.portal.example:9000/pub/mobile/c101/1010.xml")).setup().get();
		View single = detail.findViewById(R.id.doc_at_img);
		waitFor(() -> single.getVisibility() == View.VISIBLE);
		single.performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(image, next.getStringExtra("imageurl"));

		ImageViewZoomActivity zoom = Robolectric.buildActivity(ImageViewZoomActivity.class, next)
				.setup().get();
		waitFor(() -> zoom.loadingLayout.getVisibility() == View.GONE);
		zoom.zoomControls.getChildAt(1).performClick();
		assertEquals(1.25f, zoom.zoomState.getZoom(), 0.001f);
		View zoomView = zoom.findViewById(R.id.zoomView);
		long t = SystemClock.uptimeMillis();
		zoomView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
		zoomView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
		assertTrue(zoom.zoomState.getPanX() > 0.5f);
		zoom.zoomControls.getChildAt(0).performClick();
		assertEquals(1f, zoom.zoomState.getZoom(), 0.001f);
		assertEquals(0.5f, zoom.zoomState.getPanX(), 0.001f);
	}
}
