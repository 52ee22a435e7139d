/*
 * Renders a horizontal row of text tabs in a RecyclerView and highlights the tab at mClickIndex in
 * red with an underline. When space is 0, each tab gets an equal share of the screen width
 * computed in setItem_w; otherwise each tab is padded by space dp on both sides. A tap notifies
 * the optional listener and then moves the highlight, which redraws all tabs. setData swaps the
 * list and recomputes the tab widths before redrawing.
 */
package com.minerio.ring.activity5.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minerio.ring.R;
import com.minerio.ring.adapter.BaseRecyclerViewAdapter;
import com.minerio.ring.adapter.VideoTopTabAdapter;
import com.minerio.ring.interfaces.AdapterItemClickListener;
import com.minerio.ring.util.DisplayUtil;

import java.util.List;

public class TopTabAdapter extends BaseRecyclerViewAdapter {
    private AdapterItemClickListener mItemClickListener;
    private List<String>dataList;
    private Activity activity;
    /**
     * item_w is in pixels (screen width divided by tab count), while space is in dp.
     */
    private int item_w, space;
    /**
     * The first tab starts selected.
     */
    private int mClickIndex=0;

    public  TopTabAdapter(Activity activity, List<String> dataList, int space) {
        this.activity = activity;
        this.dataList = dataList;
        this.space = space;
        setItem_w();
    }

    private void setItem_w(){
        // This guard avoids dividing by zero for an empty list; item_w then keeps its earlier
        // value, which is 0 at first.
        if (dataList.size() > 0) {
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // Integer division drops the remainder: a 1080px screen with 7 tabs gives 154px each
            // and leaves 2px unfilled.
            item_w = dm.widthPixels / dataList.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(activity, R.layout.ring_library_top_tab_item, null);
        return new TopTabAdapter.ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TopTabAdapter.ViewHolder viewHolder = (TopTabAdapter.ViewHolder) holder;
        viewHolder.ring_library_top_tab_item_txt.setText(dataList.get(position));
        // The selected tab is drawn at 14sp in red with its line shown, and the others at 13sp in
        // black; setTextSize(float) takes sp.
        if (mClickIndex == position) {
            viewHolder.ring_library_top_tab_item_txt.setTextColor(ContextCompat.getColor(activity,R.color.new_red));
            viewHolder.ring_library_top_tab_item_txt.setTextSize(14);
            viewHolder.ring_library_top_tab_item_line.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ring_library_top_tab_item_txt.setTextColor(ContextCompat.getColor(activity,R.color.black));
            viewHolder.ring_library_top_tab_item_txt.setTextSize(13);
            viewHolder.ring_library_top_tab_item_line.setVisibility(View.GONE);
        }

        // space is fixed for the adapter's lifetime, so each tab takes the same branch: a fixed
        // item_w by 40dp box, or dp padding on the left and right.
        if (space == 0){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(item_w, DisplayUtil.dp2px(activity,40));
            viewHolder.ring_library_top_tab_item_rl.setLayoutParams(layoutParams);
        } else {
            viewHolder.ring_library_top_tab_item_rl.setPadding(DisplayUtil.dp2px(activity,space),0,DisplayUtil.dp2px(activity,space),0);
        }

        // The position captured here stays current because every selection change rebinds all
        // items through notifyDataSetChanged.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener!=null) {
                    // The listener gets VideoTopTabAdapter's class name as its tag, plus the tab
                    // text and position, and it runs before the highlight moves.
                    mItemClickListener.onItemClick(VideoTopTabAdapter.class.getName(),dataList.get(position),position);
                }
                setClickIndex(position);
            }
        });
    }

    /**
     * Selecting an index outside the list leaves no tab highlighted, because no position matches
     * it.
     */
    public void setClickIndex (int index) {
        this. mClickIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public void setData(List dataList) {
        this.dataList = dataList;
        setItem_w();
        notifyDataSetChanged();
    }

    @Override
    public void setData(List dataList, boolean hasMore) {
    }

    @Override
    public void setAdapterItemClickListener(AdapterItemClickListener listener){
        this.mItemClickListener =listener;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder{
        TextView ring_library_top_tab_item_txt;
        RelativeLayout ring_library_top_tab_item_line,ring_library_top_tab_item_rl;
        public ViewHolder(View itemView) {
            super(itemView);
            ring_library_top_tab_item_txt =  itemView.findViewById(R.id.ring_library_top_tab_item_txt);
            ring_library_top_tab_item_line = itemView.findViewById(R.id.ring_library_top_tab_item_line);
            ring_library_top_tab_item_rl = itemView.findViewById(R.id.ring_library_top_tab_item_rl);
        }
    }
}
