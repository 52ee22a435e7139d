/*
 * Binds BillboardInfo records to rows showing a cover image, a formatted read count and the names
 * of the first three rings. getView inflates each row once and caches its views in a ViewHolder
 * stored as the tag, then binds the record at that position. setData replaces the list reference
 * and redraws immediately.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.minerio.ring.R;
import com.minerio.ring.model.BillboardInfo;
import com.minerio.ring.util.AppManager;

import java.util.ArrayList;
import java.util.List;

public class BillboardListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so the one-argument constructor reports no rows until setData runs.
	 */
	private List<BillboardInfo> billboardInfos = new ArrayList<>();
	
	public BillboardListAdapter(Context context) {
		super();
		this.context = context;
	}

	public BillboardListAdapter(Context context, List<BillboardInfo> billboardInfos) {
		super();
		this.context = context;
		this.billboardInfos = billboardInfos;
	}

	public void setData(List<BillboardInfo> billboardInfos) {
		this.billboardInfos = billboardInfos;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return billboardInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return billboardInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_billboard_list_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.billboard_list_item_icon);
			holder.ringNameOne = (TextView) convertView.findViewById(R.id.ring_name_one);
			holder.ringNameTwo = (TextView) convertView.findViewById(R.id.ring_name_two);
			holder.ringNameThree = (TextView) convertView.findViewById(R.id.ring_name_three);
			holder.readNum = (TextView) convertView.findViewById(R.id.billboard_list_item_listen_num);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		BillboardInfo billboardInfo = billboardInfos.get(position);
		// A null entry returns the row without binding anything to it.
		if(billboardInfo == null) {
			return convertView;
		}
		
		if(billboardInfo.getPreview() != null) {
			String urlString = billboardInfo.getPreview();
			// Caches both the source and the resized image on disk, and shows the launcher icon if
			// the load fails.
			Glide.with(context)
					.load(urlString)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.error(R.mipmap.ic_launcher)
					.into(holder.icon);
		} else {
			// Replaces any pending or shown image from a recycled row with an empty one.
			Glide.with(context).load((String) null).into(holder.icon);
		}
		
		// AppManager.getNum produces the display text for the raw read count.
		holder.readNum.setText(AppManager.getNum(billboardInfo.getReadNum()));
		// the first three rings are shown, so at least three are needed
		if(billboardInfo.getRings() != null && billboardInfo.getRings().size() >= 3
				&& billboardInfo.getRings().get(0) != null && billboardInfo.getRings().get(1) != null
				&& billboardInfo.getRings().get(2) != null) {
			// Names are prefixed with their rank, taken in list order from indices 0, 1 and 2.
			holder.ringNameOne.setText("1." + billboardInfo.getRings().get(0).getName());
			holder.ringNameTwo.setText("2." + billboardInfo.getRings().get(1).getName());
			holder.ringNameThree.setText("3." + billboardInfo.getRings().get(2).getName());
		} else {
			// All three names are blanked together so a recycled row never mixes rankings from
			// another board.
			holder.ringNameOne.setText("");
			holder.ringNameTwo.setText("");
			holder.ringNameThree.setText("");
		}

		return convertView;
	}
	
	class ViewHolder {
		ImageView icon;
		TextView ringNameOne;
		TextView ringNameTwo;
		TextView ringNameThree;
		TextView readNum;
	}

}
