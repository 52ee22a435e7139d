/*
 * Builds the music home tab: it fills a banner, two five-row song lists, two album grids, a
 * billboard list and an article banner from signed HTTP POSTs, and ties the song rows to the
 * shared music service. onCreateView starts the requests, and each response is parsed with Gson
 * and bound to its view only when the code is "200". Tapping a song row button runs the list's
 * click listener, which points adapter and myListView at that list, copies its rows into
 * ringInfoList and hands the tap to setAdapterClick. setAdapterClick starts playback, restyles the
 * rows and records state. The service's state callbacks and a 100 ms polling thread then keep the
 * highlight and the progress ring current. They do so only while the service's current page equals
 * currentListName.
 */
package com.minerio.ring.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.videodiy.util.UserDir;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity.AlbumDetailActivity;
import com.minerio.ring.activity.BillboradActivity;
import com.minerio.ring.activity.CommentActivity;
import com.minerio.ring.activity.MainActivity;
import com.minerio.ring.activity.MusicArticleDetaiActivity;
import com.minerio.ring.activity.MusicPubActivity;
import com.minerio.ring.activity.NewHotAlbumActivity;
import com.minerio.ring.activity.NewHotSongActivity;
import com.minerio.ring.activity.WebActivity;
import com.minerio.ring.activity5.VideoRingLibraryActivity;
import com.minerio.ring.adapter.BillboardListAdapter;
import com.minerio.ring.adapter.PullToRefreshListViewAdapter;
import com.minerio.ring.adapter.RecycleAlbumAdapter;
import com.minerio.ring.adapter.SpaceItemDecoration;
import com.minerio.ring.dialog.BindPhoneDialog;
import com.minerio.ring.dialog.DownloadDialog;
import com.minerio.ring.dialog.LoginUserDialog;
import com.minerio.ring.dialog.OrderRingDialog;
import com.minerio.ring.dialog.SettingRingDialog;
import com.minerio.ring.interfaces.ItemClickListener;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.interfaces.MusicStateListener;
import com.minerio.ring.model.AlbumInfo;
import com.minerio.ring.model.BillboardInfo;
import com.minerio.ring.model.BillboardResultInfo;
import com.minerio.ring.model.ClickCommentResultInfo;
import com.minerio.ring.model.GetAlbumResultInfo;
import com.minerio.ring.model.GetRingResultInfo;
import com.minerio.ring.model.GetVipInfo;
import com.minerio.ring.model.MusicArticleInfo;
import com.minerio.ring.model.MusicPubResultInfo;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.model.TopViewInfo;
import com.minerio.ring.model.TopViewResultInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.service.MyMusicService;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.activity5.util.ImageUtil;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.view.BannerBackgroundView;
import com.minerio.ring.view.BannerView;
import com.minerio.ring.view.CircleProgressView;
import com.minerio.ring.view.MyListView;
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
 * 音乐tab页面
 */
public class MyMusicFragment extends Fragment {

    private String TAG = "MyMusicFragment";

    /**
     * Page key compared with musicService.getCurrentPage(); every callback that restyles rows
     * returns early unless the two match, and setAdapterClick writes this value into the service.
     */
    private String currentListName = "myMusic";

    /**
     * Cached instance handed out by getFragment; being static, it outlives any one view of the
     * fragment.
     */
    private static MyMusicFragment instance;
    private Context context;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * Both are taken from AppManager in onCreateView; setAdapterClick and onMusicPrepare fetch
     * them again if they are still null.
     */
    private MyMusicService musicService;
    private MediaPlayer mediaPlayer;
    private UserInfo userInfo;
    /**
     * Together with expandedAdapter, identifies the expanded row: a second tap on the same row of
     * the same adapter collapses it and sets this back to -1.
     */
    private int currentIndex = -1;//当前正在播放的歌曲下标
    private boolean isNext = false;

    /**
     * Holds the rows of the list last tapped. setData refills this same list object, so a position
     * passed to setAdapterClick indexes the list that was tapped most recently.
     */
    private List<RingInfo> ringInfoList = new ArrayList<>();//当前播放的音乐列表
    /**
     * Adapter of the list last played from (guess or hot); stays null until the first row tap,
     * which makes OnPause, onMusicPause and resume skip their row work.
     */
    private PullToRefreshListViewAdapter adapter;
    /**
     * View paired with adapter; its child rows are restyled by index in the pause callbacks and in
     * setAdapterClick.
     */
    private MyListView myListView;
    private FrameLayout animFrame;
    private RecyclerView guessAlbumRecycler;
    private SpaceItemDecoration guessAlbumDecoration;
    private RecyclerView hotAlbumRecycler;
    private RecycleAlbumAdapter hotAlbumAdapter;
    /**
     * getTopView only appends to this list, so onCreateView clears it first to keep a recreated
     * view from showing each banner image twice.
     */
    private List<String> imgUrls = new ArrayList<>();//banner图获取的url列表
    private BannerView topView;
    private MyListView guessSongListView;
    private MyListView hotSongListView;
    private MyListView billboardListView;
    private PullToRefreshListViewAdapter guessSongAdapter;
    private RecycleAlbumAdapter recycleAlbumAdapter;
    private PullToRefreshListViewAdapter hotSongAdapter;
    private BillboardListAdapter billboardListAdapter;
    private LinearLayout guessSongChange;
    private LinearLayout guessAlbumChange;
    private LinearLayout songMore;
    private LinearLayout albumMore;
    private TextView moreArticle;
    private RotateAnimation rotate;

    /**
     * Only this instance's timeout is set here and it is passed to the AppManager helpers; the
     * requests themselves go through the static HttpUtils.post.
     */
    private HttpUtils httpUtils = new HttpUtils();
    private List<RingInfo> hotRings = new ArrayList<>();
    private List<TopViewInfo> topViewInfos = new ArrayList<>();
    private List<BillboardInfo> billboardInfos = new ArrayList<>();//热门音乐榜

    /**
     * Last lists delivered by the two song requests; resume binds them again to the current
     * adapters.
     */
    private List<RingInfo> guessSongInfos = new ArrayList<>();
    private List<RingInfo> hotSongInfos = new ArrayList<>();

    private BannerBackgroundView bannerBackgroundView;

    //dialog
    private SettingRingDialog settingRingDialog;
    /**
     * Created once in initDialog; the "202" branch of the set-ring request builds and shows its
     * own dialog instead.
     */
    private BindPhoneDialog bindPhoneDialog;

