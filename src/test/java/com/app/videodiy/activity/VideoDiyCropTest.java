package com.app.videodiy.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.app.videodiy.PhoneMedia;
import com.app.videodiy.util.UserDir;
import com.minerio.ring.AppTest;
import com.minerio.ring.diy.DeviceMedia;
import com.minerio.ring.diy.MusicDiyActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/** J96: trimming a video picked in the DIY video picker (J93). */
public class VideoDiyCropTest extends AppTest {
    private File video;

    @Before
    public void aVideoOnThePhone() throws Exception {
        PhoneMedia.install();
        video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Movies"), "生日.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        DeviceMedia.addVideo(video.getPath(), 10000);
    }

    private VideoDiyCropActivity pick() {
        MusicDiyActivity hub = launch(MusicDiyActivity.class);
        click(hub.findViewById(id("diy_video_ring")));
        VideoDiyActivity diy = (VideoDiyActivity) next(hub);
        GridView grid = diy.findViewById(id("video_diy_local_video_view_gv"));
        assertTrue(waitFor(() -> grid.getChildCount() == 2));
        click(grid.getChildAt(1).findViewById(id("video_diy_local_video_rl")));
        return (VideoDiyCropActivity) next(diy);
    }

    /** J96: the clip plays over a strip of its frames and a tap pauses it; 下一步 writes the chosen range and opens the editor with it. */
    @Test
    public void chosenRangeGoesToTheEditor() throws Exception {
        // the tracks the device's extractor finds in the video
        byte[] picture = {1, 2, 3, 4, 5};
        byte[] sound = {6, 7};
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), MediaFormat.createVideoFormat("video/avc", 720, 1280), picture);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), sound);
        VideoDiyCropActivity crop = pick();
        assertEquals(8, ((ViewGroup) ((ViewGroup) crop.findViewById(id("video_diy_crop_tailor_image_list"))).getChildAt(0)).getChildCount());

        // the device hands the video view its surface
        TextureView screen = crop.findViewById(id("video_diy_crop_textureview"));
        screen.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        idle(300);
        click(crop.findViewById(id("video_diy_crop_textureview_rl")));
        assertEquals(View.VISIBLE, crop.findViewById(id("video_diy_crop_play")).getVisibility());

        click(crop.findViewById(id("video_diy_crop_next_rl")));
        assertTrue(waitFor(() -> shadowOf(crop).peekNextStartedActivity() != null));
        Intent edit = shadowOf(crop).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(UserDir.DIY_VIDEO_CACHE + "crop_cache.mp4", edit.getStringExtra("video_path"));
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7}, Files.readAllBytes(new File(edit.getStringExtra("video_path")).toPath()));
    }

    /** J96: a video the device cannot cut (no picture track) gives a message and opens no editor. */
    @Test
    public void failedCutOpensNothing() {
        VideoDiyCropActivity crop = pick();
        click(crop.findViewById(id("video_diy_crop_next_rl")));
        assertTrue(waitFor(() -> "制作失败".equals(toast())));
        assertNull(shadowOf(crop).getNextStartedActivity());
    }
}
