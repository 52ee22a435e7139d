/*
 * Drives the comment page of ring 1001 under Robolectric. open() launches the activity with the
 * ring in the "ringInfo" extra and waits for the first ten comment rows, and both tests start from
 * that state. The first test checks paging, a blank post that is ignored, and a post, reply and
 * delete round trip, reading each result from a toast and from the list's top row. The second test
 * presses the ring's own share, download, set and ringback buttons and checks the panel, file or
 * dialog each brings up.
 */
package com.minerio.ring.activity5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.videodiy.util.UserDir;
import com.minerio.ring.RingDeviceTest;
import com.minerio.ring.dialog.BindPhoneDialog;
import com.minerio.ring.dialog.SettingTipsDialog;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The activity5 page of one ring and its comments (started by intent, as a message item does). */
public class CommentDetailTest extends RingDeviceTest {
    /**
     * Set by open(), and every helper below reads its views from this activity, so open() must run
     * first in each test.
     */
    private Activity page;
    private ListView comments;

    private void open() {
        visitor();
        page = launch(CommentDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class).putExtra("ringInfo", ring1001()));
        comments = page.findViewById(id("detail_all_comment_list"));
        // The first load gives 10 rows even though the header counts 12, and the first test's
        // paging checks rely on that page size.
        assertTrue(waitFor(() -> comments.getCount() == 10));
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Fills the input and taps send; whether this posts a comment or a reply depends on the page's
     * current mode, so calling it after a row has been tapped sends a reply.
     */
    private void post(String words) {
        ((EditText) page.findViewById(id("comment_edt"))).setText(words);
        click(page.findViewById(id("comment_btn")));
    }

    /** Ten comments, the rest on "more"; an empty comment is not sent; a comment, a reply to it, and its deletion. */
    @Test
    public void commentsPageByTenAndArePostedRepliedAndDeleted() {
        open();
        // The header shows the total of 12 while only 10 rows are loaded; one tap on the footer
        // brings the other 2, and the footer text then switches to its no-more wording.
        assertEquals("所有评论 (12)", text(id("all_comment_num")));
        assertEquals("点击查看更多评论", text(id("more_comment_text")));
        click(page.findViewById(id("more_comment_text")));
        assertTrue(waitFor(() -> comments.getCount() == 12));
        assertEquals("没有更多评论", text(id("more_comment_text")));

        // Comparing the toast count before and after is how the test shows a whitespace-only post
        // sends nothing: no toast of any kind may appear within the 500 ms idle.
        int toasts = ShadowToast.shownToastCount();
        post("  ");
        idle(500);
        assertEquals(toasts, ShadowToast.shownToastCount());

        post("好听");
        assertTrue(waitFor(() -> "评论成功。".equals(toast())));
        // After a post the list is back to a first page of 10, down from 12, with the new comment
        // in row 0.
        assertTrue(waitFor(() -> comments.getCount() == 10
                && "好听".equals(((TextView) comments.getChildAt(0).findViewById(id("user_comment"))).getText().toString())));
        // Tapping a comment's text puts the input into reply mode, which shows as a hint that
        // starts with the reply prefix.
        click(comments.getChildAt(0).findViewById(id("user_comment")));
        assertTrue(((EditText) page.findViewById(id("comment_edt"))).getHint().toString().startsWith("回复："));
        post("谢谢");
        assertTrue(waitFor(() -> "回复成功。".equals(toast())));
        assertTrue(waitFor(() -> "谢谢".equals(((TextView) comments.getChildAt(0).findViewById(id("user_comment"))).getText().toString())));

        // Deleting the reply in row 0 brings the original comment back to the top, which shows the
        // removed row was the reply.
        click(comments.getChildAt(0).findViewById(id("user_delete")));
        assertTrue(waitFor(() -> "删除成功。".equals(toast())));
        assertTrue(waitFor(() -> "好听".equals(((TextView) comments.getChildAt(0).findViewById(id("user_comment"))).getText().toString())));
    }

    /** The ring's own buttons: share opens the share panel, download saves it, set asks for the permission, ringback asks a visitor for a phone. */
    @Test
    public void ringButtonsShareDownloadSetAndRingback() {
        open();
        click(page.findViewById(id("music_share_linear")));
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(panel != null && panel.isShowing());
        panel.dismiss();

        // The file is deleted first, so a non-empty file afterwards can only come from this
        // download.
        File file = new File(UserDir.ringCachePath, "清晨的风.mp3");
        file.delete();
        click(page.findViewById(id("music_download_linear")));
        assertTrue(waitFor(() -> "下载完成。".equals(toast())));
        assertTrue(file.length() > 0);

        click(page.findViewById(id("setting_linear")));
        assertTrue(dialog() instanceof SettingTipsDialog);
        dialog().dismiss();

        click(page.findViewById(id("setting_ring_linear")));
        assertTrue(waitFor(() -> dialog() instanceof BindPhoneDialog && dialog().isShowing()));
    }
}
