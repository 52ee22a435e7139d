/*
 * Shows a centered popup with a caller-supplied title and description, an OK button that closes
 * it, and a quit link. The quit link hands off to UnSubVipConfirmDialog, which starts the actual
 * cancellation.
 */
package com.minerio.ring.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minerio.ring.R;
import com.minerio.ring.diy.util.DialogTool;

public class UnSubVipDialog {


    private static PopupWindow loading;


    public static void showUnsub(final Context context, String title, String desc) {
        View loginview = View.inflate(context, R.layout.dialog_vip_unsub, null);
        TextView tx_dialog_title = loginview.findViewById(R.id.tv_dialog_title);
        TextView tx_dialog_desc = loginview.findViewById(R.id.tv_dialog_desc);
        TextView tv_quit = loginview.findViewById(R.id.tv_quit);
        Button btn_confirm = loginview.findViewById(R.id.btn_confirm);
        // The same layout is used by UnSubVipTipsDialog, which never touches these views, so they
        // are made visible explicitly here.
        tx_dialog_desc.setVisibility(View.VISIBLE);
        tv_quit.setVisibility(View.VISIBLE);
        tx_dialog_title.setText(title);
        tx_dialog_desc.setText(desc);

        // The popup is final so both click handlers can close this particular instance.
        final PopupWindow popupWindow = DialogTool.showPopupWindow(loginview, Gravity.CENTER);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        tv_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm popup opens before this one is dismissed. The context is passed on
                // unchanged and must be an Activity for the confirm step.
                UnSubVipConfirmDialog.showUnsubConfirm(context);
                popupWindow.dismiss();
            }
        });
    }


}
