/*
 * Tests the floating mini player across activity5 screens. home() signs in a visitor, opens
 * MainActivity and keeps its hot list in a field once rows are shown. The first test plays a row
 * and follows the player's state onto the next screen and back, and the second makes the row's
 * media fail in order to see the failure notice.
 */
package com.minerio.ring.activity5.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minerio.ring.AppTest;
import com.minerio.ring.activity5.MainActivity;
import com.minerio.ring.activity5.util.MusicPlayer;
import com.minerio.ring.dialog.ListernFailureDialog;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The floating mini player of the activity5 screens. */
public class MusicFloatWindowTest extends AppTest {

    /**
     * Set by home(); both tests read rows from it after home() returns.
     */
    private ListView hot;

    private Activity home() {
        visitor();
        Activity home = launch(MainActivity.class);
        hot = home.findViewById(id("main_layout_list_hot"));
        assertTrue(waitFor(() -> hot.getChildCount() > 0));
        return home;
    }

    /** A home row plays in the float player, every screen's player follows it, and closing stops the sound. */
    @Test
    public void rowPlaysInTheFloatPlayerOfEveryScreenAndCloseStopsIt() {
        Activity home = home();
        String ring = ((TextView) hot.getChildAt(0).findViewById(id("tvRingName"))).getText().toString();
        click(hot.getChildAt(0).findViewById(id("llGroup")));
        // A second of idle lets the player prepare and start before the checks.
        idle(1000);
        assertEquals(View.VISIBLE, home.findViewById(id("music_view")).getVisibility());
        assertTrue(MusicPlayer.getMediaPlayer().isPlaying());

        click(home.findViewById(id("main_layout_clk")));
        Activity crbt = next(home);
        assertEquals(View.VISIBLE, crbt.findViewById(id("music_view")).getVisibility());
        // Tapping the player shows its close button, which hides again after three seconds of
        // idle.
        click(crbt.findViewById(id("player_showing")));
        assertEquals(ring, ((TextView) crbt.findViewById(id("player_name"))).getText().toString());
        assertEquals(View.VISIBLE, crbt.findViewById(id("player_close")).getVisibility());
        idle(3000);
        assertEquals(View.GONE, crbt.findViewById(id("player_close")).getVisibility());

        // The player is tapped again so the close button is visible before it is clicked.
        click(crbt.findViewById(id("player_showing")));
        click(crbt.findViewById(id("player_close")));
        assertEquals(View.GONE, crbt.findViewById(id("music_view")).getVisibility());
        // Closing on the second screen also hides the home screen's player, as both follow the
        // same playback.
        assertEquals(View.GONE, home.findViewById(id("music_view")).getVisibility());
        idle(1000);
        assertFalse(MusicPlayer.getMediaPlayer().isPlaying());
    }

    /** A ring whose stream breaks shows the listening-failure notice, which closes by itself. */
    @Test
    public void brokenStreamShowsTheFailureNotice() {
        home();
        AtomicReference<DataSource> broken = new AtomicReference<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(30000, 0);
            // compareAndSet records the first source requested after this point; that source, and
            // any later request for it, is given an error 500 ms in, while every other source
            // plays normally.
            if (broken.compareAndSet(null, source) || source.equals(broken.get())) {
                info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            return info;
        });
        click(hot.getChildAt(1).findViewById(id("llGroup")));
        assertTrue(waitFor(() -> dialog() instanceof ListernFailureDialog));
        // The notice must close on its own within 1600 ms of idle.
        idle(1600);
        assertFalse(dialog().isShowing());
    }
}
