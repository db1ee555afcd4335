/*
 * Checks for a newer app version and drives its download. checkForUpdate reads version.xml on a
 * worker thread and, when the server version code is higher, posts message 0 so the prompt appears
 * on the handler's thread. Confirming the prompt leads to download, which shows a progress dialog
 * and starts DownloadThread. Messages 1 and 2 update the progress and open the installer. The
 * worker fills serverInfo before message 0, and the handler later reads it for the version text
 * and the file name.
 */
package com.calbedor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.calbedor.scga.config.CsConfigLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * 检查新版本：读取cs.xml中updateurl下的version.xml（version、name），
 * 服务器版本高于本应用时提示下载
 */
public class UpdateManager {
	Context context;
	String downloadDir;
	/**
	 * Holds "version" and "name" as read from version.xml.
	 */
	Map<String, String> serverInfo = new HashMap<String, String>();
	int downloadProgress;
	boolean cancelled;
	ProgressDialog progressDialog;

	/**
	 * new Handler() binds to the looper of the thread that constructs it, so the manager is built
	 * on the UI thread for its dialogs to show.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 有新版本
				new AlertDialog.Builder(context).setTitle("软件更新")
						.setMessage("发现新版本 " + serverInfo.get("version") + "，是否下载更新？")
						.setPositiveButton("下载", new ConfirmDialogListener(UpdateManager.this))
						.setNegativeButton("以后再说", new DismissDialogListener(UpdateManager.this))
						.show();
				break;
			case 1: // 下载进度
				// progressDialog exists only once download() has run.
				progressDialog.setProgress(downloadProgress);
				break;
			case 2: // 下载完成，安装
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Opens downloadDir/name as an APK; downloadDir must be set by this point.
				intent.setDataAndType(Uri.fromFile(new File(downloadDir, serverInfo.get("name"))),
						"application/vnd.android.package-archive");
				context.startActivity(intent);
				break;
			}
		}
	};

	public UpdateManager(Activity activity) {
		this.context = activity;
	}

	/**
	 * 后台读取服务器版本信息，有新版本时提示
	 */
	public void checkForUpdate() {
		new Thread(new Runnable() {
			public void run() {
				if (isNewVersion()) {
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	private boolean isNewVersion() {
		try {
			String path = FilePathHelper.getTempDir() + File.separator + "version.xml";
			// A missing updateurl becomes just "/" followed by "version.xml", through
			// appendSuffix(null, "/").
			String url = TextUtils2.appendSuffix(CsConfigLoader.getValue(context, "updateurl"), "/")
					+ "version.xml";
			if (!HttpUtil.download(url, path)) {
				return false;
			}
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(path)).getDocumentElement();
			// Takes the first matching element; a missing element ends in an exception and a false
			// result.
			serverInfo.put("version", XmlUtils.getElementText(
					(Element) root.getElementsByTagName("version").item(0)).trim());
			serverInfo.put("name", XmlUtils.getElementText(
					(Element) root.getElementsByTagName("name").item(0)).trim());
			int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			// The version is compared as an integer with versionCode, so "12" beats 11; a
			// non-numeric version throws and counts as no update.
			return Integer.parseInt(serverInfo.get("version")) > current;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 显示下载进度并开始下载
	 */
	void download() {
		// Cleared so that a new download is not treated as cancelled after an earlier cancel.
		cancelled = false;
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在下载");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.show();
		new DownloadThread(this).start();
	}
}
