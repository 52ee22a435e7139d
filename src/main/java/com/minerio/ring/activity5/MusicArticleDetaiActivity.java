/*
 * Shows one article screen. It fetches the article named by the launch intent and builds its body
 * as a vertical list of text, image and ring-tone rows. It also loads up to five liker avatars and
 * three comment lists: the user's own comments (or one targeted comment), up to three hot ones,
 * and a paged list of all comments. Every request is a signed HTTP POST whose callback parses JSON
 * with Gson and updates views only on a "200" code. The three comment lists, the article model and
 * the reply-target fields are shared: tapping a row sets the reply target, posting or deleting
 * reloads the lists, and a like on any list is mirrored into all three. A login broadcast
 * refetches the user-dependent data, and leaving the screen hands counts and the first two
 * comments back to the caller as an activity result.
 */
package com.minerio.ring.activity5;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.minerio.ring.activity.LikeListActivity;
import com.minerio.ring.activity.MoreArticleActivity;
import com.minerio.ring.activity5.handle.LogonHandler;
import com.minerio.ring.activity5.handle.PushHandler;
import com.minerio.ring.activity5.handle.RingHandler;
import com.minerio.ring.activity5.util.MusicPlayer;
import com.minerio.ring.activity5.view.MusicFloatWindow;
import com.minerio.ring.adapter.NewCommentAdapter;
import com.minerio.ring.broadcast.LoginReceiver;
import com.minerio.ring.dialog.SettingRingDialog;
import com.minerio.ring.diy.util.DialogTool;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.model.ClickCommentResultInfo;
import com.minerio.ring.model.CommentInfo;
import com.minerio.ring.model.CommentResultInfo;
import com.minerio.ring.model.CurrentCommentInfo;
import com.minerio.ring.model.DetailExtraInfo;
import com.minerio.ring.model.GetLikeImgInfo;
import com.minerio.ring.model.InfoResult;
import com.minerio.ring.model.LikeImgInfo;
import com.minerio.ring.model.MusicArticleDetailInfo;
import com.minerio.ring.model.MusicArticleDetailResultInfo;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.model.ToCommentInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.DimenUtil;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.StatusBarUtil;
import com.minerio.ring.util.SystemUtil;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.util.ValueUtil;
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

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Views are bound once in initView. Listeners that need a particular row, ring or comment are
 * attached later, inside the network callbacks that bind that data, so those controls stay inert
 * until their data has arrived.
 */
public class MusicArticleDetaiActivity extends BasicsActivity implements View.OnClickListener {

