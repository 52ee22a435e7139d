package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.widget.EditText;

import com.minerio.ring.AppTest;
import com.minerio.ring.util.AppManager;

import org.junit.Test;

/** The old login screen of a fresh install, reached by skipping the first-open quiz. */
public class LoginTest extends AppTest {

    private LoginActivity login() {
        FirstOpenActivity first = launch(FirstOpenActivity.class);
        click(first.findViewById(id("first_skip")));
        LoginActivity login = (LoginActivity) next(first);
        FirstOpenTest.answer(login, PackageManager.PERMISSION_GRANTED);
        return login;
    }

    /** WeChat sign-in takes the profile the sign-in service gives and goes home with it. */
    @Test
    public void weChatSignInGoesHomeWithTheProfile() {
        LoginActivity login = login();
        click(login.findViewById(id("login_wechat")));
        assertTrue(waitFor(login::isFinishing));
        assertEquals(com.minerio.ring.activity5.MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("本机用户", AppManager.getAppManager().getUserInfo().getNickName());
        assertEquals("2", AppManager.getAppManager().getUserInfo().getUserLoginType());
    }

    /** A wrong SMS code is refused and the form stays. */
    @Test
    public void wrongSmsCodeIsRefused() {
        LoginActivity login = login();
        ((EditText) login.findViewById(id("login_phone_edt"))).setText("13812345678");
        String code = askCode(login.findViewById(id("login_code_btn")), "13812345678");
        ((EditText) login.findViewById(id("login_code_edt"))).setText(code.equals("000000") ? "111111" : "000000");
        click(login.findViewById(id("login_btn")));
        assertTrue(waitFor(() -> "验证码错误".equals(toast())));
        assertFalse(login.isFinishing());
    }

    /** Signing in before asking for a code asks for one first; a comma in the number (the phone keypad has one) is refused, and no code is sent. */
    @Test
    public void signInWithoutACodeAndANumberWithACommaAreRefused() {
        LoginActivity login = login();
        EditText phone = login.findViewById(id("login_phone_edt"));
        phone.setText("13812345678");
        ((EditText) login.findViewById(id("login_code_edt"))).setText("123456");
        click(login.findViewById(id("login_btn")));
        assertEquals("请先获取验证码", toast());

        phone.setText("15,12345678");
        click(login.findViewById(id("login_code_btn")));
        assertEquals("请输入正确的手机号码", toast());
        answered();
        assertNull(smsCode("15,12345678"));
    }
}
