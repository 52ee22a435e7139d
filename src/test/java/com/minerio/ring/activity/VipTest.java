package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.minerio.ring.AppTest;
import com.minerio.ring.activity5.MainActivity;
import com.minerio.ring.dialog.UnsubscribeFirstDialog;
import com.minerio.ring.dialog.UnsubscribeResultDialog;
import com.minerio.ring.service.QueryVipService;
import com.minerio.ring.util.AppManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ringserver.Paid;

/** The carrier order page, the billing check after login, the VIP poll, unsubscribing (the VIP page with RingRowTest). */
public class VipTest extends AppTest {

    private boolean broadcast(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    /** The Migu page loads with the default phone; its unpaid answer is reported and the page closes without VIP. */
    @Test
    public void miguOrderPageReportsItsUnpaidAnswer() {
        signIn(launch(VipActivity.class), "13812345678");
        H5OrderRingActivity page = launch(H5OrderRingActivity.class);
        WebView web = page.findViewById(id("webView"));
        assertEquals(server.url() + "/cmMigu/index.html?phone=13000000000", shadowOf(web).getLastLoadedUrl());
        page.miguOrderRes("1", "订购服务暂不可用");
        assertTrue(waitFor(page::isFinishing));
        assertEquals("开通会员失败", toast());
        assertEquals("0", AppManager.getAppManager().getUserInfo().getUserLevel());
    }

    /** After an SMS login the old login screen asks the billing host, which answers unpaid, then goes home. */
    @Test
    public void loginAsksBillingWhichAnswersUnpaidThenGoesHome() {
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(id("login_phone_edt"))).setText("13812345678");
        String code = askCode(login.findViewById(id("login_code_btn")), "13812345678");
        ((EditText) login.findViewById(id("login_code_edt"))).setText(code);
        click(login.findViewById(id("login_btn")));
        assertTrue(waitFor(login::isFinishing));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", AppManager.getAppManager().getUserInfo().getUserLevel());
        assertTrue(!broadcast("com.minerio.ring.VIP_ACTION"));
    }

    /** Once the server has the user as VIP, the poll brings it to the app, and a ringback is then set. */
    @Test
    public void vipPollBringsAnOrderDoneElsewhere() {
        MainActivity home = launch(MainActivity.class);
        signIn(home, "13812345678");
        shadowOf(home).getNextStartedActivity();
        Paid.setVip(server, "13812345678", true);
        Robolectric.buildService(QueryVipService.class, new Intent(home, QueryVipService.class)).create().startCommand(0, 1);
        assertTrue(waitFor(() -> "1".equals(AppManager.getAppManager().getUserInfo().getUserLevel())));
        assertTrue(broadcast("com.minerio.ring.VIP_ACTION"));
        click(ringbackButton(home));
        assertTrue(waitFor(() -> "彩铃设置成功。".equals(toast())));
    }

    /** "确定退订" ends the ring VIP on the server and in the app; a second try is refused. */
    @Test
    public void unsubscribeEndsTheRingVip() {
        VipActivity host = launch(VipActivity.class);
        signIn(host, "13812345678");
        Paid.setVip(server, "13812345678", true);
        signIn(host, "13812345678");
        assertEquals("1", AppManager.getAppManager().getUserInfo().getUserLevel());
        UnsubscribeActivity page = launch(UnsubscribeActivity.class);
        click(page.findViewById(id("unsubscribe_btn")));
        Dialog first = dialog();
        assertTrue(first instanceof UnsubscribeFirstDialog);
        click(first.findViewById(id("cancel_btn")));
        assertTrue(waitFor(() -> dialog() instanceof UnsubscribeResultDialog));
        assertEquals("0", AppManager.getAppManager().getUserInfo().getUserLevel());
        assertTrue(broadcast("com.minerio.ring.VIP_ACTION"));
        click(dialog().findViewById(id("sure_btn")));
        assertTrue(page.isFinishing());

        UnsubscribeActivity again = launch(UnsubscribeActivity.class);
        click(again.findViewById(id("unsubscribe_btn")));
        click(dialog().findViewById(id("cancel_btn")));
        assertTrue(waitFor(() -> "退订失败".equals(toast())));
    }
}
