/*
 * Shows a confirmation popup with a fixed title and two buttons, and reports the choice to a
 * TipsDialogListener. The constructor inflates the layout and wires every tap. The PopupWindow
 * itself is created only by the show overloads through DialogTool, so show must run before any tap
 * can dismiss it. Each button first tells the listener and then dismisses; a tap on the container
 * dismisses without telling the listener.
 */
package com.app.videodiy.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minerio.ring.R;
import com.minerio.ring.diy.util.DialogTool;

public class DeleteTipsDialog {
    private View video_diy_tips_dialog;
    private PopupWindow popupWindow;
    private TipsDialogListener tipsDialogListener;
    private TextView video_diy_tips_dialog_close;
    private TextView video_diy_tips_dialog_delect;
    private TextView tvTitle;

    public DeleteTipsDialog(Context context, String title) {
        video_diy_tips_dialog = View.inflate(context, R.layout.video_diy_tips_dialog, null);
        video_diy_tips_dialog_close = video_diy_tips_dialog.findViewById(R.id.video_diy_tips_dialog_close);
        video_diy_tips_dialog_delect = video_diy_tips_dialog.findViewById(R.id.video_diy_tips_dialog_delect);
        tvTitle = video_diy_tips_dialog.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        video_diy_tips_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipsDialogListener.close();
                popupWindow.dismiss();
            }
        });
        video_diy_tips_dialog_delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsDialogListener.confirm();
                popupWindow.dismiss();
            }
        });
        // Tapping the backdrop closes the popup without calling close or confirm on the listener.
        video_diy_tips_dialog.findViewById(R.id.rl_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Each show replaces the listener and stores the window returned by DialogTool, so later taps
     * dismiss the most recent window.
     */
    public void show(TipsDialogListener tipsDialogListener) {
        this.tipsDialogListener = tipsDialogListener;
        popupWindow = DialogTool.showPopupWindow(video_diy_tips_dialog, Gravity.CENTER);
    }

    /**
     * Same as the overload above, but also gives DialogTool a Context to show the window with.
     */
    public void show(Context context, TipsDialogListener tipsDialogListener) {
        this.tipsDialogListener = tipsDialogListener;
        popupWindow = DialogTool.showPopupWindow(context, video_diy_tips_dialog, Gravity.CENTER);
    }

    public interface TipsDialogListener {
        void close();

        void confirm();
    }
}
