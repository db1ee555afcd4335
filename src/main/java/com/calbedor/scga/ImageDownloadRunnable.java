/*
 * Downloads one URL to a local path as a pool task; failures are only printed, so afterwards the
 * file may simply be absent.
 */
package com.calbedor.scga;

import com.calbedor.util.HttpUtil;

final class ImageDownloadRunnable implements Runnable {

    private final String downloadUrl;
    private final String path;
    final PrefetchImagesRunnable runnable;

    ImageDownloadRunnable(PrefetchImagesRunnable prefetchImagesRunnable, String url, String path) {
        runnable = prefetchImagesRunnable;
        downloadUrl = url;
        this.path = path;
    }

    @Override
    public final void run() {
        try {
            HttpUtil.download(downloadUrl, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
