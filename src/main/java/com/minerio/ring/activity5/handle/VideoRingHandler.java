/*
 * Chooses, stores and shows a video ringtone. setVideoRing makes sure the clip for a
 * ShortVideoInfo sits under UserDir.ringCachePath, fetching a missing download URL through
 * RingHandler and downloading through DownloadDialog when needed, then saves its path through the
 * shared Constant.editor under a default key or a per-number key. showVideoRing reads the
 * per-number path first, falls back to the default and opens VideoRingWindow. closeVideoRing
 * closes that window and broadcasts a close action. The static is_showVideoRing flag pairs the
 * two, so closing only acts after a show.
 */
package com.minerio.ring.activity5.handle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.permission.FloatWindowManager;
import com.app.videodiy.util.UserDir;
import com.minerio.ring.R;
import com.minerio.ring.activity5.dialog.VideoRingWindow;
import com.minerio.ring.dialog.DownloadDialog;
import com.minerio.ring.model.ShortVideoInfo;
import com.minerio.ring.util.FileUtil;
import com.minerio.ring.util.ValueUtil;

import java.io.File;

public class VideoRingHandler {
    private static final String TAG = "com.minerio.ring.activity5.handle.VideoRingHandler";
/**
 * Set only when is_apply is true, and before the permission check, so it keeps the video even when
 * that check ends the call.
 */
public static ShortVideoInfo currentShortVideoInfo;

    /**
     * With is_apply true, a missing overlay permission is handed to applyOrShowFloatWindow and the
     * call stops; with false the user only gets a toast.
     */
    public static void setVideoRing(final Activity activity, final ShortVideoInfo mShortVideoInfo, final boolean is_apply,final RingHandler ringHandler) {
        if (is_apply) {
            //设置最后入口
            currentShortVideoInfo = mShortVideoInfo;
            //权限检车
            if (!FloatWindowManager.getInstance().applyOrShowFloatWindow(activity)) {
                return;
            }
        }else{
            if (!FloatWindowManager.getInstance().checkPermission(activity)){
                Toast.makeText(activity,"打开悬浮权限才能设置视频铃音",Toast.LENGTH_LONG).show();
                return;
            }
        }
        // The cache file is keyed by video name, so a name of "rain" maps to
        // ringCachePath/rain.mp4; this same path is stored after a successful download.
        final String f_path = UserDir.ringCachePath+ File.separator+mShortVideoInfo.getName()+".mp4";
        if (FileUtil.isExist(f_path)){
            save_video_ring_default_path(activity,f_path);
        }else{
            if (mShortVideoInfo.getDownloadUrl()==null||mShortVideoInfo.getDownloadUrl().length()==0){
                Toast.makeText(activity,"获取铃声下载连接中....",Toast.LENGTH_SHORT).show();
                ringHandler.getVideoDownloadUrl(mShortVideoInfo, new RingHandler.GetDataListener() {
                    @Override
                    public void onSuccess(String result) {
                        mShortVideoInfo.setDownloadUrl(result);
                        // Re-enters with the fetched URL, so the permission check and cache lookup
                        // run again and a non-empty URL reaches the download branch.
                        setVideoRing(activity,mShortVideoInfo,is_apply,ringHandler);
                    }
                });
                // Returns so no dialog opens before the URL arrives.
                return;
            }
            DownloadDialog dialog = new DownloadDialog(activity,R.style.MyDiaLog);
            dialog.setOnDownloadCompleteListener(new DownloadDialog.DownloadComplete() {
                @Override
                public void complete(boolean success) {
                    // A failed download saves nothing and shows no message here.
                    if (success){
                        save_video_ring_default_path(activity,f_path);
                    }
                }
            });
            dialog.show();
            dialog.setUrl(mShortVideoInfo.getDownloadUrl(),mShortVideoInfo.getName(),2);
        }
    }

    /**
     * The default key is what showVideoRing falls back to for any number without its own entry;
     * commit writes synchronously.
     */
    public static void save_video_ring_default_path(Activity activity,String path){
        Constant.editor.putString("video_ring_default_path",path);
        Constant.editor.commit();
        Toast.makeText(activity,"开启成功，已设置为视频铃音",Toast.LENGTH_LONG).show();
    }

    /**
     * For showVideoRing to find it, the key must be "video_ring_path_" plus the number after
     * ValueUtil.clearEmpty.
     */
    public static void save_video_ring_phone_path(Activity activity,String key,String path){
        Constant.editor.putString(key,path);
        Constant.editor.commit();
        Toast.makeText(activity,"开启成功，已设置为视频铃音",Toast.LENGTH_LONG).show();
    }

    public static void showVideoRing(Context context,String phone){
        String str = "";
        // Replaces the shared Constant.sp with the "loginInfo" preferences of the given context
        // before reading.
        Constant.sp = context.getSharedPreferences("loginInfo",Context.MODE_PRIVATE);
        if (!ValueUtil.StringEmpty(phone)){
            str = Constant.sp.getString("video_ring_path_"+ValueUtil.clearEmpty(phone),"");
        }
        if (ValueUtil.StringEmpty(str)){
            str = Constant.sp.getString("video_ring_default_path","");
        }
        // With no stored path, no window opens and the flag stays false, so a later closeVideoRing
        // does nothing.
        if (!"".equals(str)){
            is_showVideoRing = true;
            Log.e(TAG, "showVideoRing: 显示的视频路径是："+str);
            VideoRingWindow.getInstance(context).show(str,phone);
        }

    }
    private static boolean is_showVideoRing = false;
    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one. The window closes 300 ms later, but the broadcast goes out at once. The flag is cleared
     * straight away, so a second idle or off-hook event does nothing.
     */
    public static void closeVideoRing(final Context context){
        if (is_showVideoRing){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoRingWindow.getInstance(context).close();
                }
            },300);


            Intent colseIntent = new Intent("com.minerio.ring.close_VideoRingActivity");
            context.sendBroadcast(colseIntent);
            is_showVideoRing = false;
        }
    }

    /**
     * An empty phone writes the default key. Otherwise the cleaned number forms the key that
     * showVideoRing reads.
     */
    public static void setVideoRing(String phone,String path) {
        if (!ValueUtil.StringEmpty(phone)){
            Constant.editor.putString("video_ring_path_"+ ValueUtil.clearEmpty(phone),path);
            Log.i(TAG, "setVideoRing:指定手机号 设置视频铃声的路径"+path);
        }else{
            Constant.editor.putString("video_ring_default_path",path);
            Log.i(TAG, "setVideoRing:默认全部 设置视频铃声的路径"+path);
        }

        Constant.editor.commit();
    }
}
