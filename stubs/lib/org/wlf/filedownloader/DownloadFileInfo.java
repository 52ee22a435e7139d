// Stand-in for a class of the org.wlf FileDownloader library, which no registry serves; written for this app.
package org.wlf.filedownloader;

/**
 * Stand-in for org.wlf FileDownloader's DownloadFileInfo (the library is not on a registry): one
 * download record kept by FileDownloader.
 */
public class DownloadFileInfo {

    final String url;
    volatile String saveDir;
    volatile String fileName;
    volatile long fileSize = -1;
    volatile long downloadedSize;
    volatile boolean completed;

    DownloadFileInfo(String url, String saveDir, String fileName) {
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    String filePath() {
        return saveDir + java.io.File.separator + fileName;
    }

    String tempFilePath() {
        return filePath() + ".temp";
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    /** Total size in bytes, -1 while not known. */
    public long getFileSizeLong() {
        return fileSize;
    }

    public long getDownloadedSizeLong() {
        return downloadedSize;
    }
}
