/*
 * Opens the album-compilation screen from the home icon and checks its type tabs and per-type
 * album lists. shown finds the pager fragment that is visible to the user, list takes that
 * fragment's album list, and pullDown sends a synthetic downward drag to the fragment's refresh
 * layout. The test pages one type's albums, reloads them with a pull, then switches tabs and opens
 * an album.
 */
package com.minerio.ring.activity5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minerio.ring.RingDeviceTest;

import org.junit.Test;

/** The 精选铃音 screen, one album list an album type. */
public class RingCompilationTest extends RingDeviceTest {

    private static Fragment shown(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Several pager fragments can hold views at once; the user-visible hint picks the one
            // on show.
            if (f.getUserVisibleHint() && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    private static ListView list(FragmentActivity a) {
        // Returns null while no fragment is shown yet, so wait conditions can call it before the
        // first page exists.
        return shown(a) == null ? null : shown(a).getView().findViewById(id("music_list_fragment_list"));
    }

    /** Drags the page's list down from its top, as a finger pulls to refresh. */
    private static void pullDown(FragmentActivity a) {
        View refresh = shown(a).getView().findViewById(id("music_list_fragment_refresh"));
        long t = SystemClock.uptimeMillis();
        // The drag starts a quarter of the way down and moves down 60 px on each of ten moves,
        // ending 600 px lower; on a 1000 px layout that runs from y 250 to 850.
        float x = refresh.getWidth() / 2f, y = refresh.getHeight() / 4f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + 60 * i, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 600, 0));
        idle(300);
    }

    /** Album-type tabs; a type's albums 12 a page, more at the end, a pull down reloads; an album opens its page. */
    @Test
    public void albumTypesListTheirAlbumsAndAnAlbumOpensItsPage() {
        visitor();
        MainActivity home = launch(MainActivity.class);
        click(home.findViewById(id("main_layout_jxly")));
        FragmentActivity albums = (FragmentActivity) next(home);
        RecyclerView tabs = albums.findViewById(id("ring_compilation_tab"));
        assertTrue(waitFor(() -> tabs.getAdapter().getItemCount() == 4 && tabs.getChildCount() == 4));
        assertEquals("精选", ((TextView) tabs.getChildAt(0).findViewById(id("ring_library_top_tab_item_txt"))).getText().toString());
        assertTrue(waitFor(() -> list(albums) != null && list(albums).getCount() == 12));
        ListView list = list(albums);
        toEnd(list);
        assertTrue(waitFor(() -> list.getCount() == 24));
        // The list must be back at its top before the pull, or the drag would scroll it instead of
        // refreshing.
        list.setSelection(0);
        idle(300);
        pullDown(albums);
        // The refresh replaces the 24 rows with a single first page of 12.
        assertTrue(waitFor(() -> list.getCount() == 12));

        click(tabs.getChildAt(2));
        // The third tab shows a different fragment, so the condition waits for a list object other
        // than the first one.
        assertTrue(waitFor(() -> list(albums) != list && list(albums).getCount() == 12));
        list(albums).performItemClick(list(albums).getChildAt(0), 0, 0);
        Intent open = shadowOf(albums).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2001", open.getStringExtra("albumId"));
    }
}
