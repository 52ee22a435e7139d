/*
 * Drives the search screen opened with "search type" 0 through its hot terms, typed searches,
 * paging, an empty result and the cancel button, checking list counts and which views are shown.
 * The private search helper types the words and fires the keyboard's search action, then idles so
 * the request can start before the next wait. All steps share one activity and one result list, so
 * their order matters: each count is checked after the search before it, and the two cancel
 * presses depend on the screen state left by the empty search.
 */
package com.minerio.ring.activity5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minerio.ring.RingDeviceTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The activity5 search screen in ring mode (started by intent, "search type" 0). */
public class SearchTest extends RingDeviceTest {

    /**
     * Fires IME_ACTION_SEARCH through onEditorAction, as the keyboard's search key would, after
     * setting the text; idle(300) then lets the search begin before callers poll the result list.
     */
    private static void search(Activity a, String words) {
        EditText edit = a.findViewById(id("search_edt"));
        edit.setText(words);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(300);
    }

    /** Hot terms; a tapped or typed term lists its rings 15 a page with more at the end; none shows the no-result view; cancel steps back, then closes. */
    @Test
    public void hotAndTypedTermsListRingsAndCancelStepsBack() {
        visitor();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search type", 0);
        Activity search = launch(SearchActivity.class, intent);
        RecyclerView hot = search.findViewById(id("hot_ring_recycle"));
        // Waits both for exactly 10 hot terms and for at least one laid-out child, because
        // getChildAt(0) below is null until the list has been laid out.
        assertTrue(waitFor(() -> hot.getAdapter().getItemCount() == 10 && hot.getChildCount() > 0));
        ListView results = search.findViewById(id("ring_result_list"));

        // Tapping a hot term hides the hot section and lists that term's single matching ring.
        click(hot.getChildAt(0));
        assertEquals(View.GONE, search.findViewById(id("ring_hot")).getVisibility());
        assertTrue(waitFor(() -> results.getCount() == 1));
        assertEquals("星河漫步", ((TextView) results.getChildAt(0).findViewById(id("tvRingName"))).getText().toString());

        search(search, "钢琴");
        // The first page holds 15 rows; scrolling to the end loads the next page, and 15 + 5 = 20
        // shows this term has 5 more rings.
        assertTrue(waitFor(() -> results.getCount() == 15));
        toEnd(results);
        assertTrue(waitFor(() -> results.getCount() == 20));
        click(results.getChildAt(0).findViewById(id("llGroup")));
        assertEquals(View.VISIBLE, search.findViewById(id("music_view")).getVisibility());

        search(search, "没有这首歌");
        assertTrue(waitFor(() -> search.findViewById(id("no_linear")).getVisibility() == View.VISIBLE));
        // The 20 rows from the previous search are cleared, not kept beside the no-result view.
        assertEquals(0, results.getCount());

        // The first cancel returns to the hot terms and hides the no-result view; only a second
        // cancel finishes the activity.
        click(search.findViewById(id("search_cancel")));
        assertEquals(View.VISIBLE, search.findViewById(id("ring_hot")).getVisibility());
        assertEquals(View.GONE, search.findViewById(id("no_linear")).getVisibility());
        click(search.findViewById(id("search_cancel")));
        assertTrue(search.isFinishing());
    }
}
