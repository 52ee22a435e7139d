/*
 * Gender picker: tapping the boy or girl image records an analytics event and passes "boy" or
 * "girl" to the GetSex callback.
 */
package com.minerio.ring.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.minerio.ring.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 选择性别的页面
 */
public class SexFragment extends Fragment {

    private ImageView boyImg,girlImg;
    /**
     * Set through setSexListener. It must be set before either image is tapped, because both click
     * handlers call it directly.
     */
    private GetSex getSex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_sex,null);
        boyImg = view.findViewById(R.id.boy_img);
        girlImg = view.findViewById(R.id.girl_img);
        boyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(),"70001");
                getSex.getSex("boy");
            }
        });
        girlImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(),"70002");
                getSex.getSex("girl");
            }
        });
        return view;
    }

    public interface GetSex{
        /**
         * Receives the literal string "boy" or "girl", depending on which image was tapped.
         */
        void getSex(String sex);
    }

    public void setSexListener(GetSex getSex){
        this.getSex = getSex;
    }

}
