/*
 * Shows full-window popups over a page with a dimmed backdrop, and loading indicators either as a
 * popup or as a view added into a given parent. Each popup is anchored to the decor view that
 * decorView finds: it unwraps ContextWrapper layers down to an Activity, or else uses AppManager's
 * current activity. Callers own what is returned and must dismiss or remove it.
 */
package com.minerio.ring.diy.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minerio.ring.R;
import com.minerio.ring.util.AppManager;

/**
 * 弹窗：内容铺满整个窗口，背后半透明遮罩；加载中提示。
 */
public class DialogTool {

    /**
     * 在 view 所属的页面（取不到时为最上层页面）上弹出 view，点返回或外面关闭
     */
    public static PopupWindow showPopupWindow(View view, int gravity) {
        return showPopupWindow(view.getContext(), view, gravity);
    }

    public static PopupWindow showPopupWindow(Context context, View view, int gravity) {
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus lets the back key reach the popup, outside touches close it, and the backdrop's
        // 0x6F alpha dims the page behind.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x6F000000));
        popupWindow.showAtLocation(decorView(context), gravity, 0, 0);
        return popupWindow;
    }

    public static PopupWindow showLoading(Context context) {
        return showLoading(context, null);
    }

    /**
     * 加载中弹窗（挡住页面操作），由调用方 dismiss
     *
     * @param text 提示文字，null 时为默认的“加载中...”
     */
    public static PopupWindow showLoading(Context context, String text) {
        View view = loadingView(LayoutInflater.from(context).inflate(R.layout.dialog_tool_loading, null), text);
        // Not made focusable or outside-touchable, so back and outside taps leave it open until
        // the caller dismisses it.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(decorView(context), Gravity.CENTER, 0, 0);
        return popupWindow;
    }

    /**
     * 在 parent 里盖一层加载中提示，返回它以便调用方 removeView
     */
    public static View addLoading(Activity activity, ViewGroup parent, String text) {
        // Inflating against parent without attaching gives the view parent's layout params;
        // addView then attaches it.
        View view = loadingView(LayoutInflater.from(activity).inflate(R.layout.dialog_tool_loading, parent, false), text);
        parent.addView(view);
        return view;
    }

    private static View loadingView(View view, String text) {
        // With null text the layout's own default text stays.
        if (text != null) {
            ((TextView) view.findViewById(R.id.dialog_tool_loading_text)).setText(text);
        }
        return view;
    }

    private static View decorView(Context context) {
        // A theme wrapper around an activity unwraps to that activity; an application context
        // unwraps to a non-Activity, so the current activity is used.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        Activity activity = context instanceof Activity ? (Activity) context : AppManager.getAppManager().currentActivity();
        return activity.getWindow().getDecorView();
    }
}
