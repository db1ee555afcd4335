/*
 * Timer task that, on each run, asks the activity whether it is buffering and posts code 1 (show
 * loading) or 0 (hide loading) to its handler. The dialog is thus touched on the handler's thread,
 * not the timer's.
 */
package com.calbedor.scga;

import android.os.Message;

import java.util.TimerTask;

/*
 * 视频加载进度定时任务类
 */
final class VideoProgressTask extends TimerTask {
	
	/**
	 * Video Activity
	 */
	final VideoPlayActivity videoActivity;

	VideoProgressTask(VideoPlayActivity activity) {
		this.videoActivity = activity;
	}

	@Override
	public final void run() {
		if (videoActivity.isBuffering()) {
			Message msg = videoActivity.handler.obtainMessage();
			msg.what = 1;

			videoActivity.handler.sendMessage(msg);
		} else {
			Message msg = videoActivity.handler.obtainMessage();
			msg.what = 0;
			videoActivity.handler.sendMessage(msg);
		}
	}

}
