/*
 * Builds a centered popup that shows the current user's avatar, display name and phone number, and
 * opens dialogs to rename or to bind a phone. User data is read once, when the object is created,
 * and setData fills the views from it in the constructor. Renaming opens only when a phone is
 * bound; otherwise both rows lead to the bind dialog. show() must be called before a tap on the
 * background can dismiss the popup, because it sets popupWindow.
 */
package com.minerio.ring.activity5.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minerio.ring.R;
import com.minerio.ring.dialog.BindPhoneDialog;
import com.minerio.ring.dialog.ChangeNameDialog;
import com.minerio.ring.diy.util.DialogTool;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.view.CircleImageView;

/**
 *编辑用户信息页面
 */

public class EdtUserLayout {

    private Context context;
    private View edt_user_layout;
    private LinearLayout edt_user_close;
    private CircleImageView edt_user_icon;
    private TextView edt_user_name,edt_user_phone;
    private ImageView edt_user_phone_img;
    private RelativeLayout edt_user_name_rl,edt_user_phone_rl;

    private PopupWindow popupWindow;
    /**
     * Read once at construction, so a later change to the user appears only in a new instance.
     */
    private UserInfo userInfo=AppManager.getAppManager().getUserInfo();

    public EdtUserLayout(Context context){
        this.context=context;
        // Inflated without a parent; DialogTool places it inside the popup in show().
        edt_user_layout=View.inflate(context, R.layout.edt_user_layout,null);
        edt_user_close=(LinearLayout)edt_user_layout.findViewById(R.id.edt_user_close);
        edt_user_icon=(CircleImageView)edt_user_layout.findViewById(R.id.edt_user_icon);
        edt_user_name=(TextView)edt_user_layout.findViewById(R.id.edt_user_name);
        edt_user_phone=(TextView)edt_user_layout.findViewById(R.id.edt_user_phone);
        edt_user_phone_img=(ImageView)edt_user_layout.findViewById(R.id.edt_user_phone_img);
        edt_user_name_rl=(RelativeLayout) edt_user_layout.findViewById(R.id.edt_user_name_rl);
        edt_user_phone_rl=(RelativeLayout) edt_user_layout.findViewById(R.id.edt_user_phone_rl);


        // A tap on the root view dismisses the popup; popupWindow is null until show() has run.
        edt_user_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        edt_user_name_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renaming needs a bound phone. With a null or empty phone, the bind dialog opens
                // instead. With no user the tap does nothing, as the bind dialog needs a user.
                if(userInfo==null)
                    return;
                if(userInfo.getUserPhone()==null|| userInfo.getUserPhone().length()==0){
                    new BindPhoneDialog(context, R.style.MyDiaLog).show();
                }else{
                    new ChangeNameDialog(context, R.style.MyDiaLog).show();
                }
            }
        });
        // Once a phone is bound, this row does nothing.
        edt_user_phone_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userInfo!=null&&(userInfo.getUserPhone()==null|| userInfo.getUserPhone().length()==0)) {
                    new BindPhoneDialog(context, R.style.MyDiaLog).show();
                }
            }
        });
        setData();
    }


    private void setData(){
        if(userInfo==null)
            return;
        // A non-empty icon URL is loaded as a bitmap through Glide; otherwise the placeholder
        // depends on whether a phone is bound.
        if(userInfo.getIconUrl()!=null&& userInfo.getIconUrl().length()!=0)
            Glide.with(context).load(userInfo.getIconUrl()).asBitmap().into(edt_user_icon);
        else
        {
            if(userInfo.getUserPhone()==null||userInfo.getUserPhone().length()==0)
                edt_user_icon.setImageResource(R.mipmap.unlogin_logo_img);
            else
                edt_user_icon.setImageResource(R.mipmap.login_logo_img);
        }
        // Only a null nickname falls back to userName; an empty nickname is shown as it is.
        if(userInfo.getNickName()!=null){
            edt_user_name.setText(userInfo.getNickName());
        }else{
            edt_user_name.setText(userInfo.getUserName());
        }
        // With no phone, the row shows a prompt and a visible indicator icon; with a phone, it
        // shows the number and hides the icon.
        if(userInfo.getUserPhone()==null||userInfo.getUserPhone().length()==0){
            edt_user_phone.setText("绑定手机号");
            edt_user_phone_img.setVisibility(View.VISIBLE);
        }else{
            edt_user_phone.setText(userInfo.getUserPhone());
            edt_user_phone_img.setVisibility(View.GONE);
        }
    }


    //显示
    public void show(){
        // The returned window is kept so that the background tap can dismiss it.
        popupWindow= DialogTool.showPopupWindow(edt_user_layout, Gravity.CENTER);
    }
}
