/*
 * Supplies a ViewPager with banner background pages. Each page inflates one item and has Glide
 * load its image from the URL list. With any list size other than one, the page count is
 * Integer.MAX_VALUE, so the pager can keep scrolling while positions wrap onto the list. A single
 * URL gives exactly one page.
 */
package com.minerio.ring.activity5.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.minerio.ring.R;
import com.minerio.ring.activity5.view.MyBannerBgView;

import java.util.List;

public class BannerBgAdapter extends PagerAdapter {

    private Context context;

    private List<String> imageUrls;

    public BannerBgAdapter(List<String> imageUrls, Context context) {
        this.imageUrls = imageUrls;
        this.context = context;
    }

    @Override
    public int getCount() {
        return imageUrls.size() != 1 ? Integer.MAX_VALUE : 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.banner_bg_item, null);
        MyBannerBgView imageView = (MyBannerBgView) view.findViewById(R.id.banner_bg_item_view);
        // Wraps the virtual position onto the list. With 3 URLs, position 7 shows URL 1.
        position = position % imageUrls.size();
        final String imageUrl = imageUrls.get(position);
        // A null or empty URL skips the load, and the page keeps the layout's default look.
        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            Glide.with(context).load(imageUrl).into(imageView);
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
