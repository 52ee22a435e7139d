package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.minerio.ring.R;
import com.minerio.ring.dialog.SettingRingDialog;
import com.minerio.ring.model.MusicArticleInfo;

import org.junit.Test;

/** The article square, opened from the 音乐 tab's "more" of the old tab host. */
public class MusicPubTest extends OldHostTest {
    private ListView feed;

    private MusicPubActivity pub() {
        MainActivity home = home();
        click(tab(home, "音乐").getView().findViewById(id("more_article")));
        Activity pub = next(home);
        assertEquals(MusicPubActivity.class, pub.getClass());
        feed = pub.findViewById(id("music_article_list"));
        rows(feed.getAdapter(), 1 + 5);
        assertTrue(waitFor(() -> !text(feed.getChildAt(0), "music_pub_article_title").isEmpty()));
        return (MusicPubActivity) pub;
    }

    /** The feed row of the article at index i, scrolled onto the screen. */
    private View row(int i) {
        feed.setSelection(i + 1);
        idle(200);
        return feed.getChildAt(i + 1 - feed.getFirstVisiblePosition());
    }

    private View header() {
        feed.setSelection(0);
        idle(200);
        return feed.getChildAt(0);
    }

    private MusicArticleInfo article(int i) {
        return (MusicArticleInfo) feed.getAdapter().getItem(i + 1);
    }

    /** The daily article heads a feed of 5, the feed's end loads the next 5, and a tile lists its type's articles. */
    @Test
    public void dailyArticleHeadsAFeedThatLoadsMoreAndATileListsItsType() {
        MusicPubActivity pub = pub();
        assertEquals(article(0).getTitle(), text(row(0), "music_pub_item_article_title"));
        for (int i = 0; i < 20 && feed.getAdapter().getCount() < 1 + 10; i++) {
            feed.scrollListBy(400);
            idle(300);
        }
        rows(feed.getAdapter(), 1 + 10);

        click(header().findViewById(id("listener_mine")));
        Activity more = next(pub);
        assertEquals(MoreArticleActivity.class, more.getClass());
        ListView list = more.findViewById(id("more_article_list"));
        rows(list.getAdapter(), 5);
        assertEquals("音乐故事", text(more.getWindow().getDecorView(), "title"));
    }

    /** Liking a row's ring marks that row; its set-ring sheet is about that ring; the header's sheet keeps the daily ring while a row plays. */
    @Test
    public void rowAndHeaderRingActionsActOnTheirOwnRing() {
        pub();
        click(row(2).findViewById(id("music_like_linear")));
        assertTrue(waitFor(() -> shadowOf(((ImageView) row(2).findViewById(id("music_like_img"))).getDrawable())
                .getCreatedFromResId() == R.drawable.ic_like));

        click(row(1).findViewById(id("llGroup")));
        click(row(1).findViewById(id("setting_linear")));
        assertTrue(dialog() instanceof SettingRingDialog);
        assertEquals("设置“" + article(1).getRing().getRingName() + "”为：", text(dialog().getWindow().getDecorView(), "my_diy_list_sls_title"));
        dialog().dismiss();
        idle(1500);

        String daily = text(header(), "tvRingName");
        click(header().findViewById(id("setting_linear")));
        assertEquals("设置“" + daily + "”为：", text(dialog().getWindow().getDecorView(), "my_diy_list_sls_title"));
    }
}
