/*
 * Serves in-memory audio and video rows as the MediaStore provider. A test calls install, which
 * empties both static lists and registers the provider under MediaStore.AUTHORITY. It then adds
 * rows with addAudio or addVideo. Query answers from the list the URI path picks, and insert
 * appends an audio row.
 */
package com.minerio.ring.diy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** The device's media library (MediaStore, authority "media") holding the files a test puts in. */
public class DeviceMedia extends ContentProvider {
    /**
     * Row layout shared by addAudio, addVideo and query; every row holds its values in this column
     * order.
     */
    private static final String[] COLUMNS = {MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Audio.AudioColumns.ARTIST,
            MediaStore.MediaColumns.DATA, MediaStore.Audio.AudioColumns.DURATION, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns._ID};
    private static final List<Object[]> audio = new ArrayList<>();
    private static final List<Object[]> video = new ArrayList<>();

    /** Empties the library and serves it to the app. */
    public static void install() {
        audio.clear();
        video.clear();
        Robolectric.buildContentProvider(DeviceMedia.class).create(MediaStore.AUTHORITY);
    }

    public static void addAudio(String displayName, String artist, String path, long durationMs) {
        // _ID is the 1-based position at insertion, so the first row added after install gets 1;
        // SIZE is always 0.
        audio.add(new Object[]{displayName, artist, path, durationMs, 0L, audio.size() + 1L});
    }

    public static void addVideo(String path, long durationMs) {
        // The display name is the path after its last slash, e.g. "/x/Movies/v.mp4" gives "v.mp4";
        // the artist is null.
        video.add(new Object[]{path.substring(path.lastIndexOf('/') + 1), null, path, durationMs, 0L, video.size() + 1L});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Any URI whose path contains "video" reads the video rows; every other URI reads the
        // audio rows.
        List<Object[]> rows = uri.getPath().contains("video") ? video : audio;
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            // Only the first selection argument is compared, against the DATA value; the selection
            // string itself is not read.
            if (args != null && !args[0].equals(row[2])) {
                continue; // the app looks a file up by its path ("_data=?")
            }
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Maps each requested column to its position in COLUMNS; a projection of DATA and
                // DURATION picks row[2] and row[3], so every requested column must be one of
                // COLUMNS.
                values[i] = row[java.util.Arrays.asList(COLUMNS).indexOf(columns[i])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.MediaColumns.DATA);
        addAudio(path.substring(path.lastIndexOf('/') + 1), null, path, 0);
        // The returned id equals the new row's _ID, since both come from the audio list size after
        // the add.
        return Uri.withAppendedPath(uri, String.valueOf(audio.size()));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 1;
    }
}
