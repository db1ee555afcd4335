/*
 * Starts VideoPlayActivity for a video. It prefers a cached local copy over the remote URL and
 * refuses to stream when the app is offline or has no network.
 */
package com.calbedor.scga;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.calbedor.scga.config.WcmSettings;
import com.calbedor.util.AppUtils;
import com.calbedor.util.FilePathHelper;
import com.calbedor.util.FileUtils;

/**
 * 播放视频点击器
 */
final class VideoPlayClickListener implements View.OnClickListener {
    final DocumentDetailActivity activity;

    private final String url;

    VideoPlayClickListener(DocumentDetailActivity documentDetailActivity, String url) {
        this.activity = documentDetailActivity;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        String videoUrl = url;
        boolean isOffline;
        isOffline = false;
        String videoPath = FilePathHelper.getStoragePath(url,
                activity.channelId, activity.getApplicationContext());
        // When a file exists at the storage path for this URL and channel, that path replaces the
        // URL and the player is told the source is local.
        if (FileUtils.exists(videoPath)) {

            videoUrl = videoPath;
            isOffline = true;
        }

        if (!FileUtils.exists(videoPath)) {
            // Without a cached copy, playback needs the network: the offline setting or a missing
            // connection shows a toast and returns without starting anything.
            if (WcmSettings.isOffline(activity.getApplicationContext())
                    || !AppUtils.isNetworkConnected(activity.getApplicationContext())) {
                Toast.makeText(activity.getApplicationContext(),
                        "应用处于离线模式，或者网络不可用。",
                        Toast.LENGTH_SHORT).show();
                return;
            }

        }

        Intent intent = new Intent();
        intent.setClass(activity, VideoPlayActivity.class);
        // The player receives the chosen source under "url" and, under "local", whether that
        // source is a local file.
        intent.putExtra("url", videoUrl);
        intent.putExtra("local", isOffline);
        activity.startActivity(intent);
    }
}
