/*
 * Shows the loading dialog on code 1 and dismisses it on code 0, as VideoProgressTask sends them;
 * other codes are ignored.
 */
package com.calbedor.scga;

import android.os.Handler;
import android.os.Message;

final class VideoHandler extends Handler {
	
	/**
	 * Video Activity
	 */
	final VideoPlayActivity videoActivity;

	/**
	 * video 视频Handler 类
	 * 
	 * @param activity
	 */
	VideoHandler(VideoPlayActivity activity) {
		this.videoActivity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// 视频缓存完毕
			if (!videoActivity.isFinishing()) {
				// Dialog calls are skipped once the activity is finishing.
				videoActivity.progressDialog.dismiss();
			}
			break;
		case 1:
			// 视频开始加载
			if (!videoActivity.isFinishing()) {
				videoActivity.progressDialog.show();
			}
			break;
		}
	}

}
