/*
 * OK button of the video error dialog; it reaches the activity through the error listener's field
 * and finishes it.
 */
package com.calbedor.scga;

import android.content.DialogInterface;

final class VideoErrorOkListener implements DialogInterface.OnClickListener {
	
	/**
	 * 视频错误监听
	 */
	final VideoErrorListener errorListener;

	VideoErrorOkListener(VideoErrorListener listener) {
		this.errorListener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		errorListener.videoActivity.finish();
	}
}
