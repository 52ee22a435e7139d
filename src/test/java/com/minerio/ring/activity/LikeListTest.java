/*
 * Tests the likers list of article 3002: a signed-in user likes the article, the counter goes from
 * 23 to 24, and the "more" button opens a list that should hold only that user.
 */
package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.minerio.ring.ScreenTest;
import com.minerio.ring.activity5.MusicArticleDetaiActivity;
import com.minerio.ring.util.AppManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Who liked an article. */
public class LikeListTest extends ScreenTest {

    /** After I like an article with more than five likes, its "more" opens the list of likers, with me in it. */
    @Test
    public void moreLikersOfAnArticleListMe() {
        visitor();
        signIn(launch(com.minerio.ring.activity5.MainActivity.class), "13800138004");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicArticleDetaiActivity.class).putExtra("newsId", "3002");
        MusicArticleDetaiActivity article = launch(MusicArticleDetaiActivity.class, intent);
        // 23 likes before the tap, so the "more than five" case holds from the start.
        assertTrue(waitFor(() -> "23".equals(text(article, "music_article_detail_like_num"))));
        click(article.findViewById(id("article_like_linear_top")));
        assertTrue(waitFor(() -> "24".equals(text(article, "music_article_detail_like_num"))));

        click(article.findViewById(id("more_like")));
        LikeListActivity likers = (LikeListActivity) next(article);
        ListView list = likers.findViewById(id("like_list"));
        // The list holds exactly one liker, the user who just liked the article.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals(AppManager.getAppManager().getUserInfo().getNickName(), text(row(likers, "like_list", 0), "like_user_name"));
    }
}
