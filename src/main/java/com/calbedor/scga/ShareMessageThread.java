/*
 * Builds the default share text off the UI thread. It shortens the URL through the activity and
 * truncates the title and abstract. It then sends message 0 with the title wrapped in fixed
 * delimiter characters, followed by the abstract, an ellipsis and the short URL.
 */
package com.calbedor.scga;

import android.os.Message;

final class ShareMessageThread extends Thread {
    final ShareActivity activity;
    private String firstPart;
    private String secondPart;
    private String source;

    public ShareMessageThread(ShareActivity shareActivity, String title, String docAbstract, String url) {
    	activity = shareActivity;
        firstPart = title;
        secondPart = docAbstract;
        source = url;
    }
    
    public final void run() {
        String url = activity.shortenUrl(source);
        String part1 = ShareActivity.truncate(firstPart);
        String part2 = ShareActivity.truncate(secondPart);
        Message message = activity.handler.obtainMessage(0);
        // The ellipsis is always added, even when truncate left the abstract whole.
        message.obj = (new StringBuilder("\u3010")).append(part1).append("\u3011").append(part2).append("...").append(url).toString();
        activity.handler.sendMessage(message);
    }
}
