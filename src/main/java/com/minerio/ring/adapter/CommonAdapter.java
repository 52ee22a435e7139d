/*
 * Shows a list of local image file paths as rounded thumbnails in a RecyclerView, each with a
 * choose/delete icon. Paths enter only through add and the two remove methods, each of which
 * redraws the whole list; both setData overrides do nothing. Taps on a thumbnail or its icon go to
 * the DeleteListener with the bound position, leaving any removal to the listener's owner.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.aliyun.common.gl.GLCore;
import com.bumptech.glide.Glide;
import com.minerio.ring.R;
import com.minerio.ring.interfaces.AdapterItemClickListener;
import com.minerio.ring.view.GlideRoundTransform;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommonAdapter extends BaseRecyclerViewAdapter  {

    private Context context;
    private List<String> imgList = new ArrayList<>();
    /**
     * Must be set through setDeleteListener before any tap, because both click handlers call it
     * without a null check.
     */
    DeleteListener deleteListener;

    public CommonAdapter(Context context) {
        this.context = context;
    }

    public void add(String info) {
        imgList.add(info);
        notifyDataSetChanged();
    }


    /**
     * Removes the first path equal to the argument. A path that is not present changes nothing but
     * still triggers a redraw.
     */
    public void remove(String info) {
        imgList.remove(info);
        notifyDataSetChanged();
    }

    /**
     * Removes by index, so an index outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    public void remove(int index) {
        imgList.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_diy_list_img, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            //设置数据
            MyViewHolder myViewHolder = (MyViewHolder) holder;

            String imgPath = imgList.get(position);
            // Each path is loaded as a file Uri and given rounded corners of 10 by
            // GlideRoundTransform.
            Glide.with(context)
                    .load(Uri.fromFile(new File(imgPath)))
                    .transform(new GlideRoundTransform(context,10))
                    .into(myViewHolder.ivItem);

            // Positions are captured at bind time. Every add and remove calls
            // notifyDataSetChanged, which rebinds the rows so these captured positions match the
            // list again.
            myViewHolder.ivChooseIcon.setOnClickListener(v -> {
                deleteListener.deleteImg(position);
            });

            myViewHolder.ivItem.setOnClickListener(v -> {
                deleteListener.itemClick(position);
            });
        }
    }

    /**
     * 通知更新数据
     */
    private void notifyListDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }

    @Override
    public int getItemCount() {
        return imgList.size();
    }

    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    @Override
    public void setData(List beanList) {

    }

    @Override
    public void setData(List dataList, boolean isRefresh) {

    }

    @Override
    public void setAdapterItemClickListener(AdapterItemClickListener adapterItemClickListener) {
        Log.i(GLCore.TAG, "setAdapterItemClickListener: ");
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface DeleteListener {
        void deleteImg(int position);
        void itemClick(int position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

     static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivChooseIcon;
        ImageView ivItem;

         MyViewHolder(View view) {
            super(view);
            // ButterKnife.bind fills ivChooseIcon and ivItem through
            // CommonAdapter$MyViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }


    }
}
