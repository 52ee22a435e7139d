/*
 * Lists recommended short videos as rows with a thumbnail, name and play time, and loads
 * thumbnails through one Volley queue kept in a static field. A touch listener on each row
 * separates swipes from taps. A horizontal move beyond 30 px broadcasts a slide intent carrying a
 * direction type and suppresses the click. Otherwise the tap reaches the AdapterItemClickListener
 * with the item and its position. setData either replaces or appends the list and notifies the
 * view.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.minerio.ring.R;
import com.minerio.ring.interfaces.AdapterItemClickListener;
import com.minerio.ring.model.ShortVideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频底部推荐适配器
 */
public class VideoRecommendAdapter extends BaseRecyclerViewAdapter {

    /**
     * While null, taps do nothing.
     */
    private AdapterItemClickListener mItemClickListener;//item点击

    /**
     * Never null after construction, because the constructor substitutes an empty list. A
     * passed-in list is held by reference.
     */
    private List<ShortVideoInfo> mShortVideoInfos;//短视频详细信息

    /**
     * Gesture fields are adapter-wide, not per row, so one gesture is tracked at a time across all
     * rows.
     */
    private float mPosX;//开始滑动的位置X

    private float mPosY;//开始滑动的位置Y

    private float mCurPosX;//结束滑动时候的位置X

    private float mCurPosY;//结束滑动时候的位置Y

    /**
     * Reset to true on DOWN and cleared by any move; it is restored only if the move stays within
     * 30 px. The click listener reads it.
     */
    private boolean isClick = true;//是否是点击

    /**
     * One Volley queue shared by all adapters, created on first use and used for every thumbnail.
     */
    private RequestQueue mRequestQueue;

    /**
     * Created once from the application context, so it does not keep an Activity alive; later
     * instances reuse it.
     */
    private static RequestQueue sRequestQueue;//共享请求队列


    public VideoRecommendAdapter(Context context) {
        // Passes null, which the other constructor turns into an empty list.
        this(context,null);
    }

    public VideoRecommendAdapter(Context context, List shortVideoInfos) {
        mContext = context;
        if(shortVideoInfos == null){
            mShortVideoInfos = new ArrayList();
        }else{
            mShortVideoInfos = shortVideoInfos;
        }
        // Only the first constructed adapter creates the queue.
        if(sRequestQueue == null){
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        mRequestQueue = sRequestQueue;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the root layout attributes of the item XML are not
        // applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_recommend_recycler_item,null);
        // Fades each new row in over 1 s.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        view.startAnimation(alphaAnimation);
        RecyclerView.ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(mShortVideoInfos == null)
            return;

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        // Used as the decode height limit; a max width of 0 leaves width unconstrained, so Volley
        // scales by height and keeps the aspect ratio.
        int imgHeight = (int) mContext.getResources().getDimension(R.dimen.video_img_height);//缩略图高度

        holder.itemView.startAnimation(alphaAnimation);
        final ViewHolder mHolder = (ViewHolder) holder;
        mHolder.ivVideoRecommendImg.startAnimation(alphaAnimation);
        final ShortVideoInfo shortVideoInfo = mShortVideoInfos.get(position);
        // The tag records which item this view currently shows. The response callback compares by
        // identity and drops a bitmap that arrives after the view was bound to another item.
        mHolder.ivVideoRecommendImg.setTag(shortVideoInfo);
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves thumbnail
        // memory.
        mRequestQueue.add(new ImageRequest(shortVideoInfo.getShowIcon(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if(mHolder.ivVideoRecommendImg.getTag() != shortVideoInfo)
                    return;
                AlphaAnimation alphaAnim = new AlphaAnimation(0.0f,1.0f);
                alphaAnim.setDuration(500);
                alphaAnim.setFillAfter(true);
                mHolder.ivVideoRecommendImg.startAnimation(alphaAnim);
                mHolder.ivVideoRecommendImg.setImageBitmap(bitmap);
            }
        }, 0, imgHeight, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            // Errors are ignored, and the view keeps whatever image it already had.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }));
        mHolder.tvVideoRecommendTime.setText(shortVideoInfo.getPlayTime() + "");
        mHolder.tvVideoRecommendName.setText(shortVideoInfo.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isClick is false after a swipe, so the release that ends a swipe does not open
                // the item.
                if(mItemClickListener != null){
                    if(isClick)
                        mItemClickListener.onItemClick(VideoRecommendAdapter.class.getName(),shortVideoInfo,position);
                }
            }
        });
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        // Records the start point and assumes a tap until a move proves otherwise.
                        mPosX = event.getX();
                        mPosY = event.getY();
                        isClick = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurPosX = event.getX();
                        mCurPosY = event.getY();
                        isClick = false;
                        // Example: DOWN at x=100, MOVE to x=140 gives +40, which is beyond 30, so
                        // type 2 is broadcast and the event is consumed. MOVE to x=120 gives +20,
                        // which falls into the tap branch. Every further MOVE beyond the threshold
                        // sends another broadcast.
                        if(mCurPosX - mPosX > 0 && (Math.abs(mCurPosX - mPosX) > 30)){//手指向右滑动
                            Intent intent = new Intent();
                            intent.putExtra("type",2);
                            intent.setAction("com.minerio.ring.broadcast_receiver_video_touch_slide");
                            mContext.sendBroadcast(intent);
                            return true;
                        }else if(mCurPosX - mPosX < 0 && (Math.abs(mCurPosX - mPosX) > 30)){//手指向左滑动
                            Intent intent = new Intent();
                            intent.putExtra("type",1);
                            intent.setAction("com.minerio.ring.broadcast_receiver_video_touch_slide");
                            mContext.sendBroadcast(intent);
                            return true;
                        }else{
                            // A small move keeps the touch counted as a tap.
                            isClick = true;
                        }
                        break;
                }
                // Returning false lets the view's own handling turn the release into onClick.
                return false;
            }
        });
    }

    @Override
    public void setData(List objects) {
        // Replaces the list rather than appending.
        setData(objects,false);
    }

    @Override
    public void setData(List objects, boolean isAppend) {
        // Null or empty input is ignored, so an empty list cannot clear the rows.
        if(objects != null && objects.size() > 0){
            if(isAppend){
                mShortVideoInfos.addAll(objects);
                // Example: 10 rows and 5 appended notifies an insert of 5 starting at index 10.
                notifyItemRangeInserted(mShortVideoInfos.size() - objects.size(), objects.size());
            }else{
                // The new list is held by reference, and later appends go into it.
                mShortVideoInfos = objects;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mShortVideoInfos == null ? 0 : mShortVideoInfos.size();
    }

    @Override
    public void setAdapterItemClickListener(AdapterItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are never recycled across positions.
        return position;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder{

        ImageView ivVideoRecommendImg;

        TextView tvVideoRecommendTime;

        TextView tvVideoRecommendName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivVideoRecommendImg = (ImageView) itemView.findViewById(R.id.ivVideoRecommendImg);
            tvVideoRecommendTime = (TextView) itemView.findViewById(R.id.tvVideoRecommendTime);
            tvVideoRecommendName = (TextView) itemView.findViewById(R.id.tvVideoRecommendName);
        }
    }
}
