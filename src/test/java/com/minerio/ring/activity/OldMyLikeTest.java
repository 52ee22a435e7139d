/*
 * Checks the old likes screen, MyLikeActivity. A visitor's screen first shows like_album_text. A
 * user then signs in through the newer main activity and likes an album, one of its rings and one
 * of its comments on the old album page, plus an article on the newer article page. After that,
 * each of the likes screen's comment, song, article and album tabs holds exactly one entry. The
 * liked ring plays from the song tab, and a tap on the liked album opens the old album page with
 * its title.
 */
package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.minerio.ring.ScreenTest;
import com.minerio.ring.activity5.MusicArticleDetaiActivity;
import com.minerio.ring.util.AppManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** My likes, in the old screens (opened by an intent). */
public class OldMyLikeTest extends ScreenTest {

    /**
     * Builds an explicit intent for cls that carries a single string extra.
     */
    private static Intent with(Class<?> cls, String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value);
    }

    private static ListView list(Activity likes, String name) {
        return likes.findViewById(id(name));
    }

    /** A visitor has no likes; signed in, my liked comment, ring, album and article show in their tabs; the ring plays, the album opens. */
    @Test
    public void likesOfTheSignedInUserShowInTheOldTabs() {
        visitor();
        MyLikeActivity before = launch(MyLikeActivity.class);
        assertTrue(waitFor(() -> before.findViewById(id("like_album_text")).isShown()));
        close(before);

        signIn(launch(com.minerio.ring.activity5.MainActivity.class), "13800138006");
        AlbumDetailActivity album = launch(AlbumDetailActivity.class, with(AlbumDetailActivity.class, "albumId", "2001"));
        ListView rings = album.findViewById(id("album_detail_ring_list"));
        ListView all = album.findViewById(id("detail_all_comment_list"));
        // Ring row 1 and comment row 0 are used below, so the wait needs more than one ring child
        // and at least one comment.
        assertTrue(waitFor(() -> rings.getChildCount() > 1 && all.getAdapter() != null && all.getAdapter().getCount() > 0));
        click(album.findViewById(id("article_like_linear_top")));
        // The ring's name is read before the like, so the likes screen's song row can be matched
        // against it.
        String ring = text(rings.getChildAt(1), "tvRingName");
        click(rings.getChildAt(1).findViewById(id("music_like_linear")));
        // The comment text is kept in the same way, for the comment tab's row.
        String comment = text(row(album, "detail_all_comment_list", 0), "user_comment");
        click(row(album, "detail_all_comment_list", 0).findViewById(id("user_like")));
        MusicArticleDetaiActivity article = launch(MusicArticleDetaiActivity.class, with(MusicArticleDetaiActivity.class, "newsId", "3002"));
        click(article.findViewById(id("article_like_linear_top")));
        idle(500);
        answered();

        MyLikeActivity likes = launch(MyLikeActivity.class);
        // The likes screen loads each list after launch, so every count is waited for rather than
        // read at once.
        assertTrue(waitFor(() -> list(likes, "my_like_comment_list").getCount() == 1));
        assertEquals(comment, text(row(likes, "my_like_comment_list", 0), "user_comment"));
        ListView songs = list(likes, "my_like_song_list");
        assertTrue(waitFor(() -> songs.getCount() == 1));
        click(likes.findViewById(id("my_like_song")));
        // The song row is read only after its tab is shown.
        assertEquals(ring, text(songs.getChildAt(0), "tvRingName"));
        click(songs.getChildAt(0).findViewById(id("llGroup")));
        assertTrue(waitFor(() -> AppManager.getAppManager().getMusicService().getMediaPlayer().isPlaying()));
        // The service's current ring must be the liked one, not only some ring playing.
        assertEquals(ring, AppManager.getAppManager().getMusicService().getRingInfo().getRingName());
        assertTrue(waitFor(() -> likes.findViewById(id("music_view")).getVisibility() == View.VISIBLE));

        click(likes.findViewById(id("my_like_article")));
        assertTrue(waitFor(() -> list(likes, "my_like_article_list").getCount() == 1));
        click(likes.findViewById(id("my_like_album")));
        assertTrue(waitFor(() -> list(likes, "my_like_album_list").getCount() == 1));
        // A null view and position 0 fire the list's item listener for the first album without
        // needing a laid-out row.
        list(likes, "my_like_album_list").performItemClick(null, 0, 0);
        Activity page = next(likes);
        assertEquals(AlbumDetailActivity.class, page.getClass());
        assertTrue(waitFor(() -> "清新早晨".equals(text(page, "music_album_detail_title"))));
    }
}
