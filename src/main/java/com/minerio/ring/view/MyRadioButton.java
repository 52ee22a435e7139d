/*
 * RadioButton whose four compound drawables and their pixel sizes come from custom XML attributes.
 * initView reads the attributes once, from the constructor. The overridden
 * setCompoundDrawablesWithIntrinsicBounds applies the stored sizes as drawable bounds and then
 * passes the drawables to setCompoundDrawables, so any later call to that method also uses the XML
 * sizes.
 */
package com.minerio.ring.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.minerio.ring.R;

public class MyRadioButton extends RadioButton {

	private Drawable drawableLeft;
	private Drawable drawableTop;
	private Drawable drawableRight;
	private Drawable drawableBottom;
	/**
	 * Sizes in pixels from XML; zero (unset) or a negative value means falling back to the
	 * drawable's own width or minimum height.
	 */
	private int leftWidth;
	private int leftHeight;
	private int topWidth;
	private int topHeight;
	private int rightWidth;
	private int rightHeight;
	private int bottomWidth;
	private int bottomHeight;
	/**
	 * Default passed to getLayoutDimension for the size attributes; it is a raw pixel count and is
	 * not scaled by density.
	 */
	private int defaultDrawableWidth = 25;
	private int defaultDrawableHeight = 25;

	public MyRadioButton(Context context) {
		super(context);
		initView(context, null);
	}

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		// Without attributes, as from the one-argument constructor, no drawables are read or set
		// and all sizes stay zero.
		if (attrs == null) {
			return;
		}
		final float scale = context.getResources().getDisplayMetrics().density;
		// 得到TypeArray
		final TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.MyRadioButton);
		// 得到indexCount
		final int indexCount = typeArray.getIndexCount();
		// Only attributes actually present in the XML are visited, so an absent size keeps its
		// zero value and later falls back to the drawable's own size.
		for (int i = 0; i < indexCount; i++) {
			// 这里得到的是一个索引，比如第0个，第1个
			int attr = typeArray.getIndex(i);
			// 索引依次为：左宽、左高、左图，上宽、上高、上图，右宽、右高、右图，下宽、下高、下图
			switch (attr) {
			case R.styleable.MyRadioButton_rb_a_left_width:
				// getLayoutDimension returns pixels, or a negative code for match_parent or
				// wrap_content. A 40dp value at density 2 gives 80. wrap_content gives -2, which
				// plus 0.5 truncates to -1, and the bounds logic treats that as unset.
				leftWidth = (int) (typeArray.getLayoutDimension(attr,
						defaultDrawableWidth) + 0.5f);
				break;
			case R.styleable.MyRadioButton_rb_b_left_height:
				leftHeight = (int) (typeArray.getLayoutDimension(attr,
						defaultDrawableHeight) + 0.5f);
				break;
			case R.styleable.MyRadioButton_rb_c_left_drawable:
				drawableLeft = typeArray.getDrawable(attr);
				break;
			case R.styleable.MyRadioButton_rb_d_top_width:
				topWidth = (int) (typeArray.getLayoutDimension(attr,
						defaultDrawableWidth) + 0.5f);
				break;
			case R.styleable.MyRadioButton_rb_e_top_height:
				topHeight = (int) (typeArray.getLayoutDimension(attr,
						defaultDrawableHeight) + 0.5f);
				break;
			case R.styleable.MyRadioButton_rb_f_top_drawable:
				drawableTop = typeArray.getDrawable(attr);
				break;
			case R.styleable.MyRadioButton_rb_g_right_width:
				rightWidth = (int) (typeArray.getLayoutDimension(attr,
						defaultDrawableWidth) + 0.5f);
				break;
			case R.styleable.MyRadioButton_rb_h_right_height:
				rightHeight = (int) (typeArray.getLayoutDimension(attr,
						defaultDrawableHeight) + 0.5f);
				break;
			case R.styleable.MyRadioButton_rb_i_right_drawable:
				drawableRight = typeArray.getDrawable(attr);
				break;
			case R.styleable.MyRadioButton_rb_j_bottom_width:
				bottomWidth = (int) (typeArray.getLayoutDimension(attr,
						defaultDrawableWidth) + 0.5f);
				break;
			case R.styleable.MyRadioButton_rb_k_bottom_height:
				bottomHeight = (int) (typeArray.getLayoutDimension(attr,
						defaultDrawableHeight) + 0.5f);
				break;
			case R.styleable.MyRadioButton_rb_l_bottom_drawable:
				drawableBottom = typeArray.getDrawable(attr);
				break;
			}
		}
		// Recycled only after every drawable has been taken out, since the array must not be read
		// after recycle.
		typeArray.recycle();
		setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop,
				drawableRight, drawableBottom);
	}

	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(Drawable left,
			Drawable top, Drawable right, Drawable bottom) {
		if (left != null) {
			// Width falls back to the intrinsic width, and height to getMinimumHeight, when the
			// stored value is zero or less. Bounds are set here because setCompoundDrawables uses
			// each drawable's existing bounds instead of measuring it.
			left.setBounds(0, 0, (leftWidth <= 0) ? left.getIntrinsicWidth()
					: leftWidth,
					(leftHeight <= 0) ? left.getMinimumHeight() : leftHeight);
		}
		if (top != null) {
			top.setBounds(0, 0, (topWidth <= 0) ? top.getIntrinsicWidth()
					: topWidth,
					(topHeight <= 0) ? top.getMinimumHeight() : topHeight);
		}
		if (right != null) {
			right.setBounds(0, 0, (rightWidth <= 0) ? right.getIntrinsicWidth()
					: rightWidth,
					(rightHeight <= 0) ? right.getMinimumHeight() : rightHeight);
		}
		if (bottom != null) {
			bottom.setBounds(0, 0,
					(bottomWidth <= 0) ? bottom.getIntrinsicWidth()
							: bottomWidth,
					(bottomHeight <= 0) ? bottom.getMinimumHeight()
							: bottomHeight);
		}
		this.setCompoundDrawables(left, top, right, bottom);
	}
}
