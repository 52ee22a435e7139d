/*
 * Shows home page items as a two-column staggered grid inside this layout. It inflates its XML
 * into itself and binds the RecyclerView to a HomeWaterfallAdapter. It adds spacing between items
 * and uses a layout manager that refuses vertical scrolling, so the grid does not scroll on its
 * own. setDate passes new items straight to the adapter.
 */
package com.minerio.ring.activity5.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.minerio.ring.R;
import com.minerio.ring.activity5.adapter.HomeWaterfallAdapter;
import com.minerio.ring.adapter.SpaceItemDecoration;
import com.minerio.ring.model.HomePageInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeWatefallListLayout extends RelativeLayout {
    private Context context;
    private HomeWaterfallAdapter homeWaterfallAdapter_hot;
    public RecyclerView home_watefall_list_hot;
    private List<HomePageInfo> data_hot=new ArrayList<>();

    public HomeWatefallListLayout(Context context) {
        super(context);
        this.context=context;
        init();
    }

    private void init() {
        View.inflate(context,R.layout.v5_home_watefall_list_layout,this);
        home_watefall_list_hot=(RecyclerView)findViewById(R.id.home_watefall_list_hot);
        homeWaterfallAdapter_hot=new HomeWaterfallAdapter(context);
        home_watefall_list_hot.setAdapter(homeWaterfallAdapter_hot);
        // Two spans laid out vertically, so items fill two columns and each column keeps its own
        // height. The override below makes the grid report that it can never scroll vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL){
            //禁止滑动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        home_watefall_list_hot.addItemDecoration(new SpaceItemDecoration(context,4));
        home_watefall_list_hot.setLayoutManager(staggeredGridLayoutManager);

    }

    /**
     * The adapter receives the list as given; data_hot is not involved.
     */
    public void setDate(List<HomePageInfo> project_hot){
        homeWaterfallAdapter_hot.setData(project_hot);
    }

}
