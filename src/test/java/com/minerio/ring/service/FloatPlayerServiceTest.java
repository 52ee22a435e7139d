/*
 * Starts the floating player service directly with overlay permission granted, after a ring is
 * already playing on the song list. It finds the overlay among the window manager's views, then
 * checks the ring's name, the controls that show on a tap and hide after a delay, pausing from
 * those controls, and removing the window on close.
 */
package com.minerio.ring.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerio.ring.AppTest;
import com.minerio.ring.activity.MiniPlayerBarTest;
import com.minerio.ring.activity.NewHotSongActivity;
import com.minerio.ring.util.AppManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The player drawn over other apps, started by an intent. */
public class FloatPlayerServiceTest extends AppTest {

    /** Once drawing over apps is allowed, the overlay shows the playing ring, pauses it and closes. */
    @Test
    public void overlayShowsThePlayingRingPausesItAndCloses() {
        visitor();
        Activity songs = launch(NewHotSongActivity.class);
        String name = MiniPlayerBarTest.playFirstRing(songs);

        Application app = RuntimeEnvironment.getApplication();
        // The service draws its window only when drawing over other apps is allowed, so the
        // permission is granted before it starts.
        ShadowSettings.setCanDrawOverlays(true);
        // startCommand gets flags 0 and start id 1.
        Robolectric.buildService(FloatPlayerService.class, new Intent(app, FloatPlayerService.class))
                .create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        View overlay = null;
        // Keeps the last LinearLayout among the window manager's views as the overlay; with no
        // such view, overlay stays null and the next line throws.
        for (View v : windows.getViews()) {
            if (v instanceof LinearLayout) {
                overlay = v;
            }
        }
        TextView shownName = overlay.findViewById(id("player_name"));
        assertTrue(waitFor(() -> name.equals(shownName.getText().toString())));

        View disc = overlay.findViewById(id("player_showing"));
        click(disc);
        View state = overlay.findViewById(id("player_state"));
        assertEquals(View.VISIBLE, state.getVisibility());
        // A lifted finger starts the hide timer, and the 3100 ms idle must outlast it for the
        // controls to be GONE.
        disc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(3100);
        assertEquals(View.GONE, state.getVisibility());

        click(disc);
        // The disc tap brings the controls back, and tapping the state control pauses the shared
        // player.
        click(state);
        assertFalse(AppManager.getAppManager().getMusicService().getMediaPlayer().isPlaying());
        click(overlay.findViewById(id("player_close")));
        // Closing must take the view out of the window manager, not just hide it.
        assertFalse(windows.getViews().contains(overlay));
    }
}
