package com.app.videodiy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.app.videodiy.DiyVideoTest;
import com.app.videodiy.PhoneMedia;
import com.app.videodiy.activity.VideoDiyActivity;
import com.app.videodiy.activity.VideoEditActivity;
import com.app.videodiy.util.UserDir;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.jcodec.common.NIOUtils;
import org.jcodec.containers.mp4.demuxer.AbstractMP4DemuxerTrack;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Pictures of the phone made into a video, on the 图片 page of the DIY video picker. */
public class LocalImageViewTest extends DiyVideoTest {
    private VideoDiyActivity diy;
    private GridView grid;
    private RecyclerView strip;

    /** The phone's pictures (portrait, 90x160), then the picker on its 图片 page. */
    private void open(int pictures) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("Pictures");
        dir.mkdirs();
        for (int i = 1; i <= pictures; i++) {
            File file = new File(dir, "p" + i + ".png");
            ImageIO.write(new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB), "png", file);
            PhoneMedia.addImage(file.getPath());
        }
        diy = picker();
        click(diy.findViewById(id("video_diy_activity_photo")));
        grid = diy.findViewById(id("video_diy_local_image_gv"));
        strip = diy.findViewById(id("rv_img_list"));
        assertTrue(waitFor(() -> grid.getChildCount() == pictures + 1));
    }

    private void tap(int position) {
        click(grid.getChildAt(position).findViewById(id("video_diy_local_image_picture_rl")));
    }

    /** Two chosen pictures become one 720x1280 video, four seconds each, opened in the editor. */
    @Test
    public void chosenPicturesBecomeAVideo() throws Exception {
        open(3);
        tap(1);
        tap(3);
        assertEquals(2, strip.getAdapter().getItemCount());
        click(diy.findViewById(id("video_diy_local_image_qdsy")));
        // jcodec encodes in the JVM: give it up to a minute
        for (int i = 0; i < 5 && shadowOf(diy).peekNextStartedActivity() == null; i++) {
            waitFor(() -> shadowOf(diy).peekNextStartedActivity() != null);
        }
        Intent edit = started(diy);
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(UserDir.DIY_VIDEO_CACHE + "pic2video.mp4", edit.getStringExtra("video_path"));
        MP4Demuxer mp4 = new MP4Demuxer(NIOUtils.readableFileChannel(new File(edit.getStringExtra("video_path"))));
        AbstractMP4DemuxerTrack video = mp4.getVideoTrack();
        assertEquals(8, video.getFrameCount());
        assertEquals(8.0, video.getDuration().scalar(), 0.01);
    }

    /** A sixth picture is refused; one taken off the strip is free again in the grid and makes room. */
    @Test
    public void atMostFivePictures() throws Exception {
        open(6);
        for (int i = 1; i <= 5; i++) {
            tap(i);
        }
        tap(6);
        assertEquals("最多选择5张图片", toast());
        assertEquals(5, strip.getAdapter().getItemCount());

        click(strip.getChildAt(0).findViewById(id("iv_choose_icon")));
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(id("video_diy_local_image_selecte_rl")).getVisibility());
        tap(6);
        assertEquals(5, strip.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.getChildAt(6).findViewById(id("video_diy_local_image_selecte_rl")).getVisibility());
    }
}
