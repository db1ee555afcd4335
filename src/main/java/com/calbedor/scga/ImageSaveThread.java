/*
 * Ensures the image at a URL is stored at a local path, then tells the activity's handler (message
 * 7) to build the gallery from the given image list.
 */
package com.calbedor.scga;

import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;

import com.calbedor.util.FileUtils;
import com.calbedor.util.HttpUtil;

import java.util.List;

final class ImageSaveThread extends Thread {

	public ImageSaveThread(
			DocumentDetailActivityBack documentDetailActivityBack,
			String url, String savePath, List images) {
		super();
		owner = documentDetailActivityBack;
		this.url = url;
		this.savePath = savePath;
		this.images = images;
	}

	final DocumentDetailActivityBack owner;
	private String url;
	private String savePath;
	private List images;

	@Override
	public final void run() {
		if (!FileUtils.exists(savePath)) {
			try {
				// A failed download is ignored, and the file check below decides what happens
				// next.
				HttpUtil.download(url, savePath);
			} catch (Exception e) {
			}
		}

		// The gallery message is withheld only when the file exists but cannot be decoded as a
		// bitmap. A file that is still absent after a failed download still lets the message
		// through.
		if (FileUtils.exists(savePath)
				&& BitmapFactory.decodeFile(savePath) == null) {
			Log.i("DD", "image bitmap is null for imageswitcher");
		} else {
			Message msg = owner.handler.obtainMessage(7);
			msg.obj = images;
			owner.handler.sendMessage(msg);
		}
	}
}
