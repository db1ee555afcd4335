package com.calbedor.scga;

import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;

import com.calbedor.util.FileUtils;
import com.calbedor.util.HttpUtil;

import java.util.List;

/**
 * Downloads an image to savePath if it is not already there, then tells the handler to show the
 * gallery.
 */
final class ImageSaveThread extends Thread {

	public ImageSaveThread(
			DocumentDetailActivityBack documentDetailActivityBack,
			String url, String savePath, List images) {
		super();
		owner = documentDetailActivityBack;
		path = url;
		newbitmappath = savePath;
		this.images = images;
	}

	final DocumentDetailActivityBack owner;
	private String path;
	private String newbitmappath;
	private List images;

	@Override
	public final void run() {
		if (!FileUtils.exists(newbitmappath)) {
			try {
				HttpUtil.download(path, newbitmappath);
			} catch (Exception e) {
			}
		}

		// Only an existing file that fails to decode blocks the gallery; a missing file still
		// posts what 7.
		if (FileUtils.exists(newbitmappath)
				&& BitmapFactory.decodeFile(newbitmappath) == null) {
			Log.i("DD", "image bitmap is null for imageswitcher");
		} else {
			Message msgBtn = owner.handler.obtainMessage(7);
			msgBtn.obj = images;
			owner.handler.sendMessage(msgBtn);
		}
	}
}
