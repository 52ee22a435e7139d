/*
 * Serves the phone's media library to the app under test. install() resets DeviceMedia's state and
 * the picture list, then registers a new provider under the media authority. Queries whose path
 * contains "images" are answered from the picture list, and every other query goes to DeviceMedia.
 */
package com.app.videodiy;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.app.videodiy.util.UserDir;
import com.minerio.ring.diy.DeviceMedia;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** The phone's media library of DeviceMedia, with pictures as well. */
public class PhoneMedia extends DeviceMedia {
    /**
     * Static, so addImage and the registered provider instance see the same list; install() clears
     * it so no paths carry over between tests.
     */
    private static final List<String> images = new ArrayList<>();

    public static void install() {
        UserDir.createBaseDir(); // the folders the app makes at start
        DeviceMedia.install();
        images.clear();
        Robolectric.buildContentProvider(PhoneMedia.class).create(MediaStore.AUTHORITY);
    }

    public static void addImage(String path) {
        images.add(path);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Matches anywhere in the path, so any images URI gets the picture cursor while video and
        // audio queries keep DeviceMedia's answer.
        if (!uri.getPath().contains("images")) {
            return super.query(uri, projection, selection, args, sortOrder);
        }
        // Only the DATA column, with one row per added path in the order added; with no pictures
        // the cursor is empty, not null.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (String path : images) {
            cursor.addRow(new Object[]{path});
        }
        return cursor;
    }
}
