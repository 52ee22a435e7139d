// Stand-in for a class of the vondear RxUI library, which no registry serves; written for this app.
package com.vondear.rxui.view.wheelhorizontal;

/**
 * Stand-in for vondear RxUI's wheel click listener: a tap on the item at itemIndex.
 */
public interface OnWheelClickedListener {

    void onItemClicked(AbstractWheel wheel, int itemIndex);
}
