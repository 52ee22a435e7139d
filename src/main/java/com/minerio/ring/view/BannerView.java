/*
 * Shows a list of image URLs as ViewPager pages loaded with Glide, with a row of dots under them.
 * With more than one image, the adapter reports LOOP times as many pages and the pager starts in
 * the middle. Every page maps back to an image by position modulo the image count, and the same
 * modulo picks the highlighted dot and the index passed to the click listener. After the URL list
 * changes, setData must run, because it notifies the adapter, rebuilds the dots and resets the
 * position.
 */
package com.minerio.ring.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图：ViewPager 循环翻页，底部圆点指示当前图片。
 * 页码可以大于图片数，第 position 页显示第 position % 图片数 张。
 */
public class BannerView extends RelativeLayout {

    /**
     * 图片多于一张时，页数为图片数的这个倍数，从中间开始，左右都能一直翻
     */
    private static final int LOOP = 1000;

    /**
     * Public; BannerBackgroundView adds its own page listener to it.
     */
    public ViewPager vpBanner;
    private final LinearLayout dotLayout;
    private final List<String> dataList = new ArrayList<>();
    private OnBannerItemClickListener onBannerItemClickListener;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vpBanner = new ViewPager(context);
        addView(vpBanner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dotParams.addRule(ALIGN_PARENT_BOTTOM);
        dotParams.addRule(CENTER_HORIZONTAL);
        dotParams.bottomMargin = dp(8);
        addView(dotLayout, dotParams);
        vpBanner.setAdapter(new BannerAdapter());
        vpBanner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Turns the page number into the image index before highlighting, e.g. page 2001
                // with 4 images selects dot 1.
                selectDot(position % dataList.size());
            }
        });
    }

    /**
     * 追加图片地址并从第一张开始显示（要替换时先清空 getDataList()）
     */
    public void setData(List<String> urls) {
        dataList.addAll(urls);
        // The adapter must learn the new count before setCurrentItem below, or the middle page
        // would lie outside the old count.
        vpBanner.getAdapter().notifyDataSetChanged();
        dotLayout.removeAllViews();
        // A single image gets no dots and a page count of 1, so it does not loop.
        if (dataList.size() > 1) {
            for (int i = 0; i < dataList.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
                params.leftMargin = dp(3);
                params.rightMargin = dp(3);
                dotLayout.addView(dot, params);
            }
            // Starts at a multiple of the image count, so the first page shows image 0. With 4
            // images, the count is 4000 and the start is 2000, leaving 2000 pages on either side.
            // The jump is not animated.
            vpBanner.setCurrentItem(dataList.size() * (LOOP / 2), false);
        } else {
            vpBanner.setCurrentItem(0, false);
        }
        // Highlights the first dot explicitly, since the jump above may not report a page change.
        selectDot(0);
    }

    public List<String> getDataList() {
        return dataList;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    /**
     * Gives each dot a fresh oval: opaque white for the selected index and half-transparent white
     * for the rest. With no dots, nothing happens.
     */
    private void selectDot(int index) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == index ? 0xFFFFFFFF : 0x80FFFFFF);
            dotLayout.getChildAt(i).setBackgroundDrawable(drawable);
        }
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel. For example, 6dp at density 2.75 gives 16.5 + 0.5, which is
        // 17px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return dataList.size() > 1 ? dataList.size() * LOOP : dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The image index is fixed per page and captured by the click listener, so clicks
            // report image indexes rather than page numbers.
            final int index = position % dataList.size();
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each page gets a new ImageView, and Glide fills it asynchronously.
            Glide.with(getContext()).load(dataList.get(index)).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerItemClickListener != null) {
                        onBannerItemClickListener.onClick(index);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager drop and rebuild every existing page on
            // notifyDataSetChanged, so replaced URLs show at once.
            return POSITION_NONE;
        }
    }

    public interface OnBannerItemClickListener {
        void onClick(int position);
    }
}
