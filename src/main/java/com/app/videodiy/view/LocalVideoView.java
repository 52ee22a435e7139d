/*
 * Shows local videos in a grid whose first entry is a null placeholder. LocalVideoUtil fills
 * videoBeanList in place and then calls updateList. The refresh is posted through runOnUiThread,
 * which needs the context to be an Activity, or the cast fails when the callback runs.
 */
package com.app.videodiy.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.app.videodiy.adapter.LocalVideoListAdapter;
import com.minerio.ring.diy.util.VideoBean;
import com.minerio.ring.diy.util.LocalVideoUtil;
import com.minerio.ring.R;

import java.util.ArrayList;
import java.util.List;

//本地视频

public class LocalVideoView extends RelativeLayout {


    private LocalVideoListAdapter localVideoListAdapter;
    private GridView video_diy_local_video_view_gv;
    private List<VideoBean> videoBeanList;

    public LocalVideoView(Context context) {
        super(context);
        View.inflate(context, R.layout.video_diy_local_video_view, this);
        video_diy_local_video_view_gv = findViewById(R.id.video_diy_local_video_view_gv);
        videoBeanList = new ArrayList<>();
        // Videos are added after this null entry, at index 1 and above.
        videoBeanList.add(null);
        localVideoListAdapter = new LocalVideoListAdapter(context, videoBeanList);
        video_diy_local_video_view_gv.setAdapter(localVideoListAdapter);
        // The adapter and the loader share this one list, so only a notify is needed to show the
        // loaded entries.
        LocalVideoUtil.getVideoList(context, videoBeanList, new LocalVideoUtil.LoadVideoListener() {
            @Override
            public void updateList() {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        localVideoListAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
