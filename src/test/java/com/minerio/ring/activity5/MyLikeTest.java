/*
 * Checks the like-list activity against the test server. Likes are set up either through the album
 * and video pages' own buttons or by sending the like request directly with likeAlbums. The first
 * test likes one comment, ring, album and video, then reads each tab of the likes page and opens
 * the album and video rows. The second test fills more than one page of liked albums and drives
 * paging with pullUp, a synthetic drag on the list's parent layout.
 */
package com.minerio.ring.activity5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.ScreenTest;
import com.minerio.ring.activity.VideoShortPlayActivity;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** My likes, in the new screens (opened by an intent). */
public class MyLikeTest extends ScreenTest {

    /**
     * Builds a launch intent carrying one string extra, such as albumId or videoId.
     */
    private static Intent with(Class<?> cls, String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value);
    }

    private static ListView list(Activity likes, String name) {
        return likes.findViewById(id(name));
    }

    /** Scrolls the list to its last row, then drags it up, as a finger pulls for more. */
    private static void pullUp(ListView list) {
        // The list has to sit at its last row first; otherwise an upward drag would only scroll
        // it.
        list.setSelection(list.getCount() - 1);
        idle(300);
        // The touch events go to the list's parent, the refresh layout, which handles the pull
        // gesture.
        View refresh = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // The drag starts three quarters of the way down and moves up 40 px on each of ten moves
        // 10 ms apart, ending 400 px higher at 120 ms; on a 1000 px layout that runs from y 750 to
        // 350.
        float x = refresh.getWidth() / 2f, y = refresh.getHeight() * 3 / 4f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
        idle(300);
    }

    /** Likes the albums with the app's own like request, as the album page's like button sends it. */
    private static void likeAlbums(int from, int to) {
        // The requests are asynchronous, so successful callbacks are counted in an AtomicInteger.
        // A failed request leaves the count short and the final assertion fails.
        AtomicInteger done = new AtomicInteger();
        for (int n = from; n <= to; n++) {
            Map<String, String> map = new HashMap<>();
            // The signature covers only timestamp and appKey, because userId, typeId and type are
            // added after sign is computed.
            map.put("timestamp", MyApplication.getTime() + "");
            map.put("appKey", Comment.appkey);
            map.put("sign", Md5Util.sign(map, Comment.secret));
            map.put("userId", AppManager.getAppManager().getUserInfo().getId());
            map.put("typeId", String.valueOf(n));
            RequestParams params = new RequestParams(map);
            params.put("type", 4);
            HttpUtils.post(RuntimeEnvironment.getApplication(), URLUtils.getLike(), params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    done.incrementAndGet();
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                }
            });
        }
        // For likeAlbums(2001, 2020) this waits for 20 successes.
        assertTrue(waitFor(() -> done.get() == to - from + 1));
    }

    /** A liked comment, ring, album and video each show in their tab; the album opens its page, the video the player. */
    @Test
    public void likedThingsShowInTheirTabsAndOpenTheirPages() {
        visitor();
        signIn(launch(MainActivity.class), "13800138005");
        AlbumDetailActivity album = launch(AlbumDetailActivity.class, with(AlbumDetailActivity.class, "albumId", "2001"));
        ListView rings = album.findViewById(id("album_detail_ring_list"));
        ListView all = album.findViewById(id("detail_all_comment_list"));
        // The ring list and the comment list load separately, so the test waits for rows in both
        // before tapping their like buttons.
        assertTrue(waitFor(() -> rings.getChildCount() > 1 && all.getAdapter() != null && all.getAdapter().getCount() > 0));
        // This is the album page's own like, for album 2001.
        click(album.findViewById(id("article_like_linear_top")));
        String ring = text(rings.getChildAt(0), "tvRingName");
        click(rings.getChildAt(0).findViewById(id("music_like_linear")));
        String comment = text(row(album, "detail_all_comment_list", 0), "user_comment");
        click(row(album, "detail_all_comment_list", 0).findViewById(id("user_like")));
        VideoShortPlayActivity video = launch(VideoShortPlayActivity.class, with(VideoShortPlayActivity.class, "videoId", "4001"));
        click(video.findViewById(id("tvShortVideoPlayLike_ll")));
        idle(500);
        answered();

        MyLikeActivity likes = launch(MyLikeActivity.class);
        // The comment tab is on show first, so its list is checked without a tab tap; each other
        // tab is tapped before its list is read.
        assertTrue(waitFor(() -> list(likes, "my_like_comment_list").getCount() == 1));
        assertEquals(comment, text(row(likes, "my_like_comment_list", 0), "user_comment"));
        click(likes.findViewById(id("my_like_song")));
        assertTrue(waitFor(() -> list(likes, "my_like_song_list").getCount() == 1));
        assertEquals(ring, text(row(likes, "my_like_song_list", 0), "tvRingName"));

        click(likes.findViewById(id("my_like_album")));
        assertTrue(waitFor(() -> list(likes, "my_like_album_list").getCount() == 1));
        // performItemClick with a null view is enough to fire the list's item click for position
        // 0.
        list(likes, "my_like_album_list").performItemClick(null, 0, 0);
        Activity page = next(likes);
        assertTrue(waitFor(() -> "清新早晨".equals(text(page, "music_album_detail_title"))));

        click(likes.findViewById(id("my_like_video")));
        RecyclerView videos = likes.findViewById(id("my_like_video_list"));
        // The video row can be clicked only once the RecyclerView has both an adapter item and a
        // laid-out child.
        assertTrue(waitFor(() -> videos.getAdapter().getItemCount() == 1 && videos.getChildCount() == 1));
        click(videos.getChildAt(0));
        assertEquals(VideoShortPlayActivity.class, next(likes).getClass());
    }

    /** Liked albums page by 20: an empty next page keeps the list, and a new visit starts again at page 1. */
    @Test
    public void likedAlbumsPageByTwentyAndANewVisitStartsAtPageOne() {
        visitor();
        // Exactly 20 liked albums fill one page, so the first pull asks for a page 2 that is
        // empty.
        likeAlbums(2001, 2020);
        MyLikeActivity likes = launch(MyLikeActivity.class);
        click(likes.findViewById(id("my_like_album")));
        ListView albums = list(likes, "my_like_album_list");
        assertTrue(waitFor(() -> albums.getCount() == 20));
        pullUp(albums);
        idle(1000);
        // After the empty page the list still has its 20 rows, so an empty result does not clear
        // it.
        assertEquals(20, albums.getCount());

        likeAlbums(2021, 2021);
        // With album 2021 now liked, the next pull gives 21 rows, so page 2 was asked for again
        // rather than a page past it.
        pullUp(albums);
        assertTrue(waitFor(() -> albums.getCount() == 21));
        close(likes);
        MyLikeActivity again = launch(MyLikeActivity.class);
        ListView fresh = list(again, "my_like_album_list");
        assertTrue(waitFor(() -> fresh.getCount() > 0));
        idle(1000);
        // A new visit shows only page 1, 20 rows, even though 21 albums are liked; the extra idle
        // gives a stray second page time to arrive.
        assertEquals(20, fresh.getCount());
    }
}
