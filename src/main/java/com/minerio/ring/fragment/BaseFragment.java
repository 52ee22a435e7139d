/*
 * Base for fragments that holds activity and context references plus shared paging and refresh
 * fields, while subclasses supply data loading through getData and view setup through init. Both
 * the constructor and onCreate fill the context fields, but only onCreate's values are usable; the
 * other overrides just delegate to Fragment.
 */
package com.minerio.ring.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment {

    public Context mActivity;
    public Context mContext;
    public final String TAG = getClass().getSimpleName();

    public boolean isFirstCreate = true;
    public boolean isOnRefresh = true;
    public int position;
    public int pageNum = 1;
    public int pageSize = 20;
    public View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = getContext();
    }
    /**
     * 数据获取和刷新 .
     */
    protected abstract void getData();

    /**
     * 控件初始化 .
     */
    protected abstract void init();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * This runs before the fragment is attached, when getActivity and getContext return null, so
     * onCreate assigns both fields again.
     */
    public BaseFragment(){
        mActivity = getActivity();
        mContext = getContext();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
