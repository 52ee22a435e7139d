/*
 * Shows a vertically paging feed of short videos, with an action overlay for whichever item is
 * snapped into view. Items come either as a list plus a start index in the launching intent or,
 * when a videoId extra is present, as one item fetched from the detail endpoint. Either way
 * setVideoInfo builds the pager and a scroll listener; the listener moves startPosition and
 * mShortVideoInfo to the settled item, pages in more items near the end and calls setData to
 * refresh the overlay. The like, comment, download, share, wallpaper and ring actions all read
 * mShortVideoInfo, so they act on the visible item. A background ticker scrolls three music-name
 * labels and mirrors the adapter's player position into a progress bar every 20 ms until onDestroy
 * clears its flag.
 */
package com.minerio.ring.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.videodiy.util.UserDir;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.handle.LogonHandler;
import com.minerio.ring.activity5.handle.RingHandler;
import com.minerio.ring.adapter.VideoPlayAdapter;
import com.minerio.ring.dialog.DownloadDialog;
import com.minerio.ring.dialog.MobileSetRingChoose;
import com.minerio.ring.diy.MyDiyActivity;
import com.minerio.ring.diy.util.DialogTool;
import com.app.videodiy.util.StringTool;
import com.minerio.ring.diy.util.VideoHandler;
import com.minerio.ring.model.ClickCommentResultInfo;
import com.minerio.ring.model.ResultDataInfo;
import com.minerio.ring.model.ShortVideoDetailInfo;
import com.minerio.ring.model.ShortVideoInfo;
import com.minerio.ring.model.ShortVideoResultInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.service.VideoWallpaper;
import com.minerio.ring.tool.ApiTools;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.ClickUtils;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.Constants;
import com.minerio.ring.util.DimenUtil;
import com.minerio.ring.util.FileUtil;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.PhoneUtil;
import com.minerio.ring.util.StatusBarUtil;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.util.UserManager;
import com.minerio.ring.util.ValueUtil;
import com.minerio.ring.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Implements View.OnClickListener itself; every overlay control is registered with this instance
 * in onCreate, and onClick tells them apart by view id.
 */
