/*
 * Intent action strings for playback events: one for a finished track, and others for play or
 * pause, next, and exit from the notification.
 */
package com.minerio.ring.tool;

public class NotificationAction {
	public static final String MUSIC_IS_COMPLETION = "com.minerio.ring.broadcast_music_is_completion";//播放完成的广播
	
	public static final String NOTIFICATION_PLAY_OR_PAUSE_MUSIC = "com.minerio.ring.notification_play_or_pause_music";//播放或暂停
	public static final String NOTIFICATION_NEXT_MUSIC = "com.minerio.ring.notification_next_music";//下一首
	public static final String NOTIFICATION_EXIT_MUSIC = "com.minerio.ring.notification_exit_music";//退出
}
