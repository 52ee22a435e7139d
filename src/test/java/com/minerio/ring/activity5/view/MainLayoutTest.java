/*
 * Tests the home page of MainActivity: its hot and new ring lists, the video grids, the banner,
 * the shortcut icons and the VIP-gated entry. Each test starts from home(), which signs in a
 * visitor and waits until the hot list has rows, and then acts through small helpers that tap
 * views, drag the pull-to-refresh area, scroll to the end to load more, and pop the intents the
 * activity started. Targets are compared as class names relative to the app package, and counts
 * are polled with waitFor because pages arrive from the test server asynchronously.
 */
package com.minerio.ring.activity5.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.TextView;

import com.minerio.ring.AppTest;
import com.minerio.ring.activity5.MainActivity;
import com.minerio.ring.activity5.util.MusicPlayer;
import com.minerio.ring.dialog.LoginUserDialog;
import com.minerio.ring.dialog.NotVipTipsDialog;
import com.minerio.ring.util.UserManager;
import com.minerio.ring.view.BannerView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import ringserver.Paid;

/** The home page inside activity5.MainActivity. */
public class MainLayoutTest extends AppTest {

    /**
     * Waiting for the hot list means every test begins after the first page has arrived, so later
     * counts do not race the initial load.
     */
    private MainActivity home() {
        visitor();
        MainActivity home = launch(MainActivity.class);
        ListView hot = home.findViewById(id("main_layout_list_hot"));
        assertTrue(waitFor(() -> hot.getAdapter().getCount() > 0));
        return home;
    }

    private static <T extends View> T view(Activity a, String name) {
        return a.findViewById(id(name));
    }

    /** The intent of the screen the activity started last; fails when it started none. */
    private static Intent started(Activity a) {
        // Each call consumes one recorded intent, so successive calls in a test see the started
        // screens in turn, and a tap that started nothing fails here rather than later on a null.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertTrue("nothing started", i != null);
        return i;
    }

    private static String target(Intent i) {
        // For a class inside the app package the short name starts with a dot, as in
        // .activity5.RingLibraryActivity; removing only that leading dot gives
        // activity5.RingLibraryActivity, the form the tests compare against.
        return i.getComponent().getShortClassName().replaceFirst("^\\.", "");
    }

    /** Taps the first hot row. */
    private static View playFirstRow(MainActivity home) {
        // getChildAt(0) is the first row the list has laid out, and its llGroup is the part that
        // reacts to a tap.
        View row = ((ListView) view(home, "main_layout_list_hot")).getChildAt(0);
        click(row.findViewById(id("llGroup")));
        return row;
    }

    /** Drags the home page down (dy > 0) or up by dy pixels, as a finger does. */
    private static void drag(Activity a, int dy) {
        View refresh = view(a, "main_video_recommend_refresh");
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f, y = refresh.getHeight() / 2f;
        // A down, ten moves and an up at the centre of the refresh view: with dy 600 the moves
        // reach y plus 60, plus 120 and so on to plus 600 in 10 ms steps, and the up lands at y
        // plus 600 at 120 ms.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        // The idle after the gesture lets the refresh or scroll it started get under way before
        // the caller polls.
        idle(300);
    }

    /** Scrolls the home page to its end, where it loads more. */
    private static void toEnd(Activity a) {
        SmartScrollView sv = view(a, "main_layout_sv");
        // Asking for the child's full height scrolls as far as the view allows, which is its
        // bottom, since the scroll offset cannot pass the content.
        sv.scrollTo(0, sv.getChildAt(0).getHeight());
        idle(300);
    }

    /** Hot and new lists, 12 a page; the end loads the next 12, a pull-down reloads the first. */
    @Test
    public void listsLoadTwelveAPageMoreAtTheEndAndReloadOnPullDown() {
        MainActivity home = home();
        ListView hot = view(home, "main_layout_list_hot"), fresh = view(home, "main_layout_list_new");
        assertEquals(12, hot.getAdapter().getCount());

        click(view(home, "main_layout_zr_ll"));
        assertEquals(View.GONE, hot.getVisibility());
        assertEquals(View.VISIBLE, fresh.getVisibility());
        assertTrue(waitFor(() -> fresh.getAdapter().getCount() > 0));
        assertEquals(12, fresh.getAdapter().getCount());
        toEnd(home);
        // Reaching the end appends the next page, giving 24; the pull-down afterwards must bring
        // it back to 12, so a refresh replaces the list rather than adding to it.
        assertTrue(waitFor(() -> fresh.getAdapter().getCount() == 24));

        // The scroll view is put back at the top before the drag is made.
        view(home, "main_layout_sv").scrollTo(0, 0);
        drag(home, 600);
        assertTrue(waitFor(() -> fresh.getAdapter().getCount() == 12));
    }

