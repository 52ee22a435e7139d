/*
 * Shows two paged song lists, newest and hottest, as the two pages of a ViewPager, plus a floating
 * mini player that mirrors the shared music service. Each list loads from the server 30 songs at a
 * time, with pull-to-refresh and load-more. A background thread sends message 1 to myHandler every
 * 500 ms while flag is true, and the handler redraws the playing row's progress, the mini player's
 * icon, progress, cover and rotation. A row button click first points adapter, myListView,
 * currentListName and ringInfoList at the clicked list, and then setAdapterClick acts on the row
 * by the clicked view's id. A login broadcast resets both lists to page 1 and reloads them.
 */
package com.minerio.ring.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.videodiy.util.UserDir;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.adapter.MusicListAdapter;
import com.minerio.ring.broadcast.ListernFailureReceiver;
import com.minerio.ring.broadcast.LoginReceiver;
import com.minerio.ring.dialog.BindPhoneDialog;
import com.minerio.ring.dialog.DownloadDialog;
import com.minerio.ring.dialog.LoginUserDialog;
import com.minerio.ring.dialog.OrderRingDialog;
import com.minerio.ring.dialog.SettingRingDialog;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.interfaces.MusicStateListener;
import com.minerio.ring.model.ClickCommentResultInfo;
import com.minerio.ring.model.GetRingResultInfo;
import com.minerio.ring.model.GetVipInfo;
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
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Activity holding the new and hot song pages, the mini player and the row actions. Its shared
 * fields are switched between the two lists on each row click.
 */
public class NewHotSongActivity extends AppCompatActivity {

