package com.minerio.ring.util;

/**
 * description ：通知栏播放音乐常用动作定义
 */
public class  NotificationAction {
    /**
     * 播放或者暂停音乐
     */
    public static final String NOTIFICATION_PLAY_OR_PAUSE_MUSIC = "com.minerio.ring.notification_play_or_pause_music";

    /**
     * 下一首
     */
    public static final String NOTIFICATION_NEXT_MUSIC = "com.minerio.ring.notification_next_music";

    /**
     * 退出音乐
     */
    public static final String NOTIFICATION_EXIT_MUSIC = "com.minerio.ring.notification_exit_music";

    /**
     * 音乐是否初始化完成
     */
    public static final String MUSIC_IS_COMPLETION = "com.minerio.ring.broadcast_music_is_completion";

    /**
     * 接收视频滑动事件广播
     */
    public static final String RECEIVER_VIDEO_TOUCH_SLIDE = "com.minerio.ring.broadcast_receiver_video_touch_slide";
}
