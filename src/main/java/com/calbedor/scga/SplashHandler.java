/*
 * Shows any non-null message payload as a short toast through its toString. Messages without a
 * payload are ignored, whatever their code.
 */
package com.calbedor.scga;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class SplashHandler extends Handler {

    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        if(message.obj != null) {
            Toast.makeText(activity.appContext, message.obj.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
