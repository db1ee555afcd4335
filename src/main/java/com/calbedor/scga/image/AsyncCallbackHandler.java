/*
 * Delivers a bitmap from AsyncLoadThread to a LoadCallback on the thread whose Looper this handler
 * was created on, along with the view and URL captured when it was built.
 */
package com.calbedor.scga.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 异步方式回调处理器，该处理器将在获取图片后被回调
 * 
 */
final class AsyncCallbackHandler extends Handler {

	final AsyncImageLoader loader;

	private final LoadCallback callback;

	private final View view;

	private final String url;

	AsyncCallbackHandler(AsyncImageLoader loader, LoadCallback callback, View imageView,
			String url) {
		super();
		this.loader = loader;
		this.callback = callback;
		this.view = imageView;
		this.url = url;
	}

	@Override
	public final void handleMessage(Message message) {
		callback.onLoaded((Bitmap) message.obj, view, url);
	}
}
