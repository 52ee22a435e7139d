package com.minerio.ring.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import com.minerio.ring.AppTest;
import com.minerio.ring.activity5.MainActivity;

import org.junit.Test;

/** The red-packet result popups, shown as their own code shows them (nothing in the app shows them). */
public class RedPacketDialogsTest extends AppTest {

    /** The success popup invites friends through the share panel; the empty one tells and closes. */
    @Test
    public void successInvitesThroughTheSharePanelAndEmptyNoticeCloses() {
        visitor();
        Activity home = launch(MainActivity.class);
        RpSuccessDialog success = new RpSuccessDialog(home);
        success.show();
        click(success.findViewById(id("rp_invitation")));
        assertFalse(success.isShowing());
        assertTrue(dialog() instanceof AlertDialog && dialog().isShowing());
        dialog().dismiss();

        RpEmptyDialog empty = new RpEmptyDialog(home);
        empty.show();
        click(empty.findViewById(id("rp_know")));
        assertFalse(empty.isShowing());
    }
}
