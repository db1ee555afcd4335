package com.calbedor.scga;

import android.view.View;

/**
 * Passes the URL captured at construction to openImageZoom on click.
 */
final class ImageTagClickListener implements View.OnClickListener {

	private final String url;

	ImageTagClickListener(DocumentDetailActivityBack documentDetailActivityBack,
			String url) {
		owner = documentDetailActivityBack;
		this.url = url;
	}

	final DocumentDetailActivityBack owner;

	@Override
	public final void onClick(View view) {
		owner.openImageZoom(url);
	}
}
