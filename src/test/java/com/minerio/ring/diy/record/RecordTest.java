/*
 * Tests recording from the DIY hub's voice panel. Setup grants RECORD_AUDIO and makes
 * Robolectric's AudioRecord hear a 440 Hz tone. recordTwoSeconds starts a take, lets about two
 * seconds pass and waits for the wave view. save then names the take in the rename popup and
 * returns the path of the file it expects. The tests check playback controls over time, the DIY
 * list, and the saved file's pitch through Tone.hz.
 */
package com.minerio.ring.diy.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.videodiy.util.UserDir;
import com.minerio.ring.AppTest;
import com.minerio.ring.diy.MusicDiyActivity;
import com.minerio.ring.diy.MyDiyActivity;
import com.minerio.ring.diy.Tone;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Recording with the voice panel, reached from the DIY hub. */
public class RecordTest extends AppTest {

    @Before
    public void microphone() {
        UserDir.createBaseDir(); // the folders the app makes at start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The fake microphone sleeps size/16 ms on each read, which is 16 samples per ms at 16
        // kHz, so audio arrives in real time and idle(2000) yields about two seconds of it.
        Tone.microphone(440);
    }

    private RecordActivity recordTwoSeconds() {
        MusicDiyActivity hub = launch(MusicDiyActivity.class);
        click(hub.findViewById(id("music_diy_goto_record")));
        RecordActivity rec = (RecordActivity) next(hub);
        click(rec.findViewById(id("diy_recording_play")));
        // The take spans this idle between the two clicks; the end-time label later shows it as
        // 00:02.
        idle(2000);
        click(rec.findViewById(id("diy_record")));
        View wave = rec.findViewById(id("waveview"));
        assertTrue(waitFor(() -> wave.getVisibility() == View.VISIBLE));
        return rec;
    }

    private File save(RecordActivity rec, String name) {
        click(rec.findViewById(id("diy_recording_save")));
        // The rename box is a PopupWindow, not part of the activity's views, so it is fetched as
        // the application's latest popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(id("diy_rename_et"))).setText(name);
        click(popup.findViewById(id("diy_rename_qd")));
        assertTrue(waitFor(() -> "保存成功！".equals(toast())));
        // Only builds the expected path; Tone.hz then reads it as a mono 16-bit WAV with a 44-byte
        // header.
        return new File(UserDir.DIY_RING_DATA + name + ".mp3");
    }

    /** Record, play back, save under a name: the ring is in my DIY list with the voice as recorded. */
    @Test
    public void recordPlaySaveListsTheRingWithTheRecordedVoice() throws Exception {
        RecordActivity rec = recordTwoSeconds();
        assertEquals("00:02", ((TextView) rec.findViewById(id("record_end_time_txt"))).getText().toString());

        click(rec.findViewById(id("diy_play")));
        idle(1000);
        assertEquals(View.VISIBLE, rec.findViewById(id("diy_stop_play_LL")).getVisibility());
        // A total of 4 s is well past the 2 s take, so playback has ended and the play control is
        // back.
        idle(3000);
        assertEquals(View.VISIBLE, rec.findViewById(id("diy_play_LL")).getVisibility());

        File ring = save(rec, "我的录音");
        // Zero crossings halved, times rate, divided by frames: 2 s of a 440 Hz tone gives about
        // 1760 crossings, so 880 cycles over 2 s is 440 Hz, within the 10 Hz margin.
        assertEquals(440, Tone.hz(ring), 10);
        assertTrue(waitFor(() -> server.log().contains("behavior 1107")));
        MyDiyActivity diy = (MyDiyActivity) next(rec);
        ListView list = diy.findViewById(id("diy_my_list"));
        assertTrue(waitFor(() -> list.getAdapter() != null));
        // Builds row 0 from the adapter directly, so the check does not depend on the ListView's
        // layout.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("我的录音", ((TextView) row.findViewById(id("my_diy_list_name"))).getText().toString());
    }

    /** A second play runs as long as the first (it used to stop at its first progress report). */
    @Test
    public void secondPlayKeepsPlaying() {
        RecordActivity rec = recordTwoSeconds();
        click(rec.findViewById(id("diy_play")));
        // Waits long enough for the first playback of the 2 s take to finish before the second
        // play starts.
        idle(4000);
        click(rec.findViewById(id("diy_play")));
        idle(1000);
        assertEquals(View.VISIBLE, rec.findViewById(id("diy_stop_play_LL")).getVisibility());
    }

    /** After another preset, 原声 saves the voice unchanged (it used to come out a semitone up). */
    @Test
    public void originalVoicePresetKeepsThePitch() throws Exception {
        RecordActivity rec = recordTwoSeconds();
        ViewGroup presets = rec.findViewById(id("diy_record_voice_type_list"));
        // Picks the preset at index 2, then returns to index 0, the 原声 preset, before saving.
        click(presets.getChildAt(2));
        click(presets.getChildAt(0));
        assertEquals(440, Tone.hz(save(rec, "原声")), 10);
    }
}