    /** Tapping a row expands it and plays its ring in the float player. */
    @Test
    public void tappingARowExpandsItAndPlaysItInTheFloatPlayer() {
        MainActivity home = home();
        ListView hot = view(home, "main_layout_list_hot");
        View row = playFirstRow(home);
        String name = ((TextView) row.findViewById(id("tvRingName"))).getText().toString();
        // The tapped row's child area becoming visible is the expansion the test checks.
        assertEquals(View.VISIBLE, hot.getChildAt(0).findViewById(id("llChild")).getVisibility());
        assertEquals(name, ((TextView) view(home, "player_name")).getText().toString());
        assertTrue(waitFor(() -> MusicPlayer.getMediaPlayer() != null && MusicPlayer.getMediaPlayer().isPlaying()));
        assertEquals(View.VISIBLE, view(home, "music_view").getVisibility());
    }

    /** The grid shows 15 cards, the end the rest of the server page, then the next page; newest has its own grid. */
    @Test
    public void gridShowsTheServerPagesInOrderWithoutSkipping() {
        MainActivity home = home();
        click(view(home, "main_layout_qh_rl"));
        RecyclerView grid = view(home, "main_video_recommend_hot");
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, view(home, "main_layout_list_hot").getVisibility());
        // The exact totals 15, then 35, then 50 mean the first end adds 20 and the second adds 15;
        // a skipped or repeated item on either step would change a total.
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 15));
        toEnd(home);
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 35));
        toEnd(home);
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 50));

        view(home, "main_layout_sv").scrollTo(0, 0);
        click(view(home, "main_layout_zr_ll"));
        RecyclerView newest = view(home, "main_video_recommend_new");
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, newest.getVisibility());
        assertTrue(waitFor(() -> newest.getAdapter().getItemCount() == 15));
    }

    /** Album card -> album page, video card -> video player with the ring paused, tag -> ring library; back to top. */
    @Test
    public void gridCardsOpenTheirPagesAndBackToTopReturnsUp() {
        MainActivity home = home();
        playFirstRow(home);
        assertTrue(waitFor(() -> MusicPlayer.getMediaPlayer() != null && MusicPlayer.getMediaPlayer().isPlaying()));

        click(view(home, "main_layout_qh_rl"));
        RecyclerView grid = view(home, "main_video_recommend_hot");
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 15));
        idle(300);
        // findViewById on the grid returns the first view with that id in the grid's tree, and the
        // expected text shows it is the album card.
        TextView album = grid.findViewById(id("home_waterfall_album_item_name"));
        assertEquals("#铃音合辑#午休时光", album.getText().toString());
        click(grid.findViewById(id("home_waterfall_album_item_icon")));
        Intent i = started(home);
        assertEquals("activity5.AlbumDetailActivity", target(i));
        assertEquals("2025", i.getStringExtra("albumId"));

        View video = grid.findViewById(id("home_waterfall_video_item_name"));
        // Climbs from the name text to the view that is a direct child of the grid, the card, so
        // the click goes to the card itself.
        while (video.getParent() != grid) {
            video = (View) video.getParent();
        }
        click(video);
        i = started(home);
        assertEquals("activity.VideoShortPlayActivity", target(i));
        assertEquals("4024", i.getStringExtra("videoId"));
        // Opening the video must pause the ring that playFirstRow started.
        assertTrue(!MusicPlayer.getMediaPlayer().isPlaying());

        TextView tag = grid.findViewById(id("home_waterfall_key_item_txt1"));
        assertEquals("-流行-", tag.getText().toString());
        click(tag);
        i = started(home);
        assertEquals("activity5.RingLibraryActivity", target(i));
        assertEquals("流行", i.getStringExtra("title_name"));

        // Dragging up by 1500 scrolls the page far enough down for the back-to-top button to show.
        drag(home, -1500);
        View top = view(home, "mian_layout_to_top");
        assertEquals(View.VISIBLE, top.getVisibility());
        click(top);
        assertEquals(View.GONE, top.getVisibility());
        View decor = home.getWindow().getDecorView();
        // Drawing the decor view into a bitmap on each poll drives the smooth scroll forward, and
        // mScroller is read by reflection to know when it has ended.
        Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        OverScroller scroll = ReflectionHelpers.getField(view(home, "main_layout_sv"), "mScroller");
        assertTrue(waitFor(() -> { // the smooth scroll runs as frames are drawn
            decor.draw(frame);
            return scroll.isFinished();
        }));
        assertEquals(0, view(home, "main_layout_sv").getScrollY());
    }

    /** Each banner slide opens its page; the background follows the slide. */
    @Test
    public void bannerSlidesOpenTheirPagesAndTheBackgroundFollows() {
        MainActivity home = home();
        BannerView banner = view(home, "main_layout_top");
        assertTrue(waitFor(() -> banner.getDataList().size() == 5));
        ViewGroup bg = view(home, "main_layout_banner_bg");
        String[] pages = {"activity5.VideoRingLibraryActivity", "activity5.AlbumDetailActivity",
                "activity5.MusicArticleDetaiActivity", "activity5.AlbumDetailActivity", "activity.WebActivity"};
        // Slides are addressed relative to the pager's starting item, so the test holds whatever
        // index the banner begins at.
        int first = banner.vpBanner.getCurrentItem();
        for (int slide = 0; slide < 5; slide++) {
            banner.vpBanner.setCurrentItem(first + slide, false);
            idle(300);
            // The current slide's background is fully opaque and the next one is transparent;
            // (slide + 1) % 5 wraps, so for slide 4 the check falls on child 0.
            assertEquals(1f, bg.getChildAt(slide).getAlpha(), 0);
            assertEquals(0f, bg.getChildAt((slide + 1) % 5).getAlpha(), 0);
            assertEquals(bg.getWidth(), ((ViewGroup) bg.getChildAt(slide)).getChildAt(0).getWidth());
            for (int c = 0; c < banner.vpBanner.getChildCount(); c++) {
                ImageView page = (ImageView) banner.vpBanner.getChildAt(c);
                // The page whose left edge equals the pager's scroll offset is the one on screen,
                // and only that page is clicked, once its image has loaded.
                if (page.getLeft() == banner.vpBanner.getScrollX()) {
                    assertTrue(waitFor(() -> page.getDrawable() != null));
                    click(page);
                }
            }
            Intent i = started(home);
            assertEquals(pages[slide], target(i));
            // Slides 0 and 3 are checked by target only; the others also carry the extras their
            // pages need.
            if (slide == 1) {
                assertEquals("2001", i.getStringExtra("albumId"));
            } else if (slide == 2) {
                assertEquals("3013", i.getStringExtra("newsId"));
                assertEquals("本周十首好铃音", i.getStringExtra("name"));
            } else if (slide == 4) {
                assertTrue(i.getStringExtra("webSite").endsWith("/cmwebnew/toCall.html"));
                assertEquals("来电秀", i.getStringExtra("webName"));
            }
        }
    }

    /** The icons 铃音库, 精选, 彩铃库 and 体验5G视铃 open their screens. */
    @Test
    public void iconsOpenTheirScreens() {
        MainActivity home = home();
        click(view(home, "main_layout_lyk"));
        Intent i = started(home);
        assertEquals("activity5.RingLibraryActivity", target(i));
        assertEquals("铃音库", i.getStringExtra("title_name"));
        click(view(home, "main_layout_jxly"));
        assertEquals("activity5.RingCompilationActivity", target(started(home)));
        click(view(home, "main_layout_clk"));
        assertEquals("activity5.CRBTListActivity", target(started(home)));
        click(view(home, "main_layout_tssp"));
        i = started(home);
        assertEquals("activity5.MyWebView", target(i));
        assertEquals("体验5G视铃", i.getStringExtra("name"));
        assertTrue(i.getStringExtra("url").endsWith("index.html?loginPhone="));
    }

    /** 云媒圈 asks a visitor to sign in, refuses a user who is not VIP, and opens once a pull-down refreshes the VIP level. */
    @Test
    public void cloudCircleNeedsSignInAndVipWhichAPullDownRefreshes() {
        MainActivity home = home();
        click(view(home, "v5_cmq_icon"));
        assertTrue(dialog() instanceof LoginUserDialog && dialog().isShowing());
        // passGate signs in with this number after the login dialog; the server does not mark it
        // VIP yet, so the not-VIP notice must appear and no screen may open.
        String phone = "13800138007";
        passGate(phone);
        assertTrue(waitFor(() -> dialog() instanceof NotVipTipsDialog));
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // After the server marks the number VIP, a pull-down must fetch the user info again before
        // the icon will open CMQActivity.
        Paid.setVip(server, phone, true);
        drag(home, 600);
        assertTrue(waitFor(UserManager::isVip)); // the pull-down's user info answer
        click(view(home, "v5_cmq_icon"));
        Intent i = started(home);
        assertEquals("activity5.CMQActivity", target(i));
        // The started screen must receive a non-empty dateList.
        assertTrue(i.getStringArrayListExtra("dateList").size() > 0);
    }
}
