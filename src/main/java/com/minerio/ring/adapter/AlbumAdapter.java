/*
 * Binds a list of AlbumInfo records to list rows that show a cover image, a name, comment, like
 * and read counts, and a like icon. getView inflates a row only when it gets no recycled view. It
 * stores the row's child views in a ViewHolder kept as the view's tag, and reads that holder back
 * when a row is reused. The list given to the constructor or to setData is held by reference, and
 * each position is used directly as an index into it.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minerio.ring.R;
import com.minerio.ring.model.AlbumInfo;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {

	private List<AlbumInfo> albumInfos;
	private Context context;

	public AlbumAdapter(List<AlbumInfo> albumInfos, Context context) {
		super();
		this.albumInfos = albumInfos;
		this.context = context;
	}

	/**
	 * Only swaps the backing list. Rows are not redrawn until notifyDataSetChanged is called on
	 * this adapter.
	 */
	public void setData(List<AlbumInfo> albumInfos) {
		this.albumInfos = albumInfos;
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
		// The position doubles as the id, so an id follows the row's place in the list rather than
		// the album.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_album_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.album_item_icon);
			holder.listenNum = (TextView)convertView.findViewById(R.id.album_item_listen_num);
			holder.name = (TextView)convertView.findViewById(R.id.album_item_name);
			holder.commentNum = (TextView)convertView.findViewById(R.id.album_item_comment_num);
			holder.likeNum = (TextView)convertView.findViewById(R.id.album_item_like_num);
			holder.like = (ImageView)convertView.findViewById(R.id.like);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		AlbumInfo albumInfo = albumInfos.get(position);
		
		// An isLike of 0 means not liked, and any other value shows the liked icon. Both branches
		// set an image, so a recycled row never keeps the previous row's icon.
		if(albumInfo.getIsLike() == 0) {
			holder.like.setImageResource(R.mipmap.unlike_gray);
		}else {
			holder.like.setImageResource(R.mipmap.like_gray);
		}

		Glide.with(context).load(albumInfo.getPreview()).into(holder.icon);

		holder.name.setText(albumInfo.getName());
		// Appending "" turns each count into its decimal text, because setText(int) would treat a
		// bare int as a string resource id.
		holder.commentNum.setText(albumInfo.getCommentsNum() + "");
		holder.likeNum.setText(albumInfo.getLikeNum() + "");
		holder.listenNum.setText(albumInfo .getReadNum() + "");

		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		ImageView like;
		TextView listenNum;
		TextView name;
		TextView commentNum;
		TextView likeNum;
		TextView time;
	}

}
