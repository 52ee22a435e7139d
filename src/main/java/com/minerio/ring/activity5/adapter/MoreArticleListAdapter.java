/*
 * Backs a ListView of music articles with two row layouts: articles whose getRing() is null get a
 * plain article card, and articles with a RingInfo get a card that also has an expandable player
 * section. getItemViewType picks the layout for each position, and getView inflates it, fills text
 * and images through Glide, and wires each tap to RingHandler for navigation, sharing, liking,
 * downloading and ring setting. Playback state is shared across rows through clickedId and
 * playingHolder: tapping a ring row records its position, opens MusicFloatWindow, and sends that
 * window's play callbacks to the holder of that row. Like, completion, pause and play callbacks
 * call notifyDataSetChanged, so rows are redrawn from clickedId and the static
 * MusicFloatWindow.isPlay flag.
 */
package com.minerio.ring.activity5.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.handle.RingHandler;
import com.minerio.ring.activity5.view.MusicFloatWindow;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.model.CommentInfo;
import com.minerio.ring.model.MusicArticleInfo;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.service.MyMusicService;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.view.CircleImageView;
import com.minerio.ring.view.CircleProgressView;

import java.util.ArrayList;
import java.util.List;

public class MoreArticleListAdapter extends BaseAdapter{
	/**
	 * Used for inflating rows, for Glide requests, resource lookups and toasts, and passed to
	 * RingHandler.
	 */
	private Activity context;
	/**
	 * Receives taps on a ring row's expand toggle together with the row position; getView calls it
	 * directly, so it must be set before such a tap happens.
	 */
	private ListBtnClickListener listener;

	public void setListBtnClickListener(ListBtnClickListener listener) {
		this.listener = listener;
	}

	public interface ShowBottomListener{
		public void clickPosition(int position);

	}

	/**
	 * Read by getCount, getItem and getView, so it must not be null while the list is shown;
	 * setData and the second constructor store the caller's list itself rather than a copy.
	 */
	private List<MusicArticleInfo> musicArticleInfos = new ArrayList<MusicArticleInfo>();
	/**
	 * Holds the size of the previous list when setData runs; for example, replacing a 10-item list
	 * sets it to 10, and replacing an empty or null list sets it to 0.
	 */
	private int index = 0;
	/**
	 * View type ids returned by getItemViewType; BaseAdapter requires them to lie in 0 to
	 * getViewTypeCount() - 1, which these two values do.
	 */
	private static final int NO_RING = 0;
	private static final int HAVE_RING = 1;
	private HttpUtils httpUtils;

	private UserInfo userInfo;

	private boolean isBottomShow = false;
	/**
	 * Position of the ring row whose player section is expanded; -1 matches no position, so every
	 * row draws collapsed.
	 */
	private int clickedId = -1;

	/**
	 * Decides whether the "more" icon shows on both row types; it is read on each getView, so a
	 * change appears only after the list is redrawn.
	 */
	private boolean isMore = false;

	/**
	 * Fetched from the music service the first time an expanded row is drawn while isPlay is set,
	 * then kept for later draws.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Looked up lazily from AppManager in the same branch and cached after the first lookup.
	 */
	private MyMusicService myMusicService;
	private MusicFloatWindow musicFloatWindow;

	/**
	 * Carries out every row action (navigation, like, share, download, ring setting, comment) for
	 * the article or ring bound to the row.
	 */
	private RingHandler ringHandler;

	/**
	 * Holder of the ring row last drawn or tapped as clickedId; the MusicFloatWindow callbacks
	 * write progress, icon and colour into its views.
	 */
	private ViewHolder playingHolder;

	/**
	 * This constructor starts with an empty list and creates its own ringHandler.
	 */
	public MoreArticleListAdapter(Activity context,MusicFloatWindow musicFloatWindow){
		httpUtils = new HttpUtils();
		// The user is read once, at construction, from AppManager.
		userInfo = AppManager.getAppManager().getUserInfo();
		this.musicFloatWindow = musicFloatWindow;
		this.context = context;
		ringHandler = new RingHandler(context);
	}

