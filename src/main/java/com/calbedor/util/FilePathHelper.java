/*
 * Builds the app's local storage paths. getExternalAppDir picks the app folder on external storage
 * when it is mounted, and otherwise a folder inside the internal data area. getBaseDir appends
 * "trs/wcmdata" to that folder, and the comments and temp folders sit under this base. Article
 * paths are built differently: they join the channel directory that ChannelManager reports with a
 * file name made by FileUtils.
 */
package com.calbedor.util;

import android.content.Context;
import android.os.Environment;

import com.calbedor.channel.ChannelManager;
import com.calbedor.scga.WCMAppActivity;

import java.io.File;

/**
 * 说明：获取本地文件存放路径
 * 
 */
public final class FilePathHelper {
    public static String TAG = "FilePathHelper";
    /**
     * 频道目录列表配置文件
     */
    public static String listTypeConfigFile = "list_type_config.xml";


    /**
     * 评论目录名称
     */
    public static String commentsDir = "comments";
    /**
     * Holds the last result of getBaseDir and stays null until getBaseDir is first called.
     */
    public static String cachedBaseDir = null;

    /**
     * 本APP包名
     */
    public static final String appPackage = WCMAppActivity.class.getPackage().getName();

    /**
     * 应用数据存放的主目录名称
     */
    public static final String dataDirName = "trs" + File.separator + "wcmdata";

    public static String getBaseDir() {
        // Recomputed on every call, so a change in storage state is picked up; the cached field
        // only records the latest value.
        cachedBaseDir = getExternalAppDir() + File.separator + dataDirName;
        return cachedBaseDir;
    }

    /**
     * 获取某一篇新闻(文章）内容的存储路径
     *
     * @param reqPath 文章的请求路径
     * @param channelId 频道ID
     * @return 存储路径，获取频道目录失败时为null
     */
    public static String getStoragePath(String reqPath, int channelId, Context context) {
        String fileName = FileUtils.toFileName(reqPath);
        ChannelManager manager = new ChannelManager(context);
        // Stays null when getChannelDir throws, which is how this method reports failure to
        // callers.
        String channelDirPath = null;

        try {
            channelDirPath = manager.getChannelDir(channelId);
            channelDirPath = channelDirPath + File.separator + fileName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return channelDirPath;
    }

    /**
     * 获取APP 私有目录（通常是/sdcard/Android/data/包名 目录。在无sdcard的情况下为私有路径）
     *
     * @return SD卡存在时， /sdcard/Android/data/包名 否则， /data/data/包名
     */
    public static String getExternalAppDir() {
        String dir = "";
        // Mounted storage gives <external root>/Android/data/<package>; otherwise the result is
        // <data dir>/data/<package>.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + "Android" + "/data";
        } else {
            dir = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data";
        }
        dir += File.separator + appPackage;
        return dir;
    }

    /**
     * 获取评论目录
     */
    public static String getCommentsDir() {
        String dir = getBaseDir() + File.separator + commentsDir;
        return dir;
    }

    /**
     * 获取临时文件目录
     */
    public static String getTempDir() {
        return getBaseDir() + File.separator + "temp";
    }
}
