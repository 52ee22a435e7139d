/*
 * Renders a row of month tabs in a RecyclerView. Each entry is labelled with a month suffix, the
 * selected tab shows an indicator image, and tabs below a cutoff index are tinted. A tap on an
 * enabled tab moves the selection through setClickIndex, which redraws every row, and then reports
 * the month string and its position to the listener. The list is fixed at construction, and both
 * setData overrides do nothing.
 */
package com.minerio.ring.activity5.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minerio.ring.R;
import com.minerio.ring.adapter.BaseRecyclerViewAdapter;
import com.minerio.ring.interfaces.AdapterItemClickListener;

import java.util.List;

public class MonthTabAdapter extends BaseRecyclerViewAdapter{

    private Activity activity;
    private List<String> dataList;

    /**
     * Index of the tab that shows the indicator. It starts at the first tab.
     */
    private int mClickIndex = 0;

    /**
     * Positions below this index get the usable_month_color tint and ignore taps. A value of -1
     * leaves every position enabled.
     */
    private int usable_month = -1;

    public MonthTabAdapter(Activity activity, List<String> itemList) {
        this.activity = activity;
        this.dataList = itemList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.month_tab_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Appends 月 to each entry, so "3" displays as "3月".
        viewHolder.month_tab_item_txt.setText(dataList.get(position) + "月");
        if(mClickIndex == position) {
            viewHolder.month_tab_item_img.setVisibility(View.VISIBLE);
        }else {
            viewHolder.month_tab_item_img.setVisibility(View.GONE);
        }

        // The same comparison drives both the tint here and the click guard below, so a tinted tab
        // is always one that ignores taps.
        if(position < usable_month) {
            viewHolder.month_tab_item_txt.setTextColor(ContextCompat.getColor(activity, R.color.usable_month_color));
        }else {
            viewHolder.month_tab_item_txt.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }

        viewHolder.month_tab_item_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a tinted tab returns before the selection changes or the listener is
                // told.
                if(position < usable_month) {
                    return;
                }

                setClickIndex(position);
                if(itemClickListener != null) {
                    // The listener receives this class's name as the tag, followed by the month
                    // string and its position.
                    itemClickListener.onItemClick(MonthTabAdapter.class.getName(), dataList.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Public, so the caller can also preselect a tab. notifyDataSetChanged rebinds every row,
     * since both the old and the new tab have to change.
     */
    public void setClickIndex(int position) {
        mClickIndex = position;
        notifyDataSetChanged();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView month_tab_item_txt;
        ImageView month_tab_item_img;
        RelativeLayout month_tab_item_rl;

        public ViewHolder(View view) {
            super(view);
            month_tab_item_txt = (TextView) view.findViewById(R.id.month_tab_item_txt);
            month_tab_item_img = (ImageView) view.findViewById(R.id.month_tab_item_img);
            month_tab_item_rl = (RelativeLayout) view.findViewById(R.id.month_tab_item_rl);
        }
    }

    @Override
    public void setData(List list) {

    }

    @Override
    public void setData(List list, boolean isAdd) {

    }

    private AdapterItemClickListener itemClickListener;
    @Override
    public void setAdapterItemClickListener(AdapterItemClickListener listener) {
        itemClickListener = listener;
    }
}
