/*
 * Shows the user's locally made ringtones and videos in two tabs and uploads a chosen item to the
 * server. onCreate reads two folders on two worker threads, then builds the ListView and
 * RecyclerView adapters on the UI thread, with this activity registered as their publish listener.
 * An adapter callback opens a PublishDiyDialog; for ringtones, an icon can be picked from the
 * gallery and cropped (request codes 5002 then 5003), and its path is kept in iconFilePath.
 * Publishing builds a signed multipart POST whose result goes to submitForBack. The fields
 * popupWindow, publishDiyDialog, publishType and iconFilePath tie these steps together.
 */
package com.minerio.ring.diy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.common.utils.ToastUtil;
import com.app.videodiy.adapter.DiyVideoAdapter;
import com.app.videodiy.util.UserDir;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.BasicsActivity;
import com.minerio.ring.adapter.SpaceItemDecoration;
import com.minerio.ring.dialog.PublishDiyDialog;
import com.minerio.ring.diy.util.DialogTool;
import com.minerio.ring.diy.util.Music;
import com.minerio.ring.diy.util.MusicPlayer;
import com.minerio.ring.diy.util.MusicUtis;
import com.app.videodiy.util.StringTool;
import com.minerio.ring.model.BaseModel;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.ClickUtils;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.FileUtil;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.StatusBarUtil;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.util.ValueUtil;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxPhotoTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 个人炫铃
 *
 */
public class MyDiyActivity extends BasicsActivity implements MyDiyListAdapter.PublishRingListener, DiyVideoAdapter.PublishListener {

    /**
     * Root layout that holds the loading overlay until the ringtone list is ready.
     */
    private RelativeLayout diy_my_rl;
    private LinearLayout diy_my_close;
    /**
     * Video file paths, newest first, filled by initVideoData on a worker thread before
     * DiyVideoAdapter receives the list.
     */
    private List<String> path_list = new ArrayList<>();
    private ListView diy_my_list;
    private TextView diy_activity_music;// 音频
    private TextView diy_activity_video;// 视频

    /**
     * Loading popup created by the dialog publish callbacks; publishRing, publishVideo and
     * submitForBack dismiss it, so it must be assigned before they run.
     */
    private PopupWindow popupWindow;
    /**
     * This instance is used only for setTimeOut; the uploads go through the static HttpUtils.post.
     */
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * Built by initData on a worker thread and read only in the UI runnable that runs after it.
     */
    private List<Music> mMusicList;
    private RecyclerView diy_my_list_video;
    private DiyVideoAdapter diyVideoAdapter;

