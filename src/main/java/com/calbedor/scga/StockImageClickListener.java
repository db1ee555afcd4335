/*
 * Click handler for the trend chart. With an image, it opens ImageViewZoomActivity for the path
 * held in the view's tag; otherwise it shows a no-image toast.
 */
package com.calbedor.scga;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.calbedor.scga.imagezoom.ImageViewZoomActivity;

/**
 * 设置股市走势图片事件
 */
final class StockImageClickListener implements View.OnClickListener {
	
	/**
	 * 股票走势Activity对象
	 */
	final StockActivity stockActivity;

	/**
	 * 是否有图像
	 */
	private final boolean hasImage;

	/**
	 * @param activity
	 * @param haveImage
	 */
	StockImageClickListener(StockActivity activity, final boolean haveImage) {
		this.stockActivity = activity;

		this.hasImage = haveImage;
	}

	@Override
	public final void onClick(View view) {
		if (hasImage) {
			// 走势图路径/URL
			String url = view.getTag().toString();

			Intent intent = new Intent();
			intent.setClass(stockActivity, ImageViewZoomActivity.class);

			// 设置打开图片参数
			Bundle bundle = new Bundle();

			bundle.putString("imageurl", url);
			bundle.putInt("channelid",
					stockActivity.channelId);
			bundle.putInt("background", R.color.white);

			intent.putExtras(bundle);

			stockActivity.startActivity(intent);
		} else {
			Toast.makeText(stockActivity.getApplicationContext(), "暂无图片",
					Toast.LENGTH_SHORT).show();
		}
	}
}
