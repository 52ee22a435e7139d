/*
 * Pages through a prebuilt list of views in a ViewPager. instantiateItem adds the view at a
 * position to the container and returns it as its key, isViewFromObject matches by equality, and
 * destroyItem removes it.
 */
package com.minerio.ring.activity5.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器
 */
public class MyPageAdapter extends PagerAdapter {

    List<View> data_list;
    public MyPageAdapter(List<View> data_list) {
        this.data_list = data_list;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return data_list != null ? data_list.size() : 0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = data_list.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object){
        // POSITION_NONE makes ViewPager drop and recreate every page on notifyDataSetChanged, so
        // list changes appear.
        return POSITION_NONE;
    }
}
