/*
 * Click handler holding one URL; a click passes that URL to the activity's image zoom helper,
 * whatever view was clicked.
 */
package com.calbedor.scga;

import android.view.View;

/**
 * 选项卡上的URL的点击事件监听器，打开网页或其它应用
 */
final class UrlClickListener implements View.OnClickListener {
    final DocumentDetailActivity activity;

    private final String url;

    UrlClickListener(DocumentDetailActivity documentDetailActivity, String url) {
        activity = documentDetailActivity;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        DocumentDetailActivity.openImageZoom(activity, url);
    }

}
