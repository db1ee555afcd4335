/*
 * Worker for displayAsync that downloads the image, caches it, and posts it to the handler as the
 * message obj with what 0.
 */
package com.calbedor.scga.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * 图片异步加载线程
 */
final class AsyncLoadThread extends Thread {

	final AsyncImageLoader loader;

	private final String url;
	private final Handler handler;

	AsyncLoadThread(AsyncImageLoader loader, String url, Handler handler) {
		super();
		this.loader = loader;
		this.url = url;
		this.handler = handler;
	}

	@Override
	public final void run() {
		Bitmap bitmap = loader.downloadBitmap(url);
		// A failed download is cached as a reference to null, which getMemoryBitmap treats as
		// missing.
		loader.bitmapCache.put(url, new SoftReference<Bitmap>(bitmap));
		final Message message = handler.obtainMessage(0, bitmap);
		handler.sendMessage(message);
	}

}
