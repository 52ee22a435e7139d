// Stand-in for a class of the vondear RxUI library, which no registry serves; written for this app.
package com.vondear.rxui.view.wheelhorizontal;

/**
 * Stand-in for vondear RxUI's wheel scroll listener (the library is not on a registry): a drag of
 * the wheel starts and, once the wheel has settled on an item, finishes.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
