/*
 * Shows one song album and plays its rings through the shared music service. The header comes from
 * the SongAlbumModel passed in the intent, and subclasses fill the ring list through initMyData()
 * and setData(). Row taps and row buttons either start a ring already in the cache folder or
 * download it first, and the download listener starts it once the file is complete. Playback state
 * (current page, list and index) lives in the service and is mirrored in currentIndex and the
 * adapter's highlight. This screen acts only when the service's current page equals its own class
 * name, and notification actions reach it by broadcast through the inner receiver.
 */
package com.minerio.ring.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.R;
import com.minerio.ring.adapter.PullToRefreshListViewAdapter;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.interfaces.OnDownloadStatusListener;
import com.minerio.ring.model.RingModel;
import com.minerio.ring.model.SongAlbumModel;
import com.minerio.ring.service.MyMusicService;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.tool.Constants;
import com.minerio.ring.tool.DownloadUtil;
import com.minerio.ring.util.FileUtil;
import com.minerio.ring.tool.HttpUtil;
import com.minerio.ring.tool.ImageLoaderUtil;
import com.minerio.ring.tool.MyLog;
import com.minerio.ring.tool.RingUtil;
import com.minerio.ring.tool.URLManager;
import com.minerio.ring.tool.Util;
import com.minerio.ring.view.CustomSharePopupWindow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

public abstract class BaseSongAlbumDetailActivity extends BaseActivity {

