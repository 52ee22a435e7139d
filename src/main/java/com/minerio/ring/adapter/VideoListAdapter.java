/*
 * Shows the main short-video feed. Each card has a cover image, author avatar, title, play time,
 * author name, like and comment counts, the ring name, a like icon, and a tag whose visibility
 * depends on the user's login type, PhoneUtil's result for the phone and the video's own fields.
 * Cover and avatar come through one Volley queue shared by all instances of this adapter, and are
 * drawn only if the cover still holds the bound item as its tag. A tap on the card records a type
 * 1 entry through ApiTools and notifies the AdapterItemClickListener. A tap on the settings row
 * records type 3, logs an analytics event and runs the sign-in check, then opens a
 * MobileSetRingChoose dialog. Horizontal drags over 30 pixels on the card become app broadcasts,
 * and the shared isClick flag keeps a drag from also counting as a tap.
 */
package com.minerio.ring.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.minerio.ring.R;
import com.minerio.ring.activity5.handle.LogonHandler;
import com.minerio.ring.activity5.handle.RingHandler;
import com.minerio.ring.dialog.MobileSetRingChoose;
import com.minerio.ring.interfaces.AdapterItemClickListener;
import com.minerio.ring.model.ShortVideoInfo;
import com.minerio.ring.tool.ApiTools;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.PhoneUtil;
import com.minerio.ring.util.UserManager;
import com.minerio.ring.util.ValueUtil;
import com.minerio.ring.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseRecyclerViewAdapter {
    private AdapterItemClickListener mItemClickListener;
    private List<ShortVideoInfo> mShortVideoInfos;
    private RequestQueue mRequestQueue;
    private static RequestQueue sRequestQueue;
    /**
     * The gesture coordinates and isClick are adapter fields shared by every card and by the
     * settings row, not kept per row.
     */
    private float mPosX,mCurPosX;
    private float mPosY,mCurPosY;
    private boolean isClick = true;
    private RingHandler ringHandler;
    /**
     * The activity is passed to ApiTools, LogonHandler, MobclickAgent and the choose dialog in the
     * click handlers.
     */
    private Activity context;

    public VideoListAdapter(Activity activity) {
        this(activity, null);
    }

    /**
     * A null list becomes an empty one so getItemCount and page appends work; a passed list is
     * kept itself, not copied.
     */
    public VideoListAdapter(Activity context, List mShortVideoInfos) {
        mContext = context;
        this.context=context;
        ringHandler = new RingHandler(context);
        if (mShortVideoInfos == null) {
            this.mShortVideoInfos = new ArrayList<>();
        } else {
            this.mShortVideoInfos = mShortVideoInfos;
        }
        // This static queue belongs to this class, separate from VideoLikeAdapter's, and is built
        // once from the application context on the first construction.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_recycler_item, null);

        // New cards fade from transparent to opaque over 1000 ms, and setFillAfter leaves them
        // opaque.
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
            // One animation object drives the card, the cover and the avatar, so all three fade in
            // together on each bind.
            final AlphaAnimation inAlphaAnimation = new AlphaAnimation(0, 1);
            inAlphaAnimation.setDuration(1000);
            inAlphaAnimation.setFillAfter(true);
            holder.itemView.startAnimation(inAlphaAnimation);
            ((ViewHolder) holder).ivVideoListImg.startAnimation(inAlphaAnimation);
            ((ViewHolder) holder).ivVideoListAuthor.startAnimation(inAlphaAnimation);

            final ShortVideoInfo videoInfo = mShortVideoInfos.get(position);

            ((ViewHolder) holder).ivVideoListImg.setTag(videoInfo);
            // A maximum width and height of 0 means Volley decodes the cover at full size; RGB_565
            // halves the memory of the default ARGB_8888.
            mRequestQueue.add(new ImageRequest(videoInfo.getShowIcon(),
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            // The cover was tagged with this item above, so a response that
                            // arrives after the holder was rebound is dropped.
                            if (((ViewHolder) holder).ivVideoListImg.getTag() != videoInfo) {
                                return;
                            }
                            AlphaAnimation inAlphaAnimation = new AlphaAnimation(0, 1);
                            inAlphaAnimation.setDuration(500);
                            inAlphaAnimation.setFillAfter(true);
                            ((ViewHolder) holder).ivVideoListImg.startAnimation(inAlphaAnimation);
                            ((ViewHolder) holder).ivVideoListImg.setImageBitmap(bitmap);
                        }
                    }, 0, 0,
                    Bitmap.Config.RGB_565, new Response.ErrorListener() {
                // Failed loads are ignored, and the image view is left unchanged.
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            }));

            mRequestQueue.add(new ImageRequest(videoInfo.getAuthorIcon(),
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            // The avatar view itself is not tagged, so the cover's tag decides
                            // whether this avatar still belongs to the holder's item.
                            if (((ViewHolder) holder).ivVideoListImg.getTag() != videoInfo) {
                                return;
                            }
                            AlphaAnimation inAlphaAnimation = new AlphaAnimation(0, 1);
                            inAlphaAnimation.setDuration(500);
                            inAlphaAnimation.setFillAfter(true);
                            ((ViewHolder) holder).ivVideoListAuthor.startAnimation(inAlphaAnimation);
                            ((ViewHolder) holder).ivVideoListAuthor.setImageBitmap(bitmap);
                        }

                    }, 0, 0,
                    Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            }));

            ((ViewHolder) holder).tvVideoListTitle.setText(videoInfo.getName());
            ((ViewHolder) holder).tvVideoListTime.setText("" + videoInfo.getPlayTime());
            ((ViewHolder) holder).tvVideoListAuthor.setText(videoInfo.getAuthor());
            ((ViewHolder) holder).tvVideoListLike.setText(AppManager.getNum(videoInfo.getLikeNum()));
            ((ViewHolder) holder).tvVideoListComment.setText(AppManager.getNum(videoInfo.getCommentNum()));
            ((ViewHolder) holder).tvVideoListMusicName.setText(videoInfo.getRingName());

            // When the login type is "4", the tag depends only on videoType 1 and a non-empty
            // vrbtId. Otherwise PhoneUtil's result ("1" or "2") must match the video's
            // operateType. On the "2" branch, vrbtId also needs a fixed prefix.
            if("4".equalsIgnoreCase(UserManager.getUser().getUserLoginType())){
                if (videoInfo.getVideoType() == 1 && !ValueUtil.StringEmpty(videoInfo.getVrbtId())) {
                    ((ViewHolder) holder).ivVideoRingTag.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolder) holder).ivVideoRingTag.setVisibility(View.GONE);
                }
            }else if(PhoneUtil.execute(UserManager.getPhone()).equals("1") && videoInfo.getVideoType() == 1 && videoInfo.getOperateType()==1 && !ValueUtil.StringEmpty(videoInfo.getVrbtId())){
                ((ViewHolder) holder).ivVideoRingTag.setVisibility(View.VISIBLE);
            }else if(PhoneUtil.execute(UserManager.getPhone()).equals("2") && videoInfo.getVideoType() == 1 && videoInfo.getOperateType()==2 && !ValueUtil.StringEmpty(videoInfo.getVrbtId()) && videoInfo.getVrbtId().startsWith("99639000") ){
                ((ViewHolder) holder).ivVideoRingTag.setVisibility(View.VISIBLE);
            }else{
                ((ViewHolder) holder).ivVideoRingTag.setVisibility(View.GONE);
            }
            //0 gary,1:red
            if(videoInfo.getIsLike() == 0){
                // setCompoundDrawables draws nothing without bounds, so each icon gets bounds
                // equal to its own minimum size before it is placed left of the like count.
                Drawable drawable_run_icon = ContextCompat.getDrawable(mContext, R.drawable.ic_video_like_gray);
                drawable_run_icon.setBounds(0, 0, drawable_run_icon.getMinimumWidth(), drawable_run_icon.getMinimumHeight());
                ((ViewHolder) holder).tvVideoListLike.setCompoundDrawables(drawable_run_icon, null, null, null);
            }else{
                Drawable drawable_run_icon = ContextCompat.getDrawable(mContext, R.drawable.ic_video_like_red);
                drawable_run_icon.setBounds(0, 0, drawable_run_icon.getMinimumWidth(), drawable_run_icon.getMinimumHeight());
                ((ViewHolder) holder).tvVideoListLike.setCompoundDrawables(drawable_run_icon, null, null, null);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isClick is false after a swipe, so a drag neither records a view nor opens
                    // the video.
                    if (mItemClickListener != null && isClick) {
                        //记录记录
                        ApiTools.addVideoRecordSetNum(context,1,videoInfo.getVideoId());
                        // The source passed is this adapter's class name, together with the bound
                        // item and the position captured at bind time.
                        mItemClickListener.onItemClick(VideoListAdapter.class.getName(), videoInfo, position);
                    }
                }
            });
            ((ViewHolder) holder).video_list_recycler_item_sls_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The settings row also needs a listener to be set and isClick to be true,
                    // even though its handler never calls that listener.
                    if (mItemClickListener != null && isClick) {
                        //统计视频列表设置点击次数
                        ApiTools.addVideoRecordSetNum(context,3,videoInfo.getVideoId());
                        // Sends an analytics event with a fixed id before the sign-in check runs.
                        MobclickAgent.onEvent(context,"80036");
                        // The dialog is built only when LogonHandler calls finish(), so the ring
                        // flag is computed at that point rather than at bind time.
                        LogonHandler.checkLogon(context, new LogonHandler.LogonHandlerListener() {
                            @Override
                            public void finish() {
                                // Worked out after the sign-in, from the signed-in phone.
                                // PhoneUtil.execute must return a numeric string, or parseInt
                                // throws. The result is true only for videoType 1 with a non-empty
                                // vrbtId and an operateType equal to that number.
                                boolean finalIsVideoRing = (videoInfo.getVideoType() == 1 && (videoInfo.getOperateType() == Integer.parseInt(PhoneUtil.execute(UserManager.getPhone())) && !ValueUtil.StringEmpty(videoInfo.getVrbtId())));
                                // Gives the dialog the activity, the MyDiaLog style, the computed
                                // flag and the bound video.
                                MobileSetRingChoose dia=new MobileSetRingChoose(context, R.style.MyDiaLog,finalIsVideoRing,videoInfo);
                                dia.show();
                            }
                        });
                    }
                }
            });
            ((ViewHolder) holder).video_list_recycler_item_sls_ll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Touches that this clickable row consumes do not reach the card's touch
                    // listener, so the row resets isClick itself on press. Returning false keeps
                    // its own click handling.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isClick = true;
                    }
                    return false;
                }
            });
            // Uses the same swipe test as the like list: only the X distance from the press point
            // is compared against 30 pixels.
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            mPosX = event.getX();
                            mPosY = event.getY();
                            isClick = true;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mCurPosX = event.getX();
                            mCurPosY = event.getY();
                            isClick = false;
                            // Example: a press at x=200 and a move to x=160 give -40, past 30, so
                            // the else branch sends a type 1 broadcast and consumes the event. A
                            // move to x=220 gives +20, so neither branch runs and isClick is set
                            // back to true.
                            if(mCurPosX - mPosX >0
                                    && (Math.abs(mCurPosX - mPosX) > 30)){
                                //向右滑动
                                Intent intent = new Intent();
                                intent.putExtra("type",2);
                                intent.setAction("com.minerio.ring.broadcast_receiver_video_touch_slide");
                                mContext.sendBroadcast(intent);
                                return true;
                            }else if(mCurPosX - mPosX < 0
                                    && (Math.abs(mCurPosX - mPosX) > 30)){
                                Intent intent = new Intent();
                                intent.putExtra("type",1);
                                intent.setAction("com.minerio.ring.broadcast_receiver_video_touch_slide");
                                mContext.sendBroadcast(intent);
                                return true;
                            }
                            isClick = true;
                            break;
                    }


                    // Returning false lets the card's own click handling see the events, so a
                    // press without a swipe still reaches the click listener.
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
        // Null or empty input is ignored and the current rows stay, so an empty page neither
        // appends nor clears.
        if (shortVideoInfos != null && shortVideoInfos.size() > 0) {
            if (isMorePage) {
                mShortVideoInfos.addAll(shortVideoInfos);
                // Example: 20 rows plus a page of 10 gives size 30, so rows 20 to 29 are announced
                // as inserted. The start is computed after addAll, which is why the added size is
                // subtracted.
                notifyItemRangeInserted(mShortVideoInfos.size() - shortVideoInfos.size(),shortVideoInfos.size());
            } else {
                // A replace keeps the caller's list object, so later appends add into that same
                // list.
                mShortVideoInfos = shortVideoInfos;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the adapter's live list, not a copy; changing it without a notify call leaves the
     * RecyclerView out of step with the data.
     */
    public List<ShortVideoInfo> getmShortVideoInfos(){
        return mShortVideoInfos;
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
        ImageView ivVideoListImg,ivVideoListPlay,ivVideoRingTag;
        TextView tvVideoListTitle,tvVideoListTime,tvVideoListAuthor,tvVideoListLike,tvVideoListComment,tvVideoListMusicName;
        LinearLayout video_list_recycler_item_sls_ll;
        CircleImageView ivVideoListAuthor;
        /**
         * Finds each child view once when the card is inflated, so onBindViewHolder only casts the
         * holder and reads these fields.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ivVideoListImg = (ImageView) itemView.findViewById(R.id.ivVideoListImg);
            tvVideoListTitle = (TextView) itemView.findViewById(R.id.tvVideoListTitle);
            ivVideoListPlay = (ImageView) itemView.findViewById(R.id.ivVideoListPlay);
            tvVideoListTime = (TextView) itemView.findViewById(R.id.tvVideoListTime);
            ivVideoListAuthor = (CircleImageView) itemView.findViewById(R.id.ivVideoListAuthor);
            tvVideoListAuthor = (TextView) itemView.findViewById(R.id.tvVideoListAuthor);
            tvVideoListLike = (TextView) itemView.findViewById(R.id.tvVideoListLike);
            tvVideoListComment = (TextView) itemView.findViewById(R.id.tvVideoListComment);
            tvVideoListMusicName = (TextView) itemView.findViewById(R.id.tvVideoListMusicName);
            ivVideoRingTag = (ImageView) itemView.findViewById(R.id.ivVideoRingTag);
            video_list_recycler_item_sls_ll = (LinearLayout) itemView.findViewById(R.id.video_list_recycler_item_sls_ll);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for its own position, and
        // every other position inflates and fades in a new card.
        return position;
    }
}
