/*
 * Shows the detail screen for one ring passed in the intent: a header with cover, name, singer,
 * play count and like state, a paged comment list loaded from the server, and actions to comment,
 * reply, delete, like, order a ring-back tone, open the ringtone setting dialog, share and
 * download. It also hosts a floating mini player that mirrors the MediaPlayer owned by the shared
 * music service. A background thread posts message 1 to myHandler every 100 ms, and each tick
 * redraws both progress rings, the cover and the rotation animation. The reply state (commentId,
 * toUserId, type) and the paging state (pageNum, commentInfos) are shared by the adapter click
 * listener, setComment, deleteComment and getComment. Each request built here signs only timestamp
 * and appKey, then adds its own fields after the sign.
 */
package com.minerio.ring.activity;

import android.animation.ObjectAnimator;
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
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.videodiy.util.UserDir;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.adapter.NewCommentAdapter;
import com.minerio.ring.broadcast.ListernFailureReceiver;
import com.minerio.ring.dialog.BindPhoneDialog;
import com.minerio.ring.dialog.OrderRingDialog;
import com.minerio.ring.dialog.SettingRingDialog;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.interfaces.MusicStateListener;
import com.minerio.ring.interfaces.OnDownloadStatusListener;
import com.minerio.ring.model.ClickCommentResultInfo;
import com.minerio.ring.model.CommentInfo;
import com.minerio.ring.model.CommentResultInfo;
import com.minerio.ring.model.GetVipInfo;
import com.minerio.ring.model.InfoResult;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.service.MyMusicService;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.DownloadUtil;
import com.minerio.ring.util.FileUtil;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.view.CircleImageView;
import com.minerio.ring.view.CircleProgressView;
import com.minerio.ring.view.MyListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

/**
 * The activity finishes at once when the intent carries no "ringInfo" extra. Every later method
 * therefore assumes ringInfo is non-null.
 */
