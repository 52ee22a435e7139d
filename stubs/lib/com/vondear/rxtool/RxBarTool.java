// Stand-in for a class of the vondear RxTool library, which no registry serves; written for this app.
package com.vondear.rxtool;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Stand-in for vondear RxTool's RxBarTool: hides the status bar of an activity.
 */
public class RxBarTool {

    public static void FLAG_FULLSCREEN(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
