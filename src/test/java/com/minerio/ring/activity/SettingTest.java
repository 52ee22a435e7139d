package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

/** The old settings screen behind the 我的 tab's settings icon. */
public class SettingTest extends OldHostTest {

    /** The icon opens the settings titled 设置 with their six rows; back closes them. */
    @Test
    public void settingsIconOpensTheRowsAndBackCloses() {
        MainActivity home = home();
        click(tab(home, "我的").getView().findViewById(id("ivMineSetting")));
        Activity settings = next(home);
        assertEquals(SettingActivity.class, settings.getClass());
        View page = settings.getWindow().getDecorView();
        assertEquals("设置", text(page, "tvTitle"));
        for (String row : new String[] {"llClearCache", "llAboutUs", "llFeedback", "llVersionUpGrate", "llEvaluate", "llServiceTelephone"}) {
            assertEquals(View.VISIBLE, page.findViewById(id(row)).getVisibility());
        }
        click(page.findViewById(id("llTitleLeft")));
        assertTrue(settings.isFinishing());
    }
}
