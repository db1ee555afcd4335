/*
 * Background task that waits two seconds, then fetches the next page of comments for a document
 * screen and reports to that screen's handler. It sends a message with what 5 that carries the
 * comment list, then a message with what 6 that carries the button. In that second message arg1 is
 * 1 when comments arrived, and 0 when there were none or no fetch was made.
 */
package com.calbedor.scga;

import android.os.Message;
import android.widget.Button;

import com.calbedor.channel.CommentFetcher;
import com.calbedor.util.Defaults;

import java.util.List;

final class LoadMoreRunnable implements Runnable {
	final DocumentDetailActivity documentActivity;
	private final Button button;
	
	LoadMoreRunnable(DocumentDetailActivity activity, Button button)
	{
	    this.documentActivity = activity;
	    this.button = button;
	}
	@Override
	public final void run() 
	{
		try 
		{
			Thread.sleep(2000);
			
			List comments = null;
			int currentCount = documentActivity.listAdapter.getCount();
			// The next page is fetched only when the list already holds at least currentPage full
			// pages. For example, with page 2 and a page size of 10, a list of 15 items means no
			// fetch is made.
			if (documentActivity.currentPage * Defaults.pageSize > currentCount )
				comments = null;
			else
			{
				comments = CommentFetcher.fetchComments(
						documentActivity.docId, 
						documentActivity.currentPage + 1, 
						Defaults.pageSize, 
						documentActivity.commentData,
						documentActivity.commentUrl);
			}
			if (comments != null && comments.size() > 0)
			{
				Message msg = documentActivity.handler.obtainMessage(102);
	        	msg.obj = comments;
	        	// This replaces the 102 given to obtainMessage, so the handler receives what 5.
	        	msg.what = 5;
	        	documentActivity.handler.sendMessage(msg);
	        	
	        	msg = documentActivity.handler.obtainMessage(6);
	        	msg.obj = button;
	        	msg.arg1 = 1;
	        	documentActivity.handler.sendMessage(msg);
			}
			else
			{
				Message msg = documentActivity.handler.obtainMessage(6);
	        	msg.obj = button;
	        	msg.arg1 = 0;
	        	documentActivity.handler.sendMessage(msg);
			}
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}		
	}
}
