/*
 * Plays a chosen video silently and in a loop as a live wallpaper. startWallPaper stores the file
 * path in a private SharedPreferences file and opens the system live-wallpaper preview for this
 * service. Each engine reads that path when its surface appears, and again when it becomes visible
 * while a player exists, so a newer path replaces the playing video. Each engine owns at most one
 * MediaPlayer, and play and release keep that player and playingPath in step.
 */
package com.minerio.ring.service;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 视频动态壁纸：在壁纸的 Surface 上用 MediaPlayer 静音循环播放视频。
 * 视频路径由 startWallPaper 存入 SharedPreferences，壁纸进程重启后仍可读到。
 */
public class VideoWallpaper extends WallpaperService {
    private static final String PREFS = "video_wallpaper";
    private static final String KEY_PATH = "video_path";

    /**
     * 记下视频路径并打开系统的动态壁纸预览，由用户确认设置
     */
    public static void startWallPaper(Context context, String path) {
        // commit writes synchronously, so the path is already stored when the preview starts and
        // its engine first reads it.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_PATH, path).commit();
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context, VideoWallpaper.class));
        // Needed because context may be an Application or Service rather than an Activity, and
        // Android refuses to start an activity from such a context without this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    /**
     * The system can create several engines, for example a preview and the installed wallpaper,
     * and each keeps its own player.
     */
    class VideoEngine extends Engine {
        private MediaPlayer mediaPlayer;
        /**
         * Path the current player was prepared with; it is null whenever no player exists and is
         * compared with the stored path to detect a newly chosen video.
         */
        private String playingPath;

        private String getPath() {
            SharedPreferences sp = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            return sp.getString(KEY_PATH, null);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            play(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // No player means no path was stored or preparing failed; a path stored later is then
            // picked up only by the next onSurfaceCreated.
            if (mediaPlayer == null) {
                return;
            }
            if (visible) {
                // 设置了另一个视频时换成新的
                String path = getPath();
                if (path != null && !path.equals(playingPath)) {
                    play(getSurfaceHolder());
                    return;
                }
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            release();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            release();
        }

        private void play(SurfaceHolder holder) {
            // Releases any previous player first, so repeated calls never leave two players
            // drawing on one surface.
            release();
            String path = getPath();
            if (path == null) {
                return;
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(holder.getSurface());
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(0f, 0f);
                // prepare is synchronous, so this call blocks until the source is ready to play.
                mediaPlayer.prepare();
                mediaPlayer.start();
                // Set only after start succeeds, so a failed path leaves playingPath null.
                playingPath = path;
            } catch (IOException e) {
                e.printStackTrace();
                // On failure the half-built player is released, leaving mediaPlayer null so
                // visibility changes do nothing until the surface is created again.
                release();
            }
        }

        private void release() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
                // Cleared together with the player so the next visibility check never treats a
                // released video as still playing.
                playingPath = null;
            }
        }
    }
}
