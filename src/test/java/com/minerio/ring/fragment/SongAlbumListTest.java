/*
 * Covers the old album grid on the 歌单 tab. Tapping an album opens its detail screen, the grid
 * keeps its loaded albums when its view is rebuilt, and leaving an album leaves playback started
 * elsewhere alone. Each test waits for the grid to fill before it picks an album, and it uses
 * matching adapter and child indexes, which holds while the grid is at its top.
 */
package com.minerio.ring.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minerio.ring.activity.MainActivity;
import com.minerio.ring.activity.OldHostTest;
import com.minerio.ring.activity.SongAlbumDetailActivity;
import com.minerio.ring.model.RingModel;
import com.minerio.ring.model.SongAlbumModel;
import com.minerio.ring.service.MyMusicService;

import org.junit.Test;

/** The legacy album grid (歌单) and an album's ring list. */
public class SongAlbumListTest extends OldHostTest {

    /** Tapping an album opens its rings under its title and play count; tapping a ring plays it there. */
    @Test
    public void albumOpensItsRingsWhichPlay() {
        MainActivity home = home();
        GridView grid = ((PullToRefreshGridView) tab(home, "歌单").getView().findViewById(id("ptrgvSongAlbumList"))).getRefreshableView();
        // More than three albums are needed so that index 1 exists.
        assertTrue(waitFor(() -> grid.getAdapter().getCount() > 3));
        SongAlbumModel album = (SongAlbumModel) grid.getAdapter().getItem(1);
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        // The detail screen is the activity the host starts next.
        Activity detail = next(home);
        assertEquals(SongAlbumDetailActivity.class, detail.getClass());
        assertEquals(album.getAlbumDesc(), text(detail.getWindow().getDecorView(), "tvAlbumDetailDesc"));
        // The play count is shown with the suffix " 次播放", for example 120 becomes "120 次播放".
        assertEquals(album.getAlbumPlayCount() + " 次播放", text(detail.getWindow().getDecorView(), "tvAlbumDetailPlay"));
        ListView rings = ((PullToRefreshListView) detail.findViewById(id("albumDetailListView"))).getRefreshableView();
        // More than two rings are needed so that row 1 can be tapped.
        assertTrue(waitFor(() -> rings.getAdapter().getCount() > 2));

        RingModel ring = (RingModel) rings.getAdapter().getItem(1);
        click(rings.getChildAt(1).findViewById(id("llGroup")));
        MyMusicService music = home.getMyMusicService();
        // Only the detail screen's own list is used, yet the service the host holds must now play
        // this ring.
        assertTrue(waitFor(() -> music.getRingInfo() == ring && music.getMediaPlayer().isPlaying()));
    }

    /** The grid shows the albums it has loaded again when its page's view is made anew, as a pager does on return. */
    @Test
    public void gridShowsItsAlbumsAgainWhenItsViewIsMadeAnew() {
        MainActivity home = home();
        Fragment albums = tab(home, "歌单");
        GridView grid = ((PullToRefreshGridView) albums.getView().findViewById(id("ptrgvSongAlbumList"))).getRefreshableView();
        assertTrue(waitFor(() -> grid.getAdapter().getCount() > 3));
        // The count is taken before the rebuild and must come back unchanged, so a reload that
        // loses the loaded pages fails.
        int count = grid.getAdapter().getCount();
        // commitNow runs each transaction at once, so the view is torn down and made again before
        // the idle.
        albums.getFragmentManager().beginTransaction().detach(albums).commitNow();
        albums.getFragmentManager().beginTransaction().attach(albums).commitNow();
        idle(300);
        assertEquals(count, grid.getAdapter().getCount());
    }

    /** Leaving an album page stops only what it played itself: a song played on the 音乐 tab plays on. */
    @Test
    public void leavingAnAlbumKeepsASongPlayedElsewherePlaying() {
        MainActivity home = home();
        ListView hot = tab(home, "音乐").getView().findViewById(id("my_music_hot_song"));
        assertTrue(waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0));
        // The song on the 音乐 tab must already be playing before the album is opened.
        click(hot.getChildAt(0).findViewById(id("llGroup")));
        MyMusicService music = home.getMyMusicService();
        assertTrue(waitFor(() -> music.getMediaPlayer().isPlaying()));

        GridView grid = ((PullToRefreshGridView) tab(home, "歌单").getView().findViewById(id("ptrgvSongAlbumList"))).getRefreshableView();
        assertTrue(waitFor(() -> grid.getAdapter().getCount() > 0));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity detail = next(home);
        // The title's left control is the back action, and it must finish the detail screen.
        click(detail.findViewById(id("llTitleLeft")));
        assertTrue(detail.isFinishing());
        close(detail);
        // Closing the album screen must not stop the 音乐 tab's song.
        assertTrue(music.getMediaPlayer().isPlaying());
    }
}
