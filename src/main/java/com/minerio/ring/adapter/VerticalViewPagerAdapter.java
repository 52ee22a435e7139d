/*
 * Serves VideoFragment pages to a vertical pager through a FragmentManager and batches the work.
 * instantiateItem and destroyItem add steps to one pending transaction, opened on first need, and
 * finishUpdate commits it synchronously and clears it. setPrimaryItem marks only the current
 * page's fragment as visible to the user and shows its menu. The video list should be set before
 * pages are created, because fragments made while it is null or empty get no arguments.
 */
package com.minerio.ring.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.minerio.ring.fragment.VideoFragment;
import com.minerio.ring.model.ShortVideoInfo;

import java.util.List;

/**
 * 每页新建一个VideoFragment，页数不限，视频数据按位置循环取用。
 */

public class VerticalViewPagerAdapter extends PagerAdapter {
	private FragmentManager fragmentManager;
	// 当前显示的fragment
	private Fragment mCurrentPrimaryItem = null;
	// 待提交的fragment事务
	private FragmentTransaction mCurTransaction;
	private List<ShortVideoInfo> shortVideoInfos;

	public VerticalViewPagerAdapter(FragmentManager fm) {
		this.fragmentManager = fm;
	}

	public void setShortVideoInfoList(List<ShortVideoInfo> shortVideoInfos) {
		this.shortVideoInfos = shortVideoInfos;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		// Visibility flags change only when the primary page changes, so repeated calls for the
		// same fragment do nothing.
		if (fragment != mCurrentPrimaryItem) {
			// 之前的加入的fragment
			if (mCurrentPrimaryItem != null) {
				mCurrentPrimaryItem.setMenuVisibility(false);
				mCurrentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			mCurrentPrimaryItem = fragment;

		}
	}


	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			// Commits at once even after state has been saved, so the pages added or removed in
			// this round are attached before the pager continues.
			mCurTransaction.commitNowAllowingStateLoss();
			mCurTransaction = null;
		}
	}

	@Override
	public int getCount() {
		// An unbounded count lets the user keep scrolling, while the video data repeats by
		// position.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// A page's view is the root view of the fragment that instantiateItem returned for it.
		return ((Fragment) arg1).getView() == arg0;
	}

	/**
	 * 创建新的fragment
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mCurTransaction == null) {
			mCurTransaction = fragmentManager.beginTransaction();
		}
		final VideoFragment viewPageData = new VideoFragment();

		if (shortVideoInfos != null && shortVideoInfos.size() > 0) {
			Bundle bundle = new Bundle();
			// For positions at or past the list size the index wraps around: with 3 videos,
			// position 7 uses index 1.
			if (position >= shortVideoInfos.size()) {
				bundle.putSerializable("VIDEO", shortVideoInfos.get(position % shortVideoInfos.size()));
			} else {
				bundle.putSerializable("VIDEO", shortVideoInfos.get(position));
			}
			viewPageData.setArguments(bundle);
		}
		mCurTransaction.add(container.getId(), viewPageData, makeFragmentName(container.getId(), position));
		// New pages start hidden from the user; setPrimaryItem turns the hint on only for the page
		// that becomes current.
		viewPageData.setUserVisibleHint(false);
		return viewPageData;
	}

	// 设置唯一的tag
	private String makeFragmentName(int viewId, int position) {
		// Joins the container id and the position with no separator, so container 12 and position
		// 3 give "android:switcher:123".
		return "android:switcher:" + viewId + position;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (mCurTransaction == null) {
			mCurTransaction = fragmentManager.beginTransaction();
		}
		// Detach and remove go into the same pending transaction and take effect when finishUpdate
		// commits it.
		mCurTransaction.detach((Fragment) object);
		mCurTransaction.remove((Fragment) object);
	}
}
