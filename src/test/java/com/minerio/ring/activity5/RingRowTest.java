/*
 * Drives the row actions of the ringback list activity opened from the home icon, against a test
 * server whose log records each behavior the app reports. crbt opens the list as a visitor and
 * waits for rows, row finds a view inside a laid-out row, and signInAtTheGate completes the login
 * dialog that a visitor's tap brings up. Each test taps a row to expand it, presses one action,
 * and checks the toast, dialog, player, file or log entry that follows.
 */
package com.minerio.ring.activity5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.videodiy.util.UserDir;
import com.minerio.ring.R;
import com.minerio.ring.RingDeviceTest;
import com.minerio.ring.activity.VipActivity;
import com.minerio.ring.activity5.util.MusicPlayer;
import com.minerio.ring.dialog.DownloadDialog;
import com.minerio.ring.dialog.LoginUserDialog;
import com.minerio.ring.dialog.OrderRingDialog;
import com.minerio.ring.dialog.SettingRingDialog;
import com.minerio.ring.dialog.SettingTipsDialog;
import com.minerio.ring.util.AppManager;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ringserver.Paid;

/** The row actions of the activity5 ring lists, driven on the 彩铃库 list opened from the home icon. */
public class RingRowTest extends RingDeviceTest {
    /**
     * Set by crbt(), and row() reads from it, so crbt() must run first; calling it again points
     * this at the new activity's list.
     */
    private ListView list;

    private Activity crbt() {
        visitor();
        Activity home = launch(MainActivity.class);
        click(home.findViewById(id("main_layout_clk")));
        Activity crbt = next(home);
        assertEquals(CRBTListActivity.class, crbt.getClass());
        list = crbt.findViewById(id("v5_crbt_list"));
        assertTrue(waitFor(() -> list.getChildCount() > 1));
        return crbt;
    }

    private View row(int i, String view) {
        // getChildAt indexes the laid-out children, so i is a position on screen and matches the
        // data position only while the list is at its top.
        return list.getChildAt(i).findViewById(id(view));
    }

    private String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Signs in through the gate dialog that a visitor's tap brought up. */
    private void signInAtTheGate(String phone) {
        assertTrue(dialog() instanceof LoginUserDialog && dialog().isShowing());
        // passGate returns the dialog it used, and that dialog must be closed afterwards, which
        // shows the sign-in went through.
        assertFalse(passGate(phone).isShowing());
        idle(500);
    }

    /** A tapped row expands and plays in the float player, then the next row follows; both plays are recorded. */
    @Test
    public void tappedRowPlaysAndTheNextRowFollows() {
        Activity crbt = crbt();
        assertEquals("清晨的风", text(row(0, "tvRingName")));
        assertEquals("500", text(row(0, "music_play_num")));
        click(row(0, "llGroup"));
        idle(500);
        assertEquals(View.VISIBLE, row(0, "llChild").getVisibility());
        assertEquals("清晨的风", text(crbt.findViewById(id("player_name"))));
        assertTrue(MusicPlayer.getMediaPlayer().isPlaying());

        // After 3.5 s the first ring has ended and the player has moved on to the second row,
        // which is now expanded while row 0 is collapsed.
        idle(3500);
        assertEquals("午后咖啡", text(crbt.findViewById(id("player_name"))));
        assertEquals(View.GONE, row(0, "llChild").getVisibility());
        assertEquals(View.VISIBLE, row(1, "llChild").getVisibility());
        // The expected log text ends with a space after the ring id, so 1001 cannot match a longer
        // id that starts with the same digits.
        assertTrue(waitFor(() -> server.log().contains("behavior 1012 ring 1002 ")));
        assertTrue(server.log().contains("behavior 1012 ring 1001 "));
        answered();

        crbt.finish();
        crbt();
        // On a fresh launch the play count has gone from 500 to 501, so the server counted one
        // play of the first ring.
        assertEquals("501", text(row(0, "music_play_num")));
    }

    /** A visitor's like passes the sign-in gate first; the heart fills and the server keeps it. */
    @Test
    public void likeAsksSignInThenFillsTheHeart() {
        Activity crbt = crbt();
        click(row(0, "llGroup"));
        click(row(0, "music_like_linear"));
        signInAtTheGate("13800000020");
        // The heart's state is read from the resource the drawable was created from, and waitFor
        // covers the like request sent after sign-in.
        assertTrue(waitFor(() -> shadowOf(((ImageView) row(0, "music_like_img")).getDrawable()).getCreatedFromResId() == R.drawable.ic_like));
        ImageView heart = (ImageView) row(0, "music_like_img");
        assertEquals(R.drawable.ic_like, shadowOf(heart.getDrawable()).getCreatedFromResId());

        crbt.finish();
        // A new list activity loads its rows again, so a filled heart there shows the server kept
        // the like, not just the old row view.
        Activity again = launch(CRBTListActivity.class);
        ListView l = again.findViewById(id("v5_crbt_list"));
        assertTrue(waitFor(() -> l.getChildCount() > 0));
        ImageView kept = l.getChildAt(0).findViewById(id("music_like_img"));
        assertEquals(R.drawable.ic_like, shadowOf(kept.getDrawable()).getCreatedFromResId());
    }

    /** Share opens the four-platform panel; a share is counted and recorded. */
    @Test
    public void shareOffersFourPlatformsAndRecordsTheShare() {
        crbt();
        click(row(0, "llGroup"));
        click(row(0, "music_share_linear"));
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        // The share panel lists four entries; tapping item 2 must bring the toast and the behavior
        // 1015 log entry.
        assertEquals(4, panel.getListView().getAdapter().getCount());
        shadowOf(panel).clickOnItem(2);
        idle(500);
        assertEquals("成功了", toast());
        assertTrue(waitFor(() -> server.log().contains("behavior 1015 ring 1001 ")));
    }

