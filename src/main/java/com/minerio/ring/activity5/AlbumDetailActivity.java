/*
 * Shows one album's detail screen: its header info, its rings fetched ten per page, and three
 * comment lists (all, hot and the user's own), all keyed by the albumId from the launching intent.
 * Each request builds a map with a timestamp and appKey, signs it with Md5Util, and posts it
 * through the one shared HttpUtils. Responses are parsed with Gson and written into views,
 * adapters and fields that initView must have set up first. Paging state (pageNum with isLoadMore,
 * commentPageNum with isCommentLoading) and the reply target (commentId with toUserId) are shared
 * between click handlers and response callbacks. A successful comment or delete clears the comment
 * lists and refetches all three from page 1, and a login broadcast reloads everything for the new
 * user.
 */
package com.minerio.ring.activity5;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.PopupWindowCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.adapter.MusicAdapter;
import com.minerio.ring.activity5.handle.PushHandler;
import com.minerio.ring.activity5.view.GuessSongAlbumWindow;
import com.minerio.ring.activity5.view.MusicFloatWindow;
import com.minerio.ring.adapter.NewCommentAdapter;
import com.minerio.ring.broadcast.LoginReceiver;
import com.minerio.ring.dialog.SettingRingDialog;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.model.AlbumDetailInfo;
import com.minerio.ring.model.AlbumDetailResultInfo;
import com.minerio.ring.model.AlbumInfo;
import com.minerio.ring.model.ClickCommentResultInfo;
import com.minerio.ring.model.CommentInfo;
import com.minerio.ring.model.CommentResultInfo;
import com.minerio.ring.model.GetAlbumResultInfo;
import com.minerio.ring.model.InfoResult;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.DimenUtil;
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

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * The fields hold views found once in initView, the adapters that back the lists, and request
 * state that survives between taps, such as the current ring page, the current comment page and
 * the reply target.
 */
public class AlbumDetailActivity extends BasicsActivity {

    private String TAG = "AlbumDetailActivity";
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * Read once when the activity is constructed and replaced only by the login callback; every
     * request sends getId() from this object as the user id.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
    private LoginReceiver loginReceiver;
    private TextView title;//歌单名字
    private int currentIndex = -1;
    private String currentListName = "albumDetailList";
    private String albumId;
    private CircleImageView authorIcon;
    private TextView albumAuthorName;
    /**
     * Measured height of topImg, refreshed on every pre-draw; it is the scroll distance over which
     * the top bar fades in, and it stays 0 until the first measure.
     */
    private int height;
    private FrameLayout detailTop;
    private FrameLayout music_frame_two;
    private ImageView backImg;
    private ImageView topImg;
    private ImageView topBg;
    private ImageView detail_top_bg;
    private MusicFloatWindow musicFloatWindow;
    private GuessSongAlbumWindow guessSongAlbumWindow;

    private MyListView myListView;
    /**
     * The same list instance is handed to MusicAdapter and grows page by page; the first page is
     * added in showAlbumInfo and later pages in the load-more branch of getAlbumDetailInfo.
     */
    private List<RingInfo> ringInfoList = new ArrayList<>();//列表
    private MusicAdapter adapter;
    private RelativeLayout v5_album_detail_rl;
    private List<CommentInfo> myCommentInfos = new ArrayList<>();
    private List<CommentInfo> hotCommentInfos = new ArrayList<>();
    private List<CommentInfo> allCommentInfos = new ArrayList<>();
    private TextView detailCommentsNum, detailShareNum;
    private Button commentsBtn;
    private EditText commentsEdt;
    private CircleProgressView myProgressBar;
    /**
     * Ring page to request, starting at 1; the footer click raises it before the request and
     * onLoadMoreFailed lowers it again, so after a failure it still names the last page that
     * loaded.
     */
    private int pageNum = 1;
    /**
     * Page of the "all comments" list; it is raised before a "more" request and reset to 1
     * whenever the comment lists are cleared.
     */
    private int commentPageNum = 1;
    private String downloadId = "";
    private TextView infoText;
    private RoundImageView previewImg;
    private ImageView albumPre;
    private LinearLayout albumShareLinear;
    private LinearLayout albumLikeLinear;
    private ImageView albumLikeImg;
    private LinearLayout commentLinear;
    private TextView albumLikeNum;

