/*
 * Dialog that downloads one URL with FileDownloader and shows its progress. setUrl registers a
 * status listener and detects the URL, then either creates a new download into
 * UserDir.ringCachePath or restarts one that is already known. The listener updates the bar only
 * for the current url, and it calls onFinish when that download completes or fails. onFinish
 * unregisters the listener, shows a toast, dismisses the dialog and reports the result to the
 * DownloadComplete callback.
 */
package com.minerio.ring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.videodiy.util.UserDir;
import com.minerio.ring.R;
import com.minerio.ring.util.ValueUtil;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

/**
 * 下载进度弹窗：铃声保存为 ringCachePath/名称.mp3，视频保存为 ringCachePath/名称.mp4
 */
public class DownloadDialog extends Dialog {
    private Context context;
    private TextView download_dialog_title;
    private ProgressBar download_dialog_progress;
    private TextView download_dialog_percent;
    //当前下载地址
    private String url;
    private DownloadComplete downloadComplete;

    public DownloadDialog(Context context) {
        this(context, R.style.MyDiaLog);
    }

    public DownloadDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_download, null);
        setContentView(view);
        // An outside tap cannot close it, so the dialog stays up until onFinish dismisses it.
        setCanceledOnTouchOutside(false);
        download_dialog_title = (TextView) findViewById(R.id.download_dialog_title);
        download_dialog_progress = (ProgressBar) findViewById(R.id.download_dialog_progress);
        download_dialog_percent = (TextView) findViewById(R.id.download_dialog_percent);
    }

    /**
     * 开始下载
     *
     * @param url  下载地址
     * @param name 文件名（不含后缀）
     * @param type 1 铃声(.mp3)  2 视频(.mp4)
     */
    public void setUrl(String url, String name, int type) {
        // url is stored before the empty check so the status listener, which compares every event
        // against it, follows the newest request.
        this.url = url;
        // An empty url fails at once: failure toast, dismiss if showing, and callback with false.
        if (ValueUtil.StringEmpty(url)) {
            onFinish(false);
            return;
        }
        // For example name "song" with type 2 gives song.mp4; type 1 or any other value gives
        // song.mp3.
        final String fileName = name + (type == 2 ? ".mp4" : ".mp3");
        // Views exist only after onCreate, so if setUrl is called before show() the title is
        // skipped.
        if (download_dialog_title != null) {
            download_dialog_title.setText("正在下载：" + name);
        }
        // Registered before detection starts so no status event of the new download is missed;
        // onFinish removes it again.
        FileDownloader.registerDownloadStatusListener(statusListener);
        FileDownloader.detect(url, new OnDetectBigUrlFileListener() {
            @Override
            public void onDetectNewDownloadFile(String url, String detectedFileName, String saveDir, long fileSize) {
                // The detected file name and directory are ignored; the computed name is used in
                // ringCachePath.
                FileDownloader.createAndStart(url, UserDir.ringCachePath, fileName);
            }

            @Override
            public void onDetectUrlFileExist(String url) {
                // A URL already known to FileDownloader is restarted rather than created again.
                FileDownloader.reStart(url);
            }

            @Override
            public void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason) {
                onFinish(false);
            }
        });
    }

    public void setOnDownloadCompleteListener(DownloadComplete downloadComplete) {
        this.downloadComplete = downloadComplete;
    }

    /**
     * 下载结束：提示、关闭弹窗并回调
     */
    private void onFinish(boolean isSuccess) {
        FileDownloader.unregisterDownloadStatusListener(statusListener);
        Toast.makeText(context, isSuccess ? "下载完成" : "下载失败，下载地址无效或网络异常", Toast.LENGTH_SHORT).show();
        // Guarded because onFinish can run from setUrl before the dialog has been shown.
        if (isShowing()) {
            dismiss();
        }
        if (downloadComplete != null) {
            downloadComplete.complete(isSuccess);
        }
    }

    private OnFileDownloadStatusListener statusListener = new OnFileDownloadStatusListener() {
        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            // The listener is registered globally, so events for other downloads are ignored by
            // comparing URLs.
            if (!downloadFileInfo.getUrl().equals(url) || download_dialog_progress == null) {
                return;
            }
            long fileSize = downloadFileInfo.getFileSizeLong();
            // A size of 0 or less skips the update to avoid dividing by zero; otherwise the
            // multiplication is done in long before dividing, so for example 512 of 2048 bytes
            // gives 25, shown as 25%.
            if (fileSize > 0) {
                int progress = (int) (downloadFileInfo.getDownloadedSizeLong() * 100 / fileSize);
                download_dialog_progress.setProgress(progress);
                download_dialog_percent.setText(progress + "%");
            }
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            if (downloadFileInfo.getUrl().equals(url)) {
                onFinish(true);
            }
        }

        @Override
        public void onFileDownloadStatusFailed(String failUrl, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {
            // Only a failure of the current url ends the dialog; failures of other downloads are
            // ignored.
            if (failUrl != null && failUrl.equals(url)) {
                onFinish(false);
            }
        }
    };

    public interface DownloadComplete {
        void complete(boolean isSuccess);
    }
}
