/*
 * Opens the 音乐 tab and waits until every section has been filled from the test server: 5 hot
 * songs, 6 hot albums, a non-empty billboard, 5 guessed songs and 6 guessed albums. The test plays
 * the second hot song through MyMusicService, likes it, and checks the three "more" links by the
 * activity each one starts.
 */
package com.minerio.ring.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.minerio.ring.R;
import com.minerio.ring.activity.MainActivity;
import com.minerio.ring.activity.MusicPubActivity;
import com.minerio.ring.activity.NewHotAlbumActivity;
import com.minerio.ring.activity.NewHotSongActivity;
import com.minerio.ring.activity.OldHostTest;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.service.MyMusicService;

import org.junit.Test;

/** The 音乐 tab. */
public class MyMusicFragmentTest extends OldHostTest {

    /** The sections fill from the server; a hot song plays and opens its panel, whose like turns the heart on; the "more" links open the new/hot songs, albums and articles. */
    @Test
    public void sectionsFillAndASongPlaysAndIsLikedAndMoreLinksOpenTheirPages() {
        MainActivity home = home();
        View page = tab(home, "音乐").getView();
        ListView hot = page.findViewById(id("my_music_hot_song"));
        RecyclerView hotAlbums = page.findViewById(id("music_hot_album_recycler"));
        ListView billboard = page.findViewById(id("my_music_billboard"));
        ListView guessSongs = page.findViewById(id("my_music_guess_song"));
        RecyclerView guessAlbums = page.findViewById(id("guess_album_recycler"));
        // One poll covers every section because each loads on its own; the guessed lists are only
        // required to exist here, and their sizes are asserted after the wait.
        assertTrue(waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 5
                && hotAlbums.getAdapter() != null && hotAlbums.getAdapter().getItemCount() == 6
                && billboard.getAdapter().getCount() > 0 && guessSongs.getAdapter() != null && guessAlbums.getAdapter() != null));
        assertEquals(5, guessSongs.getAdapter().getCount());
        assertEquals(6, guessAlbums.getAdapter().getItemCount());

        // Index 1 is the second row. The identity check below requires the service to hold this
        // very RingInfo object taken from the adapter.
        RingInfo ring = (RingInfo) hot.getAdapter().getItem(1);
        click(hot.getChildAt(1).findViewById(id("llGroup")));
        MyMusicService music = home.getMyMusicService();
        assertTrue(waitFor(() -> music.getRingInfo() == ring && music.getMediaPlayer().isPlaying()));
        // Playing a row also opens that row's llChild panel.
        assertEquals(View.VISIBLE, hot.getChildAt(1).findViewById(id("llChild")).getVisibility());

        click(hot.getChildAt(1).findViewById(id("music_like_linear")));
        // The heart is recognised by the resource its drawable was created from; the poll allows
        // for the like to round-trip through the server.
        assertTrue(waitFor(() -> shadowOf(((ImageView) hot.getChildAt(1).findViewById(id("music_like_img"))).getDrawable())
                .getCreatedFromResId() == R.drawable.ic_like));

        click(page.findViewById(id("new_hot_song_more")));
        // Each getNextStartedActivity call removes the intent it returns, so each check sees only
        // the start caused by the tap just before it.
        assertEquals(NewHotSongActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(page.findViewById(id("new_hot_album_more")));
        assertEquals(NewHotAlbumActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(page.findViewById(id("more_article")));
        assertEquals(MusicPubActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
