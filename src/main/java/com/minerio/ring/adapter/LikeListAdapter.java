/*
 * Fills a list of users who liked an item, each row with an avatar loaded by Glide and a nickname.
 * setData swaps in a new list by reference and refreshes. Rows are reused through a ViewHolder
 * kept in the view tag.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minerio.ring.R;
import com.minerio.ring.model.LikeImgInfo;

import java.util.ArrayList;
import java.util.List;

public class LikeListAdapter extends BaseAdapter {
    private Context context;
    private List<LikeImgInfo> likeImgInfos = new ArrayList<>();

    public LikeListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list by reference instead of the empty default.
     */
    public LikeListAdapter(Context context, List<LikeImgInfo> likeImgInfos) {
        this.context = context;
        this.likeImgInfos = likeImgInfos;
    }

    public void setData(List<LikeImgInfo> likeImgInfos) {
        this.likeImgInfos = likeImgInfos;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return likeImgInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return likeImgInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Only used when a new row is inflated. A recycled row takes its holder from the tag
        // instead.
        ViewHolder holder = new ViewHolder();
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_like_user_item, null);
            holder.likeUserImg = (ImageView) convertView.findViewById(R.id.like_user_icon);
            holder.likeUserName = (TextView) convertView.findViewById(R.id.like_user_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LikeImgInfo likeImgInfo = likeImgInfos.get(position);
        // Only a null URL goes to the fallback. An empty string is still passed to Glide.
        if (likeImgInfo.getIconUrl() != null) {
            Glide.with(context).load(likeImgInfo.getIconUrl()).into(holder.likeUserImg);
        } else {
            // Clears any pending request on a recycled view so an avatar from the row's earlier
            // position cannot arrive later and replace the gray image.
            Glide.clear(holder.likeUserImg);
            holder.likeUserImg.setImageResource(R.mipmap.gray_img);
        }
        holder.likeUserName.setText(likeImgInfo.getNickName());
        return convertView;
    }

    class ViewHolder {
        ImageView likeUserImg;
        TextView likeUserName;
    }
}
