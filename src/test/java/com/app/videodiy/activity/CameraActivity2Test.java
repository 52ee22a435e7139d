/*
 * Drives the recorder screen reached from the camera tile of the DIY video picker. Setup grants
 * camera and microphone access and registers a back camera (id 0, orientation 90) and a front
 * camera (id 1, orientation 270), and a 720p profile for camera 0 only. open() walks picker,
 * camera tile and recorder, then reports the preview surface as created. Each test then presses
 * buttons and checks text, visibility, background drawable ids and the intent handed to the crop
 * screen.
 */
package com.app.videodiy.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.app.videodiy.DiyVideoTest;
import com.app.videodiy.util.UserDir;
import com.minerio.ring.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** Recording clips with the phone's camera, from the camera tile of the DIY video picker. */
public class CameraActivity2Test extends DiyVideoTest {

    @Before
    public void aPhoneWithTwoCameras() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // Arguments in order: duration 30, 720p quality, MPEG-4 container, H.264 at 8000000 bit/s
        // and 30 fps, 1280x720, then AAC at 128000 bit/s, 44100 Hz, 2 channels.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_720P,
                MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 8000000, 30, 1280, 720,
                MediaRecorder.AudioEncoder.AAC, 128000, 44100, 2));
    }

    private CameraActivity2 open() {
        VideoDiyActivity diy = picker();
        GridView grid = diy.findViewById(id("video_diy_local_video_view_gv"));
        // The camera tile is the grid's first child, so the grid only needs to have laid out one
        // child before it is tapped.
        assertTrue(waitFor(() -> grid.getChildCount() > 0));
        click(grid.getChildAt(0).findViewById(id("video_diy_local_video_shoot_ll")));
        CameraActivity2 camera = (CameraActivity2) next(diy);
        // the device gives the preview its surface
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(id("video_diy_camera_sv"))).getFakeSurfaceHolder();
        // Every callback the preview registered is told that the surface exists, as the device
        // would do once the view is shown. Without this the camera has nothing to draw its preview
        // on.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return camera;
    }

    /**
     * The resource id the background was inflated from, so a test can compare the torch state
     * against R.drawable ids and not against drawable objects.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The torch turns on before the first clip; two clips are taken, the last one deleted, and 下一步 joins the rest for the crop screen. */
    @Test
    public void clipsAreJoinedForTheCropScreen() throws Exception {
        CameraActivity2 camera = open();
        View torch = camera.findViewById(id("btn_camera_light"));
        click(camera.findViewById(id("btn_camera_light_ll")));
        // With the back camera active, the light button's background switches to the lit drawable.
        assertEquals(R.drawable.video_diy_camera_light, background(torch));

        TextView time = camera.findViewById(id("video_diy_camera_record_time"));
        View shutter = camera.findViewById(id("btn_camera_shutter"));
        // The first press starts a clip: the menu row hides and the timer reaches 00:01.
        click(shutter);
        assertEquals(View.GONE, camera.findViewById(id("btn_camera_menu_ll")).getVisibility());
        assertTrue(waitFor(() -> "00:01".equals(time.getText().toString())));
        // The second press ends the clip, and the next button appears once one clip exists.
        click(shutter);
        assertEquals(View.VISIBLE, camera.findViewById(id("video_diy_camera_next_rl")).getVisibility());
        click(shutter);
        // The timer keeps counting from the first clip's 00:01 instead of restarting, so it shows
        // the total length of all clips.
        assertTrue(waitFor(() -> "00:02".equals(time.getText().toString())));
        click(shutter);
        click(camera.findViewById(id("video_diy_camera_delete_rl")));
        // Deleting drops only the last clip, so the total falls back to the first clip's second.
        assertEquals("00:01", time.getText().toString());

        // what the device's recorder wrote for the clip that is left
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(UserDir.RECORD_DATA_DIRECTORY + "cache0.mp4"),
                MediaFormat.createVideoFormat("video/avc", 1280, 720), new byte[]{1, 2, 3});
        click(camera.findViewById(id("video_diy_camera_next_rl")));
        Intent crop = started(camera);
        assertEquals(VideoDiyCropActivity.class.getName(), crop.getComponent().getClassName());
        // The joined video is written to cache.mp4 in the record folder.
        assertEquals(UserDir.RECORD_DATA_DIRECTORY + "cache.mp4", crop.getStringExtra("video_path"));
        // The joined file holds exactly the samples the extractor reports for cache0.mp4, because
        // only that one clip is left.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(crop.getStringExtra("video_path")).toPath()));
        int duration = crop.getIntExtra("duration", 0);
        // The first clip was stopped after 00:01 showed but before 00:02, so its length lands
        // somewhere from 1000 ms up to just under 2000 ms, depending on timing.
        assertTrue(duration >= 1000 && duration < 2000);
    }

    /** The countdown starts the recording after three seconds; the front camera has no torch. */
    @Test
    public void countdownAndFrontCamera() {
        CameraActivity2 camera = open();
        TextView count = camera.findViewById(id("video_diy_camera_num"));
        click(camera.findViewById(id("video_diy_camera_time")));
        // The countdown number is shown at once and hidden when the countdown ends; the menu row
        // is then gone, as it is while recording.
        assertEquals(View.VISIBLE, count.getVisibility());
        assertTrue(waitFor(() -> count.getVisibility() == View.GONE));
        assertEquals(View.GONE, camera.findViewById(id("btn_camera_menu_ll")).getVisibility());
        // The shutter is pressed while the countdown's recording runs, as the second press ends a
        // clip in the first test.
        click(camera.findViewById(id("btn_camera_shutter")));

        click(camera.findViewById(id("btn_camera_switch_ll")));
        // The switch opens camera 1, the one registered as front-facing.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        click(camera.findViewById(id("btn_camera_light_ll")));
        // On the front camera the torch press leaves the light button on the unlit drawable.
        assertEquals(R.drawable.video_diy_camera_light_n, background(camera.findViewById(id("btn_camera_light"))));
    }
}
