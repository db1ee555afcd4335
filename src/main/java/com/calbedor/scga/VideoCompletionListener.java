/*
 * When playback ends, rewinds the player to the start, pauses it there and asks the video activity
 * to show its alert dialog.
 */
package com.calbedor.scga;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	
	/**
	 * Video Activity
	 */
	final VideoPlayActivity videoActivity;

	VideoCompletionListener(VideoPlayActivity activity) {
		this.videoActivity = activity;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		// 播放完成
		mp.seekTo(0);
		mp.pause();

		videoActivity.showAlertDialog();
	}
}
