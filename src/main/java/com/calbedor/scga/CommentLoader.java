package com.calbedor.scga;

import android.os.Message;

import com.calbedor.channel.CommentFetcher;
import com.calbedor.util.Defaults;

import java.util.List;

/**
 * Fetches one page of comments on a worker thread and hands the list to the handler.
 */
final class CommentLoader implements Runnable {

	CommentLoader(CommentClickListener eventHandler) {
		task = eventHandler;
	}

	final CommentClickListener task;

	@Override
	public final void run() {
		CommentFetcher fetcher = new CommentFetcher();

		List comments = fetcher.fetchComments(task.owner.docId,
				task.owner.commentPage, Defaults.pageSize, task.owner.extraInfo,
				task.owner.commentUrl);
		Message msg = task.owner.handler.obtainMessage(102);
		msg.obj = comments;
		// what is overwritten to 0, so the handler treats this as the first load and rebuilds the
		// adapter. The 102 given to obtainMessage has no effect.
		msg.what = 0;
		task.owner.handler.sendMessage(msg);
		task.owner.commentsLoaded = true;
	}

}
