/*
 * Opens a tapped search result by casting the adapter item at the clicked position to ArticleInfo
 * and passing it to openSearchResult. The cast requires the list's adapter to hold only
 * ArticleInfo objects.
 */
package com.calbedor.scga;

import android.view.View;
import android.widget.AdapterView;

import com.calbedor.listdata.ArticleInfo;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {

    final SearchActivity activity;

    SearchItemClickListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
    	ArticleInfo articleinfo = (ArticleInfo)parent.getAdapter().getItem(position);
        activity.openSearchResult(articleinfo);
    }
}
