/*
 * Sets the system default ringtone, notification or alarm sound from an audio file path, and reads
 * back the title of the current default. The Android WRITE_SETTINGS grant is checked first by
 * setRing, setVoice and getRings. When it is missing, they show a SettingTipsDialog that
 * AppManager keeps per context, so repeated calls from one context reuse one dialog. setVoice
 * looks for an existing MediaStore row with the same file path, updates its flags and builds a
 * content Uri from the row id. When no row matches, setVoice hands off to setRing, which inserts a
 * new row and uses the returned Uri. The instance fields are shared across these calls, so one
 * RingUtil keeps the last dialog and the last Activity.
 */
package com.minerio.ring.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import com.minerio.ring.R;
import com.minerio.ring.dialog.SettingTipsDialog;

import java.io.File;

/**
 * description  ：设置铃声 声音
 */

public class RingUtil {

    /**
     * Values for the ringtone argument. Any value other than 0, 1 or 2 takes the default branch in
     * setRing and getRings, which is how ALL (3) is handled there.
     */
    public static final int RINGTONES = 0; // 铃音
    public static final int NOTIFICATIONS = 1;// 通知
    public static final int ALARMS = 2; // 闹铃
    public static final int ALL = 3; // 所有
    /**
     * Set only by getRings from its Activity argument, and used there for the RingtoneManager
     * lookups.
     */
    private Activity mContext;
    private String mRingPath; // 要保存的路径
    /**
     * Reassigned on every permission failure, either to the dialog AppManager already holds or to
     * a newly created one.
     */
    private SettingTipsDialog settingTipsDialog;
    private String TAG = "RingUtil";

