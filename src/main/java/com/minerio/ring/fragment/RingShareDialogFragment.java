/*
 * Shows a full-screen transparent dialog with share icons for a RingModel passed as the
 * serializable "data" argument. The cancel text dismisses it.
 */
package com.minerio.ring.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.minerio.ring.R;
import com.minerio.ring.model.RingModel;

public class RingShareDialogFragment extends DialogFragment {
    /**
     * Created and bound once, then returned again on later onCreateDialog calls.
     */
    private Dialog dialog;
    private RingModel ringModel;
    @BindView(R.id.ivRingShareWX) ImageView ivRingShareWX;
    @BindView(R.id.ivRingShareWXP) ImageView ivRingShareWXP;
    @BindView(R.id.ivRingShareQQ) ImageView ivRingShareQQ;
    @BindView(R.id.ivRingShareWB) ImageView ivRingShareWB;
    @BindView(R.id.ivRingShareCancel) TextView ivRingShareCancel;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ring_share,null);
            ButterKnife.bind(this,view);
            dialog = new Dialog(getActivity(), R.style.Dialog_Full_Transparent);
            dialog.setContentView(view);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The cast throws ClassCastException if "data" holds another serializable type. A
            // missing entry leaves ringModel null or at its earlier value.
            ringModel = (RingModel) bundle.getSerializable("data");
        }
        return dialog;
    }

    @OnClick({R.id.ivRingShareWX,R.id.ivRingShareWXP,R.id.ivRingShareQQ,R.id.ivRingShareWB,R.id.ivRingShareCancel})
    public void onClick(View v) {
        switch (v.getId()) {

            // Every bound id reaches this switch through ButterKnife's listener; the cancel id
            // closes the dialog.
            case R.id.ivRingShareCancel:
                dismiss();
                break;
        }
    }
}