	public MoreArticleListAdapter(Activity context, List<MusicArticleInfo> musicArticleInfos,
								  MusicFloatWindow musicFloatWindow) {
		super();
		httpUtils = new HttpUtils();
		userInfo = AppManager.getAppManager().getUserInfo();
		this.context = context;
		this.musicArticleInfos = musicArticleInfos;
		this.musicFloatWindow = musicFloatWindow;
		ringHandler = new RingHandler(context);
	}

	/**
	 * Swaps the backing list without calling notifyDataSetChanged, so the caller must trigger a
	 * redraw for the new items to appear.
	 */
	public void setData(List<MusicArticleInfo> musicArticleInfos) {
		// The previous list can be null if an earlier call passed null, so it is checked before
		// its size is read.
		if (this.musicArticleInfos != null && this.musicArticleInfos.size() != 0) {
			index = this.musicArticleInfos.size();
		}else{
			index = 0;
		}
		this.musicArticleInfos = musicArticleInfos;
	}

	/**
	 * Sets which position draws expanded on the next redraw; passing -1 collapses every row.
	 */
	public void clicked(int clickedId){
		this.clickedId = clickedId;
	}

	public void setIsMore(boolean isMore){
		this.isMore = isMore;
	}

	/**
	 * View references for the article-only layout, stored as the row's tag after inflation.
	 */
	private class ViewHolderNoRing{
		TextView title;
		ImageView moreText;
		TextView authorName;
		CircleImageView authorIcon;
		TextView timeText;
		TextView infoText;
		ImageView gifImageView;
		ImageView articleLikeImg;
		TextView likeNum;
		TextView shareNum;
		TextView commentNum;
		ImageView articleShareImg;
		TextView articleTitle;
	}

	/**
	 * View references for the ring layout; besides being bound in getView, they are updated later
	 * through playingHolder by the float window callbacks.
	 */
	public class ViewHolder {
		public TextView title;

		public ImageView moreText;

		public TextView authorName;

		public CircleImageView authorIcon;

		public TextView timeText;

		public TextView infoText;

		public ImageView gifImageView;
		public TextView tvRingName;
		public TextView tvArtistName;
		public TextView musicLikeNum;
		public TextView musicShareNum;
		public TextView musicCommentNum;
		public TextView musicDownloadNum;
		public TextView musicSettingText;

		public LinearLayout musicLikeLinear;
		public LinearLayout musicShareLinear;
		public LinearLayout musicCommentLinear;
		public LinearLayout musicDownLinear;
		public LinearLayout musicSettingLinear;

		public ImageView musicLike;
		public ImageView musicComment;
		public ImageView musicDownload;
		public ImageView musicSetting;
		public CircleImageView musicIcon;

		public ImageView articleLikeImg;

		public TextView likeNum;

		public TextView shareNum;

		public TextView commentNum;

		public LinearLayout childLinear;

		public ImageView playBg;

		public LinearLayout settingRingLinear;

		public TextView ringImg;

		public LinearLayout llGroup;

		public ImageView musicShare;

		public ImageView btnStart;
		public ImageView tvPlayAmount;

		public View musicView;

		public ImageView musicLine;

		public FrameLayout animationFrame;

		public ImageView articleShareImg;

		public TextView articleTitle;

		public CircleProgressView musicProgress;

	}

	@Override
	public int getItemViewType(int position) {
		// getView depends on this split: only HAVE_RING rows read fields of the RingInfo, so a
		// null ring never reaches that code.
		if (musicArticleInfos.get(position).getRing() == null) {
			// 没有铃声的item
			return NO_RING;
		}
		return HAVE_RING;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two type constants NO_RING and HAVE_RING.
		return 2;
	}

