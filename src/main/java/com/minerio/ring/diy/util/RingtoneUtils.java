/*
 * Reads the title of the current default sound for a type, and marks or sets an audio file as a
 * ringtone, notification or alarm through the MediaStore audio table. The three set methods
 * delegate to markMedia, which updates the row that findMedia finds for the path or inserts a new
 * one. setMyRingtone2 makes the found row the system default for a RingtoneManager type and shows
 * a toast. Both lookups match the DATA column against the exact path string given.
 */
package com.minerio.ring.diy.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

/**
 * 系统铃声工具：读取当前铃声名称，设置来电/短信/闹钟铃声
 */
public class RingtoneUtils {

    /**
     * 当前设置的铃声名称
     *
     * @param type RingtoneManager.TYPE_RINGTONE / TYPE_NOTIFICATION / TYPE_ALARM
     */
    public static String getRingtoneTitleList(int type, Context context) {
        // A null URI means no default is set for this type, and the method then returns an empty
        // string.
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
        if (uri == null) {
            return "";
        }
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        // An unresolvable URI also yields an empty string, so callers cannot tell "none set" from
        // "unreadable".
        return ringtone == null ? "" : ringtone.getTitle(context);
    }

    /**
     * 在媒体库中把文件标记为来电铃声
     */
    public static void setMyRingtone(String path, Context context) {
        // Only the named IS_ column is written (plus IS_MUSIC), so an update leaves any flags set
        // by the other two methods in place.
        markMedia(path, context, MediaStore.Audio.Media.IS_RINGTONE);
    }

    /**
     * 在媒体库中把文件标记为通知铃声
     */
    public static void setMyNotification(String path, Context context) {
        markMedia(path, context, MediaStore.Audio.Media.IS_NOTIFICATION);
    }

    /**
     * 在媒体库中把文件标记为闹钟铃声
     */
    public static void setMyAlarm(String path, Context context) {
        markMedia(path, context, MediaStore.Audio.Media.IS_ALARM);
    }

    /**
     * 设为系统默认铃声并提示
     *
     * @param type  RingtoneManager.TYPE_RINGTONE / TYPE_NOTIFICATION / TYPE_ALARM
     * @param toast 成功提示
     */
    public static void setMyRingtone2(String path, Context context, int type, String toast) {
        // The file must already have a MediaStore row, for example one made by markMedia; only the
        // row is checked, not the file on disk.
        Uri uri = findMedia(path, context);
        if (uri == null) {
            Toast.makeText(context, "文件不存在！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Writes the system setting for type, pointing it at the row's content URI rather than at
        // the file path.
        RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * 媒体库中已有则更新标记，没有则插入
     */
    private static void markMedia(String path, Context context, String column) {
        File file = new File(path);
        // A missing file returns silently, with no toast and no database change.
        if (!file.exists()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(column, true);
        // Clearing IS_MUSIC makes the row a sound entry rather than a music track.
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        // getContentUriForPath picks the internal or external audio table from the path's prefix.
        // findMedia uses the same call, so lookups and inserts hit the same table.
        Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(path);
        Uri uri = findMedia(path, context);
        if (uri != null) {
            context.getContentResolver().update(uri, values, null, null);
        } else {
            // DATA, TITLE and MIME type are set only on insert; an update keeps the row's existing
            // title.
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, file.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            context.getContentResolver().insert(contentUri, values);
        }
    }

    /**
     * 按文件路径查找媒体库记录
     */
    private static Uri findMedia(String path, Context context) {
        Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(path);
        Cursor cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                // When several rows share the path, the first one the provider returns is used,
                // since the query has no sort order.
                return ContentUris.withAppendedId(contentUri, cursor.getLong(0));
            }
            return null;
        } finally {
            // The cursor is closed on both return paths.
            cursor.close();
        }
    }
}
