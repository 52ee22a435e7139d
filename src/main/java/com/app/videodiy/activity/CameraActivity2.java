/*
 * Records a video in several segments with the Android Camera and MediaRecorder, up to 30 seconds
 * in total, then joins the segments into one MP4 and opens a cropping screen with it. The shutter
 * switches between start() and pause(). start() prepares a recorder on the unlocked camera and
 * starts the timer. pause() stops the recorder and stores the segment file and its cumulative end
 * time in videoList and timeList. One timer thread adds 10 ms to record_time on each tick while
 * isPause is false and pauses at max_time; it loops until onDestroy clears isUpdate. The camera
 * opens in onCreate, previews once the SurfaceHolder reports its surface, and is released when
 * that surface is destroyed.
 */
package com.app.videodiy.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.videodiy.dialog.CameraSelectMusicDialog;
import com.app.videodiy.dialog.DeleteTipsDialog;
import com.app.videodiy.helper.VideoDiyHelper;
import com.app.videodiy.util.Mp4ParseUtil;
import com.app.videodiy.util.UserDir;
import com.minerio.ring.R;
import com.minerio.ring.activity5.BasicsActivity;
import com.minerio.ring.diy.util.DialogTool;
import com.minerio.ring.diy.util.Music;
import com.minerio.ring.diy.util.MusicPlayer;
import com.minerio.ring.util.StatusBarUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 录视频Activity
 */
public class CameraActivity2 extends BasicsActivity implements SurfaceHolder.Callback {

