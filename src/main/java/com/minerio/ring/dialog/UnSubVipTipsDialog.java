/*
 * Shows a centered popup with a single title line and an OK button that closes it. It reuses the
 * dialog_vip_unsub layout without its description or quit link, and UnSubVipConfirmDialog uses it
 * to report each outcome.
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

public class UnSubVipTipsDialog {


    public static void showUnsubTips(Context context, String title) {
        View loginview = View.inflate(context, R.layout.dialog_vip_unsub, null);
        TextView tx_dialog_title = loginview.findViewById(R.id.tv_dialog_title);
        Button btn_confirm = loginview.findViewById(R.id.btn_confirm);

        tx_dialog_title.setText(title);

        // Each call creates and shows a separate popup, so repeated calls stack popups rather than
        // reusing one.
        final PopupWindow popupWindow = DialogTool.showPopupWindow(loginview, Gravity.CENTER);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

}
