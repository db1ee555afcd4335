/*
 * Loads the next comment page after a two-second pause and reports back through the activity's
 * handler. When comments arrive it sends message 5 with the list, then message 6 with arg1 1 to
 * keep the button's "get more" label. Otherwise it sends only message 6 with arg1 0 to show that
 * no comments remain.
 */
package com.calbedor.scga;

import android.os.Message;
import android.widget.Button;

import com.calbedor.channel.CommentFetcher;
import com.calbedor.util.Defaults;

import java.util.List;

final class MoreCommentLoader implements Runnable {

	MoreCommentLoader(DocumentDetailActivityBack documentDetailActivityBack,
			Button button) {
		owner = documentDetailActivityBack;
		this.button = button;
	}

	final DocumentDetailActivityBack owner;
	private final Button button;

	@Override
	public final void run() {
		try {
			Thread.sleep(2000);
			int size = owner.commentAdapter.getCount();
			List comments = null;
			// A further page is requested only when the loaded rows fill every page so far. For
			// example, with commentPage 2 and a page size of 10, 20 or more rows fetch page 3,
			// while 15 rows mean the list is exhausted.
			if (size >= owner.commentPage * Defaults.pageSize) {
				CommentFetcher fetcher = new CommentFetcher();
				comments = fetcher.fetchComments(owner.docId,
						owner.commentPage + 1, Defaults.pageSize, owner.extraInfo,
						owner.commentUrl);
			}
			if (comments != null && comments.size() > 0) {
				Message msg = owner.handler.obtainMessage(102);
				msg.obj = comments;
				msg.what = 5;
				owner.handler.sendMessage(msg);
				Message msgBtn = owner.handler.obtainMessage(6);
				msgBtn.obj = button;
				msgBtn.arg1 = 1;
				owner.handler.sendMessage(msgBtn);
			} else {
				Message msgBtn = owner.handler.obtainMessage(6);
				msgBtn.obj = button;
				msgBtn.arg1 = 0;
				owner.handler.sendMessage(msgBtn);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
