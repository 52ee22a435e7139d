/*
 * Shows a list of short-video entries, each as a thumbnail, name and play time, and hands taps
 * back to the screen through OnItemClick with the tapped position. The whole list is swapped by
 * setData, which redraws every row. Glide loads each thumbnail from the entry's icon address using
 * the adapter's context.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minerio.ring.R;
import com.minerio.ring.model.ShortVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoHotAdapter extends RecyclerView.Adapter<VideoHotAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 until data arrives; setData replaces it with the
     * caller's list object itself, not a copy.
     */
    private List<ShortVideoInfo> shortVideoInfos = new ArrayList<>();
    private Context context;
    private OnItemClick onItemClick;

    public VideoHotAdapter(Context context) {
        this.context = context;
    }

    public VideoHotAdapter(Context context, List<ShortVideoInfo> shortVideoInfos) {
        this.context = context;
        this.shortVideoInfos = shortVideoInfos;
    }

    public void setData(List<ShortVideoInfo> shortVideoInfos) {
        this.shortVideoInfos = shortVideoInfos;
        notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_video_recycle_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ShortVideoInfo shortVideoInfo = shortVideoInfos.get(position);
        // Glide ties the load to the target view, so a holder that is rebound gets the request for
        // its new row.
        Glide.with(context).load(shortVideoInfo.getShowIcon()).into(holder.videoImg);
        holder.videoName.setText(shortVideoInfo.getName());
        holder.videoTime.setText(shortVideoInfo.getPlayTime());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time. setOnItemClick must have been called
                // before any tap, since the listener is invoked here without a null check.
                onItemClick.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shortVideoInfos.size();
    }

    /**
     * Looks up the three child views once per inflated row, so binding does not search the layout
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView videoImg;
        TextView videoName, videoTime;
        public ViewHolder(View view) {
            super(view);
            videoImg = view.findViewById(R.id.video_img);
            videoTime = view.findViewById(R.id.video_time);
            videoName = view.findViewById(R.id.video_name);
        }
    }

    public interface OnItemClick {
        void onItemClick(int pos);
    }
}
