// Stand-in for a class of the org.wlf FileDownloader library, which no registry serves; written for this app.
package org.wlf.filedownloader;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for org.wlf FileDownloader's FileDownloadConfiguration: the context and the default
 * download folder given to FileDownloader.init.
 */
public class FileDownloadConfiguration {

    final Context context;
    final String fileDownloadDir;

    private FileDownloadConfiguration(Builder builder) {
        context = builder.context;
        fileDownloadDir = builder.fileDownloadDir != null ? builder.fileDownloadDir
                : new File(builder.context.getFilesDir(), "FileDownloader").getAbsolutePath();
    }

    public static class Builder {
        private final Context context;
        private String fileDownloadDir;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder configFileDownloadDir(String fileDownloadDir) {
            this.fileDownloadDir = fileDownloadDir;
            return this;
        }

        public FileDownloadConfiguration build() {
            return new FileDownloadConfiguration(this);
        }
    }
}
