/*
 * Abstract base for RecyclerView adapters that take data through two setData variants and a click
 * listener. Its defaults create no holders and report zero items, so a subclass must override
 * onCreateViewHolder, onBindViewHolder and getItemCount to show anything. Two view-type constants
 * separate an empty-state row from content rows, and EmptyViewHolder wraps the empty layout.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.minerio.ring.interfaces.AdapterItemClickListener;

import java.util.List;

public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 空布局显示
     */
    protected final static int VIEW_TYPE_EMPTY = 0;
    /**
     * 内容实现
     */
    protected final static int VIEW_TYPE_ITEM = 1;
    /**
     * Not assigned here, so a subclass that reads it has to set it first.
     */
    protected Context mContext;

    public abstract void setData(List beanList);

    public abstract void setData(List dataList, boolean isRefresh);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Creates no holder, so every subclass that reports items must override this.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public abstract void setAdapterItemClickListener(AdapterItemClickListener adapterItemClickListener);

    @Override
    public int getItemCount() {
        // Reports no items by default, which keeps an adapter that has not overridden it showing
        // nothing.
        return 0;
    }

    /**
     * 空布局
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Wraps the empty-state view without looking up any children. It pairs with
         * VIEW_TYPE_EMPTY.
         */
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
