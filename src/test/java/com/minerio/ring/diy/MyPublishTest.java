/*
 * Tests the screen listing the user's submitted rings and videos. Before each test, setup prepares
 * the app folders, calls visitor() and writes one ring file for the DIY list. Each test opens my
 * DIY list through MyDiyTest, publishes an item, and drives the publish screen's RecyclerViews
 * with clicks, waitFor polls and toasts. The test server both changes an item's review state and
 * supplies the addresses used for playback. firstRow is the shared helper that waits for a list's
 * first real item.
 */
package com.minerio.ring.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.videodiy.util.UserDir;
import com.minerio.ring.AppTest;
import com.minerio.ring.activity.PlayVideoActivity;
import com.minerio.ring.diy.util.MusicPlayer;
import com.minerio.ring.fragment.PublishRingFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/** My submissions, reached from my DIY list (its header and after a publish). */
public class MyPublishTest extends AppTest {

    @Before
    public void oneRingSubmitted() throws Exception {
        UserDir.createBaseDir(); // the folders the app makes at start
        visitor();
        // Tone.wav writes WAV bytes whatever the file name, so this .mp3 holds a 2000 ms, 440 Hz
        // tone; it must exist before MyDiyTest.open lists the ring folder.
        Tone.wav(new File(UserDir.DIY_RING_DATA + "铃声一.mp3"), 2000, 440);
    }

    /**
     * Polls until the list has a first child that contains the named text view, then returns that
     * child; the view check matters because after a deletion the list can keep a first child
     * without it.
     */
    private static View firstRow(Activity publish, String list, String text) {
        RecyclerView rv = publish.findViewById(id(list));
        // Wrapping waitFor in assertTrue fails the test when the row never appears, so
        // getChildAt(0) below is never reached on an empty list.
        assertTrue(waitFor(() -> rv.getChildCount() > 0 && rv.getChildAt(0).findViewById(id(text)) != null));
        return rv.getChildAt(0);
    }

    /** A refused ring shows as refused and is deleted in delete mode after the ring prompt. */
    @Test
    public void refusedRingIsDeleted() throws Exception {
        MyDiyActivity diy = MyDiyTest.open();
        Activity first = MyDiyTest.publishFirstRing(diy);
        firstRow(first, "rv_ring", "tvRingName");
        // Assumes the ring fragment is the first fragment attached to MyPublishActivity; the cast
        // fails otherwise. Its list supplies the server id needed to mark the ring refused.
        PublishRingFragment rings = (PublishRingFragment) ((MyPublishActivity) first).getSupportFragmentManager().getFragments().get(0);
        server.review(rings.getRingList().get(0).getId(), false, "含有广告");

        // Opening the publish screen again from the DIY list's header makes it load the ring
        // afresh, now in its refused state.
        click(diy.findViewById(id("ll_diy_right")));
        Activity publish = next(diy);
        View row = firstRow(publish, "rv_ring", "tvRingName");
        assertEquals("未通过", ((TextView) row.findViewById(id("tvPublishState"))).getText().toString());
        // Enters delete mode, which shows the selection mark on a refused row.
        click(publish.findViewById(id("ll_publish_right")));
        assertEquals(View.VISIBLE, row.findViewById(id("iv_select")).getVisibility());
        click(row);
        click(publish.findViewById(id("tv_delete_some")));
        assertEquals("确定删除这个铃声吗？", ((TextView) popup().findViewById(id("tv_title"))).getText().toString());
        click(popup().findViewById(id("video_diy_tips_dialog_delect")));
        assertTrue(waitFor(() -> "删除成功！".equals(toast())));
        RecyclerView list = publish.findViewById(id("rv_ring"));
        // The deletion is confirmed when the first child no longer holds a ring name, which is the
        // reverse of the condition firstRow waits for.
        assertTrue(waitFor(() -> list.getChildAt(0).findViewById(id("tvRingName")) == null));
    }

    /** Rings under review can't be deleted; a tap on one plays it from the server. */
    @Test
    public void ringUnderReviewPlaysAndCannotBeDeleted() throws Exception {
        Activity publish = MyDiyTest.publishFirstRing(MyDiyTest.open());
        View row = firstRow(publish, "rv_ring", "tvRingName");
        click(publish.findViewById(id("ll_publish_right")));
        // A ring that is still under review leaves nothing to delete, so delete mode is refused
        // with this toast.
        assertEquals("当前没有可删除的内容哦", toast());

        click(row);
        // Playback goes through MusicPlayer's static player; the poll allows for the sound to
        // arrive from the server asynchronously.
        assertTrue(waitFor(() -> MusicPlayer.getMediaPlayer() != null && MusicPlayer.getMediaPlayer().isPlaying()));
    }

    /** Videos tab: a submitted video opens in the player with its server address and cover. */
    @Test
    public void videoOpensThePlayer() throws Exception {
        // Four bytes are not a full video; the test only needs the file to appear in the video
        // list.
        Files.write(new File(UserDir.DIY_DATA_DIRECTORY + "视频一.mp4").toPath(), new byte[]{0, 0, 0, 24});
        MyDiyActivity diy = MyDiyTest.open();
        click(diy.findViewById(id("diy_activity_video")));
        RecyclerView videos = diy.findViewById(id("diy_my_list_video"));
        assertTrue(waitFor(() -> videos.getChildCount() > 0));
        click(videos.getChildAt(0).findViewById(id("ll_publish_video")));
        click(dialog().findViewById(id("btnPublish")));
        assertTrue(waitFor(() -> "已成功提交，待审核~".equals(toast())));
        Activity publish = next(diy);

        click(firstRow(publish, "rv_video", "tv_video_name"));
        Activity play = next(publish);
        assertEquals(PlayVideoActivity.class, play.getClass());
        // Both extras must begin with the test server's address, so the player receives server
        // copies, not local paths.
        assertTrue(play.getIntent().getStringExtra("url").startsWith(server.url()));
        assertTrue(play.getIntent().getStringExtra("pic").startsWith(server.url()));
    }
}
