/*
 * Shows a dialog from dialog_exit_vip_order. Its close view just dismisses it, while its confirm
 * button dismisses it and then opens an OrderRingDialog with the same context. init wires the
 * views and runs after setContentView so the ids resolve.
 */
package com.minerio.ring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.minerio.ring.R;

//离开设置页二次挽留
public class OrderExitDialog extends Dialog {
    /**
     * Used both to inflate the layout and to build the follow-up OrderRingDialog.
     */
    private Context context;

    public OrderExitDialog(Context context) {
        this(context, R.style.MyDiaLog);
    }

    public OrderExitDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_exit_vip_order, null));
        init();
    }

    void init() {
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so only the new dialog stays on screen.
                dismiss();
                new OrderRingDialog(context).show();
            }
        });
    }
}
