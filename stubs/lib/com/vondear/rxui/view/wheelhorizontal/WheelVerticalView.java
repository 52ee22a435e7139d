// Stand-in for a class of the vondear RxUI library, which no registry serves; written for this app.
package com.vondear.rxui.view.wheelhorizontal;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for vondear RxUI's WheelVerticalView: the vertical wheel, all of whose behaviour is in
 * AbstractWheel.
 */
public class WheelVerticalView extends AbstractWheel {

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
