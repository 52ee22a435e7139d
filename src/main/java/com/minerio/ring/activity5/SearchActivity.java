/*
 * Shows a search screen for either ringtones or short videos, chosen once by the "search type"
 * intent extra (0 for rings, other values for videos). Before a query, a panel of hot items loaded
 * from the server is shown. Submitting text from the keyboard, or tapping a hot ring, hides that
 * panel and posts a signed, paged search whose results fill a list; pulling up loads the next
 * page. pageNum, searchString and searchSeq are shared by both search paths, and each response
 * checks searchSeq so that pages from an older query are not appended. The cancel button steps
 * back from results to the hot panel, and from the hot panel it closes the screen.
 */
package com.minerio.ring.activity5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity.VideoShortPlayActivity;
import com.minerio.ring.activity5.adapter.MusicAdapter;
import com.minerio.ring.activity5.view.MusicFloatWindow;
import com.minerio.ring.adapter.RingHotAdapter;
import com.minerio.ring.adapter.VideoHotAdapter;
import com.minerio.ring.adapter.VideoSearchResultAdapter;
import com.minerio.ring.diy.util.DialogTool;
import com.minerio.ring.model.GetRingResultInfo;
import com.minerio.ring.model.HotRingInfo;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.model.ShortVideoInfo;
import com.minerio.ring.model.ShortVideoResultInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.StatusBarUtil;
import com.minerio.ring.util.URLUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/*
 *  活动数据搜索结果界面
 * */
public class SearchActivity extends BasicsActivity {
    /**
     * The activity itself, used for adapters, layout managers, HTTP posts and intents.
     */
    private Context mContext = this;

    /**
     * Read once when the activity is constructed; its id is sent with every ring and video search.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();

    private HttpUtils httpUtils = new HttpUtils();

    /**
     * Panels of hot items shown before a query; whichever matches searchType is visible, and the
     * cancel button checks its visibility to decide between going back and closing.
     */
    private View ringSearchHot, videoSearchHot;
    private EditText searchEdt;
    private TextView searchCancel;
    /**
     * Label showing the submitted query while a search runs; both callbacks of each search hide it
     * again.
     */
    private TextView searchContent;
    /**
     * Pull-up containers around the result lists; only load-more is enabled, and each load-more
     * advances pageNum.
     */
    private SmartRefreshLayout ringRefresh,videoRefresh;

    /**
     * Ring results accumulated across pages; cleared before a new query and appended to by each
     * response of the current query.
     */
    private List<RingInfo> ringInfos = new ArrayList<>();
    private List<ShortVideoInfo> hotShortVideoInfos = new ArrayList<>();
    /**
     * Video results accumulated across pages; this same list is handed to the player when a result
     * is tapped.
     */
    private List<ShortVideoInfo> searchVideoInfos = new ArrayList<>();

    private RingHotAdapter ringHotAdapter;
    private VideoHotAdapter videoHotAdapter;
    private MusicAdapter ringAdapter;
    private VideoSearchResultAdapter videoAdapter;
    private ListView ringResultList;

    private RecyclerView videoRecycle, ringRecycle, videoResultRecycle;
    private ImageView clearSearch;
    /**
     * 0 selects ring mode and any other value video mode; set in onCreate and not changed
     * afterwards.
     */
    private int searchType;
    private boolean flag = true;

    private String currentListName = "ringSearch";
    /**
     * 1-based page of the current query, shared by both modes; reset to 1 for a new query, raised
     * by load-more and lowered again when a later page fails.
     */
    private int pageNum = 1;

    /** Advanced on every first-page request. Responses of older searches are not appended. */
    private int searchSeq = 0;

    private int shareType = 0;
    private String shareId = "";

    private FrameLayout searchFrame;

    /**
     * Query of the last submitted search; load-more reuses it, so later pages follow the earlier
     * ones even if the text box has changed since.
     */
    private String searchString;

    private static int START = 1;
    private static int STOP = -1;
    private int state = STOP; //标记线程的状态,STOP表示停止,START表示开始
    private Handler handler =new Handler();
    /**
     * Shown whenever a search response leaves the result list empty, hidden otherwise and when
     * cancel is pressed.
     */
    private LinearLayout noLinear; //无结果时展示

