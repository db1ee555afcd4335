/*
 * Fetches one page of comments on a background thread and hands the list to the activity's handler
 * as message 0.
 */
package com.calbedor.scga;

import android.os.Message;

import com.calbedor.channel.CommentFetcher;
import com.calbedor.util.Defaults;

import java.util.List;

final class CommentLoader implements Runnable {

	CommentLoader(CommentClickListener listener) {
		this.listener = listener;
	}

	final CommentClickListener listener;

	@Override
	public final void run() {
		CommentFetcher fetcher = new CommentFetcher();

		// The page fetched is the current commentPage. DetailHandler advances that counter only
		// for later pages (message 5).
		List comments = fetcher.fetchComments(listener.owner.docId,
				listener.owner.commentPage, Defaults.pageSize, listener.owner.extraInfo,
				listener.owner.commentUrl);
		Message msg = listener.owner.handler.obtainMessage(102);
		msg.obj = comments;
		// what is set to 0 after obtainMessage(102), so the handler dispatches this as case 0,
		// which builds a new comment adapter.
		msg.what = 0;
		listener.owner.handler.sendMessage(msg);
		// The flag is set only after the message is sent. A tap before this point can therefore
		// start another fetch.
		listener.owner.commentsLoaded = true;
	}

}
