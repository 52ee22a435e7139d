/*
 * Shows a focusable popup that sizes itself to an inflated text layout, with the text set later
 * through setText.
 */
package com.minerio.ring.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minerio.ring.R;

public class MyPopupWindow extends PopupWindow {

    private TextView textView;

    public MyPopupWindow(Context context) {
        super(context);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both dimensions wrap the inflated content, so the popup's size follows the text length.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 窗口外部不可触摸
        this.setOutsideTouchable(false);
        // 设置此参数获得焦点，否则无法点击
        this.setFocusable(true);
        // A transparent background, so only the inflated layout's own drawing is visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // No parent is given, so layout params on the layout's root are not applied; the popup's
        // own WRAP_CONTENT sizes are used instead.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_scroll_view_text, null, false);
        textView = (TextView) inflate.findViewById(R.id.music_info_text);
        setContentView(inflate);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
