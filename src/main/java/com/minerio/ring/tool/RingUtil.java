/*
 * Opens the ring setting and share dialog fragments, registers an audio file with MediaStore and
 * makes it a system default sound, and reads back the title of a current default. The int
 * constants RINGTONES, NOTIFICATIONS, ALARMS and ALL select the sound type for both setRing and
 * getRings. In both methods, any value other than 0, 1 or 2 falls through to the default branch.
 * mContext is overwritten by settingDialog, shareDialog and by any getRings call with a non-null
 * context, so it holds whichever Activity was passed last.
 */
package com.minerio.ring.tool;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.minerio.ring.fragment.RingSettingDialogFragment;
import com.minerio.ring.fragment.RingShareDialogFragment;
import com.minerio.ring.model.RingModel;

import java.io.File;

public class RingUtil {

	/**
	 * The last Activity handed to a dialog method or to getRings; it is read only inside those
	 * calls, to reach the fragment manager or the ringtone APIs.
	 */
	private Activity mContext;
	private String mRingPath;

	/**
	 * Type codes shared by setRing and getRings; ALL is 3, but both methods handle it in their
	 * default branch rather than in a case of its own.
	 */
	public static final int RINGTONES = 0;// 来电铃声
	public static final int NOTIFICATIONS = 1;// 通知铃声
	public static final int ALARMS = 2;// 闹钟铃声
	public static final int ALL = 3;//所有

	// 显示设置对话框
	public void settingDialog(Activity context, String path) {
		this.mContext = context;
		this.mRingPath = path;

		// The file path reaches the dialog through the fragment arguments under the key "path",
		// and the fragment is shown with its class name as the tag.
		final RingSettingDialogFragment newFragment = new RingSettingDialogFragment();
		final Bundle bundle = new Bundle();
		bundle.putString("path", path);
		newFragment.setArguments(bundle);
		newFragment.show(mContext.getFragmentManager(),RingSettingDialogFragment.class.getName());
	}

	// 显示分享对话框
	public void shareDialog(Activity context, RingModel ringModel) {
		this.mContext = context;

		final RingShareDialogFragment shareDialogFragment = new RingShareDialogFragment();
		Bundle bundle = new Bundle();
		// RingModel is passed as a Serializable under the key "data", so it has to remain
		// serializable for the dialog to receive it.
		bundle.putSerializable("data", ringModel);
		shareDialogFragment.setArguments(bundle);
		shareDialogFragment.show(mContext.getFragmentManager(),RingShareDialogFragment.class.getName());

	}

