/*
 * Builds a popup with a close button and a claim button that opens a survey page for the current
 * user in WebActivity. The view and listeners are prepared once in the constructor, and show()
 * creates the PopupWindow that both buttons dismiss, so they rely on show() having run.
 */
package com.minerio.ring.activity5.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.minerio.ring.R;
import com.minerio.ring.activity5.WebActivity;
import com.minerio.ring.diy.util.DialogTool;
import com.minerio.ring.util.AppManager;

public class WelfareDialog {
    private View v5_welfare_dialog;
    private ImageView v5_welfare_dialog_close;
    private ImageView v5_welfare_dialog_lq;
    private PopupWindow popupWindow;

    public WelfareDialog(Context context) {
        v5_welfare_dialog = View.inflate(context, R.layout.v5_welfare_dialog, null);
        v5_welfare_dialog_close = v5_welfare_dialog.findViewById(R.id.v5_welfare_dialog_close);
        v5_welfare_dialog_lq = v5_welfare_dialog.findViewById(R.id.v5_welfare_dialog_lq);

        v5_welfare_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        v5_welfare_dialog_lq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page address gets the current user's id and phone from AppManager appended
                // as the userId and phone query parameters, inserted as they are; webName is
                // passed empty.
                String userId = AppManager.getAppManager().getUserInfo().getId();
                String userPhone = AppManager.getAppManager().getUserInfo().getUserPhone();
                String webSite = "https://h5.example:1001/cmh5/survey.html" +
                        "?userId="+userId+"&phone="+userPhone;
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("webSite", webSite);
                intent.putExtra("webName", "");
                context.startActivity(intent);
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Each call replaces popupWindow with the one DialogTool returns, so the buttons dismiss only
     * the latest popup.
     */
    public void show(){
        popupWindow = DialogTool.showPopupWindow(v5_welfare_dialog, Gravity.CENTER);
    }

}
