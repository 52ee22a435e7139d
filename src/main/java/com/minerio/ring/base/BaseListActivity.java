/*
 * Base screen for lists of ringtones: it shows a pull-to-refresh list, sends row clicks and row
 * buttons to a shared music service, and keeps the row highlight in step with that service. A row
 * click stores this screen's list, index and class name in the service, then sends a play-or-pause
 * broadcast. The inner receiver turns that broadcast, and the next and completion broadcasts, into
 * playOrPause, next or completion. When a track's mp3 is not yet in the ring cache, it is
 * downloaded first and the download-completed callback starts it. The isNext flag decides whether
 * that callback starts the stored index or the one after it. Subclasses supply rows through
 * setData and initMyData.
 */
package com.minerio.ring.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.R;
import com.minerio.ring.adapter.PullToRefreshListViewAdapter;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.interfaces.OnDownloadStatusListener;
import com.minerio.ring.model.RingModel;
import com.minerio.ring.service.MyMusicService;
import com.minerio.ring.util.AppManager;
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
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener.FileDownloadStatusFailReason;

/**
 * Subclasses must implement initMyData, which onCreate calls last, once the list, adapter and
 * listeners exist.
 */
public abstract class BaseListActivity extends BaseActivity {

	public TextView tvTitle, tvTitleRight, tvTitleClear;
	public LinearLayout llTitleLeft, llTitleRight, llTitle, llSearch;
	public EditText etTitleSearch;
	/**
	 * Runtime class name of the concrete subclass, so each list screen is a distinct owner of the
	 * service's current page; the handlers below compare against it to tell whether the service is
	 * playing this screen's list.
	 */
	private final String className = getClass().getName();
	/**
	 * Rows of this screen; indexes from clicks and adapter buttons point into it, and a row click
	 * hands it to the service as the current music list.
	 */
	private List<RingModel> ringList = new ArrayList<RingModel>();
	/**
	 * Index of the row this screen last started, or -1 when none is set or another screen owns
	 * playback; a second click on the same row is ignored because of it.
	 */
	private int currentIndex = -1;
	private PullToRefreshListViewAdapter adapter;
	private PullToRefreshListView pullToRefreshListView;
	private ProgressWheel baseProgressWheel;
	private MyMusicService musicService;
	/**
	 * Fetched from the service on the first click or play request, and only read to set the play
	 * button's selected state.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Set true only by next() when the following track must be downloaded first, so the
	 * download-completed callback starts index + 1 instead of the stored index; the other download
	 * paths reset it to false.
	 */
	private boolean isNext = false;
	private MusicActionReceiver musicActionReceiver;
	private IntentFilter musicActionIntentFilter;
	private CustomSharePopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_list);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		llTitleLeft = (LinearLayout) findViewById(R.id.llTitleLeft);
		llTitleRight = (LinearLayout) findViewById(R.id.llTitleRight);
		llTitle = (LinearLayout) findViewById(R.id.llTitle);
		llSearch = (LinearLayout) findViewById(R.id.llSearch);
		tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
		tvTitleClear = (TextView) findViewById(R.id.tvTitleClear);
		etTitleSearch = (EditText) findViewById(R.id.etTitleSearch);
		baseProgressWheel = (ProgressWheel) findViewById(R.id.baseProgressWheel);
		musicService = AppManager.getAppManager().getMusicService();
		// Without the service the screen stops here: no receiver, list listeners, adapter or
		// initMyData call are set up.
		if (musicService == null) {
			Util.showToast(getContext(), "无法获取音乐服务");
			return;
		}
		if (musicActionIntentFilter == null) {
			musicActionIntentFilter = new IntentFilter();
			musicActionIntentFilter
					.addAction("com.minerio.ring.notification_play_or_pause_music");
			musicActionIntentFilter
					.addAction("com.minerio.ring.notification_next_music");
			musicActionIntentFilter
					.addAction("com.minerio.ring.broadcast_music_is_completion");
		}
		// Registered once per activity instance for the three actions above and unregistered in
		// onDestroy.
		if (musicActionReceiver == null) {
			musicActionReceiver = new MusicActionReceiver();
			getContext().registerReceiver(musicActionReceiver,
					musicActionIntentFilter);
		}
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		pullToRefreshListView
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (adapter != null) {
							if (mediaPlayer == null)
								mediaPlayer = musicService.getMediaPlayer();
							// The click position counts the list's header row, so position 3
							// becomes ringList index 2; the llGroup case below adds the 1 back
							// before calling performItemClick.
							position = position - 1;
							// A repeat click on the current row does nothing here; only a new row
							// updates the service, sends the broadcast that this screen's receiver
							// turns into playOrPause, and counts one play.
							if (currentIndex != position) {
								// The service must hold index, list and page before the broadcast
								// below, because playOrPause reads all three back from it.
								musicService.setCurrentMusicIndex(position);
								musicService.setCurrentMusicList((List) ringList);
								musicService.setCurrentPage(className);
								currentIndex = position;
								getContext()
										.sendBroadcast(
												new Intent(
														"com.minerio.ring.notification_play_or_pause_music"));
								RingModel model = ringList.get(position);
								amountOrLike(model.getRingId(), "1");
							}
						}
					};
				});
		pullToRefreshListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int currentFirstVisibleItem = view.getFirstVisiblePosition();
				// Once the first visible row is past the top, pulling up is enabled as well so
				// onLoadMore can fire; back at the top only pull-down refresh remains. Labels are
				// set only when the mode actually changes.
				if (currentFirstVisibleItem > 0) {
					if (pullToRefreshListView.getMode() != Mode.BOTH) {
						pullToRefreshListView.setMode(Mode.BOTH);
						ILoadingLayout startLabels = pullToRefreshListView
								.getLoadingLayoutProxy(true, false);
						startLabels.setPullLabel("下拉刷新");
						startLabels.setRefreshingLabel("正在刷新...");
						startLabels.setReleaseLabel("松开以刷新");
						ILoadingLayout endLabels = pullToRefreshListView
								.getLoadingLayoutProxy(false, true);
						endLabels.setPullLabel("上拉加载更多");
						endLabels.setRefreshingLabel("正在加载...");
						endLabels.setReleaseLabel("松开加载更多");
					}
				} else {
					if (pullToRefreshListView.getMode() != Mode.PULL_FROM_START) {
						pullToRefreshListView.setMode(Mode.PULL_FROM_START);
						ILoadingLayout startLabels = pullToRefreshListView
								.getLoadingLayoutProxy(true, false);
						startLabels.setPullLabel("下拉刷新");
						startLabels.setRefreshingLabel("正在刷新...");
						startLabels.setReleaseLabel("松开以刷新");
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		pullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						onRefresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						onLoadMore();
					}
				});
		// Registered before the adapter exists, so the download callbacks check adapter for null;
		// it is unregistered in onDestroy.
		DownloadUtil.registerDownloadStatusListener(fileDownloadStatusListener);
		adapter = new PullToRefreshListViewAdapter(getContext());
		adapter.setListBtnClickListener(new ListBtnClickListener() {

			@Override
			public void onButtonClicked(View view, int position) {
				switch (view.getId()) {
				case R.id.llGroup:
					// 适配器把整行的点击交到这里：点的不是当前项时按列表项点击处理（位置含列表头）
					if (currentIndex != position) {
						pullToRefreshListView.getRefreshableView().performItemClick(view, position + 1, position + 1);
						break;
					}
				// When the llGroup row is already the current one, control falls through to here
				// and the row acts as the play button.
				case R.id.btnStart:
					RingModel model = ringList.get(position);
					// Tracks are cached as the ring name plus .mp3 under the ring cache path; an
					// existing file is played at once, otherwise it is downloaded and the
					// completion callback starts it.
					String filePath = Constants.ringCachePath + File.separator
							+ model.getRingName() + ".mp3";
					if (FileUtil.isExist(filePath)) {
						boolean isOk = musicService.start(model);
						View btnPlayOrPause = view;
						// After a successful start the button's selected state mirrors whether the
						// player is now playing.
						if (isOk) {
							if (mediaPlayer != null && mediaPlayer.isPlaying())
								btnPlayOrPause.setSelected(true);
							else
								btnPlayOrPause.setSelected(false);
						}
					} else {
						// Reset so the completion callback starts the service's stored index
						// rather than the one after it.
						isNext = false;
						if (adapter != null) {
							adapter.setDownloading(true);
							adapter.clicked(currentIndex);
							adapter.notifyDataSetChanged();
						}
						DownloadUtil.downloadFile(model.getRingDownloadUrl(),
								Constants.ringCachePath, model.getRingName()
										+ ".mp3");
					}
					break;
				case R.id.setting_linear:
					RingModel rm = ringList.get(position);
					String fp = Constants.ringCachePath + File.separator
							+ rm.getRingName() + ".mp3";
					// The settings dialog gets the cached file path, built the same way as for
					// playback.
					new RingUtil().settingDialog(BaseListActivity.this, fp);
					break;
				case R.id.music_share_linear:
					RingModel rms = ringList.get(position);
					new RingUtil().shareDialog(BaseListActivity.this, rms);

					break;
				case R.id.music_like_linear:
					RingModel ringModel = ringList.get(position);
					// Type 0 sends a like for this row's ring.
					amountOrLike(ringModel.getRingId(), "0");
					break;
				default:
					break;
				}
			}
		});
		initMyData();
	}

	/**
	 * @category 设置ringList的数据
	 */
	public void setData(List<RingModel> ringModels) {
		// Null or empty input is ignored and the previous rows stay; otherwise the rows are
		// replaced. The adapter is not notified here.
		if (ringModels != null && !ringModels.isEmpty()) {
			ringList.clear();
			ringList.addAll(ringModels);
		}
	}

	/**
	 * @category 初始化数据
	 */
	protected abstract void initMyData();

	/**
	 * @category 获得ListView
	 */
	public PullToRefreshListView getListView() {
		return pullToRefreshListView;
	}

	/**
	 * @category 获得Adapter
	 */
	public PullToRefreshListViewAdapter getAdapter() {
		return adapter;
	}

	/**
	 * @category 刷新数据时触发
	 */
	public void onRefresh() {

	}

	/**
	 * @category 加载更多数据时触发
	 */
	public void onLoadMore() {

	}

	/**
	 * @category 点击播放或暂停
	 */
	private void playOrPause() {
		// Fetched lazily, as in the item click handler.
		if (mediaPlayer == null)
			mediaPlayer = musicService.getMediaPlayer();
		String page = musicService.getCurrentPage();
		// Acts only when the service's current list belongs to this screen; otherwise another
		// screen owns playback, so the highlight is cleared by setting currentIndex to -1.
		if (page != null && page.equals(className)) {
			int index = musicService.getCurrentMusicIndex();
			List<RingModel> list = (List) musicService.getCurrentMusicList();
			RingModel model = list.get(index);
			String filePath = Constants.ringCachePath + File.separator
					+ model.getRingName() + ".mp3";
			if (FileUtil.isExist(filePath)) {
				boolean isOk = musicService.start(list.get(index));
				// The row is marked as playing only when start reports success.
				if (isOk && adapter != null) {
					adapter.setDownloading(false);
					adapter.clicked(index);
					adapter.notifyDataSetChanged();
				}
			} else {
				// Reset so the completion callback starts this same index once the download ends.
				isNext = false;
				if (adapter != null) {
					adapter.setDownloading(true);
					adapter.clicked(index);
					adapter.notifyDataSetChanged();
				}
				DownloadUtil.downloadFile(model.getRingDownloadUrl(),
						Constants.ringCachePath, model.getRingName()
								+ ".mp3");
			}
		} else {
			if (adapter != null) {
				currentIndex = -1;
				adapter.setDownloading(false);
				adapter.clicked(currentIndex);
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * @category 点击下一首
	 */
	private void next() {
		String page = musicService.getCurrentPage();
		if (page != null && page.equals(className)) {
			int index = musicService.getCurrentMusicIndex();
			List<RingModel> list = (List) musicService.getCurrentMusicList();
			// True only when a next item exists: with 5 tracks, index 3 gives 5 <= 5 and moves to
			// 4, while index 4 gives 6 <= 5 and nothing happens.
			if (list.size() > 0 && index >= 0 && index + 1 + 1 <= list.size()) {
				index = index + 1;
				RingModel model = list.get(index);
				String filePath = Constants.ringCachePath + File.separator
						+ model.getRingName() + ".mp3";
				if (FileUtil.isExist(filePath)) {
					boolean isOk = musicService.start(list.get(index));
					if (isOk && adapter != null) {
						// Play count, stored service index and highlight change only when the row
						// is different from the current one.
						if (currentIndex != index) {
							amountOrLike(model.getRingId(), "1");
							musicService.setCurrentMusicIndex(index);
							currentIndex = index;
							adapter.setDownloading(false);
							adapter.clicked(index);
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					// The service index is not advanced on this path, so the completion callback
					// adds 1 itself when isNext is true.
					isNext = true;
					if (adapter != null) {
						adapter.setDownloading(true);
						adapter.clicked(index);
						adapter.notifyDataSetChanged();
					}
					// The play is counted as soon as the download starts, not when playback
					// begins.
					amountOrLike(model.getRingId(), "1");
					DownloadUtil.downloadFile(model.getRingDownloadUrl(),
							Constants.ringCachePath, model.getRingName()
									+ ".mp3");
				}
			}
		} else {
			if (adapter != null) {
				currentIndex = -1;
				adapter.setDownloading(false);
				adapter.clicked(currentIndex);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * @category 播放完成
	 */
	private void completion() {
		String page = musicService.getCurrentPage();
		// Completion only redraws the rows of the screen that owns playback; no next track is
		// started here.
		if (page != null && page.equals(className)) {
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 收到广播时作的操作
	 */
	private class MusicActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.minerio.ring.notification_play_or_pause_music")) {
				playOrPause();// 播放或暂停
			} else if (action.equals("com.minerio.ring.notification_next_music")) {
				next(); // 播放下一首
			} else if (action.equals("com.minerio.ring.broadcast_music_is_completion")) {
				completion(); // 播放完成
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (musicActionReceiver != null) {
			getContext().unregisterReceiver(musicActionReceiver);
			musicActionReceiver = null;
		}
		// The receiver is removed first, so no broadcast reaches the handlers that read
		// musicService after it is cleared below.
		if (musicService != null) {
			// Leaving the screen stops the playback this screen started in the shared service.
			if (className.equals(musicService.getCurrentPage())) {
				musicService.stop();
			}
			musicService = null;
		}
		// Paired with the registration in onCreate.
		DownloadUtil.unregisterDownloadStatusListener(fileDownloadStatusListener);
	}

	/**
	 * @param type
	 *            0为like 1为播放量
	 * @category 播放量或点赞
	 */
	public void amountOrLike(String ringId, String type) {
		String url = URLManager.getInstance().getRingAmountUrl();
		RequestParams params = URLManager.getInstance().getRingAmountParams(
				ringId, type);
		// Either response is only logged; nothing on screen changes.
		HttpUtil.post(getContext(), url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				MyLog.i(TAG, "播放量或点赞成功");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable throwable) {
				MyLog.i(TAG, "播放量或点赞失败");
			}
		});
	}

	public void showAndSping() {
		// Repeated calls while the wheel is visible do nothing.
		if (baseProgressWheel.getVisibility() != View.VISIBLE) {
			baseProgressWheel.setVisibility(View.VISIBLE);
			if (!baseProgressWheel.isSpinning()) {
				baseProgressWheel.spin();
			}
		}
	}

	public void hideAndStopSping() {
		// Repeated calls while the wheel is hidden do nothing.
		if (baseProgressWheel.getVisibility() == View.VISIBLE) {
			if (baseProgressWheel.isSpinning()) {
				baseProgressWheel.stopSpinning();
			}
			baseProgressWheel.setVisibility(View.GONE);
		}
	}

	/**
	 * Most callbacks only pass through to OnDownloadStatusListener; failure and completion update
	 * the rows and start playback.
	 */
	private OnFileDownloadStatusListener fileDownloadStatusListener = new OnDownloadStatusListener() {

		@Override
		public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
			super.onFileDownloadStatusWaiting(downloadFileInfo);
		}

		@Override
		public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo,
				int retryTimes) {
			super.onFileDownloadStatusRetrying(downloadFileInfo, retryTimes);
		}

		@Override
		public void onFileDownloadStatusPreparing(
				DownloadFileInfo downloadFileInfo) {
			super.onFileDownloadStatusPreparing(downloadFileInfo);
		}

		@Override
		public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
			super.onFileDownloadStatusPrepared(downloadFileInfo);
		}

		@Override
		public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
			super.onFileDownloadStatusPaused(downloadFileInfo);
		}

		@Override
		public void onFileDownloadStatusFailed(String url,
				DownloadFileInfo downloadFileInfo,
				FileDownloadStatusFailReason failReason) {
			super.onFileDownloadStatusFailed(url, downloadFileInfo, failReason);
			String failType = failReason.getType();
			String failUrl = failReason.getUrl();// 获取失败的url

			// Known failure types are reported to the user, and the row leaves its downloading
			// state.
			if (FileDownloadStatusFailReason.TYPE_URL_ILLEGAL.equals(failType)) {
				Util.showToast(getContext(), "下载地址无效");
			} else if (FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL
					.equals(failType)) {
				// 本地存储空间不足
				Util.showToast(getContext(), "本地存储空间不足");
			} else if (FileDownloadStatusFailReason.TYPE_NETWORK_DENIED
					.equals(failType)) {
				Util.showToast(getContext(), "网络不可用");
			} else if (FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT
					.equals(failType)) {
				Util.showToast(getContext(), "网络超时");
			}
			// Runs for every failure type, including those with no message above, so the row never
			// stays in its downloading state.
			if (adapter != null) {
				adapter.setDownloading(false);
				adapter.notifyDataSetChanged();
			}
			Throwable failCause = failReason.getCause();// 获取异常信息
			String failMsg = failReason.getMessage();// 获取失败原因信息
		}

		@Override
		public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
			super.onFileDownloadStatusCompleted(downloadFileInfo);
			// The track to start comes from the service's stored index and list, not from
			// downloadFileInfo.
			String page = musicService.getCurrentPage();
			if (page != null && page.equals(className)) {
				int index = musicService.getCurrentMusicIndex();
				List<RingModel> list = (List) musicService.getCurrentMusicList();
				// isNext false starts the stored index, set by a row click or play request; isNext
				// true starts index + 1, the track next() began downloading, and stores it as
				// current.
				if (!isNext) {
					boolean isOk = musicService.start(list.get(index));
					if (isOk && adapter != null) {
						adapter.setDownloading(false);
						adapter.clicked(index);
						adapter.notifyDataSetChanged();
					}
				} else {
					// Same bound as in next(): with 5 tracks only stored indexes 0 to 3 move on.
					if (list.size() > 0 && index >= 0
							&& index + 1 + 1 <= list.size()) {
						index = index + 1;
						boolean isOk = musicService.start(list.get(index));
						if (isOk && adapter != null) {
							if (currentIndex != index) {
								musicService.setCurrentMusicIndex(index);
								currentIndex = index;
								adapter.setDownloading(false);
								adapter.clicked(index);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			} else {
				// Another screen owns playback, so this screen only clears its highlight.
				if (adapter != null) {
					currentIndex = -1;
					adapter.setDownloading(false);
					adapter.clicked(currentIndex);
					adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onFileDownloadStatusDownloading(
				DownloadFileInfo downloadFileInfo, float downloadSpeed,
				long remainingTime) {
			super.onFileDownloadStatusDownloading(downloadFileInfo,
					downloadSpeed, remainingTime);
			int fileSize = (int) downloadFileInfo.getFileSizeLong();
			int downloadedSize = (int) downloadFileInfo.getDownloadedSizeLong();
			double percent = (double) fileSize / Integer.MAX_VALUE;
			if (percent > 1) {
				downloadedSize = (int) (downloadedSize / percent);
			}
			double currentSize = downloadFileInfo.getDownloadedSizeLong()
					/ 1024f / 1024f;
			double totalSize = downloadFileInfo.getFileSizeLong() / 1024f
					/ 1024f;
			double currentSizePercent = currentSize / totalSize;
			double intragePercent = currentSizePercent * 100;

		}
	};
}
