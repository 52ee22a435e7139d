/*
 * Simple themed dialog that inflates the result layout and closes when its confirm button is
 * tapped.
 */
package com.minerio.ring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.minerio.ring.R;

public class ResultDialog extends Dialog {

    private Context context;

    public ResultDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public ResultDialog(Context context) {
        this(context, R.style.MyDiaLog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_result, null);
        setContentView(view);
        findViewById(R.id.result_sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hide() only makes the window invisible; the dialog stays created, so a later
                // show() reuses it without running onCreate again.
                hide();
            }
        });
    }
}
