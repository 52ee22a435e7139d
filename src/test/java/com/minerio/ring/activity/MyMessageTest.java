/*
 * Tests the message screen's two lists, notices and dynamic messages, reached through the static
 * fragments behind each tab. The notice test launches the screen three times so read and deleted
 * states are read back from a new screen each time. The dynamic test has one number post a comment
 * on album 2001, a second number reply to it and like it, and then checks that the first number's
 * prompt counts both, that the message screen shows them and opens the album, and that the counts
 * are zero afterwards.
 */
package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.minerio.ring.ScreenTest;
import com.minerio.ring.activity5.view.DynamicMsgFragment;
import com.minerio.ring.activity5.view.SystemMsgFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** My messages (opened by an intent, as MessageNumActivity opens it). */
public class MyMessageTest extends ScreenTest {

    private static ListView notices() {
        // The list is found through the fragment's static getFragment, so it belongs to whichever
        // message screen created that fragment last.
        return SystemMsgFragment.getFragment().getView().findViewById(id("list"));
    }

    private static ListView dynamics() {
        return DynamicMsgFragment.getFragment().getView().findViewById(id("list"));
    }

    private static View item(ListView list, int position) {
        // Builds the row at position with no view to reuse, so the result reflects the adapter's
        // current data even if that row is off screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static boolean unread(int position) {
        // A notice counts as unread while its dot is visible.
        return item(notices(), position).findViewById(id("notification_rl_dot")).getVisibility() == View.VISIBLE;
    }

    /** Notices: a tapped one and one marked read stay read on the next visit; "read all"; a deleted one is gone. */
    @Test
    public void noticesStayReadAndDeletedOnTheServer() {
        visitor();
        MyMessageActivity messages = launch(MyMessageActivity.class);
        assertTrue(waitFor(() -> notices().getAdapter().getCount() == 2));
        // Both notices start unread.
        assertTrue(unread(0) && unread(1));
        click(item(notices(), 0).findViewById(id("notification_msg_rl")));
        // Tapping the first notice clears only its own dot.
        assertTrue(!unread(0) && unread(1));
        answered();
        close(messages);

        messages = launch(MyMessageActivity.class);
        assertTrue(waitFor(() -> notices().getAdapter().getCount() == 2));
        // The first notice is still read on the second launch, while the second is not.
        assertTrue(!unread(0) && unread(1));
        // "Read all" clears the remaining dot.
        click(messages.findViewById(id("my_message_qbyd")));
        assertTrue(!unread(1));
        // The delete button on notice 1 leaves one notice.
        click(item(notices(), 1).findViewById(id("notification_kf_dl")));
        assertEquals(1, notices().getAdapter().getCount());
        answered();
        close(messages);

        launch(MyMessageActivity.class);
        assertTrue(waitFor(() -> notices().getAdapter().getCount() == 1));
        // On the third launch only the undeleted notice is left, and it is read.
        assertTrue(!unread(0));
    }

    /** A reply and a like on my comment: the prompt counts them, its "去看看" shows them, a tap opens the album, leaving clears them. */
    @Test
    public void replyAndLikeOnMyCommentAreCountedShownAndCleared() {
        visitor();
        Activity home = launch(com.minerio.ring.activity5.MainActivity.class);
        signIn(home, "13800138010");
        Intent album = new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class).putExtra("albumId", "2001");
        AlbumDetailActivity mine = launch(AlbumDetailActivity.class, album);
        // The first number posts "我的评论" on album 2001 for the other number to reply to and like.
        send(mine, "我的评论");
        close(mine);
        signIn(home, "13800138011");
        AlbumDetailActivity theirs = launch(AlbumDetailActivity.class, album);
        ListView all = theirs.findViewById(id("detail_all_comment_list"));
        assertTrue(waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() > 0));
        assertEquals("我的评论", text(row(theirs, "detail_all_comment_list", 0), "user_comment"));
        click(row(theirs, "detail_all_comment_list", 0).findViewById(id("user_delete")));
        send(theirs, "他的回复");
        assertEquals("回复成功。", toast());
        // After the reply, the reply sits at row 0 and the original comment moves to row 1.
        assertTrue(waitFor(() -> all.getAdapter().getCount() > 1 && "我的评论".equals(text(row(theirs, "detail_all_comment_list", 1), "user_comment"))));
        // The like goes on row 1, the first number's comment, not on the reply.
        click(row(theirs, "detail_all_comment_list", 1).findViewById(id("user_like")));
        answered();
        close(theirs);
        signIn(home, "13800138010");

        MessageNumActivity prompt = launch(MessageNumActivity.class);
        // The prompt must show exactly one comment and one like for the first number.
        assertTrue(waitFor(() -> text(prompt, "result_info_text").equals("过去的时间里：\n你总共收到: 1 条评论\n1 个点赞")));
        click(prompt.findViewById(id("msg_num_go_page")));
        MyMessageActivity messages = (MyMessageActivity) next(prompt);
        assertTrue(waitFor(() -> messages.findViewById(id("my_message_dynamic_dot")).getVisibility() == View.VISIBLE));
        click(messages.findViewById(id("read")));
        assertEquals(View.GONE, messages.findViewById(id("my_message_dynamic_dot")).getVisibility());
        // The dynamic list holds two entries; entry 1 carries the reply and still shows its unread
        // point.
        assertEquals(2, dynamics().getAdapter().getCount());
        assertEquals(View.VISIBLE, item(dynamics(), 1).findViewById(id("msg_point")).getVisibility());
        assertEquals("他的回复", text(item(dynamics(), 1), "user_comment"));
        click(item(dynamics(), 1).findViewById(id("layout_new_message_list_item")));
        Activity page = next(messages);
        // The message opens the album page from the activity5 package, not the album screen used
        // above.
        assertEquals(com.minerio.ring.activity5.AlbumDetailActivity.class, page.getClass());
        assertTrue(waitFor(() -> "清新早晨".equals(text(page, "music_album_detail_title"))));
        close(messages);
        answered();

        MessageNumActivity again = launch(MessageNumActivity.class);
        // Having seen the messages, the first number's counts drop to zero.
        assertTrue(waitFor(() -> text(again, "result_info_text").equals("过去的时间里：\n你总共收到: 0 条评论\n0 个点赞")));
        click(again.findViewById(id("msg_num_sure")));
        assertEquals(20, shadowOf(again).getResultCode());
        // "sure" closes the prompt with result code 20 and msgNum 0; the default -1 would show
        // that the extra was missing.
        assertEquals(0, shadowOf(again).getResultIntent().getIntExtra("msgNum", -1));
    }
}
