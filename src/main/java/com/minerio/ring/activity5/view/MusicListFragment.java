/*
 * Loads search results for one tab id page by page and shows them in a ListView through a
 * MusicAdapter. The first view creation fetches page 1, and each load-more gesture advances
 * pageNum and fetches again. Every request is signed and posted with a page size of 15. Successful
 * pages are appended to ringInfos and handed to the adapter, and failures step pageNum back so the
 * same page is requested again.
 */
package com.minerio.ring.activity5.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.adapter.MusicAdapter;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MusicListFragment extends Fragment {
    private String mTabId;

    private SmartRefreshLayout music_list_fragment_refresh;
    private ListView music_list_fragment_list;
    private MusicAdapter ringAdapter;
    private List<RingInfo> ringInfos = new ArrayList<>();
    /**
     * Static, so every instance shares the window set by the most recent newInstance call.
     */
    private static MusicFloatWindow musicFloatWindow;
    private int pageNum = 1;
    private HttpUtils httpUtils = new HttpUtils();
    private boolean isLoadMore;

    public MusicListFragment() {
        // Required empty public constructor
    }

    /**
     * The tab id travels in the arguments Bundle. The float window does not, so it lives in the
     * static field.
     */
    public static MusicListFragment newInstance(String id, MusicFloatWindow musicFloatWindow) {
        MusicListFragment.musicFloatWindow = musicFloatWindow;
        MusicListFragment fragment = new MusicListFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTabId = arguments.getString("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so the layout parameters on the root of the XML are not
        // applied.
        View inflate = inflater.inflate(R.layout.music_list_fragment, null);
        music_list_fragment_refresh = (SmartRefreshLayout) inflate.findViewById(R.id.music_list_fragment_refresh);
        music_list_fragment_list = (ListView) inflate.findViewById(R.id.music_list_fragment_list);
        ringAdapter = new MusicAdapter(getActivity(), ringInfos, musicFloatWindow);
        music_list_fragment_list.setAdapter(ringAdapter);
        // Only load-more is enabled; pull-to-refresh is off.
        music_list_fragment_refresh.setEnableLoadMore(true);
        music_list_fragment_refresh.setEnableRefresh(false);
        music_list_fragment_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page advances before the request and is rolled back on failure.
                pageNum++;
                doSearchRing(mTabId);
            }
        });
        // ringInfos outlives the view, so a recreated view reuses the loaded rows instead of
        // fetching page 1 again.
        if (ringInfos.size() == 0) {
            doSearchRing(mTabId);
        }
        return inflate;
    }

    private void doSearchRing(String tabId) {
        try {
            Map<String, String> map = new HashMap();
            long time = MyApplication.getTime();
            map.put("timestamp", time + "");
            map.put("appKey", Comment.appkey);
            // The signature covers only timestamp and appKey. Content and userId are added
            // afterwards, and pageNum and pageSize go into the params, so none of them are part of
            // it.
            String sign = Md5Util.sign(map, Comment.secret);
            map.put("sign", sign);
            // Encoded twice: a space becomes "+" on the first pass and "%2B" on the second.
            map.put("content", URLEncoder.encode(URLEncoder.encode(tabId, "utf-8"), "utf-8"));
            // Any exception while building the request is caught below, and no request is sent.
            String userId = AppManager.getAppManager().getUserInfo().getId();
            map.put("userId", userId);
            RequestParams params = new RequestParams(map);
            String url = URLUtils.getRingSearch();
            params.put("pageNum", pageNum);
            params.put("pageSize", 15);
            HttpUtils.post(getActivity(), url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    // The toast is shown only while the fragment still has a context.
                    if(getContext()!=null){
                        Toast.makeText(getActivity(), "网络开小差了...", Toast.LENGTH_SHORT).show();
                    }
                    // Example: load-more moves pageNum from 1 to 2, and a failure restores 1, so
                    // the next load-more asks for page 2 again. pageNum never drops below 1.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    music_list_fragment_refresh.finishLoadMore(200);

                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    GetRingResultInfo getRingResultInfo = new Gson().fromJson(s, GetRingResultInfo.class);
                    // For any code other than "200" nothing is appended, but the adapter is still
                    // refreshed and the spinner stopped.
                    if (getRingResultInfo.getCode().equals("200")) {
                        List<RingInfo> data = getRingResultInfo.getData();
                        // Appended, not replaced, so loaded pages build up in order.
                        ringInfos.addAll(data);
                    }
                    ringAdapter.setData(ringInfos);
                    music_list_fragment_refresh.finishLoadMore(200);
                }
            });
        } catch (Exception e) {
            if (pageNum > 1) {
                pageNum--;
            }
            music_list_fragment_refresh.finishLoadMore(200);
        }
    }

    /**
     * Closes whichever indicator matches isLoadMore and clears that flag.
     */
    private void finishRefresh() {
        if (isLoadMore) {
            isLoadMore = false;
            music_list_fragment_refresh.finishLoadMore(200);
        } else {

            music_list_fragment_refresh.finishRefresh(200);
        }
    }


}
