/*
 * Shows a list of liked short videos as faded-in cards with a thumbnail, name, play time and a
 * gray or red like icon, and reports taps to an AdapterItemClickListener. Thumbnails come through
 * one Volley queue shared by every instance of the adapter. Before a thumbnail is drawn, its
 * response is checked against the item that the image view currently holds as its tag. A touch
 * listener on each card turns a horizontal drag of more than 30 pixels into an app broadcast, type
 * 1 for left and 2 for right, and marks the gesture as not a click so the tap handler skips it.
 * Data arrives through setData, which either replaces the list or appends a page.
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

public class VideoLikeAdapter extends BaseRecyclerViewAdapter {
    private AdapterItemClickListener mItemClickListener;
    private List<ShortVideoInfo> mShortVideoInfos;
    private RequestQueue mRequestQueue;
    /**
     * The drag start and current coordinates and isClick live on the adapter, not per row, so all
     * cards share one gesture state; only the X values decide a swipe.
     */
    private float mPosX,mCurPosX;
    private float mPosY,mCurPosY;
    private boolean isClick = true;
    private static RequestQueue sRequestQueue;


    public VideoLikeAdapter(Context context) {
        this(context, null);
    }

    /**
     * A null list becomes an empty one so getItemCount and page appends work; a given list is kept
     * as is, not copied.
     */
    public VideoLikeAdapter(Context context, List mShortVideoInfos) {
        mContext = context;
        if (mShortVideoInfos == null) {
            this.mShortVideoInfos = new ArrayList<>();
        } else {
            this.mShortVideoInfos = mShortVideoInfos;
        }
        // All adapter instances share one Volley queue, used for every thumbnail they load.
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        mRequestQueue = sRequestQueue;
    }

    /**
     * 创建自定义ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_like_item, null);

        // Fades the new card from transparent to opaque over 1000 ms; setFillAfter keeps it opaque
        // once the animation ends.
        AlphaAnimation inAlphaAnimation = new AlphaAnimation(0, 1);
        inAlphaAnimation.setDuration(1000);
        inAlphaAnimation.setFillAfter(true);
        view.startAnimation(inAlphaAnimation);

        return new ViewHolder(view);
    }

    /**
     * 绑定自定义ViewHolder
     */

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (mShortVideoInfos != null) {
            final AlphaAnimation inAlphaAnimation = new AlphaAnimation(0, 1);
            inAlphaAnimation.setDuration(1000);
            inAlphaAnimation.setFillAfter(true);

            // The card's image height in pixels, passed to Volley below as the maximum decode
            // height.
            int h = (int) mContext.getResources().getDimension(R.dimen.video_img_height);

            // The same animation object runs on the card and its thumbnail, so both fade in
            // together on every bind.
            holder.itemView.startAnimation(inAlphaAnimation);
            ((ViewHolder) holder).ivVideoRecommendImg.startAnimation(inAlphaAnimation);

            final ShortVideoInfo videoInfo = mShortVideoInfos.get(position);
            //0 gary,1:red
            if(videoInfo.getIsLike() == 0){
                ((ViewHolder) holder).ivVideoListLike.setImageResource(R.drawable.ic_video_like_gray);
            }else{
                ((ViewHolder) holder).ivVideoListLike.setImageResource(R.drawable.ic_video_like_red);
            }

            ((ViewHolder) holder).ivVideoRecommendImg.setTag(videoInfo);
            // Width 0 with height h lets Volley scale the bitmap to fit that height while keeping
            // its aspect ratio; RGB_565 uses 2 bytes per pixel instead of 4.
            mRequestQueue.add(new ImageRequest(videoInfo.getShowIcon(),
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            // The image view was tagged with this item just before the request. If
                            // the holder has since been bound to another item, the late bitmap is
                            // dropped.
                            if (((ViewHolder) holder).ivVideoRecommendImg.getTag() != videoInfo) {
                                return;
                            }
                            AlphaAnimation inAlphaAnimation = new AlphaAnimation(0, 1);
                            inAlphaAnimation.setDuration(500);
                            inAlphaAnimation.setFillAfter(true);
                            ((ViewHolder) holder).ivVideoRecommendImg.startAnimation(inAlphaAnimation);
                            ((ViewHolder) holder).ivVideoRecommendImg.setImageBitmap(bitmap);
                        }

                    }, 0, h, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                // Load failures are ignored, and the image view is left as it was.
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            }));

            ((ViewHolder) holder).tvVideoRecommendTime.setText("" + videoInfo.getPlayTime());
            ((ViewHolder) holder).tvVideoRecommendName.setText(videoInfo.getName());


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isClick is false when the touch listener judged the gesture a swipe, so a
                    // drag does not also open the video.
                    if (mItemClickListener != null && isClick) {
                        // The source passed to the listener is VideoRecommendAdapter's class name,
                        // together with the bound item and its bind-time position.
                        mItemClickListener.onItemClick(VideoRecommendAdapter.class.getName(), videoInfo, position);
                    }
                }
            });

            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mPosX = event.getX();
                            mPosY = event.getY();
                            isClick = true;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mCurPosX = event.getX();
                            mCurPosY = event.getY();
                            isClick = false;
                            // Example: a press at x=100 and a move to x=140 give +40, above 30, so
                            // a type 2 broadcast is sent and the event is consumed. A move to x=80
                            // gives -20, which is under 30 either way, so neither branch runs.
                            if (mCurPosX - mPosX > 0
                                    && (Math.abs(mCurPosX - mPosX) > 30)) {
                                //向右滑动
                                Intent intent = new Intent();
                                intent.putExtra("type", 2);
                                intent.setAction("com.minerio.ring.broadcast_receiver_video_touch_slide");
                                mContext.sendBroadcast(intent);
                                return true;
                            } else if (mCurPosX - mPosX < 0
                                    && (Math.abs(mCurPosX - mPosX) > 30)) {
                                //向左滑动
                                Intent intent = new Intent();
                                intent.putExtra("type", 1);
                                intent.setAction("com.minerio.ring.broadcast_receiver_video_touch_slide");
                                mContext.sendBroadcast(intent);
                                return true;
                            }
                            // A small movement does not count as a swipe, so the tap is allowed
                            // again.
                            isClick = true;
                            break;
                    }

                    // Returning false leaves the event to the view's own handling, which is what
                    // lets the click listener fire.
                    return false;
                }
            });
        }
    }

    @Override
    public void setData(List list) {
        setData(list, false);
    }

    @Override
    public void setData(List shortVideoInfos, boolean isMorePage) {
        // Null or empty input is ignored, so the current rows stay on screen; an empty result
        // cannot clear the list here.
        if (shortVideoInfos != null && shortVideoInfos.size() > 0) {
            if (isMorePage) {
                mShortVideoInfos.addAll(shortVideoInfos);
                // Example: 10 rows plus a page of 5 gives size 15, so rows 10 to 14 are announced
                // as inserted.
                notifyItemRangeInserted(mShortVideoInfos.size() - shortVideoInfos.size(), shortVideoInfos.size());
            } else {
                // A replace keeps the caller's list object, so later appends add into that same
                // list.
                mShortVideoInfos = shortVideoInfos;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Unlike setData, this replaces the list even when the new one is empty or null; getItemCount
     * treats null as zero rows.
     */
    public void setDataList(List shortVideoInfos){
        mShortVideoInfos = shortVideoInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mShortVideoInfos == null ? 0 : mShortVideoInfos.size();
    }

    /*绑定监听器*/
    @Override
    public void setAdapterItemClickListener(AdapterItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;

    }

    /*自定义ViewHolder*/
    protected class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivVideoRecommendImg;
        TextView tvVideoRecommendTime;
        TextView tvVideoRecommendName;
        ImageView ivVideoListLike;

        public ViewHolder(View itemView) {
            super(itemView);
            ivVideoRecommendImg = (ImageView) itemView.findViewById(R.id.ivVideoRecommendImg);
            tvVideoRecommendTime = (TextView) itemView.findViewById(R.id.tvVideoRecommendTime);
            tvVideoRecommendName = (TextView) itemView.findViewById(R.id.tvVideoRecommendName);
            ivVideoListLike = (ImageView) itemView.findViewById(R.id.tvVideoListLike);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position and inflates a new card for every other one.
        return position;
    }
}
