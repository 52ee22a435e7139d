/*
 * Plays a recorded clip on a loop over a TextureView and lets the user pick a start and end time
 * with a slice seek bar above a strip of video frames, then encodes that range to a cache file and
 * opens VideoEditActivity. mStartTime and mEndTime are shared, in milliseconds, between the
 * seek-bar listener, the completion listener, a background polling thread and cropVideo. The
 * MediaPlayer is created only when the texture's surface first becomes available, so every user of
 * it checks for null. onDestroy ends the polling loop and releases the player and surface.
 */
package com.app.videodiy.activity;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.aliyun.snap.crop.media.FrameExtractor10;
import com.aliyun.snap.crop.media.VideoTrimAdapter;
import com.aliyun.svideo.base.widget.HorizontalListView;
import com.aliyun.svideo.base.widget.VideoSliceSeekBar;
import com.app.videodiy.helper.VideoDiyHelper;
import com.app.videodiy.util.UserDir;
import com.app.videodiy.util.VideoEncode;
import com.app.videodiy.util.VideoUtil;
import com.minerio.ring.R;
import com.minerio.ring.activity5.BasicsActivity;
import com.minerio.ring.diy.util.DialogTool;
import com.minerio.ring.util.StatusBarUtil;

import java.io.IOException;

public class VideoDiyCropActivity extends BasicsActivity {
    private TextureView video_diy_crop_textureview;
    private HorizontalListView video_diy_crop_tailor_image_list;
    private Surface mSurface;
    private VideoSliceSeekBar video_diy_crop_seek_bar;
    private ImageView video_diy_crop_play;
    private String video_path;
    /**
     * Clip length in milliseconds, taken from the int extra "duration". It stays 0 if the extra is
     * absent.
     */
    private long duration;
    private MediaPlayer mediaPlayer;
    private FrameExtractor10 kFrame;
    private VideoTrimAdapter videoTrimAdapter;
    /**
     * Passed to VideoTrimAdapter as the largest duration it may allow; Integer.MAX_VALUE sets no
     * practical limit.
     */
    private int maxDuration = Integer.MAX_VALUE;
    /**
     * Shortest selectable range in milliseconds, turned into a seek-bar percentage in
     * initVideoSliceSeekBar.
     */
    private int cropDuration = 2000;
    private int screenWidth;
    private int screenHeight;
    private RelativeLayout video_diy_crop_back_rl;
    private RelativeLayout video_diy_crop_next_rl;
    private RelativeLayout video_diy_crop_textureview_rl;
    private int mStartTime;
    private int mEndTime;
    private VideoEncode videoEncode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        setContentView(R.layout.video_diy_crop_activity);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        video_path =getIntent().getStringExtra("video_path");
        // mEndTime starts at the full duration, so with no thumb moved the whole clip is selected.
        duration =  getIntent().getIntExtra("duration",0);
        mEndTime = (int) duration;

