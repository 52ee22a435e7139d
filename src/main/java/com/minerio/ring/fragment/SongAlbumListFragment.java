/*
 * Loads a paged list of song albums from the server into a pull-to-refresh grid, and opens
 * SongAlbumDetailActivity with the tapped album. albumModels collects every page loaded so far and
 * is the list given to the adapter and to setData. pageNum tracks the latest page requested.
 * onRefresh empties the list and reloads page 0, and onLoadMore fetches the next page. Each failed
 * or empty response steps pageNum back, so the next load-more asks for that page again.
 */
package com.minerio.ring.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.activity.SongAlbumDetailActivity;
import com.minerio.ring.adapter.SongAlbumListViewAdapter;
import com.minerio.ring.base.BaseSongAlbumListFragment;
import com.minerio.ring.json.BasicList;
import com.minerio.ring.json.ServerResult;
import com.minerio.ring.model.SongAlbumModel;
import com.minerio.ring.tool.HttpUtil;
import com.minerio.ring.tool.MyLog;
import com.minerio.ring.tool.URLManager;
import com.minerio.ring.tool.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SongAlbumListFragment extends BaseSongAlbumListFragment {
    PullToRefreshGridView pullToRefreshGridView;
    SongAlbumListViewAdapter adapter;

    /**
     * Page index of the latest request. It never goes below 0, because every decrement is guarded
     * by pageNum > 0.
     */
    private int pageNum = 0;

    private List<SongAlbumModel> albumModels;

    private final int GET_DATA_REQUEST_SUCCESS = 1;
    private final int GET_DATA_REQUEST_FAILED = 2;

    // Logs and toasts the message text for both request outcomes
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA_REQUEST_SUCCESS:
                    MyLog.i(TAG, msg.obj.toString());
                    Util.showToast(getContext(), msg.obj.toString());
                    break;
                case GET_DATA_REQUEST_FAILED:
                    MyLog.i(TAG, msg.obj.toString());
                    Util.showToast(getContext(), msg.obj.toString());
                    break;
            }
            return true;
        }
    });

    @Override
    protected void initMyData() {
        pullToRefreshGridView = getListView();
        adapter = getAdapter();
        setTitle("推荐歌单");
        pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes albumModels directly. This lines up with the grid because
                // getData and onRefresh pass that same list to adapter.setData.
                if (adapter != null) {
                    Intent intent = new Intent(getContext(),SongAlbumDetailActivity.class);
                    intent.putExtra("data",(Serializable) albumModels.get(position));
                    startActivity(intent);
                }
            }
        });
        // An existing non-empty list, kept when the fragment instance outlives its view, is shown
        // again without a request. Otherwise the list is created or emptied and page 0 is fetched.
        if (albumModels == null || albumModels.isEmpty()) {
            if (albumModels == null) {
                albumModels = new ArrayList<>();
            } else {
                albumModels.clear();
            }
            pageNum = 0;
            getData(pageNum);
        } else {
            setData(albumModels);
        }
    }

    @Override
    public void getData(int pageNo) {
        String url = URLManager.getInstance().getSongAlbumListUrl();
        // The page number is sent as a string. The request uses the pageNo argument, while the
        // callbacks below adjust the pageNum field.
        RequestParams params = URLManager.getInstance().getSongAlbumListParams(0,"20",pageNo + "");
        HttpUtil.post(getContext(), url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Stepping back undoes onLoadMore's increment. For example, pageNum goes from 2 to
                // 3, page 3 fails, and pageNum returns to 2, so the next load-more asks for page 3
                // again.
                handler.sendMessage(handler.obtainMessage(GET_DATA_REQUEST_FAILED, "请求失败"));
                if (pageNum > 0) {
                    pageNum--;
                }
                // Ends the pull indicator for both refresh and load-more, so the grid can be
                // pulled again.
                if (pullToRefreshGridView != null && pullToRefreshGridView.isRefreshing()) {
                    pullToRefreshGridView.onRefreshComplete();
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (s != null && !TextUtils.isEmpty(s)) {
                    BasicList<SongAlbumModel> result = new BasicList<>();
                    result.fromJson(s, SongAlbumModel.class);
                    String code = result.getCode();
                    if (ServerResult.isRequestSuccess(code)) {
                        List<SongAlbumModel> list = result.getData();
                        if (list != null && !list.isEmpty()) {
                            // New items are appended and the whole list is handed to the adapter,
                            // so page 1's items follow page 0's.
                            albumModels.addAll(list);
                            adapter.setData(albumModels);
                            setData(albumModels);
                        } else {
                            // An empty page after earlier data marks the end of the list. An empty
                            // first page means there is nothing to show. Each case gets its own
                            // toast text.
                            if (albumModels != null && !albumModels.isEmpty()) {
                                handler.sendMessage(handler.obtainMessage(GET_DATA_REQUEST_FAILED, "没有数据了哦"));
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
                    handler.sendMessage(handler.obtainMessage(GET_DATA_REQUEST_FAILED, "服务器异常"));
                    if (pageNum > 0) {
                        pageNum--;
                    }
                }
                if (pullToRefreshGridView != null && pullToRefreshGridView.isRefreshing()) {
                    pullToRefreshGridView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The list and adapter are cleared before the request, so the grid stays empty until page
        // 0 arrives, and stays empty if it fails.
        albumModels.clear();
        adapter.setData(albumModels);
        pageNum = 0;
        getData(pageNum);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        pageNum++;
        getData(pageNum);
    }

}
