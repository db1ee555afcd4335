/*
 * Opens a share dialog listing the Sina and QQ labels from resources in that order. The picked
 * index goes to ShareChoiceListener, which reaches the activity through this listener's activity
 * field.
 */
package com.calbedor.scga;

import android.app.AlertDialog;
import android.view.View;

/**
 * 分享动作的点击监听器
 */
final class ShareDialogClickListener implements View.OnClickListener {
    final DocumentDetailActivityBack activity;

    ShareDialogClickListener(DocumentDetailActivityBack documentDetailActivity) {
        activity = documentDetailActivity;
    }

    @Override
    public final void onClick(View view){
        new AlertDialog.Builder(activity)
                .setTitle("分享")
                .setItems(new String[] {
                        activity.getResources().getString(R.string.share_to_sina),
                        activity.getResources().getString(R.string.share_to_qq) },
                        new ShareChoiceListener(this)).show();
    }
}
