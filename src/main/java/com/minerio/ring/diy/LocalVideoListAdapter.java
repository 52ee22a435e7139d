/*
 * Grid adapter over the video list owned by LocalVideoActivity: each cell shows a Glide thumbnail
 * and the formatted duration, and the adapter tracks one selected video. The selection is kept
 * twice: in currentVideo, compared by reference, and in current_selected, the checkmark view last
 * shown, so a tap can hide the previous mark without rebinding the grid. Each tap also calls the
 * hosting activity's isSelect, so the context must be a LocalVideoActivity.
 */
package com.minerio.ring.diy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minerio.ring.R;
import com.app.videodiy.util.StringTool;
import com.minerio.ring.diy.util.VideoBean;

import java.util.List;

public class LocalVideoListAdapter extends BaseAdapter{

	private List<VideoBean> videoList;
	private Activity context;
	
	/**
	 * Null until the first tap.
	 */
	private VideoBean currentVideo;
	
	/**
	 * Checkmark of the selected cell, hidden when another cell is tapped.
	 */
	private ImageView current_selected;
	
	public VideoBean getCurrentVideoBean() {
		return currentVideo;
	}

	public void setCurrentVideoBean(VideoBean currentVideo) {
		this.currentVideo = currentVideo;
	}

	public LocalVideoListAdapter(Activity context, List<VideoBean> videoList) {
		super();
		this.context = context;
		this.videoList = videoList;
	}

	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final VideoBean videoBean = videoList.get(position);
		View view = View.inflate(context, R.layout.diy_local_video_list_item, null);
		RelativeLayout diy_local_video_list_bg = (RelativeLayout) view.findViewById(R.id.diy_local_video_list_bg);
		 final ImageView diy_local_video_list_selected = (ImageView) view.findViewById(R.id.diy_local_video_list_selected);
		final ImageView diy_local_video_list_img = (ImageView) view.findViewById(R.id.diy_local_video_list_img);
		TextView diy_local_video_list_time = (TextView) view.findViewById(R.id.diy_local_video_list_time);
		// The duration is divided by 1000 before formatting, so 65000 is passed as 65.
		diy_local_video_list_time.setText(StringTool.formatTime(videoBean.getDuration()/1000));
		
		   // Glide decodes the thumbnail straight from the video's file path.
		   Glide.with(context)
		   .load(videoBean.getPath())
           .skipMemoryCache(true)//禁止Glide内存缓存
           .into(diy_local_video_list_img);
		// When the grid rebinds, the mark is shown again on the cell whose bean is the same object
		// as the selection.
		if(currentVideo == videoBean){
			diy_local_video_list_selected.setVisibility(View.VISIBLE);
			current_selected = diy_local_video_list_selected;
		}
		
		diy_local_video_list_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentVideo = videoBean;
				// Null on the first tap, when no mark is shown yet.
				if(current_selected != null){
					current_selected.setVisibility(View.GONE);
				}
				current_selected = diy_local_video_list_selected;
				diy_local_video_list_selected.setVisibility(View.VISIBLE);
				((LocalVideoActivity)context).isSelect();
			}
		});
		return view;
	}

}
