/*
 * Shows the signed-in user's published videos in a paged, refreshable list and opens a player
 * screen when an item is tapped. Views are bound in onCreateView, and onActivityCreated calls
 * init, which configures the refresh layout and starts a refresh. The refresh and load-more
 * listeners set isOnRefresh and pageNum, getPublishVideo posts a signed request, and its callback
 * goes to setData for a non-empty page and to setError otherwise. Whichever of these runs first
 * creates the adapter and fixes the list layout for as long as the adapter lives: a two-column
 * staggered grid when data arrived, a single vertical column when it did not.
 */
package com.minerio.ring.fragment;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity.PlayVideoActivity;
import com.minerio.ring.adapter.SpaceItemDecoration;
import com.minerio.ring.diy.MyPublishVideoAdapter;
import com.minerio.ring.interfaces.AdapterItemClickListener;
import com.minerio.ring.model.BaseList;
import com.minerio.ring.model.DiyVideo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.util.ValueUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vondear.rxtool.RxActivityTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Effect 个人发布
 */

public class PublishVideoFragment extends BaseFragment {
    ConstraintLayout clContainer;
    RecyclerView rvVideo;
    SmartRefreshLayout freshVideo;

    /**
     * Holds the binding made in onCreateView; onDestroyView unbinds it.
     */
    Unbinder unbinder;
    /**
     * Created by setAdapter when the first response is handled, null before that.
     */
    private MyPublishVideoAdapter myPublishVideoAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in the inherited view field and reused, so the layout is
        // inflated once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_publihs_video, container,
                    false);
        }
        // A reused view may still have a parent from an earlier pass, and Android will not add a
        // view that already has one, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds the same view a second time; the Unbinder returned here is not stored, so
        // onDestroyView unbinds only the binding from onCreateView.
        ButterKnife.bind(this, view);
        mContext = getContext();
        init();
    }

    public List<DiyVideo> getVideoList() {
        // Reads from the adapter without a null check, so a response must have been handled first.
        return myPublishVideoAdapter.getVideoList();
    }

    public void updateDelete(boolean isDelete) {
        if (myPublishVideoAdapter != null) {
            myPublishVideoAdapter.setDelete(isDelete);
        }
    }

    /**
     * Keeps the videos whose isSelect is false, so four with one selected leave three, then resets
     * the adapter's delete state and shows them.
     */
    public void updateVideo(List<DiyVideo> list) {
        List<DiyVideo> lists = new ArrayList<>();
        for (DiyVideo model : list) {
            if (model.isSelect()) {
                continue;
            }
            lists.add(model);
        }
        myPublishVideoAdapter.setDelete();
        myPublishVideoAdapter.setData(lists);
    }

    @Override
    protected void init() {
        doRefresh();
    }


    private void doRefresh() {
        freshVideo.setEnableRefresh(true);//是否启用下拉刷新功能
        freshVideo.setEnableLoadMore(true);//是否启用上拉加载功能
        // Starts a refresh through the layout; the refresh listener registered below performs the
        // request.
        freshVideo.autoRefresh();
        freshVideo.setEnableAutoLoadMore(true);//是否在列表滚动到底部时自动加载更多
        freshVideo.setEnablePureScrollMode(false);//是否启用纯滚动模式
        freshVideo.setEnableNestedScroll(false);//是否启用嵌套滚动
        freshVideo.setEnableOverScrollBounce(true);//是否启用越界回弹
        freshVideo.setEnableScrollContentWhenLoaded(false);//是否在加载完成时滚动列表显示新的内容
        freshVideo.setEnableHeaderTranslationContent(true);//是否下拉Header的时候向下平移列表或者內容
        freshVideo.setEnableFooterTranslationContent(true);//是否上拉Footer的时候向上平移列表或者內容
        freshVideo.setEnableLoadMoreWhenContentNotFull(false);//是否在列表不满一页时候开启上拉加载功能
        freshVideo.setEnableFooterFollowWhenLoadFinished(false);//是否在全部加载结束之后Footer跟随内容
        freshVideo.setEnableOverScrollDrag(true);//是否启用越界拖动（仿苹果效果）
        //下拉刷新
        freshVideo.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Marks this round as a refresh so the response replaces the list, and restarts
                // paging at page 1.
                isOnRefresh = true;
                pageNum = 1;
                getPublishVideo(pageNum, pageSize);
            }
        });
        //上拉加载更多
        freshVideo.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances pageNum before the request, so after page 1 it asks for page 2, and
                // isOnRefresh false makes the handlers finish load-more.
                isOnRefresh = false;
                pageNum++;
                getPublishVideo(pageNum, pageSize);
            }
        });
    }

    @Override
    protected void getData() {
        getPublishVideo(pageNum, pageSize);
    }

    //查找已发布视频
    private void getPublishVideo(int pageNum, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", "" + MyApplication.getTime());
        map.put("appKey", Comment.appkey);
        // The signature covers only timestamp and appKey, because userId, pageNum and pageSize are
        // put into the map after it is computed.
        map.put("sign", Md5Util.sign(map, Comment.secret));
        map.put("userId", AppManager.getAppManager().getUserInfo().getId());
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));
        String url = URLUtils.getPublishListVideoRing();
        RequestParams params = new RequestParams(map);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.post(mContext, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s,
                                  Throwable throwable) {
                setError(true);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // An empty body, a non-200 code or a transport failure shows the error toast; a
                // 200 with no videos calls setError(false), which stops the spinner silently.
                if (!ValueUtil.StringEmpty(s)) {
                    BaseList<DiyVideo> result = new BaseList<>();
                    result.fromJson(s, DiyVideo.class);
                    if (result.getCode() == 200) {
                        if (!ValueUtil.ListEmpty(result.getData())) {
                            setData(result.getData());
                        } else {
                            setError(false);
                        }
                    } else {
                        setError(true);
                    }
                } else {
                    setError(true);
                }
            }
        });
    }

    private void setError(boolean error) {
        // freshVideo is null after onDestroyView unbinds, so late responses are dropped here.
        if (freshVideo == null) {
            return;
        }
        if (isOnRefresh) {
            freshVideo.finishRefresh();
        } else {
            freshVideo.finishLoadMore();
            freshVideo.setNoMoreData(true);//当加载的数据不足一页的时候显示此条目
        }
        setAdapter(true);
        // Only an empty refresh clears the list; a failed refresh keeps what is shown.
        if (isOnRefresh && !error) {
            myPublishVideoAdapter.setData(new ArrayList<DiyVideo>());
        }
        if (error)
            Toast.makeText(mContext, "网络飞走了，请稍后再请求", Toast.LENGTH_LONG).show();
    }

    private void setAdapter(boolean isError) {
        // Creation and layout choice happen once, so if the first refresh fails and a later one
        // returns videos, the list keeps the single-column layout chosen on failure.
        if (myPublishVideoAdapter == null) {
            myPublishVideoAdapter = new MyPublishVideoAdapter(mContext);
            myPublishVideoAdapter.setAdapterItemClickListener(new AdapterItemClickListener() {
                @Override
                public void onItemClick(String tag, Object object, int position) {
                    // The tapped object is cast to DiyVideo, and its name, URL and picture travel
                    // to PlayVideoActivity in the bundle.
                    DiyVideo diyVideo = (DiyVideo) object;
                    Bundle bundle = new Bundle();
                    bundle.putString("name", diyVideo.getVideoName());
                    bundle.putString("url", diyVideo.getVideoUrl());
                    bundle.putString("pic", diyVideo.getShowPic());
                    RxActivityTool.skipActivity(mContext, PlayVideoActivity.class, bundle);
                }
            });
            if (rvVideo != null) {
                if (isError) {
                    rvVideo.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                    rvVideo.setItemAnimator(new DefaultItemAnimator());
                } else {
                    // The spacing decoration is added only with the grid, so the single-column
                    // layout has none.
                    rvVideo.addItemDecoration(new SpaceItemDecoration(mContext, 4));      //设置item之间的间距
                    rvVideo.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                }
                rvVideo.setAdapter(myPublishVideoAdapter);
            }
        }
    }

    private void setData(List<DiyVideo> videoList) {
        if (freshVideo == null) {
            return;
        }
        setAdapter(false);
        if (isOnRefresh) {
            freshVideo.finishRefresh();
            myPublishVideoAdapter.setData(videoList);
            // A refresh replaces the rows; if pageSize is 10, a page of 10 keeps load-more open,
            // while 7 ends paging.
            if (videoList.size() == pageSize) {
                freshVideo.setNoMoreData(false);//上拉加载完成但已完全加载数据,不再显示此条目
            } else {
                freshVideo.setNoMoreData(true);//当加载的数据不足一页的时候显示此条目
            }
        } else {
            // A load-more page goes to the adapter with the flag true; a short page is still
            // shown, then no more data is marked.
            freshVideo.finishLoadMore();
            if (videoList.size() == pageSize) {
                myPublishVideoAdapter.setData(videoList, true);
            } else {
                if (!ValueUtil.ListEmpty(videoList))
                    myPublishVideoAdapter.setData(videoList, true);
                freshVideo.setNoMoreData(true);//当加载的数据不足一页的时候显示此条目
            }
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
