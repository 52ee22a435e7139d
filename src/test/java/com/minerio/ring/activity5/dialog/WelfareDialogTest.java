package com.minerio.ring.activity5.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.minerio.ring.AppTest;
import com.minerio.ring.activity5.MainActivity;
import com.minerio.ring.activity5.WebActivity;
import com.minerio.ring.model.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The welfare popup, shown as its own code shows it (nothing in the app shows it). */
public class WelfareDialogTest extends AppTest {

    /** Claiming opens the survey page for this user and closes the popup. */
    @Test
    public void claimOpensTheSurveyPageForThisUser() {
        UserInfo user = visitor();
        Activity home = launch(MainActivity.class);
        new WelfareDialog(home).show();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(id("v5_welfare_dialog_lq")));
        Intent survey = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), survey.getComponent().getClassName());
        assertEquals("https://h5.example:1001/cmh5/survey.html?userId=" + user.getId() + "&phone=" + user.getUserPhone(),
                survey.getStringExtra("webSite"));
        assertFalse(popup.isShowing());
    }
}
