/*
 * Shows one article's detail screen for the news id passed in the launching intent. It sends
 * signed HTTP posts for the article body, the liker avatars and three comment lists (the user's
 * own, hot, and a paged list of all), and each callback fills only its own section. The body is
 * built from typed extra blocks; ring blocks become playable rows that drive the shared music
 * service. A background thread posts a tick to a main-thread handler about every 500 ms to keep
 * the mini player, the progress rings and the rotating disc in step with playback. Posting,
 * replying, deleting or a login broadcast clears the paged list and fetches all lists again, and
 * leaving the screen hands the like state, the counts and the first two comments back as the
 * activity result.
 */
package com.minerio.ring.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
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
import com.minerio.ring.model.ClickCommentResultInfo;
import com.minerio.ring.model.CommentInfo;
import com.minerio.ring.model.CommentResultInfo;
import com.minerio.ring.model.DetailExtraInfo;
import com.minerio.ring.model.GetLikeImgInfo;
import com.minerio.ring.model.GetVipInfo;
import com.minerio.ring.model.InfoResult;
import com.minerio.ring.model.LikeImgInfo;
import com.minerio.ring.model.MusicArticleDetailInfo;
import com.minerio.ring.model.MusicArticleDetailResultInfo;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.service.MyMusicService;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.activity5.util.ImageUtil;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.util.ViewUtils;
import com.minerio.ring.view.CircleImageView;
import com.minerio.ring.view.CircleProgressView;
import com.minerio.ring.view.MyListView;
import com.minerio.ring.view.MyMusicView;
import com.minerio.ring.view.MyScrollView;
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

/**
 * Declares View.OnClickListener, but the override at the end is empty; every click on this screen
 * is handled by anonymous listeners attached to each view in initView, musicClick, getDetaiInfo
 * and the comment callbacks.
 */
