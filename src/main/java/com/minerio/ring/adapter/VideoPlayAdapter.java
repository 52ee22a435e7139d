/*
 * Binds a list of short videos to rows that each hold a VideoView, and plays only the row at
 * firstPlayPosition while the play flag is true. Callers move the playing row with
 * setPlayPosition, which rebinds every row. The old row then falls into the stop branch, and the
 * new row sets its path and waits for preparation. The MediaPlayer handed to onPrepared is kept in
 * the public mediaPlayer field and shared by the tap toggle and the pause branch. Each successful
 * preparation posts a signed play-count request to the server.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.app.videodiy.util.UserDir;
import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.model.ShortVideoInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.FileUtil;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 视频播放列表适配器
 */
public class VideoPlayAdapter extends RecyclerView.Adapter<VideoPlayAdapter.ViewHolder> {

    /**
     * addVideoNumber maps 1 to the play-count URL and 2 to the share-count URL; any other code
     * leaves the URL empty. Only the play code is passed within this class.
     */
    private final int TYPE_ADD_PLAY = 1;

    private final int TYPE_ADD_SHARE = 2;

    private final int TYPE_ADD_DOWNLOAD = 3;

    /**
     * Held by reference, so addData appends into the caller's list.
     */
    private List<ShortVideoInfo> shortVideoInfos;

    private Context context;

    /**
     * Index of the only row that may play. setFirstPlayPosition changes it without a rebind;
     * setPlayPosition changes it and rebinds.
     */
    private int firstPlayPosition = 0;//第一次播放的位置

    /**
     * When false, the row at firstPlayPosition is paused instead of started on its next bind;
     * changing it triggers no rebind by itself.
     */
    private boolean play = true;//是否开始播放

    /**
     * Set in onPrepared to the player of the most recently prepared row; it stays set after that
     * row stops playback.
     */
    public MediaPlayer mediaPlayer;//播放对象

    public VideoPlayAdapter(Context context,List<ShortVideoInfo> shortVideoInfos){
        this.context = context;
        this.shortVideoInfos = shortVideoInfos;
    }

    /**
     * Changes the playing index without notifying, so it only matters for binds that have not
     * happened yet.
     */
    public void setFirstPlayPosition(int position){
        firstPlayPosition = position;
    }


    /**
     * Returns early when the index is unchanged, so a repeated call does not rebind and restart
     * the video. Example: at 3, setPlayPosition(3) does nothing; setPlayPosition(4) rebinds, row 3
     * takes the stop branch and row 4 starts preparing.
     */
    public void setPlayPosition(int position){
        if(firstPlayPosition == position)
            return;
        firstPlayPosition = position;
        notifyDataSetChanged();
    }


    /**
     * A null list is ignored, and nothing is notified, so new rows appear only after the caller
     * refreshes the adapter.
     */
    public void addData(List<ShortVideoInfo> shortVideoInfos){
        if(shortVideoInfos != null){
            this.shortVideoInfos.addAll(shortVideoInfos);
        }
    }

