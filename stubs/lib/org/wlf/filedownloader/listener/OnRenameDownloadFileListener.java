// Stand-in for a class of the org.wlf FileDownloader library, which no registry serves; written for this app.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

/**
 * Stand-in for org.wlf FileDownloader's rename listener: the result of FileDownloader.rename,
 * called on the main thread.
 */
public interface OnRenameDownloadFileListener {

    void onRenameDownloadFilePrepared(DownloadFileInfo downloadFileInfo);

    void onRenameDownloadFileSuccess(DownloadFileInfo downloadFileInfo);

    void onRenameDownloadFileFailed(DownloadFileInfo downloadFileInfo, RenameDownloadFileFailReason failReason);

    class RenameDownloadFileFailReason extends Exception {

        public RenameDownloadFileFailReason(String message) {
            super(message);
        }
    }
}
