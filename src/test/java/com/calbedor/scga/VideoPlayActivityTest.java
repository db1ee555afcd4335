package com.calbedor.scga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.calbedor.Stubs;
import com.calbedor.util.HttpUtil;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

	private static final String URL = "http://www.portal.example:9000/pub/mobile/media/v1.mp4";

	@BeforeClass
	public static void server() throws Exception {
		Stubs.start();
	}

	/** Starts the page with the extras VideoPlayClickListener puts. */
	private static ActivityController<VideoPlayActivity> start(String url, boolean local) {
		return Robolectric.buildActivity(VideoPlayActivity.class,
				new Intent().putExtra("url", url).putExtra("local", local)).setup();
	}

	/** A shadowed MediaPlayer on the page's video source with the page's listeners, prepared. */
	private static MediaPlayer prepare(VideoPlayActivity activity) throws Exception {
		ShadowVideoView video = shadowOf(activity.videoView);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getVideoURIString()),
				new ShadowMediaPlayer.MediaInfo(2000, 0));
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(video.getVideoURIString());
		player.setOnPreparedListener(video.getOnPreparedListener());
		player.setOnCompletionListener(video.getOnCompletionListener());
		player.setOnErrorListener(video.getOnErrorListener());
		player.prepareAsync();
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	@Test
	public void playsServedVideoAfterBuffering() throws Exception {
		VideoPlayActivity activity = start(URL, false).get();
		assertEquals(URL, shadowOf(activity.videoView).getVideoURIString());
		assertSame(activity.progressDialog, ShadowDialog.getLatestDialog());
		MediaPlayer player = prepare(activity);
		assertFalse(activity.progressDialog.isShowing());
		assertTrue(player.isPlaying());
	}

	@Test
	public void playsCachedVideoLocally() throws Exception {
		String path = RuntimeEnvironment.getApplication().getCacheDir() + "/v1.mp4";
		assertTrue(HttpUtil.download(URL, path));
		VideoPlayActivity activity = start(path, true).get();
		assertEquals(path, shadowOf(activity.videoView).getVideoURIString());
		assertNull(activity.handler);
		assertTrue(prepare(activity).isPlaying());
	}

	@Test
	public void doubleTapSwitchesFillAndFit() throws Exception {
		VideoPlayActivity activity = start(URL, false).get();
		for (int tap = 0; tap < 2; tap++) {
			long t = SystemClock.uptimeMillis();
			activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
			activity.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
			activity.onTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 50, 50, 0));
			activity.onTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 50, 50, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			boolean fill = tap == 0;
			assertEquals(fill, activity.isFullscreen);
			assertEquals(fill, (activity.getWindow().getAttributes().flags
					& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		}
		assertEquals(activity.screenWidth, activity.videoView.getLayoutParams().width);
	}

	@Test
	public void endSeeksToStartAndShowsDialog() throws Exception {
		VideoPlayActivity activity = start(URL, false).get();
		MediaPlayer player = prepare(activity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(0, player.getCurrentPosition());
		assertFalse(player.isPlaying());
		assertTrue(activity.completed);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("视频播放完毕。", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void errorShowsMessageAndOkCloses() throws Exception {
		VideoPlayActivity activity = start(URL, false).get();
		MediaPlayer player = prepare(activity);
		shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络出现错误，播放已停止。", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pausesAndResumesWithThePage() {
		ActivityController<VideoPlayActivity> controller = start(URL, false);
		ShadowVideoView video = shadowOf(controller.get().videoView);
		controller.pause();
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		controller.resume();
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void closingStopsTheProgressTimer() throws Exception {
		ActivityController<VideoPlayActivity> controller = start(URL, false);
		VideoPlayActivity activity = controller.get();
		controller.pause().stop().destroy();
		Thread.sleep(100);
		activity.handler.removeCallbacksAndMessages(null);
		Thread.sleep(1200);
		assertFalse(activity.handler.hasMessages(0) || activity.handler.hasMessages(1));
	}
}
