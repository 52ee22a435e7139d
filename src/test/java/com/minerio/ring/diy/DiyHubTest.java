/*
 * Opens the DIY hub directly and clicks each of its five entries in turn, checking the Intent each
 * click starts, then checks that close finishes the hub.
 */
package com.minerio.ring.diy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.app.videodiy.activity.VideoDiyActivity;
import com.minerio.ring.AppTest;
import com.minerio.ring.diy.record.RecordActivity;

import org.junit.Test;

/** The DIY hub, started by an intent (nothing in the app opens it). */
public class DiyHubTest extends AppTest {

    /** Each entry opens its screen; close leaves the hub. */
    @Test
    public void entriesOpenTheirScreens() {
        MusicDiyActivity hub = launch(MusicDiyActivity.class);
        // Pairs each entry's view id name with the activity class its click should start.
        String[][] entries = {{"music_diy_my", MyDiyActivity.class.getName()},
                {"music_diy_goto_record", RecordActivity.class.getName()},
                {"music_diy_goto_local_songs", LocalMusicActivity.class.getName()},
                {"music_diy_goto_video", LocalVideoActivity.class.getName()},
                {"diy_video_ring", VideoDiyActivity.class.getName()}};
        for (String[] entry : entries) {
            click(hub.findViewById(id(entry[0])));
            // getNextStartedActivity removes the Intent it returns, so each check sees only the
            // Intent of the click just made.
            assertEquals(entry[1], shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        click(hub.findViewById(id("music_diy_close")));
        assertEquals(true, hub.isFinishing());
    }
}
