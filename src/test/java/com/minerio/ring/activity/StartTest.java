package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.minerio.ring.AppTest;
import com.minerio.ring.dialog.AppPrivacyTipsDialog;

import org.junit.Test;

/** J1, J2: the splash, the first-run consent, and a later start. */
public class StartTest extends AppTest {

    @Test
    public void firstRunAsksConsentThenLaterRunsGoHomeAfterTheCountdown() {
        GuideActivity guide = launch(GuideActivity.class);
        idle(4000);
        Dialog consent = dialog();
        assertTrue(consent instanceof AppPrivacyTipsDialog && consent.isShowing());
        assertEquals(null, next(guide));

        click(consent.findViewById(id("tvAppPrivacyOk")));
        Activity home = next(guide);
        assertEquals(com.minerio.ring.activity5.MainActivity.class, home.getClass());
        ListView hot = home.findViewById(id("main_layout_list_hot"));
        assertTrue(waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0));

        GuideActivity later = launch(GuideActivity.class);
        idle(4000);
        assertEquals(com.minerio.ring.activity5.MainActivity.class, next(later).getClass());
    }
}
