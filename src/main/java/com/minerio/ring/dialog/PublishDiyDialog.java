/*
 * Dialog that collects a name and a second text value for publishing user-made content, then hands
 * both to a PublishDialogListener. The int type picks the mode: 1 shows ring labels, clears the
 * second field and shows the picture button; 2 shows video labels, fills the second field with the
 * name and hides the button. onCreate inflates the layout and binds the views through ButterKnife,
 * so setTvRingIconName only works once the dialog has been shown. Clicks on the three bound views
 * all arrive in onClick.
 */
package com.minerio.ring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aliyun.common.utils.ToastUtil;
import com.minerio.ring.R;
import com.minerio.ring.util.ValueUtil;

public class PublishDiyDialog extends Dialog{
    private Context context;
    /**
     * Package-private rather than private so the binding class in this package can assign the
     * views.
     */
    EditText etRingName;
    EditText tvRingIconName;
    Button btnSelectPicture;
    TextView tvName;
    TextView tvDesc;
    private int type;
    private String name;
    private PublishDialogListener publishDialogListener;


    public PublishDiyDialog(Context context,int type,String name ,PublishDialogListener publishDialogListener) {
        this(context, R.style.MyDiaLog,type,name,publishDialogListener);
    }

    public PublishDiyDialog(Context context, int theme,int type,String name,PublishDialogListener publishDialogListener) {
        super(context, theme);
        this.context = context;
        this.type=type;
        this.name = name;
        this.publishDialogListener = publishDialogListener;
    }

    /**
     * Lets the caller fill the second field, for example after choosePicture has produced a
     * picture name; a value that ValueUtil.StringEmpty rejects leaves the current text as it is.
     */
    public void setTvRingIconName(String iconName) {
        if (!ValueUtil.StringEmpty(iconName)) {
            tvRingIconName.setText(iconName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_publish_diy, null);
        // Binding has to happen before the setText calls below, because until then every view
        // field is still null.
        ButterKnife.bind(this,view);

        etRingName.setText(name);
        // Types other than 1 and 2 leave the labels, the second field and the button as the layout
        // declares them.
        if(type==1){
            tvName.setText(context.getString(R.string.ring_name));
            tvDesc.setText(context.getString(R.string.ring_icon));
            tvRingIconName.setText("");
            btnSelectPicture.setVisibility(View.VISIBLE);
        }else if(type==2){
            tvName.setText(context.getString(R.string.video_name));
            tvDesc.setText(context.getString(R.string.video_bg_name));
            tvRingIconName.setText(name);
            btnSelectPicture.setVisibility(View.GONE);
        }
        setContentView(view);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSelectPicture:
                publishDialogListener.choosePicture();
                break;
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.btnPublish:
                // Only the first field is checked; the second is passed on even when blank. An
                // empty name shows a toast worded for the ring or video mode, and for any other
                // type nothing happens.
                if (!ValueUtil.StringEmpty(etRingName.getText().toString())) {
                    publishDialogListener.publish(etRingName.getText().toString(), tvRingIconName.getText().toString());
                    break;
                }else {
                    if(type==1){
                        ToastUtil.showToast(context, "铃音名不能为空！");
                    }else if(type==2){
                        ToastUtil.showToast(context, "视频名称不能为空！");
                    }
                }
                break;
        }
    }

    public interface PublishDialogListener {
        public void publish(String name, String iconName);
        public void choosePicture();
    }
}
