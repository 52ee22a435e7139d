/*
 * Shows the signed-in user's published rings as a paged list with pull-to-refresh and load-more,
 * and lets a host switch delete mode and drop selected items. onActivityCreated binds the views
 * and calls init, which configures the refresh layout and starts a refresh. The refresh and
 * load-more listeners set isOnRefresh and pageNum, then getPublishRing posts a signed request. Its
 * callback goes to setData for a non-empty page and to setError otherwise. Both finish the pending
 * refresh or load-more, create the adapter on first use and update the no-more-data state, and the
 * shared isOnRefresh flag decides whether a page replaces the list or is added as a further page.
 */
package com.minerio.ring.fragment;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.minerio.ring.diy.MyPublishRingAdapter;
import com.minerio.ring.model.BaseList;
import com.minerio.ring.model.DiyRing;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Effect 个人发布
 */

public class PublishRingFragment extends BaseFragment {
    ConstraintLayout clContainer;
    RecyclerView rvRing;
    SmartRefreshLayout freshRing;

    /**
     * Returned by ButterKnife.bind in onActivityCreated; onDestroyView calls unbind on it, which
     * nulls the three view fields.
     */
    Unbinder unbinder;
    /**
     * Created by setAdapter when the first response is handled, so it is null until then.
     */
    private MyPublishRingAdapter myPublishRingAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in the inherited view field and reused on later calls, so the
        // layout is inflated once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_publihs_ring, container,
                    false);

        }
        // A reused view may still be attached to the container from an earlier pass, and Android
        // refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding here fills clContainer, rvRing and freshRing before init touches freshRing.
        unbinder = ButterKnife.bind(this, view);
        mContext = getContext();
        init();
    }

    public void updateDelete(boolean isDelete) {
        if (myPublishRingAdapter != null) {
            myPublishRingAdapter.setDelete(isDelete);
        }
    }

    /**
     * Keeps only items whose isSelect is false, so five rings with two selected leave three, then
     * resets the adapter's delete state and shows those three; the adapter must already exist.
     */
    public void updateRing(List<DiyRing> list) {
        List<DiyRing> lists = new ArrayList<>();
        for (DiyRing model : list) {
            if(model.isSelect()){
                continue;
            }
            lists.add(model);
        }
        myPublishRingAdapter.setDelete();
        myPublishRingAdapter.setData(lists);
    }

    /**
     * Reads from the adapter without a null check, so a response must have been handled first.
     */
    public List<DiyRing> getRingList() {
        return myPublishRingAdapter.getRingList();
    }

    @Override
    protected void init() {
        doRefresh();
    }

    private void doRefresh() {
        freshRing.setEnableRefresh(true);//是否启用下拉刷新功能
        freshRing.setEnableLoadMore(true);//是否启用上拉加载功能
        // Starts a refresh through the layout; the refresh listener registered below performs the
        // request.
        freshRing.autoRefresh();
        freshRing.setEnableAutoLoadMore(true);//是否在列表滚动到底部时自动加载更多
        freshRing.setEnablePureScrollMode(false);//是否启用纯滚动模式
        freshRing.setEnableNestedScroll(false);//是否启用嵌套滚动
        freshRing.setEnableOverScrollBounce(true);//是否启用越界回弹
        freshRing.setEnableScrollContentWhenLoaded(false);//是否在加载完成时滚动列表显示新的内容
        freshRing.setEnableHeaderTranslationContent(true);//是否下拉Header的时候向下平移列表或者內容
        freshRing.setEnableFooterTranslationContent(true);//是否上拉Footer的时候向上平移列表或者內容
        freshRing.setEnableLoadMoreWhenContentNotFull(false);//是否在列表不满一页时候开启上拉加载功能
        freshRing.setEnableFooterFollowWhenLoadFinished(false);//是否在全部加载结束之后Footer跟随内容
        freshRing.setEnableOverScrollDrag(true);//是否启用越界拖动（仿苹果效果）
        //下拉刷新
        freshRing.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Marks this round as a refresh so the response replaces the list, and restarts
                // paging at page 1.
                isOnRefresh = true;
                pageNum = 1;
                getPublishRing(pageNum, pageSize);
            }
        });
        //上拉加载更多
        freshRing.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances pageNum before the request, so after page 1 it asks for page 2;
                // isOnRefresh false makes setData and setError finish load-more instead of
                // refresh.
                isOnRefresh = false;
                pageNum++;
                getPublishRing(pageNum, pageSize);
            }
        });
    }

    @Override
    protected void getData() {
        // Requests the page pageNum currently points at, keeping the mode set by the last refresh
        // or load-more.
        getPublishRing(pageNum, pageSize);
    }

    //查找已发布铃声
    private void getPublishRing(int pageNum, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", "" + MyApplication.getTime());
        map.put("appKey", Comment.appkey);
        // The signature is computed while the map holds only timestamp and appKey, so userId,
        // pageNum and pageSize, added afterwards, are not part of what is signed.
        map.put("sign", Md5Util.sign(map, Comment.secret));
        map.put("userId", AppManager.getAppManager().getUserInfo().getId());
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));
        String url = URLUtils.getPublishListRing();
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
                // An empty body, a code other than 200 or a transport failure count as errors and
                // show the toast; a 200 with an empty data list calls setError(false), which ends
                // the spinner without a toast.
                if (!ValueUtil.StringEmpty(s)) {
                    BaseList<DiyRing> result = new BaseList<>();
                    result.fromJson(s, DiyRing.class);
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
        // freshRing is null once onDestroyView has unbound the views, so a response that arrives
        // after that is ignored.
        if (freshRing == null) {
            return;
        }
        if (isOnRefresh) {
            freshRing.finishRefresh();
        } else {
            freshRing.finishLoadMore();
            // A failed or empty load-more also stops further load-more until a refresh returns a
            // full page.
            freshRing.setNoMoreData(true);//当加载的数据不足一页的时候显示此条目
        }
        setAdapter();
        // Only an empty refresh clears the list; a failed refresh keeps the rows already shown.
        if (isOnRefresh && !error) {
            myPublishRingAdapter.setData(new ArrayList<DiyRing>());
        }
        if (error)
            Toast.makeText(mContext, "网络飞走了，请稍后再请求", Toast.LENGTH_LONG).show();
    }

    private void setAdapter() {
        // The adapter and the RecyclerView's layout are set up only on the first call.
        if (myPublishRingAdapter == null) {
            myPublishRingAdapter = new MyPublishRingAdapter(mContext);
            if (rvRing != null) {
                rvRing.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                rvRing.setItemAnimator(new DefaultItemAnimator());
                rvRing.setAdapter(myPublishRingAdapter);
            }
        }
    }

    private void setData(List<DiyRing> ringList) {
        if (freshRing == null) {
            return;
        }
        setAdapter();
        // A refresh replaces the rows; if pageSize is 10, a page of 10 leaves load-more open,
        // while a page of 7 marks it as the last page.
        if (isOnRefresh) {
            freshRing.finishRefresh();
            myPublishRingAdapter.setData(ringList);
            if (ringList.size() == pageSize) {
                freshRing.setNoMoreData(false);//上拉加载完成但已完全加载数据,不再显示此条目
            } else {
                freshRing.setNoMoreData(true);//当加载的数据不足一页的时候显示此条目
            }
        } else {
            // A load-more page goes to the adapter with the flag true; a short page is still shown
            // and then ends paging.
            freshRing.finishLoadMore();
            if (ringList.size() == pageSize) {
                myPublishRingAdapter.setData(ringList, true);
            } else {
                if (!ValueUtil.ListEmpty(ringList))
                    myPublishRingAdapter.setData(ringList, true);
                freshRing.setNoMoreData(true);//当加载的数据不足一页的时候显示此条目
            }
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops playback through the adapter once the fragment is stopped; skipped if no response
        // has created the adapter yet.
        if (myPublishRingAdapter != null) {
            myPublishRingAdapter.stopMusic();
        }
    }

}
