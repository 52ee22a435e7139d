package com.minerio.ring;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.minerio.ring.activity5.handle.LogonHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowToast;

/** Base of the tests whose user signs in with a phone: the sign-in gate's SMS login, driven as a user does. */
public abstract class SignedInTest extends AppTest {

    /** A new visitor passes the sign-in gate over the host screen by SMS; returns the gate's dialog (still open on a refusal). */
    protected Dialog signIn(Activity host, String phone) {
        visitor();
        LogonHandler.checkLogon(host, () -> { });
        idle(300);
        Dialog login = dialog();
        ((EditText) login.findViewById(id("bind_phone_num_edit_text"))).setText(phone);
        String code = askCode(login.findViewById(id("bind_phone_get_code_btn")), phone);
        ((EditText) login.findViewById(id("bind_phone_code_edit_text"))).setText(code);
        int toasts = ShadowToast.shownToastCount();
        click(login.findViewById(id("bind_btn")));
        waitFor(() -> !login.isShowing() || ShadowToast.shownToastCount() > toasts);
        return login;
    }

    /** The "set as ringback" button of the home list's first row that offers it. */
    protected View ringbackButton(Activity home) {
        ListView hot = home.findViewById(id("main_layout_list_hot"));
        if (!waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0)) {
            throw new AssertionError("the home list stays empty");
        }
        for (int i = 0; i < hot.getAdapter().getCount(); i++) {
            View button = hot.getAdapter().getView(i, null, hot).findViewById(id("setting_ring_linear"));
            if (button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        throw new AssertionError("no ringback row");
    }

    /** Taps a "get code" button and returns the code the server then sent to the phone, once the app has its answer. */
    protected String askCode(View getCode, String phone) {
        int from = server.log().length();
        click(getCode);
        Pattern p = Pattern.compile("SMS code (\\d+) for " + phone);
        if (!waitFor(() -> p.matcher(server.log().substring(from)).find())) {
            throw new AssertionError("no SMS code for " + phone);
        }
        idle(1000);
        Matcher m = p.matcher(server.log().substring(from));
        m.find();
        return m.group(1);
    }
}