	@Override
	public int getCount() {
		return musicArticleInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return musicArticleInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The type decides which layout and holder are built below; ring rows continue after this
		// if/else, and article-only rows return inside it.
		int style = getItemViewType(position);
		final ViewHolder holder;

		ViewHolderNoRing holderNoRing;

		if (style == HAVE_RING) {
			holder = new ViewHolder();
			// A fresh view and holder are built on every call instead of reusing convertView, so
			// each row starts from the layout's default visibilities.
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_more_article_list_item, null);

			// 第一类Item的各项值
			holder.title = (TextView) convertView.findViewById(R.id.music_pub_item_title);
			holder.moreText = (ImageView) convertView.findViewById(R.id.music_pub_item_more);
			holder.authorName = (TextView) convertView.findViewById(R.id.music_pub_item_author_name);
			holder.authorIcon = (CircleImageView) convertView.findViewById(R.id.music_pub_item_author_icon);
			holder.timeText = (TextView) convertView.findViewById(R.id.music_pub_item_time);
			holder.likeNum = (TextView) convertView.findViewById(R.id.music_pub_item_like_num);
			holder.shareNum = (TextView) convertView.findViewById(R.id.music_pub_item_share_num);
			holder.infoText = (TextView) convertView.findViewById(R.id.music_pub_item_text);
			holder.commentNum = (TextView) convertView.findViewById(R.id.music_pub_item_comment_num);
			holder.tvRingName = (TextView) convertView.findViewById(R.id.tvRingName);
			holder.tvArtistName = (TextView) convertView.findViewById(R.id.tvArtistName);

			holder.musicLikeNum = (TextView)convertView.findViewById(R.id.music_list_item_like_num);
			holder.musicShareNum = (TextView)convertView.findViewById(R.id.music_list_item_share_num);
			holder.musicCommentNum = (TextView)convertView.findViewById(R.id.music_list_item_comment_num);
			holder.musicDownloadNum = (TextView)convertView.findViewById(R.id.music_list_item_download_num);

			holder.musicLikeNum = (TextView)convertView.findViewById(R.id.music_list_item_like_num);
			holder.musicSettingText = (TextView)convertView.findViewById(R.id.music_list_item_setting);

			holder.btnStart = (ImageView)convertView.findViewById(R.id.btnStart);
			holder.tvPlayAmount = (ImageView) convertView.findViewById(R.id.tvPlayAmount);

			holder.musicLike = (ImageView)convertView.findViewById(R.id.music_like_img);
			holder.musicShare = (ImageView)convertView.findViewById(R.id.music_share_img);
			holder.musicComment = (ImageView)convertView.findViewById(R.id.music_comment_img);
			holder.musicDownload = (ImageView)convertView.findViewById(R.id.music_download_img);
			holder.musicSetting = (ImageView)convertView.findViewById(R.id.music_setting_img);
			holder.musicIcon = (CircleImageView)convertView.findViewById(R.id.musicIcon);

			holder.articleLikeImg = (ImageView) convertView.findViewById(R.id.music_pub_item_like_img);

			holder.childLinear = (LinearLayout) convertView.findViewById(R.id.llChild);
			holder.gifImageView = (ImageView) convertView.findViewById(R.id.music_pub_item_gif);

			holder.musicLikeLinear = (LinearLayout)convertView.findViewById(R.id.music_like_linear);
			holder.musicCommentLinear = (LinearLayout)convertView.findViewById(R.id.music_comment_linear);
			holder.musicDownLinear = (LinearLayout)convertView.findViewById(R.id.music_download_linear);
			holder.musicSettingLinear = (LinearLayout)convertView.findViewById(R.id.setting_linear);

			holder.musicView = (View)convertView.findViewById(R.id.music_pub_list_item_view);

			holder.articleShareImg = (ImageView) convertView.findViewById(R.id.music_pub_item_share_img);

			holder.articleTitle = (TextView) convertView.findViewById(R.id.music_pub_item_article_title);

			holder.musicProgress = (CircleProgressView)convertView.findViewById(R.id.musicProgress);

			holder.playBg = (ImageView) convertView.findViewById(R.id.play_bg);
			holder.settingRingLinear = (LinearLayout) convertView.findViewById(R.id.setting_ring_linear);

			holder.ringImg = (TextView) convertView.findViewById(R.id.music_ring_img);

			holder.llGroup = (LinearLayout) convertView.findViewById(R.id.llGroup);

			holder.musicLine = (ImageView) convertView.findViewById(R.id.music_line);

			holder.animationFrame = (FrameLayout) convertView.findViewById(R.id.music_animation);

			convertView.setTag(holder);

		}
		else {
			holderNoRing = new ViewHolderNoRing();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_more_article_no_ring_item, null);
			holderNoRing.title = (TextView) convertView.findViewById(R.id.music_pub_no_ring_item_title);
			holderNoRing.moreText = (ImageView) convertView.findViewById(R.id.music_pub_no_ring_item_more);
			holderNoRing.authorName = (TextView) convertView.findViewById(R.id.music_pub_no_ring_item_author_name);
			holderNoRing.authorIcon = (CircleImageView) convertView.findViewById(R.id.music_pub_no_ring_item_author_icon);
			holderNoRing.timeText = (TextView) convertView.findViewById(R.id.music_pub_no_ring_item_time);
			holderNoRing.likeNum = (TextView) convertView.findViewById(R.id.music_pub_no_ring_item_like_num);
			holderNoRing.shareNum = (TextView) convertView.findViewById(R.id.music_pub_no_ring_item_share_num);
			holderNoRing.infoText = (TextView) convertView.findViewById(R.id.music_pub_no_ring_item_text);
			holderNoRing.commentNum = (TextView) convertView.findViewById(R.id.music_pub_no_ring_item_comment_num);
			holderNoRing.articleLikeImg = (ImageView) convertView.findViewById(R.id.music_pub_no_ring_item_like_img);
			holderNoRing.gifImageView = (ImageView) convertView.findViewById(R.id.music_pub_no_ring_item_gif);

