/*
 * Plays one ring at a time on a static MediaPlayer and mirrors its state in a custom notification
 * with play/pause, next and exit buttons. start() picks the cached mp3 named after the ring, else
 * the ring's listen URL, then prepares asynchronously and begins playback in onPreparedListener;
 * asking again for the loaded path toggles pause instead. Notification buttons send broadcasts to
 * three receivers registered in onStartCommand, which forward to the NotificationActionListener,
 * while screens hear of state changes through MusicStateListener. MyApplication.isComplete is
 * cleared by start and set on completion or error. release() in onDestroy unregisters the
 * receivers and frees and nulls the player, and resetMediaPlayer creates a new one when needed.
 */
package com.minerio.ring.service;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.app.videodiy.util.UserDir;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity.MainActivity;
import com.minerio.ring.interfaces.MusicStateListener;
import com.minerio.ring.interfaces.NotificationActionListener;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MyMusicService extends Service {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Milliseconds between a completion and the notification refresh that follows it.
     */
    private static final long updateDelayTime = 100;
    private NotificationActionListener actionListener;
    /**
     * 旧版列表页（BaseListActivity 等）不设监听，在它们播放时以空监听代替；页面离开时设 null 也换成它
     */
    private static final MusicStateListener NO_LISTENER = new MusicStateListener() {
        @Override
        public void OnPrepare(boolean isplay) {
        }

        @Override
        public void OnPause(boolean isplay) {
        }

        @Override
        public void OnComplete(boolean isplay) {
        }
    };
    /**
     * setMusicStateListener maps null to NO_LISTENER, so the play paths can call it without
     * checks.
     */
    public MusicStateListener musicStateListener = NO_LISTENER;
    public final IBinder binder = new MyBinder();
    /**
     * Static so FloatPlayerService can read the current player directly; release() sets it to null
     * and resetMediaPlayer replaces it.
     */
    public static MediaPlayer mediaPlayer = new MediaPlayer();
    private PlayOrPauseReceiver playOrPauseReceiver;
    private NextMusicReceiver nextMusicReceiver;
    private ExitReceiver exitReceiver;
    private RemoteViews remoteViews;
    public int musicIndex = 0;
    /**
     * Path or URL loaded into the player; a start() for the same path toggles playback instead of
     * reloading.
     */
    private String currentPath = null;
    private RingInfo currentRingModel;
    private int currentMusicIndex = 0;
    private RingInfo ringInfo;
    private List<RingInfo> currentMusicList = null;
    private String currentPage = null;

    public void setNotificationActionListener(NotificationActionListener listener) {
        this.actionListener = listener;
    }

    public void setMusicStateListener(MusicStateListener listener) {
        this.musicStateListener = listener != null ? listener : NO_LISTENER;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //注册广播
        playOrPauseReceiver = new PlayOrPauseReceiver();
        nextMusicReceiver = new NextMusicReceiver();
        exitReceiver = new ExitReceiver();
        IntentFilter playOrPauseIntentFilter = new IntentFilter();
        IntentFilter nextMusicIntentFilter = new IntentFilter();
        IntentFilter exitIntentFilter = new IntentFilter();
        playOrPauseIntentFilter.addAction("com.minerio.ring.notification_play_or_pause_music");
        nextMusicIntentFilter.addAction("com.minerio.ring.notification_next_music");
        exitIntentFilter.addAction("com.minerio.ring.notification_exit_music");
        registerReceiver(playOrPauseReceiver, playOrPauseIntentFilter);
        registerReceiver(nextMusicReceiver, nextMusicIntentFilter);
        registerReceiver(exitReceiver, exitIntentFilter);
        // initNotification must run first, because setNotification writes into remoteViews, which
        // is null until it is built there.
        initNotification();
        setNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * @param ringModel 要播放的铃声
     * @return 成功播放true
     * 开始播放音乐
     * 状态监听
     */
    public boolean start(RingInfo ringModel) {
        // A null ring only logs here and then falls to the last branch, which clears the current
        // path and ring and returns false.
        if (ringModel == null) {
            Log.e("music", " service null");
        }
        if (ringModel != null) {
            this.currentRingModel = ringModel;
            String path = getRingUrl(this.currentRingModel);
            if (this.currentRingModel == null) {
                Log.e("music", " service null  123");
            } else {
                Log.e("music", " service null 1234");
            }
            MyApplication.isComplete = false;
            // A cached file named after the ring is played locally rather than streamed.
            if (path != null && FileUtil.isExist(path)) {
                //点击正在播放的歌曲是暂停或播放事件
                if (path.equals(currentPath)) {
                    return playOrPause();
                }
                // musicStateListener is called without a null check on every play path; a screen
                // that sets none leaves the empty one above.
                musicStateListener.OnPause(false);
                //点击的其他歌曲就需要先停止当前歌曲
                stop();
                // The path is stored before loading, so a repeated tap on the same ring toggles
                // even while it is still preparing.
                this.currentPath = path;
                // Recreates the player if it was released and reinstalls the completion listener,
                // which is needed before reset and setDataSource below.
                resetMediaPlayer();
                try {
                    // reset() returns the player to the idle state, the only state in which
                    // setDataSource is accepted after earlier playback.
                    mediaPlayer.reset();
                    // OnPrepare(false) marks loading as started; onPreparedListener sends
                    // OnPrepare(true) once playback begins.
                    musicStateListener.OnPrepare(false);
                    mediaPlayer.setOnErrorListener(onErrorListener);
                    mediaPlayer.setOnPreparedListener(onPreparedListener);
                    mediaPlayer.setDataSource(this, Uri.parse(this.currentPath));
                    // Preparation is asynchronous and playback begins in onPreparedListener, so
                    // true only means loading started.
                    mediaPlayer.prepareAsync();
                    setNotification();
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                // No cached file: fall back to the listen URL, and when there is none, broadcast
                // LISTERN_FAILURE and report failure.
                if (path != null && !FileUtil.isExist(path)) {
                    path = currentRingModel.getRingingListenUrl();

                    if (path == null) {
                        Intent intent = new Intent("com.minerio.ring.LISTERN_FAILURE");
                        sendBroadcast(intent);
                        return false;
                    }

                    if (path.equals(currentPath)) {
                        return playOrPause();
                    }
                    musicStateListener.OnPause(false);
                    stop();
                    this.currentPath = path;
                    resetMediaPlayer();
                    try {

                        mediaPlayer.reset();
                        musicStateListener.OnPrepare(false);
                        mediaPlayer.setOnErrorListener(onErrorListener);
                        mediaPlayer.setOnPreparedListener(onPreparedListener);
                        mediaPlayer.setDataSource(this, Uri.parse(this.currentPath));
                        // This branch leaves the notification refresh to onPreparedListener, which
                        // runs once the stream is ready.
                        mediaPlayer.prepareAsync();
                        return true;
                    } catch (IOException e) {
                        // A failed setDataSource broadcasts the failure and then reaches the final
                        // return false.
                        sendBroadcast(new Intent("com.minerio.ring.LISTERN_FAILURE"));
                        e.printStackTrace();
                    }
                } else {
                    this.currentPath = null;
                    this.currentRingModel = null;
                    return false;
                }
            }
        } else {
            this.currentPath = null;
            this.currentRingModel = null;
            return false;
        }
        return false;
    }

    /**
     * A null model gives "". Otherwise, for a ring named Bell the result is ringCachePath +
     * "/Bell.mp3", since File.separator is "/" on Android.
     */
    public String getRingUrl(RingInfo model) {
        if (model == null) {
            return "";
        } else {
            return UserDir.ringCachePath + File.separator + model.getRingName() + ".mp3";
        }
    }

    /**
     * OnPause(true) reports that playback is now paused, and OnPause(false) is sent just before
     * resuming. Returns false only when the player has been released.
     */
    public boolean playOrPause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                musicStateListener.OnPause(true);
            } else {
                musicStateListener.OnPause(false);
                mediaPlayer.start();
            }
            setNotification();
            return true;
        } else {
            return false;
        }
    }

    public boolean stop() {
        if (mediaPlayer != null) {
            // Only a playing player is stopped; a paused or idle one is left in its state.
            // A stopped player must be prepared again, so the same ring is loaded anew next time.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                currentPath = null;
            }
            // The notification is refreshed and true returned whenever a player exists, whether or
            // not it was playing.
            setNotification();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Teardown is left to the action listener; this method only forwards the request.
     */
    public void exit() {
        if (actionListener != null) {
            actionListener.onExit();
        }
    }

    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Rewinds to the start, plays, and only then reports OnPrepare(true) and updates the
            // notification to the playing icon.
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
            musicStateListener.OnPrepare(true);
            setNotification();
        }
    };
    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
            // Setting isComplete makes the floating player reset its progress. Returning false
            // means the MediaPlayer also calls the completion listener installed by
            // resetMediaPlayer.
            MyApplication.isComplete = true;
            Intent intent = new Intent("com.minerio.ring.LISTERN_FAILURE");
            sendBroadcast(intent);
            return false;
        }
    };
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Never set on the player directly; the wrapper installed in resetMediaPlayer calls it
            // first, then broadcasts completion and notifies the action listener.
            MyApplication.isComplete = true;
            musicStateListener.OnComplete(true);
            musicStateListener.OnPrepare(false);
        }
    };

    /**
     * Installs a completion listener that tells the state listener, broadcasts completion and
     * refreshes the notification after updateDelayTime (100 ms).
     */
    public void resetMediaPlayer() {
        // After release() the static field is null, so a fresh player is created here.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        //播放完成监听事件
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                onCompletionListener.onCompletion(mediaPlayer);
                sendBroadcast(new Intent("com.minerio.ring.broadcast_music_is_completion"));
                if (actionListener != null) {
                    actionListener.onMusicCompletion();
                }
                Handler handler = new Handler();
                //播放完成刷新通知状态栏
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The delayed refresh is skipped if the player was released in the
                        // meantime.
                        if (MyMusicService.mediaPlayer != null) {
                            setNotification();
                        }
                    }
                };
                //延缓调用
                handler.postDelayed(runnable, updateDelayTime);
            }
        });
    }


    public void initNotification() {
        // The whole notification row opens MainActivity as a launcher task, and the other three
        // buttons send the broadcasts that the receivers from onStartCommand listen for.
        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
        Intent clickIntent1 = new Intent();
        Intent clickIntent2 = new Intent();
        Intent clickIntent3 = new Intent();
        Intent clickIntent4 = new Intent();
        clickIntent1.setAction(Intent.ACTION_MAIN);
        clickIntent1.addCategory(Intent.CATEGORY_LAUNCHER);
        clickIntent1.setComponent(new ComponentName(this, MainActivity.class));
        clickIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        clickIntent2.setAction("com.minerio.ring.notification_play_or_pause_music");
        clickIntent3.setAction("com.minerio.ring.notification_next_music");
        clickIntent4.setAction("com.minerio.ring.notification_exit_music");
        // All four use request code 0. Their distinct actions keep the PendingIntents apart, and
        // FLAG_UPDATE_CURRENT refreshes extras on reuse.
        PendingIntent intent1 = PendingIntent.getActivity(this, 0,
                clickIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent intent2 = PendingIntent.getBroadcast(this, 0, clickIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent intent3 = PendingIntent.getBroadcast(this, 0, clickIntent3, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent intent4 = PendingIntent.getBroadcast(this, 0, clickIntent4, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.llNotification, intent1);
        remoteViews.setOnClickPendingIntent(R.id.ivPlayOrPause, intent2);
        remoteViews.setOnClickPendingIntent(R.id.tvNext, intent3);
        remoteViews.setOnClickPendingIntent(R.id.tvExit, intent4);

        // Ensures the player exists and has the completion listener before any notification
        // refresh.
        resetMediaPlayer();
    }


    /**
     * 更新通知栏的播放状态和铃声名称
     */
    public void setNotification() {
        if (mediaPlayer != null) {
            // The button shows the action a tap would take: the pause image while playing, and the
            // play image otherwise or when there is no player.
            if (mediaPlayer.isPlaying()) {
                remoteViews.setImageViewResource(R.id.ivPlayOrPause, R.mipmap.pause);
            } else {
                remoteViews.setImageViewResource(R.id.ivPlayOrPause, R.mipmap.playing);
            }
        } else {
            remoteViews.setImageViewResource(R.id.ivPlayOrPause, R.mipmap.playing);
        }
        if (currentRingModel != null) {
            remoteViews.setTextViewText(R.id.tvRingName, currentRingModel.getRingName());
        } else {
            remoteViews.setTextViewText(R.id.tvRingName, getResources().getText(R.string.app_name));
        }
        @SuppressLint({"NewApi", "LocalSuppress"})NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContent(remoteViews);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Android O and later drop notifications without a channel; creating it again with the
        // same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("music", "播放控制", NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId("music");
        }
        // The fixed id 1 makes every call replace the same notification instead of adding one.
        manager.notify(1, builder.build());
    }


    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        // stopSelf() ends the started state, so once no client is bound the service is destroyed
        // and release() runs.
        stopSelf();
        return super.onUnbind(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * 关闭音乐数据的取得流，释放MediaPlayer的占用资源
     */
    public void release() {
        // Only receivers created by onStartCommand are unregistered; unregistering one never
        // registered would throw.
        if (playOrPauseReceiver != null) {
            unregisterReceiver(playOrPauseReceiver);
        }
        if (nextMusicReceiver != null) {
            unregisterReceiver(nextMusicReceiver);
        }
        if (exitReceiver != null) {
            unregisterReceiver(exitReceiver);
        }
        // After this, getMediaPlayer returns null and the floating player sees no player until
        // start() creates a new one.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Playlist index, list and page name are stored only for callers; nothing in this service
     * reads them.
     */
    public int getCurrentMusicIndex() {
        return currentMusicIndex;
    }

    public void setCurrentMusicIndex(int currentMusicIndex) {
        this.currentMusicIndex = currentMusicIndex;
    }

    public List<RingInfo> getCurrentMusicList() {
        return currentMusicList;
    }

    public void setCurrentMusicList(List<RingInfo> currentMusicList) {
        this.currentMusicList = currentMusicList;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Returned from onBind so a client in the same process gets the service object itself.
     */
    public class MyBinder extends Binder {
        public MyMusicService getService() {
            return MyMusicService.this;
        }
    }

    private class NextMusicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (actionListener != null) {
                actionListener.onMusicNext();
            }
        }
    }

    private class PlayOrPauseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (actionListener != null) {
                if (mediaPlayer != null) {
                    // Reports onMusicPause while the player is not playing and onMusicPlay while
                    // it is; the player itself is left to the action listener.
                    if (!mediaPlayer.isPlaying()) {
                        actionListener.onMusicPause();
                    } else {
                        actionListener.onMusicPlay();
                    }
                }
            }
        }
    }

    private class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            exit();
        }
    }


    /**
     * The ring last passed to a successful start(); it is null after a failed start or when
     * start() was given null.
     */
    public RingInfo getRingInfo() {
        return currentRingModel;
    }
}
