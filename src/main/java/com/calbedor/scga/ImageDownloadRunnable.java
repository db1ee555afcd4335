package com.calbedor.scga;

import com.calbedor.util.HttpUtil;

/**
 * Downloads one URL to one path. Failures are only printed, so the file may be absent afterwards.
 */
final class ImageDownloadRunnable implements Runnable {

    private final String downloadUrl;
    private final String path;
    final PrefetchImagesRunnable runnable;

    ImageDownloadRunnable(PrefetchImagesRunnable prefetchImagesRunnable, String s, String s2) {
        runnable = prefetchImagesRunnable;
        downloadUrl = s;
        path = s2;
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
