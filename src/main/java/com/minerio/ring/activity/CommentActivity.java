/*
 * Shows the comments for one item in a bottom-anchored, full-width window, and lets the user page
 * through them, post a comment, reply to one, or delete their own. onCreate reads the item id and
 * options from the intent, wires the views and loads page 1 through getComment. setComment and
 * deleteComment post signed requests. On success they adjust commentNum, broadcast it, clear the
 * reply target, reset pageNum to 1, empty commentInfos and call getComment again. The reload is
 * needed because getComment appends each page to commentInfos rather than replacing it.
 */
package com.minerio.ring.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.util.ValueUtil;
import com.minerio.ring.view.MyListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CommentActivity extends Activity {

    private HttpUtils httpUtils = new HttpUtils();
    private EditText commentEdt;
    private Button commmentBtn;
    private MyListView songListView;
    /**
     * Read once when the activity is constructed; its id is sent as userId when listing and as
     * fromUserId when posting, and is compared with each comment's author to allow deletes.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
    private String id;
    /**
     * Sent as composeType when posting; overridden by the "compseType" extra in onCreate, with 2
     * when the extra is absent.
     */
    private int type = 2;
    private TextView moreCommentText, noCommentText;
    private NewCommentAdapter adapter = new NewCommentAdapter(this);
    private List<CommentInfo> commentInfos = new ArrayList<CommentInfo>();
    /**
     * 1-based page requested by getComment; pages are fetched 10 at a time.
     */
    private int pageNum = 1;
    /**
     * Together with toUserId this is the reply target; both null means the next post is a
     * top-level comment, both set means setComment sends it as a reply.
     */
    private String commentId = null;
    private String toUserId = null;
    private ImageView moreImg;
    private RingInfo ringInfo;
    /**
     * When the "video_comment" extra is false, the ring info is not read and the "more" image is
     * hidden.
     */
    private boolean getMore = true;
    /**
     * Running count broadcast after each successful add or delete. For example, a type 6 screen
     * opened with commentNum 5 broadcasts 6 after one post.
     */
    private int commentNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // Lets a touch outside the dialog-styled window finish the activity.
        this.setFinishOnTouchOutside(true);
        getMore = getIntent().getBooleanExtra("video_comment", true);
        type = getIntent().getIntExtra("compseType", 2);
        // Only type 6 reads a starting count from the intent; otherwise commentNum starts at 0.
        // Adds and deletes move it from there.
        if (type == 6) {
            commentNum = getIntent().getIntExtra("commentNum", 0);
        }
        Log.e("comment ", " type " + type);

        moreImg = (ImageView) findViewById(R.id.iv_more);
        if (getMore) {
            ringInfo = (RingInfo) getIntent().getSerializableExtra("ring_info");
            findViewById(R.id.more_comment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            moreImg.setVisibility(View.INVISIBLE);
        }
        // Show the dialog-styled activity at the bottom, full screen width
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = (int) (display.getWidth() * 1f);
        this.getWindow().setAttributes(wl);

        noCommentText = (TextView) findViewById(R.id.no_comment_text);
        songListView = (MyListView) findViewById(R.id.song_comment_list);
        commentEdt = (EditText) findViewById(R.id.comment_edt);

        commmentBtn = (Button) findViewById(R.id.comment_btn);


        songListView.setAdapter(adapter);
        moreCommentText = (TextView) findViewById(R.id.more_comment_text);
        moreCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageNum is raised before the request; getComment's failure callback lowers it
                // again and restores this label, so a failed load can be retried at the same page.
                moreCommentText.setText("评论加载中...");
                pageNum++;
                getComment();
            }
        });
        commentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the send button grey and unclickable while the trimmed text counts as
                // empty by ValueUtil.StringEmpty.
                if (ValueUtil.StringEmpty(s.toString().trim())) {
                    commmentBtn.setBackground(getResources().getDrawable(R.drawable.btn_corner_gray_bg));
                    commmentBtn.setClickable(false);
                } else {
                    commmentBtn.setClickable(true);
                    commmentBtn.setBackground(getResources().getDrawable(R.drawable.btn_corner_pink_bg_shape));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        adapter.setBtnClickListener(new ListBtnClickListener() {
            @Override
            public void onButtonClicked(View view, int pos) {
                // Own comments can be deleted; anything else starts a reply to that comment
                if (view.getId() == R.id.user_delete && userInfo.getId() != null && (userInfo.getId()).equals(commentInfos.get(pos).getFromUserId())) {
                    Log.e("comment delete", " delete");
                    deleteComment(commentInfos.get(pos).getId());
                } else {
                    Log.e("comment reply", view.getId() + " reply" + userInfo.getId() + "  " + commentInfos.get(pos).getFromUserId());
                    // Reply path: it opens the keyboard and stores this comment's id and author as
                    // the reply target, which the next setComment call sends. The hint shows "回复："
                    // plus the author's name, or the literal "null" when the name is missing.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    commentId = commentInfos.get(pos).getId();
                    toUserId = commentInfos.get(pos).getFromUserId();
                    commentEdt.setFocusable(true);
                    if (commentInfos.get(pos).getUserName() != null) {
                        commentEdt.setHint("回复：" + commentInfos.get(pos).getUserName());
                        Log.e("username", commentInfos.get(pos).getUserName());
                    } else {
                        Log.e("username", "null");
                        commentEdt.setHint("回复：null");
                    }

                }
            }
        });
        // setOnClickListener makes the button clickable again, so the watcher's disabled state
        // does not stop an empty send before any text is typed; the trimmed-length check below
        // does.
        commmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentInfo = commentEdt.getText().toString();
                if (commentInfo == null || commentInfo.trim().length() == 0) {
                    return;
                }
                setComment(commentInfo);
            }
        });
        // Read after all listeners are attached. getComment returns at once when this id is empty,
        // so a missing "composeId" extra leaves the list unloaded.
        id = getIntent().getStringExtra("composeId");
        getComment();

    }

    public void deleteComment(String commentId) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("timestamp", "" + MyApplication.getTime());
        param.put("appKey", Comment.appkey);
        // The sign is computed while the map holds only timestamp and appKey; commentId is added
        // afterwards.
        param.put("sign", Md5Util.sign(param, Comment.secret));
        param.put("commentId", commentId);

        RequestParams params = new RequestParams(param);
        String url = URLUtils.getDeleteComment();
        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(CommentActivity.this, "评论删除失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                InfoResult result = gson.fromJson(responseString, InfoResult.class);
                if (result.getCode().equals("200")) {
                    commentNum = commentNum - 1;
                    // The action string, including its trailing space, must match exactly what a
                    // receiver registers for, or the count update is not delivered.
                    Intent intent = new Intent("com.saairui.ring.VIDEO_COMMENT_NUM ");
                    intent.putExtra("comment_num", commentNum);
                    sendBroadcast(intent);

                    Toast.makeText(CommentActivity.this, "删除成功。", Toast.LENGTH_SHORT).show();
                    commentEdt.setHint("");
                    commentEdt.setText("");
                    CommentActivity.this.commentId = null;
                    toUserId = null;
                    // Resetting to page 1 and clearing the list before reloading is required
                    // because getComment appends, so the list would otherwise hold duplicates.
                    pageNum = 1;
                    commentInfos.clear();
                    getComment();
                } else {
                    Toast.makeText(CommentActivity.this, "评论删除失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void getComment() {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("timestamp", "" + MyApplication.getTime());
        param.put("appKey", Comment.appkey);
        param.put("sign", Md5Util.sign(param, Comment.secret));
        param.put("userId", userInfo.getId());
        param.put("composeId", id);
        String url = URLUtils.getCommentList();
        RequestParams params = new RequestParams(param);
        // The page size of 10 must stay in step with the size check in onSuccess, which treats any
        // shorter page as the last one.
        params.put("pageNum", pageNum);
        params.put("pageSize", 10);
        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Only a "load more" request is undone here. A failed first page leaves pageNum at
                // 1 and the views unchanged.
                if (pageNum > 1) {
                    pageNum--;
                    moreCommentText.setText("点击查看更多评论");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                CommentResultInfo result = gson.fromJson(responseString, CommentResultInfo.class);
                if (result.getCode().equals("200")) {
                    moreCommentText.setVisibility(View.VISIBLE);
                    moreCommentText.setClickable(true);
                    // The new page is appended before the emptiness test, so the empty state
                    // appears only when the whole accumulated list is empty, not when a later page
                    // comes back empty.
                    commentInfos.addAll(result.getData());
                    if (commentInfos == null || commentInfos.size() == 0) {
                        songListView.setVisibility(View.GONE);
                        moreCommentText.setVisibility(View.GONE);
                        noCommentText.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        songListView.setVisibility(View.VISIBLE);
                        noCommentText.setVisibility(View.GONE);
                        moreCommentText.setVisibility(View.VISIBLE);
                        // A page shorter than the page size means there is nothing more to load
                        if (result.getData().size() < 10) {
                            moreCommentText.setTextColor(getResources().getColor(R.color.new_music_article_text_color));
                            moreCommentText.setText("没有更多评论");
                            moreCommentText.setClickable(false);
                        } else {
                            moreCommentText.setTextColor(getResources().getColor(R.color.app_blue));
                            moreCommentText.setText("点击查看更多评论");
                            moreCommentText.setClickable(true);
                        }
                        // The adapter is handed the same list instance each time, so the positions
                        // in the click listener index commentInfos directly.
                        adapter.setData(commentInfos);
                    }
                }
            }
        });
    }


    public void setComment(String commentInfo) {
        // The try is needed because URLEncoder.encode declares a checked exception; any exception
        // thrown inside ends the method with no request sent and no message shown.
        try {
            // Text that AppManager.containsEmoji reports as containing emoji is refused with a
            // toast, and nothing is sent.
            if (AppManager.containsEmoji(commentInfo)) {
                Toast.makeText(this, "暂时不能发表情。", Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String, String> param = new HashMap<String, String>();
            param.put("timestamp", "" + MyApplication.getTime());
            param.put("appKey", Comment.appkey);
            param.put("sign", Md5Util.sign(param, Comment.secret));
            // The content is URL-encoded twice. For example, "a b" first becomes "a+b", and the
            // second pass turns the '+' into "%2B", giving "a%2Bb".
            param.put("content", URLEncoder.encode(URLEncoder.encode(commentInfo, "utf-8"), "utf-8"));
            param.put("fromUserId", userInfo.getId());
            param.put("composeId", id);
            // Replying to an existing comment
            if (commentId != null && toUserId != null) {
                param.put("id", commentId);
                param.put("toUserId", toUserId);
            }
            String url = URLUtils.getToComment();
            RequestParams params = new RequestParams(param);
            // Added as an int through RequestParams, so it is not part of the map that was signed.
            params.put("composeType", type);
            httpUtils.setTimeOut(10000);
            HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Toast.makeText(CommentActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Gson gson = new Gson();
                    InfoResult result = gson.fromJson(responseString, InfoResult.class);
                    if (!result.getCode().equals("200")) {
                        Toast.makeText(CommentActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Incremented for both top-level comments and replies, then broadcast with
                        // the same action as in deleteComment.
                        commentNum = commentNum + 1;
                        Intent intent = new Intent("com.saairui.ring.VIDEO_COMMENT_NUM ");
                        intent.putExtra("comment_num", commentNum);
                        sendBroadcast(intent);
                        // The request map from this call decides the message shown: a reply gets
                        // "回复成功。". A top-level comment also records behavior 1016 when ring info
                        // was read in onCreate.
                        if (param.get("toUserId") != null) {
                            Toast.makeText(CommentActivity.this, "回复成功。", Toast.LENGTH_SHORT).show();
                        } else {
                            if (ringInfo != null) {
                                AppManager.behaviorRecord(ringInfo.getId(), 1016, httpUtils, CommentActivity.this);
                            }
                            Toast.makeText(CommentActivity.this, "评论成功。", Toast.LENGTH_SHORT).show();
                        }

                        commentEdt.setHint("");
                        commentEdt.setText("");
                        // Clearing the reply target means the next post is top-level until another
                        // comment's reply button is pressed.
                        commentId = null;
                        toUserId = null;
                        pageNum = 1;
                        commentInfos.clear();
                        // The list is reloaded from page 1 so the new comment appears in order
                        // instead of being added locally.
                        getComment();
                    }
                }
            });
        } catch (Exception e) {

        }

    }
}
