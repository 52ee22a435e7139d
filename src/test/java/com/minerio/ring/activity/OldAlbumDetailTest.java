package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.minerio.ring.ScreenTest;
import com.minerio.ring.dialog.LoginUserDialog;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The old album page, opened by an intent. */
public class OldAlbumDetailTest extends ScreenTest {

    AlbumDetailActivity open(String albumId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class);
        intent.putExtra("albumId", albumId);
        AlbumDetailActivity album = launch(AlbumDetailActivity.class, intent);
        ListView rings = album.findViewById(id("album_detail_ring_list"));
        waitFor(() -> rings.getAdapter().getCount() > 0);
        return album;
    }

    /** The album's rings in old rows: a tap plays the ring in the mini player; setting a ringback asks a visitor to log in. */
    @Test
    public void albumShowsItsRingsAndARowPlaysInTheMiniPlayer() {
        visitor();
        AlbumDetailActivity album = open("2001");
        ListView rings = album.findViewById(id("album_detail_ring_list"));
        assertEquals("清新早晨", text(album, "music_album_detail_title"));
        assertEquals(14, rings.getAdapter().getCount());

        String name = text(rings.getChildAt(2), "tvRingName");
        click(rings.getChildAt(2).findViewById(id("llGroup")));
        assertTrue(waitFor(() -> AppManager.getAppManager().getMusicService().getMediaPlayer().isPlaying()));
        assertTrue(waitFor(() -> album.findViewById(id("music_view")).getVisibility() == View.VISIBLE));
        assertEquals(name, text(album, "player_name"));

        click(rings.getChildAt(2).findViewById(id("setting_ring_linear")));
        assertTrue(waitFor(() -> dialog() instanceof LoginUserDialog && dialog().isShowing()));
    }

    /** Comment, reply, comment, delete: only the second is a reply and each change shows page 1 again. */
    @Test
    public void commentsRestartAtPageOneAndAReplyIsNotRepeated() {
        visitor();
        AlbumDetailActivity album = open("2001");
        ListView all = album.findViewById(id("detail_all_comment_list"));
        assertTrue(waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 10));
        click(album.findViewById(id("more_comment_text")));
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 11));

        send(album, "第一条");
        assertEquals("评论成功。", toast());
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 10 && "第一条".equals(text(row(album, "detail_all_comment_list", 0), "user_comment"))));
        click(row(album, "detail_all_comment_list", 0).findViewById(id("user_comment")));
        send(album, "第二条");
        assertEquals("回复成功。", toast());
        send(album, "第三条");
        assertEquals("评论成功。", toast());
        // the page the comment reloads is in before "more" asks for the next one
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 10 && "第三条".equals(text(row(album, "detail_all_comment_list", 0), "user_comment"))));

        click(album.findViewById(id("more_comment_text")));
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 14));
        tapForToast(row(album, "detail_all_comment_list", 0).findViewById(id("user_delete")));
        assertEquals("删除成功。", toast());
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 10 && "第二条".equals(text(row(album, "detail_all_comment_list", 0), "user_comment"))));
    }

    /** A user without an id who taps delete on a comment of the full or the hot list gets a reply to it. */
    @Test
    public void userWithoutIdRepliesFromBothLists() {
        AppManager.getAppManager().setUserInfo(UserInfo.newInstance());
        assertTrue(waitFor(() -> AppManager.getAppManager().getMusicService() != null));
        AlbumDetailActivity album = open("2001");
        ListView hot = album.findViewById(id("detail_hot_comment_list"));
        assertTrue(waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0));
        for (String list : new String[]{"detail_all_comment_list", "detail_hot_comment_list"}) {
            click(row(album, list, 0).findViewById(id("user_delete")));
            assertEquals("回复：" + text(row(album, list, 0), "user_name"), ((EditText) album.findViewById(id("comment_edt"))).getHint().toString());
        }
    }

    /** After a login on the page, "my comments" are the new user's. */
    @Test
    public void loginReloadsMyCommentsForTheNewUser() {
        visitor();
        AlbumDetailActivity album = open("2001");
        send(album, "游客的评论");
        assertTrue(waitFor(() -> album.findViewById(id("detail_mine_comment")).getVisibility() == View.VISIBLE));

        signIn(album, "13800138001");
        assertTrue(waitFor(() -> album.findViewById(id("detail_mine_comment")).getVisibility() == View.GONE));
        ListView all = album.findViewById(id("detail_all_comment_list"));
        assertTrue(waitFor(() -> all.getAdapter().getCount() > 0));
        assertEquals("回复", text(row(album, "detail_all_comment_list", 0), "user_delete"));
    }

    /** The only comment, deleted: the full list's section goes. */
    @Test
    public void deletingTheOnlyCommentEmptiesTheList() {
        visitor();
        deleteTheOnlyComment(open("2123"));
    }

    /** A one-ring album opens after a ring of another album was played. */
    @Test
    public void aOneRingAlbumOpensAfterAnotherAlbumPlayed() {
        visitor();
        AlbumDetailActivity first = open("2001");
        ListView rings = first.findViewById(id("album_detail_ring_list"));
        click(rings.getChildAt(0).findViewById(id("llGroup")));

        AlbumDetailActivity single = open("2123");
        assertFalse(single.isFinishing());
        assertEquals(1, ((ListView) single.findViewById(id("album_detail_ring_list"))).getAdapter().getCount());
        assertEquals("单曲榜", text(single, "music_album_detail_title"));
    }
}
