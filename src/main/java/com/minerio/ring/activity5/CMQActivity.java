/*
 * Shows a swipeable pager of music entries fetched from the music-sign endpoint, with a right-hand
 * drawer holding year and month wheels for jumping to a month. onCreate reads an optional list of
 * date strings from the intent. When dates are present it builds the wheels and sends a dated
 * request; it always sends an undated request, which also adds a trailing empty page. Both
 * requests append to musicSignInfoList and data_list, kept index-aligned. Selecting a page updates
 * the arrows, the month label, the wheels and playback through the static SimpleMusicPlayer, whose
 * thread lives from onCreate to onDestroy. The wheels feed changeViewPager, which moves the pager
 * when the confirm button is tapped.
 */
package com.minerio.ring.activity5;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.adapter.MyPageAdapter;
import com.minerio.ring.activity5.util.SimpleMusicPlayer;
import com.minerio.ring.activity5.view.CMQPageView;
import com.minerio.ring.adapter.ArrayWheelAdapter;
import com.minerio.ring.model.MusicSignInfo;
import com.minerio.ring.model.MusicSignResult;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.DisplayUtil;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.StatusBarUtil;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.util.ValueUtil;
import com.umeng.analytics.MobclickAgent;
import com.vondear.rxui.view.wheelhorizontal.AbstractWheel;
import com.vondear.rxui.view.wheelhorizontal.OnWheelClickedListener;
import com.vondear.rxui.view.wheelhorizontal.OnWheelScrollListener;
import com.vondear.rxui.view.wheelhorizontal.WheelVerticalView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.http.Header;

public class CMQActivity extends BasicsActivity {
    private WheelVerticalView mWheelViewMonth, mWheelViewYear;
    private LinearLayout cmq_activity_close, cmq_activity_calendar;
    private TextView cmq_activity_calendar_txt;
    private TextView tv_wheel_confirm;
    private ArrayWheelAdapter<String> ampmAdapterMonth, ampmAdapterYear;
    /**
     * Month labels of the year the month wheel currently shows. Replaced whenever the year
     * changes, and read by index in the month wheel listeners.
     */
    private List<String> monthList;
    private List<String> yearList;
    private DrawerLayout dl_cmq;
    /**
     * Maps each four-character year from the intent dates to its month labels. Each label is the
     * two-digit month, then "月", then ValueUtil.geEgtMonth's text, in intent order.
     */
    Map<String, List<String>> dateMap = new HashMap<>();
    private RelativeLayout cmq_activity_top_rl;
    /**
     * Status bar height, used as the title bar's top margin because the status bar is made
     * transparent and content starts beneath it.
     */
    int bh;
    private ViewPager cmq_activity_vp;
    private MyPageAdapter myPageAdapter;
    /**
     * One CMQPageView per musicSignInfoList entry at the same index, plus a CMQPageView built with
     * null, kept last once the undated request has returned.
     */
    private List<View> data_list;
    private ImageView cmq_activity_left, cmq_activity_right;
    /**
     * current_month and current_year hold the value when a wheel scroll started, or the page last
     * shown; new_month and new_year hold the pending choice. Months are two-digit strings such as
     * "03". changeViewPager acts only when the pairs differ.
     */
    private String current_month = "";
    private String new_month = "";
    private String new_year = "";
    private String current_year = "";
    /**
     * Last selected pager position, compared with the new one to tell a backward swipe from a
     * forward one.
     */
    private int current_page = 0;
    private RelativeLayout cmp_loading;
    /**
     * Entries from every successful response, in arrival order; index i is the entry shown on page
     * i.
     */
    List<MusicSignInfo> musicSignInfoList = new ArrayList<>();
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        setContentView(R.layout.cmq_activity);
        mContext = this;
        mWheelViewMonth = (WheelVerticalView) findViewById(R.id.wheelView_month);
        mWheelViewYear = (WheelVerticalView) findViewById(R.id.wheelView_year);
        cmq_activity_close = (LinearLayout) findViewById(R.id.cmq_activity_close);
        cmq_activity_calendar = (LinearLayout) findViewById(R.id.cmq_activity_calendar);
        cmq_activity_calendar_txt = (TextView) findViewById(R.id.cmq_activity_calendar_txt);
        tv_wheel_confirm = (TextView) findViewById(R.id.tv_wheel_confirm);
        cmq_activity_top_rl = (RelativeLayout) findViewById(R.id.cmq_activity_top_rl);
        cmq_activity_vp = (ViewPager) findViewById(R.id.cmq_activity_vp);
        cmq_activity_left = (ImageView) findViewById(R.id.cmq_activity_left);
        cmq_activity_right = (ImageView) findViewById(R.id.cmq_activity_right);
        cmp_loading = (RelativeLayout) findViewById(R.id.cmp_loading);
        bh = StatusBarUtil.getStatusBarHeight(this);
        // The title bar is fixed at 50dp tall and pushed down by the status bar height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(this, 50));
        layoutParams.topMargin = bh;
        cmq_activity_top_rl.setLayoutParams(layoutParams);
        handler = new Handler();

