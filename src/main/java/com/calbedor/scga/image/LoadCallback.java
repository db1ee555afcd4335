package com.calbedor.scga.image;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 图片异步加载回调
 */
public interface LoadCallback {
	/**
	 * 回调处理器，该处理器将在获取图片后被回调
	 */
	void onLoaded(Bitmap bitmap, View view, String url);
}