    /**
     * Tag used for the Log.e calls in getNewSong.
     */
    private String TAG = " new hot";
    private SmartRefreshLayout newRefresh;
    private SmartRefreshLayout hotRefresh;
    private ListView newSongList;
    private ListView hotSongList;
    /**
     * Backing list for the new-songs page. Each successful page is appended to it, and it is
     * cleared on refresh or login.
     */
    private List<RingInfo> newSongInfos = new ArrayList<>();
    /**
     * Backing list for the hot-songs page, appended and cleared the same way as newSongInfos.
     */
    private List<RingInfo> hotSongInfos = new ArrayList<>();
    private ViewPager viewPager;
    private TextView newLinear;
    private TextView hotLinear;
    private PagerAdapter pagerAdapter;
    /**
     * Points at whichever of newAdapter or hotAdapter had the last row button click. It is null
     * until the first click, and setAdapterClick checks that before it starts playback.
     */
    private MusicListAdapter adapter;
    private MusicListAdapter newAdapter;
    private MusicListAdapter hotAdapter;
    /**
     * Read once, when the activity is constructed. Its id is sent as userId with the list, like
     * and set-ring requests.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * Copy of the list whose row was last clicked, filled by setData. setAdapterClick reads rows
     * from it by the clicked position.
     */
    private List<RingInfo> ringInfoList = new ArrayList<>();
    private LinearLayout musicView;
    private CircleImageView playerImg;
    private ImageView playerLine;
    private TextView playerName;
    private ImageView playerClose;
    private ImageView playerState;
    private CircleProgressView playerProgress;
    private FrameLayout musicFrame;
    private SettingRingDialog settingRingDialog;
    /**
     * The song currently shown in the mini player. It is compared by reference with the service's
     * song, so the cover is reloaded only when the track changes.
     */
    private RingInfo ringInfo;
    /**
     * "SongListMore" marks the hot list and "SongListNew" the new list. It is stored in the
     * service by setCurrentPage, so progress goes to a row only when the playing track came from
     * that same list.
     */
    private String currentListName = "SongListMore";
    /**
     * shareType and shareId are set when the share panel opens and are read later by
     * shareListener.onResult.
     */
    private int shareType = 0;
    private String shareId = "";
    private int currentIndex = -1;
    private LoginReceiver loginReceiver;
    private int playNum = -2;
    private MyMusicService musicService;
    private MediaPlayer mediaPlayer;
    /**
     * ListView matching adapter. It is null until the first row click, and OnPause returns early
     * while it is null.
     */
    private ListView myListView;
    // 判断activity有没有在运行，并不是看有没有播放音乐
    private boolean flag = true;
    private List<String> downloadName = new ArrayList<>();
    private String downloadId = "";
    // 当前列表中正在播放的位置
    private int playPosition = -1;
    private FrameLayout musicAnim;
    private ObjectAnimator objectAnimator;
    /**
     * START and STOP record whether the rotation is running. state begins at STOP, so the first
     * tick that sees playback starts the animator.
     */
    private static int START = 1;
    private static int STOP = -1;
    private int state = STOP;
    private Handler handler = new Handler();
    /**
     * Hides the close button, the song name and the play-state button, then posts itself again
     * after 3000 ms. It therefore repeats until removed by the touch listener on a press or by
     * onDestroy. It is first posted when a finger lifts off the player frame.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            playerClose.setVisibility(View.GONE);
            playerName.setVisibility(View.GONE);
            playerState.setVisibility(View.GONE);

            handler.postDelayed(runnable,3000);
        }
    };
    // 扫描线程调用这个方法不断刷新跟展示播放进度
    private android.os.Handler myHandler = new android.os.Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Only what == 1 is handled; it is the value the background thread sends.
            if (msg.what == 1) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // 判断当前播放音乐是不是来自当前页
                    if (currentListName.equals(musicService.getCurrentPage())&&playPosition>=0) {
                        // Header views shift adapter positions. For example, playPosition 4 with
                        // one header is list position 5, and with the first visible position at 3
                        // that is child index 2. The visible-range check is needed because
                        // getChildAt only holds rows that are on screen.
                        int headerCount = myListView.getHeaderViewsCount();
                        int first = myListView.getFirstVisiblePosition();
                        int last = myListView.getLastVisiblePosition();
                        if (playPosition + headerCount >= first && playPosition + headerCount <= last) {
                            MusicListAdapter.ViewHolder viewHolder = (MusicListAdapter.ViewHolder) myListView.getChildAt(playPosition+headerCount - first).getTag();
                                // The row's progress bar uses the track length in milliseconds as
                                // its max, so the current position maps straight onto it.
                                viewHolder.musicProgress.setMax(mediaPlayer.getDuration());
                                viewHolder.musicProgress.setProgress(mediaPlayer.getCurrentPosition());
                        }
                    }
                }

                // This second block drives the mini player. It uses the same playing test as the
                // row update above.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_play));
                    // Setting setPlayerShow(true) lets onResume bring the player back as visible.
                    if (musicView.getVisibility() != View.VISIBLE) {
                        musicView.setVisibility(View.VISIBLE);
                        AppManager.getAppManager().setPlayerShow(true);
                    }
                    playerProgress.setMax(mediaPlayer.getDuration());
                    playerProgress.setProgress(mediaPlayer.getCurrentPosition());
                    // Reference comparison: the cover is reloaded only after the service has
                    // switched to a different RingInfo object.
                    if (ringInfo == null || ringInfo != musicService.getRingInfo()) {
                        ringInfo = musicService.getRingInfo();
                        // 加载图片
                        if (ringInfo.getMvIconUrl() == null) {
                            playerImg.setImageDrawable(null);
                        } else {
                            // Any exception thrown while starting the Glide load is swallowed, so
                            // that tick still finishes.
                            try {
                                Glide.with(NewHotSongActivity.this).load(ringInfo.getMvIconUrl()).asBitmap().into(playerImg);
                            } catch (Exception e) {

                            }
                        }
                    }
                    // The placeholder line image is shown only when there is no cover URL.
                    if (ringInfo != null && ringInfo.getMvIconUrl() != null) {
                        playerLine.setVisibility(View.GONE);
                    } else {
                        playerLine.setVisibility(View.VISIBLE);
                    }
                    // 动画已暂停则继续，已停止则重新开始
                    if (state == STOP) {
                        // pause and resume need API 19. Below that the animator is only started,
                        // so it turns from 0 degrees again.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && objectAnimator.isPaused()) {
                            objectAnimator.resume();
                        } else {
                            objectAnimator.start();
                        }
                        state = START;
                    }
                } else {
                    // When nothing is playing, the icon switches and the rotation pauses (API
                    // 19+). state goes back to STOP, so the next playing tick resumes it.
                    playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_pause));
                    if (objectAnimator.isStarted() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        objectAnimator.pause();
                        state = STOP;
                    }
                }
                // MyApplication.isComplete overrides the branches above: progress is reset to 0 of
                // 100. The animator is paused and then ended, so the next start turns from 0
                // degrees.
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
                // The song name is refreshed on every tick, whether or not music is playing.
                if (musicService != null && musicService.getRingInfo() != null) {
                    playerName.setText(musicService.getRingInfo().getRingName());
                }
            }

        }
    };
    /**
     * Page numbers start at 1. They go up before each load-more, down again after a failed
     * load-more, and back to 1 on refresh or login.
     */
    private int newPage = 1;
    private int hotPage = 1;

