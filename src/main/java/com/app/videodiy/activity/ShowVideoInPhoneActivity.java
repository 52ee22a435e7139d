/*
 * Shows a finished DIY result, which is a rotating image list, an animated gif or a looping video,
 * and lets the user save it under a name or set it as the incoming-call video, either with phone
 * left null or for a picked contact's number. Saving and ringtone setting both fill outputFile,
 * through judgeFile or by reusing video_path when a name was passed in. save then copies
 * video_path there if the file is absent, and saveSucceed opens a result dialog. Setting a
 * ringtone first passes a runtime permission check, an optional contact pick and the
 * floating-window flow in gotoOpenXFC. A return from that flow is caught in onResume through
 * is_goto_xfc. From the result dialog the user can open the DIY list or publish the file, which is
 * uploaded by a signed multipart POST whose outcome goes to submitForBack.
 */
package com.app.videodiy.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.common.utils.ToastUtil;
import com.android.permission.FloatWindowManager;
import com.app.videodiy.dialog.ApplyDialog;
import com.app.videodiy.dialog.SetVideoRingDialog;
import com.app.videodiy.helper.VideoDiyHelper;
import com.app.videodiy.util.MobileInfoUtils;
import com.app.videodiy.util.UserDir;
import com.app.videodiy.util.VideoEncode;
import com.app.videodiy.util.VideoUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.BasicsActivity;
import com.minerio.ring.activity5.handle.VideoRingHandler;
import com.minerio.ring.dialog.ConfirmTipsDialog;
import com.minerio.ring.dialog.PublishDiyDialog;
import com.minerio.ring.dialog.VideoShowCommonDialog;
import com.minerio.ring.diy.MyDiyActivity;
import com.minerio.ring.diy.MyPublishActivity;
import com.minerio.ring.diy.util.DialogTool;
import com.minerio.ring.model.BaseModel;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.ClickUtils;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.FileUtil;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.PermissionTools;
import com.minerio.ring.util.ShareUtil;
import com.minerio.ring.util.StatusBarUtil;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.util.ValueUtil;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxFileTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Screen state lives in fields shared by the click handlers, dialogs and lifecycle callbacks.
 * outputFile and phone must be set before save or saveSucceed run.
 */
public class ShowVideoInPhoneActivity extends BasicsActivity {

    private RelativeLayout rl_show_video_share;
    private RelativeLayout show_video_in_phone_ll;
    private ImageView show_video_in_phone_img;
    private TextView show_video_in_phone_save;
    private TextView show_video_in_phone_set;
    private TextureView show_video_in_phone_textureview;
    private EditText show_video_in_phone_save_name;

    /**
     * When non-null the screen is in image-list mode, and show_img_list shows one entry every four
     * seconds, indexed by img_num.
     */
    private List<String> img_list;
    private int img_num = 0;
    /**
     * Loop flag for the slideshow thread. onDestroy clears it so the thread ends after its current
     * sleep.
     */
    private boolean is_run_img;
    /**
     * Created on the first surface callback and then kept across surface changes. The tap handler,
     * onPause and onResume all check it for null first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Wraps the TextureView's current SurfaceTexture. It is replaced, and the old one released,
     * whenever the view supplies a new texture.
     */
    private Surface mSurface;
    /**
     * Source file from the intent. A ".gif" ending picks Glide display over MediaPlayer playback,
     * and save copies from this path.
     */
    private String video_path;
    private SetVideoRingDialog setVideoRingDialog;//设置铃音
    /**
     * Target number for VideoRingHandler. setDefault sets it to null, and a contact pick sets it
     * to the picked number without hyphens.
     */
    private String phone;
    private VideoEncode videoEncode;
    private ApplyDialog applyDialog;
    /**
     * Set only when the user picks choice type 1 in the floating-window dialog. onResume reads it
     * once and resets it.
     */
    private boolean is_goto_xfc = false;//某种情况下去打开悬浮窗
    /**
     * Destination path that save checks or fills and that saveSucceed and publishing read. It
     * equals video_path when the file was already saved.
     */
    private String outputFile;

    /**
     * Non-null means the file is already saved: the name field is locked, Save only shows a toast,
     * and ringtone setting reuses video_path.
     */
    private String name;

    private ConfirmTipsDialog confirmTipsDialog;

    private ImageView video_diy_crop_play;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        setContentView(R.layout.show_video_in_phone_activity);

