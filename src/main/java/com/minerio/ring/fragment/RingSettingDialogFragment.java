/*
 * Shows a full-screen transparent dialog that sets the audio file passed under the "path" argument
 * as the phone ringtone, alarm or notification sound through RingUtil.setRing. Only the cancel
 * option dismisses it.
 */
package com.minerio.ring.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.minerio.ring.R;
import com.minerio.ring.tool.RingUtil;

public class RingSettingDialogFragment extends DialogFragment {
    /**
     * Cached, so repeated onCreateDialog calls reuse the same Dialog and its bound views.
     */
    private Dialog dialog;
    private String mFilePath;
    @BindView(R.id.tvRingsettingPhone) TextView tvRingsettingPhone;
    @BindView(R.id.tvRingsettingAlarm) TextView tvRingsettingAlarm;
    @BindView(R.id.tvRingsettingSms) TextView tvRingsettingSms;
    @BindView(R.id.tvRingsettingCancel) TextView tvRingsettingCancel;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog== null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ring_setting,null);
            ButterKnife.bind(this,view);
            dialog = new Dialog(getActivity(), R.style.Dialog_Full_Transparent);
            dialog.setContentView(view);
        }
        // Arguments are read on every call, not only when the dialog is first built. Without a
        // "path" entry, mFilePath keeps its earlier value, which is null for a new fragment, and
        // that value is passed to setRing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFilePath = bundle.getString("path");
        }
        return dialog;
    }

    @OnClick({R.id.tvRingsettingPhone,R.id.tvRingsettingAlarm,R.id.tvRingsettingSms,R.id.tvRingsettingCancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRingsettingPhone:
                // The three options differ only in the RingUtil type constant they pass with the
                // same mFilePath.
                new RingUtil().setRing(getActivity(),RingUtil.RINGTONES,mFilePath);
                break;
            case R.id.tvRingsettingAlarm:
                new RingUtil().setRing(getActivity(),RingUtil.ALARMS,mFilePath);
                break;
            case R.id.tvRingsettingSms:
                new RingUtil().setRing(getActivity(),RingUtil.NOTIFICATIONS,mFilePath);
                break;
            case R.id.tvRingsettingCancel:
                dismiss();
                break;
        }
    }
}
