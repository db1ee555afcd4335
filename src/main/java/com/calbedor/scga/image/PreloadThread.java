/*
 * Background worker for preload that runs the download-and-decode path of loadBitmapSync and
 * caches any bitmap under the requested URL, with no handler or callback.
 */
package com.calbedor.scga.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * 图片预加载线程
 */
final class PreloadThread extends Thread {

	final AsyncImageLoader loader;
	private final int channelId;
	private final String url;

	PreloadThread(AsyncImageLoader loader, final String url, int channelId) {
		super();
		this.loader = loader;
		this.url = url;
		this.channelId = channelId;
	}

	@Override
	public final void run() {
		Bitmap bitmap = loader.loadBitmapSync(url, channelId);
		if (bitmap != null) {
			loader.bitmapCache.put(url, new SoftReference<Bitmap>(bitmap));
		}
	}

}
