package com.app.videodiy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaFormat;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.videodiy.DiyVideoTest;
import com.app.videodiy.util.UserDir;
import com.minerio.ring.diy.DeviceMedia;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The video editor, reached from the crop screen. */
public class VideoEditTest extends DiyVideoTest {

    /** The device's GL thread brings up the picture surface, and the editor's player starts on it. */
    private static void pictureUp(VideoEditActivity edit) {
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(edit.findViewById(id("video_edit_glsurfaceview")), "mRenderer");
        renderer.onSurfaceCreated(null, null);
        idle(300);
    }

    /** The filter panel offers 14 filters; with 黑白 chosen 下一步 makes the filtered video and opens the preview with it. */
    @Test
    public void filteredVideoGoesToThePreview() {
        VideoEditActivity edit = editor();
        click(edit.findViewById(id("video_edit_lj_ll")));
        ViewGroup filters = popup().findViewById(id("video_effect_container"));
        assertEquals(14, filters.getChildCount());
        View blackAndWhite = filters.getChildAt(3);
        assertEquals("黑白", ((TextView) blackAndWhite.findViewById(id("tv"))).getText().toString());
        click(blackAndWhite);
        assertEquals(View.VISIBLE, blackAndWhite.findViewById(id("video_effect_select_bg")).getVisibility());

        click(edit.findViewById(id("video_edit_next_rl")));
        Intent show = started(edit);
        assertEquals("视频处理成功", toast());
        assertEquals(ShowVideoInPhoneActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(UserDir.DIY_VIDEO_CACHE + "filter_cache.mp4", show.getStringExtra("video_path"));
        assertTrue(new File(show.getStringExtra("video_path")).exists());
    }

    /** With nothing changed 下一步 opens the preview with the cut video itself; 美化 is not open yet. */
    @Test
    public void unchangedVideoGoesToThePreview() {
        VideoEditActivity edit = editor();
        click(edit.findViewById(id("video_edit_mh_ll")));
        assertEquals("此功能暂未开放", toast());
        click(edit.findViewById(id("video_edit_next_rl")));
        assertEquals(UserDir.DIY_VIDEO_CACHE + "crop_cache.mp4", started(edit).getStringExtra("video_path"));
    }

    /** The music panel lists the phone's mp3 songs of 2 to 60 s; the chosen one replaces the video's sound in the video the preview gets. */
    @Test
    public void chosenSongReplacesTheSound() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("Music");
        dir.mkdirs();
        File song = new File(dir, "周杰伦-晴天.mp3");
        Files.write(song.toPath(), new byte[]{1});
        DeviceMedia.addAudio(song.getName(), "<unknown>", song.getPath(), 30000);
        DeviceMedia.addAudio("长歌.mp3", "<unknown>", new File(dir, "长歌.mp3").getPath(), 90000);
        DeviceMedia.addAudio("铃.mp3", "<unknown>", new File(dir, "铃.mp3").getPath(), 1500);
        // the phone's extractor: 30 s of the song (8 kHz mono), then what it finds in the cut video and the cut song
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song.getPath()), MediaFormat.createAudioFormat("audio/mpeg", 8000, 1), new byte[480000]);
        VideoEditActivity edit = editor();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(UserDir.DIY_VIDEO_CACHE + "crop_cache.mp4"), MediaFormat.createVideoFormat("video/avc", 720, 1280), new byte[]{1, 2});
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(dir + "/周杰伦-晴天_cut.aac"), MediaFormat.createAudioFormat("audio/mp4a-latm", 8000, 1), new byte[]{3});
        pictureUp(edit);

        click(edit.findViewById(id("video_edit_yy_ll")));
        ListView songs = edit.findViewById(id("video_diy_camera_select_music_dialog_list"));
        assertTrue(waitFor(() -> songs.getChildCount() > 0));
        assertEquals(1, songs.getChildCount());
        View row = songs.getChildAt(0);
        assertEquals("晴天", ((TextView) row.findViewById(id("diy_local_music_list_name"))).getText().toString());
        assertEquals("周杰伦", ((TextView) row.findViewById(id("diy_local_music_list_singer"))).getText().toString());
        click(row.findViewById(id("diy_local_music_list_ll")));
        assertEquals("当前音乐：晴天", ((TextView) edit.findViewById(id("video_diy_camera_select_music_dialog_name"))).getText().toString());
        click(edit.findViewById(id("video_diy_camera_select_music_dialog_close")));
        assertEquals(View.INVISIBLE, edit.findViewById(id("video_diy_music_layout")).getVisibility());

        click(edit.findViewById(id("video_edit_next_rl")));
        Intent show = started(edit);
        assertEquals("改变成功", toast());
        assertEquals(UserDir.DIY_VIDEO_CACHE + "complex_cache.mp4", show.getStringExtra("video_path"));
        assertTrue(new File(show.getStringExtra("video_path")).exists());
        // the song's working files are gone again
        assertTrue(waitFor(() -> dir.list().length == 1));
        assertFalse(new File(dir, "周杰伦-晴天.wav").exists());
    }
}
