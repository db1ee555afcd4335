/*
 * Runs on a background thread to download the file named by the owner's serverInfo "name" entry.
 * The file comes from the configured "updateurl" and is saved into a "download" folder under the
 * base data directory. It writes shared state on the owner, downloadDir and downloadProgress, and
 * posts handler message 1 after each read and message 2 at end of stream. The owner's cancelled
 * flag ends the loop early, and the progress dialog is dismissed however run ends.
 */
package com.calbedor.util;

import com.calbedor.scga.config.CsConfigLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class DownloadThread extends Thread {

    final UpdateManager owner;


    DownloadThread(UpdateManager manager) {
        owner = manager;
    }

    public final void run() {
        try {
            // 本地download目录
            owner.downloadDir = TextUtils2.appendSuffix(FilePathHelper.getBaseDir(), File.separator)
                    + "download";

            // 下载路径
            String downloadUrl = TextUtils2.appendSuffix(CsConfigLoader.getValue(owner.context, "updateurl"),
                    File.separator)
                    + owner.serverInfo.get("name");
            URL url = new URL(downloadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            // The reported content length becomes the denominator of the progress percentage.
            int length = conn.getContentLength();
            InputStream is = conn.getInputStream();
            File file = new File(owner.downloadDir);
            if (!file.exists()) {
                file.mkdir();
            }

            File apkFile = new File(owner.downloadDir ,owner.serverInfo.get("name"));
            // Rejects a name that resolves outside the download folder, such as one containing
            // "../", before any file is created; the open input stream is closed first.
            if (!isInsideDir(file, apkFile)) {
                is.close();
                throw new IOException("Invalid file name: " + owner.serverInfo.get("name"));
            }
            FileOutputStream fos = new FileOutputStream(apkFile);
            int count = 0;
            byte buf[] = new byte[1024];
            do {
                int numread = is.read(buf);
                count += numread;
                // Percentage of bytes received so far: with length 2048 and count 512 this gives
                // 25.
                owner.downloadProgress = (int) (((float) count / length) * 100);
                // 更新进度
                owner.handler.sendEmptyMessage(1);
                // The progress message is sent before this check, so the final empty read also
                // posts message 1 just before message 2.
                if (numread <= 0) {
                    // 下载完成
                    owner.handler.sendEmptyMessage(2);
                    break;
                }
                fos.write(buf, 0, numread);
            } while (!owner.cancelled); // 取消后停止下载.
            fos.close();
            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try, so it runs after success, cancellation or any caught
        // exception.
        owner.progressDialog.dismiss(); // 取消进度框
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test; the added trailing
     * separator keeps a sibling such as "download2" from matching "download".
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

}
