/*
 * Builds the home screen from an inflated layout and returns it through getView. The constructor
 * finds the views, creates adapters, registers listeners and then starts the first requests: two
 * ring lists (newOrHot 1 and 2), two waterfall feeds, the banner entries, the month list and the
 * user info. Of the four content panes (hot and new ListView, hot and new staggered grid), only
 * one is shown at a time, chosen by mode_type (1 grid, 2 list) and myModeType. Each request
 * callback sets its own completion flag once and posts to myHandler, which ends pull-to-refresh
 * only after all five flags are true. Pull-to-refresh and load-more pick their request and page
 * counter from myModeType. List heights are set by hand from the row count.
 */
package com.minerio.ring.activity5.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aliyun.common.utils.ToastUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity.WebActivity;
import com.minerio.ring.activity5.AlbumDetailActivity;
import com.minerio.ring.activity5.CMQActivity;
import com.minerio.ring.activity5.CRBTListActivity;
import com.minerio.ring.activity5.MusicArticleDetaiActivity;
import com.minerio.ring.activity5.MyWebView;
import com.minerio.ring.activity5.RingCompilationActivity;
import com.minerio.ring.activity5.RingLibraryActivity;
import com.minerio.ring.activity5.VideoRingLibraryActivity;
import com.minerio.ring.activity5.adapter.HomeWaterfallAdapter;
import com.minerio.ring.activity5.adapter.MusicAdapter;
import com.minerio.ring.activity5.handle.LogonHandler;
import com.minerio.ring.adapter.SpaceItemDecoration;
import com.minerio.ring.dialog.NotVipTipsDialog;
import com.minerio.ring.interfaces.AdapterItemClickListener;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.model.GetRingResultInfo;
import com.minerio.ring.model.HomePageInfo;
import com.minerio.ring.model.HomePageResultInfo;
import com.minerio.ring.model.MonthListInfo;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.model.TopViewInfo;
import com.minerio.ring.model.TopViewResultInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.tool.ApiTools;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.DimenUtil;
import com.minerio.ring.util.DisplayUtil;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.StatusBarUtil;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.util.UserManager;
import com.minerio.ring.view.BannerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 首页
 */

public class MainLayout {
    private static final String TAG = MainLayout.class.getName();
    /**
     * Host activity. It is the Context for inflation, toasts, HTTP and Volley calls, and the
     * target of every startActivity and runOnUiThread call here.
     */
    private Activity activity;
    //请求队列
    private static RequestQueue mRequestQueue;
    //列表模式 1 瀑布流  2 列表
    private int mode_type;
    //网络请求
    private HttpUtils httpUtils = new HttpUtils();
    //热门和最新页数
    private int mPageNum_hot, mPageNum_new;
    //热门和最新页数 列表
    private int musicPageNum_hot, musicPageNum_new;

