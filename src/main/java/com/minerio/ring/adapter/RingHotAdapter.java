/*
 * Shows a numbered list of hot ring names, where each row shows its rank (position plus one) and
 * the name. The top three ranks get their own background colours and every later rank shares one
 * colour. Tapping a row passes that row's name to the OnItemClick callback. setData swaps in a new
 * list and redraws; before any data is set the default empty list gives a count of zero.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minerio.ring.R;

import java.util.ArrayList;
import java.util.List;

public class RingHotAdapter extends RecyclerView.Adapter<RingHotAdapter.ViewHolder> {

	private Context context;
	private List<String> ringNameList = new ArrayList<String>();

	private OnItemClick onItemClick;

	public RingHotAdapter(Context context) {
		this.context = context;
	}

	public RingHotAdapter(Context context, List<String> ringNameList) {
		this.context = context;
		this.ringNameList = ringNameList;
	}

	public void setData(List<String> ringNameList) {
		this.ringNameList = ringNameList;
		this.notifyDataSetChanged();
	}

	public void setOnItemClick(OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_ring_recycle_item, null);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		Log.e("ring", "22");
		// Position 0 shows rank "1", and the text is built by string concatenation because setText
		// with a bare int would be read as a resource id.
		holder.ringNum.setText((position + 1) + "");
		holder.ringName.setText(ringNameList.get(position));
		// Ranks 1 to 3 each get a distinct colour; the default case resets later ranks, so a
		// recycled holder does not keep a top-three colour.
		switch (position) {
		case 0:
			holder.ringNum.setBackgroundResource(R.color.search_first_bg_color);
			break;
		case 1:
			holder.ringNum.setBackgroundResource(R.color.search_second_bg_color);
			break;
		case 2:
			holder.ringNum.setBackgroundResource(R.color.search_three_bg_color);
			break;
		default:
			holder.ringNum.setBackgroundResource(R.color.search_other_bg_color);
			break;
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.e("ring", "33");
				// Reads the name from the list at click time, so it reflects the list held then.
				onItemClick.onItemClick(ringNameList.get(position));
			}
		});
	}

	@Override
	public int getItemCount() {
		return ringNameList.size();
	}

	protected class ViewHolder extends RecyclerView.ViewHolder {
		TextView ringNum;
		TextView ringName;

		public ViewHolder(View itemView) {
			super(itemView);
			ringName = (TextView) itemView.findViewById(R.id.ring_name);
			ringNum = (TextView) itemView.findViewById(R.id.ring_num);
		}
	}

	/**
	 * Receives the tapped ring name rather than its position.
	 */
	public interface OnItemClick {
		void onItemClick(String ringName);
	}
}
