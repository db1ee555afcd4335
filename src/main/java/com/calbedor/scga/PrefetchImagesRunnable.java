/*
 * Downloads the images of a multi-image list that are not yet cached, using a pool of three
 * threads, and waits a bounded time for them to finish.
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

/**
 * 预先下载多图内容项的线程
 *
 */
final class PrefetchImagesRunnable implements Runnable {

    final DocumentDetailActivity activity;

    private List items;

    public PrefetchImagesRunnable(DocumentDetailActivity documentDetailActivity, List list) {
        activity = documentDetailActivity;
        items = list;
    }

    @Override
    public final void run() {
        // Returns at once on a null or empty list, before any pool is created.
        if (items == null || items.size() == 0) {
            return;
        }

        Random random = new Random();
        ExecutorService executorService = Executors.newFixedThreadPool(3);

        int delta = 500;
        int num = items.size();
        for (int i = 0; i < num; i++) {
            ItemInfo item = (ItemInfo) items.get(i);
            String url = item.getUrl();
            String path = FilePathHelper.getStoragePath(url, activity.channelId,
                    activity);
            if (!FileUtils.exists(path)) {
                // Each missing file adds a random 0–999 ms to the wait budget. For example, two
                // missing files with draws of 300 and 700 give 500 + 300 + 700 = 1500 ms.
                delta += random.nextInt(1000);
                executorService.execute(new ImageDownloadRunnable(this, url, path));
            }
        }

        try {
            // Waits the budget once before shutdown and again for termination, so this thread
            // blocks for at most about twice the budget. Downloads still running after that are
            // not interrupted.
            Thread.sleep(delta);
            executorService.shutdown();
            executorService.awaitTermination(delta, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) { // 可忽略异常
        }
    }

}
