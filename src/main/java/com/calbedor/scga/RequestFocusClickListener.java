/*
 * Click handler that requests input focus for the view that was clicked, not for any other view of
 * the activity.
 */
package com.calbedor.scga;

import android.view.View;

/**
 * 请求输入焦点的点击
 */
final class RequestFocusClickListener implements View.OnClickListener {
    final DocumentDetailActivity activity;

    RequestFocusClickListener(DocumentDetailActivity documentDetailActivity) {
        this.activity = documentDetailActivity;
    }

    @Override
    public final void onClick(View v) {
        v.requestFocus();
    }
}
