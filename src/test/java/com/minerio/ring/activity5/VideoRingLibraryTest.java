/*
 * Exercises the video ring library: opening it from the home banner, paging its tabs and list, the
 * short-video player's like, comment, share, download and wallpaper actions, and setting a video
 * as a ring through the choose dialog, the preview screen and the carrier order flows. The private
 * helpers build on one another: openPlayer and signedInLibrary launch the library and find a row
 * by title with row, and toCallPreview carries signedInLibrary on into the preview. Every test
 * begins with visitor() and depends on the fixture titles, counts and phone numbers it expects the
 * app to receive.
 */
package com.minerio.ring.activity5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.app.videodiy.activity.VideoSetRingPreviewActivity;
import com.minerio.ring.AppTest;
import com.minerio.ring.activity.CommentActivity;
import com.minerio.ring.activity.VideoShortPlayActivity;
import com.minerio.ring.dialog.LoginUserDialog;
import com.minerio.ring.dialog.MobileSetRingChoose;
import com.minerio.ring.dialog.MobileSetRingTips;
import com.minerio.ring.dialog.VideoShowCommonDialog;
import com.minerio.ring.service.VideoWallpaper;
import com.minerio.ring.util.AndroidJsUtil;
import com.minerio.ring.view.BannerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

/** The video ring library, its player, and setting a video as a ring. */
public class VideoRingLibraryTest extends AppTest {

