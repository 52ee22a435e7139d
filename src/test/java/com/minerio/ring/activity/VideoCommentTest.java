/*
 * Exercises the old video comment page against the test server: paging ten comments at a time,
 * posting, replying, deleting and a refused post, plus a user without an id and a page closed
 * before its details load. post waits for the notice each action shows. comment reads a row's text
 * without failing while the list is still filling. After each post or delete the page reloads from
 * its first page, so the counts drop back to ten.
 */
package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minerio.ring.ScreenTest;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The old video comment page. */
public class VideoCommentTest extends ScreenTest {

    /** Header and comments 10 a page; post, reply once, post again, delete own; each reload starts at page 1. */
    @Test
    public void postsRepliesAndDeletesComments() {
        visitor();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCommentActivity.class).putExtra("albumId", "4001");
        VideoCommentActivity page = launch(VideoCommentActivity.class, intent);
        ListView all = page.findViewById(id("detail_all_comment_list"));
        // The first page holds ten rows; the author's name arrives separately, hence its own wait.
        assertTrue(waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 10));
        assertTrue(waitFor(() -> !text(page, "author_name").isEmpty()));
        assertEquals("叶青", text(page, "author_name"));
        click(page.findViewById(id("more_comment_text")));
        // Album 4001 has eleven comments, so the more link adds one row, and its label then says
        // there are no more.
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 11));
        assertEquals("没有更多评论", text(page, "more_comment_text"));

        post(page, "画面真美");
        assertEquals("评论成功。", toast());
        // The reload after posting starts at page 1, so the list is back to ten rows with the new
        // comment on top.
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 10 && comment(all, 0).equals("画面真美")));

        // The delete icon on someone else's comment turns the box into a reply to that comment, as
        // the hint shows.
        click(all.getChildAt(1).findViewById(id("user_delete")));
        assertTrue(((EditText) page.findViewById(id("comment_edt"))).getHint().toString().startsWith("回复："));
        post(page, "同感");
        assertEquals("回复成功。", toast());
        post(page, "再来一条");
        assertEquals("评论成功。", toast());
        // the page the comment reloads is in before "more" asks for the next one
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 10 && comment(all, 0).equals("再来一条")));

        click(page.findViewById(id("more_comment_text")));
        // The eleven earlier comments plus two posts and one reply make fourteen once the more
        // link loads page 2.
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 14));
        ListView mine = page.findViewById(id("detail_mine_comment_list"));
        // The user's own list shows the two comments and the reply; the child count is awaited
        // too, so row 0 exists before the tap.
        assertTrue(waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 3 && mine.getChildCount() == 3));
        // Row 0 is the newest own comment; after it is deleted, the full list reloads page 1 with
        // the reply on top.
        click(mine.getChildAt(0).findViewById(id("user_delete")));
        assertTrue(waitFor(() -> "删除成功。".equals(toast())));
        assertTrue(waitFor(() -> mine.getAdapter().getCount() == 2 && all.getAdapter().getCount() == 10
                && comment(all, 0).equals("同感")));
    }

    /** A comment the server refuses (only spaces) is not shown as posted and stays in the box. */
    @Test
    public void refusedCommentIsNotShownAsPosted() {
        visitor();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCommentActivity.class).putExtra("albumId", "4001");
        VideoCommentActivity page = launch(VideoCommentActivity.class, intent);
        ListView all = page.findViewById(id("detail_all_comment_list"));
        assertTrue(waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 10));
        // A body of only spaces reaches the server and is refused there.
        post(page, "   ");
        assertEquals("评论失败", toast());
        assertEquals("   ", text(page, "comment_edt"));
    }

    /** A user without an id who taps delete on a comment of the full or the hot list gets a reply to it. */
    @Test
    public void userWithoutIdRepliesFromBothLists() {
        // UserInfo.newInstance gives a user with no id, so the delete icons on both lists act as
        // reply.
        AppManager.getAppManager().setUserInfo(UserInfo.newInstance());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCommentActivity.class).putExtra("albumId", "4001");
        VideoCommentActivity page = launch(VideoCommentActivity.class, intent);
        ListView all = page.findViewById(id("detail_all_comment_list"));
        ListView hot = page.findViewById(id("detail_hot_comment_list"));
        assertTrue(waitFor(() -> all.getChildCount() > 0 && hot.getChildCount() > 0));
        EditText edit = page.findViewById(id("comment_edt"));
        click(all.getChildAt(0).findViewById(id("user_delete")));
        assertEquals("回复：" + ((TextView) all.getChildAt(0).findViewById(id("user_name"))).getText(), edit.getHint().toString());
        click(hot.getChildAt(0).findViewById(id("user_delete")));
        assertEquals("回复：" + ((TextView) hot.getChildAt(0).findViewById(id("user_name"))).getText(), edit.getHint().toString());
    }

    /** The only comment, deleted: the full list's section goes. */
    @Test
    public void deletingTheOnlyCommentEmptiesTheList() {
        visitor();
        deleteTheOnlyComment(launch(VideoCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoCommentActivity.class).putExtra("albumId", "4002")));
    }

    /** Back pressed before the video's details arrive: the late answer doesn't crash the closed page. */
    @Test
    public void closedBeforeTheDetailsArrive() {
        visitor();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCommentActivity.class).putExtra("albumId", "4001");
        // The activity is created and started but not resumed, so back is pressed before the
        // details answer has arrived.
        ActivityController<VideoCommentActivity> screen = Robolectric.buildActivity(VideoCommentActivity.class, intent).create().start();
        screen.get().onBackPressed();
        screen.stop().destroy();
        // answered() followed by idle gives the late answer its chance to reach the destroyed
        // page.
        answered();
        idle(300);
        assertTrue(screen.get().isDestroyed());
    }

    private void post(VideoCommentActivity page, String text) {
        // Counting toasts before posting lets the wait see a new notice even when its text equals
        // the previous one.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) page.findViewById(id("comment_edt"))).setText(text);
        click(page.findViewById(id("comment_btn")));
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts));
        // Gives the reload that follows a post time to run.
        idle(500);
    }

    private static String comment(ListView list, int row) {
        // Rows not yet laid out read as empty, so waitFor conditions don't throw while the list
        // refills.
        return list.getChildCount() <= row ? "" : ((TextView) list.getChildAt(row).findViewById(id("user_comment"))).getText().toString();
    }
}