        show_video_in_phone_ll = findViewById(R.id.show_video_in_phone_ll);
        rl_show_video_share = findViewById(R.id.rl_show_video_share);
        show_video_in_phone_img = findViewById(R.id.show_video_in_phone_img);
        show_video_in_phone_save = findViewById(R.id.show_video_in_phone_save);
        show_video_in_phone_set = findViewById(R.id.show_video_in_phone_set);
        show_video_in_phone_textureview = findViewById(R.id.show_video_in_phone_textureview);
        show_video_in_phone_save_name = findViewById(R.id.show_video_in_phone_save_name);
        video_diy_crop_play = findViewById(R.id.video_diy_crop_play);

        // The default file name is the current local time as fourteen digits, from year down to
        // second.
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateStrring = simpleDateFormat.format(date);
        show_video_in_phone_save_name.setText(dateStrring);

        setVideoRingDialog = new SetVideoRingDialog(this);
        applyDialog = new ApplyDialog(this);

        // img_list takes priority over video_path. If neither extra is present, no view's
        // visibility changes and nothing plays.
        img_list = getIntent().getStringArrayListExtra("img_list");
        video_path = getIntent().getStringExtra("video_path");
        name = getIntent().getStringExtra("name");
        if (name != null) {
            show_video_in_phone_save_name.setText(name);
            show_video_in_phone_save_name.setEnabled(false);
        }


        // Image-list mode hides the TextureView and starts the slideshow thread.
        if (img_list != null) {
            show_video_in_phone_img.setVisibility(View.VISIBLE);
            show_video_in_phone_textureview.setVisibility(View.GONE);
            show_img_list();
        } else if (video_path != null) {
            // A gif path is animated by Glide in the ImageView. Any other path is treated as video
            // and played on the TextureView once its surface exists.
            if (video_path.endsWith(".gif")) {
                show_video_in_phone_img.setVisibility(View.VISIBLE);
                show_video_in_phone_textureview.setVisibility(View.GONE);
                Glide.with(ShowVideoInPhoneActivity.this).load(video_path).asGif().into(show_video_in_phone_img);
            } else {
                show_video_in_phone_img.setVisibility(View.GONE);
                show_video_in_phone_textureview.setVisibility(View.VISIBLE);
                initTextureview();
            }
        }

