/*
 * Shows the user's liked albums (request type 4) in a pull-to-refresh list, fetched 20 at a time.
 * getFragment hands out one shared instance, and onDestroy clears it. onCreateView builds the
 * list, resets to page 1 and loads. A pull-down reloads page 1, and a pull-up asks for the next
 * page only once the list already holds a full page. getMyLike posts a signed request, and its
 * callbacks replace the list (page 1) or extend it, toggle the empty-state views and stop the
 * refresh or load-more indicator.
 */
package com.minerio.ring.activity5.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.AlbumDetailActivity;
import com.minerio.ring.adapter.AlbumListAdapter;
import com.minerio.ring.model.AlbumInfo;
import com.minerio.ring.model.GetAlbumResultInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MyLikeAlbumFragment extends Fragment {
    /**
     * Shared through getFragment; onDestroy clears it only when the destroyed fragment is this
     * same object, so a newer instance is kept.
     */
    private static MyLikeAlbumFragment instance;

    private ListView listView;
    private String TAG = "MyLikeAlbumFragment";
    public HttpUtils httpUtils = new HttpUtils();
    private LinearLayout noLinear;
    private AlbumListAdapter adapter;
    private TextView albumText;
    private ImageView noMsgImg;
    private SmartRefreshLayout my_like_album_list_refresh;
    /**
     * The list the adapter is given through setData, so a clicked row position indexes straight
     * into it.
     */
    private List<AlbumInfo> albumInfos = new ArrayList<>();
    /**
     * 1-based page sent with each request; raised by load-more, reset by refresh, and stepped back
     * when a later page comes back empty or fails.
     */
    private int pageNum = 1;

    /**
     * Returns the same fragment on every call until onDestroy clears the static field.
     */
    public static MyLikeAlbumFragment getFragment() {
        if (instance == null) {
            instance = new MyLikeAlbumFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_like_album, null);
        listView = rootView.findViewById(R.id.my_like_album_list);
        noLinear = rootView.findViewById(R.id.no_linear);
        albumText = rootView.findViewById(R.id.like_album_text);
        noMsgImg = rootView.findViewById(R.id.no_msg_img);
        my_like_album_list_refresh = rootView.findViewById(R.id.my_like_album_list_refresh);
        adapter = new AlbumListAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getContext(), AlbumDetailActivity.class);
                // Position i maps into albumInfos because that list is exactly what
                // adapter.setData last received.
                intent.putExtra("albumId", albumInfos.get(i).getAlbumId());
                startActivity(intent);
            }
        });


        // The shared instance keeps pageNum, so a new view starts again from page 1.
        pageNum = 1;
        getMyLike();

        my_like_album_list_refresh.setEnableLoadMore(true);//是否启用上拉加载功能
        my_like_album_list_refresh.setEnableRefresh(true);
        my_like_album_list_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Asks for another page only when at least one full page of 20 is held; e.g. 13
                // albums closes the spinner after 200 ms with no request, while 20 albums moves
                // pageNum from 1 to 2.
                if (albumInfos.size() >= 20) {
                    pageNum++;
                    getMyLike();
                } else {
                    my_like_album_list_refresh.finishLoadMore(200);
                }
            }
        });

        my_like_album_list_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Back to page 1; the success callback clears albumInfos for page 1, so a refresh
                // replaces the list rather than appending to it.
                pageNum = 1;
                getMyLike();
            }
        });

        return rootView;
    }

    public void getMyLike() {
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", "" + MyApplication.getTime());
        params.put("appKey", Comment.appkey);
        // The signature is computed while the map holds only timestamp and appKey; userId,
        // pageNum, pageSize and type are added afterwards.
        params.put("sign", Md5Util.sign(params, Comment.secret));

        params.put("userId",  AppManager.getAppManager().getUserInfo().getId());
        params.put("pageNum", pageNum + "");
        // Page size 20 matches the threshold checked in onLoadMore.
        params.put("pageSize", 20 + "");
        String url = URLUtils.getMyLikeList();

        RequestParams param = new RequestParams(params);
        // type goes straight into RequestParams, outside the map that was signed.
        param.put("type", Integer.valueOf("4"));
        // The page this request asks for: an empty later page steps pageNum back below.
        final int page = pageNum;
        httpUtils.setTimeOut(10_000);
        HttpUtils.post(getContext(), url, param, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // Only code "200" touches the list; any other code still stops both indicators
                // below.
                GetAlbumResultInfo resultInfo = new Gson().fromJson(s, GetAlbumResultInfo.class);
                if (resultInfo.getCode().equals("200")) {
                    // An empty later page undoes the load-more increment, so the next pull-up asks
                    // for the same page again; e.g. page 3 empty sets pageNum back to 2, and the
                    // next pull-up requests page 3 once more.
                    if (resultInfo.getData() == null || resultInfo.getData().size() == 0) {
                        if (pageNum == 1) {
                            noMsgImg.setVisibility(View.VISIBLE);
                            albumText.setVisibility(View.VISIBLE);
                            noLinear.setVisibility(View.VISIBLE);
                        } else {
                            pageNum--;
                        }
                    } else {
                        noLinear.setVisibility(View.GONE);
                    }
                    // Null data leaves albumInfos untouched, while an empty list for page 1 still
                    // clears it.
                    if (resultInfo.getData() != null) {
                        // Uses the page captured when the request was built, so the clear matches
                        // the request even if pageNum has changed since.
                        if (page == 1) {
                            albumInfos.clear();
                        }
                        albumInfos.addAll(resultInfo.getData());
                        adapter.setData(albumInfos);
                    }

                }
                // Both finish calls run for every response, so whichever gesture started the
                // request has its indicator stopped.
                my_like_album_list_refresh.finishLoadMore(200);
                my_like_album_list_refresh.finishRefresh();

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                my_like_album_list_refresh.finishLoadMore(200);
                my_like_album_list_refresh.finishRefresh();
                // On failure, the empty state is shown only if nothing is displayed yet; items
                // already listed stay.
                if (adapter.getCount() == 0) {
                    noMsgImg.setVisibility(View.VISIBLE);
                    albumText.setVisibility(View.VISIBLE);
                    noLinear.setVisibility(View.VISIBLE);
                }
                // Undoes the load-more increment so a retry asks for the same page; page 1 is
                // never stepped below 1.
                if (pageNum > 1) {
                    pageNum--;
                }
            }
        });
    }


}
