// Stand-in for a class of the SmartRefreshLayout library, which no registry serves; written for this app.
package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout's RefreshLayout interface (the library is not on a registry):
 * what a refresh or load-more listener may call on the layout that called it.
 */
public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
