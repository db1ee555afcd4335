/*
 * Gesture handling for the video screen. A double tap switches the screen mode and flips
 * isFullscreen, a long press does nothing, and a confirmed single tap is consumed with no action.
 */
package com.calbedor.scga;

import android.view.GestureDetector;
import android.view.MotionEvent;

/*
 * 视频播放手势监听器
 */
final class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

	/**
	 * Video Activity
	 */
	final VideoPlayActivity videoActivity;

	/**
	 * 视频手势监听器构造器
	 */
	VideoGestureListener(VideoPlayActivity activity) {
		this.videoActivity = activity;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		// Mode 1 is set while the screen is fullscreen and mode 0 while it is not; the flag is
		// flipped only afterwards.
		if (videoActivity.isFullscreen) {
			VideoPlayActivity.setScreenMode(videoActivity, 1);
		} else {
			VideoPlayActivity.setScreenMode(videoActivity, 0);
		}

		// 记录视频显示状态
		videoActivity.isFullscreen = !videoActivity.isFullscreen ? true : false;
		
		return true;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
		// ignore
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		return true;
	}
}
