/*
 * Opens the video player for a URL, preferring a locally stored copy. Without a local copy it
 * plays the remote URL only when the app is not in offline mode and a network is connected;
 * otherwise it shows a toast.
 */
package com.calbedor.scga;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.calbedor.scga.config.WcmSettings;
import com.calbedor.util.AppUtils;
import com.calbedor.util.FilePathHelper;
import com.calbedor.util.FileUtils;

final class VideoClickListener implements View.OnClickListener {

	private final String url;

	VideoClickListener(DocumentDetailActivityBack documentDetailActivityBack,
			String url) {
		owner = documentDetailActivityBack;
		this.url = url;
	}

	final DocumentDetailActivityBack owner;

	@Override
	public final void onClick(View view) {
		boolean local = false;
		String videoUrl = url;
		String videoLocalPath = FilePathHelper.getStoragePath(url,
				owner.channelId, owner.getApplicationContext());
		// When the stored copy exists, its path replaces the URL and the "local" extra tells the
		// player so.
		if (FileUtils.exists(videoLocalPath)) {
			local = true;
			videoUrl = videoLocalPath;
		}
		// A local file plays even in offline mode or with no network; streaming needs both online
		// mode and a connection.
		if (FileUtils.exists(videoLocalPath)
				|| (!WcmSettings.isOffline(owner.getApplicationContext()) && AppUtils
						.isNetworkConnected(owner.getApplicationContext()))) {
			Intent intent = new Intent();
			intent.setClass(owner, VideoPlayActivity.class);
			intent.putExtra("url", videoUrl);
			intent.putExtra("local", local);
			owner.startActivity(intent);
		} else {
			Toast.makeText(owner.getApplicationContext(), "应用处于离线模式，或者网络不可用。", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
