/*
 * Send button of the share screen. The click must pass three checks in order: a bound account, a
 * connected network, and content accepted by isContentValid. The first check that fails ends the
 * click. Only then does it show the progress dialog and post the content through a ShareRunnable
 * thread.
 */
package com.calbedor.scga;

import android.view.View;
import android.widget.Toast;

import com.calbedor.util.AppUtils;

final class ShareClickListener implements View.OnClickListener {
    final ShareActivity activity;

    ShareClickListener(ShareActivity shareActivity) {
    	activity = shareActivity;
    }

    public final void onClick(View view) {
        if(!activity.bound)
        {
            Toast.makeText(activity.appContext, "\u8BF7\u5148\u767B\u5F55", Toast.LENGTH_LONG).show();
            return;
        }
        if(!AppUtils.isNetworkConnected(activity.appContext))
        {
            Toast.makeText(activity.appContext, "\u7F51\u7EDC\u8FDE\u63A5\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC\u8BBE\u7F6E\uFF01", Toast.LENGTH_LONG).show();
            return;
        }
        if(ShareActivity.isContentValid(activity))
        {
        	activity.progressDialog.show();
            (new Thread(new ShareRunnable(activity))).start();
        }
    }
}
