package com.minerio.ring.view;

import android.widget.PopupWindow;

/**
 * 旧版列表的分享弹窗
 */
public class CustomSharePopupWindow extends PopupWindow {
}
