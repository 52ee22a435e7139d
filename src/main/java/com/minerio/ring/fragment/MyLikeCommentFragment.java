/*
 * Shows the signed-in user's liked comments in a paged list with pull-to-refresh and load-more.
 * onCreateView binds the views and adapter, loads page 1, and wires the refresh layout. A refresh
 * resets pageNum to 1, and a load-more advances it; both then call getMyLike. getMyLike posts a
 * signed request for 20 items of type 3. Its callback replaces or extends commentInfos, toggles
 * the empty-state views and ends both refresh animations. pageNum is shared between the listeners
 * and the callback, and a failed or empty later page steps it back so the next load-more asks for
 * that page again.
 */
package com.minerio.ring.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.adapter.NewCommentAdapter;
import com.minerio.ring.model.CommentInfo;
import com.minerio.ring.model.CommentResultInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 我喜欢的评论列表
 */
public class MyLikeCommentFragment extends Fragment {
    private String TAG = "MyLikeCommentFragment";
    private NewCommentAdapter adapter;
    public HttpUtils httpUtils = new HttpUtils();

    private ListView commentListView;
    private LinearLayout noLinear;
    private ImageView noMsgImg;
    private TextView likeText;
    private static MyLikeCommentFragment instance;
    private SmartRefreshLayout my_like_comment_list_refresh;
    /**
     * 1-based page number sent with each request. It changes before the request is sent and is
     * rolled back if that page fails or comes back empty.
     */
    private int pageNum = 1;
    /**
     * Rows gathered across pages. Only a page-1 response clears them, so later pages append.
     */
    private List<CommentInfo> commentInfos = new ArrayList<>();

    /**
     * Returns one shared instance, created on the first call. Later
     * calls get the same object until it is destroyed, so pageNum and commentInfos carry over between uses.
     */
    public static MyLikeCommentFragment getFragment() {
        if (instance == null)
            instance = new MyLikeCommentFragment();
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static reference is cleared only when it points to this object, so destroying a
        // different instance does not drop the shared one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_like_comment, null);
        commentListView = (ListView) view.findViewById(R.id.my_like_comment_list);
        noLinear = (LinearLayout) view.findViewById(R.id.no_linear);
        noMsgImg = (ImageView) view.findViewById(R.id.no_msg_img);
        likeText = (TextView) view.findViewById(R.id.like_comment_text);
        my_like_comment_list_refresh = (SmartRefreshLayout) view.findViewById(R.id.my_like_comment_list_refresh);
        adapter = new NewCommentAdapter(getContext());
        adapter.setFlagClick(false);
        commentListView.setAdapter(adapter);

        // Page 1 is loaded as soon as the view exists; the shared instance may still hold a later
        // page number. The listeners below only handle later pulls.
        pageNum = 1;
        getMyLike();

        my_like_comment_list_refresh.setEnableLoadMore(true);
        my_like_comment_list_refresh.setEnableRefresh(true);
        my_like_comment_list_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances before the request is sent. The callbacks undo the step on failure or
                // on an empty page.
                pageNum++;
                getMyLike();
            }
        });

        my_like_comment_list_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                getMyLike();
            }
        });

        return view;
    }

    public void getMyLike() {
        Map map = new HashMap();
        map.put("timestamp", MyApplication.getTime() + "");
        map.put("appKey", Comment.appkey);
        // When sign is computed, the map holds only timestamp and appKey. userId, pageNum and
        // pageSize are added afterwards, so moving any put above this line changes what is signed.
        map.put("sign", Md5Util.sign(map, Comment.secret));
        map.put("userId", AppManager.getAppManager().getUserInfo().getId());
        map.put("pageNum", pageNum + "");
        // With a fixed page size of 20, page n covers items 20(n-1)+1 to 20n. For example, pageNum
        // 3 asks for items 41 to 60.
        map.put("pageSize", "20");

        String url = URLUtils.getMyLikeList();
        RequestParams params = new RequestParams(map);
        // type goes into the request params directly, not into the signed map.
        params.put("type", Integer.valueOf("3"));
        httpUtils.setTimeOut(10000);
        HttpUtils.post(getContext(), url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Both the load-more and refresh animations are ended because either gesture may
                // have started this request. Load-more is closed after a 200 ms delay.
                my_like_comment_list_refresh.finishLoadMore(200);
                my_like_comment_list_refresh.finishRefresh();
                // Undoes the load-more step. For example, a load-more that moved pageNum from 2 to
                // 3 and then failed leaves it at 2, so the next pull retries page 3.
                if (pageNum > 1) {
                    pageNum = pageNum - 1;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    CommentResultInfo commentResultInfo = new Gson().fromJson(responseString, CommentResultInfo.class);
                    if (commentResultInfo.getCode().equals("200")) {
                        // An empty page 1 clears the list and shows the empty-state views. An
                        // empty later page means there is nothing more, so pageNum steps back and
                        // the list stays as it is.
                        if (commentResultInfo.getData().size() == 0) {
                            if (pageNum == 1) {
                                commentInfos.clear();
                                adapter.setData(commentInfos);
                                likeText.setVisibility(View.VISIBLE);
                                noMsgImg.setVisibility(View.VISIBLE);
                                noLinear.setVisibility(View.VISIBLE);
                            } else {
                                pageNum = pageNum - 1;
                            }
                        } else {
                            // Page 1 replaces the rows, and later pages append. After pages 1 and
                            // 2 of 20 each, commentInfos holds 40 items.
                            if (pageNum == 1) {
                                commentInfos.clear();
                            }
                            commentInfos.addAll(commentResultInfo.getData());
                            adapter.setData(commentInfos);
                            noLinear.setVisibility(View.GONE);
                        }
                    }
                    // A response whose code is not "200" leaves the list untouched but still ends
                    // both animations.
                    my_like_comment_list_refresh.finishLoadMore(200);
                    my_like_comment_list_refresh.finishRefresh();
                } catch (Exception e) {
                    my_like_comment_list_refresh.finishLoadMore(200);
                    my_like_comment_list_refresh.finishRefresh();
                    if (pageNum > 1) {
                        pageNum = pageNum - 1;
                    }
                }
            }
        });
    }
}
