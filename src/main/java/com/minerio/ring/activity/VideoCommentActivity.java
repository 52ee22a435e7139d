/*
 * Shows one short video's details with three comment lists (the user's own, the hot ones and a
 * paged combined list), and lets the user post a comment, reply to one, or delete one. onCreate
 * reads the "albumId" extra, builds the views, then fires four independent asynchronous POSTs
 * whose handlers fill the views as answers arrive, in no fixed order. Every request carries a sign
 * from Md5Util.sign computed over a map holding only timestamp and appKey, before any other
 * parameter is added. List clicks set a shared reply target (commentId, toUserId) that doComment
 * reads. After a successful post or delete, paging resets, the lists are cleared and all three are
 * fetched again.
 */
package com.minerio.ring.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.adapter.NewCommentAdapter;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.model.CommentInfo;
import com.minerio.ring.model.CommentResultInfo;
import com.minerio.ring.model.InfoResult;
import com.minerio.ring.model.ShortVideoDetailInfo;
import com.minerio.ring.model.ShortVideoInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.StatusBarUtil;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.view.CircleImageView;
import com.minerio.ring.view.MyListView;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 视频评论页面
 */
public class VideoCommentActivity extends AppCompatActivity {

    /**
     * Video id from the "albumId" extra; sent as videoId for the details and as composeId for
     * every comment request.
     */
    private String id;
    private ImageView descImg;
    private ImageView likeImg;
    private TextView author;//作者
    private TextView likeNum;
    private TextView commentNum;
    /**
     * Read once when the activity is constructed; getId() is checked for null before the detail
     * request and before author comparisons, so a missing id is an expected case.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
    /**
     * Set only when the detail request answers with code "200", and read only by showVideoInfo
     * right after.
     */
    private ShortVideoInfo shortVideoInfo;
    private CircleImageView authorImg;
    private LinearLayout mineCommentLinear;
    private MyListView mineCommentListView;
    private LinearLayout hotCommentLinear;
    private MyListView hotCommentListView;
    private LinearLayout allCoomentLinear;
    private MyListView allCommentListView;
    /**
     * This instance only receives setTimeOut(10000) before each request; the requests themselves
     * go through the static HttpUtils.post.
     */
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * Reply target shared with toUserId: list clicks set both, doComment sends them only when both
     * are non-null, and a successful post sets both back to null.
     */
    private String commentId;
    private String toUserId;
    private NewCommentAdapter mineCommentAdapter;
    private NewCommentAdapter hotCommentAdapter;
    /**
     * Replaced wholesale by each my-comments answer, so it can become null when the answer has no
     * data.
     */
    private List<CommentInfo> myCommentInfos = new ArrayList<>();
    private List<CommentInfo> hotCommentInfos = new ArrayList<>();
    /**
     * Unlike the other two lists this one grows: each page is appended, and it is emptied only
     * after a successful post or delete.
     */
    private List<CommentInfo> allCommentInfos = new ArrayList<>();//综合评论内容
    private NewCommentAdapter allCommentAdapter;
    private EditText commentsEdt;//评论编辑框
    private Button commentsBtn;//评论发布
    /**
     * Page of the combined list to request next; starts at 1, raised by the more-comments click,
     * reset to 1 after a post or delete.
     */
    private int commentPageNum = 1;
    private TextView noMsgText;
    private TextView moreCommentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, R.color.new_red);
        setContentView(R.layout.activity_video_comennt);
        id = getIntent().getStringExtra("albumId");
        Log.e("video id", id + " ");
        // Without the return, initView and the four requests would still run and send a null video
        // id.
        if (id == null) {
            finish();
            return;
        }
        initView();
        // The four requests are independent; each handler touches only its own views and lists, so
        // the order of answers does not matter.
        getVideoDetail();
        getAllComments();
        getHotComments();
        getMyComments();
    }

    protected void initView() {
        descImg = (ImageView) findViewById(R.id.video_desc_img);
        likeImg = (ImageView) findViewById(R.id.video_like_img);
        author = (TextView) findViewById(R.id.author_name);
        likeNum = (TextView) findViewById(R.id.video_like_num);
        commentNum = (TextView) findViewById(R.id.video_comment_num);
        authorImg = (CircleImageView) findViewById(R.id.author_img);

        //我的评论
        mineCommentLinear = (LinearLayout) findViewById(R.id.detail_mine_comment);
        mineCommentListView = (MyListView) findViewById(R.id.detail_mine_comment_list);
        //热门评论
        hotCommentLinear = (LinearLayout) findViewById(R.id.detail_hot_comment);
        hotCommentListView = (MyListView) findViewById(R.id.detail_hot_comment_list);
        //综合评论
        allCoomentLinear = (LinearLayout) findViewById(R.id.detail_all_comment);
        allCommentListView = (MyListView) findViewById(R.id.detail_all_comment_list);

        // Each list gets its own adapter; an adapter is attached to its list view only once data
        // for it arrives.
        mineCommentAdapter = new NewCommentAdapter(this);
        hotCommentAdapter = new NewCommentAdapter(this);
        allCommentAdapter = new NewCommentAdapter(this);

        commentsEdt = (EditText) findViewById(R.id.comment_edt);//评论编辑框
        commentsBtn = (Button) findViewById(R.id.comment_btn);//评论发布按钮
        commentsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so the toasts and the reloaded lists are not
                // covered.
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(commentsEdt.getWindowToken(), 0);
                doComment();
            }
        });

        noMsgText = (TextView) findViewById(R.id.no_comment_text);
        moreCommentText = (TextView) findViewById(R.id.more_comment_text);//更多评论
        moreCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is raised before the request; the answer appends to allCommentInfos.
                // Example: page 1 gave 10 comments, a click asks for page 2 and items 11 to 20 are
                // added below. If the request fails, the loading text and the raised page stay as
                // they are.
                commentPageNum++;
                moreCommentText.setText("评论加载中...");
                getAllComments();
            }
        });

        //返回
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取视频详情
     */
    protected void getVideoDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", MyApplication.getTime() + "");
        //appKey
        map.put("appKey", Comment.appkey);
        // The sign covers only timestamp and appKey; videoId and userId are added after it is
        // computed.
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign);
        map.put("videoId", id);
        // userId is sent only when the user has an id, so the detail request also works without
        // one.
        if (userInfo.getId() != null)
            map.put("userId", userInfo.getId());
        RequestParams requestParams = new RequestParams(map);
        HttpUtils.post(this, URLUtils.getVedioDetail(), requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("shoreVideo detai", responseString);
                // A page closed before the answer came takes no image loads: Glide refuses a
                // destroyed activity.
                if (!TextUtils.isEmpty(responseString) && !isDestroyed()) {
                    Gson gson = new Gson();
                    ShortVideoDetailInfo shortVideoDetailInfo = gson.fromJson(responseString, ShortVideoDetailInfo.class);
                    if (shortVideoDetailInfo.getCode().equals("200")) {
                        shortVideoInfo = shortVideoDetailInfo.getData();
                        showVideoInfo();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * 展示视频基本信息
     */
    private void showVideoInfo() {
        // Images load only for non-empty URLs; the counts are formatted by AppManager.getNum
        // before display.
        if (shortVideoInfo.getShowIcon() != null && shortVideoInfo.getShowIcon().length() != 0) {
            Glide.with(this).load(shortVideoInfo.getShowIcon()).asBitmap().into(descImg);
        }
        if (shortVideoInfo.getAuthorIcon() != null && shortVideoInfo.getAuthorIcon().length() != 0) {
            Glide.with(this).load(shortVideoInfo.getAuthorIcon()).asBitmap().into(authorImg);
        }
        likeNum.setText(AppManager.getNum(shortVideoInfo.getLikeNum()));
        commentNum.setText(AppManager.getNum(shortVideoInfo.getCommentNum()));
        author.setText(shortVideoInfo.getAuthor());
    }

    /**
     * 获取所有评论
     */
    public void getAllComments() {
        Map<String, String> map2 = new HashMap<String, String>();
        // One time string feeds both the signed map and the request, so the timestamp sent matches
        // the one signed.
        String time = MyApplication.getTime() + "";
        map2.put("timestamp", time);
        map2.put("appKey", Comment.appkey);
        String sign2 = Md5Util.sign(map2, Comment.secret);

        String getAllCommentsUrl = URLUtils.getCommentList();
        RequestParams params = new RequestParams();
        params.put("timestamp", time);
        params.put("appKey", Comment.appkey);
        // composeType 4 is sent on every comment request in this activity, alongside the video id
        // as composeId.
        params.put("composeType", 4);
        params.put("composeId", id);
        params.put("sign", sign2);
        params.put("pageNum", commentPageNum);
        params.put("pageSize", 10);
        params.put("userId", userInfo.getId());

        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, getAllCommentsUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                CommentResultInfo commentResultInfo = gson.fromJson(responseString, CommentResultInfo.class);
                if (commentResultInfo.getCode().equals("200")) {
                    // Each successful answer first makes the more-comments text visible and
                    // clickable again; the branches below may undo that.
                    moreCommentText.setVisibility(View.VISIBLE);
                    moreCommentText.setClickable(true);
                    if (commentResultInfo.getData() != null)
                        allCommentInfos.addAll(commentResultInfo.getData());
                    // Empty after appending means no comments at all: the section is hidden, the
                    // placeholder text is shown and further paging is blocked.
                    if (allCommentInfos == null || allCommentInfos.size() == 0) {
                        moreCommentText.setVisibility(View.GONE);
                        noMsgText.setVisibility(View.VISIBLE);
                        allCoomentLinear.setVisibility(View.GONE);
                        allCommentAdapter.notifyDataSetChanged();
                        moreCommentText.setClickable(false);
                    } else {
                        noMsgText.setVisibility(View.GONE);
                        // A page shorter than pageSize 10 is taken as the last. Example: page 2
                        // returns 4 items, 14 are shown and the text turns to no more. If the last
                        // page held exactly 10, the next click returns 0, the list is still
                        // non-empty, and 0 < 10 ends paging.
                        if (commentResultInfo.getData() == null || commentResultInfo.getData().size() < 10) {
                            moreCommentText.setTextColor(getResources().getColor(R.color.new_music_article_text_color));
                            moreCommentText.setText("没有更多评论");
                            moreCommentText.setClickable(false);
                        } else {
                            moreCommentText.setText("查看更多评论");
                        }
                        allCoomentLinear.setVisibility(View.VISIBLE);
                        // The whole accumulated list is handed over and the adapter re-attached on
                        // every page, and the click listener is set again each time.
                        allCommentAdapter.setData(allCommentInfos);
                        allCommentListView.setAdapter(allCommentAdapter);
                        allCommentAdapter.setBtnClickListener(new ListBtnClickListener() {
                            @Override
                            public void onButtonClicked(View v, int position) {
                                // Delete is sent only for the delete button on the user's own
                                // comment; every other button click, including delete on someone
                                // else's comment, starts a reply to that row instead.
                                if (v.getId() == R.id.user_delete && userInfo.getId() != null && userInfo.getId().equals(allCommentInfos.get(position).getFromUserId())) {
                                    deleteComment(allCommentInfos.get(position).getId());
                                } else {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    // Toggles the soft keyboard so the user can type the reply.
                                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                    commentId = allCommentInfos.get(position).getId();
                                    toUserId = allCommentInfos.get(position).getFromUserId();
                                    // The hint shows whom the next post answers; doComment uses
                                    // commentId and toUserId set just above.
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
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

            }
        });
    }

    /**
     * 获取我的评论
     */
    public void getMyComments() {
        Map<String, String> map2 = new HashMap<String, String>();
        String time = MyApplication.getTime() + "";
        map2.put("timestamp", time);
        map2.put("appKey", Comment.appkey);
        String sign2 = Md5Util.sign(map2, Comment.secret);

        String getMyCommentsUrl = URLUtils.getMyCommentList();
        RequestParams params = new RequestParams();
        params.put("timestamp", time);
        params.put("appKey", Comment.appkey);
        params.put("composeId", id);
        params.put("sign", sign2);
        // This and the hot-comments request ask for only page 1 with 3 items, passed as strings;
        // neither list pages further.
        params.put("composeType", Integer.valueOf("4"));
        params.put("userId", userInfo.getId());
        params.put("pageNum", "1");
        params.put("pageSize", "3");

        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, getMyCommentsUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                CommentResultInfo commentResultInfo = gson.fromJson(responseString, CommentResultInfo.class);
                if (commentResultInfo.getCode().equals("200")) {
                    myCommentInfos = commentResultInfo.getData();
                    if (myCommentInfos == null || myCommentInfos.size() == 0) {
                        mineCommentLinear.setVisibility(View.GONE);
                    } else {
                        mineCommentLinear.setVisibility(View.VISIBLE);
                        mineCommentAdapter.setData(myCommentInfos);
                        mineCommentListView.setAdapter(mineCommentAdapter);
                        // Tapping a row here sets the reply target, like the reply path of the
                        // other lists, but does not toggle the keyboard.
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
                        // This listener compares no author: any user_delete click sends a delete,
                        // and other buttons do nothing.
                        mineCommentAdapter.setBtnClickListener(new ListBtnClickListener() {
                            @Override
                            public void onButtonClicked(View v, int position) {
                                //删除该评论

                                if (v.getId() == R.id.user_delete) {
                                    deleteComment(myCommentInfos.get(position).getId());
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            }
        });
    }

    /**
     * 获取热门评论
     */
    public void getHotComments() {
        Map<String, String> map2 = new HashMap<String, String>();
        String time = MyApplication.getTime() + "";
        map2.put("timestamp", time);
        map2.put("appKey", Comment.appkey);
        String sign2 = Md5Util.sign(map2, Comment.secret);

        String getHotCommentsUrl = URLUtils.getHotCommentList();
        RequestParams params = new RequestParams();
        params.put("timestamp", time);
        params.put("appKey", Comment.appkey);
        params.put("composeId", id);
        params.put("sign", sign2);
        params.put("composeType", Integer.valueOf("4"));
        params.put("userId", userInfo.getId());
        params.put("pageNum", "1");
        params.put("pageSize", "3");
        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, getHotCommentsUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                CommentResultInfo commentResultInfo = gson.fromJson(responseString, CommentResultInfo.class);
                if (commentResultInfo.getCode().equals("200")) {
                    List<CommentInfo> commentInfos = commentResultInfo.getData();
                    // The field and the adapter data are set from the same answer, so the click
                    // handler below looks up rows in the list being shown.
                    hotCommentInfos = commentInfos;
                    if (commentInfos == null || commentInfos.size() == 0) {
                        hotCommentLinear.setVisibility(View.GONE);
                    } else {
                        hotCommentLinear.setVisibility(View.VISIBLE);
                        hotCommentAdapter.setData(commentInfos);
                        hotCommentListView.setAdapter(hotCommentAdapter);
                        hotCommentAdapter.setBtnClickListener(new ListBtnClickListener() {
                            @Override
                            public void onButtonClicked(View v, int position) {
                                //删除自己的评论，否则回复该评论
                                if (v.getId() == R.id.user_delete && userInfo.getId() != null && userInfo.getId().equals(hotCommentInfos.get(position).getFromUserId())) {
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
                                        commentsEdt.setHint("回复：null");
                                    }
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

            }
        });
    }

    /**
     * 评论或者回复
     */
    public void doComment() {
        // The try is required because URLEncoder.encode with a charset name declares
        // UnsupportedEncodingException; any exception in the block ends the method with no
        // message.
        try {
            String content = commentsEdt.getText().toString();
            // Empty text stops here with a toast; text containing emoji per
            // AppManager.containsEmoji is refused next.
            if (content == null || content.length() == 0) {
                Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (AppManager.containsEmoji(content)) {
                Toast.makeText(this, "暂时不能发表情。", Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("timestamp", MyApplication.getTime() + "");
            map.put("appKey", Comment.appkey);
            // As elsewhere, the sign covers only timestamp and appKey; content, user and reply
            // fields are added afterwards.
            String sign = Md5Util.sign(map, Comment.secret);
            map.put("sign", sign);

            // The text is URL-encoded twice before it is sent. Example: a space becomes "+" after
            // the first pass and "%2B" after the second.
            String encodeCotent = URLEncoder.encode(URLEncoder.encode(content, "utf-8"), "utf-8");
            String decodeContent = URLDecoder.decode(URLDecoder.decode(encodeCotent, "utf-8"), "utf-8");
            map.put("content", encodeCotent);

            map.put("fromUserId", userInfo.getId());
            map.put("composeId", id);
            // With both target fields set the post is a reply; otherwise it is sent as a top-level
            // comment on the video.
            if (commentId != null && toUserId != null) {
                map.put("id", commentId);
                map.put("toUserId", toUserId);
            }

            String sendCommentUrl = URLUtils.getToComment();
            RequestParams params = new RequestParams(map);
            // composeType is added to the request after it is built from the map, so it is not in
            // the map the success handler reads.
            params.put("composeType", 4);
            httpUtils.setTimeOut(10000);
            HttpUtils.post(this, sendCommentUrl, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // A code other than "200" means nothing was posted, so the text stays in the box.
                    InfoResult result = new Gson().fromJson(responseString, InfoResult.class);
                    if (!"200".equals(result.getCode())) {
                        Toast.makeText(VideoCommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The map captured from doComment decides the toast text: a toUserId entry
                    // means the post was a reply.
                    if (map.get("toUserId") != null) {
                        Toast.makeText(VideoCommentActivity.this, "回复成功。", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(VideoCommentActivity.this, "评论成功。", Toast.LENGTH_SHORT).show();
                    }
                    // Clearing the hint also removes the reply label shown for the old target.
                    commentsEdt.setHint("");
                    commentsEdt.setText("");
                    // The reply target is used once, and the lists reload from the first page.
                    commentId = null;
                    toUserId = null;
                    commentPageNum = 1;
                    if (allCommentInfos != null)
                        allCommentInfos.clear();
                    if (hotCommentInfos != null)
                        hotCommentInfos.clear();
                    if (allCommentInfos != null)
                        allCommentInfos.clear();
                    // Reloading from page 1 after clearing keeps the appending combined list from
                    // showing entries twice.
                    getAllComments();
                    getMyComments();
                    getHotComments();
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * 删除指定评论
     *
     * @param commentId 评论ID
     */
    public void deleteComment(String commentId) {
        // The parameter shadows the commentId field, so deleting leaves the reply target
        // untouched.
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", MyApplication.getTime() + "");
        params.put("appKey", Comment.appkey);
        // Signed over timestamp and appKey only; commentId is added after the sign.
        String sign = Md5Util.sign(params, Comment.secret);
        params.put("sign", sign);
        params.put("commentId", commentId);

        RequestParams requestParams = new RequestParams(params);
        String deleteCommentUrl = URLUtils.getDeleteComment();
        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, deleteCommentUrl, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                InfoResult deleteInfo = gson.fromJson(responseString, InfoResult.class);
                if (deleteInfo.getCode().equals("200")) {
                    // Clearing before the refetch from the first page keeps the appending
                    // all-comments list from repeating entries that are already shown.
                    commentPageNum = 1;
                    if (allCommentInfos != null)
                        allCommentInfos.clear();
                    if (hotCommentInfos != null)
                        hotCommentInfos.clear();
                    if (allCommentInfos != null)
                        allCommentInfos.clear();
                    // The three fetches are started before the toast; their answers refill the
                    // lists later.
                    getAllComments();
                    getMyComments();
                    getHotComments();
                    Toast.makeText(VideoCommentActivity.this, "删除成功。", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(VideoCommentActivity.this, "评论删除失败", Toast.LENGTH_SHORT).show();
                }


            }

            // Network failures are ignored: no toast, and the lists keep what they showed.
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            }
        });
    }
}
