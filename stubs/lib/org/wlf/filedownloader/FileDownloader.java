// Stand-in for a class of the org.wlf FileDownloader library, which no registry serves; written for this app.
package org.wlf.filedownloader;

import android.os.Handler;
import android.os.Looper;

import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener.DeleteDownloadFileFailReason;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener.DetectBigUrlFileFailReason;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener.FileDownloadStatusFailReason;
import org.wlf.filedownloader.listener.OnMoveDownloadFileListener;
import org.wlf.filedownloader.listener.OnMoveDownloadFileListener.MoveDownloadFileFailReason;
import org.wlf.filedownloader.listener.OnRenameDownloadFileListener;
import org.wlf.filedownloader.listener.OnRenameDownloadFileListener.RenameDownloadFileFailReason;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the org.wlf FileDownloader library (not on a registry): downloads over
 * HttpURLConnection on background threads (three at a time) into the given folder, first into
 * NAME.temp, renamed to NAME when complete. Status, detect, move, delete and rename results are
 * delivered on the main thread. Records live for the process; a download restarts from the
 * beginning. Only the members the app calls, plus init for the Application.
 */
public final class FileDownloader {

    private static final int TIMEOUT_MS = 25000;
    private static final Map<String, DownloadFileInfo> FILES = new LinkedHashMap<>();
    private static final Map<String, Task> RUNNING = new HashMap<>();
    private static final List<OnFileDownloadStatusListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static FileDownloadConfiguration configuration;
    private static ExecutorService executor;

    private FileDownloader() {
    }

    /** Starts a fresh downloader: records and listeners of an earlier init are dropped. */
    public static synchronized void init(FileDownloadConfiguration config) {
        release();
        configuration = config;
    }

    public static synchronized boolean isInit() {
        return configuration != null;
    }

    /** Stops every download and forgets the records and listeners. */
    public static synchronized void release() {
        for (Task task : RUNNING.values()) {
            task.paused = true;
        }
        RUNNING.clear();
        FILES.clear();
        LISTENERS.clear();
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        configuration = null;
    }

    public static synchronized List<DownloadFileInfo> getDownloadFiles() {
        return new ArrayList<>(FILES.values());
    }

    public static synchronized String getDownloadDir() {
        return configuration == null ? null : configuration.fileDownloadDir;
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        LISTENERS.remove(listener);
    }

