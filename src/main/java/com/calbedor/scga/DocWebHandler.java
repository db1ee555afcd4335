/*
 * Receives the channel name posted by DocWebLoadThread as message code 1. It shows that name in
 * the activity's channel name view, truncated to the length the view reports through getAttrValue.
 */
package com.calbedor.scga;

import android.os.Handler;
import android.os.Message;

import com.calbedor.view.CMyTextView;

final class DocWebHandler extends Handler {

    /**
     * activity.
     */
    final DocWebViewActivity activity;

    /**
     * Constructor of DocWebHandler.
     * 
     * @param act activity
     */
    DocWebHandler(final DocWebViewActivity act) {
        // The no-argument Handler constructor binds to the creating thread's looper, so this
        // handler must be built on the UI thread for setText to run there.
        super();
        this.activity = act;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1 :
                final Object channelName = msg.obj;
                if (channelName != null) {
                    final int maxLength = activity.channelNameView.getAttrValue();
                    activity.channelNameView.setText(CMyTextView.
                            truncate(channelName.toString(), maxLength));
                }
                break;
            // Any other message code is ignored.
            default :
                break;
        }
    }
}
