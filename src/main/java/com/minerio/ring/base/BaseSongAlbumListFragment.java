/*
 * Base fragment for a pull-to-refresh grid of songs or albums. It inflates one layout, hides the
 * side parts of the title bar, attaches a SongAlbumListViewAdapter to the grid, and switches the
 * refresh mode as the user scrolls. Pull-down and pull-up gestures go to onRefresh and onLoadMore,
 * which subclasses override. Loading is lazy: initView sets hasInitView, and the first
 * setUserVisibleHint(true), or onResume while visible, clears the flag and calls initMyData once.
 * Subclasses deliver rows through setData, which refills listData and hands that list to the
 * adapter.
 */
package com.minerio.ring.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.minerio.ring.R;
import com.minerio.ring.adapter.SongAlbumListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 歌曲/专辑列表页面 基类
 */
public abstract class BaseSongAlbumListFragment extends BaseFragment {

    private final String className = getClass().getName();

    @BindView(R.id.tvTitleLeft) TextView tvTitleLeft;
    @BindView(R.id.llTitleLeft) LinearLayout llTitleLeft;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvTitleRight) TextView tvTitleRight;
    @BindView(R.id.llTitleRight) LinearLayout llTitleRight;
    @BindView(R.id.ptrgvSongAlbumList) PullToRefreshGridView ptrgvSongAlbumList;


    /**
     * Inner GridView taken from the pull-to-refresh wrapper in initView; it is null before then.
     */
    private GridView gridViewList;

    SongAlbumListViewAdapter adapter;
    /**
     * The single backing list for the adapter. setData refills it in place and passes this same
     * object each time.
     */
    private List listData = new ArrayList<>();

    private View contentView;
    /**
     * Set at the end of initView and cleared by initBaseData. It keeps initMyData from running
     * before the views exist, or more than once per view creation.
     */
    private boolean hasInitView = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated root is kept across view recreation, so a later onCreateView reuses it.
        // Binding and initView still run every time, which attaches a fresh adapter and sets
        // hasInitView again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_song_album_list, null);
        }
        // Binding must come before initView, because initView dereferences the bound views right
        // away.
        ButterKnife.bind(this, contentView);

        initView(inflater);

        return contentView;
    }


    @Override
    protected View initView(LayoutInflater inflater) {
        tvTitle.setText("");
        llTitleLeft.setVisibility(View.GONE);
        llTitleRight.setVisibility(View.GONE);

        gridViewList= ptrgvSongAlbumList.getRefreshableView();
        adapter = new SongAlbumListViewAdapter(getContext());
        gridViewList.setAdapter(adapter);

        // The mode changes only when the scroll state changes. With the first visible item past
        // position 0, both ends are enabled, so pull-up can load more; at the top only pull-down
        // is allowed. Example: scrolling until item 6 is first switches to BOTH, and scrolling
        // back until item 0 is first returns to PULL_FROM_START. The getMode checks stop the
        // labels from being reset on every state change.
        ptrgvSongAlbumList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int currentFirstVisibleItem = view.getFirstVisiblePosition();
                if (currentFirstVisibleItem > 0) {
                    if(ptrgvSongAlbumList.getMode() != PullToRefreshBase.Mode.BOTH) {
                        ptrgvSongAlbumList.setMode(PullToRefreshBase.Mode.BOTH);
                        ILoadingLayout start = ptrgvSongAlbumList.getLoadingLayoutProxy(true, false);
                        start.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
                        start.setRefreshingLabel("正在刷新...");// 刷新时
                        start.setReleaseLabel("松开以刷新");// 下来到一定距离，松开刷新

                        ILoadingLayout end = ptrgvSongAlbumList.getLoadingLayoutProxy(false, true);
                        end.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
                        end.setRefreshingLabel("正在加载...");// 刷新时
                        end.setReleaseLabel("松开加载更多");// 上拉到一定距离，松开刷新

                    }
                } else {
                    if (ptrgvSongAlbumList.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
                        ptrgvSongAlbumList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        ILoadingLayout start = ptrgvSongAlbumList.getLoadingLayoutProxy(true, false);
                        start.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
                        start.setRefreshingLabel("正在刷新...");// 刷新时
                        start.setReleaseLabel("松开以刷新");// 下来到一定距离，松开刷新
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // OnRefreshListener2 reports the two gestures separately: pull-down maps to onRefresh and
        // pull-up to onLoadMore. Both are no-ops here until a subclass overrides them.
        ptrgvSongAlbumList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                BaseSongAlbumListFragment.this.onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                BaseSongAlbumListFragment.this.onLoadMore();
            }
        });

        // Marks the views as ready, so the next initBaseData call may load data.
        hasInitView = true;

        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This can arrive before onCreateView. In that case hasInitView is false and initBaseData
        // does nothing, and onResume performs the load later if the fragment is still visible.
        if (isVisibleToUser) {
            initBaseData();
        }
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            initBaseData();
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * Runs initMyData at most once per initView call. The flag is cleared before the call, so
     * repeated visibility or resume events do nothing until the view is built again.
     */
    public void initBaseData() {

        if (hasInitView) {
            hasInitView = false;
            initMyData();
        }
    }

    protected abstract void initMyData();


    /**
     * A null or empty list is ignored and the current rows stay. Otherwise listData's contents are
     * replaced by those of models.
     */
    public void setData(List models) {
        if (models != null && !models.isEmpty()) {
            listData.clear();
            listData.addAll(models);
            adapter.setData(listData);
        }
    }

    public void getData(int num) {

    }

    /**
     * These accessors return null until onCreateView has bound the views and initView has run.
     */
    public PullToRefreshGridView getListView() {
        return ptrgvSongAlbumList;
    }

    public GridView getGridView() {
        return gridViewList;
    }

    public SongAlbumListViewAdapter getAdapter() {
        return adapter;
    }

    //===========================================================
    // 刷新加载相关
    //===========================================================

    public void onRefresh() {
    }

    /**
     * Called on pull-up, which the scroll listener enables only after the grid has scrolled past
     * its first item.
     */
    public void onLoadMore() {
    }
}
