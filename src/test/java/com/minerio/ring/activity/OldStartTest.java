package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.minerio.ring.model.UserInfo;
import com.minerio.ring.tool.PermissionManager;
import com.minerio.ring.util.AppManager;

import org.junit.Test;

/** The old start, its guide and the old tab host. */
public class OldStartTest extends OldHostTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** The splash after its second, with the user's answer to the storage request. */
    private static StartActivity splash(int answer) {
        StartActivity start = launch(StartActivity.class);
        idle(1000);
        assertTrue(shadowOf(start).getLastRequestedPermission() != null);
        start.onRequestPermissionsResult(PermissionManager.WRITE_AND_READ_EXTERNAL_STORAGE_CODE, STORAGE, new int[] {answer, answer});
        return start;
    }

    /** A first run shows the guide; its last image opens the tab host, which signs a visitor in and fills the music tab; a later run skips the guide. */
    @Test
    public void firstRunGuidesToTheTabsWhichSignInAVisitorThenLaterRunsGoStraightThere() {
        Activity guide = next(splash(PackageManager.PERMISSION_GRANTED));
        assertEquals(WelcomeGuideActivity.class, guide.getClass());
        ViewPager pages = guide.findViewById(id("vpWelcome"));
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        idle(300);
        for (int i = 0; i < pages.getChildCount(); i++) {
            // only the last image leaves the guide
            if (shadowOf(pages.getChildAt(i)).getOnClickListener() != null) {
                click(pages.getChildAt(i));
            }
        }

        Activity home = next(guide);
        assertEquals(MainActivity.class, home.getClass());
        ListView guess = home.findViewById(id("my_music_guess_song"));
        assertTrue(waitFor(() -> guess.getAdapter() != null && guess.getAdapter().getCount() == 5));
        UserInfo visitor = AppManager.getAppManager().getUserInfo();
        assertEquals("1", visitor.getIsVisitor());

        assertEquals(MainActivity.class, next(splash(PackageManager.PERMISSION_GRANTED)).getClass());
    }

    /** Refusing storage closes the splash with a notice and opens nothing. */
    @Test
    public void refusingStorageClosesTheApp() {
        StartActivity start = splash(PackageManager.PERMISSION_DENIED);
        assertEquals("权限不足，程序无法运行！", toast());
        assertTrue(start.isFinishing());
        assertNull(next(start));
    }
}
