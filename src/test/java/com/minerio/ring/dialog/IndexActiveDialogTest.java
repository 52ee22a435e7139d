/*
 * Tests the home promo popup and ActiveTool's seen-record. Two tests build an indexActiveDialog on
 * MainActivity from a PushModel, tap its picture and check the Intent the activity then starts.
 * The PushModel comes either from the server through ApiTools or from inline JSON, and tapPromo
 * holds the shared show, tap and read sequence. The third test works on ActiveTool alone, writing
 * and clearing the record for key 2.
 */
package com.minerio.ring.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.minerio.ring.AppTest;
import com.minerio.ring.activity.WebActivity;
import com.minerio.ring.activity5.AlbumDetailActivity;
import com.minerio.ring.activity5.MainActivity;
import com.minerio.ring.activity5.MusicArticleDetaiActivity;
import com.minerio.ring.activity5.VideoRingLibraryActivity;
import com.minerio.ring.model.BaseList;
import com.minerio.ring.model.PushModel;
import com.minerio.ring.tool.ActiveTool;
import com.minerio.ring.tool.ApiTools;
import com.minerio.ring.util.DateUtil;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/** The home promo popup, shown as its own code shows it (nothing in the app shows it), and ActiveTool. */
public class IndexActiveDialogTest extends AppTest {

    /**
     * Activity that hosts each popup; tapPromo reads it, so a test must assign it by launching
     * MainActivity before calling tapPromo.
     */
    private Activity home;

    private Intent tapPromo(PushModel promo) {
        indexActiveDialog popup = new indexActiveDialog(home, promo);
        popup.show();
        click(popup.findViewById(id("iv_active")));
        // getNextStartedActivity removes the Intent it returns, so each of several calls in a row
        // yields only the Intent of its own tap.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Builds a promo from JSON through Gson; keys left out, such as every key but taskType in the
     * type 4 case, stay at their field defaults.
     */
    private static PushModel promo(String json) {
        return new Gson().fromJson(json, PushModel.class);
    }

    /** The popup shows the server's home promo; tapping the picture opens the promoted article, close dismisses. */
    @Test
    public void serverPromoOpensItsArticleAndCloseDismisses() {
        visitor();
        home = launch(MainActivity.class);
        // Holds the promo the callback receives; it stays null on failure, since failure does
        // nothing, and then the waitFor below returns false and the test fails.
        AtomicReference<PushModel> served = new AtomicReference<>();
        ApiTools.getInstance().doGetActivePush(home, "2", new ApiTools.CallBack() {
            @Override
            public void success(String data) {
                BaseList<PushModel> list = new BaseList<>();
                list.fromJson(data, PushModel.class);
                // Only the first promo of the returned list is kept and shown.
                served.set(list.getData().get(0));
            }

            @Override
            public void failure(String msg) {
            }
        });
        assertTrue(waitFor(() -> served.get() != null));

        indexActiveDialog popup = new indexActiveDialog(home, served.get());
        popup.show();
        click(popup.findViewById(id("iv_active")));
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(MusicArticleDetaiActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(served.get().getContentId(), article.getStringExtra("newsId"));
        assertEquals(served.get().getTitle(), article.getStringExtra("name"));
        click(popup.findViewById(id("iv_close")));
        assertFalse(popup.isShowing());
    }

    /** The other task types open an album, a web page at the promo's link, and the video-ring library. */
    @Test
    public void albumWebAndVideoRingPromosOpenTheirPages() {
        visitor();
        home = launch(MainActivity.class);
        // Task type 1 passes contentId on as albumId, type 3 passes linkUrl and title as webSite
        // and webName, and type 4 needs no fields.
        Intent album = tapPromo(promo("{\"taskType\":1,\"title\":\"夏日合辑\",\"contentId\":\"2001\"}"));
        assertEquals(AlbumDetailActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("2001", album.getStringExtra("albumId"));
        Intent web = tapPromo(promo("{\"taskType\":3,\"title\":\"夏日活动\",\"linkUrl\":\"https://web.ring.example/summer.html\"}"));
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://web.ring.example/summer.html", web.getStringExtra("webSite"));
        assertEquals("夏日活动", web.getStringExtra("webName"));
        Intent library = tapPromo(promo("{\"taskType\":4}"));
        assertEquals(VideoRingLibraryActivity.class.getName(), library.getComponent().getClassName());
    }

    /** A daily or half-daily promo is recorded as seen until its period ends; clearing the record shows it again. */
    @Test
    public void dailyAndHalfDailyPromosAreRecordedAsSeen() {
        // Clearing first lets the false result below hold whatever record earlier steps left.
        ActiveTool.clearRate(2);
        assertFalse(ActiveTool.getHaveRate(2));
        // A record made from DateUtil.getDay() with third argument 2 counts as seen.
        ActiveTool.setRate(2, DateUtil.getDay(), 2);
        assertTrue(ActiveTool.getHaveRate(2));
        // Cleared again so the next true can only come from the hour-based record written with
        // third argument 3.
        ActiveTool.clearRate(2);
        ActiveTool.setRate(2, DateUtil.getHour(), 3);
        assertTrue(ActiveTool.getHaveRate(2));
    }
}
