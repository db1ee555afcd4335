/*
 * Launches ShareActivity for the chosen platform. The flow matches ShareDialogListener, but the
 * title comes from the activity's docTitle field rather than from a text view.
 */
package com.calbedor.scga;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.calbedor.oauth.OAuth2Config;

final class ShareOpenDialogListener implements DialogInterface.OnClickListener {

	/**
	 * The share click listener.
	 */
	final DetailShareOpenListener shareListener;

	/**
	 * Constructor of ShareOpenDialogListener.
	 * 
	 * @param listener
	 *            the share click listener.
	 */
	ShareOpenDialogListener(final DetailShareOpenListener listener) {
		super();
		this.shareListener = listener;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		String shareTo;
		// Index 1 picks the second key; 0 and every other index fall back to the first.
		switch (which) {
		case 0:
			shareTo = "sina";
			break;
		case 1:
			shareTo = "qq";
			break;
		default:
			shareTo = "sina";
		}
		final Intent intent = new Intent();
		final Bundle bundle = new Bundle();
		// The chosen key is stored on the OAuth2Config singleton before the activity starts, not
		// passed as an extra.
		OAuth2Config.getInstance().setToken(shareTo);
		// The title extra is filled from docTitle.
		bundle.putString("title", shareListener.activity.docTitle);

		// The abstract and URL extras are added only when non-null, so the bundle may hold nothing
		// but the title.
		if (shareListener.activity.abstractText != null) {
			bundle.putString("abstract", shareListener.activity.abstractText);
		}
		if (shareListener.activity.pageUrl != null) {
			bundle.putString("url", shareListener.activity.pageUrl);
		}
		intent.setClass(shareListener.activity, ShareActivity.class);
		intent.putExtras(bundle);
		shareListener.activity.startActivity(intent);
	}
}
