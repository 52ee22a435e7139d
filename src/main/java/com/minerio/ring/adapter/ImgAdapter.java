/*
 * Feeds a banner ViewPager that appears to scroll without end. With two or more URLs it reports
 * Integer.MAX_VALUE pages and maps each page to a URL by position modulo itemCount. Each URL is
 * loaded by Glide as a bitmap, passed to ImageUtil.toBlur with 30, and shown in a RoundImageView.
 * Taps report the real index in the URL list.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.minerio.ring.R;
import com.minerio.ring.activity5.util.ImageUtil;
import com.minerio.ring.view.RoundImageView;

import java.util.List;

/**
 * 对于无限滚动的Adapter
 */
public class ImgAdapter extends PagerAdapter {

    private List<String> imageUrls;
    /**
     * Taken from the list size at construction, so later changes to the list do not change it.
     */
    public int itemCount;
    private Context context;
    private OnItemClick listener;
    /**
     * 定义延时
     */
    private long delayTime = 3000;

    public ImgAdapter(List<String> imageUrls, Context context) {
        this.imageUrls = imageUrls;
        itemCount = imageUrls.size();
        this.context = context;
    }

    @Override
    public int getCount() {
        if (null == imageUrls || itemCount == 0) {
            return 0;
        }
        // A single image gives one page so it does not scroll. Three URLs give Integer.MAX_VALUE
        // pages, and page 7 shows URL 7 % 3 = 1.
        return itemCount == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_banner_item, null);

        final RoundImageView img = (RoundImageView) view.findViewById(R.id.img);
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                ImageUtil.toBlur(resource, 30);
                img.setImageBitmap(resource);
            }
        };
        // Wraps the virtual position back into the list, e.g. page 10 with 4 URLs uses index 2.
        String imageUrl = imageUrls.get(position % itemCount);
        // A null or empty URL starts no load, so the image keeps what the layout sets.
        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            // DiskCacheStrategy.ALL caches both the source and the transformed bitmap, so a page
            // that comes back does not download again.
            Glide.with(context).load(imageUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(target);
        }
        container.addView(view);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the list index, not the pager position. Page 7 with 3 URLs reports 1.
                listener.onClick(position % itemCount);
            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnItemClick {
        void onClick(int pos);
    }

}
