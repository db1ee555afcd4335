package com.calbedor.scga;

import android.os.Message;

import com.calbedor.channel.ChannelManager;
import com.calbedor.listdata.ChannelData;
import com.calbedor.scga.config.CsConfigLoader;
import com.calbedor.util.TextUtils2;

/**
 * 获取频道名称显示在Activity上
 */
final class LoadTitleThread extends Thread {
    final DocumentDetailActivity activity;

    LoadTitleThread(DocumentDetailActivity documentDetailActivity) {
        this.activity = documentDetailActivity;
    }

    /**
     * Runs off the UI thread and delivers the title as message 3. The document load starts
     * afterwards even when the lookup throws, but then no title message is sent.
     */
    @Override
    public final void run() {
        ChannelManager channelManager = new ChannelManager(activity.getApplicationContext());

        try {
            ChannelData channel = channelManager.getChannel(activity.channelId);
            String name = null;
            if (channel != null) {
                name = channel.getName();
            }

            // A missing channel or a blank name falls back to the configured "appname".
            if (TextUtils2.isBlank(name)) {
                name = CsConfigLoader.getValue(activity.getApplicationContext(), "appname");
            }
            Message message = Message.obtain(activity.handler);
            message.what = 3;

            message.obj = name;
            activity.handler.sendMessage(message);

        } catch (Exception e) {
            e.printStackTrace();
        }

        DocumentDetailActivity.loadDocument(activity, false);
    }
}
