package com.minerio.ring.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.provider.MediaStore;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.minerio.ring.ScreenTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests of the old tab host (activity.MainActivity) and its tabs: a device's default phone, SMS and
 * alarm rings exist (the 我的 tab shows their names), and the host is opened as the old start opens it.
 */
public abstract class OldHostTest extends ScreenTest {

    /** The device's media store, as far as rings go: an inserted sound gets an id and keeps its title. */
    public static class MediaStand extends ContentProvider {
        private final List<String> titles = new ArrayList<>(Arrays.asList("默认来电", "默认通知", "默认闹钟"));

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            titles.add(values.getAsString(MediaStore.MediaColumns.TITLE));
            return ContentUris.withAppendedId(uri, titles.size() - 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.TITLE});
            int id = (int) ContentUris.parseId(uri);
            if (id >= 0 && id < titles.size()) {
                c.addRow(new Object[] {id, titles.get(id)});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The device's default phone, notification and alarm rings. */
    @Before
    public void deviceRings() {
        Robolectric.setupContentProvider(MediaStand.class, "media");
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        for (int i = 0; i < types.length; i++) {
            RingtoneManager.setActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), types[i],
                    Uri.parse("content://media/internal/audio/media/" + i));
        }
    }

    /** Opens the old tab host with no user yet, as the old start does, and waits until its tabs are there. */
    protected MainActivity home() {
        MainActivity home = launch(MainActivity.class);
        ViewGroup tabs = home.findViewById(id("main_tabs"));
        if (!waitFor(() -> tabs.getChildCount() > 0)) {
            throw new AssertionError("the tab host shows no tabs");
        }
        return home;
    }

    /** Taps the tab with the given title and returns its page. */
    protected static Fragment tab(MainActivity home, String title) {
        ViewGroup tabs = home.findViewById(id("main_tabs"));
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                click(tabs.getChildAt(i));
                ViewPager pager = home.findViewById(id("main_pager"));
                return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Waits until the adapter holds at least n rows. */
    protected static void rows(ListAdapter adapter, int n) {
        if (!waitFor(() -> adapter != null && adapter.getCount() >= n)) {
            throw new AssertionError("the list shows " + (adapter == null ? 0 : adapter.getCount()) + " rows");
        }
    }
}
