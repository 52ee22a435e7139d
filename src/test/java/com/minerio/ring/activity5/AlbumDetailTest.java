/*
 * Drives the album page of the new screens against the test server: reaching it from the home page
 * or the 精选 tab, paging its rings and comments, sending, replying and deleting, liking and
 * sharing, signing in, and moving to a guessed album. The two helpers return a page whose ring
 * list has already filled, so no test races the first load. A ListView with a footer reports that
 * footer in its adapter count, which is why ring counts read "+ 1". Most checks go through waitFor
 * because the server's answers arrive after the tap.
 */
package com.minerio.ring.activity5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minerio.ring.ScreenTest;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The album page of the new screens. */
public class AlbumDetailTest extends ScreenTest {

    /**
     * Takes the screen that the given activity started last, checks that it is the album page, and
     * waits for its rings.
     */
    private AlbumDetailActivity album(Activity from) {
        Activity album = next(from);
        assertEquals(AlbumDetailActivity.class, album.getClass());
        ListView rings = album.findViewById(id("album_detail_ring_list"));
        // The footer alone makes the count 1, so more than 1 means at least one ring row has
        // arrived.
        assertTrue(waitFor(() -> rings.getAdapter() != null && rings.getAdapter().getCount() > 1));
        return (AlbumDetailActivity) album;
    }

