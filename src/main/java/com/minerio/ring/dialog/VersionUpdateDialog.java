/*
 * Offers an app update in a dialog 74% of the screen wide. Call setVersionInfo after the dialog is
 * shown, because it writes to views found in init during onCreate, and every button handler reads
 * dataBean. Sure hides itself, shows a progress bar and downloads the APK to UserDir.ringCachePath
 * as ring_<name>.apk. A status listener registered in init and unregistered in onStop moves the
 * bar, and on completion it dismisses the dialog and passes the file path to installListener. On
 * failure the bar is hidden and sure comes back so the user can retry. Closing either exits the
 * process when the update is forced, or stores a preference flag.
 */
package com.minerio.ring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.videodiy.util.UserDir;
import com.minerio.ring.R;
import com.minerio.ring.activity5.handle.Constant;
import com.minerio.ring.interfaces.OnDownloadStatusListener;
import com.minerio.ring.model.VersionInfo;
import com.minerio.ring.util.DownloadUtil;

import java.io.File;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

public class VersionUpdateDialog extends Dialog {
    private Context context;
    private TextView versionNum;
    private TextView versionDesc;
    private Button sure;
    private ImageView close;
    private ProgressBar progressBar;
    private VersionInfo.DataBean dataBean;
    /**
     * These callbacks touch progressBar, sure and dataBean, which are only assigned by init and
     * setVersionInfo. The listener is registered only while the dialog is between init and onStop.
     */
    private OnFileDownloadStatusListener fileDownloadStatusListener = new OnDownloadStatusListener() {

        @Override
        public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {
            super.onFileDownloadStatusRetrying(downloadFileInfo, retryTimes);
        }

        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
            super.onFileDownloadStatusWaiting(downloadFileInfo);
        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
            super.onFileDownloadStatusPreparing(downloadFileInfo);
        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
            super.onFileDownloadStatusPrepared(downloadFileInfo);
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo,
                                                    float downloadSpeed, long remainingTime) {
            super.onFileDownloadStatusDownloading(downloadFileInfo, downloadSpeed, remainingTime);
            // ProgressBar takes int values, so the long byte counts are cast to int. For example,
            // a 20,000,000-byte file half downloaded gives max 20000000 and progress 10000000.
            int max = (int) downloadFileInfo.getFileSizeLong();
            int progress = (int) downloadFileInfo.getDownloadedSizeLong();
            double scale = (double) max / Integer.MAX_VALUE;
            if(scale > 1){
                max = Integer.MAX_VALUE;
                progress = (int) (progress / scale);
            }
            progressBar.setMax(max);
            progressBar.setProgress(progress);
            downloadFileInfo.getDownloadedSizeLong();
            downloadFileInfo.getFileSizeLong();
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
            super.onFileDownloadStatusPaused(downloadFileInfo);
        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            super.onFileDownloadStatusCompleted(downloadFileInfo);
            // The dialog closes before installation starts.
            dismiss();

            // This path must match the folder and name passed to downloadFile in the sure handler,
            // or install receives a path to a file that does not exist.
            String path = UserDir.ringCachePath + File.separator
                    + "ring_" + dataBean.getName() + ".apk";
            installListener.install(path);
        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo,
                                               FileDownloadStatusFailReason failReason) {

            super.onFileDownloadStatusFailed(url, downloadFileInfo, failReason);
            // Restoring the sure button lets the user start the download again after any failure
            // type.
            progressBar.setVisibility(View.GONE);
            sure.setVisibility(View.VISIBLE);
            String failType = failReason.getType();
            String failUrl = failReason.getUrl();

            if (FileDownloadStatusFailReason.TYPE_URL_ILLEGAL.equals(failType)) {

            } else if (FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL.equals(failType)) {

            } else if (FileDownloadStatusFailReason.TYPE_NETWORK_DENIED.equals(failType)) {

            }else if (FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT.equals(failType)) {

            }

            // 查看详细异常信息
            Throwable failCause = failReason.getCause();

            // 查看异常描述信息
            String failDesc = failReason.getMessage();
        }

    };
    private InstallListener installListener;

    public VersionUpdateDialog(Context context) {
        this(context, R.style.MyDiaLog);
    }

    public VersionUpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * This must be set before a download completes, because the completion callback calls it with
     * no null check.
     */
    public void setInstallListener(InstallListener installListener) {
        this.installListener = installListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_version_update_dialog,null));
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        double newwidth = width * 0.74;
        attributes.width = (int) newwidth;
        window.setAttributes(attributes);

        init();
    }

    private void init() {
        DownloadUtil.registerDownloadStatusListener(fileDownloadStatusListener);
        versionNum = (TextView) this.findViewById(R.id.version_num);
        versionDesc = (TextView) this.findViewById(R.id.version_desc);
        sure = (Button) this.findViewById(R.id.sure);
        close = (ImageView)this.findViewById(R.id.close);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // A nonzero isForced ends the process, so a forced update cannot be skipped by
                // closing the dialog.
                if (dataBean.getIsForced()!=0) {
                    System.exit(0);
                }else{
                    // For an optional update, false is committed under IS_SHOW_VersionUpdateDialog
                    // through the shared Constant.editor.
                    Constant.editor.putBoolean("IS_SHOW_VersionUpdateDialog",false);
                    Constant.editor.commit();
                }

            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding sure while the bar is visible prevents a second download from being
                // started by the same button.
                sure.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                DownloadUtil.downloadFile(dataBean.getApkUrl(), UserDir.ringCachePath,
                        "ring_" + dataBean.getName() + ".apk");
            }
        });
    }

    @Override
    protected void onStop() {
        // Unregistering here stops later download events from touching this dialog's views after
        // it stops.
        DownloadUtil.unregisterDownloadStatusListener(fileDownloadStatusListener);
    }

    public void setVersionInfo(VersionInfo.DataBean dataBean) {
        this.dataBean = dataBean;
        // A null or empty description hides the description view; only a non-empty one is shown.
        if (this.dataBean.getVersionDesc() == null ||
                this.dataBean.getVersionDesc().length() == 0) {
            versionDesc.setText("草莓铃音新版本");
            versionDesc.setVisibility(View.GONE);
        } else {
            versionDesc.setText(this.dataBean.getVersionDesc());
        }
        versionNum.setText("发现新版本V" + this.dataBean.getName());
    }

    public interface InstallListener{
        /**
         * Receives the full APK path, for example <ringCachePath>/ring_<name>.apk, once the
         * download completes.
         */
        void install(String path);
    }
}
