/*
 * Shows the current user's liked albums in a list from one cached fragment instance. onCreateView
 * binds the views and adapter and then calls getMyLike, which posts a signed request. Its callback
 * fills the adapter and toggles an empty-state panel. Tapping an item opens the album detail
 * screen with that album's id. The albumInfos field is shared by the response callback and the
 * click handler, so it must stay in step with what the adapter shows.
 */
package com.minerio.ring.fragment;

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
import com.minerio.ring.activity.AlbumDetailActivity;
import com.minerio.ring.adapter.AlbumListAdapter;
import com.minerio.ring.model.AlbumInfo;
import com.minerio.ring.model.GetAlbumResultInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MyLikeAlbumFragment extends Fragment {
    private String TAG = "MyLikeAlbumFragment";
    private AlbumListAdapter adapter;
    private ListView listView;
    private LinearLayout noLinear;
    private ImageView noMsgImg;
    private TextView albumText;
    private List<AlbumInfo> albumInfos;
    /**
     * This is read once when the instance is built and read again in onCreateView.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
    public HttpUtils httpUtils = new HttpUtils();

    private static MyLikeAlbumFragment instance;

    /**
     * Hands back one shared instance that stays cached after the first call until it is destroyed.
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
        // The cache is cleared only when it still points at this object, so destroying a stale
        // copy leaves a newer cached instance in place.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_like_album, null);
        // The shared instance outlives a login: each new view lists the current user's likes.
        userInfo = AppManager.getAppManager().getUserInfo();
        listView = (ListView) view.findViewById(R.id.my_like_album_list);
        noLinear = (LinearLayout) view.findViewById(R.id.no_linear);
        albumText = (TextView) view.findViewById(R.id.like_album_text);
        noMsgImg = (ImageView) view.findViewById(R.id.no_msg_img);
        adapter = new AlbumListAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), AlbumDetailActivity.class);
                // albumInfos is set together with the adapter's data in the success callback, so
                // positions line up; before the first load the list has no rows to tap.
                intent.putExtra("albumId", albumInfos.get(position).getAlbumId());
                startActivity(intent);
            }
        });
        getMyLike();
        return view;
    }

    public void getMyLike() {
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", MyApplication.getTime() + "");
        map.put("appKey", Comment.appkey);
        // The signature is computed over timestamp and appKey alone; userId and type are added
        // after signing.
        map.put("sign", Md5Util.sign(map, Comment.secret));
        map.put("userId", userInfo.getId());
        String url = URLUtils.getMyLikeList();
        RequestParams params = new RequestParams(map);
        // This is sent as the number 4 in the form body, next to the map entries.
        params.put("type", Integer.valueOf("4"));
        httpUtils.setTimeOut(10000);
        HttpUtils.post(getContext(), url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Gson gson = new Gson();
                GetAlbumResultInfo resultInfo = gson.fromJson(s, GetAlbumResultInfo.class);
                // Any code other than the string 200 leaves both the list and the placeholder
                // unchanged.
                if (resultInfo.getCode().equals("200")) {
                    // A null or empty list shows the empty-state panel together with its image and
                    // text.
                    if (resultInfo.getData() == null || resultInfo.getData().size() == 0) {
                        noMsgImg.setVisibility(View.VISIBLE);
                        albumText.setVisibility(View.VISIBLE);
                        noLinear.setVisibility(View.VISIBLE);
                    } else {
                        noLinear.setVisibility(View.GONE);
                    }
                    // Null data keeps the previous rows, while an empty list replaces them; for
                    // example, a reply whose data is [] leaves zero rows.
                    if (resultInfo.getData() != null) {
                        albumInfos = resultInfo.getData();
                        adapter.setData(albumInfos);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // A network or HTTP failure shows the empty-state panel but leaves any rows from
                // an earlier load in the adapter.
                noMsgImg.setVisibility(View.VISIBLE);
                albumText.setVisibility(View.VISIBLE);
                noLinear.setVisibility(View.VISIBLE);
            }
        });
    }
}
