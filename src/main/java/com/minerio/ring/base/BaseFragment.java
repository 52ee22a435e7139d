/*
 * Fragment base whose onCreateView builds the view through initView, detaches it from any earlier
 * parent, and then runs initData before returning it, so data loading happens once for each view
 * creation.
 */
package com.minerio.ring.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 旧版页面Fragment的基类：initView 创建控件，initData 加载数据
 */
public abstract class BaseFragment extends Fragment {

    public final String TAG = getClass().getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater);
        // 子类会保留已创建的View，重新添加前先从旧的父控件移除
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // initData runs after initView, so subclasses can use the views they have just created.
        initData();
        return view;
    }

    protected abstract View initView(LayoutInflater inflater);

    protected abstract void initData();
}
