package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;

import com.app.videodiy.util.UserDir;
import com.minerio.ring.AppTest;
import com.minerio.ring.diy.MyDiyActivity;
import com.minerio.ring.diy.MyDiyTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The full-screen player of a DIY video, reached from my DIY list's videos tab. */
public class PlayVideoTest extends AppTest {

    private PlayVideoActivity openMyVideo() throws Exception {
        UserDir.createBaseDir(); // the folders the app makes at start
        Files.write(new File(UserDir.DIY_DATA_DIRECTORY + "视频一.mp4").toPath(), new byte[]{0, 0, 0, 24});
        MyDiyActivity diy = MyDiyTest.open();
        click(diy.findViewById(id("diy_activity_video")));
        RecyclerView videos = diy.findViewById(id("diy_my_list_video"));
        assertTrue(waitFor(() -> videos.getChildCount() > 0));
        click(videos.getChildAt(0).findViewById(id("diy_video_item_img")));
        return (PlayVideoActivity) next(diy);
    }

    /** A tap before the picture surface exists does nothing; once playing, taps pause and resume. */
    @Test
    public void tapPausesAndResumes() throws Exception {
        PlayVideoActivity play = openMyVideo();
        View screen = play.findViewById(id("ll_ttv_video"));
        View paused = play.findViewById(id("iv_play"));
        click(screen);

        TextureView video = play.findViewById(id("ttv_video"));
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 470); // the system's surface
        idle(500);
        click(screen);
        assertEquals(View.VISIBLE, paused.getVisibility());
        click(screen);
        assertEquals(View.GONE, paused.getVisibility());
    }
}
