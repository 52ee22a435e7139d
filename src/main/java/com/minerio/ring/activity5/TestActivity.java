/*
 * Test screen that loads hot songs and home-page items and shows them in a two-page ViewPager,
 * with a floating music window over the layout. The TextView test_qh toggles the pager between
 * page 0, the waterfall layout, and page 1, the song list layout. getSong appends each result page
 * to hotSongInfos, then refreshes both the ListView adapter and HomeListLayout with it.
 * getHomePageInfo folds adjacent content-type-7 items into one tag item and hands the accumulated
 * list to the waterfall layout. Both requests run asynchronously, and their lists only grow.
 */
package com.minerio.ring.activity5;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.adapter.HomeWaterfallAdapter;
import com.minerio.ring.activity5.adapter.MusicAdapter;
import com.minerio.ring.activity5.adapter.MyPageAdapter;
import com.minerio.ring.activity5.view.HomeListLayout;
import com.minerio.ring.activity5.view.HomeWatefallListLayout;
import com.minerio.ring.activity5.view.MusicFloatWindow;
import com.minerio.ring.adapter.SpaceItemDecoration;
import com.minerio.ring.model.GetRingResultInfo;
import com.minerio.ring.model.HomePageInfo;
import com.minerio.ring.model.HomePageResultInfo;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.DisplayUtil;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Views are created in init, which onCreate calls right after setContentView, so every
 * findViewById below needs the test_activity layout.
 */
public class TestActivity extends AppCompatActivity {

    private RelativeLayout main_rl;

    private TextView test_qh;
    private ListView main_layout_list_hot;
    private MusicAdapter musicAdapter_hot;

    private RecyclerView test_recommend_hot;
    private HomeWaterfallAdapter homeWaterfallAdapter_hot;

    /**
     * One song list is shared by reference: MusicAdapter and HomeListLayout.setDate receive it,
     * and getSong appends to it.
     */
    private List<RingInfo> hotSongInfos = new ArrayList<>();
    /**
     * Accumulates home-page items, with each type-7 item and the item after it folded into one tag
     * item.
     */
    private List<HomePageInfo> data_hot = new ArrayList<>();

    /**
     * A single float window is attached to main_rl and passed to both the song list adapter and
     * HomeListLayout.
     */
    private MusicFloatWindow musicFloatWindow;

    private HttpUtils httpUtils = new HttpUtils();

    ViewPager main_vp;
    /**
     * Page views in pager order: index 0 is the waterfall layout and index 1 is the song list
     * layout; the toggle and updateUI rely on this order.
     */
    List<View> data_list;
    private MyPageAdapter myPageAdapter;

    private HomeWatefallListLayout homeWatefallListLayout;