    @BindView(R.id.tvTitleLeft)
    TextView tvTitleLeft;
    @BindView(R.id.llTitleLeft)
    LinearLayout llTitleLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvTitleRight)
    TextView tvTitleRight;
    @BindView(R.id.llTitleRight)
    LinearLayout llTitleRight;
    @BindView(R.id.ivAlbumDetailImage)
    ImageView ivAlbumDetailImage;
    @BindView(R.id.tvAlbumDetailDesc)
    TextView tvAlbumDetailDesc;
    @BindView(R.id.tvAlbumDetailPlay)
    TextView tvAlbumDetailPlay;
    @BindView(R.id.albumDetailListView)
    PullToRefreshListView albumDetailListView;

    /**
     * Runtime class name of the concrete subclass, stored in the music service as the page key, so
     * two different subclasses never treat each other's playback as their own.
     */
    private final String className = getClass().getName();

    /**
     * Set from the intent's album in onCreate; it stays null when no album extra is present.
     */
    public String albumId;

    /**
     * Backs the list rows; setData replaces its contents, and every click handler indexes into it
     * by data position.
     */
    private List<RingModel> ringList = new ArrayList<>();
    private PullToRefreshListViewAdapter adapter;
    private MyMusicService musicService;
    private MusicActionReceiver musicActionReceiver;
    private IntentFilter musicActionIntentFilter;
    /**
     * Taken from the service on the first item tap or playOrPause call; until then it is null, so
     * the btnStart path shows the button as not playing.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Index of the highlighted row in ringList, or -1 when this screen does not own playback;
     * compared with tapped positions so that repeated taps on the same row are ignored.
     */
    private int currentIndex = -1;
    private CustomSharePopupWindow popupWindow;
    /**
     * Set just before a download starts: true when next() triggered it, false for a play request.
     * onFileDownloadStatusCompleted reads it to decide between starting the current index and
     * advancing by one.
     */
    private boolean isNext = false;

    /**
     * Registered with DownloadUtil in onCreate and removed in onDestroy; only the completion and
     * failure callbacks change state here.
     */
    private OnFileDownloadStatusListener fileDownloadStatusListener = new OnDownloadStatusListener() {

        public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {
            super.onFileDownloadStatusRetrying(downloadFileInfo, retryTimes);
        }

        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
            super.onFileDownloadStatusWaiting(downloadFileInfo);
        }

        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
            super.onFileDownloadStatusPreparing(downloadFileInfo);
        }

        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
            super.onFileDownloadStatusPrepared(downloadFileInfo);
        }

        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            super.onFileDownloadStatusDownloading(downloadFileInfo, downloadSpeed, remainingTime);
            int max = (int) downloadFileInfo.getFileSizeLong();
            int progress = (int) downloadFileInfo.getDownloadedSizeLong();
            double d = max / (double) Integer.MAX_VALUE;
            if (d > 1) {
                progress = (int) (progress / d);
            }
            // This gives a percentage in MiB. For example, 1.5 MiB of 6 MiB gives percent = 25.
            double currValue = downloadFileInfo.getDownloadedSizeLong() / 1024f / 1024f;
            double totalValue = downloadFileInfo.getFileSizeLong() / 1024f / 1024f;
            double percent = currValue / totalValue * 100;

        }

        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
            super.onFileDownloadStatusPaused(downloadFileInfo);
        }

        // Once the file is saved, it is started only if this screen still owns playback according
        // to the service.
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            super.onFileDownloadStatusCompleted(downloadFileInfo);
            String className = musicService.getCurrentPage();
            boolean isStart = false;
            if (className != null && className.equals(BaseSongAlbumDetailActivity.this.className)) {
                int currentIndex = musicService.getCurrentMusicIndex();
                List<RingModel> ringModels = (List) musicService.getCurrentMusicList();
                // For a play request the service index already points at the downloaded ring, so
                // that ring is started as is.
                if (!isNext) {
                    isStart = musicService.start(ringModels.get(currentIndex));
                    if (isStart && adapter != null) {
                        adapter.setDownloading(false);
                        adapter.clicked(currentIndex);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // next() leaves the service index on the old ring while downloading, so the
                    // advance happens here. The condition currentIndex + 2 <= size means a next
                    // item exists: with 5 rings, index 3 moves to 4, while index 4 stays.
                    if (ringModels.size() > 0 && currentIndex >= 0 && currentIndex + 2 <= ringModels.size()) {
                        currentIndex++;
                        isStart = musicService.start(ringModels.get(currentIndex));
                        // The service index and the local copy are updated only when playback
                        // started and the row actually changes.
                        if (isStart && adapter != null && BaseSongAlbumDetailActivity.this.currentIndex != currentIndex) {
                            musicService.setCurrentMusicIndex(currentIndex);
                            BaseSongAlbumDetailActivity.this.currentIndex = currentIndex;
                            adapter.setDownloading(false);
                            adapter.clicked(currentIndex);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                // Another screen owns playback, so the highlight here is cleared.
                if (adapter != null) {
                    currentIndex = -1;
                    adapter.setDownloading(false);
                    adapter.clicked(-1);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {
            super.onFileDownloadStatusFailed(url, downloadFileInfo, failReason);
            String failType = failReason.getType();
            String failUrl = failReason.getUrl();
            if (FileDownloadStatusFailReason.TYPE_URL_ILLEGAL.equals(failType)) {
                //url地址不合法
            } else if (FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL.equals(failType)) {
                //搭载应用的设备存储空间满
            } else if (FileDownloadStatusFailReason.TYPE_NETWORK_DENIED.equals(failType)) {
                //网络访问被拒绝，可能因为权限的原因
            } else if (FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT.equals(failType)) {
                //网络连接超时

            } else {
            }
            Throwable cause = failReason.getCause();
            String errorMsg = failReason.getMessage();
            // The spinner is cleared for every failure type; the type-specific branches above do
            // nothing extra.
            if (adapter != null) {
                adapter.setDownloading(false);
                adapter.notifyDataSetChanged();
            }
            // The toast appears only when this screen owns playback, so a failure started from
            // another screen stays silent here.
            if (BaseSongAlbumDetailActivity.this.className.equals(musicService.getCurrentPage())) {
                Util.showToast(getContext(), "铃声下载失败");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_album_detail);
        ButterKnife.bind(this);
        // A missing "data" extra leaves the header untouched and albumId null; the rest of the
        // setup still runs.
        SongAlbumModel album = (SongAlbumModel) getIntent().getSerializableExtra("data");
        if (album != null) {
            albumId = album.getAlbumId();
            tvTitle.setText("歌单内容");
            llTitleLeft.setVisibility(View.VISIBLE);
            tvAlbumDetailDesc.setText(album.getAlbumDesc());
            tvAlbumDetailPlay.setText(album.getAlbumPlayCount() + " 次播放");
            ImageLoaderUtil.getInstance(getContext()).displayImage(album.getAlbumBigImageUrl(), ivAlbumDetailImage, 0, R.mipmap.ic_default_img);
        }
        musicService = AppManager.getAppManager().getMusicService();
        // Without the service nothing else is set up: there is no receiver, no adapter and no
        // listeners, and initMyData() is never called.
        if (musicService == null) {
            Util.showToast(getContext(), "无法获取音乐服务");
        } else {
            // Both null checks keep the receiver from being registered twice for this instance;
            // onDestroy unregisters it.
            if (musicActionIntentFilter == null) {

                musicActionIntentFilter = new IntentFilter();
                musicActionIntentFilter.addAction("com.minerio.ring.notification_play_or_pause_music");
                musicActionIntentFilter.addAction("com.minerio.ring.notification_next_music");
                musicActionIntentFilter.addAction("com.minerio.ring.broadcast_music_is_completion");
            }
            if (musicActionReceiver == null) {
                musicActionReceiver = new MusicActionReceiver();
                getContext().registerReceiver(musicActionReceiver, musicActionIntentFilter);
            }
            albumDetailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps before the adapter exists are ignored.
                    if (adapter != null) {
                        if (mediaPlayer == null) {
                            mediaPlayer = musicService.getMediaPlayer();
                        }
                        // The list reports positions with one header row ahead of the data, so
                        // position 1 maps to ringList index 0; the llGroup handler adds the same
                        // one back.
                        position--;
                        // A tap on the row that is already current does nothing. Otherwise the
                        // service is pointed at this list, index and page before the broadcast,
                        // which this screen's own receiver turns into playOrPause().
                        if (currentIndex != position) {
                            musicService.setCurrentMusicIndex(position);
                            musicService.setCurrentMusicList((List) ringList);
                            musicService.setCurrentPage(className);
                            currentIndex = position;
                            getContext().sendBroadcast(new Intent("com.minerio.ring.notification_play_or_pause_music"));
                            RingModel ring = ringList.get(position);
                            // Type "1" reports a play for this ring; the like button sends "0".
                            amountOrLike(ring.getRingId(), "1");
                        }
                    }
                }
            });
            DownloadUtil.registerDownloadStatusListener(fileDownloadStatusListener);
            adapter = new PullToRefreshListViewAdapter(getContext());
            adapter.setListBtnClickListener(new ListBtnClickListener() {
                @Override
                public void onButtonClicked(View v, int position) {
                    switch (v.getId()){

                        case R.id.llGroup:
                            // 适配器把整行的点击交到这里：点的不是当前项时按列表项点击处理（位置含列表头）
                            if (currentIndex != position) {
                                albumDetailListView.getRefreshableView().performItemClick(v, position + 1, position + 1);
                                break;
                            }
                        // Also reached from llGroup when the tapped row is already current,
                        // because that case falls through without a break.
                        case R.id.btnStart:

                            boolean isStart = false;
                            RingModel rm = ringList.get(position);
                            // Cached rings are stored as the cache path plus the ring name and
                            // ".mp3", the same name used for the download below.
                            String filePath = Constants.ringCachePath + File.separator + rm.getRingName() + ".mp3";
                            if (FileUtil.isExist(filePath)) {
                                isStart = musicService.start(rm);
                                View btnPlayOrPause = v;
                                if (isStart) {
                                    // The button state follows the player after start; if
                                    // mediaPlayer was never fetched, the button is shown as not
                                    // playing.
                                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                        btnPlayOrPause.setSelected(true);
                                    } else {
                                        btnPlayOrPause.setSelected(false);
                                    }
                                }
                            } else if (isInCacheDir(rm.getRingName() + ".mp3")) {
                                isNext = false;
                                if (adapter != null) {
                                    adapter.setDownloading(true);
                                    // The highlight stays on currentIndex, the row last selected
                                    // through an item tap, not on the tapped position.
                                    adapter.clicked(currentIndex);
                                    adapter.notifyDataSetChanged();
                                }
                                DownloadUtil.downloadFile(rm.getRingDownloadUrl(), Constants.ringCachePath, rm.getRingName() + ".mp3");
                            }

                            break;

                        case R.id.setting_linear:
                            RingModel rmm = ringList.get(position);
                            String fp = Constants.ringCachePath + File.separator + rmm.getRingName() + ".mp3";
                            // The setting dialog gets the cache path whether or not the file
                            // exists yet.
                            new RingUtil().settingDialog(BaseSongAlbumDetailActivity.this, fp);
                            break;
                        case R.id.music_share_linear:
                            RingModel rmms = ringList.get(position);
                            new RingUtil().shareDialog(BaseSongAlbumDetailActivity.this,rmms);
                            break;
                        case R.id.music_like_linear:
                            RingModel rm1 = ringList.get(position);
                            amountOrLike(rm1.getRingId(), "0");
                            break;
                    }
                }
            });
            initMyData();
        }

    }

    /**
     * Null or empty input keeps the current rings; the adapter is not notified here.
     */
    public void setData(List<RingModel> data) {
        if (data != null && !data.isEmpty()) {
            ringList.clear();
            ringList.addAll(data);
        }
    }

    /**
     * Called at the end of onCreate, only when the music service exists, after the adapter and
     * listeners are ready.
     */
    protected abstract void initMyData();

    public PullToRefreshListView getListView() {
        return albumDetailListView;
    }

    /**
     * Returns null if onCreate found no music service.
     */
    public PullToRefreshListViewAdapter getAdapter() {
        return adapter;
    }

    private class MusicActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action added to the filter in onCreate maps to one handler; other actions are
            // ignored.
            String action = intent.getAction();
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
     * Handles the play/pause broadcast. It plays the service's current ring from the cache or
     * downloads it first, and it clears the highlight when another screen owns playback.
     */
    private void playOrPause() {
        if (mediaPlayer == null) {
            mediaPlayer = musicService.getMediaPlayer();
        }
        String className = musicService.getCurrentPage();
        if (className != null && className.equals(this.className)) {
            // The index and list are read back from the service, where the item tap stored them
            // before broadcasting.
            int currentIndex = musicService.getCurrentMusicIndex();
            List<RingModel> ringModels = (List) musicService.getCurrentMusicList();
            RingModel rm = ringModels.get(currentIndex);
            String filePath = Constants.ringCachePath + File.separator + rm.getRingName() + ".mp3";
            if (FileUtil.isExist(filePath)) {
                boolean isStart = musicService.start(ringModels.get(currentIndex));
                if (isStart && adapter != null) {
                    adapter.setDownloading(false);
                    adapter.clicked(currentIndex);
                    adapter.notifyDataSetChanged();
                }
            } else if (isInCacheDir(rm.getRingName() + ".mp3")) {
                // Marks this download as a play request, so that completion starts this same
                // index.
                isNext = false;
                if (adapter != null) {
                    adapter.setDownloading(true);
                    adapter.clicked(currentIndex);
                    adapter.notifyDataSetChanged();
                }
                DownloadUtil.downloadFile(rm.getRingDownloadUrl(), Constants.ringCachePath, rm.getRingName() + ".mp3");
            }
        } else {
            if (adapter != null) {
                currentIndex = -1;
                adapter.setDownloading(false);
                adapter.clicked(-1);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Moves to the next ring of the service's list if one exists; at the last ring nothing
     * happens.
     */
    private void next() {
        String className = musicService.getCurrentPage();
        if (className != null && className.equals(this.className)) {
            int currentIndex = musicService.getCurrentMusicIndex();
            List<RingModel> ringModels = (List) musicService.getCurrentMusicList();
            if (ringModels.size() > 0 && currentIndex >= 0 && currentIndex + 2 <= ringModels.size()) {
                currentIndex++;//从0开始
                RingModel rm = ringModels.get(currentIndex);
                String filePath = Constants.ringCachePath + File.separator + rm.getRingName() + ".mp3";
                if (FileUtil.isExist(filePath)) {
                    boolean isStart = musicService.start(ringModels.get(currentIndex));
                    // The play count, the service index and the highlight are updated only when
                    // the row changes.
                    if (isStart && adapter != null && this.currentIndex != currentIndex) {
                        amountOrLike(rm.getRingId(), "1");
                        musicService.setCurrentMusicIndex(currentIndex);
                        this.currentIndex = currentIndex;
                        adapter.setDownloading(false);
                        adapter.clicked(currentIndex);
                        adapter.notifyDataSetChanged();
                    }
                } else if (isInCacheDir(rm.getRingName() + ".mp3")) {
                    // The service index is not moved yet; onFileDownloadStatusCompleted advances
                    // it because isNext is true.
                    isNext = true;
                    if (adapter != null) {
                        adapter.setDownloading(true);
                        adapter.clicked(currentIndex);
                        adapter.notifyDataSetChanged();
                    }

                    // The play is counted before the download finishes, unlike in the cached
                    // branch.
                    amountOrLike(rm.getRingId(), "1");

                    DownloadUtil.downloadFile(rm.getRingDownloadUrl(), Constants.ringCachePath, rm.getRingName() + ".mp3");
                }
            }
        } else {
            if (adapter != null) {
                currentIndex = -1;
                adapter.setDownloading(false);
                adapter.clicked(-1);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Resolves both paths canonically, so ".." parts and symbolic links are followed, and accepts
     * only a file strictly inside the cache folder. For example, "a.mp3" gives base/a.mp3 and
     * true, while "../a.mp3" leaves the folder and gives false. The added separator stops a
     * sibling folder such as /c/ring2 from passing when the base is /c/ring. An IOException also
     * gives false.
     */
    private static boolean isInCacheDir(String fileName) {
        try {
            File base = new File(Constants.ringCachePath).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * On the completion broadcast only the rows are redrawn, and only for the owning screen; the
     * selection and index stay as they were.
     */
    private void completion() {
        String className = musicService.getCurrentPage();
        if (className != null && className.equals(this.className)) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Bound to the back area in the title bar; closes this screen.
     */
    @OnClick(R.id.llTitleLeft)
    public void onClick() {
        finish();
    }

    /**
     * Undoes the registrations made in onCreate; the download listener is removed even when the
     * music service was never found.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (musicActionReceiver != null) {
            getContext().unregisterReceiver(musicActionReceiver);
            musicActionReceiver = null;
        }
        if (musicService != null) {
            // Playback this screen started stops when it is destroyed, and the reference is dropped.
            if (className.equals(musicService.getCurrentPage())) {
                musicService.stop();
            }
            musicService = null;
        }
        DownloadUtil.unregisterDownloadStatusListener(fileDownloadStatusListener);
    }

    /**
     * Posts the ring id and type to the count endpoint; results are only logged and nothing on
     * screen changes. It is called with "1" on each new play and with "0" from the like button.
     */
    public void amountOrLike(String ringId,String type) {
        String url = URLManager.getInstance().getRingAmountUrl();
        RequestParams params = URLManager.getInstance().getRingAmountParams(ringId,type);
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

}
