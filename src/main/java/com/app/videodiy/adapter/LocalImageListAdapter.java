/*
 * Backs a grid of local images in which a null entry stands for a camera tile and every other
 * entry is an image path the user can toggle as selected, up to five at once. Selection is held
 * twice: a boolean array indexed by list position and a list of selected paths in click order, and
 * setImageSelectedTrue, setImageSelectedFalse and deleteImageFalse update both together.
 * setImageSelectedList must be called after the image list is filled and before a non-null row is
 * drawn, because getView indexes the array. Each successful toggle is reported to the optional
 * ClickItemListener.
 */
package com.app.videodiy.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.videodiy.util.IntentUtil;
import com.bumptech.glide.Glide;
import com.minerio.ring.R;
import com.minerio.ring.util.Constants;
import com.vondear.rxtool.RxDeviceTool;

import java.util.ArrayList;
import java.util.List;

public class LocalImageListAdapter extends BaseAdapter{

    private Context context;
    private List<String> imageList;
    /**
     * Selected paths in the order they were picked; its size is what enforces the five-image
     * limit.
     */
    private List<String> imageListSelecte;//被点选的成片
    /**
     * One flag per imageList position; it stays null until setImageSelectedList runs.
     */
    private boolean[] imageSelectedList;
    private ClickItemListener clickItemListener;

    public LocalImageListAdapter(Context context,List<String> imageList) {
        this.context = context;
        this.imageList = imageList;
        this.imageListSelecte = new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so both branches below set visibility and listeners again every time.
        if (convertView == null){
            convertView = View.inflate(context,R.layout.video_diy_local_image_list_item,null);
        }
        //成片项目
        RelativeLayout rlPicture = (RelativeLayout) convertView.findViewById(R.id.video_diy_local_image_picture_rl);
        final ImageView imgPicture = (ImageView) convertView.findViewById(R.id.video_diy_local_image_picture);
        //相机项目
        LinearLayout llShoot = (LinearLayout) convertView.findViewById(R.id.video_diy_local_image_shoot_ll);
        //被点选的成片项目
        final RelativeLayout rlSelect = (RelativeLayout) convertView.findViewById(R.id.video_diy_local_image_selecte_rl);
        final ImageView btnChooseIcon = (ImageView) convertView.findViewById(R.id.iv_choose_icon);

        final String path = imageList.get(position);
        //判断是否是相机项目
        if (path == null){
            //设置成片项目不可见，相机项目可见
            rlPicture.setVisibility(View.GONE);
            llShoot.setVisibility(View.VISIBLE);
            //相机项目点击事件（开启视频录制）
            llShoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recording starts only if both permissions are held; otherwise both are
                    // requested at once, which requires context to be an Activity because of the
                    // cast.
                    if (RxDeviceTool.checkPermission(context,Manifest.permission.CAMERA)&&RxDeviceTool.checkPermission(context,Manifest.permission.RECORD_AUDIO)){
                        IntentUtil.gotoVideo(context);
                    }else {
                        ActivityCompat.requestPermissions((Activity) context,new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO},Constants.CAMERA_AND_RECODE_AUDIO);
                    }
                }
            });
        }else {
            //判断成片是否被选中
            if (imageSelectedList[position]){
                rlSelect.setVisibility(View.VISIBLE);
                btnChooseIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_diy_choose));
            }else {
                rlSelect.setVisibility(View.GONE);
                btnChooseIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_diy_not_choose));
            }
            //设置成片项目可见，相机项目不可见
            rlPicture.setVisibility(View.VISIBLE);
            llShoot.setVisibility(View.GONE);
            //设置成片
            Glide.with(context).load(path).into(imgPicture);
            //成片项目点击事件
            rlPicture.setOnClickListener(v -> {
                // Deselecting is checked first, so with five images chosen a tap on a chosen one
                // still clears it, while a tap on a sixth only shows the toast and returns before
                // the listener is told.
                if (imageSelectedList[position]){
                    setImageSelectedFalse(rlSelect,btnChooseIcon,position,path);
                }else if (getImageListSelecte().size() == 5){
                    Toast.makeText(context,"最多选择5张图片",Toast.LENGTH_LONG).show();
                    return;
                }else {
                    setImageSelectedTrue(rlSelect,btnChooseIcon,position,path);
                }
                if (clickItemListener != null){
                    // The listener receives the state after the toggle, for example true right
                    // after a selection.
                    clickItemListener.clickItem(position,path,imageSelectedList[position]);
                }
            });
        }
        return convertView;
    }

    //取消指定位置图片的选中状态并刷新列表
    public void deleteImageFalse(int position){
        // Removes the first path equal to this entry from the selected list, then redraws so
        // getView applies the cleared flag.
        imageSelectedList[position] = false;
        imageListSelecte.remove(imageList.get(position));
        notifyDataSetChanged();
    }

    //设置图片选中（选中UI）
    public void setImageSelectedTrue(RelativeLayout rlSelect,ImageView btnChooseIcon,int position,String path){
        //选中列表添加图片
        imageListSelecte.add(path);
        rlSelect.setVisibility(View.VISIBLE);
        btnChooseIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_diy_choose));
        //选中列表选中
        imageSelectedList[position] = true;
    }

    //设置图片非选中（非选中UI）
    public void setImageSelectedFalse(RelativeLayout rlSelect,ImageView btnChooseIcon,int position,String path){
        rlSelect.setVisibility(View.GONE);
        btnChooseIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_diy_not_choose));
        imageSelectedList[position] = false;
        // path is a String, so this is remove by value, which drops the first equal entry.
        imageListSelecte.remove(path);
    }

    //给选中状态数组设置成与图片List长度相同
    public void setImageSelectedList(){
        // A new array starts with every flag false and matches the current list size; it must be
        // rebuilt whenever the list length changes.
        imageSelectedList = new boolean[imageList.size()];
    }

    public interface ClickItemListener{
        void clickItem(int position,String path,boolean isSelected);
    }

    public List<String> getImageListSelecte() {
        // Returns the adapter's own list rather than a copy, so a caller that changes it also
        // changes the five-image count.
        return imageListSelecte;
    }

    public void setClickItemListener(ClickItemListener clickItemListener) {
        this.clickItemListener = clickItemListener;
    }
}
