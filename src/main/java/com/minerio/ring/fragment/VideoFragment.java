/*
 * Page for one short video that shows the video's cover image and pauses or resumes playback as
 * visibility and lifecycle change. The video record comes in through the fragment arguments under
 * VIDEO and is read in onCreateView. Two players are tracked: the VideoView, handled in onResume
 * and onPause, and mPlayer, driven by setUserVisibleHint and released in onStop. addVideoNumber
 * posts a signed request that updates the video's play or share count.
 */
package com.minerio.ring.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class VideoFragment extends Fragment {

    private VideoView vvShortVideoPlay;
    private RelativeLayout rlShortVideoPlayImg;
    private ImageView ivShortVideoPlayImg;
    private ImageView ivShortVideoPlayPause;
    private MediaPlayer mPlayer;
    private boolean isPlay;


    public static final String VIDEO = "VIDEO";
    private ShortVideoInfo videoInfo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_play_item, null);
        vvShortVideoPlay = (VideoView) view.findViewById(R.id.vvShortVideoPlay);
        rlShortVideoPlayImg = (RelativeLayout) view.findViewById(R.id.rlShortVideoPlayImg);
        ivShortVideoPlayImg = (ImageView) view.findViewById(R.id.ivShortVideoPlayImg);
        ivShortVideoPlayPause = (ImageView) view.findViewById(R.id.ivShortVideoPlayPause);
        // The fragment needs arguments that carry a ShortVideoInfo under VIDEO. addVideoNumber
        // later reads the video id from this field.
        videoInfo = (ShortVideoInfo)getArguments().getSerializable(VIDEO);
        Glide.with(getContext()).load(videoInfo.getShowIcon()).into(ivShortVideoPlayImg);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Returns early while no player exists, including after onStop has released it.
        if (null == mPlayer) {
            return;
        }
        if (isVisibleToUser) {
            mPlayer.start();
        } else {
            mPlayer.pause();
        }
    }

    private final int TYPE_ADD_PLAY = 1;
    private final int TYPE_ADD_SHARE = 2;
    private final int TYPE_ADD_DOWNLOAD = 3;

    public String getVideoUrl(ShortVideoInfo shortVideo){
        // Builds the cache directory path plus the video name plus ".mp4". A null record gives an
        // empty string.
        return shortVideo==null? "" : UserDir.ringCachePath + File.separator+shortVideo.getName() + ".mp4";
    }

    @Override
    public void onResume() {
        super.onResume();
        if (vvShortVideoPlay == null) {
            return;
        }
        // The VideoView is resumed only when isPlay is set.
        if (isPlay) {
            vvShortVideoPlay.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (vvShortVideoPlay == null) {
            return;
        }
        if (vvShortVideoPlay != null && vvShortVideoPlay.isPlaying()) {
            vvShortVideoPlay.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != mPlayer) {
            // Released and set to null, so later visibility changes skip the player instead of
            // touching a released one.
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void addVideoNumber(int type){
        String url = "";
        // The type picks the endpoint: TYPE_ADD_PLAY and TYPE_ADD_SHARE each map to one, and no
        // other type selects a URL.
        if (type==TYPE_ADD_PLAY){
            url = URLUtils.getVideoAddPlayNum();
        }else if (type == TYPE_ADD_SHARE){
            url = URLUtils.getVideoAddShareNum();
        }
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("timestamp", MyApplication.getTime()+"");
        dataMap.put("appKey", Comment.appkey);
        // Signed over timestamp and appKey only. videoId is added to params afterwards and is not
        // covered by the signature.
        dataMap.put("sign", Md5Util.sign(dataMap, Comment.secret));
        RequestParams params = new RequestParams(dataMap);
        params.put("videoId",videoInfo.getVideoId());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.setTimeOut(10*1000);
        HttpUtils.post(getContext(), url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // Response bodies are not used, so both callbacks only return.
                if (TextUtils.isEmpty(s)){
                    return;
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                if (TextUtils.isEmpty(s)){
                    return;
                }
            }
        });
    }

}
