/*
 * Shows a video-ring library screen: a horizontal tab strip above a ViewPager of video list pages,
 * both filled from a category list fetched once in onCreate. The tab adapter and the page adapter
 * are built on the activity's own dataList and fragmentList, and the response handler appends
 * category names and fragments in the same order, so index i in each list refers to the same
 * category. Selection is kept in step both ways: tapping a tab moves the pager, and each page
 * change calls topTabSlide to highlight and scroll the tab, with mTabIndex holding the current
 * index. A VIP icon, made visible for video VIP users, opens an unsubscribe dialog, and a
 * description icon opens VrbtDescWebActivity.
 */
package com.minerio.ring.activity5;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.adapter.TopTabAdapter;
import com.minerio.ring.adapter.MyPageAdapter;
import com.minerio.ring.dialog.UnSubVipDialog;
import com.minerio.ring.fragment.VideoListFragment;
import com.minerio.ring.interfaces.AdapterItemClickListener;
import com.minerio.ring.model.VideoTopTabInfo;
import com.minerio.ring.model.VideoTopTabResultInfo;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.StatusBarUtil;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.util.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Screen for browsing video rings by category; it uses the inherited mContext for its dialog and
 * intents.
 */
public class VideoRingLibraryActivity extends BasicsActivity {

    private RecyclerView video_ring_library_tab;
    private LinearLayout video_ring_library_back;
    private ViewPager video_ring_library_vp;
    /**
     * One VideoListFragment per category, in server order; the same list object is passed to
     * MyPageAdapter and again through setData.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private MyPageAdapter myPageAdapter;
    private TopTabAdapter topTabAdapter;
    /**
     * Category names in server order, given to TopTabAdapter; the name at index i labels the page
     * at fragmentList index i.
     */
    private List<String> dataList = new ArrayList<>();
    /**
     * Index of the selected tab and page; it starts at 0 and is updated by tab taps and page
     * swipes, so a tap on the already-selected tab does nothing.
     */
    private int mTabIndex;
    private ImageView iv_vip;

    private ImageView ivVideoVrbtDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, R.color.new_red);
        setContentView(R.layout.video_ring_library_activity);
        video_ring_library_tab = (RecyclerView) findViewById(R.id.video_ring_library_tab);
        video_ring_library_back = (LinearLayout) findViewById(R.id.video_ring_library_back);
        video_ring_library_vp = (ViewPager) findViewById(R.id.video_ring_library_vp);
        iv_vip = (ImageView) findViewById(R.id.iv_vip);
        ivVideoVrbtDesc = (ImageView) findViewById(R.id.ivVideoVrbtDesc);

        // The VIP icon is set visible only for video VIP users; otherwise it keeps its layout
        // visibility.
        if (UserManager.isVideoVip()) {
            iv_vip.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        video_ring_library_tab.setLayoutManager(manager);
        // Both adapters start with empty lists, so the screen shows no tabs or pages until
        // getVideoTabInfo's response fills them.
        myPageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragmentList);
        video_ring_library_vp.setAdapter(myPageAdapter);
        topTabAdapter = new TopTabAdapter(this, dataList, 16);
        video_ring_library_tab.setAdapter(topTabAdapter);

        // setListener needs topTabAdapter, which is created just above, and the listeners are in
        // place before any data arrives.
        setListener();

        getVideoTabInfo();
    }

    private void setListener() {
        iv_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog labels the user's phone number and shows a fixed "activated" status.
                UnSubVipDialog.showUnsub(mContext, "手机号码：" + UserManager.getPhone(), "开通状态：" + "已开通");
            }
        });
        video_ring_library_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        video_ring_library_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes reach the tab strip through this call, so the highlighted tab follows the
                // visible page.
                topTabSlide(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        topTabAdapter.setAdapterItemClickListener(new AdapterItemClickListener() {
            @Override
            public void onItemClick(String tag, Object object, int position) {
                // Items with no data object and taps on the current tab are ignored;
                // setCurrentItem changes the page, which fires onPageSelected and then topTabSlide
                // to move the highlight.
                if (object != null) {
                    if (mTabIndex != position) {
                        mTabIndex = position;
                        video_ring_library_vp.setCurrentItem(mTabIndex);
                    }
                }
            }
        });

        ivVideoVrbtDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 打开视频彩铃说明页
                startActivity(new Intent(mContext, VrbtDescWebActivity.class));
            }
        });
    }

    /**
     * Marks position as selected in the tab adapter and scrolls the strip so that tab is on
     * screen; for example, swiping to page 5 highlights and reveals tab 5 even if the strip was
     * scrolled away from it.
     */
    private void topTabSlide(int position) {
        mTabIndex = position;
        topTabAdapter.setClickIndex(position);
        video_ring_library_tab.scrollToPosition(position);
    }

    /**
     * 获取彩视顶部分类信息
     */
    public void getVideoTabInfo() {
        // The timestamp and app key go in first, and Md5Util.sign then signs that map with the
        // secret, so "sign" is added last and is not part of its own input.
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", MyApplication.getTime() + "");
        params.put("appKey", Comment.appkey);
        params.put("sign", Md5Util.sign(params, Comment.secret));
        String url = URLUtils.getVideoTab();
        RequestParams requestParams = new RequestParams(params);
        HttpUtils httpUtil = new HttpUtils();
        // The timeout is in milliseconds: 10 * 1000 is ten seconds.
        httpUtil.setTimeOut(10 * 1000);
        httpUtil.post(this, url, requestParams, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {

                // Parsing runs only for a non-empty body, and the lists are filled only when the
                // code equals "200" (case ignored); any other code, an empty body or a failed
                // request leaves the tabs and pages empty with no message.
                if (!TextUtils.isEmpty(responseString)) {
                    Gson gson = new Gson();
                    VideoTopTabResultInfo vtri = gson.fromJson(responseString, VideoTopTabResultInfo.class);
                    if (vtri != null) {
                        String code = vtri.getCode();
                        if (code.equalsIgnoreCase("200")) {
                            List<VideoTopTabInfo> vtiList = vtri.getData();
                            // Names are appended in server order, and setFragment then builds
                            // pages from the same list in the same order, so tab i and page i
                            // match.
                            for (int i = 0; i < vtiList.size(); i++) {
                                dataList.add(vtiList.get(i).getName());
                            }
                            topTabAdapter.setData(dataList);
                            setFragment(vtiList);

                        }
                    }
                }

            }

            @Override
            public void onFailure(int statuscode, Header[] header,
                                  String responseStr, Throwable throwable) {
            }
        });
    }

    private void setFragment(List<VideoTopTabInfo> list) {
        // An empty category list returns early and leaves the pager with no pages; otherwise one
        // fragment per category, keyed by its typeId, is appended and the adapter refreshed.
        if (list.size() == 0) {
            return;
        }
        for (int j = 0; j < list.size(); j++) {
            fragmentList.add(VideoListFragment.newInstance(list.get(j).getTypeId()));
        }

        myPageAdapter.setData(fragmentList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
