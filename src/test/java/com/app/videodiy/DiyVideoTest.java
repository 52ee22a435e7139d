package com.app.videodiy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.widget.GridView;

import com.app.videodiy.activity.VideoDiyActivity;
import com.app.videodiy.activity.VideoDiyCropActivity;
import com.app.videodiy.activity.VideoEditActivity;
import com.minerio.ring.AppTest;
import com.minerio.ring.diy.DeviceMedia;
import com.minerio.ring.diy.MusicDiyActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/** Base of the DIY video tests: a phone with one 10 s video (as its player reports every video), and the way from the DIY hub to each screen. */
public abstract class DiyVideoTest extends AppTest {
    protected File video;

    @Before
    public void aPhoneWithAVideo() throws Exception {
        PhoneMedia.install();
        video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Movies"), "生日.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        DeviceMedia.addVideo(video.getPath(), 10000);
        mediaLasts(10000);
    }

    /** What the phone's extractor finds in the video: a picture track (1..5) and a sound track (6, 7). */
    protected void videoTracks() {
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), MediaFormat.createVideoFormat("video/avc", 720, 1280), new byte[]{1, 2, 3, 4, 5});
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[]{6, 7});
    }

    protected VideoDiyActivity picker() {
        MusicDiyActivity hub = launch(MusicDiyActivity.class);
        click(hub.findViewById(id("diy_video_ring")));
        return (VideoDiyActivity) next(hub);
    }

    protected VideoDiyCropActivity crop() {
        VideoDiyActivity diy = picker();
        GridView grid = diy.findViewById(id("video_diy_local_video_view_gv"));
        assertTrue(waitFor(() -> grid.getChildCount() == 2));
        click(grid.getChildAt(1).findViewById(id("video_diy_local_video_rl")));
        return (VideoDiyCropActivity) next(diy);
    }

    /** The editor with the whole video, cut on the crop screen. */
    protected VideoEditActivity editor() {
        videoTracks();
        VideoDiyCropActivity crop = crop();
        click(crop.findViewById(id("video_diy_crop_next_rl")));
        started(crop);
        return (VideoEditActivity) next(crop);
    }

    /** Waits for the activity to start another one (the app starts some from its worker threads). */
    protected static Intent started(Activity from) {
        assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        return shadowOf(from).peekNextStartedActivity();
    }
}
