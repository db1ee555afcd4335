/*
 * Supplies bitmaps for views from an in-memory soft-reference cache, from files stored per
 * channel, or from the network. The display methods either return a cached bitmap at once, or
 * return null and start a worker thread that fills bitmapCache and posts the result through a
 * handler to a LoadCallback. The URL is written into the view's tag first, so the callback can
 * discard results for views rebound in the meantime.
 */
package com.calbedor.scga.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;

import com.calbedor.scga.config.WcmSettings;
import com.calbedor.util.AppUtils;
import com.calbedor.util.FileUtils;
import com.calbedor.util.FilePathHelper;
import com.calbedor.util.HttpUtil;
import com.calbedor.util.TextUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 异步加载Bitmap,支持异步加载本地图片、网络图片;支持对图片进行预加载、异步从缓存、本地文件、网络加载
 */
public final class AsyncImageLoader {
	private String tag = "AsyncImageLoader";

	/**
	 * 图片缓存
	 */
	ConcurrentHashMap<String, SoftReference<Bitmap>> bitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	private Context context;

	public AsyncImageLoader(Context context) {
		super();
		this.context = context;
	}

	/**
	 * An entry whose referent the garbage collector has cleared counts as missing, as does one
	 * holding a null bitmap.
	 */
	private Bitmap getMemoryBitmap(String url) {
		if (bitmapCache.containsKey(url)) {
			SoftReference<Bitmap> softReference = bitmapCache.get(url);
			Bitmap bitmap = softReference.get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		return null;
	}

	private Bitmap loadDiskBitmap(String url, int channelId) {
		Bitmap bitmap = null;

		String path = FilePathHelper.getStoragePath(url, channelId, context);

		// A successful decode is also placed in the memory cache under the same URL.
		if (FileUtils.exists(path)) {
			bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				bitmapCache.put(url, new SoftReference<Bitmap>(bitmap));
				return bitmap;
			}
		}
		return null;
	}

	/**
	 * The search order is memory for the URL, memory for the URL after removeUnderscoreSuffix,
	 * disk for the URL, then disk for the stripped URL. The first non-null bitmap wins.
	 */
	private Bitmap getBitmap(String url, int channelId) {
		Bitmap bitmap = null;
		bitmap = getMemoryBitmap(url);
		if (bitmap == null) { // 测试可不可以用缩略图
			String newUrl = AppUtils.removeUnderscoreSuffix(url);
			if (!url.equals(newUrl)) {
				bitmap = getMemoryBitmap(newUrl);
			}
		}
		if (bitmap == null) {
			bitmap = loadDiskBitmap(url, channelId);
			if (bitmap == null) {
				String newUrl = AppUtils.removeUnderscoreSuffix(url);
				bitmap = loadDiskBitmap(newUrl, channelId);
			}
		}
		return bitmap;
	}

	/**
	 * 同步加载图片, 该方法会同步下载图片文件
	 */
	final Bitmap loadBitmapSync(String url, int channelId) {
		// Exceptions from either attempt are swallowed, and the stripped URL is tried only when it
		// differs from the original.
		Bitmap bitmap = null;
		try {
			bitmap = loadLocalFile(url, channelId);
		} catch (Exception e) {
		}
		if (bitmap == null) {
			String newUrl = AppUtils.removeUnderscoreSuffix(url);
			if (newUrl.equals(url)) {
				return null;
			}
			try {
				bitmap = loadLocalFile(newUrl, channelId);
			} catch (Exception e) {
			}
		}
		return bitmap;
	}

	/**
	 * 从网络加载文件
	 */
	private Bitmap loadLocalFile(String url, int channelId) {
		String path = FilePathHelper.getStoragePath(url, channelId, context);
		boolean ret = false;
		// Only a download reported as successful is decoded. When offline or disconnected, an
		// existing file is not read here and null is returned.
		if (!WcmSettings.isOffline(context) && AppUtils.isNetworkConnected(context)) {
			ret = HttpUtil.download(url, path);
		}
		if (ret) {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			return bitmap;
		}
		return null;
	}

