/*
 * Gives static access to FileDownloader. downloadFile first probes the URL, then creates a new
 * task with the caller's folder and file name, or restarts an existing one. Progress, completion
 * and failure reach callers only through listeners registered with registerDownloadStatusListener.
 * The other methods pass their arguments straight to the same-named FileDownloader calls.
 */
package com.minerio.ring.tool;

import java.util.List;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnMoveDownloadFileListener;
import org.wlf.filedownloader.listener.OnRenameDownloadFileListener;

/**
 * description：下载器管理类<br>
 */
public class DownloadUtil {
	
    /**
	 * 是否已初始化
	 */
	public static boolean isInit(){
		return FileDownloader.isInit();
	}
	
	/**
	 * 释放资源
	 */
	public static void release(){
		// Releases the downloader's resources; after this, isInit is the check to use before
		// starting further downloads.
		FileDownloader.release();
	}
	
	/**
	 * 获取已下载文件列表（已下载完和未下载完的）
	 */
	public static List<DownloadFileInfo> getDownloadFiles() {
		// Includes finished and unfinished tasks, matching the list kept by FileDownloader.
		return FileDownloader.getDownloadFiles();
	}
	
	/**
	 * 获取下载目录
	 */
	public static String getDownloadDir() {
		return FileDownloader.getDownloadDir();
	}
	
	/**
	 * 下载
	 */
	public static void downloadFile(final String url,final String saveDir,final String fileName){
		
		// Probing first lets a URL that already has a task be resumed instead of created a second
		// time.
		FileDownloader.detect(url, new OnDetectBigUrlFileListener() {
			
			@Override
			public void onDetectNewDownloadFile(final String url, String name,
					String dir, long fileSize) {
				// The detected name and folder are ignored; the file is always created with the
				// saveDir and fileName passed to downloadFile.
				FileDownloader.createAndStart(url, saveDir, fileName);
			}
			
			@Override
			public void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason) {
				// A failed probe is only logged; callers get no status callback from this path.
				MyLog.i("DownloadUtil", "下载前检查文件失败" + failReason.getMessage());
			}

			//当url文件存在时，继续下载
			@Override
			public void onDetectUrlFileExist(String url) {
				// The URL already has a task, so it is restarted rather than created again.
				FileDownloader.reStart(url);
			}
		});
		
		
	}
	
	/**
	 * 注册下载状态监听器
	 */
	public static void registerDownloadStatusListener(OnFileDownloadStatusListener onFileDownloadStatusListener) {
		// Registered listeners receive status events for downloads, so each caller should
		// unregister when it no longer needs them.
		FileDownloader.registerDownloadStatusListener(onFileDownloadStatusListener);
	}
	
	/**
	 * 取消注册下载状态监听器
	 */
	public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener onFileDownloadStatusListener) {
		FileDownloader.unregisterDownloadStatusListener(onFileDownloadStatusListener);
	}
	
	/**
	 * 继续全部
	 * 
	 * @param isIncludedErrorDownloads
	 *            是否包括出错的下载器
	 */
	public static void continueAll(boolean isIncludedErrorDownloads) {
		// When the flag is true, downloads that ended in an error are continued too.
		FileDownloader.continueAll(isIncludedErrorDownloads);
	}
	
	/**
	 * 暂停下载
	 */
	public static void pause(String url) {
		// A paused task is continued with reStart using the same URL.
		FileDownloader.pause(url);
	}
	
	/**
	 * 重新开始下载
	 * 
	 * 注意：当下载任务暂停后，调用此方法重新开始下载
	 */
	public static void reStart(String url) {
		FileDownloader.reStart(url);
	}
	
	/**
	 * 移动下载文件的路径
	 * 
	 * @param newDirPath
	 *            新的目录路径
	 * @param onMoveDownloadFileListener
	 *            移动文件监听器<br>
	 */
	public static void move(String url, String newDirPath,
			OnMoveDownloadFileListener onMoveDownloadFileListener) {
		FileDownloader.move(url, newDirPath, onMoveDownloadFileListener);
	}
	
	/**
	 * 删除下载
	 * 
	 * @param deleteDownloadedFileInPath
	 *            是否删除本身已下载的文件，true则表示删除，false则只删除记录
	 * @param onDeleteDownloadFileListener
	 *            删除下载文件监听器<br>
	 */
	public static void delete(String url, boolean deleteDownloadedFileInPath,
			OnDeleteDownloadFileListener onDeleteDownloadFileListener) {
		// With false, only the download record is removed and the file stays on disk.
		FileDownloader.delete(url, deleteDownloadedFileInPath, onDeleteDownloadFileListener);
	}
	
	/**
	 * 修改下载文件的名称 
	 * 
	 * @param newFileName
	 *            新的文件名称
	 * @param includedSuffix
	 *            是否包括文件后缀名，true则表示包括，false则表示只传文件主干名<br>
	 *            说明：文件主干名不包括后缀名，例如文件名为“FileDownloader.apk”，则“FileDownloader”为文件主干名<br>
	 * @param onRenameDownloadFileListener
	 *            修改下载文件名称监听器<br>
	 */
	public static void rename(String url, String newFileName,
			boolean includedSuffix, OnRenameDownloadFileListener onRenameDownloadFileListener) {
		FileDownloader.rename(url, newFileName, includedSuffix, onRenameDownloadFileListener);
	}
}
