/*
 * Downloads one URL to a local path and prints any exception instead of rethrowing it, so one
 * failed image does not stop the other queued downloads.
 */
package com.calbedor.scga;

import com.calbedor.util.HttpUtil;

final class ImageDownloadTask implements Runnable {

	ImageDownloadTask(ImagePreloader preloader, String url,
			String localPath) {
		this.preloader = preloader;
		this.url = url;
		this.localPath = localPath;
	}

	final ImagePreloader preloader;
	private final String url;
	private final String localPath;

	@Override
	public final void run() {
		try {
			HttpUtil.download(url, localPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
