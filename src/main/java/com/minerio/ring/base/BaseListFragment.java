/*
 * Shows ringtones in a pull-to-refresh list and ties that list to a music service fetched from
 * MainActivity, as a base that list pages extend by supplying initMyData and the refresh hooks.
 * initView builds the list once, registers a receiver for play/pause, next and completion
 * broadcasts, and wires row clicks, scroll-driven refresh modes and refresh callbacks.
 * initBaseData then builds the adapter, wires its button clicks and asks the subclass for data.
 * Playback belongs to whichever page name the service holds: a row click stores this class name,
 * the list and the index in the service, then broadcasts play/pause, and each registered fragment
 * checks that name before acting. Uncached ringtones are downloaded first, and the download
 * listener starts playback on completion, using isNext to choose the current or the following
 * item.
 */
package com.minerio.ring.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.R;
import com.minerio.ring.activity.MainActivity;
import com.minerio.ring.adapter.PullToRefreshListViewAdapter;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.interfaces.OnDownloadStatusListener;
import com.minerio.ring.model.RingModel;
import com.minerio.ring.service.MyMusicService;
import com.minerio.ring.tool.Constants;
import com.minerio.ring.tool.DownloadUtil;
import com.minerio.ring.util.FileUtil;
import com.minerio.ring.tool.HttpUtil;
import com.minerio.ring.tool.MyLog;
import com.minerio.ring.tool.RingUtil;
import com.minerio.ring.tool.URLManager;
import com.minerio.ring.tool.Util;
import com.minerio.ring.view.CustomSharePopupWindow;
import com.minerio.ring.view.ProgressWheel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

/***
 * 凡使用ListView的Fragment继承该类
 */
public abstract class BaseListFragment extends BaseFragment {

    /**
     * Runtime name of the concrete subclass, stored in the service as the owning page and compared
     * in playOrPause, next, completion and the download listener, so two different subclasses
     * never act on each other's playback.
     */
    private final String className = getClass().getName();

    private PullToRefreshListView pullToRefreshListView; // 下拉刷新的ListView
    private View contentView;
    private PullToRefreshListViewAdapter adapter;
    private List<RingModel> ringList = new ArrayList<RingModel>();
    private MediaPlayer mediaPlayer;
    /**
     * Index in ringList of the item this page last started, -1 when none; it lets a second click
     * on the playing row skip restarting it, and it is reset to -1 whenever another page owns
     * playback.
     */
    private int currentIndex = -1; // 当前播放项
    /**
     * Set at the end of initView and cleared by initBaseData, so adapter setup runs once per
     * created view even though both setUserVisibleHint and onResume call initBaseData.
     */
    private boolean hasInitView = false; // 是否已初始化View
    /**
     * Tells the download-completed handler which item to start: false plays the service's current
     * index, true plays the one after it, because next() does not advance the service index before
     * downloading.
     */
    private boolean isNext = false;

    private MusicActionReceiver musicActionReceiver; // 用与处理本页所需的音乐服务事件
    private IntentFilter musicActionIntentFilter;

    private MyMusicService musicService;

    private ProgressWheel baseProgressWheel;
    private CustomSharePopupWindow popupWindow;

    @Override
    protected View initView(LayoutInflater inflater) {
        // contentView is kept across calls, so a recreated view reuses the same inflated layout
        // and its listeners are simply set again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_base_list, null);
        }

        // 进度条
        baseProgressWheel = (ProgressWheel) contentView.findViewById(R.id.baseProgressWheel);

        // 注册音乐服务广播
        if (musicActionIntentFilter == null) {
            musicActionIntentFilter = new IntentFilter();
            musicActionIntentFilter.addAction("com.minerio.ring.notification_play_or_pause_music");
            musicActionIntentFilter.addAction("com.minerio.ring.notification_next_music");
            musicActionIntentFilter.addAction("com.minerio.ring.broadcast_music_is_completion");
        }
        // Registered once per fragment instance against the context and removed only in onDestroy,
        // so the receiver keeps handling broadcasts while the view itself is destroyed.
        if (musicActionReceiver == null) {
            musicActionReceiver = new MusicActionReceiver();
            getContext().registerReceiver(musicActionReceiver, musicActionIntentFilter);
        }

        pullToRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.pullToRefreshListView);
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The service is fetched lazily through the host activity, which must be
                // MainActivity or the cast throws ClassCastException.
                if (musicService == null) {
                    musicService = ((MainActivity) getContext()).getMyMusicService();
                }
                if (adapter != null) {
                    if (mediaPlayer == null) {
                        mediaPlayer = musicService.getMediaPlayer();
                    }
                    // The pull-to-refresh header takes list position 0, so clicked position 1 maps
                    // to ringList index 0.
                    position--;
                    if (currentIndex != position) {
                        // 点击的不是当前播放项
                        musicService.setCurrentMusicIndex(position);
                        musicService.setCurrentMusicList((List) ringList);
                        // Recording this page as owner must come before the broadcast, since every
                        // registered fragment's receiver checks the owner name and only the owner
                        // plays.
                        musicService.setCurrentPage(className); // 保存播放控制权
                        currentIndex = position;
                        // 发送广播以播放新选中的铃声
                        getContext().sendBroadcast(new Intent("com.minerio.ring.notification_play_or_pause_music"));
                        RingModel model = ringList.get(position);
                        // Type "1" counts a play; the like button below sends "0".
                        amountOrLike(model.getRingId(), "1");
                    }

                }
            }
        });
        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int currentFirstVisibleItem = view.getFirstVisiblePosition();// 获取当前第一个可见的Item对应的position
                // Once the first visible row is past the header, both pull directions are enabled
                // so pulling up at the bottom loads more; scrolled back to the top, only pull-down
                // refresh remains. Labels are set only when the mode actually changes.
                if (currentFirstVisibleItem > 0) {
                    if (pullToRefreshListView.getMode() != PullToRefreshBase.Mode.BOTH) {
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        ILoadingLayout startLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);
                        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
                        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
                        startLabels.setReleaseLabel("松开以刷新");// 下来达到一定距离时，显示的提示
                        ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(false, true);
                        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
                        endLabels.setRefreshingLabel("正在加载...");// 加载时
                        endLabels.setReleaseLabel("松开加载更多");// 上拉达到一定距离时，显示的提示
                    }
                } else {
                    if (pullToRefreshListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        ILoadingLayout startLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);
                        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
                        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
                        startLabels.setReleaseLabel("松开以刷新");// 下来达到一定距离时，显示的提示
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Pull-down and pull-up are routed to onRefresh and onLoadMore, which do nothing here and
        // are meant to be overridden.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                BaseListFragment.this.onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                BaseListFragment.this.onLoadMore();
            }
        });

        // Lets the next initBaseData call build the adapter for this view.
        hasInitView = true;
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When this runs before the view exists, hasInitView is still false and initBaseData does
        // nothing; onResume then covers the first visible display.
        if (isVisibleToUser) {
            initBaseData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            initBaseData();
        }
    }

    /***
     * 初始化数据
     */
    @Override
    protected void initData() {
    }

    /**
     * Does its work only after initView has set hasInitView, and clears the flag first so the
     * second of the two callers returns at once. Each new view gets a fresh adapter and a download
     * listener registration.
     */
    public void initBaseData() {
        if (hasInitView) {
            hasInitView = false;
            DownloadUtil.registerDownloadStatusListener(fileDownloadStatusListener); // 注册下载监听

            adapter = new PullToRefreshListViewAdapter(getContext());
            adapter.setListBtnClickListener(new ListBtnClickListener() {
                @Override
                public void onButtonClicked(final View v, final int position) {
                    RingModel rm = null;
                    String fp = null;
                    switch (v.getId()) {
                        case R.id.llGroup:
                            // 适配器把整行的点击交到这里：点的不是当前项时按列表项点击处理（位置含列表头）
                            if (currentIndex != position) {
                                pullToRefreshListView.getRefreshableView().performItemClick(v, position + 1, position + 1);
                                break;
                            }
                        case R.id.btnStart:
                            RingModel model = ringList.get(position);
                            // Cache path is ringCachePath, a separator, the ring name and ".mp3",
                            // the same name the download below saves under, so a finished download
                            // is found here next time.
                            String filePath = Constants.ringCachePath + File.separator + model.getRingName() + ".mp3";
                            if (FileUtil.isExist(filePath)) {
                                if (musicService == null) {
                                    musicService = ((MainActivity) getContext()).getMyMusicService();
                                }
                                // The button's selected state follows whether the shared
                                // MediaPlayer is playing after start; if no row click has fetched
                                // mediaPlayer yet it stays null and the button is deselected.
                                boolean isOk = musicService.start(model);
                                View btnPlayOrPause = v;
                                if (isOk) {
                                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                        btnPlayOrPause.setSelected(true);
                                    } else {
                                        btnPlayOrPause.setSelected(false);
                                    }
                                }
                            } else {
                                // Not cached: isNext false makes the completion handler start the
                                // service's current index; the adapter marks currentIndex as
                                // downloading while the file is fetched.
                                isNext = false;
                                if (adapter != null) {
                                    adapter.setDownloading(true);
                                    adapter.clicked(currentIndex);
                                    adapter.notifyDataSetChanged();
                                }
                                DownloadUtil.downloadFile(model.getRingDownloadUrl(), Constants.ringCachePath, model.getRingName() + ".mp3");
                            }
                            break;
                        case R.id.music_share_linear:
                            rm = ringList.get(position);
                            RingUtil ru = new RingUtil();
                            ru.shareDialog(getActivity(), rm);
                            break;
                        case R.id.setting_linear:
                            rm = ringList.get(position);
                            fp = Constants.ringCachePath + File
                                    .separator + rm.getRingName() + ".mp3";
                            ru = new RingUtil();
                            ru.settingDialog(getActivity(), fp);
                            break;
                        case R.id.music_like_linear:
                            RingModel ringModel = ringList.get(position);
                            // Type "0" counts a like.
                            amountOrLike(ringModel.getRingId(), "0");
                            break;
                    }
                }
            });
            initMyData();
        }
    }

    /***
     * 初始化需要用到的数据
     */
    protected abstract void initMyData();

    /***
     * 设置需要显示的数据
     */
    public void setData(List<RingModel> ringModels) {
        // Null or empty input leaves the existing rows in place, so an empty load never clears
        // what is shown.
        if (ringModels == null || ringModels.isEmpty()) {
            return;
        }
        ringList.clear();
        ringList.addAll(ringModels);
    }

    /***
     * 获取ListView
     */
    public PullToRefreshListView getListView() {
        return pullToRefreshListView;
    }

    /***
     * 获取适配器
     */
    public PullToRefreshListViewAdapter getAdapter() {
        return adapter;
    }

    /***
     * 下拉刷新回调函数
     */
    public void onRefresh() {
    }

    /***
     * 加载更多回调函数
     */
    public void onLoadMore() {
    }

    /**
     * 根据不同的情况处理播放
     */
    private void playOrPause() {
        // Reached from the play/pause broadcast, including the one a row click sends; the service
        // and its MediaPlayer are fetched lazily as in the click handler.
        if (musicService == null) {
            musicService = ((MainActivity) getContext()).getMyMusicService();
        }
        if (mediaPlayer == null) {
            mediaPlayer = musicService.getMediaPlayer();
        }
        String page = musicService.getCurrentPage();
        // Only the page whose class name the service holds acts; every other page clears its
        // highlight and currentIndex.
        if (page != null && page.equals(className)) {
            int index = musicService.getCurrentMusicIndex();
            List<RingModel> list = (List) musicService.getCurrentMusicList();
            // The item comes from the service's list and index rather than ringList, so it matches
            // what the clicking page stored.
            RingModel model = list.get(index);
            String filePath = Constants.ringCachePath + File.separator + model.getRingName() + ".mp3";
            if (FileUtil.isExist(filePath)) {
                boolean isOk = musicService.start(list.get(index));
                if (isOk && adapter != null) {
                    adapter.setDownloading(false);
                    adapter.clicked(index);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Not cached: the row is marked downloading and the download listener starts
                // playback when the file arrives.
                isNext = false;
                if (adapter != null) {
                    adapter.setDownloading(true);
                    adapter.clicked(index);
                    adapter.notifyDataSetChanged();
                }
                DownloadUtil.downloadFile(model.getRingDownloadUrl(), Constants.ringCachePath, model.getRingName() + ".mp3");
            }
        } else {
            // 如果不是同一页
            if (adapter != null) {
                currentIndex = -1;
                adapter.setDownloading(false);
                adapter.clicked(-1);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /***
     * 根据不同的情况处理下一个
     */
    private void next() {
        if (musicService == null) {
            musicService = ((MainActivity) getContext()).getMyMusicService();
        }
        String page = musicService.getCurrentPage();
        if (page != null && page.equals(className)) {
            int index = musicService.getCurrentMusicIndex();
            List<RingModel> list = (List) musicService.getCurrentMusicList();
            // index + 2 <= size means index + 1 is a valid position. With size 5, index 3 gives 5
            // <= 5 and moves to 4; index 4 gives 6 > 5, so next does nothing on the last item.
            if (list.size() > 0 && index >= 0 && index + 2 <= list.size()) {
                index++;
                RingModel model = list.get(index);
                String filePath = Constants.ringCachePath + File.separator + model.getRingName() + ".mp3";
                if (FileUtil.isExist(filePath)) {
                    boolean isOk = musicService.start(list.get(index));
                    // The service index and currentIndex move only when start succeeds and the
                    // item differs from the current one; otherwise the service still points at the
                    // previous item.
                    if (isOk && adapter != null && currentIndex != index) {
                        amountOrLike(model.getRingId(), "1");
                        musicService.setCurrentMusicIndex(index);
                        currentIndex = index;
                        adapter.setDownloading(false);
                        adapter.clicked(index);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // The service index is not advanced here, so the completion handler increments
                    // it itself when isNext is true.
                    isNext = true;
                    if (adapter != null) {
                        adapter.setDownloading(true);
                        adapter.clicked(index);
                        adapter.notifyDataSetChanged();
                    }
                    // The play is counted when the download starts, before playback.
                    amountOrLike(model.getRingId(), "1");
                    DownloadUtil.downloadFile(model.getRingDownloadUrl(), Constants.ringCachePath, model.getRingName() + ".mp3");
                }
            }
        } else {
            // 如果不是同一页
            if (adapter != null) {
                currentIndex = -1;
                adapter.setDownloading(false);
                adapter.clicked(-1);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /***
     * 播放结束处理
     */
    private void completion() {
        if (musicService == null) {
            musicService = ((MainActivity) getContext()).getMyMusicService();
        }
        String page = musicService.getCurrentPage();
        // On completion only the owning page redraws, so rows can refresh their play state; other
        // pages ignore it.
        if (page != null && page.equals(className)) {
            // 如果是同一页
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 广播接收器：用于处理从通知栏接收到手机操作
     */
    private class MusicActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each action maps to one handler; actions other than the three registered in initView
            // are ignored.
            if (action.equals("com.minerio.ring.notification_play_or_pause_music")) {
                playOrPause();
            } else if (action.equals("com.minerio.ring.notification_next_music")) {
                next();
            } else if (action.equals("com.minerio.ring.broadcast_music_is_completion")) {
                completion();
            }
        }
    }

    /**
     * 下载状态监听器
     */
    private OnFileDownloadStatusListener fileDownloadStatusListener = new OnDownloadStatusListener() {

        @Override
        public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {
            super.onFileDownloadStatusRetrying(downloadFileInfo, retryTimes);
        }

        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
            super.onFileDownloadStatusWaiting(downloadFileInfo);
        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
            super.onFileDownloadStatusPreparing(downloadFileInfo);
        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
            super.onFileDownloadStatusPrepared(downloadFileInfo);
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            super.onFileDownloadStatusDownloading(downloadFileInfo, downloadSpeed, remainingTime);
            int fileSize = (int) downloadFileInfo.getFileSizeLong();
            int downloadedSize = (int) downloadFileInfo.getDownloadedSizeLong();
            // 显示的进度
            double temp = fileSize / (double) Integer.MAX_VALUE;// 为最大长度的多少倍
            int result = downloadedSize;
            if (temp > 1) {
                result = (int) (downloadedSize / temp);
            }

            // Sizes are converted from bytes to MB and percent is downloaded over total times 100,
            // e.g. 1.5 MB of 3 MB gives 50. A total of 0 yields NaN or Infinity in double
            // arithmetic rather than an exception.
            double downloadMB = downloadFileInfo.getDownloadedSizeLong() / (float) 1024 / (float) 1024;
            double allMB = downloadFileInfo.getFileSizeLong() / (float) 1024 / (float) 1024;

            double percent = downloadMB / allMB * 100;
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
            super.onFileDownloadStatusPaused(downloadFileInfo);
        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            // The listener fires for any download, so ownership is checked first and isNext
            // decides which item to play.
            super.onFileDownloadStatusCompleted(downloadFileInfo);

            if (musicService == null) {
                musicService = ((MainActivity) getContext()).getMyMusicService();
            }
            String page = musicService.getCurrentPage();
            if (page != null && page.equals(className)) {
                int index = musicService.getCurrentMusicIndex();
                List<RingModel> list = (List) musicService.getCurrentMusicList();
                // The service's current index is the item a click or playOrPause asked for, so it
                // is started directly.
                if (!isNext) {
                    boolean isOk = musicService.start(list.get(index));
                    if (isOk && adapter != null) {
                        adapter.setDownloading(false);
                        adapter.clicked(index);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // 如果是下一首
                    if (list.size() > 0 && index >= 0 && index + 2 <= list.size()) {
                        index++;

                        if (musicService == null) {
                            musicService = ((MainActivity) getContext()).getMyMusicService();
                        }

                        boolean isOk = musicService.start(list.get(index));
                        // As in next(), the highlight and both indexes change only when start
                        // succeeds on a new item.
                        if (isOk && adapter != null && currentIndex != index) {
                            musicService.setCurrentMusicIndex(index);
                            currentIndex = index;
                            adapter.setDownloading(false);
                            adapter.clicked(index);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                // 如果不是同一页
                if (adapter != null) {
                    // Another page owns playback, so this page drops its highlight and forgets its
                    // current item.
                    currentIndex = -1;
                    adapter.setDownloading(false);
                    adapter.clicked(-1);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {
            super.onFileDownloadStatusFailed(url, downloadFileInfo, failReason);
            // getType gives the failure category; storage-full, network-denied and timeout show a
            // toast, and an illegal URL or any other type shows nothing.
            String errorMsg = failReason.getType();
            String errorUrl = failReason.getUrl();// 错误的URL

            // A full storage space and network failures are reported to the user. Other failure
            // types are not reported.
            if (FileDownloadStatusFailReason.TYPE_URL_ILLEGAL.equals(errorMsg)) {
            } else if (FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL.equals(errorMsg)) {
                Util.showToast(getContext(), "本地存储空间不足");
            } else if (FileDownloadStatusFailReason.TYPE_NETWORK_DENIED.equals(errorMsg)) {
                Util.showToast(getContext(), "下载失败，请检查网络");
            } else if (FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT.equals(errorMsg)) {
                Util.showToast(getContext(), "下载失败，请检查网络");
            }

            Throwable cause = failReason.getCause();
            errorMsg = failReason.getMessage();

            // The downloading state is cleared so the row stops showing progress, while the
            // clicked index is kept.
            if (adapter != null) {
                adapter.setDownloading(false);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Cleanup happens here, not in onDestroyView, matching how initView only registers the
        // receiver when none exists.
        super.onDestroy();

        // 解除广播监听器
        if (musicActionReceiver != null) {
            getContext().unregisterReceiver(musicActionReceiver);
            // Nulling the field lets initView register a new receiver if the instance builds its
            // view again.
            musicActionReceiver = null;
        }

        // 解除下载监听器
        DownloadUtil.unregisterDownloadStatusListener(fileDownloadStatusListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /***
     *  列表（播放/点赞）点击：播放次数增加，喜欢次数增加
     */
    public void amountOrLike(String ringId, String type) {
        // Posts the ring id and type to the amount URL; the outcome is only logged, with no retry
        // and no change to the list.
        String url = URLManager.getInstance().getRingAmountUrl();
        RequestParams params = URLManager.getInstance().getRingAmountParams(ringId, type);

        HttpUtil.post(getContext(), url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                MyLog.i(TAG, "播放量或点赞失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                MyLog.i(TAG, "播放量或点赞成功");
            }
        });
    }

    public void showAndSping() {
        // Only a hidden wheel is shown and started, so repeated calls don't restart it; initView
        // must have run, or baseProgressWheel is null and this throws.
        if (baseProgressWheel.getVisibility() != View.VISIBLE) {
            baseProgressWheel.setVisibility(View.VISIBLE);
            if (!baseProgressWheel.isSpinning()) {
                baseProgressWheel.spin();
            }
        }
    }

    public void hideAndStopSping() {
        // Mirror of showAndSping: a wheel that is already hidden is left as is, and spinning stops
        // before it is set to GONE.
        if (baseProgressWheel.getVisibility() == View.VISIBLE) {
            if (baseProgressWheel.isSpinning()) {
                baseProgressWheel.stopSpinning();
            }
            baseProgressWheel.setVisibility(View.GONE);
        }
    }
}
