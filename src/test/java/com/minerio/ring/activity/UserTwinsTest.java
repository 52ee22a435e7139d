/*
 * Drives the bind-phone and rename screens directly by class; each test ends when its screen
 * finishes after the server call. Binding uses the code that the base test's askCode returns for
 * the typed number. Renaming reports its outcome through the activity result.
 */
package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import com.minerio.ring.AppTest;
import com.minerio.ring.util.AppManager;

import org.junit.Test;

/** The old phone-binding and renaming screens (started by intent). */
public class UserTwinsTest extends AppTest {

    /** Binding is locked until a code was asked; a bind saves the phone to the user. */
    @Test
    public void bindPhoneScreenBindsOnlyAfterACodeWasAsked() {
        visitor();
        BindPhoneActivity screen = launch(BindPhoneActivity.class);
        Button bind = screen.findViewById(id("bind_btn"));
        // Before any code request the bind button is not clickable, so a tap would do nothing.
        assertFalse(bind.isClickable());
        ((EditText) screen.findViewById(id("bind_phone_num_edit_text"))).setText("13012345678");
        // The code returned for this number is what the bind request must carry.
        String code = askCode(screen.findViewById(id("bind_phone_get_code_btn")), "13012345678");
        ((EditText) screen.findViewById(id("bind_phone_code_edit_text"))).setText(code);
        click(bind);
        assertTrue(waitFor(screen::isFinishing));
        assertEquals("手机号码绑定成功。", toast());
        assertEquals("13012345678", AppManager.getAppManager().getUserInfo().getUserPhone());
    }

    /** A rename answers 200 with the new name and closes. */
    @Test
    public void changeNameScreenReturnsTheNewName() {
        // Renaming needs a signed-in user; VipActivity is used only as a screen to sign in from.
        signIn(launch(VipActivity.class), "13812345678");
        ChangeNameActivity screen = launch(ChangeNameActivity.class);
        ((EditText) screen.findViewById(id("name_edt"))).setText("新名字");
        click(screen.findViewById(id("name_btn")));
        assertTrue(waitFor(screen::isFinishing));
        // 200 is the result code the screen sets, and the new name comes back in the name extra.
        assertEquals(200, shadowOf(screen).getResultCode());
        assertEquals("新名字", shadowOf(screen).getResultIntent().getStringExtra("name"));
    }
}
