/*
 * Dialog telling the user that the phone number already belongs to another account. The close and
 * cancel buttons only dismiss it; the confirm button dismisses it and opens a LoginUserDialog on
 * the same context.
 */
package com.minerio.ring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.minerio.ring.R;

/**
 * 绑定手机号时，该号码已属于另一个账号：提示后可改用该号码登录（LoginUserDialog）
 */
public class ChooseLoginDialog extends Dialog {
    private Context context;
    private String phone;

    public ChooseLoginDialog(Context context) {
        super(context, R.style.MyDiaLog);
        this.context = context;
    }

    /**
     * Must be called before show(), because onCreate reads phone only once, when it builds the
     * text.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_choose_login, null));

        TextView text = (TextView) findViewById(R.id.choose_login_text);
        // A null or empty phone falls back to the wording without a number.
        if (phone != null && phone.length() != 0) {
            text.setText("手机号" + phone + "已绑定其他账号，是否使用该手机号登录？");
        } else {
            text.setText("该手机号已绑定其他账号，是否使用该手机号登录？");
        }

        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        findViewById(R.id.choose_login_close).setOnClickListener(close);
        findViewById(R.id.choose_login_cancel).setOnClickListener(close);
        findViewById(R.id.choose_login_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed before the login dialog is shown, so only the login
                // dialog remains open.
                dismiss();
                new LoginUserDialog(context).show();
            }
        });
    }
}
