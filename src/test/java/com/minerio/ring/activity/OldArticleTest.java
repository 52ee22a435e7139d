/*
 * Drives the old article detail screen (MusicArticleDetaiActivity) in three tests. The first
 * reaches it from the article square, which the 音乐 tab's "more_article" button opens. It checks
 * that the article's card plays its ring in the mini player, and that a like given there shows on
 * the square's row once the detail's result is handed back. The other two tests launch the screen
 * directly with a "newsId" extra. The helpers run in order: pub opens the square, row scrolls a
 * row into view, and article waits for the started detail screen's body.
 */
package com.minerio.ring.activity;

import static com.minerio.ring.activity5.ArticleDetailTest.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.minerio.ring.model.MusicArticleInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The old article page, opened from the article square; MoreArticleTest opens it from a type's list. */
public class OldArticleTest extends OldHostTest {

    private MusicPubActivity pub() {
        MainActivity home = home();
        click(tab(home, "音乐").getView().findViewById(id("more_article")));
        Activity pub = next(home);
        // Waits for at least six rows, so that row 2, used by the feed test, is already in the
        // adapter.
        rows(((ListView) pub.findViewById(id("music_article_list"))).getAdapter(), 1 + 5);
        return (MusicPubActivity) pub;
    }

    private static View row(ListView list, int pos) {
        // A ListView only has children for its visible rows, so the row is scrolled into view
        // before its child is looked up.
        list.setSelection(pos);
        idle(200);
        // Converts the adapter position to a child index, e.g. position 2 with first visible
        // position 2 gives child 0.
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    private static MusicArticleDetaiActivity article(Activity from) {
        Activity next = next(from);
        assertEquals(MusicArticleDetaiActivity.class, next.getClass());
        ViewGroup body = next.findViewById(id("detail_info_linear"));
        // The detail body fills in after launch, so the wait keeps later lookups of its card and
        // title from finding nothing.
        assertTrue(waitFor(() -> body.getChildCount() > 0));
        idle(500);
        return (MusicArticleDetaiActivity) next;
    }

    /** A feed article plays its ring in the mini player; its like is handed back to its row in the square. */
    @Test
    public void feedArticlePlaysItsRingInTheMiniPlayerAndHandsItsLikeBackToItsRow() {
        MusicPubActivity pub = pub();
        ListView feed = pub.findViewById(id("music_article_list"));
        MusicArticleInfo info = (MusicArticleInfo) feed.getAdapter().getItem(2);
        // The count is read before the detail opens, so the expected value after one like is likes
        // + 1.
        int likes = info.getLikeNum();
        click(row(feed, 2).findViewById(id("music_pub_item_text")));
        MusicArticleDetaiActivity article = article(pub);
        View decor = article.getWindow().getDecorView();
        assertEquals(info.getTitle(), text(decor, "music_article_detail_title"));

        click(card(article).findViewById(id("llGroup")));
        assertTrue(waitFor(() -> AppManager.getAppManager().getMusicService().getMediaPlayer().isPlaying()));
        assertTrue(waitFor(() -> info.getRing().getRingName().equals(text(decor, "player_name"))));

        click(article.findViewById(id("article_like_linear_top")));
        assertTrue(waitFor(() -> String.valueOf(likes + 1).equals(text(decor, "music_article_detail_like_num"))));
        // The back key ends the detail with a result code and intent that carry the like.
        article.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Robolectric does not pass a finished activity's result back by itself, so the detail's
        // code and intent are given to the square here.
        shadowOf(pub).receiveResult(article.getIntent(), shadowOf(article).getResultCode(), shadowOf(article).getResultIntent());
        idle(300);
        // The row is looked up again after the result, because the square may have rebound its
        // views.
        assertEquals(String.valueOf(likes + 1), text(row(feed, 2), "music_pub_item_like_num"));
    }

    /** The only comment, deleted: the full list's section goes. */
    @Test
    public void deletingTheOnlyCommentEmptiesTheList() {
        visitor();
        deleteTheOnlyComment(launch(MusicArticleDetaiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MusicArticleDetaiActivity.class).putExtra("newsId", "3002")));
    }

    /** A user without an id who taps delete on a comment of the full or the hot list gets a reply to it. */
    @Test
    public void userWithoutIdRepliesFromBothLists() {
        AppManager.getAppManager().setUserInfo(UserInfo.newInstance());
        // The screen is launched only once the music service exists.
        assertTrue(waitFor(() -> AppManager.getAppManager().getMusicService() != null));
        MusicArticleDetaiActivity article = launch(MusicArticleDetaiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MusicArticleDetaiActivity.class).putExtra("newsId", "3001"));
        ListView all = article.findViewById(id("detail_all_comment_list"));
        ListView hot = article.findViewById(id("detail_hot_comment_list"));
        assertTrue(waitFor(() -> all.getAdapter() != null && hot.getAdapter() != null && hot.getAdapter().getCount() > 0));
        for (ListView list : new ListView[]{all, hot}) {
            // Row 0 is built straight from each adapter rather than taken from the list's laid-out
            // children, so the full and the hot list are handled the same way.
            View row = list.getAdapter().getView(0, null, list);
            click(row.findViewById(id("user_delete")));
            assertEquals("回复：" + text(row, "user_name"), ((EditText) article.findViewById(id("comment_edt"))).getHint().toString());
        }
    }
}
