/*
 * Shows a paged list of music articles for the type id passed in the intent, and drives a floating
 * mini-player for the app-wide music service. onCreate wires the list adapter, whose button clicks
 * go through setAdapterClick. It also starts a background thread that posts message 1 to myHandler
 * every 500 ms, and myHandler then refreshes the playing row's progress and the mini-player's
 * progress, cover, name and spinning animation. Pages come from getMusicPubInfo, first in onCreate
 * and again whenever scrolling stops on the last row. Each page is appended to musicArticleInfos,
 * which the click handlers index by position. Playback state is shared with the rest of the app
 * through MyMusicService, AppManager and static MyApplication fields.
 */
package com.minerio.ring.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.videodiy.util.UserDir;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.adapter.MoreArticleListAdapter;
import com.minerio.ring.broadcast.ListernFailureReceiver;
import com.minerio.ring.dialog.DownloadDialog;
import com.minerio.ring.dialog.ListernFailureDialog;
import com.minerio.ring.dialog.SettingRingDialog;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.interfaces.MusicStateListener;
import com.minerio.ring.model.ClickCommentResultInfo;
import com.minerio.ring.model.MusicArticleInfo;
import com.minerio.ring.model.MusicPubResultInfo;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.service.MyMusicService;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.view.CircleImageView;
import com.minerio.ring.view.CircleProgressView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MoreArticleActivity extends AppCompatActivity {

    private MoreArticleListAdapter adapter;
    private ListView listView;
    /**
     * This instance is passed to AppManager.setPlay when a ring is played; getMusicPubInfo sets
     * its timeout before each page request.
     */
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * Read once when the activity object is built. If it is null, getMusicPubInfo returns without
     * a request, so the list stays empty.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
    private String typeId;
    /**
     * The page the next request asks for. The scroll listener increments it before requesting, and
     * a failed request decrements it again.
     */
    private int pageNum = 1;
    /**
     * Grows by one page per successful response. An index here equals the adapter position handed
     * to setAdapterClick, so every click case reads its item with get(position).
     */
    private List<MusicArticleInfo> musicArticleInfos = new ArrayList<>();
    /**
     * Position of the row expanded through the play-amount button, or -1 when no row is expanded.
     */
    private int currentIndex = -1;
    /**
     * Tag given to the music service when playback starts from this list. myHandler draws progress
     * into a row only while the service's current page equals this tag.
     */
    private String currentListName = "moreArticle";
    private SettingRingDialog settingRingDialog;
    /**
     * List position of the ring last started from this screen, or -1 before any play. It is used
     * for row highlighting and for the per-row progress.
     */
    private int playPosition = -1;

    private TextView title;

    /**
     * 获取状态栏高度
     */

    public int getStatusBarHeight(){

        // The result stays 0 when the platform has no status_bar_height dimen. The fallback view
        // in onCreate then gets zero height.
        int result = 0;

        //获取状态栏高度的资源id

        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        // getIdentifier returns 0 when no resource matches, so only a positive id is looked up.
        if (resourceId > 0) {

            result = getResources().getDimensionPixelSize(resourceId);

        }

        return result;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, the window colors the status bar itself. Older versions instead get a
        // plain colored view, as tall as the status bar, added straight to the decor view before
        // the content is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            getWindow().setStatusBarColor(getResources().getColor(R.color.new_red));

        } else {

            //获取根布局view
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();

            //创建状态栏布局
            View view = new View(this);

            //设置状态栏布局参数
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(

                    ViewGroup.LayoutParams.MATCH_PARENT,

                    getStatusBarHeight());

            //设置状态栏颜色
            view.setBackgroundColor(getResources().getColor(R.color.new_red));
            decorView.addView(view, layoutParams);

        }
        setContentView(R.layout.activity_more_article);



        // Created once and reused. Each setting click replaces its ring and file path before
        // showing it.
        settingRingDialog = new SettingRingDialog(this, R.style.MyDiaLog);

        musicService = AppManager.getAppManager().getMusicService();
        mediaPlayer = musicService.getMediaPlayer();
        // Sent as typeId with every page request. It is null when the extra is missing.
        typeId = getIntent().getStringExtra("typeId");

        adapter = new MoreArticleListAdapter(this);
        //返回
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.more_article_list);
        listView.setAdapter(adapter);
        //滑到底部加载下一页
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging triggers only when scrolling stops with the last row visible. For
                // example, with 5 rows loaded, stopping with row index 4 visible raises pageNum
                // from 1 to 2 and requests the next page.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    pageNum++;
                    getMusicPubInfo();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        title = (TextView) findViewById(R.id.title);

        musicView = (LinearLayout) findViewById(R.id.music_view);
        playerImg = (CircleImageView) findViewById(R.id.player_img);
        playerLine = (ImageView) findViewById(R.id.player_line);
        playerName = (TextView) findViewById(R.id.player_name);
        playerClose = (ImageView) findViewById(R.id.player_close);
        playerState = (ImageView) findViewById(R.id.player_state);
        playerProgress = (CircleProgressView) findViewById(R.id.player_progress);
        musicFrame = (FrameLayout) findViewById(R.id.player_showing);
        musicAnim = (FrameLayout) findViewById(R.id.music_anim);


        // Every button inside a row lands here. The list tag is set before dispatch so that any
        // playback started from a row is tagged with this screen.
        adapter.setListBtnClickListener(new ListBtnClickListener() {
            @Override
            public void onButtonClicked(View view, int position) {
                currentListName = "moreArticle";
                setAdapterClick(view, position);
            }
        });

        musicService = AppManager.getAppManager().getMusicService();
        mediaPlayer = musicService.getMediaPlayer();
        // The service reports completion and pause back through this listener, and the adapter's
        // highlighted row follows those reports.
        musicService.setMusicStateListener(new MusicStateListener() {
            @Override
            public void OnComplete(boolean isComplete) {
                if (isComplete) {
                    // After completion, -2 is passed as the play number, a value that matches no
                    // list position.
                    adapter.setPlayNum(-2);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void OnPrepare(boolean isPrepare) {

            }

            @Override
            public void OnPause(boolean isPause) {
                // The pause flag is copied to MyApplication.isPause. The list is then redrawn with
                // playPosition still given as the playing row.
                MyApplication.isPause = isPause;
                adapter.setPlayNum(playPosition);
                adapter.notifyDataSetChanged();
            }
        });

        // This ticker thread touches no views itself. It only posts message 1 to myHandler, which
        // runs on the main thread, then sleeps 500 ms, so the player UI refreshes about twice a
        // second until onDestroy clears flag.
        new Thread() {
            @Override
            public void run() {
                while (flag) {
                    myHandler.sendEmptyMessage(1);
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

        // Initial request, for page 1.
        getMusicPubInfo();

        // The ticker thread is already running, but its messages are handled on the main thread
        // only after onCreate returns. By then the animator and the player listeners exist.
        initObjectAnim();
        musicClick();
    }

    /**
     * Wires the mini-player: the close button, the tap and touch handling on the player frame, and
     * the play/pause button.
     */
    private void musicClick() {
        playerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before pausing, the current position and duration are stored in MyApplication
                // and the service's listener is told, so the list redraws as paused.
                if (mediaPlayer.isPlaying()) {
                    MyApplication.playTime = mediaPlayer.getCurrentPosition();
                    MyApplication.musicLength = mediaPlayer.getDuration();
                    MyApplication.isFromPlayer = true;
                    mediaPlayer.pause();
                    if (musicService.musicStateListener != null) {
                        musicService.musicStateListener.OnPause(true);
                    }
                }
                // Hiding is recorded in AppManager as well, so onResume on any screen that checks
                // isPlayerShow keeps the player hidden.
                musicView.setVisibility(View.GONE);
                AppManager.getAppManager().setPlayerShow(false);
            }
        });
        musicFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap works in two stages. While the runnable has hidden the controls, a tap
                // only shows them again. While they are visible, a tap toggles playback, and
                // resuming restarts the service's current ring.
                if (playerClose.getVisibility() == View.VISIBLE) {
                    if (mediaPlayer == null) {
                        return;
                    }
                    if (mediaPlayer.isPlaying()) {
                        MyApplication.playTime = mediaPlayer.getCurrentPosition();
                        MyApplication.musicLength = mediaPlayer.getDuration();
                        MyApplication.isFromPlayer = true;
                        mediaPlayer.pause();
                        if (musicService.musicStateListener != null) {
                            musicService.musicStateListener.OnPause(true);
                        }
                    } else {
                        musicService.start(musicService.getRingInfo());
                    }
                } else {
                    playerClose.setVisibility(View.VISIBLE);
                    playerName.setVisibility(View.VISIBLE);
                    playerState.setVisibility(View.VISIBLE);
                }
            }
        });

        musicFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                //按下通知停止runnable服务
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Pressing cancels the pending hide, so the controls stay visible while the
                    // finger is down.
                    handler.removeCallbacks(runnable);
                }
                //当滑动结束之后,重新计时
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //当手指离开时,重新开启runnable
                    handler.postDelayed(runnable, 3000);
                }

                // Returning false leaves the event unconsumed, so the frame's click listener still
                // receives the tap after this timer handling.
                return false;
            }


        });

        //播放/暂停切换
        playerState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same toggle as a tap on the visible frame. Pausing stores position and duration
                // in MyApplication first, and resuming restarts the service's current ring.
                if (mediaPlayer == null) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    MyApplication.isFromPlayer = true;
                    MyApplication.playTime = mediaPlayer.getCurrentPosition();
                    MyApplication.musicLength = mediaPlayer.getDuration();
                    mediaPlayer.pause();
                    if (musicService.musicStateListener != null) {
                        musicService.musicStateListener.OnPause(true);
                    }
                } else {
                    musicService.start(musicService.getRingInfo());
                }
            }
        });
    }

    private void initObjectAnim() {
        // One full turn every 3000 ms at constant speed, repeating without end. myHandler starts,
        // pauses and resumes it through the state field.
        objectAnimator = ObjectAnimator.ofFloat(musicAnim, "rotation", 0f, 360f);
        objectAnimator.setDuration(3000);
        objectAnimator.setInterpolator(new LinearInterpolator());// 不停顿
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);// 设置动画重复次数
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);// 动画重复模式
    }
    //判断音乐分享以及跳转
    public void setAdapterClick(final View view, final int position) {
        // Dispatches on the id of the row child that was clicked. Each case reads the item at the
        // same position in musicArticleInfos.
        switch (view.getId()) {
            case R.id.music_comment_linear:
                // The comment screen receives both the ring object and its id.
                String composeId = musicArticleInfos.get(position).getRing().getId();
                Intent commentIntent = new Intent(this, CommentActivity.class);
                commentIntent.putExtra("ring_info", musicArticleInfos.get(position).getRing());
                commentIntent.putExtra("composeId", composeId);
                startActivity(commentIntent);
                break;

            //设置铃声
            case R.id.setting_linear:
                // Builds the cached file path from the ring name. For example, a ring named abc
                // gives ringCachePath/abc.mp3, which is handed to the setting dialog together with
                // the ring.
                String ringPath = UserDir.ringCachePath + File.separator + musicArticleInfos.get(position).getRing().getRingName() + ".mp3";
                musicArticleInfos.get(position).getRing().getRingingId();

                settingRingDialog.setRingInfo(musicArticleInfos.get(position).getRing());
                settingRingDialog.setPath(ringPath);
                settingRingDialog.show();
                break;

            //下载铃声
            case R.id.music_download_linear:
                RingInfo ringInfo = musicArticleInfos.get(position).getRing();
                // A new download dialog is made per click and shown before its URL, name and mode
                // 1 are set.
                DownloadDialog downloadDialog = new DownloadDialog(this, R.style.MyDiaLog);
                downloadDialog.show();
                downloadDialog.setUrl(ringInfo.getRingingDownloadUrl(), ringInfo.getRingName(), 1);
                break;

            //加载赞
            case R.id.music_like_linear:
                // The signature is computed while the map holds only timestamp and appKey. userId
                // and typeId are added after it.
                Map<String, String> map = new HashMap<>();
                map.put("timestamp", MyApplication.getTime() + "");
                map.put("appKey", Comment.appkey);
                map.put("sign", Md5Util.sign(map, Comment.secret));

                map.put("userId", userInfo.getId());
                map.put("typeId", musicArticleInfos.get(position).getRing().getId());

                String likeUrl = URLUtils.getLike();
                RequestParams requestParams = new RequestParams(map);
                // Type 2 with the ring id likes the ring itself. The article-level like further
                // down sends type 1 with the news id.
                requestParams.put("type", Integer.valueOf("2"));

                HttpUtils.post(this, likeUrl, requestParams, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Gson gson = new Gson();
                        ClickCommentResultInfo info = gson.fromJson(responseString, ClickCommentResultInfo.class);
                        // Local like state changes only when the server returns code 200. For
                        // example, isLike 0 with likeNum 10 becomes isLike 1 with likeNum 11, and
                        // a second success turns it back. Failures change nothing.
                        if (info.getCode().equals("200")) {
                            if (musicArticleInfos.get(position).getRing().getIsLike() == 1) {
                                musicArticleInfos.get(position).getRing().setIsLike(0);
                                musicArticleInfos.get(position).getRing().setLikeNum(musicArticleInfos.get(position).getRing().getLikeNum() - 1);
                            } else {
                                musicArticleInfos.get(position).getRing().setIsLike(1);
                                musicArticleInfos.get(position).getRing().setLikeNum(musicArticleInfos.get(position).getRing().getLikeNum() + 1);
                            }
                            // Rows of view type 0 are left as they are after the data change.
                            if (adapter.getItemViewType(position) == 0) {
                                return;
                            }
                            // 列表子项按可见区域编号，需换算
                            View child = listView.getChildAt(position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
                            // The visible child is looked up from the data position. With position
                            // 7, no headers and first visible position 5, it is child 2. A row
                            // scrolled off screen gives null, and then only the data is updated.
                            if (child == null) {
                                return;
                            }
                            // The adapter stores its ViewHolder as the row view's tag, so the like
                            // icon can be switched without a full redraw.
                            MoreArticleListAdapter.ViewHolder viewHolder = (MoreArticleListAdapter.ViewHolder) child.getTag();
                            if (musicArticleInfos.get(position).getRing().getIsLike() == 0) {
                                viewHolder.musicLike.setImageResource(R.drawable.ic_unlike);
                            } else {
                                viewHolder.musicLike.setImageResource(R.drawable.ic_like);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });
                break;

            case R.id.music_share_linear:
                // Shares a page for this ring, carrying the ring id and titled with the ring name.
                // The share panel offers the four listed targets, and the outcome is shown by
                // shareListener.
                UMImage image = new UMImage(this, R.mipmap.share_img);
                UMWeb web = new UMWeb("http://share.example:1020/cmweb/single.html?id=" + musicArticleInfos.get(position).getRing().getId() + "&type=1");
                web.setTitle(musicArticleInfos.get(position).getRing().getRingName());
                web.setThumb(image);
                web.setDescription("#草莓铃音#");

                new ShareAction(this).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA
                                , SHARE_MEDIA.QZONE
                                , SHARE_MEDIA.WEIXIN
                                , SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();
                break;

            //播放
            case R.id.llGroup:
                // A missing or empty listen URL shows the failure dialog and leaves the case.
                // Nothing is played and no play is reported.
                if (musicArticleInfos.get(position).getRing().getRingingListenUrl() == null || musicArticleInfos.get(position).getRing().getRingingListenUrl().length() == 0) {
                    new ListernFailureDialog(this, R.style.MyDiaLog).show();
                    break;
                }
                // Falls back to AppManager when the service or player field is null.
                if (musicService == null) {
                    musicService = AppManager.getAppManager().getMusicService();

                }
                if (mediaPlayer == null) {
                    mediaPlayer = musicService.getMediaPlayer();
                }
                if (adapter != null) {
                    // Repeated taps are debounced. If getTime returns 5000 and then 5600 for the
                    // same row, the gap of 600 is under 1000, so the second tap returns before
                    // restarting playback or reporting a play.
                    lastPlay = nowPlay;
                    nowPlay = MyApplication.getTime();
                    if (nowPlay - lastPlay < 1000 && playPosition == position)
                        return;
                    // Tags the service with this list's name, which gates the per-row progress
                    // drawing in myHandler.
                    musicService.setCurrentPage(currentListName);
                    // Saves the position and length of what is playing before it is replaced.
                    if (mediaPlayer.isPlaying()) {
                        MyApplication.playTime = mediaPlayer.getCurrentPosition();
                        MyApplication.musicLength = mediaPlayer.getDuration();

                    }
                    if (musicArticleInfos.get(position).getRing().getRingingId() == null || musicArticleInfos.get(position).getRing().getRingingId().length() == 0) {
                        Log.e("ring id", "null");
                    } else
                        Log.e("ring id", musicArticleInfos.get(position).getRing().getRingingId());
                    // The row is highlighted and playPosition is recorded before the service
                    // starts, so the next ticker message finds the new row.
                    adapter.setPlayNum(position);
                    adapter.notifyDataSetChanged();
                    playPosition = position;
                    musicService.start(musicArticleInfos.get(position).getRing());

                }
                // Reports the play with the ring id and the article's news id. This also runs when
                // the adapter is null, but not after the debounce return.
                AppManager.setPlay(musicArticleInfos.get(position).getRing().getId(), httpUtils, this, 1, musicArticleInfos.get(position).getNewsId());
                break;
            case R.id.tvPlayAmount:
                if (adapter != null) {
                    // Toggles expansion. Tapping row 3 twice first expands it (currentIndex 3) and
                    // then collapses it (clicked(-1), currentIndex -1). Tapping another row moves
                    // the expansion there.
                    if (currentIndex == position) {
                        adapter.clicked(-1);
                        adapter.notifyDataSetChanged();
                        currentIndex = -1;
                        break;
                    }
                    currentIndex = position;
                    adapter.clicked(position);
                    adapter.notifyDataSetChanged();
                }
                break;

            case R.id.music_pub_item_like_img:
            case R.id.music_pub_no_ring_item_like_img:
                // Article-level like, sent with type 1 and the news id, signed the same way as the
                // ring like. On code 200 it toggles the article's own isLike and likeNum and
                // redraws the whole list.
                final Map<String, String> likeMap = new HashMap<>();
                likeMap.put("timestamp", MyApplication.getTime() + "");
                likeMap.put("appKey", Comment.appkey);
                likeMap.put("sign", Md5Util.sign(likeMap, Comment.secret));

                likeMap.put("userId", userInfo.getId());
                likeMap.put("typeId", musicArticleInfos.get(position).getNewsId());

                String musicPubLikeUrl = URLUtils.getLike();
                RequestParams musicPubLikeParams = new RequestParams(likeMap);
                musicPubLikeParams.put("type", Integer.valueOf("1"));

                HttpUtils.post(this, musicPubLikeUrl, musicPubLikeParams, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Gson gson = new Gson();
                        ClickCommentResultInfo info = gson.fromJson(responseString, ClickCommentResultInfo.class);
                        if (info.getCode().equals("200")) {
                            if (musicArticleInfos.get(position).getIsLike() == 1) {
                                musicArticleInfos.get(position).setIsLike(0);
                                musicArticleInfos.get(position).setLikeNum(musicArticleInfos.get(position).getLikeNum() - 1);
                            } else {
                                musicArticleInfos.get(position).setIsLike(1);
                                musicArticleInfos.get(position).setLikeNum(musicArticleInfos.get(position).getLikeNum() + 1);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });
                break;

            case R.id.music_pub_item_share_img:
            case R.id.music_pub_no_ring_share_img:
                // Shares the article page, carrying the news id and titled with the article title.
                // The panel and callback are the same as for ring shares.
                UMImage musicPubItemImage = new UMImage(this, R.mipmap.share_img);
                UMWeb musicPubItemWeb = new UMWeb("http://share.example:1020/cmweb/article.html?id=" + musicArticleInfos.get(position).getNewsId() + "&type=2");
                musicPubItemWeb.setTitle(musicArticleInfos.get(position).getTitle());
                musicPubItemWeb.setThumb(musicPubItemImage);
                musicPubItemWeb.setDescription("#草莓铃音#");


                new ShareAction(this).withMedia(musicPubItemWeb)
                        .setDisplayList(SHARE_MEDIA.SINA
                                , SHARE_MEDIA.QZONE
                                , SHARE_MEDIA.WEIXIN
                                , SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();
                break;
            //跳转到同类文章页面
            case R.id.music_pub_item_more:
            case R.id.music_pub_no_ring_item_more:
                // Opens another instance of this activity for the item's type. That instance loads
                // its own list starting at page 1.
                Intent moreArticleIntent = new Intent(this, MoreArticleActivity.class);
                moreArticleIntent.putExtra("typeId", musicArticleInfos.get(position).getTypeId());
                startActivity(moreArticleIntent);
                break;

        }
    }

    public void getMusicPubInfo() {
        // Without a user nothing is requested. pageNum has then already been raised by the scroll
        // listener and is not rolled back.
        if (userInfo == null) return;
        //获取文章列表
        Map<String, String> musicPubMap = new HashMap<>();
        musicPubMap.put("timestamp", MyApplication.getTime() + "");
        musicPubMap.put("appKey", Comment.appkey);
        musicPubMap.put("sign", Md5Util.sign(musicPubMap, Comment.secret));

        musicPubMap.put("userId", userInfo.getId());
        musicPubMap.put("typeId", typeId);

        String musicPubUrl = URLUtils.getNewsList();
        RequestParams musicPubParams = new RequestParams(musicPubMap);
        // Page size is fixed at 5 and is sent with the current pageNum.
        musicPubParams.put("pageSize", Integer.valueOf("5"));
        musicPubParams.put("pageNum", pageNum);
        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, musicPubUrl, musicPubParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson musicPubGson = new Gson();
                MusicPubResultInfo musicPubResultInfo = musicPubGson.fromJson("" + responseString, MusicPubResultInfo.class);
                // Only code 200 appends data. Any other code leaves the list unchanged and does
                // not roll back pageNum.
                if (musicPubResultInfo.getCode().equals("200")) {
                    musicArticleInfos.addAll(musicPubResultInfo.getData());
                    if (musicArticleInfos.size() != 0) {
                        // The header title is taken from the first item's type and set again after
                        // every page.
                        title.setText(musicArticleInfos.get(0).getType());
                    }
                    adapter.setData(musicArticleInfos);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Rolls back the scroll increment so the next scroll to the bottom asks for the
                // same page again. If the first load fails, pageNum drops to 0, and the next
                // scroll requests page 1.
                pageNum--;
            }
        });
    }

    /**
     * Shows a toast for result, error (with the throwable's message) and cancel. Start does
     * nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

            Toast.makeText(MoreArticleActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            Toast.makeText(MoreArticleActivity.this, "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

            Toast.makeText(MoreArticleActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Created with the no-argument constructor during field setup, so it is bound to the main
     * thread. It acts only on message 1 from the ticker thread.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Per-row progress is drawn only while something plays, playback was started from
                // a list tagged like this one, and a row was played here.
                if (mediaPlayer != null && mediaPlayer.isPlaying() && currentListName.equals(musicService.getCurrentPage()) && playPosition >= 0) {
                    int headerCount = listView.getHeaderViewsCount();
                    int firstPosition = listView.getFirstVisiblePosition();
                    int lastPosition = listView.getLastVisiblePosition();

                    // Draws only when the playing row is on screen. For example, playPosition 4
                    // with no headers and visible positions 2 to 6 maps to child 2.
                    if ((playPosition + headerCount) >= firstPosition && (playPosition + headerCount) <= lastPosition) {
                        MoreArticleListAdapter.ViewHolder viewHolder = (MoreArticleListAdapter.ViewHolder) listView.getChildAt(playPosition + headerCount - firstPosition).getTag();
                        // The max is reset from the duration on every tick, so the bar follows
                        // whichever ring is loaded.
                        viewHolder.musicProgress.setMax(mediaPlayer.getDuration());
                        viewHolder.musicProgress.setProgress(mediaPlayer.getCurrentPosition());
                    }
                }

                // Mini-player branch. It runs whenever the shared player is playing, whichever
                // screen started it.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_play));
                    // Playback started anywhere makes the mini-player appear here, and the
                    // AppManager flag records that it is shown.
                    if (musicView.getVisibility() != View.VISIBLE) {
                        musicView.setVisibility(View.VISIBLE);
                        AppManager.getAppManager().setPlayerShow(true);
                    }
                    playerProgress.setMax(mediaPlayer.getDuration());
                    playerProgress.setProgress(mediaPlayer.getCurrentPosition());

                    // Compared by reference, so the cover is reloaded only when the service holds
                    // a different ring object than last time. A null icon URL clears the image.
                    if (ringInfo == null || ringInfo != musicService.getRingInfo()) {
                        ringInfo = musicService.getRingInfo();
                        if (ringInfo.getMvIconUrl() == null) {
                            playerImg.setImageDrawable(null);

                        } else {
                            try {
                                Glide.with(MoreArticleActivity.this).load(ringInfo.getMvIconUrl()).asBitmap().into(playerImg);
                            } catch (Exception e) {
                                Log.e("album detail music", e.toString());
                            }
                        }
                    }
                    // The line image is shown only when there is no cover URL.
                    if (ringInfo != null && ringInfo.getMvIconUrl() != null) {
                        playerLine.setVisibility(View.GONE);
                    } else {
                        playerLine.setVisibility(View.VISIBLE);
                    }

                    // The animator is started or resumed only on the change from STOP to START,
                    // not on every tick. A paused animator is resumed on KitKat and later, and
                    // otherwise it is started.
                    if (state == STOP) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && objectAnimator.isPaused()) {
                            objectAnimator.resume();
                        } else {
                            objectAnimator.start();
                        }
                        state = START;
                    }

                } else {
                    // When not playing, the animation is paused only on KitKat and later, where
                    // pause exists. On older versions it keeps its current state.
                    playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_pause));

                    if (objectAnimator.isStarted() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        objectAnimator.pause();
                        state = STOP;
                    }
                }


                //判断音乐播放完毕之后，将播放按键变为初始状态
                if (MyApplication.isComplete) {
                    // After completion, the player button and ring progress go back to their idle
                    // look. The animator is paused and ended so the next play starts it again from
                    // STOP.
                    playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_pause));
                    playerProgress.setMax(100);
                    playerProgress.setProgress(0);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        objectAnimator.pause();
                        objectAnimator.end();
                        state = STOP;
                    }
                }
                // The name is refreshed on every tick from the service's current ring.
                if (musicService != null && musicService.getRingInfo() != null) {
                    playerName.setText(musicService.getRingInfo().getRingName());
                }
            }
        }
    };
    private List<String> downloadName = new ArrayList<>();
    private String downloadId = "";

    private MyMusicService musicService;
    private RingInfo ringInfo;
    private MediaPlayer mediaPlayer;
    private LinearLayout musicView;
    private CircleImageView playerImg;
    private ImageView playerLine;
    private TextView playerName;
    private ImageView playerClose;
    private ImageView playerState;
    private CircleProgressView playerProgress;
    private boolean flag = true;

    /**
     * Times from MyApplication.getTime of the previous and the latest play tap, used for the
     * debounce in setAdapterClick.
     */
    private long nowPlay = 0;
    private long lastPlay = 0;

    private FrameLayout musicAnim;
    private FrameLayout musicFrame;

    /**
     * state starts as STOP, so the first playing tick starts the animation.
     */
    private static int START = 1;
    private static int STOP = -1;
    /**
     * Set to START once the animation runs and back to STOP when it is paused or ended.
     */
    private int state = STOP;
    private ObjectAnimator objectAnimator;

    private Handler handler = new Handler();
    /**
     * Hides the mini-player controls and reschedules itself every 3000 ms. Once first posted by a
     * touch release, the controls keep hiding 3 seconds after being shown, until a press removes
     * it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            playerClose.setVisibility(View.GONE);
            playerName.setVisibility(View.GONE);
            playerState.setVisibility(View.GONE);
            handler.postDelayed(runnable, 3000);
        }
    };

    /**
     * Non-null only while registered. onStop clears it so onResume registers a new one.
     */
    private ListernFailureReceiver listernFailureReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // A receiver is created and registered on resume when none is registered. onStop
        // unregisters it.
        if (listernFailureReceiver == null) {
            listernFailureReceiver = new ListernFailureReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.minerio.ring.LISTERN_FAILURE");
            registerReceiver(listernFailureReceiver, intentFilter);
        }
        if (musicView != null) {
            // AppManager's shared flag decides the visibility, so closing the player on another
            // screen keeps it hidden here. When shown, progress and cover are refreshed at once
            // rather than waiting for the next tick.
            if (AppManager.getAppManager().isPlayerShow()) {
                musicView.setVisibility(View.VISIBLE);
                playerProgress.setMax(mediaPlayer.getDuration());
                playerProgress.setProgress(mediaPlayer.getCurrentPosition());
                // Same reference check as in myHandler. The cover is reloaded only when the
                // service's ring object has changed.
                if (ringInfo == null || ringInfo != musicService.getRingInfo()) {
                    ringInfo = musicService.getRingInfo();

                    if (musicService.getRingInfo() == null) {
                        Log.e("music img", "null 123");
                    }
                    if (ringInfo != null && ringInfo.getMvIconUrl() != null) {
                        Log.e("music img", ringInfo.getMvIconUrl());
                        Glide.with(this).load(ringInfo.getMvIconUrl()).asBitmap().into(playerImg);
                    } else {
                        Log.e("music img", "null");
                        playerImg.setImageDrawable(null);
                    }
                }
                if (ringInfo != null && ringInfo.getMvIconUrl() != null) {
                    playerLine.setVisibility(View.GONE);
                } else {
                    playerLine.setVisibility(View.VISIBLE);
                }
            } else {
                musicView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onResume, which always runs before onStop.
        unregisterReceiver(listernFailureReceiver);
        listernFailureReceiver = null;
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing flag ends the ticker loop after its current sleep of up to 500 ms. Removing the
        // runnable stops the repeating hide of the controls.
        flag = false;
        handler.removeCallbacks(runnable);
    }
}
