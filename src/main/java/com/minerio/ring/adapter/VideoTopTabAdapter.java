/*
 * Renders tab labels and marks the tab at mClickIndex as selected with a bold, colored name and a
 * visible underline view. A tap first reports the tab to the AdapterItemClickListener, then moves
 * the selection and redraws every tab. setData replaces the list only when the new list is
 * non-empty, and append requests also replace.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minerio.ring.R;
import com.minerio.ring.interfaces.AdapterItemClickListener;
import com.minerio.ring.model.VideoTopTabInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 视频顶部选项卡适配器
 */
public class VideoTopTabAdapter extends BaseRecyclerViewAdapter {

    private AdapterItemClickListener mItemClickListener;//item点击

    private List<VideoTopTabInfo> mVideoTopTabInfos;//数据

    /**
     * Starts at 0, so the first tab is selected. It is not changed when the data is replaced.
     */
    private int mClickIndex = 0;//点击的位置


    public VideoTopTabAdapter(Context context){
        this(context,null);
    }

    /**
     * A null list becomes an empty list; otherwise the list is held by reference.
     */
    public VideoTopTabAdapter(Context context,List videoTopTabInfos){
        mContext = context;
        if(videoTopTabInfos == null){
            mVideoTopTabInfos = new ArrayList<>();
        }else{
            mVideoTopTabInfos = videoTopTabInfos;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_top_tab_recycler_item,null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(mVideoTopTabInfos == null)
            return;

        final VideoTopTabInfo topTabInfo = mVideoTopTabInfos.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tvVideoTopTabName.setText(topTabInfo.getName());
        // Both branches set color, typeface and underline, so a recycled holder never keeps
        // another tab's selection style.
        if(mClickIndex == position){
            viewHolder.tvVideoTopTabName.setTextColor(ContextCompat.getColor(mContext,R.color.video_tab_select));
            viewHolder.tvVideoTopTabName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            viewHolder.tvVideoTopTabLine.setVisibility(View.VISIBLE);
            viewHolder.tvVideoTopTabLine.setBackgroundColor(ContextCompat.getColor(mContext,R.color.video_tab_line_select));
        }else{
            viewHolder.tvVideoTopTabName.setTextColor(ContextCompat.getColor(mContext,R.color.video_tab_default));
            viewHolder.tvVideoTopTabName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            viewHolder.tvVideoTopTabLine.setVisibility(View.GONE);
            viewHolder.tvVideoTopTabLine.setBackgroundColor(ContextCompat.getColor(mContext,R.color.video_tab_line_default));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemClickListener != null){
                    // The listener runs before the selection moves. Example: with tab 0 selected,
                    // tapping tab 2 reports position 2 while mClickIndex is still 0, and only then
                    // becomes 2.
                    mItemClickListener.onItemClick(VideoTopTabAdapter.class.getName(),topTabInfo,position);
                }
                // Rebinds all tabs so the previously selected tab loses its highlight.
                setClickIndex(position);
            }
        });
    }

    @Override
    public void setData(List objects) {
        // Null or empty input is ignored, so the tabs cannot be cleared this way.
        if(objects != null && objects.size() > 0){
            mVideoTopTabInfos = objects;
            notifyDataSetChanged();
        }
    }

    @Override
    public void setData(List objects, boolean isAppend) {
        // isAppend is ignored, and the list is always replaced.
        setData(objects);
    }

    /**
     * Causes a full rebind, so every row checks itself against the new index.
     */
    public void setClickIndex(int clickIndex){
        mClickIndex = clickIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mVideoTopTabInfos == null ? 0 : mVideoTopTabInfos.size();
    }

    @Override
    public void setAdapterItemClickListener(AdapterItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvVideoTopTabName;

        TextView tvVideoTopTabLine;

        public ViewHolder(View itemView) {
            super(itemView);
            tvVideoTopTabName = (TextView) itemView.findViewById(R.id.tvVideoTopTabName);
            tvVideoTopTabLine = (TextView) itemView.findViewById(R.id.tvVideoTopTabLine);
        }
    }
}
