/*
 * Loads the current user's system messages once each time the fragment's view is created and shows
 * them in a SideslipListView through SystemMessageAdapter. The fragment owns dataLsit and hands
 * that same list to the adapter. getRespond fills the list in place from a signed POST whose JSON
 * is parsed with Gson, then switches between the list and the empty-state views. readAll marks the
 * loaded items as read locally, and getFragment hands out one shared instance.
 */
package com.minerio.ring.activity5.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.adapter.SystemMessageAdapter;
import com.minerio.ring.model.RespondInfo;
import com.minerio.ring.model.RespondResult;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SystemMsgFragment extends Fragment {
    private static SystemMsgFragment instance;
    private SideslipListView listView;
    /**
     * The adapter holds this exact list object, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old data.
     */
    private List<RespondInfo> dataLsit = new ArrayList<RespondInfo>();
    private TextView myMessageText;
    private LinearLayout noLinear;
    private ImageView noMsgImg;
    private SmartRefreshLayout refreshLayout;
    private SystemMessageAdapter systemMessageAdapter;
    private HttpUtils httpUtils = new HttpUtils();

    /**
     * The first call creates the instance and later calls return that same object. Its fields,
     * including dataLsit, therefore outlive any single view.
     */
    public static SystemMsgFragment getFragment() {
        if (instance == null) {
            instance = new SystemMsgFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.system_msg_fragment, null);
        listView = (SideslipListView) view.findViewById(R.id.list);
        noLinear = (LinearLayout) view.findViewById(R.id.no_linear);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.fresh_layout);
        myMessageText = (TextView) view.findViewById(R.id.my_message_text);
        noMsgImg = (ImageView) view.findViewById(R.id.no_msg_img);
        systemMessageAdapter = new SystemMessageAdapter(getActivity(), dataLsit);
        listView.setAdapter(systemMessageAdapter);
        // With pull-to-refresh and load-more both turned off, the call below is the only place in
        // this class that loads data.
        refreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
        // The request is asynchronous: the view is returned at once and filled in when the
        // response arrives.
        getRespond();
        return view;
    }


    /**
     * 将全部消息标记为已读
     */
    public void readAll(){
        // Changes only the local items and the display; nothing is sent to the server here. It
        // must be called after onCreateView, because systemMessageAdapter is not assigned before
        // that.
        for (int i=0;i<dataLsit.size();i++){
            dataLsit.get(i).setIsRead(1);
        }
        systemMessageAdapter.notifyDataSetChanged();
    }


    /**
     * 请求系统消息列表数据
     */
    private void getRespond() {
        // Only timestamp and appKey are in the map when the signature is computed. userId and
        // channelCode are added afterwards, so they are sent but not signed.
        final Map<String, String> stringMap = new HashMap<String, String>();
        stringMap.put("timestamp", MyApplication.getTime() + "");
        stringMap.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(stringMap, Comment.secret);
        stringMap.put("sign", sign);
        stringMap.put("userId", AppManager.getAppManager().getUserInfo().getId());
        stringMap.put("channelCode", "100003");
        String methodUrl = URLUtils.getRespond();
        RequestParams requestParams = new RequestParams(stringMap);
        httpUtils.post(getActivity(), methodUrl, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("login ", " login failure " + responseString);
                // On failure only the text changes; the list contents and the visibility of the
                // empty-state views stay as they were.
                myMessageText.setText("消息加载失败");

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                RespondResult respondResult;
                Gson gson = new Gson();
                respondResult = gson.fromJson(responseString, RespondResult.class);
                // The result code is compared as the string "200", so a numeric field or any other
                // value takes the else branch.
                if ("200".equals(respondResult.getCode())) {
                    List<RespondInfo> respondInfos = respondResult.getData();
                    if (respondInfos != null) {
                        // Removing the list from itself empties it while keeping the same object
                        // the adapter refers to.
                        dataLsit.removeAll(dataLsit);
                        dataLsit.addAll(respondInfos);
                        systemMessageAdapter.notifyDataSetChanged();
                        noLinear.setVisibility(View.GONE);
                        noMsgImg.setVisibility(View.GONE);
                    } else {
                        // When the data is null, the empty state is shown but any items from an
                        // earlier load stay in the list.
                        myMessageText.setText("暂未收到任何消息");
                        noLinear.setVisibility(View.VISIBLE);
                        noMsgImg.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any code other than "200" clears the list before showing the empty state.
                    dataLsit.removeAll(dataLsit);
                    systemMessageAdapter.notifyDataSetChanged();
                    myMessageText.setText("暂未收到任何消息");
                    noLinear.setVisibility(View.VISIBLE);
                    noMsgImg.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
