/*
 * Backs a list of image choices built from file paths. An entry equal to "camera" shows a camera
 * tile, and any other path is loaded by Glide into a picture tile. Rows are recycled through a
 * ViewHolder kept in the convertView tag. Both tiles pass taps to one OnItemClickListener along
 * with the row's path, so the caller tells a camera tap from a picture tap by that string.
 */
package com.minerio.ring.activity5.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.minerio.ring.R;
import com.minerio.ring.util.DimenUtil;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

    private List<String> listPath;
    private Activity context;

    private OnItemClickListener mOnItemClickListener;

    private Bitmap[] listBitmap;

    public ImageAdapter(Activity context, List<String> listPath) {
        this.context = context;
        this.listPath = listPath;

        listBitmap = new Bitmap[listPath.size()];
    }

    @Override
    public int getCount() {
        return this.listPath.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in the tag. Only a new row inflates the
        // layout and looks up both ImageViews.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.v5_select_image_item, null);
            holder = new ViewHolder();
            holder.image_item_camera = (ImageView) convertView.findViewById(R.id.image_item_camera);
            holder.image_item_picture = (ImageView) convertView.findViewById(R.id.image_item_picture);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String path = listPath.get(position);
        // Only the exact string "camera" selects the camera tile. Visibility is set in both
        // branches because a recycled row may last have shown the other kind of tile.
        if("camera".equals(path)) {
            holder.image_item_camera.setVisibility(View.VISIBLE);
            holder.image_item_picture.setVisibility(View.GONE);
        }else {
            holder.image_item_camera.setVisibility(View.GONE);
            holder.image_item_picture.setVisibility(View.VISIBLE);

            DimenUtil.dp2px(context, 90);
            Glide.with(context).load(path).into(holder.image_item_picture);
        }


        // The listeners are set again on every bind, so a recycled row reports its current path
        // rather than the one it was first built for.
        holder.image_item_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(path);
                }
            }
        });

        holder.image_item_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(path);
                }
            }
        });
        return convertView;
    }

    public final class ViewHolder {
        public ImageView image_item_camera;
        public ImageView image_item_picture;
    }

    /**
     * With a null listener, taps do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String path);
    }
}
