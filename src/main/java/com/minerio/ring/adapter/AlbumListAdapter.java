/*
 * Binds AlbumInfo records to rows showing author name and avatar, cover, description, read, like
 * and comment counts, creation time and title. Rows are inflated once, and their views are cached
 * in a ViewHolder stored as the view's tag and reused on recycling. setData replaces the list and
 * redraws at once. Read counts are shortened into units of ten thousand or a hundred million
 * before display.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minerio.ring.R;
import com.minerio.ring.model.AlbumInfo;
import com.minerio.ring.view.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends BaseAdapter {
	/**
	 * Starts empty, so the one-argument constructor yields a count of 0 until setData is called.
	 */
	private List<AlbumInfo> albumInfos = new ArrayList<>();
	private Context context;
	
	public AlbumListAdapter(Context context) {
		super();
		this.context = context;
	}

	public AlbumListAdapter(Context context, List<AlbumInfo> albumInfos) {
		super();
		this.context = context;
		this.albumInfos = albumInfos;
	}

	public void setData(List<AlbumInfo> albumInfos) {
		this.albumInfos = albumInfos;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return albumInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return albumInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_new_album_list_item, null);
			holder.albumIcon = (ImageView) convertView.findViewById(R.id.album_list_item_icon);
			holder.listenNum = (TextView) convertView.findViewById(R.id.album_list_item_listen_num);
			holder.commentNum = (TextView) convertView.findViewById(R.id.album_list_item_comment_num);
			holder.likeNum = (TextView) convertView.findViewById(R.id.album_list_item_like_num);
			holder.time = (TextView) convertView.findViewById(R.id.album_list_item_time);
			holder.title = (TextView) convertView.findViewById(R.id.album_list_item_title);
			holder.info = (TextView) convertView.findViewById(R.id.album_list_item_info_text);
			holder.like = (ImageView) convertView.findViewById(R.id.like);
			holder.new_album_list_item_name = (TextView) convertView.findViewById(R.id.new_album_list_item_name);
			holder.new_album_list_item_icon = (CircleImageView) convertView.findViewById(R.id.new_album_list_item_icon);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		AlbumInfo albumInfo = albumInfos.get(position);
		holder.new_album_list_item_name.setText(albumInfo.getAuthor());
		if(albumInfo.getAuthorIcon() != null) {
			Glide.with(context).load(albumInfo.getAuthorIcon()).into(holder.new_album_list_item_icon);
		}
		
		if(albumInfo.getPreview() != null) {
			Glide.with(context).load(albumInfo.getPreview()).into(holder.albumIcon);
		}else {
			// Loading a null model clears the image view and cancels any earlier load into it, so
			// a recycled row does not show another album's cover.
			Glide.with(context).load((String) null).into(holder.albumIcon);
			Log.e("album img null", " ----- " + albumInfo.getName());
		}

		if(albumInfo.getDesc() != null) {
			holder.info.setText(albumInfo.getDesc());
		}else {
			holder.info.setText("");
		}
		
		// Counts below 10000 are shown as they are. From 10000 up to below 100000000 they are
		// divided by 10000 and shown with two decimals plus 万, e.g. 123456 → 12.3456 → "12.35万".
		// From 100000000 up they are divided by 100000000 and shown with 亿, e.g. 250000000 →
		// "2.50亿".
		if(albumInfo.getReadNum() < 10000) {
			holder.listenNum.setText(albumInfo.getReadNum() + "");
		}else if(albumInfo.getReadNum() >= 10000 && albumInfo.getReadNum() < 100000000) {
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			String s = decimalFormat.format(albumInfo.getReadNum() / 10000.0f);
			holder.listenNum.setText(s + "万");
		}else {
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			String s = decimalFormat.format(albumInfo.getReadNum() / 100000000.0f);
			holder.listenNum.setText(s + "亿");
		}
		holder.likeNum.setText(albumInfo.getLikeNum() + "");
		holder.commentNum.setText(albumInfo.getCommentsNum() + "");
		
		if(albumInfo.getCreateTime() != null) {
			String dateStr = albumInfo.getCreateTime();
			// Strings of 16 or more characters are cut to the 11 characters at indices 5 through
			// 15, dropping the first five and anything after. Shorter strings are shown whole, and
			// the length check keeps substring(5, 16) in range.
			if(dateStr.length() > 15) {
				dateStr = dateStr.substring(5, 16);
			}
			holder.time.setText(dateStr);
		}else {
			// A missing creation time shows a fixed placeholder text instead of leaving the
			// recycled row's old time.
			holder.time.setText("未知");
		}

		if (albumInfo.getName() != null){
			holder.title.setText(albumInfo.getName());
		}
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView albumIcon;
		TextView listenNum;
		TextView commentNum;
		TextView likeNum;
		TextView time;
		TextView title;
		TextView info;
		ImageView like;
		TextView new_album_list_item_name;
		CircleImageView new_album_list_item_icon;
	}

}
