/*
 * Drives the 精选 list of the old host through one row's full cycle of playing it, setting it as the
 * phone ring, opening and cancelling the share sheet, and liking it. Server-side effects are
 * checked by asking the test server for the ring's record before and after each action. oldRing
 * reads that record over HTTP, list waits until the tab's list has rows, and sheet finds an open
 * dialog fragment by its class name.
 */
package com.minerio.ring.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minerio.ring.activity.MainActivity;
import com.minerio.ring.activity.OldHostTest;
import com.minerio.ring.model.RingModel;
import com.minerio.ring.service.MyMusicService;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

/** The legacy ring lists (精选, 彩贝) and their set-as and share sheets. */
public class RingListTabsTest extends OldHostTest {

    /** The old server's record of a ring, as its ring list answers it. */
    private JsonElement oldRing(String listType, String ringId) throws Exception {
        // Posts a form body asking for page 0 of 20 rings of the given list type, so a ring
        // outside that first page is not found.
        HttpRequest req = HttpRequest.newBuilder(URI.create(server.url() + "/rings/ringList"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("listType=" + listType + "&pageSize=20&pageNum=0")).build();
        // Blocks the test thread until the whole reply body has arrived as a string.
        String json = HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString()).body();
        // Expects a JSON object whose "data" array holds the rings, and matches each one by its
        // "ringId" string.
        for (JsonElement r : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("data")) {
            if (ringId.equals(r.getAsJsonObject().get("ringId").getAsString())) {
                return r;
            }
        }
        // Reached when no ring in the page has the id, which fails the test with the id in the
        // message.
        throw new AssertionError("no ring " + ringId);
    }

    /**
     * The wait needs more than 1 + 5 adapter items, so the fixed row index 2 used by the test
     * always exists.
     */
    private static ListView list(Fragment tab) {
        ListView list = ((PullToRefreshListView) tab.getView().findViewById(id("pullToRefreshListView"))).getRefreshableView();
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1 + 5));
        return list;
    }

    /**
     * Idles 300 ms before the lookup and finds the dialog by the class's full name used as its
     * tag; when nothing is added under that tag it returns null.
     */
    private static DialogFragment sheet(MainActivity home, Class<?> cls) {
        idle(300);
        return (DialogFragment) home.getFragmentManager().findFragmentByTag(cls.getName());
    }

    /** Tapping a 精选 row downloads and plays it and counts the play; its panel sets it as the phone ring, shares (cancel) and likes it. */
    @Test
    public void choiceRowDownloadsPlaysAndItsPanelSetsSharesAndLikes() throws Exception {
        MainActivity home = home();
        ListView list = list(tab(home, "精选"));
        // Adapter position 2 and child view 2 name the same row only while the list is scrolled to
        // its top, as it is when the list is fresh.
        RingModel ring = (RingModel) list.getAdapter().getItem(2);
        // The play count is read before the tap, so the later check can require exactly one more.
        int plays = oldRing("5", ring.getRingId()).getAsJsonObject().get("ringingPlayAmount").getAsInt();
        View row = list.getChildAt(2);

        click(row.findViewById(id("llGroup")));
        MyMusicService music = home.getMyMusicService();
        // Compares by reference, so the service must hold the very model object the adapter gave
        // out.
        assertTrue(waitFor(() -> music.getRingInfo() == ring && music.getMediaPlayer().isPlaying()));
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(id("llChild")).getVisibility());
        // the download was this list's: the 推荐 tab, which hears every download, says nothing about it
        assertEquals("开始下载...", toast());
        answered();
        // The server's count must have risen by exactly one, so neither a missing report nor a
        // doubled one passes.
        assertEquals(plays + 1, oldRing("5", ring.getRingId()).getAsJsonObject().get("ringingPlayAmount").getAsInt());

        click(list.getChildAt(2).findViewById(id("setting_linear")));
        DialogFragment set = sheet(home, RingSettingDialogFragment.class);
        click(set.getDialog().findViewById(id("tvRingsettingPhone")));
        assertEquals("设置来电铃声成功！", toast());
        // the 我的 tab names the new phone ring when the host comes back to the front
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        idle(300);
        // The 我的 tab shows the ring's file name, for example "Rain" becomes "Rain.mp3".
        assertEquals(ring.getRingName() + ".mp3", text(tab(home, "我的").getView(), "tvMinePhone"));
        tab(home, "精选");
        // The set-as sheet is still open after setting the ring, so cancel must remove it from the
        // fragment manager.
        click(set.getDialog().findViewById(id("tvRingsettingCancel")));
        assertFalse(set.isAdded());

        click(list.getChildAt(2).findViewById(id("music_share_linear")));
        DialogFragment share = sheet(home, RingShareDialogFragment.class);
        assertTrue(share.getDialog().isShowing());
        click(share.getDialog().findViewById(id("ivRingShareCancel")));
        assertFalse(share.isAdded());

        int likes = oldRing("5", ring.getRingId()).getAsJsonObject().get("likeNum").getAsInt();
        click(list.getChildAt(2).findViewById(id("music_like_linear")));
        // waitFor takes a lambda that cannot throw checked exceptions, so the read goes through
        // uncheckedLikes.
        assertTrue(waitFor(() -> likes + 1 == uncheckedLikes(ring.getRingId())));
    }

    /**
     * Wraps oldRing's checked exceptions in an AssertionError so it can be called inside a lambda.
     */
    private int uncheckedLikes(String ringId) {
        try {
            return oldRing("5", ringId).getAsJsonObject().get("likeNum").getAsInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