    private String TAG = "MusicArticleDetaiActivity";
    private LinearLayout infoLinear, commentLinear, likeLinear, shareLinear;
    private MyScrollView scroll;
    private RelativeLayout activity5_music_article_detai_rl,activity5_music_article_detai_share;
    private TextView allCommentNum;
    private CircleProgressView myProgressBar;
    private View line;
    private LinearLayout backImg;
    private ImageView shareImg;
    private TextView tv_title_bar, title;
    private EditText commentsEdt;
    private RingHandler ringHandler;
    private LinearLayout comment_edt_ll;
    private Button commentsBtn;
    private LinearLayout mineCommentLinear, hotCommentLinear, allCoomentLinear;
    private MyListView mineCommentListView, hotCommentListView, allCommentListView;
    private CircleImageView authorIcon;
    private TextView authorName, articleTime, articleModel, noCommentText, detail_mine_comment_list_name, detail_mine_comment_list_txt;
    /**
     * The three adapters are created once with the activity as context and reused across reloads;
     * each load hands them a list through setData and rebinds them to their list view.
     */
    private NewCommentAdapter allCommentAdapter = new NewCommentAdapter(MusicArticleDetaiActivity.this);
    private NewCommentAdapter mineCommentAdapter = new NewCommentAdapter(MusicArticleDetaiActivity.this);
    private NewCommentAdapter hotCommentAdapter = new NewCommentAdapter(MusicArticleDetaiActivity.this);
    private LinearLayout iconOneLinear, iconTwoLinear, iconThreeLinear, iconFourLinear, iconFiveLinear;
    private TextView moreCommentText, detailLikeNum, detailShareNum, detailCommentsNum, detailIconLikeNUm;
    private ImageView iconOneImg, iconTwoImg, iconThreeImg, iconFourImg, iconFiveImg, detailLikeImg, moreIconImg;
    /**
     * commentId, parentContent, toUserName and toUserId together form the reply target. A row tap
     * sets all four, and doComment sends a reply only while commentId and toUserId are both
     * non-null. current_commentId names the single comment to show when the screen is opened for
     * one comment.
     */
    private String newsId, name, currentListName = "articleDetail", commentId, current_commentId, parentContent, toUserName, toUserId;
    /**
     * The user is read when the activity is constructed and again after a login or before a post.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
    /**
     * Replaced by the extras list of each successfully loaded article; it is the source the body
     * rows are built from.
     */
    private List<DetailExtraInfo> detailExtraInfos = new ArrayList<>();
    private int currentIndex = -1;
    /**
     * Fixed at launch from the intent. When true, getMyComments fetches the one comment named by
     * current_commentId instead of the user's list, and onCreate schedules an automatic scroll to
     * the comments.
     */
    private boolean toComment = false;
    /**
     * One-based page of the all-comments list, ten comments per page. It is advanced by the
     * more-comments link, stepped back by restoreMoreComments, and set to 1 by every path that
     * reloads from the start.
     */
    private int pageNum = 1;
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * Starts as an empty model rather than null and is replaced by each successful detail fetch.
     * The like toggle, the comment counters, share() and setInfoResult all read or change
     * whichever instance is current.
     */
    private MusicArticleDetailInfo musicArticleDetailInfo = new MusicArticleDetailInfo();
    private List<CommentInfo> myCommentInfos = new ArrayList<>();
    private List<CommentInfo> hotCommentInfos = new ArrayList<>();
    private List<CommentInfo> allCommentInfos = new ArrayList<>();
    private Handler handler;
    /**
     * Ring views of the body currently shown. A tap on one row resets every other entry, and the
     * list is cleared whenever the body is rebuilt so stale rows are not reset.
     */
    private List<MyMusicView> myMusicViews = new ArrayList<>();
    /**
     * shareType and shareId are written by share() just before the share panel opens and read by
     * shareListener.onResult to report the finished share.
     */
    private int shareType = 0;
    private String shareId = "";
    private LoginReceiver loginReceiver;
    private ImageView topImg;
    private MusicFloatWindow musicFloatWindow;
    private SettingRingDialog settingRingDialog;
    /**
     * Measured height of the top image, refreshed by the pre-draw listener in initView before each
     * frame.
     */
    int height;
    /**
     * Looks up the platform's status-bar height dimension by name. getIdentifier returns 0 when no
     * such resource exists, so the method then returns 0 instead of failing.
     */
    public int getStatusBarHeight() {

        int result = 0;
        //获取状态栏高度的资源id
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    /**
     * The order matters: the login receiver is registered before any load, and initView runs right
     * after setContentView because the intent handling below writes into views it binds. The five
     * fetches then start together, and their callbacks may arrive in any order.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, R.color.new_red);
        loginReceiver = new LoginReceiver();
        IntentFilter intentFilter = new IntentFilter();
        //添加接收消息
        intentFilter.addAction("com.minerio.ring.DIALOG_LOGIN");
        // Registered here and unregistered in onDestroy. The two calls must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(loginReceiver, intentFilter);
        loginReceiver.setOnLogin(onLogin);
        setContentView(R.layout.activity5_music_article_detai);
        initView();
        Intent intent = getIntent();
        newsId = intent.getStringExtra("newsId");
        name = intent.getStringExtra("name");
        // push_id is present only when the screen was opened from a notification; PushHandler then
        // marks that push as read.
        String pushId = getIntent().getStringExtra("push_id");
        if (pushId != null) {
            //点击通知
            PushHandler.readPush(this, pushId);
        }
        // An empty or missing name keeps whatever title the layout supplies.
        if (!(ValueUtil.StringEmpty(name))) {
            tv_title_bar.setText(name);
        }
        if (newsId == null) {
            finish();
        }
        toComment = intent.getBooleanExtra("toComment", false);
        // Opened for a single comment, the own-comments heading is relabelled and its text line
        // shown. getCurrentComment later decides whether the list or the text line stays visible.
        if (toComment) {
            detail_mine_comment_list_name.setText("当前评论");
            detail_mine_comment_list_txt.setVisibility(View.VISIBLE);
        } else {
            detail_mine_comment_list_txt.setVisibility(View.GONE);
        }
        current_commentId = intent.getStringExtra("current_commentId");
        // Five independent requests are started at once. Each one fills its own section and does
        // not wait for the others.
        getDetaiInfo();
        getLikeIcons();
        getMyComments();
        getHotComments();
        getAllComments();
        handler = new Handler();
        ringHandler = new RingHandler(this);
        // The floating player is attached to the root layout. Every ring row on the page shares
        // this one window.
        musicFloatWindow = new MusicFloatWindow(this);
        musicFloatWindow.addFloatWindow(activity5_music_article_detai_rl);
        // The three-second delay lets the article body load and lay out first.
        // infoLinear.getBottom() grows as rows are added, so scrolling earlier would stop short of
        // the comments.
        if (toComment) {
            handler.postDelayed(runnable, 3000);
        }
    }
    /**
     * Runs when the login broadcast arrives. It rereads the user and refetches everything that
     * depends on the user id. The like avatars are not refetched, because that request sends no
     * user id.
     */
    LoginReceiver.OnLogin onLogin=new LoginReceiver.OnLogin() {
        @Override
        public void login() {
                userInfo = AppManager.getAppManager().getUserInfo();
                getDetaiInfo();
                getMyComments();
                getHotComments();
                // The all-comments list is emptied and pageNum reset before the fetch, so the
                // reload starts from page 1 instead of appending to pages loaded under the
                // previous user.
                allCommentInfos.clear();
                pageNum = 1;
                getAllComments();
        }
    };
    /**
     * Must run after setContentView, because every lookup here reads the inflated layout. The like
     * button gets no listener here; getDetaiInfo attaches it once the article has loaded.
     */
    public void initView() {
        line = findViewById(R.id.detail_line);
        authorIcon = (CircleImageView) findViewById(R.id.article_author_icon);
        allCommentNum = (TextView) findViewById(R.id.all_comment_num);
        detailLikeNum = (TextView) findViewById(R.id.music_article_detail_like_num);
        detailIconLikeNUm = (TextView) findViewById(R.id.detail_icon_like_num);
        moreCommentText = (TextView) findViewById(R.id.more_comment_text);
        detailShareNum = (TextView) findViewById(R.id.music_article_detail_share_num);
        title = (TextView) findViewById(R.id.music_article_detail_title);
        detailCommentsNum = (TextView) findViewById(R.id.music_article_detail_comments_num);
        authorName = (TextView) findViewById(R.id.article_author_name);
        articleTime = (TextView) findViewById(R.id.article_author_time);
        articleModel = (TextView) findViewById(R.id.article_model);
        moreIconImg = (ImageView) findViewById(R.id.more_like);
        detailLikeImg = (ImageView) findViewById(R.id.music_article_detail_like_img);
        noCommentText = (TextView) findViewById(R.id.no_comment_text);
        tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
        detail_mine_comment_list_name= (TextView) findViewById(R.id.detail_mine_comment_list_name);
        detail_mine_comment_list_txt = (TextView) findViewById(R.id.detail_mine_comment_list_txt);
        scroll = (MyScrollView) findViewById(R.id.detail_scroll);
        backImg = (LinearLayout) findViewById(R.id.detail_back);
        infoLinear = (LinearLayout) findViewById(R.id.detail_info_linear);
        // Tapping the article body clears a pending reply target, but only when the input box is
        // empty (see resetComment).
        infoLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetComment();
            }
        });
        topImg = (ImageView) findViewById(R.id.detail_top_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish() so the caller receives it; onKeyDown does the
                // same for the hardware back key.
                setInfoResult();
                finish();
            }
        });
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
        commentsEdt = (EditText) findViewById(R.id.comment_edt);
        comment_edt_ll = (LinearLayout) findViewById(R.id.comment_edt_ll);
        commentsBtn = (Button) findViewById(R.id.comment_btn);
        likeLinear = (LinearLayout) findViewById(R.id.article_like_linear_top);
        commentLinear = (LinearLayout) findViewById(R.id.article_comment_linear_top);
        commentLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls so the bottom of the article body, where the comment sections begin,
                // reaches the top, then toggles the keyboard. toggleSoftInput shows the keyboard
                // if it is hidden and hides it if it is shown.
                scroll.scrollTo(0, infoLinear.getBottom());
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        activity5_music_article_detai_share = (RelativeLayout) findViewById(R.id.activity5_music_article_detai_share);
        // The title-bar share button and the bottom share bar both start the same share() flow.
        activity5_music_article_detai_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        shareImg= (ImageView) findViewById(R.id.music_detail_share_img);
        shareLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        activity5_music_article_detai_rl = (RelativeLayout) findViewById(R.id.activity5_music_article_detai_rl);
        commentsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkLogon calls finish() only once a user is logged in. userInfo is reread
                // inside it because the login may have happened just now, and doComment reads the
                // id from that field.
                LogonHandler.checkLogon(MusicArticleDetaiActivity.this, new LogonHandler.LogonHandlerListener() {
                    @Override
                    public void finish() {
                        MobclickAgent.onEvent(MusicArticleDetaiActivity.this, "81008");
                        userInfo = AppManager.getAppManager().getUserInfo();
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(commentsEdt.getWindowToken(), 0);
                        doComment();
                    }
                });
            }
        });
        moreIconImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full liker list opens only when there are more than five likes, since up to
                // five are already shown as avatars. With likeNum 5 the tap returns; with 6 it
                // opens LikeListActivity.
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
                // pageNum is advanced before the request is sent, and the link is made unclickable
                // so a second tap cannot fetch the same page twice. A response makes it clickable
                // again; a failed one also steps pageNum back.
                pageNum++;
                moreCommentText.setText("评论加载中...");
                moreCommentText.setClickable(false);
                getAllComments();
            }
        });
        // The listener runs before every frame and returns true so drawing goes on. It is never
        // removed, so height follows each relayout of the top image.
        topImg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                height = topImg.getMeasuredHeight();
                return true;
            }
        });
    }
    /**
     * Builds the share link from the article id and a title encoded twice, for example a space
     * becomes "+" after the first pass and "%2B" after the second. It then stores type 1 and the
     * article id so shareListener can report the share once it succeeds.
     */
    private void share() {
        MobclickAgent.onEvent(MusicArticleDetaiActivity.this, "81007");
        String encodedTitle = null;
        try {
            // The title is URL-encoded twice. UTF-8 is always supported, so the catch cannot fire
            // in practice and encodedTitle is never left null by it. Without a name the article's title
            // is sent.
            encodedTitle = URLEncoder.encode(URLEncoder.encode(name != null ? name : musicArticleDetailInfo.getTitle(), "utf-8"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = "http://share.example:1001/cmh5/cm_tag.html?id=" + musicArticleDetailInfo.getNewsId() + "&title=" + encodedTitle;
        UMImage umImage = new UMImage(MusicArticleDetaiActivity.this, R.mipmap.share_img);
        UMWeb web = new UMWeb(url);
        web.setThumb(umImage);
        // The visible share title always comes from the loaded article, even when the link's title
        // parameter was built from the intent's name.
        web.setTitle(musicArticleDetailInfo.getTitle());
        web.setDescription("#草莓铃音");
        // Type 1 is what shareListener.onResult reports for this article share.
        shareType = 1;
        shareId = musicArticleDetailInfo.getNewsId();
        // Opens the share panel with four targets; shareListener receives the start, result, error
        // and cancel callbacks.
        new ShareAction(MusicArticleDetaiActivity.this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener).open();
    }

    /**
     * Fetches the article, fills the header and builds one row per extra. Parse or view errors show
     * a message, but can leave the page partly filled.
     */
    public void getDetaiInfo() {
        Map<String, String> map = new HashMap<>();
        String timestamp = "" + MyApplication.getTime();
        map.put("timestamp",timestamp);
        map.put("appKey", Comment.appkey);
        // The signature is computed while the map holds only timestamp and appKey. newsId, userId
        // and the sign itself are added afterwards, so they are not part of what Md5Util.sign
        // receives. Every request in this class uses this same order, and moving a put above the
        // sign call would change the signed input.
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("newsId", newsId);
        // The id is read from userInfo at call time, so the refresh triggered after login sends
        // the new user.
        map.put("userId", userInfo.getId());
        map.put("sign", sign);
        String url = URLUtils.getNewsDetail();
        RequestParams params = new RequestParams(map);
        Log.e("detail info", " :" + params.toString());
        // The timeout is given in milliseconds: 10000 is ten seconds.
        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) throws IllegalArgumentException {
                try {
                    Log.e(TAG, " music done ======= : " + s);
                    Gson gson = new Gson();
                    MusicArticleDetailResultInfo musicArticleDetailResultInfo = gson.fromJson(s, MusicArticleDetailResultInfo.class);
                    // The code is compared as a string. A response without a code makes getCode()
                    // null and equals() throw; the catch below turns that into the same failure
                    // toast.
                    if (musicArticleDetailResultInfo.getCode().equals("200") && musicArticleDetailResultInfo.getData() != null) {
                        musicArticleDetailInfo = musicArticleDetailResultInfo.getData();
                        Log.e("music detail like", "  one : " + musicArticleDetailInfo.getIsLike());
                        // The cover image is loaded as a bitmap into simpleTarget, which sizes
                        // topImg to the screen width before setting it.
                        Glide.with(MusicArticleDetaiActivity.this).load(musicArticleDetailInfo.getTopPic()).asBitmap().into(simpleTarget);
                        title.setText(musicArticleDetailInfo.getTitle());
                        // The like count is written to two labels, the header counter and the one
                        // beside the avatars; setDetailLike keeps both in step.
                        detailLikeNum.setText(AppManager.getNum(musicArticleDetailInfo.getLikeNum()));
                        detailIconLikeNUm.setText(AppManager.getNum(musicArticleDetailInfo.getLikeNum()));
                        allCommentNum.setText("所有评论 （" + musicArticleDetailInfo.getCommentNum() + "条）");
                        detailShareNum.setText(AppManager.getNum(musicArticleDetailInfo.getShareNum()));
                        detailCommentsNum.setText(AppManager.getNum(musicArticleDetailInfo.getCommentNum()));
                        authorName.setText(musicArticleDetailInfo.getAuthor());
                        Glide.with(MusicArticleDetaiActivity.this).load(musicArticleDetailInfo.getAuthorIcon()).asBitmap()
                                .error(R.mipmap.unlogin_logo_img).into(authorIcon);
                        articleTime.setText(musicArticleDetailInfo.getCreateTime());
                        articleModel.setText(musicArticleDetailInfo.getType());
                        // The category label opens MoreArticleActivity for the article's typeId.
                        // The listener is attached again on every successful load.
                        articleModel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MusicArticleDetaiActivity.this, MoreArticleActivity.class);
                                intent.putExtra("typeId", musicArticleDetailInfo.getTypeId());
                                startActivity(intent);
                            }
                        });

                        // isLike 0 means not liked; any other value shows the filled icon.
                        if (musicArticleDetailInfo.getIsLike() == 0) {
                            detailLikeImg.setImageResource(R.drawable.ic_unlike_white);
                        } else {
                            detailLikeImg.setImageResource(R.drawable.ic_like);
                        }
                        // The like button gets its listener only here, so likes cannot be toggled
                        // until an article has loaded.
                        likeLinear.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setDetailLike();
                            }
                        });
                        detailExtraInfos = musicArticleDetailInfo.getExtras();
                        // With no extras the method returns before clearing the body, so a refresh
                        // without extras keeps the rows already shown.
                        if (detailExtraInfos == null)
                            return;
                        Log.e("music done", " : " + detailExtraInfos.size());
                        // A reload after a login builds the body again, in place of the rows shown.
                        infoLinear.removeAllViews();
                        myMusicViews.clear();
                        int PADDING = getResources().getDimensionPixelSize(R.dimen.qb_px_18);
                        ViewUtils viewUtils = new ViewUtils(MusicArticleDetaiActivity.this);
                        int width = viewUtils.getWidth();
                        for (DetailExtraInfo detailExtraInfo : detailExtraInfos) {
                            // Each row is inflated from one item layout without a parent, and
                            // addView below attaches it. The switch makes only the view for the
                            // row's type visible; a type other than 1 to 4 still adds a row, with
                            // nothing made visible here. A null type throws inside switch and ends
                            // in the failure toast with the body only partly built.
                            View view = LayoutInflater.from(MusicArticleDetaiActivity.this).inflate(R.layout.detail_info_list_item, null);
                            String content = detailExtraInfo.getContent();
                            switch (detailExtraInfo.getType()) {
                                case "1":
                                    TextView contentText = (TextView) view.findViewById(R.id.detail_info_item_text);
                                    contentText.setVisibility(View.VISIBLE);
                                    contentText.setText(content);
                                    Log.e("text size ", "  =====++++");
                                    break;
                                case "2":
                                    final ImageView img = (ImageView) view.findViewById(R.id.detail_info_item_img);
                                    img.setVisibility(View.VISIBLE);
                                    Glide.with(MusicArticleDetaiActivity.this)
                                            .load(content)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(new GlideDrawableImageViewTarget(img) {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                            super.onResourceReady(resource, animation);
                                            // The image is sized to the screen width minus 18 dp
                                            // while keeping its aspect ratio. For example, on a
                                            // 1080-pixel screen at density 3, 18 dp is 54 px, so
                                            // dstWidth is 1026; an 800 x 600 image then gets 1026
                                            // / 800 x 600 = 769.5, truncated to 769 px high.
                                            int resourceWidth = resource.getIntrinsicWidth();
                                            int resourceHeight = resource.getIntrinsicHeight();
                                            int parentWidth = resource.getMinimumWidth();
                                            // Images whose intrinsic width is at least 500 px
                                            // switch to FIT_XY with adjusted bounds; narrower ones
                                            // keep the layout's scale type.
                                            if (resourceWidth >= 500) {
                                                img.setScaleType(ImageView.ScaleType.FIT_XY);
                                                img.setAdjustViewBounds(true);
                                            }
                                            int dstWidth = SystemUtil.getScreenWH(MusicArticleDetaiActivity.this).widthPixels - DimenUtil.dp2px(
                                                    MusicArticleDetaiActivity.this, 18);
                                            int dstHeight = (int) ((float) dstWidth / resourceWidth * resourceHeight);
                                            img.getLayoutParams().height = dstHeight;
                                            Log.e("width ", "500 : " + resourceWidth + "  : " + parentWidth);
                                            // The drawable is moved from the image slot to the
                                            // background, so it stretches to the computed height;
                                            // clearing the image first keeps it from being drawn
                                            // twice.
                                            img.setImageDrawable(null);
                                            img.setBackground(resource);
                                        }
                                    });
                                    Log.e("img url", "  : " + content);
                                    break;
                                // Types 3 and 4 both render as a ring row. A row whose ring is
                                // null is still added, but stays empty and is not tracked in
                                // myMusicViews.
                                case "3":
                                case "4":
                                    Log.e("ring size ", "  =====++++=====");
                                    final RingInfo ringInfo = detailExtraInfo.getRing();
                                    if (ringInfo != null) {
                                        final MyMusicView musicView = (MyMusicView) view.findViewById(R.id.music_view);
                                        musicView.setVisibility(View.VISIBLE);
                                        // With a video icon the thumbnail is loaded and the
                                        // divider line hidden; without one a placeholder bitmap is
                                        // shown and the line made visible.
                                        if (ringInfo.getMvIconUrl() != null) {
                                            Glide.with(MusicArticleDetaiActivity.this).load(ringInfo.getMvIconUrl()).asBitmap().into(musicView.musicIcon);
                                            musicView.musicLine.setVisibility(View.GONE);
                                            Log.e("music icon", ringInfo.getMvIconUrl());
                                        } else {
                                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.black_bg);
                                            musicView.musicIcon.setImageBitmap(bitmap);
                                            musicView.musicLine.setVisibility(View.VISIBLE);
                                        }
                                        musicView.ringName.setText(ringInfo.getRingName());
                                        // A null or empty singer name falls back to a fixed label.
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
                                        // Tapping a ring row marks it as the active one: it dims
                                        // the background, shows the play controls, and points the
                                        // shared myProgressBar at this row's progress view. It
                                        // then resets every other row, shows the floating player
                                        // for this ring, and installs a listener that drives this
                                        // row's icons. The listener is set again on each tap, so
                                        // the row tapped last is the one the player updates.
                                        musicView.llGroup.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MobclickAgent.onEvent(MusicArticleDetaiActivity.this, "81006");
                                                musicView.playBg.setAlpha(0.4f);
                                                musicView.llChild.setVisibility(View.VISIBLE);
                                                musicView.btnStart.setVisibility(View.VISIBLE);
                                                musicView.btnStart.setImageResource(R.drawable.ic_player_play);
                                                musicView.ringName.setTextColor(getResources().getColor(R.color.new_red));
                                                // myProgressBar is shared by all rows; updateRange
                                                // and onCompletion write to whichever row set it
                                                // last.
                                                myProgressBar = musicView.musicProgress;
                                                // Rows are compared by identity, so only the tapped
                                                // view is skipped and every other one is reset.
                                                for (int i = 0; i < myMusicViews.size(); i++) {
                                                    if (myMusicViews.get(i) != musicView) {
                                                        myMusicViews.get(i).refresh();
                                                    }
                                                }
                                                musicFloatWindow.show(ringInfo);
                                                musicFloatWindow.setMyPlayListener(new MusicFloatWindow.MyPlayListener() {
                                                    @Override
                                                    public void play() {
                                                        musicView.btnStart.setImageResource(R.drawable.ic_player_play);
                                                    }

                                                    @Override
                                                    public void pause() {
                                                        musicView.btnStart.setImageResource(R.drawable.ic_player_pause);
                                                    }

                                                    @Override
                                                    public void start(int max) {
                                                        musicView.btnStart.setImageResource(R.drawable.ic_player_play);
                                                        musicView.ringName.setTextColor(getResources().getColor(R.color.new_red));
                                                        musicView.playBg.setAlpha(0.4f);
                                                        // A max of 0 leaves the progress bar's previous
                                                        // maximum in place.
                                                        if (max != 0)
                                                            musicView.musicProgress.setMax(max);
                                                    }

                                                    @Override
                                                    public void updateRange(int range) {
                                                        // Each progress tick sets the maximum again from the
                                                        // player's duration when a player exists, then the
                                                        // position.
                                                        if (MusicPlayer.getMediaPlayer() != null)
                                                            myProgressBar.setMax(MusicPlayer.getMediaPlayer().getDuration());
                                                        myProgressBar.setProgress(range);
                                                    }

                                                    @Override
                                                    public void onCompletion() {
                                                        myProgressBar.setProgress(0);
                                                        musicView.btnStart.setImageResource(R.drawable.ic_player_pause);
                                                    }
                                                });
                                                // Two reports follow a play tap: a behaviour record
                                                // for the ring, and a play record that also carries
                                                // the article id.
                                                AppManager.behaviorRecord(ringInfo.getId(), 1012, httpUtils, MusicArticleDetaiActivity.this);
                                                AppManager.setPlay(ringInfo.getId(), httpUtils, MusicArticleDetaiActivity.this, 1, musicArticleDetailInfo.getNewsId());
                                            }
                                        });
                                        // The setting, comment, download, ring-setting and share
                                        // buttons all go through clickView, which chooses the
                                        // action by the tapped view's id.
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
                                        // A null or empty play count shows "0"; otherwise the
                                        // count is formatted by AppManager.getNum.
                                        if (ringInfo.getRingingPlayAmount() == null || ringInfo.getRingingPlayAmount().length() == 0) {
                                            musicView.playNum.setText("0");
                                        } else {
                                            musicView.playNum.setText(AppManager.getNum(ringInfo.getRingingPlayAmount()));
                                        }
                                        // canDownload 0 hides both the download and the settings
                                        // buttons. Otherwise only the download button gets a
                                        // listener here; the settings listener was attached above.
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
                                        // The ring-setting controls stay visible only when the
                                        // ring's operator type equals the phone's; a null operator
                                        // type hides them too.
                                        if (ringInfo.getOperateType() == null) {
                                            musicView.ringImg.setVisibility(View.GONE);
                                            musicView.settingRingLinear.setVisibility(View.GONE);
                                        } else {
                                            if (!MyApplication.phoneOperateType.equals(ringInfo.getOperateType())) {
                                                musicView.settingRingLinear.setVisibility(View.GONE);
                                                musicView.ringImg.setVisibility(View.GONE);
                                            }
                                        }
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
                                        musicView.likeLinear.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The icon is redrawn from ringInfo.getIsLike() as
                                                // it stands when onSuccess runs; a failure leaves
                                                // the icon unchanged.
                                                ringHandler.like(ringInfo, new RingHandler.RingHandlerListener() {
                                                    @Override
                                                    public void onSuccess() {
                                                        if (ringInfo.getIsLike() == 0) {
                                                            musicView.likeImg.setImageResource(R.drawable.ic_unlike);
                                                        } else {
                                                            musicView.likeImg.setImageResource(R.drawable.ic_like);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure() {

                                                    }
                                                });
                                            }
                                        });
                                        myMusicViews.add(musicView);
                                    }
                                    break;
                            }
                            // Every extra adds a row, in server order, including rows that show
                            // nothing.
                            infoLinear.addView(view);
                        }
                    } else {
                        // A non-200 code or missing data ends in the same toast as a parse error
                        // or a network failure.
                        Toast.makeText(MusicArticleDetaiActivity.this, "文章加载失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(MusicArticleDetaiActivity.this, "文章加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(MusicArticleDetaiActivity.this, "文章加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Picks the ring action by the tapped view's id. The case ids must match the ids in the ring
     * row layout; a view with any other id does nothing.
     */
    public void clickView(View view, RingInfo ringInfo) {
        switch (view.getId()) {
            case R.id.music_download_linear:
                ringHandler.download(ringInfo);
                break;
            case R.id.music_comment_linear:
                ringHandler.comment(ringInfo);
                break;
            case R.id.music_share_linear:
                ringHandler.share(ringInfo);
                break;
            case R.id.setting_linear:
                ringHandler.settting(ringInfo);
                break;
            case R.id.setting_ring_linear:
                ringHandler.settingRing(ringInfo);
                break;
        }
    }

    /**
     * Toggles the article like. The request carries type 1 and the article id as typeId. On a 200
     * code the local state is flipped from its current value instead of being read from the
     * response. For example, isLike 0 with likeNum 12 becomes isLike 1 with likeNum 13, and a
     * second toggle goes back to 0 and 12. Any other code, or a network failure, changes nothing
     * on screen.
     */
    public void setDetailLike() {
        Map<String, String> map = new HashMap<>();
        String timestamp = "" + MyApplication.getTime();
        map.put("timestamp",timestamp);
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign);
        map.put("userId", userInfo.getId());
        map.put("typeId", newsId);
        String url = URLUtils.getLike();
        RequestParams params = new RequestParams(map);
        // type is added as an Integer through RequestParams, separately from the string map.
        params.put("type", Integer.valueOf("1"));
        Log.e("music detail like", " : " + params.toString());
        HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Gson gson = new Gson();
                ClickCommentResultInfo clickCommentResultInfo = gson.fromJson(s, ClickCommentResultInfo.class);
                if (clickCommentResultInfo.getCode().equals("200")) {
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

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }
        });
    }

    /**
     * Loads one page of all comments. The map exists only to compute the signature; the request
     * parameters are then put into params one by one, including pageNum and userId, which the map
     * never holds.
     */
    public void getAllComments() {
        Map<String, String> map = new HashMap<>();
        String timestamp = "" + MyApplication.getTime();
        map.put("timestamp",timestamp);
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("composeId", newsId);
        map.put("sign", sign);
        String url = URLUtils.getCommentList();
        RequestParams params = new RequestParams();
        params.put("timestamp",timestamp);
        params.put("appKey", Comment.appkey);
        params.put("composeId", newsId);
        params.put("sign", sign);
        params.put("userId", userInfo.getId());
        // pageNum is read when the request is built, so the more-comments click must advance it
        // before calling this method.
        params.put("pageNum", pageNum);
        params.put("pageSize", "10");
        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    Gson gson = new Gson();
                    CommentResultInfo commentResultInfo = gson.fromJson(s, CommentResultInfo.class);
                    if (commentResultInfo.getCode().equals("200")) {
                        // The first page replaces the list and later pages are appended, so a
                        // reload that meets a new post shows it once. A caller that starts again
                        // sets pageNum back to 1 first, as the login and delete paths do.
                        if (pageNum == 1) {
                            allCommentInfos.clear();
                        }
                        // A null data list throws here; the catch sends it to restoreMoreComments.
                        allCommentInfos.addAll(commentResultInfo.getData());
                        moreCommentText.setVisibility(View.VISIBLE);
                        moreCommentText.setClickable(true);
                        // An empty list after loading switches the section to its empty state: the
                        // section is hidden, the no-comment text shown, and the link turned into
                        // an unclickable notice.
                        if (allCommentInfos == null || allCommentInfos.size() == 0) {
                            moreCommentText.setVisibility(View.GONE);
                            noCommentText.setVisibility(View.VISIBLE);
                            allCoomentLinear.setVisibility(View.GONE);
                            allCommentAdapter.notifyDataSetChanged();
                            moreCommentText.setText("当前没有评论，沙发等你来抢。");
                            moreCommentText.setTextColor(getResources().getColor(R.color.new_mine_menu_text_color));
                            moreCommentText.setClickable(false);
                        } else {
                            // A page with fewer than ten comments marks the end. With 23 comments
                            // the pages bring 10, 10 and 3, and the third shows the no-more text.
                            // With exactly 20, the third request returns 0; the list is not empty,
                            // so the same no-more branch runs.
                            if (commentResultInfo.getData().size() < 10) {
                                noCommentText.setVisibility(View.GONE);
                                moreCommentText.setVisibility(View.VISIBLE);
                                moreCommentText.setTextColor(getResources().getColor(R.color.new_mine_menu_text_color));
                                moreCommentText.setText("没有更多评论");
                                moreCommentText.setClickable(false);
                            } else {
                                moreCommentText.setText("点击查看更多评论");
                                moreCommentText.setClickable(true);
                            }
                            // The heading shows the article's comment total, not the rows loaded.
                            allCommentNum.setText("所有评论 （" + musicArticleDetailInfo.getCommentNum() + "条）");
                            allCoomentLinear.setVisibility(View.VISIBLE);
                            // The adapter is rebound to the list view on every page, so the whole
                            // list is laid out again with the combined data.
                            allCommentAdapter.setData(allCommentInfos);
                            allCommentListView.setAdapter(allCommentAdapter);
                            // Row listeners are installed again on every page load. They read
                            // allCommentInfos by position when tapped, so they always see the
                            // current list.
                            allCommentAdapter.setBtnClickListener(new ListBtnClickListener() {
                                @Override
                                public void onButtonClicked(final View view, final int position) {
                                    LogonHandler.checkLogon(MusicArticleDetaiActivity.this, new LogonHandler.LogonHandlerListener() {
                                        @Override
                                        public void finish() {
                                            //删除自己的评论
                                            if (view.getId() == R.id.user_delete && userInfo.getId() != null && userInfo.getId().equals(allCommentInfos.get(position).getFromUserId())) {
                                                Log.e("comment delete", " delete");

                                                // Deletion is offered only when the delete button
                                                // was tapped and the logged-in id equals the
                                                // comment's author id. Any other tap, including
                                                // delete on someone else's comment, starts a reply
                                                // instead.
                                                showDelete(allCommentInfos.get(position).getId());
                                            } else {
                                                Log.e("comment reply", view.getId() + " reply" + userInfo.getId() + "  " + allCommentInfos.get(position).getFromUserId());
                                                //评论
                                                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                                // These four fields are the reply target that
                                                // doComment sends and that the posted comment is
                                                // decorated with.
                                                commentId = allCommentInfos.get(position).getId();
                                                parentContent = allCommentInfos.get(position).getContent();
                                                toUserName = allCommentInfos.get(position).getUserName();
                                                toUserId = allCommentInfos.get(position).getFromUserId();
                                                commentsEdt.setFocusable(true);
                                                commentsEdt.requestFocus();
                                                if (allCommentInfos.get(position).getUserName() != null) {
                                                    commentsEdt.setHint("回复：" + allCommentInfos.get(position).getUserName());
                                                } else {
                                                    // A null user name still produces a reply hint, with
                                                    // the literal text null.
                                                    commentsEdt.setHint("回复：null");
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                            // A like on any list is copied into the same comment in all three
                            // lists, matched by id. Only the first match in each list is updated,
                            // and only that list's adapter is refreshed.
                            allCommentAdapter.setOnLikeClickListener(new NewCommentAdapter.OnLikeClickListener() {
                                @Override
                                public void likeListener(final String commentId, final int likeCount, final int isLike) {
                                    LogonHandler.checkLogon(MusicArticleDetaiActivity.this, new LogonHandler.LogonHandlerListener() {
                                        @Override
                                        public void finish() {
                                            //将所有评论列表的赞都改了
                                            if (myCommentInfos != null) {
                                                for (int i = 0; i < myCommentInfos.size(); i++) {
                                                    if (myCommentInfos.get(i).getId().equals(commentId)) {
                                                        myCommentInfos.get(i).setLikeCount(likeCount);
                                                        myCommentInfos.get(i).setIsLike(isLike);
                                                        mineCommentAdapter.notifyDataSetChanged();
                                                        break;
                                                    }
                                                }
                                            }
                                            if (hotCommentInfos != null) {
                                                for (int i = 0; i < hotCommentInfos.size(); i++) {
                                                    if (hotCommentInfos.get(i).getId().equals(commentId)) {
                                                        hotCommentInfos.get(i).setLikeCount(likeCount);
                                                        hotCommentInfos.get(i).setIsLike(isLike);
                                                        hotCommentAdapter.notifyDataSetChanged();
                                                        break;
                                                    }
                                                }
                                            }
                                            if (allCommentInfos != null) {
                                                for (int i = 0; i < allCommentInfos.size(); i++) {
                                                    if (allCommentInfos.get(i).getId().equals(commentId)) {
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
                            });
                        }
                    } else {
                        // A non-200 code, a parse error and a network failure all undo a page
                        // advance the same way.
                        restoreMoreComments();
                    }
                } catch (Exception e) {
                    restoreMoreComments();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                restoreMoreComments();
            }
        });
    }

    /**
     * Undoes the page advance made by the more-comments click. Example: a failed request for page
     * 3 sets pageNum back to 2 and re-enables the link, so the next tap asks for page 3 again. A
     * failure on page 1 changes nothing here.
     */
    private void restoreMoreComments() {
        if (pageNum > 1) {
            pageNum--;
            moreCommentText.setText("点击查看更多评论");
            moreCommentText.setClickable(true);
        }
    }

    /**
     * Loads up to three hot comments, first page only. A 200 code replaces hotCommentInfos with
     * the server list; an empty list hides the section. A parse error, another code or a network
     * failure leaves the section as it was.
     */
    public void getHotComments() {
        Map<String, String> map = new HashMap<>();
        String timestamp = "" + MyApplication.getTime();
        map.put("timestamp",timestamp);
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("composeId", newsId);
        map.put("sign", sign);
        String url = URLUtils.getHotCommentList();
        RequestParams params = new RequestParams();
        params.put("timestamp",timestamp);
        params.put("appKey", Comment.appkey);
        params.put("composeId", newsId);
        params.put("sign", sign);
        // composeType 1 is sent as an Integer, as in the own-comments request.
        params.put("composeType", Integer.valueOf("1"));
        params.put("userId", userInfo.getId());
        params.put("pageNum", "1");
        params.put("pageSize", "3");
        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    Gson gson = new Gson();
                    CommentResultInfo commentResultInfo = gson.fromJson(s, CommentResultInfo.class);
                    if (commentResultInfo.getCode().equals("200")) {
                        // The field now refers to the server's list, and the like listeners and
                        // deleteComment work on whatever list this field holds at that time.
                        hotCommentInfos = commentResultInfo.getData();
                        if (hotCommentInfos == null || hotCommentInfos.size() == 0) {
                            hotCommentLinear.setVisibility(View.GONE);
                        } else {
                            hotCommentLinear.setVisibility(View.VISIBLE);
                            hotCommentAdapter.setData(hotCommentInfos);
                            hotCommentListView.setAdapter(hotCommentAdapter);
                            // Taps follow the same rule as the all-comments list: delete only for
                            // the user's own comment when its delete button is tapped, a reply for
                            // anything else.
                            hotCommentAdapter.setBtnClickListener(new ListBtnClickListener() {
                                @Override
                                public void onButtonClicked(final View view, final int position) {
                                    LogonHandler.checkLogon(MusicArticleDetaiActivity.this, new LogonHandler.LogonHandlerListener() {
                                        @Override
                                        public void finish() {
                                            //删除自己的评论
                                            if (view.getId() == R.id.user_delete && userInfo.getId() != null && userInfo.getId().equals(hotCommentInfos.get(position).getFromUserId())) {
                                                showDelete(hotCommentInfos.get(position).getId());
                                            } else {
                                                //评论
                                                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                                                commentId = hotCommentInfos.get(position).getId();
                                                parentContent = hotCommentInfos.get(position).getContent();
                                                toUserName = hotCommentInfos.get(position).getUserName();
                                                toUserId = hotCommentInfos.get(position).getFromUserId();
                                                commentsEdt.setFocusable(true);
                                                commentsEdt.requestFocus();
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
                                }
                            });
                            // Mirrors a like into all three lists in the same way as the
                            // all-comments listener.
                            hotCommentAdapter.setOnLikeClickListener(new NewCommentAdapter.OnLikeClickListener() {
                                @Override
                                public void likeListener(final String commentId, final int likeCount, final int isLike) {
                                    LogonHandler.checkLogon(MusicArticleDetaiActivity.this, new LogonHandler.LogonHandlerListener() {
                                        @Override
                                        public void finish() {
                                            if (myCommentInfos != null) {
                                                for (int i = 0; i < myCommentInfos.size(); i++) {
                                                    if (myCommentInfos.get(i).getId().equals(commentId)) {
                                                        myCommentInfos.get(i).setLikeCount(likeCount);
                                                        myCommentInfos.get(i).setIsLike(isLike);
                                                        mineCommentAdapter.notifyDataSetChanged();
                                                        break;
                                                    }
                                                }
                                            }
                                            if (hotCommentInfos != null) {
                                                for (int i = 0; i < hotCommentInfos.size(); i++) {
                                                    if (hotCommentInfos.get(i).getId().equals(commentId)) {
                                                        hotCommentInfos.get(i).setLikeCount(likeCount);
                                                        hotCommentInfos.get(i).setIsLike(isLike);
                                                        hotCommentAdapter.notifyDataSetChanged();
                                                        break;
                                                    }
                                                }
                                            }
                                            if (allCommentInfos != null) {
                                                for (int i = 0; i < allCommentInfos.size(); i++) {
                                                    if (allCommentInfos.get(i).getId().equals(commentId)) {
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
                            });
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }
        });
    }

    /**
     * Shows the single comment the screen was opened for. Without a current_commentId it only
     * makes the own-comments section visible, with the label set in onCreate, and stops. Otherwise
     * it fetches that comment and shows it as a one-item list.
     */
    public void getCurrentComment() {
        if (current_commentId == null) {
            mineCommentLinear.setVisibility(View.VISIBLE);
            return;
        }
        Map<String, String> map = new HashMap<>();
        String timestamp = "" + MyApplication.getTime();
        map.put("timestamp",timestamp);
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("commentId", current_commentId);
        map.put("sign", sign);
        map.put("userId", userInfo.getId());
        String url = URLUtils.currentComment();
        RequestParams params = new RequestParams(map);
        HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Gson gson = new Gson();
                CurrentCommentInfo currentCommentInfo = gson.fromJson(s, CurrentCommentInfo.class);
                // The constant is placed first so a null code compares false instead of throwing.
                if ("200".equals(currentCommentInfo.getCode()) && currentCommentInfo.getData() != null) {
                    // A fresh list is made on every call, so the comment is never added twice to
                    // the list held before.
                    myCommentInfos = new ArrayList<>();
                    myCommentInfos.add(currentCommentInfo.getData());
                    if (myCommentInfos == null || myCommentInfos.size() == 0) {
                        mineCommentLinear.setVisibility(View.VISIBLE);
                        detail_mine_comment_list_txt.setVisibility(View.VISIBLE);
                        mineCommentListView.setVisibility(View.GONE);
                    } else {
                        commentsHandle();
                    }
                } else {
                    // A non-200 code or missing data keeps the section visible with its text line
                    // and hides the list.
                    mineCommentLinear.setVisibility(View.VISIBLE);
                    detail_mine_comment_list_txt.setVisibility(View.VISIBLE);
                    mineCommentListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }
        });
    }

    /**
     * Renders myCommentInfos into the own-comments section; an empty or null list hides the
     * section. Taps on rows here go to delete or reply without the login check the other two lists
     * use, while like taps still pass through it.
     */
    private void commentsHandle() {
        if (myCommentInfos == null || myCommentInfos.size() == 0) {
            mineCommentLinear.setVisibility(View.GONE);
        } else {
            detail_mine_comment_list_txt.setVisibility(View.GONE);
            mineCommentListView.setVisibility(View.VISIBLE);
            mineCommentLinear.setVisibility(View.VISIBLE);
            mineCommentAdapter.setData(myCommentInfos);
            mineCommentListView.setAdapter(mineCommentAdapter);
            mineCommentAdapter.setBtnClickListener(new ListBtnClickListener() {
                @Override
                public void onButtonClicked(final View view, final int position) {
                    //删除自己的评论
                    if (view.getId() == R.id.user_delete && userInfo.getId() != null && userInfo.getId().equals(myCommentInfos.get(position).getFromUserId())) {
                        Log.e("comment delete", " delete");
                        showDelete(myCommentInfos.get(position).getId());
                    } else {
                        Log.e("comment reply", view.getId() + " reply" + userInfo.getId() + "  " + myCommentInfos.get(position).getFromUserId());
                        //评论
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        commentId = myCommentInfos.get(position).getId();
                        parentContent = myCommentInfos.get(position).getContent();
                        toUserName = myCommentInfos.get(position).getUserName();
                        toUserId = myCommentInfos.get(position).getFromUserId();
                        commentsEdt.setFocusable(true);
                        commentsEdt.requestFocus();
                        if (myCommentInfos.get(position).getUserName() != null) {
                            commentsEdt.setHint("回复：" + myCommentInfos.get(position).getUserName());
                        } else {
                            commentsEdt.setHint("回复：null");
                        }
                    }
                }
            });
            // Same cross-list like mirroring as in the other two lists, applied after the login
            // check.
            mineCommentAdapter.setOnLikeClickListener(new NewCommentAdapter.OnLikeClickListener() {
                @Override
                public void likeListener(final String commentId, final int likeCount, final int isLike) {
                    LogonHandler.checkLogon(MusicArticleDetaiActivity.this, new LogonHandler.LogonHandlerListener() {
                        @Override
                        public void finish() {

                            //将所有评论列表的赞都改了
                            if (myCommentInfos != null) {
                                for (int i = 0; i < myCommentInfos.size(); i++) {
                                    if (myCommentInfos.get(i).getId().equals(commentId)) {
                                        myCommentInfos.get(i).setLikeCount(likeCount);
                                        myCommentInfos.get(i).setIsLike(isLike);
                                        mineCommentAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                            if (hotCommentInfos != null) {
                                for (int i = 0; i < hotCommentInfos.size(); i++) {
                                    if (hotCommentInfos.get(i).getId().equals(commentId)) {
                                        hotCommentInfos.get(i).setLikeCount(likeCount);
                                        hotCommentInfos.get(i).setIsLike(isLike);
                                        hotCommentAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                            if (allCommentInfos != null) {
                                for (int i = 0; i < allCommentInfos.size(); i++) {
                                    if (allCommentInfos.get(i).getId().equals(commentId)) {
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
            });
        }
    }

    /**
     * Refreshes the own-comments section. When the screen was opened for one comment it shows that
     * comment instead, so posting or deleting keeps the targeted comment in view. The request asks
     * for up to 30 comments from the first page.
     */
    public void getMyComments() {
        if (toComment) {
            getCurrentComment();
            return;
        }
        Map<String, String> map = new HashMap<>();
        String timestamp = "" + MyApplication.getTime();
        map.put("timestamp",timestamp);
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("composeId", newsId);
        map.put("sign", sign);
        String url = URLUtils.getMyCommentList();
        RequestParams params = new RequestParams();
        params.put("timestamp",timestamp);
        params.put("appKey", Comment.appkey);
        params.put("composeId", newsId);
        params.put("sign", sign);
        params.put("composeType", Integer.valueOf("1"));
        params.put("userId", userInfo.getId());
        params.put("pageSize", "30");
        params.put("pageNum", "1");
        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    Gson gson = new Gson();

                    CommentResultInfo commentResultInfo = gson.fromJson(s, CommentResultInfo.class);
                    if (commentResultInfo.getCode().equals("200")) {
                        List<CommentInfo> result = commentResultInfo.getData();
                        // The size held locally is read before it is compared with the server list
                        // to choose between patching and replacing.
                        int size1 = myCommentInfos.size();
                        // The local list is patched rather than replaced when the server returns
                        // exactly one more item than is held here. That extra item is taken from
                        // the front of the server list and put at the front. Example: 3 held locally
                        // and 4 returned puts result[0] at index 0. Any other size replaces the
                        // list outright, including an empty result. A null data list throws, the
                        // catch below swallows it, and nothing changes.
                        if (size1 == result.size() - 1) {
                            myCommentInfos.add(0, result.get(0));
                        } else {
                            myCommentInfos = result;
                        }
                        commentsHandle();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }
        });
    }

    /**
     * Fetches up to five likers of the article; the request carries no user id. A non-empty list
     * is passed to showIcon, while an empty one, a failure or a parse error leaves the avatar
     * slots as the layout set them.
     */
    public void getLikeIcons() {
        Map<String, String> map = new HashMap<>();
        String timestamp = "" + MyApplication.getTime();
        map.put("timestamp",timestamp);
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign);
        map.put("contentId", newsId);
        map.put("pageNum", "1");
        map.put("pageSize", "5");
        String url = URLUtils.getLikeList();
        RequestParams params = new RequestParams(map);
        HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    Gson gson = new Gson();
                    GetLikeImgInfo getLikeImgInfo = gson.fromJson(s, GetLikeImgInfo.class);
                    if (getLikeImgInfo.getCode().equals("200")) {
                        List<LikeImgInfo> likeImgInfos = getLikeImgInfo.getData();
                        if (likeImgInfos != null && likeImgInfos.size() > 0) {
                            showIcon(likeImgInfos);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }
        });
    }

    /**
     * Fills the avatar slots from right to left: item 0 always goes to slot five, item 1 to slot
     * four, and so on. For example, three likers make slots three, four and five visible with
     * items 2, 1 and 0. A list of size 0 or over 5 shows nothing. A null icon URL leaves its slot
     * visible with no image loaded.
     */
    public void showIcon(List<LikeImgInfo> likeImgInfos) throws IllegalArgumentException{
        if (likeImgInfos.size() == 1) {
            iconFiveLinear.setVisibility(View.VISIBLE);
            if (likeImgInfos.get(0).getIconUrl() != null) {
                Glide.with(MusicArticleDetaiActivity.this).load(likeImgInfos.get(0).getIconUrl()).into(iconFiveImg);
            }
        } else if (likeImgInfos.size() == 2) {
            iconFourLinear.setVisibility(View.VISIBLE);
            if (likeImgInfos.get(1).getIconUrl() != null) {
                Glide.with(MusicArticleDetaiActivity.this).load(likeImgInfos.get(1).getIconUrl()).into(iconFourImg);
            }
            iconFiveLinear.setVisibility(View.VISIBLE);
            if (likeImgInfos.get(0).getIconUrl() != null) {
                Glide.with(MusicArticleDetaiActivity.this).load(likeImgInfos.get(0).getIconUrl()).into(iconFiveImg);
            }
        } else if (likeImgInfos.size() == 3) {
            iconThreeLinear.setVisibility(View.VISIBLE);
            if (likeImgInfos.get(2).getIconUrl() != null) {
                Glide.with(MusicArticleDetaiActivity.this).load(likeImgInfos.get(2).getIconUrl()).into(iconThreeImg);
            }
            iconFourLinear.setVisibility(View.VISIBLE);
            if (likeImgInfos.get(1).getIconUrl() != null) {
                Glide.with(MusicArticleDetaiActivity.this).load(likeImgInfos.get(1).getIconUrl()).into(iconFourImg);
            }
            iconFiveLinear.setVisibility(View.VISIBLE);
            if (likeImgInfos.get(0).getIconUrl() != null) {
                Glide.with(MusicArticleDetaiActivity.this).load(likeImgInfos.get(0).getIconUrl()).into(iconFiveImg);
            }
        } else if (likeImgInfos.size() == 4) {
            iconTwoLinear.setVisibility(View.VISIBLE);
            if (likeImgInfos.get(3).getIconUrl() != null) {
                Glide.with(MusicArticleDetaiActivity.this).load(likeImgInfos.get(3).getIconUrl()).into(iconTwoImg);
            }
            iconThreeLinear.setVisibility(View.VISIBLE);
            if (likeImgInfos.get(2).getIconUrl() != null) {
                Glide.with(MusicArticleDetaiActivity.this).load(likeImgInfos.get(2).getIconUrl()).into(iconThreeImg);
            }
            iconFourLinear.setVisibility(View.VISIBLE);
            if (likeImgInfos.get(1).getIconUrl() != null) {
                Glide.with(MusicArticleDetaiActivity.this).load(likeImgInfos.get(1).getIconUrl()).into(iconFourImg);
            }
            iconFiveLinear.setVisibility(View.VISIBLE);
            if (likeImgInfos.get(0).getIconUrl() != null) {
                Glide.with(MusicArticleDetaiActivity.this).load(likeImgInfos.get(0).getIconUrl()).into(iconFiveImg);
            }
        } else if (likeImgInfos.size() == 5) {
            iconOneLinear.setVisibility(View.VISIBLE);
            if (likeImgInfos.get(4).getIconUrl() != null) {
                Glide.with(MusicArticleDetaiActivity.this).load(likeImgInfos.get(4).getIconUrl()).into(iconOneImg);
            }
            iconTwoLinear.setVisibility(View.VISIBLE);
            if (likeImgInfos.get(3).getIconUrl() != null) {
                Glide.with(MusicArticleDetaiActivity.this).load(likeImgInfos.get(3).getIconUrl()).into(iconTwoImg);
            }
            iconThreeLinear.setVisibility(View.VISIBLE);
            if (likeImgInfos.get(2).getIconUrl() != null) {
                Glide.with(MusicArticleDetaiActivity.this).load(likeImgInfos.get(2).getIconUrl()).into(iconThreeImg);
            }
            iconFourLinear.setVisibility(View.VISIBLE);
            if (likeImgInfos.get(1).getIconUrl() != null) {
                Glide.with(MusicArticleDetaiActivity.this).load(likeImgInfos.get(1).getIconUrl()).into(iconFourImg);
            }
            iconFiveLinear.setVisibility(View.VISIBLE);
            if (likeImgInfos.get(0).getIconUrl() != null) {
                Glide.with(MusicArticleDetaiActivity.this).load(likeImgInfos.get(0).getIconUrl()).into(iconFiveImg);
            }
        }
    }

    /**
     * Deletes one comment by id. On a 200 code it clears the reply target and the input, empties
     * the lists, lowers the comment count by one, and reloads all three sections from page 1. The
     * lowered count reaches the heading when getAllComments succeeds and rewrites it from the
     * model. A network failure is silent.
     */
    public void deleteComment(String commentId) {
        Map<String, String> map = new HashMap<>();
        String timestamp = "" + MyApplication.getTime();
        map.put("timestamp",timestamp);
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign);
        map.put("commentId", commentId);
        RequestParams params = new RequestParams(map);
        String url = URLUtils.getDeleteComment();
        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Gson gson = new Gson();
                InfoResult infoResult = gson.fromJson(s, InfoResult.class);
                if (infoResult.getCode().equals("200")) {
                    Toast.makeText(MusicArticleDetaiActivity.this, "删除成功。", Toast.LENGTH_SHORT).show();
                    // The outer field is named explicitly because the parameter commentId hides it
                    // inside this method.
                    MusicArticleDetaiActivity.this.commentId = null;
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
                    musicArticleDetailInfo.setCommentNum(musicArticleDetailInfo.getCommentNum() - 1);
                    pageNum = 1;
                    getAllComments();
                    getMyComments();
                    getHotComments();
                } else {
                    Toast.makeText(MusicArticleDetaiActivity.this, "评论删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }
        });
    }

    /**
     * Posts a top-level comment or a reply. Any exception from encoding or request building is
     * caught and dropped, so nothing is sent and no message is shown.
     */
    public void doComment() {
        try {
            String text = commentsEdt.getText().toString();
            // An empty input shows a toast and stops before any request is built.
            if (text == null || text.length() == 0) {
                Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String, String> map = new HashMap<>();
            String timestamp = "" + MyApplication.getTime();
            map.put("timestamp",timestamp);
            map.put("appKey", Comment.appkey);
            String sign = Md5Util.sign(map, Comment.secret);
            map.put("sign", sign);
            // The content is encoded twice, for example "50%" becomes "50%25" and then "50%2525".
            // The decoded values below are used only for logging; the request sends
            // encodedContent.
            String encode = URLEncoder.encode(text, "utf-8");
            String encodedContent = URLEncoder.encode(encode, "utf-8");
            Log.e("comment text", " :" + encode);
            Log.e("comment text", " :" + encodedContent);
            String decode =URLDecoder.decode(encodedContent, "utf-8");
            String decodedContent =URLDecoder.decode(decode, "utf-8");
            Log.e("comment text", " :" +decode );
            Log.e("comment text", " :" +decodedContent );
            map.put("content", encodedContent);
            map.put("fromUserId", userInfo.getId());
            map.put("composeId", newsId);
            // A reply needs both the target comment id and the target user id; if either is null
            // the post goes out as a top-level comment.
            if (commentId != null && toUserId != null) {
                map.put("id", commentId);
                map.put("toUserId", toUserId);
            }
            String url = URLUtils.getToComment();
            RequestParams params = new RequestParams(map);
            // composeType is added as an int through RequestParams, separately from the string
            // map.
            params.put("composeType", 1);
            httpUtils.setTimeOut(10000);
            HttpUtils.post(MusicArticleDetaiActivity.this, url, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    Gson gson = new Gson();
                    ToCommentInfo toCommentInfo = gson.fromJson(s, ToCommentInfo.class);
                    // This response's code is compared as a number, unlike the string codes in the
                    // other requests.
                    if (toCommentInfo.getCode() == 200) {
                        // The map captured from the enclosing method shows whether this post was a
                        // reply, which selects the reply or comment toast.
                        if (map.get("toUserId") != null) {
                            Toast.makeText(MusicArticleDetaiActivity.this, "回复成功。", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MusicArticleDetaiActivity.this, "评论成功。", Toast.LENGTH_SHORT).show();
                        }
                        commentsEdt.setHint("说点啥吧~也许Ta们都能听见呢");
                        commentsEdt.setText("");
                        // Scrolls to the comment sections at once, through the same runnable
                        // onCreate uses.
                        handler.post(runnable);
                        if (hotCommentInfos != null) {
                            hotCommentInfos.clear();
                        }
                        // The comment returned by the server gets the current user's icon and, for
                        // a reply, the parent text and target name, so it displays fully before
                        // any reload.
                        CommentInfo commentInfo = toCommentInfo.getData();
                        commentInfo.setIconUrl(AppManager.getAppManager().getUserInfo().getIconUrl());
                        if (commentId != null && toUserId != null) {
                            commentInfo.setParentContent(parentContent);
                            commentInfo.setToUserName(toUserName);
                        }
                        // The new comment is put at the front of the list held on screen. If it is
                        // now the only one, page 1 is reloaded so the section leaves its empty
                        // state; for example a first comment on an article makes the size 1 and
                        // triggers the reload.
                        allCommentInfos.add(0, commentInfo);
                        allCommentAdapter.notifyDataSetChanged();
                        if (allCommentInfos.size() == 1) {
                            pageNum = 1;
                            getAllComments();
                        }
                        // The count is raised and the heading rewritten at once, without waiting
                        // for a reload.
                        musicArticleDetailInfo.setCommentNum(musicArticleDetailInfo.getCommentNum() + 1);
                        allCommentNum.setText("所有评论 （" + musicArticleDetailInfo.getCommentNum() + "条）");
                        getMyComments();
                        getHotComments();
                        // Only commentId is cleared. Because doComment needs both commentId and
                        // toUserId for a reply, the next post goes out top-level even though
                        // toUserId still holds the old value.
                        commentId = null;
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before the default handling, which finishes the activity on back;
        // returning the super result keeps that behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setInfoResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the result the caller receives on back: the like count, comment count, like flag,
     * read count and up to two comment snippets. Each snippet is HTML with font colours holding
     * the author name, then for a reply the reply word and the target's name, then a colon and the
     * content. A snippet is in reply form only when both the from and to user ids are non-null.
     */
    public void setInfoResult() {
        if (musicArticleDetailInfo == null){
            return;
        }
        StringBuffer commentOneStr = new StringBuffer("");
        StringBuffer commentTwoStr = new StringBuffer("");
        CommentInfo commentInfoOne, commentInfoTwo = null;
        if (allCommentInfos != null && allCommentInfos.size() > 0 && allCommentInfos.get(0) != null) {
            commentInfoOne = allCommentInfos.get(0);
            if (commentInfoOne.getFromUserId() != null && commentInfoOne.getToUserId() != null) {
                commentOneStr.append("<font color='#0068B6'>" + commentInfoOne.getUserName() + "</font><font color='#000000'> 回复 </font><font color='#0068B6'>" + commentInfoOne
                        .getToUserName() + "</font><font color='#000000'>:" + commentInfoOne.getContent() + "</font>");
            } else {
                commentOneStr.append("<font color='#0068B6'>" + commentInfoOne.getUserName() + "</font><font color='#000000'>:" + commentInfoOne.getContent() + "</font>");
            }
        }
        if (allCommentInfos != null && allCommentInfos.size() > 1 && allCommentInfos.get(1) != null) {
            commentInfoTwo = allCommentInfos.get(1);
            if (commentInfoTwo.getFromUserId() != null && commentInfoTwo.getToUserId() != null) {
                commentTwoStr.append("<font color='#0068B6'>" + commentInfoTwo.getUserName() + "</font><font color='#000000'> 回复 </font><font color='#0068B6'>" + commentInfoTwo
                        .getToUserName() + "</font><font color='#000000'>:" + commentInfoTwo.getContent() + "</font>");
            } else {
                commentTwoStr.append("<font color='#0068B6'>" + commentInfoTwo.getUserName() + "</font><font color='#000000'>:" + commentInfoTwo.getContent() + "</font>");
            }
        }
        Intent intent = new Intent();
        intent.putExtra("articleLikeNum", musicArticleDetailInfo.getLikeNum());
        intent.putExtra("articleCommentNum", musicArticleDetailInfo.getCommentNum());
        intent.putExtra("articleIsLike", musicArticleDetailInfo.getIsLike());
        // A missing first or second comment is sent as the string "empty" instead of leaving the
        // extra out.
        if (commentOneStr.length() > 0) {
            intent.putExtra("commentOne", commentOneStr.toString());
        } else {
            intent.putExtra("commentOne", "empty");
        }
        if (commentTwoStr.length() > 0) {
            intent.putExtra("commentTwo", commentTwoStr.toString());
        } else {
            intent.putExtra("commentTwo", "empty");
        }
        intent.putExtra("readNum", musicArticleDetailInfo.getReadNum());
        // The caller must check for result code 88 to read these extras.
        setResult(88, intent);
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Scrolls the bottom of the article body to the top, which brings the comment sections into
     * view. It runs three seconds after launch when opened for a comment, and right after a post
     * succeeds.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            scroll.scrollTo(0, infoLinear.getBottom());
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    private String downloadId = "";
    private boolean flag = true;
    /**
     * Receives the cover bitmap loaded in getDetaiInfo. It is declared after its first use in the
     * source, but as an instance field it is assigned at construction, before onCreate runs any
     * request.
     */
    SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            int width = resource.getWidth();
            int height = resource.getHeight();

            // Same sizing as the body images: screen width minus 18 dp, height scaled by the
            // bitmap's ratio; for example 1026 px wide from a 1000 x 500 bitmap gives 513 px high.
            // The bitmap is set as the background so it stretches to that box.
            int dstWidth = SystemUtil.getScreenWH(MusicArticleDetaiActivity.this).widthPixels - DimenUtil.dp2px(
                    MusicArticleDetaiActivity.this, 18);
            int dstHeight = (int) ((float) dstWidth / width * height);
            topImg.getLayoutParams().height = dstHeight;
            topImg.setBackground(new BitmapDrawable(resource));
        }
    };

    /**
     * Handles the share panel's callbacks. Only a successful share sends anything to the server;
     * start and cancel do nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @param platform 平台类型
         * @descrption 开始分享
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @param platform 平台类型
         * @descrption 分享成功
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(MusicArticleDetaiActivity.this, "成功了", Toast.LENGTH_LONG).show();
            Map<String, String> map = new HashMap<>();
            String timestamp = "" + MyApplication.getTime();
            map.put("timestamp",timestamp);
            map.put("appKey", Comment.appkey);
            String sign = Md5Util.sign(map, Comment.secret);
            map.put("sign", sign);

            // shareType and shareId are the values share() stored just before opening the panel;
            // userInfo is read at the moment the share finishes.
            map.put("type", shareType + "");
            map.put("id", shareId);
            map.put("userId", userInfo.getId());
            String url = URLUtils.getShare();
            RequestParams params = new RequestParams(map);
            Log.e("share ifno", params.toString());
            // The report's result is only logged; a failure does not change the screen.
            HttpUtils.post(MusicArticleDetaiActivity.this, url, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    Log.e("share ", "LIKE CLICK DONE :" + s);
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    Log.e("share ", "LIKE CLICK FAILURE");
                }
            });
        }

        /**
         * @param platform 平台类型
         * @param t        错误原因
         * @descrption 分享失败
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The error message from the share library is appended to the failure toast.
            Toast.makeText(MusicArticleDetaiActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @param platform 平台类型
         * @descrption 分享取消
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is unregistered here. The floating window is paused
        // before it is destroyed.
        super.onDestroy();
        flag = false;
        unregisterReceiver(loginReceiver);
        musicFloatWindow.pause();
        musicFloatWindow.onDestroy();
    }
    /**
     * Shows a confirmation popup built from a shared dialog layout. The close icon only dismisses
     * it; the confirm button dismisses it and then deletes the comment whose id was captured when
     * the popup opened.
     */
    private void showDelete(final String commentId) {
        final View viewDialog = View.inflate(MusicArticleDetaiActivity.this, R.layout.diy_music_editor_exit, null);
        TextView title = (TextView) viewDialog.findViewById(R.id.diy_music_editor_exit_txt0);
        title.setText("是否确认删除？");
        TextView content = (TextView) viewDialog.findViewById(R.id.diy_music_editor_exit_txt);
        content.setText("(删除后相关的信息也会删除)");
        ImageView exitcolse = (ImageView) viewDialog.findViewById(R.id.diy_music_editor_exit_close);
        Button exititem = (Button) viewDialog.findViewById(R.id.diy_music_editor_exit_qd);
        exititem.setText("确定删除");
        final PopupWindow mPopupWindow = DialogTool.showPopupWindow(viewDialog, Gravity.CENTER);
        exitcolse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        exititem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                deleteComment(commentId);
            }
        });
    }
    /**
     * Getting the text and adding an empty string turns it into a String. Only when the input is
     * empty is the reply target cleared and the default hint restored, so typed text keeps its
     * reply target. toUserId and the other reply fields are left as they were.
     */
    private void resetComment(){
        if("".equals(commentsEdt.getText()+"")){
            commentId = null;
            commentsEdt.setHint("说点啥吧~也许Ta们都能听见呢");
        }
    }
}
