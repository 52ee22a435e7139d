/*
 * Fetches the rings of one album, identified by the inherited albumId, and shows them in the base
 * class's list. initMyData attaches the adapter and either re-shows rings already held or calls
 * getData. A non-empty server result is appended to ringModels and pushed to the adapter and the
 * base list. Each error or empty result goes to handler, which only logs and toasts the message;
 * this class shows no spinner.
 */
package com.minerio.ring.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.adapter.PullToRefreshListViewAdapter;
import com.minerio.ring.base.BaseSongAlbumDetailActivity;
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

public class SongAlbumDetailActivity extends BaseSongAlbumDetailActivity {

    PullToRefreshListViewAdapter adapter;
    PullToRefreshListView listView;

    /**
     * Created in initMyData before getData is first called, so the callbacks can append to it.
     */
    private List<RingModel> ringModels;

    private final int GET_DATA_REQUEST_SUCCESS = 1;
    private final int GET_DATA_REQUEST_FAILED = 2;

    @Override
    protected void initMyData() {
        listView = getListView();
        adapter = getAdapter();
        listView.setAdapter(adapter);
        // Non-empty models are re-shown without a request; otherwise the list is prepared and one
        // request is made.
        if (ringModels != null && !ringModels.isEmpty()) {
            setData(ringModels);
        } else {
            if (ringModels == null) {
                ringModels = new ArrayList<>();
            } else {
                ringModels.clear();
            }
            getData();
        }
    }

    /**
     * Unlike a fresh search, this does not clear ringModels first, so each successful call adds to
     * what is there. Two calls returning 5 rings each leave 10 rows.
     */
    public void getData() {
        String url = URLManager.getInstance().getSongAlbumDetailUrl();
        RequestParams params = URLManager.getInstance().getSongAlbumDetailParams(albumId);
        HttpUtil.post(getContext(), url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Transport failures become a "request failed" toast via handler.
                handler.sendMessage(handler.obtainMessage(GET_DATA_REQUEST_FAILED, "请求失败"));
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (s != null && !TextUtils.isEmpty(s)) {
                    BasicList<RingModel> result = new BasicList<RingModel>();
                    result.fromJson(s, RingModel.class);
                    String code = result.getCode();
                    // The response code decides success; a rejected code gives the same "request
                    // failed" text as a network failure.
                    if (ServerResult.isRequestSuccess(code)) {
                        List<RingModel> list = result.getData();
                        if (list != null && !list.isEmpty()) {
                            ringModels.addAll(list);
                            adapter.setData((List) ringModels);
                            setData(ringModels);
                        } else {
                            // If earlier results are already held, an empty page reads as "no more
                            // data"; with nothing held it reads as "no data yet".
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
            }
        });
    }

    /**
     * Runs on the looper of the thread that builds the activity. Both codes only log and toast
     * msg.obj, which must be non-null.
     */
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
                default:
                    break;
            }
            return true;
        }
    });
}
