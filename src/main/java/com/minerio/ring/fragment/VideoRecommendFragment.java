/*
 * Shows recommended short videos in a two-column staggered grid and pages one fixed category from
 * the same video-list API, with pull-to-refresh and load-more. Fetching follows the same
 * signed-request and page-counting scheme as the tab list. The fragment also keeps its own
 * shortVideoInfos list of everything loaded, which is cleared on a refresh that returns items and
 * extended with each page. That list is what a tapped item sends to the player activity. No user
 * id is sent and nothing is stored in AppManager.
 */
package com.minerio.ring.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity.VideoShortPlayActivity;
import com.minerio.ring.adapter.SpaceItemDecoration;
import com.minerio.ring.adapter.VideoRecommendAdapter;
import com.minerio.ring.interfaces.AdapterItemClickListener;
import com.minerio.ring.model.ShortVideoInfo;
import com.minerio.ring.model.ShortVideoResultInfo;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class VideoRecommendFragment extends Fragment {

    private RecyclerView rvVideoRecommend;
    private SmartRefreshLayout videoRecommendRefresh;
    private StaggeredGridLayoutManager mGridLayoutManager;

    private Context mContext;
    private VideoRecommendAdapter mVideoRecommendAdapter;
    private boolean isLoadMore;
    private ShortVideoResultInfo mVideoResultInfo;
    /**
     * Last page that loaded with items; it grows only when a load-more returns a non-empty page.
     */
    private int mPageNum = 1;
    private int mPageSize = 10;
    /**
     * Fixed category id sent as typeId on every request; this fragment reads no arguments.
     */
    private String mTabId = "ff80808166c8e88a0166c90c8aa3000a";
    /**
     * Local copy of the loaded items that mirrors the adapter's data, so the click handler can
     * pass the full list to the player.
     */
    private List<ShortVideoInfo> shortVideoInfos = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_recommend,null);

        videoRecommendRefresh = view.findViewById(R.id.videoRecommendRefresh);
        rvVideoRecommend = view.findViewById(R.id.rvVideoRecommend);
        mContext = getActivity();
        videoRecommendRefresh.setEnableRefresh(true);
        videoRecommendRefresh.setEnableLoadMore(true);
        videoRecommendRefresh.setEnableAutoLoadMore(true);
        videoRecommendRefresh.setEnablePureScrollMode(false);
        videoRecommendRefresh.setEnableNestedScroll(false);
        videoRecommendRefresh.setEnableOverScrollBounce(true);
        videoRecommendRefresh.setEnableScrollContentWhenLoaded(false);
        videoRecommendRefresh.setEnableHeaderTranslationContent(true);
        videoRecommendRefresh.setEnableFooterTranslationContent(true);
        videoRecommendRefresh.setEnableLoadMoreWhenContentNotFull(false);
        videoRecommendRefresh.setEnableFooterFollowWhenLoadFinished(false);
        videoRecommendRefresh.setEnableOverScrollDrag(true);

        // Pull-to-refresh restarts at page 1 and clears the load-more flag, so a non-empty
        // response replaces both the adapter data and the local list.
        videoRecommendRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mPageNum = 1;
                isLoadMore = false;
                getVideoRecommendData();
            }
        });

        videoRecommendRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Set before fetching, so the request asks for the next page and the response
                // appends.
                isLoadMore = true;
                getVideoRecommendData();
            }
        });

        // Two vertical spans. GAP_HANDLING_NONE stops the layout manager from moving items between
        // spans to close gaps.
        mGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rvVideoRecommend.addItemDecoration(new SpaceItemDecoration(mContext, 4 ));
        rvVideoRecommend.setLayoutManager(mGridLayoutManager);
        mVideoRecommendAdapter = new VideoRecommendAdapter(mContext);
        rvVideoRecommend.setAdapter(mVideoRecommendAdapter);
        mVideoRecommendAdapter.setAdapterItemClickListener(new AdapterItemClickListener() {
            @Override
            public void onItemClick(String type, Object extra, int position) {
                if(extra != null){
                    ShortVideoInfo shortVideoInfo = ((ShortVideoInfo) extra);

                    // 跳转至播放界面
                    Intent intent = new Intent(mContext, VideoShortPlayActivity.class);
                    Bundle bundle = new Bundle();
                    // Sends this fragment's accumulated list rather than the adapter's, and uses
                    // plain startActivity, so no result comes back.
                    bundle.putSerializable("videoInfo",(Serializable)shortVideoInfos);
                    bundle.putInt("startPosition",position );
                    bundle.putString("mTabId",mTabId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });

        rvVideoRecommend.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int[] lastPosition = layoutManager.findFirstVisibleItemPositions(null);
                        if (lastPosition != null && lastPosition[0] == 0) {
                            VideoRecommendAdapter adapter = mVideoRecommendAdapter;
                        }
                    }
                }
            }
        });
        getVideoRecommendData();
        return view;
    }

    /**
     * Stops the active indicator after 200 ms and clears isLoadMore, so the next fetch defaults to
     * page 1 unless load-more sets the flag again.
     */
    private void finishRefresh() {
        if (isLoadMore) {
            isLoadMore = false;
            videoRecommendRefresh.finishLoadMore(200);
        } else {
            videoRecommendRefresh.finishRefresh(200);
        }
    }
    /**
     * A refresh requests page 1, and a load-more requests mPageNum + 1. For example, with mPageNum
     * at 3, a load-more asks for page 4.
     */
    private void getVideoRecommendData() {
        if (TextUtils.isEmpty(mTabId))
            return;
        int pageNum = 1;
        if(isLoadMore){
            pageNum = mPageNum + 1;
        }else {
            pageNum = 1;
        }

        Map<String,String> params = new HashMap<>();
        params.put("timestamp", ""+MyApplication.getTime());
        params.put("appKey", Comment.appkey);
        // The signature covers only timestamp and appKey; typeId, pageNum and pageSize are added
        // afterwards and are sent unsigned.
        String sign = Md5Util.sign(params, Comment.secret);
        params.put("sign",sign);
        String API = URLUtils.getVideoList();
        RequestParams requestParams = new RequestParams(params);

        requestParams.put("typeId",mTabId);
        requestParams.put("pageNum",pageNum);
        requestParams.put("pageSize",mPageSize);
        // Timeout value of 10000 set on HttpUtils before the post.
        new HttpUtils().setTimeOut(10000);

        HttpUtils.post(getContext(), API, requestParams, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(mContext,"服务器开小差了",Toast.LENGTH_SHORT).show();
                finishRefresh();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String data) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        mVideoResultInfo = new Gson().fromJson(data,ShortVideoResultInfo.class);
                    } catch (JsonParseException e) {
                        mVideoResultInfo = null;
                    }
                    // Only a parsed body with code "200" (case-insensitive) proceeds. A null parse
                    // result or any other code shows the toast.
                    if (mVideoResultInfo != null && "200".equalsIgnoreCase(mVideoResultInfo.getCode())) {
                        List<ShortVideoInfo> shortVideoInfos = mVideoResultInfo.getData();
                        if (shortVideoInfos != null && shortVideoInfos.size() > 0) {
                            if (isLoadMore) {
                                mPageNum += 1;
                            }else {
                                // The local list is cleared only once a refresh has brought
                                // non-empty data, so an empty or failed refresh leaves the
                                // previous items available to clicks.
                                VideoRecommendFragment.this.shortVideoInfos.clear();
                            }
                            mVideoRecommendAdapter.setData(shortVideoInfos, isLoadMore);
                            // Appended after setData, so the local list stays in step with the
                            // adapter. For example, a 10-item page 1 followed by a 10-item page 2
                            // leaves 20 items.
                            VideoRecommendFragment.this.shortVideoInfos.addAll(shortVideoInfos);
                        } else {
                            Toast.makeText(mContext,"没有更多数据了",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(mContext,"没有更多数据了",Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Toast.makeText(mContext,"没有更多数据了",Toast.LENGTH_SHORT).show();
                }
                // Runs after every success branch, so the refresh or load-more indicator stops
                // even when the response held no usable data.
                finishRefresh();
            }
        });
    }
}
