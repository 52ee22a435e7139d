/*
 * Exercises LocalMusicActivity over a device library served by DeviceMedia. The setup writes two
 * tones into the app's Music folder and registers four audio rows. The open helper walks from the
 * hub to the list and waits for its adapter. Each test then reads rows, types in the search box or
 * taps a row, and the single row expected comes from the filters the screen applies to those four.
 */
package com.minerio.ring.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.videodiy.util.UserDir;
import com.minerio.ring.AppTest;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The device's music, searched, previewed and picked for the editor; reached from the DIY hub. */
public class LocalMusicTest extends AppTest {
    /**
     * The three-second tone whose path the editor must receive when it is picked.
     */
    private File song;

    @Before
    public void library() throws Exception {
        UserDir.createBaseDir(); // the folders the app makes at start
        File music = RuntimeEnvironment.getApplication().getExternalFilesDir("Music");
        song = Tone.wav(new File(music, "歌手甲-晴天.wav"), 3000, 440);
        DeviceMedia.install();
        DeviceMedia.addAudio("歌手甲-晴天.wav", "<unknown>", song.getPath(), 3000);
        // Only 1500 ms long, so it is filtered out as a short clip.
        DeviceMedia.addAudio("提示音.wav", "<unknown>", Tone.wav(new File(music, "提示音.wav"), 1500, 440).getPath(), 1500);
        // Under the DIY ring folder, so it is left out though 9000 ms long.
        DeviceMedia.addAudio("旧作.mp3", "我", UserDir.DIY_RING_DATA + "旧作.mp3", 9000);
        // An .aac file, left out though it runs 60000 ms.
        DeviceMedia.addAudio("播客.aac", "电台", new File(music, "播客.aac").getPath(), 60000);
    }

    private LocalMusicActivity open() {
        MusicDiyActivity hub = launch(MusicDiyActivity.class);
        click(hub.findViewById(id("music_diy_goto_local_songs")));
        LocalMusicActivity local = (LocalMusicActivity) next(hub);
        ListView list = local.findViewById(id("local_music_list"));
        // Reads must wait until the screen has set its adapter.
        assertTrue(waitFor(() -> list.getAdapter() != null));
        return local;
    }

    /** Short clips, DIY rings and .aac files stay out; a "singer-title" name is split; search filters. */
    @Test
    public void listsTheDeviceMusicAndSearchesIt() {
        LocalMusicActivity local = open();
        ListView list = local.findViewById(id("local_music_list"));
        // Of the four rows only the three-second "歌手甲-晴天.wav" passes the filters.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The name is split at the dash into singer and title with the extension dropped, and 3000
        // ms shows as 00:03.
        assertEquals("晴天", ((TextView) row.findViewById(id("diy_local_music_list_name"))).getText().toString());
        assertEquals("歌手甲", ((TextView) row.findViewById(id("diy_local_music_list_singer"))).getText().toString());
        assertEquals("00:03", ((TextView) row.findViewById(id("diy_local_music_list_time"))).getText().toString());

        EditText search = local.findViewById(id("local_music_et"));
        search.setText("雨");
        // No title or singer contains 雨, so the list empties and the tips view shows.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, local.findViewById(id("local_music_tips")).getVisibility());
        search.setText("甲");
        assertEquals(1, list.getAdapter().getCount());
    }

    /** A name ending in a dash, and a dashless name with no artist, are listed and searched past. */
    @Test
    public void oddNamesAreListedAndSearched() {
        File music = RuntimeEnvironment.getApplication().getExternalFilesDir("Music");
        DeviceMedia.addAudio("歌手乙-", "<unknown>", new File(music, "歌手乙-").getPath(), 5000);
        DeviceMedia.addAudio("无名.mp3", null, new File(music, "无名.mp3").getPath(), 5000);
        LocalMusicActivity local = open();
        ListView list = local.findViewById(id("local_music_list"));
        // The two added rows join the one kept from setup, giving three, in the order they were
        // added.
        assertEquals(3, list.getAdapter().getCount());
        // "歌手乙-" splits into singer 歌手乙 and an empty title; "无名.mp3" has no dash and a null artist
        // and is named 无名.
        assertEquals("歌手乙", text(list.getAdapter().getView(1, null, list), "diy_local_music_list_singer"));
        assertEquals("无名", text(list.getAdapter().getView(2, null, list), "diy_local_music_list_name"));

        ((EditText) local.findViewById(id("local_music_et"))).setText("乙");
        // Only the row whose singer is 歌手乙 matches 乙.
        assertEquals(1, list.getAdapter().getCount());
    }

    /** Tapping a song previews it; confirming opens the editor on that song. */
    @Test
    public void pickingASongOpensItInTheEditor() {
        LocalMusicActivity local = open();
        ListView list = local.findViewById(id("local_music_list"));
        // Tapping a row starts the shared MusicPlayer on that song.
        click(list.getAdapter().getView(0, null, list).findViewById(id("diy_local_music_list_ll")));
        assertTrue(com.minerio.ring.diy.util.MusicPlayer.getMediaPlayer().isPlaying());

        click(local.findViewById(id("local_music_qrsy1")));
        Activity editor = next(local);
        assertEquals(MusicEditorActivity.class, editor.getClass());
        Intent intent = editor.getIntent();
        // The editor receives the song by its file path in the "path" extra.
        assertEquals(song.getPath(), intent.getStringExtra("path"));
        assertEquals("晴天", ((TextView) editor.findViewById(id("diy_music_editor_name"))).getText().toString());
        assertEquals("00:03", ((TextView) editor.findViewById(id("diy_music_editor_end_time_txt"))).getText().toString());
    }
}