public class VideoShortPlayActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private VideoPlayAdapter playAdapter;
    /**
     * Items in feed order; startPosition indexes into it, getMoreVideo appends to it, and onPause
     * stores it under mTabId. It is handed to VideoPlayAdapter at construction, and new pages
     * reach the adapter separately through addData.
     */
    private List<ShortVideoInfo> shortVideoInfos;
    private RingHandler ringHandler;

    private String videoId;
    /**
     * Category id from the intent and the key getMoreVideo pages through; when it is null or empty
     * no paging happens, and only a non-null value makes onPause store the list.
     */
    private String mTabId;
    /**
     * Index of the current item in shortVideoInfos. -1 means no start item was given; once the
     * scroll listener is attached, it holds the first visible position each time scrolling goes
     * idle.
     */
    private int startPosition = -1;

    private RelativeLayout rlShortVideoPlay;
    private ImageView ivShortVideoPlayBack;
    private TextView tvShortVideoPlayLike;
    private TextView tvShortVideoPlayComment;
    private TextView tvShortVideoPlayShare;
    private TextView tvShortVideoPlayDownload;
    private CircleImageView ivShortVideoIcon;
    private TextView tvShortVideoPlayName;
    private TextView tvShortVideoPlayDesc, tvShortVideoPlayWallpaper, tvShortVideoPlayCrbt;

    private ImageView tvShortVideoPlayLikeImg;
    private RelativeLayout ivShortVideoPlayBack_rl;
    private LinearLayout ivShortVideoPlayBack_ll;


    private LinearLayout tvShortVideoPlayLike_ll, tvShortVideoPlayComment_ll, tvShortVideoPlayShare_ll, tvShortVideoPlayDownload_ll;
    private LinearLayout tvShortVideoPlayWallpaper_ll;
    private PagerSnapHelper snapHelper;

    private TextView shot_video_play_music_name1, shot_video_play_music_name2, shot_video_play_music_name3;
    private LinearLayout shot_video_play_music_name_ll;
    private CommentNumReceiver commentNumReceiver;
    private ProgressBar short_video_progress;

    private UserInfo userInfo;
    /**
     * Client used only by shareListener; the other requests make their own HttpUtils or use the
     * static post.
     */
    private HttpUtils httpUtils = new HttpUtils();
    private MediaPlayer mPlayer;

    /**
     * Set from mShortVideoInfo in setData; mVideoId is what the download-link, share-count and
     * wallpaper-count requests send.
     */
    private String mVideoId;
    private String mVideoUrl;
    private String mVideoImg;

    /**
     * The item on screen, taken from shortVideoInfos at startPosition, so edits made to it also
     * change that list element. It stays null until setVideoInfo runs with a start position, which
     * is why most click cases stop on null.
     */
    private ShortVideoInfo mShortVideoInfo;

    /**
     * Whether more pages may exist; it is set only from the intent, defaults to true, and gates
     * both prefetch points.
     */
    private boolean isMore = true;
    /**
     * Next page to ask for; it advances only when a page brings back items, so a failed or empty
     * page is requested again on the next trigger.
     */
    private int pagenum = 1;
    /**
     * Prevents overlapping page requests; set before the post and cleared in both callbacks.
     */
    private boolean isLoadingMore;
    /**
     * isLike mirrors the current item's like state for the icon; onClick flips it before the
     * server answers.
     */
    private boolean isLike, isPlay;

    final private int TYPE_ADD_PLAY = 1;
    final private int TYPE_ADD_SHARE = 2;
    final private int TYPE_ADD_DOWNLOAD = 3;

    /**
     * Captures the user object before onCreate runs; setVideoLike, getVideoDetail and
     * shareListener read its id from this field.
     */
    public VideoShortPlayActivity() {
        userInfo = AppManager.getAppManager().getUserInfo();
    }

    /**
     * Views are bound and listeners set before the intent is read, because both data paths end in
     * setVideoInfo and setData, which write into these views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ringHandler = new RingHandler(this);
        MobclickAgent.onEvent(this, "80031");
        // The receiver updates the comment counter when a comment-count broadcast arrives; it is
        // unregistered in onDestroy, so registration stays paired over the activity's life.
        commentNumReceiver = new CommentNumReceiver();
        IntentFilter intentFilter = new IntentFilter("com.saairui.ring.VIDEO_COMMENT_NUM ");
        registerReceiver(commentNumReceiver, intentFilter);
        setContentView(R.layout.activity_short_video_play);

        recyclerView = (RecyclerView) findViewById(R.id.video_recycle);
        rlShortVideoPlay = (RelativeLayout) findViewById(R.id.rlShortVideoPlay);
        ivShortVideoPlayBack = (ImageView) findViewById(R.id.ivShortVideoPlayBack);
        tvShortVideoPlayLike = (TextView) findViewById(R.id.tvShortVideoPlayLike);
        tvShortVideoPlayComment = (TextView) findViewById(R.id.tvShortVideoPlayComment);
        tvShortVideoPlayShare = (TextView) findViewById(R.id.tvShortVideoPlayShare);
        tvShortVideoPlayDownload = (TextView) findViewById(R.id.tvShortVideoPlayDownload);
        ivShortVideoIcon = (CircleImageView) findViewById(R.id.ivShortVideoIcon);
        tvShortVideoPlayName = (TextView) findViewById(R.id.tvShortVideoPlayName);
        tvShortVideoPlayDesc = (TextView) findViewById(R.id.tvShortVideoPlayDesc);
        shot_video_play_music_name1 = (TextView) findViewById(R.id.shot_video_play_music_name1);
        shot_video_play_music_name2 = (TextView) findViewById(R.id.shot_video_play_music_name2);
        shot_video_play_music_name3 = (TextView) findViewById(R.id.shot_video_play_music_name3);
        tvShortVideoPlayWallpaper = (TextView) findViewById(R.id.tvShortVideoPlayWallpaper);
        tvShortVideoPlayWallpaper_ll = (LinearLayout) findViewById(R.id.tvShortVideoPlayWallpaper_ll);
        tvShortVideoPlayCrbt = (TextView) findViewById(R.id.tvShortVideoPlayCrbt);

        tvShortVideoPlayLikeImg = (ImageView) findViewById(R.id.tvShortVideoPlayLikeImg);
        tvShortVideoPlayLike_ll = (LinearLayout) findViewById(R.id.tvShortVideoPlayLike_ll);
        tvShortVideoPlayComment_ll = (LinearLayout) findViewById(R.id.tvShortVideoPlayComment_ll);
        tvShortVideoPlayShare_ll = (LinearLayout) findViewById(R.id.tvShortVideoPlayShare_ll);
        tvShortVideoPlayDownload_ll = (LinearLayout) findViewById(R.id.tvShortVideoPlayDownload_ll);

        short_video_progress = (ProgressBar) findViewById(R.id.short_video_progress);

        shot_video_play_music_name_ll = (LinearLayout) findViewById(R.id.shot_video_play_music_name_ll);

        ivShortVideoPlayBack_rl = (RelativeLayout) findViewById(R.id.ivShortVideoPlayBack_rl);
        ivShortVideoPlayBack_ll = (LinearLayout) findViewById(R.id.ivShortVideoPlayBack_ll);
        // 顶部区域下移状态栏高度
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        // Replaces the header's layout params with a full-width, 50dp-tall box whose only margin
        // is the status-bar top margin, so any margins from the layout file are dropped.
        RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(this, 50));
        newParams.setMargins(0, statusBarHeight, 0, 0);
        ivShortVideoPlayBack_ll.setLayoutParams(newParams);

        rlShortVideoPlay.setOnClickListener(VideoShortPlayActivity.this);
        ivShortVideoPlayBack_rl.setOnClickListener(VideoShortPlayActivity.this);
        tvShortVideoPlayLike_ll.setOnClickListener(VideoShortPlayActivity.this);
        tvShortVideoPlayComment_ll.setOnClickListener(VideoShortPlayActivity.this);
        tvShortVideoPlayShare_ll.setOnClickListener(VideoShortPlayActivity.this);
        tvShortVideoPlayDownload_ll.setOnClickListener(VideoShortPlayActivity.this);
        tvShortVideoPlayWallpaper_ll.setOnClickListener(VideoShortPlayActivity.this);
        tvShortVideoPlayCrbt.setOnClickListener(VideoShortPlayActivity.this);
        // The ticker starts before any data is loaded; its UI work is skipped until playAdapter
        // exists.
        updateVideoProgress();

        Intent intent = getIntent();
        Log.e("video like", "click =======");
        if (intent != null) {
            Log.e("video like", "click ======-----");
            videoId = intent.getStringExtra("videoId");
            // A videoId extra wins over the list extras: they are ignored, startPosition becomes
            // 0, and the pager is built only after getVideoDetail succeeds. mTabId stays null on
            // this path, so this feed never pages.
            if (videoId != null) {
                startPosition = 0;
                getVideoDetail();
                return;
            }
            // The extra is cast without a check; callers must pass a serializable list of
            // ShortVideoInfo.
            shortVideoInfos = (List<ShortVideoInfo>) intent.getSerializableExtra("videoInfo");
            // A missing extra gives -1, which setVideoInfo treats as having no current item.
            startPosition = intent.getIntExtra("startPosition", -1);
            mTabId = intent.getStringExtra("mTabId");
            isMore = intent.getBooleanExtra("isMore", true);

            // With no items the adapter is never created and mShortVideoInfo stays null, so only
            // back and comment react to taps.
            if (shortVideoInfos == null || shortVideoInfos.size() == 0) {
                Log.e("VIDEO", " NULL");
                return;
            }
            // Prefetches when fewer than three items lie at or after the start: 10 items with
            // start 8 gives 10 - 8 = 2, so a page is requested before the pager is built. With
            // start -1 the difference is size + 1, which passes only for a one-item list.
            if ((shortVideoInfos.size() - startPosition) < 3 && isMore) {
                getMoreVideo();
            }
            setVideoInfo();
        }
    }

    /**
     * Builds the pager once data is ready. PagerSnapHelper makes every fling settle on a single
     * item, and the adapter is told which position to play first before it is attached.
     */
    private void setVideoInfo() {
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        playAdapter = new VideoPlayAdapter(this, shortVideoInfos);
        playAdapter.setFirstPlayPosition(startPosition);
        recyclerView.setAdapter(playAdapter);
        // Without a start position the list is shown, but no overlay data is loaded and no scroll
        // listener is added, so the play position, prefetch and overlay never update.
        if (startPosition == -1) return;
        recyclerView.scrollToPosition(startPosition);
        mShortVideoInfo = shortVideoInfos.get(startPosition);
        setData();
        // The listener keeps three things in step with the settled item: the adapter's play
        // position, mShortVideoInfo and the overlay.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_SETTLING:

                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // When a drag begins, the player of the currently snapped item is paused
                        // and stopped, so it does not keep playing while the next item slides in.
                        // On the last item the listener returns first, so a drag there leaves
                        // playback running.
                        int index = layoutManager.findFirstVisibleItemPosition();
                        if (index == shortVideoInfos.size() - 1) return;
                        VideoPlayAdapter.ViewHolder childViewHolder = (VideoPlayAdapter.ViewHolder) recyclerView.getChildViewHolder(snapHelper.findSnapView(layoutManager));
                        if (playAdapter.mediaPlayer != null && childViewHolder.vvShortVideoPlay.isPlaying()) {
                            playAdapter.mediaPlayer.pause();
                            playAdapter.mediaPlayer.stop();
                        } else {
                            Log.e("scroll", " doing...  null");
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // After settling, the first visible position is taken as the snapped item;
                        // startPosition, the adapter's play position and mShortVideoInfo all move
                        // to it before setData refreshes the overlay.
                        int i = layoutManager.findFirstVisibleItemPosition();
                        Log.e("scroll stop", i + " " + shortVideoInfos.size());
                        startPosition = i;
                        playAdapter.setPlayPosition(startPosition);
                        mShortVideoInfo = shortVideoInfos.get(startPosition);
                        // Prefetches once within three items of the end: with 20 items, settling
                        // on 17 or later (17 >= 20 - 3) calls getMoreVideo, whose own guards stop
                        // repeat requests while one is in flight.
                        if (startPosition >= shortVideoInfos.size() - 3 && isMore) {
                            getMoreVideo();
                        }
                        setData();

                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });

    }

    /**
     * Copies the current item into the overlay: ids, like state, author, title, music name and the
     * four counters. initW runs before restView, so label positions use the width measured for the
     * current item.
     */
    private void setData() {
        mVideoId = mShortVideoInfo.getVideoId();
        mVideoUrl = mShortVideoInfo.getVideoUrl();
        mVideoImg = mShortVideoInfo.getShowIcon();
        // isLikeFun must follow the change of mShortVideoInfo, because it reads the new item's
        // like flag to reset isLike and the icon.
        isLikeFun();
        String authorIcon = mShortVideoInfo.getAuthorIcon();
        Glide.with(this).load(authorIcon).asBitmap().into(ivShortVideoIcon);
        // A null or empty author or title is shown as blank text.
        tvShortVideoPlayName.setText(TextUtils.isEmpty(mShortVideoInfo.getAuthor()) ? "" : mShortVideoInfo.getAuthor());
        tvShortVideoPlayDesc.setText((TextUtils.isEmpty(mShortVideoInfo.getName())) ? "" : mShortVideoInfo.getName());
        // All three labels get the same text because updateVideoProgress scrolls them as one
        // looping marquee.
        shot_video_play_music_name1.setText(mShortVideoInfo.getRingName());
        shot_video_play_music_name2.setText(mShortVideoInfo.getRingName());
        shot_video_play_music_name3.setText(mShortVideoInfo.getRingName());
        initW();
        restView();
        tvShortVideoPlayLike.setText(AppManager.getNum(mShortVideoInfo.getLikeNum()));
        tvShortVideoPlayComment.setText(AppManager.getNum(mShortVideoInfo.getCommentNum()));
        tvShortVideoPlayShare.setText(AppManager.getNum(mShortVideoInfo.getShareNum()));
        tvShortVideoPlayDownload.setText(AppManager.getNum(mShortVideoInfo.getDownloadNum()));
    }

    /**
     * 0 means not liked and any other value means liked. setVideoLike calls this after every
     * response, so the icon ends up matching the item whether or not the request worked.
     */
    private void isLikeFun() {
        if (mShortVideoInfo.getIsLike() == 0) {
            isLike = false;
            tvShortVideoPlayLikeImg.setBackgroundResource(R.drawable.v5_btn_dz);
        } else {
            isLike = true;
            tvShortVideoPlayLikeImg.setBackgroundResource(R.drawable.ic_video_like_red);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The adapter's setPlay gets true here and false in onPause, so it follows whether the
        // activity is in the foreground.
        if (playAdapter != null) playAdapter.setPlay(true);
    }

    @Override
    protected void onPause() {
        // Runs before super.onPause so the list is stored under the tab id in AppManager, together
        // with any pages loaded here and the like or download-link changes written onto its items.
        if (mTabId != null) AppManager.getAppManager().putVideoMap(shortVideoInfos, mTabId);
        super.onPause();
        MobclickAgent.onPause(this);
        if (playAdapter != null) playAdapter.setPlay(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets the ticker thread leave its loop after its current 20 ms sleep.
        unregisterReceiver(commentNumReceiver);
        is_update_video_progress = false;
    }

    private void addVideoNumber(int type, ShortVideoInfo shortVideoInfo) {
        String url = "";
        if (type == TYPE_ADD_PLAY) url = URLUtils.getVideoAddPlayNum();
        if (type == TYPE_ADD_SHARE) url = URLUtils.getVideoAddShareNum();
        Map params = new HashMap();
        params.put("timestamp", "" + MyApplication.getTime());
        params.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(params, Comment.secret);
        params.put("sign", sign);
        RequestParams parameter = new RequestParams(params);
        parameter.put("videoId", shortVideoInfo.getVideoId());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.setTimeOut(10000);
        httpUtils.post(VideoShortPlayActivity.this, url, parameter, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (TextUtils.isEmpty(responseString)) {

                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (TextUtils.isEmpty(responseString)) {

                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivShortVideoPlayBack_rl:
                finish();
                break;
            case R.id.tvShortVideoPlayLike_ll:
                if (mShortVideoInfo == null) break;
                // When ClickUtils.isDoubleClick(200) is true the handler returns before the login
                // check, so that tap causes no toggle and no request.
                if (ClickUtils.isDoubleClick(200)) {
                    return;
                }
                // Inside the login callback the icon flips at once, before the server answers;
                // setVideoLike then confirms it or restores it from the item's stored state.
                LogonHandler.checkLogon(VideoShortPlayActivity.this, new LogonHandler.LogonHandlerListener() {
                    @Override
                    public void finish() {
                        if (isLike) {
                            isLike = false;
                            tvShortVideoPlayLikeImg.setBackgroundResource(R.drawable.v5_btn_dz);
                        } else {
                            MobclickAgent.onEvent(VideoShortPlayActivity.this, "80034");
                            isLike = true;
                            tvShortVideoPlayLikeImg.setBackgroundResource(R.drawable.ic_video_like_red);
                        }
                        setVideoLike();
                    }
                });

                break;
            case R.id.tvShortVideoPlayComment_ll:
                LogonHandler.checkLogon(VideoShortPlayActivity.this, new LogonHandler.LogonHandlerListener() {
                    @Override
                    public void finish() {
                        MobclickAgent.onEvent(VideoShortPlayActivity.this, "80033");
                        Intent intent = new Intent(VideoShortPlayActivity.this, CommentActivity.class);
                        // Without a current item the comment screen still opens, with an empty
                        // composeId and no commentNum extra.
                        if (null != mShortVideoInfo && !TextUtils.isEmpty(mShortVideoInfo.getVideoId())) {
                            intent.putExtra("composeId", mShortVideoInfo.getVideoId());
                            intent.putExtra("commentNum", mShortVideoInfo.getCommentNum());
                        } else {
                            intent.putExtra("composeId", "");
                        }
                        intent.putExtra("video_comment", false);
                        intent.putExtra("compseType", 6);
                        startActivity(intent);
                    }
                });

                break;

            case R.id.tvShortVideoPlayDownload_ll: // 下载
                if (mShortVideoInfo == null) break;
                // The cache file is found by name alone, so any video with the same name as this
                // one is reported as already downloaded.
                if (FileUtil.isExist(getVideoUrl(mShortVideoInfo))) {
                    Toast.makeText(this, "该视频已下载.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // With no link yet, the link is fetched first; getVideoDownloadUrl(1) opens the
                // same dialog once it arrives.
                if (null == mShortVideoInfo.getDownloadUrl() || mShortVideoInfo.getDownloadUrl().length() == 0) {
                    Toast.makeText(this, "获取视频下载连接中....", Toast.LENGTH_SHORT).show();
                    getVideoDownloadUrl(1);
                } else {
                    DownloadDialog downloadDialog = new DownloadDialog(VideoShortPlayActivity.this, R.style.MyDiaLog);
                    // The download counter is sent only when the dialog reports success.
                    downloadDialog.setOnDownloadCompleteListener(success -> { if (success) ringHandler.getVideoAddDownloadNum(mShortVideoInfo); }); //下载计数
                    downloadDialog.show();
                    downloadDialog.setUrl(mShortVideoInfo.getDownloadUrl(), mShortVideoInfo.getName(), 2);
                }
                break;
            case R.id.tvShortVideoPlayShare_ll:
                if (mShortVideoInfo == null) break;
                // The share record is sent as soon as the sheet opens, before a target is chosen;
                // shareListener.onResult posts a separate share count only after a share finishes.
                ApiTools.addVideoRecordSetNum(this, Constants.VIDEO_RECORD_SHARE, mShortVideoInfo.getVideoId());
                MobclickAgent.onEvent(this, "80032");
                // The share carries the remote video URL, not the cached file, with the cover as
                // thumbnail and the name and description as text.
                UMImage thumb = new UMImage(VideoShortPlayActivity.this, mShortVideoInfo.getShowIcon());
                UMVideo video = new UMVideo(mShortVideoInfo.getVideoUrl());
                video.setTitle(mShortVideoInfo.getName());
                video.setThumb(thumb);
                video.setDescription(mShortVideoInfo.getVideoDesc());
                // Four share targets are offered, and each outcome is reported to shareListener.
                new ShareAction(VideoShortPlayActivity.this)
                        .withMedia(video)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .open();
                break;
            case R.id.tvShortVideoPlayWallpaper_ll: //壁纸
                if (mShortVideoInfo == null) break;
                MobclickAgent.onEvent(this, "80035");
                // A cached file sets the wallpaper at once and records the wallpaper count;
                // otherwise the video is downloaded first, through getVideoDownloadUrl(2) when the
                // link is not known yet. VIDEO_PATH is set to the same path handed to
                // startWallPaper.
                if (FileUtil.isExist(getVideoUrl(mShortVideoInfo))) {
                    addVideoNum();
                    MyApplication.VIDEO_PATH = getVideoUrl(mShortVideoInfo);
                    VideoWallpaper.startWallPaper(this, getVideoUrl(mShortVideoInfo));
                    return;
                }

                if (null == mShortVideoInfo.getDownloadUrl() || mShortVideoInfo.getDownloadUrl().length() == 0) {
                    Toast.makeText(this, "获取视频下载连接中....", Toast.LENGTH_SHORT).show();
                    getVideoDownloadUrl(2);
                } else {

                    DownloadDialog downloadDialog = new DownloadDialog(VideoShortPlayActivity.this, R.style.MyDiaLog);
                    // The wallpaper is set only after a successful download; when success is false
                    // nothing further happens.
                    downloadDialog.setOnDownloadCompleteListener(new DownloadDialog.DownloadComplete() {
                        @Override
                        public void complete(boolean success) {
                            if (success) {
                                addVideoNum();
                                // For the wallpaper the download counter is bumped only on
                                // this path, after a successful download. The branch through
                                // getVideoDownloadUrl(2) and the cached-file branch skip it.
                                ringHandler.getVideoAddDownloadNum(mShortVideoInfo); //下载计数
                                MyApplication.VIDEO_PATH = getVideoUrl(mShortVideoInfo);
                                VideoWallpaper.startWallPaper(VideoShortPlayActivity.this, getVideoUrl(mShortVideoInfo));
                            }
                        }
                    });
                    downloadDialog.show();
                    downloadDialog.setUrl(mShortVideoInfo.getDownloadUrl(), mShortVideoInfo.getName(), 2);

                }
                break;
            case R.id.tvShortVideoPlayCrbt: //彩铃
                if (mShortVideoInfo == null) break;
                // The set-ring record is sent before the login check and independently of it.
                ApiTools.addVideoRecordSetNum(this, Constants.VIDEO_RECORD_SET_RING, mShortVideoInfo.getVideoId());

                MobclickAgent.onEvent(this, "80036");

                LogonHandler.checkLogon(VideoShortPlayActivity.this, new LogonHandler.LogonHandlerListener() {
                    @Override
                    public void finish() {
                        // Computed after the login check. It is true only when the video type is
                        // 1, the item's operateType equals the value PhoneUtil.execute derives
                        // from the user's phone, and vrbtId is non-empty.
                        boolean isVideoRing = mShortVideoInfo.getVideoType() == 1
                                && mShortVideoInfo.getOperateType() == Integer.parseInt(PhoneUtil.execute(UserManager.getPhone())) // 本机支持此彩铃功能
                                && !ValueUtil.StringEmpty(mShortVideoInfo.getVrbtId());
                        MobileSetRingChoose mobileSetRingChoose = new MobileSetRingChoose(VideoShortPlayActivity.this, R.style.MyDiaLog, isVideoRing, mShortVideoInfo);
                        mobileSetRingChoose.show();
                    }
                });
                break;
        }
    }

    private void getBackgroundMusic() {
        // 获取视频音频
        if (FileUtil.isExist(getVideoUrl(mShortVideoInfo))) {
            save(getVideoUrl(mShortVideoInfo));
            return;
        }

        if (null == mShortVideoInfo.getDownloadUrl() || mShortVideoInfo.getDownloadUrl().length() == 0) {
            Toast.makeText(this, "获取视频下载连接中....", Toast.LENGTH_SHORT).show();
            getVideoDownloadUrl(3);
        } else {
            DownloadDialog downloadDialog = new DownloadDialog(VideoShortPlayActivity.this, R.style.MyDiaLog);
            downloadDialog.setOnDownloadCompleteListener(new DownloadDialog.DownloadComplete() {
                @Override
                public void complete(boolean success) {
                    if (success) {
                        getBackgroundMusic();
                    }
                }
            });
            downloadDialog.show();
            downloadDialog.setUrl(mShortVideoInfo.getDownloadUrl(), mShortVideoInfo.getName(), 2);
        }
    }

    private void save(String url) {
        // 设置视频名称
        View view = View.inflate(this, R.layout.diy_rename, null);
        final PopupWindow popupWindow = DialogTool.showPopupWindow(view, Gravity.CENTER);
        ImageView diy_rename_close = (ImageView) view.findViewById(R.id.diy_rename_close);
        ImageView diy_rename_delete2 = (ImageView) view.findViewById(R.id.diy_rename_delete2);
        diy_rename_delete2.setVisibility(View.VISIBLE);
        final EditText diy_rename_et = (EditText) view.findViewById(R.id.diy_rename_et);
        Button diy_rename_qd = (Button) view.findViewById(R.id.diy_rename_qd);
        diy_rename_et.setText(StringTool.getFileNameNoEx(new File(url).getName()));
        diy_rename_qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals("" + diy_rename_et.getText())) { // 判断名字是否为空
                    Toast.makeText(VideoShortPlayActivity.this, "名字不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    final String audioPath = UserDir.DIY_RING_DATA + diy_rename_et.getText() + ".mp3";
                    final PopupWindow window = DialogTool.showLoading(VideoShortPlayActivity.this);
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            final boolean isSuccess = VideoHandler.muxerAudio(url, audioPath);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (isSuccess) {
                                                        Intent intent = new Intent(VideoShortPlayActivity.this, MyDiyActivity.class);
                                                        startActivity(intent);
                                                        popupWindow.dismiss();
                                                        finish();
                                                    } else {
                                                        Toast.makeText(VideoShortPlayActivity.this, "获取失败！", Toast.LENGTH_LONG).show();
                                                    }
                                                    window.dismiss();
                                                }
                                            });
                                        }
                                    }).start();
                }
            }
        });
        diy_rename_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        diy_rename_delete2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                diy_rename_et.setText("");
            }
        });
        diy_rename_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("".equals(diy_rename_et.getText().toString())) {
                    diy_rename_delete2.setVisibility(View.GONE);
                } else {
                    diy_rename_delete2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 壁纸数量计数
     */
    private void addVideoNum() {
        // Reads mVideoId at call time, so it refers to the item set by the latest setData.
        ApiTools.addSetNum(this, 10, mVideoId);
    }

    /**
     * onResult shows a toast and posts videoId and userId to the share-count endpoint; these two
     * are added after Md5Util.sign, so the signature covers only timestamp and appKey. onError
     * shows the library's error message, and start and cancel do nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(VideoShortPlayActivity.this, "成功了", Toast.LENGTH_LONG).show();
            Map map = new HashMap();
            map.put("timestamp", "" + MyApplication.getTime());
            map.put("appKey", Comment.appkey);
            String sign = Md5Util.sign(map, Comment.secret);
            map.put("sign", sign);
            map.put("videoId", mVideoId);
            map.put("userId", userInfo.getId());
            String videoAddShareNum = URLUtils.getVideoAddShareNum();

            RequestParams parameter = new RequestParams(map);
            httpUtils.post(VideoShortPlayActivity.this, videoAddShareNum, parameter, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(VideoShortPlayActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };


    /**
     * 获取视频文件路径
     */
    public String getVideoUrl(ShortVideoInfo videoInfo) {
        // Maps an item to its cache file, ringCachePath/<name>.mp4. It returns "" for a null item
        // or when that path resolves outside the cache folder: a name of "../x" points at the
        // parent folder and is refused, while "clip" gives ringCachePath/clip.mp4.
        if (null != videoInfo) {
            String ringFileName = UserDir.ringCachePath + File.separator + videoInfo.getName() + ".mp4";
            if (!isInsideDir(UserDir.ringCachePath + File.separator, ringFileName)) {
                return "";
            }
            return ringFileName;
        } else {
            return "";
        }
    }

    /**
     * Resolves both paths with getCanonicalPath, so ".", ".." and symbolic links are settled
     * before the prefix test. The separator is appended to the base so that a sibling such as
     * /data/cache2/a.mp4 does not count as inside /data/cache. An IOException while resolving
     * counts as outside.
     */
    private boolean isInsideDir(String dir, String path) {
        try {
            String basePath = new File(dir).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * 获取视频下载连接
     */
    private void getVideoDownloadUrl(final int type) {
        // Asks the server for the current item's download link and writes it onto mShortVideoInfo,
        // so later taps go straight to the dialog. It then resumes the caller's action: type 1
        // opens the download dialog, and type 2 downloads and then sets the wallpaper.
        final Map map = new HashMap();
        map.put("timestamp", "" + MyApplication.getTime());
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign);
        RequestParams parameter = new RequestParams(map);
        // videoId is added after signing, so it is not among the signed fields.
        parameter.put("videoId", mVideoId);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.setTimeOut(10000);
        httpUtils.post(VideoShortPlayActivity.this, URLUtils.getVideoDownload(), parameter, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (TextUtils.isEmpty(responseString)) {

                }
                Toast.makeText(VideoShortPlayActivity.this, "视频下载地址获取失败，暂时无法下载。", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("music down", responseString);
                if (TextUtils.isEmpty(responseString)) {
                    Toast.makeText(VideoShortPlayActivity.this, "视频下载地址获取失败，暂时无法下载。", Toast.LENGTH_SHORT).show();
                    return;
                }

                Gson gson = new Gson();
                ResultDataInfo data = gson.fromJson(responseString, ResultDataInfo.class);
                // Only code "200" with non-empty data is used; any other code, an empty body or
                // empty data ends in the same failure toast.
                if (data.getCode().equals("200")) {
                    if (data.getData() != null && data.getData().length() > 0) {
                        // mShortVideoInfo is the list element itself, so the link stays with the
                        // list, including the list onPause stores for the tab.
                        mShortVideoInfo.setDownloadUrl(data.getData());
                        if (type == 1) { // 下载
                            DownloadDialog downloadDialog = new DownloadDialog(VideoShortPlayActivity.this, R.style.MyDiaLog);
                            downloadDialog.setOnDownloadCompleteListener(success -> { if (success) ringHandler.getVideoAddDownloadNum(mShortVideoInfo); }); //下载计数
                            downloadDialog.show();
                            downloadDialog.setUrl(mShortVideoInfo.getDownloadUrl(), mShortVideoInfo.getName(), 2);
                        } else {
                            if (type == 2) { // 壁纸
                                DownloadDialog downloadDialog = new DownloadDialog(VideoShortPlayActivity.this, R.style.MyDiaLog);
                                downloadDialog.setOnDownloadCompleteListener(new DownloadDialog.DownloadComplete() {
                                    @Override
                                    public void complete(boolean success) {
                                        if (success) {
                                            addVideoNum();
                                            MyApplication.VIDEO_PATH = getVideoUrl(mShortVideoInfo);
                                            VideoWallpaper.startWallPaper(VideoShortPlayActivity.this, getVideoUrl(mShortVideoInfo));
                                        }
                                    }
                                });
                                downloadDialog.show();
                                downloadDialog.setUrl(mShortVideoInfo.getDownloadUrl(), mShortVideoInfo.getName(), 2);

                            } else {
                                if (type == 3) { // 音频
                                    getBackgroundMusic();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(VideoShortPlayActivity.this, "视频下载地址获取失败，暂时无法下载。", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(VideoShortPlayActivity.this, "视频下载地址获取失败，暂时无法下载。", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Posts the like toggle for the current item. On code 200 the item's isLike flips and likeNum
     * moves by one with it: isLike 0 with likeNum 12 becomes 1 and 13, and isLike 1 with 13
     * becomes 0 and 12. Any other code, or a network failure, leaves the item unchanged, and
     * isLikeFun then sets the icon back to match it.
     */
    private void setVideoLike() {
        Map map = new HashMap();
        map.put("timestamp", "" + MyApplication.getTime());
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign);
        // userId and typeId are added after signing, so only timestamp and appKey are signed.
        map.put("userId", userInfo.getId());
        map.put("typeId", mShortVideoInfo.getVideoId());
        String like = URLUtils.getLike();
        //向服务端发送请求
        RequestParams parameter = new RequestParams(map);
        parameter.put("type", Integer.valueOf("6"));
        HttpUtils.post(VideoShortPlayActivity.this, like, parameter, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("cilck", "LIKE CLICK FAILURE");
                Toast.makeText(VideoShortPlayActivity.this, "网络连接失败，稍后再试。", Toast.LENGTH_SHORT).show();
                tvShortVideoPlayLike.setClickable(true);
                isLikeFun();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("cilck", "LIKE CLICK DONE :" + responseString);
                //成功接收返回的数据
                Gson gson = new Gson();
                ClickCommentResultInfo clickResult = gson.fromJson(responseString, ClickCommentResultInfo.class);
                if (clickResult.getCode().equals("200")) {
                    tvShortVideoPlayLike.setClickable(true);

                    if (mShortVideoInfo.getIsLike() == 0) {
                        mShortVideoInfo.setIsLike(1);
                        mShortVideoInfo.setLikeNum(mShortVideoInfo.getLikeNum() + 1);
                    } else {
                        mShortVideoInfo.setLikeNum(mShortVideoInfo.getLikeNum() - 1);
                        mShortVideoInfo.setIsLike(0);
                    }
                    tvShortVideoPlayLike.setText(AppManager.getNum(mShortVideoInfo.getLikeNum()));
                    shortVideoInfos.get(startPosition).setIsLike(mShortVideoInfo.getIsLike());
                    isLikeFun();
                } else {
                    tvShortVideoPlayLike.setClickable(true);
                    isLikeFun();
                }
            }
        });
    }

    /**
     * Asks for page pagenum of the current tab, ten items at a time, and appends the result to
     * both shortVideoInfos and the adapter. It returns at once when there is no tab id or while
     * another page request is running.
     */
    private void getMoreVideo() {
        //判断是否为空
        if (TextUtils.isEmpty(mTabId) || isLoadingMore) {
            return;
        }
        Map map = new HashMap();
        map.put("timestamp", "" + MyApplication.getTime());
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign);
        String videoList = URLUtils.getVideoList();
        RequestParams parameter = new RequestParams(map);
        parameter.put("typeId", mTabId);
        parameter.put("pageNum", pagenum);
        parameter.put("pageSize", 10);
        new HttpUtils().setTimeOut(10000);
        // Set right before the post and cleared first in both callbacks, including on an empty
        // body, so one bad reply does not block later pages.
        isLoadingMore = true;
        HttpUtils.post(VideoShortPlayActivity.this, videoList, parameter, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                isLoadingMore = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                isLoadingMore = false;
                if (TextUtils.isEmpty(responseString)) {
                    return;
                }
                ShortVideoResultInfo resultInfo = new Gson().fromJson(responseString, ShortVideoResultInfo.class);
                if (resultInfo != null) {
                    if (resultInfo.getCode().equalsIgnoreCase("200")) {
                        List<ShortVideoInfo> data = resultInfo.getData();
                        if (data != null && data.size() > 0) {
                            // Starting from pagenum 1, a full page grows a 10-item list to 20 and
                            // moves pagenum to 2; an empty page changes neither.
                            shortVideoInfos.addAll(data);
                            playAdapter.addData(data);
                            pagenum++;
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads one video by videoId for the direct-open path; userId is sent only when known, and
     * both fields are added after signing. On success the list becomes that single item at index 0
     * and setVideoInfo builds the pager. A failure or a non-200 reply shows a toast, and an empty
     * body does nothing, which leaves the screen empty.
     */
    protected void getVideoDetail() {
        Map map = new HashMap();
        map.put("timestamp", "" + MyApplication.getTime());
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign);
        map.put("videoId", videoId);
        if (userInfo.getId() != null) {
            map.put("userId", userInfo.getId());
        }
        RequestParams parameter = new RequestParams(map);
        HttpUtils.post(this, URLUtils.getVedioDetail(), parameter, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(VideoShortPlayActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("shoreVideo detai", responseString);

                if (!TextUtils.isEmpty(responseString)) {
                    Gson gson = new Gson();
                    ShortVideoDetailInfo videoDetail = gson.fromJson(responseString, ShortVideoDetailInfo.class);
                    if (videoDetail.getCode().equals("200") && videoDetail.getData() != null) {
                        ShortVideoInfo videoInfo = videoDetail.getData();
                        shortVideoInfos = new ArrayList<>();
                        shortVideoInfos.add(videoInfo);
                        setVideoInfo();
                    } else {
                        Toast.makeText(VideoShortPlayActivity.this, "获取视频失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    TranslateAnimation animation;

    private void addTranslateAnimation(View view) {
        if (null == animation) {
            animation = new TranslateAnimation(0, view.getWidth(), 0, 0);
            animation.setRepeatCount(Animation.INFINITE);   // 设置动画重复次数
            animation.setRepeatMode(Animation.RESTART); //设置动画重复次数类型
            animation.setDuration(5000);    // 设置动画执行时长
            view.setAnimation(animation);
            animation.startNow();   // 开始执行动画
        } else {
            animation.initialize(0, view.getWidth(), 0, 0);
            animation.startNow();
        }
    }

    /**
     * Loop flag for the ticker thread; cleared in onDestroy.
     */
    private boolean is_update_video_progress = true;

    /**
     * Background loop that posts one UI update every 20 ms. Each label moves 2 px left, which is
     * 50 ticks and about 100 px a second. The progress bar takes the adapter player's duration as
     * its max and the player's position as its progress. Exceptions from those player calls are
     * caught, so a player that rejects them leaves the bar as it was.
     */
    private void updateVideoProgress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (is_update_video_progress) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (playAdapter != null) {
                                // Each label wraps to follow another: 1 behind 3, 2 behind 1 and 3
                                // behind 2, so the three keep circling in one chain.
                                move_view(shot_video_play_music_name1, shot_video_play_music_name3);
                                move_view(shot_video_play_music_name2, shot_video_play_music_name1);
                                move_view(shot_video_play_music_name3, shot_video_play_music_name2);
                                if (playAdapter.mediaPlayer != null) {
                                    try {
                                        short_video_progress.setMax(playAdapter.mediaPlayer.getDuration());
                                        short_video_progress.setProgress(playAdapter.mediaPlayer.getCurrentPosition());
                                    }catch (Exception e){

                                    }
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Measured width in px of the first label, used for all three because they show the same text;
     * 0 until initW runs.
     */
    int width;

    /**
     * Moves a label 2 px left and, once it is more than width beyond the left edge, places it
     * after next_view with a 15dp gap. With width 200 px and a 30 px gap, a label at -202 jumps to
     * next_view's x plus 230.
     */
    private void move_view(View view, View next_view) {
        view.setX(view.getX() - 2);
        if (view.getX() < -width) {
            view.setX(next_view.getX() + width + DimenUtil.dp2px(this, 15));
        }
    }

    /**
     * Measures the first label with UNSPECIFIED specs, so the parent's size does not cap the
     * result and the full text width is used for spacing.
     */
    private void initW() {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        shot_video_play_music_name1.measure(w, h);
        width = shot_video_play_music_name1.getMeasuredWidth();
        Log.e("wwwwww", "==" + width);
    }

    /**
     * Lines the labels up end to end from x 0: with width 200 px and a 30 px gap they start at 0,
     * 230 and 460. A width of 0 leaves their positions unchanged.
     */
    private void restView() {
        if (width != 0) {
            shot_video_play_music_name1.setX(0);
            shot_video_play_music_name2.setX((width + DimenUtil.dp2px(this, 15)) * 1);
            shot_video_play_music_name3.setX((width + DimenUtil.dp2px(this, 15)) * 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Applies a broadcast comment count to the current item and its counter; a missing extra falls
     * back to the current count. It needs an item on screen, since it reads mShortVideoInfo and
     * the list at startPosition.
     */
    private class CommentNumReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int VideocommentNum = intent.getIntExtra("comment_num", mShortVideoInfo.getCommentNum());
            Log.i("CommentNumReceiver", "onReceive: " + VideocommentNum);
            shortVideoInfos.get(startPosition).setCommentNum(VideocommentNum);
            // The count is shown as a plain number, while setData passes counts through
            // AppManager.getNum.
            tvShortVideoPlayComment.setText(VideocommentNum + "");
        }
    }
}
