/*
 * Shows the videos the user has liked in a two-column staggered grid. onCreateView builds the list
 * and calls getMyLike. getMyLike posts a signed request, then fills the adapter and toggles the
 * empty view from the reply. Tapping an item opens VideoShortPlayActivity with the whole list and
 * the tapped index. A shared instance is kept in a static field until that instance is destroyed.
 */
package com.minerio.ring.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity.VideoShortPlayActivity;
import com.minerio.ring.adapter.SpaceItemDecoration;
import com.minerio.ring.adapter.VideoLikeAdapter;
import com.minerio.ring.interfaces.AdapterItemClickListener;
import com.minerio.ring.model.ShortVideoInfo;
import com.minerio.ring.model.ShortVideoResultInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 我的喜欢 - 视频：两列瀑布流，点击进入短视频播放页
 */
public class MyLikeVideoFragment extends Fragment {
    private RecyclerView recyclerView;
    private LinearLayout noLinear;
    private VideoLikeAdapter adapter;
    private List<ShortVideoInfo> videoInfos;
    public HttpUtils httpUtils = new HttpUtils();

    /**
     * The shared instance handed out by getInstace; it is created lazily on first request.
     */
    private static MyLikeVideoFragment instance;

    public static MyLikeVideoFragment getInstace() {
        if (instance == null) {
            instance = new MyLikeVideoFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_like_video, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_like_video_list);
        noLinear = (LinearLayout) view.findViewById(R.id.no_linear);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // Adds the spacing decoration before the adapter is set; the value 4 is passed to
        // SpaceItemDecoration as given.
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), 4));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoLikeAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setAdapterItemClickListener(new AdapterItemClickListener() {
            @Override
            public void onItemClick(String action, Object data, int index) {
                // Until a load succeeds, videoInfos is null and taps are ignored.
                if (videoInfos == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), VideoShortPlayActivity.class);
                Bundle bundle = new Bundle();
                // The whole list is passed so the player can move between videos, starting at
                // index.
                bundle.putSerializable("videoInfo", (Serializable) videoInfos);
                bundle.putInt("startPosition", index);
                bundle.putBoolean("isMore", false);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // A new request is sent each time the view is created, for example when the fragment comes
        // back from the back stack.
        getMyLike();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the cached instance clears the field, so destroying an older copy does not drop a
        // newer one.
        if (instance == this) {
            instance = null;
        }
    }

    public void getMyLike() {
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", MyApplication.getTime() + "");
        map.put("appKey", Comment.appkey);
        // The signature covers only timestamp and appKey; userId and type are added after signing.
        map.put("sign", Md5Util.sign(map, Comment.secret));
        // Needs a logged-in user, because getUserInfo() is dereferenced directly.
        map.put("userId", AppManager.getAppManager().getUserInfo().getId());
        RequestParams params = new RequestParams(map);
        // 视频的点赞类型为 6（与短视频播放页点赞一致）
        params.put("type", Integer.valueOf("6"));
        httpUtils.setTimeOut(10000);
        HttpUtils.post(getContext(), URLUtils.getMyLikeList(), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                ShortVideoResultInfo resultInfo = new Gson().fromJson(s, ShortVideoResultInfo.class);
                // Replies with a code other than "200" leave the list and the empty view
                // unchanged.
                if (resultInfo != null && "200".equals(resultInfo.getCode())) {
                    // A null or empty data list shows the empty view; any other list hides it.
                    if (resultInfo.getData() == null || resultInfo.getData().size() == 0) {
                        noLinear.setVisibility(View.VISIBLE);
                    } else {
                        noLinear.setVisibility(View.GONE);
                    }
                    // With null data, the adapter keeps whatever list it showed before.
                    if (resultInfo.getData() != null) {
                        videoInfos = resultInfo.getData();
                        adapter.setDataList(videoInfos);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // A failed request shows the empty view but leaves the adapter's previous items in
                // place.
                noLinear.setVisibility(View.VISIBLE);
            }
        });
    }
}