    private HomeListLayout homeListLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);
        init();

    }


    private void init(){
        main_rl = findViewById(R.id.main_rl);
        test_qh = findViewById(R.id.test_qh);
        musicFloatWindow = new MusicFloatWindow(this);
        // The window is added to main_rl before the adapters and layouts that take it are created.
        musicFloatWindow.addFloatWindow(main_rl);

        main_layout_list_hot = findViewById(R.id.main_layout_list_hot);

        test_recommend_hot = findViewById(R.id.test_recommend_hot);

        main_vp = findViewById(R.id.main_vp);

        musicAdapter_hot = new MusicAdapter(this,hotSongInfos,musicFloatWindow);
        main_layout_list_hot.setAdapter(musicAdapter_hot);

        data_list = new ArrayList<>();
        homeListLayout = new HomeListLayout(this,musicFloatWindow);
        homeWatefallListLayout = new HomeWatefallListLayout(this);
        data_list.add(homeWatefallListLayout);
        data_list.add(homeListLayout);
        myPageAdapter = new MyPageAdapter(data_list);
        main_vp.setAdapter(myPageAdapter);


        // Requests page 1 with newOrHot set to 2; the results fill both the ListView and page 1 of
        // the pager.
        getSong(2,1);

        // Two-column vertical staggered grid, spaced by SpaceItemDecoration with a value of 4.
        StaggeredGridLayoutManager layoutManager1 = new StaggeredGridLayoutManager(
                2,  StaggeredGridLayoutManager.VERTICAL);

        test_recommend_hot.addItemDecoration(new SpaceItemDecoration(this, 4));
        test_recommend_hot.setLayoutManager(layoutManager1);
        homeWaterfallAdapter_hot = new HomeWaterfallAdapter(this);
        test_recommend_hot.setAdapter(homeWaterfallAdapter_hot);
        getHomePageInfo(2,1);

        test_qh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the two pages, whatever page is current.
                if(main_vp.getCurrentItem()==0){
                    main_vp.setCurrentItem(1);
                }else {
                    main_vp.setCurrentItem(0);
                }
            }
        });

        main_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }
    /**
     * Sizes the pager to the height of its current page. Page 0 is measured with UNSPECIFIED specs
     * to get its natural height, plus 4dp. Page 1 uses fixed rows: if dp2px(this,52) returns 104,
     * each row is 105 px, and 12 songs give 1260 px.
     */
    private void updateUI(){

        if(main_vp.getCurrentItem()==0){
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            homeWatefallListLayout.measure(w, h);
            int height =homeWatefallListLayout.getMeasuredHeight()+ DisplayUtil.dp2px(this,4);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height);
            main_vp.setLayoutParams(layoutParams);

        }else {

            int height = (DisplayUtil.dp2px(this,52)+1)*hotSongInfos.size();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height);
            main_vp.setLayoutParams(layoutParams);
        }

    }

    /**
     * 获取歌曲
     */
    public void getSong(int pageType,int pageNum){

        // Only timestamp and appKey are signed; userId and the paging fields are added after the
        // sign is computed.
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", MyApplication.getTime() + "");
        params.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(params, Comment.secret);
        params.put("sign", sign);
        params.put("userId", AppManager.getAppManager().getUserInfo().getId());
        // Fixed page size of 12; the caller chooses pageNum and the newOrHot value.
        params.put("pageSize", "12");
        params.put("pageNum", pageNum+"");
        params.put("newOrHot", pageType + "");
        final String url = URLUtils.getHotSongList();
        RequestParams param = new RequestParams(params);

        httpUtils.setTimeOut(10 * 1000);

        HttpUtils.post(this,url, param, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                GetRingResultInfo getRingResultInfo = new Gson().fromJson(arg2, GetRingResultInfo.class);
                // The result code is compared here as the string "200", while the home-page result
                // compares an int.
                if (getRingResultInfo != null && "200".equals(getRingResultInfo.getCode())) {
                    // A null or empty page leaves the list unchanged. Otherwise the items are
                    // appended, so repeated calls accumulate pages rather than replace them.
                    if(getRingResultInfo.getData()!=null&&getRingResultInfo.getData().size()!=0){


                        hotSongInfos.addAll(getRingResultInfo.getData());
                        musicAdapter_hot.notifyDataSetChanged();
                        homeListLayout.setDate(hotSongInfos);

                    }
                }
            }
        });

    }

    private void getHomePageInfo(int type ,int pageNum){

        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", MyApplication.getTime() + "");
        params.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(params, Comment.secret);
        params.put("sign", sign);

        final String url = URLUtils.getHomePage();

        RequestParams param = new RequestParams(params);
        // newOrHot and pageNum are added as request params after signing, so they are not part of
        // the sign.
        param.put("newOrHot",type);
        param.put("pageNum",pageNum);
        HttpUtils httpUtils = new HttpUtils();

        httpUtils.setTimeOut(10*1000);

        HttpUtils.post(this,url, param, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {

            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {

                // An empty body is skipped before parsing.
                if (!TextUtils.isEmpty(arg2)) {

                    HomePageResultInfo homePageResultInfo = new Gson().fromJson(arg2, HomePageResultInfo.class);
                    if(homePageResultInfo!=null) {
                        if (homePageResultInfo.getCode() == 200) {
                            List<HomePageInfo> data = homePageResultInfo.getData();
                            if (data != null && data.size() > 0) {
                                for (int i = 0; i < data.size(); i++) {
                                    HomePageInfo homePageInfo = data.get(i);

                                    // A type-7 item is merged with the next item, whatever that
                                    // item's type. Data [7:"x", 7:"y", 1:z] adds one type-7 item
                                    // with tags ["x","y"], then z. If a type-7 item is last,
                                    // get(++i) throws, and the catch drops that item.
                                    if (homePageInfo.getContentType() == 7) {
                                        try {
                                            // 类型7的相邻两项合并为一个标签项
                                            HomePageInfo homePageInfo_ = new HomePageInfo();
                                            homePageInfo_.setContentType(7);
                                            List<String> tags = new ArrayList<>();
                                            String content = homePageInfo.getContent();
                                            tags.add(content);

                                            // Pre-increment consumes the next item, so the loop
                                            // does not visit it again on its own.
                                            content = data.get(++i).getContent();

                                            tags.add(content);
                                            homePageInfo_.setTags(tags);
                                            data_hot.add(homePageInfo_);
                                        } catch (Exception e) {

                                        }
                                    } else {
                                        data_hot.add(homePageInfo);
                                    }

                                }
                                // The whole accumulated list is passed on each successful page,
                                // not just the new items.
                                homeWatefallListLayout.setDate(data_hot);
                            }
                        }
                    }
                }

            }
        });
    }


}
