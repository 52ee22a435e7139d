package com.minerio.ring.diy.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's videos from MediaStore on a background thread.
 */
public class LocalVideoUtil {

    public interface LoadVideoListener {
        /** Called on the background thread once the videos have been added to the list. */
        void updateList();
    }

    /**
     * Appends every video whose file exists, newest first, to videoList (entries already in it
     * stay in front), then calls the listener.
     */
    public static void getVideoList(final Context context, final List<VideoBean> videoList, final LoadVideoListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<VideoBean> found = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
                            null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(0);
                            int duration = cursor.getInt(1);
                            if (path != null && duration > 0 && new File(path).exists()) {
                                found.add(new VideoBean(path, duration));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                videoList.addAll(found);
                if (listener != null) {
                    listener.updateList();
                }
            }
        }).start();
    }
}