    /**
     * Track last passed to MusicPlayer.play; playMusic compares it by reference to decide whether
     * the player must be stopped first.
     */
    private Music currentMusic;
    /**
     * Track picked in the music dialog; start() plays it only when it is non-null.
     */
    private Music myMusic;
    /**
     * Total milliseconds across all kept segments plus the one recording now; volatile because the
     * timer thread writes it while the UI thread reads it and rolls it back.
     */
    private volatile int record_time;
    private RelativeLayout video_diy_camera_music_layout;
    private CameraSelectMusicDialog cameraSelectMusicDialog;
    private static final int REQUEST_CODE = 101;
    private ObjectAnimator animator;
    /**
     * Seconds left in the countdown, decremented on a worker thread and read in the posted UI
     * runnables.
     */
    private int count_down_num;
    private SurfaceView video_diy_camera_sv;
    private ProgressBar video_diy_camera_progress;
    private ImageView btn_shutter, btn_camera_light;
    private LinearLayout video_diy_camera_time, btn_camera_switch_ll, btn_camera_light_ll;
    private RelativeLayout video_diy_camera_rl, video_diy_camera_next_rl, video_diy_camera_delete_rl;
    private RelativeLayout video_diy_camera_music_rl;
    private TextView video_diy_camera_num, video_diy_camera_record_time;
    /**
     * True whenever no segment is recording; it starts true so the first shutter tap calls
     * start().
     */
    private volatile boolean isPause = true;
    /**
     * Keeps the timer thread looping; only onDestroy sets it to false.
     */
    private volatile boolean isUpdate = true;
    private LinearLayout btn_camera_menu_ll;
    private Camera mCamera;
    private Camera.Parameters mParameters;
    /**
     * Toggled between 0 and 1 by the switch button; 1 is treated as the front camera for the flash
     * and the orientation hint.
     */
    private int cameraID = 0;
    /**
     * Surface holder stored by surfaceCreated so the switch button can attach the newly opened
     * camera to the same surface.
     */
    private SurfaceHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        setContentView(R.layout.video_diy_camera_activity);
        // init must run first because initCameraAndSurfaceViewHolder reads the SurfaceView that
        // init looks up.
        init();
        initCameraAndSurfaceViewHolder();
        setListener();
        //保存当前activity
        VideoDiyHelper.addActivity(this);
    }

    /**
     * requestWindowFeature only works before setContentView, so this method must run ahead of it
     * to take effect.
     */
    private void initWindowFeature() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        //设置全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //背景透明
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * 初始化控件
     */
    private void init() {
        deleteTipsDialog = new DeleteTipsDialog(this, getString(R.string.isDeleteThisVideo));
        video_diy_camera_sv = findViewById(R.id.video_diy_camera_sv);
        btn_shutter = findViewById(R.id.btn_camera_shutter);
        video_diy_camera_rl = findViewById(R.id.video_diy_camera_rl);
        video_diy_camera_next_rl = findViewById(R.id.video_diy_camera_next_rl);
        video_diy_camera_delete_rl = findViewById(R.id.video_diy_camera_delete_rl);
        btn_camera_light_ll = findViewById(R.id.btn_camera_light_ll);
        video_diy_camera_time = findViewById(R.id.video_diy_camera_time);
        btn_camera_switch_ll = findViewById(R.id.btn_camera_switch_ll);
        video_diy_camera_num = findViewById(R.id.video_diy_camera_num);
        btn_camera_light = findViewById(R.id.btn_camera_light);
        video_diy_camera_progress = findViewById(R.id.video_diy_camera_progress);
        // The progress bar counts in milliseconds, so a total of 15000 ms fills half of the 30000
        // ms bar.
        video_diy_camera_progress.setMax(max_time);
        video_diy_camera_music_rl = findViewById(R.id.video_diy_camera_music_rl);
        video_diy_camera_music_layout = findViewById(R.id.video_diy_camera_music_layout);
        video_diy_camera_record_time = findViewById(R.id.video_diy_camera_record_time);
        btn_camera_menu_ll = findViewById(R.id.btn_camera_menu_ll);

        // The dialog's click only remembers the chosen track; playback of it waits for start(),
        // and confirm stops the music player.
        cameraSelectMusicDialog = new CameraSelectMusicDialog(this, video_diy_camera_music_layout);
        cameraSelectMusicDialog.setClickListener(new CameraSelectMusicDialog.ClickListener() {
            @Override
            public void click(Music music) {
                myMusic = music;
            }

            @Override
            public void confirm() {
                MusicPlayer.stop();
            }
        });

        // Returning true consumes every touch on the countdown number, so taps on it while it is
        // shown never reach views underneath.
        video_diy_camera_num.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        //旋转动画
        animator = ObjectAnimator.ofFloat(btn_shutter, "rotation", 0, 360);
        // One full turn every 500 ms, repeating until pause() or stop() calls end().
        animator.setDuration(500);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    /**
     * 设置事件监听
     */
    private void setListener() {
        //删除按钮
        video_diy_camera_delete_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the newest segment. On an empty list index is -1, get throws, and the
                // empty catch leaves all state unchanged.
                try {
                    int index = videoList.size() - 1;
                    // Index 0 means the only segment is being removed, so the next and delete
                    // buttons are hidden.
                    if (index == 0) {
                        //第一次就删除
                        video_diy_camera_next_rl.setVisibility(View.GONE);
                        video_diy_camera_delete_rl.setVisibility(View.GONE);
                    }
                    String path = videoList.get(index);
                    videoList.remove(index);

                    // record_time rolls back to the end of the previous segment; with timeList
                    // [4000, 9000], deleting index 1 sets it to 4000 and the label shows "00:04".
                    if (index == 0) {
                        record_time = 0;
                    } else {
                        record_time = timeList.get(index - 1);
                    }

                    timeList.remove(index);

                    video_diy_camera_record_time.setText("00:" + getTime(record_time / 1000));

                    video_diy_camera_progress.setProgress(record_time);

                    new File(path).delete();
                    // currentjilu stays equal to videoList.size(), so the next recording reuses
                    // the deleted file's name.
                    currentjilu--;
                } catch (Exception e) {

                }
            }
        });

        //返回按钮
        video_diy_camera_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An active segment is stopped first so it joins videoList and is covered by the
                // deletion below.
                if (!isPause) {
                    pause();
                }

                // With no segments there is nothing to discard, so the screen closes without
                // asking.
                if (videoList.size() == 0) {
                    finish();
                    return;
                }

                deleteTipsDialog.show(new DeleteTipsDialog.TipsDialogListener() {
                    @Override
                    public void confirm() {
                        try {
                            // Confirm deletes every segment file before finishing; close leaves
                            // the files and the screen as they are.
                            for (int i = 0; i < videoList.size(); i++) {
                                String path = videoList.get(i);
                                new File(path).delete();
                            }
                        } catch (Exception e) {

                        }
                        finish();
                    }

                    @Override
                    public void close() {

                    }
                });

            }
        });

        //前后置切换按钮
        btn_camera_switch_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //摄像头释放
                mCamera.stopPreview();
                // The current camera must stop previewing and be released before the other one can
                // be opened. The new one gets the same orientation logic and is attached to the
                // holder saved by surfaceCreated before the preview restarts.
                mCamera.release();
                cameraID = cameraID == 0 ? 1 : 0;
                mCamera = Camera.open(cameraID);
                setCameraDisplayOrientation(CameraActivity2.this, cameraID, mCamera);
                try {
                    //holder是SurfaceView的SurfaceHolder
                    mCamera.setPreviewDisplay(holder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mCamera.startPreview();
            }
        });
        //倒计时按钮
        video_diy_camera_time.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A worker thread sleeps one second per step and posts the new value. Starting
                // from 3, it shows "2" and then "1", and at 0 it hides the number and calls
                // start(), about three seconds after the tap.
                video_diy_camera_num.setVisibility(View.VISIBLE);
                count_down_num = 3;
                final Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        while (count_down_num > 0) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            count_down_num--;
                            CameraActivity2.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (count_down_num <= 0) {
                                        video_diy_camera_num.setVisibility(View.GONE);
                                        start();
                                    } else {
                                        video_diy_camera_num.setText(count_down_num + "");
                                    }
                                }
                            });
                        }
                    }
                });
                thread.start();
            }
        });

        //闪光灯按钮
        btn_camera_light_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored on camera 1.
                if (cameraID == 1) {
                    return;
                }

                // isRecording only checks whether a recorder is held: one is held while a segment
                // records.
                if (!isRecording()) {
                    // is_light, the icon and the camera's flash mode change together: torch when
                    // on, off otherwise.
                    if (is_light) {
                        is_light = false;
                        btn_camera_light.setBackgroundResource(R.drawable.video_diy_camera_light_n);
                        setFlash(false);
                    } else {
                        is_light = true;
                        btn_camera_light.setBackgroundResource(R.drawable.video_diy_camera_light);
                        setFlash(true);
                    }
                }
            }
        });

        //选择音乐按钮
        video_diy_camera_music_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraSelectMusicDialog.show();
            }
        });

        //拍摄按钮
        btn_shutter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Once the total reaches max_time, taps do nothing until a segment is deleted.
                if (record_time >= max_time) {
                    return;
                }

                // isPause alone decides whether the tap starts or ends a segment.
                if (isPause) {
                    start();
                } else {
                    pause();
                }
            }
        });

        //下一步按钮
        video_diy_camera_next_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //开始合成视频
                final PopupWindow popupWindow = DialogTool.showLoading(CameraActivity2.this, "制作中...");
                // The joined file is named from the same base without a segment number, for
                // example "cache.mp4" next to "cache0.mp4", "cache1.mp4".
                final String out = outputFile + ".mp4";
                // Segments are joined in videoList order, which is recording order. The result is
                // handled through runOnUiThread so the popup and the navigation run on the UI
                // thread.
                Mp4ParseUtil.appendMp4List(videoList, out, new Mp4ParseUtil.ParseListener() {
                    @Override
                    public void finish(final boolean succeed) {
                        CameraActivity2.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                popupWindow.dismiss();
                                if (succeed) {
                                    Intent intent = new Intent(CameraActivity2.this,
                                            VideoDiyCropActivity.class);
                                    intent.putExtra("video_path", out);
                                    // Duration is passed in milliseconds, the same unit as
                                    // record_time.
                                    intent.putExtra("duration", record_time);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(CameraActivity2.this, "制作中失败", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * A different track (compared by reference) stops the player first. When a MediaPlayer is
     * still present, reStart is used; otherwise the track is remembered and started with play from
     * position 0, with empty callbacks.
     */
    private void playMusic(Music music) {
        if (currentMusic != music) {
            MusicPlayer.stop();
        }
        if (MusicPlayer.getMediaPlayer() != null) {
            MusicPlayer.reStart();
        } else {
            currentMusic = music;
            MusicPlayer.play(this, music.getPath(), 0, new MusicPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {

                }

                @Override
                public void updateRange(float windowRange) {

                }
            });
        }
    }

    //定义录像属性
    private boolean is_light = false;
    /**
     * Holder of the SurfaceView; the MediaRecorder draws its preview on this holder's surface.
     */
    private SurfaceHolder mHolder;
    private MediaRecorder mMediaRecorder;
    /**
     * Base path for files: each segment appends its number and ".mp4", and the joined output
     * appends only ".mp4".
     */
    private String outputFile = UserDir.RECORD_DATA_DIRECTORY + "cache";
    /**
     * A non-null recorder means one was prepared and not yet released; start() uses this to check
     * whether preparation worked.
     */
    public boolean isRecording() {
        return mMediaRecorder != null;
    }
    //多段录制使用
    private int currentjilu = 0;
    /**
     * Cumulative milliseconds at the end of each kept segment, index-aligned with videoList.
     */
    private List<Integer> timeList = new ArrayList<Integer>();
    /**
     * Paths of kept segment files in recording order.
     */
    private ArrayList<String> videoList = new ArrayList<String>();

    /**
     * 30 * 1000 = 30000 ms, which is also the progress bar's maximum.
     */
    private final int max_time = 30 * 1000;//最大录像时间

    /**
     * Registering the callback makes surfaceCreated start the preview. The camera is opened here,
     * so surfaceCreated finds it non-null on first creation.
     */
    private void initCameraAndSurfaceViewHolder() {
        //设置SurfaceView
        //获取句柄
        mHolder = video_diy_camera_sv.getHolder();
        //自己会得到 surfaceCreated 的回调
        mHolder.addCallback(this);
        mCamera = Camera.open(cameraID);
    }

    //为录制视频准备MediaRecorder的对象
    private void prepareMediaRecorder() {
        // MediaRecorder needs its calls in this order: camera, then sources, then profile, preview
        // and output, then prepare. unlock hands the camera to the recorder until
        // releaseMediaRecorder locks it again.
        mMediaRecorder = new MediaRecorder();
        mCamera.unlock();//解锁摄像头，交给MediaRecorder使用
        mMediaRecorder.setCamera(mCamera);
        // The hint is stored in the file's metadata: 90 degrees for camera 0 and 270 for camera 1.
        if (cameraID == 0) {
            mMediaRecorder.setOrientationHint(90);//视频旋转90度
        } else {
            //前置摄像头使用270度旋转
            mMediaRecorder.setOrientationHint(270);//视频旋转270度
        }
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_720P));//设置视频质量
        mMediaRecorder.setPreviewDisplay(mHolder.getSurface());
        // The name uses currentjilu, so with currentjilu 2 the segment goes to "cache2.mp4".
        mMediaRecorder.setOutputFile(outputFile + currentjilu + ".mp4");
        try {
            // If prepare fails, the recorder is released and set to null, so isRecording() returns
            // false and start() backs out.
            mMediaRecorder.prepare();
        } catch (IOException e) {
            releaseMediaRecorder();
            e.printStackTrace();
        }
    }

    //释放录像资源
    private void releaseMediaRecorder() {
        //释放内存
        if (mMediaRecorder != null) {
            // Runs only when a recorder exists. lock returns the camera to this activity for
            // preview and parameter changes.
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            mCamera.lock();
        }
    }

    //开始录像
    public void startRecording() {
        // An existing recorder is reused; otherwise one is prepared.
        if (null == mMediaRecorder) {
            prepareMediaRecorder();
        }
        // Checked again because prepareMediaRecorder leaves the field null when prepare fails.
        if (mMediaRecorder != null) {
            mMediaRecorder.start();
        }
    }

    //停止录像
    public boolean stopRecording() {
        //你不拍了，停止录像，并释放录像
        boolean stopped = true;
        // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, for
        // example right after start. The partial file is then deleted and false is returned. With
        // no recorder the result is true, and the recorder is released in every case.
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                stopped = false;
                new File(outputFile + currentjilu + ".mp4").delete();
            }
        }
        releaseMediaRecorder();
        return stopped;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // surfaceDestroyed releases the camera and sets it to null, so it is reopened here when
        // the surface comes back.
        if (mCamera == null) {
            mCamera = Camera.open(cameraID);//通过SurfaceView显示取景画面
        }
        // Parameters are read and written back unchanged.
        mParameters = mCamera.getParameters(); //获得相机参数
        mCamera.setParameters(mParameters);
        try {
            //设置显示的偏转角度，大部分机器是顺时针90度，某些机器需要按情况设置
            setCameraDisplayOrientation(CameraActivity2.this, cameraID, mCamera);
            // Saved for the switch button, which reattaches a new camera to this holder.
            this.holder = holder;
            mCamera.setPreviewDisplay(holder);

            mCamera.startPreview();

           // Every preview frame's bytes are passed to a new ProcessFrameAsyncTask.
           mCamera.setPreviewCallback(new Camera.PreviewCallback() {
               public void onPreviewFrame(byte[] data, Camera camera) {
                   // AsyncTask to process frame data asynchronously
                   new ProcessFrameAsyncTask().execute(data);
               }
           });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs processFrame with the frame bytes on the AsyncTask background thread and returns null
     * as its result.
     */
    private class ProcessFrameAsyncTask extends AsyncTask<byte[], Void, String> {
        @Override
        protected String doInBackground(byte[]... params) {
            byte[] data = params[0];
            processFrame(data);
            return null;
        }

        private void processFrame(byte[] data) {

        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
                               int arg3) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview callback is cleared first so no frame reaches it after release. mCamera
        // becomes null so surfaceCreated reopens it.
        mCamera.setPreviewCallback(null); // 关键代码
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    /**
     * 得到最好的角度让视频不转向（让它正向）
     */
    public void setCameraDisplayOrientation(Activity activity,
                                            int cameraId, Camera mCamera) {

        // The display rotation is mapped to degrees and combined with the sensor orientation. Back
        // camera: (orientation - degrees + 360) % 360, so sensor 90 at rotation 0 gives 90. Front
        // camera: the sum is mirrored, so sensor 270 at rotation 0 gives (360 - 270) % 360 = 90.
        Camera.CameraInfo info = new Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        int degrees = 0;

        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        // CameraInfo.Orientation表示相机图像的水平方向（以逆时针展开的角度，以纵向为起点）
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        mCamera.setDisplayOrientation(result);
    }

    /**
     * If no recorder could be obtained, it returns with isPause still true and the controls
     * unchanged.
     */
    private void start() {
        startRecording();
        if (!isRecording()) {
            return;
        }
        isPause = false;
        if (myMusic != null) {
            playMusic(myMusic);
        }

        animator.start();
        //隐藏控件
        video_diy_camera_music_rl.setVisibility(View.GONE);
        btn_camera_menu_ll.setVisibility(View.GONE);
        video_diy_camera_next_rl.setVisibility(View.GONE);
        video_diy_camera_delete_rl.setVisibility(View.GONE);
        // Only one timer thread runs at a time. It keeps looping between segments, so timework,
        // which zeroes record_time, runs only while myThread is null.
        if (myThread == null) {
            timework();
        }
    }

    /**
     * Repeated calls return at once, which also absorbs the several pause() posts the timer may
     * send at max_time.
     */
    private void pause() {
        if (isPause) {
            return;
        }
        isPause = true;
        MusicPlayer.pause();
        // On success, the cumulative time and path are appended and the counter advances. After a
        // first 4000 ms segment: timeList [4000], videoList [cache0.mp4], currentjilu 1. On
        // failure, record_time rolls back to the last kept end, or 0.
        if (stopRecording()) {
            timeList.add(record_time);
            videoList.add(outputFile + currentjilu + ".mp4");
            currentjilu++;
        } else {
            record_time = timeList.isEmpty() ? 0 : timeList.get(timeList.size() - 1);
            video_diy_camera_record_time.setText("00:" + getTime(record_time / 1000));
            video_diy_camera_progress.setProgress(record_time);
        }
        animator.end();
        //动画显示控件
        video_diy_camera_music_rl.setVisibility(View.VISIBLE);
        btn_camera_menu_ll.setVisibility(View.VISIBLE);
        video_diy_camera_next_rl.setVisibility(View.VISIBLE);
        video_diy_camera_delete_rl.setVisibility(View.VISIBLE);
    }

    private void stop() {
        // Resets progress, stops music and recording, and clears myThread so the next start()
        // creates a new timer that begins from 0.
        video_diy_camera_progress.setProgress(0);
        video_diy_camera_record_time.setVisibility(View.GONE);
        MusicPlayer.stop();
        stopRecording();
        myThread = null;
        animator.end();
        video_diy_camera_next_rl.setVisibility(View.VISIBLE);
        video_diy_camera_delete_rl.setVisibility(View.VISIBLE);
    }

    private Thread myThread;
    /**
     * Ticks every 10 ms and adds 10 to record_time only while not paused. It posts label and
     * progress updates, and posts pause() once the total reaches max_time.
     */
    private void timework() {
        record_time = 0;
        video_diy_camera_record_time.setVisibility(View.VISIBLE);
        video_diy_camera_record_time.setText("00:00");
        video_diy_camera_progress.setProgress(record_time);
        myThread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (isUpdate) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!isPause) {
                        record_time = record_time + 10;
                        CameraActivity2.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                video_diy_camera_record_time.setText("00:"
                                        + getTime(record_time / 1000));
                                video_diy_camera_progress.setProgress(record_time);
                            }
                        });
                        if (record_time >= max_time) {
                            CameraActivity2.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pause();
                                }
                            });
                        }
                    }
                }
            }
        });

        myThread.start();
    }

    /**
     * Pads to two digits: 7 gives "07" and 25 gives "25". Callers pass seconds and prefix "00:",
     * so 30000 ms shows "00:30".
     */
    private String getTime(int time) {
        String current_time = "";
        if (time < 10) {
            current_time = "0" + time;
        } else {
            current_time = time + "";
        }
        return current_time;
    }

    public void setFlash(boolean isOpen) {
        //获得摄像头的参数
        Camera.Parameters mParameters = mCamera.getParameters();
        if (isOpen) {
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        } else {
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }

        mCamera.setParameters(mParameters);
    }

    public void releaseCamera() {
        // Same release steps as surfaceDestroyed, guarded against an already released camera.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // An active segment is ended so it is saved in the lists. Hiding the SurfaceView lets its
        // surface be destroyed, so surfaceDestroyed releases the camera; onRestart shows the view
        // again and surfaceCreated reopens it.
        if (!isPause) {
            pause();
        }
        MusicPlayer.pause();

        video_diy_camera_sv.setVisibility(View.GONE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        video_diy_camera_sv.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onDestroy() {
        // Clearing isUpdate ends the timer loop after its current tick.
        isUpdate = false;
        super.onDestroy();
        MusicPlayer.stop();

        //清除activity
        VideoDiyHelper.removeActivity(this);
    }

    /**
     * Confirmation shown by the back button when segments exist; it is built in init.
     */
    private DeleteTipsDialog deleteTipsDialog;
}
