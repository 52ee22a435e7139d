/*
 * Follows a device video from the hub's video entry through LocalVideoActivity and the rename
 * popup into MyDiyActivity. The setup writes a small file and lists it in DeviceMedia as 3000 ms.
 * It also tells Robolectric's media shadows which track the video holds and how long the extracted
 * ring lasts. The test then checks the tile, the prefilled name, the server log and the new ring
 * row.
 */
package com.minerio.ring.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.videodiy.util.UserDir;
import com.minerio.ring.AppTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** The sound of a device video saved as a DIY ring; reached from the DIY hub. */
public class LocalVideoTest extends AppTest {
    private File video;

    @Before
    public void aVideoOnTheDevice() throws Exception {
        UserDir.createBaseDir(); // the folders the app makes at start
        video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Movies"), "旅行.mp4");
        video.getParentFile().mkdirs();
        // Four bytes suffice because the track the app reads comes from ShadowMediaExtractor
        // below, not from the file.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        DeviceMedia.install();
        DeviceMedia.addVideo(video.getPath(), 3000);
        // what the device's extractor and player find in the video and in the sound taken out of it
        MediaFormat aac = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        // One AAC track, 44100 Hz stereo, with 4096 bytes of sample data, keyed by the video's
        // path.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), aac, new byte[4096]);
        // Duration keyed by the ring's path, DIY_RING_DATA plus the video name with .mp3, so the
        // new row reads 00:03.
        ShadowMediaMetadataRetriever.addMetadata(UserDir.DIY_RING_DATA + "旅行.mp3", MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
    }

    /** Pick a video, keep its name: its sound is a new ring in my DIY list. */
    @Test
    public void videoSoundBecomesARing() {
        MusicDiyActivity hub = launch(MusicDiyActivity.class);
        click(hub.findViewById(id("music_diy_goto_video")));
        LocalVideoActivity local = (LocalVideoActivity) next(hub);
        GridView grid = local.findViewById(id("diy_local_video_gv"));
        assertTrue(waitFor(() -> grid.getChildCount() > 0));
        // The 3000 ms given to DeviceMedia shows as 00:03.
        assertEquals("00:03", ((TextView) grid.getChildAt(0).findViewById(id("diy_local_video_list_time"))).getText().toString());
        click(grid.getChildAt(0).findViewById(id("diy_local_video_list_img")));

        click(local.findViewById(id("diy_local_video_qrsy1")));
        View rename = popup();
        // The rename field comes filled with the video's file name without its extension.
        assertEquals("旅行", ((EditText) rename.findViewById(id("diy_rename_et"))).getText().toString());
        click(rename.findViewById(id("diy_rename_qd")));
        assertTrue(waitFor(() -> local.isFinishing()));
        // Saving is reported to the server; its log must show behavior 1109.
        assertTrue(waitFor(() -> server.log().contains("behavior 1109")));

        MyDiyActivity diy = (MyDiyActivity) next(local);
        ListView list = diy.findViewById(id("diy_my_list"));
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        assertEquals("旅行", ((TextView) list.getChildAt(0).findViewById(id("my_diy_list_name"))).getText().toString());
        assertEquals("00:03", ((TextView) list.getChildAt(0).findViewById(id("my_diy_list_time"))).getText().toString());
    }
}
