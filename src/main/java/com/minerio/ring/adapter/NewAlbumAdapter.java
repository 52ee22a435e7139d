/*
 * Binds AlbumInfo items to list rows that show a cover image, a name and a read count. getView
 * inflates a row layout once and caches its views in a ViewHolder stored as the row's tag. When a
 * row is recycled, it reads that holder back and refills it from the item at the given position.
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
import com.minerio.ring.model.AlbumInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 *描述:处理最新专辑列表的适配器
 */
public class NewAlbumAdapter extends BaseAdapter {
    private Context context;
    private List<AlbumInfo> albumInfos;
    /**
     * Keeps the caller's list as given; it must not be null, since getCount calls size on it.
     */
    public NewAlbumAdapter(List<AlbumInfo> albumInfos,Context context){
        this.albumInfos=albumInfos;
        this.context=context;
    }
    //重新为专辑集合赋值
    public void setData(List<AlbumInfo> albumInfos){
        // Only swaps the reference, so rows already shown change once notifyDataSetChanged is
        // called.
        this.albumInfos=albumInfos;
    }
    @Override
    public int getCount() {
        return albumInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return albumInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the album when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh=new ViewHolder();
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.layout_new_album_item,null);
            vh.icon=(ImageView) convertView.findViewById(R.id.album_item_icon);
            vh.listenNum=(TextView) convertView.findViewById(R.id.album_item_listen_num);
            vh.name=(TextView) convertView.findViewById(R.id.album_item_name);
            convertView.setTag(vh);
        }else{
            vh=(ViewHolder) convertView.getTag();
        }
        AlbumInfo albumInfo=albumInfos.get(position);
        Glide.with(this.context).load(albumInfo.getPreview()).asBitmap().into(vh.icon);
        vh.name.setText(albumInfo.getName());
        // Counts below 10000 show as they are. Counts up to 99999999 are divided by 10000 and
        // shown with two decimals and 万, so 12345 gives 1.23万. Counts from 100000000 up are
        // divided by that and shown with 亿, so 150000000 gives 1.50亿.
        if(albumInfo.getReadNum()<10000){
            vh.listenNum.setText(albumInfo.getReadNum()+"");
        }else if(albumInfo.getReadNum()>=10000&&albumInfo.getReadNum()<100000000){
            String a=new DecimalFormat("0.00").format((float)albumInfo.getReadNum()/(float)10000);
            vh.listenNum.setText(a+"万");
        }else{
            String a=new DecimalFormat("0.00").format((float)albumInfo.getReadNum()/(float)100000000);
            vh.listenNum.setText(a+"亿");
        }
        return convertView;
    }
    class ViewHolder{
        ImageView icon;
        TextView name;
        TextView listenNum;
    }
}
