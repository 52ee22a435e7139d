package com.app.videodiy.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.app.videodiy.DiyVideoTest;
import com.app.videodiy.util.UserDir;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Trimming a video picked in the DIY video picker. */
public class VideoDiyCropTest extends DiyVideoTest {

    /** The clip plays over a strip of its frames and a tap pauses it; 下一步 writes the chosen range and opens the editor with it. */
    @Test
    public void chosenRangeGoesToTheEditor() throws Exception {
        videoTracks();
        VideoDiyCropActivity crop = crop();
        assertEquals(8, ((ViewGroup) ((ViewGroup) crop.findViewById(id("video_diy_crop_tailor_image_list"))).getChildAt(0)).getChildCount());

        // the device hands the video view its surface
        TextureView screen = crop.findViewById(id("video_diy_crop_textureview"));
        screen.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        idle(300);
        click(crop.findViewById(id("video_diy_crop_textureview_rl")));
        assertEquals(View.VISIBLE, crop.findViewById(id("video_diy_crop_play")).getVisibility());

        click(crop.findViewById(id("video_diy_crop_next_rl")));
        Intent edit = started(crop);
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(UserDir.DIY_VIDEO_CACHE + "crop_cache.mp4", edit.getStringExtra("video_path"));
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7}, Files.readAllBytes(new File(edit.getStringExtra("video_path")).toPath()));
    }

    /** A tap on the video before the device hands it a surface does nothing; the surface can go before the screen closes. */
    @Test
    public void tapBeforeTheSurfaceAndCloseAfterIt() {
        VideoDiyCropActivity crop = crop();
        click(crop.findViewById(id("video_diy_crop_textureview_rl")));

        TextureView screen = crop.findViewById(id("video_diy_crop_textureview"));
        SurfaceTexture surface = new SurfaceTexture(0);
        screen.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 720, 1280);
        idle(300);
        screen.getSurfaceTextureListener().onSurfaceTextureDestroyed(surface);
        close(crop);
    }
}
