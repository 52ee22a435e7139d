/*
 * Drives MusicEditorActivity on songs reached through the hub and LocalMusicActivity. The pick
 * helper lists one DeviceMedia row for the given file, opens it and returns the editor. The drag
 * helper sends a down, a move and an up to the range bar. One test cuts the first half of a tone
 * with a voice preset and checks the saved ring's length and pitch; the other feeds a file with no
 * audio.
 */
package com.minerio.ring.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.videodiy.util.UserDir;
import com.minerio.ring.AppTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The editor on a song picked from the device's music, with the voice presets. */
public class MusicEditorTest extends AppTest {
    private File music;

    @Before
    public void library() {
        UserDir.createBaseDir(); // the folders the app makes at start
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        music = RuntimeEnvironment.getApplication().getExternalFilesDir("Music");
        DeviceMedia.install();
    }

    private MusicEditorActivity pick(File song) {
        // Listed as 3000 ms whatever the file holds, so a file without audio still reaches the
        // editor.
        DeviceMedia.addAudio(song.getName(), "<unknown>", song.getPath(), 3000);
        MusicDiyActivity hub = launch(MusicDiyActivity.class);
        click(hub.findViewById(id("music_diy_goto_local_songs")));
        LocalMusicActivity local = (LocalMusicActivity) next(hub);
        ListView list = local.findViewById(id("local_music_list"));
        assertTrue(waitFor(() -> list.getAdapter() != null));
        click(list.getAdapter().getView(0, null, list).findViewById(id("diy_local_music_list_ll")));
        click(local.findViewById(id("local_music_qrsy1")));
        return (MusicEditorActivity) next(local);
    }

    private static void drag(View bar, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Three events 100 ms apart at y=10; the idle afterwards lets the bar's reaction run
        // before the reads.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, toX, 10, 0));
        idle(300);
    }

    /** The range set with the right thumb is saved under a name with the chosen voice (萝莉, 8 semitones up). */
    @Test
    public void savesTheSelectedRangeWithTheChosenVoice() throws Exception {
        MusicEditorActivity editor = pick(Tone.wav(new File(music, "晴天.wav"), 3000, 440));
        View bar = editor.findViewById(id("diy_music_editor_doubleSlideSeekBar"));
        // Thumb width in pixels: 10 times the display density.
        float thumb = 10 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // Moves the right thumb from the track's right end, width minus thumb, to its middle,
        // thumb plus half of width minus two thumbs. On the 3000 ms tone that selects 1500 ms,
        // shown as 00:01.
        drag(bar, bar.getWidth() - thumb, thumb + (bar.getWidth() - 2 * thumb) / 2);
        assertEquals("已选：00:01", ((TextView) editor.findViewById(id("diy_music_editor_time"))).getText().toString());

        ViewGroup presets = editor.findViewById(id("diy_record_voice_type_list"));
        // The second preset is the 萝莉 voice named in this test's description; choosing it shows
        // the tz_ll panel.
        click(presets.getChildAt(1));
        assertEquals(View.VISIBLE, editor.findViewById(id("diy_music_editor_tz_ll")).getVisibility());

        click(editor.findViewById(id("diy_music_editor_save")));
        ((EditText) editor.findViewById(id("diy_rename_et"))).setText("晴天片段");
        click(editor.findViewById(id("diy_rename_qd")));
        assertTrue(toast(), waitFor(() -> toast() != null && toast().startsWith("剪辑成功")));

        File ring = new File(UserDir.DIY_RING_DATA + "晴天片段.mp3");
        // 1500 ms is half of 3000 ms, allowing 60 ms either way.
        assertEquals(1500, Tone.ms(ring), 60);
        // Eight semitones up from 440 Hz is 440 × 2^(8/12) ≈ 698.5 Hz, allowing 15 Hz either way.
        assertEquals(698, Tone.hz(ring), 15);
        assertEquals(MyDiyActivity.class, next(editor).getClass());
        assertTrue(waitFor(() -> server.log().contains("behavior 1108")));
        assertFalse("no temporary WAV next to the song", new File(music, "晴天_cut.wav").exists());
    }

    /** A file that holds no audio is refused and the editor closes. */
    @Test
    public void aFileWithoutAudioIsRefused() throws Exception {
        File broken = new File(music, "坏.mp3");
        // Text bytes under an .mp3 name give the editor no audio to cut.
        Files.write(broken.toPath(), "not a song".getBytes());
        MusicEditorActivity editor = pick(broken);
        assertTrue(waitFor(() -> "该音频格式不能剪辑".equals(toast())));
        assertTrue(editor.isFinishing());
    }
}