    /** Home banner 4 opens the library: server tabs, 10 videos a page, load-more, tap → player, set → sign-in. */
    @Test
    public void homeBannerOpensTheLibraryWithServerTabsAndPagedVideos() {
        visitor();
        MainActivity home = launch(MainActivity.class);
        BannerView banner = home.findViewById(id("main_layout_top"));
        // Waits for more than one banner entry before tapping, and taps the page the pager is
        // showing, found by currentPage, since the pager also keeps neighbouring pages as
        // children.
        assertTrue(waitFor(() -> banner.getDataList().size() > 1));
        click(currentPage(banner.vpBanner));
        // The cast fails with ClassCastException if the tapped banner starts any screen other than
        // the library.
        VideoRingLibraryActivity lib = (VideoRingLibraryActivity) next(home);

        RecyclerView list = videoList(lib);
        RecyclerView tabs = lib.findViewById(id("video_ring_library_tab"));
        // Three tabs and a first page of 10 videos; a scroll far beyond the end then loads a
        // second page of 10, giving 20.
        assertEquals(3, tabs.getAdapter().getItemCount());
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 20));

        // Returns to the top so the row search starts near the first rows; row scrolls item by
        // item on its own as well.
        list.scrollToPosition(0);
        idle(300);
        // For a visitor the row's set button raises the login dialog instead of the set dialog;
        // dismissing it lets the next tap reach the list.
        click(row(list, "猫咪的一天").findViewById(id("video_list_recycler_item_sls_ll")));
        assertTrue(dialog() instanceof LoginUserDialog && dialog().isShowing());
        dialog().dismiss();
        // Tapping the row itself, not its set button, opens the player without any sign-in.
        click(row(list, "猫咪的一天"));
        Activity player = next(lib);
        assertEquals(VideoShortPlayActivity.class, player.getClass());
        assertEquals("猫咪的一天", text(player, "tvShortVideoPlayDesc"));
    }

    /** The help icon opens the fixed video-ringback explanation page. */
    @Test
    public void helpIconOpensTheExplanationPage() {
        visitor();
        VideoRingLibraryActivity lib = launch(VideoRingLibraryActivity.class);
        click(lib.findViewById(id("ivVideoVrbtDesc")));
        Activity desc = next(lib);
        assertEquals(VrbtDescWebActivity.class, desc.getClass());
        WebView web = desc.findViewById(id("webViewVrbtDesc"));
        // Only the path suffix is checked, so the test holds whatever host the page is served
        // from.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/vrbt-cm-desc.html"));
    }

    /** The player plays the tapped video on a loop, counts the play, likes after sign-in, opens comments and shares. */
    @Test
    public void playerPlaysLikesCommentsAndShares() {
        VideoShortPlayActivity player = openPlayer("城市延时");
        VideoView video = player.findViewById(id("vvShortVideoPlay"));
        // The path ends in the video's id 4003, the same id later passed to the comments screen as
        // composeId.
        assertTrue(shadowOf(video).getVideoPath().endsWith("/media/video/4003.mp4"));
        // The shadow VideoView only records its prepared listener, so the test calls it with a new
        // MediaPlayer to move the video into playing.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(video.isPlaying());
        assertEquals("星河漫步", text(player, "shot_video_play_music_name1"));

        // The like count is 58 before; a visitor's tap asks for sign-in, passGate signs in and
        // closes the dialog, and the like then lands once, giving 59.
        assertEquals("58", text(player, "tvShortVideoPlayLike"));
        click(player.findViewById(id("tvShortVideoPlayLike_ll")));
        assertTrue(dialog() instanceof LoginUserDialog);
        assertFalse(passGate("13800001111").isShowing());
        assertTrue(waitFor(() -> "59".equals(text(player, "tvShortVideoPlayLike"))));

        click(player.findViewById(id("tvShortVideoPlayComment_ll")));
        Intent comments = shadowOf(player).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("4003", comments.getStringExtra("composeId"));
        // The default 0 in getIntExtra makes the check fail if the extra is missing rather than
        // read a default 6.
        assertEquals(6, comments.getIntExtra("compseType", 0));

        click(player.findViewById(id("tvShortVideoPlayShare_ll")));
        // Picks the first entry of the share chooser; performItemClick needs no view here, only
        // the position 0.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        idle(300);
        assertEquals("成功了", toast());
    }

    /** Download fetches the watermarked link, saves the video under the ring cache once and counts it. */
    @Test
    public void downloadSavesTheWatermarkedVideoOnceAndCountsIt() {
        VideoShortPlayActivity player = openPlayer("雪山航拍");
        // The target file is derived from the intent's video through getVideoUrl and deleted
        // first, so the first tap downloads instead of being reported as already saved.
        File saved = new File(player.getVideoUrl(shortVideo(player)));
        saved.delete();
        assertEquals("27", text(player, "tvShortVideoPlayDownload"));
        click(player.findViewById(id("tvShortVideoPlayDownload_ll")));
        assertTrue(waitFor(() -> "下载完成".equals(toast())));
        assertTrue(saved.length() > 0);
        // A second tap with the file present gives the already-downloaded toast rather than a
        // second download.
        click(player.findViewById(id("tvShortVideoPlayDownload_ll")));
        assertEquals("该视频已下载.", toast());
        answered();

        // the same video opened by its id (as from a message) shows the server's count
        Intent byId = new Intent(player, VideoShortPlayActivity.class).putExtra("videoId", "4004");
        // Opened by videoId alone, the player fetches its counts: 28 is the earlier 27 plus the
        // single counted download, so the repeated tap was not counted.
        VideoShortPlayActivity again = launch(VideoShortPlayActivity.class, byId);
        assertTrue(waitFor(() -> "28".equals(text(again, "tvShortVideoPlayDownload"))));
    }

    /** Wallpaper downloads the video, then hands VideoWallpaper to the system's live-wallpaper chooser. */
    @Test
    public void wallpaperDownloadsThenOpensTheLiveWallpaperChooser() {
        VideoShortPlayActivity player = openPlayer("小狗追球");
        // Deleted first so the wallpaper action must download the file before it can start the
        // chooser.
        File saved = new File(player.getVideoUrl(shortVideo(player)));
        saved.delete();
        click(player.findViewById(id("tvShortVideoPlayWallpaper_ll")));
        // Both conditions are awaited together because the chooser is started only after the
        // download has finished.
        assertTrue(waitFor(() -> saved.length() > 0 && shadowOf(player).peekNextStartedActivity() != null));
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(android.app.WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        // The chooser's extra names the component the system would run as the live wallpaper.
        android.content.ComponentName wallpaper = chooser.getParcelableExtra(android.app.WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(VideoWallpaper.class.getName(), wallpaper.getClassName());

        // the system, once the user picks it, runs the wallpaper on its surface
        List<DataSource> played = new ArrayList<>();
        // The provider records each data source the wallpaper opens and reports a 15000 ms clip
        // with no preparation delay, so preparing succeeds at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(15000, 0);
        });
        // Creating the engine through a set-up service and then its surface is the sequence the
        // system follows once the user confirms the wallpaper.
        WallpaperService.Engine engine = Robolectric.setupService(VideoWallpaper.class).onCreateEngine();
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        // Exactly one source, the downloaded file's path, shows that the wallpaper plays the local
        // copy and opens nothing else.
        assertEquals(Collections.singletonList(DataSource.toDataSource(saved.getPath())), played);
    }

    /** To-call is offered only for a video of the user's carrier; from-call always opens the preview. */
    @Test
    public void chooseOffersToCallOnlyForTheUsersCarrier() {
        RecyclerView list = signedInLibrary("13800001112", "海浪与日落");
        Activity lib = (Activity) list.getContext();
        // With this phone and this video, to-call leaves the dialog open and starts nothing, while
        // from-call opens the preview.
        MobileSetRingChoose unicomVideo = (MobileSetRingChoose) dialog();
        click(unicomVideo.findViewById(id("ly_to_call")));
        assertTrue(unicomVideo.isShowing());
        // A null next started activity proves the to-call tap launched no screen.
        assertNull(shadowOf(lib).getNextStartedActivity());
        click(unicomVideo.findViewById(id("ly_from_call")));
        Activity preview = next(lib);
        assertEquals(View.VISIBLE, preview.findViewById(id("ll_from_call")).getVisibility());

        // The user is already signed in, so the row's set button now opens the choose dialog
        // directly, without the login step.
        click(row(list, "猫咪的一天").findViewById(id("video_list_recycler_item_sls_ll")));
        click(dialog().findViewById(id("ly_to_call")));
        preview = next(lib);
        assertEquals(VideoSetRingPreviewActivity.class, preview.getClass());
        assertEquals(View.VISIBLE, preview.findViewById(id("ll_to_call")).getVisibility());
        // The preview shows only the section for the chosen direction: to-call visible, from-call
        // hidden.
        assertEquals(View.GONE, preview.findViewById(id("ll_from_call")).getVisibility());
    }

    /** From-call, after the permissions and the overlay switch, downloads the video and sets it for every caller; Back leaves. */
    @Test
    public void fromCallSetsTheVideoForEveryCallerAfterPermissionsAndOverlay() {
        Activity lib = (Activity) signedInLibrary("13800001113", "猫咪的一天").getContext();
        click(dialog().findViewById(id("ly_from_call")));
        Activity preview = next(lib);
        // The next button reveals the contact choices, including the every-caller button used
        // below.
        click(preview.findViewById(id("video_diy_crop_next_rl")));
        assertEquals(View.VISIBLE, preview.findViewById(id("ll_contact")).getVisibility());

        click(preview.findViewById(id("btn_all_default")));
        // The first press only requests three permissions and sets nothing.
        assertEquals(3, shadowOf(preview).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.ANSWER_PHONE_CALLS);
        // With the three granted, the second press stops at the overlay prompt, because drawing
        // over other apps is still off.
        click(preview.findViewById(id("btn_all_default")));
        PopupWindow overlayAsk = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("打开悬浮窗开关才能设置视频铃音",
                ((TextView) overlayAsk.getContentView().findViewById(id("video_diy_apply_dialog_ts"))).getText().toString());
        click(overlayAsk.getContentView().findViewById(id("video_diy_apply_dialog_yx")));
        // Confirming the prompt opens the system's overlay permission settings.
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(preview).getNextStartedActivity().getAction());

        // With overlays allowed, the third press gets past both checks, downloads the video and
        // shows the result dialog.
        ShadowSettings.setCanDrawOverlays(true);
        click(preview.findViewById(id("btn_all_default")));
        assertTrue(waitFor(() -> dialog() instanceof VideoShowCommonDialog));
        assertEquals("设置成功", ((TextView) dialog().findViewById(id("tv_dialog_title"))).getText().toString());
        // The saved path is read from the "loginInfo" preferences; the empty default makes the
        // suffix check fail if nothing was stored.
        String path = RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", 0).getString("video_ring_default_path", "");
        assertTrue(path.endsWith("/猫咪的一天.mp4") && new File(path).length() > 0);

        preview.onBackPressed();
        assertTrue(preview.isFinishing());
    }

    /** A China Mobile user's order runs through the Migu page, which answers unpaid: the notice says so. */
    @Test
    public void chinaMobileOrderPageAnswersUnpaid() {
        toCallPreview("13800001114", "城市延时");
        MobileSetRingTips tips = (MobileSetRingTips) dialog();
        WebView page = tips.findViewById(id("webView"));
        String url = shadowOf(page).getLastLoadedUrl();
        // The order page URL carries the signed-in phone and the video's ring id.
        assertTrue(url.contains("/miguVideoH5/androidApi.html?phone=13800001114&vrbtId=60090200002000003"));

        // Sure closes the notice, shows a loading popup and asks the hidden page to run toLogin.
        click(tips.findViewById(id("sure_btn")));
        assertFalse(tips.isShowing());
        PopupWindow loading = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(loading.isShowing());
        assertEquals("javascript:toLogin()", shadowOf(page).getLastLoadedUrl());
        // the page's toLogin, as the server serves it, reports 201 through the "app" bridge
        ((AndroidJsUtil) shadowOf(page).getJavascriptInterface("app")).result(201);
        // After the 201 result is handled, the loading popup closes and a failure notice takes its
        // place.
        idle(300);
        assertFalse(loading.isShowing());
        PopupWindow notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("视频彩铃功能开通失败，请稍后重试！",
                ((TextView) notice.getContentView().findViewById(id("diy_music_editor_exit_txt0"))).getText().toString());
    }

    /** The Migu page's hidden WebView, which carries the "app" bridge, follows links of its own site only. */
    @Test
    public void chinaMobileOrderPageLoadsNoOtherSite() {
        toCallPreview("13800001116", "城市延时");
        WebView page = dialog().findViewById(id("webView"));
        String own = shadowOf(page).getLastLoadedUrl();
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A link to another host is refused: the last loaded URL stays the order page.
        client.shouldOverrideUrlLoading(page, "https://other.example/page.html");
        assertEquals(own, shadowOf(page).getLastLoadedUrl());
        String next = own.substring(0, own.indexOf("/miguVideoH5/")) + "/miguVideoH5/next.html";
        client.shouldOverrideUrlLoading(page, next);
        assertEquals(next, shadowOf(page).getLastLoadedUrl());
    }

    /** A Unicom user without the video VIP is sent to the carrier's order page (unpaid). */
    @Test
    public void unicomUserWithoutVipIsSentToTheOrderPage() {
        Activity preview = toCallPreview("18600001115", "海浪与日落");
        MobileSetRingTips tips = (MobileSetRingTips) dialog();
        click(tips.findViewById(id("sure_btn")));
        // Waits for the started activity because the order page is opened only after sure's
        // handling completes, not within the click.
        assertTrue(waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null));
        Intent order = shadowOf(preview).getNextStartedActivity();
        assertEquals(MyWebView.class.getName(), order.getComponent().getClassName());
        // The order link carries this user's phone as its query.
        assertTrue(order.getStringExtra("url").endsWith("/unicom/order.html?phone=18600001115"));
        assertFalse(tips.isShowing());
    }

    // ---- helpers ----

    private VideoShortPlayActivity openPlayer(String name) {
        visitor();
        VideoRingLibraryActivity lib = launch(VideoRingLibraryActivity.class);
        click(row(videoList(lib), name));
        VideoShortPlayActivity player = (VideoShortPlayActivity) next(lib);
        // Gives the new player time to load its video and counts before tests read them.
        idle(500);
        return player;
    }

    /** The library as a signed-in user, with the set dialog of the named video open. */
    private RecyclerView signedInLibrary(String phone, String name) {
        visitor();
        VideoRingLibraryActivity lib = launch(VideoRingLibraryActivity.class);
        RecyclerView list = videoList(lib);
        // Taps the row's set button as a visitor, so the first dialog is the login dialog;
        // passGate signs in with the given phone.
        click(row(list, name).findViewById(id("video_list_recycler_item_sls_ll")));
        assertTrue(dialog() instanceof LoginUserDialog);
        assertFalse(passGate(phone).isShowing());
        // After sign-in the set dialog for the same video replaces the login dialog.
        assertTrue(dialog() instanceof MobileSetRingChoose && dialog().isShowing());
        return list;
    }

    /** The to-call preview of the named video with its order notice open by the next button. */
    private Activity toCallPreview(String phone, String name) {
        Activity lib = (Activity) signedInLibrary(phone, name).getContext();
        click(dialog().findViewById(id("ly_to_call")));
        Activity preview = next(lib);
        // The next button on the preview is what raises the order notice that callers then read
        // through dialog().
        click(preview.findViewById(id("video_diy_crop_next_rl")));
        return preview;
    }

    private static RecyclerView videoList(Activity lib) {
        // The list view is awaited before lookup because it may not exist yet when the library
        // starts; the second wait then needs both adapter items and laid-out children.
        assertTrue(waitFor(() -> lib.findViewById(id("rvVideoList")) != null));
        RecyclerView list = lib.findViewById(id("rvVideoList"));
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0));
        return list;
    }

    /**
     * Only laid-out children can be searched, so each position is scrolled to and given 100 ms to
     * lay out before the visible rows are checked by title.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle(100);
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView t = list.getChildAt(c).findViewById(id("tvVideoListTitle"));
                // contentEquals compares against the CharSequence from getText without converting
                // it to a String.
                if (name.contentEquals(t.getText())) {
                    return list.getChildAt(c);
                }
            }
        }
        // Reached when no row's title matches after every position has been visited.
        throw new AssertionError("no row " + name);
    }

    /** The page on screen: the one laid out where the pager is scrolled to. */
    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A child whose left edge equals the pager's scroll offset is the page in view; e.g.
            // at scrollX 720 with pages 720 wide, the child at left 720 is returned.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no current page");
    }

    private static com.minerio.ring.model.ShortVideoInfo shortVideo(VideoShortPlayActivity player) {
        // The played video is the entry of the "videoInfo" list at "startPosition", taken as 0
        // when that extra is absent.
        return (com.minerio.ring.model.ShortVideoInfo) ((java.util.List<?>) player.getIntent().getSerializableExtra("videoInfo"))
                .get(player.getIntent().getIntExtra("startPosition", 0));
    }
}
