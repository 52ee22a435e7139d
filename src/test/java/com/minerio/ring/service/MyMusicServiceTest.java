/*
 * Tests the music service used by the old screens, driven through the song list of
 * NewHotSongActivity as a visitor. songs() opens that screen and stores its list in a field, and
 * ringName and the clicks read rows from it, so each test calls songs() first. player() reaches
 * the shared MediaPlayer through AppManager, so checks see the service's real state.
 */
package com.minerio.ring.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.videodiy.util.UserDir;
import com.minerio.ring.AppTest;
import com.minerio.ring.activity.NewHotSongActivity;
import com.minerio.ring.dialog.ListernFailureDialog;
import com.minerio.ring.util.AppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The music service behind the old (activity.*) screens. */
public class MyMusicServiceTest extends AppTest {

    /**
     * Set by songs(), and null until then.
     */
    private ListView list;

    private Activity songs() {
        visitor();
        Activity songs = launch(NewHotSongActivity.class);
        list = songs.findViewById(id("song_list"));
        // Waits until rows are laid out, because the tests use getChildAt rather than the adapter.
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        return songs;
    }

    private String ringName(int row) {
        return ((TextView) list.getChildAt(row).findViewById(id("tvRingName"))).getText().toString();
    }

    private static MediaPlayer player() {
        return AppManager.getAppManager().getMusicService().getMediaPlayer();
    }

    /** A row streams its ring, the notification shows it, and tapping the same row pauses it. */
    @Test
    public void rowStreamsTheRingShownInTheNotificationAndTheSameRowPauses() {
        songs();
        String name = ringName(0);
        click(list.getChildAt(0).findViewById(id("llGroup")));
        assertTrue(player().isPlaying());
        Application app = RuntimeEnvironment.getApplication();
        // Takes the first notification posted, which is expected to be the service's player
        // notification.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
                .getAllNotifications().get(0);
        // Applies the notification's RemoteViews into a throwaway FrameLayout so its ring name can
        // be read as a normal TextView.
        TextView title = shown.contentView.apply(app, new FrameLayout(app)).findViewById(id("tvRingName"));
        assertEquals(name, title.getText().toString());

        // A second tap on the same row pauses instead of restarting.
        click(list.getChildAt(0).findViewById(id("llGroup")));
        assertFalse(player().isPlaying());
    }

    /** A ring stopped by the service (a screen left) plays again when tapped, with no call a phone's player refuses. */
    @Test
    public void stoppedRingPlaysAgainWhenTapped() {
        songs();
        click(list.getChildAt(0).findViewById(id("llGroup")));
        assertTrue(player().isPlaying());
        // From here on, any MediaPlayer call made in an invalid state fails the test, so replaying
        // after stop must go through a valid path.
        shadowOf(player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        AppManager.getAppManager().getMusicService().stop();

        click(list.getChildAt(0).findViewById(id("llGroup")));
        assertTrue(player().isPlaying());
    }

    /** A ring already saved in the ring folder plays from that file instead of the network. */
    @Test
    public void savedRingPlaysFromItsFile() throws IOException {
        songs();
        // The saved file is named after the row's ring name plus ".mp3" in UserDir.ringCachePath,
        // for example "Rain" becomes "Rain.mp3"; an empty file is enough for the lookup.
        File saved = new File(UserDir.ringCachePath, ringName(1) + ".mp3");
        saved.getParentFile().mkdirs();
        new FileOutputStream(saved).close();
        click(list.getChildAt(1).findViewById(id("llGroup")));
        assertTrue(player().isPlaying());
        // The player's data source must be the saved file's path, not a network URL.
        assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(saved.getPath())),
                shadowOf(player()).getDataSource());
    }

    /** A ring played to its end is announced to the old lists (their auto-next). */
    @Test
    public void finishedRingIsAnnouncedToTheLists() {
        mediaLasts(3000);
        songs();
        click(list.getChildAt(2).findViewById(id("llGroup")));
        // Idles 3500 ms, longer than the 3000 ms set for media length, so playback reaches its
        // end.
        idle(3500);
        assertFalse(player().isPlaying());
        boolean announced = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Scans every broadcast sent, so the completion action counts wherever it appears in
            // the list.
            announced |= "com.minerio.ring.broadcast_music_is_completion".equals(sent.getAction());
        }
        assertTrue(announced);
    }

    /** A stream that breaks shows the listening-failure notice on the screen. */
    @Test
    public void brokenStreamShowsTheFailureNotice() {
        songs();
        // Each source now reports 30 s of media with an unknown error at 500 ms; it is set after
        // the list loads, so only the tapped stream gets it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(30000, 0);
            info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return info;
        });
        click(list.getChildAt(3).findViewById(id("llGroup")));
        assertTrue(waitFor(() -> dialog() instanceof ListernFailureDialog));
    }
}
