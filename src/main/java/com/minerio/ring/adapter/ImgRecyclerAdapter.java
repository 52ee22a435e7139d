/*
 * Shows a list of in-memory bitmaps in a RecyclerView, one image per cell. setImages replaces the
 * list by reference and refreshes everything. Each created holder looks up the img and img_del
 * views once, and binding only sets the bitmap at that position into img.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.minerio.ring.R;

import java.util.ArrayList;
import java.util.List;

public class ImgRecyclerAdapter extends RecyclerView.Adapter<ImgRecyclerAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before setImages is called.
     */
    private List<Bitmap> images = new ArrayList<>();
    private Context context;

    public ImgRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置需要显示的图片集合
     *
     * @param images 要显示的图片集合
     */
    public void setImages(List<Bitmap> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public ImgRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the parent so the cell gets proper layout params. attachToRoot is false
        // because RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_img_grid_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ImgRecyclerAdapter.ViewHolder holder, int position) {
        // Binds by adapter position, so the list must not shrink without a later setImages or
        // notify call.
        holder.img.setImageBitmap(images.get(position));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    // Provide a reference to the views for each data item
    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both views are looked up once here so binding needs no findViewById calls.
         */
        public ImageView img, imgDel;

        public ViewHolder(View v) {
            super(v);
            img = (ImageView) v.findViewById(R.id.img);
            imgDel = (ImageView) v.findViewById(R.id.img_del);
        }
    }

}
