/*
 * Background thread that tries to cache one image of a multi-image document on disk, then asks the
 * handler, through message 7, to build the image wall from the given list.
 */
package com.calbedor.scga;

import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;

import com.calbedor.util.FileUtils;
import com.calbedor.util.HttpUtil;

import java.util.List;

/**
 *
 * 文档中的多图时，异步下载图片及设置其到TopImageAdapter的线程
 *
 */
final class ImageLoadThread extends Thread {
    final DocumentDetailActivity activity;

    private String url;  // 图片下载地址
    private String path; // 图片本地存储路径
    private List images;

    public ImageLoadThread(DocumentDetailActivity documentDetailActivity, String url, String path, List images) {
        activity = documentDetailActivity;
        this.url = url;
        this.path = path;
        this.images = images;
    }

    @Override
    public final void run() {
        // Downloads only when the file is not already cached; a failed download leaves no file
        // behind, and the image wall is still built.
        if (!FileUtils.exists(path)) {
            try {
                HttpUtil.download(url, path);
            } catch (Exception e) { // 下载失败时不需要处理
            }
        }

        // Only a file that exists but cannot be decoded stops the message; a missing file still
        // lets message 7 go out.
        if (FileUtils.exists(path) && BitmapFactory.decodeFile(path) == null) {
            Log.i("DD" ,"image bitmap is null for imageswitcher");
        } else {
            Message msg = activity.handler.obtainMessage(7);
            msg.obj = images;
            activity.handler.sendMessage(msg);
        }
    }
}