    /**
     * Lazily creates the single instance on first call; later calls return the same fragment, so
     * its fields keep their values between views.
     */
    public static MyMusicFragment getFragment() {

        if (instance == null) {
            instance = new MyMusicFragment();
        }

        return instance;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the container's layout params are not applied to the
        // root; the fragment manager attaches the returned view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_my_music, null);
        // Precondition: AppManager must already hold a music service, because getMediaPlayer is
        // called on it at once.
        userInfo = AppManager.getAppManager().getUserInfo();
        musicService = AppManager.getAppManager().getMusicService();
        mediaPlayer = musicService.getMediaPlayer();
        // Host activity; the banner click handler starts its activities through this context.
        context = getActivity();

        // Must be true before the polling thread starts, or its loop exits at once. Only onDestroy
        // clears it, so the thread outlives onDestroyView. Each new onCreateView starts another
        // thread and the older one then exits.
        flag = true;
        // The thread keeps this number and stops once a later onCreateView raises pollGeneration;
        // the field is volatile so the background thread sees the new value.
        final int generation = ++pollGeneration;

        bannerBackgroundView = (BannerBackgroundView) view.findViewById(R.id.banner_background);
        ivBanner = (ImageView) view.findViewById(R.id.iv_banner);
        // Whenever the article banner reports its current image URL, Glide loads that URL as a
        // bitmap into simpleTarget, which puts a blurred copy behind the banner; ivBanner is found
        // just above, so it is set before any load can finish.
        bannerBackgroundView.setOnItemUrlListener(new BannerBackgroundView.OnItemUrlListener() {
            @Override
            public void getUrl(String url) {
                //根据banner返回的url来设置背景
                Glide.with(getContext()).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(simpleTarget);
            }
        });

        //开启循环线程,用于控制进度条
        new Thread() {
            // The thread does no UI work itself. It only posts message 1, and myHandler processes
            // it on the Looper of the thread that built the fragment.
            @Override
            public void run() {
                super.run();

                while (flag && generation == pollGeneration) {
                    myHandler.sendEmptyMessage(1);
                    try {
                        // A 100 ms sleep gives about ten progress updates per second; an interrupt
                        // is only printed, and the loop goes on while its condition holds.
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

        // Emptied before getTopView runs, because its response appends to imgUrls and replaces
        // topViewInfos.
        topViewInfos.clear();
        imgUrls.clear();
        // Made here so that service callbacks arriving before the song responses, such as
        // onMusicPrepare's setPlayNum calls, find adapters; showGuessSongInfo and showHotSongInfo
        // replace the guess and hot adapters when data arrives.
        guessSongAdapter = new PullToRefreshListViewAdapter(getContext());
        hotSongAdapter = new PullToRefreshListViewAdapter(getContext());
        billboardListAdapter = new BillboardListAdapter(getContext());

        // The views must be bound before the requests go out, because their response handlers
        // write into topView, the song lists and the recyclers; initView also needs
        // billboardListAdapter from the lines above.
        initAnim();//动画初始化
        initDialog();
        initView(view);//控件初始化
        getTopView();//顶部轮播图
        getGuessSongInfo();//猜你喜欢,简约歌曲
        getGuessSongAlbumInfo();//猜你喜欢,简约专辑
        getHotSongInfo();//最热以及最新歌曲
        getHotAlbumInfo();//热门精选专辑
        getBillBoardInfo();//公告牌
        getMusicArticleDesc();
        return view;
    }

    private ImageView ivBanner;
    /**
     * Blurs each loaded banner bitmap with radius 30 through ImageUtil.toBlur and shows it
     * center-cropped so it fills ivBanner.
     */
    SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            Bitmap bitmap = ImageUtil.toBlur(resource, 30);
            ivBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivBanner.setImageBitmap(bitmap);
        }
    };


    /**
     * Builds one full 0–360 degree turn about the view's own center, 5000 ms per turn at constant
     * speed, repeated without end.
     */
    private void initAnim() {
        //创建旋转的动画
        rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotate.setInterpolator(interpolator);
        rotate.setDuration(5000);
        rotate.setRepeatCount(Animation.INFINITE);
    }

    void initDialog() {
        // Uses the app's MyDiaLog style, the same style as the other dialogs opened from this tab.
        bindPhoneDialog = new BindPhoneDialog(getContext(), R.style.MyDiaLog);
    }


    @Override
    public void onStart() {
        super.onStart();
        // A new listener is set on every onStart. Its OnComplete and OnPause bodies do the same
        // work as onMusicComplete and onMusicPause, and OnPrepare calls onMusicPrepare directly.
        musicService.setMusicStateListener(new MusicStateListener() {
            @Override
            public void OnComplete(boolean flag) {

                // Missing service or page means there is nothing to match; otherwise the page is
                // copied into playingPage, which the progress handler also checks.
                if (musicService == null || musicService.getCurrentPage() == null) {
                    return;
                }

                playingPage = musicService.getCurrentPage();

                if (!playingPage.equals(currentListName)) {
                    return;
                }

                // On completion, both song adapters get setPlayNum(-2). onMusicPrepare and resume
                // pass the same value when playback leaves this tab's lists.
                if (flag) {
                    hotSongAdapter.setPlayNum(-2);
                    guessSongAdapter.setPlayNum(-2);
                }

            }

            @Override
            public void OnPause(boolean flag) {

                if (musicService == null || musicService.getCurrentPage() == null) {
                    return;
                }

                playingPage = musicService.getCurrentPage();

                if (!playingPage.equals(currentListName)) {
                    return;
                }

                // The local and application-wide pause flags are kept equal; setAdapterClick reads
                // the local one to choose row icons on the next tap.
                isPause = flag;
                MyApplication.isPause = flag;

                // setAdapterClick sets isFromPlayer to false on every row tap, so the restyling
                // below runs only after something else has set it true again.
                if (!MyApplication.isFromPlayer) return;

                if (myListView != null && adapter != null) {
                    // Paused: every row shows ic_player_pause. Playing: the row at playPosition
                    // shows ic_player_play and the rest show ic_player_pause. In both cases the
                    // played row gets red text and a 0.4 alpha background, and the others go black
                    // with progress 0 and no background.
                    if (isPause) {
                        // Walks the child rows of the list played from (at most five, the page
                        // size requested for both song lists).
                        for (int i = 0; i < myListView.getChildCount(); i++) {
                            PullToRefreshListViewAdapter.ViewHolder holder = (PullToRefreshListViewAdapter.ViewHolder) myListView.getChildAt(i).getTag();
                            if (i == playPosition) {
                                holder.tvRingName.setTextColor(getResources().getColor(R.color.new_red));
                                holder.btnStart.setImageResource(R.drawable.ic_player_pause);//设置Item点击播放按钮图片
                                // Re-pointing myProgressBar at the played row's ring makes the
                                // polling handler advance that ring.
                                myProgressBar = holder.musicProgress;//赋值当前处于播放状态的进度条
                                holder.playBg.setAlpha(0.4f);
                            } else {
                                holder.tvRingName.setTextColor(getResources().getColor(R.color.black));
                                holder.btnStart.setImageResource(R.drawable.ic_player_pause);//设置Item点击播放按钮图片
                                holder.musicProgress.setProgress(0);
                                holder.playBg.setAlpha(0.0f);
                            }
                        }
                    } else {
                        for (int i = 0; i < myListView.getChildCount(); i++) {
                            PullToRefreshListViewAdapter.ViewHolder holder = (PullToRefreshListViewAdapter.ViewHolder) myListView.getChildAt(i).getTag();
                            if (i == playPosition) {
                                holder.tvRingName.setTextColor(getResources().getColor(R.color.new_red));
                                holder.btnStart.setImageResource(R.drawable.ic_player_play);//设置Item点击播放按钮图片
                                myProgressBar = holder.musicProgress;//赋值当前处于播放状态的进度条
                                holder.playBg.setAlpha(0.4f);
                            } else {
                                holder.tvRingName.setTextColor(getResources().getColor(R.color.black));
                                holder.btnStart.setImageResource(R.drawable.ic_player_pause);//设置Item点击播放按钮图片
                                holder.musicProgress.setProgress(0);
                                holder.playBg.setAlpha(0.0f);
                            }
                        }
                    }
                    MyApplication.isPause = isPause;

                }

            }

            @Override
            public void OnPrepare(boolean flag) {
                // Handled by onMusicPrepare so the listener and outside callers share one path.
                onMusicPrepare(flag);
            }
        });
    }

    /**
     * Public twin of the listener's OnComplete: does nothing unless the service's page is this
     * tab's, and clears both song adapters with setPlayNum(-2) when flag1 is true.
     */
    public void onMusicComplete(boolean flag1) {
        if (musicService == null || musicService.getCurrentPage() == null) {
            return;
        }

        playingPage = musicService.getCurrentPage();

        if (!playingPage.equals(currentListName)) {
            return;
        }

        if (flag1) {
            hotSongAdapter.setPlayNum(-2);
            guessSongAdapter.setPlayNum(-2);
        }
    }

    /**
     * Public twin of the listener's OnPause; same page check and isFromPlayer gate, then the same
     * paused/playing restyling of myListView's rows.
     */
    public void onMusicPause(boolean flag1) {
        if (musicService == null || musicService.getCurrentPage() == null) {
            return;
        }

        playingPage = musicService.getCurrentPage();

        if (!playingPage.equals(currentListName)) {
            return;
        }

        isPause = flag1;
        MyApplication.isPause = flag1;

        if (!MyApplication.isFromPlayer) return;

        if (myListView != null && adapter != null) {
            if (isPause) {
                // Child index i is compared with playPosition, an adapter position, so the match
                // lines up with the data only while the first child shows row 0.
                for (int i = 0; i < myListView.getChildCount(); i++) {
                    PullToRefreshListViewAdapter.ViewHolder holder = (PullToRefreshListViewAdapter.ViewHolder) myListView.getChildAt(i).getTag();
                    if (i == playPosition) {
                        holder.tvRingName.setTextColor(getResources().getColor(R.color.new_red));
                        holder.btnStart.setImageResource(R.drawable.ic_player_pause);//设置Item点击播放按钮图片
                        myProgressBar = holder.musicProgress;//赋值当前处于播放状态的进度条
                        holder.playBg.setAlpha(0.4f);
                    } else {
                        holder.tvRingName.setTextColor(getResources().getColor(R.color.black));
                        holder.btnStart.setImageResource(R.drawable.ic_player_pause);//设置Item点击播放按钮图片
                        holder.musicProgress.setProgress(0);
                        holder.playBg.setAlpha(0.0f);
                    }
                }
            } else {
                for (int i = 0; i < myListView.getChildCount(); i++) {
                    PullToRefreshListViewAdapter.ViewHolder holder = (PullToRefreshListViewAdapter.ViewHolder) myListView.getChildAt(i).getTag();
                    if (i == playPosition) {
                        holder.tvRingName.setTextColor(getResources().getColor(R.color.new_red));
                        holder.btnStart.setImageResource(R.drawable.ic_player_play);//设置Item点击播放按钮图片
                        myProgressBar = holder.musicProgress;//赋值当前处于播放状态的进度条
                        holder.playBg.setAlpha(0.4f);
                    } else {
                        holder.tvRingName.setTextColor(getResources().getColor(R.color.black));
                        holder.btnStart.setImageResource(R.drawable.ic_player_pause);//设置Item点击播放按钮图片
                        holder.musicProgress.setProgress(0);
                        holder.playBg.setAlpha(0.0f);
                    }
                }
            }
            MyApplication.isPause = isPause;

        }
    }

    /**
     * Refetches the service and player if they are missing, then clears this tab's highlights when
     * playback belongs to another page, or when preparation on this page reports false.
     */
    public void onMusicPrepare(boolean flag1) {
        if (musicService == null) {
            musicService = AppManager.getAppManager().getMusicService();
            mediaPlayer = musicService.getMediaPlayer();
        }

        if (musicService == null || musicService.getCurrentPage() == null) {
            return;
        }

        playingPage = musicService.getCurrentPage();


        // Example: if the service's page is something other than "myMusic", both song adapters get
        // setPlayNum(-2) and the method returns before the flag1 check.
        if (!playingPage.equals(currentListName)) {
            hotSongAdapter.setPlayNum(-2);
            guessSongAdapter.setPlayNum(-2);
            return;
        }

        if (!flag1 && guessSongAdapter != null && hotSongAdapter != null) {
            guessSongAdapter.setPlayNum(-2);
            hotSongAdapter.setPlayNum(-2);
            // Dropping the reference after zeroing the ring stops the polling handler from driving
            // a row that is no longer playing.
            if (myProgressBar != null) {
                myProgressBar.setProgress(0);
                myProgressBar = null;
            }
        }

    }

    public void resume() {
        // Reports an analytics event each time the tab is resumed.
        MobclickAgent.onEvent(getContext(), "20001");

        if (!MyApplication.phoneOperateType.equals(-1)) {
            // Saves MyApplication.phoneOperateType under "operateType" in the "loginInfo"
            // preferences, then binds the stored song lists again so the rows redraw.
            sp = getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
            editor = sp.edit();
            editor.putString("operateType", MyApplication.phoneOperateType);
            editor.commit();
            guessSongAdapter.setData(guessSongInfos);
            hotSongAdapter.setData(hotSongInfos);
        }

        // Runs only if the service is now playing for another page; resets both indices, collapses
        // any expanded row and clears the play marks in both lists.
        if (musicService != null && musicService.getCurrentPage() != null && !musicService.getCurrentPage().equals(currentListName)) {
            // No list has been played from yet, so there is no row state to reset.
            if (adapter == null) return;
            playPosition = -1;
            currentIndex = -1;

            hotSongAdapter.clicked(-1);
            guessSongAdapter.clicked(-1);

            guessSongAdapter.setPlayNum(-2);
            hotSongAdapter.setPlayNum(-2);

        }
    }


    private void initView(View view) {

        moreArticle = (TextView) view.findViewById(R.id.more_article);
        // Opens MusicPubActivity after reporting an analytics event.
        moreArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getContext(), "60001");

                Intent intent = new Intent(getContext(), MusicPubActivity.class);
                startActivity(intent);
            }
        });

        //初始化控件
        guessSongListView = (MyListView) view.findViewById(R.id.my_music_guess_song);
        hotSongListView = (MyListView) view.findViewById(R.id.my_music_hot_song);
        topView = (BannerView) view.findViewById(R.id.my_music_top);
        guessSongChange = (LinearLayout) view.findViewById(R.id.guess_song_change);
        // Sends a new guess-song request; its response builds a new adapter and replaces the one
        // bound to the list.
        guessSongChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getContext(), "20003");
                getGuessSongInfo();
            }
        });

        guessAlbumChange = (LinearLayout) view.findViewById(R.id.guess_album_change);
        // Sends a new guess-album request; showGuessAlbumInfo swaps the grid's adapter and
        // decoration.
        guessAlbumChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getContext(), "20004");
                getGuessSongAlbumInfo();
            }
        });

        songMore = (LinearLayout) view.findViewById(R.id.new_hot_song_more);
        songMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getContext(), "20006");

                Intent intent = new Intent(getContext(), NewHotSongActivity.class);
                getContext().startActivity(intent);
            }
        });

        albumMore = (LinearLayout) view.findViewById(R.id.new_hot_album_more);
        albumMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getContext(), "20007");

                Intent intent = new Intent(getContext(), NewHotAlbumActivity.class);
                getContext().startActivity(intent);
            }
        });

        billboardListView = (MyListView) view.findViewById(R.id.my_music_billboard);
        billboardListView.setAdapter(billboardListAdapter);
        // Opens BillboradActivity with the albumId of the tapped entry, read from billboardInfos,
        // which each billboard response replaces.
        billboardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                MobclickAgent.onEvent(getContext(), "20008");

                Intent intent = new Intent(getContext(), BillboradActivity.class);
                intent.putExtra("albumId", billboardInfos.get(position).getAlbumId());
                startActivity(intent);
            }
        });

        // Position indexes topViewInfos, which lines up with the image order built in getTopView.
        // Type "1" opens an album, "2" an article (newsId and name), "3" a web page (link and
        // name), and "4" the video ring library; any other type does nothing.
        topView.setOnBannerItemClickListener(new BannerView.OnBannerItemClickListener() {
            @Override
            public void onClick(int position) {
                MobclickAgent.onEvent(getContext(), "20002");

                TopViewInfo topViewInfo = topViewInfos.get(position);

                if (topViewInfo.getType().equals("1")) {
                    Intent intent = new Intent(getContext(), AlbumDetailActivity.class);
                    intent.putExtra("albumId", topViewInfo.getContentId());
                    context.startActivity(intent);
                } else if (topViewInfo.getType().equals("2")) {
                    Intent intent = new Intent(context, MusicArticleDetaiActivity.class);
                    intent.putExtra("newsId", topViewInfo.getContentId());
                    intent.putExtra("name", topViewInfo.getName());
                    context.startActivity(intent);
                } else if (topViewInfo.getType().equals("3")) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("webSite", topViewInfo.getExternalLink());
                    intent.putExtra("webName", topViewInfo.getName());
                    context.startActivity(intent);
                } else if (topViewInfo.getType().equals("4")) {
                    Intent intent = new Intent(context, VideoRingLibraryActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        // Only found here; showGuessAlbumInfo and showHotAlbumInfo set their layout managers and
        // adapters when the album data arrives.
        guessAlbumRecycler = (RecyclerView) view.findViewById(R.id.guess_album_recycler);
        hotAlbumRecycler = (RecyclerView) view.findViewById(R.id.music_hot_album_recycler);
    }

    //获取顶部轮播图
    private void getTopView() {
        // The signing pattern used by every request here: timestamp and appKey go in first,
        // Md5Util.sign runs over just those two with the secret, and sign is added. channelCode is
        // put in after signing, so it is not part of the signed input.
        Map<String, String> params = new HashMap<>();
        String timestamp = MyApplication.getTime() + "";
        params.put("timestamp", timestamp);
        params.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(params, Comment.secret);
        params.put("sign", sign);
        params.put("channelCode", "100003");
        String url = URLUtils.getTopView();
        RequestParams requestParams = new RequestParams(params);
        httpUtils.setTimeOut(10000);

        HttpUtils.post(getContext(), url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Gson gson = new Gson();
                TopViewResultInfo resultInfo = gson.fromJson(s, TopViewResultInfo.class);
                if (resultInfo.getCode().equals("200")) {
                    // topViewInfos is replaced and imgUrls is filled in the same order, so banner
                    // position k opens topViewInfos entry k; an empty or null list leaves the
                    // banner unchanged.
                    topViewInfos = resultInfo.getData();

                    if (topViewInfos != null && topViewInfos.size() > 0) {
                        for (int k = 0; k < topViewInfos.size(); k++) {
                            imgUrls.add(topViewInfos.get(k).getPicture());
                        }
                        topView.setData(imgUrls);
                    }

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * Asks for page 1 with five rows for the current user; userId, pageSize and pageNum are added
     * after signing.
     */
    private void getGuessSongInfo() {
        Map<String, String> params = new HashMap<>();
        String timestamp = MyApplication.getTime() + "";
        params.put("timestamp", timestamp);
        params.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(params, Comment.secret);
        params.put("sign", sign);
        params.put("userId", userInfo.getId());
        params.put("pageSize", "5");
        params.put("pageNum", "1");

        String url = URLUtils.getGuessSongList();
        RequestParams requestParams = new RequestParams(params);
        httpUtils.setTimeOut(10000);

        HttpUtils.post(getContext(), url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // Reset when the list played from is reloaded, because a new adapter with fresh
                // rows replaces the old one.
                if (adapter == guessSongAdapter) playPosition = -1;
                Gson gson = new Gson();
                GetRingResultInfo resultInfo = gson.fromJson(s, GetRingResultInfo.class);
                if (resultInfo.getCode().equals("200")) {
                    showGuessSongInfo(resultInfo.getData());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * Each response gets a new adapter. The click listener captures this response's list, so a tap
     * copies exactly the rows shown at that moment into ringInfoList.
     */
    private void showGuessSongInfo(final List<RingInfo> ringInfoList) {
        guessSongInfos = ringInfoList;
        guessSongAdapter = new PullToRefreshListViewAdapter(getContext());
        //设置数据
        guessSongAdapter.setData(ringInfoList);
        guessSongListView.setAdapter(guessSongAdapter);
        guessSongAdapter.setListBtnClickListener(new ListBtnClickListener() {
            @Override
            public void onButtonClicked(View buttonView, int position) {
                // isNew is false only for a second tap on the row already playing in this same
                // list; setAdapterClick uses it for its quick-repeat guard and to decide whether
                // to capture animFrame.
                if (adapter != null && adapter == guessSongAdapter && position == playPosition) {
                    isNew = false;
                } else {
                    isNew = true;
                }
                // These must be set before setAdapterClick, which reads myListView, adapter and
                // the refilled ringInfoList.
                myListView = guessSongListView;
                adapter = guessSongAdapter;
                currentListName = "myMusic";
                setData(ringInfoList);
                setAdapterClick(buttonView, position);
            }
        });

    }

    private void getGuessSongAlbumInfo() {
        Map<String, String> params = new HashMap<>();
        String timestamp = MyApplication.getTime() + "";
        params.put("timestamp", timestamp);
        params.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(params, Comment.secret);
        params.put("sign", sign);
        params.put("userId", userInfo.getId());
        params.put("pageSize", "6");
        params.put("pageNum", "1");

        String url = URLUtils.getGuessAlbumList();
        RequestParams requestParams = new RequestParams(params);
        httpUtils.setTimeOut(10000);

        HttpUtils.post(getContext(), url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Gson gson = new Gson();
                GetAlbumResultInfo resultInfo = gson.fromJson(s, GetAlbumResultInfo.class);
                if (resultInfo.getCode().equals("200")) {
                    showGuessAlbumInfo(resultInfo.getData());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    private void showGuessAlbumInfo(final List<AlbumInfo> albumInfos) {
        // Three columns with vertical scrolling turned off, so the grid takes its full height
        // inside the page's own scrolling.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // The previous decoration is removed first; otherwise each tap on the change button would
        // add spacing again.
        if (guessAlbumDecoration != null) guessAlbumRecycler.removeItemDecoration(guessAlbumDecoration);
        guessAlbumDecoration = new SpaceItemDecoration(getContext(), 2);
        guessAlbumRecycler.addItemDecoration(guessAlbumDecoration);
        guessAlbumRecycler.setLayoutManager(gridLayoutManager);
        recycleAlbumAdapter = new RecycleAlbumAdapter(albumInfos, getContext());
        guessAlbumRecycler.setAdapter(recycleAlbumAdapter);
        recycleAlbumAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the album detail for the tapped album, read from the list captured when
                // this adapter was built.
                Intent intent = new Intent(getContext(), AlbumDetailActivity.class);
                intent.putExtra("albumId", albumInfos.get(position).getAlbumId());
                startActivity(intent);
            }
        });
    }

    /**
     * Same request shape as the guess songs, with newOrHot set to "1"; five rows from page 1.
     */
    private void getHotSongInfo() {
        Map<String, String> params = new HashMap<>();
        String timestamp = MyApplication.getTime() + "";
        params.put("timestamp", timestamp);
        params.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(params, Comment.secret);
        params.put("sign", sign);
        params.put("userId", userInfo.getId());
        params.put("pageSize", "5");
        params.put("pageNum", "1");
        params.put("newOrHot", "1");

        String url = URLUtils.getHotSongList();
        RequestParams requestParams = new RequestParams(params);
        httpUtils.setTimeOut(10000);

        HttpUtils.post(getContext(), url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // Unlike the guess-song response, this resets playPosition on every hot-song
                // response, whichever list was being played from.
                playPosition = -1;
                Gson gson = new Gson();
                GetRingResultInfo resultInfo = gson.fromJson(s, GetRingResultInfo.class);
                if (resultInfo.getCode().equals("200")) {
                    showHotSongInfo(resultInfo.getData());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * Same binding as showGuessSongInfo, but for the hot list: a new adapter, and a listener that
     * captures this response's rows.
     */
    private void showHotSongInfo(final List<RingInfo> ringInfoList) {
        hotSongInfos = ringInfoList;
        hotSongAdapter = new PullToRefreshListViewAdapter(getContext());
        //设置数据
        hotSongAdapter.setData(ringInfoList);
        hotSongListView.setAdapter(hotSongAdapter);
        hotSongAdapter.setListBtnClickListener(new ListBtnClickListener() {
            @Override
            public void onButtonClicked(View buttonView, int position) {
                if (adapter != null && adapter == hotSongAdapter && position == playPosition) {
                    isNew = false;
                } else {
                    isNew = true;
                }
                myListView = hotSongListView;
                adapter = hotSongAdapter;
                currentListName = "myMusic";
                setData(ringInfoList);
                setAdapterClick(buttonView, position);
            }
        });
    }

    /**
     * Adapter position of the row last started from this tab; -1 means none, and the polling
     * handler does nothing while it is negative.
     */
    private int playPosition = -1;
    private boolean isNew = true;
    /**
     * Adapter whose row was last expanded; a second tap collapses only when the tapped adapter is
     * this one.
     */
    private PullToRefreshListViewAdapter expandedAdapter;


    private List<String> downloadName = new ArrayList<>();
    private String downloadId = "";
    /**
     * Stored when share is tapped and sent by shareListener.onResult once the share finishes.
     */
    private String shareId = "";
    private int shareType = 0;
    /**
     * Mirrors the service's pause state as reported through OnPause; chooses which icon set
     * setAdapterClick draws.
     */
    private boolean isPause = false;
    /**
     * Loop condition of the polling thread; set true in onCreateView and false in onDestroy.
     */
    private boolean flag = true;
    private volatile int pollGeneration = 0;
    /**
     * Starts as the text "null", which differs from "myMusic", so the progress handler does
     * nothing until a callback copies in the service's real page.
     */
    private String playingPage = "null";
    private boolean isStart = false;

    /**
     * Dispatches a row button tap by view id. position indexes ringInfoList, so setData must have
     * been called with the tapped list first, as both song listeners do.
     */
    public void setAdapterClick(View buttonView, final int position) {

        switch (buttonView.getId()) {
            case R.id.llGroup://item点击
                if (musicService == null) {
                    musicService = ((MainActivity) getContext()).getMyMusicService();
                }

                if (adapter != null) {

                    if (mediaPlayer == null) {
                        mediaPlayer = musicService.getMediaPlayer();
                    }

                    // Quick-repeat guard, timed with MyApplication.getTime. Example: taps on the
                    // same row at 5000 and 5600 give 600 < 1000 with isNew false, so the second
                    // tap is dropped; a tap on another row has isNew true and goes through.
                    lastPlay = nowPlay;
                    nowPlay = MyApplication.getTime();
                    if (nowPlay - lastPlay < 1000 && !isNew) return;

                    playPosition = position;

                    // The page is set before start so that any state callback the start triggers
                    // finds this tab current and does not clear its highlights.
                    musicService.setCurrentPage("myMusic");
                    musicService.start(ringInfoList.get(position));

                    if (ringInfoList.get(position).getRingingId() == null || ringInfoList.get(position).getRingingId().length() == 0) {
                        Log.e("ring id", "null");
                    } else {
                        Log.e("ring id", ringInfoList.get(position).getRingingId());
                    }

                    // Cleared so the OnPause callbacks skip their restyling after a tap, since the
                    // loops below already style the rows.
                    MyApplication.isFromPlayer = false;

                    // Only one list shows a playing row: the list not tapped has its play mark
                    // cleared.
                    if (adapter == guessSongAdapter) {
                        hotSongAdapter.setPlayNum(-2);
                    } else {
                        guessSongAdapter.setPlayNum(-2);
                    }
                    adapter.setPlaying(position);
                    if (isPause) {
                        for (int i = 0; i < myListView.getChildCount(); i++) {
                            PullToRefreshListViewAdapter.ViewHolder holder = (PullToRefreshListViewAdapter.ViewHolder) myListView.getChildAt(i).getTag();
                            if (i == playPosition) {
                                holder.tvRingName.setTextColor(getResources().getColor(R.color.new_red));
                                holder.btnStart.setImageResource(R.drawable.ic_player_pause);//设置Item点击播放按钮图片
                                myProgressBar = holder.musicProgress;//赋值当前处于播放状态的进度条
                                holder.playBg.setAlpha(0.4f);
                            } else {
                                holder.tvRingName.setTextColor(getResources().getColor(R.color.black));
                                holder.btnStart.setImageResource(R.drawable.ic_player_pause);//设置Item点击播放按钮图片
                                holder.musicProgress.setProgress(0);
                                holder.playBg.setAlpha(0.0f);
                            }
                        }
                    } else {
                        for (int i = 0; i < myListView.getChildCount(); i++) {
                            PullToRefreshListViewAdapter.ViewHolder holder = (PullToRefreshListViewAdapter.ViewHolder) myListView.getChildAt(i).getTag();
                            if (i == playPosition) {
                                holder.tvRingName.setTextColor(getResources().getColor(R.color.new_red));
                                holder.btnStart.setImageResource(R.drawable.ic_player_play);//设置Item点击播放按钮图片
                                myProgressBar = holder.musicProgress;//赋值当前处于播放状态的进度条
                                // The animation frame is taken only for a newly chosen row;
                                // tapping the playing row again keeps the earlier frame.
                                if (isNew) animFrame = holder.animationFrame;
                                holder.playBg.setAlpha(0.4f);
                            } else {
                                holder.tvRingName.setTextColor(getResources().getColor(R.color.black));
                                holder.btnStart.setImageResource(R.drawable.ic_player_pause);//设置Item点击播放按钮图片
                                holder.musicProgress.setProgress(0);
                                holder.playBg.setAlpha(0.0f);
                            }
                        }
                    }

                    MyApplication.isPause = isPause;

                    // Uses position as a child index. If the row's child panel is already visible,
                    // the method returns here, so the expand toggle and the behavior and play
                    // records below are skipped.
                    PullToRefreshListViewAdapter.ViewHolder viewHolder = (PullToRefreshListViewAdapter.ViewHolder) myListView.getChildAt(position).getTag();
                    if (viewHolder.llChild.getVisibility() == View.VISIBLE) return;


                    if (musicService == null) {
                        musicService = ((MainActivity) getContext()).getMyMusicService();
                    }

                    if (mediaPlayer == null) {
                        mediaPlayer = musicService.getMediaPlayer();
                    }

                    String currentPage = musicService.getCurrentPage();


                    // Same row, same expanded adapter and this page still current: both lists
                    // collapse and currentIndex returns to -1. Otherwise the service gets the
                    // index, list and page, and only the tapped list shows the expanded row.
                    if (currentIndex == position && adapter == expandedAdapter && currentPage.equals(currentListName)) {
                        if (currentIndex == position && adapter == expandedAdapter && currentPage.equals(currentListName)) {

                            guessSongAdapter.clicked(-1);
                            guessSongAdapter.notifyDataSetChanged();

                            hotSongAdapter.clicked(-1);
                            hotSongAdapter.notifyDataSetChanged();

                            currentIndex = -1;
                        }
                    } else {

                        // The service is given the list as well as the index, so whatever reads it
                        // from the service sees this tab's rows.
                        musicService.setCurrentMusicIndex(position);
                        musicService.setCurrentMusicList(ringInfoList);
                        musicService.setCurrentPage(currentListName);
                        currentIndex = position;
                        expandedAdapter = adapter;

                        if (adapter == guessSongAdapter) {
                            hotSongAdapter.clicked(-1);
                            hotSongAdapter.notifyDataSetChanged();

                            guessSongAdapter.clicked(position);
                            guessSongAdapter.notifyDataSetChanged();
                        } else if (adapter == hotSongAdapter) {
                            hotSongAdapter.clicked(position);
                            hotSongAdapter.notifyDataSetChanged();

                            guessSongAdapter.clicked(-1);
                            guessSongAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Both records run after the adapter block, so they are sent even when adapter is
                // null, and they use the ring id at position.
                AppManager.behaviorRecord(ringInfoList.get(position).getId(), 1012, httpUtils, getContext());
                AppManager.setPlay(ringInfoList.get(position).getId(), httpUtils, getContext(), 0, null);
                break;

            case R.id.music_like_linear://点赞
                final RingInfo ringInfo = ringInfoList.get(position);

                // Signed the same way as the page requests; typeId carries the ring id.
                Map<String, String> params = new HashMap<>();
                String timestamp = MyApplication.getTime() + "";
                params.put("timestamp", timestamp);
                params.put("appKey", Comment.appkey);
                String sign = Md5Util.sign(params, Comment.secret);
                params.put("sign", sign);
                params.put("userId", userInfo.getId());
                params.put("typeId", ringInfoList.get(position).getId());

                String url = URLUtils.getLike();
                RequestParams requestParams = new RequestParams(params);
                //点赞类型
                requestParams.put("type", Integer.valueOf("2"));

                HttpUtils.post(getContext(), url, requestParams, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        Gson gson = new Gson();
                        ClickCommentResultInfo resultInfo = gson.fromJson(s, ClickCommentResultInfo.class);
                        // On "200" the like state flips. Example: isLike 0 with likeNum 7 becomes
                        // isLike 1 with likeNum 8; a second like goes back to 0 and 7. The adapter
                        // then rebinds the changed list.
                        if (resultInfo.getCode().equals("200")) {
                            AppManager.behaviorRecord(ringInfoList.get(position).getId(), 1014, httpUtils, getContext());
                            if (ringInfoList.get(position).getIsLike() == 0) {
                                ringInfoList.get(position).setIsLike(1);
                                ringInfoList.get(position).setLikeNum(ringInfoList.get(position).getLikeNum() + 1);
                            } else {
                                ringInfoList.get(position).setLikeNum(ringInfoList.get(position).getLikeNum() - 1);
                                ringInfoList.get(position).setIsLike(0);
                            }
                            adapter.setData(ringInfoList);
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                    }
                });

                break;

            // Builds a web share for the ring with its name as the title and the share_img
            // thumbnail. The cast requires the host activity to be a MainActivity.
            case R.id.music_share_linear://分享
                AppManager.behaviorRecord(ringInfoList.get(position).getId(), 1015, httpUtils, getContext());
                UMImage image = new UMImage(getContext(), R.mipmap.share_img);

                UMWeb web = new UMWeb("http://ringshare.example:1020/cmweb/single.html?id=" + ringInfoList.get(position).getId() + "&type=" + 1);
                web.setTitle(ringInfoList.get(position).getRingName());//标题
                web.setThumb(image);  //缩略图
                web.setDescription("#草莓铃音#");

                // Remembered for shareListener, which reports type and id to the server after a
                // successful share.
                shareType = 2;
                shareId = ringInfoList.get(position).getId();

                new ShareAction((MainActivity) getContext()).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .open();
                break;

            case R.id.music_download_linear://下载
                final RingInfo ring = ringInfoList.get(position);

                // The dialog is shown before its URL is set; it receives the ring's download URL,
                // name and type 1.
                DownloadDialog downloadDialog = new DownloadDialog(getContext(), R.style.MyDiaLog);
                downloadDialog.show();
                downloadDialog.setUrl(ring.getRingingDownloadUrl(), ring.getRingName(), 1);
                AppManager.behaviorRecord(ringInfoList.get(position).getId(), 1013, httpUtils, getContext());
                break;

            case R.id.music_comment_linear://评论
                AppManager.behaviorRecord(ringInfoList.get(position).getId(), 1016, httpUtils, getContext());
                String composeId = ringInfoList.get(position).getId();
                Intent intent = new Intent(getContext(), CommentActivity.class);
                // The whole RingInfo goes into the extras, so it must implement one of the
                // Intent.putExtra object types, Serializable or Parcelable.
                intent.putExtra("ring_info", ringInfoList.get(position));
                intent.putExtra("composeId", composeId);
                startActivity(intent);
                break;

            case R.id.setting_ring_linear:
                //设置铃音
                if (ringInfoList.get(position).getRingingId() != null && ringInfoList.get(position).getRingingId().length() != 0) {

                    Map<String, String> params5 = new HashMap<>();
                    String timestamp5 = MyApplication.getTime() + "";
                    params5.put("timestamp", timestamp5);
                    params5.put("appKey", Comment.appkey);
                    String sign5 = Md5Util.sign(params5, Comment.secret);
                    params5.put("sign", sign5);
                    params5.put("userId", userInfo.getId());
                    params5.put("ringId", ringInfoList.get(position).getRingingId());

                    String url5 = URLUtils.getSetRing();
                    RequestParams requestParams5 = new RequestParams(params5);

                    httpUtils.setTimeOut(10000);
                    HttpUtils.post(getContext(), url5, requestParams5, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            Toast.makeText(getContext(), "彩铃订购失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            Log.e("order", s);

                            Gson gson = new Gson();
                            GetVipInfo getVipInfo = gson.fromJson(s, GetVipInfo.class);

                            AppManager.behaviorRecord(ringInfoList.get(position).getId(), 1020, httpUtils, getContext());

                            // Result codes handled: "203" shows the order dialog. "202" shows the
                            // login dialog for visitors (isVisitor "1") and otherwise the
                            // bind-phone dialog. "201" shows a failure toast and "200" a success
                            // toast. Any other code shows nothing.
                            if (getVipInfo.getCode().equals("203")) {
                                OrderRingDialog orderRingDialog = new OrderRingDialog(getContext(), R.style.MyDiaLog);
                                orderRingDialog.show();
                            } else if (getVipInfo.getCode().equals("202")) {

                                if (userInfo.getIsVisitor() != null && userInfo.getIsVisitor().equals("1")) {
                                    LoginUserDialog loginUserDialog = new LoginUserDialog(getContext());
                                    loginUserDialog.show();
                                } else {
                                    BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(getContext(), R.style.MyDiaLog);
                                    bindPhoneDialog.show();
                                }

                            } else if (getVipInfo.getCode().equals("201")) {
                                Toast.makeText(getContext(), "彩铃设置失败", Toast.LENGTH_SHORT).show();
                            } else if (getVipInfo.getCode().equals("200")) {
                                Toast.makeText(getContext(), "彩铃设置成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    // Sent right after the request is posted, without waiting for its result.
                    AppManager.addRingNum(ringInfoList.get(position), httpUtils, getContext());

                }
                break;

            case R.id.setting_linear:

                final RingInfo r = ringInfoList.get(position);
                // Cached file path built from the ring name: ringCachePath, a separator, the name,
                // then ".mp3"; the dialog gets both the ring and this path.
                String path = UserDir.ringCachePath + File.separator + r.getRingName() + ".mp3";
                String ringId = ringInfoList.get(position).getRingingId();

                settingRingDialog = new SettingRingDialog(getContext(), R.style.MyDiaLog);
                settingRingDialog.setRingInfo(r);
                settingRingDialog.setPath(path);
                settingRingDialog.show();

                break;

        }
    }

    /**
     * Six albums from page 1 with newOrHot "1", bound by showHotAlbumInfo on success.
     */
    private void getHotAlbumInfo() {
        Map<String, String> params = new HashMap<>();
        String timestamp = MyApplication.getTime() + "";
        params.put("timestamp", timestamp);
        params.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(params, Comment.secret);
        params.put("sign", sign);
        params.put("userId", userInfo.getId());
        params.put("pageSize", "6");

        params.put("pageNum", "1");

        params.put("newOrHot", "1");

        String url = URLUtils.getHotAlbumList();
        RequestParams requestParams = new RequestParams(params);
        httpUtils.setTimeOut(10000);

        HttpUtils.post(getContext(), url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Gson gson = new Gson();
                GetAlbumResultInfo resultInfo = gson.fromJson(s, GetAlbumResultInfo.class);
                if (resultInfo.getCode().equals("200")) {
                    showHotAlbumInfo(resultInfo.getData());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * Same three-column grid without vertical scroll as the guess albums. A new decoration is
     * added on each call and none are removed, and it is reached once per view through
     * getHotAlbumInfo.
     */
    public void showHotAlbumInfo(final List<AlbumInfo> albumInfos) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        hotAlbumRecycler.addItemDecoration(new SpaceItemDecoration(getContext(), 2));
        hotAlbumRecycler.setLayoutManager(gridLayoutManager);
        hotAlbumAdapter = new RecycleAlbumAdapter(albumInfos, getContext());
        hotAlbumRecycler.setAdapter(hotAlbumAdapter);

        hotAlbumAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the album detail using the list captured for this adapter.
                Intent intent = new Intent(getContext(), AlbumDetailActivity.class);
                intent.putExtra("albumId", albumInfos.get(position).getAlbumId());
                startActivity(intent);
            }
        });

    }

    /**
     * Fetches fifteen billboard entries; on "200" the list replaces billboardInfos, which the
     * billboard click handler indexes.
     */
    public void getBillBoardInfo() {
        Map<String, String> params = new HashMap<>();
        String timestamp = MyApplication.getTime() + "";
        params.put("timestamp", timestamp);
        params.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(params, Comment.secret);
        params.put("sign", sign);
        params.put("userId", userInfo.getId());

        params.put("pageSize", "15");

        params.put("pageNum", "1");

        params.put("newOrHot", "1");

        String url = URLUtils.getBillBoardList();
        RequestParams requestParams = new RequestParams(params);
        httpUtils.setTimeOut(10000);

        HttpUtils.post(getContext(), url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Gson gson = new Gson();
                BillboardResultInfo billboardResultInfo = gson.fromJson(s, BillboardResultInfo.class);
                if (billboardResultInfo.getCode().equals("200")) {
                    billboardInfos = billboardResultInfo.getData();
                    billboardListAdapter.setData(billboardInfos);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * Loads articles for the top banner background; pageSize "6" is the only paging parameter
     * sent.
     */
    public void getMusicArticleDesc() {
        Map<String, String> params = new HashMap<>();
        String timestamp = MyApplication.getTime() + "";
        params.put("timestamp", timestamp);
        params.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(params, Comment.secret);
        params.put("sign", sign);
        params.put("userId", userInfo.getId());

        params.put("pageSize", "6");

        String url = URLUtils.getRotation();
        RequestParams requestParams = new RequestParams(params);
        httpUtils.setTimeOut(10000);

        HttpUtils.post(getContext(), url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // An empty response body is skipped before parsing.
                if (!TextUtils.isEmpty(s)) {
                    Gson gson = new Gson();
                    MusicPubResultInfo musicPubResultInfo = gson.fromJson(s, MusicPubResultInfo.class);

                    if (musicPubResultInfo.getCode().equals("200")) {

                        final List<MusicArticleInfo> musicArticleInfos = musicPubResultInfo.getData();
                        List<String> imgUrl = new ArrayList<>();
                        List<String> articleDesc = new ArrayList<>();
                        final List<MusicArticleInfo> shownArticles = new ArrayList<>();
                        // Articles without a preview are left out of all three lists, so banner
                        // positions still line up. Example: A (preview), B (no preview), C
                        // (preview) gives position 0 → A and 1 → C.
                        for (MusicArticleInfo info : musicArticleInfos) {
                            if (info.getPreview()==null)
                                continue;
                            imgUrl.add(info.getPreview());
                            articleDesc.add(info.getTitle());
                            shownArticles.add(info);
                        }

                        bannerBackgroundView.setData(imgUrl, articleDesc);
                        bannerBackgroundView.setOnBannerItemClickListener(new BannerView.OnBannerItemClickListener() {
                            @Override
                            public void onClick(int position) {

                                // An article without a newsId opens nothing.
                                if (shownArticles.get(position).getNewsId() != null) {
                                    Intent intent = new Intent(getContext(), MusicArticleDetaiActivity.class);
                                    intent.putExtra("newsId", shownArticles.get(position).getNewsId());
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    //动态跟新数据
    private Handler myHandler = new Handler() {
        //在HANDLER中接收消息
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Updates the ring only while the player is playing for this tab, a ring is held
                // and playPosition is valid. Example: duration 30000 and position 12000 fill the
                // ring to 40%.
                if (mediaPlayer != null && mediaPlayer.isPlaying() && playingPage.equals(currentListName)) {
                    if (myProgressBar != null) {
                        if (playPosition < 0) return;
                        myProgressBar.setMax(mediaPlayer.getDuration());
                        myProgressBar.setProgress(mediaPlayer.getCurrentPosition());
                    }
                }
            }
        }
    };

    /**
     * Ring of the row now playing; the pause loops and setAdapterClick set it, and onMusicPrepare
     * clears it.
     */
    private CircleProgressView myProgressBar;        //当前播放的铃音进度条

    /**
     * Times of the last two row taps for the quick-repeat guard; both start at 0, so the first tap
     * passes.
     */
    private long lastPlay = 0;
    private long nowPlay = 0;

    /**
     * Null or empty input is ignored and the previous rows stay. Otherwise the same list object is
     * emptied and refilled.
     */
    public void setData(List<RingInfo> ringInfoLists) {
        if (ringInfoLists == null || ringInfoLists.isEmpty()) return;
        ringInfoList.clear();
        ringInfoList.addAll(ringInfoLists);
    }

    /**
     * Reads the user again so later requests carry the current user id, then reloads only the two
     * song lists.
     */
    public void refreshData() {

        userInfo = AppManager.getAppManager().getUserInfo();

        //猜你喜欢
        getGuessSongInfo();
        //最热最新的歌曲
        getHotSongInfo();

    }


    /*******************UMENG SHARE***********************/

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(getContext(), "成功了", Toast.LENGTH_LONG).show();

            // Same signing pattern; type, id and userId are added after the sign, and the server's
            // reply is ignored.
            Map<String, String> params3 = new HashMap<>();
            String timestamp3 = MyApplication.getTime() + "";
            params3.put("timestamp", timestamp3);
            params3.put("appKey", Comment.appkey);
            String sign3 = Md5Util.sign(params3, Comment.secret);
            params3.put("sign", sign3);
            params3.put("type", shareType + "");
            params3.put("id", shareId);
            params3.put("userId", userInfo.getId());

            String url3 = URLUtils.getShare();
            RequestParams requestParams3 = new RequestParams(params3);
            HttpUtils.post(getContext(), url3, requestParams3, new TextHttpResponseHandler() {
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
            Toast.makeText(getContext(), "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the polling thread within about one 100 ms sleep; onDestroyView alone does not stop
        // it.
        flag = false;
    }
}
