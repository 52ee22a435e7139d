/*
 * Tests MyDiyActivity's ring and video lists and the publish flow. The setup signs in as a visitor
 * and writes one ring and one video into the DIY folders. The open, ringRow and publishFirstRing
 * helpers are public static so other tests can reuse them. Each ring action first taps the ring
 * row, then one of its buttons, and reads the popup, dialog, toast or next activity. The publish
 * tests go on into the submissions screen, checking names, review state and the type extra.
 */
package com.minerio.ring.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.videodiy.util.UserDir;
import com.minerio.ring.AppTest;
import com.minerio.ring.activity.PlayVideoActivity;
import com.minerio.ring.dialog.PublishDiyDialog;
import com.minerio.ring.diy.util.MusicPlayer;
import com.minerio.ring.fragment.PublishRingFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** My DIY rings and videos, reached from the DIY hub. */
public class MyDiyTest extends AppTest {
    /**
     * The ring file written in setup; tests read its name and delete it.
     */
    private File ring;

    @Before
    public void myWorks() throws Exception {
        UserDir.createBaseDir(); // the folders the app makes at start
        DeviceMedia.install();
        visitor();
        // WAV data under a .mp3 name in DIY_RING_DATA, 2000 ms at 440 Hz, so its row reads 00:02.
        ring = Tone.wav(new File(UserDir.DIY_RING_DATA + "铃声一.mp3"), 2000, 440); // saved as the recorder saves
        // Four bytes under DIY_DATA_DIRECTORY are enough for the videos tab to list 视频一.
        Files.write(new File(UserDir.DIY_DATA_DIRECTORY + "视频一.mp4").toPath(), new byte[]{0, 0, 0, 24});
    }

    public static MyDiyActivity open() {
        MusicDiyActivity hub = launch(MusicDiyActivity.class);
        click(hub.findViewById(id("music_diy_my")));
        MyDiyActivity diy = (MyDiyActivity) next(hub);
        ListView list = diy.findViewById(id("diy_my_list"));
        // Reads must wait until the screen has set its list adapter.
        assertTrue(waitFor(() -> list.getAdapter() != null));
        return diy;
    }

    /**
     * Returns the first row once the list has children; the tests look it up afresh for each click
     * rather than keeping one View.
     */
    public static View ringRow(MyDiyActivity diy) {
        ListView list = diy.findViewById(id("diy_my_list"));
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        return list.getChildAt(0);
    }

    /** Publishes the first ring of my DIY list under its name; the app then opens my submissions. */
    public static Activity publishFirstRing(MyDiyActivity diy) {
        // The row is tapped before its publish button, as in every ring action here.
        click(ringRow(diy).findViewById(id("my_diy_list_ll")));
        click(ringRow(diy).findViewById(id("ll_publish")));
        // Publishes under the ring's own name, with no picture chosen.
        click(dialog().findViewById(id("btnPublish")));
        assertTrue(waitFor(() -> "已成功提交，待审核~".equals(toast())));
        // Returns the screen opened after the success toast, the submissions list.
        return next(diy);
    }

    /** A ring plays on a tap and opens in the editor though its ".mp3" holds WAV. */
    @Test
    public void ringPlaysAndOpensInTheEditor() {
        MyDiyActivity diy = open();
        assertEquals("铃声一", ((TextView) ringRow(diy).findViewById(id("my_diy_list_name"))).getText().toString());
        assertEquals("00:02", ((TextView) ringRow(diy).findViewById(id("my_diy_list_time"))).getText().toString());
        click(ringRow(diy).findViewById(id("my_diy_list_ll")));
        // The tap plays the file through the shared MusicPlayer even though its .mp3 name holds
        // WAV.
        assertTrue(MusicPlayer.getMediaPlayer().isPlaying());

        click(ringRow(diy).findViewById(id("my_diy_list_jj")));
        MusicEditorActivity editor = (MusicEditorActivity) next(diy);
        // Waits 1500 ms so that a refusal of the file, which would finish the editor, has time to
        // happen before the check.
        idle(1500);
        assertFalse(editor.isFinishing());
        assertEquals("00:02", ((TextView) editor.findViewById(id("diy_music_editor_end_time_txt"))).getText().toString());
    }

    /** A ring is set as the SMS tone from the set-ring popup. */
    @Test
    public void setAsSmsTone() {
        MyDiyActivity diy = open();
        click(ringRow(diy).findViewById(id("my_diy_list_ll")));
        click(ringRow(diy).findViewById(id("my_diy_list_sls")));
        View sls = popup();
        // The popup title quotes the ring name without its extension.
        assertEquals("设置“铃声一”为：", ((TextView) sls.findViewById(id("my_diy_list_sls_title"))).getText().toString());
        click(sls.findViewById(id("my_diy_list_sls_wddx_btn")));
        assertEquals("设置短信铃声成功！", toast());
        // After setting, the SMS row of the popup shows the ring's name.
        assertEquals("铃声一", ((TextView) sls.findViewById(id("my_diy_list_sls_wddx_name"))).getText().toString());
    }

