/*
 * Shows album categories as a horizontal tab strip above a swipeable pager, with one album list
 * page per category. The pager and tab adapters start on empty lists, and a signed POST sent once
 * from onCreate fills the category labels and page fragments together, then pushes them to both
 * adapters. Tab clicks move the pager, and page changes go back through topTabSlide to highlight
 * and scroll the strip. mTabIndex holds the current position for both directions. A floating music
 * window is attached to the root layout on create and released on destroy.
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

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.adapter.TopTabAdapter;
import com.minerio.ring.activity5.view.AlbumListFragment;
import com.minerio.ring.activity5.view.MusicFloatWindow;
import com.minerio.ring.adapter.MyPageAdapter;
import com.minerio.ring.interfaces.AdapterItemClickListener;
import com.minerio.ring.model.AlbumTypeInfo;
import com.minerio.ring.model.AlbumTypeResult;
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

public class RingCompilationActivity extends BasicsActivity{

    private RecyclerView ring_compilation_tab;
    private LinearLayout ring_compilation_back;
    private ViewPager ring_compilation_vp;
    private MyPageAdapter myPageAdapter;
    private TopTabAdapter topTabAdapter;
    /**
     * fragmentList and dataList are filled in the same loop, so index i of each describes the same
     * category; the tab position handed to setCurrentItem relies on this pairing.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    List<String> dataList = new ArrayList<>();
    private RelativeLayout ring_compilation_rl;
    private MusicFloatWindow musicFloatWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, R.color.new_red);
        setContentView(R.layout.ring_compilation_activity);
        ring_compilation_tab = findViewById(R.id.ring_compilation_tab);
        ring_compilation_back = findViewById(R.id.ring_compilation_back);
        ring_compilation_vp = findViewById(R.id.ring_compilation_vp);
        ring_compilation_rl = findViewById(R.id.ring_compilation_rl);
        LinearLayoutManager linearLayoutManager =  new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ring_compilation_tab.setLayoutManager(linearLayoutManager);
        musicFloatWindow = new MusicFloatWindow(this);
        musicFloatWindow.addFloatWindow(ring_compilation_rl);
        // Both adapters are built on the still-empty lists, and getAlbumType supplies their
        // content later through setData.
        myPageAdapter = new MyPageAdapter(getSupportFragmentManager(),fragmentList);
        ring_compilation_vp.setAdapter(myPageAdapter);
        topTabAdapter = new TopTabAdapter(this,dataList,10);
        ring_compilation_tab.setAdapter(topTabAdapter);
        // setListener must run after topTabAdapter is created, because it registers the tab click
        // listener on that adapter.
        setListener();

        getAlbumType();
    }

    /**
     * Index of the selected tab and page. It starts at 0, matching the pager's first page, and is
     * updated by both tab clicks and page swipes.
     */
    private int mTabIndex;

    private void setListener() {
        ring_compilation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ring_compilation_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

        // Clicks whose bean is null are ignored, and clicking the tab already shown does nothing.
        // Otherwise setCurrentItem changes the page, which fires onPageSelected and so
        // topTabSlide, and that highlights the clicked tab.
        topTabAdapter.setAdapterItemClickListener(new AdapterItemClickListener() {
            @Override
            public void onItemClick(String itemName, Object bean, int position) {
                if(bean != null){
                    if(mTabIndex != position){
                        mTabIndex = position;
                        ring_compilation_vp.setCurrentItem(position);
                    }
                }
            }
        });
    }

    /**
     * Runs on every page change, including ones started by a tab click. It records the index,
     * marks that tab as clicked in the adapter and scrolls the strip so the tab is on screen.
     */
    private void topTabSlide(int position) {
        mTabIndex = position;
        topTabAdapter.setClickIndex(position);
        ring_compilation_tab.scrollToPosition(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the float window that onCreate added to the root layout.
        musicFloatWindow.onDestroy();
    }

    /**
     * The sign is computed from timestamp and appKey only. channelCode is put into the map after
     * signing, so it is sent but not covered by the sign.
     */
    private void getAlbumType() {

        Map<String, String> map = new HashMap<>();
        map.put("timestamp", MyApplication.getTime() + "");
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign);
        map.put("channelCode","100003");
        String getAlbumTypeUrl = URLUtils.getAlbumType();
        RequestParams params = new RequestParams(map);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.setTimeOut(10000);
        httpUtils.post(this, getAlbumTypeUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Categories are added only for a non-empty body that parses, has code 200 and a
                // non-null data list. An empty body, another code or a failed request (onFailure
                // does nothing) leaves both lists empty, so the screen shows no tabs and no pages.
                if (!TextUtils.isEmpty(responseString)) {
                    AlbumTypeResult albumTypeResult =   new Gson().fromJson(responseString, AlbumTypeResult.class);
                    if(albumTypeResult != null){
                        if(albumTypeResult.getCode() == 200 && albumTypeResult.getData() != null){
                            List<AlbumTypeInfo> albumTypeInfoList = albumTypeResult.getData();
                            for (int i=0;i<albumTypeInfoList.size();i++){
                                AlbumTypeInfo albumTypeInfo = albumTypeInfoList.get(i);

                                // Each category's value becomes the tab label, and its id goes to
                                // the AlbumListFragment. With three categories, tab 2 and page 2
                                // both belong to the third one.
                                dataList.add(albumTypeInfo.getValue());
                                fragmentList.add(AlbumListFragment.newInstance(albumTypeInfo.getId()));
                            }
                            myPageAdapter.setData(fragmentList);
                            topTabAdapter.setData(dataList);
                        }
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

}
