/*
 * Drives the music recommendation page: a header showing one daily article and its ring, above a
 * paged list of articles and rings that MusicPubListAdapter draws. onCreateView inflates both
 * views and routes taps: row buttons reach setAdapterClick through the adapter's listener, and
 * header buttons reach onClick. It then asks the server for the daily item and for page 1 of the
 * list, and the Gson-parsed replies fill the header views or musicArticleInfos. Playback goes
 * through the shared music service, and playPosition tells every progress and pause update whether
 * the header ring (-1) or a list row is playing. Downloads go through FileDownloader, with
 * downloadName and downloadIds shared between the tap handlers and the status listener.
 */
package com.minerio.ring.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.minerio.ring.activity.CommentActivity;
import com.minerio.ring.activity.MainActivity;
import com.minerio.ring.activity.MoreArticleActivity;
import com.minerio.ring.activity.MusicArticleDetaiActivity;
import com.minerio.ring.activity.SettingRingActivity;
import com.minerio.ring.adapter.MusicPubListAdapter;
import com.minerio.ring.adapter.NewCommentAdapter;
import com.minerio.ring.dialog.BindPhoneDialog;
import com.minerio.ring.dialog.OrderRingDialog;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.interfaces.MusicStateListener;
import com.minerio.ring.interfaces.OnDownloadStatusListener;
import com.minerio.ring.model.ClickCommentResultInfo;
import com.minerio.ring.model.CommentInfo;
import com.minerio.ring.model.CommentResultInfo;
import com.minerio.ring.model.GetVipInfo;
import com.minerio.ring.model.MusicArticleInfo;
import com.minerio.ring.model.MusicArticleResultInfo;
import com.minerio.ring.model.MusicPubResultInfo;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.service.MyMusicService;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.DownloadUtil;
import com.minerio.ring.util.FileUtil;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.util.ViewUtils;
import com.minerio.ring.view.CircleImageView;
import com.minerio.ring.view.CircleProgressView;
import com.minerio.ring.view.MyListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

/**
 * Acts as View.OnClickListener for the header buttons and category tiles only. List rows report
 * taps through the adapter's ListBtnClickListener, so several view ids such as music_like_linear
 * are handled in two places: onClick for the header copy and setAdapterClick for a row's copy.
 */
public class MusicFragment extends Fragment implements View.OnClickListener {
    private String TAG = "MUSIC ARTICLE";
    private ListView musicArticleList;
    private MusicPubListAdapter adapter;
    private SmartRefreshLayout freshLayout;
    private boolean isItemSpread = false;
    private int currentIndex = -1;
    /**
     * Rows of the list in server order. Index i here is adapter row i, which is why ListView child
     * positions add getHeaderViewsCount. A page-1 reply clears it and later pages append to it.
     */
    private List<MusicArticleInfo> musicArticleInfos = new ArrayList<>();
    /**
     * Read when the object is constructed and read again in onCreateView, so each new view uses
     * the user AppManager holds at that moment. The request methods also fill it if it is still
     * null.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * Created lazily by getMusicFragment. The service callbacks test isAdded on this shared object
     * before touching header views.
     */
    private static MusicFragment instance;
    /**
     * Raised by each onCreateView. A polling thread keeps looping only while the value it captured
     * still equals this field, and volatile makes a raise by the main thread visible to an older
     * thread's loop test.
     */
    private volatile int pollGeneration = 0;
    private TextView textView;  //歌单文章
    private TextView mvText;
    /**
     * Filled only through setData, which copies the caller's entries into this list.
     */
    private List<RingInfo> ringList = new ArrayList<>();
    private ImageView gifImage;
    /**
     * 1-based page number sent with the list request. Refresh sets it to 1, and load-more
     * increments it before the request. Both response handlers compare it with 1 to choose between
     * replacing the rows and appending to them.
     */
    private int pageNum = 1;
    private LinearLayout llGroup;  //推荐的页面
    private ImageView musicLine;
    private LinearLayout childLinear;
    private LinearLayout shareLinear;  //推荐的分享页面，用于mv
    private ImageView musicLikeImg, dailyLikeImg;  //mv 动态文章点赞标志
    private TextView musicLikeNum, musicCommentsNum, musicShareNum, musicDownloadNum; //mv下面的按钮数量
    private LinearLayout musicLikeLinear, musicCommentLinear, musicShareLinear, musicDownLinear, musicSettingLinear, dailyLikeLinear, dailyCommentLinear, dailyShareLinear; //mv下面的按钮
    private NewCommentAdapter commentAdapter;
    private TextView articleTitle, articleCommentNum, articleLikeNum, articleShareNum; //文章每日推荐的评论数点赞数分享数
    /**
     * Row index of the article last opened, set by the adapter's ClickPositionListener and by the
     * article taps in setAdapterClick. setArticleData writes into this row, so it has to hold a
     * valid index before that call.
     */
    private int clickPosition = -1;
    private CircleProgressView musicProgress;
    private FrameLayout animFrame;
    private LinearLayout groupLinear, settingLinear, downloadLinear, settingRingLinear;
    private ImageView playBg, btnStart;
    private CircleImageView musicIcon;
    private TextView ringImg, ringName, singerName, playNum;
    /**
     * Page tag handed to musicService.setCurrentPage when a row starts playing. The progress tick
     * and the pause callbacks compare the service's page with the same literal to decide whether
     * this page owns the current playback.
     */
    private String currentListName = "musicFragment";
    private ImageView tvPlayNum;
    /**
     * Ring id of the last download tap. The id reported on completion is looked up in downloadIds
     * by URL, not read from here.
     */
    private String downloadId = "";
    /**
     * Ring of the daily header item, set by showMusicArticleInfo. The header branches of onClick
     * read this field, so it is null until the recommend reply has arrived.
     */
    private RingInfo ringInfo;
    private BindPhoneDialog bindPhoneDialog;
    private OrderRingDialog orderRingDialog;
    private MyListView commentList;
    /**
     * shareType and shareId are set by whichever share panel was opened last.
     * shareListener.onResult posts both to report the share. setAdapterClick uses 1 for an article
     * with its newsId, and 2 for a ring with its ring id.
     */
    private int shareType = 0;
    private String shareId = "";
    private ImageView showComment;
    FrameLayout liuxingLine, liuxingMusic, eight, sound, star, soundImg, listenerMine;

    /**
     * Returns the shared instance and creates it on the first call. Because the same object backs
     * every view, onCreateView resets the per-view state (rows, page number, user) each time it
     * builds a view.
     */
    public static MusicFragment getMusicFragment() {
        if (instance == null) {
            instance = new MusicFragment();
        }
        return instance;
    }

    /**
     * Service and player are filled in onActivityCreated from AppManager and then kept across
     * views. The play and download paths fall back to MainActivity.getMyMusicService while the
     * service is still null.
     */
    private MyMusicService musicService;
    private MediaPlayer mediaPlayer;
    private MyMusicFragment myMusicFragment;
    private ViewUtils viewUtils;
    /**
     * Progress view of whatever last played here: the header's musicProgress (set in showRingInfo)
     * or a row holder's view (set in onMusicPause). The tick holds it at 0 whenever playback
     * belongs to another page.
     */
    private CircleProgressView myProgressBar;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * newsId of the daily article, set by showMusicArticleInfo. onResume reloads that article's
     * comments once this is known.
     */
    private String id;
    /**
     * Handler bound to the main thread, so the ticks sent by the polling thread can update views
     * here. Only message 1 is handled, and it refreshes the progress of whatever is playing on
     * this page.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            //定时刷新播放进度
            if (msg.what == 1) {
                if (mediaPlayer != null) {
                    // Other pages share the same player, so progress is drawn only while the
                    // service's current page is this fragment's tag.
                    if ("musicFragment".equals(musicService.getCurrentPage())) { //如果在音乐推荐页面
                        if (mediaPlayer.isPlaying()) {
                            // playPosition -1 means the header ring is playing, so the header's
                            // own progress view takes the duration and position.
                            if (playPosition == -1) {
                                musicProgress.setMax(mediaPlayer.getDuration());
                                musicProgress.setProgress(mediaPlayer.getCurrentPosition());

                            } else {
                                //判断一下当前这个item是否存在屏幕中
                                int headerCount = musicArticleList.getHeaderViewsCount();
                                // ListView positions count the header, so adapter row p sits at
                                // list position p + headerCount, and its child index is that value
                                // minus the first visible position. Example: with one header,
                                // first visible position 2 and playPosition 3, the list position
                                // is 4 and the child index is 2. Rows off screen are skipped, and
                                // the adapter draws their state when they are bound again.
                                int firstListItemPosition = musicArticleList.getFirstVisiblePosition(); //屏幕第一个item
                                int lastListItemPosition = musicArticleList.getLastVisiblePosition(); //屏幕最后一个item
                                //如果播放的item存在屏幕范围或正在播放，实时更新进度
                                if ((playPosition + headerCount >= firstListItemPosition) && (playPosition + headerCount <= lastListItemPosition)) {
                                    View currentView = musicArticleList.getChildAt(playPosition + headerCount - firstListItemPosition);
                                    MusicPubListAdapter.ViewHolder mHolder = (MusicPubListAdapter.ViewHolder) currentView.getTag();
                                    mHolder.musicProgress.setMax(mediaPlayer.getDuration());
                                    mHolder.musicProgress.setProgress(mediaPlayer.getCurrentPosition());
                                }

                            }

                        }
                    } else {//非音乐推荐页面
                        // Another page owns playback, so on every tick the progress view last
                        // tracked here is reset to 0.
                        if (myProgressBar != null) {
                            myProgressBar.setProgress(0);
                        }
                    }
                }
            }
        }
    };
    /**
     * Set in onStart. onMusicComplete and onMusicPause return early until then, because the
     * service listener and views they update are in place by that point.
     */
    private boolean isStart = false;  //是否已执行onStart
    private static int START = 1;
    private static int STOP = -1;
    private int state = -1;

