/*
 * Looks up a channel's name off the UI thread and hands it to the activity's handler as message
 * code 1, where DocWebHandler puts it on screen.
 */
package com.calbedor.scga;

import android.os.Message;

import com.calbedor.channel.ChannelManager;
import com.calbedor.listdata.ChannelData;
import com.calbedor.util.TextUtils2;

final class DocWebLoadThread extends Thread {

    /**
     * activity.
     */
    final DocWebViewActivity activity;

    /**
     * channel id
     */
    private int channelId;

    /**
     * Constructor of DocWebLoadThread.
     * 
     * @param act activity
     * @param id channel id
     */
    public DocWebLoadThread(final DocWebViewActivity act,
            final int id) {
        super();
        this.activity = act;
        channelId = id;
    }

    @Override
    public final void run() {
        final ChannelManager chnMgr = new ChannelManager(
                activity.getApplicationContext());
        try {
            final ChannelData chnlData = chnMgr.getChannel(channelId);
            String chnName = null;
            // A missing channel leaves chnName null, and a null or blank name sends no message, so
            // the view keeps its current text.
            if (chnlData != null) {
                chnName = chnlData.getName();
            }
            if (!TextUtils2.isBlank(chnName)) {
                // Message.obtain with the handler sets the message target and reuses a pooled
                // message.
                final Message msg = Message.obtain(activity.handler);
                msg.what = 1;
                msg.obj = chnName;
                activity.handler.sendMessage(msg);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
