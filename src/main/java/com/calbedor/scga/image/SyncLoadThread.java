package com.calbedor.scga.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * 图片同步加载线程
 */
final class SyncLoadThread extends Thread {

	final AsyncImageLoader loader;

	private final int imageSize;
	private final String url;
	private final Handler handler;

	SyncLoadThread(AsyncImageLoader loader, String url, int imageSize, Handler handler) {
		super();
		this.loader = loader;
		this.url = url;
		this.imageSize = imageSize;
		this.handler = handler;
	}

	@Override
	public final void run() {
		Bitmap bitmap = loader.loadBitmapSync(url, imageSize);
		if (bitmap != null) {
			loader.bitmapCache.put(url, new SoftReference<Bitmap>(bitmap));
		}
		final Message message = handler.obtainMessage(0, bitmap);
		handler.sendMessage(message);
	}

}
