/*
 * Shows a horizontal strip of video category tabs above a pager of video list pages and keeps the
 * two in step. onCreateView builds the views with one recommend page, then getVideoTabInfo posts a
 * signed request; on a reply whose code is "200" the tabs go to the strip adapter, and setFragment
 * appends one list page for each tab after the first. A tap in the strip moves the pager. A page
 * change in the pager calls topTabSlide, which highlights and scrolls the strip and logs an
 * analytics event. mTabIndex is shared by both paths, and a static field holds the current
 * instance from onCreate until onDestroy.
 */
package com.minerio.ring.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.adapter.MyPageAdapter;
import com.minerio.ring.adapter.VideoTopTabAdapter;
import com.minerio.ring.interfaces.AdapterItemClickListener;
import com.minerio.ring.model.VideoTopTabInfo;
import com.minerio.ring.model.VideoTopTabResultInfo;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class VideoShortFragment extends Fragment {
    private Context mContext;
    private RecyclerView rvVideoTopTab;
    private VideoTopTabAdapter mVideoTopTabAdapter;
    private VideoTopTabResultInfo mVideoTopTabResultInfo;
    /**
     * Tab list from the latest reply with code "200"; it stays null until then, and topTabSlide
     * does nothing while it is null or empty.
     */
    private List<VideoTopTabInfo> mVideoTopTabInfos;
    private ViewPager  videoListPager;
    /**
     * Pages handed to MyPageAdapter, where position i holds the page for tab i and the recommend
     * page sits at 0.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private MyPageAdapter myPageAdapter;
    /**
     * Selected tab and page index, written by both the strip click listener and topTabSlide, so a
     * tap on the tab already selected does not move the pager.
     */
    private int mTabIndex  = 0;
    private static VideoShortFragment  instance;

    public VideoShortFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance the system creates, not only one from getShortVideoFragment, becomes the
        // shared instance here and replaces any earlier one.
        instance = this;
    }

    /**
     * Creates the shared fragment when none exists and returns that same object on later calls
     * until it is destroyed.
     */
    public static VideoShortFragment getShortVideoFragment(){
        if(instance == null){
            instance = new VideoShortFragment();
        }
        return instance;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_short_video, null);
        rvVideoTopTab = (RecyclerView) view.findViewById(R.id.rvVideoTopTab);
        videoListPager = (ViewPager)view.findViewById(R.id.video_list_pager);
        // Keeps up to 8 pages on each side of the current one alive, so nearby list pages keep
        // their state after being swiped away.
        videoListPager.setOffscreenPageLimit(8);
        mContext = getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvVideoTopTab.setLayoutManager(layoutManager);
        mVideoTopTabAdapter = new VideoTopTabAdapter(mContext);
        rvVideoTopTab.setAdapter(mVideoTopTabAdapter);

        //first page is the recommend list
        Fragment videoListFragment0 = new VideoRecommendFragment();
        // This page stands for tab 0. setFragment starts at index 1 for that reason. The shared
        // instance may already hold the pages of an earlier view: the new view starts from tab 0.
        fragmentList.clear();
        mTabIndex = 0;
        fragmentList.add(videoListFragment0);

        myPageAdapter = new MyPageAdapter(getChildFragmentManager(),fragmentList);
        videoListPager.setAdapter(myPageAdapter);

        //注册tab切换的事件
        mVideoTopTabAdapter.setAdapterItemClickListener(new AdapterItemClickListener() {
            @Override
            public void onItemClick(String action, Object data, int index) {
                // Taps with no item are ignored; the cast below expects the adapter to pass a
                // VideoTopTabInfo.
                if (data == null) {
                    return;
                }
                VideoTopTabInfo videoTopTabInfo = (VideoTopTabInfo)data;
                // A tab whose type id is empty does not switch pages.
                if (videoTopTabInfo == null || TextUtils.isEmpty(videoTopTabInfo.getTypeId())) {
                    return;
                }
                // Suppose tab 2 is selected and tab 5 is tapped: mTabIndex becomes 5, the pager
                // moves to page 5, and onPageSelected(5) then runs topTabSlide(5), which
                // highlights the tab and logs its event.
                if (mTabIndex != index) {
                    mTabIndex = index;
                    videoListPager.setCurrentItem(index);
                }
            }
        });
        videoListPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Both swipes and setCurrentItem arrive here, so the strip always follows the
                // pager.
                topTabSlide(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The tab list is fetched each time the view is created, and pages after the first are
        // added only when the reply arrives.
        getVideoTabInfo();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs an analytics event every time the fragment resumes.
        MobclickAgent.onEvent(getContext(),"30001");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared only while it still points at this object, so destroying an older
        // fragment does not drop a newer shared one.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * The sign is computed from the map as it stands at that point, so it covers timestamp and
     * appKey and is added last.
     */
    public void getVideoTabInfo() {
        Map<String, String> map = new HashMap();
        map.put("timestamp", "" + MyApplication.getTime());
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign);
        String url = URLUtils.getVideoTab();
        RequestParams params = new RequestParams(map);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.setTimeOut(10000);
        httpUtils.post(getContext(), url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                // An empty body is ignored, and a reply that parses to null or has a code other
                // than "200" leaves the tabs and pages unchanged.
                if (!TextUtils.isEmpty(result)) {
                    mVideoTopTabResultInfo = new Gson().fromJson(result, VideoTopTabResultInfo.class);
                    if (mVideoTopTabResultInfo != null && mVideoTopTabResultInfo.getCode().equalsIgnoreCase("200")) {
                        mVideoTopTabInfos = mVideoTopTabResultInfo.getData();
                        // The strip and the pages are filled from the same list, so tab i and page
                        // i match.
                        mVideoTopTabAdapter.setData(mVideoTopTabInfos);
                        setFragment(mVideoTopTabInfos);
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {

            }
        });
    }

    /**
     * Appends a VideoListFragment for each tab from index 1 on, built from its type id, to
     * whatever fragmentList already holds, then passes the whole list to the adapter. With 4 tabs,
     * pages for tabs 1 to 3 are added after the recommend page, giving 4 pages; an empty list
     * returns early. Both callers reset the list to one recommend page first.
     */
    private void setFragment(List<VideoTopTabInfo>  data) {
        if(data.size() == 0) return;
        for(int i = 1; i<data.size(); i++) {
            VideoListFragment videoListFragment = VideoListFragment.newInstance(data.get(i).getTypeId());
            fragmentList.add(videoListFragment);
        }
        myPageAdapter.setData(fragmentList);
    }

    /**
     * Runs only after tabs have loaded; before that, swipes neither move the strip nor log events.
     */
    private void topTabSlide(int index) {
        if (mVideoTopTabInfos != null && mVideoTopTabInfos.size() > 0) {
            mTabIndex = index;
            mVideoTopTabAdapter.setClickIndex(mTabIndex);
            rvVideoTopTab.scrollToPosition(mTabIndex);
            recordInfo(mTabIndex);
        }
    }

    /**
     * Each index from 0 to 6 logs its own analytics event id; any other index logs nothing.
     */
    protected void recordInfo(int position){
        switch (position){
            case 0:
                MobclickAgent.onEvent(getContext(),"30003");
                break;
            case 1:
                MobclickAgent.onEvent(getContext(),"30004");
                break;
            case 2:
                MobclickAgent.onEvent(getContext(),"30005");
                break;
            case 3:
                MobclickAgent.onEvent(getContext(),"30006");
                break;
            case 4:
                MobclickAgent.onEvent(getContext(),"30007");
                break;
            case 5:
                MobclickAgent.onEvent(getContext(),"30008");
                break;

            case 6:
                MobclickAgent.onEvent(getContext(),"30009");
                break;
        }
    }

    /**
     * Resets the pages to one fresh recommend page and fetches the tabs again;
     * myPageAdapter.setData is called with the list only from setFragment, after a successful
     * reply.
     */
    public void refreshData(){
        fragmentList.clear();
        fragmentList.add(new VideoRecommendFragment());
        getVideoTabInfo();
    }
}
