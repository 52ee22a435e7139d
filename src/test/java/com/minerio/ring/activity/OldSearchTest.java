package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minerio.ring.R;
import com.minerio.ring.RingDeviceTest;
import com.minerio.ring.dialog.BindPhoneDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The old search screen in ring mode (started by intent), with its old rows and mini player. */
public class OldSearchTest extends RingDeviceTest {
    private Activity search;
    private ListView results;
    private RecyclerView hot;

    private void open() {
        visitor();
        search = launch(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        hot = search.findViewById(id("hot_ring_recycle"));
        results = search.findViewById(id("ring_result_list"));
        assertTrue(waitFor(() -> hot.getAdapter().getItemCount() == 10 && hot.getChildCount() > 0));
    }

    private void search(String words) {
        EditText edit = search.findViewById(id("search_edt"));
        edit.setText(words);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(300);
    }

    private View row(int i, String view) {
        return results.getChildAt(i).findViewById(id(view));
    }

    /** A hot term lists its rings; a row plays in the mini player, likes, and asks a visitor to bind a phone for ringback. */
    @Test
    public void hotTermRowsPlayLikeAndAskForAPhoneForRingback() {
        open();
        click(hot.getChildAt(0));
        assertTrue(waitFor(() -> results.getCount() == 1));
        click(row(0, "llGroup"));
        assertTrue(waitFor(() -> search.findViewById(id("music_view")).getVisibility() == View.VISIBLE));
        assertEquals("星河漫步", ((TextView) search.findViewById(id("player_name"))).getText().toString());

        click(row(0, "music_like_linear"));
        assertTrue(waitFor(() -> shadowOf(((ImageView) row(0, "music_like_img")).getDrawable()).getCreatedFromResId() == R.drawable.ic_like));

        click(row(0, "setting_ring_linear"));
        assertTrue(waitFor(() -> dialog() instanceof BindPhoneDialog && dialog().isShowing()));
    }

    /** A new search from the results, and a hot term after paging, both start again at page 1. */
    @Test
    public void everyNewSearchStartsAtTheFirstPage() {
        open();
        search("钢琴");
        assertTrue(waitFor(() -> results.getCount() == 15));
        toEnd(results);
        assertTrue(waitFor(() -> results.getCount() == 20));

        search("古风");
        assertTrue(waitFor(() -> results.getCount() == 15));
        toEnd(results);
        assertTrue(waitFor(() -> results.getCount() == 20));
        click(search.findViewById(id("search_cancel")));
        click(hot.getChildAt(0));
        assertTrue(waitFor(() -> results.getCount() == 1));
        assertEquals(View.GONE, search.findViewById(id("no_linear")).getVisibility());
    }

    /** Only the played row follows the player; a button on another row leaves the highlight where it is. */
    @Test
    public void aButtonOnAnotherRowLeavesThePlayingRowHighlighted() {
        open();
        search("钢琴");
        assertTrue(waitFor(() -> results.getCount() == 15));
        click(row(0, "llGroup"));
        click(row(2, "music_like_linear"));
        idle(1000);
        click(search.findViewById(id("player_showing")));
        click(search.findViewById(id("player_state")));
        idle(600);
        int red = search.getResources().getColor(R.color.new_red);
        assertEquals(red, ((TextView) row(0, "tvRingName")).getCurrentTextColor());
        assertTrue(red != ((TextView) row(2, "tvRingName")).getCurrentTextColor());
    }

    /** A ring played from the results plays on after the search screen is closed, and ends without a crash. */
    @Test
    public void aRingPlayedHerePlaysOnAndEndsAfterTheScreenCloses() {
        mediaLasts(2000);
        open();
        click(hot.getChildAt(0));
        assertTrue(waitFor(() -> results.getCount() == 1));
        click(row(0, "llGroup"));
        assertTrue(waitFor(() -> search.findViewById(id("music_view")).getVisibility() == View.VISIBLE));
        close(search);
        idle(3000);
    }
}
