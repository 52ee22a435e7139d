/*
 * Drives the SMS sign-in gate and logout through the UI. The first test starts as a visitor and
 * taps the ringback button on MainActivity. It follows the LoginUserDialog from its unclickable
 * button through a refused code to a sign-in that lets the held action open VipActivity. The
 * second test signs in, logs out through LogoutDialog, and checks the visitor profile and a
 * refused second sign-in.
 */
package com.minerio.ring.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.minerio.ring.AppTest;
import com.minerio.ring.activity.VipActivity;
import com.minerio.ring.activity5.EdtUserActivity;
import com.minerio.ring.activity5.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The visitor account, the sign-in gate with its SMS login, and logging out. */
public class SignInTest extends AppTest {

    /** A visitor's ringback tap asks for an SMS sign-in; a wrong code is refused, the right one signs in and the action goes on. */
    @Test
    public void gateSignsAVisitorInBySmsThenTheRingbackActionGoesOn() {
        visitor();
        MainActivity home = launch(MainActivity.class);
        click(ringbackButton(home));
        Dialog login = dialog();
        assertTrue(login instanceof LoginUserDialog && login.isShowing());
        Button signIn = login.findViewById(id("bind_btn"));
        // The sign-in button stays unclickable until a code has been requested for the entered
        // phone.
        assertFalse(signIn.isClickable());

        ((EditText) login.findViewById(id("bind_phone_num_edit_text"))).setText("13812345678");
        String code = askCode(login.findViewById(id("bind_phone_get_code_btn")), "13812345678");
        assertTrue(signIn.isClickable());
        ((EditText) login.findViewById(id("bind_phone_code_edit_text"))).setText(code.equals("000000") ? "111111" : "000000");
        click(signIn);
        assertTrue(waitFor(() -> "验证码错误".equals(toast())));
        assertTrue(login.isShowing());

        ((EditText) login.findViewById(id("bind_phone_code_edit_text"))).setText(code);
        click(signIn);
        assertTrue(waitFor(() -> !login.isShowing()));
        assertEquals("登录成功", toast());
        // A successful login sends this broadcast action on the application.
        assertTrue(shadowOf(home.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "com.minerio.ring.DIALOG_LOGIN".equals(i.getAction())));
        // The ringback action the gate held back goes on and opens VipActivity.
        Activity next = next(home);
        assertEquals(VipActivity.class, next.getClass());
    }

    /** Logging out closes the account on the server and leaves a fresh visitor; that phone then can't sign in. */
    @Test
    public void logoutLeavesAVisitorAndTheClosedPhoneIsRefused() {
        Activity host = launch(VipActivity.class);
        // The returned dialog no longer showing means the sign-in went through.
        assertFalse(signIn(host, "13812345678").isShowing());

        Dialog logout = new LogoutDialog(host);
        logout.show();
        click(logout.findViewById(id("btnLogoutQr")));
        assertTrue(waitFor(() -> !logout.isShowing() && ShadowToast.showedToast("您的账号已注销！")));
        EdtUserActivity profile = launch(EdtUserActivity.class);
        assertTrue(((TextView) profile.findViewById(id("edt_user_name"))).getText().toString().startsWith("游客"));
        assertEquals("绑定手机号", ((TextView) profile.findViewById(id("edt_user_phone"))).getText().toString());

        // For the phone whose account was closed, the dialog stays open and the refusal is shown
        // as a toast.
        Dialog again = signIn(host, "13812345678");
        assertTrue(again.isShowing());
        assertEquals("当前账号已注销，请联系客服！", toast());
    }
}