    /** Deleting a ring after the prompt removes its row and its file. */
    @Test
    public void deleteRemovesTheRing() {
        MyDiyActivity diy = open();
        click(ringRow(diy).findViewById(id("my_diy_list_ll")));
        click(ringRow(diy).findViewById(id("my_diy_list_sc")));
        assertEquals("确定删除这个铃声吗？", ((TextView) popup().findViewById(id("tv_title"))).getText().toString());
        click(popup().findViewById(id("video_diy_tips_dialog_delect")));
        assertEquals("删除成功！", toast());
        // The empty adapter and the missing file show that deletion covers both the list and the
        // disk.
        assertEquals(0, ((ListView) diy.findViewById(id("diy_my_list"))).getAdapter().getCount());
        assertFalse(ring.exists());
    }

    /** A ring published with a cropped picture is listed among my submissions as under review. */
    @Test
    public void ringPublishedWithACoverIsListedAsUnderReview() throws Exception {
        MyDiyActivity diy = open();
        click(ringRow(diy).findViewById(id("my_diy_list_ll")));
        click(ringRow(diy).findViewById(id("ll_publish")));
        Dialog publish = dialog();
        click(publish.findViewById(id("btnSelectPicture")));
        // The picture picker is started for a result; its Intent is kept so the result can be sent
        // back to it.
        Intent pick = shadowOf(diy).getNextStartedActivityForResult().intent;
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Pictures"), "猫.png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // Returns the photo's file URI as the picked picture, after which the app starts the crop
        // screen for a result.
        shadowOf(diy).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(diy).getNextStartedActivityForResult().intent;
        // The crop Intent carries the path where the cropped picture must be written.
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The cropped file is written at that path before the result arrives, as the OK result
        // carries no data.
        Files.write(new File(cropped.getPath()).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8}); // the system's crop screen
        shadowOf(diy).receiveResult(crop, Activity.RESULT_OK, null);
        // The publish dialog names the cover by the cropped file's last path segment.
        assertEquals(cropped.getLastPathSegment(), ((TextView) publish.findViewById(id("tvRingIconName"))).getText().toString());

        click(publish.findViewById(id("btnPublish")));
        assertTrue(waitFor(() -> "已成功提交，待审核~".equals(toast())));
        MyPublishActivity mine = (MyPublishActivity) next(diy);
        RecyclerView rings = mine.findViewById(id("rv_ring"));
        assertTrue(waitFor(() -> rings.getChildCount() > 0 && rings.getChildAt(0).findViewById(id("tvRingName")) != null));
        assertEquals("铃声一", ((TextView) rings.getChildAt(0).findViewById(id("tvRingName"))).getText().toString());
        assertEquals("审核中", ((TextView) rings.getChildAt(0).findViewById(id("tvPublishState"))).getText().toString());
        // The first fragment of the submissions screen holds the ring list; its icon URL must hold
        // the upload path the server gave.
        PublishRingFragment list = (PublishRingFragment) mine.getSupportFragmentManager().getFragments().get(0);
        assertTrue(list.getRingList().get(0).getRingIcon().contains("/media/up/diy-icon-"));
    }

    /** Publishing a ring whose file is gone says so and takes the "提交中~" wait away. */
    @Test
    public void publishingAMissingFileEndsTheWait() {
        MyDiyActivity diy = open();
        click(ringRow(diy).findViewById(id("my_diy_list_ll")));
        click(ringRow(diy).findViewById(id("ll_publish")));
        Dialog publish = dialog();
        assertTrue(publish instanceof PublishDiyDialog);
        // Deleted after the dialog opened, so the missing file is met only at the publish tap.
        ring.delete();
        click(publish.findViewById(id("btnPublish")));
        assertEquals("铃音路径不存在！", toast());
        // The latest popup window is the wait shown during submission; it must be hidden again
        // after the error.
        PopupWindow wait = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertFalse(wait.isShowing());
    }

    /** Videos tab: a video plays full screen and is published as a video. */
    @Test
    public void videoPlaysAndIsPublished() {
        MyDiyActivity diy = open();
        click(diy.findViewById(id("diy_activity_video")));
        RecyclerView videos = diy.findViewById(id("diy_my_list_video"));
        assertTrue(waitFor(() -> videos.getChildCount() > 0));
        View item = videos.getChildAt(0);
        assertEquals("视频一", ((TextView) item.findViewById(id("diy_video_item_name"))).getText().toString());

        click(item.findViewById(id("diy_video_item_img")));
        Activity play = next(diy);
        assertEquals(PlayVideoActivity.class, play.getClass());
        // The player receives the full file path in the "url" extra.
        assertEquals(UserDir.DIY_DATA_DIRECTORY + "视频一.mp4", play.getIntent().getStringExtra("url"));

        // The more button reveals the item's publish entry.
        click(item.findViewById(id("iv_more")));
        click(item.findViewById(id("ll_publish_video")));
        click(dialog().findViewById(id("btnPublish")));
        assertTrue(waitFor(() -> "已成功提交，待审核~".equals(toast())));
        Activity publish = next(diy);
        // The submissions screen opens with type 2 for videos, and its rv_video list shows the
        // published name.
        assertEquals(2, publish.getIntent().getExtras().getInt("type"));
        RecyclerView list = publish.findViewById(id("rv_video"));
        assertTrue(waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(id("tv_video_name")) != null));
        assertEquals("视频一", ((TextView) list.getChildAt(0).findViewById(id("tv_video_name"))).getText().toString());
    }
}
