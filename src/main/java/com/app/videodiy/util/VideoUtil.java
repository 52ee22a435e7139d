/*
 * Scales a video view to fit inside its container while keeping the video's aspect ratio.
 */
package com.app.videodiy.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class VideoUtil {

    /**
     * 按视频宽高比把显示视频的 view 缩放到刚好放进它的父布局（父布局还没有大小时用屏幕大小），
     * 在 MediaPlayer prepare 之后调用
     */
    public static void adaptiveSize(Context context, MediaPlayer mediaPlayer, View view) {
        // These sizes are 0 until the player knows the video size, and in that case the method
        // changes nothing.
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        int maxWidth = 0;
        int maxHeight = 0;
        if (view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            maxWidth = parent.getWidth();
            maxHeight = parent.getHeight();
        }
        if (maxWidth <= 0 || maxHeight <= 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            maxWidth = dm.widthPixels;
            maxHeight = dm.heightPixels;
        }
        // Taking the smaller ratio makes both edges fit. Example: a 1920×1080 video in a 1080×1920
        // parent gives min(0.5625, 1.78) = 0.5625, so the view becomes 1080×607.
        float scale = Math.min((float) maxWidth / videoWidth, (float) maxHeight / videoHeight);
        // The view must already have layout params, or the assignments below throw.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) (videoWidth * scale);
        params.height = (int) (videoHeight * scale);
        view.setLayoutParams(params);
    }
}
