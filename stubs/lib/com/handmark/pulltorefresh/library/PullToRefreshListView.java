// Stand-in for a class of the handmark PullToRefresh library, which no registry serves; written for this app.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Stand-in for handmark PullToRefresh's PullToRefreshListView: a ListView under PullToRefreshBase.
 * As in the library, the list's first row is the (empty) refresh header frame, so item positions
 * given to an OnItemClickListener count it.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().addHeaderView(new FrameLayout(context), null, false);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }
}
