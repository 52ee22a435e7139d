/*
 * Wraps the static FileDownloader API so callers go through one class. Almost every method passes
 * its arguments straight through. downloadFile first asks the library to detect the URL, then
 * either creates a new download under the caller's directory and name or restarts the known one.
 * Registering a status listener is skipped until the library reports it is initialized, and
 * nothing here initializes it.
 */
package com.minerio.ring.util;

import java.util.List;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnMoveDownloadFileListener;
import org.wlf.filedownloader.listener.OnRenameDownloadFileListener;

/**
 * 下载工具类，基于FileDownloader
 */

public class DownloadUtil {
    /**
     * 是否已经初始化
     *
     * @return 是否已经初始化
     */
    public static boolean isInit() {
        return FileDownloader.isInit();
    }

    /**
     * 释放所有资源（当停止使用 FileDownloader 的时候）
     */
    public static void release() {
        FileDownloader.release();
    }

    /**
     * 获取所有已创建的下载文件
     *
     * @return
     */
    public static List<DownloadFileInfo> getDownloadFiles() {
        return FileDownloader.getDownloadFiles();
    }

    /**
     * 获取下载文件路径
     *
     * @return
     */
    public static String getDownloadDir() {
        return FileDownloader.getDownloadDir();
    }

    /**
     * 下载文件，保存到指定目录和文件名
     *
     * @param url
     */
    public static void downloadFile(final String url,final String saveDir,final String fileName) {

        // 1、检测bigUrl
        FileDownloader.detect(url, new OnDetectBigUrlFileListener() {

            // For a new URL, the detected name and directory are ignored in favour of the saveDir
            // and fileName given to downloadFile.
            @Override
            public void onDetectNewDownloadFile(String url, String detectedFileName, String detectedSaveDir, long fileSize) {
                FileDownloader.createAndStart(url, saveDir, fileName);
            }

            // When the library already has this URL it is restarted, so saveDir and fileName from
            // this call are not applied to it.
            @Override
            public void onDetectUrlFileExist(String url) {
                // 继续下载
                FileDownloader.reStart(url);
            }

            // On detection failure no download is created or restarted.
            @Override
            public void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason) {

            }
        });
    }

    /**
     * 注册下载状态
     * @param onFileDownloadStatusListener
     */
    public static void registerDownloadStatusListener(OnFileDownloadStatusListener onFileDownloadStatusListener){
        // Before the library is initialized the listener is dropped without notice, so a caller
        // that registers too early receives no status events; unregister below has no such check.
        if (FileDownloader.isInit()) {//初始化成功以后才能使用
            FileDownloader.registerDownloadStatusListener(onFileDownloadStatusListener);
        }
    }

    /**
     * 解绑
     * @param onFileDownloadStatusListener
     */
    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener onFileDownloadStatusListener){
        FileDownloader.unregisterDownloadStatusListener(onFileDownloadStatusListener);
    }

    /**
     * 继续全部
     *
     * @param isAllowedOn3gNetWork
     */
    public static void continueAll(boolean isAllowedOn3gNetWork){
        // The flag is passed on unchanged to decide whether paused downloads resume on a mobile
        // network.
        FileDownloader.continueAll(isAllowedOn3gNetWork);
    }

    /**
     * 暂停
     * @param url
     */
    public static void pause(String url){
        FileDownloader.pause(url);
    }

    /**
     * 重新开始
     * @param url
     */
    public static void reStart(String url){
        FileDownloader.reStart(url);
    }

    /**
     * 移动下载文件
     * @param url 下载文件的URL地址
     * @param newSaveDir 新的保存路径
     * @param onMoveDownloadFileListener
     */
    public static void move(String url,String newSaveDir,OnMoveDownloadFileListener onMoveDownloadFileListener){
        FileDownloader.move(url, newSaveDir, onMoveDownloadFileListener);
    }

    /**
     *
     * @param url
     * @param isDeleteOriginFile 是否删除已经完成的文件，默认为false，只删除正在下载的文件
     * @param onDeleteDownloadFileListener
     */
    public static void delete(String url,boolean isDeleteOriginFile,OnDeleteDownloadFileListener onDeleteDownloadFileListener){
        FileDownloader.delete(url, isDeleteOriginFile, onDeleteDownloadFileListener);
    }

    /**
     *
     * @param url 下载文件的URL地址
     * @param newFileName 新的文件名
     * @param isRenameOriginFile 是否对已经完成的文件重命名 默认是false，只对正在下载的文件重命名
     * @param onRenameDownloadFileListener
     */
    public static void rename(String url,String newFileName,boolean isRenameOriginFile,
                              OnRenameDownloadFileListener onRenameDownloadFileListener){
        FileDownloader.rename(url, newFileName, isRenameOriginFile, onRenameDownloadFileListener);
    }

}
