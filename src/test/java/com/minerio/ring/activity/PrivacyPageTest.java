package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.minerio.ring.AppTest;
import com.minerio.ring.util.Constants;

import org.junit.Test;

/** AppPrivacyTipsActivity: the privacy-policy page behind the first-run consent's links. */
public class PrivacyPageTest extends AppTest {

    /** The consent's policy link opens the policy page, which loads the policy and closes with its back arrow. */
    @Test
    public void consentLinkOpensThePolicyPageWhichClosesWithBack() {
        GuideActivity guide = launch(GuideActivity.class);
        idle(4000);
        click(dialog().findViewById(id("tvToPrivacyTwo")));
        Activity policy = next(guide);
        assertEquals(AppPrivacyTipsActivity.class, policy.getClass());
        assertEquals(Constants.APP_PRIVACY_URL,
                shadowOf((WebView) policy.findViewById(id("webViewAppPrivacy"))).getLastLoadedUrl());
        assertTrue(dialog().isShowing());
        click(policy.findViewById(id("ivAppPrivacyBack")));
        assertTrue(policy.isFinishing());
    }
}
