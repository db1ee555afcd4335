package com.calbedor.scga;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class SplashHandler extends Handler {

    final SplashActivity activity;

    SplashHandler(SplashActivity splashactivity) {
        activity = splashactivity;
    }

    /**
     * Every message is handled and what is never checked. A non-null obj is shown as a toast, and
     * a null obj is ignored.
     */
    public final void handleMessage(Message message) {
        Object obj = message.obj;
        if(obj != null) {
            String s = obj.toString();
            Toast.makeText(activity.appContext, s, 0).show();
        }
    }
}
