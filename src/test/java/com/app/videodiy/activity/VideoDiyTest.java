package com.app.videodiy.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.app.videodiy.DiyVideoTest;
import com.app.videodiy.util.UserDir;
import com.minerio.ring.util.Constants;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The DIY video picker, opened from the DIY hub. */
public class VideoDiyTest extends DiyVideoTest {

    /** The phone's video shows with its length after the camera tile; a tap opens the crop screen with its path and length. */
    @Test
    public void localVideoOpensTheCropScreen() {
        VideoDiyActivity diy = picker();
        GridView grid = diy.findViewById(id("video_diy_local_video_view_gv"));
        assertTrue(waitFor(() -> grid.getChildCount() == 2));
        assertEquals("00:10", ((TextView) grid.getChildAt(1).findViewById(id("video_diy_local_video_time"))).getText().toString());
        click(grid.getChildAt(1).findViewById(id("video_diy_local_video_rl")));
        Intent crop = shadowOf(diy).getNextStartedActivity();
        assertEquals(VideoDiyCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(video.getPath(), crop.getStringExtra("video_path"));
        assertEquals(10000, crop.getIntExtra("duration", 0));
    }

    /** The 图片 tab turns the pager to the picture page, the 视频 tab back. */
    @Test
    public void tabsTurnThePages() {
        VideoDiyActivity diy = picker();
        ViewPager pager = diy.findViewById(id("video_diy_activity_vp"));
        click(diy.findViewById(id("video_diy_activity_photo")));
        assertEquals(1, pager.getCurrentItem());
        click(diy.findViewById(id("video_diy_activity_video")));
        assertEquals(0, pager.getCurrentItem());
    }

    /** The camera tile asks for camera and microphone, refused gives a notice, allowed opens the recorder; a cancelled capture opens no crop screen even with an old recording left. */
    @Test
    public void cameraTileAsksThenRecords() throws Exception {
        VideoDiyActivity diy = picker();
        GridView grid = diy.findViewById(id("video_diy_local_video_view_gv"));
        assertTrue(waitFor(() -> grid.getChildCount() > 0));
        click(grid.getChildAt(0).findViewById(id("video_diy_local_video_shoot_ll")));
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        assertArrayEquals(asked, shadowOf(diy).getLastRequestedPermission().requestedPermissions);
        shadowOf(diy).getNextStartedActivity(); // the system's permission dialog

        diy.onRequestPermissionsResult(Constants.CAMERA_AND_RECODE_AUDIO, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("必要权限没有被授予！", toast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        diy.onRequestPermissionsResult(shadowOf(diy).getLastRequestedPermission().requestCode, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(diy).getNextStartedActivity();
        assertEquals(CameraActivity2.class.getName(), capture.getComponent().getClassName());

        Files.write(new File(UserDir.RECORD_DATA_DIRECTORY + "cache.mp4").toPath(), new byte[]{0, 0, 0, 24});
        shadowOf(diy).receiveResult(capture, Activity.RESULT_CANCELED, null);
        idle(300);
        assertNull(shadowOf(diy).getNextStartedActivity());
    }
}
