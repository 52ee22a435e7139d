package com.minerio.ring.activity5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minerio.ring.AppTest;
import com.minerio.ring.activity5.util.SimpleMusicPlayer;
import com.minerio.ring.model.MusicSignInfo;
import com.vondear.rxui.view.wheelhorizontal.AbstractWheel;

import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import ringserver.Paid;

/** The music-sign calendar (云媒圈), opened by a VIP from the home page's icon. */
public class CMQTest extends AppTest {
    private CMQActivity cmq;
    private ViewPager pager;

    private void open() {
        MainActivity home = launch(MainActivity.class);
        signIn(home, "13800138050");
        Paid.setVip(server, "13800138050", true);
        signIn(home, "13800138050");
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the sign-ins' own screens
        }
        click(home.findViewById(id("v5_cmq_icon")));
        Activity next = next(home);
        assertEquals(CMQActivity.class, next.getClass());
        cmq = (CMQActivity) next;
        pager = cmq.findViewById(id("cmq_activity_vp"));
        assertTrue(waitFor(() -> pager.getAlpha() == 1f && pager.getAdapter().getCount() > 5));
    }

    /** The card the pager shows, once its slide has ended (the slide runs as frames are drawn) and its content is set. */
    private View card() {
        View decor = cmq.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        List<View> pages = ReflectionHelpers.getField(cmq, "data_list");
        View card = pages.get(pager.getCurrentItem());
        if (!waitFor(() -> {
            decor.draw(frame);
            return card.getLeft() == pager.getScrollX() && !text(card, "cmq_page_view_title").isEmpty();
        })) {
            throw new AssertionError("no card on screen");
        }
        return card;
    }

    private String calendar() {
        return text(cmq.getWindow().getDecorView(), "cmq_activity_calendar_txt");
    }

    private String shownItem(String wheel) {
        AbstractWheel w = cmq.findViewById(id(wheel));
        return text(w.getChildAt(w.getCurrentItem()), "tv_month");
    }

    /** Taps the wheel's item whose text starts with the given one. */
    private void tapWheel(String wheel, String item) {
        ViewGroup w = cmq.findViewById(id(wheel));
        for (int i = 0; i < w.getChildCount(); i++) {
            if (text(w.getChildAt(i), "tv_month").startsWith(item)) {
                float y = w.getChildAt(i).getTop() + w.getChildAt(i).getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
                w.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
                idle(100);
                return;
            }
        }
        throw new AssertionError("no wheel item " + item);
    }

    /** The latest month opens at its last card, which plays its rings one after another and around again until tapped; its poster is shared and its image opens its article. */
    @Test
    public void latestCardLoopsItsRingsSharesItsPosterAndOpensItsArticle() {
        mediaLasts(5000);
        open();
        View card = card();
        assertEquals("音乐签·适合闹钟的旋律", text(card, "cmq_page_view_title"));
        assertEquals("8月", calendar());
        String first = text(card, "cmq_page_view_ring_name1");
        assertTrue(waitFor(() -> SimpleMusicPlayer.mediaPlayer != null && SimpleMusicPlayer.mediaPlayer.isPlaying()));
        idle(6000);
        String second = text(card, "cmq_page_view_ring_name1");
        assertTrue(!second.equals(first));
        idle(10500);
        assertEquals(first, text(card, "cmq_page_view_ring_name1"));
        click(card.findViewById(id("cmq_page_view_ring_ll")));
        assertTrue(!SimpleMusicPlayer.mediaPlayer.isPlaying());

        click(card.findViewById(id("cmq_page_view_share")));
        AlertDialog panel = (AlertDialog) dialog();
        shadowOf(panel).clickOnItem(2);
        idle(300);
        assertEquals("成功了", toast());

        click(card.findViewById(id("cmq_page_view_img")));
        Activity article = next(cmq);
        assertEquals(MusicArticleDetaiActivity.class, article.getClass());
        assertEquals("3015", article.getIntent().getStringExtra("newsId"));
        assertEquals("音乐签·适合闹钟的旋律", text(article.getWindow().getDecorView(), "tv_title_bar"));
        assertEquals(null, SimpleMusicPlayer.mediaPlayer);
    }

    /** Swiping on keeps the calendar and the wheels on the shown card's month; the wheels then jump to another year's and month's cards, and a confirm left untouched stays. */
    @Test
    public void calendarFollowsTheCardsAndTheWheelsJumpToAMonth() {
        open();
        // the dated and the undated answer arrive in either order: the swipe goes to the undated list's first card
        List<MusicSignInfo> signs = ReflectionHelpers.getField(cmq, "musicSignInfoList");
        int oldest = 0;
        while (!signs.get(oldest).getpTime().startsWith("2018-11")) {
            oldest++;
        }
        pager.setCurrentItem(oldest);
        assertEquals("音乐签·秋天的第一首歌", text(card(), "cmq_page_view_title"));
        assertEquals("11月", calendar());
        assertEquals("2018", shownItem("wheelView_year"));
        assertTrue(shownItem("wheelView_month").startsWith("11月"));
        click(cmq.findViewById(id("cmq_activity_calendar")));
        click(cmq.findViewById(id("tv_wheel_confirm")));
        assertEquals("音乐签·秋天的第一首歌", text(card(), "cmq_page_view_title"));

        click(cmq.findViewById(id("cmq_activity_calendar")));
        tapWheel("wheelView_year", "2019");
        assertTrue(shownItem("wheelView_month").startsWith("08月"));
        tapWheel("wheelView_month", "07月");
        click(cmq.findViewById(id("tv_wheel_confirm")));
        assertEquals("音乐签·钢琴与清晨", text(card(), "cmq_page_view_title"));
        assertEquals("7月", calendar());

        click(cmq.findViewById(id("cmq_activity_calendar")));
        tapWheel("wheelView_year", "2018");
        assertTrue(shownItem("wheelView_month").startsWith("12月"));
        click(cmq.findViewById(id("tv_wheel_confirm")));
        assertEquals("音乐签·年末回放", text(card(), "cmq_page_view_title"));
        assertEquals("12月", calendar());
    }
}
