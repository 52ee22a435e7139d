/*
 * Adds fixed space around every RecyclerView item. The constructors run each side's value through
 * DisplayUtil.dp2px with the given context once. getItemOffsets then applies those four values to
 * every item, so two stacked items end up mBottomSpace plus mTopSpace apart.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.minerio.ring.util.DisplayUtil;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

	private int mLeftSpace, mRightSpace, mTopSpace, mBottomSpace;

	public SpaceItemDecoration(Context context, int space) {
		// Uses the same value for all four sides.
		this(context, space, space, space, space);
	}

	public SpaceItemDecoration(Context context, int left, int top, int right, int bottom) {
		// With a null context the fields keep their default of 0, so items get no offsets.
		if (context == null) {
			return;
		}

		this.mLeftSpace = DisplayUtil.dp2px(context, left);
		this.mTopSpace = DisplayUtil.dp2px(context, top);
		this.mRightSpace = DisplayUtil.dp2px(context, right);
		this.mBottomSpace = DisplayUtil.dp2px(context, bottom);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);

		outRect.top = mTopSpace;
		outRect.left = mLeftSpace;
		outRect.right = mRightSpace;
		outRect.bottom = mBottomSpace;

	}
}
