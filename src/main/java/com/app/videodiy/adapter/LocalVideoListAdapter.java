/*
 * Backs a grid of local videos in which a null entry is a camera tile and every other entry is a
 * VideoBean. The camera tile starts recording when both camera and audio permissions are held and
 * asks for both otherwise. A video row shows a thumbnail loaded from the file path and a formatted
 * duration, and a tap opens the crop editor with the path and the duration.
 */
package com.app.videodiy.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.videodiy.activity.VideoDiyCropActivity;
import com.minerio.ring.diy.util.VideoBean;
import com.app.videodiy.util.IntentUtil;
import com.app.videodiy.util.StringTool;
import com.bumptech.glide.Glide;
import com.minerio.ring.R;
import com.minerio.ring.util.Constants;
import com.vondear.rxtool.RxDeviceTool;

import java.util.List;

public class LocalVideoListAdapter extends BaseAdapter{

    private List<VideoBean> videoBeanList;
    private Context context;

    public LocalVideoListAdapter(Context context,List<VideoBean> videoBeanList){
        this.videoBeanList = videoBeanList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must not be null, and its null entries count as camera tiles.
        return videoBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows can come from either kind of entry, so both branches set both visibilities
        // again.
        if (convertView == null){
            convertView = View.inflate(context,R.layout.video_diy_local_video_list_item,null);
        }
        final VideoBean videoBean = videoBeanList.get(position);
        RelativeLayout rlVideo = (RelativeLayout) convertView.findViewById(R.id.video_diy_local_video_rl);
        LinearLayout llShoot = (LinearLayout) convertView.findViewById(R.id.video_diy_local_video_shoot_ll);
        ImageView imgVideo = (ImageView) convertView.findViewById(R.id.video_diy_local_video_img);
        TextView txtTime = (TextView) convertView.findViewById(R.id.video_diy_local_video_time);
        //如果该条目为空，则采用相机项目
        if (videoBean == null){
            rlVideo.setVisibility(View.GONE);
            llShoot.setVisibility(View.VISIBLE);
            //相机项目点击事件（开启视频录制）
            llShoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both permissions must be held; requestPermissions below casts context to
                    // Activity, so the adapter must be built with one.
                    if (RxDeviceTool.checkPermission(context,Manifest.permission.CAMERA)&&RxDeviceTool.checkPermission(context,Manifest.permission.RECORD_AUDIO)){
                        IntentUtil.gotoVideo(context);
                    }else {
                        ActivityCompat.requestPermissions((Activity) context,new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO},Constants.CAMERA_AND_RECODE_AUDIO);
                    }
                }
            });
        }else {
            rlVideo.setVisibility(View.VISIBLE);
            llShoot.setVisibility(View.GONE);
            //设置视频预览图片
            Glide.with(context).load(videoBean.getPath()).into(imgVideo);
            //设置视频时长
            txtTime.setText(StringTool.formatTime(videoBean.getDuration()/1000));
            //视频项目点击事件（跳转到VideoDiyCropActivity页面）
            rlVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VideoDiyCropActivity.class);
                    // The crop editor gets the same video_path and duration extras that
                    // DiyVideoAdapter sends when editing a finished video.
                    intent.putExtra("video_path",videoBean.getPath());
                    intent.putExtra("duration",videoBean.getDuration());
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }
}
