package com.minerio.ring.activity5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minerio.ring.RingDeviceTest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

import ringserver.RingServer;

/** The 彩铃库 list opened from the home icon. */
public class CrbtListTest extends RingDeviceTest {
    private ListView list;
    private SmartRefreshLayout refresh;

    private Activity crbt() {
        visitor();
        Activity home = launch(MainActivity.class);
        click(home.findViewById(id("main_layout_clk")));
        Activity crbt = next(home);
        list = crbt.findViewById(id("v5_crbt_list"));
        refresh = crbt.findViewById(id("v5_crbt_list_refresh"));
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 12));
        return crbt;
    }

    /** Ringback rings 12 a page, the next 12 on a scroll to the end, with the float player over the list. */
    @Test
    public void ringbackRingsComeTwelveAPageAndMoreOnPullUp() {
        Activity crbt = crbt();
        assertEquals("清晨的风", ((TextView) list.getChildAt(0).findViewById(id("tvRingName"))).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(id("setting_ring_linear")).getVisibility());
        toEnd(list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 24));
        click(list.getChildAt(list.getChildCount() - 1).findViewById(id("llGroup")));
        assertEquals(View.VISIBLE, crbt.findViewById(id("music_view")).getVisibility());
    }

    /** A failed scroll to the end says so and stops the spinner; the next scroll to the end loads the page that failed. */
    @Test
    public void failedLoadMoreStopsTheSpinnerAndRetriesTheSamePage() {
        crbt();
        int port = Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1));
        server.stop();
        toEnd(list);
        assertTrue(waitFor(() -> "网络开小差了...".equals(toast())));
        idle(500);
        assertTrue(!refresh.isLoading());

        server = RingServer.start(port);
        toEnd(list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 12));
        idle(500);
        assertEquals(24, list.getAdapter().getCount());
        toEnd(list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 32));
    }
}
