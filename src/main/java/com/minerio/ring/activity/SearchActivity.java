/*
 * Provides a search screen for ringtones or short videos: the "search type" intent extra picks
 * ring mode (0, the default) or video mode, and only that mode's views are set up. A hot list
 * shows first. A keyboard search or a tap on a hot ring word hides that list, resets paging and
 * sends a signed first-page request. Load-more raises pageNum and appends results, and searchSeq
 * keeps late replies to an older query out of the list. In ring mode a background thread posts
 * message 1 every 500 ms, so the result rows and the floating mini player follow the music
 * service's shared MediaPlayer. Row buttons are routed through setAdapterClick.
 */
package com.minerio.ring.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.minerio.ring.adapter.RingHotAdapter;
import com.minerio.ring.adapter.VideoHotAdapter;
import com.minerio.ring.adapter.VideoSearchResultAdapter;
import com.minerio.ring.broadcast.ListernFailureReceiver;
import com.minerio.ring.dialog.BindPhoneDialog;
import com.minerio.ring.dialog.DownloadDialog;
import com.minerio.ring.dialog.OrderRingDialog;
import com.minerio.ring.dialog.SettingRingDialog;
import com.minerio.ring.diy.util.DialogTool;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.interfaces.MusicStateListener;
import com.minerio.ring.model.ClickCommentResultInfo;
import com.minerio.ring.model.GetRingResultInfo;
import com.minerio.ring.model.GetVipInfo;
import com.minerio.ring.model.HotRingInfo;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.model.ShortVideoInfo;
import com.minerio.ring.model.ShortVideoResultInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.service.MyMusicService;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.StatusBarUtil;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.view.CircleImageView;
import com.minerio.ring.view.CircleProgressView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SearchActivity extends AppCompatActivity {

    /**
     * Set when the activity is constructed and used as the Context for adapters, dialogs, intents
     * and HTTP calls.
     */
    private Context mContext = this;
    /**
     * Created and registered in onResume, then unregistered and set back to null in onStop, so
     * null means no receiver is registered right now.
     */
    private ListernFailureReceiver listernFailureReceiver;

    private View ringSearchHot;
    private View videoSearchHot;
    private SmartRefreshLayout ringRefresh;
    private SmartRefreshLayout videoRefresh;
    private FrameLayout searchFrame;

    private TextView searchCancel;
    private TextView searchContent;
    private ImageView clearSearch;
    private EditText searchEdt;
    private LinearLayout noLinear;

    private LinearLayout musicView;
    private CircleImageView playerImg;
    private ImageView playerLine;
    private TextView playerName;
    private ImageView playerClose;
    private ImageView playerState;
    private CircleProgressView playerProgress;
    private FrameLayout musicFrame;
    private FrameLayout musicAnim;
    private MyMusicService musicService;
    private ObjectAnimator objectAnimator;

    /**
     * Read once, when the activity is constructed; its id is sent with search, like, set-ring and
     * share requests.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
    /**
     * This instance is used for setTimeOut and is handed to the AppManager record helpers; the
     * requests themselves go through the static HttpUtils.post.
     */
    private HttpUtils httpUtils = new HttpUtils();
    private MediaPlayer mediaPlayer;

    private ListView ringResultList;
    private RecyclerView videoResultRecycle;
    private RecyclerView ringRecycle;
    private RecyclerView videoRecycle;

    private MusicListAdapter ringAdapter;
    private RingHotAdapter ringHotAdapter;
    private VideoHotAdapter videoHotAdapter;
    private VideoSearchResultAdapter videoAdapter;
    /**
     * Ring results gathered across every loaded page of the current query; a new query clears it,
     * and the num passed to setAdapterClick is an index into this list.
     */
    private List<RingInfo> ringInfos = new ArrayList<>();
    private List<ShortVideoInfo> hotShortVideoInfos = new ArrayList<>();
    /**
     * Video results gathered across pages; the whole list goes to the player screen when a result
     * is tapped.
     */
    private List<ShortVideoInfo> searchVideoInfos = new ArrayList<>();

    /**
     * Index in ringInfos of the row whose playback was started here, or -1 for none; the polling
     * handler and OnPause only touch a row when it is 0 or more.
     */
    private int playPosition = -1;
    /**
     * Loop condition of the polling thread started in initRingView; onDestroy clears it so the
     * thread ends after its current sleep.
     */
    private boolean flag = true;
    /**
     * Tag handed to the music service through setCurrentPage; the handler and OnPause compare it
     * with getCurrentPage to act only on playback that this list started.
     */
    private String currentListName = "ringSearch";

    /**
     * START and STOP are the two values of state, which records whether this screen has the
     * rotation animator running.
     */
    private static int START = 1;
    private static int STOP = -1;
    private RingInfo ringInfo;

    /**
     * 0 selects ring mode and any other value selects video mode, both for view setup and for the
     * cancel and search-action branches.
     */
    private int searchType;
    private String searchString;
    /**
     * pageNum is 1-based and shared by both modes, and a value of 1 marks a new query; shareType
     * is set to 2 by the ring share action and read by shareListener.
     */
    private int pageNum = 1 , shareType = 0;
    /**
     * Raised once for each first-page request; every request keeps a copy so its reply can tell
     * whether a newer query has started since.
     */
    private int searchSeq = 0;
    private String shareId = "";
    private MusicStateListener stateListener;

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, which is the
     * main thread, so the ticks the polling thread sends are handled where views may be touched.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Each tick brings the highlighted row's progress bar, then the mini player, up to
            // date with the shared player.
            if (msg.what == 1){
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    if (musicService.getCurrentPage() != null &&
                            musicService.getCurrentPage().equals(currentListName) && playPosition >= 0){
                        // The played row's ListView position is playPosition plus the header
                        // count. Example: 0 headers, visible positions 10 to 18 and playPosition
                        // 12 give child index 12 - 10 = 2. Rows that are scrolled out of view are
                        // skipped.
                        int headViews = ringResultList.getHeaderViewsCount();
                        int firstPosition = ringResultList.getFirstVisiblePosition();
                        int lastPosition = ringResultList.getLastVisiblePosition();
                        if (playPosition + headViews >= firstPosition && playPosition + headViews <= lastPosition) {
                            View view = ringResultList.getChildAt(playPosition + headViews - firstPosition);
                            MusicListAdapter.ViewHolder vh = (MusicListAdapter.ViewHolder) view.getTag();
                            vh.musicProgress.setMax(mediaPlayer.getDuration());
                            vh.musicProgress.setProgress(mediaPlayer.getCurrentPosition());
                        }
                    }
                }
                // Mini player part: while audio plays, the panel is shown and its shown state is
                // stored in AppManager, which onResume reads.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_play));
                    if (musicView.getVisibility() != View.VISIBLE) {
                        musicView.setVisibility(View.VISIBLE);
                        AppManager.getAppManager().setPlayerShow(true);
                    }
                    playerProgress.setMax(mediaPlayer.getDuration());
                    playerProgress.setProgress(mediaPlayer.getCurrentPosition());
                    // Compares references, so the cover is loaded through Glide only when the
                    // service switches to another RingInfo object, not on every 500 ms tick.
                    if (ringInfo == null || ringInfo != musicService.getRingInfo()) {
                        ringInfo = musicService.getRingInfo();
                        if (musicService.getRingInfo() == null) {
                            Log.e("music img", "null 123");
                        }
                        if (ringInfo == null || ringInfo.getMvIconUrl() == null) {
                            Log.e("music img", "null");
                            playerImg.setImageDrawable(null);
                        } else {
                            Log.e("music img", ringInfo.getMvIconUrl());
                            Glide.with(SearchActivity.this).load(ringInfo.getMvIconUrl()).asBitmap().into(playerImg);
                        }
                    }

                    // The line image stands in for the cover whenever there is no icon URL.
                    if (ringInfo == null || ringInfo.getMvIconUrl() == null) {
                        playerLine.setVisibility(View.VISIBLE);
                    } else {
                        playerLine.setVisibility(View.GONE);
                    }
                    // STOP means the animator is not spinning. On API 19 and up a paused animator
                    // resumes from its current angle; otherwise it starts from 0. Setting START
                    // keeps later ticks from restarting it.
                    if (state == STOP) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && objectAnimator.isPaused()) {
                            objectAnimator.resume();
                        } else {
                            objectAnimator.start();
                        }
                        state = START;
                    }
                } else {
                    playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_pause));
                    // Animator.pause exists only from API 19, so state changes only there; on
                    // older devices the animator is not paused when playback stops.
                    if (objectAnimator.isStarted() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        objectAnimator.pause();
                        state = STOP;
                    }
                }
                // Runs after the playing or paused branch, so on a tick where
                // MyApplication.isComplete is set the display ends in the reset state: progress 0
                // of 100 and the animator ended, which returns the rotation to its start.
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

                // The title is refreshed on every tick while the service holds a RingInfo, playing
                // or not.
                if (musicService != null && musicService.getRingInfo() != null) {
                    playerName.setText(musicService.getRingInfo().getRingName());
                }
            }
        }
    };
    /**
     * Starts at STOP so the first tick that finds audio playing starts the animator; the handler
     * reads this field when it runs, not when it is created.
     */
    private int state = STOP;
    private Handler handler = new Handler();
    /**
     * Hides the close, name and play-state controls and then reposts itself for 3 s later, so once
     * a touch release posts it, the controls keep collapsing every 3 s until a new touch removes
     * it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            playerClose.setVisibility(View.GONE);
            playerName.setVisibility(View.GONE);
            playerState.setVisibility(View.GONE);
            handler.postDelayed(runnable, 3000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this,R.color.new_red);
        setContentView(R.layout.activity_search);
        // The service and its player have to be fetched before the listeners and the polling
        // handler use them, since those call mediaPlayer and musicService without re-fetching.
        musicService = AppManager.getAppManager().getMusicService();
        mediaPlayer = musicService.getMediaPlayer();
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
        musicView = (LinearLayout) findViewById(R.id.music_view);
        playerImg = (CircleImageView) findViewById(R.id.player_img);
        playerLine = (ImageView) findViewById(R.id.player_line);
        playerName = (TextView) findViewById(R.id.player_name);
        playerClose = (ImageView) findViewById(R.id.player_close);
        playerState = (ImageView) findViewById(R.id.player_state);
        playerProgress = (CircleProgressView) findViewById(R.id.player_progress);
        musicFrame = (FrameLayout) findViewById(R.id.player_showing);
        musicAnim = (FrameLayout) findViewById(R.id.music_anim);
        // Sets up the animator before the polling thread can start in initRingView, because the
        // handler calls objectAnimator without a null check.
        initObjectAnim();
        musicClick();

        // A missing extra gives 0, which means ring mode.
        searchType = getIntent().getIntExtra("search type", 0);
        searchEdt = (EditText) findViewById(R.id.search_edt);
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdt.setText("");
            }
        });
        // Back works in two steps: with the hot panel showing, cancel closes the screen; with
        // results showing, it hides them and brings the hot panel back. The empty-result view is
        // hidden in both cases.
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
        // The clear button is shown only while the box holds text; clearing sets the text to "",
        // which hides it again.
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    clearSearch.setVisibility(View.GONE);
                } else {
                    clearSearch.setVisibility(View.VISIBLE);
                }
            }
        });
        // Only the IME search action is handled. An empty query returns false, which leaves the
        // key event to default handling and sends no request.
        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchString = searchEdt.getText().toString();
                    if (searchString.length() == 0){
                        return false;
                    }
                    // Cancel stays disabled until the request's onSuccess or onFailure turns it
                    // back on, so the user can't move back to the hot panel while a search is in
                    // flight.
                    searchCancel.setClickable(false);
                    // The decor view's window token is used to close the soft keyboard.
                    View view = getWindow().peekDecorView();
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    if (searchType == 0) {
                        ringSearchHot.setVisibility(View.GONE);
                        searchContent.setVisibility(View.VISIBLE);
                        searchContent.setText("搜索\"" + searchString + "\"");
                        // Starts a fresh ring query: the old rows and highlight are cleared and
                        // pageNum goes back to 1, so doSearchRing treats it as new, raises
                        // searchSeq and shows the loading overlay.
                        ringInfos.clear();
                        pageNum = 1;
                        playPosition = -1;
                        ringAdapter.setPlaying(playPosition);
                        ringAdapter.notifyDataSetChanged();
                        doSearchRing(searchString);
                    } else {
                        videoSearchHot.setVisibility(View.GONE);
                        searchContent.setVisibility(View.VISIBLE);
                        searchContent.setText("搜索\"" + searchString + "\"");
                        // Starts a fresh video query: the emptied list is handed to the adapter
                        // and scrolled to the top before the page 1 request goes out.
                        pageNum = 1;
                        searchVideoInfos.clear();
                        videoAdapter.setData(searchVideoInfos);
                        videoResultRecycle.scrollToPosition(0);
                        doSearchVideo(searchString);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Only one init method runs, so the other mode's list, adapter and recycler fields stay
        // null; each branch elsewhere touches only its own mode's views.
        if (searchType == 0){
            searchEdt.setHint("请输入铃声名称、歌手");
            initRingView();
        }else {
            searchEdt.setHint("请输入视频名称、关键字");
            initVideoView();
        }
    }

    private void initObjectAnim(){
        // One linear 0 to 360 degree turn every 3000 ms, repeated forever with RESTART, gives a
        // steady spin of the disc while music plays.
        objectAnimator = ObjectAnimator.ofFloat(musicAnim, "rotation", 0f, 360f);
        objectAnimator.setDuration(3000);
        objectAnimator.setInterpolator(new LinearInterpolator()); //匀速
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    private void musicClick(){
        // isFromPlayer is set before pausing so the pause listener knows the player caused it.
        // Closing hides the panel and sets AppManager's shown flag to false, which onResume reads;
        // the next tick that finds audio playing shows the panel again.
        playerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // The first tap while the controls are hidden only reveals them; a tap while they show
        // toggles playback. Pausing first saves the position and duration into MyApplication.
        musicFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerClose.getVisibility() == View.VISIBLE) {
                    if (mediaPlayer == null) {
                        return;
                    }
                    if (mediaPlayer.isPlaying()) {
                        MyApplication.playTime = mediaPlayer.getCurrentPosition();
                        MyApplication.musicLength = mediaPlayer.getDuration();
                        MyApplication.isFromPlayer = true;
                        mediaPlayer.pause();
                        if (musicService.musicStateListener != null) {
                            musicService.musicStateListener.OnPause(true);
                        }
                    } else {
                        // Playback resumes by restarting the service with its current RingInfo.
                        musicService.start(musicService.getRingInfo());
                    }
                } else {
                    playerClose.setVisibility(View.VISIBLE);
                    playerName.setVisibility(View.VISIBLE);
                    playerState.setVisibility(View.VISIBLE);
                }
            }
        });
        // Returns false so the click listener still gets the tap. Touch down cancels a pending
        // hide, and touch up schedules one for 3 s later.
        musicFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    handler.removeCallbacks(runnable);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.postDelayed(runnable, 3000);
                }
                return false;
            }
        });
        // The play-state button toggles playback right away, without the reveal step the frame
        // uses.
        playerState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer == null) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    MyApplication.playTime = mediaPlayer.getCurrentPosition();
                    MyApplication.musicLength = mediaPlayer.getDuration();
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
    private void initRingView(){
        ringSearchHot.setVisibility(View.VISIBLE);
        videoSearchHot.setVisibility(View.GONE);
        // Results load only by paging up, not by pull-to-refresh. Load-more raises pageNum and
        // repeats the current searchString; a failed page lowers it again.
        ringRefresh.setEnableLoadMore(true);
        ringRefresh.setEnableRefresh(false);
        ringRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                pageNum = pageNum + 1;
                doSearchRing(searchString);
            }
        });
        ringResultList = (ListView) findViewById(R.id.ring_result_list);
        ringAdapter = new MusicListAdapter(mContext);
        ringResultList.setAdapter(ringAdapter);
        ringAdapter.setListBtnClickListener(new ListBtnClickListener() {
            @Override
            public void onButtonClicked(View view, int num) {
                // A played row is stored before handling the click, so the polling handler and
                // the pause listener highlight the right row.
                if (view.getId() == R.id.llGroup) {
                    playPosition = num;
                }
                setAdapterClick(view, num);
            }
        });
        ringRecycle = (RecyclerView) findViewById(R.id.hot_ring_recycle);
        // Hot ring words are laid out in a two-column grid.
        GridLayoutManager ringLayoutManager = new GridLayoutManager(mContext , 2);
        ringRecycle.setLayoutManager(ringLayoutManager);
        ringHotAdapter = new RingHotAdapter(mContext);
        ringRecycle.setAdapter(ringHotAdapter);
        // A hot word goes through the same reset as a typed search, and the word is put in the box
        // with the cursor at the end, so the box and the request match.
        ringHotAdapter.setOnItemClick(new RingHotAdapter.OnItemClick() {
            @Override
            public void onItemClick(String hotWord) {
                Log.e("ring","11");
                playPosition = -1;
                ringAdapter.setPlaying(playPosition);
                ringInfos.clear();
                ringAdapter.notifyDataSetChanged();
                pageNum = 1;
                searchEdt.setText(hotWord);
                searchEdt.setSelection(searchEdt.getText().length());
                searchString = hotWord;
                ringSearchHot.setVisibility(View.GONE);
                searchContent.setVisibility(View.VISIBLE);
                searchContent.setText("搜索\"" + searchString + "\"");
                View view = getWindow().peekDecorView();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                searchCancel.setClickable(false);
                doSearchRing(searchString);
            }
        });

        // The polling thread posts message 1 every 500 ms until onDestroy clears flag; an
        // interrupted sleep is only logged and the loop goes on.
        Thread music = new Thread(){
            @Override
            public void run() {
                while (flag){
                    myHandler.sendEmptyMessage(1);
                    try {
                        sleep(500);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        };
        music.start();
        // The listener is kept in stateListener so onDestroy can tell whether the service still
        // holds this screen's listener before detaching it.
        musicService.setMusicStateListener(stateListener = new MusicStateListener() {
            @Override
            public void OnPrepare(boolean isPrepare) {
            }
            @Override
            public void OnPause(boolean isPause) {
                // isPause is stored globally every time, but the list is redrawn only when the
                // current page is this list and a row is being tracked; the adapter is then told
                // playPosition and refreshed.
                MyApplication.isPause = isPause;
                if (musicService.getCurrentPage() != null && musicService.getCurrentPage().equals(currentListName)) {
                    if (playPosition < 0) {
                        return;
                    }
                    if (isPause && MyApplication.isFromPlayer) {
                        //暂停
                        ringAdapter.setPlaying(playPosition);
                        ringAdapter.notifyDataSetChanged();
                    } else {
                        ringAdapter.setPlaying(playPosition);
                        ringAdapter.notifyDataSetChanged();
                    }
                }
            }
            @Override
            public void OnComplete(boolean complete) {
                // When a track finishes, the highlight is cleared and playPosition goes back to
                // -1, so the handler stops updating a row.
                if (complete) {
                    ringAdapter.setPlaying(-1);
                    playPosition = -1;
                    ringAdapter.notifyDataSetChanged();
                }
            }
        });

        // The hot ring list is requested last, after its adapter and item click handler exist.
        getHotRing();
    }
    private void initVideoView(){
        ringSearchHot.setVisibility(View.GONE);
        videoSearchHot.setVisibility(View.VISIBLE);
        videoRefresh.setEnableLoadMore(true);
        videoRefresh.setEnableRefresh(false);
        videoRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                pageNum = pageNum + 1;
                doSearchVideo(searchString);
            }
        });
        videoResultRecycle = (RecyclerView) findViewById(R.id.video_result_recycle);
        LinearLayoutManager videoLayoutManager = new LinearLayoutManager(mContext);
        videoLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        videoResultRecycle.setLayoutManager(videoLayoutManager);
        videoAdapter = new VideoSearchResultAdapter(mContext);
        videoResultRecycle.setAdapter(videoAdapter);
        // The whole searchVideoInfos list and the tapped position are passed to the player screen,
        // with isMore false. Passing it as Serializable works because the field holds an
        // ArrayList.
        videoAdapter.setOnItemClick(new VideoSearchResultAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext , VideoShortPlayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("videoInfo", (Serializable) searchVideoInfos);
                bundle.putInt("startPosition" , position);
                bundle.putBoolean("isMore",false);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        videoRecycle = (RecyclerView) findViewById(R.id.hot_video_recycle);
        // Hot videos are laid out in a three-column grid.
        GridLayoutManager videoHotLayoutManager = new GridLayoutManager(mContext , 3);
        videoRecycle.setLayoutManager(videoHotLayoutManager);
        videoHotAdapter = new VideoHotAdapter(mContext);
        videoRecycle.setAdapter(videoHotAdapter);
        getHotVideo();
    }

    private void getHotRing(){
        // Each request puts timestamp and appKey, then adds sign, which Md5Util.sign computes from
        // that map with Comment.secret.
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", "" + MyApplication.getTime());
        map.put("appKey", Comment.appkey);
        map.put("sign", Md5Util.sign(map, Comment.secret));
        RequestParams params = new RequestParams(map);
        String url = URLUtils.getRingHot();
        Log.e("ring search", params.toString());
        HttpUtils.post(mContext, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.e("ring search", s);
                // Only a reply with code "200" fills the hot adapter; failures are ignored, so the
                // hot area stays empty.
                HotRingInfo info = new Gson().fromJson(s , HotRingInfo.class);
                if (info.getCode().equals("200")){
                    ringHotAdapter.setData(info.getData());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }
    /**
     * The hot video click handler is set only after a successful reply, and it passes that reply's
     * own data list, so positions match the grid that was filled.
     */
    private void getHotVideo(){
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", "" + MyApplication.getTime());
        map.put("appKey", Comment.appkey);
        map.put("sign", Md5Util.sign(map, Comment.secret));
        RequestParams params = new RequestParams(map);
        String url = URLUtils.getVideoHot();
        Log.e("ring search", params.toString());
        HttpUtils.post(mContext, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.e("ring search", s);
                final ShortVideoResultInfo mVideoResultInfo = new Gson().fromJson(s, ShortVideoResultInfo.class);
                if (mVideoResultInfo.getCode().equals("200")) {
                    videoHotAdapter.setData(mVideoResultInfo.getData());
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
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    private void doSearchRing(String text) {
        try {
            View addView = null;
            // pageNum 1 marks a new query: it raises searchSeq and covers searchFrame with a
            // loading overlay; load-more pages show no overlay.
            if (pageNum == 1) {
                searchSeq++;
                addView = DialogTool.addLoading(this, searchFrame, "搜索中...");
            }
            Map<String, String> map = new HashMap<>();
            map.put("timestamp", "" + MyApplication.getTime());
            map.put("appKey", Comment.appkey);
            map.put("sign", Md5Util.sign(map, Comment.secret));
            //两次 URL 编码
            map.put("content", URLEncoder.encode(URLEncoder.encode(text, "utf-8"), "utf-8"));
            map.put("userId", userInfo.getId());
            RequestParams params = new RequestParams(map);
            String url = URLUtils.getRingSearch();
            // Page number and a page size of 15 go into RequestParams as ints, beside the string
            // map.
            params.put("pageNum", pageNum);
            params.put("pageSize", 15);
            final View finalAddView = addView;
            // The request keeps the searchSeq value it started with, so its reply can be checked
            // against the current value.
            final int requestSeq = searchSeq;
            HttpUtils.post(mContext, url, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    Log.e("search ring", s);
                    searchCancel.setClickable(true);
                    // The overlay is removed only by the request that added it, that is, a page 1
                    // request.
                    if (pageNum == 1 && finalAddView != null) {
                        searchFrame.removeView(finalAddView);
                    }
                    ringRefresh.setVisibility(View.VISIBLE);
                    if (ringRefresh.isLoading()) {
                        ringRefresh.finishLoadMore(100);
                    }
                    searchContent.setVisibility(View.GONE);
                    ringResultList.setVisibility(View.VISIBLE);
                    ringRefresh.setVisibility(View.VISIBLE);

                    GetRingResultInfo info = new Gson().fromJson(s, GetRingResultInfo.class);
                    // Example: a search for "a" runs as seq 1, then "b" clears the list and runs
                    // as seq 2. When the late "a" reply comes, 1 differs from 2, so nothing is
                    // appended. Load-more pages don't raise searchSeq and are accepted under their
                    // query's value.
                    if (requestSeq == searchSeq && info.getCode().equals("200")) {
                        ringInfos.addAll(info.getData());
                    }
                    // The adapter is always reset to the whole accumulated list, and an empty list
                    // shows the no-result view.
                    ringAdapter.setData(ringInfos);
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
                    if (pageNum == 1 && finalAddView != null) {
                        searchFrame.removeView(finalAddView);
                    }
                    Toast.makeText(SearchActivity.this, "网络开小差了...", Toast.LENGTH_SHORT).show();
                    // Rolls pageNum back so the next load-more asks for the same page again; for
                    // example, if page 3 fails, pageNum goes back to 2 and the next load-more asks
                    // for 3. A failed first page or a reply to an older query leaves it alone.
                    if (requestSeq == searchSeq && pageNum > 1) {
                        pageNum = pageNum - 1;
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Works like doSearchRing, but with a page size of 10, the video search URL and the video list
     * and views.
     */
    private void doSearchVideo(String text) {
        try {
            View addView = null;
            if (pageNum == 1){
                searchSeq++;
                addView = DialogTool.addLoading(this, searchFrame, "搜索中...");
            }
            Map<String, String> map = new HashMap<>();
            map.put("timestamp", "" + MyApplication.getTime());
            map.put("appKey", Comment.appkey);
            map.put("sign", Md5Util.sign(map, Comment.secret));
            map.put("content", URLEncoder.encode(URLEncoder.encode(text , "utf-8") , "utf-8"));
            map.put("userId" , userInfo.getId());
            RequestParams params = new RequestParams(map);
            String url = URLUtils.getVideoSearch();
            params.put("pageNum", pageNum);
            params.put("pageSize" , 10);
            final View finalAddView = addView;
            final int requestSeq = searchSeq;
            HttpUtils.post(mContext, url, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    searchCancel.setClickable(true);
                    if (pageNum == 1 && finalAddView != null) {
                        searchFrame.removeView(finalAddView);
                    }
                    videoRefresh.setVisibility(View.VISIBLE);
                    if (videoRefresh.isLoading()) {
                        videoRefresh.finishLoadMore(100);
                    }
                    searchContent.setVisibility(View.GONE);
                    videoResultRecycle.setVisibility(View.VISIBLE);
                    videoRefresh.setVisibility(View.VISIBLE);
                    ShortVideoResultInfo info = new Gson().fromJson(s , ShortVideoResultInfo.class);
                    // Same searchSeq check as the ring search: a reply to a replaced query appends
                    // nothing.
                    if (requestSeq == searchSeq && info.getCode().equals("200")){
                        searchVideoInfos.addAll(info.getData());
                    }
                    videoAdapter.setData(searchVideoInfos);
                    if (searchVideoInfos.size() == 0){
                        noLinear.setVisibility(View.VISIBLE);
                    }else {
                        noLinear.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    searchContent.setVisibility(View.GONE);
                    searchCancel.setClickable(true);
                    if(videoRefresh.isLoading()) {
                        videoRefresh.finishLoadMore(100);
                    }
                    if (pageNum == 1 && finalAddView != null){
                        searchFrame.removeView(finalAddView);
                    }
                    if (requestSeq == searchSeq && pageNum > 1) {
                        pageNum = pageNum - 1;
                    }
                    Toast.makeText(SearchActivity.this,"服务器开小差了...",Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Handles a button in a ring result row, chosen by view id; num is the row's index in
     * ringInfos.
     */
    public void setAdapterClick(View view, final int num){
        switch (view.getId()) {
            //播放
            case R.id.llGroup:
                // Service and player are fetched again if either is null before playback starts.
                if (musicService == null){
                    musicService = AppManager.getAppManager().getMusicService();
                }
                if (ringAdapter != null) {
                    if (mediaPlayer == null){
                        mediaPlayer = musicService.getMediaPlayer();
                    }
                    // Starting playback tags the service with this list's name, so the polling
                    // handler and OnPause treat this playback as this list's, and the row is
                    // highlighted.
                    musicService.start(ringInfos.get(num));
                    musicService.setCurrentPage(currentListName);
                    ringAdapter.setPlaying(num);
                    ringAdapter.notifyDataSetChanged();
                }
                // Each action sends its own record through AppManager with a fixed numeric code;
                // play also reports through setPlay.
                AppManager.behaviorRecord(ringInfos.get(num).getId(), 1012, httpUtils , mContext);
                AppManager.setPlay(ringInfos.get(num).getId() , httpUtils , mContext,0,null);
                break;
            //评论
            case R.id.music_comment_linear:
                AppManager.behaviorRecord(ringInfos.get(num).getId(), 1016, httpUtils , mContext);
                String composeId = ringInfos.get(num).getId();
                Intent intent = new Intent(mContext , CommentActivity.class);
                intent.putExtra("ring_info", ringInfos.get(num));
                intent.putExtra("composeId" , composeId);
                startActivity(intent);
                break;
            //下载
            case R.id.music_download_linear: {
                // The download dialog is shown first and then given the row's download URL and
                // ring name.
                RingInfo downloadInfo = ringInfos.get(num);
                DownloadDialog downloadDialog = new DownloadDialog(mContext, R.style.MyDiaLog);
                downloadDialog.show();
                downloadDialog.setUrl(downloadInfo.getRingingDownloadUrl(), downloadInfo.getRingName(), 1);
                break;
            }
            //收藏
            case R.id.music_like_linear:
                // Like toggle: a signed request with type 2 and the ring id as typeId. On code
                // "200" the local row flips isLike and moves likeNum by one; for example, isLike 0
                // with 5 likes becomes 1 with 6, and liking again gives 0 with 5.
                final Map<String, String> map = new HashMap<>();
                map.put("timestamp", "" + MyApplication.getTime());
                map.put("appKey", Comment.appkey);
                map.put("sign", Md5Util.sign(map, Comment.secret));
                map.put("userId", userInfo.getId());
                map.put("typeId", ringInfos.get(num).getId());
                String url = URLUtils.getLike();
                RequestParams params = new RequestParams(map);
                params.put("type",Integer.valueOf("2"));
                HttpUtils.post(mContext, url, params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        Gson gson = new Gson();
                        ClickCommentResultInfo resultInfo = gson.fromJson(s, ClickCommentResultInfo.class);
                        if (resultInfo.getCode().equals("200")) {
                            AppManager.behaviorRecord(ringInfos.get(num).getId(), 1014, httpUtils, mContext);
                            if (ringInfos.get(num).getIsLike() == 0){
                                ringInfos.get(num).setIsLike(1);
                                ringInfos.get(num).setLikeNum(ringInfos.get(num).getLikeNum() + 1);
                            }else {
                                ringInfos.get(num).setIsLike(0);
                                ringInfos.get(num).setLikeNum(ringInfos.get(num).getLikeNum() - 1);
                            }
                            ringAdapter.setData(ringInfos);
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    }
                });
                break;
            //分享
            case R.id.music_share_linear:
                // The share page link, title, thumbnail and a fixed description go into a web
                // share. shareId and shareType are stored in fields because shareListener reads
                // them when the share reports success.
                AppManager.behaviorRecord(ringInfos.get(num).getId(), 1015, httpUtils, mContext);
                UMImage image = new UMImage(mContext, R.mipmap.share_img);
                UMWeb web = new UMWeb("http://ringshare.example:1020/cmweb/single.html?id=" + ringInfos.get(num).getId() + "&type=1");
                web.setTitle(ringInfos.get(num).getRingName());//标题
                web.setThumb(image);  //缩略图
                web.setDescription("#草莓铃音");//描述
                shareId = ringInfos.get(num).getId();
                shareType = 2;
                new ShareAction(this).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();
                break;
            case R.id.setting_linear:
                // The settings dialog gets the row and a cache path of UserDir.ringCachePath, then
                // a separator, then the ring name plus ".mp3".
                final RingInfo mInfo = ringInfos.get(num);
                String path = UserDir.ringCachePath + File.separator + mInfo.getRingName() + ".mp3";
                SettingRingDialog dialog = new SettingRingDialog(mContext, R.style.MyDiaLog);
                ringInfos.get(num).getRingingId();
                dialog.setRingInfo(mInfo);
                dialog.setPath(path);
                dialog.show();
                break;

            case R.id.setting_ring_linear:
                // Set-ring request with the row's ringing id and a 10 s timeout set on the
                // httpUtils instance. Codes 203, 202, 201 and 200 each open a dialog or show a
                // toast; any other code shows nothing.
                Map<String, String> map2 = new HashMap<>();
                map2.put("timestamp", "" + MyApplication.getTime());
                map2.put("appKey", Comment.appkey);
                map2.put("sign", Md5Util.sign(map2, Comment.secret));
                map2.put("userId", userInfo.getId());
                map2.put("ringId", ringInfos.get(num).getRingingId());
                String url2 = URLUtils.getSetRing();
                RequestParams params2 = new RequestParams(map2);
                httpUtils.setTimeOut(10000);
                HttpUtils.post(mContext, url2, params2, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        Gson gson = new Gson();
                        GetVipInfo info = gson.fromJson(s, GetVipInfo.class);
                        AppManager.behaviorRecord(ringInfos.get(num).getId(), 1020, httpUtils, mContext);
                        if (info.getCode().equals("203")) {
                            OrderRingDialog dialog = new OrderRingDialog(mContext, R.style.MyDiaLog);
                            dialog.show();
                        } else if (info.getCode().equals("202")) {
                            BindPhoneDialog dialog = new BindPhoneDialog(mContext, R.style.MyDiaLog);
                            dialog.show();
                        } else if (info.getCode().equals("201")) {
                            Toast.makeText(mContext, "彩铃设置失败", Toast.LENGTH_SHORT).show();
                        } else if (info.getCode().equals("200")) {
                            Toast.makeText(mContext, "彩铃设置成功。", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    }
                });
                break;
        }
    }

   @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // A new receiver is registered on resume unless one is already registered, and it is
        // unregistered in onStop, so each start and stop cycle has exactly one registration.
        if (listernFailureReceiver == null) {
            listernFailureReceiver = new ListernFailureReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.minerio.ring.LISTERN_FAILURE");
            registerReceiver(listernFailureReceiver,intentFilter);
        }
        // Brings back the mini player from AppManager's shared shown flag with the same cover
        // logic as the handler; the rotation is left for the next polling tick to start.
        if (musicView != null) {
            if (AppManager.getAppManager().isPlayerShow()) {
                musicView.setVisibility(View.VISIBLE);
                playerProgress.setMax(mediaPlayer.getDuration());
                playerProgress.setProgress(mediaPlayer.getCurrentPosition());
                if (ringInfo == null || ringInfo != musicService.getRingInfo()) {
                    ringInfo = musicService.getRingInfo();
                    if (musicService.getRingInfo() == null) {
                        Log.e("music img", "null 123");
                    }
                    if (ringInfo == null || ringInfo.getMvIconUrl() == null) {
                        Log.e("music img", "null");
                        playerImg.setImageDrawable(null);
                    } else {
                        Log.e("music img", ringInfo.getMvIconUrl());
                        Glide.with(SearchActivity.this).load(ringInfo.getMvIconUrl()).asBitmap().into(playerImg);
                    }
                }
                if (ringInfo == null || ringInfo.getMvIconUrl() == null) {
                    playerLine.setVisibility(View.VISIBLE);
                } else {
                    playerLine.setVisibility(View.GONE);
                }
            } else {
                musicView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * onResult shows a toast and reports the share with the stored shareType and shareId; onError
     * shows a failure toast, and start and cancel do nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(mContext, "成功了", Toast.LENGTH_LONG).show();
            Map<String, String> map = new HashMap<>();
            map.put("timestamp", "" + MyApplication.getTime());
            map.put("appKey", Comment.appkey);
            map.put("sign", Md5Util.sign(map, Comment.secret));
            map.put("type", shareType + "");//分享类型
            map.put("id", shareId);
            map.put("userId", userInfo.getId());
            String url = URLUtils.getShare();
            RequestParams params = new RequestParams(map);
            HttpUtils.post(mContext, url, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, "分享失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Unregisters and nulls the receiver so the next onResume registers a new one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(listernFailureReceiver);
        listernFailureReceiver = null;
    }

    /**
     * Analytics pause, matched with the MobclickAgent.onResume call in onResume.
     */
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
        if (stateListener != null && musicService.musicStateListener == stateListener) {
            musicService.setMusicStateListener(null);
        }
    }
}
