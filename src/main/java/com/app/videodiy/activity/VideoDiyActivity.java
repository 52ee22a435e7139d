/*
 * Hosts a two-page pager, a local-video page and a local-image page, with two tab labels that
 * follow whichever page is shown. Tapping a label or swiping both go through pageChange, so the
 * pager and the label styles stay in step. When a camera and audio permission request comes back,
 * recording is launched only if both are granted. When the recording result comes back, the clip
 * written to the cache path is measured and passed on to VideoDiyCropActivity with its duration.
 */
package com.app.videodiy.activity;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.videodiy.helper.VideoDiyHelper;
import com.app.videodiy.util.IntentUtil;
import com.app.videodiy.util.UserDir;
import com.app.videodiy.view.LocalImageView;
import com.app.videodiy.view.LocalVideoView;
import com.minerio.ring.R;
import com.minerio.ring.activity5.BasicsActivity;
import com.minerio.ring.activity5.adapter.MyPageAdapter;
import com.minerio.ring.util.Constants;
import com.minerio.ring.util.StatusBarUtil;
import com.vondear.rxtool.RxDeviceTool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with VideoDiyHelper on creation, alongside the crop screen.
 */
public class VideoDiyActivity extends BasicsActivity {

    private ViewPager video_diy_activity_vp;
    private TextView video_diy_activity_video, video_diy_activity_photo;
    private LinearLayout video_diy_activity_close;
    private MyPageAdapter myPageAdapter;
    private List<View> data_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_diy_activity);
        StatusBarUtil.setColor(this, R.color.new_red);
        VideoDiyHelper.addActivity(this);
        initView();
        initData();
    }

    /**
     * Only the video label is made bold here, because the pager opens on page 0, which is the
     * video page.
     */
    private void initView() {
        video_diy_activity_vp = findViewById(R.id.video_diy_activity_vp);
        video_diy_activity_video = findViewById(R.id.video_diy_activity_video);
        video_diy_activity_photo = findViewById(R.id.video_diy_activity_photo);
        video_diy_activity_close = findViewById(R.id.video_diy_activity_close);
        video_diy_activity_video.getPaint().setFakeBoldText(true);
    }

    /**
     * The order of views in data_list sets the page indexes: LocalVideoView is index 0 and
     * LocalImageView is index 1, which are the values pageChange and the label listeners use.
     */
    private void initData() {
        data_list = new ArrayList<>();
        data_list.add(new LocalVideoView(this));
        data_list.add(new LocalImageView(this));
        myPageAdapter = new MyPageAdapter(data_list);
        video_diy_activity_vp.setAdapter(myPageAdapter);

        //-------------------------------设置监听--------------------------------------
        video_diy_activity_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        video_diy_activity_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageChange(0);
            }
        });
        video_diy_activity_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageChange(1);
            }
        });
        // Swipes arrive here as well as label taps, so the label styles track the pager whichever
        // way the page changed.
        video_diy_activity_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pageChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Called both from the label taps and from onPageSelected, so moving the pager to the page it
     * already shows has to do no harm. Position 0 makes the video label red and bold and the photo
     * label gray and plain. Any other position does the reverse.
     */
    private void pageChange(int position) {
        video_diy_activity_vp.setCurrentItem(position);
        //根据position修改 两个按钮的 字体颜色
        if (position == 0) {//左边按钮需要修改
            video_diy_activity_video.setTextColor(getResources().getColor(R.color.video_diy_red));
            video_diy_activity_video.getPaint().setFakeBoldText(true);
            video_diy_activity_photo.setTextColor(getResources().getColor(R.color.video_diy_gray));
            video_diy_activity_photo.getPaint().setFakeBoldText(false);
        } else {//右边按钮需要修改
            video_diy_activity_video.setTextColor(getResources().getColor(R.color.video_diy_gray));
            video_diy_activity_video.getPaint().setFakeBoldText(false);
            video_diy_activity_photo.setTextColor(getResources().getColor(R.color.video_diy_red));
            video_diy_activity_photo.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * Path the recording result is read from. It must match the file the recorder writes to, or
     * onActivityResult finds no file and does nothing.
     */
    private String outputFile = UserDir.RECORD_DATA_DIRECTORY + "cache.mp4";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //拍照录像结束后的回调
        if (requestCode == 1 && resultCode == RESULT_OK) {
            File file = new File(outputFile);
            if (file.exists()) {
                Intent intent = new Intent(this, VideoDiyCropActivity.class);
                intent.putExtra("video_path", outputFile);
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(outputFile);
                    mediaPlayer.prepare();
                    int duration = mediaPlayer.getDuration();
                    mediaPlayer.release();

                    intent.putExtra("duration", duration);
                    startActivity(intent);
                } catch (IOException e) {
                    mediaPlayer.release();
                    e.printStackTrace();
                }
            }
        }
    }

    //打开权限返回
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constants.CAMERA_AND_RECODE_AUDIO) {
            if (RxDeviceTool.checkPermission(this, Manifest.permission.CAMERA) && RxDeviceTool.checkPermission(this, Manifest.permission.RECORD_AUDIO)) {
                IntentUtil.gotoVideo(this);
            } else {
                Toast.makeText(getApplicationContext(), "必要权限没有被授予！", Toast.LENGTH_LONG).show();
            }
        }
    }
}
