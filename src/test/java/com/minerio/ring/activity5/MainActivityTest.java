/*
 * Checks the home activity's promo corner, which becomes visible once the promo loads;
 * homeWithPromo launches the home and waits for that. Closing the corner hides it without starting
 * any activity, and it stays hidden on a new launch. After ActiveTool.clearRate(2) moves on to the
 * next half-day, tapping the image opens the article activity with the promo's id and name.
 */
package com.minerio.ring.activity5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.minerio.ring.AppTest;
import com.minerio.ring.tool.ActiveTool;

import org.junit.Test;

/** The home shell's promo corner. */
public class MainActivityTest extends AppTest {

    private MainActivity homeWithPromo() {
        MainActivity home = launch(MainActivity.class);
        assertTrue(waitFor(() -> home.findViewById(id("rl_active")).getVisibility() == View.VISIBLE));
        return home;
    }

    /** The home promo opens its article; closed, it stays away for the half-day and comes back after. */
    @Test
    public void homePromoOpensItsArticleAndClosesForTheHalfDay() {
        visitor();
        MainActivity home = homeWithPromo();
        click(home.findViewById(id("rl_active_close")));
        assertEquals(View.GONE, home.findViewById(id("rl_active")).getVisibility());
        assertNull(shadowOf(home).getNextStartedActivity());

        MainActivity again = launch(MainActivity.class);
        idle(3000);
        // Idles 3 s so that a late promo load would have had time to show the corner again.
        assertEquals(View.GONE, again.findViewById(id("rl_active")).getVisibility());

        ActiveTool.clearRate(2); // the next half-day
        MainActivity later = homeWithPromo();
        click(later.findViewById(id("iv_active")));
        assertEquals(View.GONE, later.findViewById(id("rl_active")).getVisibility());
        Intent article = shadowOf(later).getNextStartedActivity();
        assertEquals(MusicArticleDetaiActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("3013", article.getStringExtra("newsId"));
        assertEquals("本周好铃音推荐", article.getStringExtra("name"));
    }
}
