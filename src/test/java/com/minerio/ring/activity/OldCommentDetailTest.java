/*
 * Launches the old ring comment page with ring1001() as its "ringInfo" extra and checks it in one
 * order. The list first fills to 10 comments, then the ring row plays in the mini player. The
 * share button raises a dialog that is dismissed, "more" grows the list to 12, and sending an
 * empty comment shows no new toast.
 */
package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minerio.ring.RingDeviceTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The old page of one ring and its comments (started by intent, as the old message list does). */
public class OldCommentDetailTest extends RingDeviceTest {

    /** The ring plays in the mini player; share opens the panel; "more" shows the rest; an empty comment is not sent. */
    @Test
    public void ringPlaysSharesAndCommentsPageWithoutEmptyPosts() {
        visitor();
        Activity page = launch(CommentDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class).putExtra("ringInfo", ring1001()));
        ListView comments = page.findViewById(id("detail_all_comment_list"));
        assertTrue(waitFor(() -> comments.getCount() == 10));

        click(page.findViewById(id("llGroup")));
        // The start button is visible right after the tap, before the mini player appears.
        assertEquals(View.VISIBLE, page.findViewById(id("btnStart")).getVisibility());
        assertTrue(waitFor(() -> page.findViewById(id("music_view")).getVisibility() == View.VISIBLE));
        assertEquals("清晨的风", ((TextView) page.findViewById(id("player_name"))).getText().toString());

        click(page.findViewById(id("music_share_linear")));
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(panel != null && panel.isShowing());
        // The panel is dismissed so that the clicks that follow reach the page.
        panel.dismiss();

        click(page.findViewById(id("more_comment_text")));
        assertTrue(waitFor(() -> comments.getCount() == 12));
        ((EditText) page.findViewById(id("comment_edt"))).setText("");
        // Only toasts shown after this point count, so toasts from earlier steps do not affect the
        // check.
        int toasts = ShadowToast.shownToastCount();
        click(page.findViewById(id("comment_btn")));
        idle(500);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