public class CommentDetailActivity extends AppCompatActivity {
    private TextView allCommentNum,ringName,singerName,playNum,ringImg,moreCommentText,noCommentText;
    private EditText commentEdt;
    private Button commmentBtn;
    /**
     * This is the 1-based page number sent to the comment list request. The "more" link increments
     * it, and a successful post or delete resets it to 1.
     */
    private int pageNum = 1;
    /**
     * This is read once, when the activity object is constructed. Its id is sent as userId or
     * fromUserId by the like, ring-back, list and post requests.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * The adapter is built during field initialisation with this activity as its context.
     * getComment hands it commentInfos through setData.
     */
    private NewCommentAdapter adapter = new NewCommentAdapter(this);
    /**
     * This holds every page fetched so far, because getComment appends to it. Callers clear it
     * before refetching page 1 so old rows are not duplicated.
     */
    private List<CommentInfo> commentInfos = new ArrayList<>();
    /**
     * Both fields are non-null only while the user is replying. The adapter's reply button sets
     * them together, and setComment sends them only when both are set.
     */
    private String commentId = null, toUserId = null;
    /**
     * This is sent as composeType: 2 for a top-level comment, 3 for a reply. The reply button sets
     * it to 3, and a successful post or delete sets it back to 2.
     */
    private int type = 2;
    private CircleImageView musicIcon;
    private LinearLayout llGroup, llChild, likeLinear, downloadLinear,shareLinear,settingLinear,settingRingLinear, commentLinear,musicView;
    private ImageView btnStart, musicLine, likeImg;
    private CircleProgressView myProgress;
    private RingInfo ringInfo;
    /**
     * This is the RingInfo whose cover the mini player currently shows. The tick and onResume
     * compare it by reference with the service's ring, so the cover is reloaded only when that
     * object changes.
     */
    private RingInfo playerRingInfo;
    /**
     * This is the service's player, taken in onCreate. The activity pauses it and reads its
     * position but never creates or releases it.
     */
    private MediaPlayer mediaPlayer;
    private ImageView playerClose,playerState,playBg;
    private FrameLayout musicFrame,musicAnim;
    /**
     * This mirrors the last OnPause callback. The header tap uses it to pick btnStart's icon.
     */
    private boolean isPause  = false;
    /**
     * This is the loop condition of the polling thread started in onCreate. onDestroy sets it to
     * false, which ends the thread after its current 100 ms sleep.
     */
    private boolean flag = true;
    private CircleImageView playerImg;
    private ImageView playerLine;
    private TextView playerName;
    private CircleProgressView playerProgress;
    private MyMusicService myMusicService;
    private MusicStateListener musicStateListener;
    private OrderRingDialog orderRingDialog;
    private SettingRingDialog settingRingDialog;
    private BindPhoneDialog bindPhoneDialog;
    private ListernFailureReceiver listernFailureReceiver;
    private ObjectAnimator objectAnimator;
    /**
     * START and STOP are the two values of state. state records whether the tick has started the
     * rotation animator, so it is started once per play rather than every 100 ms.
     */
    private static int START = 1;
    private static int STOP = -1;
    private int state = STOP;
    private MyListView myListView;
    private Handler handler = new Handler();
    /**
     * This runnable hides the mini player's close button, name and play/pause button. It re-posts
     * itself with a 3 s delay, so once posted it keeps hiding them every 3 s until the touch-down
     * handler or onDestroy removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //隐藏添加到桌面和关闭的图标
            playerClose.setVisibility(View.GONE);
            playerName.setVisibility(View.GONE);
            //暂停和播放的按钮
            playerState.setVisibility(View.GONE);
            handler.postDelayed(runnable, 3000);
        }
    };

    /**
     * getIdentifier returns 0 when the platform has no "status_bar_height" dimen, and the method
     * then returns 0. It is used only to size the fake status bar strip on pre-Lollipop devices.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, the status bar colour can be set directly. Older versions instead get
        // a plain view, as tall as the status bar and painted the same red, added to the decor
        // view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.new_red));
        } else {
            ViewGroup mContentView = (ViewGroup) this.getWindow().getDecorView();
            View mChildView = new View(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getStatusBarHeight());
            mChildView.setBackgroundColor(getResources().getColor(R.color.new_red));
            mContentView.addView(mChildView, lp);
        }
        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_comment_detail);

        bindPhoneDialog = new BindPhoneDialog(this, R.style.MyDiaLog);
        orderRingDialog = new OrderRingDialog(this, R.style.MyDiaLog);
        // The download status listener is registered here and unregistered in onDestroy. Its
        // toasts report downloads started by the download button.
        DownloadUtil.registerDownloadStatusListener(fileDownloadStatusListener);

        // The ring is passed serialized, so this activity works on its own copy. Like and play
        // changes made here are applied to that copy only.
        ringInfo = (RingInfo) getIntent().getSerializableExtra("ringInfo");
        if (ringInfo == null) {
            finish();
            return;
        }
        findViewById(R.id.detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDetailActivity.this.finish();
            }
        });
        allCommentNum = (TextView) findViewById(R.id.all_comment_num);
        commentEdt = (EditText) findViewById(R.id.comment_edt);
        commmentBtn = (Button) findViewById(R.id.comment_btn);
        myListView = (MyListView) findViewById(R.id.detail_all_comment_list);
        myListView.setAdapter(adapter);
        noCommentText = (TextView)findViewById(R.id.no_comment_text);
        moreCommentText = (TextView)findViewById(R.id.more_comment_text);

        musicIcon = (CircleImageView)findViewById(R.id.musicIcon);
         ringName = (TextView) findViewById(R.id.tvRingName);
         singerName = (TextView) findViewById(R.id.tvArtistName);
         playNum = (TextView) findViewById(R.id.music_play_num);
         ringImg = (TextView) findViewById(R.id.music_ring_img);
         llGroup = (LinearLayout) findViewById(R.id.llGroup);
         llChild = (LinearLayout) findViewById(R.id.llChild);
        likeLinear = (LinearLayout) findViewById(R.id.music_like_linear);//点赞
        downloadLinear = (LinearLayout) findViewById(R.id.music_download_linear);//下载
        shareLinear = (LinearLayout) findViewById(R.id.music_share_linear);//分享
        settingLinear = (LinearLayout) findViewById(R.id.setting_linear);
        settingRingLinear = (LinearLayout) findViewById(R.id.setting_ring_linear);//彩铃设置下单
        commentLinear = (LinearLayout) findViewById(R.id.music_comment_linear);//评论
        btnStart = (ImageView) findViewById(R.id.btnStart);//开始音乐播放
        musicLine = (ImageView) findViewById(R.id.music_line);
        playBg = (ImageView)findViewById(R.id.play_bg);
        playBg.setAlpha(0f);
        likeImg = (ImageView) findViewById(R.id.music_like_img);
        myProgress = (CircleProgressView) findViewById(R.id.musicProgress);
        commentLinear.setVisibility(View.GONE);//设置评论栏不可见

        // The service and its MediaPlayer come from AppManager. The handler tick and the click
        // listeners below use them directly.
        myMusicService = AppManager.getAppManager().getMusicService();
        mediaPlayer = myMusicService.getMediaPlayer();
        // Installing this listener replaces whatever listener the service held. onDestroy clears
        // it only if it is still this one. With pause true the ic_player_pause drawable is shown,
        // and the same drawable is shown on completion.
        myMusicService.setMusicStateListener(musicStateListener = new MusicStateListener() {//音乐播放状态监听接口
            @Override
            public void OnPrepare(boolean done) {

            }

            @Override
            public void OnComplete(boolean done) {
                // On completion the header ring is reset to 0, so a replay starts from an empty
                // ring.
                if (done) {
                    btnStart.setImageResource(R.drawable.ic_player_pause);
                    myProgress.setProgress(0);
                }
            }

            @Override
            public void OnPause(boolean pause) {
                isPause = pause;
                if (pause) {
                    btnStart.setImageResource(R.drawable.ic_player_pause);
                } else {
                    btnStart.setImageResource(R.drawable.ic_player_play);
                }
            }
        });
        // The thread only sends messages. All view updates run in myHandler on the main thread.
        // Messages are handled only after onCreate returns, so the views and animator assigned
        // further down are already set when the first tick arrives.
        new Thread() {
            @Override
            public void run() {
                while (flag) {
                    myHandler.sendEmptyMessage(1);
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();


        musicView = (LinearLayout)findViewById(R.id.music_view);
        playerImg = (CircleImageView)findViewById(R.id.player_img);
        playerLine = (ImageView)findViewById(R.id.player_line);
        playerName = (TextView)findViewById(R.id.player_name);
        playerClose = (ImageView)findViewById(R.id.player_close);
        playerState = (ImageView)findViewById(R.id.player_state);
        playerProgress = (CircleProgressView)findViewById(R.id.player_progress);
        musicFrame = (FrameLayout)findViewById(R.id.player_showing);
        musicAnim = (FrameLayout)findViewById(R.id.music_anim);
        // This only builds the animator. The tick decides when to start, pause or resume it.
        initObjectAnim();

        musicClick();
        // This fills the header, loads the first comment page and wires the header and comment
        // controls.
        showRingInfo();


    }
    /**
     * The animator turns musicAnim from 0 to 360 degrees in 3000 ms with linear timing and
     * restarts forever, which gives one steady turn every 3 seconds while playing.
     */
    private void initObjectAnim(){
        objectAnimator = ObjectAnimator.ofFloat(musicAnim,"rotation",0,360);
        objectAnimator.setDuration(3000);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
    }
    /**
     * This wires the floating mini player: close, a two-stage tap on the cover, auto-hide on
     * touch, and the play/pause button.
     */
    private void musicClick(){
        playerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is paused before the view is hidden. The tick re-shows musicView
                // whenever the player is playing, so hiding alone would last only until the next
                // tick.
                if (mediaPlayer.isPlaying()) {
                    MyApplication.isFromPlayer = true;
                    mediaPlayer.pause();
                    if (myMusicService.musicStateListener != null) {
                        myMusicService.musicStateListener.OnPause(true);
                    }
                }
                musicView.setVisibility(View.GONE);
                // The hidden state is stored in AppManager so that onResume keeps the player
                // hidden.
                AppManager.getAppManager().setPlayerShow(false);
            }
        });

        musicFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap, with the controls hidden, only reveals them. Later taps toggle
                // playback: when playing, the position and duration are saved to MyApplication and
                // the player is paused; when not playing, the service restarts its current ring
                // through start(getRingInfo()).
                if (playerClose.getVisibility() == View.VISIBLE) {
                    if(mediaPlayer == null)
                        return;
                    if (mediaPlayer.isPlaying()) {
                        MyApplication.playTime = mediaPlayer.getCurrentPosition();
                        MyApplication.musicLength = mediaPlayer.getDuration();
                        MyApplication.isFromPlayer = true;
                        mediaPlayer.pause();
                        if (myMusicService.musicStateListener != null) {
                            myMusicService.musicStateListener.OnPause(true);
                        }
                    } else {
                        myMusicService.start(myMusicService.getRingInfo());
                    }
                } else {
                    playerClose.setVisibility(View.VISIBLE);
                    playerName.setVisibility(View.VISIBLE);
                    playerState.setVisibility(View.VISIBLE);
                }
            }
        });
        // Touch-down cancels the pending hide and touch-up schedules it again 3 s later. Returning
        // false lets the click listener still get the tap.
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

        // This gives the same toggle as a tap on the cover with the controls visible, without the
        // reveal step.
        playerState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mediaPlayer == null)
                    return;
                if (mediaPlayer.isPlaying()) {
                    MyApplication.playTime = mediaPlayer.getCurrentPosition();
                    MyApplication.musicLength = mediaPlayer.getDuration();
                    MyApplication.isFromPlayer = true;
                    mediaPlayer.pause();
                    if (myMusicService.musicStateListener != null) {
                        myMusicService.musicStateListener.OnPause(true);
                    }
                } else {
                    myMusicService.start(myMusicService.getRingInfo());
                }
            }
        });

    }
    /**
     * This handler runs on the main thread. Message 1 is the only case, and it is sent every 100
     * ms by the polling thread.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The header ring follows the player only when the service's current page is
                    // "musicComment", which the header tap sets. Playback started from another
                    // screen therefore does not move this ring.
                    if (mediaPlayer.isPlaying() && myMusicService.getCurrentPage() != null && myMusicService.getCurrentPage().equals("musicComment")) {
                        myProgress.setMax(mediaPlayer.getDuration());
                        myProgress.setProgress(mediaPlayer.getCurrentPosition());
                    }
                    // Whenever something is playing, the mini player is shown and the shown state
                    // is stored in AppManager, even if the user closed it earlier.
                    if(mediaPlayer != null && mediaPlayer.isPlaying()){
                        playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_play));
                        if( musicView.getVisibility() != View.VISIBLE){
                            musicView.setVisibility(View.VISIBLE);
                            AppManager.getAppManager().setPlayerShow(true);
                        }
                        playerProgress.setMax(mediaPlayer.getDuration());
                        playerProgress.setProgress(mediaPlayer.getCurrentPosition());
                        //只在歌曲变化时加载封面，不必每次都执行Glide
                        if(playerRingInfo == null || playerRingInfo != myMusicService.getRingInfo()){
                            playerRingInfo = myMusicService.getRingInfo();
                            if(playerRingInfo.getMvIconUrl() != null) {
                                Glide.with(CommentDetailActivity.this).load(playerRingInfo.getMvIconUrl())
                                        .asBitmap().into(playerImg);
                            }else{
                                playerImg.setImageDrawable(null);
                            }
                        }
                        // The line image is the fallback shown when there is no cover URL.
                        if(playerRingInfo == null || playerRingInfo.getMvIconUrl() == null){
                            playerLine.setVisibility(View.VISIBLE);
                        }else{
                            playerLine.setVisibility(View.GONE);
                        }

                        // The state flag keeps the animator from being restarted on every tick
                        // while playing. Setting it back to STOP lets the next play resume it.
                        if(state == STOP){
                            // On KitKat and later, a paused animator resumes at its current angle.
                            // Otherwise start() begins again at 0 degrees.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && objectAnimator.isPaused()) {
                                objectAnimator.resume();
                            } else {
                                objectAnimator.start();
                            }
                            state = START;
                        }

                    }else{
                        // When not playing, the button shows the pause drawable. On KitKat and
                        // later a started animator is paused and state returns to STOP so the next
                        // playing tick resumes it. Below KitKat this branch leaves the animator
                        // and state unchanged.
                        playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_pause));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                            if(objectAnimator.isStarted()) {
                                objectAnimator.pause();
                                state = STOP;
                            }
                    }
                    // This check runs after the playing/paused branch and overrides it. The ring
                    // is set to 0 of 100, and end() jumps the animator to its end value so
                    // isPaused() is false afterwards. The next play then takes the start() path
                    // and spins from 0.
                    if (MyApplication.isComplete) {
                        playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_pause));
                        playerProgress.setMax(100);
                        playerProgress.setProgress(0);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            objectAnimator.pause();
                            objectAnimator.end();
                            state = STOP;
                        }
                    }
                    // The name is refreshed on every tick, so it follows ring changes made by the
                    // service.
                    if(myMusicService != null && myMusicService.getRingInfo() != null) {
                        playerName.setText(myMusicService.getRingInfo().getRingName());
                    }
                    break;
            }
        }
    };
    /**
     * Called once from onCreate. It draws the header from ringInfo, requests page 1 of the
     * comments, and installs the listeners for the comment and header buttons.
     */
    void showRingInfo() {
        // An isLike of 0 means not liked. Any other value shows the liked icon.
        if (ringInfo.getIsLike() == 0) {
            likeImg.setImageResource(R.drawable.ic_unlike);
        } else {
            likeImg.setImageResource(R.drawable.ic_like);
        }
        // The header shows the comment count from the passed ringInfo. Posting or deleting a
        // comment does not update it.
        allCommentNum.setText("所有评论 (" + ringInfo.getCommentsNum() + ")");
        if (ringInfo.getMvIconUrl() != null) {
            Glide.with(this).load(ringInfo.getMvIconUrl()).asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(musicIcon);
            musicLine.setVisibility(View.GONE);
        } else {
            musicIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_bg));
            musicLine.setVisibility(View.VISIBLE);
        }
        ringName.setText(ringInfo.getRingName());
        if (ringInfo.getSingerName() == null || ringInfo.getSingerName().length() == 0)
            singerName.setText("网络歌手");
        else
            singerName.setText(ringInfo.getSingerName());


        // The play count must parse as an int. Below 10000 it is shown as is. From 10000 up to
        // 99,999,999 it is divided by 10000 and shown with two decimals plus the 万 suffix, so
        // 123456 shows "12.35万". From 100,000,000 up it is divided by 100000000 with the 亿 suffix,
        // so 250000000 shows "2.50亿".
        if(ringInfo.getRingingPlayAmount() == null || ringInfo.getRingingPlayAmount().length() == 0){
            playNum.setText("0");
        }else {
            if (Integer.valueOf(ringInfo.getRingingPlayAmount()) < 10000) {
                playNum.setText(ringInfo.getRingingPlayAmount());
            } else if (Integer.valueOf(ringInfo.getRingingPlayAmount()) >=10000 && Integer.valueOf(ringInfo.getRingingPlayAmount()) < 100000000) {
                DecimalFormat df = new DecimalFormat("0.00");
                String fc = df.format((float) Integer.valueOf(ringInfo.getRingingPlayAmount()) / 10000);
                playNum.setText(fc + "万");
            } else {
                DecimalFormat df = new DecimalFormat("0.00");
                String fc = df.format((float) Integer.valueOf(ringInfo.getRingingPlayAmount()) / 100000000);
                playNum.setText(fc + "亿");
            }
        }

        // The badge appears only when the ring's operator type equals the phone's operator type.
        // equals is called on MyApplication.phoneOperateType, so that value must be non-null when
        // the ring's type is set.
        if (ringInfo.getOperateType() != null && MyApplication.phoneOperateType .equals( ringInfo.getOperateType())) {
            ringImg.setVisibility(View.VISIBLE);
        } else {
            ringImg.setVisibility(View.GONE);
        }
        // pageNum is still 1 here, so this loads the first page.
        getComment();
        adapter.setBtnClickListener(new ListBtnClickListener() {
            @Override
            public void onButtonClicked(View view, int position) {
                // Reply mode takes the tapped comment's id and author id and shows the author's
                // name in the hint. It stays active until a successful post or delete resets it.
                if (view.getId() == R.id.user_comment) {
                    commentId = commentInfos.get(position).getId();
                    toUserId = commentInfos.get(position).getFromUserId();
                    commentEdt.setHint("回复：" + commentInfos.get(position).getUserName());
                    type = 3;
                    commentEdt.setFocusable(true);
                } else if (view.getId() == R.id.user_delete) {
                    // Deleting uses the tapped row's id. On success the whole list is reloaded
                    // from page 1.
                    deleteComment(commentInfos.get(position).getId());
                }
            }
        });
        commmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String s = commentEdt.getText().toString();
                // Blank or whitespace-only input is ignored. Other text is sent untrimmed.
                if (s.trim().length() == 0)
                    return;
                setComment(s);
            }
        });
        moreCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page number is increased before the request, and the new page is appended to
                // commentInfos. getComment makes the link unclickable once a page returns fewer
                // than 10 items.
                pageNum++;
                getComment();
            }
        });

        llGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The service and player are fetched again if either is missing.
                if(myMusicService == null)
                    myMusicService = AppManager.getAppManager().getMusicService();
                if(mediaPlayer == null)
                    mediaPlayer = myMusicService.getMediaPlayer();
                llChild.setVisibility(View.VISIBLE);
                // The page is set before start so that the tick's "musicComment" check holds for
                // this playback and the header ring follows it.
                myMusicService.setCurrentPage("musicComment");
                myMusicService.start(ringInfo);
                ringName.setTextColor(getResources().getColor(R.color.new_red));
                btnStart.setVisibility(View.VISIBLE);
                // playBg starts fully transparent in onCreate and becomes a 40% overlay once the
                // ring has been played here.
                playBg.setAlpha(0.4f);
                if (isPause) {
                    btnStart.setImageResource(R.drawable.ic_player_pause);
                } else {
                    btnStart.setImageResource(R.drawable.ic_player_play);
                }
                AppManager.setPlay(ringInfo.getId(),httpUtils,CommentDetailActivity.this,0,null);
            }
        });

        likeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sign covers only timestamp and appKey. userId, typeId and type are added
                // after signing and are not part of it.
                Map<String, String> map = new HashMap<>();
                map.put("timestamp", "" + MyApplication.getTime());
                map.put("appKey", Comment.appkey);
                String sign = Md5Util.sign(map, Comment.secret);
                map.put("sign", sign);
                map.put("userId", userInfo.getId());
                map.put("typeId", ringInfo.getId());
                String url = URLUtils.getLike();
                RequestParams params = new RequestParams(map);
                params.put("type", Integer.valueOf(2));
                httpUtils.post(CommentDetailActivity.this, url, params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Gson gson = new Gson();
                        ClickCommentResultInfo resultInfo = gson.fromJson(responseString, ClickCommentResultInfo.class);
                        // On code "200" the local like flag and likeNum are flipped, for example
                        // isLike 0 with 5 likes becomes isLike 1 with 6. Only the icon is redrawn
                        // here, and any other code or a failure changes nothing.
                        if (resultInfo.getCode().equals("200")) {
                            if (ringInfo.getIsLike() == 0) {
                                ringInfo.setIsLike(1);
                                ringInfo.setLikeNum(ringInfo.getLikeNum() + 1);
                                likeImg.setImageResource(R.drawable.ic_like);
                            } else {
                                ringInfo.setLikeNum(ringInfo.getLikeNum() - 1);
                                ringInfo.setIsLike(0);
                                likeImg.setImageResource(R.drawable.ic_unlike);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });
            }
        });

        settingLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This path is the same cache file name the download button writes, the ring name
                // plus ".mp3" in the ring cache directory. The dialog gets the location of a
                // downloaded copy.
                final String path = UserDir.ringCachePath + File.separator + ringInfo.getRingName() + ".mp3";
                final String ringId = ringInfo.getRingingId();

                // A new dialog is built on every click and given the current ring and path.
                settingRingDialog = new SettingRingDialog(CommentDetailActivity.this,R.style.MyDiaLog);
                settingRingDialog.setRingInfo(ringInfo);
                settingRingDialog.setPath(path);
                settingRingDialog.show();
            }
        });

        settingRingLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ring-back order request sends userId and ringId after signing. The response
                // code chooses the outcome: 203 opens the order dialog, 202 opens the bind-phone
                // dialog, 201 and 200 show failure and success toasts. Any other code does
                // nothing.
                Map<String, String> params = new HashMap<>();
                params.put("timestamp", MyApplication.getTime() + "");
                params.put("appKey", Comment.appkey);
                String sign = Md5Util.sign(params, Comment.secret);
                params.put("sign", sign);
                params.put("userId", userInfo.getId());
                params.put("ringId", ringInfo.getRingingId());
                String url = URLUtils.getSetRing();
                RequestParams requestParams = new RequestParams(params);
                httpUtils.setTimeOut(10 * 1000);
                httpUtils.post(CommentDetailActivity.this, url, requestParams, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast.makeText(CommentDetailActivity.this, "彩铃订购失败。", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        GetVipInfo resultInfo = new Gson().fromJson(responseString, GetVipInfo.class);
                        if (resultInfo.getCode().equals("203")) {
                            orderRingDialog.show();
                        } else if (resultInfo.getCode().equals("202")) {
                            bindPhoneDialog.show();
                        } else if(resultInfo.getCode().equals("201")){
                            Toast.makeText(CommentDetailActivity.this, "彩铃设置失败", Toast.LENGTH_SHORT).show();
                        }else if(resultInfo.getCode().equals("200")){
                            Toast.makeText(CommentDetailActivity.this, "彩铃设置成功。", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // addRingNum is called right after the request is posted, without waiting for the
                // response, so it runs whatever the order result is.
                AppManager.addRingNum( ringInfo, httpUtils, CommentDetailActivity.this);
            }
        });
        shareLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared page is titled with the ring name, carries the ring id in its query,
                // and uses a bundled thumbnail. Four platforms are offered, and shareListener
                // reports the result.
                UMImage image = new UMImage(CommentDetailActivity.this, R.mipmap.share_img);//资源文件
                UMWeb web = new UMWeb("http://share.example:1020/cmweb/single.html?id=" + ringInfo.getId() + "&type=1");
                web.setTitle(ringInfo.getRingName());//标题
                web.setThumb(image);  //缩略图
                web.setDescription("#草莓铃音#");//描述

                new ShareAction(CommentDetailActivity.this).withMedia(web).setDisplayList(
                        SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE
                ).setCallback(shareListener).open();
            }
        });
        downloadLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rings with canDownload 0 are skipped silently.
                if (ringInfo.getCanDownload() == 0) {
                    return;
                }
                // An existing file at the cache path counts as already downloaded, so the request
                // is not repeated.
                if (FileUtil.isExist(UserDir.ringCachePath + File.separator + ringInfo.getRingName() + ".mp3")) {
                    Toast.makeText(CommentDetailActivity.this, "该歌曲已下载。", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The URL is detected first. A new URL is created and started into the ring cache
                // directory as the ring name plus ".mp3". A URL the downloader already knows is
                // restarted. On a failed detection the user sees a toast, and the server is sent
                // the ring id on the change-download endpoint with its response ignored.
                FileDownloader.detect(ringInfo.getRingingDownloadUrl(), new OnDetectBigUrlFileListener() {
                    @Override
                    public void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize) {
                        FileDownloader.createAndStart(url, UserDir.ringCachePath, ringInfo.getRingName() + ".mp3");
                    }

                    @Override
                    public void onDetectUrlFileExist(String url) {
                        FileDownloader.reStart(url);
                    }

                    @Override
                    public void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason) {
                        Toast.makeText(CommentDetailActivity.this, "下载链接失效，该歌曲无法下载", Toast.LENGTH_SHORT).show();
                        Map<String, String> map = new HashMap<>();
                        map.put("timestamp", MyApplication.getTime() + "");
                        map.put("appKey", Comment.appkey);
                        String sign = Md5Util.sign(map, Comment.secret);
                        map.put("sign", sign);
                        map.put("id", ringInfo.getId());
                        String url1 = URLUtils.getChangeDownload();
                        RequestParams params = new RequestParams(map);
                        httpUtils.post(CommentDetailActivity.this, url1, params, new TextHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, String s) {

                            }

                            @Override
                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                            }
                        });
                    }
                });
            }
        });


    }
    /**
     * 获取评论数据
     */

    public void getComment() {
        // This requests page pageNum at 10 items per page and appends a "200" response to
        // commentInfos; other codes and failures leave the screen unchanged. For 23 comments,
        // pages 1 and 2 each return 10 and keep the link active, and page 3 returns 3, so the link
        // shows the no-more text and stops responding. With exactly 20, page 3 returns 0 items and
        // gives the same end state.
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", MyApplication.getTime() + "");
        params.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(params, Comment.secret);
        params.put("sign", sign);
        params.put("userId", userInfo.getId());
        params.put("composeId", ringInfo.getId());
        final String url = URLUtils.getCommentList();
        RequestParams requestParams = new RequestParams(params);
        requestParams.put("pageNum", pageNum);
        requestParams.put("pageSize", 10);
        httpUtils.setTimeOut(10 * 1000);
        httpUtils.post(this, url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                CommentResultInfo resultInfo = gson.fromJson(responseString, CommentResultInfo.class);
                if(resultInfo.getCode().equals("200")){
                    // The link is made visible and clickable first; the branches below then set
                    // its final state.
                    moreCommentText.setVisibility(View.VISIBLE);
                    moreCommentText.setClickable(true);
                    commentInfos.addAll(resultInfo.getData());
                    // The list is empty only when no page has returned any comment. The list is
                    // then hidden and the no-comment text shown.
                    if(commentInfos == null || commentInfos.size() == 0){
                        myListView.setVisibility(View.GONE);
                        moreCommentText.setVisibility(View.GONE);
                        noCommentText.setVisibility(View.VISIBLE);
                    }else{
                        myListView.setVisibility(View.VISIBLE);
                        noCommentText.setVisibility(View.GONE);
                        moreCommentText.setVisibility(View.VISIBLE);
                        if(resultInfo.getData().size() < 10){
                            moreCommentText.setTextColor(getResources().getColor(R.color.new_music_article_text_color));
                            moreCommentText.setText("没有更多评论");
                            moreCommentText.setClickable(false);
                        }else{
                            moreCommentText.setTextColor(getResources().getColor(R.color.app_blue));
                            moreCommentText.setText("点击查看更多评论");
                            moreCommentText.setClickable(true);
                        }
                        // The adapter is given the same list object on each call, now holding
                        // every page so far.
                        adapter.setData(commentInfos);
                    }
                }else{
                    return;
                }

            }
        });
    }
    /**
     * 删除评论
     */
    public void deleteComment(String id) {
        // The request sends only the comment id, added after signing. On code "200" the reply
        // state is cleared and the list is cleared and refetched from page 1, so the deleted row
        // disappears instead of staying among appended pages.
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", MyApplication.getTime() + "");
        params.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(params, Comment.secret);
        params.put("sign", sign);
        params.put("commentId", id);
        RequestParams requestParams = new RequestParams(params);
        String url = URLUtils.getDeleteComment();
        httpUtils.setTimeOut(10 * 1000);
        httpUtils.post(this, url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                String code = new Gson().fromJson(responseString, InfoResult.class).getCode();
                if (code.equals("200")) {
                    Toast.makeText(CommentDetailActivity.this, "删除成功。", Toast.LENGTH_SHORT).show();
                    //底部的editText恢复到原来的样子
                    commentEdt.setHint("");
                    commentEdt.setText("");
                    commentId = null;
                    toUserId = null;
                    pageNum = 1;
                    commentInfos.clear();
                    getComment();
                    // type is reset after getComment is called, which is harmless because
                    // getComment does not read type.
                    type = 2;

                } else {
                    Toast.makeText(CommentDetailActivity.this, "评论删除失败",Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * 点击评论后提交服务器
     *
     * @param s
     */
    public void setComment(String s) {
        // Text with emoji is refused before any request. The content is URL-encoded twice as
        // UTF-8, so a space becomes "+" and then "%2B", and that twice-encoded value is sent. Any
        // exception thrown while building the request is caught, and nothing is shown.
        try {

            if (AppManager.containsEmoji(s)) {
                Toast.makeText(CommentDetailActivity.this, "暂时不能发表情。", Toast.LENGTH_SHORT).show();
                return;
            }
            final Map<String, String> map = new HashMap<>();
            map.put("timestamp", MyApplication.getTime() + "");
            map.put("appKey", Comment.appkey);
            String sign = Md5Util.sign(map, Comment.secret);
            map.put("sign", sign);
            String onceEncoded = URLEncoder.encode(s, "utf-8");
            String encodedComment = URLEncoder.encode(onceEncoded, "utf-8");
            String onceDecoded = URLDecoder.decode(encodedComment,"utf-8");
            String finalComment = URLDecoder.decode(onceDecoded, "utf-8");
            //用urlEncoder.encode（字符串）
            map.put("content", encodedComment);
            map.put("fromUserId", userInfo.getId());
            map.put("composeId", ringInfo.getId());
            // The reply fields are sent only when both are set, which makes the post a reply to
            // commentId addressed to toUserId.
            if (commentId != null && toUserId != null) {//不为空表示是回复.都不为空才传
                map.put("id", commentId);
                map.put("toUserId", toUserId);
            }

            final String url = URLUtils.getToComment();
            RequestParams params = new RequestParams(map);
            // composeType is 2 for a new comment and 3 for a reply.
            params.put("composeType", type);
            httpUtils.setTimeOut(10 * 1000);
            httpUtils.post(this, url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    InfoResult result = new Gson().fromJson(responseString, InfoResult.class);
                    // A null or non-"200" result shows a failure toast and keeps the text and
                    // reply state, so the user can send again.
                    if (result == null || !"200".equals(result.getCode())) {
                        Toast.makeText(CommentDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The captured map decides which toast appears, so it matches what was sent
                    // even if the user has started a different reply since.
                    if (map.get("toUserId") != null) {
                        Toast.makeText(CommentDetailActivity.this, "回复成功。", Toast.LENGTH_SHORT).show();

                    } else
                        Toast.makeText(CommentDetailActivity.this, "评论成功。", Toast.LENGTH_SHORT).show();

                    //底部的editText恢复到原来的样子
                    commentEdt.setHint("");
                    commentEdt.setText("");
                    //重新获取最新的评论
                    commentId = null;
                    toUserId = null;
                    // This is the same reset as after a delete: the list is cleared and page 1 is
                    // fetched again, so the new comment appears in the server's order.
                    pageNum = 1;
                    commentInfos.clear();
                    getComment();
                    type = 2;
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics resume call is paired with the pause call in onPause.
        MobclickAgent.onResume(this);
        // A receiver is registered on resume unless one is already registered, and unregistered in onStop.
        if (listernFailureReceiver == null) {
            listernFailureReceiver = new ListernFailureReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.minerio.ring.LISTERN_FAILURE");
            this.registerReceiver(listernFailureReceiver, intentFilter);
        }
        // The mini player is restored from the AppManager flag. Its cover uses the same change
        // check as the tick, so a ring switched on another screen shows its own cover here at
        // once.
        if (musicView != null) {
            if (AppManager.getAppManager().isPlayerShow()) {
                musicView.setVisibility(View.VISIBLE);
                // When the player is flagged as shown, mediaPlayer must be set here, because its
                // duration and position are read directly.
                playerProgress.setMax(mediaPlayer.getDuration());
                playerProgress.setProgress(mediaPlayer.getCurrentPosition());
                if(playerRingInfo == null || playerRingInfo != myMusicService.getRingInfo()) {
                    playerRingInfo = myMusicService.getRingInfo();
                    if(myMusicService.getRingInfo() == null)
                        Log.e("music img","null 123");

                    if (playerRingInfo != null && playerRingInfo.getMvIconUrl() != null) {
                        Log.e("music img", playerRingInfo.getMvIconUrl());
                        Glide.with(CommentDetailActivity.this).load(playerRingInfo.getMvIconUrl())
                                .asBitmap().into(playerImg);
                    } else {
                        Log.e("music img", "null");
                        playerImg.setImageDrawable(null);
                    }
                }
                if(playerRingInfo == null || playerRingInfo.getMvIconUrl() == null){
                    playerLine.setVisibility(View.VISIBLE);
                }else{
                    playerLine.setVisibility(View.GONE);
                }
            } else {
                musicView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The receiver is dropped on every stop, and the null field makes the next onResume
        // register a new one.
        this.unregisterReceiver(listernFailureReceiver);
        listernFailureReceiver = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Only the prepared and completed states show toasts. Every state is first passed to the base
     * OnDownloadStatusListener.
     */
    private OnFileDownloadStatusListener fileDownloadStatusListener = new OnDownloadStatusListener() {

        @Override
        public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {
            super.onFileDownloadStatusRetrying(downloadFileInfo, retryTimes);
        }

        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
            super.onFileDownloadStatusWaiting(downloadFileInfo);
        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
            super.onFileDownloadStatusPreparing(downloadFileInfo);
        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
            super.onFileDownloadStatusPrepared(downloadFileInfo);
            // "Prepared" is reported once the download is set up, so the start toast appears
            // before any bytes arrive.
            Toast.makeText(CommentDetailActivity.this, "开始下载...", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            super.onFileDownloadStatusDownloading(downloadFileInfo, downloadSpeed, remainingTime);
            long fileSizeLong = downloadFileInfo.getFileSizeLong();
            long downloadedSizeLong = downloadFileInfo.getDownloadedSizeLong();
            long downloadedSize = downloadFileInfo.getDownloadedSizeLong();
            long fileSize = downloadFileInfo.getFileSizeLong();
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
            super.onFileDownloadStatusPaused(downloadFileInfo);
        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            super.onFileDownloadStatusCompleted(downloadFileInfo);
            Toast.makeText(CommentDetailActivity.this, "下载完成。", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {
            super.onFileDownloadStatusFailed(url, downloadFileInfo, failReason);

            final String failType = failReason.getType();
            final String failUrl = failReason.getUrl();// 或：failUrl = url

            if (FileDownloadStatusFailReason.TYPE_URL_ILLEGAL.equals(failType)) {
                // 下载 Url 不合法
            } else if (FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL.equals(failType)) {
                // 存储空间不足
            } else if (FileDownloadStatusFailReason.TYPE_NETWORK_DENIED.equals(failType)) {
                // 网络不可用（无法连接网络）
            } else if (FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT.equals(failType)) {
                // 连接网络超时
            }
            final Throwable failCause = failReason.getCause();// 下载出错时相关的 Throwable，有可能是 null
            final String failMsg = failReason.getMessage();// 下载出错时相关的提示信息，有可能是 null

        }
    };
    /**
     * Success and error show a long toast, and the error toast appends the exception message.
     * Cancel and start do nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(CommentDetailActivity.this,"成功了",Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(CommentDetailActivity.this,"失败"+t.getMessage(),Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

    };

    @Override
    protected void onDestroy() {
        // onDestroy unregisters the download listener, stops the polling thread, removes the
        // auto-hide runnable and detaches the music listener. Ticks already queued are still
        // delivered to myHandler.
        super.onDestroy();
        // 注销下载状态监听
        DownloadUtil.unregisterDownloadStatusListener(fileDownloadStatusListener);
        flag = false;
        handler.removeCallbacks(runnable);
        // The service listener is cleared only if it is still this activity's, so a listener
        // installed meanwhile by another screen is kept.
        if (myMusicService != null && myMusicService.musicStateListener == musicStateListener) {
            myMusicService.setMusicStateListener(null);
        }
    }
}