        video_diy_crop_play = findViewById(R.id.video_diy_crop_play);
        video_diy_crop_textureview = findViewById(R.id.video_diy_crop_textureview);
        video_diy_crop_tailor_image_list = findViewById(R.id.video_diy_crop_tailor_image_list);
        video_diy_crop_seek_bar = findViewById(R.id.video_diy_crop_seek_bar);
        video_diy_crop_back_rl = findViewById(R.id.video_diy_crop_back_rl);
        video_diy_crop_next_rl = findViewById(R.id.video_diy_crop_next_rl);
        video_diy_crop_textureview_rl = findViewById(R.id.video_diy_crop_textureview_rl);
        // The height must be set before the frame adapter is attached. update() starts the polling
        // thread, which only acts once the player exists.
        setListViewHeight();
        initHorizontalListView();
        initVideoSliceSeekBar();
        initTextureview();
        setListener();
        update();
        VideoDiyHelper.addActivity(this);
    }

    /**
     * A tap on the video area toggles pause and play and shows the play icon only while paused. It
     * is ignored until the player has been created.
     */
    private void setListener() {
        video_diy_crop_textureview_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer == null) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    video_diy_crop_play.setVisibility(View.VISIBLE);
                } else {
                    mediaPlayer.start();
                    video_diy_crop_play.setVisibility(View.GONE);
                }
            }
        });
        video_diy_crop_back_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        video_diy_crop_next_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropVideo();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        video_diy_crop_play.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoDiyHelper.removeActivity(this);
        is_update = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            if (mSurface != null) {
                mSurface.release();
            }
            mSurface = null;
        }
    }

    private void initHorizontalListView() {
        kFrame = new FrameExtractor10();
        kFrame.setDataSource(video_path);
        video_diy_crop_tailor_image_list.setOnScrollCallBack(new HorizontalListView.OnScrollCallBack() {
            @Override
            public void onScrollDistance(Long distance, int incracendate) {

            }
        });
        videoTrimAdapter = new VideoTrimAdapter(this, duration, maxDuration, kFrame, video_diy_crop_seek_bar);
        video_diy_crop_tailor_image_list.setAdapter(videoTrimAdapter);
    }

    /**
     * Thumb positions come in as percentages of the clip. For example, with duration 10000 and
     * leftThumb 25, mStartTime = 2500. value 0 means the left thumb moved and value 1 the right.
     * Each change restarts playback from the new start so the user sees the selected range.
     */
    private void initVideoSliceSeekBar() {
        video_diy_crop_seek_bar.showFrameProgress(true);
        video_diy_crop_seek_bar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
            @Override
            public void seekBarValueChanged(float leftThumb, float rightThumb, int value) {
                if (value == 0) {
                    mStartTime = (int) (duration * leftThumb / 100);
                } else if (value == 1) {
                    mEndTime = (int) (duration * rightThumb / 100);
                }
                if (mediaPlayer != null) {
                    play_time = mStartTime;
                    mediaPlayer.seekTo(mStartTime);
                    mediaPlayer.start();
                }

            }

            @Override
            public void onSeekStart() {

            }

            @Override
            public void onSeekEnd() {

            }
        });
        //视频超过指定裁剪时间进度条最小使用cropDuration的进度
        int min = (int) (((float) cropDuration / duration) * 100) + 1;
        video_diy_crop_seek_bar.setProgressMinDiff(min > 100 ? 100 : min);
    }

    /**
     * Read by the polling thread and cleared in onDestroy to stop it.
     */
    private boolean is_update = true;
    /**
     * Estimated playback position in milliseconds. It is counted in 100 ms steps rather than read
     * from the player.
     */
    private int play_time = 0;

    //视频时间更新
    private void update() {
        // Every 100 ms, while the player is playing, play_time advances by 100. Once it reaches
        // mEndTime, playback jumps back to mStartTime. For example, with start 2500 and end 6000
        // it counts 2600 up to 6000 and then seeks to 2500. The progress fraction play_time /
        // duration is then posted to the UI thread for the seek bar.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (is_update) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            play_time += 100;

                            if (play_time >= mEndTime) {
                                play_time = mStartTime;
                                mediaPlayer.seekTo(mStartTime);
                                mediaPlayer.start();
                            }
                        }
                    } catch (Exception e) {
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mediaPlayer != null) {
                                    video_diy_crop_seek_bar.setFrameProgress((float) play_time / duration);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });

                }
            }
        });
        thread.start();
    }

    //设置seekbar的高和裁剪listview一样大
    private void setListViewHeight() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) video_diy_crop_tailor_image_list.getLayoutParams();
        params.height = screenWidth / 8;
        video_diy_crop_tailor_image_list.setLayoutParams(params);

        FrameLayout.LayoutParams seekBarParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 8);
        video_diy_crop_seek_bar.setLayoutParams(seekBarParams);
    }

    private void initTextureview() {
        // The first time the surface appears, the player is created, bound to it and prepared
        // asynchronously. Playback starts only in onPrepared, after VideoUtil.adaptiveSize has
        // sized the view. When the surface comes back later, the existing player is given a fresh
        // Surface instead. Returning true from onSurfaceTextureDestroyed lets the TextureView
        // release the SurfaceTexture after the player has been detached from it.
        video_diy_crop_textureview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                if (mediaPlayer == null) {
                    mSurface = new Surface(surfaceTexture);
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setSurface(mSurface);
                    try {
                        mediaPlayer.setDataSource(video_path);
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                VideoUtil.adaptiveSize(VideoDiyCropActivity.this, mediaPlayer, video_diy_crop_textureview);
                                mediaPlayer.start();
                            }
                        });
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        mSurface.release();
                        mSurface = null;
                        return;
                    }

                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            play_time = 0;
                            play_time = mStartTime;
                            mediaPlayer.seekTo(mStartTime);
                            mediaPlayer.start();
                        }
                    });

                } else {
                    mSurface = new Surface(surfaceTexture);
                    mediaPlayer.setSurface(mSurface);
                    mediaPlayer.start();
                }

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(null);
                }
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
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
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    //视频裁剪
    private void cropVideo() {
        PopupWindow popupWindow = DialogTool.showLoading(this, "制作中...");

        String out = UserDir.DIY_VIDEO_CACHE + "crop_cache.mp4";

        videoEncode = new VideoEncode();
        videoEncode.setEncoderListener(new VideoEncode.OnEncoderListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onStop() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        Intent intent = new Intent(VideoDiyCropActivity.this, VideoEditActivity.class);
                        intent.putExtra("video_path", out);
                        startActivity(intent);
                    }
                });

            }
        });

        float[] matrix = new float[]{1, 0, 0, 0, 1, 1, 0, 1};

        int width = mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
        int height = mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
        videoEncode.init(video_path, out, mStartTime * 1000, mEndTime * 1000, width, height, matrix);
    }
}
