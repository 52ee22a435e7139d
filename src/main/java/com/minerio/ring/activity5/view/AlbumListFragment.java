/*
 * Shows one category's albums as a paged list fetched by POST, with pull-to-refresh and load-more.
 * The category id comes in through the fragment arguments. The view binds an adapter over the
 * shared albumInfos list and fetches page one only when that list is empty. Refresh resets pageNum
 * to 1 and clears the list; load-more advances pageNum. getAlbum then posts signed parameters and
 * appends each non-empty page to the list. finishNewRefresh ends whichever gesture pageNum
 * indicates.
 */
package com.minerio.ring.activity5.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.AlbumDetailActivity;
import com.minerio.ring.adapter.AlbumListAdapter;
import com.minerio.ring.model.AlbumInfo;
import com.minerio.ring.model.GetAlbumResultInfo;
import com.minerio.ring.model.UserInfo;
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

public class AlbumListFragment extends Fragment {

    private SmartRefreshLayout music_list_fragment_refresh;
    private ListView music_list_fragment_list;
    private AlbumListAdapter albumListAdapter;
    private String mTabId;//分类id
    private UserInfo userInfo;
    private HttpUtils httpUtils;

    /**
     * One-based page sent with the next request; refresh sets it to 1, load-more raises it before
     * the call, and a failed call above page 1 lowers it back so a retry asks for the same page.
     */
    private int pageNum = 1;
    /**
     * Rows from every loaded page, in server order; the adapter and the click handler both index
     * this same list, so positions match.
     */
    private List<AlbumInfo> albumInfos = new ArrayList<>();

    /**
     * The tab id is stored under "id", the key onCreate reads back; an instance made with the bare
     * constructor leaves mTabId null.
     */
    public static AlbumListFragment newInstance(String tabId) {
        AlbumListFragment fragment = new AlbumListFragment();
        Bundle args = new Bundle();
        args.putString("id", tabId);
        fragment.setArguments(args);
        return fragment;
    }

    public AlbumListFragment() {
        // Read once per instance; when it is null getAlbum sends a fixed fallback userId instead.
        userInfo = AppManager.getAppManager().getUserInfo();
        httpUtils = new HttpUtils();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTabId = bundle.getString("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_list_fragment, null);

        music_list_fragment_refresh = view.findViewById(R.id.music_list_fragment_refresh);
        music_list_fragment_list = view.findViewById(R.id.music_list_fragment_list);

        albumListAdapter = new AlbumListAdapter(getActivity(), albumInfos);
        music_list_fragment_list.setAdapter(albumListAdapter);

        // The list is a field, so if the view is rebuilt while this fragment instance lives on,
        // rows already loaded are shown again without a new request.
        if (albumInfos.size() == 0) {
            getAlbum();
        }

        music_list_fragment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), AlbumDetailActivity.class);
                intent.putExtra("albumId", albumInfos.get(position).getAlbumId());
                getActivity().startActivity(intent);
            }
        });
        //刷新加载更多
        music_list_fragment_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clearing before the request makes onSuccess's addAll rebuild the list instead of
                // appending page one after old rows; setData empties the view at once.
                pageNum = 1;
                albumInfos.clear();
                albumListAdapter.setData(albumInfos);
                getAlbum();
            }
        });

        music_list_fragment_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                pageNum++;
                getAlbum();
            }
        });

        return view;
    }

    public void getAlbum() {
        Map<String, String> params1 = new HashMap<String, String>();

        params1.put("timestamp", "" + MyApplication.getTime());
        params1.put("appKey", Comment.appkey);
        // The signature covers only timestamp and appKey, since the other fields are put after
        // this line; moving a put above it changes what is signed.
        params1.put("sign", Md5Util.sign(params1, Comment.secret));

        params1.put("userId", userInfo == null ? "12345678910" : userInfo.getId());
        params1.put("pageSize", "12");
        params1.put("pageNum", pageNum + "");
        params1.put("albumTypeId", mTabId);
        String url = URLUtils.getListByType();
        RequestParams params = new RequestParams(params1);
        httpUtils.setTimeOut(10000);
        HttpUtils.post(getActivity(), url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // This must run before pageNum is rolled back: a failed load-more at page 2 still
                // ends the load-more spinner, while decrementing first would make finishNewRefresh
                // see 1 and end the refresh instead.
                finishNewRefresh();
                if (pageNum > 1) {
                    pageNum--;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                finishNewRefresh();
                Gson gson = new Gson();
                GetAlbumResultInfo getAlbumResultInfo = gson.fromJson(responseString, GetAlbumResultInfo.class);
                // Only code "200" adds rows; any other code just stops the spinner.
                if (getAlbumResultInfo.getCode().equals("200")) {
                    // A null or empty page counts as the end of the data; the toast is skipped
                    // once the fragment has no activity.
                    if (getAlbumResultInfo.getData() != null && getAlbumResultInfo.getData().size() != 0) {
                        albumInfos.addAll(getAlbumResultInfo.getData());
                        albumListAdapter.setData(albumInfos);
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), "没有更多数据可以获取", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Page 1 means the request came from a refresh or the first load, so finishRefresh; page 2 or
     * higher came from load-more, so finishLoadMore.
     */
    private void finishNewRefresh() {
        if (pageNum != 1) {
            music_list_fragment_refresh.finishLoadMore();
        } else {
            music_list_fragment_refresh.finishRefresh();
        }
    }
}