    /**
     * In the fragment lifecycle this runs before onStart, so onStart can call musicService
     * directly. Both fields are filled only when null, so a recreated view keeps the service and
     * player the shared instance already holds.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(musicService == null){
            musicService = AppManager.getAppManager().getMusicService();
        }
        if (mediaPlayer == null) {
            mediaPlayer = musicService.getMediaPlayer();
        }
    }



    @SuppressLint("WrongViewCast")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both dialogs are shown only from the ring-setting reply in setAdapterClick, for the
        // server codes that ask for ordering or phone binding.
        bindPhoneDialog = new BindPhoneDialog(getContext());
        orderRingDialog = new OrderRingDialog(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_music, null);
        View head = LayoutInflater.from(getContext()).inflate(R.layout.layout_music_fragment_head, null);
        // Rows left from a previous view are dropped before the list is wired up. getMusicPubInfo
        // refills them from page 1.
        musicArticleInfos.clear();
        // The shared instance outlives its views: a new view loads page 1 for the current user.
        pageNum = 1;
        userInfo = AppManager.getAppManager().getUserInfo();

        // The service state listener set in onStart forwards every callback to this fragment
        // first, so it is fetched before onStart can run.
        myMusicFragment = MyMusicFragment.getFragment();

        // Registered here and removed in onDestroy. Completion callbacks report the ring of the
        // finished download, looked up in downloadIds.
        DownloadUtil.registerDownloadStatusListener(fileDownloadStatusListener);

        // Adapter for the daily article's comments in the header. getCommentsInfo replaces its
        // data with up to three comments, and the two flags are turned off for this compact list.
        commentAdapter = new NewCommentAdapter(getContext());
        commentAdapter.setShow(false);
        commentAdapter.setFlagClick(false);

        textView = (TextView) head.findViewById(R.id.daily_recommend_item_text);
        tvPlayNum = head.findViewById(R.id.tvPlayAmount);
        gifImage = (ImageView) head.findViewById(R.id.daily_recommend_item_gif);
        musicIcon = (CircleImageView) head.findViewById(R.id.musicIcon);
        btnStart = (ImageView) head.findViewById(R.id.btnStart);
        ringName = (TextView) head.findViewById(R.id.tvRingName);
        singerName = (TextView) head.findViewById(R.id.tvArtistName);
        commentList = (MyListView) head.findViewById(R.id.detail_hot_comment_list);
        commentList.setAdapter(commentAdapter);

        showComment = head.findViewById(R.id.show_comment);
        musicLikeImg = head.findViewById(R.id.music_like_img);
        mvText = head.findViewById(R.id.music_more_text);
        musicLikeNum = head.findViewById(R.id.music_list_item_like_num);
        musicCommentsNum = head.findViewById(R.id.music_list_item_comment_num);
        musicShareNum = head.findViewById(R.id.music_list_item_share_num);
        musicDownloadNum = head.findViewById(R.id.music_list_item_download_num);
        shareLinear = head.findViewById(R.id.music_share_linear);
        animFrame = head.findViewById(R.id.music_animation);
        dailyLikeLinear = head.findViewById(R.id.daily_like_linear);
        dailyCommentLinear = head.findViewById(R.id.daily_comment_linear);
        dailyShareLinear = head.findViewById(R.id.daily_share_linear);
        dailyLikeImg = head.findViewById(R.id.daily_like_img);
        articleTitle = head.findViewById(R.id.music_pub_article_title);
        articleCommentNum = head.findViewById(R.id.article_comment_num);
        articleLikeNum = head.findViewById(R.id.article_like_num);
        articleShareNum = head.findViewById(R.id.article_share_num);
        musicProgress = head.findViewById(R.id.musicProgress);
        playBg = head.findViewById(R.id.play_bg);
        ringImg = head.findViewById(R.id.music_ring_img);
        ringImg.setVisibility(View.GONE);
        playNum = head.findViewById(R.id.music_play_num);
        llGroup = head.findViewById(R.id.llGroup);
        musicLine = head.findViewById(R.id.music_line);
        settingRingLinear = head.findViewById(R.id.setting_ring_linear);
        settingRingLinear.setVisibility(View.GONE);
        //设置铃声
        settingLinear = head.findViewById(R.id.setting_linear);
        //下载
        downloadLinear = head.findViewById(R.id.music_download_linear);

        // Category tiles. Each one opens MoreArticleActivity in onClick with its own fixed type
        // id.
        listenerMine = head.findViewById(R.id.listener_mine);
        listenerMine.setOnClickListener(this);
        liuxingLine = head.findViewById(R.id.liuxing_line);
        liuxingLine.setOnClickListener(this);
        liuxingMusic = head.findViewById(R.id.liuxing_music);
        liuxingMusic.setOnClickListener(this);
        sound = head.findViewById(R.id.sound);
        sound.setOnClickListener(this);
        star = head.findViewById(R.id.star);
        star.setOnClickListener(this);
        soundImg = head.findViewById(R.id.sound_img);
        soundImg.setOnClickListener(this);
        eight = head.findViewById(R.id.eight);
        eight.setOnClickListener(this);


        //mv每日推荐下面几个按钮点击事件
        musicLikeLinear = head.findViewById(R.id.music_like_linear);
        musicCommentLinear = head.findViewById(R.id.music_comment_linear);
        musicDownLinear = head.findViewById(R.id.music_download_linear);
        musicSettingLinear = head.findViewById(R.id.setting_linear);
        // These header buttons go to onClick. Row buttons with the same ids go to setAdapterClick
        // through the adapter.
        musicLikeLinear.setOnClickListener(this);
        musicCommentLinear.setOnClickListener(this);
        musicDownLinear.setOnClickListener(this);
        musicSettingLinear.setOnClickListener(this);

        // One adapter per view. setData in getMusicPubInfo hands it musicArticleInfos on each
        // successful page.
        adapter = new MusicPubListAdapter(getContext());

        // isNew records whether the tap hit a different row than the one already playing.
        // A play tap updates playPosition before dispatch so that setAdapterClick and the player
        // callbacks see the tapped row; other buttons leave the playing row as it is.
        adapter.setListBtnClickListener(new ListBtnClickListener() {
            @Override
            public void onButtonClicked(View view, int position) {
                // Any row tap sets this page's tag as the owner for the next playback start, even
                // when the tap is on another button.
                currentListName = "musicFragment";
                if (position == playPosition) {
                    isNew = false;
                } else {
                    isNew = true;
                }
                if (view.getId() == R.id.llGroup) {
                    playPosition = position;
                }
                setAdapterClick(view, position);
            }
        });
        // Keeps the adapter's row index so setArticleData can later write counts back into that
        // row.
        adapter.setClickPositionListener(new MusicPubListAdapter.ClickPositionListener() {
            @Override
            public void clickPositionListener(int position) {
                clickPosition = position;
            }
        });
        freshLayout = (SmartRefreshLayout) view.findViewById(R.id.fresh_layout);
        musicArticleList = (ListView) view.findViewById(R.id.music_article_list);
        musicArticleList.setAdapter(adapter);
        groupLinear = head.findViewById(R.id.llGroup);
        childLinear = head.findViewById(R.id.llChild);
        // The header is added before any rows arrive. This is the header that getHeaderViewsCount
        // counts when row indices are turned into child indices.
        musicArticleList.addHeaderView(head);
        // Pull-to-refresh starts again at page 1. The success handler clears the old rows before
        // adding the new ones.
        freshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                getMusicPubInfo();
            }
        });
        // Load-more requests the next page. getMusicPubInfo reads pageNum when it builds the
        // request, so the increment must come first.
        freshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageNum++;
                getMusicPubInfo();
            }
        });
        // Both requests run at the same time. The header and the list are filled by their own
        // replies, in whichever order the replies arrive.
        getRecommendInfo();
        getMusicPubInfo();
        // Polling thread that runs until a newer view starts its own. It posts one progress tick
        // every 500 ms and leaves all view work to myHandler.
        final int generation = ++pollGeneration;
        // The thread captures generation by value. Once another onCreateView raises pollGeneration
        // the loop test fails, and this thread ends after at most one more sleep and tick.
        new Thread() {
            @Override
            public void run() {
                while (generation == pollGeneration) {
                    myHandler.sendEmptyMessage(1);
                    try {
                        // An interrupt is only logged and the loop goes on. Only a change of
                        // generation ends the thread.
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
        return view;
    }

    /**
     * Set on every row tap: false when the tapped row is already playPosition, true otherwise.
     */
    private boolean isNew = true;

