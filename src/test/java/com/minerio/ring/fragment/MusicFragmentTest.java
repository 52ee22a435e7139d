package com.minerio.ring.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.minerio.ring.R;
import com.minerio.ring.activity.MainActivity;
import com.minerio.ring.activity.MusicArticleDetaiActivity;
import com.minerio.ring.activity.OldHostTest;
import com.minerio.ring.activity.SettingRingActivity;
import com.minerio.ring.dialog.BindPhoneDialog;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.model.MusicArticleInfo;
import com.minerio.ring.service.MyMusicService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The 推荐 tab and the old tab host's hand-back of an article's counts. */
public class MusicFragmentTest extends OldHostTest {

    private static ListView feed(MainActivity home) {
        ListView feed = tab(home, "推荐").getView().findViewById(id("music_article_list"));
        assertTrue(waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() == 1 + 5));
        return feed;
    }

    /** The row at the list position, scrolled onto the screen as a user would. */
    private static View row(ListView feed, int pos) {
        feed.setSelection(pos);
        idle(200);
        return feed.getChildAt(pos - feed.getFirstVisiblePosition());
    }

    /** The daily article and a page of 5 feed rows load; a ring row plays, and its panel opens the set-ring page and, for ringback, asks a visitor to bind a phone. */
    @Test
    public void dailyArticleAndFeedLoadAndARingRowPlaysAndSetsRings() {
        MainActivity home = home();
        ListView feed = feed(home);
        assertTrue(waitFor(() -> !text(feed, "music_pub_article_title").isEmpty()));
        assertFalse(text(feed, "music_pub_article_title").isEmpty());
        int pos = 1;
        MusicArticleInfo article = (MusicArticleInfo) feed.getAdapter().getItem(pos);

        click(row(feed, pos).findViewById(id("llGroup")));
        MyMusicService music = home.getMyMusicService();
        assertTrue(waitFor(() -> music.getRingInfo() == article.getRing() && music.getMediaPlayer().isPlaying()));
        View panel = row(feed, pos).findViewById(id("llChild"));
        assertEquals(View.VISIBLE, panel.getVisibility());

        click(panel.findViewById(id("setting_linear")));
        Activity set = next(home);
        assertEquals(SettingRingActivity.class, set.getClass());
        assertTrue(set.getIntent().getStringExtra("path").endsWith(article.getRing().getRingName() + ".mp3"));

        click(row(feed, pos).findViewById(id("setting_ring_linear")));
        assertTrue(waitFor(() -> dialog() instanceof BindPhoneDialog && dialog().isShowing()));
    }

    /** An article opened from the feed hands its new like count back to its row through the tab host. */
    @Test
    public void articleLikedInItsPageShowsTheNewCountOnItsRow() {
        MainActivity home = home();
        ListView feed = feed(home);
        int pos = 2;
        MusicArticleInfo article = (MusicArticleInfo) feed.getAdapter().getItem(pos);
        int likes = article.getLikeNum();

        click(row(feed, pos).findViewById(id("music_pub_item_text")));
        Activity detail = next(home);
        assertEquals(MusicArticleDetaiActivity.class, detail.getClass());
        View like = detail.findViewById(id("article_like_linear_top"));
        assertTrue(waitFor(() -> shadowOf(like).getOnClickListener() != null));
        click(like);
        assertTrue(waitFor(() -> String.valueOf(likes + 1).equals(text(detail, "music_article_detail_like_num"))));
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(88, shadowOf(detail).getResultCode());
        shadowOf(home).receiveResult(detail.getIntent(), 88, shadowOf(detail).getResultIntent());
        idle(300);

        assertEquals(String.valueOf(likes + 1), text(row(feed, pos), "music_pub_item_like_num"));
    }

    private static int image(View row, String name) {
        return shadowOf(((ImageView) row.findViewById(id(name))).getDrawable()).getCreatedFromResId();
    }

    /** A pause and a resume of a feed ring restyle its own row, with the list scrolled or its header on the screen. */
    @Test
    public void pauseAndResumeRestyleThePlayingRow() {
        MainActivity home = home();
        ListView feed = feed(home);
        MusicFragment tab = MusicFragment.getMusicFragment();
        click(row(feed, 2).findViewById(id("llGroup")));
        assertTrue(waitFor(() -> home.getMyMusicService().getMediaPlayer().isPlaying()));
        View playing = feed.getChildAt(2 - feed.getFirstVisiblePosition());

        tab.onMusicPause(true);
        assertEquals(R.drawable.ic_player_pause, image(playing, "btnStart"));
        tab.onMusicPause(false);
        assertEquals(R.drawable.ic_player_play, image(playing, "btnStart"));
        feed.setSelection(0);
        idle(200);
        tab.onMusicPause(true);
        assertEquals(R.drawable.ic_player_play, image(playing, "btnStart"));
    }

    /** A tap on another row's article like leaves the playing ring on its own row: a pause shows that row, not the liked one. */
    @Test
    public void articleLikeOnAnotherRowKeepsThePlayingRow() {
        MainActivity home = home();
        ListView feed = feed(home);
        click(row(feed, 1).findViewById(id("llGroup")));
        MyMusicService music = home.getMyMusicService();
        assertTrue(waitFor(() -> music.getMediaPlayer().isPlaying()));
        click(row(feed, 2).findViewById(id("music_pub_item_like_img")));
        answered();
        idle(300);

        music.playOrPause();
        idle(300);
        assertEquals(View.GONE, row(feed, 2).findViewById(id("llChild")).getVisibility());
        assertEquals(View.VISIBLE, row(feed, 1).findViewById(id("llChild")).getVisibility());
    }

    /** A download of a row's ring and of the daily ring whose link fails may be tried again. */
    @Test
    public void failedDownloadMayBeTriedAgain() {
        MainActivity home = home();
        ListView feed = feed(home);
        assertTrue(waitFor(() -> !text(feed, "music_pub_article_title").isEmpty()));
        server.stop();
        for (int pos : new int[]{1, 1, 0, 0}) {
            ShadowToast.reset();
            click(row(feed, pos).findViewById(id("music_download_linear")));
            assertTrue(waitFor(() -> "下载链接失效，该歌曲无法下载".equals(toast())));
        }
    }

    /** The arrow of a ring row, as the feed's adapter hands it on, opens and closes that row's panel while the list is scrolled. */
    @Test
    public void arrowTogglesItsOwnRowsPanel() {
        MainActivity home = home();
        ListView feed = feed(home);
        View row = row(feed, 2);
        ListBtnClickListener rows = ReflectionHelpers.getField(((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter(), "listener");

        rows.onButtonClicked(row.findViewById(id("tvPlayAmount")), 1);
        assertEquals(View.VISIBLE, row.findViewById(id("llChild")).getVisibility());
        assertEquals(R.mipmap.spread, image(row, "tvPlayAmount"));
        rows.onButtonClicked(row.findViewById(id("tvPlayAmount")), 1);
        assertEquals(View.GONE, row.findViewById(id("llChild")).getVisibility());
    }
}
