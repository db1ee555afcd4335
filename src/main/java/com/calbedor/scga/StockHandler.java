/*
 * Runs on the stock screen's handler and turns codes 0 to 4, sent by StockInfoDownloadThread and
 * StockImageDownloadThread, into UI updates: the quote display, error toasts, or the trend chart
 * image or its placeholder. After every message, whatever its code, showStockData is called.
 */
package com.calbedor.scga;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * 股票页面消息处理
 */
final class StockHandler extends Handler {
	
	/**
	 * 股票Activity对象
	 */
	final StockActivity stockActivity;

	/**
	 * @param activity
	 */
	StockHandler(StockActivity activity) {
		this.stockActivity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// 加载股票信息数据成功
			StockActivity.showStockInfo(stockActivity);
			break;
		case 1:
			// 加载股票信息数据失败
			Toast.makeText(stockActivity, "网络出错，获取的股票数据不正确.",
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			// 下载股票信息数据失败
			Toast.makeText(stockActivity, "网络出错，下载股票数据失败.",
					Toast.LENGTH_SHORT).show();
			break;
		case 3:
			// 下载股票走势图像成功
			String imagePath = msg.obj.toString();
			ImageView imageView = (ImageView) stockActivity
					.findViewById(R.id.min_chart);
			// decodeFile returns null for a missing or non-image file. That case is sent again as
			// code 4, and this message still ends with showStockData.
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			// 文件不是图像时按下载失败处理
			if (bitmap == null) {
				sendEmptyMessage(4);
				break;
			}

			// Keeps a 545:300 width-to-height ratio, capped at the screen height; for example a
			// 1090 px wide screen gives 600 px.
			int height = stockActivity.screenWidth * 300 / 545;
			if (height > stockActivity.screenHeight) {
				height = stockActivity.screenHeight;
			}

			bitmap = Bitmap.createScaledBitmap(bitmap,
					stockActivity.screenWidth, height, false);

			// StockImageClickListener reads this tag to open the zoom view.
			imageView.setTag(imagePath);
			imageView.setImageBitmap(bitmap);
			
			// 设置图像点击事件
			StockActivity.setImageClickListener(stockActivity, imageView, true);
			break;
		case 4:
			// 下载走势图像失败
			ImageView imgViewError = (ImageView) stockActivity
					.findViewById(R.id.min_chart);
			imgViewError.setImageResource(R.drawable.piclistview_default);

			StockActivity.setImageClickListener(stockActivity, imgViewError, false);

			Toast.makeText(stockActivity,
					"网络出错，下载走势图数据失败.", Toast.LENGTH_SHORT).show();
			break;
		}

		StockActivity.showStockData(stockActivity);
	}
}
