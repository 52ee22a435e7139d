/*
 * Follows the splash screen through its paths: the first-run consent dialog, a refusal that exits
 * the process, a later run's permission request, and the daily promo that routes home to an album.
 * Time is driven with idle, so the countdown and any delayed starts happen only when a test
 * advances the clock. allowed grants the asked permissions up front to model a device that granted
 * them before, and answer plays back the system's reply to whatever the screen last requested.
 */
package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.videodiy.util.UserDir;
import com.minerio.ring.AppTest;
import com.minerio.ring.activity5.AlbumDetailActivity;
import com.minerio.ring.activity5.MainActivity;
import com.minerio.ring.dialog.AppPrivacyTipsDialog;
import com.minerio.ring.model.PushModel;
import com.minerio.ring.util.AppManager;

import java.io.File;
import java.security.Permission;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The splash, the first-run consent, and later starts. */
public class StartTest extends AppTest {
    /**
     * These are the two permissions a later run's request must include.
     */
    private static final String[] ASKED = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** A later run on a device where the user once allowed storage and phone access. */
    private static void allowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
    }

    /** First run asks consent; agreeing opens the filled home; a later run goes home after the countdown. */
    @Test
    public void firstRunAsksConsentThenLaterRunsGoHomeAfterTheCountdown() {
        GuideActivity guide = launch(GuideActivity.class);
        // Even after four seconds of countdown, a first run starts nothing until consent is given.
        idle(4000);
        Dialog consent = dialog();
        assertTrue(consent instanceof AppPrivacyTipsDialog && consent.isShowing());
        assertEquals(null, next(guide));

        click(consent.findViewById(id("tvAppPrivacyOk")));
        Activity home = next(guide);
        assertEquals(MainActivity.class, home.getClass());
        ListView hot = home.findViewById(id("main_layout_list_hot"));
        assertTrue(waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0));
        // Agreeing also creates the ring cache folder.
        assertTrue(new File(UserDir.ringCachePath).isDirectory());

        allowed();
        GuideActivity later = launch(GuideActivity.class);
        idle(4000);
        // A later run shows no dialog, so home is started by the countdown itself.
        assertTrue(waitFor(() -> shadowOf(later).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class, next(later).getClass());
    }

    /** Consent given before the countdown ends opens the home page once, not twice. */
    @Test
    public void consentBeforeTheCountdownEndsOpensHomeOnce() {
        GuideActivity guide = launch(GuideActivity.class);
        click(dialog().findViewById(id("tvAppPrivacyOk")));
        // Six seconds runs past the countdown, so if the timer also started home, a second started
        // activity would appear.
        idle(6000);
        assertEquals(MainActivity.class, next(guide).getClass());
        // getNextStartedActivity consumes one intent per call, so null here means home was started
        // only once.
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    /** Both policy links open the policy page over the prompt; refusing ends the app. */
    @Test
    public void consentLinksOpenThePolicyAndRefusingEndsTheApp() {
        GuideActivity guide = launch(GuideActivity.class);
        Dialog consent = dialog();
        for (String link : new String[]{"tvToPrivacyOne", "tvToPrivacyTwo"}) {
            click(consent.findViewById(id(link)));
            assertEquals(AppPrivacyTipsActivity.class, next(guide).getClass());
            // The policy page opens over the dialog, which stays showing so the user can still
            // answer it.
            assertTrue(consent.isShowing());
        }

        // Refusing calls System.exit, which would end the test JVM; a temporary security manager
        // turns the exit into an exception that records its status.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // All other permission checks pass, including the one for putting the previous manager
            // back in the finally block.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            consent.findViewById(id("tvAppPrivacyNo")).performClick();
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            // The original manager is restored even when no exit happened, so later tests run
            // under it.
            System.setSecurityManager(before);
        }
        assertEquals("exit 0", exit);
        assertTrue(guide.isFinishing());
        assertTrue(AppManager.getFirstLogin());
    }

    /** A later run asks for storage and phone access; refused it stays, allowed (after skip) it goes home. */
    @Test
    public void laterRunAsksForAccessBeforeGoingHome() {
        // Setting the first-login flag makes the splash take the later-run path, with no consent
        // dialog.
        AppManager.setFirstLogin();
        GuideActivity guide = launch(GuideActivity.class);
        assertTrue(waitFor(() -> shadowOf(guide).getLastRequestedPermission() != null));
        assertTrue(Arrays.asList(shadowOf(guide).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(ASKED)));
        // A denial shows a notice and starts the permission request again, seen as an intent whose
        // action ends in REQUEST_PERMISSIONS, but it does not open home.
        answer(guide, PackageManager.PERMISSION_DENIED);
        assertEquals("权限不足，无法使用", toast());
        assertTrue(shadowOf(guide).getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));
        assertNull(next(guide));

        // Skip is tapped while permissions are still missing; home comes only after the grant
        // below.
        click(guide.findViewById(id("tv_skip")));
        allowed();
        answer(guide, PackageManager.PERMISSION_GRANTED);
        assertTrue(waitFor(() -> guide.isFinishing()));
        assertEquals(MainActivity.class, next(guide).getClass());
        assertTrue(AppManager.getAppManager().getUserInfo() != null);
    }

    /** The system's answer to the app's permission request, as the user tapped it. */
    private static void answer(GuideActivity guide, int result) {
        // The results array matches the asked list in length, since onRequestPermissionsResult
        // takes one result per permission.
        String[] asked = shadowOf(guide).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        Arrays.fill(results, result);
        guide.onRequestPermissionsResult(123, asked, results);
        // Lets the screen's reaction to the answer run before the caller checks it.
        idle(300);
    }

    /** The splash promo shows once a day; tapping it opens home with the promo, which opens its album. */
    @Test
    public void splashPromoShowsOnceADayAndOpensItsContent() {
        AppManager.setFirstLogin();
        allowed();
        visitor();
        GuideActivity guide = launch(GuideActivity.class);
        View promo = guide.findViewById(id("ll_active"));
        assertTrue(waitFor(() -> promo.getVisibility() == View.VISIBLE));
        idle(2000);
        // After 2000 ms of the countdown, the skip label shows one second left.
        assertEquals("跳过 1S", ((TextView) guide.findViewById(id("tv_skip"))).getText().toString());

        click(guide.findViewById(id("rl_know_more")));
        // peek leaves the intent queued, so next(guide) below still finds home.
        Intent toHome = shadowOf(guide).peekNextStartedActivity();
        assertEquals("2001", ((PushModel) toHome.getSerializableExtra("pushModel")).getContentId());
        Activity home = next(guide);
        // Home forwards the promo's content id 2001 to the album detail screen as albumId.
        Intent album = shadowOf(home).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("2001", album.getStringExtra("albumId"));

        GuideActivity again = launch(GuideActivity.class);
        // On the same day the promo stays hidden, and after five seconds the countdown opens home
        // with no pushModel extra.
        idle(5000);
        assertEquals(View.GONE, again.findViewById(id("ll_active")).getVisibility());
        Intent plain = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), plain.getComponent().getClassName());
        assertNull(plain.getSerializableExtra("pushModel"));
    }
}
