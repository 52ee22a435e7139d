package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.minerio.ring.model.AlbumInfo;
import com.minerio.ring.model.RingInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

/** The new and hot album and song lists behind the 音乐 tab's "more". */
public class NewHotListsTest extends OldHostTest {

    /** Opens the screen behind the music tab's "more" button. */
    private Activity more(String button) {
        MainActivity home = home();
        click(tab(home, "音乐").getView().findViewById(id(button)));
        return next(home);
    }

    /** The list of the pager's page (0 new, 1 hot), once it holds n rows. */
    private static ListView page(Activity screen, String pager, String list, int index, int n) {
        ListView l = ((ViewPager) screen.findViewById(id(pager))).getChildAt(index).findViewById(id(list));
        rows(l.getAdapter(), n);
        return l;
    }

    /** Pulls the list's page down; the list then holds its first page again. */
    private static void refresh(ListView list, int n) {
        ((SmartRefreshLayout) list.getParent()).autoRefresh();
        idle(300);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == n));
    }

    /** 20 new albums a page, the hot tab by reads, a refresh starts again from page 1, the end loads page 2, a tap opens the album. */
    @Test
    public void albumPagesRefreshLoadMoreAndOpenTheAlbum() {
        Activity albums = more("new_hot_album_more");
        assertEquals(NewHotAlbumActivity.class, albums.getClass());
        ListView fresh = page(albums, "album_page", "album_list", 0, 20);
        click(albums.findViewById(id("hot_album")));
        ListView hot = page(albums, "album_page", "album_list", 1, 20);
        assertTrue(((AlbumInfo) hot.getAdapter().getItem(0)).getReadNum() >= ((AlbumInfo) hot.getAdapter().getItem(1)).getReadNum());

        refresh(fresh, 20);
        toEnd(fresh);
        assertTrue(waitFor(() -> fresh.getAdapter().getCount() == 26));

        AlbumInfo album = (AlbumInfo) fresh.getAdapter().getItem(3);
        fresh.performItemClick(fresh.getChildAt(3 - fresh.getFirstVisiblePosition()), 3, 3);
        Intent detail = shadowOf(albums).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(album.getAlbumId(), detail.getStringExtra("albumId"));
    }

    /** 30 new songs a page, the hot tab by plays, a refresh starts again from page 1 and the end loads the last 10. */
    @Test
    public void songPagesRefreshAndLoadMore() {
        Activity songs = more("new_hot_song_more");
        assertEquals(NewHotSongActivity.class, songs.getClass());
        page(songs, "view_page", "song_list", 0, 30);
        click(songs.findViewById(id("hot_song")));
        ListView hot = page(songs, "view_page", "song_list", 1, 30);
        assertTrue(Integer.parseInt(((RingInfo) hot.getAdapter().getItem(0)).getRingingPlayAmount())
                >= Integer.parseInt(((RingInfo) hot.getAdapter().getItem(1)).getRingingPlayAmount()));

        refresh(hot, 30);
        toEnd(hot);
        assertTrue(waitFor(() -> hot.getAdapter().getCount() == 40));
    }
}