    /**
     * Inserts the file as a new MediaStore audio row flagged for the chosen sound type, then makes
     * the returned Uri the system default. A success toast follows.
     */
    public void setRing(Context context, int ringtone, String data) {
        // 查看是否有权限
        if (!getWriteSetting(context)) {
            // The dialog is reused only when AppManager's stored context is this exact context
            // object, compared by reference. Otherwise a new dialog is created, and it replaces
            // the stored context and dialog pair.
            if (AppManager.getAppManager().getSettingTipsContext() != null && AppManager.getAppManager().getSettingTipsContext() == context) {
                settingTipsDialog = AppManager.getAppManager().getSettingTipsDialog();
            } else {
                settingTipsDialog = new SettingTipsDialog(context, R.style.MyDiaLog);
                AppManager.getAppManager().setSettingTipsContext(context);
                AppManager.getAppManager().setSettingTipsDialog(settingTipsDialog);
            }
            // Prevents calling show again on a dialog that is already visible when the method is
            // called repeatedly.
            if (!settingTipsDialog.isShowing()){
                settingTipsDialog.show();
            }
        } else {
            // A null path and a path to a missing file both end in the same "file missing" toast.
            // Neither touches MediaStore.
            if (data != null) {
                File ringFile = new File(data);
                ContentValues values = new ContentValues();
                if (ringFile.exists()) {
                    switch (ringtone) {
                        case RINGTONES:
                            values.put(MediaStore.MediaColumns.DATA, ringFile.getAbsolutePath());
                            values.put(MediaStore.MediaColumns.TITLE, ringFile.getName());
                            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                            values.put(MediaStore.Audio.Media.IS_ALARM, false);
                            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                            // Picks the MediaStore audio collection that matches where the file
                            // lives, so the insert goes to the table that holds that path.
                            Uri rintonesUri = MediaStore.Audio.Media.getContentUriForPath(ringFile.getAbsolutePath());
                            // Each call inserts a fresh row rather than looking up an existing
                            // one. Looking up an existing row is the job of setVoice.
                            Uri rintonesNewUri = context.getContentResolver().insert(rintonesUri, values);
                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, rintonesNewUri);
                            Toast.makeText(context, "设置来电铃声成功！", Toast.LENGTH_SHORT).show();
                            break;
                        case NOTIFICATIONS:
                            values.put(MediaStore.MediaColumns.DATA, ringFile.getAbsolutePath());
                            values.put(MediaStore.MediaColumns.TITLE, ringFile.getName());
                            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                            values.put(MediaStore.Audio.Media.IS_ALARM, false);
                            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                            Uri notificationsUri = MediaStore.Audio.Media.getContentUriForPath(ringFile.getAbsolutePath());
                            Uri notificationsNewUri = context.getContentResolver().insert(notificationsUri, values);
                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, notificationsNewUri);
                            Toast.makeText(context, "设置通知铃声成功", Toast.LENGTH_SHORT).show();
                            break;
                        case ALARMS:
                            values.put(MediaStore.MediaColumns.DATA, ringFile.getAbsolutePath());
                            values.put(MediaStore.MediaColumns.TITLE, ringFile.getName());
                            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");

                            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                            values.put(MediaStore.Audio.Media.IS_ALARM, true);
                            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                            Uri alarmsUri = MediaStore.Audio.Media.getContentUriForPath(ringFile.getAbsolutePath());
                            Uri alarmsNewUri = context.getContentResolver().insert(alarmsUri, values);
                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, alarmsNewUri);
                            Toast.makeText(context, "设置闹钟铃声成功", Toast.LENGTH_SHORT).show();
                            break;
                        // Covers ALL and any unrecognised value. All three type flags are set to
                        // true and the single inserted Uri becomes the default for ringtone,
                        // notification and alarm.
                        default:
                            values.put(MediaStore.MediaColumns.DATA, ringFile.getAbsolutePath());
                            values.put(MediaStore.MediaColumns.TITLE, ringFile.getName());
                            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");

                            values.put(MediaStore.Audio.Media.IS_RINGTONE, true); // 所有
                            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                            values.put(MediaStore.Audio.Media.IS_ALARM, true);
                            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                            Uri allUri = MediaStore.Audio.Media.getContentUriForPath(ringFile.getAbsolutePath());
                            Uri allNewUri = context.getContentResolver().insert(allUri, values);
                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, allNewUri);
                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, allNewUri);
                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, allNewUri);
                            Toast.makeText(context, "设置所有铃声成功！", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else {
                    Toast.makeText(context, "文件不存在！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "文件不存在！", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * code 设置系统铃声
     *
     * @param context
     * @param ringtone
     * @param data
     */
    public void setVoice(Context context, int ringtone, String data) {
        // 查看是否有权限
        if (!getWriteSetting(context)) {
            if (AppManager.getAppManager().getSettingTipsContext() != null && AppManager.getAppManager().getSettingTipsContext() == context) {
                settingTipsDialog = AppManager.getAppManager().getSettingTipsDialog();
            } else {
                settingTipsDialog = new SettingTipsDialog(context, R.style.MyDiaLog);
                AppManager.getAppManager().setSettingTipsContext(context);
                AppManager.getAppManager().setSettingTipsDialog(settingTipsDialog);
            }
            if (!settingTipsDialog.isShowing()){
                settingTipsDialog.show();
            }
        } else {
            // With the permission granted, this path reuses an existing MediaStore row for the
            // file, so it does not add a duplicate.
            ContentValues values = new ContentValues();
            Uri allUri = MediaStore.Audio.Media.getContentUriForPath(data);
            Uri ringUri = null;
            // Matches rows whose DATA column equals the exact path string. The path is passed as a
            // bound selection argument rather than concatenated into the query.
            Cursor cursor = context.getContentResolver().query(allUri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{data}, null);
            // moveToFirst already returns false on an empty cursor, so this branch runs only when
            // at least one row matched. It reads the first matching row.
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                // With a null projection every column is returned. Column 0 is read as the row id
                // and parsed as a long further down.
                String id = cursor.getString(0);
                // For ALL or any other value, no case matches, so values stays empty and the
                // update below gets no columns.
                switch (ringtone) {
                    case RINGTONES:
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                        values.put(MediaStore.Audio.Media.IS_ALARM, false);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                        break;
                    case NOTIFICATIONS:
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                        values.put(MediaStore.Audio.Media.IS_ALARM, false);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                        break;
                    case ALARMS:
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                        values.put(MediaStore.Audio.Media.IS_ALARM, true);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                        break;
                }
                // The row's flags are updated by path, then the content Uri is built from the row
                // id. For example, id "42" becomes allUri with "/42" appended. If either step
                // throws, the exception is printed and ringUri stays null for the switch below.
                try {
                    context.getContentResolver().update(allUri, values, MediaStore.MediaColumns.DATA + "=?", new String[]{data});
                    ringUri = ContentUris.withAppendedId(allUri, Long.parseLong(id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only types 0 to 2 set a default and show a toast. ALL and other values finish
                // here without changing any system default.
                switch (ringtone) {
                    case RINGTONES:
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, ringUri);
                        Toast.makeText(context, "设置来电铃声成功！", Toast.LENGTH_SHORT).show();
                        break;
                    case NOTIFICATIONS:
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, ringUri);
                        Toast.makeText(context, "设置短信铃声成功", Toast.LENGTH_SHORT).show();
                        break;
                    case ALARMS:
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, ringUri);
                        Toast.makeText(context, "设置闹钟铃声成功", Toast.LENGTH_SHORT).show();
                        break;
                }
            } else {
                // 如果不存在，则使用其他方法设置
                setRing(context, ringtone, data);
            }
            // Closed after both branches, including after the setRing fallback.
            cursor.close();
        }
    }


    /**
     * code 获取已设置铃声
     *
     * @param context
     * @param ringtone
     */
    public String getRings(Activity context, int ringtone) {
        // Stays empty when context is null, or when RingtoneManager has no Ringtone for the
        // current default Uri.
        String title = "";
        if (context != null) {
            // Stored before the permission check, so the field points to this Activity even when
            // the method returns early.
            this.mContext = context;
            // 查看是否有权限
            if (!getWriteSetting(context)) {
                if (AppManager.getAppManager().getSettingTipsContext() != null && AppManager.getAppManager().getSettingTipsContext() == context) {
                    settingTipsDialog = AppManager.getAppManager().getSettingTipsDialog();
                } else {
                    settingTipsDialog = new SettingTipsDialog(context, R.style.MyDiaLog);
                    AppManager.getAppManager().setSettingTipsContext(context);
                    AppManager.getAppManager().setSettingTipsDialog(settingTipsDialog);
                }
                if (!settingTipsDialog.isShowing()){
                    settingTipsDialog.show();
                }
                // Returns a placeholder text without reading any default while the permission is
                // missing. The dialog above has already been shown.
                return "未知";
            }
            switch (ringtone) {
                case RINGTONES:
                    Uri uri_ringtone = RingtoneManager.getActualDefaultRingtoneUri(this.mContext, RingtoneManager.TYPE_RINGTONE);
                    // getRingtone can return null, for example when no default is set, so the null
                    // check leaves the title empty rather than throwing.
                    Ringtone mRingtone = RingtoneManager.getRingtone(this.mContext, uri_ringtone);
                    if (mRingtone != null) {
                        title = mRingtone.getTitle(this.mContext);
                    }
                    break;
                case NOTIFICATIONS:
                    Uri uri_notification = RingtoneManager.getActualDefaultRingtoneUri(this.mContext, RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone mRingtone_notification = RingtoneManager.getRingtone(this.mContext, uri_notification);
                    if (mRingtone_notification != null) {
                        title = mRingtone_notification.getTitle(this.mContext);
                    }
                    break;
                case ALARMS:
                    Uri uri_alarm = RingtoneManager.getActualDefaultRingtoneUri(this.mContext, RingtoneManager.TYPE_ALARM);
                    Ringtone mRingtone_alarm = RingtoneManager.getRingtone(this.mContext, uri_alarm);
                    if (mRingtone_alarm != null) {
                        title = mRingtone_alarm.getTitle(this.mContext);
                    }
                    break;
                default:
                    // ALL and any unrecognised value query TYPE_ALL rather than one specific sound
                    // type.
                    Uri allUri = RingtoneManager.getActualDefaultRingtoneUri(this.mContext, RingtoneManager.TYPE_ALL);
                    Ringtone mRingtone_all = RingtoneManager.getRingtone(this.mContext, allUri);
                    if (mRingtone_all != null) {
                        title = mRingtone_all.getTitle(this.mContext);
                    }
                    break;
            }
        }
        return title;
    }


    /**
     * code 检测权限
     *
     * @param context
     * @return true:已授权  false:未授权
     */
    public static boolean getWriteSetting(Context context) {
        // Android 6.0以后需要动态获取修改系统设置权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 (Build.VERSION_CODES.M) this reflects whether the user has granted
            // modifying system settings to the app. Below API 23 the method returns true without
            // any check.
            if (Settings.System.canWrite(context)) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

}
