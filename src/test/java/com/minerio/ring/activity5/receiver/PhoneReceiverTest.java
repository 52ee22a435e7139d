/*
 * Tests the incoming-call video by sending the phone-state broadcasts the system would send and
 * inspecting the overlay window the app adds. The setup grants the needed permissions, allows
 * overlays, registers a default video and one for a contact number, and replaces the media source
 * lookup so every data source a MediaPlayer opens is appended to played. phoneState mirrors each
 * broadcast in TelephonyManager, waits, and hands an attached overlay its surface; overlays() then
 * finds the overlay among the window manager's views, and the tests check its content, the ringer,
 * the window flags and how answering, hanging up and the helper screen end it.
 */
package com.minerio.ring.activity5.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.minerio.ring.AppTest;
import com.minerio.ring.activity5.VideoRingActivity;
import com.minerio.ring.activity5.handle.VideoRingHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

/** The incoming-call video, driven by the system's PHONE_STATE broadcast. */
public class PhoneReceiverTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every source a player opens is appended here, so the last entry is the video opened for the
     * latest call.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void deviceWithAVideoRingSet() {
        // what the from-call button leaves behind: the permissions it asked for, the overlay switch, a default and a per-contact video
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS);
        ShadowSettings.setCanDrawOverlays(true);
        // A null number sets the default video. The contact's number is stored with spaces while
        // the ringing call in the first test arrives without them, yet mum.mp4 is expected, so the
        // app's lookup must match across that spacing.
        VideoRingHandler.setVideoRing(null, "/videos/default.mp4");
        VideoRingHandler.setVideoRing("138 0000 2222", "/videos/mum.mp4");
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // Each source reports a 30000 ms duration and no preparation delay, so playback can
            // start without waiting on simulated preparation.
            return new ShadowMediaPlayer.MediaInfo(30000, 0);
        });
    }

    /** A call shows the caller's video full screen with the number and its place, silences the ringer, keeps the screen on; answering needs its permission; hanging up closes it. */
    @Test
    public void incomingCallShowsTheCallersVideoUntilTheCallEnds() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A known ring volume of 5 lets the test check, after answering, that the silenced ringer
        // came back at the same volume.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        phoneState(TelephonyManager.CALL_STATE_RINGING, "13800002222");
        View overlay = overlay();
        assertEquals("13800002222", ((TextView) overlay.findViewById(id("v5_video_ring_phone"))).getText().toString());
        TextView place = overlay.findViewById(id("v5_video_ring_city"));
        // The place is filled in later than the rest of the overlay, so it is polled until it has
        // text before being compared.
        assertTrue(waitFor(() -> place.getText().length() > 0));
        assertEquals("北京 北京", place.getText().toString());
        assertEquals(DataSource.toDataSource("/videos/mum.mp4"), played.get(played.size() - 1));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        int flags = ((WindowManager.LayoutParams) overlay.getLayoutParams()).flags;
        // Masking with the two flags checks that both are set while ignoring any other flags the
        // window carries.
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                flags & (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE));

        // Without ANSWER_PHONE_CALLS the first tap must leave the overlay up; after the grant the
        // same tap removes it and restores the ringer.
        click(overlay.findViewById(id("v5_video_ring_answer")));
        assertTrue(overlay.isAttachedToWindow());
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        click(overlay.findViewById(id("v5_video_ring_answer")));
        assertFalse(overlay.isAttachedToWindow());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));

        // A number with no video of its own falls back to the default, and the idle state sent
        // next takes the overlay down.
        phoneState(TelephonyManager.CALL_STATE_RINGING, "13900003333");
        assertEquals(DataSource.toDataSource("/videos/default.mp4"), played.get(played.size() - 1));
        phoneState(TelephonyManager.CALL_STATE_IDLE, null);
        assertFalse(overlay.isAttachedToWindow());
    }

    /** The helper screen answers and finishes; for hanging up it stays until the call ends. */
    @Test
    public void helperScreenAnswersOrHangsUpUntilTheCallEnds() {
        Intent answer = new Intent(app, VideoRingActivity.class).putExtra("type", "autoAnswerPhone");
        // Launched with type autoAnswerPhone, the helper screen is already finishing when launch
        // returns.
        assertTrue(launch(VideoRingActivity.class, answer).isFinishing());

        phoneState(TelephonyManager.CALL_STATE_RINGING, "13900003333");
        Intent end = new Intent(app, VideoRingActivity.class).putExtra("type", "endPhone");
        VideoRingActivity hangUp = launch(VideoRingActivity.class, end);
        // With type endPhone the screen stays while the call rings and finishes only once the
        // off-hook broadcast arrives.
        assertFalse(hangUp.isFinishing());
        phoneState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertTrue(hangUp.isFinishing());
    }

    /** As the system on Android 9+ does: the state broadcast once without the number, once with it (READ_CALL_LOG). */
    private void phoneState(int state, String number) {
        // The call state is set in TelephonyManager as well, so code that queries it sees the same
        // state as the broadcast carries.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        // Maps the numeric state to the string extra the broadcast carries; any state other than
        // ringing or off-hook is sent as idle.
        String name = state == TelephonyManager.CALL_STATE_RINGING ? TelephonyManager.EXTRA_STATE_RINGING
                : state == TelephonyManager.CALL_STATE_OFFHOOK ? TelephonyManager.EXTRA_STATE_OFFHOOK : TelephonyManager.EXTRA_STATE_IDLE;
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, name);
        app.sendBroadcast(intent);
        if (number != null) {
            // The second broadcast is a copy of the first with the number added, so receivers see
            // the same state twice.
            app.sendBroadcast(new Intent(intent).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        }
        // Half a second of idle lets the receivers and any window the app adds settle before the
        // overlay is looked for.
        idle(500);
        View overlay = overlays().isEmpty() ? null : overlays().get(0);
        if (overlay != null) {
            // the device hands the overlay's video view its surface once the window is up
            TextureView video = overlay.findViewById(id("v5_video_ring_vv"));
            // A 720 by 1280 surface is handed to the video view's listener by hand, and the short
            // idle after it lets the work this triggers run before the caller checks played.
            video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
            idle(100);
        }
    }

    private List<View> overlays() {
        List<View> views = new ArrayList<>();
        // Only views still attached and holding the video view count, so a removed overlay or any
        // other window is ignored.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v.findViewById(id("v5_video_ring_vv")) != null && v.isAttachedToWindow()) {
                views.add(v);
            }
        }
        return views;
    }

    private View overlay() {
        // Requiring exactly one overlay catches both a missing overlay and a second window for the
        // same call.
        assertEquals(1, overlays().size());
        return overlays().get(0);
    }
}