    @Override
    public void onResume() {
        super.onResume();
        // When the service reports another page, setPlayNum(-2) clears the row play state. -2 is
        // the value this class passes whenever no list row is playing.
        if(musicService != null && musicService.getCurrentPage() != null && !musicService.getCurrentPage().equals("musicFragment")){
            adapter.setPlayNum(-2);
        }
        // id stays null until the first recommend reply with a ring, so no comments are fetched
        // before that. After that, the header comments are fetched again on every resume.
        if(id == null){
            return;
        }
        getCommentsInfo(id);
    }

    @Override
    public void onStart() {
        super.onStart();
        isStart = true;
        // Each onStart sets a new state listener on the service. Every callback calls the matching
        // MyMusicFragment method first and then updates this page.
        musicService.setMusicStateListener(new MusicStateListener() {
            @Override
            public void OnComplete(boolean isComplete) {
                myMusicFragment.onMusicComplete(isComplete);
                if (isComplete) {
                    // Checked on the shared instance, so header views and resources are only
                    // touched while the fragment is attached.
                    if (getMusicFragment().isAdded()) {
                        btnStart.setImageResource(R.drawable.ic_player_pause);
                        ringName.setTextColor(getResources().getColor(R.color.black));
                        musicProgress.setProgress(0);
                        adapter.setPlayNum(-2);
                    }
                }
            }

            @Override
            public void OnPause(boolean isPause) {
                myMusicFragment.onMusicPause(isPause);
                // The pause state is stored app-wide. showRingInfo picks the header button icon
                // from it on the next header play tap.
                MyApplication.isPause = isPause;

                // Header icons change only while the header ring plays (playPosition below 0):
                // ic_player_pause when isPause is true, ic_player_play otherwise. The adapter
                // always gets playPosition so it can redraw the rows.
                if (musicService.getCurrentPage().equals("musicFragment")) {
                    if (playPosition < 0 && isPause) {
                        btnStart.setImageResource(R.drawable.ic_player_pause);
                    } else if (playPosition < 0 && !isPause) {
                        btnStart.setImageResource(R.drawable.ic_player_play);
                    }
                    adapter.setPlayNum(playPosition);
                }

            }

            @Override
            public void OnPrepare(boolean isPrepared) {
                myMusicFragment.onMusicPrepare(isPrepared);
                // Keeps the page that prepared playback and whether preparation succeeded.
                playingPage = musicService.getCurrentPage();
                flag = isPrepared;
            }
        });

    }

    private boolean flag = true;

    /**
     * Resets the header to its idle look and clears the row play state with -2 when isComplete is
     * true. It does nothing before onStart or when isComplete is false.
     */
    public void onMusicComplete(boolean isComplete) {
        if (!isStart) {
            return;
        }
        if (isComplete) {
            btnStart.setImageResource(R.drawable.ic_player_pause);
            ringName.setTextColor(getResources().getColor(R.color.black));
            playBg.setAlpha(0.3f);
            musicProgress.setProgress(0);
            adapter.setPlayNum(-2);
        }
    }

    private String playingPage = "null";

    /**
     * Same work as the OnPause callback, for callers outside the service listener. It stores the
     * pause state app-wide, then redraws either the header or the playing row. The two branches
     * differ only in the button icon: ic_player_pause when isPause is true, ic_player_play
     * otherwise.
     */
    public void onMusicPause(boolean isPause) {
        if (!isStart) {
            return;
        }
        MyApplication.isPause = isPause;

        // Each null check ends the call without redrawing anything when the service or its page is
        // missing.
        if (musicService != null && musicService.getCurrentPage() != null && musicService.getCurrentPage().equals("musicFragment")) {
            if (isPause) {
                if (playPosition < 0) {
                    btnStart.setVisibility(View.VISIBLE);
                    btnStart.setImageResource(R.drawable.ic_player_pause);
                    ringName.setTextColor(getResources().getColor(R.color.new_red));
                } else {
                    if (adapter.getItemViewType(playPosition) == 0) {  //如果是文章的话，没有必要进行下面的方法了
                        return;
                    }
                    View view = musicArticleList.getChildAt(playPosition + musicArticleList.getHeaderViewsCount() - musicArticleList.getFirstVisiblePosition());  //获取当前播放的
                    if (view == null) {  //不在屏幕中，重新绑定时由适配器显示
                        return;
                    }
                    MusicPubListAdapter.ViewHolder mHolder = (MusicPubListAdapter.ViewHolder) view.getTag();
                    mHolder.tvRingName.setTextColor(getResources().getColor(R.color.new_red));
                    mHolder.btnStart.setImageResource(R.drawable.ic_player_pause);
                    // The row's progress view becomes the tracked myProgressBar, so the tick can
                    // reset it once another page takes over playback.
                    myProgressBar = mHolder.musicProgress;
                    mHolder.playBg.setAlpha(0.3f);
                    mHolder.childLinear.setVisibility(View.VISIBLE);
                }
            } else {
                if (playPosition < 0) {
                    btnStart.setVisibility(View.VISIBLE);
                    btnStart.setImageResource(R.drawable.ic_player_play);
                    ringName.setTextColor(getResources().getColor(R.color.new_red));
                } else {
                    if (adapter.getItemViewType(playPosition) == 0) {  //如果是文章的话，没有必要进行下面的方法了
                        return;
                    }
                    View view = musicArticleList.getChildAt(playPosition + musicArticleList.getHeaderViewsCount() - musicArticleList.getFirstVisiblePosition());  //获取当前播放的
                    if (view == null) {  //不在屏幕中，重新绑定时由适配器显示
                        return;
                    }
                    MusicPubListAdapter.ViewHolder mHolder = (MusicPubListAdapter.ViewHolder) view.getTag();
                    mHolder.tvRingName.setTextColor(getResources().getColor(R.color.new_red));
                    mHolder.btnStart.setImageResource(R.drawable.ic_player_play);
                    myProgressBar = mHolder.musicProgress;
                    mHolder.playBg.setAlpha(0.3f);
                    mHolder.childLinear.setVisibility(View.VISIBLE);
                }
            }
        }

    }


    /**
     * Index in musicArticleInfos of the playing row, or -1 for the header ring. A row's play tap
     * and the header play tap in showRingInfo set it. The tick, OnPause and onMusicPause all
     * branch on it.
     */
    private int playPosition = -1;

