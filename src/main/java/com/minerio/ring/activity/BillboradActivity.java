/*
 * Shows one album or chart, picked by the "albumId" extra: its details and ring list, three
 * comment sections (all, hot and the user's own), and a floating mini player tied to the shared
 * music service. onCreate registers a login receiver, wires the views in initView and installs a
 * MusicStateListener on the service. It then fires four independent requests whose success
 * callbacks fill fields that the click handlers later read (albumInfo, ringInfoList, the comment
 * lists, the reply target). A background thread sends message 1 to myHandler every 500 ms, and the
 * handler refreshes row progress and the mini player on the main thread. Posting or deleting a
 * comment resets paging and reloads all three comment lists, and onDestroy stops the polling loop
 * and detaches what onCreate attached.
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
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Most fields are view references looked up once in initView; the rest are state shared between
 * the request callbacks, the click handlers and the polling handler, all touched on the main
 * thread.
 */
public class BillboradActivity extends AppCompatActivity {

    private String TAG = "AlbumDetailActivity";
    /**
     * This instance is used for setTimeOut calls and is handed to the AppManager helpers, while
     * every request built here is sent through the static HttpUtils.post.
     */
    private HttpUtils httpUtils = new HttpUtils();
    private FrameLayout detailTop;
    private MyScrollView myScrollView;
    private RoundImageView previewImg;
    private ImageView topImg;
    private ImageView backImg;
    private Button commentsBtn;
    private ImageView topBg;
    private TextView infoText;
    private ImageView albumPre;
    private LinearLayout infoLinear;
    private TextView title;
    private MyListView myListView;
    private TextView detailPlayNum;
    private TextView detailCommentsNum;
    private TextView detailShareNum;
    private TextView moreCommentText;
    private ImageView albumLikeImg;
    private TextView albumLikeNum;
    private ImageView albumShareImg;
    private MyMusicService musicService;
    private MusicStateListener musicStateListener;
    private MediaPlayer mediaPlayer;
    private ImageView playerState;
    private CircleProgressView playerProgress;
    private ImageView playerClose;
    private ImageView playerLine;
    private TextView playerName;
    private CircleImageView playerImg;
    private LinearLayout musicView;
    private LinearLayout shareLinear;
    private LinearLayout likeLinear;
    private TextView albumShareNum;
    private CircleImageView authorIcon;
    private TextView albumAuthorName;
    private LinearLayout commentLinear;
    private FrameLayout musicFrame;
    private int currentIndex = -1;
    private FrameLayout musicAnim;
    private TextView goneView;
    /**
     * Page tag compared with musicService.getCurrentPage() to decide whether the current playback
     * was started from this list; setAdapterClick stores the same literal, so the two strings must
     * stay equal or row progress and pause handling stop working.
     */
    private String currentListName = "billboradDetailList";
    /**
     * Rings accumulated across detail pages; adapter row indexes index straight into this list,
     * and a login clears it before the details are fetched again.
     */
    private List<RingInfo> ringInfoList = new ArrayList<>();
    /**
     * Replaced wholesale by each my-comments response so the delete click's index matches the
     * adapter's rows.
     */
    private List<CommentInfo> myCommentInfos = new ArrayList<>();
    /**
     * Replaced by each hot-comments response; reply and delete clicks in the hot section read from
     * it by row index.
     */
    private List<CommentInfo> hotCommentInfos = new ArrayList<>();
    /**
     * Grows by one page per all-comments response, because getAllComments appends; every full
     * reload must clear it first or earlier pages would appear twice.
     */
    private List<CommentInfo> allCommentInfos = new ArrayList<>();
    private LinearLayout mineCommentLinear;
    private MyListView mineCommentListView;
    private LinearLayout hotCommentLinear;
    private MyListView hotCommentListView;
    private LinearLayout allCoomentLinear;
    private MyListView allCommentListView;
    private NewCommentAdapter mineCommentAdapter;
    private NewCommentAdapter hotCommentAdapter;
    private NewCommentAdapter allCommentAdapter;


    /**
     * 1-based page of the album's ring list. getAlbumDetailInfo sends no request once it exceeds
     * 500, showAlbumInfo sets it to 9999 when a page brings no rings, and a login resets it to 1.
     */
    private int pageNum = 1;
    /**
     * 1-based page of the all-comments list: the "more" text raises it by one, and a post, a
     * delete or a login resets it to 1 before reloading.
     */
    private int commentPageNum = 1;
    private TextView noCommentText;
    private TextView topTitle;
    private LoginReceiver loginReceiver;
    private ListernFailureReceiver listernFailureReceiver;
    private String downloadId = "";
    /**
     * Set just before the share panel opens, 4 for the whole album and 2 for a single ring, and
     * sent to the server by shareListener.onResult together with shareId.
     */
    private int shareType = 0;
    private String shareId = "";
    /**
     * Loop condition of the polling thread started in onCreate; onDestroy sets it false so the
     * thread leaves its loop within about 500 ms.
     */
    private boolean flag = true;
    /**
     * Null until the first successful detail response; the album share button, the description
     * popup and row playback all read it, and showAlbumInfo expects it non-null.
     */
    private AlbumDetailInfo albumInfo;
    private List<String> downloadName = new ArrayList<>();


    /**
     * Receives the preview bitmap requested in showAlbumInfo. The sharp bitmap goes into the round
     * preview, and one copy blurred by ImageUtil.toBlur with 10 fills both the header image and
     * the top bar background, cropped to centre.
     */
    SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            previewImg.setImageBitmap(resource);
            previewImg.setImageBitmap(resource);
            Bitmap blurBitmap = ImageUtil.toBlur(resource, 10);
            topImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            topImg.setImageBitmap(blurBitmap);

            topBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            topBg.setImageBitmap(blurBitmap);

        }
    };

    /**
     * Ring last shown in the mini player. It is compared by reference with
     * musicService.getRingInfo(), so the cover image is reloaded only when the service switches to
     * another ring object. The local of the same name in setAdapterClick hides it there.
     */
    private RingInfo ringInfo;
    /**
     * Measured height of the header image, refreshed on every pre-draw. It stays 0 until the first
     * measure, and the scroll listener uses it as the distance over which the top bar fades in.
     */
    private int height;
    private TextView allCommentNum;
    /**
     * START and STOP are the two values of state, which records whether the cover rotation is
     * running so the handler starts or resumes the animator once per playback instead of on every
     * 500 ms tick.
     */
    private static int START = 1;
    private static int STOP = -1;
    /**
     * Index into ringInfoList of the row last started on this screen; -1 until a row is played,
     * and the progress and pause code skip row updates while it is negative.
     */
    private int playPosition = -1;
    private int state = STOP;
    private ObjectAnimator objectAnimator;
    /**
     * Main-thread handler used only to schedule and cancel runnable, which hides the mini player's
     * controls.
     */
    private Handler handler = new Handler();
    /**
     * Read from the launching intent and sent as composeId for comments, as typeId for the album
     * like, as the id of an album share and as albumId for the details.
     */
    private String albumId;
    /**
     * commentId and toUserId hold the reply target chosen by tapping a comment row; while both are
     * set, doComment sends a reply instead of a new comment, and a successful post clears them.
     */
    private String commentId;
    private String toUserId;
    private SettingRingDialog settingRingDialog;



    /**
     * Hides the close button, name and play-state icon of the mini player. After running it posts
     * itself again, so while it is scheduled the controls are hidden every 3000 ms; a touch-down
     * on the player and onDestroy remove it.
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
     * 获取状态栏高度
     *
     * @return
     */

    public int getStatusBarHeight() {
        // Looks the platform dimension up by name at run time; getIdentifier gives 0 when no such
        // resource exists, and the method then returns 0, which makes the padding view below zero
        // pixels tall.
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

        //设置状态栏颜色
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {


            getWindow().setStatusBarColor(getResources().getColor(R.color.black));

        } else {

            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            View statusBarView = new View(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            statusBarView.setBackgroundColor(getResources().getColor(R.color.new_red));
            decorView.addView(statusBarView, lp);

        }

        // The layout must be set before initView runs, because initView looks every view up with
        // findViewById.
        setContentView(R.layout.new_activity_billorad);


        // Registered here and unregistered in onDestroy, so its lifetime matches the activity and
        // not the visible phases.
        loginReceiver = new LoginReceiver();

        IntentFilter loginIntent = new IntentFilter();

        loginIntent.addAction("com.minerio.ring.DIALOG_LOGIN");

        registerReceiver(loginReceiver, loginIntent);

        loginReceiver.setOnLogin(new LoginReceiver.OnLogin() {

            @Override
            public void login() {

                // After a login the user is read again and all user-dependent data is reloaded.
                // allCommentInfos and ringInfoList are cleared first because their responses
                // append, and both page counters return to 1 so the reload starts from the top.
                userInfo = AppManager.getAppManager().getUserInfo();
                pageNum = 1;
                commentPageNum = 1;
                allCommentInfos.clear();
                getAllComments();
                getHotComments();
                getMyComments();
                ringInfoList.clear();
                getAlbumDetailInfo();

            }
        });

        Intent intent = getIntent();

        albumId = intent.getStringExtra("albumId");

        if (albumId == null) {

            finish();

        }

        // The adapter must exist before initView, which attaches it to the ring list and sets its
        // button listener.
        adapter = new MusicListAdapter(this);



        initView();
        // The music service and its MediaPlayer come from the app-wide AppManager; the same player
        // object is read afterwards by the click handlers and the polling handler.
        musicService = AppManager.getAppManager().getMusicService();

        mediaPlayer = musicService.getMediaPlayer();

        // Installing this listener replaces any listener the service held; the reference is kept
        // so onDestroy can remove it only while the service still holds this one.
        musicService.setMusicStateListener(musicStateListener = new MusicStateListener() {
            @Override
            public void OnPrepare(boolean isPrepare) {

            }

            @Override
            public void OnComplete(boolean isComplete) {

                // Only a finished track resets the adapter's play number; a false completion
                // leaves the list as it is.
                if (isComplete) {
                    adapter.setPlayNum(-2);

                }

            }

            @Override
            public void OnPause(boolean isPause) {
                // The global pause flag is stored before the page check so it is kept even when
                // the playback belongs to another screen.
                MyApplication.isPause = isPause;
                // Pause events from playback started on another page are ignored, so this list
                // does not highlight a row it never started.
                if (musicService.getCurrentPage() == null || !musicService.getCurrentPage().equals(currentListName)) {

                    return;

                }


                // No row of this list has been played yet, so there is no row to update.
                if (playPosition < 0) {

                    return;

                }


                if (isPause && MyApplication.isFromPlayer) {

                    adapter.setPlaying(playPosition);
                    adapter.notifyDataSetChanged();

                } else {
                    adapter.setPlaying(playPosition);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The four requests are independent and their responses may come back in any order; each
        // callback only touches its own section of the screen.
        getAlbumDetailInfo();

        getAllComments();

        getHotComments();

        getMyComments();

        // Polling loop: every 500 ms it sends message 1 to myHandler, which updates the views on
        // the main thread. The loop ends when onDestroy sets flag to false.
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

    }

    /**
     * Adapter of the album's ring list; created in onCreate and filled by showAlbumInfo and by the
     * like callback.
     */
    private MusicListAdapter adapter;

    /**
     * 初始化控件
     */

    public void initView() {
        // Looks up every view, creates the three comment adapters and sets the click, touch and
        // scroll listeners. Many listeners read albumInfo or the lists, which the requests fill
        // only later, so each handler copes with data that has not yet loaded.
        topTitle = (TextView) findViewById(R.id.top_title);

        shareLinear = (LinearLayout) findViewById(R.id.article_share_linear_top);

        likeLinear = (LinearLayout) findViewById(R.id.article_like_linear_top);

        commentLinear = (LinearLayout) findViewById(R.id.article_comment_linear_top);

        noCommentText = (TextView) findViewById(R.id.no_comment_text);

        allCommentNum = (TextView) findViewById(R.id.all_comment_num);

        // One adapter per comment section, each reused for every reload of its section.
        mineCommentAdapter = new NewCommentAdapter(this);

        hotCommentAdapter = new NewCommentAdapter(this);

        allCommentAdapter = new NewCommentAdapter(this);
        goneView = (TextView) findViewById(R.id.gone_view);
        myListView = (MyListView) findViewById(R.id.album_detail_ring_list);
        infoText = (TextView) findViewById(R.id.detail_info_text);
        infoLinear = (LinearLayout) findViewById(R.id.album_info_linear);
        myScrollView = (MyScrollView) findViewById(R.id.detail_scroll);
        detailTop = (FrameLayout) findViewById(R.id.article_detail_top);
        topBg = (ImageView) findViewById(R.id.top_bg);
        backImg = (ImageView) findViewById(R.id.detail_back);
        topImg = (ImageView) findViewById(R.id.detail_top_img);
        previewImg = (RoundImageView) findViewById(R.id.music_album_pre);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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

        albumShareImg = (ImageView) findViewById(R.id.album_detail_share_img);

        title = (TextView) findViewById(R.id.music_album_detail_title);


        moreCommentText = (TextView) findViewById(R.id.more_comment_text);

        detailShareNum = (TextView) findViewById(R.id.music_album_detail_share_num);

        albumPre = (ImageView) findViewById(R.id.music_detail_album_pre_icon);

        // Tapping the comment count scrolls to just below the info section, where the comment
        // sections begin, and toggles the soft keyboard.
        commentLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                myScrollView.scrollTo(0, infoLinear.getBottom());

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            }
        });
        // Shows the description in a popup anchored to the end of the icon; it does nothing until
        // the details have loaded or when the description is empty.
        albumPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (albumInfo == null || albumInfo.getDesc() == null || albumInfo.getDesc().length() == 0) {

                    return;

                }

                MyPopupWindow myPopupWindow = new MyPopupWindow(BillboradActivity.this);

                myPopupWindow.setText(albumInfo.getDesc());

                PopupWindowCompat.showAsDropDown(myPopupWindow, albumPre, 0, 0, Gravity.END);

            }
        });
        // Asks for the next page: the counter goes up first so getAllComments requests page
        // commentPageNum, and its response appends to allCommentInfos and sets the label text
        // again.
        moreCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                commentPageNum = commentPageNum + 1;

                moreCommentText.setText("评论加载中...");

                getAllComments();

            }
        });

        shareLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //设置Icon

                UMImage image = new UMImage(BillboradActivity.this, R.mipmap.share_img);

                // The link and title come from the chart's details, so nothing is shared before
                // they have loaded.
                if (albumInfo == null) {
                    return;
                }
                //设置URL
                String url = "http://share.example:1020/cmweb/musicList.html?id="+albumInfo.getAlbumId()+"&type=3";

                String title = albumInfo.getName();

                String content = "#草莓铃音#";

                UMWeb umWeb = new UMWeb(url);

                umWeb.setTitle(title);

                umWeb.setThumb(image);

                umWeb.setDescription(content);

                // The type and id are stored before opening the panel because the share callback
                // reads these fields, not the arguments it receives.
                shareType = 4;

                shareId = albumId;

                // Opens the share panel with four platforms; shareListener gets the outcome.
                new ShareAction(BillboradActivity.this).withMedia(umWeb).setDisplayList(new SHARE_MEDIA[]{SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE}).setCallback(shareListener).open();

            }
        });

        // The keyboard is hidden before posting so the comment sections and the result toast are
        // not covered.
        commentsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                inputMethodManager.hideSoftInputFromWindow(commentsEdt.getWindowToken(), 0);

                doComment();

            }
        });

        myListView.setAdapter(adapter);

        // Row button clicks are passed on by view id and row position to setAdapterClick.
        adapter.setListBtnClickListener(new ListBtnClickListener() {
            @Override
            public void onButtonClicked(View view, int num) {

                setAdapterClick(view, num);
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
        // The listener stays registered and returns true so each frame still draws; height is
        // re-read on every pre-draw, which follows any change in the header's size.
        topImg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                height = topImg.getMeasuredHeight();

                return true;

            }
        });

        // Until the header has been measured height is 0, so any positive y skips the middle
        // branch and the top bar is shown fully opaque.
        myScrollView.setOnScrollChanged(new MyScrollView.OnScrollChanged() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {

                if (y <= 0) {

                    detailTop.setAlpha(0);
                    detailTop.setVisibility(View.GONE);
                } else if (y > 0 && y < height) {

                    // The top bar's opacity follows how much of the header is still visible. For
                    // example, with height 600 and y 150, alpha is 0.25. At y 0 or below
                    // the bar is hidden; at height or more it is fully opaque.
                    float a = (float) y / height;


                    detailTop.setAlpha(a);
                    detailTop.setVisibility(View.VISIBLE);

                } else {

                    detailTop.setAlpha(1);
                    detailTop.setVisibility(View.VISIBLE);

                }

            }
        });

        // The animator must exist before the polling handler first runs, since it calls start,
        // pause and resume on it.
        initObjectAnim();
        musicClick();
    }

    /**
     * 初始化旋转动画
     */

    private void initObjectAnim() {


        // Rotates the cover one full turn every 3000 ms at constant speed, forever; the polling
        // handler starts, pauses and ends it as playback changes.
        objectAnimator = ObjectAnimator.ofFloat(musicAnim, "rotation", 0f, 360);
        objectAnimator.setDuration(3000);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);

    }

    /**
     * 底部音乐播放器状态设置
     */

    private void musicClick() {

        // Wires the mini player's controls; the close, frame and state handlers each pause through
        // mediaPlayer and then report the pause through the service's listener, so the list
        // highlight stays in step.
        playerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing pauses any playback and tells the listener, then hides the player and
                // records that in AppManager, which onResume reads; the polling handler shows the
                // player again as soon as something plays.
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

        // A tap while the controls are hidden only reveals them; a tap while they are visible
        // switches between pause and resume, and resume restarts the service's current ring.
        musicFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (playerClose.getVisibility() == View.VISIBLE) {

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

                } else {

                    playerClose.setVisibility(View.VISIBLE);
                    playerName.setVisibility(View.VISIBLE);
                    playerState.setVisibility(View.VISIBLE);

                }

            }
        });

        // Touch-down cancels the pending hide and touch-up schedules it 3000 ms later; returning
        // false lets the click listener above still receive the tap.
        musicFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    handler.removeCallbacks(runnable);

                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    handler.postDelayed(runnable, 3000);

                }
                return false;
            }
        });

        // Same play and pause switch as the frame tap, reached through the state icon.
        playerState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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

    /**
     * Comment input box; its hint shows the reply target and is cleared after a successful post.
     */
    private EditText commentsEdt;
    /**
     * Read once when the activity is built and again only by the login receiver; every request
     * that sends a user id takes it from here.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();

    /**
     * 发表评论
     */

    public void doComment() {

        // Checks the text, builds the signed request and posts it. The try block is there because
        // URLEncoder.encode declares a checked exception; any exception ends the method without a
        // message.
        try {
            String comment = commentsEdt.getText().toString();
            // Empty input and input with emoji are refused locally with a toast and never reach
            // the server.
            if (comment == null || comment.length() == 0) {
                Toast.makeText(BillboradActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
                return;
            } else if (AppManager.containsEmoji(comment)) {

                Toast.makeText(BillboradActivity.this, "暂时不能发表情。", Toast.LENGTH_SHORT).show();

                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("timestamp", MyApplication.getTime() + "");
            map.put("appKey", Comment.appkey);
            // The signature is computed while the map holds only timestamp and appKey; content,
            // user, album and reply fields are added afterwards and are not covered by it.
            map.put("sign", Md5Util.sign(map, Comment.secret));
            // The text is URL-encoded twice. For example "a&b" becomes "a%26b" after the first
            // pass and "a%2526b" after the second, and a space becomes "+" and then "%2B".
            map.put("content", URLEncoder.encode(URLEncoder.encode(comment, "utf-8"), "utf-8"));
            map.put("fromUserId", userInfo.getId());
            map.put("composeId", albumId);

            // The reply fields are set only when a comment row was tapped in the all or hot list,
            // and a successful post clears them. Without them, the request posts a new top-level
            // comment on the album.
            if (commentId != null && toUserId != null) {
                map.put("id", commentId);
                map.put("toUserId", toUserId);
            }

            // composeType 4 is added to the request parameters rather than the map, so it is also
            // outside the signature.
            String url = URLUtils.getToComment();
            RequestParams params = new RequestParams(map);
            params.put("composeType", 4);
            httpUtils.setTimeOut(10000);
            HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    // A code other than "200" means nothing was posted, so the text stays in the box.
                    InfoResult result = new Gson().fromJson(s, InfoResult.class);
                    if (!"200".equals(result.getCode())) {
                        Toast.makeText(BillboradActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The map captured by the callback is the one that was sent, so a toUserId
                    // entry tells a reply apart from a new comment.
                    if (map.get("toUserId") != null) {
                        Toast.makeText(BillboradActivity.this, "回复成功。", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BillboradActivity.this, "评论成功。", Toast.LENGTH_SHORT).show();
                    }
                    // After a post the hint, text and reply target are cleared, and the lists are
                    // emptied and the comment page reset, because the all-comments response
                    // appends to what is already there.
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
     *
     * @param commentId
     */

    public void deleteComment(String commentId) {
        // Sends a signed delete for one comment id; on code "200" it clears the lists, resets the
        // comment page and reloads all three sections, otherwise it shows a failure toast.
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", MyApplication.getTime() + "");
        map.put("appKey", Comment.appkey);
        map.put("sign", Md5Util.sign(map, Comment.secret));
        map.put("commentId", commentId);
        // The signature again covers only timestamp and appKey; commentId is added afterwards.
        RequestParams requestParams = new RequestParams(map);
        String url = URLUtils.getDeleteComment();
        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                InfoResult infoResult = new Gson().fromJson(s, InfoResult.class);

                String code = infoResult.getCode();

                if (code.equals("200")) {
                    Toast.makeText(BillboradActivity.this, "删除成功。", Toast.LENGTH_SHORT).show();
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

                } else {
                    Toast.makeText(BillboradActivity.this, "评论删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });

    }

    /**
     * 列表点击监听
     */

    public void setAdapterClick(View view, final int num) {

        // Handles a button in one ring row: num indexes ringInfoList, and the view id chooses the
        // action. Rows exist only after showAlbumInfo has filled the list, so albumInfo is already
        // set whenever this runs.
        final RingInfo ringInfo;

        switch (view.getId()) {
            // Starts the tapped ring: service and player are fetched again if missing, the
            // position is kept for the progress and pause code, the page tag is claimed for this
            // list and the row is highlighted.
            case R.id.llGroup: //开始播放

                if (musicService == null) {

                    musicService = AppManager.getAppManager().getMusicService();

                }

                if (mediaPlayer == null) {

                    mediaPlayer = musicService.getMediaPlayer();

                }

                if (adapter != null) {

                    playPosition = num;
                    musicService.start(ringInfoList.get(num));
                    // Must equal currentListName, which the pause listener and the polling handler
                    // compare with the service's page.
                    musicService.setCurrentPage("billboradDetailList");
                    adapter.setPlaying(num);
                    adapter.notifyDataSetChanged();


                }

                // Reports the play to the server with action 1012, and setPlay sends 2 together
                // with the album id from albumInfo.
                AppManager.behaviorRecord(ringInfoList.get(num).getId(), 1012, httpUtils, this);

                AppManager.setPlay(ringInfoList.get(num).getId(), httpUtils, this, 2, albumInfo.getAlbumId());

                break;
            // Like or unlike a single ring with like type 2 (the album itself uses type 4). The
            // local flag flips only after code "200"; for example isLike 0 and likeNum 7 become 1
            // and 8, and a second tap goes back to 0 and 7.
            case R.id.music_like_linear://喜欢取消喜欢


                 ringInfo = ringInfoList.get(num);


                Map<String, String> map = new HashMap<>();
                map.put("timestamp", MyApplication.getTime() + "");
                map.put("appKey", Comment.appkey);
                map.put("sign", Md5Util.sign(map, Comment.secret));
                map.put("userId", userInfo.getId());
                map.put("typeId", ringInfoList.get(num).getId());

                String url = URLUtils.getLike();
                RequestParams params = new RequestParams(map);
                params.put("type", Integer.valueOf("2"));
                HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        ClickCommentResultInfo clickCommentResultInfo = new Gson().fromJson(s, ClickCommentResultInfo.class);

                        if (clickCommentResultInfo.getCode().equals("200")) {


                            AppManager.behaviorRecord(ringInfoList.get(num).getId(), 1014, httpUtils, BillboradActivity.this);


                            if (ringInfoList.get(num).getIsLike() == 0) {

                                ringInfoList.get(num).setIsLike(1);


                                ringInfoList.get(num).setLikeNum(ringInfoList.get(num).getLikeNum() + 1);

                            } else {
                                ringInfoList.get(num).setIsLike(0);
                                ringInfoList.get(num).setLikeNum(ringInfoList.get(num).getLikeNum() - 1);
                            }

                            // The whole list is handed back to the adapter so the row shows its
                            // new icon and count.
                            adapter.setData(ringInfoList);

                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                    }
                });

                break;

            // Shares a single ring: shareType 2 and the ring id are stored for shareListener
            // before the panel opens.
            case R.id.music_share_linear://分享

                AppManager.behaviorRecord(ringInfoList.get(num).getId(), 1015, httpUtils, this);

                //设置Icon
                UMImage image = new UMImage(BillboradActivity.this, R.mipmap.share_img);

                //设置URL
                String url2 = "http://share.example:1020/cmweb/single.html?id=" + ringInfoList.get(num).getId() + "&type=1";
                String title = ringInfoList.get(num).getRingName();

                String content = "#草莓铃音#";

                UMWeb umWeb = new UMWeb(url2);

                umWeb.setTitle(title);

                umWeb.setThumb(image);

                umWeb.setDescription(content);

                shareType = 2;

                shareId = ringInfoList.get(num).getId();

                new ShareAction(BillboradActivity.this).withMedia(umWeb).setDisplayList(new SHARE_MEDIA[]{SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE}).setCallback(shareListener).open();

                break;

            // Opens CommentActivity with the whole ring and its id as composeId; comments on a
            // ring are handled there, not in this screen's sections.
            case R.id.music_comment_linear://评论

                AppManager.behaviorRecord(ringInfoList.get(num).getId(), 1016, httpUtils, this);

                String ringId = ringInfoList.get(num).getId();

                Intent commentIntent = new Intent(BillboradActivity.this, CommentActivity.class);

                commentIntent.putExtra("ring_info", ringInfoList.get(num));
                commentIntent.putExtra("composeId", ringId);
                startActivity(commentIntent);

                break;

            // The download dialog is shown first and then given the ring's download URL and name
            // with mode 1.
            case R.id.music_download_linear://下载

                ringInfo = ringInfoList.get(num);

                final DownloadDialog downloadDialog = new DownloadDialog(BillboradActivity.this, R.style.MyDiaLog);
                downloadDialog.show();

                downloadDialog.setUrl(ringInfo.getRingingDownloadUrl(), ringInfo.getRingName(), 1);

                break;

            // Asks the server to set the ring's ringingId as the user's ring. On 200 a success
            // toast, on 201 a failure toast, on 202 a login dialog for visitors and a
            // phone-binding dialog otherwise, on 203 an order dialog.
            case R.id.setting_ring_linear://设置彩铃

                Map<String, String> map2 = new HashMap<>();
                map2.put("timestamp", MyApplication.getTime() + "");
                map2.put("appKey", Comment.appkey);
                map2.put("sign", Md5Util.sign(map2, Comment.secret));
                map2.put("userId", userInfo.getId());
                map2.put("ringId", ringInfoList.get(num).getRingingId());

                String url2set = URLUtils.getSetRing();
                RequestParams params2set = new RequestParams(map2);
                httpUtils.setTimeOut(10000);
                HttpUtils.post(this, url2set, params2set, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {

                        GetVipInfo getVipInfo = new Gson().fromJson(s, GetVipInfo.class);

                        AppManager.behaviorRecord(ringInfoList.get(num).getId(), 1020, httpUtils, BillboradActivity.this);

                        if (getVipInfo.getCode().equals("203")) {

                            OrderRingDialog orderRingDialog = new OrderRingDialog(BillboradActivity.this, R.style.MyDiaLog);

                            orderRingDialog.show();

                        } else if (getVipInfo.getCode().equals("202")) {
                            if (userInfo.getIsVisitor() != null && userInfo.getIsVisitor().equals("1")){

                                new LoginUserDialog(BillboradActivity.this).show();
                            }else {
                                BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(BillboradActivity.this, R.style.MyDiaLog);
                                bindPhoneDialog.show();
                            }
                        } else if (getVipInfo.getCode().equals("201")) {

                            Toast.makeText(BillboradActivity.this, "彩铃设置失败", Toast.LENGTH_SHORT).show();

                        } else if (getVipInfo.getCode().equals("200")) {

                            Toast.makeText(BillboradActivity.this, "彩铃设置成功。", Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                    }
                });

                // addRingNum runs right after the request is sent and does not wait for the
                // outcome.
                AppManager.addRingNum(ringInfoList.get(num), httpUtils, this);


                break;

            // Opens the settings dialog with the ring and its cache path, formed as ringCachePath,
            // a separator, the ring name and ".mp3".
            case R.id.setting_linear://更多设置

                ringInfo = ringInfoList.get(num);

                String fileName = ringInfoList.get(num).getRingName();

                String path = UserDir.ringCachePath + File.separator + fileName + ".mp3";

                String ringingId = ringInfoList.get(num).getRingingId();

                settingRingDialog = new SettingRingDialog(BillboradActivity.this, R.style.MyDiaLog);
                settingRingDialog.setRingInfo(ringInfo);
                settingRingDialog.setPath(path);
                settingRingDialog.show();

                break;

            default:
                break;
        }
    }


    /**
     * 获取专辑详情
     * albumId
     */

    public void getAlbumDetailInfo() {

        // Values above 500 mean no more pages are wanted; showAlbumInfo sets 9999 after an empty
        // page, so nothing is requested again until a login resets the counter.
        if (pageNum > 500) {

            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("timestamp", MyApplication.getTime() + "");
        map.put("appKey", Comment.appkey);
        map.put("sign", Md5Util.sign(map, Comment.secret));
        map.put("userId", userInfo.getId());
        map.put("albumId", albumId);

        String url = URLUtils.getAlbumDetail();
        RequestParams params = new RequestParams(map);
        // Twelve rings per page; the response carries both the album fields and that page's rings.
        params.put("pageSize", 12);
        params.put("pageNum", pageNum);
        // This request gets a 30 s timeout, where the other requests built here use 10 s.
        httpUtils.setTimeOut(30000);
        HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                AlbumDetailResultInfo albumDetailResultInfo = new Gson().fromJson(s, AlbumDetailResultInfo.class);

                // Only code "200" replaces albumInfo; any other code leaves the screen and the
                // previous details unchanged.
                if (albumDetailResultInfo.getCode().equals("200")) {
                    albumInfo = albumDetailResultInfo.getData();
                    showAlbumInfo();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {


            }
        });

    }

    /**
     * 显示具体内容
     */


    public void showAlbumInfo() {
        // Copies albumInfo into the views and appends its rings. Any exception thrown while doing
        // so closes the screen rather than leaving it half filled.
        try {
            // A missing or empty name hides the title view and leaves the top bar title with that
            // value.
            if (albumInfo.getName() == null || albumInfo.getName().length() <= 0) {

                title.setVisibility(View.GONE);
            } else {
                title.setText(albumInfo.getName());
            }
            if (albumInfo.getIsLike() == 0) {

                albumLikeImg.setImageResource(R.drawable.ic_unlike_white);

            } else {
                albumLikeImg.setImageResource(R.drawable.ic_like);
            }
            if (albumInfo.getAuthorIcon() != null) {

                Glide.with(BillboradActivity.this).load(albumInfo.getAuthorIcon()).asBitmap().into(authorIcon);

            }
            albumLikeNum.setText(AppManager.getNum(albumInfo.getLikeNum()));
            // Formats the raw comment count, e.g. 12 gives a label reading 所有评论 （12条）.
            allCommentNum.setText("所有评论 （" + albumInfo.getCommentsNum() + "条）");
            topTitle.setText(albumInfo.getName());

            if (albumInfo.getAuthor() != null) {

                albumAuthorName.setText(albumInfo.getAuthor());
            }

            // The like listener is set only here, so taps on the like button before the details
            // arrive do nothing.
            likeLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    setDetailLike();

                }
            });

            infoText.setText(albumInfo.getDesc());
            if (albumInfo.getPreview() != null) {

                // The preview loads into simpleTarget, which fills the preview and both blurred
                // backgrounds.
                Glide.with(BillboradActivity.this).load(albumInfo.getPreview()).asBitmap().into(simpleTarget);

            }

            // Rings are appended, not replaced, so successive pages add up; a page without rings
            // sets pageNum far above the 500 limit.
            if (albumInfo.getRing() != null && albumInfo.getRing().size() != 0) {

                ringInfoList.addAll(albumInfo.getRing());

                adapter.setData(ringInfoList);

            } else {

                pageNum = 9999;
            }

            // Counts go through AppManager.getNum before display, the same as the like count
            // above.
            detailPlayNum.setText(AppManager.getNum(albumInfo.getReadNum()));
            detailCommentsNum.setText(AppManager.getNum(albumInfo.getCommentsNum()));
            detailShareNum.setText(AppManager.getNum(albumInfo.getShareNum()));

        }catch (Exception e){

            finish();

        }

    }

    /**
     * 点击喜欢触发事件
     */

    public void setDetailLike() {

        // Likes or unlikes the album with like type 4 and the album id as typeId, then flips the
        // local state only on code "200". For example isLike 0 and likeNum 41 become 1 and 42 and
        // the icon switches to the liked one.
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", MyApplication.getTime() + "");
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

                ClickCommentResultInfo clickCommentResultInfo = new Gson().fromJson(s, ClickCommentResultInfo.class);

                if (clickCommentResultInfo.getCode().equals("200")) {

                    // albumInfo is set by then, because this handler is attached only inside
                    // showAlbumInfo.
                    if (albumInfo.getIsLike() == 0) {
                        albumInfo.setIsLike(1);
                        albumInfo.setLikeNum(albumInfo.getLikeNum() + 1);
                        albumLikeNum.setText(AppManager.getNum(albumInfo.getLikeNum()));
                        albumLikeImg.setImageResource(R.drawable.ic_like);
                    } else {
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
     * 获取所有评论
     */

    public void getAllComments() {

        // Fetches one page of the album's comments. The signature covers only timestamp and
        // appKey, which are sent with the same values; the paging, album and user fields are added
        // separately.
        Map<String, String> map = new HashMap<>();
        String timestamp = MyApplication.getTime() + "";
        map.put("timestamp", timestamp);
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        String url = URLUtils.getCommentList();
        RequestParams requestParams = new RequestParams();
        requestParams.put("timestamp", timestamp);
        requestParams.put("appKey", Comment.appkey);
        requestParams.put("composeType", 4);
        requestParams.put("composeId", albumId);
        requestParams.put("sign", sign);
        // 1-based page of 10 comments; page 1 is the newest set returned by the server, and later
        // pages are appended.
        requestParams.put("pageNum", commentPageNum);
        requestParams.put("pageSize", 10);
        requestParams.put("userId", userInfo.getId());

        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                CommentResultInfo commentResultInfo = new Gson().fromJson(s, CommentResultInfo.class);

                if (commentResultInfo.getCode().equals("200")) {

                    // The "more" text is shown and made clickable again on every response and
                    // hidden again below if nothing has loaded.
                    moreCommentText.setVisibility(View.VISIBLE);

                    moreCommentText.setClickable(true);

                    allCommentInfos.addAll(commentResultInfo.getData());

                    // An empty list after appending means no page loaded so far held any comment.
                    // The "more" text and the list's section are hidden and the empty-state text
                    // is shown instead.
                    if (allCommentInfos == null || allCommentInfos.size() == 0) {

                        moreCommentText.setVisibility(View.GONE);

                        noCommentText.setVisibility(View.VISIBLE);
                        allCoomentLinear.setVisibility(View.GONE);
                        allCommentAdapter.notifyDataSetChanged();

                        moreCommentText.setClickable(false);

                    } else {

                        noCommentText.setVisibility(View.GONE);

                        // Fewer than 10 comments on this page means it was the last page. With 23
                        // comments the pages hold 10, 10 and 3, so the third response switches the
                        // label to its no-more text and makes it unclickable.
                        if (commentResultInfo.getData().size() < 10) {

                            moreCommentText.setTextColor(getResources().getColor(R.color.new_mine_menu_text_color));

                            moreCommentText.setText("没有更多评论");

                            moreCommentText.setClickable(false);

                        } else {
                            moreCommentText.setText("查看更多评论");
                        }

                        allCoomentLinear.setVisibility(View.VISIBLE);

                        // The adapter gets the whole accumulated list and is attached again, so
                        // the section shows every page loaded so far.
                        allCommentAdapter.setData(allCommentInfos);

                        allCommentListView.setAdapter(allCommentAdapter);

                        // The delete button acts only on the user's own comment, matched by
                        // fromUserId; any other button, including delete on someone else's
                        // comment, makes that comment the reply target and opens the keyboard.
                        allCommentAdapter.setBtnClickListener(new ListBtnClickListener() {
                            @Override
                            public void onButtonClicked(View view, int index) {

                                if (view.getId() == R.id.user_delete && userInfo.getId() != null && userInfo.getId().equals(allCommentInfos.get(index).getFromUserId())) {

                                    deleteComment(allCommentInfos.get(index).getId());

                                } else {
                                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);


                                    // The reply target stays set until a post succeeds or another
                                    // row is tapped; a login does not clear it.
                                    commentId = allCommentInfos.get(index).getId();
                                    toUserId = allCommentInfos.get(index).getFromUserId();

                                    commentsEdt.setFocusable(true);

                                    if (allCommentInfos.get(index).getUserName() != null) {

                                        // The hint names the person being replied to, so the user
                                        // can see that the next post is a reply.
                                        commentsEdt.setHint("回复：" + allCommentInfos.get(index).getUserName());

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
     * 热门评论
     */

    public void getHotComments() {

        // Fetches the first three hot comments; unlike the all-comments list it is never paged,
        // and its response replaces the list instead of appending.
        Map<String, String> map = new HashMap<>();
        String timestamp = MyApplication.getTime() + "";

        map.put("timestamp", timestamp);
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);

        String url = URLUtils.getHotCommentList();

        RequestParams requestParams = new RequestParams();
        requestParams.put("timestamp", timestamp);
        requestParams.put("appKey", Comment.appkey);
        requestParams.put("composeId", albumId);
        requestParams.put("sign", sign);
        requestParams.put("composeType", Integer.valueOf("4"));
        requestParams.put("userId", userInfo.getId());
        requestParams.put("pageNum", "1");
        requestParams.put("pageSize", "3");


        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                CommentResultInfo commentResultInfo = new Gson().fromJson(s, CommentResultInfo.class);

                if (commentResultInfo.getCode().equals("200")) {

                    List<CommentInfo> commentInfoList = commentResultInfo.getData();

                    // No data or an empty page hides the hot section completely.
                    if (commentInfoList == null || commentInfoList.size() == 0) {

                        hotCommentLinear.setVisibility(View.GONE);

                    } else {

                        // The field takes the response list so that click indexes, which count the
                        // adapter's rows, point at the same comments.
                        hotCommentInfos = commentInfoList;

                        hotCommentLinear.setVisibility(View.VISIBLE);

                        hotCommentAdapter.setData(commentInfoList);

                        // The adapter is attached again on each reload, and the click listener
                        // below is installed again with it.
                        hotCommentListView.setAdapter(hotCommentAdapter);

                        hotCommentAdapter.setBtnClickListener(new ListBtnClickListener() {
                            @Override
                            public void onButtonClicked(View view, int index) {

                                if (view.getId() == R.id.user_delete && userInfo.getId() != null && userInfo.getId().equals(hotCommentInfos.get(index).getFromUserId())) {

                                    deleteComment(hotCommentInfos.get(index).getId());

                                } else {
                                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);


                                    commentId = hotCommentInfos.get(index).getId();
                                    toUserId = hotCommentInfos.get(index).getFromUserId();

                                    commentsEdt.setFocusable(true);

                                    if (hotCommentInfos.get(index).getUserName() != null) {

                                        commentsEdt.setHint("回复：" + hotCommentInfos.get(index).getUserName());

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

        // Fetches up to three of the user's own comments on this album, first page only, with the
        // same signing and parameters as the hot list.
        Map<String, String> map = new HashMap<>();
        String timestamp = MyApplication.getTime() + "";

        map.put("timestamp", timestamp);
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        String url = URLUtils.getMyCommentList();
        RequestParams requestParams = new RequestParams();
        requestParams.put("timestamp", timestamp);
        requestParams.put("appKey", Comment.appkey);
        requestParams.put("composeId", albumId);
        requestParams.put("sign", sign);
        requestParams.put("composeType", Integer.valueOf("4"));
        requestParams.put("userId", userInfo.getId());
        requestParams.put("pageNum", "1");
        requestParams.put("pageSize", "3");
        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                CommentResultInfo commentResultInfo = new Gson().fromJson(s, CommentResultInfo.class);

                if (commentResultInfo.getCode().equals("200")) {

                    // The field is replaced by the response data, which may be null; the check
                    // below treats null like an empty list.
                    myCommentInfos = commentResultInfo.getData();

                    if (myCommentInfos == null || myCommentInfos.size() == 0) {

                        mineCommentLinear.setVisibility(View.GONE);

                    } else {

                        mineCommentLinear.setVisibility(View.VISIBLE);

                        mineCommentAdapter.setData(myCommentInfos);

                        mineCommentListView.setAdapter(mineCommentAdapter);

                        mineCommentAdapter.setBtnClickListener(new ListBtnClickListener() {
                            @Override
                            public void onButtonClicked(View view, int index) {

                                // Only the delete button acts in this section, and other buttons
                                // in its rows do nothing.
                                if (view.getId() == R.id.user_delete) {

                                    deleteComment(myCommentInfos.get(index).getId());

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
     * 分享的回调
     */

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        // Share callback used by both share buttons. On success it shows a toast and reports
        // shareType and shareId, as set just before the panel opened, to the share endpoint; the
        // reply is not checked.
        @Override
        public void onResult(SHARE_MEDIA share_media) {

            Toast.makeText(BillboradActivity.this, "成功了", Toast.LENGTH_LONG).show();

            Map<String, String> map = new HashMap<>();

            map.put("timestamp", MyApplication.getTime() + "");
            map.put("appKey", Comment.appkey);
            map.put("sign", Md5Util.sign(map, Comment.secret));
            // The type goes in the signed map's later entries, so like the id it is not covered by
            // the signature.
            map.put("type", shareType + "");
            map.put("id", shareId);

            String url = URLUtils.getShare();

            RequestParams requestParams = new RequestParams(map);

            HttpUtils.post(BillboradActivity.this, url, requestParams, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {

                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                }
            });

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            // A failed share shows the platform's error message in a long toast; no report is
            // sent.
            Toast.makeText(BillboradActivity.this, "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    /**
     * Runs on the main thread each time the polling thread sends message 1 (every 500 ms). It
     * updates the playing row's progress, shows and fills the mini player, drives the cover
     * rotation and names the current ring.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {


                // The row's progress is updated only while this list owns playback, a row was
                // started here and that row is laid out (a login empties the list until it is
                // reloaded).
                if (mediaPlayer != null && mediaPlayer.isPlaying() && musicService.getCurrentPage() != null && musicService.getCurrentPage().equals(currentListName) && playPosition >= 0 && myListView.getChildAt(playPosition) != null) {

                    // The row at playPosition is a laid-out child of myListView whose tag is a
                    // MusicListAdapter.ViewHolder. The progress set here is the per-row bar,
                    // separate from the mini player's bar below.
                    MusicListAdapter.ViewHolder holder = (MusicListAdapter.ViewHolder) myListView.getChildAt(playPosition).getTag();

                    // Duration and position are both in milliseconds, so the bar fills in
                    // proportion; for example 30000 and 7500 show it a quarter full.
                    holder.musicProgress.setMax(mediaPlayer.getDuration());

                    holder.musicProgress.setProgress(mediaPlayer.getCurrentPosition());

                }

                // While anything plays the mini player is made visible and marked shown in
                // AppManager, even after the user closed it.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_play));
                    if (musicView.getVisibility() != View.VISIBLE) {
                        musicView.setVisibility(View.VISIBLE);
                        AppManager.getAppManager().setPlayerShow(true);
                    }

                    playerProgress.setMax(mediaPlayer.getDuration());
                    playerProgress.setProgress(mediaPlayer.getCurrentPosition());

                    // The cover is reloaded only when the service's ring object differs from the
                    // one last shown, not on every tick.
                    if (ringInfo == null || ringInfo != musicService.getRingInfo()) {

                        ringInfo = musicService.getRingInfo();
                        if (ringInfo.getMvIconUrl() == null) {
                            playerImg.setImageDrawable(null);
                        } else {
                            try {
                                Glide.with(BillboradActivity.this).load(ringInfo.getMvIconUrl()).asBitmap().into(playerImg);
                            } catch (Exception e) {
                            }
                        }
                    }

                    // The line placeholder is shown only when there is no cover URL to show.
                    if (ringInfo != null && ringInfo.getMvIconUrl() != null) {
                        playerLine.setVisibility(View.GONE);
                    } else {
                        playerLine.setVisibility(View.VISIBLE);
                    }



                    // state keeps this from running on every tick: the animator is resumed from
                    // its paused angle where isPaused exists (API 19) or started from the start
                    // otherwise, and state then becomes START.
                    if (state == STOP) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && objectAnimator.isPaused()) {
                            objectAnimator.resume();
                        } else {
                            objectAnimator.start();
                        }
                        state = START;
                    }



                } else {
                    // When nothing plays the icon switches and, on API 19 and later, a started
                    // rotation is paused and state returns to STOP so the next playback resumes
                    // it.
                    playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_pause));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (objectAnimator.isStarted()) {
                            objectAnimator.pause();
                            state = STOP;
                        }
                    }

                }

                // After a finished track the bar resets to 0 of 100 and the rotation is ended, so
                // the next track starts from a fresh angle.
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

                // The name is refreshed on every tick from the service, whichever page started the
                // playback.
                if (musicService != null && musicService.getRingInfo() != null) {
                    playerName.setText(musicService.getRingInfo().getRingName());
                }

            }
        }
    };

    /**
     * Analytics resume here pairs with the pause call in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The failure receiver is registered here unless already registered, and unregistered in onStop.
        if (listernFailureReceiver == null) {
            listernFailureReceiver = new ListernFailureReceiver(this);

            IntentFilter failureIntent = new IntentFilter();

            failureIntent.addAction("com.minerio.ring.LISTERN_FAILURE");

            registerReceiver(listernFailureReceiver, failureIntent);
        }

        // Restores the mini player from the flag that the close button and the polling handler
        // keep in AppManager, using the same cover comparison as the polling handler.
        if (musicView != null) {

            if (AppManager.getAppManager().isPlayerShow()) {
                musicView.setVisibility(View.VISIBLE);
                playerProgress.setMax(mediaPlayer.getDuration());
                playerProgress.setProgress(mediaPlayer.getCurrentPosition());
                if (ringInfo == null || ringInfo != musicService.getRingInfo()) {
                    ringInfo = musicService.getRingInfo();
                    // A null ring from the service is only logged; the check below then clears the
                    // cover.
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
     * Unregisters the receiver that onResume registered and clears the field, so the next onResume
     * registers it again.
     */
    @Override
    protected void onStop() {
        super.onStop();

        unregisterReceiver(listernFailureReceiver);
        listernFailureReceiver = null;

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    /**
     * Undoes what onCreate set up: the polling loop stops, the pending hide is removed, the state
     * listener is detached only if the service still holds this screen's listener, and the login
     * receiver is unregistered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        flag = false;
        handler.removeCallbacks(runnable);
        // The reference check stops this screen from removing a listener that another screen
        // installed after it.
        if (musicService != null && musicService.musicStateListener == musicStateListener) {
            musicService.setMusicStateListener(null);
        }

        unregisterReceiver(loginReceiver);

    }
}