			holderNoRing.articleShareImg = (ImageView) convertView.findViewById(R.id.music_pub_no_ring_share_img);

			// The article title view uses the same id in both layouts.
			holderNoRing.articleTitle = (TextView) convertView.findViewById(R.id.music_pub_item_article_title);
			convertView.setTag(holderNoRing);

			// Declared final so the click listeners below can capture the article shown in this
			// row.
			final MusicArticleInfo musicArticleInfo = musicArticleInfos.get(position);

			holderNoRing.articleTitle.setText(musicArticleInfo.getTitle());

			// asBitmap makes Glide decode the author icon as a single still image.
			Glide.with(context).load(musicArticleInfo.getAuthorIcon()).asBitmap().into(holderNoRing.authorIcon);
			// A null creation time leaves the text as inflated instead of showing "null".
			if(musicArticleInfo.getCreateTime() != null){
				holderNoRing.timeText.setText(musicArticleInfo.getCreateTime());
			}
			holderNoRing.authorName.setText(musicArticleInfo.getAuthor());
			holderNoRing.title.setText(musicArticleInfo.getType());


			String preview = musicArticleInfo.getPreview();

			// Only an isLike value of 1 counts as liked; any other value shows the unliked icon.
			if (musicArticleInfo.getIsLike() == 1) {
				holderNoRing.articleLikeImg.setImageResource(R.drawable.ic_like);
			}else{
				holderNoRing.articleLikeImg.setImageResource(R.drawable.ic_unlike_white);
			}
            // The preview is loaded without asBitmap, so Glide can show an animated image when the
            // preview is a GIF.
            Glide.with(context).load(preview).into(holderNoRing.gifImageView);

