/*
 * Fragment that pages ring entries from the ring-list endpoint into a pull-to-refresh list.
 * initMyData either reshows ringModels already fetched or shows the spinner and requests page 0.
 * getData posts the request and, on success, appends the page to ringModels and hands it to the
 * adapter. Failures and empty pages go through handler, which reveals the list, stops the spinner
 * and shows a toast. onRefresh restarts from page 0 with an empty list, onLoadMore asks for the
 * next page, and pageNum is rolled back when a page brings nothing.
 */
package com.minerio.ring.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.adapter.PullToRefreshListViewAdapter;
import com.minerio.ring.base.BaseListFragment;
import com.minerio.ring.json.BasicList;
import com.minerio.ring.json.ServerResult;
import com.minerio.ring.model.RingModel;
import com.minerio.ring.tool.HttpUtil;
import com.minerio.ring.tool.MyLog;
import com.minerio.ring.tool.URLManager;
import com.minerio.ring.tool.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Description: 彩贝推荐 Fragment
 */
public class CRBTFragment extends BaseListFragment {

    PullToRefreshListView listView;
    PullToRefreshListViewAdapter adapter;
    /**
     * Holds every page fetched so far. It is created lazily in initMyData and outlives view
     * recreation, so initMyData can reshow it without a request.
     */
    private List<RingModel> ringModels;
    /**
     * Last page requested. onLoadMore increments it before the request, and the callbacks
     * decrement it when the page fails or is empty, never below 0.
     */
    private int pageNum = 0;

    /**
     * Values for Message.what in handler.
     */
    private final int GET_DATA_REQUEST_SUCCESS = 1;
    private final int GET_DATA_REQUEST_FAILED = 2;


    @Override
    protected void initMyData() {
        MyLog.i("initData", "CRBTFragment-----initData");
        // The list view and adapter come from the base class. They are fetched again on every call
        // because the view may have been recreated.
        listView = getListView();
        adapter = getAdapter();
        listView.setAdapter(adapter);

        if (ringModels != null && !ringModels.isEmpty()) {
            setData(ringModels);
        } else {
            if (ringModels == null) {
                ringModels = new ArrayList<>();
            } else {
                ringModels.clear();
            }
            // The list stays hidden behind the spinner until the first response arrives.
            if (listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.INVISIBLE);
            }
            showAndSping();
            pageNum = 0;
            getData(pageNum);
        }
    }

    /**
     * Uses the looper of the thread that constructs the fragment, so messages sent from the HTTP
     * callbacks are handled there. Both cases reveal the list, stop the spinner, then log and
     * toast msg.obj, which every send below sets to a string.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA_REQUEST_SUCCESS:

                    if (listView.getVisibility() != View.VISIBLE) {
                        listView.setVisibility(View.VISIBLE);
                    }

                    hideAndStopSping();

                    MyLog.i(TAG, msg.obj.toString());
                    Util.showToast(getContext(), msg.obj.toString());

                    break;

                case GET_DATA_REQUEST_FAILED:

                    if (listView.getVisibility() != View.VISIBLE) {
                        listView.setVisibility(View.VISIBLE);
                    }

                    hideAndStopSping();

                    MyLog.i(TAG, msg.obj.toString());
                    Util.showToast(getContext(), msg.obj.toString());

                    break;

                default:
                    break;
            }

            return true;
        }
    });


    public void getData(int pageNo) {

        String url = URLManager.getInstance().getRingListUrl();
        // Only the third argument varies, carrying the page number as text; the first two are
        // fixed for this fragment.
        RequestParams params = URLManager.getInstance().getRingListParams("1", "20", pageNo + "");

        HttpUtil.post(getContext(), url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {

                handler.sendMessage(handler.obtainMessage(GET_DATA_REQUEST_FAILED, "请求失败"));

                // Rolls back the page counter so the next pull-up retries the same page. Example:
                // a failed load of page 3 returns pageNum to 2, and the next onLoadMore asks for 3
                // again.
                if (pageNum > 0) {
                    pageNum--;
                }
                // Stops the indicator of whichever pull started this request, so another gesture
                // can begin.
                if (listView != null && listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                if (responseString != null && !TextUtils.isEmpty(responseString)) {

                    BasicList<RingModel> result = new BasicList<>();
                    // fromJson fills result from the response text. The code is checked through
                    // ServerResult before data is read.
                    result.fromJson(responseString, RingModel.class);
                    String code = result.getCode();

                    if (ServerResult.isRequestSuccess(code)) {
                        List<RingModel> list = result.getData();

                        if (list != null && !list.isEmpty()) {

                            // Rows are appended, so page n adds to pages 0 through n-1. The whole
                            // list then goes to the adapter and to the base class's setData.
                            ringModels.addAll(list);
                            adapter.setData((List) ringModels);
                            setData(ringModels);

                            if (listView.getVisibility() != View.VISIBLE) {
                                listView.setVisibility(View.VISIBLE);
                            }

                            hideAndStopSping();

                        } else {
                            // An empty page after earlier rows means the end has been reached;
                            // with no rows at all it means there is no content. Each case sends
                            // its own message.
                            if (ringModels != null && !ringModels.isEmpty()) {
                                handler.sendMessage(handler.obtainMessage(GET_DATA_REQUEST_FAILED
                                        , "没有数据了哦"));
                            } else {
                                handler.sendMessage(handler.obtainMessage(GET_DATA_REQUEST_FAILED, "暂无数据"));
                            }

                            if (pageNum > 0) {
                                pageNum--;
                            }
                        }

                    } else {
                        handler.sendMessage(handler.obtainMessage(GET_DATA_REQUEST_FAILED, "请求失败"));
                        if (pageNum > 0) {
                            pageNum--;
                        }
                    }

                } else {
                    // A null or empty body gets a server-error message and the same page rollback.
                    handler.sendMessage(handler.obtainMessage(GET_DATA_REQUEST_FAILED, "服务器异常"));
                    if (pageNum > 0) {
                        pageNum--;
                    }
                }

                // Runs on every success path, including empty pages and error codes.
                if (listView != null && listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
            }
        });
    }


    //============================================================
    //刷新加载更多
    //============================================================

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Clearing the list and pushing it to the adapter removes the old rows at once. Page 0 is
        // then appended to the empty list.
        ringModels.clear();
        adapter.setData((List) ringModels);
        pageNum = 0;
        getData(pageNum);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Incremented before the request; the failure paths in getData undo it.
        pageNum += 1;
        getData(pageNum);
    }
}
