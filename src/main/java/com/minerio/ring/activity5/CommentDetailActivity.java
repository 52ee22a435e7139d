/*
 * Shows one ring tone's details and its paged comment list, and lets the user like it, download
 * it, share it, set it as a ringtone, order it as a ring-back tone, and post, reply to or delete
 * comments. Each server call builds a map with timestamp and appKey, signs those two entries with
 * Md5Util.sign, adds the request's own fields after signing, posts through the shared httpUtils,
 * and parses the reply with Gson, treating code "200" as success. Comment state (commentInfos,
 * pageNum, commentId, toUserId, type) is shared: getComment appends one page, and a successful
 * post or delete resets to page 1, clears the list and reloads. onCreate must bind every view
 * before showRingInfo runs, because showRingInfo reads those views and wires all the click
 * listeners.
 */
package com.minerio.ring.activity5;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import com.minerio.ring.dialog.BindPhoneDialog;
import com.minerio.ring.dialog.OrderRingDialog;
import com.minerio.ring.dialog.SettingRingDialog;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.interfaces.OnDownloadStatusListener;
import com.minerio.ring.model.ClickCommentResultInfo;
import com.minerio.ring.model.CommentInfo;
import com.minerio.ring.model.CommentResultInfo;
import com.minerio.ring.model.GetVipInfo;
import com.minerio.ring.model.InfoResult;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.model.UserInfo;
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

public class CommentDetailActivity extends BasicsActivity {
    /**
     * The ring being shown, read from the "ringInfo" intent extra; if it is null the activity
     * finishes in onCreate, and the like handler changes its isLike and likeNum in place.
     */
    private RingInfo ringInfo;
    /**
     * 所有评论数
     */
    private TextView allCommentNum;
    /**
     * 点击评论Edt
     */
    private EditText commentEdt;
    /**
     * 评论按钮
     */
    private Button commmentBtn;
    /**
     * 评论列表
     */
    private MyListView myListView;
    /**
     * Shown in place of the list when no comments have been loaded.
     */
    private TextView noCommentText;
    /**
     * Only ever set to GONE, in onCreate.
     */
    private LinearLayout commentLinear;
    /**
     * Given an empty click listener so that taps on it are consumed.
     */
    private LinearLayout llGroup;

    // 专辑图片
    private CircleImageView musicIcon;
    // 歌手,歌曲名
    private TextView singerName, ringName;
    // 播放次数
    private TextView playNum;
    /**
     * A TextView, visible only when the ring's operate type equals MyApplication.phoneOperateType.
     */
    private TextView ringImg;
    private LinearLayout llChild;
    // 点击喜欢
    private LinearLayout likeLinear;
    // 下载
    private LinearLayout downloadLinear;
    // 分享
    private LinearLayout shareLinear;
    // 设置铃声
    private LinearLayout settingLinear;
    // 设置彩铃
    private LinearLayout settingRingLinear;
    // 播放按钮
    private ImageView btnStart;
    /**
     * Given alpha 0 in onCreate, so it takes up layout space but is not seen.
     */
    private ImageView playBg;
    // 喜欢图片
    private ImageView likeImg;
    // 播放进度
    private CircleProgressView myProgress;
    private boolean isPause = false;
    // 绑定手机弹窗
    private BindPhoneDialog bindPhoneDialog;

    /**
     * Built again on each tap of settingLinear, so every dialog shown gets the current ringInfo
     * and path.
     */
    private SettingRingDialog settingRingDialog;

    // 专辑线
    private ImageView musicLine;

