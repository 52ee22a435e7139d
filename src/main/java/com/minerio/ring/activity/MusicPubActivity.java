package com.minerio.ring.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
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
import com.minerio.ring.adapter.MusicPubListAdapter;
import com.minerio.ring.adapter.NewCommentAdapter;
import com.minerio.ring.broadcast.ListernFailureReceiver;
import com.minerio.ring.broadcast.LoginReceiver;
import com.minerio.ring.dialog.BindPhoneDialog;
import com.minerio.ring.dialog.DownloadDialog;
import com.minerio.ring.dialog.ListernFailureDialog;
import com.minerio.ring.dialog.LoginUserDialog;
import com.minerio.ring.dialog.OrderRingDialog;
import com.minerio.ring.dialog.SettingRingDialog;
import com.minerio.ring.fragment.MusicFragment;
import com.minerio.ring.fragment.MyMusicFragment;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.interfaces.MusicStateListener;
import com.minerio.ring.model.ClickCommentResultInfo;
import com.minerio.ring.model.CommentInfo;
import com.minerio.ring.model.CommentResultInfo;
import com.minerio.ring.model.GetVipInfo;
import com.minerio.ring.model.MusicArticleInfo;
import com.minerio.ring.model.MusicArticleResultInfo;
import com.minerio.ring.model.MusicPubResultInfo;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.service.MyMusicService;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.StatusBarUtil;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.view.CircleImageView;
import com.minerio.ring.view.CircleProgressView;
import com.minerio.ring.view.MyListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MusicPubActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Gets its rows through setData and reports row button clicks and the clicked position back
     * through the two listeners set in onCreate.
     */
    private MusicPubListAdapter adapter;
    private SmartRefreshLayout freshLayout;
    private ListView musicArticleList;
    /**
     * Backing list for the rows. A page-1 success clears it and later pages append to it. Indexes
     * the adapter passes back are positions in this list, so they do not count the header.
     */
    private List<MusicArticleInfo> musicArticleInfos = new ArrayList<>();
    private ImageView gifImageView;//图片
    private TextView textView;
    private TextView articleTitle;//文章标题
    private TextView articleCommentNum;//文章评论数;
    private TextView articleLikeNum;//文章点赞数;
    private TextView articleShareNum;//文章分享数;
    /**
     * Progress ring on the header track. The poller drives it only while playPosition is -1.
     */
    private CircleProgressView musicProgress;
    /**
     * Ring of the item most recently bound to playback, set by onMusicPause and by the header play
     * click. The poller zeroes it while another page owns the player.
     */
    private CircleProgressView myProgressBar;
    private ImageView playBg;
    /**
     * Read once when the activity is built. getRecommendInfo and getMusicPubInfo read it again
     * from AppManager if it is still null.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
    private HttpUtils httpUtils = new HttpUtils();
    private TextView ringName;
    private TextView singerName;
    private ImageView musicLine;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it stays active for the whole life
     * of the activity.
     */
    private LoginReceiver loginReceiver;
    /**
     * Expandable area under the header track. The header play click opens it, and row play and
     * expand clicks close it.
     */
    private LinearLayout childLinear;//二级列表;
    private TextView playNum;
    private ImageView btnStart;
    private MyListView commentList;
    private NewCommentAdapter commentAdapter;
    private MyMusicFragment myMusicFragment;

    private ImageView musicLikeImg;//点赞;
    private TextView moreText;//更多文章;
    private LinearLayout shareLinear;//分享区域;

    private LinearLayout dailyLikeLinear;//每日推荐点赞;
    private LinearLayout dailyShareLinear;//每日推荐分享;
    private ImageView dailyLikeImg;

    private LinearLayout llGroup;

    /**
     * Filled only through setData.
     */
    private List<RingInfo> ringList = new ArrayList<>();

    /**
     * 1-based feed page. Refresh resets it to 1, and load-more increments it before the request so
     * the failure handler can undo the increment.
     */
    private int pageNum = 1;
    FrameLayout listenerMine;//聆听我的人生;
    FrameLayout liuxingLine;//潮流一线;
    FrameLayout liuxingMusic;//好听新音乐;
    FrameLayout sound;//声音;
    FrameLayout star;//星星;
    FrameLayout soundImg;//深夜声音;
    FrameLayout eight;//八分音符;

    private LinearLayout musicLikeLinear;//点赞图片;
    private LinearLayout musicCommentLinear;//评论图片;
    private LinearLayout musicDownLinear;//下载;
    private LinearLayout musicSettingLinear;//设置;
    private LinearLayout settingRingLinear;
    private String id;
    private LinearLayout settingLinear;
    private LinearLayout downloadLinear;

    /**
     * Index in musicArticleInfos of the article opened for result. setArticleData writes the
     * returned counts back to this index, so it must be set before the detail screen returns.
     */
    private int clickPosition = -1;

    /**
     * Shared by the header and the mini player: showMusicArticleInfo sets it to the header ring,
     * and the poller and onResume replace it with the service's current ring whenever the two
     * objects differ.
     */
    private RingInfo ringInfo;
    /**
     * Header ring kept unchanged after showMusicArticleInfo, so header actions do not follow the
     * player.
     */
    private RingInfo dailyRing;

    private CircleImageView musicIcon;

    /**
     * Tag compared with musicService.getCurrentPage() to decide whether this screen's rings follow
     * playback. The shown code only ever assigns it "musicPub".
     */
    private String currentListName = "musicPub";

    private SettingRingDialog settingRingDialog;
    private BindPhoneDialog bindPhoneDialog;
    private OrderRingDialog orderRingDialog;
    /**
     * Player owned by the music service and fetched in onCreate. The play clicks fetch it again
     * from the service if it is null.
     */
    private MediaPlayer mediaPlayer;

    //分享类型；
    private int shareType = 0;
    /**
     * Together with shareType, set by every share entry point just before the share panel opens.
     * shareListener.onResult reports whichever pair was written last.
     */
    private String shareId = "";
    private MyMusicService musicService;
    private FrameLayout animFrame;

    private CircleImageView playerImg;
    private ImageView playerLine;
    private TextView playerName;
    private ImageView playerClose;
    private ImageView playerState;
    private LinearLayout musicView;
    private CircleProgressView playerProgress;
    private FrameLayout musicFrame;

    //动画效果(播放器);
    private ObjectAnimator objectAnimator;
    /**
     * Target of objectAnimator. Its rotation property spins while music plays.
     */
    private FrameLayout musicAnim;

    /**
     * START and STOP are the two values of state. They let the poller start or resume the rotation
     * once per play instead of on every tick.
     */
    private static int START = 1;
    private static int STOP = -1;

    /**
     * Loop condition of the polling thread. onDestroy clears it, so the thread exits after its
     * current 500 ms sleep.
     */
    private boolean flag = true;

    /**
     * Built with the no-argument constructor while the activity is being constructed on the main
     * thread, so handleMessage runs on the UI thread and may update views directly.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only message sent: the 500 ms poll tick from the thread started in
            // onCreate.
            if(msg.what == 1){
                Log.e("article  music","1234");

                // While audio plays, the state icon becomes ic_player_play and the mini player is
                // revealed, and AppManager records it as shown so onResume keeps it visible.
                if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                    playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_play));
                    if(musicView.getVisibility() != View.VISIBLE){
                        AppManager.getAppManager().setPlayerShow(true);
                        musicView.setVisibility(View.VISIBLE);
                    }
                    playerProgress.setMax(mediaPlayer.getDuration());
                    playerProgress.setProgress(mediaPlayer.getCurrentPosition());
                    // Compares by reference, so Glide reloads the cover only when the service
                    // switches to a different RingInfo object, not on every tick.
                    if(ringInfo == null || ringInfo != musicService.getRingInfo()){
                        ringInfo = musicService.getRingInfo();
                        if(ringInfo != null && ringInfo.getMvIconUrl() != null){
                            try {
                                Glide.with(MusicPubActivity.this).load(ringInfo.getMvIconUrl()).asBitmap().into(playerImg);
                            }catch (Exception e){
                                Log.e("album detail music", e.toString());
                            }
                        }else{
                            playerImg.setImageDrawable(null);
                        }
                    }
                    // The line image acts as a placeholder whenever the current ring has no icon
                    // URL.
                    if (ringInfo!= null && ringInfo.getMvIconUrl() != null) {
                        playerLine.setVisibility(View.GONE);
                    } else {
                        playerLine.setVisibility(View.VISIBLE);
                    }
                    // isPaused and pause exist only from API 19. On those versions a paused
                    // rotation resumes from its current angle, and otherwise it starts again from
                    // 0. Setting state to START stops the next tick from starting it again.
                    if(state == STOP) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && objectAnimator.isPaused()) {
                            objectAnimator.resume();
                        } else {
                            objectAnimator.start();
                        }
                        state = START;
                    }
                }else{
                    // Not playing: the icon switches and the rotation pauses where it is. Setting
                    // state to STOP lets the next playing tick resume it.
                    playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_pause));
                    if(objectAnimator.isStarted() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        objectAnimator.pause();
                        state = STOP;
                    }
                }
                // A finished track overrides both branches above: the ring is reset to 0 of 100
                // and the animator is ended, so the next play starts the rotation from the
                // beginning.
                if(MyApplication.isComplete) {
                    playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_pause));
                    playerProgress.setMax(100);
                    playerProgress.setProgress(0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        objectAnimator.pause();
                        objectAnimator.end();
                        state = STOP;
                    }
                }
                // The title is refreshed on every tick, whether or not the player is playing.
                if(musicService != null && musicService.getRingInfo() != null) {
                    playerName.setText(musicService.getRingInfo().getRingName());
                }
                if(mediaPlayer != null) {
                    // In-list rings move only while this screen owns playback. With playPosition
                    // -1 the header ring follows. Otherwise the row must be on screen: with
                    // headCount 1, first 3, last 7 and playPosition 4, list position 5 is visible
                    // and its view is child 5 - 3 = 2.
                    if (currentListName.equals(musicService.getCurrentPage())) {
                        if (mediaPlayer.isPlaying()) {
                            if(playPosition == -1){
                                musicProgress.setMax(mediaPlayer.getDuration());
                                musicProgress.setProgress(mediaPlayer.getCurrentPosition());
                            }else {
                                int headCount = musicArticleList.getHeaderViewsCount();
                                int first = musicArticleList.getFirstVisiblePosition();
                                int last = musicArticleList.getLastVisiblePosition();
                                if (playPosition + headCount >= first && playPosition + headCount <= last) {
                                    View view = musicArticleList.getChildAt(playPosition + headCount - first);
                                    MusicPubListAdapter.ViewHolder holder = (MusicPubListAdapter.ViewHolder) view.getTag();

                                    holder.musicProgress.setMax(mediaPlayer.getDuration());
                                    holder.musicProgress.setProgress(mediaPlayer.getCurrentPosition());

                                }
                            }
                        }
                    }else if(myProgressBar != null) {
                        myProgressBar.setProgress(0);
                    }
                }

            }
        }
    };
    private boolean isStart = false;
    private int state = STOP;

    /**
     * Builds the screen in order: login receiver, service and player, dialogs, header views and
     * listeners, list and refresh callbacks, the two initial requests, the poll thread, and
     * finally the mini player views and their animator.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, R.color.new_red);
        setContentView(R.layout.fragment_music);

        // A login broadcast resets the feed to page 1 and reloads both the feed and the
        // recommendation, because both requests send userId.
        loginReceiver = new LoginReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.minerio.ring.DIALOG_LOGIN");
        registerReceiver(loginReceiver, intentFilter);
        loginReceiver.setOnLogin(new LoginReceiver.OnLogin() {
            @Override
            public void login() {
                pageNum = 1;
                getMusicPubInfo();
                getRecommendInfo();
            }
        });
        // musicService is dereferenced at once, so AppManager must already hold the service when
        // this activity starts.
        musicService = AppManager.getAppManager().getMusicService();
        mediaPlayer = musicService.getMediaPlayer();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPubActivity.this.finish();
            }
        });
        bindPhoneDialog = new BindPhoneDialog(MusicPubActivity.this);
        orderRingDialog = new OrderRingDialog(MusicPubActivity.this);
        // Inflated without a parent because it becomes the ListView header further down.
        View musicFragmentView = LayoutInflater.from(this).inflate(R.layout.layout_music_fragment_head, null);
        musicArticleInfos.clear();
        myMusicFragment = MyMusicFragment.getFragment();
        commentAdapter = new NewCommentAdapter(MusicPubActivity.this);
        commentAdapter.setShow(false);
        commentAdapter.setFlagClick(false);
        textView = (TextView) musicFragmentView.findViewById(R.id.daily_recommend_item_text);
        tvPlayNum = (ImageView) musicFragmentView.findViewById(R.id.tvPlayAmount);
        gifImageView = (ImageView) musicFragmentView.findViewById(R.id.daily_recommend_item_gif);
        musicIcon = (CircleImageView) musicFragmentView.findViewById(R.id.musicIcon);
        btnStart = (ImageView) musicFragmentView.findViewById(R.id.btnStart);
        ringName = (TextView) musicFragmentView.findViewById(R.id.tvRingName);
        singerName = (TextView) musicFragmentView.findViewById(R.id.tvArtistName);
        commentList = (MyListView) musicFragmentView.findViewById(R.id.detail_hot_comment_list);
        commentList.setAdapter(commentAdapter);

        showComment = (ImageView) musicFragmentView.findViewById(R.id.show_comment);
        musicLikeImg = (ImageView) musicFragmentView.findViewById(R.id.music_like_img);
        moreText = (TextView) musicFragmentView.findViewById(R.id.music_more_text);
        shareLinear = (LinearLayout) musicFragmentView.findViewById(R.id.music_share_linear);
        animFrame = (FrameLayout) musicFragmentView.findViewById(R.id.music_animation);
        dailyLikeLinear = (LinearLayout) musicFragmentView.findViewById(R.id.daily_like_linear);
        dailyShareLinear = (LinearLayout) musicFragmentView.findViewById(R.id.daily_share_linear);
        dailyLikeImg = (ImageView) musicFragmentView.findViewById(R.id.daily_like_img);


        articleTitle = (TextView) musicFragmentView.findViewById(R.id.music_pub_article_title);
        articleCommentNum = (TextView) musicFragmentView.findViewById(R.id.article_comment_num);
        articleLikeNum = (TextView) musicFragmentView.findViewById(R.id.article_like_num);
        articleShareNum = (TextView) musicFragmentView.findViewById(R.id.article_share_num);

        musicProgress = (CircleProgressView) musicFragmentView.findViewById(R.id.musicProgress);
        playBg = (ImageView) musicFragmentView.findViewById(R.id.play_bg);
        ringImg = (TextView) musicFragmentView.findViewById(R.id.music_ring_img);
        // Hidden from the start. showRingInfo can only hide it again, never show it.
        ringImg.setVisibility(View.GONE);
        playNum = (TextView) musicFragmentView.findViewById(R.id.music_play_num);
        llGroup = (LinearLayout) musicFragmentView.findViewById(R.id.llGroup);
        musicLine = (ImageView) musicFragmentView.findViewById(R.id.music_line);
        settingRingLinear = (LinearLayout) musicFragmentView.findViewById(R.id.setting_ring_linear);
        settingRingLinear.setVisibility(View.GONE);
        settingLinear = (LinearLayout)musicFragmentView.findViewById(R.id.setting_linear);
        downloadLinear = (LinearLayout) musicFragmentView.findViewById(R.id.music_download_linear);

        //每日推荐;
        listenerMine = (FrameLayout) musicFragmentView.findViewById(R.id.listener_mine);
        // All seven daily tiles use this activity as their listener and are handled in onClick.
        listenerMine.setOnClickListener(this);
        liuxingLine = (FrameLayout) musicFragmentView.findViewById(R.id.liuxing_line);
        liuxingLine.setOnClickListener(this);
        liuxingMusic = (FrameLayout) musicFragmentView.findViewById(R.id.liuxing_music);
        liuxingMusic.setOnClickListener(this);
        sound = (FrameLayout) musicFragmentView.findViewById(R.id.sound);
        sound.setOnClickListener(this);
        star = (FrameLayout) musicFragmentView.findViewById(R.id.star);
        star.setOnClickListener(this);
        soundImg = (FrameLayout) musicFragmentView.findViewById(R.id.sound_img);
        soundImg.setOnClickListener(this);
        eight = (FrameLayout) musicFragmentView.findViewById(R.id.eight);
        eight.setOnClickListener(this);

        musicLikeLinear = (LinearLayout) musicFragmentView.findViewById(R.id.music_like_linear);
        musicCommentLinear = (LinearLayout)musicFragmentView.findViewById(R.id.music_comment_linear);
        // Uses the same view id as downloadLinear, so both fields point to the same header view.
        musicDownLinear = (LinearLayout) musicFragmentView.findViewById(R.id.music_download_linear);
        musicSettingLinear = (LinearLayout) musicFragmentView.findViewById(R.id.setting_linear);

        musicLikeLinear.setOnClickListener(this);
        musicCommentLinear.setOnClickListener(this);
        musicDownLinear.setOnClickListener(this);
        musicSettingLinear.setOnClickListener(this);

        // Resets currentListName before every row dispatch, so setAdapterClick passes the correct
        // page tag to the service.
        adapter = new MusicPubListAdapter(this);
        adapter.setListBtnClickListener(new ListBtnClickListener() {
            @Override
            public void onButtonClicked(View view, int position) {
                currentListName = "musicPub";
                setAdapterClick(view, position);
            }
        });

        // The adapter reports the touched row here, so setArticleData knows which article to
        // update even when the detail screen was not opened through setAdapterClick.
        adapter.setClickPositionListener(new MusicPubListAdapter.ClickPositionListener() {
            @Override
            public void clickPositionListener(int position) {
                clickPosition = position;
            }
        });
        freshLayout = (SmartRefreshLayout) findViewById(R.id.fresh_layout);
        musicArticleList = (ListView) findViewById(R.id.music_article_list);
        musicArticleList.setAdapter(adapter);
        childLinear = (LinearLayout) musicFragmentView.findViewById(R.id.llChild);
        // The header takes list position 0. A row at index i in musicArticleInfos therefore sits
        // at list position i + getHeaderViewsCount(), and every visible-row lookup below relies on
        // this offset.
        musicArticleList.addHeaderView(musicFragmentView);
        freshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                getMusicPubInfo();
            }
        });
        // Increments before requesting. For example, if page 3 fails, the failure handler drops
        // pageNum back to 2 and the next load-more asks for 3 again.
        freshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNum ++;
                getMusicPubInfo();
            }
        });
        // The two requests run independently, and neither waits for the other to finish.
        getRecommendInfo();
        getMusicPubInfo();

        // 每 500ms 刷新一次播放状态
        new Thread(){
            // Only sends messages and touches no views. The loop runs until onDestroy clears flag.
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

        //底部播放器;
        musicView = (LinearLayout)findViewById(R.id.music_view);
        // The thread is already running, but its messages are handled on the main thread only
        // after onCreate returns. By then these views and objectAnimator exist for the first tick
        // to use.
        playerImg = (CircleImageView)findViewById(R.id.player_img);
        playerLine = (ImageView)findViewById(R.id.player_line);
        playerName = (TextView)findViewById(R.id.player_name);
        playerClose = (ImageView)findViewById(R.id.player_close);
        playerState = (ImageView)findViewById(R.id.player_state);
        playerProgress = (CircleProgressView)findViewById(R.id.player_progress);
        musicFrame = (FrameLayout)findViewById(R.id.player_showing);
        musicAnim = (FrameLayout)findViewById(R.id.music_anim);
        initObjectAnim();
        musicClick();
    }

    private void initObjectAnim(){
        //创建动画对象;
        objectAnimator = ObjectAnimator.ofFloat(musicAnim, "rotation", 0f, 360f);
        // One full 0-to-360 turn every 3000 ms. The linear interpolator and infinite RESTART
        // repeats make the speed constant, with no easing at each wrap.
        objectAnimator.setDuration(3000);//旋转周期;
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
    }

    /**
     * Wires the mini player: close pauses and hides it, a frame tap reveals the controls or
     * toggles playback, touches restart the auto-hide timer, and the state icon toggles playback.
     */
    private void musicClick(){
        // isFromPlayer is set before pausing and OnPause(true) is forwarded by hand, so listeners
        // learn of a pause that came from the mini player. Clearing playerShow in AppManager keeps
        // onResume from showing the player again.
        playerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mediaPlayer.isPlaying()){
                    MyApplication.isFromPlayer = true;
                    mediaPlayer.pause();
                    if(musicService.musicStateListener != null){
                        musicService.musicStateListener.OnPause(true);
                    }
                }
                musicView.setVisibility(View.GONE);
                AppManager.getAppManager().setPlayerShow(false);
            }
        });
        // The first tap, while the controls are hidden by the timer, only shows them. Later taps
        // pause, or restart the service's current ring.
        musicFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(playerClose.getVisibility() == View.VISIBLE){
                    if(mediaPlayer == null)return;
                    if(mediaPlayer.isPlaying()){
                        MyApplication.isFromPlayer = true;
                        mediaPlayer.pause();
                        if(musicService.musicStateListener != null){
                            musicService.musicStateListener.OnPause(true);
                        }
                    }else {
                        musicService.start(musicService.getRingInfo());
                    }
                }else{
                    playerClose.setVisibility(View.VISIBLE);
                    playerName.setVisibility(View.VISIBLE);
                    playerState.setVisibility(View.VISIBLE);
                }
            }
        });
        // A press cancels the pending auto-hide and a release schedules it 3 s later. Returning
        // false lets the click listener still receive the tap.
        musicFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    handler.removeCallbacks(runnable);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.postDelayed(runnable, 3000);
                }
                return false;
            }
        });
        playerState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mediaPlayer == null)return;
                if(mediaPlayer.isPlaying()){
                    MyApplication.isFromPlayer = true;
                    mediaPlayer.pause();
                    if (musicService.musicStateListener != null) {
                        musicService.musicStateListener.OnPause(true);
                    }
                }else {
                    musicService.start(musicService.getRingInfo());
                }
            }
        });
    }

    /**
     * Request 88 comes from the article detail screen started in setAdapterClick. A null result is
     * ignored, and missing int extras default to 0 before being written back through
     * setArticleData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("request code  main", "  : " + requestCode);
        switch (requestCode){
            case 88:
                if(data == null)return;
                int articleLikeNum = data.getIntExtra("articleLikeNum", 0);
                int articleCommentNum = data.getIntExtra("articleCommentNum", 0);
                int articleIsLike = data.getIntExtra("articleIsLike", 0);
                String commentOne = data.getStringExtra("commentOne");
                String commentTwo = data.getStringExtra("commentTwo");
                int readNum = data.getIntExtra("readNum", 0);
                setArticleData(articleLikeNum, articleCommentNum, commentOne, commentTwo, readNum, articleIsLike);
                break;
        }
    }

    /**
     * Marks the activity as started, which onMusicComplete and onMusicPause check, and installs a
     * state listener on the service. Each callback first forwards to MyMusicFragment.
     */
    @Override
    public void onStart() {
        super.onStart();
        isStart = true;
        musicService.setMusicStateListener(new MusicStateListener() {
            @Override
            public void OnComplete(boolean isComplete) {
                myMusicFragment.onMusicComplete(isComplete);
                if(!isComplete)return;
                // The header reset on completion happens only while MusicFragment is added.
                if(MusicFragment.getMusicFragment().isAdded()){
                    btnStart.setImageResource(R.drawable.ic_player_pause);
                    ringName.setTextColor(getResources().getColor(R.color.black));
                    musicProgress.setProgress(0);
                    adapter.setPlayNum(-2);
                }
            }

            @Override
            public void OnPause(boolean isPause) {
                myMusicFragment.onMusicPause(isPause);
                MyApplication.isPause = isPause;
                // Reacts only while this screen owns playback. The header icon changes only for
                // header playback, but the adapter is always told the playing row, so a row index,
                // or -1 for the header, refreshes the list highlight.
                if (currentListName.equals(musicService.getCurrentPage())) {
                    if (playPosition < 0 && isPause) {
                        btnStart.setImageResource(R.drawable.ic_player_pause);
                    } else if (playPosition < 0 && !isPause) {
                        btnStart.setImageResource(R.drawable.ic_player_play);
                    }
                    adapter.setPlayNum(playPosition);
                }
            }

            @Override
            public void OnPrepare(boolean isPrepare) {
                myMusicFragment.onMusicPrepare(isPrepare);
            }

        });
    }

    /**
     * Public completion hook. It is ignored until onStart has run and for a false flag. Otherwise
     * it resets the header icon, title colour, overlay and ring, and passes -2 to the adapter's
     * play marker.
     */
    public void onMusicComplete(boolean isComplete){
        if(!isStart){
            return;
        }
        if(!isComplete){
            return;
        }
        btnStart.setImageResource(R.drawable.ic_player_pause);
        ringName.setTextColor(getResources().getColor(R.color.black));
        playBg.setAlpha(0.3f);
        musicProgress.setProgress(0);
        adapter.setPlayNum(-2);

    }

    /**
     * isPause true shows the pause icon and false the play icon. A negative playPosition targets the
     * header, otherwise the row at playPosition. Rows whose view type is 0 are left alone.
     */
    public void onMusicPause(boolean isPause){
        if(!isStart){
            return;
        }
        MyApplication.isPause = isPause;
        // Only the page recorded on the service reacts, so a pause from another screen leaves this
        // list unchanged.
        if (musicService != null && musicService.getCurrentPage() != null && musicService.getCurrentPage().equals(currentListName)) {
            if(isPause){
                if (playPosition < 0) {
                    btnStart.setVisibility(View.VISIBLE);
                    btnStart.setImageResource(R.drawable.ic_player_pause);
                    ringName.setTextColor(getResources().getColor(R.color.new_red));
                } else {
                    int viewType = adapter.getItemViewType(playPosition);
                    if(viewType == 0) {
                        return;
                    }
                    View view = musicArticleList.getChildAt(playPosition);
                    MusicPubListAdapter.ViewHolder holder = (MusicPubListAdapter.ViewHolder) view.getTag();
                    holder.tvRingName.setTextColor(getResources().getColor(R.color.new_red));
                    holder.btnStart.setImageResource(R.drawable.ic_player_pause);

                    //设置播放圆形进度条的背景;
                    myProgressBar = holder.musicProgress;
                    holder.playBg.setAlpha(0.3f);
                    holder.childLinear.setVisibility(View.VISIBLE);
                }
            }else{
                if (playPosition < 0) {
                    btnStart.setVisibility(View.VISIBLE);
                    btnStart.setImageResource(R.drawable.ic_player_play);
                    ringName.setTextColor(getResources().getColor(R.color.new_red));
                } else {
                    int viewType = adapter.getItemViewType(playPosition);
                    if(viewType == 0) {
                        return;
                    }
                    View view = musicArticleList.getChildAt(playPosition);
                    MusicPubListAdapter.ViewHolder holder = (MusicPubListAdapter.ViewHolder) view.getTag();
                    holder.tvRingName.setTextColor(getResources().getColor(R.color.new_red));
                    holder.btnStart.setImageResource(R.drawable.ic_player_play);

                    //设置播放圆形进度条的背景;
                    myProgressBar = holder.musicProgress;
                    holder.playBg.setAlpha(0.3f);
                    holder.childLinear.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * -1 means the header track is playing. 0 or more is the index in musicArticleInfos of the row
     * that was played.
     */
    private int playPosition = -1;

    /**
     * Dispatches on the id of the view clicked inside row i, where i indexes musicArticleInfos.
     * Cases that call the network capture i and read the list again when the response arrives.
     */
    private void setAdapterClick(View v, final int i) {
        switch (v.getId()) {
            case R.id.music_comment_linear://评论;
                // Records a behaviour event for the row's ring, then opens comments with the ring
                // object and its id as composeId.
                AppManager.behaviorRecord(musicArticleInfos.get(i).getRing().getId(), 1016, httpUtils, MusicPubActivity.this);
                String composeId = musicArticleInfos.get(i).getRing().getId();
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("ring_info", musicArticleInfos.get(i).getRing());
                intent.putExtra("composeId", composeId);
                startActivity(intent);
                break;
            case R.id.music_download_linear://下载;
                RingInfo ringInfo = musicArticleInfos.get(i).getRing();
                DownloadDialog downloadDialog = new DownloadDialog(MusicPubActivity.this, R.style.MyDiaLog);
                downloadDialog.show();
                // The dialog is shown first, then given the download URL and file name.
                downloadDialog.setUrl(ringInfo.getRingingDownloadUrl(), ringInfo.getRingName(), 1);
                break;
            case R.id.music_like_linear://点赞;
                // Ring like: type 2 with the ring id as typeId. The sign covers only timestamp and
                // appKey, which are in the map when Md5Util.sign runs.
                Map<String, String> likeMap = new HashMap<>();
                likeMap.put("timestamp", "" + MyApplication.getTime());
                likeMap.put("appKey", Comment.appkey);
                String sign = Md5Util.sign(likeMap, Comment.secret);
                likeMap.put("sign", sign);
                likeMap.put("userId", userInfo.getId());
                likeMap.put("typeId", musicArticleInfos.get(i).getRing().getId());
                String likeUrl = URLUtils.getLike();
                RequestParams likeParams = new RequestParams(likeMap);
                likeParams.put("type", Integer.valueOf("2"));
                httpUtils.post(MusicPubActivity.this, likeUrl, likeParams, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i1, Header[] headers, String s, Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(int i1, Header[] headers, String s) {
                        Gson gson = new Gson();
                        ClickCommentResultInfo resultInfo = gson.fromJson(s, ClickCommentResultInfo.class);
                        if (resultInfo.getCode().equals("200")) {
                            AppManager.behaviorRecord(musicArticleInfos.get(i).getRing().getId(), 1014, httpUtils, MusicPubActivity.this);
                            // On code 200 the local ring is flipped, so isLike 1 with likeNum 5
                            // becomes isLike 0 with likeNum 4, and the reverse.
                            if (musicArticleInfos.get(i).getRing().getIsLike() == 1) {
                                musicArticleInfos.get(i).getRing().setIsLike(0);
                                musicArticleInfos.get(i).getRing().setLikeNum(musicArticleInfos.get(i).getRing().getLikeNum() - 1);
                            } else {
                                musicArticleInfos.get(i).getRing().setIsLike(1);
                                musicArticleInfos.get(i).getRing().setLikeNum(musicArticleInfos.get(i).getRing().getLikeNum() + 1);
                            }

                            // Only the like icon of the row on screen is redrawn instead of the
                            // whole list. Rows of view type 0 and rows scrolled off screen are
                            // skipped, and the adapter shows the new state when they are rebound.
                            int viewType = adapter.getItemViewType(i);
                            if(viewType == 0) {
                                return;
                            }
                            int headCount = musicArticleList.getHeaderViewsCount();
                            int first = musicArticleList.getFirstVisiblePosition();
                            int last = musicArticleList.getLastVisiblePosition();
                            if (i + headCount >= first && i + headCount <= last) {
                                View view = musicArticleList.getChildAt(i + headCount - first);
                                MusicPubListAdapter.ViewHolder holder = (MusicPubListAdapter.ViewHolder) view.getTag();

                                if (musicArticleInfos.get(i).getRing().getIsLike() == 0) {
                                    holder.musicLike.setImageResource(R.drawable.ic_unlike);
                                } else {
                                    holder.musicLike.setImageResource(R.drawable.ic_like);
                                }
                            }
                        }
                    }
                });
                break;
            case R.id.music_pub_item_title:
            case R.id.music_pub_no_ring_item_title:
            case R.id.music_pub_no_ring_item_more:
                // Row titles and the no-ring "more" link open the article list for the row's
                // typeId.
                Intent intent1 = new Intent(this, MoreArticleActivity.class);
                intent1.putExtra("typeId", musicArticleInfos.get(i).getTypeId());
                startActivity(intent1);
                break;
            case R.id.music_pub_item_gif://音乐图片;
            case R.id.music_pub_no_ring_item_gif://音乐图片;
            case R.id.music_pub_item_text://音乐文字;
            case R.id.music_pub_no_ring_item_text://音乐文字;
                // The position is stored first so the result from request 88 is written back to
                // this row.
                clickPosition = i;
                Intent articleIntent = new Intent(MusicPubActivity.this, MusicArticleDetaiActivity.class);
                articleIntent.putExtra("newsId", musicArticleInfos.get(i).getNewsId());
                startActivityForResult(articleIntent, 88);
                break;
            case R.id.music_pub_item_like_img:
            case R.id.music_pub_no_ring_item_like_img:
                // Article like: type 1 with the news id. Unlike the ring like, the whole list is
                // refreshed on success.
                Map<String, String> articleLikeMap = new HashMap<>();
                articleLikeMap.put("timestamp", "" + MyApplication.getTime());
                articleLikeMap.put("appKey", Comment.appkey);
                String sign1 = Md5Util.sign(articleLikeMap, Comment.secret);
                articleLikeMap.put("sign", sign1);
                articleLikeMap.put("userId", userInfo.getId());
                articleLikeMap.put("typeId", musicArticleInfos.get(i).getNewsId());
                String articleLikeUrl = URLUtils.getLike();
                RequestParams articleLikeParams = new RequestParams(articleLikeMap);
                articleLikeParams.put("type", Integer.valueOf("1"));
                httpUtils.post(MusicPubActivity.this, articleLikeUrl, articleLikeParams, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i1, Header[] headers, String s, Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(int i1, Header[] headers, String s) {
                        Gson gson = new Gson();
                        ClickCommentResultInfo resultInfo = gson.fromJson(s, ClickCommentResultInfo.class);
                        if (resultInfo.getCode().equals("200")) {
                            if (musicArticleInfos.get(i).getIsLike() == 1) {
                                musicArticleInfos.get(i).setIsLike(0);
                                musicArticleInfos.get(i).setLikeNum(musicArticleInfos.get(i).getLikeNum() - 1);
                            } else {
                                musicArticleInfos.get(i).setIsLike(1);
                                musicArticleInfos.get(i).setLikeNum(musicArticleInfos.get(i).getLikeNum() + 1);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                break;
            case R.id.music_pub_item_share_img:
            case R.id.music_pub_no_ring_share_img:
                // Article share: shareType 1 and the news id are stored for shareListener before
                // the panel opens.
                UMImage image2 = new UMImage(MusicPubActivity.this, R.mipmap.share_img);
                UMWeb web2 = new UMWeb("http://share.example:1020/cmweb/article.html?id=" + musicArticleInfos.get(i).getNewsId() + "&type=2");
                web2.setTitle(musicArticleInfos.get(i).getTitle());
                web2.setThumb(image2);
                web2.setDescription("#草莓铃音");
                shareType = 1;
                shareId = musicArticleInfos.get(i).getNewsId();
                new ShareAction(MusicPubActivity.this).withMedia(web2).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();
                break;
            case R.id.music_share_linear:
                // Ring share from a row: shareType 2 with the ring id.
                AppManager.behaviorRecord(musicArticleInfos.get(i).getRing().getId(), 1015, httpUtils, this);
                UMImage image = new UMImage(MusicPubActivity.this, R.mipmap.share_img);
                UMWeb web = new UMWeb("http://share.example:1020/cmweb/single.html?id=" + musicArticleInfos.get(i).getRing().getId() + "&type=1");
                web.setTitle(musicArticleInfos.get(i).getRing().getRingName());
                web.setThumb(image);
                web.setDescription("#草莓铃音");
                shareType = 2;
                shareId = musicArticleInfos.get(i).getRing().getId();
                new ShareAction(MusicPubActivity.this).withMedia(web).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();
                break;
            case R.id.setting_linear://设置;
                // The dialog gets the cache path ringCachePath/<ringName>.mp3 together with the
                // ring itself.
                String path = UserDir.ringCachePath + File.separator + musicArticleInfos.get(i).getRing().getRingName() + ".mp3";
                final String ringId = musicArticleInfos.get(i).getRing().getRingingId();
                settingRingDialog = new SettingRingDialog(MusicPubActivity.this);
                settingRingDialog.setRingInfo(musicArticleInfos.get(i).getRing());
                settingRingDialog.setPath(path);
                settingRingDialog.show();
                break;
            case R.id.setting_ring_linear://铃声设置;
                // Asks the server to set the row's ring. The reply code chooses the outcome: 203
                // opens the order dialog, 202 asks a visitor (isVisitor "1") to log in and anyone
                // else to bind a phone, 201 shows a failure toast and 200 a success toast.
                Map<String, String> settingRingMap = new HashMap<>();
                settingRingMap.put("timestamp", "" + MyApplication.getTime());
                settingRingMap.put("appKey", Comment.appkey);
                String settingRingSign = Md5Util.sign(settingRingMap, Comment.secret);
                settingRingMap.put("sign", settingRingSign);
                settingRingMap.put("userId", userInfo.getId());
                settingRingMap.put("ringId", musicArticleInfos.get(i).getRing().getRingingId());
                String urlSetRing = URLUtils.getSetRing();
                RequestParams settingRingParams = new RequestParams(settingRingMap);
                httpUtils.setTimeOut(10000);
                httpUtils.post(MusicPubActivity.this, urlSetRing, settingRingParams, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i1, Header[] headers, String s, Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(int i1, Header[] headers, String s) {
                        Gson gson = new Gson();
                        GetVipInfo getVipInfo = gson.fromJson(s, GetVipInfo.class);
                        AppManager.behaviorRecord(musicArticleInfos.get(i).getRing().getId(),1020, httpUtils, MusicPubActivity.this);
                        if (getVipInfo.getCode().equals("203")) {//预约
                            OrderRingDialog orderRingDialog = new OrderRingDialog(MusicPubActivity.this, R.style.MyDiaLog);
                            orderRingDialog.show();
                        } else if (getVipInfo.getCode().equals("202")) {//绑定手机号码
                            if (userInfo.getIsVisitor() != null && userInfo.getIsVisitor().equals("1")) {
                                LoginUserDialog bindPhoneDialog = new LoginUserDialog(MusicPubActivity.this);
                                bindPhoneDialog.show();
                            } else {
                                BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(MusicPubActivity.this, R.style.MyDiaLog);
                                bindPhoneDialog.show();
                            }
                        } else if (getVipInfo.getCode().equals("201")) {//设置失败
                            Toast.makeText(MusicPubActivity.this, "彩铃设置失败", Toast.LENGTH_SHORT).show();
                        } else if (getVipInfo.getCode().equals("200")) {//设置成功
                            Toast.makeText(MusicPubActivity.this, "彩铃设置成功。", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Runs right after the post is queued, without waiting for the set-ring reply.
                AppManager.addRingNum(musicArticleInfos.get(i).getRing(), httpUtils, this);
                break;
            // Accordion over the visible rows: the header's child area closes, row i toggles its
            // child area and arrow icon, and every other visible row closes. Rows of view type 0
            // and rows off screen are skipped.
            case R.id.tvPlayAmount://播放
                if(adapter != null) {
                    if(childLinear.getVisibility() == View.VISIBLE) {
                        childLinear.setVisibility(View.GONE);
                    }

                    int count = musicArticleInfos.size();
                    for (int m = 0; m < count; m++) {
                        int viewType = adapter.getItemViewType(m);
                        if(viewType == 0) continue;
                        int headCount = musicArticleList.getHeaderViewsCount();
                        int first = musicArticleList.getFirstVisiblePosition();
                        int last = musicArticleList.getLastVisiblePosition();
                        if (m + headCount < first || m + headCount > last) continue;
                        View row = musicArticleList.getChildAt(m + headCount - first);
                        MusicPubListAdapter.ViewHolder holder = (MusicPubListAdapter.ViewHolder) row.getTag();
                        if (m == i) {
                            if (holder.childLinear.getVisibility() != View.VISIBLE) {
                                holder.childLinear.setVisibility(View.VISIBLE);
                                holder.tvPlayAmount.setImageResource(R.mipmap.spread);
                            } else {
                                holder.childLinear.setVisibility(View.GONE);
                                holder.tvPlayAmount.setImageResource(R.mipmap.unspread);
                            }
                        } else {
                            holder.childLinear.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case R.id.llGroup://播放点击事件;
                // A missing or empty listen URL shows the failure dialog and ends this case before
                // any playback state changes.
                if(musicArticleInfos.get(i).getRing().getRingingListenUrl() == null || musicArticleInfos.get(i).getRing().getRingingListenUrl().length() == 0){

                    ListernFailureDialog dialog = new ListernFailureDialog(MusicPubActivity.this, R.style.MyDiaLog);
                    dialog.show();
                    break;
                }
                if(musicService == null){
                    musicService = AppManager.getAppManager().getMusicService();
                }
                if(mediaPlayer == null){
                    mediaPlayer = musicService.getMediaPlayer();
                }
                if(adapter != null) {
                    // From here the list owns playback: playPosition picks row i for the poller.
                    playPosition = i;
                    if(childLinear.getVisibility() == View.VISIBLE){
                        childLinear.setVisibility(View.GONE);
                    }
                    // The adapter listener sets currentListName before every dispatch, so the
                    // service records which page owns playback. The poller drives rings only while
                    // it equals "musicPub".
                    musicService.setCurrentPage(currentListName);

                    // The position and length of the track being replaced are saved before start
                    // switches to the new ring.
                    if (mediaPlayer.isPlaying()) {
                        MyApplication.playTime = mediaPlayer.getCurrentPosition();
                        MyApplication.musicLength = mediaPlayer.getDuration();
                    }
                    if(musicArticleInfos.get(i).getRing().getRingingId() == null || musicArticleInfos.get(i).getRing().getRingingId().length() == 0) {
                        Log.e("ring id", "null");
                    }else{
                        Log.e("ring id", musicArticleInfos.get(i).getRing().getRingingId());
                    }

                    // The adapter's play marker moves to row i before the service starts. The
                    // header control is then reset to its idle look with an empty ring.
                    adapter.setPlayNum(i);
                    musicService.start(musicArticleInfos.get(i).getRing());
                    btnStart.setVisibility(View.GONE);
                    playBg.setAlpha(0.0f);
                    btnStart.setImageResource(R.drawable.ic_player_pause);
                    ringName.setTextColor(getResources().getColor(R.color.black));
                    playBg.setAlpha(0.f);
                    musicProgress.setProgress(0);
                }

                //播放;给服务器发送结果;
                AppManager.behaviorRecord(musicArticleInfos.get(i).getRing().getId(), 1012, httpUtils, this);
                // Reports the play with type 1 and the article's news id, the same report the
                // header play sends with type 0 and no id.
                AppManager.setPlay(musicArticleInfos.get(i).getRing().getId(), httpUtils, this, 1,musicArticleInfos.get(i).getNewsId());
                break;
                default:
                    break;
        }

    }

    /**
     * Auto-hide timer for the mini player controls. Once posted, the runnable hides them and posts
     * itself again every 3000 ms until a press or onDestroy removes it.
     */
    private Handler handler = new Handler();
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
     * Strings shorter than 140 characters are shown as they are, and null is ignored. A
     * 200-character string shows its first 140 characters and a space, then a blue, non-underlined
     * clickable suffix. LinkMovementMethod is needed for that span to receive clicks, and its
     * click only shows a toast.
     */
    public void textShow(TextView textView, String s){
        if(s == null)return;
        if(s.length() < 140){
            textView.setText(s);
            return;
        }else{
            textView.setText(s.substring(0, 140) + " ");
        }

        SpannableString ss = new SpannableString("...点击查看全文 ");
        ClickableSpan c = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Toast.makeText(MusicPubActivity.this, " success", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false); //去掉下划线
            }
        };

        ss.setSpan(c, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.append(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Loads the daily recommendation. A code-200 reply goes to showMusicArticleInfo, and failures
     * are ignored.
     */
    public void getRecommendInfo(){
        if(userInfo == null) {
            userInfo = AppManager.getAppManager().getUserInfo();
        }
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", "" + MyApplication.getTime());
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign);
        map.put("userId", userInfo.getId());
        String url = URLUtils.getRecommend();
        RequestParams params = new RequestParams(map);
        httpUtils.setTimeOut(10000);
        httpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Gson gson = new Gson();
                MusicArticleResultInfo musicArticleResultInfo = gson.fromJson("" + s, MusicArticleResultInfo.class);
                if (musicArticleResultInfo.getCode().equals("200")) {
                    MusicArticleInfo musicArticleInfo = musicArticleResultInfo.getData();
                    showMusicArticleInfo(musicArticleInfo);
                }
            }
        });
    }

    /**
     * Requests page pageNum with pageSize 5. Success ends the refresh or load-more indicator
     * whatever the reply code. Page 1 clears the list before appending, and an empty page shows a
     * toast but still refreshes the adapter.
     */
    public void getMusicPubInfo(){
        if(userInfo == null){
            userInfo = AppManager.getAppManager().getUserInfo();
        }
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", "" + MyApplication.getTime());
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign);
        map.put("userId", userInfo.getId());
        String url = URLUtils.getMusicPub();//列表接口;
        RequestParams params = new RequestParams(map);
        params.put("pageSize", Integer.valueOf(5));
        params.put("pageNum", pageNum);
        httpUtils.setTimeOut(10000);
        httpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Page 1 only ends the refresh. Later pages also undo the load-more increment so
                // the same page is asked for again.
                if(pageNum == 1) {
                    freshLayout.finishRefresh();
                }else{
                    freshLayout.finishLoadMore();
                    pageNum--;
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if(pageNum == 1){
                    musicArticleInfos.clear();
                    freshLayout.finishRefresh();
                }else{
                    freshLayout.finishLoadMore();
                }
                Gson gson = new Gson();
                MusicPubResultInfo musicPubResultInfo = gson.fromJson("" + s, MusicPubResultInfo.class);
                if (musicPubResultInfo.getCode().equals("200")) {
                    if(musicPubResultInfo.getData() == null || musicPubResultInfo.getData().size() == 0){
                        Toast.makeText(MusicPubActivity.this, "没有更多数据可以获取",Toast.LENGTH_SHORT).show();
                    }
                    if(musicPubResultInfo.getData() != null) {
                        musicArticleInfos.addAll(musicPubResultInfo.getData());
                    }
                    adapter.setData(musicArticleInfos);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    //获取评论相关;
    public void getCommentsInfo(String composeId){
        // Fetches the first 3 comments for the given id, which is the header article's news id,
        // into the header comment list. An empty result leaves the previously shown comments in
        // place.
        if (musicArticleInfos == null) return;
        Map<String, String> map = new HashMap<String, String>();
        String timestamp = "" + MyApplication.getTime();
        map.put("timestamp", timestamp);
        map.put("appKey", Comment.appkey);
        // Only timestamp and appKey are signed, and both are sent again with the same timestamp
        // string so the server can check the sign.
        String sign = Md5Util.sign(map, Comment.secret);
        String url = URLUtils.getCommentList();
        RequestParams params = new RequestParams();
        params.put("timestamp", timestamp);
        params.put("appKey", Comment.appkey);
        params.put("composeId", composeId);
        params.put("sign", sign);
        params.put("userId",userInfo.getId());
        params.put("pageSize", "3");
        params.put("pageNum", "1");
        httpUtils.setTimeOut(10000);
        httpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Gson gson = new Gson();
                CommentResultInfo resultInfo = gson.fromJson(s, CommentResultInfo.class);
                if (resultInfo.getCode().equals("200")) {
                    if(resultInfo.getData().size() == 0)return;
                    List<CommentInfo> list = resultInfo.getData();
                    commentAdapter.setData(list);
                }
            }
        });
    }

    /**
     * Both are declared here but assigned in onCreate, before any response can call
     * showMusicArticleInfo.
     */
    private ImageView tvPlayNum;
    private ImageView showComment;
    /**
     * Fills the header from the recommendation. An article without a ring is dropped before id is
     * stored, so onResume then has no id and fetches no comments. The listeners set here capture
     * musicArticleInfo, so header likes and shares act on that object.
     */
    public void showMusicArticleInfo(final MusicArticleInfo musicArticleInfo){
        if(musicArticleInfo.getRing() == null){
            return;
        }

        id = musicArticleInfo.getNewsId();
        getCommentsInfo(musicArticleInfo.getNewsId());

        dailyLikeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header article like: type 1 with the news id. On code 200 the captured article,
                // the heart image and the like count text flip together, for example likeNum 9
                // becomes 10.
                Map<String, String> map1 = new HashMap<>();
                map1.put("timestamp", "" + MyApplication.getTime());
                map1.put("appKey", Comment.appkey);
                String sign1 = Md5Util.sign(map1, Comment.secret);
                map1.put("sign", sign1);
                map1.put("userId", userInfo.getId());
                map1.put("typeId", musicArticleInfo.getNewsId());
                String url1 = URLUtils.getLike();
                RequestParams params1 = new RequestParams(map1);
                params1.put("type", Integer.valueOf("1"));
                httpUtils.post(MusicPubActivity.this, url1, params1, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        Gson gson = new Gson();
                        ClickCommentResultInfo resultInfo = gson.fromJson(s, ClickCommentResultInfo.class);
                        if (resultInfo.getCode().equals("200")) {
                            if (musicArticleInfo.getIsLike() == 0) {
                                musicArticleInfo.setIsLike(1);
                                dailyLikeImg.setImageResource(R.drawable.ic_like);
                                musicArticleInfo.setLikeNum(musicArticleInfo.getLikeNum() + 1);
                                articleLikeNum.setText(AppManager.getNum(musicArticleInfo.getLikeNum()));
                            } else {
                                musicArticleInfo.setIsLike(0);
                                dailyLikeImg.setImageResource(R.drawable.ic_unlike_white);
                                musicArticleInfo.setLikeNum(musicArticleInfo.getLikeNum() - 1);
                                articleLikeNum.setText(AppManager.getNum(musicArticleInfo.getLikeNum()));
                            }
                        }
                    }
                });
            }
        });
        dailyShareLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("article"," share done");

                UMImage image2 = new UMImage(MusicPubActivity.this, R.mipmap.share_img);
                UMWeb web2 = new UMWeb("http://share.example:1020/cmweb/article.html?id=" + musicArticleInfo.getNewsId()+"&type=2");
                web2.setThumb(image2);
                web2.setTitle(musicArticleInfo.getTitle());
                web2.setDescription("#草莓铃音");
                shareType = 1;
                shareId = musicArticleInfo.getNewsId();
                new ShareAction(MusicPubActivity.this).withMedia(web2).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();
            }
        });

        // Opens the detail screen with toComment true. It is not started for result, so counts
        // changed there are not written back to the header.
        showComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MusicPubActivity.this, MusicArticleDetaiActivity.class);
                intent.putExtra("newsId", musicArticleInfo.getNewsId());
                intent.putExtra("type", musicArticleInfo.getType());
                intent.putExtra("toComment", true);
                startActivity(intent);
            }
        });

        // Header ring share: shareType 2 with the ring id.
        shareLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("music article", " share done 1");

                UMImage image = new UMImage(MusicPubActivity.this, R.mipmap.share_img);
                UMWeb web = new UMWeb("http://share.example:1020/cmweb/single.html?id=" + musicArticleInfo.getRing().getId() + "&type=1");
                web.setTitle(musicArticleInfo.getRing().getRingName());
                web.setThumb(image);
                web.setDescription("#草莓铃音");
                shareType = 2;
                shareId = musicArticleInfo.getRing().getId();
                new ShareAction(MusicPubActivity.this).withMedia(web).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();
            }
        });
        // Counts pass through AppManager.getNum before display.
        articleTitle.setText(musicArticleInfo.getTitle());
        articleShareNum.setText(AppManager.getNum(musicArticleInfo.getShareNum()));
        articleLikeNum.setText(AppManager.getNum(musicArticleInfo.getLikeNum()));
        articleCommentNum.setText(AppManager.getNum(musicArticleInfo.getCommentNum()));
        // ringInfo becomes the header track. The poller may later replace it with the service's
        // current ring, so onClick acts on dailyRing.
        ringInfo = musicArticleInfo.getRing();
        // dailyRing keeps the header ring after the poller or onResume replace the ringInfo field.
        dailyRing = ringInfo;
        if(ringInfo.getMvIconUrl() != null){
            Glide.with(this).load(ringInfo.getMvIconUrl()).asBitmap().into(musicIcon);
            musicLine.setVisibility(View.GONE);
        }else{
            musicLine.setVisibility(View.VISIBLE);
        }
        // Toggles the header child area and arrow icon. Only when expanding is -2 passed to
        // adapter.clicked.
        tvPlayNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(childLinear.getVisibility() != View.VISIBLE) {
                    childLinear.setVisibility(View.VISIBLE);
                    tvPlayNum.setImageResource(R.mipmap.spread);
                    adapter.clicked(-2);
                }else{
                    tvPlayNum.setImageResource(R.mipmap.unspread);
                    childLinear.setVisibility(View.GONE);
                }
            }
        });

        // The header heart starts from the ring's isLike. After that, only header like clicks
        // change it.
        if(ringInfo.getIsLike() == 1) {
            musicLikeImg.setImageResource(R.drawable.ic_like);
        }else{
            musicLikeImg.setImageResource(R.drawable.ic_unlike);
        }
        gifImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MusicPubActivity.this, MusicArticleDetaiActivity.class);
                intent.putExtra("newsId", musicArticleInfo.getNewsId());
                intent.putExtra("type", musicArticleInfo.getType());
                startActivity(intent);
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MusicPubActivity.this, MusicArticleDetaiActivity.class);
                intent.putExtra("newsId", musicArticleInfo.getNewsId());
                intent.putExtra("type", musicArticleInfo.getType());
                startActivity(intent);
            }
        });
        textView.setText(musicArticleInfo.getNewsDesc());

        String product = musicArticleInfo.getPreview();
        // The preview is loaded by Glide with its default handling, not asBitmap, so an animated
        // preview can play.
        Glide.with(this).load(product).into(gifImageView);
        showRingInfo(musicArticleInfo.getRing());
    }

    /**
     * Shows a ring in the header and sets the header play click for that ring. The play count is
     * formatted below.
     */
    public void showRingInfo(final RingInfo ringInfo){
        if(ringInfo.getMvIconUrl() != null){
            Glide.with(this).load(ringInfo.getMvIconUrl()).asBitmap().into(musicIcon);
        }
        if(ringInfo.getRingName() != null){
            ringName.setText(ringInfo.getRingName());
        }
        if(ringInfo.getSingerName() != null){
            singerName.setText(ringInfo.getSingerName());
        }
        if (ringInfo.getOperateType() != null) {
            if(ringInfo.getOperateType() == userInfo.getOperateType()){
                ringImg.setVisibility(View.GONE);
            }
        }

        // Play counts: empty or null shows 0, counts under 10000 show as they are, counts up to
        // 99,999,999 are divided by 10000 and counts from 100,000,000 by 100,000,000, each to two
        // decimals with a unit suffix. For example "123456" gives 12.35 with the first suffix.
        // Integer.valueOf throws on text that is not a number or is larger than an int.
        if(ringInfo.getRingingPlayAmount() == null || ringInfo.getRingingPlayAmount().length() == 0 ){
            playNum.setText("0");
        }else {
            if (Integer.valueOf(ringInfo.getRingingPlayAmount()) < 10000) {
                playNum.setText(ringInfo.getRingingPlayAmount());
            } else if (Integer.valueOf(ringInfo.getRingingPlayAmount()) >= 10000 && Integer.valueOf(ringInfo.getRingingPlayAmount()) < 100000000) {
                String num = new DecimalFormat("0.00").format((float) Integer.valueOf(ringInfo.getRingingPlayAmount()) / (float) 10000);
                playNum.setText(num + "万");
            } else {
                String num = new DecimalFormat("0.00").format((float) Integer.valueOf(ringInfo.getRingingPlayAmount()) / (float) 100000000);
                playNum.setText(num + "亿");
            }
        }
        // The play overlay starts transparent and turns to 0.4 alpha once the header track is
        // played.
        playBg.setAlpha(0.0f);

        //播放点击事件;
        llGroup.setOnClickListener(new View.OnClickListener() {
            // Header play: the service starts the captured ring and records this page, and
            // playPosition -1 makes the poller drive musicProgress. The adapter's clicked and
            // playing markers are cleared so no row stays highlighted. The play is reported with
            // type 0 and no news id.
            @Override
            public void onClick(View v) {
                if(musicService == null){
                    musicService = AppManager.getAppManager().getMusicService();
                }
                if(mediaPlayer == null){
                    mediaPlayer = musicService.getMediaPlayer();
                }
                musicService.setCurrentPage(currentListName);

                musicService.start(ringInfo);
                playPosition = -1;
                btnStart.setVisibility(View.VISIBLE);
                // MyApplication.isPause is read right after start to choose the icon, and OnPause
                // callbacks change it later.
                if(MyApplication.isPause) {
                    btnStart.setImageResource(R.drawable.ic_player_pause);
                    playBg.setAlpha(0.4f);
                }else{
                    btnStart.setImageResource(R.drawable.ic_player_play);
                    playBg.setAlpha(0.4f);
                }
                ringName.setTextColor(getResources().getColor(R.color.new_red));
                adapter.setClickedId(-1);
                adapter.setPlayNum(-2);
                childLinear.setVisibility(View.VISIBLE);
                myProgressBar = musicProgress;
                AppManager.setPlay(ringInfo.getId(), httpUtils, MusicPubActivity.this, 0, null);
            }
        });
    }

    /** 获取评论
     * @param musicArticleInfo 列表类tems;
     */
    public void getMusicPubCommentInfo(final MusicArticleInfo musicArticleInfo){
        // Fetches up to 5 comments for an article and turns each into an HTML line. A reply, where
        // both user ids are set, reads sender, the reply word, receiver and content, and a plain
        // comment reads sender and content. Names are blue and text black.
        final List<String> comment = new ArrayList<>();
        Map<String, String> map = new HashMap<String, String>();
        String timestamp = "" + MyApplication.getTime();
        map.put("timestamp", timestamp);
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("composeId", musicArticleInfo.getNewsId());
        map.put("sign", sign);
        map.put("composeType", musicArticleInfo.getType());
        String url = URLUtils.getCommentList();
        RequestParams params = new RequestParams();
        params.put("timestamp", timestamp);
        params.put("appKey", Comment.appkey);
        params.put("composeId", musicArticleInfo.getNewsId());
        params.put("sign", sign);
        params.put("userId",userInfo.getId());
        params.put("pageSize", "5");
        params.put("pageNum", "1");
        httpUtils.setTimeOut(10000);
        httpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Gson gson = new Gson();
                CommentResultInfo resultInfo = gson.fromJson(s, CommentResultInfo.class);
                if (resultInfo.getCode().equals("200")) {
                for(CommentInfo commentInfo : resultInfo.getData()) {
                    if(commentInfo.getFromUserId() != null && commentInfo.getToUserId() != null) {
                        String commentString = "<font color='#0068B6'>" + commentInfo.getUserName() + "</font>" + "<font color='#000000'>" + " 回复 " + "</font>" +
                                "<font color='#0068B6'>" + commentInfo.getToUserName() + "</font>" + "<font color='#000000'>"+ " :" + commentInfo.getContent() + "</font>";
                        comment.add(commentString);
                    }else {
                        String commentString = "<font color='#0068B6'>" + commentInfo.getUserName() + "</font>" + "<font color='#000000'>:" + commentInfo.getContent() + "</font>";
                        comment.add(commentString);
                    }
                }
                }
            }
        });
    }

    //文章;
    public void setArticleData(int likeNum, int commentNum, String commentOne, String commentTwo, int readNum, int isLike){
        // Writes the detail screen's counts into the article at clickPosition. The value "empty"
        // for either comment means no new text, so the stored comment stays, and the list is then
        // redrawn.
        musicArticleInfos.get(clickPosition).setLikeNum(likeNum);
        musicArticleInfos.get(clickPosition).setCommentNum(commentNum);
        musicArticleInfos.get(clickPosition).setIsLike(isLike);
        if(!commentOne.equals("empty")){
            musicArticleInfos.get(clickPosition).setCommentOne(commentOne);
        }
        if(!commentTwo.equals("empty")){
            musicArticleInfos.get(clickPosition).setCommentTwo(commentTwo);
        }
        musicArticleInfos.get(clickPosition).setReadNum(readNum);
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces ringList's contents. Null or empty input leaves the current list untouched.
     */
    public void setData(List<RingInfo> data){
        if(data == null || data.isEmpty()){
            return;
        }
        ringList.clear();
        ringList.addAll(data);
    }

    /**
     * Handles the daily tiles and the header track's like, comment, download, share and setting
     * controls.
     */
    @Override
    public void onClick(View v) {
        // Each daily tile opens MoreArticleActivity with its own fixed typeId. The remaining cases
        // act on the header ring; this local shadows the field, which follows the player.
        RingInfo ringInfo = dailyRing;
        switch (v.getId()){
            case R.id.listener_mine://聆听我的人生;
                Intent intent = new Intent(MusicPubActivity.this, MoreArticleActivity.class);
                intent.putExtra("typeId", "ff80808164d0591d0164d482204004f0");
                startActivity(intent);
                break;
            case R.id.star://星球
                Intent intent1 = new Intent(MusicPubActivity.this, MoreArticleActivity.class);
                intent1.putExtra("typeId", "ff80808164926d59016493badd030014");
                startActivity(intent1);
                break;
            case R.id.sound_img://深夜声音;
                Intent intent2 = new Intent(MusicPubActivity.this, MoreArticleActivity.class);
                intent2.putExtra("typeId", "ff8080816545ab9a016545d659570275");
                startActivity(intent2);
                break;
            case R.id.eight://八分音符;
                Intent intent3 = new Intent(MusicPubActivity.this, MoreArticleActivity.class);
                intent3.putExtra("typeId", "ff80808164889cdc0164891a20b0000c");
                startActivity(intent3);
                break;
            case R.id.liuxing_line://流行一线;
                Intent intent4 = new Intent(MusicPubActivity.this, MoreArticleActivity.class);
                intent4.putExtra("typeId", "ff80808165370dee0165377d1ade0040");
                startActivity(intent4);
                break;
            case R.id.liuxing_music://流行声音;
                Intent intent5 = new Intent(MusicPubActivity.this, MoreArticleActivity.class);
                intent5.putExtra("typeId", "4028800164444ea30164445344650006");
                startActivity(intent5);
                break;
            case R.id.sound://声音;
                Intent intent6 = new Intent(MusicPubActivity.this, MoreArticleActivity.class);
                intent6.putExtra("typeId", "ff80808164d971760164d9b500fc0015");
                startActivity(intent6);
                break;
            case R.id.music_comment_linear://评论;
                // Opens comments for the header ring, passing the ring and its id as composeId.
                String composeId = ringInfo.getId();
                Intent intent7 = new Intent(this, CommentActivity.class);
                intent7.putExtra("ring_info", ringInfo);
                intent7.putExtra("composeId", composeId);
                startActivity(intent7);
                break;
            case R.id.music_download_linear:
                DownloadDialog downloadDialog = new DownloadDialog(MusicPubActivity.this, R.style.MyDiaLog);
                downloadDialog.show();
                downloadDialog.setUrl(ringInfo.getRingingDownloadUrl(), ringInfo.getRingName(), 1);
                break;
            // Header ring like: type 2 with the ring id. On code 200 the captured ring and
            // musicLikeImg flip together, for example isLike 0 with likeNum 3 becomes isLike 1
            // with likeNum 4.
            case R.id.music_like_linear:
                Log.e("music click","like");

                Map<String, String> likeMap = new HashMap<>();
                likeMap.put("timestamp", "" + MyApplication.getTime());
                likeMap.put("appKey", Comment.appkey);
                String sign = Md5Util.sign(likeMap, Comment.secret);
                likeMap.put("sign", sign);
                likeMap.put("userId", userInfo.getId());
                likeMap.put("typeId", ringInfo.getId());
                String likeUrl = URLUtils.getLike();
                RequestParams likeParams = new RequestParams(likeMap);
                likeParams.put("type", Integer.valueOf("2"));
                httpUtils.post(MusicPubActivity.this, likeUrl, likeParams, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        Gson gson = new Gson();
                        ClickCommentResultInfo resultInfo = gson.fromJson(s, ClickCommentResultInfo.class);
                        if (resultInfo.getCode().equals("200")) {
                            if (ringInfo.getIsLike() == 1) {
                                ringInfo.setIsLike(0);
                                ringInfo.setLikeNum(ringInfo.getLikeNum() - 1);
                                musicLikeImg.setImageResource(R.drawable.ic_unlike);
                            } else {
                                ringInfo.setIsLike(1);
                                musicLikeImg.setImageResource(R.drawable.ic_like);
                                ringInfo.setLikeNum(ringInfo.getLikeNum() + 1);
                            }
                        }
                    }
                });
                break;
            case R.id.music_share_linear:
                // Header ring share records shareType 1 with the ring id, unlike row ring shares,
                // which use 2.
                UMImage image = new UMImage(MusicPubActivity.this, R.mipmap.share_img);
                UMWeb web = new UMWeb("http://share.example:1020/cmweb/article.html?id=" + ringInfo.getId()+"&type=1");
                web.setTitle(ringInfo.getRingName());
                web.setThumb(image);
                web.setDescription("#草莓铃音");
                shareType = 1;
                shareId = ringInfo.getId();
                new ShareAction(MusicPubActivity.this).withMedia(web).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();
                break;
            case R.id.setting_linear:
                // Same cache-path rule as the row setting: ringCachePath/<ringName>.mp3.
                String path = UserDir.ringCachePath + File.separator + ringInfo.getRingName() + ".mp3";
                final String ringId = ringInfo.getRingingId();
                settingRingDialog = new SettingRingDialog(MusicPubActivity.this);
                settingRingDialog.setRingInfo(ringInfo);
                settingRingDialog.setPath(path);
                settingRingDialog.show();
                break;
        }
    }

    /**
     * Re-registers the failure receiver, starts the analytics session, restores the mini player
     * from AppManager's shown flag, clears the list's play marker when another page owns playback,
     * and reloads the header comments.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume unless already registered, and unregistered in onStop.
        if(listernFailureReceiver == null) {
            listernFailureReceiver = new ListernFailureReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.minerio.ring.LISTERN_FAILURE");
            registerReceiver(listernFailureReceiver, intentFilter);
        }
        MobclickAgent.onResume(this);

        // Brings the mini player up to date at once instead of waiting up to 500 ms for the next
        // tick, using the same ring and cover checks as the poller.
        if(musicView != null){
            if(AppManager.getAppManager().isPlayerShow()) {
                musicView.setVisibility(View.VISIBLE);
                playerProgress.setMax(mediaPlayer.getDuration());
                playerProgress.setProgress(mediaPlayer.getCurrentPosition());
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
                if (ringInfo!= null && ringInfo.getMvIconUrl() != null) {
                    playerLine.setVisibility(View.GONE);
                } else {
                    playerLine.setVisibility(View.VISIBLE);
                }
            }else{
                musicView.setVisibility(View.GONE);
            }
        }

        // When another page owns playback, -2 passed to setPlayNum clears this list's playing row.
        if(musicService != null && musicService.getCurrentPage() != null && !musicService.getCurrentPage().equals(currentListName)) {
            adapter.setPlayNum(-2);
        }

        // id is set only once a recommendation with a ring has been shown, so header comments
        // reload only after that.
        if(id == null)return;
        getCommentsInfo(id);
    }

    private ListernFailureReceiver listernFailureReceiver;
    private TextView ringImg;

    /**
     * Unregisters the receiver and sets it to null so the next onResume registers a new one.
     * onStart always comes before onStop, so the receiver is registered at this point.
     */
    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(listernFailureReceiver);
        listernFailureReceiver = null;
    }

    /**
     * Ends the poll thread through flag, unregisters the login receiver from onCreate, and cancels
     * the mini player auto-hide timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.flag = false;
        unregisterReceiver(loginReceiver);
        handler.removeCallbacks(runnable);
    }

    /**
     * On a successful share it shows a toast and posts a signed record of shareType and shareId to
     * the share URL, ignoring the reply. Errors show the throwable's message, and start and cancel
     * do nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(MusicPubActivity.this, "成功了",Toast.LENGTH_LONG).show();
            //分享成功;
            Map<String, String> map = new HashMap<>();
            map.put("timestamp", ""+ MyApplication.getTime());
            map.put("appKey", Comment.appkey);
            String sign = Md5Util.sign(map, Comment.secret);
            map.put("sign", sign);
            map.put("type", ""+ shareType);
            map.put("id", shareId);
            map.put("userId", userInfo.getId());
            String shareUrl = URLUtils.getShare();
            RequestParams params1 = new RequestParams(map);
            httpUtils.post(MusicPubActivity.this, shareUrl, params1, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {

                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText( MusicPubActivity.this,"失败"+throwable.getMessage(),Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };
}
