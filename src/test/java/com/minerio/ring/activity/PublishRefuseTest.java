/*
 * Publishes a generated ring as a visitor, has the test server refuse it with a reason, then
 * follows the refusal notice from the messages screen to the page that shows that reason, and
 * closes that page. The reason passed to server.review is the same text later read back from the
 * refusal page's description.
 */
package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.app.videodiy.util.UserDir;
import com.minerio.ring.AppTest;
import com.minerio.ring.diy.MyDiyTest;
import com.minerio.ring.diy.MyPublishActivity;
import com.minerio.ring.diy.Tone;
import com.minerio.ring.fragment.PublishRingFragment;

import java.io.File;

import org.junit.Test;

/** Why a submission was refused, reached from the refusal notice in my messages. */
public class PublishRefuseTest extends AppTest {

    /** The refusal notice opens the reason. */
    @Test
    public void refusalNoticeShowsTheReason() throws Exception {
        UserDir.createBaseDir(); // the folders the app makes at start
        visitor();
        // Tone.wav writes a generated file into the DIY ring folder, so that my DIY list has a
        // ring for publishFirstRing to submit.
        Tone.wav(new File(UserDir.DIY_RING_DATA + "铃声一.mp3"), 2000, 440);
        MyPublishActivity mine = (MyPublishActivity) MyDiyTest.publishFirstRing(MyDiyTest.open());
        PublishRingFragment rings = (PublishRingFragment) mine.getSupportFragmentManager().getFragments().get(0);
        // The submission's id is known only once the publish list has loaded it, so the review
        // waits for exactly one row.
        assertTrue(waitFor(() -> rings.getRingList().size() == 1));
        server.review(rings.getRingList().get(0).getId(), false, "含有广告");

        MyMessageActivity messages = launch(MyMessageActivity.class);
        ListView list = messages.findViewById(id("list"));
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        click(list.getChildAt(0).findViewById(id("notification_msg_rl")));
        Activity refuse = next(messages);
        assertEquals(PublishRefuseActivity.class, refuse.getClass());
        assertEquals("含有广告", ((TextView) refuse.findViewById(id("tv_desc"))).getText().toString());
        click(refuse.findViewById(id("ll_close")));
        assertTrue(refuse.isFinishing());
    }
}