    /**
     * Looks up the platform dimension "status_bar_height". It returns 0 when the lookup gives no
     * resource id, so the fallback view then has zero height.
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

        // On Lollipop and later the status bar is colored directly. Earlier versions get a view
        // the height of the status bar, painted the same color and added to the decor view.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            getWindow().setStatusBarColor(getResources().getColor(R.color.new_red));

        } else {

            ViewGroup decorViewGroup = (ViewGroup) getWindow().getDecorView();
            View statusBarView = new View(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            statusBarView.setBackgroundColor(getResources().getColor(R.color.new_red));
            decorViewGroup.addView(statusBarView, layoutParams);
        }
        // 添加登录的监听广播
        loginReceiver = new LoginReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.minerio.ring.DIALOG_LOGIN");
        registerReceiver(loginReceiver, intentFilter);
        // The callback resets both pages to 1 and clears and notifies both adapters before
        // fetching, so the new results replace the old ones instead of being appended to them.
        loginReceiver.setOnLogin(new LoginReceiver.OnLogin() {
            @Override
            public void login() {
                hotPage = 1;
                newPage = 1;
                newSongInfos.clear();
                hotSongInfos.clear();
                newAdapter.notifyDataSetChanged();
                hotAdapter.notifyDataSetChanged();
                getHotSong();
                getNewSong();
            }
        });
        // flag must be true before the progress thread starts. onDestroy sets it to false to end
        // the loop.
        flag = true;
        setContentView(R.layout.activity_new_hot_song);
        // Created once here and reused by every setting_linear click.
        settingRingDialog = new SettingRingDialog(this, R.style.MyDiaLog);
        // initView must run before the service and the thread are set up, because the listeners
        // and myHandler use the views and the animator it creates.
        initView();
        // getMediaPlayer is called without a null check, so AppManager must already hold the music
        // service when this activity is created.
        musicService = AppManager.getAppManager().getMusicService();
        mediaPlayer = musicService.getMediaPlayer();
        // Sets this activity's listener on the shared service, replacing any listener that was set
        // there before.
        musicService.setMusicStateListener(new MusicStateListener() {
            @Override
            public void OnComplete(boolean isComplete) {
                // On completion both adapters get playNum -2, the same value the playNum field
                // starts with.
                if (isComplete) {
                    newAdapter.setPlayNum(-2);
                    hotAdapter.setPlayNum(-2);
                }
            }

            @Override
            public void OnPause(boolean isPause) {
                // The pause flag is stored globally. The row is marked again only when the paused
                // track came from the list last clicked here, a row position is known, and the
                // pause came through the mini player controls.
                MyApplication.isPause = isPause;
                // 还要判断当前正在播放的是不是这个列表里的歌曲
                if (myListView == null) {
                    return;
                }
                if (musicService.getCurrentPage() != null && musicService.getCurrentPage().equals(currentListName)) {
                    if (playPosition < 0) {
                        return;
                    }
                    if (MyApplication.isFromPlayer) {
                        adapter.setPlaying(playPosition);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void OnPrepare(boolean isPrepare) {

            }
        });
        // Both lists are requested at start. Their responses arrive asynchronously, in either
        // order.
        getNewSong();
        getHotSong();

        // 开启扫描线程，定时刷新播放进度
        new Thread() {
            @Override
            public void run() {
                // The thread never touches views. It only sends messages, so all UI work runs on
                // the main thread in myHandler. After onDestroy the loop ends within one 500 ms
                // sleep.
                while (flag) {
                    myHandler.sendEmptyMessage(1);
                    // 延迟0.5秒
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }

    /**
     * Inflates the same list layout twice, one copy per page, each with its own refresh layout and
     * ListView. It also wires the pager, the tab labels, the row click listeners and the mini
     * player.
     */
    public void initView() {
        View newSongListView = LayoutInflater.from(this).inflate(R.layout.layout_song_list_view, null);
        View hotSongListView = LayoutInflater.from(this).inflate(R.layout.layout_song_list_view, null);
        // 下拉刷新跟上拉加载更多
        newRefresh = (SmartRefreshLayout) newSongListView.findViewById(R.id.refresh);
        hotRefresh = (SmartRefreshLayout) hotSongListView.findViewById(R.id.refresh);
        // A pull-to-refresh sets page 1, clears the list and notifies the adapter before fetching.
        // At page 1, finishNewRefresh ends the refresh indicator rather than the load-more one.
        newRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                newPage = 1;
                newSongInfos.clear();
                newAdapter.notifyDataSetChanged();
                getNewSong();
            }
        });
        // The page is raised before the fetch. A failed fetch lowers it again, so the next
        // load-more asks for the same page.
        newRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                newPage++;
                getNewSong();
            }
        });
        hotRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                hotPage = 1;
                hotSongInfos.clear();
                hotAdapter.notifyDataSetChanged();
                getHotSong();
            }
        });
        hotRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                hotPage++;
                getHotSong();
            }
        });
        hotSongList = (ListView) hotSongListView.findViewById(R.id.song_list);
        newSongList = (ListView) newSongListView.findViewById(R.id.song_list);
        viewPager = (ViewPager) findViewById(R.id.view_page);
        newLinear = (TextView) findViewById(R.id.new_song);
        hotLinear = (TextView) findViewById(R.id.hot_song);
        newAdapter = new MusicListAdapter(this);
        hotAdapter = new MusicListAdapter(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        newSongList.setAdapter(newAdapter);
        hotSongList.setAdapter(hotAdapter);

        // The order of these two adds makes page 0 the new list and page 1 the hot list, matching
        // the tab indices used below.
        views.add(newSongListView);
        views.add(hotSongListView);

        // Serves the two prebuilt views. instantiateItem adds and returns the view itself, so
        // isViewFromObject can compare by identity.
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab is colored red and the other black, and a MobclickAgent event
                // id is logged for each page.
                if (position == 0) {
                    // 友盟打点
                    MobclickAgent.onEvent(NewHotSongActivity.this, "60002");
                    newLinear.setTextColor(getResources().getColor(R.color.new_red));
                    hotLinear.setTextColor(getResources().getColor(R.color.black));
                } else if (position == 1) {
                    // 友盟打点
                    MobclickAgent.onEvent(NewHotSongActivity.this, "60003");
                    hotLinear.setTextColor(getResources().getColor(R.color.new_red));
                    newLinear.setTextColor(getResources().getColor(R.color.black));
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A tap on a tab label moves the pager to that page, which in turn runs onPageSelected
        // above.
        newLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        hotLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
        // Before acting, each click points the shared state (adapter, myListView, currentListName
        // and ringInfoList) at the clicked list. setAdapterClick and myHandler then act on that
        // list.
        hotAdapter.setListBtnClickListener(new ListBtnClickListener() {
            @Override
            public void onButtonClicked(View view, int position) {
                adapter = hotAdapter;
                myListView = hotSongList;
                currentListName = "SongListMore";
                setData(hotSongInfos);
                setAdapterClick(view, position);
            }
        });
        newAdapter.setListBtnClickListener(new ListBtnClickListener() {
            @Override
            public void onButtonClicked(View view, int position) {
                adapter = newAdapter;
                myListView = newSongList;
                currentListName = "SongListNew";
                setData(newSongInfos);
                setAdapterClick(view, position);
            }
        });

        // Mini player views. They are looked up before initObjectAnim and musicClick, which use
        // them.
        musicView = (LinearLayout) findViewById(R.id.music_view);
        playerImg = (CircleImageView) findViewById(R.id.player_img);
        playerLine = (ImageView) findViewById(R.id.player_line);
        playerName = (TextView) findViewById(R.id.player_name);
        playerClose = (ImageView) findViewById(R.id.player_close);
        playerState = (ImageView) findViewById(R.id.player_state);
        playerProgress = (CircleProgressView) findViewById(R.id.player_progress);
        musicFrame = (FrameLayout) findViewById(R.id.player_showing);
        musicAnim = (FrameLayout) findViewById(R.id.music_anim);
        // Called from onCreate before the progress thread starts, so objectAnimator already exists
        // when myHandler first runs.
        initObjectAnim();
        musicClick();
    }

    /**
     * Wires the mini player: the close button, a tap on the frame, the touch timing for the hide
     * runnable, and the play-state button.
     */
    private void musicClick() {
        // 关闭音乐
        playerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A pause here sets isFromPlayer and calls the service listener's OnPause itself,
                // so the row is marked by the same path as a service pause. The player is then
                // hidden, and setPlayerShow(false) keeps onResume from showing it again.
                if (mediaPlayer.isPlaying()) {
                    MyApplication.isFromPlayer = true;
                    mediaPlayer.pause();
                    if (musicService.musicStateListener != null) {
                        musicService.musicStateListener.OnPause(true);
                    }
                }
                musicView.setVisibility(View.GONE);
                AppManager.getAppManager().setPlayerShow(false);
            }
        });
        // 暂停播放
        musicFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the controls are hidden, the first tap only reveals them. A tap while they
                // are visible toggles playback, and resuming restarts the service's current
                // RingInfo.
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
                        musicService.start(musicService.getRingInfo());
                    }
                } else {
                    playerClose.setVisibility(View.VISIBLE);
                    playerName.setVisibility(View.VISIBLE);
                    playerState.setVisibility(View.VISIBLE);
                }
            }
        });
        // Returns false so the click still reaches the frame. A press cancels the pending hide,
        // and a release schedules it 3000 ms later.
        musicFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    handler.removeCallbacks(runnable);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    handler.postDelayed(runnable,3000);
                }
                return false;
            }
        });
        // The same play and pause toggle as the frame tap, but without the visibility check.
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

    /**
     * Rotates musicAnim from 0 to 360 degrees at a steady speed. myHandler starts, pauses, resumes
     * and ends it.
     */
    private void initObjectAnim() {
        objectAnimator = ObjectAnimator.ofFloat(musicAnim, "rotation", 0f, 360.0f);
        objectAnimator.setDuration(3000);
        objectAnimator.setInterpolator(new LinearInterpolator());
        // ValueAnimator.INFINITE repeats forever, giving one full turn every 3000 ms.
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    /**
     * Pages for the ViewPager, filled in initView. As a field initializer it exists before
     * onCreate runs.
     */
    private List<View> views = new ArrayList<>();

    /**
     * Posts a signed request for one page of the new list and appends the result to newSongInfos.
     */
    public void getNewSong() {
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", "" + MyApplication.getTime());
        map.put("appKey", Comment.appkey);
        // Order matters: Md5Util.sign only sees timestamp and appKey, because the other fields are
        // put after it. Moving these lines would change the signature.
        map.put("sign", Md5Util.sign(map, Comment.secret));
        map.put("userId", userInfo.getId());
        // One endpoint serves both lists. newOrHot is "1" here and "2" in getHotSong.
        map.put("pageSize", "30");
        map.put("pageNum", "" + newPage);
        map.put("newOrHot", "1");
        Log.e(TAG, "HOT SONG : " + map.toString());
        String url = URLUtils.getHotSongList();
        RequestParams params = new RequestParams(map);
        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "HOT SONG failure: " + responseString);
                // finishNewRefresh runs before the rollback, so it still sees the page that
                // failed. Page 3 ends the load-more indicator and then goes back to 2, while page
                // 1 stays 1.
                finishNewRefresh();
                if (newPage > 1) {
                    newPage--;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only code "200" changes data. Empty or missing data shows a toast, and any other
                // page is appended and the whole list handed to the adapter. Other codes only stop
                // the indicator.
                Log.e(TAG, "HOT SONG success: " + responseString);
                finishNewRefresh();
                Gson gson = new Gson();
                GetRingResultInfo resultInfo = gson.fromJson(responseString, GetRingResultInfo.class);
                if (resultInfo.getCode().equals("200")) {
                    if (resultInfo.getData() == null || resultInfo.getData().size() == 0) {
                        Toast.makeText(NewHotSongActivity.this, "没有更多数据可以获取", Toast.LENGTH_SHORT).show();
                    } else {
                        newSongInfos.addAll(resultInfo.getData());
                        newAdapter.setData(newSongInfos);
                    }
                }
            }
        });

    }

    /**
     * Same as getNewSong, but for the hot list: newOrHot "2", hotPage, hotSongInfos and
     * hotRefresh, and without logging.
     */
    public void getHotSong() {
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", "" + MyApplication.getTime());
        map.put("appKey", Comment.appkey);
        map.put("sign", Md5Util.sign(map, Comment.secret));
        map.put("userId", userInfo.getId());
        map.put("pageSize", "30");
        map.put("pageNum", "" + hotPage);
        map.put("newOrHot", "2");
        String url = URLUtils.getHotSongList();
        RequestParams params = new RequestParams(map);
        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The indicator is finished first, then the page is rolled back, just as in
                // getNewSong.
                finishHotRefresh();
                if (hotPage > 1) {
                    hotPage--;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                finishHotRefresh();
                Gson gson = new Gson();
                GetRingResultInfo resultInfo = gson.fromJson(responseString, GetRingResultInfo.class);
                if (resultInfo.getCode().equals("200")) {
                    if (resultInfo.getData() == null || resultInfo.getData().size() == 0) {
                        Toast.makeText(NewHotSongActivity.this, "没有更多数据可以获取", Toast.LENGTH_SHORT).show();
                    } else {
                        hotSongInfos.addAll(resultInfo.getData());
                        hotAdapter.setData(hotSongInfos);
                    }
                }
            }
        });

    }

    /**
     * Page 1 means a pull-to-refresh, the first load or a login reload, so finishRefresh is used.
     * Any higher page came from load-more.
     */
    private void finishNewRefresh() {
        if (newPage != 1) {
            newRefresh.finishLoadMore();
        } else {
            newRefresh.finishRefresh();
        }
    }

    /**
     * Same rule as finishNewRefresh, applied to the hot page and its refresh layout.
     */
    private void finishHotRefresh() {
        if (hotPage != 1) {
            hotRefresh.finishLoadMore();
        } else {
            hotRefresh.finishRefresh();
        }
    }


    /**
     * Acts on the clicked view's id. num is the row position in ringInfoList, so setData must
     * already have copied the clicked list in, or another list's row is used.
     */
    public void setAdapterClick(View view, final int num) {
        switch (view.getId()) {
            // Starts the row's song and records playPosition and the list name in the service, so
            // myHandler updates this row. The play is then reported through AppManager.setPlay
            // with the row's id.
            case R.id.llGroup:
                if (musicService == null) {
                    musicService = AppManager.getAppManager().getMusicService();
                }
                if (adapter != null) {
                    if (mediaPlayer == null) {
                        mediaPlayer = musicService.getMediaPlayer();
                    }
                    musicService.start(ringInfoList.get(num));
                    playPosition = num;
                    musicService.setCurrentPage(currentListName);
                    adapter.setPlaying(num);
                    adapter.notifyDataSetChanged();
                }
                AppManager.setPlay(ringInfoList.get(num).getId(), httpUtils, this,0,null);
                break;
            case R.id.music_comment_linear:
                // Opens CommentActivity with the whole RingInfo and its id as composeId.
                String composeId = ringInfoList.get(num).getId();
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("ring_info", ringInfoList.get(num));
                intent.putExtra("composeId", composeId);
                startActivity(intent);
                break;
            case R.id.music_download_linear:
                RingInfo ringInfo = ringInfoList.get(num);
                // The dialog is shown first and then given the download URL, the ring name and 1.
                DownloadDialog downloadDialog = new DownloadDialog(this, R.style.MyDiaLog);
                downloadDialog.show();
                downloadDialog.setUrl(ringInfo.getRingingDownloadUrl(), ringInfo.getRingName(), 1);
                break;
            case R.id.music_like_linear:
                // The like state changes locally only after code "200". isLike 0 becomes 1 and
                // likeNum goes up by 1; otherwise likeNum goes down by 1 and isLike becomes 0. For
                // example, 10 likes with isLike 0 becomes 11 likes with isLike 1. Failures are
                // ignored.
                ringInfo = ringInfoList.get(num);
                // 发送点赞请求
                Map<String, String> map = new HashMap<>();
                map.put("timestamp", "" + MyApplication.getTime());
                map.put("appKey", Comment.appkey);
                map.put("sign", Md5Util.sign(map, Comment.secret));
                map.put("userId", userInfo.getId());
                map.put("typeId", ringInfoList.get(num).getId());
                String url = URLUtils.getLike();
                RequestParams params = new RequestParams(map);
                // type is added to the params after the map is built, so it is outside the signed
                // map.
                params.put("type", Integer.valueOf("2"));
                HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Gson gson = new Gson();
                        ClickCommentResultInfo resultInfo = gson.fromJson(responseString, ClickCommentResultInfo.class);
                        if (resultInfo.getCode().equals("200")) {

                            if (ringInfoList.get(num).getIsLike() == 0) {
                                ringInfoList.get(num).setIsLike(1);
                                ringInfoList.get(num).setLikeNum(ringInfoList.get(num).getLikeNum() + 1);
                            } else {
                                ringInfoList.get(num).setLikeNum(ringInfoList.get(num).getLikeNum() - 1);
                                ringInfoList.get(num).setIsLike(0);
                            }
                            adapter.setData(ringInfoList);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });
                break;
            case R.id.music_share_linear:
                // Builds a web share from the row's id and name with the app's share image as
                // thumbnail. shareType 2 and shareId are stored for shareListener.onResult.
                UMImage umImage = new UMImage(this, R.mipmap.share_img);
                UMWeb umWeb = new UMWeb("http://share.example:1020/cmweb/single.html?id=" + ringInfoList.get(num).getId() + "&type=1");
                umWeb.setTitle(ringInfoList.get(num).getRingName());
                umWeb.setThumb(umImage);
                umWeb.setDescription("#草莓铃音#");
                shareType = 2;
                shareId = ringInfoList.get(num).getId();
                new ShareAction(this).withMedia(umWeb).setDisplayList(
                        SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();
                break;
            case R.id.setting_ring_linear:
                // Rows without a ringing id do nothing.
                if (ringInfoList.get(num).getRingingId() == null || ringInfoList.get(num).getRingingId().length() == 0) {
                    return;
                }
                map = new HashMap<>();
                map.put("timestamp", "" + MyApplication.getTime());
                map.put("appKey", Comment.appkey);
                map.put("sign", Md5Util.sign(map, Comment.secret));
                map.put("userId", userInfo.getId());
                map.put("ringId", ringInfoList.get(num).getRingingId());
                url = URLUtils.getSetRing();
                params = new RequestParams(map);
                httpUtils.setTimeOut(10000);
                HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast.makeText(NewHotSongActivity.this, "彩铃订购失败。", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Gson gson = new Gson();
                        GetVipInfo getVipInfo = gson.fromJson(responseString, GetVipInfo.class);
                        // 203 opens the order dialog. 202 opens the login dialog for visitors
                        // (isVisitor "1") and the bind-phone dialog for everyone else. 201 and 200
                        // each show a toast.
                        if (getVipInfo.getCode().equals("203")) {
                            OrderRingDialog orderRingDialog = new OrderRingDialog(NewHotSongActivity.this, R.style.MyDiaLog);
                            orderRingDialog.show();
                        } else if (getVipInfo.getCode().equals("202")) {
                            if (userInfo.getIsVisitor() != null && userInfo.getIsVisitor().equals("1")) {
                                LoginUserDialog loginUserDialog = new LoginUserDialog(NewHotSongActivity.this);
                                loginUserDialog.show();
                            } else {
                                BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(NewHotSongActivity.this, R.style.MyDiaLog);
                                bindPhoneDialog.show();
                            }
                        } else if (getVipInfo.getCode().equals("201")) {
                            Toast.makeText(NewHotSongActivity.this, "彩铃设置失败", Toast.LENGTH_SHORT).show();
                        } else if (getVipInfo.getCode().equals("200")) {
                            Toast.makeText(NewHotSongActivity.this, "彩铃设置成功。", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Runs right after the request is posted, without waiting for the response.
                AppManager.addRingNum(ringInfoList.get(num), httpUtils, this);
                break;
            case R.id.setting_linear:
                ringInfo = ringInfoList.get(num);
                // The cached file path is the ring cache folder plus the ring name and ".mp3". It
                // goes to the shared dialog together with the RingInfo.
                String path = UserDir.ringCachePath + File.separator + ringInfo.getRingName() + ".mp3";
                ringInfoList.get(num).getRingingId();
                settingRingDialog.setRingInfo(ringInfo);
                settingRingDialog.setPath(path);
                settingRingDialog.show();
                break;
        }
    }

    /**
     * Null or empty input is ignored, so ringInfoList keeps its earlier rows. Otherwise its
     * contents are replaced with the given elements while the list object stays the same.
     */
    public void setData(List<RingInfo> ringInfoList) {
        if (ringInfoList == null || ringInfoList.isEmpty()) {
            return;
        }
        this.ringInfoList.clear();
        this.ringInfoList.addAll(ringInfoList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // 注册监听失败的广播
        if (listernFailureReceiver == null) {
            listernFailureReceiver = new ListernFailureReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.minerio.ring.LISTERN_FAILURE");
            registerReceiver(listernFailureReceiver, intentFilter);
        }
        // The guard returns before the player code when musicView has not been looked up.
        if (musicView == null) {
            return;
        }
        // Restores the mini player from the shared shown flag, since playback may have changed on
        // another screen.
        if (AppManager.getAppManager().isPlayerShow()) {
            musicView.setVisibility(View.VISIBLE);
            playerProgress.setMax(mediaPlayer.getDuration());
            playerProgress.setProgress(mediaPlayer.getCurrentPosition());
            // Same reference check as in myHandler: the cover reloads only when the service's song
            // object has changed.
            if (ringInfo == null || ringInfo != musicService.getRingInfo()) {
                ringInfo = musicService.getRingInfo();
                if (musicService.getRingInfo() == null) {
                    Log.e("music img", "null 123");
                }
                // 加载图片
                if (ringInfo != null && ringInfo.getMvIconUrl() != null) {
                    Log.e("music img", ringInfo.getMvIconUrl());
                    Glide.with(this).load(ringInfo.getMvIconUrl()).asBitmap().into(playerImg);
                } else {
                    Log.e("music img", "null");
                    playerImg.setImageDrawable(null);
                }

            }
            if (ringInfo != null && ringInfo.getMvIconUrl() != null) {
                playerLine.setVisibility(View.GONE);
            } else {
                playerLine.setVisibility(View.VISIBLE);
            }
        } else {
            musicView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 取消监听失败的广播
        unregisterReceiver(listernFailureReceiver);
        listernFailureReceiver = null;
    }

    private ListernFailureReceiver listernFailureReceiver;

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Unregisters the login receiver from onCreate, stops the hide runnable, and sets flag to
     * false so the progress thread ends.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loginReceiver);
        handler.removeCallbacks(runnable);
        flag = false;
    }

    /**
     * Reports a finished share to the server with the shareType and shareId stored by the last
     * share click. The server's response is ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A success toast is shown before the report is posted.
            Toast.makeText(NewHotSongActivity.this, "成功了", Toast.LENGTH_LONG).show();
            Map<String, String> map = new HashMap<>();
            map.put("timestamp", "" + MyApplication.getTime());
            map.put("appKey", Comment.appkey);
            map.put("sign", Md5Util.sign(map, Comment.secret));
            map.put("type", "" + shareType);
            map.put("id", shareId);
            String url = URLUtils.getShare();
            RequestParams params = new RequestParams(map);
            HttpUtils.post(NewHotSongActivity.this, url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The error's message is shown in a long toast. A cancel does nothing.
            Toast.makeText(NewHotSongActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
}
