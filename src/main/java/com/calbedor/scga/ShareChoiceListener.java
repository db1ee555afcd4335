/*
 * Handles the choice made in the share dialog. It sets the chosen platform's token on the shared
 * OAuth2Config instance, then starts ShareActivity with the document's title, abstract and page
 * URL.
 */
package com.calbedor.scga;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.calbedor.oauth.OAuth2Config;

/**
 * 分享选择点击事件监听器
 */
final class ShareChoiceListener implements DialogInterface.OnClickListener {
    final ShareDialogClickListener shareListener;
    ShareChoiceListener(ShareDialogClickListener shareDialogClickListener) {
        shareListener = shareDialogClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String token;
        // Item 0 selects "sina" and item 1 "qq", matching the order of the items built in
        // ShareDialogClickListener; any other index falls back to "sina".
        switch (which) {
        case 0:
            token = "sina";
            break;
        case 1:
            token = "qq";
            break;
        default:
            token = "sina";
            break;
        }

        Intent intent = new Intent();
        Bundle data = new Bundle();
        OAuth2Config conf = OAuth2Config.getInstance();
        // The platform choice reaches ShareActivity through this shared config instance, not
        // through the intent extras, and it is set before the activity starts.
        conf.setToken(token);
        // The title is read from the title view's current text at the time of the click.
        data.putString("title", shareListener.activity.titleView.getText().toString());
        // A null abstract or pageUrl leaves its key out of the bundle. pageUrl is sent under the
        // "url" key.
        if (shareListener.activity.abstractText != null) {
            data.putString("abstract", shareListener.activity.abstractText);
        }

        if (shareListener.activity.pageUrl != null) {
            data.putString("url", shareListener.activity.pageUrl);
        }

        intent.setClass(shareListener.activity, ShareActivity.class);
        intent.putExtras(data);
        shareListener.activity.startActivity(intent);
    }
}