    //铃声数据源
    private List<RingInfo> hotSongInfos = new ArrayList<RingInfo>();
    /**
     * Backing list for the new-ring adapter (newOrHot 1). The same object is given to
     * musicAdapter_new at construction and again after each page. getSong appends to it, or
     * empties it first on a refresh. hotSongInfos above plays the same role for newOrHot 2.
     */
    private List<RingInfo> newSongInfos = new ArrayList<RingInfo>();
    //播放器
    private MusicFloatWindow musicFloatWindow;
    //热门和最新数据
    private List<HomePageInfo> data_hot = new ArrayList<>();
    /**
     * Buffer for the new waterfall feed. getHomePageInfo appends parsed items to it on the UI
     * thread. While it holds items, getHomePageInfo serves them to the adapter without a request,
     * and load-more does not advance mPageNum_new. data_hot is the hot counterpart.
     */
    private List<HomePageInfo> data_new = new ArrayList<>();
    //入口数据源
    private List<TopViewInfo> topViewInfos = new ArrayList<>();
    //请求完成标志
    private boolean is_load_hot_list = false, is_load_new_list = false;
    /**
     * Completion flags for the two waterfall requests. Together with the two list flags above and
     * is_load_top below, they gate myHandler. A callback flips its flag only from false to true,
     * and only then does it post a message.
     */
    private boolean is_load_hot_page = false, is_load_new_page = false;
    /**
     * Also read by onRefresh: true means the last banner load has finished, so a refresh may start
     * another one.
     */
    private boolean is_load_top = false;
    //全部请求完成后结束刷新
    private Handler myHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that constructs MainLayout, so
        // finishRefresh runs on that thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages carry no data, and this check decides whether anything happens. If any of
            // the five flags is still false, the message is ignored and a later callback has to
            // post again. For example, with both lists done and both grids pending, nothing
            // happens yet.
            if (is_load_hot_list && is_load_new_list && is_load_hot_page && is_load_new_page && is_load_top) {
                main_video_recommend_refresh.finishRefresh();
            }
        }
    };
    //是否由返回顶部按钮触发的滚动
    private boolean is_top = false;
    //瀑布流适配器
    private HomeWaterfallAdapter homeWaterfallAdapter_hot;
    /**
     * Grid adapters for the hot and new feeds. getHomePageInfo feeds each one from its own buffer
     * list.
     */
    private HomeWaterfallAdapter homeWaterfallAdapter_new;
    //瀑布流布局管理器
    private StaggeredGridLayoutManager mGridLayoutManager;
    //月份列表
    private List<String> dateList;
    //模块类型
    private enum ModeType {
        /**
         * Selects the visible pane. updateList maps each constant to exactly one view, and
         * onLoadMore uses it to decide which feed and page counter to advance.
         */
        hot_waterfall, new_waterfall, hot_list, new_list;
    }

    ;

    //当前模块
    private ModeType myModeType;
    //main_layout view
    private View mian_layout;

    //热门列表
    private ListView main_layout_list_hot;
    //最新列表
    private ListView main_layout_list_new;
    //热门瀑布流
    private RecyclerView main_video_recommend_hot;
    //最新瀑布流
    private RecyclerView main_video_recommend_new;

    /**
     * Pull-to-refresh container for the content. Its top margin is set in the constructor, and its
     * refresh and load-more callbacks are set in initList.
     */
    private SmartRefreshLayout main_video_recommend_refresh;
    //入口区
    private BannerView main_layout_top;
    //切换
    private ImageView main_layout_qh;
    //云媒圈
    private ImageView v5_cmq_icon;
    //铃音库
    private ImageView main_layout_lyk;
    //精选铃音
    private ImageView main_layout_jxly;
    //体验视频
    private ImageView main_layout_tssp;
    //彩铃库
    private ImageView main_layout_clk;
    //入口区域背景
    private RelativeLayout main_layout_banner_bg;
    //最热
    private LinearLayout main_layout_zx_ll;
    //最燃
    private LinearLayout main_layout_zr_ll;
    //切换区域
    private RelativeLayout main_layout_qh_rl;
    //滚动
    private SmartScrollView main_layout_sv;
    //滚动返回
    private ImageView mian_layout_to_top;
    //最热最燃区域
    private RelativeLayout main_top_rl_bg;
    //列表区域
    private RelativeLayout main_layout_list_rl;

    /**
     * List adapters for the hot and new rings. Both share musicFloatWindow for playback.
     */
    private MusicAdapter musicAdapter_hot;
    private MusicAdapter musicAdapter_new;

    /**
     * Told true when the top bar background is shown by scrolling and false when it is hidden. It
     * may be null, so every call site checks it first.
     */
    private TopChangeListener topChangeListener;

    /**
     * Kept so addBannerListener can detach the listener from the previous banner load before
     * attaching a new one. It is null before the first load.
     */
    private ViewPager.OnPageChangeListener bannerPageListener;

    /**
     * Builds the whole view tree and starts every initial request. The order matters: setListener
     * and initList need the views and adapters created above them, and initMode runs after all
     * panes have been found.
     */
    public MainLayout(Activity activity, MusicFloatWindow musicFloatWindow) {
        this.activity = activity;
        this.musicFloatWindow = musicFloatWindow;
        // This is a static field of the refresh library's footer class, so the blank finish text
        // applies across the whole process, not only to this screen.
        ClassicsFooter.REFRESH_FOOTER_FINISH = "";
        //请求队列
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(activity.getApplicationContext());
        }
        //列表模式 1 瀑布流  2 列表
        mode_type = 2;
        //初始页数
        mPageNum_hot = 1;
        mPageNum_new = 1;
        // Pages start at 1. List load-more increments the counter before it requests, so the first
        // list load-more asks for page 2.
        musicPageNum_hot = 1;
        musicPageNum_new = 1;
        //当前显示的是热门
        myModeType = ModeType.hot_list;
        // Inflated with no parent. The caller attaches the returned view itself through getView.
        mian_layout = View.inflate(activity, R.layout.main_layout, null);
        main_layout_list_hot = (ListView) mian_layout.findViewById(R.id.main_layout_list_hot);
        main_layout_list_new = (ListView) mian_layout.findViewById(R.id.main_layout_list_new);

        main_video_recommend_hot = (RecyclerView) mian_layout.findViewById(R.id.main_video_recommend_hot);
        main_video_recommend_new = (RecyclerView) mian_layout.findViewById(R.id.main_video_recommend_new);
        main_video_recommend_refresh = (SmartRefreshLayout) mian_layout.findViewById(R.id.main_video_recommend_refresh);
        // The refresh layout fills its parent but is pushed down by the status bar height plus
        // 38dp. For example, with a 72px status bar and dp2px(38) giving 114px, topMargin is
        // 186px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int statusHeight = StatusBarUtil.getStatusBarHeight(activity);
        layoutParams.topMargin = DisplayUtil.dp2px(activity, 38) + statusHeight;
        main_video_recommend_refresh.setLayoutParams(layoutParams);

        main_layout_top = (BannerView) mian_layout.findViewById(R.id.main_layout_top);
        //切换
        main_layout_qh = (ImageView) mian_layout.findViewById(R.id.main_layout_qh);
        //云媒圈
        v5_cmq_icon = (ImageView) mian_layout.findViewById(R.id.v5_cmq_icon);
        //铃音库
        main_layout_lyk = (ImageView) mian_layout.findViewById(R.id.main_layout_lyk);
        //精选铃音
        main_layout_jxly = (ImageView) mian_layout.findViewById(R.id.main_layout_jxly);
        //体验视频
        main_layout_tssp = (ImageView) mian_layout.findViewById(R.id.main_layout_tssp);
        //彩铃库
        main_layout_clk = (ImageView) mian_layout.findViewById(R.id.main_layout_clk);
        //背景
        main_layout_banner_bg = (RelativeLayout) mian_layout.findViewById(R.id.main_layout_banner_bg);
        //最热
        main_layout_zx_ll = (LinearLayout) mian_layout.findViewById(R.id.main_layout_zx_ll);
        //最燃
        main_layout_zr_ll = (LinearLayout) mian_layout.findViewById(R.id.main_layout_zr_ll);
        //切换
        main_layout_qh_rl = (RelativeLayout) mian_layout.findViewById(R.id.main_layout_qh_rl);
        //滚动区域
        main_layout_sv = (SmartScrollView) mian_layout.findViewById(R.id.main_layout_sv);
        //滚动返回
        mian_layout_to_top = (ImageView) mian_layout.findViewById(R.id.mian_layout_to_top);
        //最热最燃区域
        main_top_rl_bg = (RelativeLayout) mian_layout.findViewById(R.id.main_top_rl_bg);
        //列表区域
        main_layout_list_rl = (RelativeLayout) mian_layout.findViewById(R.id.main_layout_list_rl);


        //TOP切换大小 配置
        RelativeLayout.LayoutParams topRl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                statusHeight + DimenUtil.dp2px(activity, 38));
        // Uses the same status bar plus 38dp height as the refresh layout's top margin, so when
        // shown this bar covers the strip above the content.
        main_top_rl_bg.setLayoutParams(topRl);
        //列表初始化
        musicAdapter_hot = new MusicAdapter(activity, hotSongInfos, musicFloatWindow);
        // The adapters receive the very list objects held in hotSongInfos and newSongInfos.
        // getSong changes those lists and then calls setData again.
        main_layout_list_hot.setAdapter(musicAdapter_hot);
        musicAdapter_new = new MusicAdapter(activity, newSongInfos, musicFloatWindow);
        main_layout_list_new.setAdapter(musicAdapter_new);

        //瀑布流初始化
        mGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        //新瀑布流布局管理器
        StaggeredGridLayoutManager newGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                // Returning false stops the new grid from scrolling itself, so it does not consume
                // vertical scroll movement.
                return false;
            }
        };
        //热门瀑布流布局管理器
        StaggeredGridLayoutManager hotGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                // Same as the new grid: the hot grid never scrolls by itself.
                return false;
            }
        };
        main_video_recommend_hot.addItemDecoration(new SpaceItemDecoration(activity, 4));
        //热门瀑布流布局
        main_video_recommend_hot.setLayoutManager(hotGridLayoutManager);
        main_video_recommend_new.addItemDecoration(new SpaceItemDecoration(activity, 4));
        //最新瀑布流布局
        main_video_recommend_new.setLayoutManager(newGridLayoutManager);

        //热门瀑布流初始化
        homeWaterfallAdapter_hot = new HomeWaterfallAdapter(activity);
        main_video_recommend_hot.setAdapter(homeWaterfallAdapter_hot);
        //最新瀑布流初始化
        homeWaterfallAdapter_new = new HomeWaterfallAdapter(activity);
        main_video_recommend_new.setAdapter(homeWaterfallAdapter_new);
        // Must come after all adapters and views above exist, because it registers listeners on
        // each of them.
        setListener();

        //初始化铃声数据
        getSong(1,musicPageNum_new,false);
        // Both list requests use isRefresh false, so their rows are appended and the list heights
        // grow from whatever the layout defined.
        getSong(2,musicPageNum_hot,false);
        //初始化视频数据
        getHomePageInfo(1,mPageNum_new,data_new,homeWaterfallAdapter_new);
        // The buffers are still empty here, so both calls go to the network and fill data_new and
        // data_hot.
        getHomePageInfo(2,mPageNum_hot,data_hot,homeWaterfallAdapter_hot);
        //初始化列表
        initList();
        //初始化入口区
        getTopView();
        //初始化模式
        initMode();
        //获取月份列表
        getMonthList();
        //更新用户信息
        ApiTools.getUserInfo(activity);

    }

    /**
     * 获取月份列表
     */
    private void getMonthList() {
        // Any exception thrown while building or sending the request is swallowed. dateList then
        // stays null.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("timestamp", MyApplication.getTime() + "");
            map.put("appKey", Comment.appkey);
            map.put("sign", Md5Util.sign(map, Comment.secret));
            // channelCode is added after the sign is computed, so only timestamp and appKey are
            // covered by the sign.
            map.put("channelCode", "100003");
            RequestParams requestParams = new RequestParams(map);
            String url = URLUtils.getMonthList();
            HttpUtils.post(activity, url, requestParams, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    // On failure dateList keeps its old value, null if it never loaded. The CMQ
                    // icon then shows a retry toast instead of opening.
                    Toast.makeText(activity, "网络开小差了...", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    Gson gson = new Gson();
                    MonthListInfo monthListInfo = gson.fromJson(s, MonthListInfo.class);
                    // Replaces dateList as a whole. Gson builds List fields as ArrayList, and the
                    // cast in the CMQ click relies on that.
                    dateList = monthListInfo.getData();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 初始化模式
     */
    private void initMode() {
        // Applies mode_type at start-up. A value of 1 shows only the hot grid, and any other value
        // shows only the hot list. Both match a hot feed being selected; with mode_type 2,
        // myModeType starts as hot_list.
        if (mode_type == 1) {
            main_layout_qh.setBackgroundResource(R.drawable.v5_grid_mode_icon);
            main_layout_list_hot.setVisibility(View.GONE);
            main_layout_list_new.setVisibility(View.GONE);
            main_video_recommend_hot.setVisibility(View.VISIBLE);
            main_video_recommend_new.setVisibility(View.GONE);
        } else {
            main_layout_qh.setBackgroundResource(R.drawable.v5_list_mode_icon);
            main_layout_list_hot.setVisibility(View.VISIBLE);
            main_layout_list_hot.setAlpha(1);
            main_layout_list_new.setVisibility(View.GONE);
            main_video_recommend_hot.setVisibility(View.GONE);
            main_video_recommend_new.setVisibility(View.GONE);
        }
    }

    /**
     * 设置点击事件
     */
    private void setListener() {
        //云媒圈
        v5_cmq_icon.setOnClickListener(new View.OnClickListener() {
            // The body runs only in LogonHandler's finish callback. A user counts as VIP only when
            // userLevel equals "1" ignoring case. A null manager, null user info or null level all
            // count as non-VIP and open NotVipTipsDialog.
            @Override
            public void onClick(View v) {
                LogonHandler.checkLogon(activity, new LogonHandler.LogonHandlerListener() {
                    @Override
                    public void finish() {
                        boolean isVip = false;
                        if (UserManager.getInstance() != null) {
                            if (UserManager.getInstance().getUserInfo() != null) {
                                String level = UserManager.getInstance().getUserInfo().getUserLevel();
                                if (level != null && level.equalsIgnoreCase("1")) {
                                    isVip = true;
                                }
                            }
                        }
                        if (isVip) {
                            // dateList is null until getMonthList succeeds, and the screen is not
                            // opened without it.
                            if (dateList == null) {
                                ToastUtil.showToast(activity, "网络异常，请稍后重试！");
                                return;
                            }
                            MobclickAgent.onEvent(activity, "81001");
                            musicFloatWindow.pause();
                            Intent intent = new Intent(activity, CMQActivity.class);
                            // This cast needs dateList to be an ArrayList, which holds for lists
                            // built by Gson.
                            intent.putStringArrayListExtra("dateList", (ArrayList<String>) dateList);
                            activity.startActivity(intent);
                        } else {
                            new NotVipTipsDialog(activity).show();
                        }
                    }
                });
            }
        });
        //top
        mian_layout_to_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the button and the top bar at once and reports false before scrolling up.
                // is_top makes the next onScrolledToMid1 only clear the flag instead of showing
                // the bar again.
                mian_layout_to_top.setVisibility(View.GONE);
                main_top_rl_bg.setVisibility(View.GONE);
                if (topChangeListener != null) {
                    topChangeListener.change(false);
                }
                main_layout_sv.fullScroll(View.FOCUS_UP);
                is_top = true;
            }
        });
        //切换滚动监听
        main_layout_sv.setScanScrollChangedListener(new SmartScrollView.ISmartScrollChangedListener() {
            // SmartScrollView reports four zones. At the top the bar is hidden. Mid1 hides the
            // to-top button and shows the bar. Mid2 shows the to-top button. Bottom does nothing.
            @Override
            public void onScrolledToTop() {
                main_top_rl_bg.setVisibility(View.GONE);
                if (topChangeListener != null) {
                    topChangeListener.change(false);
                }
            }

            @Override
            public void onScrolledToMid1() {
                // The listener always receives false first. Then it receives true and the bar
                // appears, unless is_top was set by the to-top button. In that case is_top is
                // cleared and the bar stays hidden.
                mian_layout_to_top.setVisibility(View.GONE);
                if (topChangeListener != null) {
                    topChangeListener.change(false);
                }
                if (is_top) {
                    is_top = false;
                } else {
                    if (topChangeListener != null) {
                        topChangeListener.change(true);
                    }
                    main_top_rl_bg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrolledToMid2() {
                // The to-top button is hidden again only by Mid1 or by its own click.
                mian_layout_to_top.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrolledToBottom() {

            }
        });
        //首页视频点击事件 热门
        homeWaterfallAdapter_hot.setAdapterItemClickListener(new AdapterItemClickListener() {
            // A grid tap only pauses the floating player. This listener ignores tag, data and pos.
            @Override
            public void onItemClick(String tag, Object data, int pos) {
                musicFloatWindow.pause();
            }
        });

        //首页视频点击事件 最新
        homeWaterfallAdapter_new.setAdapterItemClickListener(new AdapterItemClickListener() {
            @Override
            public void onItemClick(String tag, Object data, int pos) {
                musicFloatWindow.pause();
            }
        });
        //最热点击事件
        main_layout_zx_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two tab views toggle so that one is visible and the other hidden. Tapping
                // this one selects the hot feed. The switch button later reads this view's
                // visibility: while it is shown, the new feed is the selected one.
                main_layout_zx_ll.setVisibility(View.GONE);
                main_layout_zr_ll.setVisibility(View.VISIBLE);
                if (mode_type == 1) {
                    myModeType = ModeType.hot_waterfall;
                } else {
                    myModeType = ModeType.hot_list;
                }
                updateList();
            }
        });
        //最燃点击事件
        main_layout_zr_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects the new feed in the current mode and leaves main_layout_zx_ll visible,
                // which the switch button reads as the new feed being selected.
                main_layout_zx_ll.setVisibility(View.VISIBLE);
                main_layout_zr_ll.setVisibility(View.GONE);
                if (mode_type == 1) {
                    myModeType = ModeType.new_waterfall;
                } else {
                    myModeType = ModeType.new_list;
                }
                updateList();
            }
        });
        //入口点击事件
        main_layout_top.setOnBannerItemClickListener(new BannerView.OnBannerItemClickListener() {
            @Override
            public void onClick(int i) {
                MobclickAgent.onEvent(activity, "20002");
                // Index i maps straight into topViewInfos. getTopView puts the local video-ring
                // entry at position 0 and builds the banner urls in the same order. Type "1" opens
                // an album, "2" an article, "3" a web page with the entry's external link, and "4"
                // the video ring library. Any other type does nothing.
                TopViewInfo topViewInfo = topViewInfos.get(i);
                if (topViewInfo.getType().equals("1")) {
                    Intent intent = new Intent(activity, AlbumDetailActivity.class);
                    intent.putExtra("albumId", topViewInfo.getContentId());
                    activity.startActivity(intent);
                } else if (topViewInfo.getType().equals("2")) {
                    Intent intent = new Intent(activity, MusicArticleDetaiActivity.class);
                    intent.putExtra("newsId", topViewInfo.getContentId());
                    intent.putExtra("name", topViewInfo.getName());
                    activity.startActivity(intent);
                } else if (topViewInfo.getType().equals("3")) {
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("webSite",topViewInfo.getExternalLink());
                    intent.putExtra("webName",topViewInfo.getName());
                    activity.startActivity(intent);

                } else if (topViewInfo.getType().equals("4")) {
                    musicFloatWindow.pause();
                    Intent intent = new Intent(activity, VideoRingLibraryActivity.class);
                    activity.startActivity(intent);

                }
            }
        });
        //切换点击事件
        main_layout_qh_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips mode_type between 1 and 2 and keeps the same feed. isShown is true only if
                // this view and all its ancestors are visible. Example: in list mode with the hot
                // feed (zx_ll hidden), the result is mode_type 1 and hot_waterfall.
                MobclickAgent.onEvent(activity, "80002");
                if (mode_type == 1) {
                    mode_type = 2;
                    main_layout_qh.setBackgroundResource(R.drawable.v5_list_mode_icon);
                    if (main_layout_zx_ll.isShown()) {
                        myModeType = ModeType.new_list;
                    } else {
                        myModeType = ModeType.hot_list;
                    }
                } else {
                    mode_type = 1;
                    main_layout_qh.setBackgroundResource(R.drawable.v5_grid_mode_icon);
                    if (main_layout_zx_ll.isShown()) {
                        myModeType = ModeType.new_waterfall;
                    } else {
                        myModeType = ModeType.hot_waterfall;
                    }
                }
                updateList();
            }
        });
        //铃音库点击事件
        main_layout_lyk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "20004");
                // Opens the ring library. The screen title is passed as an extra.
                Intent intent = new Intent(activity, RingLibraryActivity.class);
                intent.putExtra("title_name", "铃音库");
                activity.startActivity(intent);

            }
        });

        //精选铃音点击事件
        main_layout_jxly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "30004");
                Intent intent = new Intent(activity, RingCompilationActivity.class);
                activity.startActivity(intent);

            }
        });
        //视频铃音点击事件
        main_layout_tssp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "30008");
                musicFloatWindow.pause();
                // The phone stays empty when there is no user info, or when the phone is null or
                // the text "null" in any case. The value is appended to the page address as the
                // login phone query value without encoding.
                UserInfo userInfo = AppManager.getAppManager().getUserInfo();
                String phone = "";
                if (userInfo != null) {
                    String userPhone = userInfo.getUserPhone();
                    if (userPhone != null && !userPhone.equalsIgnoreCase("null")) {
                        phone = userPhone;
                    }
                }
                Intent intent = new Intent(activity, MyWebView.class);
                intent.putExtra("url", "https://web.010155.net/120815-100413/index.html?loginPhone=" + phone);
                intent.putExtra("name", "体验5G视铃");
                activity.startActivity(intent);
            }
        });
        //彩铃库点击事件
        main_layout_clk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "20007");
                Intent intent = new Intent(activity, CRBTListActivity.class);
                activity.startActivity(intent);

            }
        });
        //列表播放点击事件 热门
        musicAdapter_hot.setListBtnClickListener(new ListBtnClickListener() {
            // Adds 58dp to the list height for the expanded row. The adapter calls this only for
            // the first selection after a load or refresh (clickedId -1), and a refresh resets the
            // height, so the 58dp is added once.
            @Override
            public void onButtonClicked(View view, int position) {
                //设置列表高度
                updateMusicListH(DisplayUtil.dp2px(activity, 58), true, main_layout_list_hot);
            }
        });
        //列表播放点击事件 最新
        musicAdapter_new.setListBtnClickListener(new ListBtnClickListener() {
            @Override
            public void onButtonClicked(View view, int position) {
                // Same 58dp growth as the hot list, applied to the new list.
                updateMusicListH(DisplayUtil.dp2px(activity, 58), true, main_layout_list_new);
            }
        });
    }

    /**
     * 监听 首页刷新 上拉加载
     */
    private void initList() {
        // Load-more triggers itself near the end but not when the content does not fill the view.
        // Nested scrolling is off. The callbacks below share the five completion flags with the
        // request callbacks.
        main_video_recommend_refresh.setEnableRefresh(true);
        main_video_recommend_refresh.setEnableLoadMore(true);
        main_video_recommend_refresh.setEnableAutoLoadMore(true);
        main_video_recommend_refresh.setEnablePureScrollMode(false);
        main_video_recommend_refresh.setEnableNestedScroll(false);
        main_video_recommend_refresh.setEnableOverScrollBounce(true);
        main_video_recommend_refresh.setEnableScrollContentWhenLoaded(false);
        main_video_recommend_refresh.setEnableHeaderTranslationContent(true);
        main_video_recommend_refresh.setEnableFooterTranslationContent(true);
        main_video_recommend_refresh.setEnableLoadMoreWhenContentNotFull(false);
        main_video_recommend_refresh.setEnableFooterFollowWhenLoadFinished(false);
        main_video_recommend_refresh.setEnableOverScrollDrag(true);
        main_video_recommend_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // The list is empty but an earlier load finished, so the flag is cleared and the
                // current page is fetched again as an append. Clearing the flag also skips the
                // full refresh just below.
                if (hotSongInfos.size() == 0 && is_load_hot_list) {
                    is_load_hot_list = false;
                    getSong(2, musicPageNum_hot, false);
                }
                // A list that is not empty is reloaded from page 1 only when it is the visible
                // pane. A hidden list keeps its rows and its flag stays true.
                if (is_load_hot_list && myModeType == ModeType.hot_list) {
                    musicPageNum_hot = 1;
                    getSong(2, musicPageNum_hot, true);
                }

                if (newSongInfos.size() == 0 && is_load_new_list) {
                    is_load_new_list = false;
                    getSong(1, musicPageNum_new, false);
                }
                if (is_load_new_list && myModeType == ModeType.new_list) {
                    musicPageNum_new = 1;
                    getSong(1, musicPageNum_new, true);
                }

                // A grid is refetched only when its adapter is empty and its last load finished. A
                // grid that is not empty is never reloaded here.
                if (homeWaterfallAdapter_hot.getData().size() == 0 && is_load_hot_page) {
                    is_load_hot_page = false;
                    getHomePageInfo(2, mPageNum_hot, data_hot, homeWaterfallAdapter_hot);
                }

                if (homeWaterfallAdapter_new.getData().size() == 0 && is_load_new_page) {
                    is_load_new_page = false;
                    getHomePageInfo(1, mPageNum_new, data_new, homeWaterfallAdapter_new);
                }
                // The banner is always reloaded once its previous load has finished.
                if (is_load_top) {
                    is_load_top = false;
                    getTopView();
                }
                // If all five data sets are non-empty, every flag is forced true and finishRefresh
                // fires at once while the requests above are still running. Example: with
                // everything loaded and hot_list visible, the hot list is refetched as page 1 and
                // the banner reloads, but the spinner closes at once.
                if (hotSongInfos.size() > 0 && newSongInfos.size() > 0 && data_hot.size() > 0 && data_new.size() > 0 && main_layout_top.getDataList().size() > 0) {
                    is_load_hot_list = true;
                    is_load_new_list = true;
                    is_load_hot_page = true;
                    is_load_new_page = true;
                    is_load_top = true;
                    myHandler.sendEmptyMessage(1);
                }
                //更新用户信息
                ApiTools.getUserInfo(activity);
            }
        });

        main_video_recommend_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Grid load-more may be answered from the buffer inside getHomePageInfo without a
                // request.
                if (myModeType == ModeType.hot_waterfall) {
                    // The page counter is advanced only when the buffer is used up and a request
                    // follows. It is not rolled back on failure or an empty page.
                    if (data_hot.size() == 0) {
                        ++mPageNum_hot;
                    }
                    getHomePageInfo(2, mPageNum_hot, data_hot, homeWaterfallAdapter_hot);
                } else if (myModeType == ModeType.new_waterfall) {
                    if (data_new.size() == 0) {
                        ++mPageNum_new;
                    }
                    getHomePageInfo(1, mPageNum_new, data_new, homeWaterfallAdapter_new);
                } else if (myModeType == ModeType.hot_list) {
                    // The list counter advances before the request. getSong undoes this on failure
                    // only if the counter still equals the page it asked for.
                    ++musicPageNum_hot;
                    getSong(2, musicPageNum_hot, false);
                } else if (myModeType == ModeType.new_list) {
                    ++musicPageNum_new;
                    getSong(1, musicPageNum_new, false);
                }
            }
        });
    }

    /**
     * Always returns the same root view that the constructor inflated.
     */
    public View getView() {
        return mian_layout;
    }
    //获取铃声列表
    public void getSong(final int newOrHot, final int pageNum, final boolean isRefresh){
        // newOrHot 1 fetches the new list and 2 the hot list, 12 rows per page. isRefresh true
        // replaces the rows and false appends them. Both success and failure set the matching
        // completion flag once and end load-more.
        String path = URLUtils.getHotSongList();
        Map<String, String> map = new HashMap<String,String>();
        map.put("timestamp", MyApplication.getTime() + "");
        map.put("appKey", Comment.appkey);
        // Only timestamp and appKey are in the map when the sign is computed. userId and the
        // paging fields are added after it.
        map.put("sign", Md5Util.sign(map,Comment.secret));
        //如果是未登陆，不影响获取铃声，传个假ID进去
        String userId = AppManager.getAppManager().getUserInfo() == null ? "12345678910" : AppManager.getAppManager().getUserInfo().getId();
        map.put("userId", userId);
        map.put("pageSize", "12");
        map.put("pageNum", pageNum + "");
        map.put("newOrHot", newOrHot + "");
        RequestParams requestParams = new RequestParams(map);
        httpUtils.setTimeOut(60000);
        HttpUtils.post(activity, path, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(activity,"服务器开小差了",Toast.LENGTH_SHORT).show();
                // A failure still marks the list as finished, so a pending pull-to-refresh can
                // close once the other flags are true.
                if (newOrHot == 2 && !is_load_hot_list) {
                    is_load_hot_list = true;
                    myHandler.sendEmptyMessage(1);
                }
                if (newOrHot == 1 && !is_load_new_list) {
                    is_load_new_list = true;
                    myHandler.sendEmptyMessage(1);
                }
                // A refresh request ends the spinner here directly. Its flag is usually already
                // true, so no handler message would end it.
                if (isRefresh) {
                    main_video_recommend_refresh.finishRefresh();
                }
                // Rolls the counter back only for a failed load-more past page 1, and only if no
                // newer page was requested since. Example: counter 3, request for page 3 fails,
                // counter becomes 2, so the next load-more asks for page 3 again.
                if (!isRefresh && pageNum > 1) {
                    if (newOrHot == 2 && musicPageNum_hot == pageNum) {
                        musicPageNum_hot--;
                    } else if (newOrHot == 1 && musicPageNum_new == pageNum) {
                        musicPageNum_new--;
                    }
                }
                main_video_recommend_refresh.finishLoadMore();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Gson gson = new Gson();
                final GetRingResultInfo resultInfo = gson.fromJson(s,GetRingResultInfo.class);
                // Rows change only for code "200" with a non-empty data list. Otherwise the rows
                // and list height stay as they were, and only the flag and load-more state are
                // updated.
                if(resultInfo.getCode().equals("200") && resultInfo.getData() != null && resultInfo.getData().size() != 0) {
                    // Each row counts as 52dp plus 1px. Example: if dp2px(52) returns 156, h is
                    // 157 and a 12-row page adds 1884px.
                    int h = DisplayUtil.dp2px(activity, 52) + 1;
                    int num = resultInfo.getData().size();
                    //新增高度
                    int thisH = h * num;
                    if (newOrHot == 2) {
                        //热门
                        if (isRefresh) {
                            // removeAll with the list itself empties it before the page-1 rows are
                            // added. Resetting the clicked id drops the expanded row, so its 58dp
                            // is not carried over.
                            hotSongInfos.removeAll(hotSongInfos);
                            musicAdapter_hot.setClickedId(-1);
                            //重置列表
                            updateMusicListH(thisH, false, main_layout_list_hot);
                            main_video_recommend_refresh.finishRefresh();
                        } else {
                            updateMusicListH(thisH, true, main_layout_list_hot);
                        }
                        hotSongInfos.addAll(resultInfo.getData());
                        musicAdapter_hot.setData(hotSongInfos);
                    } else {
                        //最新
                        if (isRefresh) {
                            // Same reset as the hot branch. Here finishRefresh runs before the
                            // height is set, which does not change the result.
                            newSongInfos.removeAll(newSongInfos);
                            musicAdapter_new.setClickedId(-1);
                            main_video_recommend_refresh.finishRefresh();
                            //重置列表
                            updateMusicListH(thisH, false, main_layout_list_new);
                        } else {
                            updateMusicListH(thisH, true, main_layout_list_new);
                        }
                        newSongInfos.addAll(resultInfo.getData());
                        musicAdapter_new.setData(newSongInfos);
                    }
                }
                // Set even when the page was empty or the code was not "200", so the request
                // always counts as finished.
                if (newOrHot == 2 && !is_load_hot_list) {
                    is_load_hot_list = true;
                    myHandler.sendEmptyMessage(1);
                }
                if (newOrHot == 1 && !is_load_new_list) {
                    is_load_new_list = true;
                    myHandler.sendEmptyMessage(1);
                }
                main_video_recommend_refresh.finishLoadMore();
            }
        });
    }

    /**
     * 更新列表高度方法
     * @param num_height  高度
     * @param add  是否在原基础上增加
     * @param view  列表
     */
    private void updateMusicListH(int num_height, boolean add,View view) {

        // With add true, the current layout height is read and grown; with add false, the height
        // is set absolutely. Adding only makes sense when the current height is a real pixel
        // value, since MATCH_PARENT and WRAP_CONTENT are negative constants. A new params object
        // replaces the old one, so other layout rules are dropped and the 4dp top margin is
        // applied again. Example: 1884 plus 174 gives 2058.
        int h = add ? view.getLayoutParams().height : 0;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, num_height + h);
        layoutParams.topMargin = DisplayUtil.dp2px(activity, 4);
        view.setLayoutParams(layoutParams);
    }

    //获取顶部入口
    private void getTopView(){
        // Loads the banner entries. On code "200", the index-0 local entry, banner images,
        // background layers and page listener are all rebuilt from one url list, so index i means
        // the same entry everywhere.
        String path = URLUtils.getTopView();
        Map<String,String> map = new HashMap<>();
        map.put("timestamp", MyApplication.getTime() + "");
        map.put("appKey", Comment.appkey);
        map.put("sign", Md5Util.sign(map,Comment.secret));
        map.put("channelCode", "100003");
        RequestParams requestParams = new RequestParams(map);
        httpUtils.setTimeOut(10000);
        HttpUtils.post(activity, path,requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // On failure the old banner, backgrounds and topViewInfos stay in place. Only the
                // flag is set.
                if (!is_load_top) {
                    is_load_top = true;
                    myHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Gson gson = new Gson();
                TopViewResultInfo topViewResultInfo = gson.fromJson(s,TopViewResultInfo.class);
                if (topViewResultInfo.getCode().equals("200")) {
                    // A null data list becomes an empty one, so the banner still shows the local
                    // entry. Gson's list is an ArrayList, which allows insertion at index 0.
                    topViewInfos = topViewResultInfo.getData() != null ? topViewResultInfo.getData() : new ArrayList<TopViewInfo>();
                    topViewInfos.add(0, getTopViewInfo());
                    if (topViewInfos != null && topViewInfos.size() > 0) {
                        List<String> urls = new ArrayList<>();
                        for (int j = 0; j < topViewInfos.size(); j++) {
                            urls.add(topViewInfos.get(j).getPicture());
                        }
                        // The banner's own data list is emptied before setData, so urls from an
                        // earlier load are not kept.
                        main_layout_top.getDataList().removeAll(main_layout_top.getDataList());
                        main_layout_top.setData(urls);
                        // Old background layers are removed first, so there is again one layer per
                        // url.
                        main_layout_banner_bg.removeAllViews();
                        addBannerBg(urls);
                        addBannerListener();
                    }
                }

                // Runs after success and after a non-"200" code alike, so the request always
                // counts as finished.
                if (!is_load_top) {
                    is_load_top = true;
                    myHandler.sendEmptyMessage(1);
                }

            }
        });
    }

    /**
     * 返回视频铃音入口对象
     */
    private TopViewInfo getTopViewInfo() {
        // A fixed entry of type "4", which the banner click maps to VideoRingLibraryActivity. The
        // host of its picture comes from the system property ring.server, with a built-in default.
        TopViewInfo info = new TopViewInfo();
        info.setType("4");
        info.setState("1");
        info.setPicture(System.getProperty("ring.server", "http://t.ring.example") + "/upload/content/rotation/spcr_banner.png");
        info.setChannelCode("100003");
        info.setCreateTime("2019-07-31 10:05:31");
        info.setName("视频铃音");
        return info;
    }

    /**
     * 设置入口区背景 方法
     *
     * @param urls
     */
    private void addBannerBg(List<String> urls) {
        // Stacks one background view per banner url in main_layout_banner_bg. Volley decodes each
        // image to fit within the screen width by 175dp, in RGB_565.
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        final int reqWidth = dm.widthPixels;
        final int reqHeight = DimenUtil.dp2px(activity, 175);
        for (int i = 0; i < urls.size(); i++) {
            final View view = View.inflate(activity, R.layout.banner_bg_item, null);
            main_layout_banner_bg.addView(view);
            MyBannerBgView banner_bg_item_view = (MyBannerBgView) view.findViewById(R.id.banner_bg_item_view);
            final MyBannerBgView finalBanner_bg_item_view = banner_bg_item_view;
            String imgUrl = urls.get(i);
            // A null or empty url still gets its view added, which keeps child indexes aligned
            // with banner pages, but no image is requested for it.
            if (null != imgUrl && !TextUtils.isEmpty(imgUrl)) {
                ImageRequest imageRequest = new ImageRequest(imgUrl,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                finalBanner_bg_item_view.initBitmap(response);
                            }
                        }, reqWidth, reqHeight, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
                mRequestQueue.add(imageRequest);
            }
            // Only the first layer starts opaque. The page listener sets the others as pages
            // change.
            if (i == 0) {
                view.setAlpha(1);
            } else {
                view.setAlpha(0);
            }
        }
    }
    /**
     * 设置banner监听
     */
    private void addBannerListener() {
        // Detaches the listener from the previous call, so repeated banner loads do not stack
        // listeners on vpBanner.
        main_layout_top.vpBanner.removeOnPageChangeListener(bannerPageListener);
        bannerPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // The page index modulo the layer count picks the opaque layer. Example: 4 layers
                // and page 6 make child 2 opaque. The count is at least 1 here, because getTopView
                // always adds the local entry before building the layers.
                int m = i % main_layout_banner_bg.getChildCount();
                for (int t = 0; t < main_layout_banner_bg.getChildCount(); t++) {
                    if (m == t) {
                        main_layout_banner_bg.getChildAt(t).setAlpha(1);
                    } else {
                        main_layout_banner_bg.getChildAt(t).setAlpha(0);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        };
        main_layout_top.vpBanner.addOnPageChangeListener(bannerPageListener);
    }
    /**
     * 获取主页面数据方法
     *
     * @param newOrHot               新曲 1 还是 热门 2
     * @param pageNum                加载页数
     * @param data_hot_new           数据源
     * @param homeWaterfallAdapter_hot_new 适配器
     */
    private void getHomePageInfo(final int newOrHot, int pageNum, final List<HomePageInfo> data_hot_new, final HomeWaterfallAdapter homeWaterfallAdapter_hot_new) {
        // While the buffer has items, they go to the adapter with 20 as the second argument and no
        // request is sent. Load-more ends at once.
        if (data_hot_new.size() > 0) {
            homeWaterfallAdapter_hot_new.setData(data_hot_new, 20);
            main_video_recommend_refresh.finishLoadMore();
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("timestamp", MyApplication.getTime() + "");
        map.put("appKey", Comment.appkey);
        map.put("sign", Md5Util.sign(map,Comment.secret));
        String path = URLUtils.getHomePage();
        RequestParams requestParams = new RequestParams(map);
        // newOrHot and pageNum are added to the request after signing, as typed values rather than
        // map entries.
        requestParams.put("newOrHot", newOrHot);
        requestParams.put("pageNum", pageNum);
        //如果是未登陆，不影响获取铃声，传个假ID进去
        String userId = AppManager.getAppManager().getUserInfo() == null ? "12345678910" : AppManager.getAppManager().getUserInfo().getId();
        requestParams.put("userId", userId);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.setTimeOut(10000);
        HttpUtils.post(activity, path, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(activity,"服务器开小差了",Toast.LENGTH_SHORT).show();
                // A failure still marks this feed as finished for the refresh check, and the
                // buffer stays empty.
                if (newOrHot == 2 && !is_load_hot_page) {
                    is_load_hot_page = true;
                    myHandler.sendEmptyMessage(1);
                }
                if (newOrHot == 1 && !is_load_new_page) {
                    is_load_new_page = true;
                    myHandler.sendEmptyMessage(1);
                }
                main_video_recommend_refresh.finishLoadMore();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final String response) {
                // An empty body skips parsing but still sets the flag and ends load-more below.
                if (!TextUtils.isEmpty(response)) {
                    // Parsing and merging run off the UI thread. Appending to the source list and
                    // the adapter update below are posted back to it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            HomePageResultInfo resultInfo = gson.fromJson(response, HomePageResultInfo.class);
                            if (resultInfo != null && resultInfo.getCode() == 200) {
                                final List<HomePageInfo> list = resultInfo.getData();
                                if (list != null && list.size() > 0) {
                                    final List<HomePageInfo> parsed = new ArrayList<>();
                                    for (int i = 0; i < list.size(); i++) {
                                        HomePageInfo info = list.get(i);
                                        // Example: for [A(7), B, C] the output is [tags{A, B}, C],
                                        // and B is consumed whatever its type. If a type-7 item
                                        // comes last, list.get throws, the catch swallows it, and
                                        // that item is dropped.
                                        if (info.getContentType() == 7) {
                                            //标签类型与下一条合并为一项
                                            try {
                                                HomePageInfo homePageInfo2 = new HomePageInfo();
                                                homePageInfo2.setContentType(7);
                                                List<String> tags = new ArrayList<>();
                                                tags.add(info.getContent());
                                                i++;
                                                tags.add(list.get(i).getContent());
                                                homePageInfo2.setTags(tags);
                                                parsed.add(homePageInfo2);
                                            } catch (Exception e) {

                                            }
                                        } else {
                                            parsed.add(info);
                                        }
                                    }
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            data_hot_new.addAll(parsed);
                                            homeWaterfallAdapter_hot_new.setData(data_hot_new, 15);
                                        }
                                    });
                                }
                            }
                        }
                    }).start();
                }
                // These lines run before the background parse finishes, so load-more can close
                // before the new items reach the adapter.
                if (newOrHot == 2 && !is_load_hot_page) {
                    is_load_hot_page = true;
                    myHandler.sendEmptyMessage(1);
                }
                if (newOrHot == 1 && !is_load_new_page) {
                    is_load_new_page = true;
                    myHandler.sendEmptyMessage(1);
                }
                main_video_recommend_refresh.finishLoadMore();
            }
        });
    }

    /**
     * Scroll events that arrive before this is set skip the callback, because of the null checks.
     */
    public void setTopChangeListener(TopChangeListener topChangeListener) {
        this.topChangeListener = topChangeListener;
    }

    /**
     * change(true) is sent when the top bar background appears, and change(false) when it is
     * hidden or about to be re-evaluated in Mid1.
     */
    public interface TopChangeListener {
        void change(boolean is_change);
    }
    /**
     * 更新列表 根据当前模式
     */
    private void updateList() {
        // All four panes are hidden first and then one is shown, so whatever was visible before,
        // exactly one pane matches myModeType.
        main_layout_list_hot.setVisibility(View.GONE);
        main_layout_list_new.setVisibility(View.GONE);
        main_video_recommend_hot.setVisibility(View.GONE);
        main_video_recommend_new.setVisibility(View.GONE);
        if (myModeType == ModeType.hot_waterfall) {
            //热门瀑布流
            main_video_recommend_hot.setVisibility(View.VISIBLE);
        } else if (myModeType == ModeType.new_waterfall) {
            main_video_recommend_new.setVisibility(View.VISIBLE);
        } else if (myModeType == ModeType.hot_list) {
            main_layout_list_hot.setVisibility(View.VISIBLE);
            main_layout_list_hot.setAlpha(1);
        } else if (myModeType == ModeType.new_list) {
            main_layout_list_new.setVisibility(View.VISIBLE);
            main_layout_list_new.setAlpha(1);
        }
    }
}
