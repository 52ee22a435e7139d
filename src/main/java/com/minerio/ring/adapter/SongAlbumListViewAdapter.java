/*
 * Feeds album cells to a grid. Each cell shows the album's large image, its play count and its
 * description, and the whole list is replaced through setData.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerio.ring.R;
import com.minerio.ring.model.SongAlbumModel;
import com.minerio.ring.tool.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌单列表（宫格）的适配器
 */
public class SongAlbumListViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so the grid can ask for its count before setData is called.
     */
    private List<SongAlbumModel> albumModels = new ArrayList<>();

    public SongAlbumListViewAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SongAlbumModel> albumModels) {
        this.albumModels = albumModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albumModels.size();
    }

    @Override
    public Object getItem(int position) {
        return albumModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated, and its three views are looked up once and stored in its tag.
        // Recycled cells reuse that holder.
        if (convertView == null) {
            // Inflating with a null parent ignores the layout parameters set on the item's root in
            // XML.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_new_album_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.album_item_icon);
            holder.playCount = (TextView) convertView.findViewById(R.id.album_item_listen_num);
            holder.desc = (TextView) convertView.findViewById(R.id.album_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SongAlbumModel model = albumModels.get(position);
        ImageLoaderUtil.getInstance(context).displayImage(model.getAlbumBigImageUrl(), holder.icon, 0, R.mipmap.ic_default_img);
        // Appending an empty string turns the number into text. Passing an int to setText would be
        // read as a string resource id.
        holder.playCount.setText(model.getAlbumPlayCount() + "");
        holder.desc.setText(model.getAlbumDesc());
        return convertView;
    }

    /**
     * Caches the cell's views so that getView skips findViewById when a cell is reused.
     */
    class ViewHolder {
        ImageView icon;
        TextView playCount;
        TextView desc;
    }
}
