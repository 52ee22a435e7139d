// Stand-in for a class of the org.wlf FileDownloader library, which no registry serves; written for this app.
package org.wlf.filedownloader.listener;

/**
 * Stand-in for org.wlf FileDownloader's detect listener: what FileDownloader.detect learned about
 * a URL, called on the main thread.
 */
public interface OnDetectBigUrlFileListener {

    /** A URL with no record yet: its file name, the default folder and its size (-1 if unknown). */
    void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize);

    /** The URL already has a download record. */
    void onDetectUrlFileExist(String url);

    void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason);

    class DetectBigUrlFileFailReason extends Exception {

        public DetectBigUrlFileFailReason(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
