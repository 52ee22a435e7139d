/*
 * Checks the 短视频 tab. The top tab strip and the pager get the same number of entries from the
 * server, the recommend grid shows ten videos and starts the player at the tapped position, and
 * tapping a second tab moves the pager and loads that tab's own list.
 */
package com.minerio.ring.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.minerio.ring.activity.MainActivity;
import com.minerio.ring.activity.OldHostTest;
import com.minerio.ring.activity.VideoShortPlayActivity;

import org.junit.Test;

/** The 短视频 tab. */
public class VideoShortFragmentTest extends OldHostTest {

    /** The server's video tabs head the tab, the recommend grid shows a page of 10 and opens the player; another tab shows its list page. */
    @Test
    public void serverTabsAndRecommendGridOpenThePlayerAndOtherTabsTheirLists() {
        MainActivity home = home();
        View page = tab(home, "短视频").getView();
        RecyclerView tabs = page.findViewById(id("rvVideoTopTab"));
        ViewPager pages = page.findViewById(id("video_list_pager"));
        // The pager must have exactly one page per top tab, and there must be at least two tabs.
        assertTrue(waitFor(() -> tabs.getAdapter().getItemCount() > 1 && pages.getAdapter().getCount() == tabs.getAdapter().getItemCount()));
        assertEquals("推荐", text(tabs.getChildAt(0), "tvVideoTopTabName"));
        RecyclerView grid = page.findViewById(id("rvVideoRecommend"));
        // The first recommend page holds exactly 10 videos.
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 10 && grid.getChildCount() > 0));

        click(grid.getChildAt(0));
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoShortPlayActivity.class.getName(), play.getComponent().getClassName());
        // The -1 default makes a missing extra fail, and the first cell must send position 0.
        assertEquals(0, play.getIntExtra("startPosition", -1));

        click(tabs.getChildAt(1));
        assertEquals(1, pages.getCurrentItem());
        // Takes the pager's second child as page 1, which holds while the pages are added in
        // order.
        RecyclerView list = pages.getChildAt(1).findViewById(id("rvVideoList"));
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
    }
}
