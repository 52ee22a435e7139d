/*
 * Tests the comment screen of rings and videos, driven through the test harness's launch, click,
 * send, toast and waitFor helpers. firstRingsComments opens album 2001, waits for its ring list
 * and taps the first row's comment button, handing back the screen that follows. The ring test
 * walks paging, posting, replying and deleting on that screen. The plain-user test checks that
 * delete on a row starts a reply. The video test posts twice on video 4001 and checks both the
 * video's counter and the server log.
 */
package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.minerio.ring.ScreenTest;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The bottom-sheet comments of a ring or a video. */
public class CommentTest extends ScreenTest {

    /** The comments that the first ring row of an album opens. */
    private static CommentActivity firstRingsComments() {
        // The album id travels as the string extra "albumId"; 2001 is the album whose rings feed
        // every ring test here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class).putExtra("albumId", "2001");
        AlbumDetailActivity album = launch(AlbumDetailActivity.class, intent);
        ListView rings = album.findViewById(id("album_detail_ring_list"));
        // Waiting for at least one child matters: getChildAt(0) on the next line is null until the
        // list has laid out a row.
        assertTrue(waitFor(() -> rings.getChildCount() > 0));
        click(rings.getChildAt(0).findViewById(id("music_comment_linear")));
        // The cast fails the test with a ClassCastException if the tap opened anything other than
        // a CommentActivity.
        CommentActivity comments = (CommentActivity) next(album);
        return comments;
    }

    /** A ring row's comment button: 10 a page, post, reply once, delete my own; each change shows page 1 again. */
    @Test
    public void ringCommentsPagePostReplyAndDelete() {
        visitor();
        CommentActivity comments = firstRingsComments();
        ListView list = comments.findViewById(id("song_comment_list"));
        // The first page holds 10 comments; tapping "more" brings the count to 12, so the next
        // page adds 2 and the footer switches to its no-more text.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 10));
        assertEquals("点击查看更多评论", text(comments, "more_comment_text"));
        click(comments.findViewById(id("more_comment_text")));
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 12));
        assertEquals("没有更多评论", text(comments, "more_comment_text"));

        send(comments, "好听");
        assertEquals("评论成功。", toast());
        // Posting reloads page 1, so the count drops back from 12 to 10 and the new comment is row
        // 0.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 10 && "好听".equals(text(row(comments, "song_comment_list", 0), "user_comment"))));
        // Row 1 is used because row 0 is now the test's own comment; the same user_delete button
        // on another user's row puts the input into reply mode, shown by its hint.
        click(row(comments, "song_comment_list", 1).findViewById(id("user_delete")));
        assertEquals("回复：" + text(row(comments, "song_comment_list", 1), "user_name"),
                ((EditText) comments.findViewById(id("comment_edt"))).getHint().toString());
        send(comments, "同意");
        assertEquals("回复成功。", toast());
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 0 && "同意".equals(text(row(comments, "song_comment_list", 0), "user_comment"))));
        // Row 0 is the reply just sent; once it is deleted the earlier comment "好听" is back on
        // top.
        tapForToast(row(comments, "song_comment_list", 0).findViewById(id("user_delete")));
        assertEquals("删除成功。", toast());
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 0 && "好听".equals(text(row(comments, "song_comment_list", 0), "user_comment"))));
    }

    /** A user without an id who taps delete on a comment gets a reply to it. */
    @Test
    public void userWithoutIdRepliesToAComment() {
        // A freshly made UserInfo is installed in place of visitor(), and the music service must
        // exist before the album is opened.
        AppManager.getAppManager().setUserInfo(UserInfo.newInstance());
        assertTrue(waitFor(() -> AppManager.getAppManager().getMusicService() != null));
        CommentActivity comments = firstRingsComments();
        ListView list = comments.findViewById(id("song_comment_list"));
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 0));
        // Nothing has been posted in this test, so row 0 is another user's comment.
        click(row(comments, "song_comment_list", 0).findViewById(id("user_delete")));
        assertEquals("回复：" + text(row(comments, "song_comment_list", 0), "user_name"),
                ((EditText) comments.findViewById(id("comment_edt"))).getHint().toString());
    }

    /** Video comments stay video comments, and the video page shows the new total. */
    @Test
    public void videoCommentsKeepTheirTypeAndTheVideoShowsTheTotal() {
        visitor();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShortPlayActivity.class).putExtra("videoId", "4001");
        VideoShortPlayActivity video = launch(VideoShortPlayActivity.class, intent);
        signIn(video, "13800138003");
        // The video starts with 11 comments.
        assertTrue(waitFor(() -> "11".equals(text(video, "tvShortVideoPlayComment"))));
        click(video.findViewById(id("tvShortVideoPlayComment_ll")));
        CommentActivity comments = (CommentActivity) next(video);

        send(comments, "第一条");
        send(comments, "第二条");
        assertEquals("评论成功。", toast());
        idle(500);
        // 11 plus the two posts gives 13, read from the video page after half a second of idling.
        assertEquals("13", text(video, "tvShortVideoPlayComment"));
        // Counting by split: n occurrences of the marker cut the log into n + 1 pieces, so "x on
        // 6:4001 by y on 6:4001 by z" gives 3 pieces and a count of 2.
        assertEquals(2, server.log().split("on 6:4001 by").length - 1);
    }
}
