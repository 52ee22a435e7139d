package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.minerio.ring.ScreenTest;
import com.minerio.ring.dialog.LoginUserDialog;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The charts, opened by an intent, and a chart page. */
public class BillboardTest extends ScreenTest {

    private static Intent chart(String albumId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillboradActivity.class);
        intent.putExtra("albumId", albumId);
        return intent;
    }

    private BillboradActivity open(String albumId) {
        BillboradActivity chart = launch(BillboradActivity.class, chart(albumId));
        ListView rings = chart.findViewById(id("album_detail_ring_list"));
        assertTrue(waitFor(() -> rings.getAdapter().getCount() > 0));
        return chart;
    }

    /** The hot tab lists 20 charts, hottest first; a tap opens that chart with its first 12 rings, which play. */
    @Test
    public void hotTabOpensTheHottestChartWhoseRowsPlay() {
        visitor();
        MoreBillboardActivity charts = launch(MoreBillboardActivity.class);
        ListView fresh = charts.findViewById(id("new_album_list"));
        ListView hot = charts.findViewById(id("hot_album_list"));
        assertTrue(waitFor(() -> fresh.getAdapter().getCount() == 20 && hot.getAdapter().getCount() == 20));
        click(charts.findViewById(id("hot_album")));
        assertEquals(View.VISIBLE, hot.getVisibility());
        assertEquals(View.GONE, fresh.getVisibility());
        hot.performItemClick(null, 0, 0);

        BillboradActivity chart = (BillboradActivity) next(charts);
        ListView rings = chart.findViewById(id("album_detail_ring_list"));
        assertTrue(waitFor(() -> rings.getAdapter().getCount() == 12));
        assertEquals("钢琴榜", text(chart, "music_album_detail_title"));
        String name = text(rings.getChildAt(1), "tvRingName");
        click(rings.getChildAt(1).findViewById(id("llGroup")));
        assertTrue(waitFor(() -> AppManager.getAppManager().getMusicService().getMediaPlayer().isPlaying()));
        assertEquals(name, AppManager.getAppManager().getMusicService().getRingInfo().getRingName());
        click(rings.getChildAt(1).findViewById(id("setting_ring_linear")));
        assertTrue(waitFor(() -> dialog() instanceof LoginUserDialog && dialog().isShowing()));
    }

    /** A chart that never loads can't be shared; a loaded one is, and the server counts it. */
    @Test
    public void onlyALoadedChartIsSharedAndTheShareIsCounted() {
        visitor();
        BillboradActivity missing = launch(BillboradActivity.class, chart("9999"));
        click(missing.findViewById(id("article_share_linear_top")));
        assertEquals(null, dialog());

        BillboradActivity chart = open("2102");
        String shares = text(chart, "music_album_detail_share_num");
        click(chart.findViewById(id("article_share_linear_top")));
        ((AlertDialog) dialog()).getListView().performItemClick(null, 0, 0);
        idle(500);
        assertEquals("成功了", toast());
        answered();
        assertEquals(String.valueOf(Integer.parseInt(shares) + 1), text(open("2102"), "music_album_detail_share_num"));
    }

    /** Comment, reply, comment, delete: only the second is a reply and each change shows page 1 again. */
    @Test
    public void commentsRestartAtPageOneAndAReplyIsNotRepeated() {
        visitor();
        BillboradActivity chart = open("2001");
        ListView all = chart.findViewById(id("detail_all_comment_list"));
        assertTrue(waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 10));
        click(chart.findViewById(id("more_comment_text")));
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 11));

        send(chart, "第一条");
        assertEquals("评论成功。", toast());
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 10 && "第一条".equals(text(row(chart, "detail_all_comment_list", 0), "user_comment"))));
        click(row(chart, "detail_all_comment_list", 0).findViewById(id("user_comment")));
        send(chart, "第二条");
        assertEquals("回复成功。", toast());
        send(chart, "第三条");
        assertEquals("评论成功。", toast());
        // the page the comment reloads is in before "more" asks for the next one
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 10 && "第三条".equals(text(row(chart, "detail_all_comment_list", 0), "user_comment"))));

        click(chart.findViewById(id("more_comment_text")));
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 14));
        tapForToast(row(chart, "detail_all_comment_list", 0).findViewById(id("user_delete")));
        assertEquals("删除成功。", toast());
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 10 && "第二条".equals(text(row(chart, "detail_all_comment_list", 0), "user_comment"))));
    }

    /** The only comment, deleted: the full list's section goes. */
    @Test
    public void deletingTheOnlyCommentEmptiesTheList() {
        visitor();
        deleteTheOnlyComment(open("2102"));
    }

    /** A comment the server refuses (only spaces) is not shown as posted and stays in the box. */
    @Test
    public void refusedCommentIsNotShownAsPosted() {
        visitor();
        BillboradActivity chart = open("2001");
        send(chart, "   ");
        assertEquals("评论失败", toast());
        assertEquals("   ", text(chart, "comment_edt"));
    }

    /** A user without an id who taps delete on a comment of the full or the hot list gets a reply to it. */
    @Test
    public void userWithoutIdRepliesFromBothLists() {
        AppManager.getAppManager().setUserInfo(UserInfo.newInstance());
        assertTrue(waitFor(() -> AppManager.getAppManager().getMusicService() != null));
        BillboradActivity chart = open("2001");
        ListView hot = chart.findViewById(id("detail_hot_comment_list"));
        assertTrue(waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0));
        for (String list : new String[]{"detail_all_comment_list", "detail_hot_comment_list"}) {
            click(row(chart, list, 0).findViewById(id("user_delete")));
            assertEquals("回复：" + text(row(chart, list, 0), "user_name"), ((EditText) chart.findViewById(id("comment_edt"))).getHint().toString());
        }
    }

    /** After a login on the chart, "my comments" are the new user's. */
    @Test
    public void loginReloadsMyCommentsForTheNewUser() {
        visitor();
        BillboradActivity chart = open("2101");
        send(chart, "游客的评论");
        assertTrue(waitFor(() -> chart.findViewById(id("detail_mine_comment")).getVisibility() == View.VISIBLE));

        signIn(chart, "13800138002");
        assertTrue(waitFor(() -> chart.findViewById(id("detail_mine_comment")).getVisibility() == View.GONE));
        ListView all = chart.findViewById(id("detail_all_comment_list"));
        assertTrue(waitFor(() -> all.getAdapter().getCount() > 0));
        assertEquals("回复", text(row(chart, "detail_all_comment_list", 0), "user_delete"));
        ListView rings = chart.findViewById(id("album_detail_ring_list"));
        assertTrue(waitFor(() -> rings.getAdapter().getCount() == 12));
    }

    /** A login while a ring of the chart plays and the network is down empties its rings; the ring can still be paused and resumed. */
    @Test
    public void ringPlaysOnAfterALoginEmptiedTheRings() {
        visitor();
        BillboradActivity chart = open("2101");
        ListView rings = chart.findViewById(id("album_detail_ring_list"));
        click(rings.getChildAt(11).findViewById(id("llGroup")));
        MediaPlayer player = AppManager.getAppManager().getMusicService().getMediaPlayer();
        assertTrue(waitFor(player::isPlaying));

        server.stop();
        chart.sendBroadcast(new Intent("com.minerio.ring.DIALOG_LOGIN"));
        idle(300);
        click(chart.findViewById(id("player_state")));
        click(chart.findViewById(id("player_state")));
        assertTrue(waitFor(player::isPlaying));
        idle(1500);
        assertEquals(0, rings.getChildCount());
    }
}
