/*
 * Shows a full-screen overlay for an incoming call that loops a chosen video and shows the
 * caller's contact name and photo, or the number, plus a looked-up province and city. One shared
 * instance holds the inflated view, the MediaPlayer and the saved ring volume and ringer mode.
 * show() silences the ringer, builds the layout params, hooks the TextureView so playback starts
 * once its surface exists, and adds the view to the WindowManager. close() removes the view,
 * releases the player and restores the sound settings. Answer and reject both end in close(),
 * except when answering on Android O or later lacks the permission.
 */
package com.minerio.ring.activity5.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telecom.TelecomManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.videodiy.util.VideoUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.R;
import com.minerio.ring.activity5.VideoRingActivity;
import com.minerio.ring.activity5.model.PhoneModel;
import com.minerio.ring.tool.ContactUtils;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.SystemUtil;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.util.ValueUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class VideoRingWindow {
    @SuppressLint("StaticFieldLeak")
    private static VideoRingWindow instance;
    private Context context;
    //用于播放video
    private Surface mSurface;
    private RelativeLayout v5_video_ring_bg;
    /**
     * Created lazily by the surface callback, then released and nulled by closeVideo(), so a later
     * show() builds a fresh player.
     */
    private MediaPlayer mediaPlayer;
    private WindowManager.LayoutParams params;
    private WindowManager wm;
    private boolean is_show;
    /**
     * Ring stream volume and ringer mode captured in show() before muting; close() writes them
     * back, and so does show() when addView fails.
     */
    private int ringVolume, ringerMode;
    private TextureView v5_video_ring_vv;
    private Button v5_video_ring_call_off;
    private Button v5_video_ring_answer;
    private View v5_video_ring_activity;
    private TextView video_diy_crop_head_name;
    private TextView v5_video_ring_phone;
    private TextView v5_video_ring_city;
    private ImageView video_diy_crop_head;
    private ImageView iv_video_diy_close;
    private static final String TAG = VideoRingWindow.class.getName();

    /**
     * Double-checked creation of the single instance; the context from the first call is kept in
     * it, and contexts passed on later calls are ignored.
     */
    public static VideoRingWindow getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoRingWindow.class) {
                if (instance == null) {
                    instance = new VideoRingWindow(context);
                }
            }
        }
        return instance;
    }

    @SuppressLint("InflateParams")
    private VideoRingWindow(Context context) {
        this.context = context;
        // The WindowManager comes from the application context, while the view is inflated with
        // the given context.
        wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        v5_video_ring_activity = LayoutInflater.from(context).inflate(R.layout.v5_video_ring_activity, null);
        v5_video_ring_vv = v5_video_ring_activity.findViewById(R.id.v5_video_ring_vv);
        v5_video_ring_call_off = v5_video_ring_activity.findViewById(R.id.v5_video_ring_call_off);
        v5_video_ring_answer = v5_video_ring_activity.findViewById(R.id.v5_video_ring_answer);
        v5_video_ring_phone = v5_video_ring_activity.findViewById(R.id.v5_video_ring_phone);
        video_diy_crop_head_name = v5_video_ring_activity.findViewById(R.id.video_diy_crop_head_name);
        video_diy_crop_head = v5_video_ring_activity.findViewById(R.id.video_diy_crop_head);
        v5_video_ring_city = v5_video_ring_activity.findViewById(R.id.v5_video_ring_city);
        iv_video_diy_close = v5_video_ring_activity.findViewById(R.id.iv_video_diy_close);
        is_show = false;
        // Listeners are attached once here; each show() only refreshes the texts, the video and
        // the window.
        setListener();
    }

    //初始化textureview
    private void initTextureview(String video_path) {
        // Each show() replaces any earlier listener with one that captures the new video_path; the
        // player is created only once the TextureView's surface exists, after the view is attached
        // to the window.
        v5_video_ring_vv.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // With no player yet (first show, or after closeVideo) a new one is built on a new
                // Surface; otherwise the surface was recreated for a live player, so the player is
                // moved onto it and resumed.
                if (mediaPlayer == null) {
                    mSurface = new Surface(surface);
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setSurface(mSurface);
                    //设置Video的地址
                    try {
                        mediaPlayer.setDataSource(video_path);
                        //准备好后自动播放
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                //视频自适应大小
                                VideoUtil.adaptiveSize(context, mediaPlayer, v5_video_ring_vv);
                                mediaPlayer.start();
                            }
                        });
                        // Preparation runs in the background, and the prepared listener sizes the
                        // view and starts playback; if setDataSource throws, the error is only
                        // printed and no video plays, though the completion listener is still set.
                        mediaPlayer.prepareAsync();
                        // Play video when the media source is ready for playback.
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            //播放完成后重新播放
                            mediaPlayer.start();
                        }
                    });
                } else {
                    mSurface = new Surface(surface);
                    mediaPlayer.setSurface(mSurface);
                    mediaPlayer.start();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the view release the SurfaceTexture; the Surface wrapping it
                // is released here.
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    private void setListener() {
        //给来电播放设置挂断与接听
        v5_video_ring_call_off.setOnClickListener((v) -> {
            //挂断电话
            rejectCall();
        });
        v5_video_ring_answer.setOnClickListener((v) -> {
            //接听电话
            answerCall();

        });
        // The close button hides the overlay without touching the call.
        iv_video_diy_close.setOnClickListener((v) -> {
            close();
        });
    }

    /**
     * 挂断电话
     */
    private void rejectCall() {
        // endCall goes through TelecomManager (needs ANSWER_PHONE_CALLS). Failures are ignored,
        // and close() runs either way, so the overlay disappears even if the call is still
        // ringing.
        try {
            ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
        } catch (Throwable e) {
        }
        close();
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void answerCall() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // acceptRingingCall needs API 26, so below Android O answering is handed to
            // VideoRingActivity with type set to autoAnswerPhone; NEW_TASK allows starting it from
            // a non-Activity context, and CLEAR_TOP clears anything above an existing instance in
            // its task.
            Intent intent = new Intent(context, VideoRingActivity.class);
            intent.putExtra("type", "autoAnswerPhone");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            // Without ANSWER_PHONE_CALLS this returns before close(), so the overlay stays on
            // screen.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            tm.acceptRingingCall();
            // Passing true opens the system in-call screen with the dialpad showing.
            tm.showInCallScreen(true);
        }
        close();
    }

    private void getPhoneInfo(Context context, String phone) {
        StringBuilder infoBuilder = new StringBuilder();
        // Looks up the number's region over HTTP. The request is asynchronous, so the city text
        // fills in some time after show() returns; on failure it is left unchanged and the failure
        // is only logged.
        String url = URLUtils.getQueryPhoneInfo();
        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_PHONE_INFO_KEY");
        // 电话号码
        params.put("phone", phone);
        RequestParams requestParams = new RequestParams(params);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.get(context, url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("", "onFailure: ");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The view is updated only for a non-empty body that Gson parses into a PhoneModel
                // with retcode "200" and a result; the text is province, a space, then city, e.g.
                // province P and city C give "P C".
                if (!ValueUtil.StringEmpty(responseString)) {
                    PhoneModel phoneModel = new Gson().fromJson(responseString, PhoneModel.class);
                    if (phoneModel != null) {
                        String state = phoneModel.getRetcode();
                        if (state.equals("200")) {
                            PhoneModel.ResultBean result = phoneModel.getResult();
                            if (result != null) {
                                String province = result.getProvince();
                                String city = result.getCity();
                                infoBuilder.append(province).append(" ").append(city);
                                v5_video_ring_city.setText(infoBuilder.toString());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing while the overlay is already shown. is_show is set before addView and cleared
     * in close(), or when addView fails.
     */
    public void show(String video_path, String incomingNumber) {
        if (is_show) {
            return;
        }
        // Sends a broadcast with action com.cmapp.logout before any of the overlay is set up.
        Intent intent = new Intent();
        intent.setAction("com.cmapp.logout");
        context.sendBroadcast(intent);
        // With no contact name, the number and city lines show; with a name, the name and city
        // show, plus the contact's photo when it has one.
        String nameByPhone = ContactUtils.getNameByPhone(context, incomingNumber);
        if (ValueUtil.StringEmpty(nameByPhone)) {
            //昵称为空 展示电话
            video_diy_crop_head_name.setVisibility(View.GONE);
            v5_video_ring_phone.setVisibility(View.VISIBLE);
            v5_video_ring_city.setVisibility(View.VISIBLE);
            v5_video_ring_phone.setText(incomingNumber);
        } else {
            Uri imageUrlByPhone = ContactUtils.getImageUrlByPhone(context, incomingNumber);
            if (imageUrlByPhone != null) {
                Glide.with(context).load(imageUrlByPhone).into(video_diy_crop_head);
            }
            v5_video_ring_phone.setVisibility(View.GONE);
            v5_video_ring_city.setVisibility(View.VISIBLE);
            video_diy_crop_head_name.setVisibility(View.VISIBLE);
            video_diy_crop_head_name.setText(nameByPhone);
        }
        getPhoneInfo(context, incomingNumber);
        // Failures while muting are swallowed, so the overlay still shows with the ringer
        // unchanged, and close() restores whatever values were read before the failure.
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            //用于静音，close() 时恢复
            ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            ringerMode = audioManager.getRingerMode();
            audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_PLAY_SOUND);
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

        } catch (Exception e) {

        }
        is_show = true;
        DisplayMetrics dm = SystemUtil.getScreenWH(context);
        // The height is 50 px taller than the screen, e.g. 1920 becomes 1970. The type and flags
        // given here are replaced below; the hardware-acceleration flag is added to the flags.
        params = new WindowManager.LayoutParams(//
                dm.widthPixels, dm.heightPixels + 50, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);
        // From Android O, apps must use TYPE_APPLICATION_OVERLAY for windows over other apps;
        // earlier releases use TYPE_SYSTEM_ALERT. Either type needs the overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        }
        //FLAG_KEEP_SCREEN_ON（）保持屏幕唤醒
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The flags just set let touches outside the view reach the windows below
        // (NOT_TOUCH_MODAL) and keep key input away from the overlay (NOT_FOCUSABLE); hardware
        // acceleration is added because the TextureView only renders in a hardware-accelerated
        // window.
        params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        params.gravity = Gravity.CENTER;
        params.format = PixelFormat.RGBA_8888;
        // The TextureView listener is set before addView so it is in place when the surface is
        // created after attaching.
        v5_video_ring_vv.setVisibility(View.VISIBLE);
        //初始化textureview 以及启动播放动画
        initTextureview(video_path);
        //添加 WindowManger
        try {
            // If adding the window fails, for example when the overlay permission is missing, the
            // flag and sound settings are rolled back before the exception is rethrown to the
            // caller.
            wm.addView(v5_video_ring_activity, params);
        } catch (RuntimeException e) {
            is_show = false;
            try {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setRingerMode(ringerMode);
                audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, 0);
            } catch (Exception ignored) {
            }
            throw e;
        }
        //开启硬件加速层
        v5_video_ring_activity.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        Log.i(TAG, "show: 硬件加速" + v5_video_ring_activity.isHardwareAccelerated());
    }

    public void close() {
        // The flag is cleared first, so a later show() can proceed even if removal fails; when the
        // view is not attached nothing else happens, so the player and sound settings are only
        // touched for a shown overlay.
        is_show = false;
        try {
            if (v5_video_ring_activity.isAttachedToWindow()) {
                wm.removeView(v5_video_ring_activity);
                closeVideo();
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setRingerMode(ringerMode);
                audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, 0);
            }
        } catch (Exception e) {
            Log.e(TAG, "close: 移除 windowManager 出错" + e);
        }
    }

    /**
     * 设置WindowManger
     *
     * @param context
     * @return
     */
    @SuppressLint("WrongConstant")
    public static WindowManager.LayoutParams getWindowManagerParams(Context context) {
        // Builds full-screen, non-focusable, translucent params sized to the current screen width
        // and height.
        DisplayMetrics dm = SystemUtil.getScreenWH(context);
        int screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;
        // 显示在系统最上方
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        //设置背景透明
        params.format = PixelFormat.TRANSLUCENT;
        // 这个view不能获取焦点
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.dimAmount = -1f;
        params.gravity = Gravity.CENTER;
        return params;
    }

    public void setMain_view(RelativeLayout main_view) {
        this.main_view = main_view;
    }

    private RelativeLayout main_view;

    //    获取当前界面截图
    public static Bitmap capture(Activity activity) {
        // Turns on the decor view's drawing cache and returns its bitmap; the bitmap belongs to
        // the view's cache and can be null if the cache cannot be built, and the cache stays
        // enabled afterwards.
        activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
        Bitmap bmp = activity.getWindow().getDecorView().getDrawingCache();
        return bmp;
    }

    //关闭Video
    private void closeVideo() {
        // Stops and releases the player and drops both references; the Surface itself is released
        // in onSurfaceTextureDestroyed, not here.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mSurface = null;
        }
    }

}
