/*
 * Fetches the screen name through the activity on a worker thread and keeps the previous userName
 * when the result is blank. It then calls refreshLoginViews and sends message 1 so the handler
 * updates the name and icon.
 */
package com.calbedor.scga;

import android.os.Message;

import com.calbedor.util.TextUtils2;

final class UserInfoLoader implements Runnable
{
    final ShareActivity activity;

    UserInfoLoader(ShareActivity shareActivity)
    {
        activity = shareActivity;
    }

    public final void run()
    {
        String screenName = activity.fetchScreenName();
        if(!TextUtils2.isBlank(screenName))
            activity.userName = screenName;
        ShareActivity.refreshLoginViews(activity);
        Message message = activity.handler.obtainMessage(1);
        activity.handler.sendMessage(message);
    }
}
