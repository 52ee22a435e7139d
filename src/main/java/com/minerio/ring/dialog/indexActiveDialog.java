/*
 * Shows a promotional image dialog built from a PushModel. The image plays an enlarge animation,
 * and when the model has a picture URL, Glide loads that picture into it with rounded corners.
 * Tapping the image opens the activity the model describes through ActiveTool, and tapping the
 * close view dismisses the dialog. ButterKnife.bind must run before init, because only the binding
 * assigns ivActive.
 */
package com.minerio.ring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.minerio.ring.R;
import com.minerio.ring.model.PushModel;
import com.minerio.ring.tool.ActiveTool;
import com.minerio.ring.util.ValueUtil;
import com.minerio.ring.view.GlideRoundTransform;

public class indexActiveDialog extends Dialog {
    private Context context;
    private PushModel pushModel;


    ImageView ivActive;

    public indexActiveDialog(Context context, PushModel pushModel)
    {
        this(context, R.style.MyDiaLog,pushModel);
    }

    public indexActiveDialog(Context context, int theme, PushModel pushModel)
    {
        super(context, theme);
        this.context=context;
        this.pushModel=pushModel;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_index_active, null);
        // Binding works on the already inflated view, so it can come before setContentView. It
        // must come before init, which uses ivActive.
        ButterKnife.bind(this, view);
        setContentView(view);
        init();
    }

    private void init(){
        Animation enlarge= AnimationUtils.loadAnimation(context, R.anim.enlarge);//加载动画资源文件
        // Keeps the final enlarged frame after the animation ends instead of snapping back.
        enlarge.setFillAfter(true);
        ivActive.startAnimation(enlarge);
        // A null model or an empty URL leaves the layout's own image in place.
        if(pushModel!=null&&!ValueUtil.StringEmpty(pushModel.getPicUrl())){
            Glide.with(context).load(pushModel.getPicUrl()).transform(new BitmapTransformation[]{new GlideRoundTransform(context,8)}).into(ivActive);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_active:
                if(pushModel==null){
                    break;
                }
                String contentId="";
                String tasktype=String.valueOf(pushModel.getTaskType());
                if(!ValueUtil.StringEmpty(tasktype)){
                     // Task type 3 opens the link URL, and every other type opens by content id;
                     // for example, task type 5 passes getContentId(). Tapping the image leaves
                     // the dialog open.
                     if(tasktype.equals("3")){
                         contentId=pushModel.getLinkUrl();
                     }else{
                        contentId=pushModel.getContentId();
                     }
                    ActiveTool.openActive(context,tasktype,contentId,pushModel.getTitle());
                }
                break;
            case R.id.iv_close:
                dismiss();
                break;

        }
    }


}
