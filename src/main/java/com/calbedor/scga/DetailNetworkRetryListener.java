/*
 * Retries loading the document after a network failure. The click hides the refresh button, shows
 * the progress bar and loading layout, and then calls loadDocument with true.
 */
package com.calbedor.scga;

import android.view.View;
import android.widget.Toast;

import com.calbedor.scga.config.WcmSettings;
import com.calbedor.util.AppUtils;

final class DetailNetworkRetryListener implements View.OnClickListener {

    /**
     * activity.
     */
    final DocumentDetailActivity activity;

    /**
     * Constructor of DetailNetworkRetryListener.
     * 
     * @param act activity
     */
    DetailNetworkRetryListener(final DocumentDetailActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(final View v) {
        // When the settings report offline mode or no network is connected, a short toast is
        // shown, but the reload below runs in either case.
        if (WcmSettings.isOffline(activity.getApplicationContext())
                || !AppUtils.isNetworkConnected(activity.getApplicationContext())) {
            Toast.makeText(activity.getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).
                    show();
        }
        activity.refreshButton.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.loadingLayout.setVisibility(View.VISIBLE);
        DocumentDetailActivity.loadDocument(activity, true);
    }
}
