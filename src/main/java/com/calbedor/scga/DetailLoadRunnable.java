package com.calbedor.scga;

import android.os.Message;

import com.calbedor.channel.CommentFetcher;
import com.calbedor.util.Defaults;

import java.util.List;

/**
 * Fetches one page of comments on a worker thread.
 */
final class DetailLoadRunnable implements Runnable {

    /**
     * listener.
     */
    final DetailCommentLoadListener loader;

    /**
     * Constructor of DetailLoadRunnable.
     * 
     * @param listener listener
     */
    DetailLoadRunnable(final DetailCommentLoadListener listener) {
        this.loader = listener;
    }

    @Override
    public final void run() {
        final CommentFetcher fetcher = new CommentFetcher();
        // This blocks on the fetch, using the activity's current page, Defaults.pageSize,
        // commentData and commentUrl.
        final List result = fetcher.fetchComments(loader.activity.docId,
                loader.activity.currentPage, Defaults.pageSize,
                loader.activity.commentData, loader.activity.commentUrl);
        final Message msg = loader.activity.
        handler.obtainMessage(102);
        // The fetched list is carried as obj to the activity handler.
        msg.obj = result;
        msg.what = 0;
        loader.activity.handler.sendMessage(msg);
        // loadedMore is set on this worker thread, possibly before the handler has processed
        // the message.
        loader.activity.loadedMore = true;
    }
}