    /**
     * Attached over the root layout in onCreate, passed to the ring result adapter, and released
     * in onDestroy.
     */
    private MusicFloatWindow musicFloatWindow;

    private RelativeLayout search_activity_rl;

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, R.color.new_red);
        setContentView(R.layout.search_activity);
        MobclickAgent.onEvent(SearchActivity.this,"80001");
        ringSearchHot = findViewById(R.id.ring_hot);
        videoSearchHot = findViewById(R.id.video_hot);
        ringRefresh = (SmartRefreshLayout) findViewById(R.id.ring_refresh);
        videoRefresh = (SmartRefreshLayout) findViewById(R.id.video_refresh);
        searchFrame = (FrameLayout) findViewById(R.id.search_main_frame);
        searchCancel = (TextView) findViewById(R.id.search_cancel);
        searchContent = (TextView) findViewById(R.id.search_content);
        clearSearch = (ImageView) findViewById(R.id.clear_search);
        searchEdt = (EditText) findViewById(R.id.search_edt);
        noLinear = (LinearLayout) findViewById(R.id.no_linear);
        search_activity_rl = (RelativeLayout) findViewById(R.id.search_activity_rl);
        // Mode is fixed here, before the listeners below read it and before one of the two init
        // methods is chosen.
        searchType = getIntent().getIntExtra("search type", 0);
        searchEdt = (EditText) findViewById(R.id.search_edt);
        musicFloatWindow = new MusicFloatWindow(this);
        musicFloatWindow.addFloatWindow(search_activity_rl);
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdt.setText("");
            }
        });

        // Cancel works in two steps: from the result view it restores the hot panel and hides
        // results; when the hot panel is already visible it closes the screen.
        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noLinear.setVisibility(View.GONE);
                if (searchType == 0) {
                    if (ringSearchHot.getVisibility() == View.VISIBLE) {
                        finish();
                    } else {
                        ringSearchHot.setVisibility(View.VISIBLE);
                        ringResultList.setVisibility(View.GONE);
                        ringRefresh.setVisibility(View.GONE);

                    }
                } else if (searchType == 1) {
                    if (videoSearchHot.getVisibility() == View.VISIBLE) {
                        finish();
                    } else {
                        videoSearchHot.setVisibility(View.VISIBLE);
                        videoResultRecycle.setVisibility(View.GONE);

                        videoRefresh.setVisibility(View.GONE);
                        ringRefresh.setVisibility(View.GONE);
                    }
                }
            }
        });

        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the box holds text.
                if (s.length() == 0) {
                    clearSearch.setVisibility(View.GONE);
                } else {
                    clearSearch.setVisibility(View.VISIBLE);
                }
            }
        });
        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query; other actions return false and
                // are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchString = searchEdt.getText().toString();
                    // An empty query sends nothing and keeps the current view.
                    if (searchString.length() == 0) {
                        return false;
                    }
                    // Cancel is disabled until the search callback re-enables it, so the panels
                    // cannot be switched while a request is pending.
                    searchCancel.setClickable(false);
                    View view = getWindow().peekDecorView();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard using the decor view's window token.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    if (searchType == 0) {
                        ringSearchHot.setVisibility(View.GONE);
                        searchContent.setVisibility(View.VISIBLE);
                        searchContent.setText("搜索\"" + searchString + "\"");
                        // Clearing the list and resetting the page makes this a new first-page
                        // search, which also advances searchSeq inside doSearchRing.
                        ringInfos.clear();
                        pageNum = 1;
                        doSearchRing(searchString);
                    } else {
                        videoSearchHot.setVisibility(View.GONE);
                        searchContent.setVisibility(View.VISIBLE);
                        searchContent.setText("搜索\"" + searchString + "\"");
                        pageNum = 1;
                        // The video adapter is emptied and scrolled to the top before the request,
                        // so results of the previous query are not shown while the new one loads.
                        searchVideoInfos.clear();
                        videoAdapter.setData(searchVideoInfos);
                        videoResultRecycle.scrollToPosition(0);
                        doSearchVideo(searchString);
                    }
                    // Returning true marks the search action as handled.
                    return true;
                } else {
                    return false;
                }
            }
        });
        // The hint and the set of views wired up depend on the mode.
        if (searchType == 0) {
            searchEdt.setHint("请输入铃声名称、歌手");
            initRingView();
        } else {
            searchEdt.setHint("请输入视频名称、关键字");
            initVideoView();
        }
    }

    private void initRingView() {
        ringSearchHot.setVisibility(View.VISIBLE);
        videoSearchHot.setVisibility(View.GONE);
        // Pull-to-refresh is off; only pulling up for the next page is allowed.
        ringRefresh.setEnableLoadMore(true);
        ringRefresh.setEnableRefresh(false);
        ringRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Next page of the same query: after page 2, a pull-up makes pageNum 3 and
                // requests page 3 of searchString.
                pageNum++;
                doSearchRing(searchString);
            }
        });
        ringResultList = (ListView) findViewById(R.id.ring_result_list);
        // The adapter is built around ringInfos, and each search response hands that list to it
        // again.
        ringAdapter = new MusicAdapter(SearchActivity.this,ringInfos,musicFloatWindow);
        ringResultList.setAdapter(ringAdapter);
        ringRecycle = (RecyclerView) findViewById(R.id.hot_ring_recycle);
        // Hot rings are laid out in two columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        ringRecycle.setLayoutManager(gridLayoutManager);
        ringHotAdapter = new RingHotAdapter(mContext);
        ringRecycle.setAdapter(ringHotAdapter);
        ringHotAdapter.setOnItemClick(new RingHotAdapter.OnItemClick() {
            @Override
            public void onItemClick(String content) {
                Log.e("ring","11");
                MobclickAgent.onEvent(mContext,"80025");
                ringInfos.clear();
                pageNum = 1;
                searchEdt.setText(content);
                searchEdt.setSelection(searchEdt.getText().length());
                searchString = content;
                ringSearchHot.setVisibility(View.GONE);
                searchContent.setVisibility(View.VISIBLE);
                searchContent.setText("搜索\"" + searchString + "\"");
                View view = getWindow().peekDecorView();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                searchCancel.setClickable(false);
                doSearchRing(searchString);
            }
        });
        // Hot rings are requested once, when the ring view is set up.
        getHotRing();
    }

    private void initVideoView() {
        ringSearchHot.setVisibility(View.GONE);
        videoSearchHot.setVisibility(View.VISIBLE);
        videoRefresh.setEnableLoadMore(true);
        videoRefresh.setEnableRefresh(false);
        videoRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNum++;
                doSearchVideo(searchString);
            }
        });
        videoResultRecycle = (RecyclerView) findViewById(R.id.video_result_recycle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        videoResultRecycle.setLayoutManager(linearLayoutManager);
        videoAdapter = new VideoSearchResultAdapter(mContext);
        videoResultRecycle.setAdapter(videoAdapter);
        videoAdapter.setOnItemClick(new VideoSearchResultAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, VideoShortPlayActivity.class);
                Bundle bundle1 = new Bundle();
                // The player gets every search result so far plus the tapped index, so it can
                // start there within the whole list.
                bundle1.putSerializable("videoInfo", (Serializable) searchVideoInfos);
                bundle1.putInt("startPosition", position);
                bundle1.putBoolean("isMore", false);
                intent.putExtras(bundle1);
                startActivity(intent);
            }
        });
        videoRecycle = (RecyclerView) findViewById(R.id.hot_video_recycle);
        // Hot videos are laid out in three columns.
        GridLayoutManager gridLinearLayoutManager = new GridLayoutManager(mContext, 3);
        videoRecycle.setLayoutManager(gridLinearLayoutManager);
        videoHotAdapter = new VideoHotAdapter(mContext);
        videoRecycle.setAdapter(videoHotAdapter);
        getHotVideo();
    }

    /**
     * Posts a signed request for hot rings and, on a "200" code, fills the two-column grid with
     * the returned data.
     */
    private void getHotRing() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("timestamp", MyApplication.getTime() + "");
        paramsMap.put("appKey", Comment.appkey);
        // The signature is computed from the map as it stands here, so it covers only timestamp
        // and appKey.
        String sign = Md5Util.sign(paramsMap, Comment.secret);
        paramsMap.put("sign", sign);
        RequestParams params = new RequestParams(paramsMap);
        String url = URLUtils.getRingHot();
        Log.e("ring search",params.toString());
        HttpUtils.post(mContext, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("ring search",responseString);
                HotRingInfo hotRingInfo = new Gson().fromJson(responseString, HotRingInfo.class);
                // The response code is compared as the string "200"; any other code leaves the
                // grid unchanged.
                if (hotRingInfo.getCode().equals("200")) {
                    ringHotAdapter.setData(hotRingInfo.getData());
                }
            }

            // A failed request is ignored, so the hot panel keeps whatever it already shows.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Posts the same kind of signed request for hot videos and fills the three-column grid on a
     * "200" code.
     */
    private void getHotVideo() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("timestamp", MyApplication.getTime() + "");
        paramsMap.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(paramsMap, Comment.secret);
        paramsMap.put("sign", sign);
        RequestParams params = new RequestParams(paramsMap);
        String url = URLUtils.getVideoHot();
        Log.e("ring search",params.toString());
        HttpUtils.post(mContext, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("ring search",responseString);
                ShortVideoResultInfo mVideoResultInfo = new Gson().fromJson(responseString, ShortVideoResultInfo.class);
                if (mVideoResultInfo.getCode().equals("200")) {
                    videoHotAdapter.setData(mVideoResultInfo.getData());
                    // The click listener is attached only after a successful response and captures
                    // that response's data, so tapping a hot video plays from the list that the
                    // grid was filled with.
                    videoHotAdapter.setOnItemClick(new VideoHotAdapter.OnItemClick() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent(mContext, VideoShortPlayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("videoInfo", (Serializable) mVideoResultInfo.getData());
                            bundle.putInt("startPosition", position);
                            bundle.putBoolean("isMore", false);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Posts one page of a ring search and appends it to ringInfos when the response belongs to the
     * current query. The page comes from pageNum and the query from content; callers reset pageNum
     * and clear ringInfos for a new query, and load-more raises pageNum.
     */
    private void doSearchRing(String content) {

        try {
            View loadingView = null;
            // Only a first page starts a new query: it advances searchSeq and overlays a loading
            // view on the frame, which the callbacks remove.
            if (pageNum == 1) {
                searchSeq++;
                loadingView = DialogTool.addLoading(this, searchFrame, "搜索中...");
            }
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("timestamp", MyApplication.getTime() + "");
            paramsMap.put("appKey", Comment.appkey);
            // The signature is taken before content, userId and paging are added, so only
            // timestamp and appKey are covered.
            String sign = Md5Util.sign(paramsMap, Comment.secret);
            paramsMap.put("sign", sign);
            // The query is URL-encoded twice: "a b" becomes "a+b" and then "a%2Bb".
            paramsMap.put("content", URLEncoder.encode(URLEncoder.encode(content, "utf-8"), "utf-8"));
            paramsMap.put("userId", userInfo.getId());
            RequestParams params = new RequestParams(paramsMap);
            String searchUrl = URLUtils.getRingSearch();
            // Ring results are requested 15 per page.
            params.put("pageNum", pageNum);
            params.put("pageSize", 15);
            View finalLoadingView = loadingView;
            // Captured sequence number of this request, compared with searchSeq when the response
            // arrives.
            int requestSeq = searchSeq;
            HttpUtils.post(mContext, searchUrl, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    Log.e("search ring", s);
                    // Cancel is enabled again whether or not the response is used.
                    searchCancel.setClickable(true);
                    if (pageNum == 1 && finalLoadingView != null) {
                        searchFrame.removeView(finalLoadingView);
                    }
                    ringRefresh.setVisibility(View.VISIBLE);
                    // Ends a pending pull-up, with a delay of 100 milliseconds.
                    if (ringRefresh.isLoading()) {
                        ringRefresh.finishLoadMore(100);
                    }
                    searchContent.setVisibility(View.GONE);
                    ringResultList.setVisibility(View.VISIBLE);
                    ringRefresh.setVisibility(View.VISIBLE);
                    GetRingResultInfo getRingResultInfo = new Gson().fromJson(s, GetRingResultInfo.class);
                    // Stale pages are dropped: if "a" was searched (seq 1), a page-2 load-more was
                    // sent, and then "b" started seq 2, the late page 2 of "a" carries seq 1 and
                    // is not added.
                    if (requestSeq == searchSeq && getRingResultInfo.getCode().equals("200")) {
                        ringInfos.addAll(getRingResultInfo.getData());
                    }
                    ringAdapter.setClickedId(-1);
                    ringAdapter.setData(ringInfos);
                    // The empty-result view follows the list size after the response, so a new
                    // query with no results shows it.
                    if (ringInfos.size() == 0) {
                        noLinear.setVisibility(View.VISIBLE);
                    } else {
                        noLinear.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    searchContent.setVisibility(View.GONE);
                    searchCancel.setClickable(true);
                    if (ringRefresh.isLoading()) {
                        ringRefresh.finishLoadMore(100);
                    }
                    if (pageNum == 1 && finalLoadingView != null) {
                        searchFrame.removeView(finalLoadingView);
                    }
                    // A failed later page of the current query steps pageNum back so the next
                    // pull-up requests the same page again: a failure on page 3 returns pageNum to
                    // 2, and the next pull-up asks for 3.
                    if (requestSeq == searchSeq && pageNum > 1) {
                        pageNum--;
                    }
                    Toast.makeText(SearchActivity.this, "网络开小差了...", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Posts one page of a video search the same way as doSearchRing, using searchVideoInfos, the
     * video refresh layout and the video result list.
     */
    private void doSearchVideo(String content) {
        try {
            View loadingView = null;
            if (pageNum == 1) {
                searchSeq++;
                loadingView = DialogTool.addLoading(this, searchFrame, "搜索中...");
            }
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("timestamp", MyApplication.getTime() + "");
            paramsMap.put("appKey", Comment.appkey);
            String sign = Md5Util.sign(paramsMap, Comment.secret);
            paramsMap.put("sign", sign);
            paramsMap.put("content", URLEncoder.encode(URLEncoder.encode(content, "utf-8"), "utf-8"));
            paramsMap.put("userId", userInfo.getId());
            RequestParams params = new RequestParams(paramsMap);
            String searchUrl = URLUtils.getVideoSearch();
            params.put("pageNum", pageNum);
            // Video results are requested 10 per page.
            params.put("pageSize", 10);
            View finalLoadingView1 = loadingView;
            int requestSeq = searchSeq;
            HttpUtils.post(mContext, searchUrl, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    searchCancel.setClickable(true);
                    if (pageNum == 1 && finalLoadingView1 != null) {
                        searchFrame.removeView(finalLoadingView1);
                    }
                    videoRefresh.setVisibility(View.VISIBLE);
                    if (videoRefresh.isLoading()) {
                        videoRefresh.finishLoadMore(100);
                    }
                    searchContent.setVisibility(View.GONE);
                    videoResultRecycle.setVisibility(View.VISIBLE);
                    videoRefresh.setVisibility(View.VISIBLE);
                    ShortVideoResultInfo shortVideoResultInfo = new Gson().fromJson(s, ShortVideoResultInfo.class);
                    // As with rings, only responses of the current searchSeq with code "200" are
                    // appended.
                    if (requestSeq == searchSeq && shortVideoResultInfo.getCode().equals("200")) {
                        searchVideoInfos.addAll(shortVideoResultInfo.getData());
                    }
                    // The adapter is handed the list even when nothing was appended, so the
                    // empty-result view and the list stay in step.
                    videoAdapter.setData(searchVideoInfos);
                    if (searchVideoInfos.size() == 0) {
                        noLinear.setVisibility(View.VISIBLE);
                    } else {
                        noLinear.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    searchContent.setVisibility(View.GONE);
                    searchCancel.setClickable(true);
                    if (videoRefresh.isLoading()) {
                        videoRefresh.finishLoadMore(100);
                    }
                    if (pageNum == 1 && finalLoadingView1 != null) {
                        searchFrame.removeView(finalLoadingView1);
                    }
                    // A failed later page of the current query rolls pageNum back by one so the
                    // next pull-up retries it.
                    if (requestSeq == searchSeq && pageNum > 1) {
                        pageNum--;
                    }
                    Toast.makeText(SearchActivity.this, "服务器开小差了...", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Releases the floating music window that was attached in onCreate.
     */
    protected void onDestroy() {
        super.onDestroy();
        musicFloatWindow.onDestroy();
        flag = false;
    }

}