    /**
     * The most recently opened publish dialog; each show call replaces it, and the crop result
     * writes the icon name into it.
     */
    private PublishDiyDialog publishDiyDialog = null;
    private MyDiyListAdapter myDiyListAdapter;
    /**
     * Set only by a successful crop and read by the next ring publish; nothing clears it
     * afterwards.
     */
    private String iconFilePath;
    /**
     * 0 means no tab chosen yet, 1 the music tab, 2 the video tab.
     */
    private int publishType = 0;

    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, R.color.new_red);
        // requestWindowFeature must run before setContentView, or Android throws once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.diy_my_activity);
        diy_my_rl = findViewById(R.id.diy_my_rl);
        diy_activity_music = findViewById(R.id.diy_activity_music);
        diy_activity_video = findViewById(R.id.diy_activity_video);
        diy_my_list_video = findViewById(R.id.diy_my_list_video);
        diy_my_list_video.addItemDecoration(new SpaceItemDecoration(this,4));
        // Two-column vertical staggered grid with a spacing of 4 set by SpaceItemDecoration.
        diy_my_list_video.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        diy_my_list = findViewById(R.id.diy_my_list);
        View emptyView = View.inflate(this, R.layout.diy_my_list_empty_tip, null);
        emptyView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) diy_my_list.getParent()).addView(emptyView);
        diy_my_list.setEmptyView(emptyView);
        diy_my_close = findViewById(R.id.diy_my_close);
        // Overlay stays until the ringtone thread's UI runnable removes it; the video list does
        // not wait for it.
        View loading = DialogTool.addLoading(this, diy_my_rl, "加载中...");// 加载中.
        String show_type = getIntent().getStringExtra("show_type");
        // The two loader threads run independently, so either list may be ready first, and the tab
        // may be chosen before either.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initData();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myDiyListAdapter = new MyDiyListAdapter(MyDiyActivity.this, mMusicList);
                        diy_my_list.setAdapter(myDiyListAdapter);
                        diy_my_rl.removeView(loading);// 去除加载中.
                        // Setting an adapter makes AdapterView update the list and empty-view
                        // visibility, so the list is hidden again when the video tab is already
                        // showing.
                        if (publishType == 2) {// 隐藏
                            diy_my_list.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                        }
                        myDiyListAdapter.setPublishRingListener(MyDiyActivity.this);
                    }
                });

            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                initVideoData();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        diyVideoAdapter = new DiyVideoAdapter(MyDiyActivity.this, path_list);
                        diyVideoAdapter.setPublishListener(MyDiyActivity.this);
                        diy_my_list_video.setAdapter(diyVideoAdapter);
                    }
                });

            }
        }).start();

        // A null extra leaves publishType at 0 and both views as the layout sets them; "video"
        // selects the video tab, and any other value selects music.
        if (show_type != null) {
            if ("video".equals(show_type)) {
                publishType = 2;
                pageChange(1);
            } else {
                publishType = 1;
                pageChange(0);
            }
        }
        setListener();
    }

    private void setListener() {
        // The header button opens MyPublishActivity without a type bundle.
        findViewById(R.id.ll_diy_right).setOnClickListener(v -> {
            RxActivityTool.skipActivity(this,MyPublishActivity.class);
        });

        diy_my_close.setOnClickListener(v -> finish());

        diy_activity_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // publishType stays 0 until a tab is chosen by the extra or a tap. It decides the "type" passed to
                // MyPublishActivity after a successful upload.
                publishType = 2;
                pageChange(1);
            }
        });
        diy_activity_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishType = 1;
                pageChange(0);
            }
        });
    }


    /**
     * Sorts ascending by modification time and then walks backwards, so the newest file comes
     * first: times 100, 300, 200 sort to 100, 200, 300 and are added as 300, 200, 100. If
     * listFiles returns null (missing folder), the list stays empty.
     */
    private void initVideoData() {
        File file = new File(UserDir.DIY_DATA_DIRECTORY);
        File[] files = file.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    // Compares the sign of the long difference rather than casting it to int, so
                    // large time gaps cannot overflow into the wrong order.
                    long diff = f1.lastModified() - f2.lastModified();
                    if (diff > 0)
                        return 1;
                    else if (diff == 0)
                        return 0;
                    else
                        return -1;
                }

                public boolean equals(Object obj) {
                    return true;
                }
            });

            for (int i = files.length - 1; i >= 0; i--) {
                path_list.add(files[i].getPath());

            }
        }
    }

    /**
     * Same newest-first order as initVideoData. Each file is read by MusicUtis.getMusicMsg under
     * its name without extension, and files that give null are left out.
     */
    private void initData() {
        mMusicList = new ArrayList<Music>();
        File defaultPath = new File(UserDir.DIY_RING_DATA);
        File[] files = defaultPath.listFiles();
        if (files == null || files.length == 0) {// 没有文件时列表保持为空.
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File f1, File f2) {
                long diff = f1.lastModified() - f2.lastModified();
                if (diff > 0)
                    return 1;
                else if (diff == 0)
                    return 0;
                else
                    return -1;
            }

            public boolean equals(Object obj) {
                return true;
            }

        });
        if (files != null) {
            for (int i = files.length - 1; i >= 0; i--) {
                String name = StringTool.getFileNameNoEx(files[i].getName());
                Music music = MusicUtis.getMusicMsg(files[i].getPath(), name);
                if (music != null) {
                    mMusicList.add(music);
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared MusicPlayer, so playback does not outlive the screen.
        MusicPlayer.stop();
    }
    /**
     * Uploads a ringtone file, with an optional icon, under ringName; the outcome reaches the user
     * through submitForBack or a toast.
     */
    private void publishRing(String filePath, String iconFilePath, String ringName) {
        Map<String, String> paramMaps = new HashMap<>();
        paramMaps.put("timestamp", MyApplication.getTime() + "");
        paramMaps.put("appKey", Comment.appkey);
        // The sign is computed while the map holds only timestamp and appKey; userId and ringName
        // are added afterwards, so moving those puts above this line would change the signature.
        String sign = Md5Util.sign(paramMaps, Comment.secret);// 获取sign值
        paramMaps.put("sign", sign);

        paramMaps.put("userId", AppManager.getAppManager().getUserInfo().getId());

        paramMaps.put("ringName", ringName);
        String publishRing = URLUtils.getPublishRing();
        RequestParams params = new RequestParams(paramMaps);

        // The ring file must have a non-empty path that exists; the icon is optional and is left
        // out of the request when it is empty or missing.
        if (!ValueUtil.StringEmpty(filePath) && FileUtil.isExist(filePath)) {

            if (!ValueUtil.StringEmpty(iconFilePath) && FileUtil.isExist(iconFilePath)) {
                try {
                    params.put("iconFile", new File(iconFilePath));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // An empty name stops the upload after the loading popup is closed but leaves the
            // publish dialog open, so the user can type a name.
            if (ValueUtil.StringEmpty(ringName)) {
                Toast.makeText(this, "铃音名不能为空！", Toast.LENGTH_LONG).show();
                popupWindow.dismiss();
                return;
            }
            try {
                params.put("ringFile", new File(filePath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Timeout of 30 * 1000 = 30000 ms.
            httpUtils.setTimeOut(30 * 1000);
            // Only a non-empty body that Gson parses to a BaseModel with code 200 counts as
            // success; an empty body, a null model, any other code or an HTTP failure all call
            // submitForBack(false).
            HttpUtils.post(this, publishRing, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    submitForBack(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (!ValueUtil.StringEmpty(responseString)) {
                        Gson gson = new Gson();
                        BaseModel model = gson.fromJson(responseString, BaseModel.class);
                        if (model != null) {
                            if (model.getCode() == 200) {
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
            // The dialog closes as soon as the request is queued; the loading popup stays until
            // submitForBack runs.
            publishDiyDialog.dismiss();
        } else {
            // A missing ring file closes only the loading popup; the publish dialog stays open.
            Toast.makeText(this, "铃音路径不存在！", Toast.LENGTH_SHORT).show();
            popupWindow.dismiss();
        }
    }


    /**
     * Uploads a video file; the snapshot path from the dialog is sent as the "ringName" text
     * field, not as a file part.
     */
    private void publishVideo(String videoFilePath, String videoName, String snapshotFilePath) {
        Map<String, String> paramMaps = new HashMap<>();
        paramMaps.put("timestamp", MyApplication.getTime() + "");
        paramMaps.put("appKey", Comment.appkey);
        // As in publishRing, the sign covers only timestamp and appKey; userId, ringName and
        // videoName are added after it.
        String sign = Md5Util.sign(paramMaps, Comment.secret);// 获取sign值
        paramMaps.put("sign", sign);

        paramMaps.put("userId", AppManager.getAppManager().getUserInfo().getId());

        paramMaps.put("ringName", snapshotFilePath);
        paramMaps.put("videoName", videoName);
        String publishRing = URLUtils.getPublishVideoRing();
        RequestParams params = new RequestParams(paramMaps);

        if (!ValueUtil.StringEmpty(videoFilePath) && FileUtil.isExist(videoFilePath)) {
            // The name is checked only after the file is found, and an empty name keeps the dialog
            // open.
            if (ValueUtil.StringEmpty(videoName)) {
                Toast.makeText(this, "视频名称不能为空！", Toast.LENGTH_LONG).show();
                popupWindow.dismiss();
                return;
            }

            Log.i("publish", "publishVideo: " + FileUtil.isExist(videoFilePath) + new File(videoFilePath).isFile());
            try {
                params.put("videoFile", new File(videoFilePath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            httpUtils.setTimeOut(30 * 1000);
            // Same success rule as the ring upload: only a parsed response with code 200 succeeds.
            HttpUtils.post(this, publishRing, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    submitForBack(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (!ValueUtil.StringEmpty(responseString)) {
                        Gson gson = new Gson();
                        BaseModel model = gson.fromJson(responseString, BaseModel.class);
                        if (model != null) {
                            if (model.getCode() == 200) {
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
            publishDiyDialog.dismiss();
        } else {
            Toast.makeText(this, "铃音路径不存在！", Toast.LENGTH_SHORT).show();
            popupWindow.dismiss();
        }
    }

    /**
     * Reports the upload result. On success it opens MyPublishActivity with "type" 1 or 2 from
     * publishType; when publishType is 0 the bundle is empty. In every case it closes both the
     * loading popup and the publish dialog.
     */
    private void submitForBack(boolean success) {
        if (success) {
            ToastUtil.showToast(mContext, "已成功提交，待审核~");
            Bundle bundle = new Bundle();
            if (publishType == 1) {
                bundle.putInt("type", 1);
            } else if (publishType == 2) {
                bundle.putInt("type", 2);
            }
            RxActivityTool.skipActivity(mContext,MyPublishActivity.class,bundle);
        } else {
            ToastUtil.showToast(mContext, "提交失败，请稍后重试~");
        }
        popupWindow.dismiss();
        publishDiyDialog.dismiss();

    }

    /**
     * Position 0 shows the ringtone list; any other value shows the video grid. Each call swaps
     * the tab colours and the visibility of both lists.
     */
    private void pageChange(int position) {
        if (position == 0) {
            diy_activity_music.setTextColor(getResources().getColor(R.color.new_red));
            diy_activity_video.setTextColor(getResources().getColor(R.color.video_diy_gray));

            diy_my_list_video.setVisibility(View.GONE);
            diy_my_list.setVisibility(View.VISIBLE);
            // The empty hint appears only once the ringtone adapter exists and has no items;
            // before loading finishes, nothing is shown.
            if (myDiyListAdapter != null && myDiyListAdapter.isEmpty()) {
                diy_my_list.getEmptyView().setVisibility(View.VISIBLE);
            }
        } else {
            diy_activity_music.setTextColor(getResources().getColor(R.color.video_diy_gray));
            diy_activity_video.setTextColor(getResources().getColor(R.color.new_red));

            diy_my_list_video.setVisibility(View.VISIBLE);
            diy_my_list.setVisibility(View.GONE);
            // The empty view is a separate sibling view, so it has to be hidden along with the
            // list.
            diy_my_list.getEmptyView().setVisibility(View.GONE);
        }
    }


    /**
     * Opens the gallery for an image; onActivityResult takes request 5002, sends the picked Uri to
     * cropping, and then reads the crop under 5003.
     */
    private void openFileChooser() {
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        startActivityForResult(i, 5002);
    }

    /**
     * Ring dialog (mode 1), starting with copyName. Its publish callback uses the cropped
     * iconFilePath field and ignores the dialog's mIconUri.
     */
    @Override
    public void showPublishRingDialog(String filePath, String copyName) {
        publishDiyDialog = new PublishDiyDialog(mContext, R.style.MyDiaLog, 1, copyName, new PublishDiyDialog.PublishDialogListener() {
            @Override
            public void choosePicture() {
                openFileChooser();
            }

            @Override
            public void publish(String ringName, String mIconUri) {
                // A tap is skipped when ClickUtils.isDoubleClick(2000) reports it as repeated, so
                // one dialog does not send two uploads.
                if (!ClickUtils.isDoubleClick(2000)) {
                    popupWindow = DialogTool.showLoading(mContext, "提交中~");
                    publishRing(filePath, iconFilePath, ringName);
                }
            }
        });
        publishDiyDialog.show();
    }

    /**
     * Video dialog (mode 2). Unlike the ring dialog, it passes the dialog's mIconUri on as the
     * snapshot path.
     */
    @Override
    public void showPublishVideoDialog(String filePath, String copyName) {
        publishDiyDialog = new PublishDiyDialog(mContext, R.style.MyDiaLog, 2, copyName, new PublishDiyDialog.PublishDialogListener() {
            @Override
            public void choosePicture() {
                openFileChooser();
            }

            @Override
            public void publish(String ringName, String mIconUri) {
                if (!ClickUtils.isDoubleClick(2000)) {
                    popupWindow = DialogTool.showLoading(mContext, "提交中~");
                    publishVideo(filePath, ringName, mIconUri);
                }

            }
        });
        publishDiyDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only calls the superclass; this activity handles no permission result itself.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5002:
                // A cancelled pick or missing data does nothing.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Hands the picked image Uri to RxPhotoTool for cropping.
                        RxPhotoTool.cropImage(mContext, data.getData());
                    }
                }
                break;
            case 5003:
                // Reads RxPhotoTool.cropImageUri only when the crop succeeded, and stores the path
                // for the next ring publish.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // Resolves the cropped image's real file path from the Uri RxPhotoTool keeps in
                // cropImageUri.
                this.iconFilePath = FileUtil.getRealPathFromUri(mContext, RxPhotoTool.cropImageUri);
                String nameByPath = getNameByPath(iconFilePath);
                if (!ValueUtil.StringEmpty(nameByPath)) {
                    // Shows the file name in whichever publish dialog was opened last.
                    publishDiyDialog.setTvRingIconName(nameByPath);
                }
                break;
        }
    }

    /**
     * Returns the text after the last '/', so "/a/b/icon.jpg" gives "icon.jpg". A path with no
     * slash gives lastIndexOf -1, plus 1 is 0, so the whole string is returned. A path that
     * ValueUtil.StringEmpty reports as empty gives "".
     */
    private String getNameByPath(String path) {
        if (!ValueUtil.StringEmpty(path)) {
            return path.substring(path.lastIndexOf("/") + 1, path.length());
        }
        return "";
    }

    @Override
    public void onStop() {
        super.onStop();
        // the adapter is created on a background thread and may not exist yet
        if (myDiyListAdapter != null) {
            // Stops any ringtone the adapter is playing when the screen is no longer visible.
            myDiyListAdapter.stopMusic();
        }
    }

}
