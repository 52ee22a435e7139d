// Stand-in for a class of the handmark PullToRefresh library, which no registry serves; written for this app.
package com.handmark.pulltorefresh.library;

/**
 * Stand-in for handmark PullToRefresh's ILoadingLayout (the library is not on a registry): the
 * labels a pull-to-refresh header or footer shows while pulled, after release, and while refreshing.
 */
public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
