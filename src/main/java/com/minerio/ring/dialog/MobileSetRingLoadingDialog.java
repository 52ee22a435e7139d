/*
 * Loading dialog that holds a CustomLoadingView. onCreate inflates the layout and keeps the view.
 * stopLoding and onStop both call setFinish on it and dismiss the dialog, so the dialog must have
 * been shown before either runs.
 */
package com.minerio.ring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.minerio.ring.R;
import com.minerio.ring.view.CustomLoadingView;

public class MobileSetRingLoadingDialog extends Dialog {
    private Context context;
    private CustomLoadingView custom_lv;

    public MobileSetRingLoadingDialog(Context context) {
        this(context, R.style.MyDiaLog);
    }

    public MobileSetRingLoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_loding_mobile_set_ring, null);
        custom_lv = (CustomLoadingView) view.findViewById(R.id.custom_lv);

        setContentView(view);
    }

    /**
     * Needs a prior show(), because custom_lv is assigned only in onCreate, which runs on the
     * first show.
     */
    public void stopLoding(){
        dismiss();
        custom_lv.setFinish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        custom_lv.setFinish();
        dismiss();
    }
}
