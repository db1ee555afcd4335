package com.calbedor.scga.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * 图片预加载线程
 */
final class PreloadThread extends Thread {

	final AsyncImageLoader loader;
	private final int imageSize;
	private final String url;

	PreloadThread(AsyncImageLoader loader, final String url, int imageSize) {
		super();
		this.loader = loader;
		this.url = url;
		this.imageSize = imageSize;
	}

	@Override
	public final void run() {
		Bitmap bitmap = loader.loadBitmapSync(url, imageSize);
		if (bitmap != null) {
			loader.bitmapCache.put(url, new SoftReference<Bitmap>(bitmap));
		}
	}

}
