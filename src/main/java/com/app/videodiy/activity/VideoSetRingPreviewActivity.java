/*
 * Previews a ShortVideoInfo clip on a TextureView and walks the user through applying it as a
 * video ring, either for every call or for one picked contact. onCreate reads the extra and uses
 * callType to choose which of ll_from_call and ll_to_call to show. The MediaPlayer is created once
 * the TextureView's surface exists, and the lifecycle methods pause, resume and release it. A tap
 * on an apply button sets isDefault and runs a permission check, then a floating-window check
 * (gotoOpenXFC), then toSetVideo; that step either saves at once with phone null or opens a
 * contact picker whose result fills phone before saveVideo. saveVideo uses the cached file or
 * downloads it, and saveSucceed copies the file into the DIY directory and passes the path and
 * phone to VideoRingHandler, with ApiTools.addVideoRecordSetNum recording events along the way.
 */
package com.app.videodiy.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.permission.FloatWindowManager;
import com.app.videodiy.dialog.ApplyDialog;
import com.app.videodiy.helper.VideoDiyHelper;
import com.app.videodiy.util.UserDir;
import com.app.videodiy.util.VideoUtil;
import com.bumptech.glide.Glide;
import com.minerio.ring.R;
import com.minerio.ring.activity5.BasicsActivity;
import com.minerio.ring.activity5.handle.VideoRingHandler;
import com.minerio.ring.dialog.DownloadDialog;
import com.minerio.ring.dialog.MobileSetRingTips;
import com.minerio.ring.dialog.VideoShowCommonDialog;
import com.minerio.ring.diy.util.DialogTool;
import com.minerio.ring.model.ShortVideoInfo;
import com.minerio.ring.tool.ApiTools;
import com.minerio.ring.util.Constants;
import com.minerio.ring.util.PermissionTools;
import com.minerio.ring.util.StatusBarUtil;
import com.minerio.ring.util.ValueUtil;
import com.vondear.rxtool.RxDeviceTool;
import com.vondear.rxtool.RxFileTool;

import java.io.IOException;

public class VideoSetRingPreviewActivity extends BasicsActivity {

    /**
     * Request code sent with the permission request and matched in onRequestPermissionsResult;
     * only its identity matters.
     */
    private static final int PERMISSION_REQUEST_LINK_CONTACTS = 123;

    /**
     * The view fields have no private modifier so the _ViewBinding class in the same package can
     * assign them during ButterKnife.bind and null them in unbind.
     */
    ImageView ivVideoPreImage;
    RelativeLayout rlVideoPreImage;
    ImageView video_diy_crop_play;
    TextureView video_diy_crop_textureview;
    LinearLayout ll_contact;
    LinearLayout ll_from_call;
    LinearLayout ll_to_call;
    TextView tv_next;

