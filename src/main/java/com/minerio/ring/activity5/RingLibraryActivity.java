/*
 * Shows a ring list screen whose tabs depend on the title_name intent extra, with one music list
 * page per tab in a pager kept in step with a horizontal tab strip. For the title "铃音库" the tabs
 * and pages come from a signed POST, and its callback fills the adapters. For any other title a
 * single tab is built locally and the strip is hidden. Each MusicListFragment receives its tab's
 * keyword and the activity's one MusicFloatWindow. Tab clicks and page swipes keep mTabIndex, the
 * highlighted tab and the pager aligned.
 */
package com.minerio.ring.activity5;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.adapter.TopTabAdapter;
import com.minerio.ring.activity5.view.MusicFloatWindow;
import com.minerio.ring.activity5.view.MusicListFragment;
import com.minerio.ring.adapter.MyPageAdapter;
import com.minerio.ring.interfaces.AdapterItemClickListener;
import com.minerio.ring.model.ChannelKeywordInfo;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.StatusBarUtil;
import com.minerio.ring.util.URLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class RingLibraryActivity extends BasicsActivity {
    private RecyclerView ring_library_tab;
    private LinearLayout ring_library_back;
    private TopTabAdapter topTabAdapter;
    private ViewPager ring_library_vp;
    private RelativeLayout ring_library_rl;
    private TextView ring_library_name;
    private MyPageAdapter myPageAdapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private MusicFloatWindow musicFloatWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, R.color.new_red);
        setContentView(R.layout.ring_library_activity);
        ring_library_tab = findViewById(R.id.ring_library_tab);
        ring_library_back = findViewById(R.id.ring_library_back);
        ring_library_vp = findViewById(R.id.ring_library_vp);
        ring_library_rl = findViewById(R.id.ring_library_rl);
        ring_library_name = findViewById(R.id.ring_library_name);
        LinearLayoutManager linearLayoutManager =  new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ring_library_tab.setLayoutManager(linearLayoutManager);
        // The title from the starting intent both labels the screen and decides how the tabs below
        // are built.
        title_name =  getIntent().getStringExtra("title_name");
        ring_library_name.setText(title_name);
        // Local tab labels. The list stays empty in the server branch, so the fragment loop below
        // creates nothing for that case.
        List<String> dataList = new ArrayList<>();
        // The request starts here, before topTabAdapter, myPageAdapter and musicFloatWindow are
        // assigned further down. Its callback uses all three, so it relies on arriving after
        // onCreate has finished.
        if("铃音库".equals(title_name)){
            // tabs are loaded from the server
            getByChannelCode();
        }else {
            // For "彩铃库" the single tab is labelled "彩铃"; for any other title the title itself is
            // the one tab.
            if("彩铃库".equals(title_name)){
                dataList.add("彩铃");
            }else {
                dataList.add(title_name);
            }

        }
        // With exactly one tab the strip is hidden. The server branch has zero tabs at this point,
        // so its strip stays visible even if the response later supplies only one keyword.
        if(dataList.size() == 1){
            ring_library_tab.setVisibility(View.GONE);
        }
        topTabAdapter = new TopTabAdapter(this,dataList,17);
        ring_library_tab.setAdapter(topTabAdapter);
        musicFloatWindow = new MusicFloatWindow(this);
        musicFloatWindow.addFloatWindow(ring_library_rl);
        // Pages are built in tab order, so page i matches tab i, and every page shares the same
        // float window.
        for (int i=0;i<dataList.size();i++){
            fragmentList.add(MusicListFragment.newInstance(dataList.get(i),musicFloatWindow));
        }
        myPageAdapter = new MyPageAdapter(getSupportFragmentManager(),fragmentList);
        ring_library_vp.setAdapter(myPageAdapter);
        // setListener needs topTabAdapter to exist, so it runs after the adapter is set on the
        // strip.
        setListener();
    }

    /**
     * Index of the selected tab and page. It starts at 0 to match the first page and is kept
     * current by both listeners.
     */
    private int mTabIndex;
    private String title_name;
    private void setListener() {
        ring_library_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ring_library_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                topTabSlide(position);
            }
        });

        // Null beans and clicks on the current tab are ignored. Otherwise setCurrentItem fires
        // onPageSelected, which runs topTabSlide and highlights the tab.
        topTabAdapter.setAdapterItemClickListener(new AdapterItemClickListener() {
            @Override
            public void onItemClick(String itemName, Object bean, int position) {
                if(bean != null){
                    if(mTabIndex != position){
                        mTabIndex = position;
                        ring_library_vp.setCurrentItem(position);
                    }
                }
            }
        });
    }

    /**
     * Runs for every page change, whether from a swipe or a tab click. It records the index, marks
     * the tab in the adapter and scrolls it into view.
     */
    private void topTabSlide(int position) {
        mTabIndex = position;
        topTabAdapter.setClickIndex(position);
        ring_library_tab.scrollToPosition(position);
    }
   /**
    * The sign covers only timestamp and appKey, because channelCode is added to the map after
    * signing.
    */
   private void getByChannelCode() {

        Map<String, String> map = new HashMap<>();
        long time = MyApplication.getTime();
        map.put("timestamp", time + "");
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign);
        map.put("channelCode","100003");
        String getByChannelCodeUrl = URLUtils.getByChannelCode();
        RequestParams params = new RequestParams(map);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.setTimeOut(10000);
        httpUtils.post(this, getByChannelCodeUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Tabs are set only when the body parses to a non-empty data list, and no response
                // code is checked here. An empty body, an empty list or a failed request
                // (onFailure does nothing) leaves the screen with no tabs or pages.
                if (!TextUtils.isEmpty(responseString)) {
                    ChannelKeywordInfo channelKeywordInfo =  new Gson().fromJson(responseString, ChannelKeywordInfo.class);
                    if(channelKeywordInfo != null){
                        if(channelKeywordInfo.getData() != null &&channelKeywordInfo.getData().size()>0){
                            // The keywords become the tab labels as they are. The loop appends one
                            // fragment per keyword to fragmentList, which is still empty in this
                            // branch, so keyword i is both tab i and page i.
                            topTabAdapter.setData(channelKeywordInfo.getData());
                            for (int i=0;i<channelKeywordInfo.getData().size();i++){
                                fragmentList.add(MusicListFragment.newInstance(channelKeywordInfo.getData().get(i),musicFloatWindow));
                            }
                            myPageAdapter.setData(fragmentList);
                        }
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the float window that onCreate attached and that the fragments were given.
        musicFloatWindow.onDestroy();
    }
}
