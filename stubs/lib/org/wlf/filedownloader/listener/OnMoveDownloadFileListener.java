// Stand-in for a class of the org.wlf FileDownloader library, which no registry serves; written for this app.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

/**
 * Stand-in for org.wlf FileDownloader's move listener: the result of FileDownloader.move,
 * called on the main thread.
 */
public interface OnMoveDownloadFileListener {

    void onMoveDownloadFilePrepared(DownloadFileInfo downloadFileInfo);

    void onMoveDownloadFileSuccess(DownloadFileInfo downloadFileInfo);

    void onMoveDownloadFileFailed(DownloadFileInfo downloadFileInfo, MoveDownloadFileFailReason failReason);

    class MoveDownloadFileFailReason extends Exception {

        public MoveDownloadFileFailReason(String message) {
            super(message);
        }
    }
}