    /**
     * Wraps the TextureView's current SurfaceTexture; it is replaced, and the old one released,
     * whenever a new texture becomes available.
     */
    private Surface mSurface;
    /**
     * Created lazily on the first available surface and kept across later surfaces; it is null
     * before then, after a prepare failure and after onDestroy, so every use checks it.
     */
    private MediaPlayer mediaPlayer;
    private String video_path;
    private String pre_image;
    private ShortVideoInfo videoInfo;
    /**
     * Number the ring is applied to: null for the all-callers path (setDefault), otherwise the
     * picked contact's number with dashes removed.
     */
    private String phone;
    /**
     * Set by whichever apply button was pressed and read later in toSetVideo, after the permission
     * and floating-window steps, to choose between setDefault and setPointTa.
     */
    private boolean isDefault;
    /**
     * Taken from the "callType" extra, defaulting to CALL_FROM; it selects the visible layout
     * section and which ApiTools event codes are sent.
     */
    private int callType;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, R.color.transparent); //统一系统栏颜色
        setContentView(R.layout.activity_video_set_ring_preview);
        ButterKnife.bind(this);
        // Without the extra, video_path stays null, so onSurfaceTextureAvailable takes its
        // IOException path and the cover image stays on screen.
        videoInfo = (ShortVideoInfo) getIntent().getSerializableExtra("videoInfo");
        if (videoInfo != null) {
            video_path = videoInfo.getVideoUrl();
            pre_image = videoInfo.getShowIcon();
        }
        callType = getIntent().getIntExtra("callType", Constants.CALL_FROM);
        // Any other callType value leaves both sections at their layout-defined visibility.
        if (callType == Constants.CALL_TO) {
            ll_to_call.setVisibility(View.VISIBLE);
            ll_from_call.setVisibility(View.GONE);
        } else if (callType == Constants.CALL_FROM) {
            ll_from_call.setVisibility(View.VISIBLE);
            ll_to_call.setVisibility(View.GONE);
        }
        // The cover image stays visible until the player is prepared, when rlVideoPreImage fades
        // out.
        Glide.with(this).load(pre_image).into(ivVideoPreImage);
        initTextureview();
        // Registered with VideoDiyHelper here and removed again in onDestroy.
        VideoDiyHelper.addActivity(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is null until the surface callback runs, so the first resume does nothing;
        // after onPause it restarts playback and hides the play overlay to match.
        if (mediaPlayer != null)
            mediaPlayer.start();
        video_diy_crop_play.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoDiyHelper.removeActivity(this);
        // When the player is null, the surface was either never created or already released by the
        // prepare-failure path, so the two are released together here.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            if (mSurface != null)
                mSurface.release();
            mSurface = null;
        }
    }


    private void initTextureview() {
        video_diy_crop_textureview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                // The first available texture builds and prepares the player; a later call, with
                // the player kept, only moves its output to the new texture.
                if (mediaPlayer == null) {
                    mSurface = new Surface(surfaceTexture);
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setSurface(mSurface);
                    try {
                        // A null or empty URL goes through the same catch as a setDataSource
                        // failure, so the player and surface are released and mediaPlayer returns
                        // to null.
                        if (ValueUtil.StringEmpty(video_path))
                            throw new IOException("No video url");
                        mediaPlayer.setDataSource(video_path);
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                // Fades the cover over 1500 ms; setFillAfter keeps it transparent
                                // at the end, and GONE removes it from the layout.
                                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                                animation.setDuration(1500);
                                animation.setFillAfter(true);
                                rlVideoPreImage.startAnimation(animation);
                                rlVideoPreImage.setVisibility(View.GONE);
                                // Sizes the TextureView to the video's dimensions before playback
                                // starts.
                                VideoUtil.adaptiveSize(VideoSetRingPreviewActivity.this, mediaPlayer, video_diy_crop_textureview);
                                mediaPlayer.start();

                            }
                        });
                        // Prepares asynchronously; playback begins only in onPrepared above.
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        mSurface.release();
                        mSurface = null;
                    }
                } else {
                    // The new surface is set before the old one is released, so the player is
                    // never left holding a released surface.
                    Surface oldSurface = mSurface;
                    mSurface = new Surface(surfaceTexture);
                    mediaPlayer.setSurface(mSurface);
                    if (oldSurface != null)
                        oldSurface.release();
                    mediaPlayer.start();
                }


            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning true tells TextureView to release the texture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the start in onResume.
        if (mediaPlayer != null)
            mediaPlayer.pause();
    }


    /**
     * 权限处理
     */
    private boolean requestPermission() {
        // From Android O (API 26) ANSWER_PHONE_CALLS is requested; earlier versions ask for
        // CALL_PHONE instead. Both branches also require READ_CONTACTS and READ_CALL_LOG.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (PermissionTools.checkPermissions(this,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.ANSWER_PHONE_CALLS)) {
                // Returns true only when all three permissions are already held. Otherwise it
                // starts the request and returns false, the caller stops, and
                // onRequestPermissionsResult does not resume the flow, so the user must tap again.
                return true;
            } else {
                PermissionTools.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS,
                                Manifest.permission.READ_CALL_LOG,
                                Manifest.permission.ANSWER_PHONE_CALLS}, PERMISSION_REQUEST_LINK_CONTACTS);
                return false;
            }
        } else {
            if (PermissionTools.checkPermissions(this,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.CALL_PHONE)) {
                return true;
            } else {
                PermissionTools.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS,
                                Manifest.permission.READ_CALL_LOG,
                                Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_LINK_CONTACTS);
                return false;
            }
        }

    }

    private PopupWindow popupWindow;
    private String outputFile;

    /**
     * Clicks are wired by the _ViewBinding class; the two apply buttons differ only in the
     * isDefault value they set.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_all_default:
                isDefault = true;
                checkPermission();
                break;
            case R.id.btn_point_one:
                isDefault = false;
                checkPermission();
                break;
            case R.id.video_diy_crop_back_rl:
                closePage();
                break;
            case R.id.video_diy_crop_next_rl:
                setting();
                break;
            case R.id.video_diy_crop_textureview_rl:
                controlVideo();
                break;

        }
    }

    private void closePage() {
        // Records a cancel event whose code depends on callType, then finishes.
        if (callType == Constants.CALL_FROM) {
            //关闭页面
            ApiTools.addVideoRecordSetNum(this, Constants.VIDEO_RECORD_FROM_CALL_CANCEL, videoInfo.getVideoId());
        } else {
            ApiTools.addVideoRecordSetNum(this, Constants.VIDEO_RECORD_TO_CALL_CANCEL, videoInfo.getVideoId());
        }
        finish();
    }


    private void checkPermission() {
        if (requestPermission()) {
            // Continues only when the permissions were already granted.
            gotoOpenXFC();
        }
    }

    private void toSetVideo() {
        // Local cache path for this video; a null value makes saveVideo record a failure and stop.
        outputFile = ValueUtil.getVideo_path(videoInfo);
        if (isDefault) {
            setDefault();
        } else {
            setPointTa();

        }
    }

    private void setPointTa() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Picks a phone-number row rather than a whole contact, so the returned URI's "data1"
        // column holds the number read in getPointCon.
        intent.setType("vnd.android.cursor.dir/phone_v2");
        startActivityForResult(intent, Constants.INTENT_PICK_CONTACTS);
    }

    private void setDefault() {
        // The loading popup is kept in popupWindow so saveVideo, downloadUrl or saveSucceed can
        // dismiss it.
        popupWindow = DialogTool.showLoading(this, "设置中...");
        phone = null;
        saveVideo();
    }

    private void setting() {
        // For CALL_FROM the next step reveals ll_contact; any other callType shows a
        // MobileSetRingTips dialog instead.
        if (callType == Constants.CALL_FROM) {
            //点击了下一步
            ApiTools.addVideoRecordSetNum(this, Constants.VIDEO_RECORD_FROM_CALL_SET, videoInfo.getVideoId());
            ll_contact.setVisibility(View.VISIBLE);
        } else {
            //点击了下一步
            ApiTools.addVideoRecordSetNum(this, Constants.VIDEO_RECORD_TO_CALL_SET, videoInfo.getVideoId());
            new MobileSetRingTips(this, com.minerio.ring.R.style.MyDiaLog, videoInfo).show();
        }

        // tv_next stays disabled until saveSucceed enables it again.
        tv_next.setEnabled(false);

    }

    private void controlVideo() {
        // A tap on the video area first hides ll_contact if it is showing; only when it is already
        // hidden does the tap toggle playback and the play icon.
        if (ll_contact.getVisibility() == View.VISIBLE) {
            ll_contact.setVisibility(View.GONE);
        } else if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                video_diy_crop_play.setVisibility(View.VISIBLE);
            } else {
                mediaPlayer.start();
                video_diy_crop_play.setVisibility(View.GONE);

            }
        }
    }

    private void gotoOpenXFC() {
        // Registers the dialog FloatWindowManager shows when it asks for the floating-window
        // permission; the dialog is given the OnConfirmResult to report the user's choice, and its
        // close button records a refuse event.
        FloatWindowManager.getInstance().setConfirmDialog(new FloatWindowManager.ConfirmDialog() {
            @Override
            public void show(FloatWindowManager.OnConfirmResult onConfirmResult) {
                ApplyDialog applyDialog = new ApplyDialog(mContext);
                applyDialog.show("打开悬浮窗开关才能设置视频铃音");
                applyDialog.setOnConfirmResult(onConfirmResult);
                applyDialog.setClickListener(new ApplyDialog.ClickListener() {
                    @Override
                    public void Click(int action) {

                    }

                    @Override
                    public void close() {
                        //点击了关闭按钮
                        ApiTools.addVideoRecordSetNum(VideoSetRingPreviewActivity.this, Constants.VIDEO_RECORD_FROM_CALL_REFUSE, videoInfo.getVideoId());

                    }
                });

            }
        });

        // Goes on only when applyOrShowFloatWindow returns true; otherwise the flow ends here and
        // the user has to start it again.
        if (FloatWindowManager.getInstance().applyOrShowFloatWindow(mContext))
            toSetVideo();
    }

    private void saveVideo() {
        if (outputFile == null) {
            ApiTools.addVideoRecordSetNum(this, Constants.VIDEO_RECORD_FROM_CALL_FAIL, videoInfo.getVideoId());
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            return;
        }
        // An existing cached file skips the download.
        if (RxFileTool.isFileExists(outputFile)) {
            saveSucceed();
        } else {
            downloadUrl();
        }
    }

    private void downloadUrl() {
        DownloadDialog downloadDialog = new DownloadDialog(this, com.minerio.ring.R.style.MyDiaLog);
        downloadDialog.setOnDownloadCompleteListener(new DownloadDialog.DownloadComplete() {
            @Override
            public void complete(boolean b) {
                // Only a successful download continues; on false nothing more happens here.
                if (b)
                    saveSucceed();
            }
        });
        // The loading popup is closed before the download dialog appears.
        popupWindow.dismiss();
        downloadDialog.show();
        downloadDialog.setUrl(videoInfo.getVideoUrl(), videoInfo.getName(), 2);
    }

    private void saveSucceed() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Re-enables the tv_next that setting() disabled.
        tv_next.setEnabled(true);
        // Copy target is DIY_DATA_DIRECTORY plus the video name plus ".mp4"; for example, the name
        // "rain" gives DIY_DATA_DIRECTORY + "rain.mp4".
        String destFile = UserDir.DIY_DATA_DIRECTORY + videoInfo.getName() + ".mp4";
        System.out.println("saveSucceed 文件复制失败，outputFile：" + outputFile + ",destFile:" + destFile);
        boolean copy = RxFileTool.copy(outputFile, destFile);
        // A failed copy returns here after tv_next is re-enabled, with no ring set and no event
        // recorded.
        if (!copy) {
            return;
        }
        // A null phone applies the ring to all callers; otherwise it applies only to that number.
        VideoRingHandler.setVideoRing(phone, destFile);
        ll_contact.setVisibility(View.GONE);
        //设置成功
        ApiTools.addVideoRecordSetNum(this, Constants.VIDEO_RECORD_FROM_CALL_SUCCESS, videoInfo.getVideoId());
        VideoShowCommonDialog videoShowCommonDialog = new VideoShowCommonDialog(this, com.minerio.ring.R.style.MyDiaLog, 1);
        // Resolves the dialog's context back to its Activity and shows the dialog only while that
        // Activity is not finishing.
        if (!getActivity(videoShowCommonDialog.getContext()).isFinishing()) {
            videoShowCommonDialog.show();
        }

    }


    private Activity getActivity(Context context) {
        // Unwraps ContextWrapper layers until it reaches an Activity or a context that is not a
        // wrapper, and returns null if no Activity is found.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }

        if (context instanceof Activity) {
            return (Activity) context;
        } else {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the contact pick is handled, and it is read whatever the resultCode; a cancelled
        // pick with null data throws inside getPointCon and lands in its catch.
        switch (requestCode) {
            case Constants.INTENT_PICK_CONTACTS:
                getPointCon(data);
                break;
        }
    }

    private void getPointCon(Intent data) {
        try {
            String phone = null;
            Uri contactData = data.getData();
            @SuppressWarnings("deprecation")
            Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
            // If several rows come back, the number from the last row is kept.
            while (cursor.moveToNext()) {
                phone = cursor.getString(cursor.getColumnIndex("data1"));
            }
            cursor.close();
            if (phone != null) {
                // Removes dashes, for example "555-0100" becomes "5550100", then opens the loading
                // popup and saves.
                this.phone = phone.replaceAll("-", "");
                popupWindow = DialogTool.showLoading(this, "设置中...");
                saveVideo();
            } else {
                //设置铃声时出错
                ApiTools.addVideoRecordSetNum(this, Constants.VIDEO_RECORD_FROM_CALL_FAIL, videoInfo.getVideoId());
                Toast.makeText(this, "请选择一个联系人", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            //设置铃声时出错
            ApiTools.addVideoRecordSetNum(this, Constants.VIDEO_RECORD_FROM_CALL_FAIL, videoInfo.getVideoId());
            // Any failure, including null data or a null cursor, records a failure and shows the
            // same prompt as an empty pick.
            Toast.makeText(this, "请选择一个联系人", Toast.LENGTH_LONG).show();
        }


    }

    @Override
    @SuppressWarnings("deprecation")
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] granResults) {
        super.onRequestPermissionsResult(requestCode, permissions, granResults);
        if (requestCode == PERMISSION_REQUEST_LINK_CONTACTS) {
            // Only READ_CONTACTS is checked; when it is granted this just logs, and the apply flow
            // is not restarted.
            if (RxDeviceTool.checkPermission(this, Manifest.permission.READ_CONTACTS)) {// 权限是否已授予用户。
                Log.i("", "onRequestPermissionsResult: ");
            } else {
                //未授予权限
                ApiTools.addVideoRecordSetNum(this, Constants.VIDEO_RECORD_FROM_CALL_REFUSE, videoInfo.getVideoId());
                Toast.makeText(this, "设置视频铃音需要开启必要权限喔！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // With callType 1 the back key also records an event.
        if (callType == Constants.CALL_FROM) {
            //点击了返回上一步
            ApiTools.addVideoRecordSetNum(this, Constants.VIDEO_RECORD_FROM_CALL_CANCEL, videoInfo.getVideoId());
        }
        super.onBackPressed();
    }

}
