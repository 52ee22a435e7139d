/*
 * Lets the user type a query in the title bar and, when the right title button is pressed with
 * non-empty text, posts a ring search to the server and lists the returned rings. initMyData sets
 * up the title controls, turns off pulling on the list and keeps ringModels, the one list that
 * getData clears and refills. The network callbacks append results and push them to the adapter
 * and the base list. Every error, empty result or bad response code is sent to handler, which
 * shows the list, stops the spinner and shows the message as a toast.
 */
package com.minerio.ring.activity;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.R;
import com.minerio.ring.adapter.PullToRefreshListViewAdapter;
import com.minerio.ring.base.BaseListActivity;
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

public class SearchRingActivity extends BaseListActivity implements View.OnClickListener {

    PullToRefreshListViewAdapter adapter;
    PullToRefreshListView listView;

    /**
     * Holds the current results and is handed to both the adapter and setData. initMyData creates
     * it, so getData must not run before initMyData or clear() would hit null.
     */
    private List<RingModel> ringModels;

    private int pageNum = 0;

    /**
     * Values of Message.what read by handler's switch; Message.obj carries the text to log and
     * toast.
     */
    private final int GET_DATA_REQUEST_SUCCESS = 1;
    private final int GET_DATA_REQUEST_FAILED = 2;

    private int searchType;
    /**
     * Filled by checkInput from the search box just before getData is called.
     */
    private String searchWord;

    @Override
    protected void initMyData() {
        Resources res = getResources();
        // Title bar layout: a back control on the left, the plain title hidden, the search box
        // shown, and a right button labelled with the search string that starts the search.
        llTitleLeft.setVisibility(View.VISIBLE);
        llTitleLeft.setOnClickListener(this);
        llTitle.setVisibility(View.GONE);

        llSearch.setVisibility(View.VISIBLE);
        llTitleRight.setVisibility(View.VISIBLE);
        llTitleRight.setOnClickListener(this);
        tvTitleRight.setText(res.getString(R.string.title_search));
        tvTitleClear.setOnClickListener(this);

        etTitleSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                if (input.length() > 0) {
                    if (tvTitleClear.getVisibility() != View.VISIBLE) {
                        tvTitleClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (tvTitleClear.getVisibility() == View.VISIBLE) {
                        tvTitleClear.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        listView = getListView();

        // Pull-down and pull-up gestures are turned off, so the list changes only through
        // searches.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        adapter = getAdapter();
        listView.setAdapter(adapter);


        // Existing non-empty results are shown again; otherwise the list is created or emptied and
        // the list view stays hidden until the first search returns rows.
        if (ringModels != null && !ringModels.isEmpty()) {
            setData(ringModels);
        } else {
            if (ringModels == null) {
                ringModels = new ArrayList<>();
            } else {
                ringModels.clear();
            }
            if (listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Clears the old results and pushes the empty list first, so stale rows vanish before the
     * spinner shows, then posts the search. A search returning 3 rings leaves ringModels at
     * exactly 3, because the clear came first.
     */
    public void getData(int searchType, String searchWord) {
        ringModels.clear();
        setData(ringModels);
        showAndSping();
        String url = URLManager.getInstance().getRingSearchUrl();
        RequestParams params = URLManager.getInstance().getRingSearchParams(searchType, searchWord);
        HttpUtil.post(getContext(), url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Any transport failure ends in the handler's error path; an active refresh
                // indicator is stopped as well.
                handler.sendMessage(handler.obtainMessage(GET_DATA_REQUEST_FAILED, "请求失败"));
                if (listView != null && listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // An empty body is reported as a server error, separately from a rejected response
                // code.
                if (s != null && !TextUtils.isEmpty(s)) {
                    BasicList<RingModel> result = new BasicList<RingModel>();
                    result.fromJson(s, RingModel.class);
                    String code = result.getCode();
                    if (ServerResult.isRequestSuccess(code)) {
                        List<RingModel> list = result.getData();
                        // On a non-empty result the rows are appended and the list is shown, and
                        // the spinner is stopped here directly, so no toast appears on success.
                        if (list != null && !list.isEmpty()) {
                            ringModels.addAll(list);
                            adapter.setData((List) ringModels);
                            setData(ringModels);
                            if (listView.getVisibility() != View.VISIBLE) {
                                listView.setVisibility(View.VISIBLE);
                            }
                            hideAndStopSping();
                        } else {
                            // getData cleared the list beforehand, so a fresh search with no hits
                            // gets the "no data yet" text; the "no more data" text is used only
                            // when the list already holds rows.
                            if (ringModels != null && !ringModels.isEmpty()) {
                                handler.sendMessage(handler.obtainMessage(GET_DATA_REQUEST_FAILED, "没有数据了哦"));
                            } else {
                                handler.sendMessage(handler.obtainMessage(GET_DATA_REQUEST_FAILED, "暂无数据"));
                            }
                        }
                    } else {
                        handler.sendMessage(handler.obtainMessage(GET_DATA_REQUEST_FAILED, "请求失败"));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(GET_DATA_REQUEST_FAILED, "服务器异常"));
                }
                if (listView != null && listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Built with the no-argument Handler constructor, which binds to the looper of the thread that
     * creates the activity, so its messages run on the UI thread. Both handled codes show the
     * list, stop the spinner, then log and toast msg.obj, which must therefore be non-null.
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

    @Override
    public void onRefresh() {
        // After the base handling, any refresh indicator still spinning is closed, so a refresh
        // never leaves it stuck.
        super.onRefresh();
        if (listView != null && listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        if (listView != null && listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. Clear empties the box, and the text watcher then hides the clear
        // button. The right button searches only when checkInput accepts the text.
        switch (v.getId()) {
            case R.id.llTitleLeft:
                finish();
                break;
            case R.id.tvTitleClear:
                etTitleSearch.setText(null);
                break;
            case R.id.llTitleRight:
                if (checkInput()) {
                    getData(searchType, searchWord);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the box text into searchWord. Empty text shows a "please enter search content" toast
     * and returns false; text made only of spaces has length above zero and passes.
     */
    public boolean checkInput() {
        boolean flag = true;

        searchWord = etTitleSearch.getText().toString();
        if (searchWord.length() <= 0) {
            Util.showToast(getContext(), "请输入搜索内容");
            flag = false;
            return flag;
        }

        return flag;
    }
}
