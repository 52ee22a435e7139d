/*
 * Adds a single-line white title above the dots of BannerView and, on every selected page, shows
 * that image's title and passes its URL to the OnItemUrlListener. setData(imgs, titles) clears
 * both lists, stores the titles and hands the images to the superclass setData, which appends them
 * and resets the pager. It then calls showItem(0) itself, so the first title and URL are published
 * even when no page change is reported. Titles and images are paired by index.
 */
package com.minerio.ring.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标题的轮播图：翻到一张时显示它的标题，并把它的图片地址交给 OnItemUrlListener（用来设置背景）
 */
public class BannerBackgroundView extends BannerView {

    private final TextView tvTitle;
    private final List<String> titleList = new ArrayList<>();
    private OnItemUrlListener onItemUrlListener;

    public BannerBackgroundView(Context context) {
        this(context, null);
    }

    public BannerBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tvTitle = new TextView(context);
        tvTitle.setTextColor(0xFFFFFFFF);
        tvTitle.setTextSize(15);
        tvTitle.setSingleLine(true);
        // A 12dp padding in pixels. The bottom margin of twice this (24dp) keeps the title clear
        // of the dots, which sit 8dp from the bottom and are 6dp tall.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tvTitle.setPadding(padding, 0, padding, 0);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.bottomMargin = 2 * padding;
        addView(tvTitle, params);
        vpBanner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page numbers can run far past the image count, so they are reduced to an image
                // index first. For example, page 1501 with 3 images gives image 1.
                showItem(position % getDataList().size());
            }
        });
    }

    /**
     * 替换全部图片和对应的标题
     */
    public void setData(List<String> imgs, List<String> titles) {
        // The superclass setData only appends, so clearing dataList first makes this call a full
        // replacement.
        getDataList().clear();
        titleList.clear();
        titleList.addAll(titles);
        setData(imgs);
        if (!getDataList().isEmpty()) {
            showItem(0);
        }
    }

    public void setOnItemUrlListener(OnItemUrlListener onItemUrlListener) {
        this.onItemUrlListener = onItemUrlListener;
    }

    private void showItem(int index) {
        // A missing title shows empty text instead of failing. With 3 images and 2 titles, the
        // third image gets "".
        tvTitle.setText(index < titleList.size() ? titleList.get(index) : "");
        if (onItemUrlListener != null) {
            onItemUrlListener.getUrl(getDataList().get(index));
        }
    }

    public interface OnItemUrlListener {
        void getUrl(String url);
    }
}
