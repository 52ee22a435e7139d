/*
 * Builds a full-screen PopupWindow from the apply-dialog layout, with a prompt text, a confirm
 * area and a close icon. The constructor wires both taps and sets up the window once. show then
 * sets the prompt and centers the window, and can be called again on the same instance. A tap on
 * the confirm area dismisses the window first, then reports to the confirm callback and to the
 * click listener, each only if it was set.
 */
package com.app.videodiy.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.permission.FloatWindowManager;
import com.minerio.ring.R;

public class ApplyDialog {
    private View video_diy_apply_dialog;
    private PopupWindow popupWindow;
    private TextView video_diy_apply_dialog_ts;
    private LinearLayout video_diy_apply_dialog_yx;
    private ImageView video_diy_apply_dialog_close;
    private ClickListener clickListener;

    public ApplyDialog(Context context) {
        video_diy_apply_dialog = View.inflate(context, R.layout.video_diy_apply_dialog, null);
        video_diy_apply_dialog_ts = video_diy_apply_dialog.findViewById(R.id.video_diy_apply_dialog_ts);
        video_diy_apply_dialog_yx = video_diy_apply_dialog.findViewById(R.id.video_diy_apply_dialog_yx);
        video_diy_apply_dialog_close = video_diy_apply_dialog.findViewById(R.id.video_diy_apply_dialog_close);
        // Tells the listener to close before the window is dismissed, so the listener sees the
        // close while the popup is still showing.
        video_diy_apply_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    clickListener.close();
                    popupWindow.dismiss();
                }
            }
        });
        video_diy_apply_dialog_yx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (onConfirmResult != null) {
                    onConfirmResult.confirmResult(true);
                }
                if (clickListener != null) {
                    // Tag 1 identifies the confirm area to the ClickListener; it is the only tag
                    // this class sends.
                    clickListener.Click(1);
                }

            }
        });
        // MATCH_PARENT in both directions makes the window cover the screen, so the translucent
        // background set below acts as a dimmed backdrop behind the content.
        popupWindow = new PopupWindow(video_diy_apply_dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 刷新状态
        popupWindow.update();
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x6F000000);
        // 设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(dw);

        // 添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }

    public void show(String text) {
        video_diy_apply_dialog_ts.setText(text);
        // Gravity.CENTER with zero offsets centers the window; the text is set first so the window
        // opens showing the new prompt.
        popupWindow.showAtLocation(video_diy_apply_dialog,
                Gravity.CENTER, 0, 0);
    }

    public interface ClickListener {
        void Click(int tag);

        void close();
    }

    /**
     * Optional second receiver of the confirm tap; it always receives true, because no path in
     * this class reports false.
     */
    private FloatWindowManager.OnConfirmResult onConfirmResult;

    public void setOnConfirmResult(FloatWindowManager.OnConfirmResult onConfirmResult) {
        this.onConfirmResult = onConfirmResult;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