    private LinearLayout infoLinear;
    private MyScrollView myScrollView;
    /**
     * Together with commentId this is the reply target; both are set by tapping a comment and
     * cleared after a successful send, and a send is a reply only while both are non-null.
     */
    private String toUserId;
    private String commentId;
    private LinearLayout mineCommentLinear, hotCommentLinear, allCoomentLinear;
    private MyListView mineCommentListView, hotCommentListView, allCommentListView;
    private NewCommentAdapter mineCommentAdapter, hotCommentAdapter, allCommentAdapter;
    private TextView detailPlayNum;
    private LinearLayout detail_back_ll;
    private RelativeLayout detail_back_rl;
    private TextView albumShareNum;
    private View v5_load_more_foot;
    private TextView v5_load_foot_txt;
    private LinearLayout v5_load_foot_ll;
    /**
     * True while a ring page beyond the first is in flight; it blocks extra footer clicks and
     * tells the response handler to append rather than fill the header.
     */
    private boolean isLoadMore = false;
    /**
     * shareType and shareId are set by the share button just before the share panel opens, and the
     * share listener's onResult reads them to report the share.
     */
    private int shareType = 0;
    private String shareId = "";
    private LinearLayout music_album_pre_ll;
    private TextView topTitle;
    private TextView noMsgText;
    private TextView music_album_detail_txt;
    private SettingRingDialog settingRingDialog;
    private boolean flag = true;
    private TextView moreCommentText;
    private CharSequence moreCommentLabel;
    /**
     * Guards the "more comments" text against a second request; both callbacks of getAllComments
     * clear it.
     */
    private boolean isCommentLoading = false;
    private TextView goneView;
    private TextView allCommentNum;
    /**
     * Last album data parsed from a "200" response; null until the first one arrives, which is why
     * the share button and the description popup check it first.
     */
    private AlbumDetailInfo albumInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        setContentView(R.layout.v5_album_detail_activity);
        loginReceiver = new LoginReceiver();
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("com.minerio.ring.DIALOG_LOGIN");
        // The receiver is registered here and unregistered in onDestroy, so each creation is
        // paired with exactly one unregister.
        registerReceiver(loginReceiver, loginFilter);
        loginReceiver.setOnLogin(new LoginReceiver.OnLogin() {
            @Override
            public void login() {
                // showAlbumInfo appends to ringInfoList and getAllComments appends to
                // allCommentInfos, so both lists are cleared before refetching after a login.
                // Without this the entries would be doubled. Both start again from page 1, and
                // showAlbumInfo adds the footer again.
                userInfo = AppManager.getAppManager().getUserInfo();
                pageNum = 1;
                commentPageNum = 1;
                isLoadMore = false;
                myListView.removeFooterView(v5_load_more_foot);
                ringInfoList.clear();
                getAlbumDetailInfo();
                allCommentInfos.clear();
                getAllComments();
                getHotComments();
                getMyComments();
            }
        });

        MobclickAgent.onEvent(this, "60008");
        albumId = getIntent().getStringExtra("albumId");
        String msgId = getIntent().getStringExtra("push_id");
        // When the screen is opened from a push message, the message id is passed on so the push
        // is marked as read.
        if (msgId != null) {
            PushHandler.readPush(this, msgId);
        }