    /** Download saves the ring in the ring cache and records it; an unreachable link is reported. */
    @Test
    public void downloadSavesTheRingAndAFailureIsReported() {
        crbt();
        File file = new File(UserDir.ringCachePath, "清晨的风.mp3");
        // Deleting first means a non-empty file afterwards can only come from this download.
        file.delete();
        click(row(0, "llGroup"));
        click(row(0, "music_download_linear"));
        Dialog progress = dialog();
        assertTrue(progress instanceof DownloadDialog);
        assertTrue(waitFor(() -> "下载完成".equals(toast())));
        assertTrue(file.length() > 0);
        assertTrue(!progress.isShowing());
        // Only the behavior code is matched here, with no ring id.
        assertTrue(waitFor(() -> server.log().contains("behavior 1013 ")));

        File other = new File(UserDir.ringCachePath, "星河漫步.mp3");
        other.delete();
        // With the server stopped, the second download cannot reach its link, so a failure toast
        // appears and no file is left in the ring cache.
        server.stop();
        click(row(2, "llGroup"));
        click(row(2, "music_download_linear"));
        assertTrue(waitFor(() -> "下载失败，下载地址无效或网络异常".equals(toast())));
        assertTrue(!other.exists());
    }

    /** "modify system settings" is asked for first; then the ring is downloaded and set as phone ring, counted, recorded, announced. */
    @Test
    public void settingAsksForThePermissionThenDownloadsAndSetsThePhoneRing() {
        Activity crbt = crbt();
        new File(UserDir.ringCachePath, "午后咖啡.mp3").delete();
        click(row(1, "llGroup"));
        click(row(1, "setting_linear"));
        Dialog tips = dialog();
        assertTrue(tips instanceof SettingTipsDialog);
        click(tips.findViewById(id("setting_dialog_sure")));
        Intent system = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, system.getAction());
        // writeSettings(AppOpsManager.MODE_ALLOWED) allows writing system settings, so the next
        // tap opens the set dialog instead of the tips dialog.
        writeSettings(AppOpsManager.MODE_ALLOWED);

        click(row(1, "setting_linear"));
        Dialog set = dialog();
        assertTrue(set instanceof SettingRingDialog);
        assertEquals("设置“午后咖啡”为：", text(set.findViewById(id("my_diy_list_sls_title"))));
        // The tapped button is the one that leads to the phone-ring success toast; the dialog then
        // shows the downloaded file name, 午后咖啡.mp3.
        click(set.findViewById(id("my_diy_list_sls_wdld_btn")));
        assertTrue(waitFor(() -> "设置来电铃声成功！".equals(toast())));
        assertEquals("午后咖啡.mp3", text(set.findViewById(id("my_diy_list_sls_wdld_name"))));
        assertTrue(waitFor(() -> server.log().contains("behavior 1017 ring 1002 ")));
        // The RING_CHANGE broadcast is searched for among every broadcast the application has
        // sent, in any order.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.minerio.ring.RING_CHANGE".equals(i.getAction())));
    }

    /** Ringback asks a visitor to sign in; a non-VIP goes to the VIP page, whose order never completes. */
    @Test
    public void ringbackSendsANonVipToTheVipPageWhoseOrderStaysUnpaid() {
        Activity crbt = crbt();
        click(row(0, "llGroup"));
        click(row(0, "setting_ring_linear"));
        // After the gate, the signed-in non-VIP is sent on to the VIP activity with no further
        // tap.
        signInAtTheGate("13800000024");
        Activity vip = next(crbt);
        assertEquals(VipActivity.class, vip.getClass());

        click(vip.findViewById(id("vip_open_btn")));
        Dialog order = dialog();
        assertTrue(order instanceof OrderRingDialog);
        // On this server both the code request and the order fail, so the order dialog stays open
        // and the user level stays "0".
        click(order.findViewById(id("order_ring_get_code_btn")));
        assertTrue(waitFor(() -> "获取验证码失败".equals(toast())));
        ((EditText) order.findViewById(id("phone_edit_text"))).setText("123456");
        click(order.findViewById(id("order_ring_sure_btn")));
        assertTrue(waitFor(() -> "开通失败".equals(toast())));
        assertTrue(order.isShowing());
        assertEquals("0", AppManager.getAppManager().getUserInfo().getUserLevel());

        // The user is now signed in but still not VIP, so a second ringback tap goes straight to
        // the VIP page without the gate.
        click(row(0, "setting_ring_linear"));
        assertEquals(VipActivity.class, next(crbt).getClass());
    }

    /** A VIP's ringback is set by the server, counted and recorded. */
    @Test
    public void ringbackOfAVipIsSet() {
        Activity crbt = crbt();
        // The second sign-in loads the user again after Paid.setVip, so the app sees the VIP
        // level.
        signIn(crbt, "13800000025");
        Paid.setVip(server, "13800000025", true);
        signIn(crbt, "13800000025");
        click(row(0, "llGroup"));
        click(row(0, "setting_ring_linear"));
        assertTrue(waitFor(() -> "彩铃设置成功。".equals(toast())));
        // No activity is started, so a VIP's ringback never passes through the VIP page.
        assertNull(shadowOf(crbt).getNextStartedActivity());
        assertTrue(waitFor(() -> server.log().contains("behavior 1020 ring 1001 ")));
    }
}
