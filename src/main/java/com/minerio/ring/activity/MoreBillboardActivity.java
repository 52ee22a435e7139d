/*
 * Shows two leaderboard album lists, "new" and "hot", and switches between them with two tab-like
 * layouts. onCreate wires the views and adapters, then starts one signed POST per list. The two
 * POSTs differ only in the newOrHot parameter. Each successful reply replaces that list's backing
 * field and passes the same list to its adapter. The item click handlers read the backing field,
 * so a tapped row opens the album at the same position in BillboradActivity. Switching tabs only
 * changes visibility and colours; it never refetches.
 */
package com.minerio.ring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.adapter.BillboardListAdapter;
import com.minerio.ring.model.BillboardInfo;
import com.minerio.ring.model.BillboardResultInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MoreBillboardActivity extends AppCompatActivity {
    private BillboardListAdapter hotAdapter;
    private BillboardListAdapter newAdapter;
    private ListView hotAlbumList;
    private LinearLayout hotLinear;
    private ListView newAlbumList;
    private LinearLayout newLinear;
    private String TAG=" new hot";
    /**
     * Each list starts empty and is replaced as a whole by its response, keeping positions aligned
     * with the adapter's rows.
     */
    private List<BillboardInfo> newAlbumInfos=new ArrayList<>();
    private List<BillboardInfo> hotAlbumInfos=new ArrayList<>();
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
    private HttpUtils httpUtils = new HttpUtils();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_billboard);
        // initView must run before the requests, because their callbacks call setData on the
        // adapters created there.
        initView();
        // Both requests are in flight at the same time. Each writes only its own list and adapter,
        // so the order in which they finish does not matter.
        getNewAlbum();
        getHotAlbum();
    }

    public void initView(){
        newAlbumList = (ListView) findViewById(R.id.new_album_list);
        hotAlbumList = (ListView) findViewById(R.id.hot_album_list);
        newLinear = (LinearLayout) findViewById(R.id.new_album);
        hotLinear = (LinearLayout) findViewById(R.id.hot_album);

        newAdapter = new BillboardListAdapter(this);
        hotAdapter = new BillboardListAdapter(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        newAlbumList.setAdapter(newAdapter);
        hotAlbumList.setAdapter(hotAdapter);

        newLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the "new" list, hides the other, and marks this tab blue and the other
                // grey; the hot handler below mirrors this.
                newAlbumList.setVisibility(View.VISIBLE);
                hotAlbumList.setVisibility(View.GONE);
                hotLinear.setBackgroundColor(getResources().getColor(R.color.item_gray));
                newLinear.setBackgroundColor(getResources().getColor(R.color.app_blue));

            }
        });

        hotLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hotAlbumList.setVisibility(View.VISIBLE);
                newAlbumList.setVisibility(View.GONE);
                hotLinear.setBackgroundColor(getResources().getColor(R.color.app_blue));
                newLinear.setBackgroundColor(getResources().getColor(R.color.item_gray));
            }
        });

        newAlbumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MoreBillboardActivity.this, BillboradActivity.class);
                // The position indexes newAlbumInfos, the same list handed to newAdapter, so row n
                // opens the album at index n.
                intent.putExtra("albumId", newAlbumInfos.get(position).getAlbumId());
                startActivity(intent);
            }
        });

        hotAlbumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MoreBillboardActivity.this, BillboradActivity.class);
                intent.putExtra("albumId", hotAlbumInfos.get(position).getAlbumId());
                startActivity(intent);
            }
        });

    }

    public void getNewAlbum() {
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", MyApplication.getTime() + "");
        map.put("appKey", Comment.appkey);
        // Only timestamp and appKey are signed; userId, pageSize, pageNum and newOrHot are added
        // afterwards.
        map.put("sign", Md5Util.sign(map, Comment.secret));
        map.put("userId", userInfo.getId());
        // Requests just the first page of 20 entries; no later page is fetched here.
        map.put("pageSize", "20");
        map.put("pageNum", "1");
        // "1" selects the new list; getHotAlbum sends "2" and is otherwise identical.
        map.put("newOrHot","1");
        String url = URLUtils.getBillBoardList();
        RequestParams params = new RequestParams(map);
        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "hot album : " + responseString);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e(TAG, "hot album : " + responseString);
                Gson gson = new Gson();
                BillboardResultInfo resultInfo=gson.fromJson(responseString, BillboardResultInfo.class);
                if(resultInfo.getCode().equals("200")){
                    // The field is reassigned before setData so the click handler, which reads the
                    // field, indexes the same list the adapter shows.
                    newAlbumInfos=resultInfo.getData();
                    newAdapter.setData(newAlbumInfos);
                }
            }
        });

    }

    public void getHotAlbum(){
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", MyApplication.getTime() + "");
        map.put("appKey", Comment.appkey);
        map.put("sign", Md5Util.sign(map, Comment.secret));
        map.put("userId", userInfo.getId());
        map.put("pageSize", "20");
        map.put("pageNum", "1");
        // The only difference from getNewAlbum, so the reply fills the hot list.
        map.put("newOrHot","2");
        String url = URLUtils.getBillBoardList();
        RequestParams params = new RequestParams(map);
        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "hot album : " + responseString);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e(TAG, "hot album : " + responseString);
                Gson gson = new Gson();
                BillboardResultInfo resultInfo=gson.fromJson(responseString, BillboardResultInfo.class);
                if(resultInfo.getCode().equals("200")){
                    // Replaces the hot list the same way, keeping hotAlbumList's item clicks in
                    // step with hotAdapter.
                    hotAlbumInfos=resultInfo.getData();
                    hotAdapter.setData(hotAlbumInfos);
                }
            }
        });
    }
}
