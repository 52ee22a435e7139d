/*
 * Fragment that loads ring entries page by page from the ring-list endpoint into a pull-to-refresh
 * list, differing from the CRBT list only in the fixed first request argument. initMyData reuses
 * ringModels if it already has rows; otherwise it hides the list, starts the spinner and fetches
 * page 0. getData appends each successful page to ringModels and refreshes the adapter, while
 * failures and empty pages post a message to handler, which restores the list and toasts the text.
 * onRefresh starts over from page 0 and onLoadMore advances one page, undone when nothing comes
 * back.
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
 * Description: 精选 Fragment
 */
public class ChoiceFragment extends BaseListFragment {

    PullToRefreshListView listView;
    PullToRefreshListViewAdapter adapter;
    /**
     * All rows loaded so far across pages. It is allocated on the first initMyData and kept when
     * the view is rebuilt, so returning to the tab shows it without a new request.
     */
    private List<RingModel> ringModels;
    /**
     * Page index of the latest request. It goes up in onLoadMore before the request and down again
     * when that page fails or is empty, with a floor of 0.
     */
    private int pageNum = 0;

    /**
     * Message.what codes understood by handler.
     */
    private final int GET_DATA_REQUEST_SUCCESS = 1;
    private final int GET_DATA_REQUEST_FAILED = 2;


    @Override
    protected void initMyData() {

        MyLog.i("initData", "ChoiceFragment-----initData");
        // Fetched again on each call, since the base class may have rebuilt the view and its
        // adapter.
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
            // The list is hidden while the spinner shows and stays hidden until a response
            // arrives.
            if (listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.INVISIBLE);
            }
            showAndSping();
            pageNum = 0;
            getData(pageNum);
        }
    }

    /**
     * Bound to the looper of the constructing thread, so the HTTP callbacks' messages run there.
     * Each case makes the list visible, stops the spinner, and logs and toasts msg.obj, which each
     * send below sets to a string.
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
        // The page number is sent as text in the third argument; the first two are constant for
        // this fragment.
        RequestParams params = URLManager.getInstance().getRingListParams("5", "20", pageNo + "");

        HttpUtil.post(getContext(), url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {

                handler.sendMessage(handler.obtainMessage(GET_DATA_REQUEST_FAILED, "请求失败"));

                // Undoes the increment from onLoadMore so the same page is asked for again.
                // Example: load-more moves pageNum from 1 to 2, the request fails, and pageNum
                // goes back to 1.
                if (pageNum > 0) {
                    pageNum--;
                }
                // Ends the pull indicator so the list accepts the next gesture.
                if (listView != null && listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                if (responseString != null && !TextUtils.isEmpty(responseString)) {

                    BasicList<RingModel> result = new BasicList<>();
                    // The response text is parsed into result, and its code must pass ServerResult
                    // before data is used.
                    result.fromJson(responseString, RingModel.class);
                    String code = result.getCode();

                    if (ServerResult.isRequestSuccess(code)) {
                        List<RingModel> list = result.getData();

                        if (list != null && !list.isEmpty()) {

                            // Appends the page and passes the full accumulated list both to the
                            // adapter and to the base class's setData.
                            ringModels.addAll(list);
                            adapter.setData((List) ringModels);
                            setData(ringModels);

                            if (listView.getVisibility() != View.VISIBLE) {
                                listView.setVisibility(View.VISIBLE);
                            }

                            hideAndStopSping();

                        } else {
                            // With rows already shown, an empty page is reported as the end of the
                            // data; with none, as no content available.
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
                    // A null or empty body is reported as a server error and also rolls back the
                    // page.
                    handler.sendMessage(handler.obtainMessage(GET_DATA_REQUEST_FAILED, "服务器异常"));
                    if (pageNum > 0) {
                        pageNum--;
                    }
                }

                // Reached on every success branch, whether rows arrived or not.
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
        // The old rows are dropped and the empty list is pushed to the adapter before page 0 is
        // requested, so the reply is appended to an empty list.
        ringModels.clear();
        adapter.setData((List) ringModels);
        pageNum = 0;
        getData(pageNum);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Advanced before the request; getData rolls it back if this page brings nothing.
        pageNum += 1;
        getData(pageNum);
    }
}
