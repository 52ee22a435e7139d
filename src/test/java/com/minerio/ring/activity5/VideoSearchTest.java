/*
 * Drives the search screen in video mode, "search type" 1, through its hot videos, a paged search,
 * a narrower search and opening a result in the player. The public static searchVideos takes the
 * screen class, so any search screen with the same view ids can run these steps; the test here
 * passes SearchActivity. Both searches fill the same result list, so the second must bring its
 * count from 20 down to 1.
 */
package com.minerio.ring.activity5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.minerio.ring.AppTest;
import com.minerio.ring.activity.VideoShortPlayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The search screen in video mode. */
public class VideoSearchTest extends AppTest {

    /** Hot videos; a search lists matches 10 a page with load-more; a result opens in the player. */
    @Test
    public void videoModeShowsHotVideosAndPagedResults() {
        searchVideos(SearchActivity.class);
    }

    /** The search screen of either version, opened in video mode: its hot videos, paged results and player. */
    public static void searchVideos(Class<? extends Activity> screen) {
        visitor();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("search type", 1);
        Activity search = launch(screen, intent);
        RecyclerView hot = search.findViewById(id("hot_video_recycle"));
        // Exactly 6 hot videos are expected before searching.
        assertTrue(waitFor(() -> hot.getAdapter().getItemCount() == 6));

        EditText box = search.findViewById(id("search_edt"));
        box.setText("视频铃音");
        // The search runs from the keyboard's search action, not from a button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(id("video_result_recycle"));
        // The first page holds 10; a scroll far past the end loads the next 10, giving 20.
        assertTrue(waitFor(() -> results.getAdapter().getItemCount() == 10));
        results.scrollBy(0, 100000);
        assertTrue(waitFor(() -> results.getAdapter().getItemCount() == 20));

        box.setText("猫咪");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for both a single result and its laid-out child, because getChildAt(0) is tapped
        // next.
        assertTrue(waitFor(() -> results.getAdapter().getItemCount() == 1 && results.getChildCount() == 1));
        click(results.getChildAt(0));
        Activity player = next(search);
        assertEquals(VideoShortPlayActivity.class, player.getClass());
        // The player shows the description of the tapped result, tying the search result to what
        // opens.
        assertEquals("猫咪的一天", ((TextView) player.findViewById(id("tvShortVideoPlayDesc"))).getText().toString());
    }
}
