/*
 * Supplies a ViewPager with one page per VideoTopTabInfo entry. Each page is a fresh inflation of
 * the same item layout, added straight to the container and returned as its own key, so
 * isViewFromObject is an identity check and destroyItem removes that same view.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minerio.ring.R;
import com.minerio.ring.model.VideoTopTabInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoViewPagerAdapter extends PagerAdapter{
    private List<VideoTopTabInfo> mVideoTopTabInfos;
    private Context mContext;

    public VideoViewPagerAdapter(Context context){
        this(context,null);
    }

    public VideoViewPagerAdapter(Context context, List<VideoTopTabInfo> videoTopTabInfos){
        mContext=context;
        // A null list becomes an empty one so getCount returns 0; a non-null list is kept by
        // reference, not copied.
        if(videoTopTabInfos==null){
            mVideoTopTabInfos=new ArrayList<>();
        }else{
            mVideoTopTabInfos=videoTopTabInfos;
        }
    }

    @Override
    public int getCount() {
        if(mVideoTopTabInfos==null || mVideoTopTabInfos.size()==0){
            return 0;
        }else{
            return mVideoTopTabInfos.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view= inflater.inflate(R.layout.video_view_pager_item,null);//加载itemView
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);//删除页卡
    }

    public void setData(List<VideoTopTabInfo> videoTopTabInfos){
        // Null or empty input is ignored and the current pages remain; otherwise the list is
        // swapped and notifyDataSetChanged makes the pager query getCount again.
        if(videoTopTabInfos!=null && videoTopTabInfos.size()>0){
            mVideoTopTabInfos=videoTopTabInfos;
            notifyDataSetChanged();
        }
    }

}
