/*
 * Gives a ViewPager a fixed number of guide pages, each showing one image chosen by its position.
 * Positions 0 to 3 get their own guide image, and any higher position reuses the first. Each
 * page's view is added to the container when created and removed when destroyed. The view itself
 * is the page key that isViewFromObject compares.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.minerio.ring.R;

public class GuidePageAdapter extends PagerAdapter {
    private Context context;
    /**
     * Number of pages, fixed at construction. It may be larger than the four distinct images.
     */
    private int size;

    public GuidePageAdapter(Context context, int size) {
        this.context = context;
        this.size = size;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is the match test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_guide_item, null);
        ImageView img = (ImageView) view.findViewById(R.id.guide_img);

        switch (position) {
            case 0:
                img.setImageResource(R.mipmap.ic_version_guide_1);
                break;

            case 1:
                img.setImageResource(R.mipmap.ic_version_guide_2);
                break;

            case 2:
                img.setImageResource(R.mipmap.ic_version_guide_3);
                break;

            case 3:
                img.setImageResource(R.mipmap.ic_version_guide_4);
                break;

            // A size above 4 repeats the first image for every later page.
            default:
                img.setImageResource(R.mipmap.ic_version_guide_1);
                break;
        }

        // The pager expects each page to be added to the container here. destroyItem removes the
        // same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
