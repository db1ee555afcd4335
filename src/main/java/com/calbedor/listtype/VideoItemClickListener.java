/*
 * Passes a click on a VideoGridView cell to the hosting ListBaseActivity, based on the ArticleInfo
 * in the cell's tag.
 */
package com.calbedor.listtype;

import android.view.View;

import com.calbedor.listdata.ArticleInfo;
import com.calbedor.scga.ListBaseActivity;

final class VideoItemClickListener implements View.OnClickListener {
	
	final VideoGridView owner;
	
	VideoItemClickListener(final VideoGridView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		ArticleInfo article = (ArticleInfo) v.getTag();
		// A positive id opens the document, and the more item goes to listMoreBtnOnClick.
		if(article.getId() > 0) {
			((ListBaseActivity)owner.context).openDocument(article);
		} else {
			((ListBaseActivity)owner.context).listMoreBtnOnClick(v);
		}
	}

}
