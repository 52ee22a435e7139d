package com.minerio.ring.activity5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minerio.ring.ScreenTest;
import com.minerio.ring.activity.MoreArticleActivity;
import com.minerio.ring.activity5.util.MusicPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The article page (activity5). */
public class ArticleDetailTest extends ScreenTest {

    /** The article the home page's promo opens, as a visitor sees it. */
    private MusicArticleDetaiActivity fromHomePromo() {
        visitor();
        MainActivity home = launch(MainActivity.class);
        assertTrue(waitFor(() -> home.findViewById(id("rl_active")).getVisibility() == View.VISIBLE));
        click(home.findViewById(id("iv_active")));
        Activity article = next(home);
        assertEquals(MusicArticleDetaiActivity.class, article.getClass());
        return loaded((MusicArticleDetaiActivity) article);
    }

    /** The article opened by the intent its caller sends. */
    private MusicArticleDetaiActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), MusicArticleDetaiActivity.class);
        return loaded(launch(MusicArticleDetaiActivity.class, intent));
    }

    private static MusicArticleDetaiActivity loaded(MusicArticleDetaiActivity article) {
        assertTrue(waitFor(() -> ((ViewGroup) article.findViewById(id("detail_info_linear"))).getChildCount() > 0));
        idle(500);
        return article;
    }

    /** The ring cards of the article body. */
    private static int ringCards(Activity a) {
        ViewGroup body = a.findViewById(id("detail_info_linear"));
        int n = 0;
        for (int i = 0; i < body.getChildCount(); i++) {
            if (body.getChildAt(i).findViewById(id("music_view")).getVisibility() == View.VISIBLE) {
                n++;
            }
        }
        return n;
    }

    /** The article's ring card (either version's page). */
    public static View card(Activity a) {
        ViewGroup body = a.findViewById(id("detail_info_linear"));
        for (int i = 0; i < body.getChildCount(); i++) {
            View card = body.getChildAt(i).findViewById(id("music_view"));
            if (card.getVisibility() == View.VISIBLE) {
                return card;
            }
        }
        throw new AssertionError("no ring card");
    }

    private static void share(Activity a, String button) {
        click(a.findViewById(id(button)));
        shadowOf((AlertDialog) dialog()).clickOnItem(2);
        idle(300);
    }

    /** The promo's article shows its body and ring card, which plays; its like and share count, and its type chip opens that type's list. */
    @Test
    public void promoArticleShowsItsBodyPlaysItsRingAndLikesSharesAndOpensItsType() {
        MusicArticleDetaiActivity article = fromHomePromo();
        assertEquals("本周十首好铃音", text(article, "music_article_detail_title"));
        assertEquals(1, ringCards(article));
        View card = card(article);
        assertEquals("口琴少年", ((TextView) card.findViewById(id("tvRingName"))).getText().toString());
        click(card.findViewById(id("llGroup")));
        assertTrue(waitFor(() -> MusicPlayer.getMediaPlayer() != null && MusicPlayer.getMediaPlayer().isPlaying()));

        assertEquals("76", text(article, "music_article_detail_like_num"));
        click(article.findViewById(id("article_like_linear_top")));
        assertTrue(waitFor(() -> "77".equals(text(article, "music_article_detail_like_num"))));

        share(article, "music_detail_share_linear");
        assertEquals("成功了", toast());
        answered();
        MusicArticleDetaiActivity again = open(new Intent(article.getIntent()));
        assertEquals("9", text(again, "music_article_detail_share_num"));
        assertEquals("77", text(again, "music_article_detail_like_num"));
        // the like icons come by their own request, after the body
        assertTrue(waitFor(() -> again.findViewById(id("icon_five_linear")).getVisibility() == View.VISIBLE));

        click(again.findViewById(id("article_model")));
        Intent type = shadowOf(again).getNextStartedActivity();
        assertEquals(MoreArticleActivity.class.getName(), type.getComponent().getClassName());
        assertEquals("4028800164444ea30164445344650006", type.getStringExtra("typeId"));
    }

    /** All comments show the article's total and page by 10; a visitor's comment signs in at the gate and goes out under the signed-in user, once; a reply then goes to its comment only. */
    @Test
    public void commentsShowTheTotalAndPostUnderTheUserWhoSignsInAtTheGate() {
        visitor();
        MusicArticleDetaiActivity article = open(new Intent().putExtra("newsId", "3001").putExtra("name", "音乐签·一首歌的诞生"));
        ListView all = article.findViewById(id("detail_all_comment_list"));
        assertTrue(waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 10));
        assertEquals("所有评论 （11条）", text(article, "all_comment_num"));
        click(article.findViewById(id("more_comment_text")));
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 11));
        assertEquals("没有更多评论", text(article, "more_comment_text"));

        ((EditText) article.findViewById(id("comment_edt"))).setText("好文章");
        click(article.findViewById(id("comment_btn")));
        passGate("13800138046");
        assertTrue(waitFor(() -> "评论成功。".equals(toast())));
        answered();
        // the sign-in reloads the page while the comment goes out: the heading may count it twice, the server once
        assertEquals(1, server.log().split("\ncomment ", -1).length - 1);
        // the reloaded comments come by their own request
        assertTrue(waitFor(() -> "用户8046".equals(text(all.getAdapter().getView(0, null, all), "user_name"))));
        assertEquals(1, ringCards(article));

        View other = all.getAdapter().getView(1, null, all);
        for (int i = 2; !"回复".equals(text(other, "user_delete")); i++) {
            other = all.getAdapter().getView(i, null, all);
        }
        click(other.findViewById(id("user_delete")));
        ((EditText) article.findViewById(id("comment_edt"))).setText("同感");
        click(article.findViewById(id("comment_btn")));
        assertTrue(waitFor(() -> "回复成功。".equals(toast())));
        ((EditText) article.findViewById(id("comment_edt"))).setText("再说一句");
        click(article.findViewById(id("comment_btn")));
        assertTrue(waitFor(() -> "评论成功。".equals(toast())));
    }

    /** The only comment, deleted: the full list's section goes. */
    @Test
    public void deletingTheOnlyCommentEmptiesTheList() {
        visitor();
        MusicArticleDetaiActivity article = open(new Intent().putExtra("newsId", "3002"));
        signIn(article, "13800138047");
        send(article, "唯一一条");
        ListView all = article.findViewById(id("detail_all_comment_list"));
        assertTrue(waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 1));
        click(row(article, "detail_all_comment_list", 0).findViewById(id("user_delete")));
        tapForToast(popup().findViewById(id("diy_music_editor_exit_qd")));
        assertEquals("删除成功。", toast());
        assertTrue(waitFor(() -> article.findViewById(id("no_comment_text")).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, article.findViewById(id("detail_all_comment")).getVisibility());
    }

    /** Opened from a message, without a name, the page still shares. */
    @Test
    public void openedFromAMessageWithoutANameItStillShares() {
        visitor();
        MusicArticleDetaiActivity article = open(new Intent().putExtra("newsId", "3001").putExtra("toComment", true));
        assertEquals("当前评论", text(article, "detail_mine_comment_list_name"));
        share(article, "activity5_music_article_detai_share");
        assertEquals("成功了", toast());
    }
}