        dl_cmq = (DrawerLayout) findViewById(R.id.dl_cmq);
        dl_cmq.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        yearList = new ArrayList<>();
        data_list=new ArrayList<>();
        List<String> dateList=new ArrayList<>();
        // The extra is optional; without it dateList stays empty and the wheels are never built.
        if(getIntent()!=null&&getIntent().getStringArrayListExtra("dateList")!=null){
            dateList=getIntent().getStringArrayListExtra("dateList");
        }
        myPageAdapter = new MyPageAdapter(data_list);
        cmq_activity_vp.setAdapter(myPageAdapter);
        // The pager stays invisible until runnable sets alpha to 1. The dated request posts
        // runnable when it finishes; without dates it is posted at once.
        cmq_activity_vp.setAlpha(0);
        setListener();
        // The last date in the list is requested, and initWheel likewise starts both wheels on
        // their last entries.
        if(dateList!=null&&dateList.size()>0){
            getMusicSign(dateList.get(dateList.size()-1));
            initWheel(dateList);
        } else {
            handler.post(runnable);
        }
        // Started here and stopped in onDestroy, so the player thread lasts as long as the
        // activity.
        SimpleMusicPlayer.startThread();
        // The undated request runs in every case and is the only one that appends the trailing
        // null page. With dates, two requests are in flight, and their pages are appended in
        // whichever order they return.
        getMusicSign(null);
    }

    /**
     * Toggles the right-hand drawer: the same call opens it when closed and closes it when open.
     * The calendar and confirm buttons both use it.
     */
    private void showDrawerLayout() {
        MobclickAgent.onEvent(this, "80014");
        if (!dl_cmq.isDrawerOpen(Gravity.RIGHT)) {
            dl_cmq.openDrawer(Gravity.RIGHT);
        } else {
            dl_cmq.closeDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Moves the pager to the first entry whose pTime matches the year and month chosen on the
     * wheels. It does nothing when ValueUtil.StringsEmpty flags the four values, when the chosen
     * pair equals the one recorded at scroll start, or when no entries have loaded. pTime has a
     * fixed layout: characters 0–3 are the year and 5–6 the month. So "YYYY-MM…" matches new_year
     * "YYYY" and new_month "MM". Values under 7 characters are skipped. With no match the page
     * stays put.
     */
    private void changeViewPager() {
        if (ValueUtil.StringsEmpty(new_month, new_year, current_year, current_month)) {
            return;
        }
        if (current_month.equals(new_month) && current_year.equalsIgnoreCase(new_year)) {
            return;
        }
        if (ValueUtil.ListEmpty(musicSignInfoList))
            return;
        for (int i = 0; i < musicSignInfoList.size(); i++) {
            String pTime = musicSignInfoList.get(i).getpTime();
            if (pTime.length() < 7) {
                continue;
            }
            String year = pTime.substring(0, 4);
            String month = pTime.substring(5, 7);
            if (year.equalsIgnoreCase(new_year) && month.equalsIgnoreCase(new_month)) {
                cmq_activity_vp.setCurrentItem(i);
                return;
            }
        }
    }

    /**
     * Builds both wheels from the intent dates. Each date needs at least 7 characters, since
     * characters 0–3 and 5–6 are cut out. The TreeSet drops duplicate years and sorts them, so for
     * four-digit years the last one is the latest. Both wheels start on their last item, with
     * current and new values equal, so confirm does nothing until a wheel moves.
     */
    private void initWheel(List<String> dateList) {
        if (dateList == null || dateList.isEmpty())
            return;
        TreeSet<String> yearSet = new TreeSet<>();
        for (String date : dateList) {
            yearSet.add(date.substring(0, 4));
        }
        for (String s : yearSet) {
            yearList.add(s);
            List<String> listDate = new ArrayList<>();
            listDate.clear();
            for (String date : dateList) {
                if (date.substring(0, 4).equals(s)) {
                    // Months are not deduplicated: two dates in the same month give two identical
                    // labels.
                    listDate.add(date.substring(5, 7) + "月" + ValueUtil.geEgtMonth(date.substring(5, 7)));
                }
            }
            dateMap.put(s, listDate);
        }
        monthList = dateMap.get(yearList.get(yearList.size() - 1));
        String[] montharray = monthList.toArray(new String[monthList.size()]);
        String[] yeatarray = yearList.toArray(new String[yearList.size()]);
        ampmAdapterMonth = new ArrayWheelAdapter<>(this, montharray);
        ampmAdapterMonth.setItemResource(R.layout.item_wheel_month);
        ampmAdapterMonth.setItemTextResource(R.id.tv_month);
        mWheelViewMonth.setViewAdapter(ampmAdapterMonth);
        //滑动月份
        current_month = monthList.get(monthList.size() - 1).substring(0, 2);
        new_month = monthList.get(monthList.size() - 1).substring(0, 2);
        mWheelViewMonth.setCurrentItem(monthList.size() - 1);
        // The start and finish of a scroll record the old and new month, which changeViewPager
        // compares to see whether the wheel moved.
        mWheelViewMonth.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                current_month = monthList.get(wheel.getCurrentItem()).substring(0, 2);
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                new_month = monthList.get(wheel.getCurrentItem()).substring(0, 2);
            }
        });
        mWheelViewMonth.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                mWheelViewMonth.setCurrentItem(itemIndex, true);
            }
        });

        ampmAdapterYear = new ArrayWheelAdapter<>(this, yeatarray);
        ampmAdapterYear.setItemResource(R.layout.item_wheel_month);
        ampmAdapterYear.setItemTextResource(R.id.tv_month);
        mWheelViewYear.setViewAdapter(ampmAdapterYear);
        current_year = yearList.get(yearList.size() - 1);
        new_year = yearList.get(yearList.size() - 1);
        mWheelViewYear.setCurrentItem(yearList.size() - 1);
        // Finishing a year scroll reloads the month wheel for that year through scrollYear.
        mWheelViewYear.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                current_year = yearList.get(wheel.getCurrentItem());
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                scrollYear(wheel);
            }
        });
        mWheelViewYear.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                scrollYear(wheel);
                mWheelViewYear.setCurrentItem(itemIndex, true);
            }
        });
    }

    /**
     * Swaps the month wheel to the months of the year the wheel now shows and selects that year's
     * last month. Both are recorded as the pending new_month and new_year. monthList is replaced
     * too, because the month scroll listeners index into it. current_month is left alone, so
     * changeViewPager later compares the old month against the new year's last month.
     */
    private void scrollYear(AbstractWheel wheel) {
        monthList = dateMap.get(yearList.get(wheel.getCurrentItem()));
        ampmAdapterMonth.setItems(monthList.toArray(new String[monthList.size()]));
        new_month = monthList.get(monthList.size() - 1).substring(0, 2);
        mWheelViewMonth.setCurrentItem(monthList.size() - 1);
        new_year = yearList.get(wheel.getCurrentItem());
        Log.i("addScrollingListener", "listYear:" + yearList.get(wheel.getCurrentItem()));
    }

    /**
     * Stops playback first, then the player thread started in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SimpleMusicPlayer.stop();
        SimpleMusicPlayer.stopThread();
    }

    /**
     * Wires the confirm, calendar and close buttons and the pager. Called from onCreate after the
     * adapter is set and before any request is sent.
     */
    private void setListener() {
        tv_wheel_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the chosen month first, then toggles the drawer.
                changeViewPager();
                showDrawerLayout();
            }
        });
        cmq_activity_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A lower position than the last one counts as a backward swipe and sends one
                // analytics event; an equal or higher position sends the other.
                if(current_page>position){
                    MobclickAgent.onEvent(CMQActivity.this,"81010");
                }else {
                    MobclickAgent.onEvent(CMQActivity.this,"81009");
                }
                current_page = position;
                // Arrows hide at the ends: no left arrow on page 0, and no right arrow on the last
                // page, which is the trailing null page once added. With a single page only the
                // first branch runs, so the right arrow stays visible.
                if (position == 0) {
                    cmq_activity_left.setVisibility(View.GONE);
                    cmq_activity_right.setVisibility(View.VISIBLE);
                } else if (position == data_list.size() - 1) {
                    cmq_activity_left.setVisibility(View.VISIBLE);
                    cmq_activity_right.setVisibility(View.GONE);
                } else {
                    cmq_activity_left.setVisibility(View.VISIBLE);
                    cmq_activity_right.setVisibility(View.VISIBLE);
                }
                if (musicSignInfoList != null) {
                    if (position < musicSignInfoList.size()) {
                        String pTime = musicSignInfoList.get(position).getpTime();
                        // The label drops leading zeros: a middle part "03" becomes "3", followed
                        // by "月".
                        String[] timeParts = pTime.split("-");
                        if (timeParts.length > 1) {
                            String monthString = timeParts[1].replaceAll("^[0]+", "");

                            cmq_activity_calendar_txt.setText(monthString+"月");
                        }
                        if (pTime.length() >= 7) {
                            String year = pTime.substring(0, 4);
                            String month = pTime.substring(5, 7);
                            // Wheel syncing runs only once initWheel has set current_year, that
                            // is, when the intent carried dates.
                            if (!ValueUtil.StringEmpty(current_year)) {
                                if (!year.equalsIgnoreCase(current_year)) {
                                    mWheelViewYear.setCurrentItem(yearList.indexOf(year));
                                    List<String> listMonth = dateMap.get(year);
                                    monthList = listMonth;
                                    ampmAdapterMonth.setItems(listMonth.toArray(new String[listMonth.size()]));
                                    new_year = year;
                                    // Moving into a later year selects its first month, and into
                                    // an earlier year its last: the month next in order to the
                                    // page just left.
                                    if (year.compareTo(current_year) > 0) {
                                        new_month = monthList.get(0).substring(0, 2);
                                        mWheelViewMonth.setCurrentItem(0);
                                    } else {
                                        new_month = monthList.get(monthList.size() - 1).substring(0, 2);
                                        mWheelViewMonth.setCurrentItem(monthList.size() - 1);
                                    }
                                    current_year = year;
                                }
                            }
                            if (!ValueUtil.StringEmpty(current_month)) {
                                if (!month.equalsIgnoreCase(current_month)) {
                                    mWheelViewMonth.setCurrentItem(monthList.indexOf(month + "月" + ValueUtil.geEgtMonth(month)));
                                }
                            }
                            // Both month fields take the page's month, so the recorded wheel state
                            // follows the pager rather than a stale scroll.
                            current_month = month;
                            new_month = month;
                        }
                    }
                }
                // Every page and the shared player are stopped before the selected page plays. The
                // trailing null page never plays.
                try {
                    if (SimpleMusicPlayer.mediaPlayer != null) {
                        for (int i = 0; i < data_list.size(); i++) {
                            ((CMQPageView) data_list.get(i)).stop();
                        }
                        SimpleMusicPlayer.stop();
                    }
                    if (position < musicSignInfoList.size()) {
                        ((CMQPageView) data_list.get(position)).playMusic();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        cmq_activity_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDrawerLayout();
                MobclickAgent.onEvent(CMQActivity.this,"81004");
            }
        });
        cmq_activity_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts a request for up to 100 entries on page 1, optionally limited to one date, and appends
     * the response to both lists. The sign is computed before channelCode, pageSize, pageNum and
     * date are put, so the map it gets holds only timestamp and appKey. A non-200 code or null
     * data leaves the lists untouched.
     */
    private void getMusicSign(String pTime) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("timestamp", MyApplication.getTime() + "");
            map.put("appKey", Comment.appkey);
            map.put("sign", Md5Util.sign(map, Comment.secret));
            map.put("channelCode", "100003");
            map.put("pageSize", "100");
            map.put("pageNum", "1");
            if (pTime != null) {
                map.put("date", pTime);
            }
            RequestParams params = new RequestParams(map);
            HttpUtils.post(this, URLUtils.getMusicSign(), params, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    MusicSignResult fromJson = new Gson().fromJson(s, MusicSignResult.class);
                    if (fromJson.getCode() == 200) {
                        List<MusicSignInfo> data = fromJson.getData();
                        if (data != null) {
                            // Pages are added in response order, ahead of the trailing null page, so
                            // a pager position is also the entry's index in musicSignInfoList.
                            int at = musicSignInfoList.size();
                            musicSignInfoList.addAll(data);
                            for (int j = 0; j < data.size(); j++) {
                                data_list.add(at + j, new CMQPageView(CMQActivity.this, data.get(j)));
                            }
                            // Only the undated response adds the trailing null page, so with both
                            // requests it is added once.
                            if (pTime == null) {

                                data_list.add(new CMQPageView(CMQActivity.this, null));
                                myPageAdapter.notifyDataSetChanged();
                            } else {
                                myPageAdapter.notifyDataSetChanged();
                                // Selects the dated response's own last entry, which sits at pager
                                // index at + data.size() - 1. The pager is then revealed after 500
                                // ms; onFinish posts the same runnable again.
                                cmq_activity_vp.setCurrentItem(at + data.size() - 1);
                                handler.postDelayed(runnable, 500);
                            }
                        }

                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    // On failure a toast is shown; onFinish still reveals the pager for a dated request.
                    Toast.makeText(CMQActivity.this, "网络开小差了...", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    // Only the dated request reveals the pager. The undated one relies on the
                    // dated request, or on the immediate post in onCreate when there are no dates.
                    if (pTime != null) {
                        handler.postDelayed(runnable, 500);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reveals the pager and hides the loading overlay; running it more than once leaves the same
     * state.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            cmq_activity_vp.setAlpha(1f);
            closeLoading();
        }
    };

    private HttpUtils httpUtils = new HttpUtils();

    private void closeLoading() {
        cmp_loading.setVisibility(View.GONE);
    }
}
