/*
 * Shows a centered popup built from one shared layout that holds a title, an optional description
 * line, a submit button and a close icon. Both show overloads inflate the layout, fill its views,
 * pass the view to DialogTool.showPopupWindow and make the close icon and the button dismiss the
 * returned window. Neither control does anything else. The String overload hides the description
 * only when it is empty. The SpannableStringBuilder overload always hides it and puts styled text
 * in the title with wider line spacing.
 */
package com.minerio.ring.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minerio.ring.R;
import com.minerio.ring.diy.util.DialogTool;
import com.minerio.ring.util.ValueUtil;

/**
 * 通用提示弹窗
 */
public class NormalDialog {
    /**
     * titile fills the title, deter the description line and subnmit the button label.
     */
    public  static void show(Context context, String titile, String deter, String subnmit) {


        // Each call inflates a fresh view, so popups from separate calls share no state.
        final View notice2View = View.inflate(context, R.layout.diy_music_editor_exit, null);

        TextView tv_title = (TextView) notice2View.findViewById(R.id.diy_music_editor_exit_txt0);

        TextView tv_describe = (TextView) notice2View.findViewById(R.id.diy_music_editor_exit_txt);
        Button btn_submit = (Button) notice2View.findViewById(R.id.diy_music_editor_exit_qd);
        ImageView imageView_cancel = (ImageView) notice2View.findViewById(R.id.diy_music_editor_exit_close);

        tv_title.setText(titile);

        // null or empty hides the description line.
        tv_describe.setText(deter);
        if (ValueUtil.StringEmpty(deter)) {
            tv_describe.setVisibility(View.GONE);
        }
        btn_submit.setText(subnmit);

        // The helper shows the popup and returns it; it is held in a final local so both listeners
        // can dismiss that same window.
        final PopupWindow pw2 = DialogTool.showPopupWindow(notice2View, Gravity.CENTER);

        imageView_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pw2.dismiss();
            }
        });

        // Submit closes the popup just as the close icon does, and it reports nothing back to the
        // caller.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                pw2.dismiss();
            }
        });
    }

    public  static void show(Context context, SpannableStringBuilder titile, String subnmit) {

        final View notice2View = View.inflate(context, R.layout.diy_music_editor_exit, null);

        TextView tv_title = (TextView) notice2View.findViewById(R.id.diy_music_editor_exit_txt0);

            TextView tv_describe = (TextView) notice2View.findViewById(R.id.diy_music_editor_exit_txt);
            Button btn_submit = (Button) notice2View.findViewById(R.id.diy_music_editor_exit_qd);
            ImageView imageView_cancel = (ImageView) notice2View.findViewById(R.id.diy_music_editor_exit_close);

            tv_title.setText(titile);
            // Line height becomes 1.2 times normal plus 0.5 px; for example, a 40 px line gets
            // 48.5 px, which spaces out multi-line styled titles.
            tv_title.setLineSpacing(0.5f, 1.2f);
            // Always hidden, because this overload takes no description.
            tv_describe.setVisibility(View.GONE);
            btn_submit.setText(subnmit);

            final PopupWindow pw2 = DialogTool.showPopupWindow(notice2View, Gravity.CENTER);

            imageView_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pw2.dismiss();
                }
            });

            btn_submit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    pw2.dismiss();
                }
            });
        }
}
