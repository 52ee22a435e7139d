/*
 * Opens the home activity on the 我的 tab and checks the signed-out name label and the default
 * labels for the three rings. Taps on the name and on the settings icon are checked by the class
 * of the intent each one starts, read from the activity's shadow, without running the started
 * screen.
 */
package com.minerio.ring.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.minerio.ring.activity.LoginActivity;
import com.minerio.ring.activity.MainActivity;
import com.minerio.ring.activity.OldHostTest;
import com.minerio.ring.activity.SettingActivity;

import org.junit.Test;

/** The 我的 tab. */
public class MineFragmentTest extends OldHostTest {

    /** The tab names the phone's current phone, alarm and SMS rings and offers login and the settings. */
    @Test
    public void showsTheCurrentRingsAndOpensLoginAndSettings() {
        MainActivity home = home();
        View page = tab(home, "我的").getView();
        assertEquals("登录/注册", text(page, "tvMineName"));
        assertEquals("默认来电", text(page, "tvMinePhone"));
        assertEquals("默认闹钟", text(page, "tvMineAlarm"));
        assertEquals("默认通知", text(page, "tvSmsRing"));

        click(page.findViewById(id("tvMineName")));
        // getNextStartedActivity removes the intent it returns, so the check after the settings
        // tap sees only the settings start.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(page.findViewById(id("ivMineSetting")));
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
