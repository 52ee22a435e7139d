/*
 * Serves a list of fragments to a ViewPager, one page per entry in list order.
 */
package com.minerio.ring.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment页面适配器
 */
public class MyPageAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;

    public MyPageAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    public void setData(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
        // Tells the pager that the pages and their count may have changed.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of an exception.
        return fragmentList != null ? fragmentList.size() : 0;
    }
}
