package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.minerio.ring.model.MusicArticleInfo;

import org.junit.Test;

/** The articles of one type, opened from a tile of the article square, and the old article page opened from them. */
public class MoreArticleTest extends OldHostTest {
    private ListView list;

    private MoreArticleActivity more() {
        MainActivity home = home();
        click(tab(home, "音乐").getView().findViewById(id("more_article")));
        Activity pub = next(home);
        ListView feed = pub.findViewById(id("music_article_list"));
        rows(feed.getAdapter(), 1 + 5);
        feed.setSelection(0);
        idle(200);
        click(feed.getChildAt(0).findViewById(id("listener_mine")));
        Activity more = next(pub);
        assertEquals(MoreArticleActivity.class, more.getClass());
        list = more.findViewById(id("more_article_list"));
        rows(list.getAdapter(), 5);
        return (MoreArticleActivity) more;
    }

    /** Drags the list up by dy pixels and lets go without a fling, as a slow finger does. */
    private void dragUp(int dy) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - dy * i / 10f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x, y - dy, 0));
        idle(300);
    }

    private View row(int i) {
        list.setSelection(i);
        idle(200);
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    /** A type's list shows its first 5 articles and scrolling to the end brings the rest. */
    @Test
    public void typeListShowsFiveAndTheEndLoadsTheRest() {
        MoreArticleActivity more = more();
        assertEquals("音乐故事", text(more.getWindow().getDecorView(), "title"));
        for (int i = 0; i < 10 && list.getAdapter().getCount() < 6; i++) {
            dragUp(list.getHeight() - 20);
        }
        rows(list.getAdapter(), 6);
        assertEquals("一首歌的诞生", ((MusicArticleInfo) list.getAdapter().getItem(5)).getTitle());
    }

    /** A row's ring plays in the mini player; the article's like counts on the article; the ring's share opens the share panel; the text opens the article. */
    @Test
    public void rowPlaysItsRingLikesItsArticleSharesItsRingAndOpensTheArticle() {
        MoreArticleActivity more = more();
        MusicArticleInfo article = (MusicArticleInfo) list.getAdapter().getItem(1);
        click(row(1).findViewById(id("llGroup")));
        assertTrue(waitFor(() -> more.findViewById(id("music_view")).getVisibility() == View.VISIBLE));
        assertEquals(article.getRing().getRingName(), text(more.getWindow().getDecorView(), "player_name"));

        int likes = article.getLikeNum();
        click(row(1).findViewById(id("music_pub_item_like_img")));
        assertTrue(waitFor(() -> text(row(1), "music_pub_item_like_num").equals(String.valueOf(likes + 1))));

        click(row(1).findViewById(id("music_share_linear")));
        assertTrue(dialog() instanceof AlertDialog && dialog().isShowing());
        dialog().dismiss();

        click(row(1).findViewById(id("music_pub_item_text")));
        Activity detail = next(more);
        assertEquals(MusicArticleDetaiActivity.class, detail.getClass());
        assertEquals(article.getNewsId(), detail.getIntent().getStringExtra("newsId"));
    }

    /** The list's oldest article, opened from its text, takes a reply to the comment tapped, and the next post is a comment again. */
    @Test
    public void oldestArticleTakesAReplyToItsCommentThenACommentAgain() {
        MoreArticleActivity more = more();
        for (int i = 0; i < 10 && list.getAdapter().getCount() < 6; i++) {
            dragUp(list.getHeight() - 20);
        }
        rows(list.getAdapter(), 6);
        click(row(5).findViewById(id("music_pub_item_text")));
        Activity article = next(more);
        assertEquals(MusicArticleDetaiActivity.class, article.getClass());
        ListView all = article.findViewById(id("detail_all_comment_list"));
        assertTrue(waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 10));

        click(all.getAdapter().getView(0, null, all).findViewById(id("user_delete")));
        ((EditText) article.findViewById(id("comment_edt"))).setText("同感");
        click(article.findViewById(id("comment_btn")));
        assertTrue(waitFor(() -> "回复成功。".equals(toast())));
        ((EditText) article.findViewById(id("comment_edt"))).setText("再说一句");
        click(article.findViewById(id("comment_btn")));
        assertTrue(waitFor(() -> "评论成功。".equals(toast())));
    }
}