	// 设置铃声
	public void setRing(Context context, int type, String path) {
		// A null path and a path to a missing file both end in the same not-found toast, without
		// touching MediaStore.
		if (path != null) {
			final File sdfile = new File(path);
			final ContentValues values = new ContentValues();
			if (sdfile.exists()) {
				// Each branch fills the same columns and differs only in which IS_* flags are true
				// and which default types are set; for example, type 1 sets only IS_NOTIFICATION
				// and then only TYPE_NOTIFICATION.
				switch (type) {
				case RingUtil.RINGTONES:
					values.put(MediaStore.MediaColumns.DATA,
							sdfile.getAbsolutePath());
					values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
					values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
					values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
					values.put(MediaStore.Audio.Media.IS_ALARM, false);
					values.put(MediaStore.Audio.Media.IS_MUSIC, false);

					// getContentUriForPath picks the MediaStore audio table for the storage volume
					// the path belongs to.
					final Uri uri = MediaStore.Audio.Media
							.getContentUriForPath(sdfile.getAbsolutePath());
					final Uri newUri = context.getContentResolver().insert(
							uri,
							values);// 插入“values”，返回新记录的uri
					// A null result means the row was not created; the branch shows a failure
					// toast and breaks before changing any default, so the previous sound stays in
					// place.
					if (newUri == null) {
						Toast.makeText(context, "设置来电铃声失败！", Toast.LENGTH_SHORT).show();
						break;
					}
					// The default ringtone setting now points at the new MediaStore row's URI
					// rather than at the raw file path.
					RingtoneManager.setActualDefaultRingtoneUri(context,
							RingtoneManager.TYPE_RINGTONE, newUri);
					
					Toast.makeText(context, "设置来电铃声成功！", Toast.LENGTH_SHORT).show();
					break;
				case RingUtil.NOTIFICATIONS:
					values.put(MediaStore.MediaColumns.DATA,
							sdfile.getAbsolutePath());
					values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
					values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
					values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
					values.put(MediaStore.Audio.Media.IS_ALARM, false);
					values.put(MediaStore.Audio.Media.IS_MUSIC, false);

					final Uri uri1 = MediaStore.Audio.Media
							.getContentUriForPath(sdfile.getAbsolutePath());
					final Uri newUri1 = context.getContentResolver().insert(
							uri1, values);// 插入“values”，返回新记录的uri
					if (newUri1 == null) {
						Toast.makeText(context, "设置通知铃声失败！", Toast.LENGTH_SHORT).show();
						break;
					}
					RingtoneManager.setActualDefaultRingtoneUri(context,
							RingtoneManager.TYPE_NOTIFICATION, newUri1);

					Toast.makeText(context, "设置通知铃声成功！", Toast.LENGTH_SHORT).show();
					break;
				case RingUtil.ALARMS:
					values.put(MediaStore.MediaColumns.DATA,
							sdfile.getAbsolutePath());
					values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
					values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
					values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
					values.put(MediaStore.Audio.Media.IS_ALARM, true);
					values.put(MediaStore.Audio.Media.IS_MUSIC, false);

					final Uri uri2 = MediaStore.Audio.Media
							.getContentUriForPath(sdfile.getAbsolutePath());
					final Uri newUri2 = context.getContentResolver().insert(
							uri2, values);// 插入“values”，返回新记录的uri
					if (newUri2 == null) {
						Toast.makeText(context, "设置闹钟铃声失败！", Toast.LENGTH_SHORT).show();
						break;
					}
					RingtoneManager.setActualDefaultRingtoneUri(context,
							RingtoneManager.TYPE_ALARM, newUri2);

					Toast.makeText(context, "设置闹钟铃声成功！",
							Toast.LENGTH_SHORT).show();
					break;

				// Reached for ALL and for every other unrecognised type: the single inserted row
				// is flagged as ringtone, notification and alarm, and all three defaults are
				// pointed at it.
				default:
					values.put(MediaStore.MediaColumns.DATA,
							sdfile.getAbsolutePath());
					values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
					values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
					values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
					values.put(MediaStore.Audio.Media.IS_ALARM, true);
					values.put(MediaStore.Audio.Media.IS_MUSIC, false);

					final Uri uri3 = MediaStore.Audio.Media
							.getContentUriForPath(sdfile.getAbsolutePath());
					final Uri newUri3 = context.getContentResolver().insert(
							uri3, values);// 插入“values”，返回新记录的uri
					if (newUri3 == null) {
						Toast.makeText(context, "设置所有铃声失败！", Toast.LENGTH_SHORT).show();
						break;
					}
					RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri3);
					RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri3);
					RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri3);
					
					Toast.makeText(context, "设置所有铃声成功！",Toast.LENGTH_SHORT).show();
					break;
				}
			} else {
				Toast.makeText(context, "文件不存在！", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(context, "文件不存在！", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	// 得到默认铃声的标题
	public String getRings(Activity context, int type) {
		
		// Returns an empty string when context is null or when no Ringtone can be built for the
		// default URI; otherwise it returns the title the Ringtone reports.
		String title = "";
		if (context != null) {
			mContext = context;
		
			switch (type) {
			case RingUtil.RINGTONES:
				Uri uri = RingtoneManager.getActualDefaultRingtoneUri(mContext,
						RingtoneManager.TYPE_RINGTONE);
				Ringtone ringtone = RingtoneManager.getRingtone(mContext, uri);
				title = ringtone == null ? "" : ringtone.getTitle(mContext);
				break;
			case RingUtil.NOTIFICATIONS:
				Uri uri1 = RingtoneManager.getActualDefaultRingtoneUri(mContext,
						RingtoneManager.TYPE_NOTIFICATION);
				Ringtone ringtone1 = RingtoneManager.getRingtone(mContext, uri1);
				title = ringtone1 == null ? "" : ringtone1.getTitle(mContext);
				break;
			case RingUtil.ALARMS:
				Uri uri2 = RingtoneManager.getActualDefaultRingtoneUri(mContext,
						RingtoneManager.TYPE_ALARM);
				Ringtone ringtone2 = RingtoneManager.getRingtone(mContext, uri2);
				title = ringtone2 == null ? "" : ringtone2.getTitle(mContext);
				break;
			// Types other than 0, 1 and 2, ALL included, look up the TYPE_ALL default.
			default:
				Uri uri3 = RingtoneManager.getActualDefaultRingtoneUri(mContext,
						RingtoneManager.TYPE_ALL);
				Ringtone ringtone3 = RingtoneManager.getRingtone(mContext, uri3);
				title = ringtone3 == null ? "" : ringtone3.getTitle(mContext);
				break;
			}
		}

		return title;
	}
}
