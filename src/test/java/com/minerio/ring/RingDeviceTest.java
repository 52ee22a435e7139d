package com.minerio.ring;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;

import com.minerio.ring.model.RingInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Base of the ring tests: the device as the ring actions meet it. A ring plays 3 s, "modify system settings" is not
 * yet allowed, and the media store takes what a device's takes.
 */
public abstract class RingDeviceTest extends AppTest {

    @Before
    public void device() {
        // an animation frame then waits for the app's clock instead of moving it (the float player's disc turns
        // endlessly, which would run the clock seconds ahead of a ring's 3 s)
        ShadowChoreographer.setPaused(true);
        mediaLasts(3000);
        writeSettings(AppOpsManager.MODE_DEFAULT);
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Ring 1001 with the fields the server lists, as a message item or a list hands it to a ring page. */
    protected RingInfo ring1001() {
        RingInfo ring = new RingInfo();
        ring.setId("1001");
        ring.setRingName("清晨的风");
        ring.setSingerName("林小雨");
        ring.setRingingType("2");
        ring.setRingingId("600902000000000001");
        ring.setOperateType("1");
        ring.setCanDownload(1);
        ring.setCommentsNum(12);
        ring.setRingingPlayAmount("500");
        ring.setRingingListenUrl(server.url() + "/media/ring/1001.wav");
        ring.setRingingDownloadUrl(server.url() + "/media/ring/1001.wav");
        return ring;
    }

    /** What the system page "modify system settings" records when the user allows it (MODE_ALLOWED). */
    protected static void writeSettings(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * The device's media store as far as setting a ring needs it (rows by id or by file path, their title and MIME
     * type): Robolectric's own store refuses the MIME type "audio/*" that a device's takes.
     */
    public static class DeviceMediaStore extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        private ContentValues row(Uri uri, String[] args) {
            for (ContentValues v : rows) {
                if (args != null ? args[0].equals(v.getAsString("_data")) : uri.getLastPathSegment().equals(v.getAsString("_id"))) {
                    return v;
                }
            }
            return null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String[] columns = projection != null ? projection : new String[]{"_id", "_data", "title"};
            MatrixCursor c = new MatrixCursor(columns);
            ContentValues v = row(uri, args);
            if (v != null) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = v.get(columns[i]);
                }
                c.addRow(values);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            ContentValues v = row(uri, null);
            return v == null ? null : v.getAsString("mime_type");
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues v = new ContentValues(values);
            v.put("_id", String.valueOf(rows.size() + 1));
            rows.add(v);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            ContentValues v = row(uri, args);
            if (v != null) {
                v.putAll(values);
            }
            return v == null ? 0 : 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }
}
