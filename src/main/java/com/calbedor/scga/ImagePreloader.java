/*
 * Downloads any gallery images not yet stored locally, using a pool of three threads, and then
 * waits a bounded time for them to finish.
 */
package com.calbedor.scga;

import com.calbedor.listdata.ItemInfo;
import com.calbedor.util.FilePathHelper;
import com.calbedor.util.FileUtils;

import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

final class ImagePreloader implements Runnable {

	public ImagePreloader(
			DocumentDetailActivityBack documentDetailActivityBack, List items) {
		super();
		owner = documentDetailActivityBack;
		this.items = items;
	}

	final DocumentDetailActivityBack owner;
	private List items;

	@Override
	public final void run() {
		if (items == null || items.size() == 0)
			return;
		// The wait budget starts at 500 ms and grows by a random 0–999 ms for each missing image.
		// For example, two downloads drawing 300 and 700 give 1500 ms.
		Random random = new Random();
		int delay = 500;
		ExecutorService executor = Executors.newFixedThreadPool(3);
		int size = items.size();
		for (int idx = 0; idx < size; idx++) {
			ItemInfo item = (ItemInfo) items.get(idx);
			String url = item.getUrl();
			String localPath = FilePathHelper.getStoragePath(url,
					owner.channelId, owner);
			// Images already on disk are skipped and add nothing to the wait.
			if (!FileUtils.exists(localPath)) {
				delay += random.nextInt(1000);
				executor.execute(new ImageDownloadTask(this, url, localPath));
			}
		}

		try {
			// The thread first sleeps the whole budget, then shuts the pool down and waits up to
			// the same budget again. In the example that is about 3000 ms at most, and
			// interruption ends the wait silently.
			Thread.sleep(delay);
			executor.shutdown();
			executor.awaitTermination(delay, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
		}
	}
}
