/*
 * Shows one album: its header, its ring list and three comment sections (the user's own, hot and
 * all). Each is loaded by a signed HTTP post keyed by the album id passed in the starting intent.
 * onCreate registers a login receiver, installs a play-state listener on the shared music service,
 * fires the comment and album requests, and starts a thread that ticks myHandler every 500 ms to
 * redraw row progress and the floating mini player. Ring-row buttons go through setAdapterClick,
 * which gives the row list and index to the music service under currentListName so playback and
 * the highlighted row stay tied to this screen. Posting or deleting a comment clears the comment
 * lists, resets paging and reloads all three sections.
 */
package com.minerio.ring.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.videodiy.util.UserDir;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.adapter.MusicListAdapter;
import com.minerio.ring.adapter.NewCommentAdapter;
import com.minerio.ring.broadcast.ListernFailureReceiver;
import com.minerio.ring.broadcast.LoginReceiver;
import com.minerio.ring.dialog.BindPhoneDialog;
import com.minerio.ring.dialog.DownloadDialog;
import com.minerio.ring.dialog.LoginUserDialog;
import com.minerio.ring.dialog.OrderRingDialog;
import com.minerio.ring.dialog.SettingRingDialog;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.interfaces.MusicStateListener;
import com.minerio.ring.model.AlbumDetailInfo;
import com.minerio.ring.model.AlbumDetailResultInfo;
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
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.activity5.util.ImageUtil;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.StatusBarUtil;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.view.CircleImageView;
import com.minerio.ring.view.CircleProgressView;
import com.minerio.ring.view.MyListView;
import com.minerio.ring.view.MyPopupWindow;
import com.minerio.ring.view.MyScrollView;
import com.minerio.ring.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class AlbumDetailActivity extends AppCompatActivity {

    private String TAG = "AlbumDetailActivity";

    /**
     * setTimeOut is called on this instance before most requests, and the instance is passed to
     * AppManager for behaviour, play and ring-count records. The shared-result report in
     * shareListener is the only request posted through it directly; the others use the static
     * HttpUtils.post.
     */
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * Read when the activity is constructed and again after a login. Every request below uses
     * this object's id.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();

    /**
     * Wraps the hot-comment list; it is hidden when the hot request returns no comments and shown
     * otherwise.
     */
    private LinearLayout hotCommentLinear;
    private MyListView hotCommentListView;
    /**
     * There are three separate NewCommentAdapter instances, one per comment section, so each
     * section keeps its own data and its own button listener.
     */
    private NewCommentAdapter hotCommentAdapter;
    private NewCommentAdapter allCommentAdapter;

    private ImageView backImg;
    private ImageView topImg;
    private MyListView myListView;
    private TextView topTitle;
    private TextView allCommentNum;
    private TextView moreCommentText;
    /**
     * Holds the layout's original text for the "more comments" label, captured in initView before
     * anything changes it. It is restored after a full page arrives or when a page request fails.
     */
    private CharSequence moreCommentLabel;
    /**
     * Guards against overlapping page requests. A click sets it and both callbacks of
     * getAllComments clear it, so taps made while a page is in flight are ignored.
     */
    private boolean isCommentLoading = false;

    /**
     * These are the two values of state: START once the disc animation has been started or
     * resumed, and STOP once it has been paused or ended.
     */
    private static int START = 1;
    private static int STOP = -1;
    /**
     * Accumulates every loaded page of the all-comments section in server order. getAllComments
     * appends to it, and it is cleared before any reload that starts again from page 1.
     */
    private List<CommentInfo> allCommentInfos = new ArrayList<>();

    private TextView noMsgText;

    private RoundImageView previewImg;//封面
    private TextView title;
    private CircleImageView authorIcon;
    private int currentIndex = -1;

    private EditText commentsEdt;
    private Button commentsBtn;

    private LinearLayout commentLinear;

    /**
     * This page tag is given to the music service when a row is played here. Comparing the
     * service's current page with it tells this screen whether the sound playing came from its own
     * list.
     */
    private String currentListName = "albumDetailList";
    private MyMusicService musicService;
    private MusicStateListener musicStateListener;


    private TextView detailCommentsNum;
    private TextView detailPlayNum;
    private TextView detailShareNum;
    private TextView infoText;
    private FrameLayout detailTop;
    private ImageView topBg;
    /**
     * Holds the measured height of the header image, refreshed before every draw. It is the scroll
     * distance over which the title bar fades in.
     */
    private int height;
    private MusicListAdapter adapter;

    private LinearLayout musicView;
    private CircleImageView playerImg;
    private ImageView playerLine;
    private TextView playerName;
    private ImageView playerClose;
    private ImageView playerState;
    private CircleProgressView playerProgress;
    private FrameLayout musicFrame;
    private FrameLayout musicAnim;


    private LoginReceiver loginReceiver;
    /**
     * Rows of the ring list, in the same order as the adapter, so a click position indexes
     * straight into it. This same list object is handed to the music service as its current list.
     */
    private List<RingInfo> ringInfoList = new ArrayList<>();

    /**
     * Replaced with the response list each time getMyComments succeeds, so the click listeners,
     * which read this field, always see the latest page.
     */
    private List<CommentInfo> myCommentInfos = new ArrayList<>();

    /**
     * Cleared and refilled from each non-empty hot-comment response. Its positions match the rows
     * of the hot adapter.
     */
    private List<CommentInfo> hotCommentInfos = new ArrayList<>();
    /**
     * Sent as the page number of the ring list, 30 rings per page. getAlbumDetailInfo makes no
     * request once it is above 500.
     */
    private int pageNum = 1;
    /**
     * Page of the all-comments request, 10 per page. The "more" label advances it, and posting,
     * deleting or logging in resets it to 1.
     */
    private int commentPageNum = 1;
    /**
     * commentId and toUserId are set together when a comment is tapped for a reply. doComment
     * sends them only when both are non-null, and clears them after a successful post.
     */
    private String commentId;

    private String toUserId;
    private SettingRingDialog settingRingDialog;
    private String downloadId = "";

    private LinearLayout infoLinear;
    private LinearLayout allCoomentLinear;
    private MyListView allCommentListView;
    private MyListView mineCommentListView;
    private LinearLayout mineCommentLinear;
    private MediaPlayer mediaPlayer;
    /**
     * Stays null until the first detail response with code "200". The share, description and like
     * handlers depend on it being set.
     */
    private AlbumDetailInfo albumInfo;
    private MyScrollView myScrollView;
    private String albumId;
    private TextView goneView;
    private CircleProgressView myProgressBar;

    private ObjectAnimator objectAnimator;
    /**
     * Set to 4 for an album share and 2 for a ring share just before the share panel opens.
     * shareListener reads it, together with shareId, when reporting a completed share.
     */
    private int shareType = 0;//分享类型
    private String shareId = "";//分享id
    private TextView albumAuthorName;
    /**
     * Last ring whose cover the mini player loaded. It is compared by reference with the service's
     * current ring, so the cover image reloads only when the ring object changes.
     */
    private RingInfo ringInfo;
    private ImageView albumPre;

    /**
     * Keeps the ticker thread looping; onDestroy sets it false, which ends the loop after its
     * current sleep.
     */
    private boolean flag = true;
    private ImageView albumLikeImg;
    private LinearLayout albumShareLinear;
    private LinearLayout albumLikeLinear;
    private TextView albumLikeNum;
    private TextView albumShareNum;

    private NewCommentAdapter mineCommentAdapter;
    /**
     * Receives the album cover as a bitmap. The sharp image goes to the round cover, and one
     * blurred copy (radius 30) serves both the header image and the title-bar background.
     */
    SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
            previewImg.setImageBitmap(resource);
            Bitmap bitmap = ImageUtil.toBlur(resource, 30);
            topImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            topImg.setImageBitmap(bitmap);
            topBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            topBg.setImageBitmap(bitmap);
        }
    };

    /**
     * Index of the row played from this screen, or -1 before any row is tapped or restored. The
     * ticker and OnPause do nothing for the row list while it is negative.
     */
    private int playPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, R.color.new_red);
        setContentView(R.layout.new_activity_album_detail);

        // This receiver lives from onCreate to onDestroy, so a login made while the screen is
        // stopped still triggers the reloads below, unlike the failure receiver, which only lives
        // from onResume to onStop.
        loginReceiver = new LoginReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.minerio.ring.DIALOG_LOGIN");
        registerReceiver(loginReceiver, intentFilter);

        loginReceiver.setOnLogin(new LoginReceiver.OnLogin() {
            @Override
            public void login() {
                // Both lists are cleared first because showAlbumInfo and getAllComments append to
                // them. Without the clear, a re-login would show every ring and comment twice. The
                // hot and own comment lists replace their contents themselves. The comments start
                // again from page 1, for the user who has just logged in.
                userInfo = AppManager.getAppManager().getUserInfo();
                commentPageNum = 1;
                ringInfoList.clear();
                getAlbumDetailInfo();
                allCommentInfos.clear();
                getAllComments();
                getHotComments();
                getMyComments();
            }
        });

        MobclickAgent.onEvent(this, "60008");
        // The album id is required. The return stops the rest of onCreate, so no views, listeners
        // or ticker thread are set up for an activity that is already finishing.
        albumId = getIntent().getStringExtra("albumId");
        if (albumId == null) {
            finish();
            return;
        }
        Log.e("albumId", albumId);
        // The adapter must exist before initView, which attaches it to the ring list and sets its
        // button listener.
        adapter = new MusicListAdapter(this);
        initView();

        // The service and its MediaPlayer are shared through AppManager. The cached mediaPlayer is
        // read by the mini-player handlers and by every tick.
        musicService = AppManager.getAppManager().getMusicService();
        mediaPlayer = musicService.getMediaPlayer();

        // This replaces whatever listener the service held before. onDestroy removes it only if it
        // is still this one, so a listener installed later by another screen is kept.
        musicService.setMusicStateListener(musicStateListener = new MusicStateListener() {
            @Override
            public void OnPrepare(boolean isPrepare) {

            }

            @Override
            public void OnPause(boolean isPause) {
                // The pause state is recorded globally first. The row highlight is refreshed only
                // when the service is playing from this screen's list.
                MyApplication.isPause = isPause;
                if (musicService.getCurrentPage() != null && musicService.getCurrentPage().equals(currentListName)) {
                    //判断是不是第一次选择
                    if (playPosition < 0)
                        return;

                    if (isPause && MyApplication.isFromPlayer) {
                        adapter.setPlaying(playPosition);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.setPlaying(playPosition);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void OnComplete(boolean isComplete) {
                // Only a true completion touches the adapter; a false value is ignored.
                if (isComplete) {
                    adapter.setPlayNum(-2);
                }
            }
        });


        //获取全部评论
        getAllComments();
        //获取热门评论
        getHotComments();
        //获取我的评论
        getMyComments();

        // Each message posted here is handled on the main thread, because myHandler is created
        // with the activity. The loop runs every 500 ms until onDestroy clears flag. An
        // interrupted sleep is printed and the loop carries on.
        new Thread() {
            @Override
            public void run() {
                while (flag) {
                    myHandler.sendEmptyMessage(1);
                    try {
                        sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

        // The album is requested after musicService is assigned, because showAlbumInfo reads the
        // service's current page and list when the response arrives.
        getAlbumDetailInfo();
    }

    public void initView() {
        allCommentNum = (TextView) findViewById(R.id.all_comment_num);
        topTitle = (TextView) findViewById(R.id.top_title);
        // The adapters are created here, before any comment response can arrive and call setData
        // on them.
        mineCommentAdapter = new NewCommentAdapter(this);
        hotCommentAdapter = new NewCommentAdapter(this);
        allCommentAdapter = new NewCommentAdapter(this);
        goneView = (TextView) findViewById(R.id.gone_view);
        noMsgText = (TextView) findViewById(R.id.no_comment_text);
        myListView = (MyListView) findViewById(R.id.album_detail_ring_list);
        infoText = (TextView) findViewById(R.id.detail_info_text);
        infoLinear = (LinearLayout) findViewById(R.id.album_info_linear);
        myScrollView = (MyScrollView) findViewById(R.id.detail_scroll);
        detailTop = (FrameLayout) findViewById(R.id.article_detail_top);
        topBg = (ImageView) findViewById(R.id.top_bg);
        backImg = (ImageView) findViewById(R.id.detail_back);
        topImg = (ImageView) findViewById(R.id.detail_top_img);
        previewImg = (RoundImageView) findViewById(R.id.music_album_pre);
        albumPre = (ImageView) findViewById(R.id.music_detail_album_pre_icon);
        // Shows the album description in a popup under the icon, aligned to its end edge. Nothing
        // happens until the detail has loaded with a non-empty description.
        albumPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumInfo != null && albumInfo.getDesc() != null && albumInfo.getDesc().length() != 0) {
                    MyPopupWindow pop = new MyPopupWindow(AlbumDetailActivity.this);
                    pop.setText(albumInfo.getDesc());
                    PopupWindowCompat.showAsDropDown(pop, albumPre, 0, 0, Gravity.END);
                }
            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mineCommentLinear = (LinearLayout) findViewById(R.id.detail_mine_comment);
        mineCommentListView = (MyListView) findViewById(R.id.detail_mine_comment_list);

        hotCommentLinear = (LinearLayout) findViewById(R.id.detail_hot_comment);
        hotCommentListView = (MyListView) findViewById(R.id.detail_hot_comment_list);

        allCoomentLinear = (LinearLayout) findViewById(R.id.detail_all_comment);
        allCommentListView = (MyListView) findViewById(R.id.detail_all_comment_list);

        detailCommentsNum = (TextView) findViewById(R.id.music_article_detail_comments_num);
        detailPlayNum = (TextView) findViewById(R.id.music_article_detail_listen_num);
        commentsEdt = (EditText) findViewById(R.id.comment_edt);
        commentsBtn = (Button) findViewById(R.id.comment_btn);
        authorIcon = (CircleImageView) findViewById(R.id.music_album_detail_author_icon);
        albumAuthorName = (TextView) findViewById(R.id.music_album_author_name);
        albumLikeNum = (TextView) findViewById(R.id.music_album_detail_like_num);
        albumShareNum = (TextView) findViewById(R.id.music_album_detail_share_num);
        albumLikeImg = (ImageView) findViewById(R.id.music_album_detail_like_img);
        albumShareLinear = (LinearLayout) findViewById(R.id.article_share_linear_top);
        albumLikeLinear = (LinearLayout) findViewById(R.id.article_like_linear_top);
        commentLinear = (LinearLayout) findViewById(R.id.article_comment_linear_top);
        title = (TextView) findViewById(R.id.music_album_detail_title);
        moreCommentText = (TextView) findViewById(R.id.more_comment_text);
        // Captured before any request changes the text, so the original label can be put back
        // after loading.
        moreCommentLabel = moreCommentText.getText();
        detailShareNum = (TextView) findViewById(R.id.music_album_detail_share_num);

        // Scrolls to the bottom of the info block, where the comment area begins, and toggles the
        // soft keyboard for typing.
        commentLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myScrollView.scrollTo(0, infoLinear.getBottom());
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // The page number is advanced before the request and the response appends to the list.
        // Example: after page 1 brings 10 comments, a tap asks for page 2; if only 4 come back,
        // the label turns to "no more" and stops taking clicks.
        moreCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCommentLoading) {
                    return;
                }
                isCommentLoading = true;
                commentPageNum++;
                moreCommentText.setText("评论加载中...");
                getAllComments();
            }
        });

        albumShareLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing waits for the album id from the detail response. The link embeds that
                // id, and the share is recorded as type 4 with the intent's albumId for the report
                // in shareListener.
                if (albumInfo == null || TextUtils.isEmpty(albumInfo.getAlbumId())) {
                    return;
                }
                UMImage image = new UMImage(AlbumDetailActivity.this, R.mipmap.share_img);
                String url = "http://share.example:1020/cmweb/musicList.html?id=" + albumInfo.getAlbumId() + "&type=3";

                UMWeb web = new UMWeb(url);
                web.setTitle(albumInfo.getName());//标题
                web.setThumb(image);  //缩略图
                web.setDescription("#草莓铃音#");//描述
                shareType = 4;
                shareId = albumId;

                new ShareAction(AlbumDetailActivity.this).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();
            }
        });

        commentsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before posting, so the toast and the reloaded lists are
                // not covered.
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(commentsEdt.getWindowToken(), 0);
                doComment();
            }
        });

        myListView.setAdapter(adapter);

        // Every row button click from the adapter goes to setAdapterClick with the clicked view
        // and the row position.
        adapter.setListBtnClickListener(new ListBtnClickListener() {
            @Override
            public void onButtonClicked(View view, int position) {
                setAdapterClick(view, position);
            }
        });

        musicView = (LinearLayout) findViewById(R.id.music_view);

        playerImg = (CircleImageView) findViewById(R.id.player_img);
        playerLine = (ImageView) findViewById(R.id.player_line);
        playerName = (TextView) findViewById(R.id.player_name);
        playerClose = (ImageView) findViewById(R.id.player_close);

        playerState = (ImageView) findViewById(R.id.player_state);
        playerProgress = (CircleProgressView) findViewById(R.id.player_progress);
        musicFrame = (FrameLayout) findViewById(R.id.player_showing);
        musicAnim = (FrameLayout) findViewById(R.id.music_anim);

        // Re-reading the height before each draw keeps the fade distance in step with layout
        // changes. Returning true lets the draw go ahead.
        topImg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                height = topImg.getMeasuredHeight();
                return true;
            }
        });


        // Title-bar alpha is scroll offset divided by header height, held within 0 to 1. Example:
        // height 600 and t 150 give 0.25, and t of 600 or more gives 1. While height is still 0,
        // any positive t reaches the last branch, so the division never runs by zero.
        myScrollView.setOnScrollChanged(new MyScrollView.OnScrollChanged() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (t <= 0) {
                    detailTop.setAlpha(0);
                } else if (t > 0 && t < height) {
                    float alpha = (float) t / height;
                    detailTop.setAlpha(alpha);
                } else {
                    detailTop.setAlpha(1);
                }
            }
        });

        // The animator must exist before the first tick reads it, and musicClick needs the player
        // views found above.
        initObjectAnim();
        musicClick();
    }

    private void musicClick() {
        // Close pauses any playing sound and reports the pause through the service's listener, as
        // the service would itself. It then hides the bar and records it as hidden in AppManager,
        // so onResume keeps it hidden.
        playerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying()) {
                    MyApplication.isFromPlayer = true;
                    mediaPlayer.pause();
                    if (musicService.musicStateListener != null) {
                        musicService.musicStateListener.OnPause(true);
                    }
                }
                musicView.setVisibility(View.GONE);
                AppManager.getAppManager().setPlayerShow(false);
            }
        });

        // The first tap only reveals the collapsed controls. Once they are visible, a tap toggles
        // playback, and playing again restarts the service's current ring through start.
        musicFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerClose.getVisibility() != View.VISIBLE) {
                    playerClose.setVisibility(View.VISIBLE);
                    playerName.setVisibility(View.VISIBLE);
                    playerState.setVisibility(View.VISIBLE);
                } else {
                    if (mediaPlayer == null) {
                        return;
                    }
                    if (mediaPlayer.isPlaying()) {
                        MyApplication.isFromPlayer = true;
                        mediaPlayer.pause();
                        if (musicService.musicStateListener != null) {
                            musicService.musicStateListener.OnPause(true);
                        }
                    } else {
                        musicService.start(musicService.getRingInfo());
                    }
                }
            }
        });

        // A touch cancels the pending auto-hide, and lifting the finger schedules it 3 s later.
        // Returning false lets the click listener above still receive the tap.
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

        // Same play/pause toggle as a tap on the expanded frame.
        playerState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer == null) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    MyApplication.isFromPlayer = true;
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
        // One full turn of the disc every 3000 ms at constant speed, repeated without end. The
        // ticker starts, pauses, resumes and ends it from the playing state.
        objectAnimator = ObjectAnimator.ofFloat(musicAnim, "rotation", 0f, 360.0f);
        objectAnimator.setDuration(3000);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    public void doComment() {
        try {
            String content = commentsEdt.getText().toString();//获得评论内容
            // Empty text and text containing emoji are both rejected with a toast before any
            // request is built.
            if (content == null || content.length() == 0) {
                Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (AppManager.containsEmoji(content)) {
                Toast.makeText(this, "暂时不能发表情。", Toast.LENGTH_SHORT).show();
                return;
            }

            Map<String, String> map = new HashMap<String, String>();

            String timeStamp = "" + MyApplication.getTime();
            map.put("timestamp", timeStamp);
            map.put("appKey", Comment.appkey);
            // The sign is computed while the map holds only timestamp and appKey. The content and
            // ids put after it are not passed to Md5Util.sign.
            map.put("sign", Md5Util.sign(map, Comment.secret));

            // The content is URL-encoded twice before it is sent. Example: a space becomes "+"
            // after the first pass and "%2B" after the second.
            String encodeUrl = URLEncoder.encode(content, "utf-8");

            encodeUrl = URLEncoder.encode(encodeUrl, "utf-8");

            String decodeUrl = URLDecoder.decode(encodeUrl, "utf-8");
            decodeUrl = URLDecoder.decode(decodeUrl, "utf-8");
            map.put("content", encodeUrl);
            map.put("fromUserId", userInfo.getId());
            map.put("composeId", albumId);

            // A reply needs both a comment id and its author; with either missing the post goes
            // out as a plain comment on the album.
            if (commentId != null && toUserId != null) {
                map.put("id", commentId);
                map.put("toUserId", toUserId);
            }
            String doCommentUrl = URLUtils.getToComment();
            RequestParams params = new RequestParams(map);
            // composeType 4 marks the target as an album, the same value the comment list requests
            // send.
            params.put("composeType", 4);

            httpUtils.setTimeOut(10000);
            HttpUtils.post(this, doCommentUrl, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    // The map was built before the request, so toUserId is present exactly when
                    // this post was a reply, and that picks the toast.
                    if (map.get("toUserId") != null) {
                        Toast.makeText(AlbumDetailActivity.this, "回复成功。", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AlbumDetailActivity.this, "评论成功。", Toast.LENGTH_SHORT).show();
                    }

                    // Success clears the input, the reply target and the comment lists, then
                    // reloads all three sections from page 1. A failed request leaves the text and
                    // reply target as they were.
                    commentsEdt.setHint("");
                    commentsEdt.setText("");
                    if (allCommentInfos != null) {
                        allCommentInfos.clear();
                    }
                    if (hotCommentInfos != null) {
                        hotCommentInfos.clear();
                    }
                    if (allCommentInfos != null) {
                        allCommentInfos.clear();
                    }
                    commentId = null;
                    toUserId = null;
                    commentPageNum = 1;

                    getAllComments();
                    getMyComments();
                    getHotComments();
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * 删除评论
     */
    public void deleteComment(String id) {
        // Signed the same way as a comment post: the sign covers timestamp and appKey, and
        // commentId is added after it.
        Map<String, String> map = new HashMap<String, String>();
        String timestamp = "" + MyApplication.getTime();
        map.put("timestamp", timestamp);
        map.put("appKey", Comment.appkey);
        map.put("sign", Md5Util.sign(map, Comment.secret));

        map.put("commentId", id);
        RequestParams params = new RequestParams(map);
        String deleteCommentUrl = URLUtils.getDeleteComment();

        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, deleteCommentUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                InfoResult infoResult = new Gson().fromJson(s, InfoResult.class);

                // Only code "200" counts as deleted. The sections are then cleared and reloaded
                // from page 1, so the removed comment disappears from whichever section showed it.
                if (infoResult.getCode().equals("200")) {
                    if (allCommentInfos != null) {
                        allCommentInfos.clear();
                    }
                    if (hotCommentInfos != null) {
                        hotCommentInfos.clear();
                    }
                    if (allCommentInfos != null) {
                        allCommentInfos.clear();
                    }
                    commentPageNum = 1;

                    getAllComments();
                    getMyComments();
                    getHotComments();
                    Toast.makeText(AlbumDetailActivity.this, "删除成功。", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AlbumDetailActivity.this, "评论删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }
        });

    }

    public void setAdapterClick(View view, final int position) {
        // The position indexes ringInfoList, which the adapter displays in the same order.
        switch (view.getId()) {
            //播放音频
            case R.id.llGroup:
                // The service and player are fetched again only if they are missing, so a tap
                // still works when the cached references are null.
                if (musicService == null) {
                    musicService = AppManager.getAppManager().getMusicService();
                }
                if (mediaPlayer == null) {
                    mediaPlayer = musicService.getMediaPlayer();
                }
                if (adapter != null) {
                    // The ring is started, then the service is given this list, the index and this
                    // screen's page tag, so the service's state and this screen's highlight refer
                    // to the same list. playPosition lets the ticker find the row whose progress
                    // it draws.
                    musicService.start(ringInfoList.get(position));
                    musicService.setCurrentMusicList(ringInfoList);
                    musicService.setCurrentMusicIndex(position);
                    playPosition = position;
                    musicService.setCurrentPage(currentListName);
                    adapter.setPlaying(position);
                    adapter.notifyDataSetChanged();
                }
                // Code 1012 records the play. The album-level play record waits until the album id
                // is known and passes 2 with that id.
                AppManager.behaviorRecord(ringInfoList.get(position).getId(), 1012, httpUtils, this);

                if (albumInfo != null && !TextUtils.isEmpty(albumInfo.getAlbumId())) {
                    AppManager.setPlay(ringInfoList.get(position).getId(),httpUtils,this,2,albumInfo.getAlbumId());
                }

                break;
            //评论
            case R.id.music_comment_linear:
                //行为记录
                AppManager.behaviorRecord(ringInfoList.get(position).getId(), 1016, httpUtils, this);

                // Opens CommentActivity for the tapped ring, passing the RingInfo and its id as
                // composeId; code 1016 records the action.
                String ringId = ringInfoList.get(position).getId();
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("ring_info", ringInfoList.get(position));
                intent.putExtra("composeId", ringId);
                startActivity(intent);
                break;
            //下载
            case R.id.music_download_linear:
                // The dialog is shown first and then given the download URL, the ring name and the
                // value 1.
                RingInfo ringInfo = ringInfoList.get(position);
                final DownloadDialog downloadDialog = new DownloadDialog(this, R.style.MyDiaLog);
                downloadDialog.show();
                downloadDialog.setUrl(ringInfo.getRingingDownloadUrl(),ringInfo.getRingName(),1);
                break;
            //点赞
            case R.id.music_like_linear:
                // Type 2 marks a ring like; the album like in setDetailLike sends 4. On code "200"
                // the local flag and count flip by one. Example: isLike 0 with 12 likes becomes 1
                // with 13, and a second tap goes back to 0 with 12.
                Map<String, String> map = new HashMap<String, String>();
                String timeStamp = "" + MyApplication.getTime();
                map.put("timestamp", timeStamp);
                map.put("appKey", Comment.appkey);
                map.put("sign", Md5Util.sign(map, Comment.secret));
                map.put("userId", userInfo.getId());
                map.put("typeId", ringInfoList.get(position).getId());
                String url = URLUtils.getLike();
                RequestParams params = new RequestParams(map);
                params.put("type", Integer.valueOf("2"));
                HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        ClickCommentResultInfo resultInfo = new Gson().fromJson(s, ClickCommentResultInfo.class);
                        if (resultInfo.getCode().equals("200")) {
                            AppManager.behaviorRecord(ringInfoList.get(position).getId(), 1014, httpUtils, AlbumDetailActivity.this);
                            if (ringInfoList.get(position).getIsLike() == 0) {
                                //用户点赞了
                                ringInfoList.get(position).setIsLike(1);
                                ringInfoList.get(position).setLikeNum(ringInfoList.get(position).getLikeNum() + 1);
                            } else {
                                //取消点赞
                                ringInfoList.get(position).setIsLike(0);
                                ringInfoList.get(position).setLikeNum(ringInfoList.get(position).getLikeNum() - 1);

                            }
                            adapter.setData(ringInfoList);
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                    }
                });
                break;
            //分享
            case R.id.music_share_linear:
                // Ring sharing records code 1015 and sets shareType 2 with the ring id, which
                // shareListener reports once the share succeeds.
                AppManager.behaviorRecord(ringInfoList.get(position).getId(), 1015, httpUtils, this);
                UMImage image = new UMImage(this, R.mipmap.share_img);
                String url1 = "http://share.example:1020/cmweb/single.html?id=" + ringInfoList.get(position).getId() + "&type=1";
                UMWeb web = new UMWeb(url1);
                web.setTitle(ringInfoList.get(position).getRingName());//标题
                web.setThumb(image);  //缩略图
                web.setDescription("#草莓铃音#");//描述

                shareType = 2;
                shareId = ringInfoList.get(position).getId();

                new ShareAction(this).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();
                break;
            //设置
            case R.id.setting_linear:
                RingInfo ringInfo1 = ringInfoList.get(position);
                // The dialog gets the ring and the cache path built from its name. Example: a ring
                // named "Rain" maps to ringCachePath + "/Rain.mp3".
                String path = UserDir.ringCachePath + File.separator + ringInfo1.getRingName() + ".mp3";
                String ringingId = ringInfoList.get(position).getRingingId();
                settingRingDialog = new SettingRingDialog(this, R.style.MyDiaLog);
                settingRingDialog.setRingInfo(ringInfo1);
                settingRingDialog.setPath(path);
                settingRingDialog.show();
                break;

            //设置铃音
            case R.id.setting_ring_linear:

                // The ring's ringingId is sent as ringId. The response code decides the outcome:
                // 203 opens the order dialog; 202 asks a visitor ("1") to log in and anyone else
                // to bind a phone; 201 and 200 toast failure and success; any other code shows
                // nothing.
                Map<String, String> map1 = new HashMap<String, String>();

                String timeStamp1 = "" + MyApplication.getTime();
                map1.put("timestamp", timeStamp1);
                map1.put("appKey", Comment.appkey);
                map1.put("sign", Md5Util.sign(map1, Comment.secret));
                map1.put("userId", userInfo.getId());
                map1.put("ringId", ringInfoList.get(position).getRingingId());
                String setRingUrl = URLUtils.getSetRing();
                RequestParams params1 = new RequestParams(map1);
                httpUtils.setTimeOut(10000);
                HttpUtils.post(this, setRingUrl, params1, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        Log.e("ring vip", s);
                        GetVipInfo vipinfo = new Gson().fromJson(s, GetVipInfo.class);
                        AppManager.behaviorRecord(ringInfoList.get(position).getId(), 1020, httpUtils, AlbumDetailActivity.this);
                        if (vipinfo.getCode().equals("203")) {
                            //弹出禁止提示
                            OrderRingDialog orderRingDialog = new OrderRingDialog(AlbumDetailActivity.this, R.style.MyDiaLog);
                            orderRingDialog.show();
                        } else if (vipinfo.getCode().equals("202")) {
                            //登陆
                            if (userInfo.getIsVisitor() != null && userInfo.getIsVisitor().equals("1")) {
                                LoginUserDialog dialog = new LoginUserDialog(AlbumDetailActivity.this);
                                dialog.show();
                            } else {
                                BindPhoneDialog dialog = new BindPhoneDialog(AlbumDetailActivity.this, R.style.MyDiaLog);
                                dialog.show();
                            }
                        } else if (vipinfo.getCode().equals("201")) {
                            Toast.makeText(AlbumDetailActivity.this, "彩铃设置失败", Toast.LENGTH_SHORT).show();
                        } else if (vipinfo.getCode().equals("200")) {
                            Toast.makeText(AlbumDetailActivity.this, "彩铃设置成功。", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                    }
                });
                // The ring count is added as soon as the request is sent, without waiting for the
                // server's answer.
                AppManager.addRingNum(ringInfoList.get(position), httpUtils, this);
                break;
        }
    }

    public void getAlbumDetailInfo() {
        // The guard caps paging at 500; a larger page number sends no request.
        if (pageNum > 500) {
            return;
        }
        Map<String, String> map = new HashMap<>();

        String timeStamp = "" + MyApplication.getTime();
        map.put("timestamp", timeStamp);
        map.put("appKey", Comment.appkey);
        map.put("sign", Md5Util.sign(map, Comment.secret));
        map.put("userId", userInfo.getId());
        map.put("albumId", albumId);

        String url = URLUtils.getAlbumDetail();
        RequestParams params = new RequestParams(map);
        params.put("pageSize", 30);
        params.put("pageNum", pageNum);
        // A 30 s timeout, longer than the 10 s used for comments, since this response carries the
        // ring page.
        httpUtils.setTimeOut(30000);
        HttpUtils.post(this, url, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                AlbumDetailResultInfo resultInfo = new Gson().fromJson(s, AlbumDetailResultInfo.class);
                String code = resultInfo.getCode();
                // Only code "200" stores the album and fills the views; other codes and failures
                // leave the screen as it is.
                if (code.equals("200")) {
                    albumInfo = resultInfo.getData();
                    showAlbumInfo();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }
        });
    }


    //展示详情
    public void showAlbumInfo() {
        // Any exception while filling the views closes the screen through finish() instead of
        // leaving it half drawn.
        try {
            // An empty or missing name hides the title row; a name is shown as it is.
            if (albumInfo.getName() == null || albumInfo.getName().length() <= 0) {
                title.setVisibility(View.GONE);
            } else {
                title.setText(albumInfo.getName());
            }
            //判断是否点赞
            if (albumInfo.getIsLike() == 0) {
                albumLikeImg.setImageResource(R.drawable.ic_unlike_white);
            } else {
                albumLikeImg.setImageResource(R.drawable.ic_like);
            }

            if (albumInfo.getAuthorIcon() != null) {
                Glide.with(this).load(albumInfo.getAuthorIcon()).asBitmap().into(authorIcon);
            }
            // All counts go through AppManager.getNum for display; the comment total is also shown
            // raw in the section heading.
            albumLikeNum.setText(AppManager.getNum(albumInfo.getLikeNum()));
            allCommentNum.setText("所有评论" + " （" + albumInfo.getCommentsNum() + "条）");
            topTitle.setText(albumInfo.getName());
            if (albumInfo.getAuthor() != null) {
                albumAuthorName.setText(albumInfo.getAuthor());
            }

            // The like listener is set only here, so liking the album works only after the detail
            // has loaded. Each reload installs a fresh listener in place of the old one.
            albumLikeLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDetailLike();
                }
            });
            infoText.setText(albumInfo.getDesc());

            //封面
            if (albumInfo.getPreview() != null) {
                // The cover is delivered to simpleTarget, which sets the round cover and the
                // blurred header images together.
                Glide.with(this).load(albumInfo.getPreview()).asBitmap().into(simpleTarget);
            }
            if (albumInfo.getRing() != null && albumInfo.getRing().size() != 0) {
                // Rings are appended, so a reload must clear ringInfoList first, as the login
                // handler does.
                ringInfoList.addAll(albumInfo.getRing());
            }
            detailPlayNum.setText(AppManager.getNum(albumInfo.getReadNum()));
            detailCommentsNum.setText(AppManager.getNum(albumInfo.getCommentsNum()));
            detailShareNum.setText(AppManager.getNum(albumInfo.getShareNum()));

            Log.e("albumdetail", " done 1");

            if (musicService.getCurrentPage() != null) {
                Log.e("albumdetail", " page not null  " + musicService.getCurrentPage());
            }
            if (musicService.getCurrentMusicList() != null && musicService.getCurrentMusicList().size() > 0 && ringInfoList.size() > 0) {
                Log.e("albumdetail", " list info " + ringInfoList.get(0).getRingName() + "  " + musicService.getCurrentMusicList().get(0).getRingName());

            }
            // Restores the playing-row highlight only when the service is still on this screen's
            // list and its first two ring names match the freshly loaded list. In that case the
            // service's current index is taken as the row. Both lists need at least two entries
            // for this check, and a shorter one skips it.
            if (musicService.getCurrentPage() != null && musicService.getCurrentPage().equals(currentListName)
                    && musicService.getCurrentMusicList() != null
                    && musicService.getCurrentMusicList().size() > 1 && ringInfoList.size() > 1
                    && musicService.getCurrentMusicList().get(0).getRingName().equals(ringInfoList.get(0).getRingName())
                    && musicService.getCurrentMusicList().get(1).getRingName().equals(ringInfoList.get(1).getRingName())) {
                Log.e("albumdetail", " done");
                playPosition = musicService.getCurrentMusicIndex();
                adapter.setPlaying(playPosition);
            }
            // The adapter always gets the whole accumulated list, after any restored highlight is
            // set.
            adapter.setData(ringInfoList);
        }catch (Exception e){
            finish();
        }
    }

    public void setDetailLike() {
        // Signed like the other requests, with userId and the album id added after the sign. On
        // code "200" the icon and count flip locally. Example: unliked at 7 becomes liked at 8.
        Map<String, String> map = new HashMap<String, String>();
        String timeStamp = "" + MyApplication.getTime();
        map.put("timestamp", timeStamp);
        map.put("appKey", Comment.appkey);
        map.put("sign", Md5Util.sign(map, Comment.secret));
        map.put("userId", userInfo.getId());
        map.put("typeId", albumId);

        String url = URLUtils.getLike();
        RequestParams params = new RequestParams(map);
        params.put("type", Integer.valueOf("4"));
        HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                ClickCommentResultInfo resultInfo = new Gson().fromJson(s, ClickCommentResultInfo.class);
                if (resultInfo.getCode().equals("200")) {
                    if (albumInfo.getIsLike() == 0) {
                        //用户点赞了
                        albumInfo.setIsLike(1);
                        albumInfo.setLikeNum(albumInfo.getLikeNum() + 1);
                        albumLikeNum.setText(AppManager.getNum(albumInfo.getLikeNum()));
                        albumLikeImg.setImageResource(R.drawable.ic_like);
                    } else {
                        //取消点赞
                        albumInfo.setIsLike(0);
                        albumInfo.setLikeNum(albumInfo.getLikeNum() - 1);
                        albumLikeNum.setText(AppManager.getNum(albumInfo.getLikeNum()));
                        albumLikeImg.setImageResource(R.drawable.ic_unlike_white);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });

    }

    /**
     * 获取全部评论
     */
    public void getAllComments() {
        // The sign covers timestamp and appKey. The request is then built by hand with the same
        // timestamp value, so the sent fields match what was signed.
        Map<String, String> map = new HashMap<String, String>();
        String timeStamp = "" + MyApplication.getTime();
        map.put("timestamp", timeStamp);
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);

        String url = URLUtils.getCommentList();

        RequestParams params = new RequestParams();
        params.put("timestamp", timeStamp);
        params.put("appKey", Comment.appkey);
        params.put("composeType", 4);
        params.put("composeId", albumId);
        params.put("sign", sign);
        params.put("pageNum", commentPageNum);
        params.put("pageSize", 10);
        params.put("userId", userInfo.getId());
        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // The guard is cleared before parsing, so the next tap can load again whatever the
                // response holds.
                isCommentLoading = false;
                CommentResultInfo resultInfo = new Gson().fromJson(s, CommentResultInfo.class);
                if (resultInfo.getCode().equals("200")) {
                    // The label is made visible and clickable again before each decision, so a
                    // reset after posting or deleting undoes an earlier "no more" state.
                    moreCommentText.setVisibility(View.VISIBLE);
                    moreCommentText.setClickable(true);
                    // The page is appended before the empty check, so the section counts as empty
                    // only when no page at all has brought comments, not merely the latest one.
                    allCommentInfos.addAll(resultInfo.getData());
                    if (allCommentInfos == null || allCommentInfos.size() == 0) {
                        moreCommentText.setVisibility(View.GONE);
                        noMsgText.setVisibility(View.VISIBLE);
                        allCoomentLinear.setVisibility(View.GONE);
                        allCommentAdapter.notifyDataSetChanged();
                        moreCommentText.setClickable(false);
                    } else {
                        noMsgText.setVisibility(View.GONE);
                        // A page shorter than 10 is the last. Example: with 25 comments the pages
                        // hold 10, 10 and 5, and the third response sets "no more". With exactly
                        // 20, a third tap brings 0, which also ends paging.
                        if (resultInfo.getData().size() < 10) {
                            moreCommentText.setTextColor(getResources().getColor(R.color.new_music_article_text_color));
                            moreCommentText.setText("没有更多评论");
                            moreCommentText.setClickable(false);
                        } else {
                            moreCommentText.setText(moreCommentLabel);
                        }
                        allCoomentLinear.setVisibility(View.VISIBLE);
                        // The adapter and its listener are set again after every page, so row
                        // positions always index the full accumulated list.
                        allCommentAdapter.setData(allCommentInfos);
                        allCommentListView.setAdapter(allCommentAdapter);
                        allCommentAdapter.setBtnClickListener(new ListBtnClickListener() {
                            @Override
                            public void onButtonClicked(View view, final int position) {
                                // Delete runs only for the delete button on the user's own
                                // comment. Any other click on a row makes that comment the reply
                                // target and puts the author's name in the hint.
                                if (view.getId() == R.id.user_delete && userInfo.getId() != null && userInfo.getId().equals(allCommentInfos.get(position).getFromUserId())) {
                                    deleteComment(allCommentInfos.get(position).getId());
                                } else {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                    commentId = allCommentInfos.get(position).getId();
                                    toUserId = allCommentInfos.get(position).getFromUserId();
                                    commentsEdt.setFocusable(true);
                                    if (allCommentInfos.get(position).getUserName() != null) {
                                        commentsEdt.setHint("回复：" + allCommentInfos.get(position).getUserName());
                                    } else {
                                        commentsEdt.setHint("回复：" + "null");
                                    }
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                isCommentLoading = false;
                // On failure the label returns to its original text, so it can be tapped again.
                moreCommentText.setText(moreCommentLabel);
            }
        });

    }

    /**
     * 获取热门评论
     */
    public void getHotComments() {

        Map<String, String> map = new HashMap<String, String>();
        String timeStamp = "" + MyApplication.getTime();
        map.put("timestamp", timeStamp);
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);

        String url = URLUtils.getHotCommentList();

        RequestParams params = new RequestParams();
        params.put("timestamp", timeStamp);
        params.put("appKey", Comment.appkey);
        params.put("composeId", albumId);
        params.put("sign", sign);
        params.put("composeType", Integer.valueOf("4"));
        params.put("userId", userInfo.getId());
        // Hot comments are always page 1 with up to 3 items. An empty result hides the section and
        // leaves the previous hotCommentInfos untouched.
        params.put("pageNum", "1");
        params.put("pageSize", "3");

        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                CommentResultInfo resultInfo = new Gson().fromJson(s, CommentResultInfo.class);
                if (resultInfo.getCode().equals("200")) {
                    List<CommentInfo> commentInfos = resultInfo.getData();
                    if (commentInfos == null || commentInfos.size() == 0) {
                        hotCommentLinear.setVisibility(View.GONE);
                    } else {
                        // The list is replaced rather than appended, so repeated reloads never
                        // duplicate hot comments.
                        hotCommentInfos.clear();
                        hotCommentInfos.addAll(commentInfos);
                        hotCommentLinear.setVisibility(View.VISIBLE);
                        hotCommentAdapter.setData(commentInfos);
                        hotCommentListView.setAdapter(hotCommentAdapter);
                        hotCommentAdapter.setBtnClickListener(new ListBtnClickListener() {
                            @Override
                            public void onButtonClicked(View view, final int position) {
                                // Same rule as the all-comments section, with positions indexing
                                // hotCommentInfos.
                                if (view.getId() == R.id.user_delete && userInfo.getId() != null && userInfo.getId().equals(hotCommentInfos.get(position).getFromUserId())) {
                                    deleteComment(hotCommentInfos.get(position).getId());
                                } else {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                    commentId = hotCommentInfos.get(position).getId();
                                    toUserId = hotCommentInfos.get(position).getFromUserId();
                                    commentsEdt.setFocusable(true);
                                    if (hotCommentInfos.get(position).getUserName() != null) {
                                        commentsEdt.setHint("回复：" + hotCommentInfos.get(position).getUserName());
                                    } else {
                                        commentsEdt.setHint("回复：" + "null");
                                    }
                                }
                            }
                        });
                    }
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });

    }

    /**
     * 获取我的评论
     */
    public void getMyComments() {
        Map<String, String> map = new HashMap<String, String>();
        String timeStamp = "" + MyApplication.getTime();
        map.put("timestamp", timeStamp);
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);

        String url = URLUtils.getMyCommentList();

        RequestParams params = new RequestParams();
        params.put("timestamp", timeStamp);
        params.put("appKey", Comment.appkey);
        params.put("composeId", albumId);
        params.put("sign", sign);
        params.put("composeType", Integer.valueOf("4"));
        params.put("userId", userInfo.getId());
        // Also page 1 with up to 3 items. An empty result hides the section.
        params.put("pageNum", "1");
        params.put("pageSize", "3");

        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                CommentResultInfo resultInfo = new Gson().fromJson(s, CommentResultInfo.class);
                if (resultInfo.getCode().equals("200")) {
                    myCommentInfos = resultInfo.getData();
                    if (myCommentInfos == null || myCommentInfos.size() == 0) {
                        mineCommentLinear.setVisibility(View.GONE);
                    } else {
                        mineCommentLinear.setVisibility(View.VISIBLE);
                        mineCommentAdapter.setData(myCommentInfos);
                        mineCommentListView.setAdapter(mineCommentAdapter);
                        // A row tap makes that comment the reply target, the same as a non-delete
                        // click in the other sections.
                        mineCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                commentId = myCommentInfos.get(position).getId();
                                toUserId = myCommentInfos.get(position).getFromUserId();
                                commentsEdt.setFocusable(true);
                                if (myCommentInfos.get(position).getUserName() != null) {
                                    commentsEdt.setHint("回复：" + myCommentInfos.get(position).getUserName());
                                } else {
                                    commentsEdt.setHint("回复：" + "null");
                                }
                            }
                        });
                        mineCommentAdapter.setBtnClickListener(new ListBtnClickListener() {
                            @Override
                            public void onButtonClicked(View view, int position) {
                                // Unlike the other sections, the delete button here calls
                                // deleteComment without comparing user ids.
                                if (view.getId() == R.id.user_delete) {
                                    deleteComment(myCommentInfos.get(position).getId());
                                }
                            }
                        });
                    }
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });

    }

    /**
     * Main-thread handler that runs the auto-hide runnable for the mini-player controls.
     */
    private Handler handler = new Handler();

    /**
     * Receives the 500 ms ticks from the thread started in onCreate; message 1 is the only one
     * handled.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //音乐状态
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        if (musicService.getCurrentPage() != null && musicService.getCurrentPage().equals(currentListName) && playPosition >= 0) {
                            MusicListAdapter.ViewHolder tag = (MusicListAdapter.ViewHolder) myListView.getChildAt(playPosition).getTag();
                            tag.musicProgress.setMax(mediaPlayer.getDuration());
                            tag.musicProgress.setProgress(mediaPlayer.getCurrentPosition());
                        }
                    }

                    // While playing, the mini player shows the play icon and its progress. If the
                    // bar was hidden, it is shown and recorded as shown in AppManager.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_play));
                        if (musicView.getVisibility() != View.VISIBLE) {
                            musicView.setVisibility(View.VISIBLE);
                            AppManager.getAppManager().setPlayerShow(true);
                        }

                        playerProgress.setMax(mediaPlayer.getDuration());
                        playerProgress.setProgress(mediaPlayer.getCurrentPosition());

                        // The cover reloads only when the service's ring object differs from the
                        // last one drawn. A ring with no icon URL clears the image.
                        if (ringInfo == null || ringInfo != musicService.getRingInfo()) {
                            ringInfo = musicService.getRingInfo();
                            if (ringInfo.getMvIconUrl() == null) {
                                playerImg.setImageDrawable(null);
                            } else {
                                try {
                                    Glide.with(AlbumDetailActivity.this).load(ringInfo.getMvIconUrl()).asBitmap().into(playerImg);
                                } catch (Exception e) {
                                    Log.e("album detail music", e.toString());
                                }
                            }
                        }
                        // The line image stands in for a missing cover: it is shown when there is
                        // no icon URL and hidden otherwise.
                        if (ringInfo != null && ringInfo.getMvIconUrl() != null) {
                            playerLine.setVisibility(View.GONE);
                        } else {
                            playerLine.setVisibility(View.VISIBLE);
                        }
                        // state keeps the animator from being restarted on every tick. Moving from
                        // STOP, it resumes a paused animation on API 19+, which added Animator
                        // pause, and otherwise starts from the beginning.
                        if (state == STOP) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && objectAnimator.isPaused()) {
                                objectAnimator.resume();
                            } else {
                                objectAnimator.start();
                            }
                            state = START;
                        }
                    } else {
                        // When nothing plays, the pause icon is shown and a running animation is
                        // paused, on API 19+ only, where pause exists; older devices leave it
                        // spinning.
                        playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_pause));

                        if (objectAnimator.isStarted()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                objectAnimator.pause();
                                state = STOP;
                            }
                        }
                    }
                    // After completion the progress is reset to 0 of 100 and, on API 19+, the
                    // animation is ended. The next play then starts it again from the beginning.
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
                    // The ring name is refreshed on every tick, so the label follows track changes
                    // made elsewhere.
                    if (musicService != null && musicService.getRingInfo() != null) {
                        playerName.setText(musicService.getRingInfo().getRingName());
                    }
                    break;
            }
        }
    };
    private List<String> downloadName = new ArrayList<>();
    //分享结果回调
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(AlbumDetailActivity.this, "成功了", Toast.LENGTH_LONG).show();

            Map<String, String> map = new HashMap();
            String timeStamp = "" + MyApplication.getTime();
            map.put("timestamp", timeStamp);
            map.put("appKey", Comment.appkey);
            // The sign again covers only timestamp and appKey; the type, id and userId are added
            // after it.
            map.put("sign", Md5Util.sign(map, Comment.secret));
            map.put("type", "" + shareType);
            map.put("id", shareId);
            map.put("userId", userInfo.getId());
            String shareUrl = URLUtils.getShare();
            RequestParams params = new RequestParams(map);
            Log.e("share add", params.toString());
            httpUtils.post(AlbumDetailActivity.this, shareUrl, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    Log.e("share add", s);
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                }
            });
        }


        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // The share error's message is shown in the toast; a cancelled share does nothing.
            Toast.makeText(AlbumDetailActivity.this, "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };
    /**
     * Starts as STOP, so the first tick that finds sound playing starts the animation.
     */
    private int state = STOP;
    /**
     * Hides the player controls and posts itself again every 3 s while the activity lives. It is
     * first scheduled when a touch on the frame ends, and removed on touch down and in onDestroy.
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


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ending the ticker loop and removing the runnable stops both timers from touching views
        // after the activity is gone.
        flag = false;
        handler.removeCallbacks(runnable);
        // The listener is removed only if the service still holds this screen's one, leaving a
        // listener set later by another screen in place.
        if (musicService != null && musicService.musicStateListener == musicStateListener) {
            musicService.setMusicStateListener(null);
        }
        unregisterReceiver(loginReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Registered on resume unless already registered, and unregistered in onStop.
        if (listernFailureReceiver == null) {
            listernFailureReceiver = new ListernFailureReceiver(AlbumDetailActivity.this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.minerio.ring.LISTERN_FAILURE");
            registerReceiver(listernFailureReceiver, intentFilter);
        }

        // The mini player is restored from the shared AppManager flag, so its visibility follows
        // what other screens did while this one was in the background.
        if (musicView != null) {
            if (AppManager.getAppManager().isPlayerShow()) {
                musicView.setVisibility(View.VISIBLE);
                playerProgress.setMax(mediaPlayer.getDuration());
                playerProgress.setProgress(mediaPlayer.getCurrentPosition());

                // The cover reloads only when the current ring differs from the one drawn last; a
                // missing ring or icon URL clears the image.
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

    /**
     * Null while not registered. onStop sets it back to null, so onResume registers a new receiver
     * each time the screen returns.
     */
    private ListernFailureReceiver listernFailureReceiver;

    @Override
    protected void onStop() {
        super.onStop();
        // This unregisters the receiver registered in onResume; the login receiver stays until
        // onDestroy.
        unregisterReceiver(listernFailureReceiver);
        listernFailureReceiver = null;
    }
}
