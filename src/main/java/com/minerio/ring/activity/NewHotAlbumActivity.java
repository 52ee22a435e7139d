/*
 * Shows two swipeable, paged lists of albums, "new" and "hot", and a mini player bar that mirrors
 * the music service's shared MediaPlayer. Each list is filled by a signed POST to the same album
 * URL, told apart only by newOrHot, with pull-to-refresh and load-more changing its page counter
 * before each request. onCreate gets the service and its player, then starts a thread that sends
 * message 1 to myHandler every 500 ms. The handler redraws the bar's progress, cover, name and
 * play icon, and starts or pauses the rotation animator through the state field. Tapping a row
 * opens AlbumDetailActivity with that album's id, and onDestroy stops the polling loop and the
 * pending hide runnable.
 */
package com.minerio.ring.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.adapter.AlbumListAdapter;
import com.minerio.ring.model.AlbumInfo;
import com.minerio.ring.model.GetAlbumResultInfo;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.service.MyMusicService;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.view.CircleImageView;
import com.minerio.ring.view.CircleProgressView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class NewHotAlbumActivity extends AppCompatActivity {
    /**
     * Markers held in state to record whether the rotation animator was last started or paused;
     * only compared against state, so their values matter only in being different.
     */
    private static int START = 1;
    private static int STOP = -1;
    private String TAG = " new hot";
    private LinearLayout musicView;//音乐条父布局
    private FrameLayout musicFrame;//动画外框
    /**
     * Built by initObjectAnim; it rotates musicAnim and is started, resumed, paused and ended by
     * myHandler.
     */
    private ObjectAnimator objectAnimator;//动画
    private FrameLayout musicAnim;//需要动画的部分
    /**
     * Starts as STOP, so the first handler tick that finds the player
     * playing starts the rotation.
     */
    private int state = STOP;
    private CircleImageView playerImg;//音乐条图片
    private ImageView playerLine;//播放时需要转动的线
    private ImageView playerClose;//关闭
    private TextView playerName;//铃声名字
    private ImageView playerState;//播放状态
    private CircleProgressView playerProgress;//播放进度
    /**
     * Main-thread handler used only to post and cancel runnable, which collapses the bar's
     * controls.
     */
    private Handler handler = new Handler();
    /**
     * Last ring the bar was drawn for; compared by reference with the service's current ring so
     * the cover image is reloaded only when the ring changes.
     */
    private RingInfo ringInfo;//播放的铃声的详细信息
    private MediaPlayer mediaPlayer;//播放
    private MyMusicService musicService;//音乐播放service
    /**
     * Grows one page at a time; row positions in the new list index into this list when a row is
     * clicked.
     */
    private List<AlbumInfo> newAlbumInfos = new ArrayList<>();
    private List<AlbumInfo> hotAlbumInfos = new ArrayList<>();
    /**
     * Read once when the activity is constructed; its id is sent as userId with every album
     * request.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
    /**
     * Used only to call setTimeOut before each request, while the request itself goes through the
     * static HttpUtils.post.
     */
    private HttpUtils httpUtils = new HttpUtils();
    private ViewPager viewPager;
    private TextView newLinear;
    private TextView hotLinear;
    /**
     * Index 0 is the new-album page and index 1 the hot-album page; the pager positions, tab
     * clicks and onPageSelected all rely on this order.
     */
    private List<View> views = new ArrayList<>();
    private PagerAdapter pagerAdapter;
    private SmartRefreshLayout newRefresh;
    private SmartRefreshLayout hotRefresh;
    private ListView newAlbumList;
    private ListView hotAlbumList;
    private AlbumListAdapter newAdapter;
    private AlbumListAdapter hotAdapter;
    /**
     * Next 1-based page to request for each list: reset to 1 on refresh, raised on load more,
     * lowered again on a failed request, and read by the finish helpers to pick which indicator to
     * stop.
     */
    private int newPage = 1;
    private int hotPage = 1;


    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when it
     * is absent, so the height falls back to 0 pixels.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, the window tints the status bar directly; on older versions a plain
        // view of status-bar height in the same color is added to the decor view instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.new_red));
        } else {
            ViewGroup contentView = (ViewGroup) this.getWindow().getDecorView();
            View statusBarView = new View(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            statusBarView.setBackgroundColor(getResources().getColor(R.color.new_red));
            contentView.addView(statusBarView, layoutParams);
        }


        setContentView(R.layout.activity_new_hot_album);
        // The player comes from the service, so the play state shown here is the same one other
        // screens control.
        if (musicService == null) {
            musicService = AppManager.getAppManager().getMusicService();
        }
        if (mediaPlayer == null) {
            mediaPlayer = musicService.getMediaPlayer();
        }
        // Polls the player twice a second by sending message 1 to myHandler; the loop ends after
        // its current sleep once onDestroy clears flag. Although it starts before initView,
        // myHandler was created on the main thread, so its messages are handled only after
        // onCreate returns and the views are bound.
        new Thread() {
            @Override
            public void run() {
                while (flag) {
                    myHandler.sendEmptyMessage(1);
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
        // Runs before the two fetches because their callbacks use the refresh layouts and adapters
        // it creates.
        initView();
        getNewAlbum();
        getHotAlbum();
    }

    //初始化整个界面的控件和逻辑
    public void initView() {
        viewPager = findViewById(R.id.album_page);
        // Both pages inflate the same layout, so the refresh and album_list ids are looked up
        // inside each inflated view rather than in the activity.
        View newView = LayoutInflater.from(this).inflate(R.layout.layout_album_list_view, null);
        View hotView = LayoutInflater.from(this).inflate(R.layout.layout_album_list_view, null);
        newRefresh = newView.findViewById(R.id.refresh);
        hotRefresh = hotView.findViewById(R.id.refresh);
        // Refresh goes back to page 1 and clears the list with an immediate notify so stale rows
        // vanish; finishNewRefresh then sees page 1 and calls finishRefresh.
        newRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                newPage = 1;
                newAlbumInfos.clear();
                newAdapter.notifyDataSetChanged();
                getNewAlbum();
            }
        });
        // The page is raised before the request; if it fails, onFailure lowers it again. For
        // example, a failed page 3 drops back to 2, so the next load more asks for 3 again.
        newRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                newPage++;
                getNewAlbum();
            }
        });
        // Same refresh and load-more handling as the new list, applied to hotPage and
        // hotAlbumInfos.
        hotRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                hotPage = 1;
                hotAlbumInfos.clear();
                hotAdapter.notifyDataSetChanged();
                getHotAlbum();
            }
        });
        hotRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                hotPage++;
                getHotAlbum();
            }
        });
        newAlbumList = newView.findViewById(R.id.album_list);
        hotAlbumList = hotView.findViewById(R.id.album_list);
        newLinear = findViewById(R.id.new_album);
        hotLinear = findViewById(R.id.hot_album);

        newAdapter = new AlbumListAdapter(NewHotAlbumActivity.this);
        hotAdapter = new AlbumListAdapter(NewHotAlbumActivity.this);
        //返回
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        newAlbumList.setAdapter(newAdapter);
        hotAlbumList.setAdapter(hotAdapter);

        views.add(newView);
        views.add(hotView);
        // The pages are the two prebuilt views: instantiateItem adds the stored view and returns
        // it as its key, so isViewFromObject is an identity check. destroyItem only detaches it,
        // and the view stays in views with its list data for the next time it is shown.
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = views.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(views.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    MobclickAgent.onEvent(NewHotAlbumActivity.this,"60004");
                    newLinear.setTextColor(NewHotAlbumActivity.this.getResources().getColor(R.color.new_red));
                    hotLinear.setTextColor(NewHotAlbumActivity.this.getResources().getColor(R.color.black));
                }else if (i == 1){
                    MobclickAgent.onEvent(NewHotAlbumActivity.this,"60005");
                    hotLinear.setTextColor(NewHotAlbumActivity.this.getResources().getColor(R.color.new_red));
                    newLinear.setTextColor(NewHotAlbumActivity.this.getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Tab labels switch pages through the pager, so the colors change in onPageSelected rather
        // than here.
        newLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        hotLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        // The position is used directly on newAlbumInfos, which lines up with the rows because the
        // adapter was given that same list.
        newAlbumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewHotAlbumActivity.this,AlbumDetailActivity.class);
                intent.putExtra("albumId",newAlbumInfos.get(position).getAlbumId());
                startActivity(intent);
            }
        });
        hotAlbumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewHotAlbumActivity.this,AlbumDetailActivity.class);
                intent.putExtra("albumId",hotAlbumInfos.get(position).getAlbumId());
                startActivity(intent);
            }
        });


        musicView = findViewById(R.id.music_view);
        playerImg = findViewById(R.id.player_img);
        playerLine = findViewById(R.id.player_line);
        playerName = findViewById(R.id.player_name);
        playerClose = findViewById(R.id.player_close);
        playerState = findViewById(R.id.player_state);
        playerProgress = findViewById(R.id.player_progress);
        musicFrame = findViewById(R.id.player_showing);
        musicAnim = findViewById(R.id.music_anim);
        // The animator must exist before the first handler tick, which uses objectAnimator without
        // a null check.
        initObjectAnim();
        musicClick();
    }

    //初始化动画
    private void initObjectAnim() {
        // One full turn every 3000 ms at constant speed, repeating endlessly from 0 degrees.
        objectAnimator = ObjectAnimator.ofFloat(musicAnim, "rotation", 0f, 360f);
        objectAnimator.setDuration(3000);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    private void musicClick() {
        // Close pauses playback if it is running, setting isFromPlayer and telling the service's
        // listener, then hides the bar. The bar stays hidden until something plays again, when the
        // next tick makes it visible.
        playerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer.isPlaying()) {
                    MyApplication.isFromPlayer = true;
                    mediaPlayer.pause();
                    if (musicService.musicStateListener != null) {
                        musicService.musicStateListener.OnPause(true);
                    }
                }
                musicView.setVisibility(View.GONE);
            }
        });
        // When the controls are showing, a tap toggles pause and play. When runnable has collapsed
        // them, the first tap only shows them again.
        musicFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerClose.getVisibility() == View.VISIBLE) {
                    if (mediaPlayer == null) {
                        return;
                    }
                    if (mediaPlayer.isPlaying()) {
                        MyApplication.isFromPlayer = true;
                        mediaPlayer.pause();
                        if (musicService.musicStateListener != null) {
                            musicService.musicStateListener.OnPause(true);
                        }
                    } else {
                        // Resumes through the service with its current ring instead of calling
                        // start on the player here.
                        musicService.start(musicService.getRingInfo());
                    }
                } else {
                    playerClose.setVisibility(View.VISIBLE);
                    playerName.setVisibility(View.VISIBLE);
                    playerState.setVisibility(View.VISIBLE);
                }
            }
        });
        // A press cancels the pending collapse and a release schedules it 3 s later, so the
        // controls stay up while touched. Returning false lets the click listener still fire.
        musicFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    handler.removeCallbacks(runnable);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    handler.postDelayed(runnable, 3000);
                }
                return false;
            }
        });
        // Same pause and resume toggle as the frame tap, without the reveal step.
        playerState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer == null) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    MyApplication.isFromPlayer = true;
                    mediaPlayer.pause();
                    if (musicService.musicStateListener != null) {
                        musicService.musicStateListener.OnPause(true);
                    }
                } else {
                    musicService.start(musicService.getRingInfo());
                }
            }
        });
    }

    //铃声音乐播放条设置
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            playerClose.setVisibility(View.GONE);
            playerName.setVisibility(View.GONE);
            playerState.setVisibility(View.GONE);
            handler.postDelayed(runnable, 3000);
        }
    };
    /**
     * Loop condition for the polling thread; set to false only in onDestroy.
     */
    private boolean flag = true;

    /**
     * Requests one page of new albums, using newPage as pageNum, and appends the results to
     * newAlbumInfos.
     */
    public void getNewAlbum(){
        Map<String, String> params = new HashMap<String, String>();
        //请求参数 用来获取签名
        params.put("timestamp", "" + MyApplication.getTime());
        params.put("appKey", Comment.appkey);
        params.put("sign", Md5Util.sign(params, Comment.secret));

        // Twenty albums per page; newOrHot 1 selects new albums, against 2 in getHotAlbum, on the
        // same URL.
        params.put("userId", userInfo.getId());
        params.put("pageSize", "20");
        params.put("pageNum", "" + newPage);
        params.put("newOrHot", "1");
        String url = URLUtils.getHotAlbumList();
        RequestParams requestParams = new RequestParams(params);
        httpUtils.setTimeOut(10 * 1000);
        HttpUtils.post(this, url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                finishNewRefresh();
                if (newPage > 1) {
                    newPage--;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                finishNewRefresh();
                Gson gson = new Gson();
                // The code is compared as the string "200". An empty or missing data list shows a
                // toast and leaves the current rows untouched.
                GetAlbumResultInfo getAlbumResultInfo = gson.fromJson(responseString,GetAlbumResultInfo.class);
                if (getAlbumResultInfo.getCode().equals("200")){
                    if (getAlbumResultInfo.getData() == null || getAlbumResultInfo.getData().size() == 0){
                        Toast.makeText(NewHotAlbumActivity.this,"没有更多数据可以获取",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Appends the page and hands the same growing list to the adapter, which keeps
                    // click positions and data in step.
                    newAlbumInfos.addAll(getAlbumResultInfo.getData());
                    newAdapter.setData(newAlbumInfos);
                }
            }
        });
    }

    /**
     * Requests one page of hot albums, using hotPage as pageNum and newOrHot 2, and appends the
     * results to hotAlbumInfos.
     */
    public void getHotAlbum(){
        Map<String, String> params = new HashMap<String, String>();
        //请求参数 用来获取签名
        params.put("timestamp", "" + MyApplication.getTime());
        params.put("appKey", Comment.appkey);
        params.put("sign", Md5Util.sign(params, Comment.secret));

        params.put("userId", userInfo.getId());
        params.put("pageSize", "20");
        params.put("pageNum", "" + hotPage);
        params.put("newOrHot", "2");
        String url = URLUtils.getHotAlbumList();
        RequestParams requestParams = new RequestParams(params);
        httpUtils.setTimeOut(10 * 1000);
        HttpUtils.post(this, url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                finishHotRefresh();
                if (hotPage > 1) {
                    hotPage--;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                finishHotRefresh();
                Gson gson = new Gson();
                GetAlbumResultInfo getAlbumResultInfo = gson.fromJson(responseString,GetAlbumResultInfo.class);
                if (getAlbumResultInfo.getCode().equals("200")){
                    if (getAlbumResultInfo.getData() == null || getAlbumResultInfo.getData().size() == 0){
                        Toast.makeText(NewHotAlbumActivity.this,"没有更多数据可以获取",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    hotAlbumInfos.addAll(getAlbumResultInfo.getData());
                    hotAdapter.setData(hotAlbumInfos);
                }
            }
        });
    }

    /**
     * Page 1 means the first load or a pull-to-refresh, so the refresh indicator is stopped; any
     * later page came from load more.
     */
    private void finishNewRefresh(){
        if (newPage != 1) {
            newRefresh.finishLoadMore();
        } else {
            newRefresh.finishRefresh();
        }
    }

    private void finishHotRefresh(){
        if (hotPage != 1) {
            hotRefresh.finishLoadMore();
        } else {
            hotRefresh.finishRefresh();
        }
    }

    //播放条动画控制
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // While playing, the bar is forced visible and the progress view is scaled in
                // player milliseconds: max is the duration and progress the current position.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_play));

                    if (musicView.getVisibility() != View.VISIBLE) {
                        musicView.setVisibility(View.VISIBLE);
                    }
                    playerProgress.setMax(mediaPlayer.getDuration());
                    playerProgress.setProgress(mediaPlayer.getCurrentPosition());
                    // A ring with no cover URL clears the image. Glide failures are only logged,
                    // so one bad load does not stop the ticks.
                    if (ringInfo == null || ringInfo != musicService.getRingInfo()) {
                        ringInfo = musicService.getRingInfo();
                        if (ringInfo.getMvIconUrl() == null) {
                            playerImg.setImageDrawable(null);
                        } else {
                            try {
                                Glide.with(NewHotAlbumActivity.this).load(ringInfo.getMvIconUrl())
                                        .asBitmap()
                                        .into(playerImg);
                            } catch (Exception e) {
                                Log.e("album detail music", e.toString());
                            }
                        }
                    }
                    // The spinning line is shown only when the ring has no cover image.
                    if (ringInfo != null && ringInfo.getMvIconUrl() != null) {
                        playerLine.setVisibility(View.GONE);
                    } else {
                        playerLine.setVisibility(View.VISIBLE);
                    }
                    // Start or resume the animator only on the STOP to START edge, so the 500 ms
                    // ticks do not restart it while it is already spinning.
                    if (state == STOP) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && objectAnimator.isPaused()) {
                            objectAnimator.resume();
                        } else {
                            objectAnimator.start();
                        }
                        state = START;
                    }
                } else {
                    // When not playing, the animator is paused on KitKat and later so rotation can
                    // resume from the same angle. Setting state to STOP lets the next playing tick
                    // reach the resume branch.
                    playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_pause));

                    if (objectAnimator.isStarted() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        objectAnimator.pause();
                        state = STOP;
                    }
                }
                // Checked after the branch above on the same tick, so completion overrides its
                // icon. It also resets progress to 0 of 100, and end() clears the paused flag so
                // the next play calls start() from 0 degrees rather than resume().
                if (MyApplication.isComplete) {
                    playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_pause));

                    playerProgress.setMax(100);
                    playerProgress.setProgress(0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        objectAnimator.pause();
                        objectAnimator.end();
                        state = STOP;
                    }
                }

                // The ring name is refreshed on every tick, whether playing or not, whenever the
                // service has a ring.
                if (musicService != null && musicService.getRingInfo() != null) {
                    playerName.setText(musicService.getRingInfo().getRingName());
                }
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flag = false;
        handler.removeCallbacks(runnable);
    }

}
