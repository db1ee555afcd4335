/*
 * File helpers that report failure by returning null or false instead of throwing. readAll is the
 * shared stream reader, also used by HttpUtil, and it always closes its stream.
 */
package com.calbedor.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作，不抛出受检异常
 */
public final class FileUtils {

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	public static String readFile(String path, String encoding) {
		try {
			// Any failure, such as a missing file or an unknown encoding, yields null.
			return new String(readAll(new FileInputStream(path)), encoding);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 读出流的全部内容并关闭流
	 */
	static byte[] readAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Stops when read returns 0 or -1.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static boolean writeText(String path, String text) {
		try {
			// Creates missing parent folders first; a path without '/' has no parent, and
			// makeDirs(null) just returns false.
			makeDirs(getParentDir(path));
			OutputStream out = new FileOutputStream(path);
			try {
				// Null text writes an empty file; content is always written as UTF-8.
				out.write((text == null ? "" : text).getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean delete(String path) {
		// Returns false for null, for a missing file, and for a non-empty directory, which
		// File.delete cannot remove.
		return path != null && new File(path).delete();
	}

	public static void deleteDir(File dir) {
		// listFiles returns null for a non-directory or an unreadable folder, and that case is
		// skipped. Contents are removed before the folder itself because File.delete fails on
		// non-empty folders.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDir(file);
				} else {
					file.delete();
				}
			}
		}
		dir.delete();
	}

	public static boolean makeDirs(String path) {
		// A directory that already exists counts as success.
		return path != null && (new File(path).isDirectory() || new File(path).mkdirs());
	}

	public static String getFileName(String path) {
		return getFileName(path, File.separator);
	}

	public static String getFileName(String path, String separator) {
		if (path == null) {
			return null;
		}
		// With no separator, the index is -1 + 1 = 0, so the whole path is returned.
		return path.substring(path.lastIndexOf(separator) + 1);
	}

	public static String getParentDir(String path) {
		if (path == null || path.lastIndexOf('/') < 0) {
			return null;
		}
		return path.substring(0, path.lastIndexOf('/'));
	}

	/**
	 * 扩展名（不含点），没有时为空串
	 */
	public static String getExtension(String name) {
		if (name == null) {
			return "";
		}
		int dot = name.lastIndexOf('.');
		// "a.b/c" gives "" because the dot belongs to a directory; "x.tar.gz" gives "gz".
		return dot < 0 || dot < name.lastIndexOf('/') ? "" : name.substring(dot + 1);
	}

	/**
	 * URL的最后一段路径作为本地文件名
	 */
	public static String toFileName(String url) {
		if (url == null) {
			return null;
		}
		int query = url.indexOf('?');
		return getFileName(query < 0 ? url : url.substring(0, query), "/");
	}
}
