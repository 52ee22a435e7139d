/*
 * Shows a themed dialog from the dialog_not_vip_tips layout, widened to 74% of the screen width,
 * that closes when its tvNotVipKnow text is tapped. The layout and width are applied in onCreate,
 * so they take effect when the dialog is first shown.
 */
package com.minerio.ring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.minerio.ring.R;

public class NotVipTipsDialog extends Dialog {
    private Context mContext;
    private TextView tvNotVipKnow;

    /**
     * Uses R.style.MyDiaLog as the default theme.
     */
    public NotVipTipsDialog(Context context) {
        this(context, R.style.MyDiaLog);
    }

    public NotVipTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.dialog_not_vip_tips, null);
        setContentView(view);

        Window mwindow = getWindow();
        WindowManager.LayoutParams params = mwindow.getAttributes();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The cast truncates; on a 1080 px wide screen, 1080 × 0.74 = 799.2 gives 799 px.
        params.width = (int) (dm.widthPixels * 0.74);
        mwindow.setAttributes(params);

        // findViewById resolves only after setContentView above; before it this would return null.
        tvNotVipKnow = (TextView) findViewById(R.id.tvNotVipKnow);
        tvNotVipKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


}
