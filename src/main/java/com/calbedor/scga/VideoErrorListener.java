/*
 * Handles player errors. It hides the loading dialog if shown, calls showAlertDialog, then shows a
 * non-cancelable error dialog whose button closes the video screen through VideoErrorOkListener.
 * Returning true tells MediaPlayer the error is handled, so it does not also call the completion
 * listener.
 */
package com.calbedor.scga;

import android.app.AlertDialog;
import android.media.MediaPlayer;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {

    /**
     * Video Activity
     */
    final VideoPlayActivity videoActivity;

    VideoErrorListener(VideoPlayActivity activity) {
        this.videoActivity = activity;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        if (videoActivity.progressDialog.isShowing()) {
            videoActivity.progressDialog.dismiss();
        }

        videoActivity.showAlertDialog();

        // 提示播放出错，确定后关闭页面
        new AlertDialog.Builder(videoActivity).setTitle("对不起")
                .setMessage("网络出现错误，播放已停止。")
                .setPositiveButton("确定", new VideoErrorOkListener(this)).setCancelable(false).show();

        // 消息已经处理，不再进行处理
        return true;
    }

}
