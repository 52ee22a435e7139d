/*
 * Shows the user's liked songs (request type 2) in a pull-to-refresh list, fetched in pages of 20.
 * getFragment stores the given MusicFloatWindow statically and returns a shared instance that
 * onDestroy clears. onCreateView passes that window and ringInfoList to MusicAdapter, resets to
 * page 1 and loads. A pull-down reloads page 1, and every pull-up asks for the next page. The
 * callbacks of getMyLike clear or extend ringInfoList, step pageNum back after an empty or failed
 * later page, and stop both indicators.
 */
package com.minerio.ring.activity5.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.adapter.MusicAdapter;
import com.minerio.ring.dialog.SettingRingDialog;
import com.minerio.ring.model.GetRingResultInfo;
import com.minerio.ring.model.RingInfo;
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

public class MyLikeSongFragment extends Fragment {
    private static MyLikeSongFragment instance;

    private ListView songListView;
    private String TAG = "MyLikeSongFragment";
    private SmartRefreshLayout my_like_song_list_refresh;
    public HttpUtils httpUtils = new HttpUtils();
    private LinearLayout noLinear;
    private MusicAdapter adapter;
    private TextView songText;
    private ImageView noMsgImg;
    private String currentListName = "likeSong";
    /**
     * Handed to the adapter at construction and again through setData; it is cleared and refilled
     * in place and never replaced.
     */
    private List<RingInfo> ringInfoList = new ArrayList<>();
    private int currentIndex = -1;
    private String downloadId = "";
    private int playPosition;
    private int shareType = 0;
    private String shareId = "";
    private SettingRingDialog settingRingDialog;
    /**
     * Static and overwritten on each getFragment call; onCreateView reads it when it builds the
     * adapter.
     */
    private static MusicFloatWindow musicFloatWindow;
    private boolean flag = true;
    /**
     * 1-based page sent with each request; raised by pull-up, reset by pull-down, stepped back
     * after an empty or failed later page.
     */
    private int pageNum = 1;

    private List<String> downloadName = new ArrayList<>();


    public static MyLikeSongFragment getFragment(MusicFloatWindow window) {

        musicFloatWindow = window;

        if (instance == null) {
            instance = new MyLikeSongFragment();
        }

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_like_song, null);
        playPosition = -1;
        songListView = rootView.findViewById(R.id.my_like_song_list);
        noLinear = rootView.findViewById(R.id.no_linear);
        noMsgImg = rootView.findViewById(R.id.no_msg_img);
        songText = rootView.findViewById(R.id.like_song_text);
        my_like_song_list_refresh = rootView.findViewById(R.id.my_like_song_list_refresh);

        // The adapter receives ringInfoList itself, so later clears and appends change what it
        // holds.
        adapter = new MusicAdapter(getActivity(), ringInfoList, musicFloatWindow);
        songListView.setAdapter(adapter);


        // The shared instance keeps pageNum, so a new view starts again from page 1.
        pageNum = 1;
        getMyLike();

        currentIndex = -1;
        flag = true;

        my_like_song_list_refresh.setEnableLoadMore(true);//是否启用上拉加载功能
        my_like_song_list_refresh.setEnableRefresh(true);
        my_like_song_list_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Unlike the album list, there is no size check here: every pull-up requests the
                // next page. E.g. with 25 songs, page 3 comes back empty and pageNum returns to 2.
                pageNum++;
                getMyLike();
            }
        });

        my_like_song_list_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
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
        // The signature covers only timestamp and appKey; userId, pageNum, pageSize and type are
        // added after it.
        params.put("sign", Md5Util.sign(params, Comment.secret));
        params.put("userId", AppManager.getAppManager().getUserInfo().getId());
        params.put("pageNum", pageNum + "");
        params.put("pageSize", 20 + "");
        String url = URLUtils.getMyLikeList();

        RequestParams param = new RequestParams(params);
        param.put("type", Integer.valueOf("2"));
        httpUtils.setTimeOut(10_000);
        HttpUtils.post(getContext(), url, param, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                GetRingResultInfo resultInfo = new Gson().fromJson(s, GetRingResultInfo.class);
                if (resultInfo.getCode().equals("200")) {
                    // A page-1 response replaces the list: it is cleared before the new data is
                    // appended.
                    if (pageNum == 1) {
                        ringInfoList.clear();
                    }

                    ringInfoList.addAll(resultInfo.getData());
                    // An empty later page undoes the pull-up increment, so the next pull-up asks
                    // for the same page again.
                    if (resultInfo.getData().isEmpty() && pageNum > 1) {
                        pageNum--;
                    }
                    // Checked after merging, so the empty state shows only when no songs are held
                    // at all.
                    if (ringInfoList.size() == 0) {
                        songText.setVisibility(View.VISIBLE);
                        noMsgImg.setVisibility(View.VISIBLE);
                        noLinear.setVisibility(View.VISIBLE);
                    } else {
                        noLinear.setVisibility(View.GONE);
                    }

                    adapter.setData(ringInfoList);
                }
                // Both indicators are stopped for every response, so either gesture's spinner
                // ends.
                my_like_song_list_refresh.finishLoadMore(200);
                my_like_song_list_refresh.finishRefresh();

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                my_like_song_list_refresh.finishLoadMore(200);
                my_like_song_list_refresh.finishRefresh();
                // On failure, the empty state appears only if the list is still empty; songs
                // already shown stay.
                if (ringInfoList.size() == 0) {
                    songText.setVisibility(View.VISIBLE);
                    noMsgImg.setVisibility(View.VISIBLE);
                    noLinear.setVisibility(View.VISIBLE);
                }
                // Undoes the pull-up increment so a retry requests the same page; page 1 stays at
                // 1.
                if (pageNum > 1) {
                    pageNum--;
                }
            }
        });
    }

    public void onPrepare(boolean prepare) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        flag = false;
        // Clears the shared field only if it still points to this fragment.
        if (instance == this) {
            instance = null;
        }
    }
}
