package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minerio.ring.AppTest;
import com.minerio.ring.util.AppManager;

import org.junit.Test;

/** The mini player bar of the old screens, on its host NewHotSongActivity. */
public class MiniPlayerBarTest extends AppTest {

    /** Taps the first ring of the new songs list once it has loaded; returns the ring's name. */
    public static String playFirstRing(Activity songs) {
        ListView list = songs.findViewById(id("song_list"));
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        String name = ((TextView) list.getChildAt(0).findViewById(id("tvRingName"))).getText().toString();
        click(list.getChildAt(0).findViewById(id("llGroup")));
        return name;
    }

    /** The bar follows the music service; its disc shows the controls for 3 s, pauses, resumes and closes. */
    @Test
    public void barFollowsTheServiceAndItsControlsPauseResumeAndClose() {
        visitor();
        Activity songs = launch(NewHotSongActivity.class);
        String name = playFirstRing(songs);
        View bar = songs.findViewById(id("music_view"));
        TextView playing = songs.findViewById(id("player_name"));
        assertTrue(waitFor(() -> bar.getVisibility() == View.VISIBLE && name.equals(playing.getText().toString())));

        View state = songs.findViewById(id("player_state"));
        click(state);
        assertFalse(AppManager.getAppManager().getMusicService().getMediaPlayer().isPlaying());
        click(state);
        assertTrue(AppManager.getAppManager().getMusicService().getMediaPlayer().isPlaying());

        View disc = songs.findViewById(id("player_showing"));
        disc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(3100);
        assertEquals(View.GONE, state.getVisibility());
        click(disc);
        assertEquals(View.VISIBLE, state.getVisibility());
        click(songs.findViewById(id("player_close")));
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(AppManager.getAppManager().getMusicService().getMediaPlayer().isPlaying());
    }
}