    private static synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "FileDownloader");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return executor;
    }

    private static synchronized DownloadFileInfo record(String url) {
        return url == null ? null : FILES.get(url);
    }

    /** Asks the server for the file's name and size, or reports that the URL has a record. */
    public static void detect(final String url, final OnDetectBigUrlFileListener listener) {
        if (record(url) != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onDetectUrlFileExist(url);
                }
            });
            return;
        }
        executor().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = open(url);
                    final long size = connection.getContentLength();
                    final String fileName = fileName(connection);
                    final String dir = getDownloadDir();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDetectNewDownloadFile(url, fileName, dir, size);
                        }
                    });
                } catch (final Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDetectUrlFileFailed(url, new DetectBigUrlFileFailReason(String.valueOf(e.getMessage()), e));
                        }
                    });
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    public static void createAndStart(String url, String saveDir, String fileName) {
        DownloadFileInfo info;
        synchronized (FileDownloader.class) {
            info = FILES.get(url);
            if (info == null) {
                info = new DownloadFileInfo(url, saveDir, fileName);
                FILES.put(url, info);
            }
        }
        start(info);
    }

    /** Downloads the URL's recorded file again from the beginning. */
    public static void reStart(String url) {
        DownloadFileInfo info = record(url);
        if (info != null) {
            start(info);
        }
    }

    public static synchronized void pause(String url) {
        Task task = RUNNING.get(url);
        if (task != null) {
            task.paused = true;
        }
    }

    /** Starts again every recorded download that has not completed. The network type is not checked. */
    public static void continueAll(boolean isAllowedOn3gNetWork) {
        for (DownloadFileInfo info : getDownloadFiles()) {
            if (!info.completed) {
                start(info);
            }
        }
    }

    private static void start(DownloadFileInfo info) {
        Task task;
        synchronized (FileDownloader.class) {
            if (RUNNING.containsKey(info.url)) {
                return;
            }
            task = new Task(info);
            RUNNING.put(info.url, task);
        }
        info.completed = false;
        info.downloadedSize = 0;
        notifyStatus(Status.WAITING, info, 0, 0, null);
        executor().execute(task);
    }

    private static HttpURLConnection open(String url) throws IOException {
        if (url == null) {
            throw new MalformedURLException("url is null");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        int code = connection.getResponseCode();
        if (code < 200 || code >= 300) {
            connection.disconnect();
            throw new HttpCodeException("HTTP " + code + " for " + url);
        }
        return connection;
    }

    /** The server answered, with an error code. */
    private static class HttpCodeException extends IOException {
        HttpCodeException(String message) {
            super(message);
        }
    }

    private static String fileName(HttpURLConnection connection) {
        String disposition = connection.getHeaderField("Content-Disposition");
        if (disposition != null && disposition.contains("filename=")) {
            return disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
        }
        String path = connection.getURL().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private enum Status { WAITING, PREPARING, PREPARED, DOWNLOADING, PAUSED, COMPLETED, FAILED }

    private static void notifyStatus(final Status status, final DownloadFileInfo info, final float speed,
                                     final long remaining, final FileDownloadStatusFailReason reason) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener l : LISTENERS) {
                    switch (status) {
                        case WAITING: l.onFileDownloadStatusWaiting(info); break;
                        case PREPARING: l.onFileDownloadStatusPreparing(info); break;
                        case PREPARED: l.onFileDownloadStatusPrepared(info); break;
                        case DOWNLOADING: l.onFileDownloadStatusDownloading(info, speed, remaining); break;
                        case PAUSED: l.onFileDownloadStatusPaused(info); break;
                        case COMPLETED: l.onFileDownloadStatusCompleted(info); break;
                        case FAILED: l.onFileDownloadStatusFailed(info.url, info, reason); break;
                    }
                }
            }
        });
    }

    private static FileDownloadStatusFailReason failReason(String url, Exception e) {
        String type;
        if (e instanceof MalformedURLException || e instanceof IllegalArgumentException) {
            type = FileDownloadStatusFailReason.TYPE_URL_ILLEGAL;
        } else if (e instanceof SocketTimeoutException) {
            type = FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT;
        } else if (String.valueOf(e.getMessage()).contains("ENOSPC")) {
            type = FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL;
        } else if (e instanceof IOException && !(e instanceof HttpCodeException)) {
            type = FileDownloadStatusFailReason.TYPE_NETWORK_DENIED;
        } else {
            type = FileDownloadStatusFailReason.TYPE_UNKNOWN;
        }
        return new FileDownloadStatusFailReason(url, String.valueOf(e.getMessage()), type, e);
    }

    private static class Task implements Runnable {
        final DownloadFileInfo info;
        volatile boolean paused;

        Task(DownloadFileInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                if (paused) {
                    notifyStatus(Status.PAUSED, info, 0, 0, null);
                    return;
                }
                notifyStatus(Status.PREPARING, info, 0, 0, null);
                connection = open(info.url);
                info.fileSize = connection.getContentLength();
                File dir = new File(info.saveDir);
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                if (info.fileSize > 0 && dir.getUsableSpace() < info.fileSize) {
                    notifyStatus(Status.FAILED, info, 0, 0, new FileDownloadStatusFailReason(info.url,
                            "storage space is full", FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL, null));
                    return;
                }
                notifyStatus(Status.PREPARED, info, 0, 0, null);
                File temp = new File(info.tempFilePath());
                long start = System.currentTimeMillis();
                long lastNotify = 0;
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(temp);
                try {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (paused) {
                            notifyStatus(Status.PAUSED, info, 0, 0, null);
                            return;
                        }
                        out.write(buffer, 0, n);
                        info.downloadedSize += n;
                        long now = System.currentTimeMillis();
                        if (now - lastNotify >= 200) {
                            lastNotify = now;
                            float speed = info.downloadedSize / 1024f / Math.max(0.001f, (now - start) / 1000f);
                            long remaining = info.fileSize > 0 && speed > 0
                                    ? (long) ((info.fileSize - info.downloadedSize) / 1024f / speed) : -1;
                            notifyStatus(Status.DOWNLOADING, info, speed, remaining, null);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (info.fileSize <= 0) {
                    info.fileSize = info.downloadedSize;
                }
                File file = new File(info.filePath());
                if (file.exists() && !file.delete() || !temp.renameTo(file)) {
                    throw new IOException("cannot rename " + temp + " to " + file);
                }
                info.completed = true;
                notifyStatus(Status.COMPLETED, info, 0, 0, null);
            } catch (Exception e) {
                notifyStatus(Status.FAILED, info, 0, 0, failReason(info.url, e));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                synchronized (FileDownloader.class) {
                    if (RUNNING.get(info.url) == this) {
                        RUNNING.remove(info.url);
                    }
                }
            }
        }
    }

    private static synchronized boolean isRunning(String url) {
        return RUNNING.containsKey(url);
    }

    /** Moves a recorded file (not while downloading) into newDirPath. */
    public static void move(String url, String newDirPath, final OnMoveDownloadFileListener listener) {
        final DownloadFileInfo info = record(url);
        String error = null;
        if (info == null) {
            error = "no download record for " + url;
        } else if (isRunning(url)) {
            error = "the file is downloading";
        } else {
            // In this stub the file work runs on the calling thread and only the callbacks are
            // posted to the main thread, so both the prepared and the result callbacks arrive
            // after the move is done. The library runs move, delete and rename as background tasks
            // instead.
            post(listener, "prepared", info, null);
            File dir = new File(newDirPath);
            File from = new File(info.filePath());
            File to = new File(dir, info.fileName);
            if ((dir.isDirectory() || dir.mkdirs()) && (!from.exists() || from.renameTo(to))) {
                info.saveDir = dir.getAbsolutePath();
            } else {
                error = "cannot move " + from + " to " + dir;
            }
        }
        post(listener, error == null ? "success" : "failed", info, error == null ? null : new MoveDownloadFileFailReason(error));
    }

    /** Forgets a record; deletes the partial file, and the downloaded file too when asked. */
    public static void delete(String url, boolean deleteDownloadedFile, final OnDeleteDownloadFileListener listener) {
        final DownloadFileInfo info = record(url);
        if (info == null) {
            post(listener, "failed", null, new DeleteDownloadFileFailReason("no download record for " + url));
            return;
        }
        post(listener, "prepared", info, null);
        pause(url);
        synchronized (FileDownloader.class) {
            FILES.remove(url);
        }
        new File(info.tempFilePath()).delete();
        File file = new File(info.filePath());
        if (deleteDownloadedFile && file.exists() && !file.delete()) {
            post(listener, "failed", info, new DeleteDownloadFileFailReason("cannot delete " + file));
            return;
        }
        post(listener, "success", info, null);
    }

    /** Renames a record (not while downloading); the downloaded file too when renameFile is set. */
    public static void rename(String url, String newFileName, boolean renameFile, final OnRenameDownloadFileListener listener) {
        final DownloadFileInfo info = record(url);
        String error = null;
        if (info == null) {
            error = "no download record for " + url;
        } else if (isRunning(url)) {
            error = "the file is downloading";
        } else {
            post(listener, "prepared", info, null);
            File from = new File(info.filePath());
            File to = new File(info.saveDir, newFileName);
            if (!renameFile || !from.exists() || from.renameTo(to)) {
                info.fileName = newFileName;
            } else {
                error = "cannot rename " + from + " to " + to;
            }
        }
        post(listener, error == null ? "success" : "failed", info, error == null ? null : new RenameDownloadFileFailReason(error));
    }

    private static void post(final Object listener, final String what, final DownloadFileInfo info, final Exception reason) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener instanceof OnMoveDownloadFileListener) {
                    OnMoveDownloadFileListener l = (OnMoveDownloadFileListener) listener;
                    if ("prepared".equals(what)) l.onMoveDownloadFilePrepared(info);
                    else if ("success".equals(what)) l.onMoveDownloadFileSuccess(info);
                    else l.onMoveDownloadFileFailed(info, (MoveDownloadFileFailReason) reason);
                } else if (listener instanceof OnDeleteDownloadFileListener) {
                    OnDeleteDownloadFileListener l = (OnDeleteDownloadFileListener) listener;
                    if ("prepared".equals(what)) l.onDeleteDownloadFilePrepared(info);
                    else if ("success".equals(what)) l.onDeleteDownloadFileSuccess(info);
                    else l.onDeleteDownloadFileFailed(info, (DeleteDownloadFileFailReason) reason);
                } else if (listener instanceof OnRenameDownloadFileListener) {
                    OnRenameDownloadFileListener l = (OnRenameDownloadFileListener) listener;
                    if ("prepared".equals(what)) l.onRenameDownloadFilePrepared(info);
                    else if ("success".equals(what)) l.onRenameDownloadFileSuccess(info);
                    else l.onRenameDownloadFileFailed(info, (RenameDownloadFileFailReason) reason);
                }
            }
        });
    }
}
