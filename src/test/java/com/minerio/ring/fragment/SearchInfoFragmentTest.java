/*
 * Opens the host's search box and checks the hot word grid, the history list built from tapped
 * words, deleting one entry, and clearing the whole history. tapWord reads a hot word's label and
 * then taps it, so the test knows which word went into the box and the history.
 */
package com.minerio.ring.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.minerio.ring.activity.MainActivity;
import com.minerio.ring.activity.OldHostTest;

import org.junit.Test;

/** The search box of the tab host with its history and hot words. */
public class SearchInfoFragmentTest extends OldHostTest {

    /**
     * Reads the label before clicking and passes i as both position and id to performItemClick,
     * then idles 300 ms for the box and history to update.
     */
    private static String tapWord(GridView hot, int i) {
        String word = text(hot.getChildAt(i), "word_text");
        hot.performItemClick(hot.getChildAt(i), i, i);
        idle(300);
        return word;
    }

    /** Hot words fill the box and go to the top of the history; a history entry can be deleted and the history cleared. */
    @Test
    public void hotWordsFillTheBoxAndTheHistoryWhichCanBeEditedAndCleared() {
        MainActivity home = home();
        EditText box = home.findViewById(id("main_search_edt"));
        click(box);
        View frame = home.findViewById(id("main_search_frame"));
        assertEquals(View.VISIBLE, frame.getVisibility());
        GridView hot = frame.findViewById(id("hot_search_list"));
        // Waits for both the adapter count and the laid-out children to reach nine, so tapWord's
        // getChildAt calls find views.
        assertTrue(waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 9 && hot.getChildCount() == 9));
        ListView history = frame.findViewById(id("search_info_list"));
        // With an empty history the list is hidden.
        assertEquals(View.GONE, history.getVisibility());

        String first = tapWord(hot, 0);
        String second = tapWord(hot, 1);
        assertEquals(second, box.getText().toString());
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(2, history.getAdapter().getCount());
        assertEquals(second, history.getAdapter().getItem(0));

        // Tapping the first word again moves it to the top without adding a duplicate, so the
        // count stays at two.
        tapWord(hot, 0);
        assertEquals(first, history.getAdapter().getItem(0));
        assertEquals(2, history.getAdapter().getCount());

        idle(100);
        // Deleting the top entry leaves only the other word.
        click(history.getChildAt(0).findViewById(id("item_delete")));
        assertEquals(1, history.getAdapter().getCount());
        assertEquals(second, history.getAdapter().getItem(0));

        click(frame.findViewById(id("search_info_clear")));
        assertEquals(View.GONE, history.getVisibility());
        click(home.findViewById(id("main_search_cancel")));
        assertEquals(View.GONE, frame.getVisibility());
        // After clearing, reopening the box still shows no history, so the clear is kept.
        click(box);
        assertEquals(View.GONE, history.getVisibility());
    }
}