    // 订购彩铃弹窗
    private OrderRingDialog orderRingDialog;
    /**
     * The load-more control; getComment sets its text, colour and clickability from the size of
     * the last page fetched.
     */
    private TextView moreCommentText;
    /**
     * One-based page index for getComment; load-more increments it, and a successful post or
     * delete sets it back to 1.
     */
    private int pageNum = 1;
    /**
     * The reference is read once, when the activity object is created, and its id is sent as
     * userId or fromUserId.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
    /**
     * One client for every request here; most calls set a 10000 timeout on it before posting.
     */
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * Receives the whole accumulated list through setData after each page loads; its button
     * callbacks pass positions that index into commentInfos.
     */
    private NewCommentAdapter adapter = new NewCommentAdapter(CommentDetailActivity.this);
    /**
     * Holds all pages fetched so far, in order; cleared before a reload from page 1.
     */
    private List<CommentInfo> commentInfos = new ArrayList<>();
    /**
     * Set together with toUserId when the user taps reply on a comment; setComment sends both only
     * when neither is null, and both are cleared after a successful post or delete.
     */
    private String commentId = null;
    private String toUserId = null;
    /**
     * Sent as composeType: 2 for a plain comment, 3 after reply is tapped, and reset to 2 after a
     * successful post or delete.
     */
    private int type = 2;


    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度
     */
    public int getStatusBarHeight() {
        // Looks up the platform dimension "status_bar_height" by name; if no such resource exists
        // the identifier is 0 and the method returns 0, which gives the fallback strip in onCreate
        // zero height.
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
        /**
         * 设置状态栏颜色
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the window colours the status bar itself.
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.new_red));
        } else {
            // On older versions, a plain View with the status bar's height is added to the decor
            // view to act as a coloured strip over it.
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            View statusBarView = new View(this);
            ViewGroup.LayoutParams lp
                    = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            statusBarView.setBackgroundColor(getResources().getColor(R.color.new_red));
            decorView.addView(statusBarView, lp);
        }
        setContentView(R.layout.activity_comment_detail);
        // Both dialogs are made once here and reused for every later show.
        bindPhoneDialog = new BindPhoneDialog(this, R.style.MyDiaLog);

        orderRingDialog = new OrderRingDialog(this, R.style.MyDiaLog);
        //注册下载状态监听器
        DownloadUtil.registerDownloadStatusListener(fileDownloadStatusListener);
        //获取传递的铃音数据
        ringInfo = (RingInfo) getIntent().getSerializableExtra("ringInfo");
        // Finishing before any view lookup keeps showRingInfo from running without data; onDestroy
        // still unregisters the listener registered just above.
        if (ringInfo == null) {
            finish();
            return;
        }
        findViewById(R.id.detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        allCommentNum = (TextView) findViewById(R.id.all_comment_num);
        commentEdt = (EditText) findViewById(R.id.comment_edt);
        commmentBtn = (Button) findViewById(R.id.comment_btn);
        myListView = (MyListView) findViewById(R.id.detail_all_comment_list);
        myListView.setAdapter(adapter);
        noCommentText = (TextView) findViewById(R.id.no_comment_text);
        moreCommentText = (TextView) findViewById(R.id.more_comment_text);
        musicIcon = (CircleImageView) findViewById(R.id.musicIcon);
        ringName = (TextView) findViewById(R.id.tvRingName);
        singerName = (TextView) findViewById(R.id.tvArtistName);
        playNum = (TextView) findViewById(R.id.music_play_num);
        ringImg = (TextView) findViewById(R.id.music_ring_img);
        llGroup = (LinearLayout) findViewById(R.id.llGroup);
        llChild = (LinearLayout) findViewById(R.id.llChild);
        likeLinear = (LinearLayout) findViewById(R.id.music_like_linear);
        downloadLinear = (LinearLayout) findViewById(R.id.music_download_linear);
        shareLinear = (LinearLayout) findViewById(R.id.music_share_linear);
        settingLinear = (LinearLayout) findViewById(R.id.setting_linear);
        settingRingLinear = (LinearLayout) findViewById(R.id.setting_ring_linear);
        commentLinear = (LinearLayout) findViewById(R.id.music_comment_linear);
        btnStart = (ImageView) findViewById(R.id.btnStart);
        musicLine = (ImageView) findViewById(R.id.music_line);
        playBg = (ImageView) findViewById(R.id.play_bg);
        playBg.setAlpha(0.0f);
        likeImg = (ImageView) findViewById(R.id.music_like_img);
        myProgress = (CircleProgressView) findViewById(R.id.musicProgress);
        // Hidden before showRingInfo runs, and not shown again on this screen.
        commentLinear.setVisibility(View.GONE);
        //显示铃音详情
        showRingInfo();
    }

    /**
     * 显示铃音详情
     */
    void showRingInfo() {
        // An isLike of 0 means not liked; any other value shows the liked icon.
        if (ringInfo.getIsLike() == 0) {
            likeImg.setImageResource(R.drawable.ic_unlike);
        } else {
            likeImg.setImageResource(R.drawable.ic_like);
        }
        // The count comes from ringInfo as passed in; posting or deleting a comment here does not
        // change it.
        allCommentNum.setText("所有评论 (" + ringInfo.getCommentsNum() + ")");
        // With an icon URL, Glide loads it as a bitmap, caches all sizes on disk, and the
        // decorative line is hidden; without one, a round placeholder background is used and the
        // line is shown.
        if (ringInfo.getMvIconUrl() != null) {
            Glide.with(CommentDetailActivity.this).load(ringInfo.getMvIconUrl()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(musicIcon);
            musicLine.setVisibility(View.GONE);
        } else {
            musicIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_bg));
            musicLine.setVisibility(View.VISIBLE);
        }
        ringName.setText(ringInfo.getRingName());
        // A null or empty singer name falls back to a fixed label.
        if (ringInfo.getSingerName() != null && ringInfo.getSingerName().length() != 0) {
            singerName.setText(ringInfo.getSingerName());
        } else {
            singerName.setText("网络歌手");
        }

        // The amount must parse as an int, or Integer.valueOf throws. Below 10000 it is shown as
        // is. From 10000 up to 100000000 it is divided by 10000 and shown with two decimals plus
        // 万, so "123456" gives 12.3456 and shows "12.35万". Larger values are divided by 100000000
        // and shown with 亿, so "250000000" shows "2.50亿". A null or empty value shows "0".
        if (ringInfo.getRingingPlayAmount() != null && ringInfo.getRingingPlayAmount().length() != 0) {
            if (Integer.valueOf(ringInfo.getRingingPlayAmount()) < 10000) {
                playNum.setText(ringInfo.getRingingPlayAmount());
            } else if (Integer.valueOf(ringInfo.getRingingPlayAmount()) >= 10000 && Integer.valueOf(ringInfo.getRingingPlayAmount()) < 100000000) {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String p = decimalFormat.format((float) Integer.valueOf(ringInfo.getRingingPlayAmount()) / (float) 10000);
                playNum.setText(p + "万");
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String p = decimalFormat.format((float) Integer.valueOf(ringInfo.getRingingPlayAmount()) / (float) 100000000);
                playNum.setText(p + "亿");
            }
        } else {
            playNum.setText("0");
        }

        if (ringInfo.getOperateType() != null && MyApplication.phoneOperateType.equals(ringInfo.getOperateType())) {
            ringImg.setVisibility(View.VISIBLE);
        } else {
            ringImg.setVisibility(View.GONE);
        }
        //获取评论列表
        getComment();
        // Reply stores the tapped comment's id and author, shows the author's name in the hint and
        // switches type to 3, so the next send is a reply; delete passes the comment's id straight
        // to deleteComment.
        adapter.setBtnClickListener(new ListBtnClickListener() {
            @Override
            public void onButtonClicked(View view, int position) {
                if (view.getId() == R.id.user_comment) {
                    commentId = commentInfos.get(position).getId();
                    toUserId = commentInfos.get(position).getFromUserId();
                    commentEdt.setHint("回复：" + commentInfos.get(position).getUserName());
                    type = 3;
                    commentEdt.setFocusable(true);
                } else if (view.getId() == R.id.user_delete) {
                    deleteComment(commentInfos.get(position).getId());
                }
            }
        });
        //评论按钮点击事件
        commmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = commentEdt.getText().toString();
                // Input that is empty after trimming is ignored, but the untrimmed text is what
                // gets sent.
                if (content.trim().length() == 0) {
                    return;
                }
                setComment(content);
            }
        });
        //点击查看更多评论
        moreCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page number goes up before the request, and the new page is appended to
                // commentInfos, not swapped in.
                pageNum++;
                getComment();
            }
        });
        //消费点击事件，不做处理
        llGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //点击喜欢
        likeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the like. Only timestamp and appKey are signed; userId, typeId and the
                // integer type 2 are added after the sign is computed.
                Map<String, String> map = new HashMap<String, String>();
                String time = "" + MyApplication.getTime();
                map.put("timestamp", time);
                map.put("appKey", Comment.appkey);
                String sign = Md5Util.sign(map, Comment.secret);
                map.put("sign", sign);
                map.put("userId", userInfo.getId());
                map.put("typeId", ringInfo.getId());
                String url = URLUtils.getLike();
                RequestParams requestParams = new RequestParams(map);
                requestParams.put("type", Integer.valueOf("2"));
                httpUtils.post(CommentDetailActivity.this, url, requestParams, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Gson gson = new Gson();
                        ClickCommentResultInfo resultInfo = gson.fromJson(responseString, ClickCommentResultInfo.class);
                        // On "200" the local flag and count are flipped from their current values,
                        // and nothing else in the body is read; a failed request leaves the icon
                        // and count as they were.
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
                });
            }
        });

        settingLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same cache path that the download handler checks and writes, so the
                // dialog gets the locally downloaded mp3 for this ring name.
                String path = UserDir.ringCachePath + File.separator + ringInfo.getRingName() + ".mp3";
                String areaId = ringInfo.getRingingId();
                settingRingDialog = new SettingRingDialog(CommentDetailActivity.this, R.style.MyDiaLog);
                settingRingDialog.setRingInfo(ringInfo);
                settingRingDialog.setPath(path);
                settingRingDialog.show();
            }
        });
        settingRingLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the server to set the ring-back tone, sending getRingingId as ringId rather
                // than the ring's id.
                Map<String, String> map = new HashMap<String, String>();
                String time = "" + MyApplication.getTime();
                map.put("timestamp", time);
                map.put("appKey", Comment.appkey);
                String sign = Md5Util.sign(map, Comment.secret);
                map.put("sign", sign);
                map.put("userId", userInfo.getId());
                map.put("ringId", ringInfo.getRingingId());
                String url = URLUtils.getSetRing();
                RequestParams requestParams = new RequestParams(map);
                httpUtils.setTimeOut(10000);
                httpUtils.post(CommentDetailActivity.this, url, requestParams, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast.makeText(CommentDetailActivity.this, "彩铃订购失败。", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Gson gson = new Gson();
                        GetVipInfo vipInfo = gson.fromJson(responseString, GetVipInfo.class);
                        // Each code has its own outcome: 203 opens the order dialog, 202 opens the
                        // bind-phone dialog, 201 shows a failure toast and 200 shows success; any
                        // other code shows nothing.
                        if (vipInfo.getCode().equals("203")) {
                            //显示开通会员
                            orderRingDialog.show();
                        } else if (vipInfo.getCode().equals("202")) {
                            //账号需要绑定手机号码
                            //显示绑定手机号码
                            bindPhoneDialog.show();
                        } else if (vipInfo.getCode().equals("201")) {
                            //设置失败
                            Toast.makeText(CommentDetailActivity.this, "彩铃设置失败", Toast.LENGTH_SHORT).show();
                        } else if (vipInfo.getCode().equals("200")) {
                            Toast.makeText(CommentDetailActivity.this, "彩铃设置成功。", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Called right after the post is queued, without waiting for its result, so it
                // runs whatever the server replies.
                AppManager.addRingNum(ringInfo, httpUtils, CommentDetailActivity.this);
            }
        });
        //分享点击事件
        shareLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a web link from the ring id with type=1, using the ring name as title and
                // a bundled image as thumbnail, then opens the share panel for four platforms;
                // shareListener reports the outcome.
                UMImage image = new UMImage(CommentDetailActivity.this, R.mipmap.share_img);
                UMWeb web = new UMWeb("http://share.example:1020/cmweb/single.html?id=" + ringInfo.getId() + "&type=1");
                web.setTitle(ringInfo.getRingName());//标题
                web.setThumb(image);  //缩略图
                web.setDescription("#草莓铃音#");//描述
                new ShareAction(CommentDetailActivity.this)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .open();
            }
        });

        downloadLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rings marked as not downloadable do nothing on tap, with no message.
                if (ringInfo.getCanDownload() == 0) {
                    return;
                }
                // The file counts as downloaded when ringCachePath/<ringName>.mp3 exists, the same
                // name given to createAndStart below, so a ring downloaded earlier only shows a
                // toast.
                if (!FileUtil.isExist(UserDir.ringCachePath + File.separator + ringInfo.getRingName() + ".mp3")) {
                    // A new URL creates a task that saves under the ring name and starts it; a URL
                    // that already has a task is restarted. If detection fails, the user gets a
                    // toast and the ring id is posted to the change-download endpoint, whose reply
                    // is ignored. Progress and completion come through fileDownloadStatusListener.
                    FileDownloader.detect(ringInfo.getRingingDownloadUrl(), new OnDetectBigUrlFileListener() {
                        @Override
                        public void onDetectNewDownloadFile(String downloadUrl, String fileName, String saveDir, long fileSize) {
                            //检测到新的下载链接，去创建并且直接开始下载任务
                            FileDownloader.createAndStart(downloadUrl, UserDir.ringCachePath, ringInfo.getRingName() + ".mp3");
                        }

                        @Override
                        public void onDetectUrlFileExist(String downloadUrl) {
                            //检测到配置的下载链接已经存在相应的下载任务
                            FileDownloader.reStart(downloadUrl);
                        }

                        @Override
                        public void onDetectUrlFileFailed(String s, DetectBigUrlFileFailReason detectBigUrlFileFailReason) {
                            Toast.makeText(CommentDetailActivity.this, "下载链接失效，该歌曲无法下载", Toast.LENGTH_SHORT).show();
                            Map<String, String> map = new HashMap<String, String>();
                            String time = "" + MyApplication.getTime();
                            map.put("timestamp", time);
                            map.put("appKey", Comment.appkey);
                            String sign = Md5Util.sign(map, Comment.secret);
                            map.put("sign", sign);
                            map.put("id", ringInfo.getId());
                            String url = URLUtils.getChangeDownload();
                            RequestParams requestParams = new RequestParams(map);
                            httpUtils.post(CommentDetailActivity.this, url, requestParams, new TextHttpResponseHandler() {
                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                                }
                            });
                        }
                    });
                } else {
                    Toast.makeText(CommentDetailActivity.this, "该歌曲已下载。", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 获取评论
     */
    public void getComment() {
        // Requests one page of 10 comments for this ring; the result is appended to commentInfos.
        Map<String, String> map = new HashMap<String, String>();
        String time = "" + MyApplication.getTime();
        map.put("timestamp", time);
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign);
        map.put("userId", userInfo.getId());
        map.put("composeId", ringInfo.getId());
        String url = URLUtils.getCommentList();
        RequestParams requestParams = new RequestParams(map);
        requestParams.put("pageNum", pageNum);
        requestParams.put("pageSize", 10);
        httpUtils.setTimeOut(10000);
        httpUtils.post(this, url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                CommentResultInfo resultInfo = gson.fromJson(responseString, CommentResultInfo.class);
                // Only a "200" reply changes anything; failures and other codes leave the list and
                // controls as they were.
                if (resultInfo.getCode().equals("200")) {
                    moreCommentText.setVisibility(View.VISIBLE);
                    moreCommentText.setClickable(true);
                    commentInfos.addAll(resultInfo.getData());
                // When no comments have been loaded at all, the list and load-more are hidden and
                // the empty text is shown.
                if (commentInfos == null || commentInfos.size() == 0) {
                    myListView.setVisibility(View.GONE);
                    moreCommentText.setVisibility(View.GONE);
                    noCommentText.setVisibility(View.VISIBLE);
                    return;
                }
                myListView.setVisibility(View.VISIBLE);
                noCommentText.setVisibility(View.GONE);
                moreCommentText.setVisibility(View.VISIBLE);
                    // A page shorter than 10 counts as the last one, and load-more turns grey and
                    // unclickable. With exactly 20 comments, pages 1 and 2 each return 10 and
                    // load-more stays active; page 3 returns 0, which is below 10, so "no more" is
                    // shown while the 20 loaded comments stay listed.
                    if (resultInfo.getData().size() < 10) {
                        moreCommentText.setTextColor(getResources().getColor(R.color.new_music_article_text_color));
                        moreCommentText.setText("没有更多评论");
                        moreCommentText.setClickable(false);
                    } else {
                        moreCommentText.setTextColor(getResources().getColor(R.color.app_blue));
                        moreCommentText.setText("点击查看更多评论");
                        moreCommentText.setClickable(true);
                    }
                    // The adapter is given the full accumulated list, not only the new page.
                    adapter.setData(commentInfos);
                }
            }
        });
    }

    /**
     * 删除评论
     */
    public void deleteComment(String commentId) {
        // Sends only the signed fields and commentId. The parameter hides the field of the same
        // name, so the success handler reaches the field through CommentDetailActivity.this.
        Map<String, String> map = new HashMap<String, String>();
        String time = "" + MyApplication.getTime();
        map.put("timestamp", time);
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign);
        map.put("commentId", commentId);
        RequestParams requestParams = new RequestParams(map);
        String url = URLUtils.getDeleteComment();
        httpUtils.setTimeOut(10000);
        httpUtils.post(this, url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                InfoResult resultInfo = gson.fromJson(responseString, InfoResult.class);
                // On success the reply state is cleared and the list is rebuilt from page 1;
                // resetting type after calling getComment is harmless, because the request is
                // asynchronous and does not read type.
                if (resultInfo.getCode().equals("200")) {
                    Toast.makeText(CommentDetailActivity.this, "删除成功。", Toast.LENGTH_SHORT).show();
                    commentEdt.setHint("");
                    commentEdt.setText("");
                    CommentDetailActivity.this.commentId = null;
                    CommentDetailActivity.this.toUserId = null;
                    pageNum = 1;
                    commentInfos.clear();
                    //获取评论列表
                    getComment();
                    CommentDetailActivity.this.type = 2;
                } else {
                    Toast.makeText(CommentDetailActivity.this, "评论删除失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 评论方法
     *
     * @param content 评论内容
     */
    public void setComment(String content) {
        // Any exception thrown while building the request, including from URLEncoder, ends the
        // method with no message to the user.
        try {
            // Text containing emoji is rejected before any network call.
            if (AppManager.containsEmoji(content)) {
                Toast.makeText(this, "暂时不能发表情。", Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String, String> map = new HashMap<String, String>();
            String time = "" + MyApplication.getTime();
            map.put("timestamp", time);
            map.put("appKey", Comment.appkey);
            String sign = Md5Util.sign(map, Comment.secret);
            map.put("sign", sign);
            // The content is URL-encoded twice before it is sent; for example "a b" becomes "a+b",
            // then "a%2Bb".
            String input = URLEncoder.encode(URLEncoder.encode(content, "utf-8"), "utf-8");
            String output = URLDecoder.decode(URLDecoder.decode(input, "utf-8"), "utf-8");
            map.put("content", input);
            map.put("fromUserId", userInfo.getId());
            map.put("composeId", ringInfo.getId());
            // The reply fields go out only when both were set by a reply tap; otherwise the post
            // is a top-level comment.
            if (commentId != null && toUserId != null) {
                map.put("id", commentId);
                map.put("toUserId", toUserId);
            }
            String url = URLUtils.getToComment();
            RequestParams requestParams = new RequestParams(map);
            // composeType carries the current type, 3 for a reply and 2 otherwise.
            requestParams.put("composeType", type);
            httpUtils.setTimeOut(10000);
            httpUtils.post(this, url, requestParams, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    InfoResult result = new Gson().fromJson(responseString, InfoResult.class);
                    // A null parse result or any code other than "200" shows a failure toast and
                    // keeps the typed text and reply state.
                    if (result == null || !"200".equals(result.getCode())) {
                        Toast.makeText(CommentDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Whether the post was a reply is read from the captured request map and not
                    // from the fields, which may have changed while the request was in flight.
                    if (map.get("toUserId") != null) {
                        Toast.makeText(CommentDetailActivity.this, "回复成功。", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CommentDetailActivity.this, "评论成功。", Toast.LENGTH_SHORT).show();
                    }
                    // Clears the input and reply state, then reloads comments from page 1 so the
                    // new one appears.
                    commentEdt.setHint("");
                    commentEdt.setText("");
                    commentId = null;
                    toUserId = null;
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //取消注册下载状态监听器
        DownloadUtil.unregisterDownloadStatusListener(fileDownloadStatusListener);
        // Set to false once the activity is destroyed.
        flag = false;
    }

    /**
     * 分享回调
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Called when sharing to the chosen platform succeeds.
            Toast.makeText(CommentDetailActivity.this, "成功了", Toast.LENGTH_LONG).show();


        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The error toast appends the throwable's message.
            Toast.makeText(CommentDetailActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };

    /**
     * 下载监听回调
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
            // Each override calls the base listener first; only preparing-done, completion and
            // failure do anything beyond that here, and these two show toasts.
            Toast.makeText(CommentDetailActivity.this, "开始下载...", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            super.onFileDownloadStatusDownloading(downloadFileInfo, downloadSpeed, remainingTime);
            long fileSize = downloadFileInfo.getFileSizeLong();//文件总大小
            long downloadedSize = downloadFileInfo.getDownloadedSizeLong();//已下载大小

        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
            super.onFileDownloadStatusPaused(downloadFileInfo);
        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            super.onFileDownloadStatusCompleted(downloadFileInfo);
            // Shown when the file has been written; a later download tap then finds it at the
            // cache path and shows the already-downloaded toast.
            Toast.makeText(CommentDetailActivity.this, "下载完成。", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo,
                                               FileDownloadStatusFailReason failReason) {
            super.onFileDownloadStatusFailed(url, downloadFileInfo, failReason);
            // 下载失败
            String failType = failReason.getType();
            String failUrl = failReason.getUrl();// 获取下载失败的下载地址

            // The failure type is compared with each known reason, but no branch acts, so a failed
            // download shows the user nothing.
            if (FileDownloadStatusFailReason.TYPE_URL_ILLEGAL.equals(failType)) {
                // 下载failUrl时出现url错误
            } else if (FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL.equals(failType)) {
                // 下载failUrl时出现本地存储空间不足
            } else if (FileDownloadStatusFailReason.TYPE_NETWORK_DENIED.equals(failType)) {
                // 下载failUrl时出现无权访问网络
            } else if (FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT.equals(failType)) {
                // 下载failUrl时连接网络超时
            }
            Throwable ex = failReason.getCause();
            String exMsg = failReason.getMessage();

        }
    };

    boolean flag = true;

}
