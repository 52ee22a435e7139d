/*
 * Shows a success dialog whose title, description and action-button text depend on the integer
 * type given at construction, and reports taps on its close view and action button to an optional
 * VideoShowListener. onCreate inflates the layout, ButterKnife.bind attaches the click handlers,
 * and initView then looks up the three text views itself and fills them. The type must be set
 * before the dialog is first shown, because initView reads it once during onCreate.
 */
package com.minerio.ring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.minerio.ring.R;

public class VideoShowCommonDialog extends Dialog {
    private Context context;
    private VideoShowListener videoShowListener;
    /**
     * Fixed at construction and read only by initView to choose which strings appear.
     */
    private int type;

    TextView tv_dialog_title;

    TextView tv_dialog_desc;

    Button btn_action;

    /**
     * Passes the listener through. The two-argument form below leaves the listener null, so taps
     * then only dismiss the dialog.
     */
    public VideoShowCommonDialog(Context context,
                                VideoShowListener videoShowListener,int type) {
        this(context, R.style.MyDiaLog, videoShowListener,type);
    }
    public VideoShowCommonDialog(Context context,int type) {
        this(context, R.style.MyDiaLog,type);
    }

    public VideoShowCommonDialog(Context context, int theme,int type) {
        super(context, theme);
        this.context = context;
        this.type=type;
    }
    public VideoShowCommonDialog(Context context, int theme,
                                VideoShowListener videoShowListener,int type) {
        super(context, theme);
        this.context = context;
        this.videoShowListener = videoShowListener;
        this.type=type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.video_mobile_set_ring_success_dialog, null);
        setContentView(view);
        // The binding only routes clicks to onClick. The three text fields are assigned by
        // initView, not by this call.
        ButterKnife.bind(this, view);
        initView(view);
    }
    private  void initView(View view){
        tv_dialog_title=view.findViewById(R.id.tv_dialog_title);
        tv_dialog_desc=view.findViewById(R.id.tv_dialog_desc);
        btn_action=view.findViewById(R.id.btn_action);
        // Types 1 and 2 show the share texts. Types 3 and 4 both show the publish texts and differ
        // only in the title: type 3 uses set_success and type 4 uses save_success. Any other value
        // keeps the text already in the layout.
        switch (type){
            case 2:
            case 1:
                tv_dialog_title.setText(context.getResources().getString(R.string.set_success));
                tv_dialog_desc.setText(context.getResources().getString(R.string.share_tips));
                btn_action.setText(context.getResources().getString(R.string.share_one_b));
                break;
            case 3:
                tv_dialog_title.setText(context.getResources().getString(R.string.set_success));
                tv_dialog_desc.setText(context.getResources().getString(R.string.publish_tips));
                btn_action.setText(context.getResources().getString(R.string.publish));
                break;
            case 4:
                tv_dialog_title.setText(context.getResources().getString(R.string.save_success));
                tv_dialog_desc.setText(context.getResources().getString(R.string.publish_tips));
                btn_action.setText(context.getResources().getString(R.string.publish));
                break;
            default:

                break;
        }
    }

    /**
     * The close view calls close() and the action button confirm(), each then dismiss(). A null
     * listener is skipped, so dismissing always happens.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v5_welfare_dialog_close:
                if(videoShowListener!=null){
                    videoShowListener.close();
                }
                dismiss();
                break;
            case R.id.btn_action:
                if(videoShowListener!=null){
                    videoShowListener.confirm();
                }
                dismiss();
                break;
        }
    }

    /**
     * Callbacks to the dialog's owner: close() for the close view, confirm() for the action button.
     */
    public interface  VideoShowListener{
        /*关闭*/
        void close();
        /*确定*/
        void confirm();
    }


}