            if (isMore){
				holderNoRing.moreText.setVisibility(View.VISIBLE);
			}else{
				holderNoRing.moreText.setVisibility(View.GONE);
			}
			// Tapping either the preview image or the description opens the article detail screen.
			holderNoRing.gifImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ringHandler.gotoMusicArticleDetaiActivity(musicArticleInfo);
				}
			});

            holderNoRing.infoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ringHandler.gotoMusicArticleDetaiActivity(musicArticleInfo);
                }
            });
			holderNoRing.infoText.setText(musicArticleInfo.getNewsDesc());
			// Concatenating with "" turns each count into a String, so setText(CharSequence) is
			// used rather than setText(int), which would treat the number as a resource id.
			holderNoRing.likeNum.setText(""+musicArticleInfo.getLikeNum());
			holderNoRing.commentNum.setText(""+musicArticleInfo.getCommentNum());
			holderNoRing.shareNum.setText(""+musicArticleInfo.getShareNum());

			// The more icon and the category title both open the more-articles screen for this
			// article.
			holderNoRing.moreText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ringHandler.gotoMoreArticleActivity(musicArticleInfo);
				}
			});

			holderNoRing.articleShareImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ringHandler.share(musicArticleInfo);
				}
			});

			holderNoRing.title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ringHandler.gotoMoreArticleActivity(musicArticleInfo);
				}
			});

			holderNoRing.articleLikeImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On success the whole list is redrawn so the heart is recomputed from
					// getIsLike; on failure the row stays as it is.
					ringHandler.like(musicArticleInfo, new RingHandler.RingHandlerListener() {
						@Override
						public void onSuccess() {
							notifyDataSetChanged();
						}

						@Override
						public void onFailure() {

						}
					});
				}
			});

			// Article-only rows end here, and everything below binds ring rows only.
			return convertView;

		}

		final MusicArticleInfo musicArticleInfo = musicArticleInfos.get(position);

		holder.articleTitle.setText(musicArticleInfo.getTitle());

		Glide.with(context).load(musicArticleInfo.getAuthorIcon()).asBitmap().into(holder.authorIcon);
		if(musicArticleInfo.getCreateTime() != null){
			holder.timeText.setText(musicArticleInfo.getCreateTime());
		}
		holder.authorName.setText(musicArticleInfo.getAuthor());
		holder.title.setText(musicArticleInfo.getType());
		String preview = musicArticleInfo.getPreview();
		// Non-null here, because getItemViewType returns HAVE_RING only when getRing() is not
		// null.
		final RingInfo ringInfo = musicArticleInfo.getRing();
		if (isMore){
			holder.moreText.setVisibility(View.VISIBLE);
		}else{
			holder.moreText.setVisibility(View.GONE);
		}

		if (musicArticleInfo.getIsLike() == 1) {
			holder.articleLikeImg.setImageResource(R.drawable.ic_like);
		}else{
			holder.articleLikeImg.setImageResource(R.drawable.ic_unlike_white);
		}
		Glide.with(context).load(preview).into(holder.gifImageView);
		holder.gifImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ringHandler.gotoMusicArticleDetaiActivity(musicArticleInfo);
			}
		});

		holder.infoText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ringHandler.gotoMusicArticleDetaiActivity(musicArticleInfo);
			}
		});
		holder.infoText.setText(musicArticleInfo.getNewsDesc());
		holder.likeNum.setText(""+musicArticleInfo.getLikeNum());
		holder.commentNum.setText(""+musicArticleInfo.getCommentNum());
		holder.shareNum.setText(""+musicArticleInfo.getShareNum());


		// With a cover URL the cover is loaded and the line is hidden; without one, a circle
		// background is drawn and the line is shown.
		if (ringInfo.getMvIconUrl() != null) {
			Glide.with(context)
					.load(ringInfo.getMvIconUrl())
					.asBitmap()
					.into(holder.musicIcon);
			holder.musicLine.setVisibility(View.GONE);
		}else{
			holder.musicIcon.setBackground(context.getResources().getDrawable(R.drawable.circle_bg));
			holder.musicLine.setVisibility(View.VISIBLE);
		}

		if (ringInfo.getRingName() != null) {
			holder.tvRingName.setText(ringInfo.getRingName());
		}
		// A null or empty singer name is replaced by a fixed placeholder artist label.
		if (ringInfo.getSingerName() == null||ringInfo.getSingerName().length() == 0) {
			holder.tvArtistName.setText("网络歌手");
		}else{
			holder.tvArtistName.setText(ringInfo.getSingerName());
		}

		// A canDownload value of 0 hides both the download icon and the setting panel; any other
		// value shows the download icon.
		if (ringInfo.getCanDownload() == 0) {
			holder.musicDownload.setVisibility(View.GONE);
			holder.musicSettingLinear.setVisibility(View.GONE);
		}else{
			holder.musicDownload.setImageResource(R.drawable.ic_download);
		}

		// With no operator type, both the ring tag and the set-ring panel are hidden; with a type
		// that differs from MyApplication.phoneOperateType, only the panel is hidden. equals is
		// called on phoneOperateType, so that field must be non-null here.
		if (ringInfo.getOperateType() == null) {
			holder.ringImg.setVisibility(View.GONE);
			holder.settingRingLinear.setVisibility(View.GONE);
		}else{
			if (!MyApplication.phoneOperateType.equals(ringInfo.getOperateType())) {
				holder.settingRingLinear.setVisibility(View.GONE);
			}
		}
		if (ringInfo.getIsLike() == 1) {
			holder.musicLike.setImageResource(R.drawable.ic_like);
		}else{
			holder.musicLike.setImageResource(R.drawable.ic_unlike);
		}

		// For example, with clickedId 3, row 3 draws expanded with its play button, and every
		// other row goes down the collapse branch.
		if(clickedId == position){
			// Each redraw builds new views, so the holder is refreshed here to keep the callbacks
			// writing to the views on screen.
			playingHolder = holder;
			if(holder.childLinear.getVisibility() != View.VISIBLE){
				holder.tvPlayAmount.setImageResource(R.mipmap.spread);
				holder.childLinear.setVisibility(View.VISIBLE);
			}
			holder.btnStart.setVisibility(View.VISIBLE);

			// The play button image and the work below depend only on the static isPlay flag of
			// MusicFloatWindow.
			if (!MusicFloatWindow.isPlay) {
				holder.btnStart.setImageResource(R.drawable.ic_player_pause);
				holder.tvRingName.setTextColor(context.getResources().getColor(R.color.new_red));
				holder.playBg.setAlpha(0.4f);
			}else {

				holder.btnStart.setImageResource(R.drawable.ic_player_play);
				holder.tvRingName.setTextColor(context.getResources().getColor(R.color.new_red));
				// The service and player are fetched on first use and then cached in fields.
				if (myMusicService == null) {
					myMusicService = AppManager.getAppManager().getMusicService();
				}

				if (mediaPlayer == null) {
					mediaPlayer = myMusicService.getMediaPlayer();
				}
				// Progress is set only while audio is playing; MediaPlayer reports both values in
				// milliseconds, so for example a duration of 30000 and a position of 12000 fill
				// 40% of the ring.
				if (mediaPlayer.isPlaying()) {
					holder.musicProgress.setMax(mediaPlayer.getDuration());
					holder.musicProgress.setProgress(mediaPlayer.getCurrentPosition());
				}
				holder.playBg.setAlpha(0.4f);
			}

		}else{
			// Collapsing resets the toggle image, hides the player controls, restores black text,
			// clears the overlay alpha and zeroes the progress, so no playback state from another
			// row remains.
			if(holder.childLinear.getVisibility() == View.VISIBLE){
				holder.tvPlayAmount.setImageResource(R.mipmap.unspread);
				holder.childLinear.setVisibility(View.GONE);
			}
			holder.btnStart.setVisibility(View.GONE);
			holder.btnStart.setImageResource(R.drawable.ic_player_pause);
			holder.tvRingName.setTextColor(context.getResources().getColor(R.color.black));
			holder.playBg.setAlpha(0.0f);
			holder.musicProgress.setProgress(0);

		}

		holder.settingRingLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ringHandler.settingRing(ringInfo);
			}
		});

		holder.moreText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ringHandler.gotoMoreArticleActivity(musicArticleInfo);
			}
		});

		// The toggle only forwards the view and position; the listener decides what happens, for
		// example by calling clicked() and redrawing.
		holder.tvPlayAmount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onButtonClicked(v,position);
			}
		});

		holder.llGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A null or empty preview URL shows a toast and returns before clickedId or the
				// float window change.
				if(ringInfo.getRingingListenUrl() == null||ringInfo.getRingingListenUrl().length() == 0){
					Toast.makeText(context, "该歌曲无法试听", Toast.LENGTH_SHORT).show();
					return;
				}

				// Records this row as the expanded one, so the redraw at the end of this handler
				// expands it and collapses the others.
				if (position != clickedId) {
					clickedId = position;

				}
				// Hands the ring to the float window, which plays it and reports back through the
				// listener set next.
				musicFloatWindow.show(ringInfo);
				playingHolder = holder;
				// The play listener is replaced on every tap. Progress and state callbacks go to
				// the holder of the currently drawn expanded row.
				musicFloatWindow.setMyPlayListener(new MusicFloatWindow.MyPlayListener() {
					@Override
					public void onCompletion() {
						notifyDataSetChanged();
						// notifyDataSetChanged only schedules the redraw, so this reset applies to
						// whatever holder playingHolder refers to at that moment.
						playingHolder.musicProgress.setProgress(0);

					}

					@Override
					public void updateRange(int currentPosition) {

						playingHolder.musicProgress.setProgress(currentPosition);
					}

					@Override
					public void start(int duration) {
						playingHolder.btnStart.setImageResource(R.drawable.ic_player_play);
						playingHolder.tvRingName.setTextColor(context.getResources().getColor(R.color.new_red));
						playingHolder.playBg.setAlpha(0.4f);
						// A duration of 0 leaves the previous maximum in place rather than setting
						// a zero-length range.
						if(duration != 0){
							playingHolder.musicProgress.setMax(duration);
						}
					}

					@Override
					public void pause() {
						// Pause and play only redraw, and the expanded row then chooses its icon
						// from MusicFloatWindow.isPlay.
						notifyDataSetChanged();
					}

					@Override
					public void play() {
						notifyDataSetChanged();
					}
				});
				// Redraws at once so the tapped row expands before any playback callback arrives.
				notifyDataSetChanged();

			}
		});

		holder.title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ringHandler.gotoMoreArticleActivity(musicArticleInfo);
			}
		});

		holder.articleLikeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ringHandler.like(musicArticleInfo, new RingHandler.RingHandlerListener() {
					@Override
					public void onSuccess() {
						notifyDataSetChanged();
					}

					@Override
					public void onFailure() {

					}
				});
			}
		});

		holder.musicSettingLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The setting panel and the set-ring panel above call different RingHandler
				// methods with the same RingInfo.
				ringHandler.settting(ringInfo);
			}
		});
		holder.musicDownLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ringHandler.download(ringInfo);
			}
		});

		holder.musicCommentLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ringHandler.comment(ringInfo);
			}
		});

		holder.musicLikeLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the article like, success here updates only this row's icon from
				// ringInfo.getIsLike, with 0 meaning not liked, instead of redrawing the list.
				ringHandler.like(ringInfo, new RingHandler.RingHandlerListener() {
					@Override
					public void onSuccess() {
						if (ringInfo.getIsLike() == 0) {
							holder.musicLike.setImageResource(R.drawable.ic_unlike);
						}else{
							holder.musicLike.setImageResource(R.drawable.ic_like);
						}
					}

					@Override
					public void onFailure() {

					}
				});

			}
		});

		// Sharing always passes the article, not its ring, in the same way as the share button on
		// article-only rows.
		holder.articleShareImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ringHandler.share(musicArticleInfo);
			}
		});

		return convertView;

	}

	/**
	 * Formats each comment as an HTML string with font tags: the user name in blue and the text in
	 * black. comments2 must not be null, because the for-each loop dereferences it.
	 */
	public void showComments(List<CommentInfo> comments2) {
		List<String> comments = new ArrayList<String>();
		for (CommentInfo commentInfo : comments2) {
			// If either user id is null the comment is treated as top-level and rendered as
			// "name:content", for example "Ann:hello".
			if (commentInfo.getFromUserId() == null || commentInfo.getToUserId() == null) {
				StringBuilder builder = new StringBuilder("");
				builder.append("<font color='#0068B6'>");
				builder.append(commentInfo.getUserName());
				builder.append("</font>");
				builder.append("<font color='#000000'>");
				builder.append(":");
				builder.append(commentInfo.getContent());
				builder.append("</font>");
				comments.add(builder.toString());
			}else{
				// When both ids are present it is a reply, rendered as the sender name, a fixed
				// reply word, the recipient name, then " :" and the content, with both names in
				// blue.
				StringBuilder builder = new StringBuilder("");
				builder.append("<font color='#0068B6'>");
				builder.append(commentInfo.getUserName());
				builder.append("</font>");
				builder.append("<font color='#000000'>");
				builder.append(" 回复 ");
				builder.append("</font>");
				builder.append("<font color='#0068B6'>");
				builder.append(commentInfo.getToUserName());
				builder.append("</font>");
				builder.append("<font color='#000000'>");
				builder.append(" :");
				builder.append(commentInfo.getContent());
				builder.append("</font>");
				comments.add(builder.toString());
			}
		}
	}

}