	/**
	 * 从网站下载图片
	 */
	public final Bitmap downloadBitmap(String url) {
		InputStream stream = null;
		// Decodes straight from the connection without saving to disk, and makes no request when
		// offline or disconnected.
		if (!WcmSettings.isOffline(context) && AppUtils.isNetworkConnected(context)) {
			try {
				stream = (InputStream) new URL(url).getContent();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Bitmap bitmap = BitmapFactory.decodeStream(stream);
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		}
		return null;
	}

	/**
	 * 同步加载网络图片, 本地存在从本地取
	 * 
	 * @param url
	 *            图片URL
	 * @param channelId
	 *            栏目id
	 * @param imageView
	 *            图片控件
	 * @param callback
	 *            图片加载任务结束后的回调处理
	 * @return 先返回一个同步加载的图片
	 */
	public final Bitmap displayImage(String url, int channelId, View imageView, LoadCallback callback) {
		// The tag is set even for a blank URL, so a late callback for an earlier URL no longer
		// matches this view.
		imageView.setTag(url); // 默认将url设置到控件的Tag,防止 图片乱序
		if (TextUtils2.isBlank(url)) {
			return null;
		}

		Bitmap bitmap = getBitmap(url, channelId);
		if (bitmap != null) {
			return bitmap;
		}

		/*
		 * 以下部分开启线程加载,并且加载完成后通过回调通知不同的控件设值
		 */
		Handler itemHandler = new SyncCallbackHandler(this, callback, imageView, url);
		new SyncLoadThread(this, url, channelId, itemHandler).start();
		return null;
	}

	/**
	 * 异步加载图片
	 */
	public final Bitmap displayAsync(final String url, View view,
			LoadCallback callback) {
		view.setTag(url); // 默认将url设置到控件的Tag,防止 图片乱序
		// Unlike displayImage, only the memory cache is checked, and the worker downloads without
		// saving a file.
		if (bitmapCache.containsKey(url)) {
			SoftReference<Bitmap> softReference = bitmapCache.get(url);
			Bitmap bitmap = softReference.get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		/*
		 * 以下部分开启线程加载,并且加载完成后通过回调通知不同的控件设值
		 */
		Handler itemHandler = new AsyncCallbackHandler(this, callback, view, url);
		new AsyncLoadThread(this, url, itemHandler).start();
		return null;
	}

	/**
	 * 预加载图片到缓存
	 */
	public final void preload(final String url, int channelId) {
		if (TextUtils2.isBlank(url)) {
			return;
		}

		Bitmap bitmap = getBitmap(url, channelId);
		if (bitmap != null) {
			// Stores the result under this exact URL, which also covers hits found under the
			// stripped URL.
			bitmapCache.put(url, new SoftReference<Bitmap>(bitmap));
			return;
		}

		/*
		 * 以下部分开启线程加载
		 */
		new PreloadThread(this, url, channelId).start();
	}

	/**
	 * 同步加载网络图片
	 * 
	 * @param smallImageUrl
	 *            图片URL
	 * @param channelId
	 *            栏目id
	 * @param imageView
	 *            图片控件
	 * @param callback
	 *            图片加载任务结束后的回调处理
	 * @return 先返回一个同步加载的图片
	 */
	public final Bitmap displaySmallImage(String smallImageUrl, int channelId,
			View imageView, LoadCallback callback) {
		if (TextUtils2.isBlank(smallImageUrl)) {
			return null;
		}
		// For example, img/p.png gives idx 5 and the URL img/p_small.png, which takes the full
		// cache, disk and download path. A URL without a dot goes to displayAsync unchanged.
		final int idx = smallImageUrl.lastIndexOf(".");
		if (idx >= 0) {
			final String prefix = smallImageUrl.substring(0, idx);
			final String suffex = smallImageUrl.substring(idx);
			final String url = prefix + "_small" + suffex;
			return displayImage(url, channelId, imageView, callback);
		} else {
			return displayAsync(smallImageUrl, imageView, callback);
		}
	}
}
