/*
 * Plain Dialog using the MyDiaLog theme, with no layout or behaviour added to the base class.
 */
package com.minerio.ring.dialog;

import android.app.Dialog;
import android.content.Context;

import com.minerio.ring.R;

/**
 * 确认提示弹窗（只作 ShowVideoInPhoneActivity 的字段类型，未被打开）
 */
public class ConfirmTipsDialog extends Dialog {

    public ConfirmTipsDialog(Context context) {
        super(context, R.style.MyDiaLog);
    }
}
