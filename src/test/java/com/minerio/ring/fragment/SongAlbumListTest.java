package com.minerio.ring.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

/** J111: the legacy album grid (歌单) and an album's ring list. */
public class SongAlbumListTest extends OldHostTest {

    /** J111: tapping an album opens its rings under its title and play count; tapping a ring plays it there. */
    @Test
    public void albumOpensItsRingsWhichPlay() {
        MainActivity home = home();
        GridView grid = ((PullToRefreshGridView) tab(home, "歌单").getView().findViewById(id("ptrgvSongAlbumList"))).getRefreshableView();
        assertTrue(waitFor(() -> grid.getAdapter().getCount() > 3));
        SongAlbumModel album = (SongAlbumModel) grid.getAdapter().getItem(1);
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        Activity detail = next(home);
        assertEquals(SongAlbumDetailActivity.class, detail.getClass());
        assertEquals(album.getAlbumDesc(), text(detail.getWindow().getDecorView(), "tvAlbumDetailDesc"));
        assertEquals(album.getAlbumPlayCount() + " 次播放", text(detail.getWindow().getDecorView(), "tvAlbumDetailPlay"));
        ListView rings = ((PullToRefreshListView) detail.findViewById(id("albumDetailListView"))).getRefreshableView();
        assertTrue(waitFor(() -> rings.getAdapter().getCount() > 2));

        RingModel ring = (RingModel) rings.getAdapter().getItem(1);
        click(rings.getChildAt(1).findViewById(id("llGroup")));
        MyMusicService music = home.getMyMusicService();
        assertTrue(waitFor(() -> music.getRingInfo() == ring && music.getMediaPlayer().isPlaying()));
    }
}
