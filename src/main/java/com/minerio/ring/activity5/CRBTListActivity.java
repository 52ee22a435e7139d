/*
 * Lists ring entries for the signed-in user, loaded 12 per page from the CRBT list endpoint and
 * appended each time the user pulls to load more; pull-to-refresh is off. pageNum is advanced
 * before each load-more request. It is stepped back on a non-200 code, a network failure or an
 * exception while building the request, so the next pull asks for the same page again. A
 * MusicFloatWindow is attached to the root layout, shared with the MusicAdapter, and released in
 * onDestroy.
 */
package com.minerio.ring.activity5;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.adapter.MusicAdapter;
import com.minerio.ring.activity5.view.MusicFloatWindow;
import com.minerio.ring.model.CRBTListResultInfo;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.StatusBarUtil;
import com.minerio.ring.util.URLUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CRBTListActivity extends BasicsActivity {
    private LinearLayout v5_crbt_list_back;
    private RelativeLayout v5_crbt_list_rl;
    private SmartRefreshLayout v5_crbt_list_refresh;
    /**
     * Page to request, starting at 1. After page 1 loads, a pull sets it to 2. If that request
     * fails it drops back to 1, and the next pull asks for 2 again.
     */
    private int pageNum;
    private ListView v5_crbt_list;
    private MusicFloatWindow musicFloatWindow;
    private List<RingInfo> ringInfos = new ArrayList<>();
    private MusicAdapter ringAdapter;
    private HttpUtils httpUtils = new HttpUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, R.color.new_red);
        setContentView(R.layout.v5_crbt_list_activity);
        pageNum = 1;
        v5_crbt_list_back = (LinearLayout) findViewById(R.id.v5_crbt_list_back);
        v5_crbt_list_refresh = (SmartRefreshLayout) findViewById(R.id.v5_crbt_list_refresh);
        v5_crbt_list = (ListView) findViewById(R.id.v5_crbt_list);
        v5_crbt_list_rl = (RelativeLayout) findViewById(R.id.v5_crbt_list_rl);
        musicFloatWindow = new MusicFloatWindow(this);
        musicFloatWindow.addFloatWindow(v5_crbt_list_rl);
        v5_crbt_list_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        v5_crbt_list_refresh.setEnableLoadMore(true);
        v5_crbt_list_refresh.setEnableRefresh(false);
        v5_crbt_list_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNum++;
                getCRBTList();
            }
        });
        // The adapter receives the same list that the responses append to.
        ringAdapter = new MusicAdapter(this, ringInfos, musicFloatWindow);
        v5_crbt_list.setAdapter(ringAdapter);
        getCRBTList();
    }

    /**
     * Sends one signed POST for page pageNum, 12 entries per page. The sign is computed while the
     * map holds only timestamp and appKey; userId, pageSize and pageNum are put after it.
     */
    private void getCRBTList() {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("timestamp", MyApplication.getTime() + "");
            map.put("appKey", Comment.appkey);
            map.put("sign", Md5Util.sign(map, Comment.secret));
            // A missing user makes this line throw. The catch then undoes the page advance, and no
            // request is sent.
            map.put("userId", AppManager.getAppManager().getUserInfo().getId());
            map.put("pageSize", 12 + "");
            map.put("pageNum", pageNum + "");
            RequestParams params = new RequestParams(map);
            HttpUtils.post(this, URLUtils.getCRBTList(), params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    CRBTListResultInfo fromJson = new Gson().fromJson(s, CRBTListResultInfo.class);
                    if (fromJson.getCode() == 200) {
                        List<RingInfo> data = fromJson.getData();
                        // A 200 response with no data appends nothing but keeps pageNum advanced,
                        // so the following pull asks for the page after it.
                        if (data != null && data.size() > 0) {
                            ringInfos.addAll(data);
                            ringAdapter.setData(ringInfos);
                        }

                    } else {
                        pageNum--;
                    }
                    // The load-more indicator closes after 200 ms for any response code.
                    v5_crbt_list_refresh.finishLoadMore(200);
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    Toast.makeText(CRBTListActivity.this, "网络开小差了...", Toast.LENGTH_SHORT).show();
                    pageNum--;
                    v5_crbt_list_refresh.finishLoadMore(200);
                }
            });
        } catch (Exception e) {
            pageNum--;
            v5_crbt_list_refresh.finishLoadMore(200);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the float window attached in onCreate.
        musicFloatWindow.onDestroy();
    }
}
