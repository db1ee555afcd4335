/*
 * Once the player has prepared its media, hides the loading dialog and starts playback.
 */
package com.calbedor.scga;

import android.media.MediaPlayer;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	
	/**
	 * Video Activity
	 */
	final VideoPlayActivity videoActivity;

	VideoPreparedListener(VideoPlayActivity activity) {
		this.videoActivity = activity;
	}

	@Override
	public final void onPrepared(MediaPlayer mediaPlayer) {
		videoActivity.progressDialog.dismiss();
		mediaPlayer.start();
	}
}