    /**
     * 列表中按钮的点击事件
     */
    private void setAdapterClick(View v, final int position) {
        // Dispatches a row button by view id. position indexes musicArticleInfos directly, with no
        // header offset. Ring actions use the row's RingInfo and article actions use its newsId.
        // Ids not listed fall through and nothing happens.
        switch (v.getId()) {
            case R.id.music_share_linear:  //mv中的分享
                // The behaviour is recorded, and shareType and shareId are set before the panel
                // opens, so that shareListener.onResult reports this ring.
                AppManager.behaviorRecord(musicArticleInfos.get(position).getRing().getId(), 1015, httpUtils, getContext());
                UMImage image = new UMImage(getContext(), R.mipmap.share_img);
                UMWeb web = new UMWeb("http://ringshare.example:1020/cmweb/single.html?id=" + musicArticleInfos.get(position).getRing().getId() + "&type=1");
                web.setTitle(musicArticleInfos.get(position).getRing().getRingName());//标题
                web.setThumb(image);  //缩略图
                web.setDescription("#草莓铃音");//描述
                shareType = 2;
                shareId = musicArticleInfos.get(position).getRing().getId();
                // The share panel is opened on the host activity, so the host must be MainActivity
                // for this cast.
                new ShareAction((MainActivity) getContext()).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();

                break;
            case R.id.music_pub_item_text:  //以下是歌单文章
            case R.id.music_pub_no_ring_item_text:
            case R.id.music_pub_item_gif:
            case R.id.music_pub_no_ring_item_gif:
                // clickPosition is set before the detail screen opens, so a later setArticleData
                // call updates this row. The screen is started through the activity with request
                // code 88, so its result is delivered to the activity, not to this fragment.
                clickPosition = position;
                Intent intent = new Intent(getContext(), MusicArticleDetaiActivity.class);
                intent.putExtra("newsId", musicArticleInfos.get(position).getNewsId());
                getActivity().startActivityForResult(intent, 88);
                break;
            case R.id.music_pub_item_title:
            case R.id.music_pub_no_ring_item_title:
            case R.id.music_pub_no_ring_item_more:
                //更多歌单文章
                intent = new Intent(getContext(), MoreArticleActivity.class);
                // Opens the list of more articles of the row's type.
                intent.putExtra("typeId", musicArticleInfos.get(position).getTypeId());
                startActivity(intent);
                break;
            case R.id.music_comment_linear:  //mv中的评论
                // Records the behaviour, then opens the comment screen with the ring object and
                // with the ring id as composeId.
                AppManager.behaviorRecord(musicArticleInfos.get(position).getRing().getId(), 1016, httpUtils, getContext());
                String composeId = musicArticleInfos.get(position).getRing().getId();
                intent = new Intent(getContext(), CommentActivity.class);
                intent.putExtra("ring_info", musicArticleInfos.get(position).getRing());
                intent.putExtra("composeId", composeId);
                startActivity(intent);
                break;
            case R.id.music_like_linear:  //mv中的点赞
                // The sign is computed while the map holds only timestamp and appKey. userId and
                // typeId are sent but are not among the signed entries. The same pattern is used
                // by every request in this class.
                Map<String, String> ringLikeMap = new HashMap<>();
                ringLikeMap.put("timestamp", MyApplication.getTime() + "");
                ringLikeMap.put("appKey", Comment.appkey);
                ringLikeMap.put("sign", Md5Util.sign(ringLikeMap, Comment.secret));
                ringLikeMap.put("userId", userInfo.getId());
                ringLikeMap.put("typeId", musicArticleInfos.get(position).getRing().getId());
                String ringLikeUrl = URLUtils.getLike();
                RequestParams ringLikeParams = new RequestParams(ringLikeMap);
                ringLikeParams.put("type", Integer.valueOf("2"));  //1 为音乐推荐 2 为彩铃详情
                HttpUtils.post(getContext(), ringLikeUrl, ringLikeParams, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Gson gson = new Gson();
                        ClickCommentResultInfo resultInfo = gson.fromJson(responseString, ClickCommentResultInfo.class);
                        // Code 200 means the server toggled the like, so the local flag and count
                        // are flipped to match it. For example, liked (1) with 5 likes becomes 0
                        // with 4. Any other code, and any failure, leaves the row unchanged.
                        if (resultInfo.getCode().equals("200")) {
                            AppManager.behaviorRecord(musicArticleInfos.get(position).getRing().getId(), 1014, httpUtils, getContext());
                            RingInfo likedRing = musicArticleInfos.get(position).getRing();
                            if (likedRing.getIsLike() == 1) {
                                likedRing.setIsLike(0);
                                likedRing.setLikeNum(likedRing.getLikeNum() - 1);
                            } else {
                                likedRing.setIsLike(1);
                                likedRing.setLikeNum(likedRing.getLikeNum() + 1);
                            }
                            // View type 0 rows are articles and have no ring holder, so only ring
                            // rows go on to the redraw.
                            if (adapter.getItemViewType(position) == 0) {
                                return;
                            }
                            // Same header-offset arithmetic as the progress tick. An off-screen
                            // row shows the new flag when the adapter binds it, because the
                            // RingInfo was already changed.
                            int headerCount = musicArticleList.getHeaderViewsCount();
                            int firstListItemPosition = musicArticleList.getFirstVisiblePosition();
                            int lastListItemPosition = musicArticleList.getLastVisiblePosition();
                            //只更新屏幕中可见的item
                            if ((position + headerCount >= firstListItemPosition) && (position + headerCount <= lastListItemPosition)) {
                                View currentView = musicArticleList.getChildAt(position + headerCount - firstListItemPosition);
                                MusicPubListAdapter.ViewHolder mHolder = (MusicPubListAdapter.ViewHolder) currentView.getTag();
                                if (musicArticleInfos.get(position).getRing().getIsLike() == 0) {
                                    mHolder.musicLike.setImageResource(R.drawable.ic_unlike);
                                } else {
                                    mHolder.musicLike.setImageResource(R.drawable.ic_like);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });
                break;
            case R.id.music_pub_item_like_img: //以下是点赞,取消点赞 歌单文章的点赞
            case R.id.music_pub_no_ring_item_like_img:
                // Same signed like request as for a ring, but with the article's newsId and type
                // 1. On code 200 the row's flag and count flip, and the whole list is redrawn.
                Map<String, String> linkMap = new HashMap<>();
                linkMap.put("timestamp", MyApplication.getTime() + "");
                linkMap.put("appKey", Comment.appkey);
                String linkSign = Md5Util.sign(linkMap, Comment.secret);
                linkMap.put("sign", linkSign);
                linkMap.put("userId", userInfo.getId());
                linkMap.put("typeId", musicArticleInfos.get(position).getNewsId());
                String linkUrl = URLUtils.getLike();
                RequestParams linkParams = new RequestParams(linkMap);
                linkParams.put("type", Integer.valueOf("1"));  //1 为音乐推荐 2 为彩铃详情
                HttpUtils.post(getContext(), linkUrl, linkParams, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Gson gson = new Gson();
                        ClickCommentResultInfo resultInfo = gson.fromJson(responseString, ClickCommentResultInfo.class);
                        if (resultInfo.getCode().equals("200")) {
                            if (musicArticleInfos.get(position).getIsLike() == 1) {  //1为已喜欢
                                musicArticleInfos.get(position).setIsLike(0);
                                musicArticleInfos.get(position).setLikeNum(musicArticleInfos.get(position).getLikeNum() - 1);
                            } else {
                                musicArticleInfos.get(position).setIsLike(1);
                                musicArticleInfos.get(position).setLikeNum(musicArticleInfos.get(position).getLikeNum() + 1);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });
                break;
            case R.id.music_pub_item_share_img:  //歌单文章分享
            case R.id.music_pub_no_ring_share_img:
                // Article shares use shareType 1 and the article's newsId, which
                // shareListener.onResult later posts.
                image = new UMImage(getContext(), R.mipmap.share_img);
                web = new UMWeb("http://ringshare.example:1020/cmweb/article.html?id=" + musicArticleInfos.get(position).getNewsId() + "&type=2");
                web.setTitle(musicArticleInfos.get(position).getTitle());//标题
                web.setThumb(image);  //缩略图
                web.setDescription("#草莓铃音");//描述
                shareType = 1;
                shareId = musicArticleInfos.get(position).getNewsId();
                new ShareAction((MainActivity) getContext()).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();
                break;
            case R.id.llGroup: //整个项目
                // A ring with no listen URL cannot be played, so the tap ends with a toast before
                // the service or any view is touched.
                if (musicArticleInfos.get(position).getRing().getRingingListenUrl() == null || musicArticleInfos.get(position).getRing().getRingingListenUrl().length() == 0) {
                    Toast.makeText(getContext(), "该歌曲无法试听", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The service and player can still be null at this point. MainActivity supplies
                // the service, and the player is taken from it.
                if (musicService == null) {
                    musicService = ((MainActivity) getContext()).getMyMusicService();
                }
                if (mediaPlayer == null) {
                    mediaPlayer = musicService.getMediaPlayer();
                }
                if (adapter != null) {
                    // The header's expanded panel is closed when a row starts playing.
                    if (childLinear.getVisibility() == View.VISIBLE) {
                        childLinear.setVisibility(View.GONE);
                    }
                    musicService.setCurrentPage(currentListName);
                    // The position and length of what was playing are saved app-wide before the
                    // new ring replaces it.
                    if (mediaPlayer.isPlaying()) {
                        MyApplication.playTime = mediaPlayer.getCurrentPosition();
                        MyApplication.musicLength = mediaPlayer.getDuration();
                    }
                    if (musicArticleInfos.get(position).getRing().getRingingId() == null || musicArticleInfos.get(position).getRing().getRingingId().length() == 0) {
                        Log.e("ring id", "null");
                    } else {
                        Log.e("ring id", musicArticleInfos.get(position).getRing().getRingingId());
                    }
                    // The adapter learns the playing row before playback starts. Then the header
                    // returns to its idle look: button hidden, background transparent, progress 0.
                    adapter.setPlayNum(position);
                    musicService.start(musicArticleInfos.get(position).getRing());
                    btnStart.setVisibility(View.GONE);
                    playBg.setAlpha(0f);
                    btnStart.setImageResource(R.drawable.ic_player_pause);
                    ringName.setTextColor(getResources().getColor(R.color.black));
                    playBg.setAlpha(0f);
                    musicProgress.setProgress(0);

                }
                // A play behaviour and a play record are sent for every tap that reached playback.
                AppManager.behaviorRecord(musicArticleInfos.get(position).getRing().getId(), 1012, httpUtils, getContext());
                AppManager.setPlay(musicArticleInfos.get(position).getRing().getId(), httpUtils, getContext(), 0, null);
                break;
            case R.id.music_download_linear:  //以下是mv中的下载
                // Downloads are saved in UserDir.ringCachePath as the ring name plus .mp3. Rings
                // with canDownload 0 are ignored without a message.
                RingInfo ringInfo =
                        musicArticleInfos.get(position).getRing();
                String downloadPath = UserDir.ringCachePath + File.separator + ringInfo.getRingName() + ".mp3";
                if (ringInfo.getCanDownload() == 0) {
                    return;
                }
                // The id goes into downloadIds under the ring's URL; completion reporting reads it
                // from there.
                downloadId = ringInfo.getId();
                downloadIds.put(ringInfo.getRingingDownloadUrl(), downloadId);
                // A file already on disk ends the tap with a toast. The URL-to-id entry was stored
                // just above and stays in place.
                if (FileUtil.isExist(downloadPath)) {
                    Toast.makeText(getContext(), "该歌曲已下载。", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Download names already started are kept in downloadName. A second tap on the
                // same name is refused while the file is not yet on disk, unless it failed.
                if (downloadName.contains(ringInfo.getRingName() + ".mp3")) {
                    Toast.makeText(getContext(), "该歌曲正在下载中...", Toast.LENGTH_SHORT).show();
                    return;
                }
                downloadName.add(ringInfo.getRingName() + ".mp3");
                AppManager.behaviorRecord(musicArticleInfos.get(position).getRing().getId(), 1013, httpUtils, getContext());
                // Captured by the detect callbacks, where it names the file and gives the id for
                // the failure report.
                final RingInfo finalRingInfo = ringInfo;
                // detect asks the downloader about the URL first. A new file is created and
                // started under the ring's name. A URL the downloader already knows is restarted.
                // A failed detection shows a toast, frees the name so the ring can be tried again,
                // and posts the ring id to the change-download endpoint with the reply ignored.
                FileDownloader.detect(finalRingInfo.getRingingDownloadUrl(), new OnDetectBigUrlFileListener() {

                    @Override
                    public void onDetectNewDownloadFile(String downloadUrl, String fileName, String saveDir, long fileSize) {
                        // start download!!!
                        FileDownloader.createAndStart(downloadUrl, UserDir.ringCachePath, finalRingInfo.getRingName() + ".mp3");
                    }

                    @Override
                    public void onDetectUrlFileExist(String downloadUrl) {
                        // continue download!!!
                        FileDownloader.reStart(downloadUrl);
                    }

                    @Override
                    public void onDetectUrlFileFailed(String downloadUrl, DetectBigUrlFileFailReason failReason) {
                        Toast.makeText(getContext(), "下载链接失效，该歌曲无法下载", Toast.LENGTH_SHORT).show();
                        downloadName.remove(finalRingInfo.getRingName() + ".mp3");
                        Map<String, String> map = new HashMap<String, String>();
                        String timestamp = "" + MyApplication.getTime();
                        map.put("timestamp", timestamp);
                        map.put("appKey", Comment.appkey);
                        String sign = Md5Util.sign(map, Comment.secret);
                        map.put("sign", sign);
                        map.put("id", finalRingInfo.getId());
                        String url = URLUtils.getChangeDownload(); // 链接地址
                        RequestParams params = new RequestParams(map);
                        httpUtils.post(getContext(), url, params, new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                            }
                        });
                    }
                });
                break;
            case R.id.setting_linear:  //设置铃声
                // Opens ring setting with the cached file path. ringId is added only when it is
                // not null, and the ring's canDownload value is passed along as well.
                String ringingId = musicArticleInfos.get(position).getRing().getRingingId();
                String ringPath = UserDir.ringCachePath + File.separator + musicArticleInfos.get(position).getRing().getRingName() + ".mp3";
                Intent setIntent = new Intent(getContext(), SettingRingActivity.class);
                if (ringingId != null) {
                    setIntent.putExtra("ringId", ringingId);
                }
                setIntent.putExtra("path", ringPath);
                setIntent.putExtra("canDownload", musicArticleInfos.get(position).getRing().getCanDownload());
                startActivity(setIntent);
                break;
            case R.id.setting_ring_linear: //彩铃设置
                // Asks the server to set this ring for the user. The behaviour record is sent for
                // every parsed reply. Code 202 opens the phone-binding dialog, 201 shows a failure
                // toast and 200 a success toast. Other codes and network failures show nothing.
                Map<String, String> setMap = new HashMap<>();
                setMap.put("timestamp", MyApplication.getTime() + "");
                setMap.put("appKey", Comment.appkey);
                String setSign = Md5Util.sign(setMap, Comment.secret);
                setMap.put("sign", setSign);
                setMap.put("userId", userInfo.getId());
                setMap.put("ringId", musicArticleInfos.get(position).getRing().getRingingId());
                String setUrl = URLUtils.getSetRing();
                RequestParams setParams = new RequestParams(setMap);
                httpUtils.setTimeOut(10000);
                HttpUtils.post(getContext(), setUrl, setParams, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Gson gson = new Gson();
                        GetVipInfo getVipInfo = gson.fromJson(responseString, GetVipInfo.class);
                        AppManager.behaviorRecord(musicArticleInfos.get(position).getRing().getId(), 1020, httpUtils, getContext());
                        if (getVipInfo.getCode().equals("203")) {  //如果不是VIP，需要弹出购买的窗口
                            orderRingDialog.show();
                        } else if (getVipInfo.getCode().equals("202")) {
                            bindPhoneDialog.show();
                        } else if (getVipInfo.getCode().equals("201")) {
                            Toast.makeText(getContext(), "彩铃设置失败", Toast.LENGTH_SHORT).show();
                        } else if (getVipInfo.getCode().equals("200")) {
                            Toast.makeText(getContext(), "彩铃设置成功。", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case R.id.tvPlayAmount:
                // Toggles the tapped row's expanded panel and its arrow icon, and collapses every
                // other visible ring row and the header panel. For example, with row 2 open,
                // tapping row 2 closes it, and tapping row 4 opens 4 and closes 2. Article rows
                // and rows off screen are skipped.
                if (adapter != null) {
                    if (childLinear.getVisibility() == View.VISIBLE) {
                        childLinear.setVisibility(View.GONE);
                    }
                    int size = musicArticleInfos.size();
                    for (int index = 0; index < size; index++) {
                        if (adapter.getItemViewType(index) == 0) {  //如果是文章的话，没有必要进行下面的方法了
                            continue;
                        }
                        View view = musicArticleList.getChildAt(index + musicArticleList.getHeaderViewsCount() - musicArticleList.getFirstVisiblePosition());
                        if (view == null) {  //不在屏幕中
                            continue;
                        }
                        MusicPubListAdapter.ViewHolder mHolder = (MusicPubListAdapter.ViewHolder) view.getTag();
                        if (index == position) {
                            if (mHolder.childLinear.getVisibility() != View.VISIBLE) {
                                mHolder.childLinear.setVisibility(View.VISIBLE);
                                mHolder.tvPlayAmount.setImageResource(R.mipmap.spread);
                            } else {
                                mHolder.childLinear.setVisibility(View.GONE);
                                mHolder.tvPlayAmount.setImageResource(R.mipmap.unspread);
                            }
                        } else {
                            mHolder.childLinear.setVisibility(View.GONE);
                        }
                    }
                }
                break;
        }
    }


    /**
     * 字数多于140就折叠，点击全文展开正文
     */

    public void textShow(TextView article, String text) {
        // Text shorter than 140 characters is shown whole. Longer text shows characters 0 to 139
        // and a space, followed by a blue clickable span with no underline. LinkMovementMethod is
        // set so the span receives taps. Example: a 200-character text keeps its first 140. Null
        // text leaves the view unchanged.
        if (text == null) {
            return;
        }
        if (text.length() < 140) {
            article.setText(text);
        } else {
            String showText = text.substring(0, 140);
            article.setText(showText + " ");
            SpannableString ss = new SpannableString("...点击查看全文 ");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Toast.makeText(getContext(), " success", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(false);
                }
            };
            ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            article.append(ss);
            article.setMovementMethod(LinkMovementMethod.getInstance());
        }


    }

    /**
     * 获取每日推荐内容的接口
     */
    public void getRecommendInfo() {
        // Posts the signed request for the daily item. On code 200 the data goes to
        // showMusicArticleInfo. Failures are ignored, which leaves the header as it was.
        if (userInfo == null) {
            userInfo = AppManager.getAppManager().getUserInfo();
        }
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", MyApplication.getTime() + "");
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign);
        map.put("userId", userInfo.getId());
        String url = URLUtils.getRecommend();
        RequestParams params = new RequestParams(map);
        httpUtils.setTimeOut(10000);
        HttpUtils.post(getContext(), url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                MusicArticleResultInfo resultInfo = gson.fromJson("" + responseString, MusicArticleResultInfo.class);
                if (resultInfo.getCode().equals("200")) {
                    MusicArticleInfo musicArticleInfo = resultInfo.getData();
                    showMusicArticleInfo(musicArticleInfo);
                }

            }
        });
    }

    /**
     * 获取音乐推荐接口
     * 获取音乐推荐页面
     */
    public void getMusicPubInfo() {
        // Requests page pageNum with 5 rows per page. Both handlers end the refresh or load-more
        // animation by testing pageNum. On success, page 1 first clears the rows. A code-200 reply
        // then appends its data, shows a toast if the page was empty, and hands the whole list to
        // the adapter.
        if (userInfo == null) {
            userInfo = AppManager.getAppManager().getUserInfo();
        }
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", MyApplication.getTime() + "");
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign);
        map.put("userId", userInfo.getId());
        String url = URLUtils.getMusicPub();
        RequestParams params = new RequestParams(map);
        params.put("pageSize", Integer.valueOf("5")); //每页条数
        params.put("pageNum", pageNum);
        httpUtils.setTimeOut(10000);
        HttpUtils.post(getContext(), url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (pageNum == 1) {
                    freshLayout.finishRefresh();
                } else {
                    freshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (pageNum == 1) {
                    musicArticleInfos.clear();
                    freshLayout.finishRefresh();
                } else {
                    freshLayout.finishLoadMore();
                }
                Gson gson = new Gson();
                MusicPubResultInfo result = gson.fromJson("" + responseString, MusicPubResultInfo.class);
                if (result.getCode().equals("200")) {
                    // An empty page still redraws. On page 1 this leaves the list empty, because
                    // the rows were cleared above.
                    if (result.getData() == null || result.getData().size() == 0) {
                        Toast.makeText(getContext(), "没有更多数据可以获取", Toast.LENGTH_SHORT).show();
                    }
                    if (result.getData() != null) {
                        musicArticleInfos.addAll(result.getData());
                    }
                    adapter.setData(musicArticleInfos);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    //获取评论内容。
    public void getCommentsInfo(String composeId) {
        // Fetches the first three comments of composeId for the header list. The params are added
        // one by one rather than from the map, and the sign still covers only timestamp and
        // appKey. A reply with no comments leaves the previous comments in place.
        if(musicArticleInfos == null){
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        String timestamp = "" + MyApplication.getTime();
        map.put("timestamp", timestamp);
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        String url = URLUtils.getCommentList(); // 链接地址
        RequestParams params = new RequestParams();
        params.put("timestamp", timestamp);
        params.put("appKey", Comment.appkey);
        params.put("composeId", composeId);
        params.put("sign", sign);
        params.put("userId", userInfo.getId());
        params.put("pageSize", "3");
        params.put("pageNum", 1 + "");
        httpUtils.setTimeOut(10000);
        HttpUtils.post(getContext(), url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                CommentResultInfo commentResult = new Gson().fromJson(responseString, CommentResultInfo.class);
                if (commentResult.getCode().equals("200")) {
                    if (commentResult.getData().size() != 0) {
                        List<CommentInfo> comments = commentResult.getData();
                        commentAdapter.setData(comments);
                    }

                }

            }
        });
    }

    /**
     * 展示首页推荐内容文章
     *
     * @param info
     */
    public void showMusicArticleInfo(final MusicArticleInfo info) {
        // Fills the header from the daily item and binds its click listeners again. Each listener
        // closes over info, and a new binding replaces the old one, so the listeners act on the
        // latest item. An item without a ring is ignored entirely: id stays unset and the header
        // stays empty.
        if (info.getRing() == null) {
            return;
        }
        id = info.getNewsId();
        getCommentsInfo(info.getNewsId());
        // The header like flips the article's flag and count locally after code 200 and updates
        // the header count text. The unliked state here uses the white icon.
        dailyLikeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> linkMap = new HashMap<>();
                linkMap.put("timestamp", MyApplication.getTime() + "");
                linkMap.put("appKey", Comment.appkey);
                String linkSign = Md5Util.sign(linkMap, Comment.secret);
                linkMap.put("sign", linkSign);
                linkMap.put("userId", userInfo.getId());
                linkMap.put("typeId", info.getNewsId());
                String linkUrl = URLUtils.getLike();
                RequestParams linkParams = new RequestParams(linkMap);
                linkParams.put("type", Integer.valueOf("1"));  //1 为音乐推荐 2 为彩铃详情
                HttpUtils.post(getContext(), linkUrl, linkParams, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Gson gson = new Gson();
                        ClickCommentResultInfo resultInfo = gson.fromJson(responseString, ClickCommentResultInfo.class);
                        if (resultInfo.getCode().equals("200")) {
                            if (info.getIsLike() == 0) {
                                info.setIsLike(1);
                                dailyLikeImg.setImageResource(R.drawable.ic_like);
                                info.setLikeNum(info.getLikeNum() + 1);
                                articleLikeNum.setText(info.getLikeNum() + "");
                            } else {
                                info.setIsLike(0);
                                dailyLikeImg.setImageResource(R.drawable.ic_unlike_white);
                                info.setLikeNum(info.getLikeNum() - 1);
                                articleLikeNum.setText(info.getLikeNum() + "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });
            }
        });
        // Article share from the header: shareType 1 with the article's newsId.
        dailyShareLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMImage image = new UMImage(getContext(), R.mipmap.share_img);
                UMWeb web = new UMWeb("http://ringshare.example:1020/cmweb/article.html?id=" + info.getNewsId() + "&type=2");
                web.setThumb(image);
                web.setTitle(info.getTitle());
                web.setDescription("#草莓铃音");
                shareType = 1;
                shareId = info.getNewsId();
                new ShareAction((MainActivity) getContext()).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();


            }
        });

        // Opens the detail screen with toComment set to true.
        showComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MusicArticleDetaiActivity.class);
                intent.putExtra("newsId", info.getNewsId());
                intent.putExtra("type", info.getType());
                intent.putExtra("toComment", true);
                startActivity(intent);
            }
        });
        // Ring share from the header: shareType 2 with the ring id.
        shareLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMImage image = new UMImage(getContext(), R.mipmap.share_img);
                UMWeb web = new UMWeb("http://ringshare.example:1020/cmweb/single.html?id=" + info.getRing().getId() + "&type=1");
                web.setTitle(info.getRing().getRingName());//标题
                web.setThumb(image);  //缩略图
                web.setDescription("#草莓铃音");//描述
                shareType = 2;
                shareId = info.getRing().getId();
                new ShareAction((MainActivity) getContext()).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();
            }
        });
        articleTitle.setText(info.getTitle());
        articleShareNum.setText(info.getShareNum() + "");
        articleLikeNum.setText(info.getLikeNum() + "");
        articleCommentNum.setText(info.getCommentNum() + "");
        ringInfo = info.getRing();
        // With an icon URL the icon is loaded and musicLine is hidden. Without one, musicLine is
        // shown.
        if (ringInfo.getMvIconUrl() != null) {
            Glide.with(getContext()).load(ringInfo.getMvIconUrl()).asBitmap().into(musicIcon);
            musicLine.setVisibility(View.GONE);
        } else {
            musicLine.setVisibility(View.VISIBLE);
        }
        // Toggles the header's expanded panel and its arrow icon. When the panel opens,
        // adapter.clicked(-2) is called.
        tvPlayNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childLinear.getVisibility() != View.VISIBLE) {
                    childLinear.setVisibility(View.VISIBLE);
                    tvPlayNum.setImageResource(R.mipmap.spread);
                    adapter.clicked(-2);
                } else {
                    tvPlayNum.setImageResource(R.mipmap.unspread);
                    childLinear.setVisibility(View.GONE);
                }
            }
        });
        if (ringInfo.getIsLike() == 1) {
            musicLikeImg.setImageResource(R.drawable.ic_like);
        } else {
            musicLikeImg.setImageResource(R.drawable.ic_unlike);
        }
        gifImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(getContext(), MusicArticleDetaiActivity.class);
                intent1.putExtra("newsId", info.getNewsId());
                intent1.putExtra("type", info.getType());
                startActivity(intent1);
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(getContext(), MusicArticleDetaiActivity.class);
                intent1.putExtra("newsId", info.getNewsId());
                intent1.putExtra("type", info.getType());
                startActivity(intent1);
            }
        });
        textView.setText(info.getNewsDesc());

        //配图地址。gif动图
        String gifUrl = info.getPreview();
        Glide.with(getContext()).load(gifUrl).into(gifImage);
        //显示铃音信息
        showRingInfo(info.getRing());

    }

    /**
     * @param ringInfo 展示铃音信息
     */
    public void showRingInfo(final RingInfo ringInfo) {
        // Fills the ring part of the header and binds the header play tap. Null name or singer
        // fields keep the text already shown.
        if (ringInfo.getMvIconUrl() != null) {
            Glide.with(getContext()).load(ringInfo.getMvIconUrl()).asBitmap().into(musicIcon);
        }
        //铃音名称
        if (ringInfo.getRingName() != null) {
            ringName.setText(ringInfo.getRingName());
        }
        //歌手名称
        if (ringInfo.getSingerName() != null) {
            singerName.setText(ringInfo.getSingerName());

        } //用户
        if (ringInfo.getOperateType() != null && ringInfo.getOperateType() == userInfo.getOperateType()) {
            ringImg.setVisibility(View.GONE);
        }
        // Below 10,000 the raw text is shown. From 10,000 up to 100,000,000 the amount is divided
        // by 10,000, given two decimals and the ten-thousand suffix. Above that it is divided by
        // 100,000,000 and gets the hundred-million suffix. Examples: 12345 shows 1.23 with the
        // first suffix, and 250000000 shows 2.50 with the second. Null or empty shows 0. Text that
        // is not a number makes Integer.valueOf throw.
        if (ringInfo.getRingingPlayAmount() != null && ringInfo.getRingingPlayAmount().length() != 0) {
            if (Integer.valueOf(ringInfo.getRingingPlayAmount()) < 10000) {
                playNum.setText(ringInfo.getRingingPlayAmount());
            } else if (Integer.valueOf(ringInfo.getRingingPlayAmount()) >= 10000 && Integer.valueOf(ringInfo.getRingingPlayAmount()) < 100000000) {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String wan = decimalFormat.format((Integer.valueOf(ringInfo.getRingingPlayAmount()) / 10000.0f));
                playNum.setText(wan + "万");
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String yi = decimalFormat.format((Integer.valueOf(ringInfo.getRingingPlayAmount()) / 100000000.0f));
                playNum.setText(yi + "亿");
            }

        } else {
            playNum.setText("0");
        }
        playBg.setAlpha(0.0f);
        // Header play tap. It starts the header ring under this page's tag and sets playPosition
        // to -1, so progress and pause updates go to the header. The button icon follows the
        // app-wide pause state. The adapter's row state is cleared with -1 and -2, and
        // musicProgress becomes the tracked progress bar.
        llGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicService == null) {
                    musicService = ((MainActivity) getContext()).getMyMusicService();
                }
                if (mediaPlayer == null) {
                    mediaPlayer = musicService.getMediaPlayer();
                }
                musicService.setCurrentPage("musicFragment");
                musicService.start(ringInfo);
                playPosition = -1;
                btnStart.setVisibility(View.VISIBLE);
                if (MyApplication.isPause) {
                    btnStart.setImageResource(R.drawable.ic_player_pause);
                    playBg.setAlpha(0.4f);
                } else {
                    btnStart.setImageResource(R.drawable.ic_player_play);
                    playBg.setAlpha(0.4f);
                }

                ringName.setTextColor(getResources().getColor(R.color.new_red));
                adapter.setClickedId(-1);
                adapter.setPlayNum(-2);
                childLinear.setVisibility(View.VISIBLE);
                myProgressBar = musicProgress;
                AppManager.setPlay(ringInfo.getId(), httpUtils, getContext(), 0, null);
            }
        });
    }

    /**
     * 获取音乐推荐评论内容
     */
    public void getMusicPubCommentInfo(MusicArticleInfo info) {
        // Requests the first five comments of an article. Each comment becomes an HTML string with
        // coloured font tags: user, reply word, target user and content when both the from and to
        // user ids are present, otherwise user and content.
        final List<String> comment = new ArrayList<>();
        Map<String, String> map = new HashMap<String, String>();
        String timestamp = "" + MyApplication.getTime();
        map.put("timestamp", timestamp);
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("composeId", info.getNewsId());
        map.put("sign", sign);
        map.put("composeType", info.getType());
        String url = URLUtils.getCommentList(); // 链接地址
        RequestParams params = new RequestParams();
        params.put("timestamp", timestamp);
        params.put("appKey", Comment.appkey);
        params.put("composeId", info.getNewsId());
        params.put("sign", sign);
        params.put("userId", userInfo.getId());
        params.put("pageSize", "5");
        params.put("pageNum", 1 + "");
        httpUtils.setTimeOut(10000);
        HttpUtils.post(getContext(), url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                CommentResultInfo commentResult = new Gson().fromJson(responseString, CommentResultInfo.class);
                if (commentResult.getCode().equals("200")) {
                    for (CommentInfo commentInfo : commentResult.getData()) {
                        if (commentInfo.getFromUserId() != null && commentInfo.getToUserId() != null) {
                            comment.add("<font color='#0068B6'>" + commentInfo.getUserName() + "</font>" +
                                    "<font color='#000000'> 回复 </font>" + "<font color='#0068B6'>" + commentInfo.getToUserName() + "</font>" + "<font color='#000000'> :" + commentInfo.getContent() + "</font>");
                        } else {
                            comment.add("<font color='#0068B6'>" + commentInfo.getUserName() + "</font>" + "<font color='#000000'>:" + commentInfo.getContent() + "</font>");
                        }
                    }
                }

            }
        });
    }

    /**
     * @param likeNum    点赞数
     * @param commentNum 评论数
     * @param one        一级评论内容
     * @param two        二级评论内容
     * @param share      阅读数
     * @param like       是否已点赞
     */
    public void setArticleData(int likeNum, int commentNum, String one, String two, int share, int like) {
        // Writes counts from another screen into the row at clickPosition and redraws the list.
        // The literal "empty" for one or two keeps the row's existing comment, and share is stored
        // as the read count. clickPosition must already be a valid row index.
        musicArticleInfos.get(clickPosition).setLikeNum(likeNum);
        musicArticleInfos.get(clickPosition).setCommentNum(commentNum);
        musicArticleInfos.get(clickPosition).setIsLike(like);
        if (!one.equals("empty")) {
            musicArticleInfos.get(clickPosition).setCommentOne(one);
        }
        if (!two.equals("empty")) {
            musicArticleInfos.get(clickPosition).setCommentTwo(two);
        }
        musicArticleInfos.get(clickPosition).setReadNum(share);
        adapter.notifyDataSetChanged();
    }


    /**
     * Null or empty input is ignored. Otherwise the entries replace this fragment's own ringList.
     */
    public void setData(List<RingInfo> ringList) {
        if (ringList == null || ringList.isEmpty()) {
            return;
        }
        this.ringList.clear();
        this.ringList.addAll(ringList);

    }


    //分享的回调
    private UMShareListener shareListener = new UMShareListener() {
        // Share callbacks for every share panel opened here. onResult shows a toast and posts
        // shareType and shareId, signed, to the share endpoint, ignoring the reply. onError shows
        // the exception message. Start and cancel do nothing.
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(getContext(), "成功了", Toast.LENGTH_LONG).show();
            Map<String, String> map = new HashMap<String, String>();
            map.put("timestamp", "" + MyApplication.getTime());
            map.put("appKey", Comment.appkey);
            String sign = Md5Util.sign(map, Comment.secret);
            map.put("sign", sign);
            map.put("type", shareType + "");
            map.put("id", shareId);
            String url = URLUtils.getShare(); // 链接地址
            RequestParams params = new RequestParams(map);
            httpUtils.post(getContext(), url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(getContext(), "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };


    public void initView(View view) {

    }

    /**
     * File names (ring name plus .mp3) of downloads started from this page. A name is added when a
     * download starts and removed when detection fails or the downloader reports a failure. It is
     * not removed on completion, and by then the file-exists check stops a second tap first.
     */
    private List<String> downloadName = new ArrayList<>();
    /**
     * Download URL to ring id of the downloads started here.
     */
    private Map<String, String> downloadIds = new HashMap<>();
    private boolean isPause = false;

    /**
     * Handles the header buttons and category tiles registered in onCreateView. The header ring
     * branches act on the field ringInfo, which is null until showMusicArticleInfo has run.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tile opens the article list for its own fixed type id.
            case R.id.eight:
                Intent intent = new Intent(getContext(), MoreArticleActivity.class);
                intent.putExtra("typeId", "ff80808164889cdc0164891a20b0000c");
                startActivity(intent);
                break;
            case R.id.listener_mine:
                intent = new Intent(getContext(), MoreArticleActivity.class);
                intent.putExtra("typeId", "ff80808164d0591d0164d482204004f0");
                startActivity(intent);
                break;
            case R.id.liuxing_line:
                intent = new Intent(getContext(), MoreArticleActivity.class);
                intent.putExtra("typeId", "ff80808165370dee0165377d1ade0040");
                startActivity(intent);
                break;
            case R.id.liuxing_music:
                intent = new Intent(getContext(), MoreArticleActivity.class);
                intent.putExtra("typeId", "4028800164444ea30164445344650006");
                startActivity(intent);
                break;
            case R.id.sound:
                intent = new Intent(getContext(), MoreArticleActivity.class);
                intent.putExtra("typeId", "ff80808164d971760164d9b500fc0015");
                startActivity(intent);
                break;
            case R.id.star:
                intent = new Intent(getContext(), MoreArticleActivity.class);
                intent.putExtra("typeId", "ff80808164926d59016493badd030014");
                startActivity(intent);
                break;
            case R.id.sound_img:
                intent = new Intent(getContext(), MoreArticleActivity.class);
                intent.putExtra("typeId", "ff8080816545ab9a016545d659570275");
                startActivity(intent);
                break;
            // Same flow as the row download in setAdapterClick, but for the header ring and with
            // no behaviour record. The detect callbacks read the field ringInfo when they run, not
            // when the tap happened.
            case R.id.music_download_linear:
                String downloadPath = UserDir.ringCachePath + File.separator + ringInfo.getRingName() + ".mp3";
                if (ringInfo.getCanDownload() == 0) {
                    return;
                }
                downloadId = ringInfo.getId();
                downloadIds.put(ringInfo.getRingingDownloadUrl(), downloadId);
                if (FileUtil.isExist(downloadPath)) {
                    Toast.makeText(getContext(), "该歌曲已下载。", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (downloadName.contains(ringInfo.getRingName() + ".mp3")) {
                    Toast.makeText(getContext(), "该歌曲正在下载中...", Toast.LENGTH_SHORT).show();
                    return;
                }
                downloadName.add(ringInfo.getRingName() + ".mp3");

                FileDownloader.detect(ringInfo.getRingingDownloadUrl(), new OnDetectBigUrlFileListener() {

                    @Override
                    public void onDetectNewDownloadFile(String downloadUrl, String fileName, String saveDir, long fileSize) {
                        // start download!!!
                        FileDownloader.createAndStart(downloadUrl, UserDir.ringCachePath, MusicFragment.this.ringInfo.getRingName() + ".mp3");
                    }

                    @Override
                    public void onDetectUrlFileExist(String downloadUrl) {
                        // continue download!!!
                        FileDownloader.reStart(downloadUrl);
                    }

                    @Override
                    public void onDetectUrlFileFailed(String downloadUrl, DetectBigUrlFileFailReason failReason) {
                        Toast.makeText(getContext(), "下载链接失效，该歌曲无法下载", Toast.LENGTH_SHORT).show();
                        downloadName.remove(MusicFragment.this.ringInfo.getRingName() + ".mp3");
                        Map<String, String> map = new HashMap<String, String>();
                        String timestamp = "" + MyApplication.getTime();
                        map.put("timestamp", timestamp);
                        map.put("appKey", Comment.appkey);
                        String sign = Md5Util.sign(map, Comment.secret);
                        map.put("sign", sign);
                        map.put("id", MusicFragment.this.ringInfo.getId());
                        String url = URLUtils.getChangeDownload(); // 链接地址
                        RequestParams params = new RequestParams(map);
                        httpUtils.post(getContext(), url, params, new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                            }
                        });
                    }
                });
                break;
            // Header ring like with type 2. On code 200 the flag, the count and the header icon
            // flip together.
            case R.id.music_like_linear:
                Map<String, String> linkMap = new HashMap<>();
                linkMap.put("timestamp", MyApplication.getTime() + "");
                linkMap.put("appKey", Comment.appkey);
                String linkSign = Md5Util.sign(linkMap, Comment.secret);
                linkMap.put("sign", linkSign);
                linkMap.put("userId", userInfo.getId());
                linkMap.put("typeId", ringInfo.getId());
                String linkUrl = URLUtils.getLike();
                RequestParams linkParams = new RequestParams(linkMap);
                linkParams.put("type", Integer.valueOf("2"));  //1 为音乐推荐 2 为彩铃详情
                HttpUtils.post(getContext(), linkUrl, linkParams, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Gson gson = new Gson();
                        ClickCommentResultInfo resultInfo = gson.fromJson(responseString, ClickCommentResultInfo.class);
                        if (resultInfo.getCode().equals("200")) {
                            if (ringInfo.getIsLike() == 1) {
                                ringInfo.setIsLike(0);
                                ringInfo.setLikeNum(ringInfo.getLikeNum() - 1);
                                musicLikeImg.setImageResource(R.drawable.ic_unlike);
                            } else {
                                ringInfo.setIsLike(1);
                                musicLikeImg.setImageResource(R.drawable.ic_like);
                                ringInfo.setLikeNum(ringInfo.getLikeNum() + 1);
                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });
                break;
            // Header ring share, reported later with shareType 1 and the ring id.
            case R.id.music_share_linear:
                UMImage image = new UMImage(getContext(), R.mipmap.share_img);
                UMWeb web = new UMWeb("http://ringshare.example:1020/cmweb/article.html?id=" + ringInfo.getId() + "&type=1");
                web.setTitle(ringInfo.getRingName());//标题
                web.setThumb(image);  //缩略图
                web.setDescription("#草莓铃音");//描述
                shareType = 1;
                shareId = ringInfo.getId();
                new ShareAction((MainActivity) getContext()).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();
                break;
            // Opens the comment screen for the header ring, with the ring id as composeId.
            case R.id.music_comment_linear:
                String composeId = ringInfo.getId();
                intent = new Intent(getContext(), CommentActivity.class);
                intent.putExtra("ring_info", ringInfo);
                intent.putExtra("composeId", composeId);
                startActivity(intent);
                break;
            // Opens ring setting for the header ring with its cached path. ringId is added only
            // when it is not null.
            case R.id.setting_linear:  //设置铃声
                String ringingId = ringInfo.getRingingId();
                String ringPath = UserDir.ringCachePath + File.separator + ringInfo.getRingName() + ".mp3";
                Intent setIntent = new Intent(getContext(), SettingRingActivity.class);
                if (ringingId != null) {
                    setIntent.putExtra("ringId", ringingId);
                }
                setIntent.putExtra("path", ringPath);
                startActivity(setIntent);
                break;
        }
    }

    /**
     * 下载回调
     */
    private OnFileDownloadStatusListener fileDownloadStatusListener = new OnDownloadStatusListener() {

        /**
         * retrying download
         *
         * @param fileInfo
         */
        public void onFileDownloadStatusRetrying(DownloadFileInfo fileInfo, int retryTimes) {
            // Registered with DownloadUtil in onCreateView, so it hears every download the
            // downloader reports. Retrying, waiting, preparing, downloading and paused only call
            // the base listener. Prepared, completed and failed also do work here.
            super.onFileDownloadStatusRetrying(fileInfo, retryTimes);
        }

        /**
         * waiting for download
         *
         * @param fileInfo
         */
        public void onFileDownloadStatusWaiting(DownloadFileInfo fileInfo) {
            super.onFileDownloadStatusWaiting(fileInfo);
        }

        /**
         * preparing download
         *
         * @param fileInfo
         */
        public void onFileDownloadStatusPreparing(DownloadFileInfo fileInfo) {
            super.onFileDownloadStatusPreparing(fileInfo);
        }

        /**
         * download prepared
         *
         * @param fileInfo
         */
        public void onFileDownloadStatusPrepared(DownloadFileInfo fileInfo) {
            // The toast fires for any download that reaches the prepared state, including
            // downloads started elsewhere.
            super.onFileDownloadStatusPrepared(fileInfo);
            Toast.makeText(getContext(), "开始下载...", Toast.LENGTH_SHORT).show();
        }

        /**
         * downloading
         *
         * @param fileInfo
         */
        public void onFileDownloadStatusDownloading(DownloadFileInfo fileInfo, float downloadSpeed, long remainingTime) {
            super.onFileDownloadStatusDownloading(fileInfo, downloadSpeed, remainingTime);
            final long step = fileInfo.getFileSizeLong() / 50;
            final long complete = fileInfo.getDownloadedSizeLong();
            long progress = fileInfo.getDownloadedSizeLong();
            final long totle = fileInfo.getFileSizeLong();
        }

        /**
         * pause download
         *
         * @param fileInfo
         */
        public void onFileDownloadStatusPaused(DownloadFileInfo fileInfo) {
            super.onFileDownloadStatusPaused(fileInfo);
        }

        /**
         * download completed
         *
         * @param fileInfo
         */
        public void onFileDownloadStatusCompleted(DownloadFileInfo fileInfo) {
            // The service is filled from MainActivity if still missing. A download found in
            // downloadIds gets a toast and has its ring id posted to the download endpoint,
            // signed, with the reply ignored. The entry stays in downloadIds afterwards.
            super.onFileDownloadStatusCompleted(fileInfo);
            if(musicService == null){
                musicService = ((MainActivity) getContext()).getMyMusicService();
            }
            // Every download reaches this listener: only those started here are reported.
            String id = downloadIds.get(fileInfo.getUrl());
            if (id == null) {
                return;
            }
            Toast.makeText(getContext(), "下载完成。", Toast.LENGTH_SHORT).show();
            Map<String, String> map = new HashMap<String, String>();
            String timestamp = "" + MyApplication.getTime();
            map.put("timestamp", timestamp);
            map.put("appKey", Comment.appkey);
            String sign = Md5Util.sign(map, Comment.secret);
            map.put("sign", sign);
            map.put("id", id);
            String url = URLUtils.getDownload(); // 链接地址
            RequestParams params = new RequestParams(map);
            httpUtils.post(getContext(), url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                }
            });

        }

        /**
         * download failed
         *
         * @param downloadUrl
         * @param fileInfo
         * @param failReason
         */
        public void onFileDownloadStatusFailed(String downloadUrl, DownloadFileInfo fileInfo, FileDownloadStatusFailReason failReason) {
            super.onFileDownloadStatusFailed(downloadUrl, fileInfo, failReason);
            // A failed download may be tried again.
            if (fileInfo != null) {
                downloadName.remove(fileInfo.getFileName());
            }
            String failType = failReason.getType();
            String failUrl = failReason.getUrl();
            if (FileDownloadStatusFailReason.TYPE_URL_ILLEGAL.equals(failType)) {
            } else if (FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL.equals(failType)) {
            } else if (FileDownloadStatusFailReason.TYPE_NETWORK_DENIED.equals(failType)) {
            } else if (FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT.equals(failType)) {
            }
            Throwable failCuz = failReason.getCause();
            String failMsg = failReason.getMessage();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in onCreateView. The shared instance registers it again
        // when it builds a new view.
        DownloadUtil.unregisterDownloadStatusListener(fileDownloadStatusListener);
    }
}
