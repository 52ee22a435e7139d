/*
 * Shows a list of RingInfo rows in a ListView, reusing each row's inflated views through a
 * ViewHolder stored as the row's tag. getView fills each row from the item: the cover, a shortened
 * play count, the new, like and download flags, and whether the ring-setting panel suits the
 * phone's operator type. It also styles the row whose index equals playNum as playing and expands
 * the child panel only for the row whose index equals clickedId. Every click inside a row goes to
 * the one ListBtnClickListener with the row position. setData, setPlayNum and setNeedRank redraw
 * the list at once; setPlaying, clicked and setIsPause only store a value that shows at the next
 * rebind.
 */
package com.minerio.ring.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.view.CircleImageView;
import com.minerio.ring.view.CircleProgressView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PullToRefreshListViewAdapter extends BaseAdapter {

	private Context context;

	private List<RingInfo> ringInfos = new ArrayList<RingInfo>();

	// 点击的是第几个组
	private int clickedId = -1;

	private boolean isDownloading = false;

	private RotateAnimation rotate;

	private ListBtnClickListener listener;

	private boolean isNeedRank = false;

	/**
	 * Starts at 3 (bits 0 and 1 set); setRank keeps the previous value when given a negative
	 * number.
	 */
	private int rank = 1 | 1 << 1;

	/**
	 * -2 matches no row index, so no row is styled as playing until setPlayNum or setPlaying sets
	 * a real position.
	 */
	private int playNum = -2;

	private int flag = -2;

	private boolean isPause = false;

	public PullToRefreshListViewAdapter(Context context) {
		this.context = context;
		initAnim();
	}

	public void setListBtnClickListener(ListBtnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 旋转动画
	 */
	private void initAnim() {
		// Turns a full 360 degrees about the view's centre every 5000 ms at constant speed,
		// repeating without end.
		rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		rotate.setInterpolator(lin);
		rotate.setDuration(5000);// 设置动画持续时间
		rotate.setRepeatCount(Animation.INFINITE);// 设置重复次数
	}

	/**
	 * 更新
	 * 
	 * @param ringInfos
	 */
	public void setData(List<RingInfo> ringInfos) {
		// Keeps the caller's list object rather than a copy, so getData returns that same list and
		// the caller's later edits show at the next redraw.
		this.ringInfos = ringInfos;
		this.notifyDataSetChanged();
	}

	public void setPlayNum(int playNum) {
		this.playNum = playNum;
		notifyDataSetChanged();
	}

	/**
	 * Unlike setPlayNum this does not call notifyDataSetChanged, so the playing style moves only
	 * when rows are next rebound.
	 */
	public void setPlaying(int playNum) {
		this.playNum = playNum;
	}

	public void setIsPause(boolean isParep) {
		this.isPause = isParep;
	}

	public List<RingInfo> getData() {
		return ringInfos;
	}

	public void setNeedRank(boolean isNeed) {
		this.isNeedRank = isNeed;
		notifyDataSetChanged();
	}

	public void setRank(int r) {
		if (r < 0)
			return;
		this.rank = r;
	}

	public void setNotResfreshPosition(int f) {
		this.flag = f;
	}

	/**
	 * Pass -1 to collapse all rows; the change shows only at the next rebind, because nothing here
	 * calls notifyDataSetChanged.
	 */
	public void clicked(int id) {
		this.clickedId = id;
	}

	public void setDownloading(boolean ing) {
		isDownloading = ing;
	}

	@Override
	public int getCount() {
		return ringInfos.size();
	}

	public long getItemId(int position) {
		return position;
	}

	public Object getItem(int position) {
		return ringInfos.get(position);
	}

	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The findViewById lookups run once for each newly inflated row, and recycled rows get
		// them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pull_to_refrest_list, null);
			holder.llGroup = (LinearLayout) convertView.findViewById(R.id.llGroup);
			holder.btnStart = (ImageView) convertView.findViewById(R.id.btnStart);
			holder.likeImg = (ImageView) convertView.findViewById(R.id.music_like_img);
			holder.tvRingName = (TextView) convertView.findViewById(R.id.tvRingName);
			holder.tvArtistName = (TextView) convertView.findViewById(R.id.tvArtistName);
			holder.tvPlayAmount = (ImageView) convertView.findViewById(R.id.tvPlayAmount);
			holder.llChild = (LinearLayout) convertView.findViewById(R.id.llChild);
			holder.setttingLinear = (LinearLayout) convertView.findViewById(R.id.setting_linear);
			holder.commentLinear = (LinearLayout) convertView.findViewById(R.id.music_comment_linear);
			holder.likeLinear = (LinearLayout) convertView.findViewById(R.id.music_like_linear);
			holder.downloadLinear = (LinearLayout) convertView.findViewById(R.id.music_download_linear);

			holder.likeNum = (TextView) convertView.findViewById(R.id.music_list_item_like_num);
			holder.commentsNum = (TextView) convertView.findViewById(R.id.music_list_item_comment_num);
			holder.downloadNum = (TextView) convertView.findViewById(R.id.music_list_item_download_num);
			holder.shareNum = (TextView) convertView.findViewById(R.id.music_list_item_share_num);

			holder.shareLinear = (LinearLayout) convertView.findViewById(R.id.music_share_linear);
			holder.musicIcon = (CircleImageView) convertView.findViewById(R.id.musicIcon);
			holder.musicProgress = (CircleProgressView) convertView.findViewById(R.id.musicProgress);
			holder.playBg = (ImageView) convertView.findViewById(R.id.play_bg);
			holder.downloadImg = (ImageView) convertView.findViewById(R.id.music_download_img);

			holder.settingRingLinear = (LinearLayout) convertView.findViewById(R.id.setting_ring_linear);
			holder.ringImg = (TextView) convertView.findViewById(R.id.music_ring_img);
			holder.animationFrame = (FrameLayout) convertView.findViewById(R.id.music_animation);
			holder.musicPlayNum = (TextView) convertView.findViewById(R.id.music_play_num);
			holder.musicLine = (ImageView) convertView.findViewById(R.id.music_line);
			holder.newImg = (TextView) convertView.findViewById(R.id.music_new_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RingInfo ringInfo = ringInfos.get(position);
		// With a cover URL the image goes into the circle view and the divider line is hidden;
		// without one a plain circle background and the line are shown.
		if (ringInfo.getMvIconUrl() != null) {
			Glide.with(context).load(ringInfo.getMvIconUrl()).asBitmap().into(holder.musicIcon);
			holder.musicLine.setVisibility(View.GONE);
		} else {
			// Cancels any Glide load still pending for the item this recycled view showed before,
			// so that image cannot land on top of the placeholder.
			Glide.clear(holder.musicIcon);
			holder.musicIcon.setImageDrawable(null);
			holder.musicIcon.setBackground(context.getResources().getDrawable(R.drawable.circle_bg));
			holder.musicLine.setVisibility(View.VISIBLE);
		}
		// Counts under 10000 print as is. Up to 100 million they print in units of 万 (ten
		// thousand) with two decimals, and above that in 亿 (hundred million). For example, "12345"
		// gives 1.2345 and prints "1.23万".
		if (ringInfo.getRingingPlayAmount() != null && ringInfo.getRingingPlayAmount().length() != 0) {
			if (Integer.valueOf(ringInfo.getRingingPlayAmount()) < 10000) {
				holder.musicPlayNum.setText(ringInfo.getRingingPlayAmount());
			} else if (Integer.valueOf(ringInfo.getRingingPlayAmount()) >= 10000 && Integer.valueOf(ringInfo.getRingingPlayAmount()) < 100000000) {
				DecimalFormat df = new DecimalFormat("0.00");
				String str = df.format((float) (Integer.valueOf(ringInfo.getRingingPlayAmount())) / 10000);
				holder.musicPlayNum.setText(str + "万");
			} else {
				DecimalFormat df = new DecimalFormat("0.00");
				String str = df.format((float) (Integer.valueOf(ringInfo.getRingingPlayAmount())) / 100000000);
				holder.musicPlayNum.setText(str + "亿");
			}
		} else {
			// A null or empty count prints "0".
			holder.musicPlayNum.setText("0");
		}
		if (ringInfo.getIsNew() == 0) {
			holder.newImg.setVisibility(View.GONE);
		} else {
			holder.newImg.setVisibility(View.VISIBLE);
		}
		if (ringInfo.getIsLike() == 1) {
			holder.likeImg.setImageResource(R.drawable.ic_like);
		} else {
			holder.likeImg.setImageResource(R.drawable.ic_unlike);
		}
		holder.tvRingName.setText(ringInfo.getRingName());
		// A null or empty singer name shows the fixed fallback label instead.
		if (ringInfo.getSingerName() == null || ringInfo.getSingerName().length() == 0) {
			holder.tvArtistName.setText("网络歌手");
		} else {
			holder.tvArtistName.setText(ringInfo.getSingerName());
		}
		// A canDownload of 0 hides both the download and the setting panels; any other value shows
		// them with the download icon.
		if (ringInfo.getCanDownload() == 0) {
			holder.downloadLinear.setVisibility(View.GONE);
			holder.setttingLinear.setVisibility(View.GONE);
		} else {
			holder.downloadLinear.setVisibility(View.VISIBLE);
			holder.setttingLinear.setVisibility(View.VISIBLE);
			holder.downloadImg.setImageResource(R.drawable.ic_download);
		}
		// A phone operator type of "-1" shows the ring panel for any item that has an operator
		// type. Otherwise the panel shows only when the two types match: phone "1" with item "2"
		// hides it, and phone "1" with item "1" shows it.
		if (MyApplication.phoneOperateType.equals("-1") && ringInfo.getOperateType() != null) {
			holder.ringImg.setVisibility(View.VISIBLE);
			holder.settingRingLinear.setVisibility(View.VISIBLE);
		} else if (ringInfo.getOperateType() == null || !MyApplication.phoneOperateType.equals(ringInfo.getOperateType())) {
			holder.ringImg.setVisibility(View.GONE);
			holder.settingRingLinear.setVisibility(View.GONE);
		} else {
			holder.ringImg.setVisibility(View.VISIBLE);
			holder.settingRingLinear.setVisibility(View.VISIBLE);
		}

		// The playing row shows the start button. When MyApplication.isPause is set, its icon,
		// title colour and background alpha are left as they were.
		if (position == playNum) {
			holder.btnStart.setVisibility(View.VISIBLE);
			if (MyApplication.isPause) {

			} else {
				holder.btnStart.setImageResource(R.drawable.ic_player_play);
				holder.tvRingName.setTextColor(context.getResources().getColor(R.color.new_red));
				holder.playBg.setAlpha((float) 0.4);
			}
		} else {
			// Resets the playing style, progress and background alpha, because a recycled view may
			// still carry them from the row it last showed as playing.
			holder.btnStart.setVisibility(View.GONE);
			holder.btnStart.setImageResource(R.drawable.ic_player_pause);
			holder.tvRingName.setTextColor(context.getResources().getColor(R.color.black));
			holder.musicProgress.setProgress(0);
			holder.playBg.setAlpha((float) 0.0);
		}

		// Listeners are replaced on every bind, so the captured position matches the item now
		// shown. All seven forward the clicked view, and the caller tells the buttons apart by
		// that view.
		holder.llGroup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onButtonClicked(v, position);
			}
		});
		holder.setttingLinear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onButtonClicked(v, position);
			}
		});
		holder.commentLinear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onButtonClicked(v, position);
			}
		});
		holder.likeLinear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onButtonClicked(v, position);
			}
		});
		holder.downloadLinear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onButtonClicked(v, position);
			}
		});
		holder.shareLinear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onButtonClicked(v, position);
			}
		});
		holder.settingRingLinear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onButtonClicked(v, position);
			}
		});

		// Expands the chosen row and sets the spread arrow; a recycled view that is already
		// visible is left alone.
		if (clickedId != -1 && clickedId == position) {
			if (holder.llChild.getVisibility() != View.VISIBLE) {
				holder.llChild.setVisibility(View.VISIBLE);
				// 显示其他相关的类容
				holder.tvPlayAmount.setImageResource(R.drawable.ic_spread);

			}
		}
		// 如果holder绑定的id不是当前点击的id，表示此时没有点击这一项，因此要将隐藏，滑动隐藏。
		else {
			// A recycled view that was expanded for another row is collapsed here, so only the
			// clicked position stays open while scrolling.
			if (holder.llChild.getVisibility() == View.VISIBLE) {
				holder.llChild.setVisibility(View.GONE);
				holder.tvPlayAmount.setImageResource(R.drawable.ic_unspread);
			}
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so getView looks them up only once per inflated row.
	 */
	public class ViewHolder {
		public LinearLayout shareLinear;
		public LinearLayout commentLinear;
		public LinearLayout likeLinear;
		public LinearLayout downloadLinear;
		public TextView likeNum;
		public TextView commentsNum;
		public TextView downloadNum;
		public TextView shareNum;
		public LinearLayout setttingLinear;
		public ImageView likeImg;
		public ImageView downloadImg;
		public TextView newImg;
		public FrameLayout animationFrame;
		public TextView ringImg;
		public LinearLayout settingRingLinear;
		public TextView musicPlayNum;
		public ImageView musicLine;

		public CircleImageView musicIcon;
		public LinearLayout llGroup;
		public ImageView btnStart;
		public TextView tvRingName;
		public TextView tvArtistName;
		public ImageView tvPlayAmount;

		public LinearLayout llChild;

		public CircleProgressView musicProgress;
		public ImageView playBg;
	}
}
