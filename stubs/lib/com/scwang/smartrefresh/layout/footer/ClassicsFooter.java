// Stand-in for a class of the SmartRefreshLayout library, which no registry serves; written for this app.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for SmartRefreshLayout's ClassicsFooter: the text line SmartRefreshLayout shows under
 * its content while loading more. REFRESH_FOOTER_FINISH is shown when a load ends and may be
 * changed by the app.
 */
public class ClassicsFooter extends TextView {

    public static String REFRESH_FOOTER_PULLING = "上拉加载更多";
    public static String REFRESH_FOOTER_LOADING = "正在加载...";
    public static String REFRESH_FOOTER_FINISH = "加载完成";
    public static String REFRESH_FOOTER_NOTHING = "没有更多数据了";

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(14);
        setTextColor(0xFF666666);
        setText(REFRESH_FOOTER_PULLING);
    }
}
