/*
 * Handles the refresh button: it switches the screen to its loading state and starts a document
 * reload, passing true to loadDocument.
 */
package com.calbedor.scga;

import android.view.View;
import android.widget.Toast;

import com.calbedor.scga.config.WcmSettings;
import com.calbedor.util.AppUtils;

/**
 * 重新加载点击事件
 */
final class RetryClickListener implements View.OnClickListener {


    final DocumentDetailActivityBack activity;

    RetryClickListener(DocumentDetailActivityBack documentDetailActivity) {
        this.activity = documentDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        // The network warning is only a toast; the reload below runs even when the app is offline
        // or disconnected.
        if (WcmSettings.isOffline(activity.getApplicationContext())
                || !AppUtils.isNetworkConnected(activity.getApplicationContext())) {
            Toast.makeText(activity.getApplicationContext(),
                    "网络连接错误", Toast.LENGTH_SHORT).show();
        }
        activity.refreshButton.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.loadingLayout.setVisibility(View.VISIBLE);
        activity.loadDocument(true);

    }
}
