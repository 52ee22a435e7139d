/*
 * Checks the ring library screen in two modes. Opened from the home icon, it shows the server's
 * keyword tabs, each backed by a pager fragment with its own ring list. Opened with a "title_name"
 * extra, it hides the tab strip and lists one keyword's rings. shown returns the list of whichever
 * fragment is user-visible, or null before one is, so the wait conditions can poll it.
 */
package com.minerio.ring.activity5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minerio.ring.RingDeviceTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The 铃音库 screen with one ring list a keyword tab. */
public class RingLibraryTest extends RingDeviceTest {

    /** The ring list of the page on show. */
    private static ListView shown(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) {
                // Several pager fragments may hold views at once; only the user-visible one is the
                // page on show.
                return f.getView().findViewById(id("music_list_fragment_list"));
            }
        }
        return null;
    }

    /** The home icon opens the server's keyword tabs; a tab lists its keyword's rings 15 a page, more at the end. */
    @Test
    public void homeIconOpensKeywordTabsOfRingsFifteenAPage() {
        visitor();
        MainActivity home = launch(MainActivity.class);
        click(home.findViewById(id("main_layout_lyk")));
        FragmentActivity library = (FragmentActivity) next(home);
        assertEquals("铃音库", ((TextView) library.findViewById(id("ring_library_name"))).getText().toString());
        RecyclerView tabs = library.findViewById(id("ring_library_tab"));
        // The adapter must report all 8 tabs and at least two of them must be laid out, because
        // tab 1 is clicked further down.
        assertTrue(waitFor(() -> tabs.getAdapter().getItemCount() == 8 && tabs.getChildCount() > 1));
        assertTrue(waitFor(() -> shown(library) != null && shown(library).getCount() == 15));
        ListView first = shown(library);
        toEnd(first);
        // The next page adds only 5, so this keyword holds 20 rings: a full page of 15 and then a
        // partial page of 5.
        assertTrue(waitFor(() -> first.getCount() == 20));

        click(tabs.getChildAt(1));
        ViewPager pager = library.findViewById(id("ring_library_vp"));
        // Clicking a tab moves the pager to the same index.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(waitFor(() -> shown(library) != first && shown(library).getCount() == 15));
        click(shown(library).getChildAt(0).findViewById(id("llGroup")));
        assertEquals(View.VISIBLE, library.findViewById(id("music_view")).getVisibility());
    }

    /** A keyword of the home waterfall opens one page of its rings, without the tab strip. */
    @Test
    public void keywordOpensOnePageWithoutTabs() {
        visitor();
        Intent tag = new Intent(RuntimeEnvironment.getApplication(), RingLibraryActivity.class).putExtra("title_name", "古风");
        FragmentActivity library = launch(RingLibraryActivity.class, tag);
        assertEquals(View.GONE, library.findViewById(id("ring_library_tab")).getVisibility());
        assertTrue(waitFor(() -> shown(library) != null && shown(library).getCount() > 0));
        String ring = ((TextView) shown(library).getChildAt(0).findViewById(id("tvRingName"))).getText().toString();
        assertEquals("清晨的风", ring);
    }
}
