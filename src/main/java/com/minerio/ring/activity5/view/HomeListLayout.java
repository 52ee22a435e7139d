/*
 * Shows a list of rings inside this layout. It inflates its XML into itself, finds the ListView
 * and binds it to a MusicAdapter that starts on an empty list and shares the given float window.
 * setDate later hands new rings to that adapter.
 */
package com.minerio.ring.activity5.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.minerio.ring.R;
import com.minerio.ring.activity5.adapter.MusicAdapter;
import com.minerio.ring.model.RingInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeListLayout extends RelativeLayout {

    private Context context;
    private MusicFloatWindow musicFloatWindow;
    private ListView home_list_hot;
    private MusicAdapter musicAdapter_hot;
    private List<RingInfo> hotSongInfos = new ArrayList<>();

    public HomeListLayout(Context context,MusicFloatWindow musicFloatWindow) {
        super(context);
        this.context=context;
        this.musicFloatWindow=musicFloatWindow;
        init();
    }

    private void init() {
        View.inflate(context,R.layout.v5_home_list_layout,this);
        home_list_hot=(ListView)findViewById(R.id.home_list_hot);
        // The context is cast to Activity, so building this layout from any other kind of Context
        // throws ClassCastException.
        musicAdapter_hot=new MusicAdapter((Activity)context, hotSongInfos,musicFloatWindow);
        home_list_hot.setAdapter(musicAdapter_hot);
    }

    public void setDate(List<RingInfo> project_hot){
        // The rows come only from what the adapter does with the list passed here; hotSongInfos is
        // left untouched.
        musicAdapter_hot.setData(project_hot);
    }

}
