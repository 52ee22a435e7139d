/*
 * Binds search-result videos to rows showing a thumbnail and author avatar loaded by Glide, plus
 * play time, name and author. setData swaps the list and redraws every row. A tap passes the row's
 * bound position to the OnItemClick callback.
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
import com.minerio.ring.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果适配器
 */

public class VideoSearchResultAdapter extends RecyclerView.Adapter<VideoSearchResultAdapter.ViewHolder>{

    /**
     * Starts empty, so the count is 0 until data is given.
     */
    private List<ShortVideoInfo> shortVideoInfos = new ArrayList<>();

    private OnItemClick onItemClick;

    private Context context;

    public VideoSearchResultAdapter(Context context) {
        this.context = context;
    }

    public VideoSearchResultAdapter(Context context,List<ShortVideoInfo> shortVideoInfos) {
        this.context = context;
        this.shortVideoInfos = shortVideoInfos;
    }

    public void setData(List<ShortVideoInfo> shortVideoInfos){
        this.shortVideoInfos = shortVideoInfos;
        notifyDataSetChanged();
    }
    public void setOnItemClick(OnItemClick onItemClick){
        this.onItemClick = onItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the root layout attributes of the item XML are not
        // applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_video_result_item,null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ShortVideoInfo info = shortVideoInfos.get(position);
        //视频缩略图
        Glide.with(context)
                .load(info.getShowIcon())
                .into(holder.videoImg);
        //用户图像
        Glide.with(context)
                .load(info.getAuthorIcon())
                .asBitmap()
                .into(holder.authorImg);

        holder.videoTime.setText(info.getPlayTime());
        holder.videoName.setText(info.getName());
        holder.authorName.setText(info.getAuthor());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Precondition: setOnItemClick must be called before the first tap. The position
                // is the one captured at bind time.
                onItemClick.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shortVideoInfos.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView videoImg;

        CircleImageView authorImg;

        TextView videoTime;

        TextView videoName;

        TextView authorName;

        public ViewHolder(View itemView) {
            super(itemView);
            videoImg = (ImageView) itemView.findViewById(R.id.video_result_img);
            videoName = (TextView) itemView.findViewById(R.id.video_result_name);
            videoTime = (TextView) itemView.findViewById(R.id.video_result_time);
            authorImg = (CircleImageView) itemView.findViewById(R.id.video_author_img);
            authorName = (TextView) itemView.findViewById(R.id.video_author_name);
        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnItemClick{
        void onItemClick(int position);
    }
}
