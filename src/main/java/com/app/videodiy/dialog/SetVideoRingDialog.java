/*
 * Small anchored popup with two choices. Each choice dismisses the window and then calls the
 * matching ClickListener method if a listener is set. The window is built once in the constructor;
 * show supplies the listener and places the window above the given anchor view.
 */
package com.app.videodiy.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.minerio.ring.R;
import com.minerio.ring.util.DimenUtil;

public class SetVideoRingDialog {
    private Context context;
    private View set_video_ring_dialog;
    private PopupWindow popupWindow;
    private LinearLayout set_video_ring_dialog_swta;
    private LinearLayout set_video_ring_dialog_swmr;
    private ClickListener clickListener;

    public SetVideoRingDialog(Context context) {
        this.context = context;
        set_video_ring_dialog = View.inflate(context, R.layout.set_video_ring_dialog, null);
        set_video_ring_dialog_swta = set_video_ring_dialog.findViewById(R.id.set_video_ring_dialog_swta);
        set_video_ring_dialog_swmr = set_video_ring_dialog.findViewById(R.id.set_video_ring_dialog_swmr);
        // WRAP_CONTENT sizes the window to the inflated layout; focusability is switched on right
        // after construction.
        popupWindow = new PopupWindow(set_video_ring_dialog, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setFocusable(true);
        // A non-null background drawable, together with setOutsideTouchable, lets touches outside
        // the window close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        /**
         * 设置监听
         */
        set_video_ring_dialog_swta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (clickListener != null){
                    clickListener.setTA();
                }
            }
        });
        set_video_ring_dialog_swmr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (clickListener != null){
                    clickListener.setDefault();
                }
            }
        });
    }

    public interface ClickListener {
        void setTA();

        void setDefault();
    }

    public void show(View parent_view, ClickListener clickListener) {
        this.clickListener = clickListener;
        // measure(0,0) passes UNSPECIFIED for both dimensions, giving the content's natural height
        // before the window is shown.
        set_video_ring_dialog.measure(0, 0);
        // showAsDropDown places the window's top at the anchor's bottom edge. This negative offset
        // lifts it by the content height plus 29dp: e.g. 300px of content and 87px for 29dp give
        // -387.
        int marginTop = - set_video_ring_dialog.getMeasuredHeight() - DimenUtil.dp2px(context,29);
        popupWindow.showAsDropDown(parent_view, 0,marginTop);
    }

}
