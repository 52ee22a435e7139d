package com.minerio.ring.activity5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.minerio.ring.AppTest;
import com.minerio.ring.activity.VipActivity;
import com.minerio.ring.util.UserManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import ringserver.Paid;

/** The video-VIP badge, its status popup and unsubscribing through the carrier. */
public class UnsubVideoVipTest extends AppTest {

    /** The view of that id in the newest popup over the screen that has one. */
    private static View popup(Activity screen, String name) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id(name));
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** A video VIP's library with the badge tapped through to the unsubscribe confirmation. */
    private VideoRingLibraryActivity confirmationOfAVideoVip() {
        Activity host = launch(VipActivity.class);
        signIn(host, "13012345678");
        Paid.setVip(server, "13012345678", true);
        signIn(host, "13012345678");
        VideoRingLibraryActivity library = launch(VideoRingLibraryActivity.class);
        assertEquals(View.VISIBLE, library.findViewById(id("iv_vip")).getVisibility());
        click(library.findViewById(id("iv_vip")));
        assertEquals("手机号码：13012345678", ((TextView) popup(library, "tv_dialog_title")).getText().toString());
        assertEquals("开通状态：已开通", ((TextView) popup(library, "tv_dialog_desc")).getText().toString());
        click(popup(library, "tv_quit"));
        return library;
    }

    /** Confirming ends the video VIP: the user is told, and the badge is gone on the next visit. */
    @Test
    public void videoVipUnsubscribesFromTheBadge() {
        VideoRingLibraryActivity library = confirmationOfAVideoVip();
        click(popup(library, "btn_cancel").getRootView().findViewById(id("btn_confirm")));
        assertTrue(waitFor(() -> popup(library, "btn_cancel") == null));
        assertEquals("退订成功！", ((TextView) popup(library, "tv_dialog_title")).getText().toString());
        assertFalse(UserManager.isVideoVip());
        assertNotEquals(View.VISIBLE, launch(VideoRingLibraryActivity.class).findViewById(id("iv_vip")).getVisibility());
    }

    /** When the carrier can't be reached the popups close on a failure notice and the VIP stays. */
    @Test
    public void unreachableCarrierFailsTheUnsubscribe() {
        VideoRingLibraryActivity library = confirmationOfAVideoVip();
        server.stop();
        click(popup(library, "btn_cancel").getRootView().findViewById(id("btn_confirm")));
        assertTrue(waitFor(() -> popup(library, "btn_cancel") == null));
        assertEquals("退订失败！", ((TextView) popup(library, "tv_dialog_title")).getText().toString());
        assertNull(popup(library, "dialog_tool_loading_text"));
        assertTrue(UserManager.isVideoVip());
    }
}
