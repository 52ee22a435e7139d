package com.minerio.ring.activity5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.minerio.ring.AppTest;
import com.minerio.ring.activity5.util.MusicPlayer;

import org.junit.Test;

/** The developer page, started by an intent (nothing in the app opens it). */
public class TestActivityTest extends AppTest {

    /** The page fills its hot list and its staggered grid from the server, flips its pager, and plays a row. */
    @Test
    public void pageFillsItsListAndGridFlipsThePagerAndPlaysARow() {
        visitor();
        TestActivity page = launch(TestActivity.class);
        ListView hot = page.findViewById(id("home_list_hot"));
        RecyclerView grid = page.findViewById(id("home_watefall_list_hot"));
        assertTrue(waitFor(() -> hot.getAdapter().getCount() > 0 && grid.getAdapter().getItemCount() > 0));

        ViewPager pager = page.findViewById(id("main_vp"));
        int shown = pager.getCurrentItem();
        click(page.findViewById(id("test_qh")));
        assertEquals(1 - shown, pager.getCurrentItem());

        assertTrue(waitFor(() -> hot.getChildCount() > 0));
        click(hot.getChildAt(0).findViewById(id("llGroup")));
        idle(500);
        assertEquals(View.VISIBLE, page.findViewById(id("music_view")).getVisibility());
        assertTrue(MusicPlayer.getMediaPlayer().isPlaying());
    }
}
