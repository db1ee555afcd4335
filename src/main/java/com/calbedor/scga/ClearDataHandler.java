/*
 * Handles the message ResetWcmThread sends when its reset is done. It hides the progress dialog,
 * shows a long fixed toast and calls ActivityManager's finishAll.
 */
package com.calbedor.scga;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ClearDataHandler extends Handler {
    final SettingActivity activity;

    ClearDataHandler(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    /**
     * The message's what and obj are never read, so any message triggers the same shutdown.
     */
    public final void handleMessage(Message message) {
    	activity.progressDialog.dismiss();
        Toast.makeText(activity.getApplicationContext(), "\u5220\u9664\u5386\u53f2\u6570\u636e\u6210\u529f\uff0c\u6b63\u5728\u5173\u95ed\u5e94\u7528\u3002", Toast.LENGTH_LONG).show();
        ActivityManager.getInstance().finishAll();
    }
}