    /** The first album of the 精选 tab (清新早晨, 14 rings, 11 comments), reached from the home icon. */
    private AlbumDetailActivity firstSelectedAlbum() {
        visitor();
        MainActivity home = launch(MainActivity.class);
        click(home.findViewById(id("main_layout_jxly")));
        Activity tabs = next(home);
        ListView albums = tabs.findViewById(id("music_list_fragment_list"));
        assertTrue(waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getCount() > 0));
        // Taps the first row as a user would; the item's view is not needed, so null is passed.
        albums.performItemClick(null, 0, 0);
        return album(tabs);
    }

    /** A home album card opens its album: name, the first 10 rings, the footer adds the last 4. */
    @Test
    public void homeCardOpensTheAlbumAndTheFooterLoadsTheRestOfItsRings() {
        visitor();
        MainActivity home = launch(MainActivity.class);
        // Clicks this layout, then waits until an album card appears on the home page.
        click(home.findViewById(id("main_layout_qh_rl")));
        assertTrue(waitFor(() -> home.findViewById(id("home_waterfall_album_item_icon")) != null));
        String card = text(home, "home_waterfall_album_item_name");
        click(home.findViewById(id("home_waterfall_album_item_icon")));
        AlbumDetailActivity album = album(home);

        // The card's name carries the "#铃音合辑#" prefix that the album page's title drops.
        assertEquals(card, "#铃音合辑#" + text(album, "music_album_detail_title"));
        ListView rings = album.findViewById(id("album_detail_ring_list"));
        // The album has 14 rings: page 1 holds 10, the first footer tap adds the last 4 (15
        // items), and the second tap finds nothing more and changes the footer text.
        assertEquals(10 + 1, rings.getAdapter().getCount());
        // The click goes to the footer row, which is the parent of its text view.
        View footer = (View) album.findViewById(id("v5_load_foot_txt")).getParent();
        click(footer);
        assertTrue(waitFor(() -> rings.getAdapter().getCount() == 14 + 1));
        click(footer);
        assertTrue(waitFor(() -> "没有更多内容哦".equals(text(album, "v5_load_foot_txt"))));
    }

    /** A comment, a reply to it, a new comment: only the second is a reply, and each send shows page 1 again. */
    @Test
    public void afterAReplyTheNextSendIsACommentAndTheListRestartsAtPageOne() {
        AlbumDetailActivity album = firstSelectedAlbum();
        ListView all = album.findViewById(id("detail_all_comment_list"));
        // Comments come 10 a page; the album has 11, so "more" adds the last one and the link then
        // reads 没有更多评论.
        assertTrue(waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 10));
        click(album.findViewById(id("more_comment_text")));
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 11));
        assertEquals("没有更多评论", text(album, "more_comment_text"));

        send(album, "第一条");
        assertEquals("评论成功。", toast());
        // After a send the list goes back to page 1: 10 rows, with the new comment on top.
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 10 && "第一条".equals(text(row(album, "detail_all_comment_list", 0), "user_comment"))));

        // Tapping the comment text of row 0 picks that comment as the reply target, and the
        // input's hint names its author.
        click(all.getAdapter().getView(0, null, all).findViewById(id("user_comment")));
        assertEquals("回复：" + text(row(album, "detail_all_comment_list", 0), "user_name"), ((EditText) album.findViewById(id("comment_edt"))).getHint().toString());
        send(album, "第二条");
        assertEquals("回复成功。", toast());
        // The third send is a comment again, which shows that the reply target was cleared after
        // the reply.
        send(album, "第三条");
        assertEquals("评论成功。", toast());
        assertTrue(waitFor(() -> all.getAdapter().getCount() > 0 && "第三条".equals(text(row(album, "detail_all_comment_list", 0), "user_comment"))));
        // Row 1 is the reply 第二条: its parent text quotes row 2's author and 第一条. Row 0, the plain
        // comment 第三条, hides its parent block.
        assertEquals("@" + text(row(album, "detail_all_comment_list", 2), "user_name") + ":第一条", text(row(album, "detail_all_comment_list", 1), "parent_text"));
        assertEquals(View.GONE, all.getAdapter().getView(0, null, all).findViewById(id("parent_comment_linear")).getVisibility());
    }

    /** Deleting my comment after paging shows page 1 without it, and my section hides. */
    @Test
    public void deletingMyCommentReloadsPageOneWithoutIt() {
        AlbumDetailActivity album = firstSelectedAlbum();
        send(album, "要删的评论");
        ListView mine = album.findViewById(id("detail_mine_comment_list"));
        assertTrue(waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1));
        ListView all = album.findViewById(id("detail_all_comment_list"));
        // the page the comment reloads is in before "more" asks for the next one
        assertTrue(waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 10 && "要删的评论".equals(text(row(album, "detail_all_comment_list", 0), "user_comment"))));
        // 11 comments plus the new one make 12, so "more" adds 2 to the 10 already shown.
        click(album.findViewById(id("more_comment_text")));
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 12));

        // In my own section the control reads 删除, so this tap deletes rather than replies.
        View delete = mine.getAdapter().getView(0, null, mine).findViewById(id("user_delete"));
        assertEquals("删除", ((TextView) delete).getText().toString());
        tapForToast(delete);
        assertEquals("删除成功。", toast());
        assertTrue(waitFor(() -> album.findViewById(id("detail_mine_comment")).getVisibility() == View.GONE));
        // With 11 comments left the list shows page 1 again (10 rows), and the deleted text is no
        // longer on top.
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 10 && !"要删的评论".equals(text(row(album, "detail_all_comment_list", 0), "user_comment"))));
    }

    /** The only comment, deleted: the full list's section goes. */
    @Test
    public void deletingTheOnlyCommentEmptiesTheList() {
        visitor();
        // Opens album 2123 directly through the albumId extra instead of going through the tabs.
        deleteTheOnlyComment(launch(AlbumDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class).putExtra("albumId", "2123")));
    }

    /** A user without an id who taps delete on a comment of the full or the hot list gets a reply to it. */
    @Test
    public void userWithoutIdRepliesFromBothLists() {
        // Sets a fresh UserInfo as the current user, which is the user without an id that this
        // test needs.
        AppManager.getAppManager().setUserInfo(UserInfo.newInstance());
        AlbumDetailActivity album = launch(AlbumDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class).putExtra("albumId", "2001"));
        ListView hot = album.findViewById(id("detail_hot_comment_list"));
        ListView all = album.findViewById(id("detail_all_comment_list"));
        assertTrue(waitFor(() -> all.getAdapter() != null && hot.getAdapter() != null && hot.getAdapter().getCount() > 0));
        // In both lists, the user_delete control on row 0 does not delete; it sets the reply hint
        // to that row's author.
        for (String list : new String[]{"detail_all_comment_list", "detail_hot_comment_list"}) {
            click(row(album, list, 0).findViewById(id("user_delete")));
            assertEquals("回复：" + text(row(album, list, 0), "user_name"), ((EditText) album.findViewById(id("comment_edt"))).getHint().toString());
        }
    }

    /** Like and share the album: the counts move, and a new visit shows them from the server. */
    @Test
    public void likeAndShareAreKeptByTheServer() {
        AlbumDetailActivity album = firstSelectedAlbum();
        // Reads the counts before acting, so the checks hold whatever numbers the server starts
        // with.
        int likes = Integer.parseInt(text(album, "music_album_detail_like_num"));
        int shares = Integer.parseInt(text(album, "music_album_detail_share_num"));
        click(album.findViewById(id("article_like_linear_top")));
        assertTrue(waitFor(() -> text(album, "music_album_detail_like_num").equals(String.valueOf(likes + 1))));
        click(album.findViewById(id("article_share_linear_top")));
        android.app.AlertDialog share = (android.app.AlertDialog) dialog();
        // Picks the third entry of the share dialog; the idle gives the share's answer time to
        // arrive before the toast is read.
        share.getListView().performItemClick(null, 2, 2);
        idle(500);
        assertEquals("成功了", toast());
        answered();

        // A second visit by the same path reads the counts from the server again, not from the old
        // page.
        AlbumDetailActivity again = firstSelectedAlbum();
        assertEquals(String.valueOf(likes + 1), text(again, "music_album_detail_like_num"));
        assertEquals(String.valueOf(shares + 1), text(again, "music_album_detail_share_num"));
    }

    /** Signing in on the page reloads it for the new user: page 1 of the rings, one footer, my comments his. */
    @Test
    public void signingInReloadsThePageForTheNewUser() {
        AlbumDetailActivity album = firstSelectedAlbum();
        send(album, "游客的评论");
        ListView rings = album.findViewById(id("album_detail_ring_list"));
        // Loads the last 4 rings first, so the reload after sign-in can be seen falling back to
        // page 1.
        click((View) album.findViewById(id("v5_load_foot_txt")).getParent());
        assertTrue(waitFor(() -> rings.getAdapter().getCount() == 14 + 1));

        signIn(album, "13800138000");
        assertTrue(waitFor(() -> rings.getAdapter().getCount() == 10 + 1));
        // The reload must not add a second footer to the ring list.
        assertEquals(1, rings.getFooterViewsCount());
        assertTrue(waitFor(() -> album.findViewById(id("detail_mine_comment")).getVisibility() == View.GONE));
        ListView all = album.findViewById(id("detail_all_comment_list"));
        assertTrue(waitFor(() -> all.getAdapter().getCount() > 0));
        assertEquals("游客的评论", text(row(album, "detail_all_comment_list", 0), "user_comment"));
        // The visitor's comment stays on top, but now offers 回复, the label shown for another
        // user's comment.
        assertEquals("回复", text(row(album, "detail_all_comment_list", 0), "user_delete"));
    }

    /** An album of the "guess you like" panel opens in place of this one. */
    @Test
    public void aGuessedAlbumOpensInPlaceOfThisOne() {
        AlbumDetailActivity album = firstSelectedAlbum();
        ViewPager guess = album.findViewById(id("v5_guess_song_album_vp"));
        // The panel holds 5 guessed albums.
        assertTrue(waitFor(() -> guess.getAdapter() != null && guess.getAdapter().getCount() == 5));
        View card = guess.getChildAt(0);
        String name = ((TextView) card.findViewById(id("guess_song_album_list_item_name"))).getText().toString();
        click(card);
        // The tapped album replaces this page: this page finishes, and album(album) checks the one
        // it started.
        assertTrue(album.isFinishing());
        assertEquals(name, text(album(album), "music_album_detail_title"));
    }
}
