/*
 * Tapping any comment row moves focus to the activity's comment container, reached through the
 * handler's activity; which row was tapped does not matter.
 */
package com.calbedor.scga;

import android.view.View;
import android.widget.AdapterView;

/**
 * 评论列表的项目点击监听器
 */
final class ListItemClickListener implements AdapterView.OnItemClickListener {
    final DocumentDetailHandler handler;

    ListItemClickListener(DocumentDetailHandler documentDetailHandler) {
        this.handler = documentDetailHandler;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        handler.activity.commentContainer.requestFocus();
    }
}
