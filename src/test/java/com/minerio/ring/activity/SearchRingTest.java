/*
 * Drives the legacy search screen against the test server and checks its rows against what the
 * server itself answers. found and ring query the same search endpoint directly, so the expected
 * counts, play totals and likes come from the server rather than from fixed numbers. search
 * launches the screen on first use, signing a visitor in before it does, and reuses that screen
 * for later words within a test.
 */
package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minerio.ring.AppTest;
import com.minerio.ring.model.RingModel;
import com.minerio.ring.service.MyMusicService;
import com.minerio.ring.util.AppManager;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The legacy ring search, started by an intent, on the old list screen base. */
public class SearchRingTest extends AppTest {
    private SearchRingActivity search;
    private ListView list;

    /** The old server's answer to a search, as the screen asks it. */
    private JsonArray found(String word) throws Exception {
        // The request mirrors the screen's own form-encoded POST with search type 0, so the test
        // and the screen see the same list.
        HttpRequest req = HttpRequest.newBuilder(URI.create(server.url() + "/rings/ringSearch"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("searchType=0&searchWord=" + URLEncoder.encode(word, StandardCharsets.UTF_8)))
                .build();
        String json = HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString()).body();
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("data");
    }

    private JsonObject ring(String word, String ringId) throws Exception {
        // Throws instead of returning null, so a ring missing from the server's answer fails the
        // test at the lookup.
        for (JsonElement r : found(word)) {
            if (ringId.equals(r.getAsJsonObject().get("ringId").getAsString())) {
                return r.getAsJsonObject();
            }
        }
        throw new AssertionError("no ring " + ringId);
    }

    private int likes(String ringId) {
        // Checked exceptions are wrapped in AssertionError because this is called inside a waitFor
        // lambda, which cannot throw them.
        try {
            return ring("钢琴", ringId).get("likeNum").getAsInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void search(String word) {
        // Only the first call launches the screen; later calls retype the word into the same box,
        // so the list field stays valid.
        if (search == null) {
            // the app is up: its visitor signed in and its music service bound
            visitor();
            search = launch(SearchRingActivity.class);
            list = ((PullToRefreshListView) search.findViewById(id("pullToRefreshListView"))).getRefreshableView();
        }
        ((EditText) search.findViewById(id("etTitleSearch"))).setText(word);
        click(search.findViewById(id("llTitleRight")));
    }

    /** A word lists its rings; a row downloads and plays its ring and counts the play; its panel likes it; leaving stops the ring. */
    @Test
    public void wordListsRingsWhoseRowPlaysAndLikes() throws Exception {
        int matches = found("钢琴").size();
        search("钢琴");
        // The adapter holds one row more than the server's matches; for example, 4 matches give a
        // count of 5.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + matches));
        RingModel ring = (RingModel) list.getAdapter().getItem(3);
        int plays = ring("钢琴", ring.getRingId()).get("ringingPlayAmount").getAsInt();

        click(list.getChildAt(3).findViewById(id("llGroup")));
        MyMusicService music = AppManager.getAppManager().getMusicService();
        // This is an identity comparison: the service must hold the very RingModel taken from the
        // adapter.
        assertTrue(waitFor(() -> music.getRingInfo() == ring && music.getMediaPlayer().isPlaying()));
        answered();
        // The play is counted on the server, so the total read back after the answers are in rises
        // by exactly one.
        assertEquals(plays + 1, ring("钢琴", ring.getRingId()).get("ringingPlayAmount").getAsInt());

        int likes = ring("钢琴", ring.getRingId()).get("likeNum").getAsInt();
        click(list.getChildAt(3).findViewById(id("music_like_linear")));
        // The like is posted asynchronously, so the server is polled until its count is one higher
        // than before the tap.
        assertTrue(waitFor(() -> likes + 1 == likes(ring.getRingId())));

        close(search);
        // Closing the screen that started the ring stops the shared media player.
        assertFalse(music.getMediaPlayer().isPlaying());
    }

    /** Leaving the search keeps a ring that another screen plays. */
    @Test
    public void leavingKeepsAnotherScreensRing() {
        search("钢琴");
        Activity songs = launch(NewHotSongActivity.class);
        ListView hot = songs.findViewById(id("song_list"));
        assertTrue(waitFor(() -> hot.getChildCount() > 0));
        click(hot.getChildAt(0).findViewById(id("llGroup")));
        MyMusicService music = AppManager.getAppManager().getMusicService();
        assertTrue(waitFor(() -> music.getMediaPlayer().isPlaying()));

        close(search);
        // Here the ring was started by the hot-song screen, so closing the search leaves the
        // shared player running.
        assertTrue(music.getMediaPlayer().isPlaying());
    }

    /** An empty box and a word without rings say why nothing is listed. */
    @Test
    public void emptyOrUnmatchedWordsSayWhy() {
        search("");
        // An empty word is rejected before any request is made, so its notice is read at once
        // without waiting.
        assertEquals("请输入搜索内容", toast());
        search("没有这个词");
        // An unmatched word needs the server's empty answer, so this notice is waited for.
        assertTrue(waitFor(() -> "暂无数据".equals(toast())));
    }
}
