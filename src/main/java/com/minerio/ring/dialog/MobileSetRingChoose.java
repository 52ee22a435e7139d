/*
 * Shows a choice between two ways of applying a short video as a ring and opens
 * VideoSetRingPreviewActivity with the video and a callType extra for the chosen one. onCreate
 * inflates the layout, and ButterKnife wires the views and clicks through the generated binding
 * class, so onClick receives clicks only after show() has created the dialog. When isVideoRing is
 * false, the ly_to_call option is greyed out and a click on it only records statistics.
 */
package com.minerio.ring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.app.videodiy.activity.VideoSetRingPreviewActivity;
import com.minerio.ring.R;
import com.minerio.ring.activity5.handle.LogonHandler;
import com.minerio.ring.model.ShortVideoInfo;
import com.minerio.ring.tool.ApiTools;
import com.umeng.analytics.MobclickAgent;

public class MobileSetRingChoose extends Dialog {
    private Context context;

    /**
     * Package-private rather than private because MobileSetRingChoose_ViewBinding assigns these
     * four fields directly; they stay null until onCreate binds them.
     */
    ImageView ivToCall;
    TextView tvToCall;
    TextView tvToTag;
    TextView tvToCallDesc;

    private ShortVideoInfo videoInfo;
    /**
     * Set by the caller; false greys out the ly_to_call option in onCreate and makes its click
     * stop after the two tracking calls.
     */
    private boolean isVideoRing;

    public MobileSetRingChoose(Context context, boolean isVideoRing, ShortVideoInfo videoInfo) {
        this(context, R.style.MyDiaLog, isVideoRing, videoInfo);
    }

    public MobileSetRingChoose(Context context, int theme, boolean isVideoRing, ShortVideoInfo videoInfo) {
        super(context, theme);
        this.context = context;
        this.isVideoRing = isVideoRing;
        this.videoInfo = videoInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.video_set_ring_choose_dialog, null);
        // The binding looks views up in the inflated tree passed here, which is why it can run
        // before setContentView attaches that tree to the window.
        ButterKnife.bind(this, view);

        if (!isVideoRing) {
            ivToCall.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_call_grey));
            tvToCall.setTextColor(getContext().getResources().getColor(R.color.color8b));
            tvToCallDesc.setTextColor(getContext().getResources().getColor(R.color.color8b));
            tvToTag.setTextColor(Color.WHITE);
            tvToTag.setBackground(getContext().getResources().getDrawable(R.drawable.btn_corner4_disable_shape));
        }

        setContentView(view);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_to_call:
                MobclickAgent.onEvent(context, "30016");
                // Recorded before the isVideoRing check, so the count grows even when the option
                // is disabled and nothing else happens.
                ApiTools.addVideoRecordSetNum(context, 9, videoInfo.getVideoId());
                if (!isVideoRing) {
                    return;
                }
                // Only this option goes through the logon check; the preview with callType 2
                // starts only when checkLogon calls finish.
                LogonHandler.checkLogon(context, new LogonHandler.LogonHandlerListener() {
                    @Override
                    public void finish() {
                        Intent intent = new Intent(context, VideoSetRingPreviewActivity.class);
                        intent.putExtra("videoInfo", videoInfo);
                        intent.putExtra("callType", 2);
                        context.startActivity(intent);
                    }
                });
                // Runs as soon as checkLogon returns, so the dialog closes whether or not finish
                // has been called yet.
                dismiss();
                break;
            case R.id.ly_from_call:
                MobclickAgent.onEvent(context, "30013");
                ApiTools.addVideoRecordSetNum(context, 4, videoInfo.getVideoId());
                // This option needs no logon and opens the preview with callType 1 straight away.
                Intent intent = new Intent(context, VideoSetRingPreviewActivity.class);
                intent.putExtra("videoInfo", videoInfo);
                intent.putExtra("callType", 1);
                context.startActivity(intent);
                dismiss();
                break;
            case R.id.close_dialog:
                dismiss();
                break;
        }
    }
}