        if (albumId == null) {
            finish();
        }
        // initView must run before the fetches below, because their callbacks write into the
        // views, adapters and footer it creates.
        initView();
        getAllComments();
        getHotComments();
        getMyComments();
        getAlbumDetailInfo();

    }

    public void initView() {
        // The listener is built before any share can start, because the share button passes it to
        // ShareAction as the callback.
        shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Toast.makeText(AlbumDetailActivity.this, "成功了", Toast.LENGTH_LONG).show();

                // On success the share is reported to the server, using the type and id the share
                // button recorded just before opening the panel; the reply is only logged.
                Map map = new HashMap();
                map.put("timestamp", "" + MyApplication.getTime());
                map.put("appKey", Comment.appkey);
                String sign = Md5Util.sign(map, Comment.secret);
                map.put("sign", sign);
                // The type and id are put after the sign is computed, so the sign covers only the
                // timestamp and appKey.
                map.put("type", shareType + "");
                map.put("id", shareId);
                map.put("userId", userInfo.getId());
                String share = URLUtils.getShare();
                RequestParams params = new RequestParams(map);
                Log.e("share add", params.toString());
                httpUtils.post(AlbumDetailActivity.this, share, params, new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        Log.e("share add", s);
                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Toast.makeText(AlbumDetailActivity.this, "失败" + throwable.getMessage(), Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
            }
        };
        allCommentNum = (TextView) findViewById(R.id.all_comment_num);
        topTitle = (TextView) findViewById(R.id.top_title);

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
        detail_top_bg = (ImageView) findViewById(R.id.detail_top_bg);
        previewImg = (RoundImageView) findViewById(R.id.music_album_pre);
        albumPre = (ImageView) findViewById(R.id.music_detail_album_pre_icon);
        v5_album_detail_rl = (RelativeLayout) findViewById(R.id.v5_album_detail_rl);
        detail_back_ll = (LinearLayout) findViewById(R.id.detail_back_ll);
        music_frame_two = (FrameLayout) findViewById(R.id.music_frame_two);
        music_album_pre_ll = (LinearLayout) findViewById(R.id.music_album_pre_ll);
        detail_back_rl = (RelativeLayout) findViewById(R.id.detail_back_rl);

        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);


        // The status bar is transparent, so its height
        // is added to these sizes to keep the content below it. At density 2 with a 50 px status
        // bar, 225 dp becomes 450 + 50 = 500 px.
        LinearLayout.LayoutParams lap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(this, 225) + statusBarHeight);
        music_frame_two.setLayoutParams(lap);

        // The preview block sits 50 dp plus the status bar height from the top, the same as the
        // top bar's height set below, so it begins just under the bar.
        FrameLayout.LayoutParams lap2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lap2.topMargin = DimenUtil.dp2px(this, 50) + statusBarHeight;
        music_album_pre_ll.setLayoutParams(lap2);

        // Padding the back row by the status bar height keeps the back button from drawing under
        // the transparent status bar.
        detail_back_ll.setPadding(0, statusBarHeight, 0, 0);

        detailTop.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(this, 50) + statusBarHeight));


        // The window is shown now while empty and filled later by getGuessSongAlbumInfo once its
        // response arrives.
        guessSongAlbumWindow = new GuessSongAlbumWindow(this);
        guessSongAlbumWindow.show(v5_album_detail_rl);
        getGuessSongAlbumInfo();

        // The float window has to exist before the adapter, because MusicAdapter takes it as a
        // constructor argument.
        musicFloatWindow = new MusicFloatWindow(this);
        musicFloatWindow.addFloatWindow(v5_album_detail_rl);
        adapter = new MusicAdapter(this, ringInfoList, musicFloatWindow);

        adapter.setListBtnClickListener(new ListBtnClickListener() {
            @Override
            public void onButtonClicked(View v, int position) {
                int i = v.getId();
            }

        });

        // The description popup opens only when album data has loaded and its description is
        // non-empty; until then a tap does nothing.
        albumPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumInfo != null && albumInfo.getDesc() != null && albumInfo.getDesc().length() != 0) {
                    MyPopupWindow myPopupWindow = new MyPopupWindow(AlbumDetailActivity.this);
                    myPopupWindow.setText(albumInfo.getDesc());
                    PopupWindowCompat.showAsDropDown(myPopupWindow, albumPre, 0, 0, Gravity.END);
                }
            }
        });
        detail_back_rl.setOnClickListener(new View.OnClickListener() {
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
        music_album_detail_txt = (TextView) findViewById(R.id.music_album_detail_txt);

        albumLikeNum = (TextView) findViewById(R.id.music_album_detail_like_num);
        albumShareNum = (TextView) findViewById(R.id.music_album_detail_share_num);
        albumLikeImg = (ImageView) findViewById(R.id.music_album_detail_like_img);
        albumShareLinear = (LinearLayout) findViewById(R.id.article_share_linear_top);
        albumLikeLinear = (LinearLayout) findViewById(R.id.article_like_linear_top);
        commentLinear = (LinearLayout) findViewById(R.id.article_comment_linear_top);
        title = (TextView) findViewById(R.id.music_album_detail_title);
        moreCommentText = (TextView) findViewById(R.id.more_comment_text);
        // The layout's original label is saved so getAllComments can put it back after the
        // "loading" text it shows during a request.
        moreCommentLabel = moreCommentText.getText();
        detailShareNum = (TextView) findViewById(R.id.music_album_detail_share_num);
        // The load-more footer is inflated here but attached to the ring list only in
        // showAlbumInfo, after the first page arrives.
        v5_load_more_foot = View.inflate(AlbumDetailActivity.this, R.layout.v5_load_more_foot, null);
        v5_load_foot_txt = (TextView) v5_load_more_foot.findViewById(R.id.v5_load_foot_txt);
        v5_load_foot_ll = (LinearLayout) v5_load_more_foot.findViewById(R.id.v5_load_foot_ll);

        // Footer tap: the isLoadMore check lets only one page request run at a time; the spinner
        // replaces the text, and the page number is raised before the request because
        // getAlbumDetailInfo reads pageNum when it builds the params.
        v5_load_more_foot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoadMore) {
                    isLoadMore = true;
                    v5_load_foot_ll.setVisibility(View.VISIBLE);
                    v5_load_foot_txt.setVisibility(View.GONE);
                    pageNum++;
                    getAlbumDetailInfo();
                }
            }
        });
        // Scrolls to the bottom of the info block, where the comment section starts, and toggles
        // the soft keyboard so the user can type a comment at once.
        commentLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myScrollView.scrollTo(0, infoLinear.getBottom());
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // "More comments": ignored while a request is running; otherwise the next page is
        // requested and appended to allCommentInfos.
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
        // Share does nothing until album data has loaded, because the title and link come from
        // albumInfo.
        albumShareLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(AlbumDetailActivity.this, "80028");
                if (albumInfo == null) {
                    return;
                }
                UMImage thumb = new UMImage(AlbumDetailActivity.this, R.mipmap.share_img);
                String shareUrl = "http://share.example:1020/cmweb/musicList.html?id=" + albumInfo.getAlbumId() + "&type=3";
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(albumInfo.getName());//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription("#草莓铃音#");
                // Share type 4 and the album id are stored for the share listener, which reports
                // them to the server when the share succeeds.
                shareType = 4;
                shareId = albumId;
                new ShareAction(AlbumDetailActivity.this)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .open();
            }
        });
        // The keyboard is hidden before sending so the toast and the refreshed lists are not
        // covered.
        commentsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentsEdt.getWindowToken(), 0);
                doComment();
                MobclickAgent.onEvent(AlbumDetailActivity.this, "80027");
            }
        });
        myListView.setAdapter(adapter);

        // Returning true lets every frame draw; the listener only records the current height of
        // topImg for the scroll fade.
        ViewTreeObserver vto = topImg.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                height = topImg.getMeasuredHeight();
                return true;
            }
        });
        // The top bar's alpha follows the scroll offset: with height 400 a scroll of 100 gives
        // 0.25, and 400 or more gives 1. While height is still 0, any positive scroll goes
        // straight to full opacity.
        myScrollView.setOnScrollChanged(new MyScrollView.OnScrollChanged() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (t <= 0) {
                    detailTop.setAlpha(0);
                } else if (t > 0 && t < height) {
                    float f = (float) t / height;
                    detailTop.setAlpha(f);

                } else {
                    detailTop.setAlpha(1);
                }
            }
        });
    }


    /**
     * Posts the text in commentsEdt as a new comment on this album, or as a reply when a comment
     * was tapped first, then resets the input and reloads all three comment lists.
     */
    public void doComment() {
        try {
            String content = commentsEdt.getText().toString();
            // Empty text is rejected locally with a toast and no request is sent.
            if (content == null || content.length() == 0) {
                Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Text with emoji is refused before sending.
            if (AppManager.containsEmoji(content)) {
                Toast.makeText(this, "暂时不能发表情。", Toast.LENGTH_SHORT).show();
                return;
            }
            // The sign is computed over only the timestamp and appKey, before the content and user
            // fields are added to the map.
            Map map = new HashMap();
            map.put("timestamp", MyApplication.getTime() + "");
            map.put("appKey", Comment.appkey);
            String sign = Md5Util.sign(map, Comment.secret);
            map.put("sign", sign);
            // the content is sent URL-encoded twice
            String c = URLEncoder.encode(content, "utf-8");
            String value = URLEncoder.encode(c, "utf-8");
            URLDecoder.decode(URLDecoder.decode(value, "utf-8"), "utf-8");
            map.put("content", value);
            map.put("fromUserId", userInfo.getId());
            map.put("composeId", albumId);
            // A send counts as a reply only when both fields are set. Tapping a comment fills
            // them, and a successful send clears them.
            if (commentId != null && toUserId != null) {
                map.put("id", commentId);
                map.put("toUserId", toUserId);
            }

            String toComment = URLUtils.getToComment();
            RequestParams params = new RequestParams(map);
            // Compose type 4 is the same value the comment-list requests send, so a new comment is
            // filed under this album.
            params.put("composeType", 4);
            // num 4-评论专辑
            httpUtils.setTimeOut(10000);
            httpUtils.post(AlbumDetailActivity.this, toComment, params, new
                    TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, String arg2) {
                            // The map captured by the callback still holds toUserId only if this
                            // send was a reply, which picks the reply or the comment toast.
                            if (map.get("toUserId") != null) {
                                Toast.makeText(AlbumDetailActivity.this, "回复成功。", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AlbumDetailActivity.this, "评论成功。", Toast.LENGTH_SHORT).show();
                            }

                            // Clearing the lists is needed because getAllComments appends to
                            // allCommentInfos; without it the refetched page would follow the old
                            // entries.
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
                            // Clearing the reply target makes the next send a new comment; the
                            // page reset makes getAllComments start again from page 1.
                            commentId = null;
                            toUserId = null;
                            commentPageNum = 1;

                            getAllComments();
                            getMyComments();
                            getHotComments();
                        }
                    });
        } catch (Exception e) {
        }
    }


    /**
     * Deletes the comment with the given id. On a "200" reply the comment lists are cleared and
     * all three refetched from page 1, as after posting; any other code shows a failure toast, and
     * a network failure shows nothing.
     */
    public void deleteComment(String id) {
        Map map = new HashMap();
        map.put("timestamp", MyApplication.getTime() + "");
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign);
        map.put("commentId", id);
        RequestParams params = new RequestParams(map);
        String deleteCommentUrl = URLUtils.getDeleteComment();
        httpUtils.setTimeOut(10000);

        httpUtils.post(AlbumDetailActivity.this, deleteCommentUrl, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // The body is parsed with Gson and only its code is checked; "200" means the
                // delete went through.
                InfoResult result = new Gson().fromJson(s, InfoResult.class);
                if (result.getCode().equals("200")) {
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


    //获取歌单信息
    public void getAlbumDetailInfo() {
        // Pages above 500 are never requested; the method returns before building a request.
        if (pageNum > 500) {
            return;
        }
        Map map = new HashMap();
        map.put("timestamp", MyApplication.getTime() + "");
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign);
        map.put("userId", userInfo.getId());
        map.put("albumId", albumId);
        String albumDetail = URLUtils.getAlbumDetail();
        RequestParams params = new RequestParams(map);
        // Ten rings per page; with pageNum 3 the server is asked for rings 21 to 30.
        params.put("pageSize", 10);
        params.put("pageNum", pageNum);
        // Album detail uses a longer 30 s timeout, which also stays on the shared HttpUtils for
        // any later request that does not set its own.
        httpUtils.setTimeOut(30000);
        httpUtils.post(AlbumDetailActivity.this, albumDetail, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, final String responseString) {

                // Gson parsing runs on a new thread; the result is then handed back with
                // runOnUiThread, because views and the adapter may only be touched on the UI
                // thread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        final AlbumDetailResultInfo resultInfo = new Gson().fromJson(responseString,
                                AlbumDetailResultInfo.class);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (resultInfo.getCode().equals("200")) {
                                    // albumInfo is replaced on every "200" reply, later pages
                                    // included, so it always holds the latest page's data.
                                    albumInfo = resultInfo.getData();

                                    // Load-more branch: a non-empty page is appended and
                                    // isLoadMore cleared; an empty page shows the end text and
                                    // leaves isLoadMore true, so further footer taps are ignored.
                                    if (isLoadMore) {
                                        v5_load_foot_ll.setVisibility(View.GONE);
                                        v5_load_foot_txt.setVisibility(View.VISIBLE);
                                        if (albumInfo.getRing() == null || albumInfo.getRing().size() == 0) {
                                            v5_load_foot_txt.setText("没有更多内容哦");
                                        } else {
                                            ringInfoList.addAll(albumInfo.getRing());
                                            adapter.setData(ringInfoList);
                                            isLoadMore = false;
                                        }
                                    } else {
                                        // First-page branch: showAlbumInfo fills the header, adds
                                        // the first rings and attaches the footer.
                                        showAlbumInfo();
                                    }

                                } else {
                                    // A non-"200" code is handled the same way as a network
                                    // failure.
                                    onLoadMoreFailed();
                                }
                            }
                        });
                    }
                }).start();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                onLoadMoreFailed();
            }
        });
    }

    /**
     * Undoes a failed load-more: pageNum goes back, so failing on page 3 leaves it at 2 and the
     * next tap asks for page 3 again. A failed first load changes nothing here.
     */
    private void onLoadMoreFailed() {
        if (isLoadMore) {
            isLoadMore = false;
            pageNum--;
            v5_load_foot_ll.setVisibility(View.GONE);
            v5_load_foot_txt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the header views from albumInfo, appends the first page of rings and attaches the
     * load-more footer. Any exception closes the screen.
     */
    public void showAlbumInfo() {
        try {
            if (albumInfo.getName() != null && albumInfo.getName().length() > 0) {
                title.setText(albumInfo.getName());
            } else {
                title.setVisibility(View.GONE);
            }

            // isLike 0 means not liked; any other value shows the liked icon, the same rule
            // setDetailLike uses when it toggles.
            if (albumInfo.getIsLike() == 0) {
                albumLikeImg.setImageResource(R.drawable.ic_unlike_white);
            } else {
                albumLikeImg.setImageResource(R.drawable.ic_like);
            }

            if (albumInfo.getAuthorIcon() != null) {
                Glide.with(this).load(albumInfo.getAuthorIcon()).asBitmap().into
                        (authorIcon);
            }
            albumLikeNum.setText(AppManager.getNum(albumInfo.getLikeNum()));

            // The total comment count comes from the album data, not from the size of the comment
            // list loaded so far.
            allCommentNum.setText("所有评论 （" + albumInfo.getCommentsNum() + "条）");
            topTitle.setText(albumInfo.getName());

            if (albumInfo.getAuthor() != null) {
                albumAuthorName.setText(albumInfo.getAuthor());
            }
            music_album_detail_txt.setText(albumInfo.getDesc());
            // The like listener is attached only once album data exists, because setDetailLike
            // reads and changes albumInfo.
            albumLikeLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(AlbumDetailActivity.this, "80029");
                    setDetailLike();
                }
            });
            infoText.setText(albumInfo.getDesc());
            if (albumInfo.getPreview() != null) {
                // The preview is loaded into simpleTarget rather than straight into a view, so one
                // download feeds the preview and the three blurred backgrounds.
                Glide.with(this).load(albumInfo.getPreview()).asBitmap().into(simpleTarget);
            }
            if (albumInfo.getRing() != null && albumInfo.getRing().size() != 0) {
                ringInfoList.addAll(albumInfo.getRing());
            }
            detailPlayNum.setText(AppManager.getNum(albumInfo.getReadNum()));
            detailCommentsNum.setText(AppManager.getNum(albumInfo.getCommentsNum()));
            detailShareNum.setText(AppManager.getNum(albumInfo.getShareNum()));
            adapter.setType(2);
            adapter.setNewsId(albumInfo.getAlbumId());
            adapter.setData(ringInfoList);
            // The footer is added on each first-page load; the login callback removes it before
            // reloading so it is not attached twice.
            myListView.addFooterView(v5_load_more_foot);
        } catch (Exception e) {
            finish();
        }


    }

    /**
     * Receives the decoded preview bitmap: the sharp image goes into the round preview, and one
     * blurred copy, made by ImageUtil.toBlur with 30, is shared by the three header backgrounds,
     * all center-cropped.
     */
    SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {

        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
            previewImg.setImageBitmap(bitmap);
            Bitmap myBitmap = ImageUtil.toBlur(bitmap, 30);
            topImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            topImg.setImageBitmap(myBitmap);
            topBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            topBg.setImageBitmap(myBitmap);
            detail_top_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            detail_top_bg.setImageBitmap(myBitmap);
        }
    };


    /**
     * Sends a like toggle for this album (type 4) and, on a "200" reply, flips the local state:
     * not liked with 9 likes becomes liked with 10, and liked with 10 becomes not liked with 9.
     */
    public void setDetailLike() {
        Map map = new HashMap();
        map.put("timestamp", MyApplication.getTime() + "");
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign);
        map.put("userId", userInfo.getId());
        map.put("typeId", albumId);
        String likeUrl = URLUtils.getLike();
        RequestParams params = new RequestParams(map);
        params.put("type", Integer.valueOf("4"));
        // No timeout is set here, so the request uses whatever value the last caller put on the
        // shared HttpUtils.
        httpUtils.post(AlbumDetailActivity.this, likeUrl, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                ClickCommentResultInfo resultInfo = new Gson().fromJson(responseString, ClickCommentResultInfo.class);
                if (resultInfo.getCode().equals("200")) {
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
     * Fetches page commentPageNum of this album's comments, ten at a time, and appends it to
     * allCommentInfos. Callers that want a fresh list clear it and reset the page first.
     */
    public void getAllComments() {
        Map<String, String> map = new HashMap<String, String>();
        String time = MyApplication.getTime() + "";
        map.put("timestamp", time);
        map.put("appKey", Comment.appkey);
        // The sign is computed over a separate map that holds only the timestamp and appKey; the
        // same time string goes into the params so the sent timestamp matches what was signed.
        String sign = Md5Util.sign(map, Comment.secret);
        String getCommentList = URLUtils.getCommentList();
        RequestParams params = new RequestParams();
        params.put("timestamp", time);
        params.put("appKey", Comment.appkey);
        params.put("composeType", 4);
        params.put("composeId", albumId);// 4-评论专辑
        params.put("sign", sign);
        params.put("pageNum", commentPageNum);
        params.put("pageSize", 10);
        params.put("userId", userInfo.getId());
        httpUtils.setTimeOut(10000);
        httpUtils.post(AlbumDetailActivity.this, getCommentList, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                // On failure only the loading guard and the label are restored; the list stays as
                // it was.
                isCommentLoading = false;
                moreCommentText.setText(moreCommentLabel);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                isCommentLoading = false;
                moreCommentText.setText(moreCommentLabel);
                CommentResultInfo info = new Gson().fromJson(arg2, CommentResultInfo.class);
                if (info.getCode().equals("200")) {
                    // Visibility and clickability of "more" are reset on each success before the
                    // new page decides whether the end has been reached.
                    moreCommentText.setVisibility(View.VISIBLE);
                    moreCommentText.setClickable(true);
                    allCommentInfos.addAll(info.getData());
                    // The check runs on the combined list, so an empty section means no comments
                    // at all, not just an empty later page.
                    if (allCommentInfos == null || allCommentInfos.size() == 0) {
                        moreCommentText.setVisibility(View.GONE);
                        noMsgText.setVisibility(View.VISIBLE);
                        allCoomentLinear.setVisibility(View.GONE);
                        allCommentAdapter.notifyDataSetChanged();
                        moreCommentText.setClickable(false);
                        return;
                    } else {
                        noMsgText.setVisibility(View.GONE);
                        // A page shorter than 10 marks the end. If the last full page held exactly
                        // 10, the next tap returns 0 entries and the end is shown then.
                        if (info.getData().size() < 10) {
                            moreCommentText.setTextColor(getResources().getColor(R.color
                                    .new_music_article_text_color));
                            moreCommentText.setText("没有更多评论");
                            moreCommentText.setClickable(false);
                        }
                    }
                    allCoomentLinear.setVisibility(View.VISIBLE);
                    allCommentAdapter.setData(allCommentInfos);
                    // The adapter is set again after every page so the list view measures the
                    // grown list.
                    allCommentListView.setAdapter(allCommentAdapter);
                    allCommentAdapter.setBtnClickListener(new ListBtnClickListener() {

                        @Override
                        public void onButtonClicked(View v, final int position) {

                            int id = v.getId();
                            // Delete is only carried out when the delete button was tapped on the
                            // user's own comment; every other tap, including delete on someone
                            // else's comment, turns into a reply to that comment.
                            if (id == R.id.user_delete && userInfo.getId() != null && userInfo.getId().equals(allCommentInfos.get(position)
                                    .getFromUserId())) {
                                deleteComment(allCommentInfos.get(position).getId());
                            } else {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context
                                        .INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                // Storing the tapped comment's id and author makes the next
                                // doComment send a reply; the hint shows whose comment is being
                                // answered.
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
                }

            }
        });
    }

    /**
     * Fetches the top three hot comments for this album and replaces the hot section with them; an
     * empty result hides the section.
     */
    public void getHotComments() {
        Map<String, String> map = new HashMap<String, String>();
        String time = MyApplication.getTime() + "";
        map.put("timestamp", time);
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        String getCommentList = URLUtils.getHotCommentList();
        RequestParams params = new RequestParams();
        params.put("timestamp", time);
        params.put("appKey", Comment.appkey);
        params.put("composeId", albumId);// 4-评论专辑
        params.put("sign", sign);
        params.put("composeType", Integer.valueOf("4"));
        params.put("userId", userInfo.getId());
        params.put("pageNum", "1");
        params.put("pageSize", "3");
        httpUtils.setTimeOut(10000);
        httpUtils.post(AlbumDetailActivity.this, getCommentList, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                CommentResultInfo info = new Gson().fromJson(arg2, CommentResultInfo.class);
                if (info.getCode().equals("200")) {
                    // The listener below reads from this local list, so taps always refer to the
                    // page that was on screen when it was set.
                    final List<CommentInfo> hotComments = info.getData();
                    if (hotComments == null || hotComments.size() == 0) {
                        hotCommentLinear.setVisibility(View.GONE);
                        return;
                    }
                    hotCommentLinear.setVisibility(View.VISIBLE);
                    hotCommentAdapter.setData(hotComments);
                    hotCommentListView.setAdapter(hotCommentAdapter);
                    hotCommentAdapter.setBtnClickListener(new ListBtnClickListener() {

                        @Override
                        public void onButtonClicked(View v, final int position) {

                            int id = v.getId();
                            // Same rule as the all-comments list: delete only for one's own
                            // comment on the delete button, otherwise set the reply target.
                            if (id == R.id.user_delete && userInfo.getId() != null && userInfo.getId().equals(hotComments.get(position)
                                    .getFromUserId())) {
                                deleteComment(hotComments.get(position).getId());
                            } else {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context
                                        .INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                commentId = hotComments.get(position).getId();
                                toUserId = hotComments.get(position).getFromUserId();
                                commentsEdt.setFocusable(true);
                                if (hotComments.get(position).getUserName() != null) {
                                    commentsEdt.setHint("回复：" + hotComments.get(position).getUserName());
                                } else {
                                    commentsEdt.setHint("回复：null");
                                }
                            }

                        }
                    });
                }

            }
        });
    }

    /**
     * Fetches up to three of the user's own comments on this album into myCommentInfos and shows
     * them; an empty result hides the section.
     */
    public void getMyComments() {
        Map<String, String> map = new HashMap<String, String>();
        String time = MyApplication.getTime() + "";
        map.put("timestamp", time);
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        String getCommentList = URLUtils.getMyCommentList();
        RequestParams params = new RequestParams();
        params.put("timestamp", time);
        params.put("appKey", Comment.appkey);
        params.put("composeId", albumId);// 4-评论专辑
        params.put("sign", sign);
        params.put("composeType", Integer.valueOf("4"));
        params.put("userId", userInfo.getId());
        params.put("pageNum", "1");
        params.put("pageSize", "3");
        httpUtils.setTimeOut(10000);
        httpUtils.post(AlbumDetailActivity.this, getCommentList, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                CommentResultInfo info = new Gson().fromJson(arg2, CommentResultInfo.class);
                if (info.getCode().equals("200")) {

                    myCommentInfos = info.getData();
                    if (myCommentInfos == null || myCommentInfos.size() == 0) {
                        mineCommentLinear.setVisibility(View.GONE);
                        return;
                    }
                    mineCommentLinear.setVisibility(View.VISIBLE);
                    mineCommentAdapter.setData(myCommentInfos);
                    mineCommentListView.setAdapter(mineCommentAdapter);
                    // Tapping a row sets it as the reply target, the same as tapping a comment in
                    // the other lists.
                    mineCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            commentId = myCommentInfos.get(position).getId();
                            toUserId = myCommentInfos.get(position).getFromUserId();
                            commentsEdt.setFocusable(true);
                            if (myCommentInfos.get(position).getUserName() != null) {
                                commentsEdt.setHint("回复：" + myCommentInfos.get(position).getUserName());
                            } else {
                                commentsEdt.setHint("回复：null");
                            }

                        }
                    });

                    mineCommentAdapter.setBtnClickListener(new ListBtnClickListener() {

                        @Override
                        public void onButtonClicked(View v, final int position) {

                            int id = v.getId();
                            // This list runs no owner check before deleting; any tap on the delete
                            // button sends the delete.
                            if (id == R.id.user_delete) {
                                deleteComment(myCommentInfos.get(position).getId());
                            }

                        }
                    });
                }

            }
        });

    }

    private List<String> downloadName = new ArrayList<String>();

    /**
     * Asks for the first five recommended albums for this user and passes a non-empty result to
     * the guess window; a network failure shows a toast.
     */
    private void getGuessSongAlbumInfo() {
        Map map = new HashMap();
        map.put("timestamp", "" + MyApplication.getTime());
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign);
        map.put("userId", userInfo.getId());
        map.put("pageSize", "5");
        map.put("pageNum", "1");
        String albumList = URLUtils.getGuessAlbumList();
        RequestParams params = new RequestParams(map);
        httpUtils.setTimeOut(10000);
        httpUtils.post(AlbumDetailActivity.this, albumList, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(AlbumDetailActivity.this, "网络开小差了...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int i, Header[] headers, final String s) {
                GetAlbumResultInfo info = new Gson().fromJson(s, GetAlbumResultInfo.class);
                if (info.getCode().equals("200")) {
                    List<AlbumInfo> tempAlbumInfo = info.getData();
                    if (tempAlbumInfo != null && tempAlbumInfo.size() > 0) {
                        guessSongAlbumWindow.updateList(tempAlbumInfo);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering the login receiver matches its registration in onCreate, and the float
        // window is told to release its resources.
        super.onDestroy();
        flag = false;
        unregisterReceiver(loginReceiver);
        musicFloatWindow.onDestroy();
    }

    /**
     * Assigned in initView before any share can be opened, and read by the share button as the
     * ShareAction callback.
     */
    private UMShareListener shareListener;


    @Override
    protected void onStop() {
        super.onStop();
    }
}
