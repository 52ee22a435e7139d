/*
 * Renders each Music item as a row showing its name and duration, with a button strip that is
 * visible only on the selected row. Tapping a row toggles playback through the static MusicPlayer.
 * The selected item, its button strip and its name view are kept in three fields; every row's
 * click handler reads and overwrites them, so only one row at a time is highlighted. The row
 * buttons do four things: open MusicEditorActivity, pass the file to RingHandler, forward path and
 * name to a PublishRingListener, or delete the file after a confirmation dialog.
 * setPublishRingListener must be called before any publish button is tapped.
 */
package com.minerio.ring.diy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.common.utils.ToastUtil;
import com.app.videodiy.dialog.DeleteTipsDialog;
import com.minerio.ring.R;
import com.minerio.ring.activity5.handle.RingHandler;
import com.minerio.ring.diy.util.Music;
import com.minerio.ring.diy.util.MusicPlayer;
import com.app.videodiy.util.StringTool;
import com.minerio.ring.util.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyDiyListAdapter extends BaseAdapter {

	/**
	 * The last-tapped item. getView compares it by reference, so it must be the very object held
	 * in mMusicList, not an equal copy.
	 */
	private Music currentMusic;
	/**
	 * Button strip of the selected row, hidden when another row is tapped. It always refers to the
	 * view of the latest getView or click for that item.
	 */
	private LinearLayout current_selected;
	/**
	 * Name view of the selected row, set together with current_selected. stopMusic and the
	 * playback completion callback recolour it.
	 */
	private TextView current_my_diy_list_name;
	private Activity context;
	/**
	 * Held by reference; deleting a row removes the item from this same list, so the caller's list
	 * shrinks too.
	 */
	private List<Music> mMusicList;
	private RingHandler ringHandler;
	
	/**
	 * The three cut values are only stored and returned by their accessors; nothing in this class
	 * reads them.
	 */
	private String cutMusicPath;
	private long cutMusicStartProgress;
	private long cutMusicEndProgress;
	
	
	private PublishRingListener publishRingListener;

	/**
	 * Lets the host screen show its own publish dialog for a ring file, given its path and display
	 * name.
	 */
	public interface PublishRingListener {
		void showPublishRingDialog(String path, String name);
	}
	
	public Music getCurrentMusic() {
		return currentMusic;
	}

	public void setCurrentMusic(Music currentMusic) {
		this.currentMusic = currentMusic;
	}
	
	/**
	 * The RingHandler is built once here and shared by every row's sls button.
	 */
	public MyDiyListAdapter(Activity context, List<Music> mMusicList) {
		this.context = context;
		this.mMusicList = mMusicList;
		ringHandler = new RingHandler(context);
	}

	public int getCount() {
		return mMusicList.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * A fresh row is inflated on every call and the recycled view is ignored, so each handler
	 * below captures this call's views and music item.
	 */
	public View getView(int index, View view, ViewGroup arg2) {
		final Music music = mMusicList.get(index);
		View itemView = View.inflate(context, R.layout.my_diy_list_item,
				null);
		final LinearLayout my_diy_list_btn_ll = (LinearLayout) itemView
				.findViewById(R.id.my_diy_list_btn_ll);
		LinearLayout my_diy_list_ll = (LinearLayout) itemView
				.findViewById(R.id.my_diy_list_ll);
		LinearLayout my_diy_list_jj = (LinearLayout) itemView
				.findViewById(R.id.my_diy_list_jj);
		LinearLayout my_diy_list_sls = (LinearLayout) itemView
				.findViewById(R.id.my_diy_list_sls);
		LinearLayout my_diy_list_sc = (LinearLayout) itemView
				.findViewById(R.id.my_diy_list_sc);

		LinearLayout ll_publish = (LinearLayout) itemView
				.findViewById(R.id.ll_publish);
		final TextView my_diy_list_name = (TextView) itemView
				.findViewById(R.id.my_diy_list_name);
		TextView my_diy_list_time = (TextView) itemView
				.findViewById(R.id.my_diy_list_time);

		my_diy_list_name.setText(music.getName());
		my_diy_list_time.setText(StringTool.formatTime(music.getDuration()
				/ 1000));
		// A row counts as selected only when it holds the same object as currentMusic. Its name
		// turns red only if that item is also flagged as playing.
		if (currentMusic == music) {
			my_diy_list_btn_ll.setVisibility(View.VISIBLE);
			current_selected = my_diy_list_btn_ll;
			current_my_diy_list_name = my_diy_list_name;
			if (music.isPlay()) {
				my_diy_list_name.setTextColor(context.getResources().getColor(
						R.color.diy_red));
			}
		}

		my_diy_list_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deselects the previous row by hiding its buttons and blackening its name. If it
				// was a different item, its play flag is cleared so that only the new item can be
				// marked playing.
				if (current_selected != null) {
					current_selected.setVisibility(View.GONE);
					current_my_diy_list_name.setTextColor(context
							.getResources().getColor(R.color.diy_black));
					// When the same row is tapped again its flag is kept, so the toggle below sees
					// it was playing and stops it.
					if (currentMusic != music) {
						currentMusic.setPlay(false);
					}
				}
				currentMusic = music;
				current_selected = my_diy_list_btn_ll;
				current_my_diy_list_name = my_diy_list_name;
				// Toggles playback. A playing item is stopped, turned black and its buttons
				// collapse. Otherwise the item is marked playing, turned red and started, and its
				// buttons expand.
				if (music.isPlay()) {
					music.setPlay(false);
					MusicPlayer.stop();
					my_diy_list_name.setTextColor(context.getResources()
							.getColor(R.color.diy_black));
					my_diy_list_btn_ll.setVisibility(View.GONE);
				} else {
					music.setPlay(true);
					my_diy_list_name.setTextColor(context.getResources()
							.getColor(R.color.diy_red));

					playMusic(music);
					my_diy_list_btn_ll.setVisibility(View.VISIBLE);
				}

			}
		});

		my_diy_list_jj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(context, "80017");
				// Playback stops before the editor opens. The editor receives the path, name and
				// duration as extras.
				MusicPlayer.stop();
				Intent intent = new Intent(context, MusicEditorActivity.class);
				intent.putExtra("path", music.getPath());
				intent.putExtra("name", music.getName());
				intent.putExtra("duration",
						music.getDuration());
				context.startActivity(intent);
			}
		});

		my_diy_list_sls.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(context, "70002");
				ringHandler.sls(music.getPath(),
						music.getName(), 0);

			}
		});

		ll_publish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(context, "30002");

				// Calls the listener unconditionally, so it must already be set through
				// setPublishRingListener.
				publishRingListener.showPublishRingDialog(music.getPath(),
						music.getName());

			}
		});
		my_diy_list_sc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(context, "80018");

				// Nothing is deleted until the dialog's confirm callback runs; close does nothing.
				new DeleteTipsDialog(context, context
						.getString(R.string.isDeleteThisRing))
						.show(context, new DeleteTipsDialog.TipsDialogListener() {
							@Override
							public void confirm() {
								// 执行删除
								if (FileUtil.deleteFile(music.getPath())) {
									MusicPlayer.stop();
									// Removes the item by object identity, then
									// notifyDataSetChanged redraws the list without it.
									mMusicList.remove(music);
									notifyDataSetChanged();
									Toast.makeText(context, "删除成功！",
											Toast.LENGTH_LONG).show();
								} else {
									ToastUtil.showToast(context, "删除失败！");
								}
							}
							@Override
							public void close(){}
						});
			}
		});
		return itemView;
	}

	/**
	 * Acts only when the selected item is flagged as playing: it clears the flag, stops the player
	 * and blackens the name. The button strip stays visible.
	 */
	public void stopMusic() {
		if (currentMusic != null) {
			if (currentMusic.isPlay()) {
				currentMusic.setPlay(false);
				MusicPlayer.stop();
				current_my_diy_list_name.setTextColor(context.getResources()
						.getColor(R.color.diy_black));
			}
		}
	}

	/**
	 * Sets the static end progress to the item's full duration, starts playback at 0 with a
	 * completion callback, then posts MusicPlayer.run on MusicPlayer.handler. The callback reads
	 * currentMusic and current_my_diy_list_name when playback completes, not the item passed in
	 * here.
	 */
	private void playMusic(final Music music) {
		MusicPlayer.endProgress = music.getDuration();
		MusicPlayer.play(context, music.getPath(), 0,
				new MusicPlayer.OnCompletionListener() {

					@Override
					public void onCompletion() {
						currentMusic.setPlay(false);
						current_my_diy_list_name.setTextColor(context
								.getResources().getColor(R.color.diy_gray));
					}

					@Override
					public void updateRange(float progress) {
					}
				});
		MusicPlayer.handler.post(MusicPlayer.run);
	}

	public String getCutMusicPath() {
		return cutMusicPath;
	}

	public void setCutMusicPath(String cutMusicPath) {
		this.cutMusicPath = cutMusicPath;
	}

	public long getCutMusicStartProgress() {
		return cutMusicStartProgress;
	}

	public void setCutMusicStartProgress(long cutMusicStartProgress) {
		this.cutMusicStartProgress = cutMusicStartProgress;
	}

	public long getCutMusicEndProgress() {
		return cutMusicEndProgress;
	}

	public void setCutMusicEndProgress(long cutMusicEndProgress) {
		this.cutMusicEndProgress = cutMusicEndProgress;
	}

	public void setPublishRingListener(PublishRingListener publishRingListener) {
		this.publishRingListener = publishRingListener;
	}

}