        setListener();
        initVideoEncode();
    }

    private void setListener() {
        // Tapping the video toggles pause and play and shows the play icon while paused. Before
        // the player exists a tap does nothing.
        show_video_in_phone_textureview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        video_diy_crop_play.setVisibility(View.VISIBLE);
                        mediaPlayer.pause();
                    } else {
                        video_diy_crop_play.setVisibility(View.GONE);
                        mediaPlayer.start();
                    }
                }
            }
        });
        show_video_in_phone_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Opens a share page with a fixed title and description. No file is attached.
        rl_show_video_share.setOnClickListener(v ->
                ShareUtil.getInstance(ShowVideoInPhoneActivity.this).openH5(URLUtils.getFromCallUrl(), "太帅了！我刚为你设置一个酷炫的来电秀，你不来试试吗？", "彰显你独一无二的高贵气质")
        );
        show_video_in_phone_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An already saved file only gets a toast, so the same file is never copied twice
                // from this screen.
                if (name != null) {
                    Toast.makeText(ShowVideoInPhoneActivity.this, "已保存", Toast.LENGTH_LONG).show();
                    return;
                }
                // judgeFile shows a toast and returns null for an empty name, so the tap ends
                // there.
                outputFile = judgeFile();
                if (outputFile == null) return;

                // true marks a plain save: no ringtone is set and the result dialog opens as type
                // 4.
                save(true);
            }
        });
        show_video_in_phone_set.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog offers two paths. setTA sets the ringtone for one contact and
                // setDefault sets it without a number.
                setVideoRingDialog.show(show_video_in_phone_set, new SetVideoRingDialog.ClickListener() {
                    @Override
                    public void setTA() {
                        // requestPermission returns false right after asking, so this tap ends
                        // here; a grant opens the choice again (onRequestPermissionsResult).
                        if (!requestPermission()) return;

                        // Reusing video_path makes save find an existing file and skip the copy.
                        if (name != null) {
                            outputFile = video_path;
                        } else {
                            outputFile = judgeFile();

                            if (outputFile == null) return;
                        }

                        // Opens the system picker for phone-number entries. The chosen row comes
                        // back in onActivityResult under request code 3.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_PICK);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        startActivityForResult(intent, 3);
                    }

                    @Override
                    public void setDefault() {

                        //进行授权
                        if (!requestPermission()) return;

                        //设置为来电秀
                        phone = null;

                        if (name != null) {
                            outputFile = video_path;
                        } else {
                            outputFile = judgeFile();
                            if (outputFile == null) return;
                        }
                        // gotoOpenXFC calls save(false) itself when applyOrShowFloatWindow returns
                        // true. Otherwise saving waits for the return through onResume.
                        gotoOpenXFC();


                    }
                });

            }
        });
    }

    /**
     * Returns true only when every needed permission is already held. Otherwise it starts a
     * request with code 123 and returns false. From Android O, ANSWER_PHONE_CALLS is added to
     * READ_CONTACTS and CALL_PHONE.
     */
    private boolean requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!PermissionTools.checkPermissions(this, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS)) {
                PermissionTools.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS}, 123);
                return false;
            } else {
                return true;
            }
        } else {
            if (!PermissionTools.checkPermissions(this, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE)) {
                PermissionTools.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE}, 123);
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant of the request above (code 123) opens the set-ring choice again.
        if (requestCode == 123 && grantResults.length > 0) {
            // Only the first result, READ_CONTACTS, decides. The re-click runs requestPermission
            // again, which checks the whole set.
            boolean isGrant = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (isGrant) {
                show_video_in_phone_set.performClick();
            } else {
                Toast.makeText(getApplicationContext(), "设置视频铃音需要开启必要权限喔！", Toast.LENGTH_LONG).show();
            }
        }

    }

    private void gotoOpenXFC() {
        // Registers the dialog FloatWindowManager shows when it needs to ask. applyDialog hands
        // the confirm result back to FloatWindowManager.
        FloatWindowManager.getInstance().setConfirmDialog(new FloatWindowManager.ConfirmDialog() {
            @Override
            public void show(FloatWindowManager.OnConfirmResult onConfirmResult) {
                applyDialog.show("打开悬浮窗开关才能设置视频铃音");

                applyDialog.setOnConfirmResult(onConfirmResult);
                applyDialog.setClickListener(new ApplyDialog.ClickListener() {
                    @Override
                    public void Click(int type) {
                        // Choice type 1 marks that the user left for the settings page, so
                        // onResume checks the permission again on return.
                        if (type == 1) {
                            is_goto_xfc = true;
                        }
                    }

                    @Override
                    public void close() {
                    }
                });
            }
        });
        // A true result saves at once as a ringtone set. For a false result, the later save comes
        // from onResume or from onActivityResult.
        if (FloatWindowManager.getInstance().applyOrShowFloatWindow(this))
            save(false);

    }

    private void save(boolean is_new) {
        //判断文件存不存在
        boolean is_file_exists = new File(outputFile).exists();
        if (is_file_exists) {
            saveSucceed(is_new);
        } else {
            // The copy needs video_path. In image-list mode with no file already at outputFile,
            // nothing happens. A failed copy also ends silently, with no dialog.
            if (video_path != null) {
                boolean is_copy = RxFileTool.copy(video_path, outputFile);
                if (is_copy)
                    saveSucceed(is_new);
            }
        }
    }

    private void saveSucceed(boolean is_new) {
        // A ringtone set (not a plain save) is stored before the dialog shows, so closing or
        // publishing does not undo it. Dialog type 4 follows a new save and type 3 follows a
        // ringtone set.
        if (!is_new)
            VideoRingHandler.setVideoRing(phone, outputFile);
        // close opens the DIY list in video mode and finishes this screen and the DIY flow.
        // confirm moves on to publishing the same outputFile.
        new VideoShowCommonDialog(ShowVideoInPhoneActivity.this, R.style.MyDiaLog, new VideoShowCommonDialog.VideoShowListener() {
            @Override
            public void close() {
                Intent intent = new Intent(ShowVideoInPhoneActivity.this, MyDiyActivity.class);
                intent.putExtra("show_type", "video");
                startActivity(intent);
                finish();
                VideoDiyHelper.finish();
            }

            @Override
            public void confirm() {
                pubVideoRing(outputFile);
            }
        }, is_new ? 4 : 3).show();
    }


    private PublishDiyDialog publishDiyDialog;

    private void pubVideoRing(final String videoPath) {
        // The file name without its extension, e.g. "/dir/clip.mp4" gives "clip".
        String videoName = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.lastIndexOf("."));
        // Type 2 is passed to the publish dialog with the file name as the default title.
        publishDiyDialog = new PublishDiyDialog(mContext, R.style.MyDiaLog,
                2,
                videoName,
                new PublishDiyDialog.PublishDialogListener() {
                    @Override
                    public void publish(String name, String tips) {
                        // Taps within two seconds are ignored. The loading popup is created before
                        // publishVideo because every exit path there dismisses it.
                        if (!ClickUtils.isDoubleClick(2000)) {
                            popupWindow = DialogTool.showLoading(mContext, "提交中~");
                            publishVideo(videoPath, name, tips);
                        }
                    }

                    @Override
                    public void choosePicture() {

                    }
                });
        publishDiyDialog.show();
    }

    private PopupWindow popupWindow;

    private void publishVideo(String filePath, String name, String tips) {

        // The MD5 sign covers only timestamp and appKey, because it is computed before userId,
        // ringName and videoName are added. The dialog's tips fills ringName and its name fills
        // videoName.
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", "" + MyApplication.getTime());
        params.put("appKey", Comment.appkey);
        params.put("sign", Md5Util.sign(params, Comment.secret));
        params.put("userId", AppManager.getAppManager().getUserInfo().getId());
        params.put("ringName", tips);
        params.put("videoName", name);
        String url = URLUtils.getPublishVideoRing();
        RequestParams requestParams = new RequestParams(params);
        // The file must exist and the name must be non-empty. Each early exit dismisses the
        // loading popup so the screen does not stay blocked.
        if (!ValueUtil.StringEmpty(filePath) && FileUtil.isExist(filePath)) {
            if (ValueUtil.StringEmpty(name)) {
                Toast.makeText(this, "视频名称不能为空！", Toast.LENGTH_LONG).show();
                popupWindow.dismiss();
                return;
            }
            Log.i("publish", "publishVideo: " + FileUtil.isExist(filePath) + new File(filePath).isFile());

            try {
                // The file goes in the multipart part "videoFile". A FileNotFoundException is only
                // logged, and the request is still sent.
                requestParams.put("videoFile", new File(filePath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // A thirty-second timeout is set before the static post call.
            new HttpUtils().setTimeOut(30000);
            HttpUtils.post(this, url, requestParams, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    submitForBack(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // Success needs a non-empty body that parses to a BaseModel with code 200.
                    // Every other case, including an HTTP failure, goes to submitForBack(false).
                    if (!ValueUtil.StringEmpty(responseString)) {
                        Gson gson = new Gson();
                        BaseModel baseModel = gson.fromJson(responseString, BaseModel.class);
                        if (baseModel != null) {
                            if (baseModel.getCode() == 200) {
                                submitForBack(true);
                            } else {
                                submitForBack(false);
                            }
                        } else {
                            submitForBack(false);
                        }
                    } else {
                        submitForBack(false);
                    }
                }
            });
            // The publish dialog closes as soon as the request is queued, while the loading popup
            // stays until the response.
            publishDiyDialog.dismiss();
        } else {
            Toast.makeText(this, "铃音路径不存在！", Toast.LENGTH_SHORT).show();
            popupWindow.dismiss();
            return;
        }


    }

    private void submitForBack(boolean isSuccess) {
        // On success the user goes to the publish list with type 2, and this screen and the DIY
        // flow close. On failure the user stays here and can publish again.
        if (isSuccess) {
            ToastUtil.showToast(mContext, "已成功提交，待审核~");
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            RxActivityTool.skipActivityAndFinish(mContext, MyPublishActivity.class, bundle);
            VideoDiyHelper.finish();
        } else {
            ToastUtil.showToast(mContext, "提交失败，请稍后重试~");
        }
        // Both outcomes dismiss the loading popup and the publish dialog.
        popupWindow.dismiss();
        publishDiyDialog.dismiss();
    }


    private String judgeFile() {
        // Appending "" turns the Editable into a String. Only a fully empty name is rejected, so a
        // name of spaces passes.
        String name_string = show_video_in_phone_save_name.getText() + "";
        if ("".equals(name_string)) {
            Toast.makeText(ShowVideoInPhoneActivity.this, "请输入名字", Toast.LENGTH_LONG).show();
            return null;
        }
        // With name "song" and a video source, the result is the DIY data directory followed by
        // "song.mp4".
        String path = UserDir.DIY_DATA_DIRECTORY + name_string;
        // The extension follows what is shown: ".gif" for an image list or a gif, ".mp4" for
        // everything else.
        if (img_list != null || video_path != null && video_path.endsWith(".gif"))
            path += ".gif";
        else
            path += ".mp4";
        return path;
    }


    private void gotoOpenZQD() {
        applyDialog.show("请确认是否自启动开关！");
        applyDialog.setOnConfirmResult(new FloatWindowManager.OnConfirmResult() {
            @Override
            public void confirmResult(boolean confirm) {
                if (confirm) {
                    MobileInfoUtils.jumpStartInterface(ShowVideoInPhoneActivity.this);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback when the screen leaves the foreground. The player keeps its position.
        if (mediaPlayer != null)
            mediaPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes playback on return. On the first resume the player does not exist yet and this
        // is skipped.
        if (mediaPlayer != null)
            mediaPlayer.start();

        // The flag is cleared first so that only one check follows a single trip to settings. The
        // check runs after a one-second wait on a background thread.
        if (is_goto_xfc) {
            is_goto_xfc = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    openXFC_succeed();
                }
            }).start();
        }
    }

    private void openXFC_succeed() {
        // save touches dialogs, so the check and its outcome are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (FloatWindowManager.getInstance().checkPermission(ShowVideoInPhoneActivity.this)) {
                    save(false);
                } else {
                    Toast.makeText(ShowVideoInPhoneActivity.this, "打开悬浮窗开关才能设置视频铃音", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the contact pick. A cancelled pick has null data, and the exception
        // branch then shows the "choose a contact" toast.
        if (requestCode == 3) {
            try {
                Uri uri = data.getData();
                ContentResolver contentResolver = this.getContentResolver();
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                String result = null;
                // When the cursor has several rows, the last row's number is kept.
                while (cursor.moveToNext()) {
                    int numberColum = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    result = cursor.getString(numberColum);
                }
                cursor.close();
                if (result == null) {
                    Toast.makeText(ShowVideoInPhoneActivity.this, "请选择一个联系人", Toast.LENGTH_LONG).show();
                } else {

                    //设置为来电秀
                    // Hyphens are removed, e.g. "555-0100" becomes "5550100". Spaces and other
                    // characters are kept.
                    this.phone = result.replaceAll("-", "");

                    gotoOpenXFC();
                }
            } catch (Exception e) {
                Toast.makeText(ShowVideoInPhoneActivity.this, "请选择一个联系人", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 1) {
            openXFC_succeed();
        } else if (requestCode == 2) {
            save(false);
        }
    }


    private void saveVideo(boolean is_xfc) {

    }

    private void initVideoEncode() {

    }


    private void show_img_list() {
        // The flag is set before the thread starts so the loop runs at least once.
        is_run_img = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (is_run_img) {
                    // The Glide load is posted to the UI thread. It reads img_num when it runs,
                    // not when it is posted.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(ShowVideoInPhoneActivity.this).load(img_list.get(img_num)).into(show_video_in_phone_img);
                        }
                    });

                    try {
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // The index wraps around. With three images it goes 0, 1, 2, 0, with four
                    // seconds between each.
                    img_num++;
                    if (img_num == img_list.size()) img_num = 0;

                }
            }
        }).start();
    }

    private void initTextureview() {
        show_video_in_phone_textureview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Only the first available surface builds the player. prepareAsync returns at
                // once, and playback starts in onPrepared after VideoUtil.adaptiveSize has sized
                // the view to the video.
                if (mediaPlayer == null) {
                    mSurface = new Surface(surface);
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setSurface(mSurface);
                    try {
                        mediaPlayer.setDataSource(video_path);
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {

                                VideoUtil.adaptiveSize(ShowVideoInPhoneActivity.this,mediaPlayer,show_video_in_phone_textureview);

                                mediaPlayer.start();
                            }
                        });
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        // When setDataSource fails, both objects are released and set to null, so
                        // the next surface callback tries to build the player again.
                        e.printStackTrace();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        mSurface.release();
                        mSurface = null;
                        return;
                    }

                    // Starting again on completion makes the video loop.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            //重新播放
                            mediaPlayer.start();
                        }
                    });

                } else {
                    // When the view returns with a new texture, the player is moved to the new
                    // surface before the old one is released, then playback resumes.
                    Surface oldSurface = mSurface;
                    mSurface = new Surface(surface);
                    mediaPlayer.setSurface(mSurface);
                    if (oldSurface != null)
                        oldSurface.release();
                    mediaPlayer.start();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the view release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the slideshow loop, then releases the player and its surface in that order.
        is_run_img = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            if (mSurface != null)
                mSurface.release();
            mSurface = null;
        }
    }
}