public class MusicArticleDetaiActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These are the rotation states kept in state. It starts as STOP.
     */
    private static int START = 1;
    /**
     * Being static and non-final, START and STOP are shared by every instance; the code only
     * compares them with state and never changes them.
     */
    private static int STOP = -1;
    private MyListView allCommentListView;
    private TextView allCommentNum;
    private LinearLayout allCoomentLinear;
    private TextView articleModel;
    private TextView articleTime;
    private CircleImageView authorIcon;
    private TextView authorName;
    private ImageView backImg;
    /**
     * Id of the comment being replied to. A reply button sets it together with toUserId, and a
     * successful post or delete clears both; doComment sends a reply only when both are non-null.
     */
    private String commentId;
    private LinearLayout commentLinear;
    private Button commentsBtn;
    private EditText commentsEdt;
    private TextView detailCommentsNum;
    private TextView detailIconLikeNUm;
    private ImageView detailLikeImg;
    private TextView detailLikeNum;
    private TextView detailShareNum;
    private FrameLayout detailTop;
    private Handler handler;
    /**
     * Measured height of the top image, refreshed before every draw. The scroll listener divides
     * by it to fade the top bar, and it stays 0 until the first pre-draw pass.
     */
    int height;
    private LinearLayout hotCommentLinear;
    private MyListView hotCommentListView;
    private ImageView iconFiveImg;
    private LinearLayout iconFiveLinear;
    private ImageView iconFourImg;
    private LinearLayout iconFourLinear;
    private ImageView iconOneImg;
    private LinearLayout iconOneLinear;
    private ImageView iconThreeImg;
    private LinearLayout iconThreeLinear;
    private ImageView iconTwoImg;
    private LinearLayout iconTwoLinear;
    private LinearLayout infoLinear;
    private LinearLayout likeLinear;
    private View line;
    private ListernFailureReceiver listernFailureReceiver;
    private LoginReceiver loginReceiver;
    /**
     * Player taken from the music service in onCreate; the tick, the mini player buttons and
     * onResume all read it through this field.
     */
    private MediaPlayer mediaPlayer;
    private LinearLayout mineCommentLinear;
    private MyListView mineCommentListView;
    private TextView moreCommentText;
    private CharSequence moreCommentLabel;
    private int moreCommentColor;
    private ImageView moreIconImg;
    private FrameLayout musicAnim;
    /**
     * Null until the first detail reply with code 200 and data arrives. Share, the more-likes
     * button, setDetailLike's callback, the ring rows and setInfoResult all read it.
     */
    private MusicArticleDetailInfo musicArticleDetailInfo;
    private FrameLayout musicFrame;
    private MyMusicService musicService;
    /**
     * The last state listener this screen installed on the music service. onDestroy compares the
     * service's listener with it, so only a listener that is still this screen's gets cleared.
     */
    private MusicStateListener articleStateListener;
    private LinearLayout musicView;
    /**
     * Progress ring of the ring row last tapped to play. It stays null until a row is tapped, and
     * the tick skips the inline update while it is null.
     */
    private CircleProgressView myProgressBar;
    /**
     * Article id from the launching intent. Endpoints receive it under different keys: newsId,
     * composeId, typeId or contentId.
     */
    private String newsId;
    private TextView noCommentText;
    private ObjectAnimator objectAnimator;
    private ImageView playerClose;
    private CircleImageView playerImg;
    private ImageView playerLine;
    private TextView playerName;
    private CircleProgressView playerProgress;
    private ImageView playerState;
    /**
     * Ring last shown in the mini player. It is compared by reference with the service's current
     * ring, so the icon is reloaded only when the service holds a different RingInfo object.
     */
    private RingInfo ringInfo;
    private MyScrollView scroll;
    private SettingRingDialog settingRingDialog;
    private ImageView shareImg;
    private LinearLayout shareLinear;
    private TextView title;
    private String toUserId;
    private ImageView topBg;
    private ImageView topImg;
    private String TAG = "MusicArticleDetaiActivity";
    /**
     * Each comment list has its own adapter so their data stays apart; all three are built with
     * this activity during field initialisation.
     */
    private NewCommentAdapter allCommentAdapter = new NewCommentAdapter(this);
    private NewCommentAdapter mineCommentAdapter = new NewCommentAdapter(this);
    private NewCommentAdapter hotCommentAdapter = new NewCommentAdapter(this);
    /**
     * Captured once when the activity is constructed; every request reads the user id from this
     * same object.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
    private List<DetailExtraInfo> detailExtraInfos = new ArrayList();

    private int currentIndex = -1;

    private boolean toComment = false;
    /**
     * 1-based page of the all-comments list. Load-more raises it before the request, and a failed
     * request for a later page lowers it again.
     */
    private int pageNum = 1;
    private HttpUtils httpUtils = new HttpUtils();

    private List<CommentInfo> myCommentInfos = new ArrayList<>();
    private List<CommentInfo> hotCommentInfos = new ArrayList<>();
    private List<CommentInfo> allCommentInfos = new ArrayList<>();
    /**
     * Page tag set on the music service when a row here starts playback. The tick's inline
     * progress and the pause listener act only while the service reports this tag.
     */
    private String currentListName = "articleDetail";

    /**
     * Ring rows built from the current body. The list is cleared when the body is rebuilt, so rows
     * that are no longer shown are not refreshed, paused or played.
     */
    private List<MyMusicView> myMusicViews = new ArrayList<>();
    /**
     * 1 after the article share is opened and 2 after a ring share is opened; it stays 0 until one
     * of them is. shareListener reports it, with shareId, when a share completes.
     */
    private int shareType = 0;
    private String shareId = "";


    /**
     * Scrolls to the bottom of the article body. It is posted 2 s after onCreate when toComment is
     * set, and infoLinear's bottom is read when it runs, so the target depends on how much of the
     * body has loaded by then.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            scroll.scrollTo(0, infoLinear.getBottom());
        }
    };
    private String downloadId = "";
    //暂停 播放
    private volatile boolean flag = true;
    /**
     * Receives the top image as a bitmap. The sharp copy goes into topImg, and a blurred copy
     * scaled with CENTER_CROP fills the background view behind it.
     */
    SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
            topImg.setImageBitmap(resource);
            Bitmap bitmap = ImageUtil.toBlur(resource, 30);
            topBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            topBg.setImageBitmap(bitmap);
        }
    };
    //播放器播放状态
    private int playPosition = -1;
    private int state = STOP;

    /**
     * Main-thread handler used only to schedule mRunnable, the timer that hides the mini player's
     * controls.
     */
    private Handler mHandler = new Handler();

    /**
     * Hides the close button, the name and the play-state icon, then posts itself again 3000 ms
     * later. Once posted it keeps firing until removeCallbacks in the touch listener or in
     * onDestroy stops it.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            playerClose.setVisibility(View.GONE);
            playerName.setVisibility(View.GONE);
            playerState.setVisibility(View.GONE);
            mHandler.postDelayed(mRunnable, 3000);
        }
    };
    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so each tick sent from the polling thread runs here on the main thread and may touch views.
     * Only what == 1 is handled.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The inline row progress moves only when a row has been tapped and the service's
                // page tag is this screen, so a ring started from another page does not move these
                // bars.
                if (myProgressBar != null) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying() && musicService.getCurrentPage() != null && musicService.getCurrentPage().equals(currentListName)) {
                        myProgressBar.setMax(mediaPlayer.getDuration());
                        myProgressBar.setProgress(mediaPlayer.getCurrentPosition());
                    }
                }

                // Playing branch: shows the play icon, makes the mini player visible (recording
                // that in AppManager), and copies duration and position into its progress ring.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_play));
                    if (musicView.getVisibility() != View.VISIBLE) {
                        musicView.setVisibility(View.VISIBLE);
                        AppManager.getAppManager().setPlayerShow(true);
                    }
                    playerProgress.setMax(mediaPlayer.getDuration());
                    playerProgress.setProgress(mediaPlayer.getCurrentPosition());
                    // A new icon is loaded only when the service has switched to another RingInfo
                    // object, not on every 500 ms tick. A Glide failure is only logged.
                    if (ringInfo == null || ringInfo != musicService.getRingInfo()) {
                        ringInfo = musicService.getRingInfo();
                        if (ringInfo.getMvIconUrl() == null) {
                            playerImg.setImageDrawable(null);
                        } else {
                            try {
                                Glide.with(MusicArticleDetaiActivity.this).
                                        load(ringInfo
                                                .getMvIconUrl()).asBitmap().into(playerImg);
                            } catch (Exception e) {
                                Log.e("album detail music", e.toString());
                            }
                        }
                    }
                    // The divider image shows only when there is no icon to cover it.
                    if (ringInfo != null && ringInfo.getMvIconUrl() != null) {
                        playerLine.setVisibility(View.GONE);
                    } else {
                        playerLine.setVisibility(View.VISIBLE);
                    }
                    // state starts as STOP, so the first tick that sees playback
                    // starts the rotation. Later ticks leave it running until a pause sets STOP
                    // again.
                    if (state == STOP) {
                        // On KitKat and later a paused animator is resumed, so the disc continues
                        // from its current angle; otherwise start() begins again from 0 degrees.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && objectAnimator.isPaused()) {
                            objectAnimator.resume();
                        } else {
                            objectAnimator.start();
                        }
                        state = START;
                    }
                } else {
                    playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_pause));
                    // Only on KitKat and later, where pause() exists, is the rotation frozen and
                    // state reset to STOP; below that the animator keeps running and state stays
                    // START.
                    if (objectAnimator.isStarted() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        objectAnimator.pause();
                        state = STOP;
                    }
                }


                // When the app-wide completion flag is set, the player shows an empty ring of 0
                // out of 100 and, on KitKat and later, the animator is paused and ended and state
                // set to STOP. This runs after the branches above, so on the same tick it
                // overrides what they set.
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

                // The mini player's name follows the service's ring on every tick, whether or not
                // it is playing.
                if (musicService != null && musicService.getRingInfo() != null) {
                    playerName.setText(musicService.getRingInfo().getRingName());
                }
            }
        }
    };

    /**
     * Looks up the platform's status_bar_height dimension by name. When the identifier is not
     * found the result is 0, and the filler view that onCreate adds below Lollipop then has no
     * height.
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        Resources res = getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Lollipop and later the status bar colour is set directly. Below that, a view with the
        // status bar's height and the red colour is added to the decor view to paint that area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.black));
        } else {
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            View statusBarView = new View(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            statusBarView.setBackgroundColor(getResources().getColor(R.color.new_red));
            decorView.addView(statusBarView, lp);
        }
        // Reports an analytics event under a fixed id when the screen is created.
        MobclickAgent.onEvent(MusicArticleDetaiActivity.this, "60009");
        // The login receiver is registered here and unregistered in onDestroy, so it lives as long
        // as the activity, unlike the failure receiver, which is tied to onResume and onStop.
        loginReceiver = new LoginReceiver();
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("com.minerio.ring.DIALOG_LOGIN");
        registerReceiver(loginReceiver, loginFilter);
        // A login broadcast fetches the detail and all three comment lists again. allCommentInfos
        // is cleared and pageNum reset first because getAllComments appends its page to that list.
        // The liker avatars are not fetched again.
        loginReceiver.setOnLogin(new LoginReceiver.OnLogin() {
            @Override
            public void login() {
                getDetaiInfo();
                getMyComments();
                getHotComments();
                allCommentInfos.clear();
                pageNum = 1;
                getAllComments();
            }
        });
        // The service and its player are taken from AppManager before the views are built; the
        // tick and the player buttons use these references.
        musicService = AppManager.getAppManager().getMusicService();
        mediaPlayer = musicService.getMediaPlayer();
        // initView must run after setContentView, since it binds every field with findViewById.
        setContentView(R.layout.activity_music_article_detai);
        initView();
        Intent intent = getIntent();
        newsId = intent.getStringExtra("newsId");
        if (newsId == null) {
            finish();
        }
        // toComment is false when the intent does not carry the extra.
        toComment = intent.getBooleanExtra("toComment", false);
        // The five requests are sent one after another without waiting; their replies may arrive
        // in any order, and each callback fills only its own section.
        getDetaiInfo();
        getLikeIcons();
        getMyComments();
        getHotComments();
        getAllComments();


        //暂停 播放
        handler = new Handler();
        // Polling thread: while flag is true it sends message 1, then sleeps 500 ms. onDestroy
        // sets flag to false, and because flag is volatile the loop sees the change at its next
        // check and ends.
        Thread thread = new Thread() {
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
        };
        thread.start();
        // The scroll to the comments is delayed by 2000 ms, giving the requests just sent time to
        // lay out content above it.
        if (toComment) {
            handler.postDelayed(runnable, 2000);
        }
    }

    /**
     * Binds every view and stores the load-more label and colour so they can be put back later. It
     * also attaches the click, scroll and pre-draw listeners and prepares the rotating disc and
     * the mini player controls. Request callbacks write to these fields, so this must run before
     * the requests in onCreate are sent.
     */
    public void initView() {
        authorIcon = (CircleImageView) findViewById(R.id.article_author_icon);
        allCommentNum = (TextView) findViewById(R.id.all_comment_num);
        authorName = (TextView) findViewById(R.id.article_author_name);
        articleTime = (TextView) findViewById(R.id.article_author_time);
        articleModel = (TextView) findViewById(R.id.article_model);
        noCommentText = (TextView) findViewById(R.id.no_comment_text);

        scroll = (MyScrollView) findViewById(R.id.detail_scroll);
        backImg = (ImageView) findViewById(R.id.detail_back);
        infoLinear = (LinearLayout) findViewById(R.id.detail_info_linear);
        topImg = (ImageView) findViewById(R.id.detail_top_img);
        // The back icon sets the activity result before finishing, the same way the hardware back
        // key does in onKeyDown.
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setInfoResult();
                finish();
            }
        });
        line = (View) findViewById(R.id.detail_line);
        shareLinear = (LinearLayout) findViewById(R.id.music_detail_share_linear);
        mineCommentLinear = (LinearLayout) findViewById(R.id.detail_mine_comment);
        mineCommentListView = (MyListView) findViewById(R.id.detail_mine_comment_list);
        hotCommentLinear = (LinearLayout) findViewById(R.id.detail_hot_comment);
        hotCommentListView = (MyListView) findViewById(R.id.detail_hot_comment_list);
        allCoomentLinear = (LinearLayout) findViewById(R.id.detail_all_comment);
        allCommentListView = (MyListView) findViewById(R.id.detail_all_comment_list);
        iconOneLinear = (LinearLayout) findViewById(R.id.icon_one_linear);
        iconTwoLinear = (LinearLayout) findViewById(R.id.icon_two_linear);
        iconThreeLinear = (LinearLayout) findViewById(R.id.icon_three_linear);
        iconFourLinear = (LinearLayout) findViewById(R.id.icon_four_linear);
        iconFiveLinear = (LinearLayout) findViewById(R.id.icon_five_linear);
        iconOneImg = (ImageView) findViewById(R.id.icon_one);
        iconTwoImg = (ImageView) findViewById(R.id.icon_two);
        iconThreeImg = (ImageView) findViewById(R.id.icon_three);
        iconFourImg = (ImageView) findViewById(R.id.icon_four);
        iconFiveImg = (ImageView) findViewById(R.id.icon_five);

        detailLikeNum = (TextView) findViewById(R.id.music_article_detail_like_num);
        detailShareNum = (TextView) findViewById(R.id.music_article_detail_share_num);

        detailCommentsNum = (TextView) findViewById(R.id.music_article_detail_comments_num);
        detailLikeImg = (ImageView) findViewById(R.id.music_article_detail_like_img);
        detailIconLikeNUm = (TextView) findViewById(R.id.detail_icon_like_num);
        moreIconImg = (ImageView) findViewById(R.id.more_like);
        moreCommentText = (TextView) findViewById(R.id.more_comment_text);
        // Saved so getAllComments can restore the button after showing its loading, no-more or
        // no-comments texts.
        moreCommentLabel = moreCommentText.getText();
        moreCommentColor = moreCommentText.getCurrentTextColor();
        commentsEdt = (EditText) findViewById(R.id.comment_edt);
        commentsBtn = (Button) findViewById(R.id.comment_btn);
        likeLinear = (LinearLayout) findViewById(R.id.article_like_linear_top);
        commentLinear = (LinearLayout) findViewById(R.id.article_comment_linear_top);
        title = (TextView) findViewById(R.id.music_article_detail_title);
        shareImg = (ImageView) findViewById(R.id.music_detail_share_img);
        detailTop = (FrameLayout) findViewById(R.id.article_detail_top);
        topBg = (ImageView) findViewById(R.id.top_bg);


        // Jumps to the bottom of the article body and toggles the soft keyboard. Because
        // toggleSoftInput toggles, a second tap hides the keyboard again.
        commentLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scroll.scrollTo(0, infoLinear.getBottom());

                InputMethodManager inputManager = (InputMethodManager) MusicArticleDetaiActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // Does nothing until the detail has loaded. Otherwise it builds a web share for the
        // article id with the app's thumbnail and title and opens the share board for four
        // platforms.
        shareLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicArticleDetailInfo == null) {
                    return;
                }
                UMImage icon = new UMImage(MusicArticleDetaiActivity.this, R.mipmap.share_img);
                String url = "http://share.example:1020/cmweb/article.html?id=" + musicArticleDetailInfo.getNewsId() + "&type=2";
                UMWeb web = new UMWeb(url);
                web.setThumb(icon);  //缩略图
                web.setTitle(musicArticleDetailInfo.getTitle());//标题

                web.setDescription("#草莓铃音");
                // shareType 1 and the article id are stored before the board opens, so
                // shareListener reports an article share if it completes.
                shareType = 1;
                shareId = musicArticleDetailInfo.getNewsId();
                new ShareAction(MusicArticleDetaiActivity.this).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();

            }
        });
        // The keyboard is hidden before sending; doComment reads the text and the reply target
        // itself.
        commentsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) MusicArticleDetaiActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentsEdt.getWindowToken(), 0); //强制隐藏键盘
                doComment();
            }
        });
        moreIconImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full likers list opens only when more than five likes are recorded, which is
                // more than the five avatar slots can show; with exactly 5 likes the tap is
                // ignored. If the detail has not loaded yet, the list still opens.
                if (musicArticleDetailInfo != null && musicArticleDetailInfo.getLikeNum() <= 5) {
                    return;
                }
                Log.e("more like", " info ");
                Intent intent = new Intent(MusicArticleDetaiActivity.this, LikeListActivity.class);
                intent.putExtra("likeId", newsId);
                startActivity(intent);
            }
        });
        moreCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageNum is raised before the call and the label switched to a loading text;
                // getAllComments puts both back if the request fails.
                pageNum++;
                moreCommentText.setText("评论加载中...");
                getAllComments();
            }
        });
        // Records the top image's measured height before every draw. Returning true lets each draw
        // go ahead.
        topImg.getViewTreeObserver().addOnPreDrawListener(new
                                                                  ViewTreeObserver.OnPreDrawListener() {
                                                                      @Override
                                                                      public boolean onPreDraw() {
                                                                          height = topImg.getMeasuredHeight();
                                                                          return true;
                                                                      }
                                                                  });
        scroll.setOnScrollChanged(new MyScrollView.OnScrollChanged() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Fades the compact top bar in with scroll. At t <= 0 it is hidden, between 0 and
                // the top image's height its alpha is t / height, and beyond that it is fully
                // shown. Example: height 600 and t 150 give alpha 0.25. While height is still 0,
                // any positive t falls to the last branch and shows the bar fully.
                if (t <= 0) {
                    detailTop.setAlpha(0);
                    detailTop.setVisibility(View.GONE);
                } else if (t > 0 && t < height) {
                    float s = (float) t / (float) height;
                    detailTop.setAlpha(s);
                    detailTop.setVisibility(View.VISIBLE);
                } else {
                    detailTop.setAlpha(1.0f);
                    detailTop.setVisibility(View.VISIBLE);
                }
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
        // The animator is created here, before onCreate starts the polling thread, so the tick
        // finds objectAnimator set when it calls it without a null check.
        initObjectAnim();
        musicClick();
    }

    /**
     * Wires the mini player. The close button pauses playback and hides the player, and a tap on
     * the disc either reveals the controls or toggles playback. Touches restart the hide timer,
     * and the state icon toggles playback.
     */
    private void musicClick() {
        playerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing from here sets the app-wide isFromPlayer flag and tells whichever state
                // listener the service holds, so the ring rows can show that playback is paused.
                if (mediaPlayer.isPlaying()) {
                    MyApplication.isFromPlayer = true;
                    mediaPlayer.pause();
                    if (musicService.musicStateListener != null) {
                        musicService.musicStateListener.OnPause(true);
                    }
                }
                // The player is hidden even when nothing was playing, and AppManager records this
                // so onResume keeps it hidden.
                musicView.setVisibility(View.GONE);
                AppManager.getAppManager().setPlayerShow(false);
            }

        });

        musicFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the controls are hidden, a tap only reveals them. While they are visible,
                // a tap pauses the player or resumes the service's current ring.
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
                        // Resuming goes through the service with its current ring rather than
                        // calling mediaPlayer.start() directly.
                        musicService.start(musicService.getRingInfo());
                    }
                } else {
                    playerClose.setVisibility(View.VISIBLE);
                    playerName.setVisibility(View.VISIBLE);
                    playerState.setVisibility(View.VISIBLE);
                }
            }
        });
        // Pressing cancels the pending hide, and releasing schedules it 3 s later. Returning false
        // lets the click listener still receive the tap.
        musicFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mHandler.removeCallbacks(mRunnable);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mHandler.postDelayed(mRunnable, 3000);
                }
                return false;
            }

        });
        // Same toggle as the disc tap, but it does not depend on whether the controls are visible.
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

    /**
     * Disc rotation: one full turn every 3000 ms. The linear interpolator keeps the speed
     * constant, and the animation repeats until the tick pauses or ends it.
     */
    private void initObjectAnim() {
        objectAnimator = ObjectAnimator.ofFloat(musicAnim, "rotation", 0f, 360f);
        objectAnimator.setDuration(3000);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
    }

    /**
     * Posts a signed request for the article. On a 200 reply with data it fills the header, the
     * counters, the author and the like state, then rebuilds the body from the extras. Network
     * failures are ignored and leave the current content in place. Called from onCreate and after
     * a login.
     */
    public void getDetaiInfo() {

        Map<String, String> map = new HashMap<>();
        String timestamp = MyApplication.getTime() + "";
        map.put("timestamp", timestamp);
        map.put("appKey", Comment.appkey);
        // The signature is computed while the map holds only timestamp and appKey; newsId, userId
        // and sign are added after it.
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("newsId", newsId);
        map.put("userId", userInfo.getId());
        map.put("sign", sign);

        String url = URLUtils.getNewsDetail();
        RequestParams params = new RequestParams(map);
        Log.e("detail info", " :" + params.toString());
        httpUtils.setTimeOut(10*1000);
        HttpUtils.post(MusicArticleDetaiActivity.this, url, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) throws IllegalArgumentException {
                        Log.e(TAG, " music done ======= : " + s);
                        MusicArticleDetailResultInfo musicArticleDetailResultInfo = new Gson().fromJson(s, MusicArticleDetailResultInfo.class);
                        // Only code "200" with non-null data updates the screen; any other code
                        // leaves it as it was.
                        if (musicArticleDetailResultInfo.getCode().equals("200") && musicArticleDetailResultInfo.getData() != null) {
                            musicArticleDetailInfo = musicArticleDetailResultInfo.getData();
                            Log.e("music detail like", "  one : " + musicArticleDetailInfo.getIsLike());
                            // The top image goes through simpleTarget so it appears both sharp and
                            // blurred.
                            Glide.with(MusicArticleDetaiActivity.this).load(musicArticleDetailInfo.getTopPic()).asBitmap().into(simpleTarget);
                            title.setText(musicArticleDetailInfo.getTitle());
                            // The like count goes into both the main bar and the label beside the
                            // avatar row; setDetailLike keeps both labels in step.
                            detailLikeNum.setText(AppManager.getNum(musicArticleDetailInfo.getLikeNum()));
                            detailIconLikeNUm.setText(AppManager.getNum(musicArticleDetailInfo.getLikeNum()));
                            allCommentNum.setText("所有评论 （" + musicArticleDetailInfo.getCommentNum() + "条）");
                            detailShareNum.setText(AppManager.getNum(musicArticleDetailInfo.getShareNum()));
                            detailCommentsNum.setText(AppManager.getNum(musicArticleDetailInfo.getCommentNum()));
                            authorName.setText(musicArticleDetailInfo.getAuthor());
                            // The author avatar falls back to the logged-out logo when loading
                            // fails.
                            Glide.with(MusicArticleDetaiActivity.this).
                                    load(musicArticleDetailInfo.getAuthorIcon())
                                    .asBitmap()
                                    .error(R.mipmap.unlogin_logo_img).into(authorIcon);
                            articleTime.setText(musicArticleDetailInfo.getCreateTime());
                            articleModel.setText(musicArticleDetailInfo.getType());
                            // Tapping the category label opens the article list for this article's
                            // type id.
                            articleModel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MusicArticleDetaiActivity.this, MoreArticleActivity.class);
                                    intent.putExtra("typeId", musicArticleDetailInfo.getTypeId());
                                    startActivity(intent);
                                }
                            });
                            // isLike 0 shows the hollow white heart; any other value shows the
                            // filled one.
                            if (musicArticleDetailInfo.getIsLike() == 0) {
                                detailLikeImg.setImageResource(R.drawable.ic_unlike_white);
                            } else {
                                detailLikeImg.setImageResource(R.drawable.ic_like);
                            }
                            // The like toggle is attached only when the article has an author;
                            // otherwise tapping the like bar does nothing.
                            if (musicArticleDetailInfo.getAuthor() != null) {
                                likeLinear.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setDetailLike();
                                    }
                                });
                            }
                            detailExtraInfos = musicArticleDetailInfo.getExtras();
                            // With no extras the body is left as it was, and no ring rows or state
                            // listener are set up.
                            if (detailExtraInfos == null) {
                                return;
                            }
                            Log.e("music done", " : " + detailExtraInfos.size());
                            // A reload after a login builds the body again, in place of the rows shown.
                            infoLinear.removeAllViews();
                            myMusicViews.clear();
                            int width = getResources().getDimensionPixelSize(R.dimen.qb_px_18);
                            int wW = new ViewUtils(MusicArticleDetaiActivity.this).getWidth();
                            // One row is inflated per extra and added to infoLinear in the same
                            // order. Inflating with a null parent means the item's root layout
                            // params are not applied.
                            for (DetailExtraInfo detailExtraInfo : detailExtraInfos) {
                                View member = LayoutInflater.from(MusicArticleDetaiActivity.this).inflate(R.layout.detail_info_list_item, null);
                                final ImageView infoImg = (ImageView) member.findViewById(R.id.detail_info_item_img);
                                String content = detailExtraInfo.getContent();
                                // Type "1" shows text, "2" an image and "3" or "4" a ring row,
                                // each by revealing one part of the same item layout. A row of an
                                // unknown type, or a ring block without a ring, is still added
                                // with none of these parts made visible.
                                switch (detailExtraInfo.getType()) {
                                    case "1":
                                        TextView infoText = (TextView) member.findViewById(R.id.detail_info_item_text);
                                        infoText.setVisibility(View.VISIBLE);
                                        infoText.setText(content);
                                        break;
                                    case "2":
                                        infoImg.setVisibility(View.VISIBLE);
                                        // Images are cached on disk in both source and resized
                                        // forms.
                                        Glide.with(MusicArticleDetaiActivity.this).
                                                load(content)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .into(new GlideDrawableImageViewTarget(infoImg) {
                                                    @Override
                                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                                        super.onResourceReady(resource, animation);
                                                        int w = resource.getIntrinsicWidth();
                                                        int h = resource.getMinimumWidth();
                                                        // A drawable at least 500 px wide is stretched with
                                                        // FIT_XY and adjustViewBounds, so the view takes the
                                                        // image's proportions; narrower images keep the
                                                        // layout's scale type.
                                                        if (w >= 500) {
                                                            infoImg.setScaleType(ImageView.ScaleType.FIT_XY);
                                                            infoImg.setAdjustViewBounds(true);
                                                        }

                                                        infoImg.setImageDrawable(resource);
                                                    }
                                                });
                                        break;
                                    case "3":
                                    case "4":

                                        // This final local shadows the ringInfo field, so each
                                        // row's listeners act on their own ring and not on the
                                        // mini player's.
                                        final RingInfo ringInfo = detailExtraInfo.getRing();
                                        if (ringInfo == null) {
                                            break;
                                        }
                                        final MyMusicView musicView = (MyMusicView) member.findViewById(R.id.music_view);
                                        musicView.setVisibility(View.VISIBLE);
                                        // Without an icon URL the row shows a black bitmap and its
                                        // divider line.
                                        if (ringInfo.getMvIconUrl() != null) {
                                            Glide.with(MusicArticleDetaiActivity.this).load(ringInfo.getMvIconUrl()).asBitmap().into(musicView.musicIcon);
                                            musicView.musicLine.setVisibility(View.GONE);
                                        } else {
                                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.black_bg);
                                            musicView.musicIcon.setImageBitmap(bitmap);
                                            musicView.musicLine.setVisibility(View.VISIBLE);
                                        }

                                        musicView.ringName.setText(ringInfo.getRingName());
                                        // A missing or empty singer name shows a fixed placeholder
                                        // text.
                                        if (ringInfo.getSingerName() == null || ringInfo.getSingerName().length() == 0) {
                                            musicView.artistName.setText("网络歌手");
                                        } else {
                                            musicView.artistName.setText(ringInfo.getSingerName());
                                        }
                                        if (ringInfo.getIsLike() == 1) {
                                            musicView.likeImg.setImageResource(R.drawable.ic_like);
                                        } else {
                                            musicView.likeImg.setImageResource(R.drawable.ic_unlike);
                                        }
                                        // Tapping a row marks it as playing, points myProgressBar
                                        // at its ring, starts its ring through the service and
                                        // resets every other row. It also takes the service's page
                                        // tag for this screen, so ticks and pause events reach
                                        // these rows.
                                        musicView.llGroup.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (musicService == null) {
                                                    musicService = AppManager.getAppManager().getMusicService();
                                                }
                                                if (mediaPlayer == null) {
                                                    mediaPlayer = musicService.getMediaPlayer();
                                                }
                                                musicView.playBg.setAlpha(0.4f);
                                                musicView.llChild.setVisibility(View.VISIBLE);
                                                // handleMessage and the pause listener compare this
                                                // tag with currentListName.
                                                musicService.setCurrentPage(currentListName);
                                                musicView.btnStart.setVisibility(View.VISIBLE);
                                                musicView.btnStart.setImageResource(R.drawable.ic_player_play);
                                                musicView.ringName.setTextColor(getResources().getColor(R.color.new_red));
                                                myProgressBar = musicView.musicProgress;
                                                musicService.start(ringInfo);

                                                // Rows are compared by reference, so only the tapped
                                                // row keeps the playing look just set up.
                                                for (int i = 0; i < myMusicViews.size(); i++) {
                                                    if (myMusicViews.get(i) != musicView) {
                                                        myMusicViews.get(i).refresh();
                                                    }
                                                }
                                                // Records a behaviour event with code 1012 for the
                                                // ring and reports the play against this article's
                                                // news id. musicArticleDetailInfo is set here,
                                                // because rows are built only from a loaded detail.
                                                AppManager.behaviorRecord(ringInfo.getId(), 1012, httpUtils, MusicArticleDetaiActivity.this);
                                                AppManager.setPlay(ringInfo.getId(), httpUtils, MusicArticleDetaiActivity.this, 1, musicArticleDetailInfo.getNewsId());
                                            }
                                        });
                                        // Settings, comment, download, ring-tone and share buttons
                                        // all call clickView, which picks its action from the
                                        // clicked view's id.
                                        musicView.settingLinear.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                clickView(v, ringInfo);
                                            }
                                        });
                                        musicView.commentLinear.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                clickView(v, ringInfo);
                                            }
                                        });
                                        // The play count shows "0" when the server sends none;
                                        // otherwise AppManager formats the count.
                                        if (ringInfo.getRingingPlayAmount() == null || ringInfo.getRingingPlayAmount().length() == 0) {
                                            musicView.playNum.setText("0");
                                        } else {
                                            musicView.playNum.setText(AppManager.getNum(ringInfo.getRingingPlayAmount()));
                                        }

                                        // When downloads are not allowed, both the download and
                                        // settings buttons are hidden. Otherwise the download
                                        // button gets its icon and a listener; in the hidden case
                                        // it gets no listener here.
                                        if (ringInfo.getCanDownload() == 0) {
                                            musicView.downloadLinear.setVisibility(View.GONE);
                                            musicView.settingLinear.setVisibility(View.GONE);
                                        } else {
                                            musicView.downloadImg.setImageResource(R.drawable.ic_download);
                                            musicView.downloadLinear.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    clickView(v, ringInfo);
                                                }
                                            });
                                        }

                                        // The ring-tone button shows only when the ring has an
                                        // operator type equal to the phone's; a null type or a
                                        // different one hides both the button and its icon.
                                        if (ringInfo.getOperateType() == null) {
                                            musicView.ringImg.setVisibility(View.GONE);
                                            musicView.settingRingLinear.setVisibility(View.GONE);
                                        } else if (!MyApplication.phoneOperateType.equals(ringInfo.getOperateType())) {
                                            musicView.settingRingLinear.setVisibility(View.GONE);
                                            musicView.ringImg.setVisibility(View.GONE);
                                        }

                                        // The listener is set even when the button is hidden, but
                                        // a GONE view receives no taps.
                                        musicView.settingRingLinear.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                clickView(v, ringInfo);
                                            }
                                        });

                                        musicView.shareLinear.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                clickView(v, ringInfo);
                                            }
                                        });

                                        // Row like: posts the toggle with type 2 for a ring. Only
                                        // a 200 reply flips the local state, based on its value
                                        // before the tap, and moves the count by one. Example:
                                        // isLike 0 with 7 likes becomes isLike 1 with 8. Failures
                                        // change nothing.
                                        musicView.likeLinear.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Map<String, String> map = new HashMap<String, String>();
                                                map.put("timestamp", MyApplication.getTime() + "");
                                                map.put("appKey", Comment.appkey);
                                                // As in the other requests, the sign covers only
                                                // timestamp and appKey, because it is added before
                                                // userId and typeId.
                                                map.put("sign", Md5Util.sign(map, Comment.secret));
                                                map.put("userId", userInfo.getId());
                                                map.put("typeId", ringInfo.getId());
                                                String likeUrl = URLUtils.getLike();
                                                RequestParams params = new RequestParams(map);
                                                params.put("type", Integer.valueOf("2"));
                                                HttpUtils.post(MusicArticleDetaiActivity.this, likeUrl, params, new TextHttpResponseHandler() {
                                                    @Override
                                                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                                    }

                                                    @Override
                                                    public void onSuccess(int i, Header[] headers, String s) {
                                                        ClickCommentResultInfo clickCommentResultInfo = new Gson().fromJson(s, ClickCommentResultInfo.class);
                                                        if (clickCommentResultInfo.getCode().equals("200")) {
                                                            // The behaviour event is recorded only after the
                                                            // server accepts the like.
                                                            AppManager.behaviorRecord(ringInfo.getId(), 1014, httpUtils, MusicArticleDetaiActivity.this);
                                                            if (ringInfo.getIsLike() == 0) {
                                                                ringInfo.setIsLike(1);
                                                                musicView.likeImg.setImageResource(R.drawable.ic_like);
                                                                ringInfo.setLikeNum(ringInfo.getLikeNum() + 1);
                                                            } else {
                                                                ringInfo.setIsLike(0);
                                                                musicView.likeImg.setImageResource(R.drawable.ic_unlike);
                                                                ringInfo.setLikeNum(ringInfo.getLikeNum() - 1);
                                                            }

                                                        }
                                                    }
                                                });
                                            }
                                        });
                                        // Each ring row installs a fresh listener that replaces
                                        // the previous one. All of them do the same work over
                                        // myMusicViews, so the last one installed serves every
                                        // row. It is also kept in articleStateListener for
                                        // onDestroy.
                                        if (musicService == null) {
                                            musicService = AppManager.getAppManager().getMusicService();
                                        }
                                        musicService.setMusicStateListener(articleStateListener = new MusicStateListener() {
                                            @Override
                                            public void OnPause(boolean isPause) {
                                                MyApplication.isPause = isPause;

                                                // isPause is stored app-wide first, even when
                                                // another page owns playback; the rows react only
                                                // when the service's page tag is this screen.
                                                if (musicService.getCurrentPage() == null || !musicService.getCurrentPage().equals(currentListName)) {
                                                    return;
                                                }
                                                // Every row in myMusicViews gets the pause or play
                                                // call, not only the one that was tapped.
                                                if (isPause) {
                                                    for (int i = 0; i < myMusicViews.size(); i++) {
                                                        myMusicViews.get(i).pause();
                                                    }
                                                } else {
                                                    for (int i = 0; i < myMusicViews.size(); i++) {
                                                        myMusicViews.get(i).play();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void OnPrepare(boolean isPrepare) {

                                            }

                                            // On completion every row is reset, whichever page
                                            // owns playback.
                                            @Override
                                            public void OnComplete(boolean isComplete) {
                                                if (isComplete) {
                                                    for (int i = 0; i < myMusicViews.size(); i++) {
                                                        myMusicViews.get(i).refresh();
                                                    }
                                                }
                                            }
                                        });
                                        // Rows are added after their listeners are set, so
                                        // myMusicViews holds the ring rows in body order.
                                        myMusicViews.add(musicView);
                                        break;
                                    default:
                                        break;
                                }
                                // Every row is added, including text, image and empty rows, so the
                                // body keeps the order of the extras.
                                infoLinear.addView(member);
                            }
                        }

                    }
                });
    }

    /**
     * Routes a ring row's button by view id: the settings dialog, the download dialog, the comment
     * screen, the share board, or the set-ring request. Ids not listed do nothing.
     */
    public void clickView(View v, final RingInfo ringInfo) {
        switch (v.getId()) {
            case R.id.setting_linear:
                // The cache path is the ring name with an .mp3 suffix under the user's ring cache
                // directory; the dialog receives both the path and the ring.
                final String path = UserDir.ringCachePath + File.separator + ringInfo.getRingName() + ".mp3";
                String ringId = ringInfo.getRingingId();
                settingRingDialog = new SettingRingDialog(MusicArticleDetaiActivity.this, R.style.MyDiaLog);
                settingRingDialog.setRingInfo(ringInfo);
                settingRingDialog.setPath(path);
                settingRingDialog.show();
                break;
            case R.id.music_download_linear:
                DownloadDialog downloadDialog = new DownloadDialog(this, R.style.MyDiaLog);
                downloadDialog.show();
                // The dialog is shown first and then given the download URL, the ring name and the
                // value 1.
                downloadDialog.setUrl(ringInfo.getRingingDownloadUrl(), ringInfo.getRingName(), 1);
                break;
            // Records event 1016, then opens the comment screen with the ring itself and its id as
            // composeId.
            case R.id.music_comment_linear:
                AppManager.behaviorRecord(ringInfo.getId(), 1016, MusicArticleDetaiActivity.this.httpUtils, MusicArticleDetaiActivity.this);

                String composeId = ringInfo.getId();
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("ring_info", ringInfo);
                intent.putExtra("composeId", composeId);
                startActivity(intent);
                break;
            case R.id.music_share_linear:
                AppManager.behaviorRecord(ringInfo.getId(), 1015, MusicArticleDetaiActivity.this.httpUtils, MusicArticleDetaiActivity.this);

                UMImage icon = new UMImage(MusicArticleDetaiActivity.this, R.mipmap.share_img);
                String url = "http://share.example:1020/cmweb/single.html?id=" + ringInfo.getId() + "&type=1";
                UMWeb web = new UMWeb(url);
                web.setTitle(ringInfo.getRingName());
                web.setThumb(icon);
                web.setDescription("#草莓铃音#");
                // shareType 2 and the ring id are stored before the board opens, so shareListener
                // reports a ring share if it completes.
                shareType = 2;
                shareId = ringInfo.getId();
                new ShareAction(this).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();
                break;
            // Set-ring request. The reply code picks the outcome: 203 opens the order dialog, 202
            // asks a visitor to log in or a member to bind a phone, and 201 or 200 shows a failure
            // or success toast. Other codes show nothing, and a network failure is ignored.
            case R.id.setting_ring_linear:
                Map<String, String> map = new HashMap<>();
                String timestamp = MyApplication.getTime() + "";
                map.put("timestamp", timestamp);
                map.put("appKey", Comment.appkey);
                map.put("sign", Md5Util.sign(map, Comment.secret));
                map.put("userId", userInfo.getId());
                map.put("ringId", ringInfo.getRingingId());
                final String setRingUrl = URLUtils.getSetRing();
                RequestParams params = new RequestParams(map);
                Log.e("search ", " hot search failure   " + params.toString());

                httpUtils.setTimeOut(10 * 1000);
                HttpUtils.post(this, setRingUrl, params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        GetVipInfo getVipInfo = new Gson().fromJson(s, GetVipInfo.class);
                        // The behaviour event is recorded on any parsed reply, before the code is
                        // checked.
                        AppManager.behaviorRecord(ringInfo.getId(), 1020, httpUtils, MusicArticleDetaiActivity.this);

                        if (getVipInfo.getCode().equals("203")) {
                            OrderRingDialog orderRingDialog = new OrderRingDialog(MusicArticleDetaiActivity.this, R.style.MyDiaLog);
                            orderRingDialog.show();
                        } else if (getVipInfo.getCode().equals("202")) {
                            // Accounts whose isVisitor is "1" get the login dialog; all other
                            // accounts, including those with a null flag, get the bind-phone
                            // dialog.
                            if (userInfo.getIsVisitor() != null && userInfo.getIsVisitor().equals("1")) {
                                LoginUserDialog loginUserDialog = new LoginUserDialog(MusicArticleDetaiActivity.this);
                                loginUserDialog.show();
                            } else {
                                BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(MusicArticleDetaiActivity.this, R.style.MyDiaLog);
                                bindPhoneDialog.show();
                            }
                        } else if (getVipInfo.getCode().equals("201")) {
                            Toast.makeText(MusicArticleDetaiActivity.this, "彩铃设置失败", Toast.LENGTH_SHORT).show();
                        } else if (getVipInfo.getCode().equals("200")) {
                            Toast.makeText(MusicArticleDetaiActivity.this, "彩铃设置成功。", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                    }
                });
                // addRingNum runs right after the request is sent, without waiting for its reply.
                AppManager.addRingNum(ringInfo, httpUtils, this);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the article like on the server with type 1. On a 200 reply it flips isLike, moves
     * likeNum by one and updates both count labels. Example: isLike 1 with 12 likes becomes isLike
     * 0 with 11. Failures change nothing. In this file it is called only from likeLinear's
     * listener, which is set after the detail has loaded.
     */
    public void setDetailLike() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("timestamp", MyApplication.getTime() + "");
        map.put("appKey", Comment.appkey);
        map.put("sign", Md5Util.sign(map, Comment.secret));
        map.put("userId", userInfo.getId());
        map.put("typeId", newsId);
        String likeUrl = URLUtils.getLike();
        RequestParams params = new RequestParams(map);
        // The type goes into the params as an integer, after the map has been turned into params.
        params.put("type", Integer.valueOf("1"));
        Log.e("music detail like", " : " + params.toString());
        HttpUtils.post(this, likeUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable
                    throwable) {
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                ClickCommentResultInfo clickCommentResultInfo = new Gson().fromJson(s, ClickCommentResultInfo.class);
                if (clickCommentResultInfo.getCode().equals("200")) {
                    // The new state is decided from the state held before the reply, not from the
                    // server's answer.
                    if (musicArticleDetailInfo.getIsLike() == 0) {
                        musicArticleDetailInfo.setIsLike(1);
                        detailLikeImg.setImageResource(R.drawable.ic_like);
                        musicArticleDetailInfo.setLikeNum(musicArticleDetailInfo.getLikeNum() + 1);
                        detailLikeNum.setText(AppManager.getNum(musicArticleDetailInfo.getLikeNum()));
                        detailIconLikeNUm.setText(AppManager.getNum(musicArticleDetailInfo.getLikeNum()));
                    } else {
                        musicArticleDetailInfo.setIsLike(0);
                        detailLikeImg.setImageResource(R.drawable.ic_unlike_white);
                        musicArticleDetailInfo.setLikeNum(musicArticleDetailInfo.getLikeNum() - 1);
                        detailLikeNum.setText(AppManager.getNum(musicArticleDetailInfo.getLikeNum()));
                        detailIconLikeNUm.setText(AppManager.getNum(musicArticleDetailInfo.getLikeNum()));
                    }
                }
            }
        });
    }

    /**
     * Fetches page pageNum of 10 comments and appends it to allCommentInfos. A caller that starts
     * over must clear the list and set pageNum to 1 first, as the login, delete and post paths do.
     * If a later page fails, the page number and label are restored; if the first page fails, the
     * screen stays as it was.
     */
    public void getAllComments() {
        Map<String, String> map = new HashMap<>();
        String timestamp = MyApplication.getTime() + "";
        map.put("timestamp", timestamp);
        map.put("appKey", Comment.appkey);
        // The sign is computed from timestamp and appKey only; the request params are then built
        // field by field instead of from this map.
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("composeId", newsId);
        map.put("sign", sign);

        String url = URLUtils.getCommentList();
        RequestParams params = new RequestParams();
        params.put("timestamp", timestamp);
        params.put("appKey", Comment.appkey);
        params.put("composeId", newsId);
        params.put("sign", sign);
        params.put("userId", userInfo.getId());
        params.put("pageNum", pageNum);
        // The page size of 10 matches the short-page test in onSuccess.
        params.put("pageSize", "10");
        httpUtils.setTimeOut(10 * 1000);
        HttpUtils.post(MusicArticleDetaiActivity.this, url, params, new
                TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable
                            throwable) {
                        if (pageNum > 1) {
                            pageNum--;
                            moreCommentText.setText(moreCommentLabel);
                        }
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        CommentResultInfo allCommentResultInfo = new Gson().fromJson(s, CommentResultInfo.class);
                        if (allCommentResultInfo.getCode().equals("200")) {
                            // Pages are appended, so the list holds every page loaded since it was
                            // last cleared.
                            allCommentInfos.addAll(allCommentResultInfo.getData());
                            // The load-more button is first reset to its saved label, colour and
                            // clickable state; the branches below replace it when the list is
                            // empty or the page was short.
                            moreCommentText.setVisibility(View.VISIBLE);
                            moreCommentText.setClickable(true);
                            moreCommentText.setText(moreCommentLabel);
                            moreCommentText.setTextColor(moreCommentColor);
                            // An empty list after the append means there are no comments at all:
                            // the section hides, the no-comment text shows, and load-more becomes
                            // a disabled hint.
                            if (allCommentInfos == null || allCommentInfos.size() == 0) {
                                moreCommentText.setVisibility(View.GONE);
                                noCommentText.setVisibility(View.VISIBLE);
                                allCoomentLinear.setVisibility(View.GONE);
                                allCommentAdapter.notifyDataSetChanged();
                                moreCommentText.setText("当前没有评论，沙发等你来抢。");
                                moreCommentText.
                                        setTextColor(getResources().getColor(R.color.new_mine_menu_text_color));
                                moreCommentText.setClickable(false);

                            } else {
                                // A page with fewer than 10 items is treated as the last. Example:
                                // a second page of 4 gives 14 rows and a disabled no-more label. A
                                // full page of exactly 10 keeps load-more enabled, and the next
                                // request may return 0 items, which then counts as short.
                                if (allCommentResultInfo.getData().size() < 10) {
                                    noCommentText.setVisibility(View.GONE);
                                    moreCommentText.setVisibility(View.VISIBLE);
                                    moreCommentText.
                                            setTextColor(getResources().getColor(R.color.new_mine_menu_text_color));
                                    moreCommentText.setText("没有更多评论");
                                    moreCommentText.setClickable(false);
                                }
                                // The adapter gets the same list object, and setAdapter and both
                                // listeners are set again after every page.
                                allCoomentLinear.setVisibility(View.VISIBLE);
                                allCommentAdapter.setData(allCommentInfos);
                                allCommentListView.setAdapter(allCommentAdapter);
                                allCommentAdapter.setBtnClickListener(new ListBtnClickListener() {
                                    @Override
                                    public void onButtonClicked(View v, int position) {
                                        // Delete runs only when the delete button is on a comment
                                        // whose author id matches the user's. Any other button,
                                        // including delete on someone else's comment, starts a
                                        // reply to that comment.
                                        if (v.getId() == R.id.user_delete && userInfo.getId() != null && userInfo.getId().equals(allCommentInfos.get(position).getFromUserId())) {
                                            Log.e("comment delete", " delete");
                                            deleteComment(allCommentInfos.get(position).getId());
                                        } else {
                                            Log.e("comment reply", v.getId() + " reply" + userInfo.getId() + "  " + allCommentInfos.get(position).getFromUserId());
                                            InputMethodManager inputManager = (InputMethodManager) MusicArticleDetaiActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                                            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                            // The reply target is stored for doComment and named
                                            // in the input's hint.
                                            commentId = allCommentInfos.get(position).getId();
                                            toUserId = allCommentInfos.get(position).getFromUserId();
                                            commentsEdt.setFocusable(true);
                                            if (allCommentInfos.get(position).getUserName() != null) {
                                                commentsEdt.setHint("回复：" + allCommentInfos.get(position).getUserName());
                                            } else {
                                                commentsEdt.setHint("回复：null");
                                            }
                                        }
                                    }
                                });

                                // When a comment's like changes in this list, the comment with the
                                // same id in the mine, hot and all lists gets the same count and
                                // state, and each changed list's adapter is refreshed.
                                allCommentAdapter.setOnLikeClickListener(new NewCommentAdapter.OnLikeClickListener() {
                                    @Override
                                    public void likeListener(String id, int likeCount, int isLike) {
                                        if (myCommentInfos != null) {
                                            for (int i = 0; i < myCommentInfos.size(); i++) {
                                                if (myCommentInfos.get(i).getId().equals(id)) {
                                                    myCommentInfos.get(i).setLikeCount(likeCount);
                                                    myCommentInfos.get(i).setIsLike(isLike);
                                                    mineCommentAdapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        }
                                        if (hotCommentInfos != null) {
                                            for (int i = 0; i < hotCommentInfos.size(); i++) {
                                                if (hotCommentInfos.get(i).getId().equals(id)) {
                                                    hotCommentInfos.get(i).setLikeCount(likeCount);
                                                    hotCommentInfos.get(i).setIsLike(isLike);
                                                    hotCommentAdapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        }
                                        if (hotCommentInfos != null) {
                                            for (int i = 0; i < allCommentInfos.size(); i++) {
                                                if (allCommentInfos.get(i).getId().equals(id)) {
                                                    allCommentInfos.get(i).setLikeCount(likeCount);
                                                    allCommentInfos.get(i).setIsLike(isLike);
                                                    allCommentAdapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the first 3 hot comments with composeType 1 and replaces hotCommentInfos with the
     * reply's list; an empty or missing list hides the section. Failures leave it as it was.
     */
    public void getHotComments() {
        Map<String, String> map = new HashMap<>();
        String timestamp = MyApplication.getTime() + "";
        map.put("timestamp", timestamp);
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("composeId", newsId);
        map.put("sign", sign);
        String url = URLUtils.getHotCommentList();
        RequestParams params = new RequestParams();
        params.put("timestamp", timestamp);
        params.put("appKey", Comment.appkey);
        params.put("composeId", newsId);
        params.put("sign", sign);
        params.put("composeType", Integer.valueOf("1"));
        params.put("userId", userInfo.getId());
        // The hot and mine lists request page 1 of 3 and are not paged.
        params.put("pageNum", "1");
        params.put("pageSize", "3");
        httpUtils.setTimeOut(10 * 1000);
        HttpUtils.post(MusicArticleDetaiActivity.this, url, params, new
                TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable
                            throwable) {
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        CommentResultInfo hotCommentResultInfo = new Gson().fromJson(s, CommentResultInfo.class);
                        if (hotCommentResultInfo.getCode().equals("200")) {
                            // The field now refers to the reply's list, which the adapter also
                            // receives, so a later clear() in the delete or post path empties what
                            // this adapter shows.
                            hotCommentInfos = hotCommentResultInfo.getData();
                            if (hotCommentInfos == null || hotCommentInfos.size() == 0) {
                                hotCommentLinear.setVisibility(View.GONE);
                            } else {
                                hotCommentLinear.setVisibility(View.VISIBLE);
                                hotCommentAdapter.setData(hotCommentInfos);
                                hotCommentListView.setAdapter(hotCommentAdapter);
                                hotCommentAdapter.setBtnClickListener(new ListBtnClickListener() {
                                    @Override
                                    public void onButtonClicked(View v, int position) {
                                        // Same rule as the all list: delete only on the user's own
                                        // comment, otherwise a reply to the tapped comment.
                                        if (v.getId() == R.id.user_delete && userInfo.getId() != null && userInfo.getId().equals(hotCommentInfos.get(position).getFromUserId())) {
                                            deleteComment(hotCommentInfos.get(position).getId());
                                        } else {
                                            InputMethodManager inputManager = (InputMethodManager) MusicArticleDetaiActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                                            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                            commentId = hotCommentInfos.get(position).getId();
                                            toUserId = hotCommentInfos.get(position).getFromUserId();
                                            commentsEdt.setFocusable(true);
                                            if (hotCommentInfos.get(position).getUserName() != null) {
                                                commentsEdt.setHint("回复：" + hotCommentInfos.get(position).getUserName());
                                                Log.e("username", hotCommentInfos.get(position).getUserName());
                                            } else {
                                                Log.e("username", "null");
                                                commentsEdt.setHint("回复：null");
                                            }
                                        }


                                    }
                                });

                                // Copies a like change by id into the other two lists, the same
                                // way the all list's listener does.
                                hotCommentAdapter.setOnLikeClickListener(new NewCommentAdapter.OnLikeClickListener() {
                                    @Override
                                    public void likeListener(String id, int likeCount, int isLike) {
                                        if (myCommentInfos != null) {
                                            for (int i = 0; i < myCommentInfos.size(); i++) {
                                                if (myCommentInfos.get(i).getId().equals(id)) {
                                                    myCommentInfos.get(i).setLikeCount(likeCount);
                                                    myCommentInfos.get(i).setIsLike(isLike);
                                                    mineCommentAdapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        }
                                        if (hotCommentInfos != null) {
                                            for (int i = 0; i < hotCommentInfos.size(); i++) {
                                                if (hotCommentInfos.get(i).getId().equals(id)) {
                                                    hotCommentInfos.get(i).setLikeCount(likeCount);
                                                    hotCommentInfos.get(i).setIsLike(isLike);
                                                    hotCommentAdapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        }
                                        if (allCommentInfos != null) {
                                            for (int i = 0; i < allCommentInfos.size(); i++) {
                                                if (allCommentInfos.get(i).getId().equals(id)) {
                                                    allCommentInfos.get(i).setLikeCount(likeCount);
                                                    allCommentInfos.get(i).setIsLike(isLike);
                                                    allCommentAdapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                });

                            }
                        }
                    }
                });
    }

    /**
     * Fetches up to 3 of the user's own comments on this article and replaces myCommentInfos; with
     * none, the section hides. Failures leave it as it was.
     */
    public void getMyComments() {
        Map<String, String> map = new HashMap<>();
        String timestamp = MyApplication.getTime() + "";
        map.put("timestamp", timestamp);
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("composeId", newsId);
        map.put("sign", sign);
        String url = URLUtils.getMyCommentList();
        RequestParams params = new RequestParams();
        params.put("timestamp", timestamp);
        params.put("appKey", Comment.appkey);
        params.put("composeId", newsId);
        params.put("sign", sign);
        params.put("composeType", Integer.valueOf("1"));
        params.put("userId", userInfo.getId());
        params.put("pageSize", "3");
        params.put("pageNum", "1");
        httpUtils.setTimeOut(10 * 1000);
        HttpUtils.post(MusicArticleDetaiActivity.this, url, params, new
                TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable
                            throwable) {
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        CommentResultInfo mineCommentResultInfo = new Gson().fromJson(s, CommentResultInfo.class);
                        if (mineCommentResultInfo.getCode().equals("200")) {
                            // Like the hot list, the field is replaced by the reply's list object
                            // instead of being filled in place.
                            myCommentInfos = mineCommentResultInfo.getData();
                            if (myCommentInfos == null || myCommentInfos.size() == 0) {
                                mineCommentLinear.setVisibility(View.GONE);
                            } else {
                                mineCommentLinear.setVisibility(View.VISIBLE);
                                mineCommentAdapter.setData(myCommentInfos);
                                mineCommentListView.setAdapter(mineCommentAdapter);
                                mineCommentAdapter.setBtnClickListener(new ListBtnClickListener() {
                                    @Override
                                    public void onButtonClicked(View v, int position) {

                                        // In this list only the delete button acts, with no author
                                        // check; other buttons do nothing.
                                        if (v.getId() == R.id.user_delete) {
                                            deleteComment(myCommentInfos.get(position).getId());
                                        }
                                    }
                                });

                                // Copies a like change by id into the other two lists so all three
                                // views agree.
                                mineCommentAdapter.setOnLikeClickListener(new NewCommentAdapter.OnLikeClickListener() {
                                    @Override
                                    public void likeListener(String id, int likeCount, int isLike) {
                                        if (myCommentInfos != null) {
                                            for (int i = 0; i < myCommentInfos.size(); i++) {
                                                if (myCommentInfos.get(i).getId().equals(id)) {
                                                    myCommentInfos.get(i).setLikeCount(likeCount);
                                                    myCommentInfos.get(i).setIsLike(isLike);
                                                    mineCommentAdapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        }
                                        if (hotCommentInfos != null) {
                                            for (int i = 0; i < hotCommentInfos.size(); i++) {
                                                if (hotCommentInfos.get(i).getId().equals(id)) {
                                                    hotCommentInfos.get(i).setLikeCount(likeCount);
                                                    hotCommentInfos.get(i).setIsLike(isLike);
                                                    hotCommentAdapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        }
                                        if (allCommentInfos != null) {
                                            for (int i = 0; i < allCommentInfos.size(); i++) {
                                                if (allCommentInfos.get(i).getId().equals(id)) {
                                                    allCommentInfos.get(i).setLikeCount(likeCount);
                                                    allCommentInfos.get(i).setIsLike(isLike);
                                                    allCommentAdapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Requests the first five likers of the article and, when any arrive, shows their avatars
     * through showIcon. The sign covers only timestamp and appKey, since contentId and the paging
     * fields are added after it.
     */
    public void getLikeIcons() {
        Map<String, String> map = new HashMap<>();
        String timestamp = MyApplication.getTime() + "";
        map.put("timestamp", timestamp);
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign);
        map.put("contentId", newsId);
        map.put("pageNum", "1");
        map.put("pageSize", "5");
        String getLikeListUrl = URLUtils.getLikeList();
        RequestParams params = new RequestParams(map);
        HttpUtils.post(MusicArticleDetaiActivity.this, getLikeListUrl, params, new
                TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable
                            throwable) {

                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        GetLikeImgInfo getLikeImgInfo = new Gson().fromJson(s, GetLikeImgInfo.class);
                        if (getLikeImgInfo.getCode().equals("200")) {
                            List<LikeImgInfo> likeImgInfos = getLikeImgInfo.getData();
                            // An empty or missing list leaves every avatar slot as the layout has
                            // it.
                            if (likeImgInfos != null && likeImgInfos.size() > 0) {
                                showIcon(likeImgInfos);
                            }
                        }
                    }
                });
    }


    /**
     * Fills the avatar slots from the right: the switch falls through from the list's size, so
     * item 0 goes to iconFive, item 1 to iconFour, and so on. Example: 3 likers fill iconThree,
     * iconFour and iconFive with items 2, 1 and 0, and slots one and two stay as they were. A null
     * icon URL leaves that slot visible but without a new image.
     */
    public void showIcon(List<LikeImgInfo> likeImgInfos) throws IllegalArgumentException {
        int length = likeImgInfos.size();
        switch (length) {
            case 5:
                iconOneLinear.setVisibility(View.VISIBLE);
                if (likeImgInfos.get(4).getIconUrl() != null) {
                    Glide.with(this).load(likeImgInfos.get(4).getIconUrl()).into(iconOneImg);
                }
            case 4:
                iconTwoLinear.setVisibility(View.VISIBLE);
                if (likeImgInfos.get(3).getIconUrl() != null) {
                    Glide.with(this).load(likeImgInfos.get(3).getIconUrl()).into(iconTwoImg);
                }
            case 3:
                iconThreeLinear.setVisibility(View.VISIBLE);
                if (likeImgInfos.get(2).getIconUrl() != null) {
                    Glide.with(this).load(likeImgInfos.get(2).getIconUrl()).into(iconThreeImg);
                }
            case 2:
                iconFourLinear.setVisibility(View.VISIBLE);
                if (likeImgInfos.get(1).getIconUrl() != null) {
                    Glide.with(this).load(likeImgInfos.get(1).getIconUrl()).into(iconFourImg);
                }
            case 1:
                iconFiveLinear.setVisibility(View.VISIBLE);
                if (likeImgInfos.get(0).getIconUrl() != null) {
                    Glide.with(this).load(likeImgInfos.get(0).getIconUrl()).into(iconFiveImg);
                }
                break;
            // A list longer than five matches no case, so no slot is filled.
            default:
                break;

        }
    }

    /**
     * Deletes a comment by id. On a 200 reply it clears the reply target and the input, empties
     * the all and hot lists, resets pageNum and fetches all three lists again; any other code
     * shows a failure toast, and a network failure shows nothing. The parameter shadows the
     * commentId field, so the callback clears the field through the qualified this.
     */
    public void deleteComment(String commentId) {
        Map<String, String> map = new HashMap<>();
        String timestamp = MyApplication.getTime() + "";
        map.put("timestamp", timestamp);
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign);
        map.put("commentId", commentId);
        RequestParams params = new RequestParams(map);
        String utl = URLUtils.getDeleteComment();
        httpUtils.setTimeOut(10 * 1000);
        HttpUtils.post(MusicArticleDetaiActivity.this, utl, params, new
                TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable
                            throwable) {

                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        InfoResult deleteResultInfo = new Gson().fromJson(s, InfoResult.class);
                        if (deleteResultInfo.getCode().equals("200")) {
                            Toast.makeText(MusicArticleDetaiActivity.this,
                                    "删除成功。", Toast.LENGTH_SHORT).show();

                            // The reply target hint and the typed text are cleared, together with
                            // commentId and toUserId.
                            MusicArticleDetaiActivity.this.commentId = null;
                            toUserId = null;
                            commentsEdt.setHint("");
                            commentsEdt.setText("");
                            // The all list must be empty before getAllComments appends page 1
                            // again, or its rows would appear twice.
                            if (allCommentInfos != null) {
                                allCommentInfos.clear();
                            }
                            if (hotCommentInfos != null) {
                                hotCommentInfos.clear();
                            }
                            if (allCommentInfos != null) {
                                allCommentInfos.clear();
                            }
                            // Paging restarts from page 1 so the reloaded list matches the server
                            // after the deletion.
                            pageNum = 1;
                            getAllComments();
                            getMyComments();
                            getHotComments();

                        } else {
                            Toast.makeText(MusicArticleDetaiActivity.this, "评论删除失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Checks the typed text, encodes it twice and posts it as a new comment, or as a reply when a
     * reply target is set. On success it resets the input and the reply target and reloads all
     * three lists.
     */
    public void doComment() {
        // The whole method runs inside a try whose catch is empty, so an exception such as an
        // encoding error ends it with no toast and no request.
        try {
            String content = commentsEdt.getText().toString();
            // Empty text and text containing emoji are rejected with a toast before any request is
            // built.
            if (content == null || content.length() == 0) {
                Toast.makeText(MusicArticleDetaiActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (AppManager.containsEmoji(content)) {
                Toast.makeText(MusicArticleDetaiActivity.this, "暂时不能发表情。", Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String, String> map = new HashMap<>();
            String timestamp = MyApplication.getTime() + "";
            map.put("timestamp", timestamp);
            map.put("appKey", Comment.appkey);
            // The sign is computed while the map holds only timestamp and appKey; content and the
            // ids are added after it.
            map.put("sign", Md5Util.sign(map, Comment.secret));
            // the content is URL-encoded twice before being sent
            String onceEncoded = URLEncoder.encode(content, "utf-8");
            // encodedContent is the twice-encoded text, and it is the only form that goes into the request.
            // For example, "a b" encodes to "a+b" and then to "a%2Bb". A character such as 中
            // encodes to "%E4%B8%AD" and then to "%25E4%25B8%25AD".
            String encodedContent = URLEncoder.encode(onceEncoded, "utf-8");
            Log.e("comment text", " :" + onceEncoded);
            Log.e("comment text", " :" + encodedContent);
            // These decodes only produce values for the log lines below. content and onceEncoded are
            // overwritten, but the map still receives encodedContent.
            content = URLDecoder.decode(encodedContent, "utf-8");
            onceEncoded = URLDecoder.decode(content, "utf-8");
            Log.e("comment text", " :" + content);
            Log.e("comment text", " :" + onceEncoded);
            map.put("content", encodedContent);
            map.put("fromUserId", userInfo.getId());
            map.put("composeId", newsId);
            // Both ids must be present for a reply; if either is null the post is a top-level
            // comment.
            if (commentId != null && toUserId != null) {
                map.put("id", commentId);
                map.put("toUserId", toUserId);
            }
            String url = URLUtils.getToComment();
            RequestParams params = new RequestParams(map);
            // composeType 1 is the same value the hot and mine list requests send for this
            // article.
            params.put("composeType", 1);
            httpUtils.setTimeOut(10 * 1000);
            HttpUtils.post(MusicArticleDetaiActivity.this, url, params, new
                    TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable
                                throwable) {

                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            // The captured map picks the toast: a reply if toUserId was sent. Any
                            // successful HTTP reply counts; the body is not read.
                            if (map.get("toUserId") != null) {
                                Toast.makeText(MusicArticleDetaiActivity.this, "回复成功。", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MusicArticleDetaiActivity.this, "评论成功。", Toast.LENGTH_SHORT).show();
                            }

                            commentsEdt.setHint("");
                            commentsEdt.setText("");
                            // The lists are emptied and pageNum reset so the reload shows the new
                            // comment without repeating old pages.
                            if (allCommentInfos != null) {
                                allCommentInfos.clear();
                            }
                            if (hotCommentInfos != null) {
                                hotCommentInfos.clear();
                            }
                            if (allCommentInfos != null) {
                                allCommentInfos.clear();
                            }
                            // Clearing the reply target here means the next send is a top-level
                            // comment unless a reply button is tapped again.
                            commentId = null;
                            toUserId = null;
                            pageNum = 1;
                            getAllComments();
                            getMyComments();
                            getHotComments();
                        }
                    });
        } catch (Exception e) {
        }

    }

    //分享
    private UMShareListener shareListener = new UMShareListener() {
        // Nothing happens when the share starts; only a completed share is reported.
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        // After a share completes, a toast is shown and the share is reported with the stored
        // shareType and shareId; the server's reply is only logged.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(MusicArticleDetaiActivity.this, "成功了", Toast.LENGTH_LONG).show();
            Map<String, String> map = new HashMap<>();
            String time = MyApplication.getTime() + "";
            map.put("timestamp", time);
            map.put("appKey", Comment.appkey);
            map.put("sign", Md5Util.sign(map, Comment.secret));
            // shareType is sent as text: "1" after the article share, "2" after a ring share, "0"
            // if neither was opened.
            map.put("type", shareType + "");
            map.put("id", shareId);
            map.put("userId", userInfo.getId());
            String url = URLUtils.getShare();
            RequestParams params = new RequestParams(map);
            Log.e("share ifno", params.toString());
            HttpUtils.post(MusicArticleDetaiActivity.this, url, params, new
                    TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable
                                throwable) {
                            Log.e("share ", "LIKE CLICK FAILURE");
                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            Log.e("share ", "LIKE CLICK DONE :" + s);
                        }
                    });
        }

        // Share errors show a toast with the throwable's message; cancelling does nothing.
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MusicArticleDetaiActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };


    /**
     * Back sets the result first, then the key goes on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setInfoResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Packs the article's like count, comment count, like state, read count and up to two leading
     * comments into a result intent with code 88. Before the detail has loaded it returns at once,
     * so no result is set.
     */
    public void setInfoResult() {
        if (musicArticleDetailInfo == null) {
            return;
        }
        // Each buffer becomes one comment as HTML font markup: the author in blue and the text in
        // black, with "author 回复 target" for replies. An empty buffer is sent as "empty".
        StringBuffer oneBuffer = new StringBuffer("");
        StringBuffer twoBuffer = new StringBuffer("");
        if (allCommentInfos != null && allCommentInfos.size() > 0) {
            if (allCommentInfos.get(0) != null) {
                CommentInfo commentInfo = allCommentInfos.get(0);
                // A comment counts as a reply when both its from and to user ids are set.
                if (commentInfo.getFromUserId() != null && commentInfo.getToUserId() != null) {
                    oneBuffer.append("<font color='#0068B6'>" + commentInfo.getUserName() + "</font><font color='#000000'> 回复 </font><font color='#0068B6'>" + commentInfo.getToUserName() + "</font><font color='#000000'>:" + commentInfo.getContent() + "</font>");
                } else {
                    oneBuffer.append("<font color='#0068B6'>" + commentInfo.getUserName() + "</font><font color='#000000'>:" + commentInfo.getContent() + "</font>");
                }
            }
        }
        if (allCommentInfos != null && allCommentInfos.size() > 1) {
            if (allCommentInfos.get(1) != null) {
                CommentInfo commentInfo = allCommentInfos.get(1);
                if (commentInfo.getFromUserId() != null && commentInfo.getToUserId() != null) {
                    twoBuffer.append("<font color='#0068B6'>" + commentInfo.getUserName() + "</font><font color='#000000'> 回复 </font><font color='#0068B6'>" + commentInfo.getToUserName() + "</font><font color='#000000'>:" + commentInfo.getContent() + "</font>");
                } else {
                    twoBuffer.append("<font color='#0068B6'>" + commentInfo.getUserName() + "</font><font color='#000000'>:" + commentInfo.getContent() + "</font>");
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("articleLikeNum", musicArticleDetailInfo.getLikeNum());
        intent.putExtra("articleCommentNum", musicArticleDetailInfo.getCommentNum());
        intent.putExtra("articleIsLike", musicArticleDetailInfo.getIsLike());
        if (oneBuffer.length() > 0) {
            intent.putExtra("commentOne", oneBuffer.toString());
        } else {
            intent.putExtra("commentOne", "empty");
        }
        if (twoBuffer.length() > 0) {
            intent.putExtra("commentTwo", twoBuffer.toString());
        } else {
            intent.putExtra("commentTwo", "empty");
        }
        intent.putExtra("readNum", musicArticleDetailInfo.getReadNum());
        // The result code 88 and these extra keys are what the caller receives on return.
        setResult(88, intent);
    }

    /**
     * Registers the failure receiver and restores the mini player from the app-wide show flag,
     * reloading its icon when the service's ring differs from the one last shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // A new receiver is registered on resume unless one is still held, and it is
        // unregistered and cleared in onStop.
        if (listernFailureReceiver == null) {
            listernFailureReceiver = new ListernFailureReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.minerio.ring.LISTERN_FAILURE");
            registerReceiver(listernFailureReceiver, filter);
        }
        // musicView is set by initView in onCreate, so on a normal resume this check passes.
        if (musicView != null) {
            if (AppManager.getAppManager().isPlayerShow()) {
                musicView.setVisibility(View.VISIBLE);
                playerProgress.setMax(mediaPlayer.getDuration());
                playerProgress.setProgress(mediaPlayer.getCurrentPosition());
                // As in the tick, the icon is reloaded only when the ring object changed; a null
                // ring clears the image.
                if (ringInfo == null || ringInfo != musicService.getRingInfo()) {
                    ringInfo = musicService.getRingInfo();
                    if (musicService.getRingInfo() == null) {
                        Log.e("music img", "null 123");
                    }

                    if (ringInfo == null || ringInfo.getMvIconUrl() == null) {
                        Log.e("music img", "null");
                        playerImg.setImageDrawable(null);
                    } else {
                        Log.e("music img", ringInfo.getMvIconUrl());
                        Glide.with(MusicArticleDetaiActivity.this).
                                load(ringInfo
                                        .getMvIconUrl()).asBitmap().into(playerImg);
                    }
                }
                // The divider shows when there is no ring or no icon URL to cover it.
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
     * Unregisters the receiver registered in onResume; clearing the field lets the next onResume
     * register a new one.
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
     * Stops the polling thread through flag, unregisters the login receiver from onCreate and
     * cancels the hide timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        flag = false;
        unregisterReceiver(loginReceiver);
        mHandler.removeCallbacks(mRunnable);
        // A listener that another screen installed after this one is left in place.
        if (musicService != null && musicService.musicStateListener == articleStateListener) {
            musicService.setMusicStateListener(null);
        }
    }

    /**
     * Required by View.OnClickListener; no view in this file uses the activity itself as its
     * listener.
     */
    @Override
    public void onClick(View v) {

    }
}
