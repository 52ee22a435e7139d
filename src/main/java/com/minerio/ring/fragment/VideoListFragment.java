/*
 * Shows one tab's short videos as a vertical list and pages them from the video-list API, with
 * pull-to-refresh and load-more. The tab id comes in through the fragment arguments. Each fetch
 * sends a signed request, and the response handler either replaces or appends the adapter's data
 * depending on isLoadMore. It then stores the adapter's full list in AppManager under the tab id.
 * onResume reads a stored list back for this tab, and tapping an item sends the whole list and the
 * tapped position to the player activity.
 */
package com.minerio.ring.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.minerio.ring.adapter.VideoListAdapter;
import com.minerio.ring.interfaces.AdapterItemClickListener;
import com.minerio.ring.model.ShortVideoInfo;
import com.minerio.ring.model.ShortVideoResultInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class VideoListFragment extends Fragment{
    /**
     * Tab id read from the "id" argument; when it is null or empty, every fetch returns before any
     * request is made.
     */
    private String mTabId;
    private RecyclerView rvVideoList;
    private SmartRefreshLayout videoListRefresh;

    private Context mContext;
    private VideoListAdapter mVideoListAdapter;
    /**
     * True while a load-more fetch is pending. The load-more listener sets it, both page selection
     * and the append decision read it, and finishRefresh clears it.
     */
    private boolean isLoadMore;
    private ShortVideoResultInfo mVideoResultInfo;
    /**
     * Last page that loaded with items. It advances only when a load-more returns a non-empty
     * page, so an empty page is requested again on the next load-more.
     */
    private int mPageNum = 1;
    private int mPageSize = 10;

    /**
     * Puts the tab id in the arguments bundle under "id" rather than in a field, so Android
     * restores it when it re-creates the fragment; onCreate reads it back.
     */
    public static VideoListFragment newInstance(String tabId){
        VideoListFragment fragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id",tabId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mTabId = bundle.getString("id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list,null);
        videoListRefresh = view.findViewById(R.id.videoListRefresh);
        rvVideoList = view.findViewById(R.id.rvVideoList);
        mContext = getActivity();
        videoListRefresh.setEnableRefresh(true);
        videoListRefresh.setEnableLoadMore(true);
        videoListRefresh.setEnableAutoLoadMore(true);
        videoListRefresh.setEnablePureScrollMode(false);
        videoListRefresh.setEnableNestedScroll(false);
        videoListRefresh.setEnableOverScrollBounce(true);
        videoListRefresh.setEnableScrollContentWhenLoaded(false);
        videoListRefresh.setEnableHeaderTranslationContent(true);
        videoListRefresh.setEnableFooterTranslationContent(true);
        videoListRefresh.setEnableLoadMoreWhenContentNotFull(false);
        videoListRefresh.setEnableFooterFollowWhenLoadFinished(false);
        videoListRefresh.setEnableOverScrollDrag(true);

        // Pull-to-refresh restarts paging at page 1 and clears the load-more flag, so the response
        // replaces the list instead of appending to it.
        videoListRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mPageNum = 1;
                isLoadMore = false;
                getVideoListData();
            }
        });

        videoListRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // getVideoListData reads this flag to pick the page, and the response reads
                // it to append rather than replace.
                isLoadMore = true;
                getVideoListData();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvVideoList.addItemDecoration(new SpaceItemDecoration(mContext, 0,0,0,8 ));
        rvVideoList.setLayoutManager(layoutManager);
        mVideoListAdapter = new VideoListAdapter(getActivity());
        rvVideoList.setAdapter(mVideoListAdapter);
        mVideoListAdapter.setAdapterItemClickListener(new AdapterItemClickListener() {
            @Override
            public void onItemClick(String type, Object extra, int position) {
                if(extra != null){
                    ShortVideoInfo shortVideoInfo = ((ShortVideoInfo) extra);

                    // 跳转至播放界面
                    Intent intent = new Intent(mContext, VideoShortPlayActivity.class);
                    Bundle bundle = new Bundle();
                    // Sends the adapter's whole list, so the player receives the same items the
                    // list shows and starts at the tapped position; the cast needs the adapter's
                    // list to be Serializable at runtime.
                    bundle.putSerializable("videoInfo",(Serializable) mVideoListAdapter.getmShortVideoInfos());
                    bundle.putInt("startPosition",position );
                    bundle.putString("mTabId", mTabId);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,2001);
                }
            }
        });

        // The first fetch counts as a refresh and requests page 1.
        isLoadMore = false;
        Log.e("tabid",mTabId);
        getVideoListData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty AppManager video map means nothing has been stored yet, so the adapter keeps
        // its current data.
        if(AppManager.getAppManager().getVideoMapSize() == 0) return;
        List<ShortVideoInfo> videoList = AppManager.getAppManager().getVideoList(mTabId);
        // This is a reference comparison, so the adapter data is replaced only when the stored
        // list is a different object from the one the adapter returns; passing false asks for
        // replace rather than append.
        if(videoList != null && mVideoListAdapter.getmShortVideoInfos() != videoList){
            mVideoListAdapter.setData(videoList,false);
        }

    }

    /**
     * Stops whichever indicator the last fetch started, after a 200 ms delay. It also clears
     * isLoadMore, so a later fetch defaults to a refresh.
     */
    private void finishRefresh() {
        if (isLoadMore) {
            isLoadMore = false;
            videoListRefresh.finishLoadMore(200);
        } else {
            videoListRefresh.finishRefresh(200);
        }
    }
    /**
     * A refresh requests page 1, and a load-more requests mPageNum + 1. For example, after pages 1
     * and 2 have loaded, mPageNum is 2 and page 3 is requested.
     */
    private void getVideoListData() {
        if (TextUtils.isEmpty(mTabId))
            return;
        int pageNum = 1;
        if(isLoadMore){
            pageNum = mPageNum + 1;
        }else {
            pageNum = 1;
        }

        Map<String,String> params = new HashMap<>();
        params.put("timestamp", ""+ MyApplication.getTime());
        params.put("appKey", Comment.appkey);
        // The signature is computed while the map holds only timestamp and appKey, so userId,
        // typeId, pageNum and pageSize are sent but are not part of the signed input.
        String sign = Md5Util.sign(params, Comment.secret);
        params.put("sign",sign);
        // A null user id is sent as an empty string.
        params.put("userId", AppManager.getAppManager().getUserInfo().getId()!=null?AppManager.getAppManager().getUserInfo().getId():"");
        String API = URLUtils.getVideoList();
        RequestParams requestParams = new RequestParams(params);
        requestParams.put("typeId",mTabId);
        requestParams.put("pageNum",pageNum);
        requestParams.put("pageSize",mPageSize);
        new HttpUtils().setTimeOut(10000);
        // Final copy of the page number, so the callback's log line can use it.
        final int pg = pageNum;

        HttpUtils.post(getContext(), API, requestParams, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(mContext,"服务器开小差了",Toast.LENGTH_SHORT).show();
                finishRefresh();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String data) {
                Log.i("JiaoZiVideoPlayer", " 视频铃音onSuccess: pagenum:" + pg + "-----data："  + data );

                if (!TextUtils.isEmpty(data)) {
                    try {
                        // Malformed JSON leaves mVideoResultInfo null, so control falls through to
                        // the toast branch instead of throwing.
                        mVideoResultInfo = new Gson().fromJson(data,ShortVideoResultInfo.class);
                    } catch (JsonParseException e) {
                        mVideoResultInfo = null;
                    }
                    // Only a code equal to "200" (case-insensitive) counts as success. Any other
                    // code shows the same toast as an empty or unparsable body.
                    if (mVideoResultInfo != null && "200".equalsIgnoreCase(mVideoResultInfo.getCode())) {
                        List<ShortVideoInfo> shortVideoInfos = mVideoResultInfo.getData();
                        if (shortVideoInfos != null && shortVideoInfos.size() > 0) {
                            if (isLoadMore) {
                                // The counter moves only after the page has actually arrived, so
                                // mPageNum always names the last page held.
                                mPageNum += 1;
                            }
                            mVideoListAdapter.setData(shortVideoInfos, isLoadMore);
                            // Stores the adapter's full list rather than just this page, so a
                            // later read of AppManager for this tab sees every item loaded so far.
                            AppManager.getAppManager().putVideoMap(mVideoListAdapter.getmShortVideoInfos(),mTabId);
                            } else {
                            Toast.makeText(mContext,"没有更多数据了",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(mContext,"没有更多数据了",Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Toast.makeText(mContext,"没有更多数据了",Toast.LENGTH_SHORT).show();
                }
                // Reached on every success branch, including empty data and failed parses, so the
                // indicator stops whatever the body contained.
                finishRefresh();
            }
        });
    }


}
