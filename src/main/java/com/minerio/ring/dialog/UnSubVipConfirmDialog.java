/*
 * Asks the user to confirm cancelling a VIP subscription, then runs the cancel request through
 * ApiTools and reports the outcome with UnSubVipTipsDialog. The popup and the loading indicator
 * live in static fields, so the click handlers and the async callback can dismiss them later. A
 * showUnsubConfirm call must come before unsubVip, since the callback dismisses both fields
 * unconditionally.
 */
package com.minerio.ring.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.minerio.ring.R;
import com.minerio.ring.diy.util.DialogTool;
import com.minerio.ring.model.OrderCodeInfo;
import com.minerio.ring.tool.ApiTools;
import com.minerio.ring.util.UserManager;
import com.minerio.ring.util.ValueUtil;

public class UnSubVipConfirmDialog {

    /**
     * Each showUnsubConfirm call replaces this, so the request callback dismisses whichever popup
     * was shown last.
     */
    static PopupWindow popupWindow;
    private static PopupWindow loading;

    public static void showUnsubConfirm(final Context context) {
        View loginview = View.inflate(context, R.layout.dialog_vip_unsub_confirm, null);


        Button btn_confirm = loginview.findViewById(R.id.btn_confirm);
        Button btn_cancel = loginview.findViewById(R.id.btn_cancel);

        popupWindow = DialogTool.showPopupWindow(loginview, Gravity.CENTER);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the context passed to showUnsubConfirm to be an Activity; any
                // other Context throws ClassCastException here.
                loading = DialogTool.showLoading((Activity) context);
                unsubVip(context);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    private static void unsubVip(Context context) {
        ApiTools apiTools = new ApiTools();
        apiTools.unSubVideoVip(context, new ApiTools.CallBack() {
            @Override
            public void success(String response) {
                loading.dismiss();
                Log.i("unSubVideoVip", " success: " + response);
                String message = "";
                // An empty response skips parsing and leaves message as "", so the plain failure
                // text is shown.
                if (!ValueUtil.StringEmpty(response)) {
                    OrderCodeInfo orderCodeInfo = new Gson().fromJson(response, OrderCodeInfo.class);
                    String status = orderCodeInfo.getStatus();
                    // Either of these two status values counts as success; the comparison ignores
                    // letter case.
                    if (status.equalsIgnoreCase("000000")
                            || status.equalsIgnoreCase("803022")) {
                        // On success the user's VIP state is updated through UserManager with the
                        // current user level and "0" before the success tip appears.
                        UserManager.getInstance().setVip(UserManager.getUser().getUserLevel(), "0");
                        UnSubVipTipsDialog.showUnsubTips(context, "退订成功！");
                        popupWindow.dismiss();
                        // Returning here keeps the success case from falling through to the
                        // failure tip below.
                        return;
                    }
                    message = orderCodeInfo.getMessage();
                }

                // When the server supplied a message, it is appended to the failure text. When
                // status is unknown, the text stays generic.
                if (!ValueUtil.StringEmpty(message)) {
                    UnSubVipTipsDialog.showUnsubTips(context, "退订失败！" + message);
                } else {
                    UnSubVipTipsDialog.showUnsubTips(context, "退订失败！");
                }
                popupWindow.dismiss();
            }

            @Override
            public void failure(String response) {
                // A transport failure gets the same generic failure tip, but only after the
                // loading indicator is closed.
                loading.dismiss();
                UnSubVipTipsDialog.showUnsubTips(context, "退订失败！");
                popupWindow.dismiss();
            }
        });
    }
}