    /**
     * Read only in onBindViewHolder, so it takes effect on the next bind of the playing row.
     */
    public void setPlay(boolean play){
        this.play = play;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_video_play_item,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if(shortVideoInfos == null)
            return;
        final ShortVideoInfo videoInfo = shortVideoInfos.get(position);
        //视频缩略图
        Glide.with(context).load(videoInfo.getShowIcon()).into(holder.ivShortVideoPlayImg);
        Log.e("video img",videoInfo.getName() + "  " + videoInfo.getShowIcon());
        // Three cases: the playing row with play on starts a video, the playing row with play off
        // pauses, and every other row is stopped.
        if(position == firstPlayPosition && play){
            // Sends the analytics event each time the playing row is bound with play on.
            MobclickAgent.onEvent(context, "60007");
            // With no thumbnail URL the overlay is hidden at once; otherwise it covers the video
            // until onPrepared fades it out.
            if(TextUtils.isEmpty(videoInfo.getShowIcon())){//没有视频缩略图
                holder.rlShortVideoPlayImg.setVisibility(View.GONE);
            }else{//有视频缩略图
                holder.rlShortVideoPlayImg.setVisibility(View.VISIBLE);
                //视频缩略图
                Glide.with(context).load(videoInfo.getShowIcon()).into(holder.ivShortVideoPlayImg);
            }
            //设置视频路径
            if(FileUtil.isExist(getVideoUrl(videoInfo)))
                holder.vvShortVideoPlay.setVideoPath(getVideoUrl(videoInfo));
            else
                holder.vvShortVideoPlay.setVideoPath(videoInfo.getVideoUrl());
            //准备好后开始播放
            holder.vvShortVideoPlay.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Kept for the tap toggle and for the pause branch used by later binds.
                    mediaPlayer = mp;
                    // Fades from opaque to transparent over 1.5 s; fillAfter holds the transparent
                    // end, and the overlay is then set GONE.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
                    alphaAnimation.setDuration(1500);
                    alphaAnimation.setFillAfter(true);
                    holder.rlShortVideoPlayImg.startAnimation(alphaAnimation);
                    holder.rlShortVideoPlayImg.setVisibility(View.GONE);//隐藏缩略图
                    holder.ivShortVideoPlayPause.setVisibility(View.GONE);//隐藏暂停图标
                    // Taps toggle playback only after this point.
                    holder.isPlay = true;
                    holder.vvShortVideoPlay.start();
                    // Counts one play per preparation. Looping restarts through start() without
                    // preparing again, so loops are not counted.
                    addVideoNumber(TYPE_ADD_PLAY,videoInfo);
                }
            });
            //播放结束后从头开始播放
            holder.vvShortVideoPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Restarts the same prepared video, so the clip loops.
                    holder.vvShortVideoPlay.start();
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps before preparation and on rows that were rebound as not
                    // playing.
                    if(!holder.isPlay)
                        return;
                    // Still null if no row has been prepared yet.
                    if(mediaPlayer == null)
                        return;
                    // Pauses or resumes through the shared player and shows the pause icon only
                    // while paused.
                    if(holder.vvShortVideoPlay.isPlaying()){//播放状态
                        holder.ivShortVideoPlayPause.setVisibility(View.VISIBLE);
                        mediaPlayer.pause();
                    }else{//不是播放状态
                        holder.ivShortVideoPlayPause.setVisibility(View.GONE);
                        mediaPlayer.start();
                    }
                }
            });



        }else if(position == firstPlayPosition && !play){
            // Pauses both the view and the shared player. A later bind with play on sets the path
            // again, so playback is prepared again.
            if(holder.vvShortVideoPlay.isPlaying())
                holder.vvShortVideoPlay.pause();
            if(mediaPlayer != null && mediaPlayer.isPlaying())
                mediaPlayer.pause();
        }else{
            // Clears isPlay so taps are ignored and releases this row's playback.
            holder.isPlay = false;
            holder.vvShortVideoPlay.stopPlayback();
        }
    }


    /**
     * Local cache path, for example ringCachePath + "/rain.mp4" for a video named rain; empty for
     * null input. The bind uses it when the file exists and the remote URL otherwise.
     */
    public String getVideoUrl(ShortVideoInfo info){
        return info != null ? UserDir.ringCachePath + File.separator + info.getName() + ".mp4" :"";
    }


    @Override
    public int getItemCount() {
        return shortVideoInfos == null ? 0 : shortVideoInfos.size();
    }



    @Override
    public int getItemViewType(int position) {
        // Gives each position its own view type, so RecyclerView never reuses a holder, and its
        // VideoView, that was bound to another position.
        return position;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public VideoView vvShortVideoPlay;

        public RelativeLayout rlShortVideoPlayImg;

        public ImageView ivShortVideoPlayImg;

        public ImageView ivShortVideoPlayPause;

        /**
         * True only from onPrepared until the row is bound again as a non-playing row.
         */
        public boolean isPlay;

        public ViewHolder(View itemView) {
            super(itemView);
            vvShortVideoPlay = (VideoView) itemView.findViewById(R.id.vvShortVideoPlay);
            rlShortVideoPlayImg = (RelativeLayout) itemView.findViewById(R.id.rlShortVideoPlayImg);
            ivShortVideoPlayImg = (ImageView) itemView.findViewById(R.id.ivShortVideoPlayImg);
            ivShortVideoPlayPause = (ImageView) itemView.findViewById(R.id.ivShortVideoPlayPause);
            isPlay = false;
        }
    }



    /**
     * 上传视频播放或分享次数
     */
    private void addVideoNumber(int type,ShortVideoInfo videoInfo){
        // The URL stays empty for type codes other than play and share.
        String url = "";
        if(type == TYPE_ADD_PLAY){//上传播放的次数
            url = URLUtils.getVideoAddPlayNum();
        }else if(type == TYPE_ADD_SHARE){//上传分享次数
            url = URLUtils.getVideoAddShareNum();
        }

        // The signature covers only timestamp and appKey. videoId and userId are added after
        // signing and are not part of it.
        Map<String,String> params = new HashMap<>();
        params.put("timestamp",MyApplication.getTime() + "");
        params.put("appKey",Comment.appkey);
        params.put("sign", Md5Util.sign(params, Comment.secret));
        RequestParams requestParams = new RequestParams(params);
        requestParams.put("videoId", videoInfo.getVideoId());
        requestParams.put("userId", AppManager.getAppManager().getUserInfo().getId());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.setTimeOut(10000);
        // The response body is not used; both handlers return without acting.
        HttpUtils.post(context, url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                if (TextUtils.isEmpty(s))
                    return;
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (TextUtils.isEmpty(s))
                    return;
            }
        });
    }



}
