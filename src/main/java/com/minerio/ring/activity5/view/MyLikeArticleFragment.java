/*
 * Shows the user's liked articles (request type 1) in a single list that loads all at once, with
 * no paging or pull-to-refresh. getFragment stores the given MusicFloatWindow in a static field
 * and returns one shared instance, which onDestroy clears. onCreateView hands that window to the
 * adapter, empties musicArticleInfos and calls getMyLike. The callbacks of getMyLike append the
 * results and toggle the empty-state views.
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
import com.minerio.ring.activity5.adapter.MoreArticleListAdapter;
import com.minerio.ring.dialog.SettingRingDialog;
import com.minerio.ring.model.MusicArticleInfo;
import com.minerio.ring.model.MusicPubResultInfo;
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

public class MyLikeArticleFragment extends Fragment {
    /**
     * Static and overwritten on every getFragment call, so the adapter built in onCreateView gets
     * whichever window was passed last.
     */
    private static MusicFloatWindow musicFloatWindow;
    private static MyLikeArticleFragment instance;

    private ListView listView;
    private MoreArticleListAdapter adapter;
    private String TAG = "MyLikeArticleFragment";
    public HttpUtils httpUtils = new HttpUtils();
    private LinearLayout noLinear;
    private TextView articleText;
    private ImageView noMsgImg;
    private List<MusicArticleInfo> musicArticleInfos = new ArrayList<>();
    private int pageNum = 1;
    private int currentIndex = -1;
    private String currentListName = "likeArticle";
    private int playPosition;
    private boolean flag;
    private List<String> downloadName = new ArrayList<>();
    private String downloadId = "";
    private long nowPlay = 0;
    private long lastPlay = 0;
    private SettingRingDialog settingRingDialog;


    /**
     * Needs to be called with the window before the view is created, since onCreateView reads
     * musicFloatWindow.
     */
    public static MyLikeArticleFragment getFragment(MusicFloatWindow window) {
        musicFloatWindow = window;

        if (instance == null) {
            instance = new MyLikeArticleFragment();
        }

        return instance;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_like_article, null);
        playPosition = -1;
        flag = true;
        // The shared instance keeps this list between views, and the success callback appends to
        // it, so without this clear a second view would show each article twice.
        if (musicArticleInfos != null && musicArticleInfos.size() > 0){
            musicArticleInfos.clear();
        }
        listView = rootView.findViewById(R.id.my_like_article_list);
        noMsgImg = rootView.findViewById(R.id.no_msg_img);
        noLinear = rootView.findViewById(R.id.no_linear);
        articleText = rootView.findViewById(R.id.like_article_text);

        // The adapter gets the static window, not a per-instance one.
        adapter = new MoreArticleListAdapter(getActivity(), musicFloatWindow);
        listView.setAdapter(adapter);

        getMyLike();

        return rootView;
    }


    public void getMyLike() {
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", "" + MyApplication.getTime());
        params.put("appKey", Comment.appkey);
        // The signature covers only timestamp and appKey; userId and type are added after it.
        params.put("sign", Md5Util.sign(params, Comment.secret));

        // Unlike the paged fragments, no pageNum or pageSize is sent here.
        params.put("userId", AppManager.getAppManager().getUserInfo().getId());
        String url = URLUtils.getMyLikeList();

        RequestParams param = new RequestParams(params);
        param.put("type", Integer.valueOf("1"));
        httpUtils.setTimeOut(10_000);
        HttpUtils.post(getContext(), url, param, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                MusicPubResultInfo resultInfo = new Gson().fromJson("" + s, MusicPubResultInfo.class);
                if (resultInfo.getCode().equals("200")) {
                    // Appends rather than replaces; a correct list depends on the clear in
                    // onCreateView having run first.
                    musicArticleInfos.addAll(resultInfo.getData());
                    // The empty state is decided after merging, so it shows only when nothing has
                    // been loaded at all.
                    if (musicArticleInfos.size() == 0) {
                        articleText.setVisibility(View.VISIBLE);
                        noMsgImg.setVisibility(View.VISIBLE);
                        noLinear.setVisibility(View.VISIBLE);
                    } else {
                        noLinear.setVisibility(View.GONE);
                    }
                    // The same list object is passed again, then the adapter is told to redraw.
                    adapter.setData(musicArticleInfos);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // On failure, the empty state is shown only when nothing has been loaded yet.
                if (musicArticleInfos.size() == 0) {
                    articleText.setVisibility(View.VISIBLE);
                    noMsgImg.setVisibility(View.VISIBLE);
                    noLinear.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        flag = false;
        if (instance == this) {
            instance = null;
        }
    }
}
