/*
 * Shows a user's message list, where each row announces a reply or a like from another user, with
 * the target content under it. getView fills a new or recycled row from the MyMessageInfo at that
 * position. The first line is built as HTML from the message type. The composeType then picks one
 * of two sections. Type "2" shows a ring with name, singer, formatted play count and cover. Any
 * other type shows an article or video with icon and title. Taps on the shown section, and for the
 * non-ring section on the whole row, go to the ListBtnClickListener with the row position.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.model.MyMessageInfo;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.view.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *描述:消息列表页的适配器
 */
public class NewMessageAdapter extends BaseAdapter {
    private Context context;
    private ListBtnClickListener btnClickListener;//列表点击事件
    /**
     * Starts empty so getCount returns 0 before the first setData.
     */
    private List<MyMessageInfo> myMessageInfos=new ArrayList<MyMessageInfo>();//消息列表数据
    private boolean show=false;
    public NewMessageAdapter(Context context) {
        this.context = context;
    }
    //重新赋值
    public void setData(List<MyMessageInfo> myMessageInfos){
        // Replaces the list reference and redraws at once.
        this.myMessageInfos=myMessageInfos;
        notifyDataSetChanged();
    }

    public void setBtnClickListener(ListBtnClickListener btnClickListener){
        this.btnClickListener=btnClickListener;
    }

    public void setShow(boolean ret){
        this.show=ret;
    }

    @Override
    public int getCount() {
        return myMessageInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return myMessageInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh=new ViewHolder();
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.layout_new_message_list_item,null);
            vh.userIcon=(CircleImageView) convertView.findViewById(R.id.user_icon);
            vh.name=(TextView) convertView.findViewById(R.id.user_name);
            vh.time=(TextView) convertView.findViewById(R.id.user_time);
            vh.comment=(TextView) convertView.findViewById(R.id.user_comment);
            vh.point=(ImageView) convertView.findViewById(R.id.msg_point);
            vh.musicIcon=(CircleImageView) convertView.findViewById(R.id.musicIcon);
            vh.musicLine=(ImageView) convertView.findViewById(R.id.music_line);
            vh.ringName=(TextView) convertView.findViewById(R.id.tvRingName);
            vh.artistName=(TextView) convertView.findViewById(R.id.tvArtistName);
            vh.playNum=(TextView) convertView.findViewById(R.id.music_play_num);
            vh.ringImg=(TextView) convertView.findViewById(R.id.music_ring_img);
            vh.articleIcon=(ImageView) convertView.findViewById(R.id.icon);
            vh.articleTitle=(TextView) convertView.findViewById(R.id.title);
            vh.musicLinear=(LinearLayout) convertView.findViewById(R.id.llGroup);
            vh.articleLinear=(LinearLayout) convertView.findViewById(R.id.ll_article);
            vh.layout_new_message_list_item=(LinearLayout) convertView.findViewById(R.id.layout_new_message_list_item);
            vh.videoBg=(ImageView) convertView.findViewById(R.id.video_bg);
            vh.videoImg=(ImageView) convertView.findViewById(R.id.video_img);
            convertView.setTag(vh);
        }else{
            vh=(ViewHolder) convertView.getTag();
        }
        MyMessageInfo myMessageInfo=myMessageInfos.get(position);
        // Only a state of "0" shows the message dot. Any other value, null included, hides it.
        if("0".equals(myMessageInfo.getState())){
            vh.point.setVisibility(View.VISIBLE);
        }else{
            vh.point.setVisibility(View.GONE);
        }
        // Stays empty when fromUserId is null, so the name line is blanked rather than keeping a
        // recycled row's text.
        StringBuffer stringBuffer=new StringBuffer("");
        // Type "1" reads as a reply and shows its text under the name. Every other type reads as a
        // like and hides the text line.
        if(myMessageInfo.getType().equals("1")){
            if(myMessageInfo.getFromUserId()!=null){
                stringBuffer.append("<font color='#000000'>"+myMessageInfo.getFromUserName()+"</font>").append("<font color='#000000'>").append(" 回复 ").append("</font>")
                        .append("<font color='#000000'>").append(" 你").append("</font>");
            }
            vh.name.setText(Html.fromHtml(stringBuffer.toString()));
            vh.comment.setVisibility(View.VISIBLE);
            vh.comment.setText(myMessageInfo.getContent());
            vh.time.setText(myMessageInfo.getCreateTime());
        }else{
            if(myMessageInfo.getFromUserId()!=null){
                stringBuffer.append("<font color='#000000'>"+myMessageInfo.getFromUserName()+"</font>").append("<font color='#000000'>").append(" 点赞 ")
                        .append("</font>").append("<font color='#000000'>").append(" 你").append("</font>");
            }
            vh.name.setText(Html.fromHtml(stringBuffer.toString()));
            vh.time.setText(myMessageInfo.getCreateTime());
            vh.comment.setVisibility(View.GONE);
        }
        // A null icon URL shows the unlogin logo instead of the recycled row's avatar.
        if(myMessageInfo.getFromUserIcon()!=null){
            Glide.with(context).load(myMessageInfo.getFromUserIcon()).asBitmap().into(vh.userIcon);
        }else{
            vh.userIcon.setImageResource(R.mipmap.unlogin_logo_img);
        }
        // Ring messages hide the article section and clear the row listener, so a recycled article
        // row's tap handler does not carry over.
        if(myMessageInfo.getComposeType().equals("2")){
            vh.musicLinear.setVisibility(View.VISIBLE);
            vh.articleLinear.setVisibility(View.GONE);
            vh.layout_new_message_list_item.setOnClickListener(null);
            RingInfo ringInfo=myMessageInfo.getRing();
            // Without a ring the music section is hidden, so a recycled view shows no ring and
            // takes no tap for it.
            if (null == ringInfo){
                vh.musicLinear.setVisibility(View.GONE);
                return convertView;
            }
            // The 彩铃 badge shows only when the ring's operator type is non-null and equals
            // MyApplication.phoneOperateType.
            if(ringInfo.getOperateType()!=null&&MyApplication.phoneOperateType.equals(ringInfo.getOperateType())){
                vh.ringImg.setVisibility(View.VISIBLE);
            }else{
                vh.ringImg.setVisibility(View.GONE);
            }
            vh.ringName.setText(ringInfo.getRingName());
            if(ringInfo.getSingerName()!=null&&ringInfo.getSingerName().length()!=0){
                vh.artistName.setText(ringInfo.getSingerName());
            }else{
                vh.artistName.setText("未知歌手");
            }
            // The play amount is a string parsed with Integer.valueOf. Null or empty shows "0".
            // Otherwise the same scale applies as elsewhere: "9999" stays as it is, "25000" gives
            // 2.50万, and "300000000" gives 3.00亿.
            if(ringInfo.getRingingPlayAmount()!=null&&ringInfo.getRingingPlayAmount().length()!=0){
                if(Integer.valueOf(ringInfo.getRingingPlayAmount())<10000){
                    vh.playNum.setText(ringInfo.getRingingPlayAmount());
                }else if(Integer.valueOf(ringInfo.getRingingPlayAmount())>=10000&&Integer.valueOf(ringInfo.getRingingPlayAmount())<100000000){
                    String a=new DecimalFormat("0.00").format((float)Integer.valueOf(ringInfo.getRingingPlayAmount())/(float)10000);
                    vh.playNum.setText(a+"万");
                }else{
                    String a=new DecimalFormat("0.00").format((float)Integer.valueOf(ringInfo.getRingingPlayAmount())/(float)100000000);
                    vh.playNum.setText(a+"亿");
                }
            }else{
                vh.playNum.setText("0");
            }
            // Only a cover URL loads the image and hides the divider. Without one, the cover is
            // reset to the layout's default image and the divider shown.
            if(ringInfo.getMvIconUrl()!=null){
                Glide.with(context).load(ringInfo.getMvIconUrl()).asBitmap().into(vh.musicIcon);
                vh.musicLine.setVisibility(View.GONE);
            }else{
                Glide.clear(vh.musicIcon);
                vh.musicIcon.setImageResource(R.mipmap.black_bg);
                vh.musicLine.setVisibility(View.VISIBLE);
            }
            // Only the music section forwards taps for ring messages. The row itself has no
            // listener in this branch.
            vh.musicLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnClickListener.onButtonClicked(view,position);
                }
            });
        }else{
            vh.articleLinear.setVisibility(View.VISIBLE);
            vh.musicLinear.setVisibility(View.GONE);
            // Loads the compose icon with full disk caching and shows the compose name as the
            // title.
            Glide.with(context).load(myMessageInfo.getComposeIcon()).diskCacheStrategy(DiskCacheStrategy.ALL).into(vh.articleIcon);
            vh.articleTitle.setText(myMessageInfo.getComposeName());
            // The article section and the whole row both report the same position. A listener is
            // able to tell them apart by the view passed in.
            vh.articleLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnClickListener.onButtonClicked(view,position);//文稿的点击事件
                }
            });
            vh.layout_new_message_list_item.setOnClickListener(new View.OnClickListener() {//其他消息的点击事件
                @Override
                public void onClick(View view) {
                    btnClickListener.onButtonClicked(view,position);//其他消息的点击事件
                }
            });
            // Compose type "6" shows the video backdrop and play icon. Other types make them
            // INVISIBLE, so they still take their space in the layout.
            if(myMessageInfo.getComposeType().equals("6")){
                vh.videoImg.setVisibility(View.VISIBLE);
                vh.videoBg.setVisibility(View.VISIBLE);

            }else{
                vh.videoBg.setVisibility(View.INVISIBLE);
                vh.videoImg.setVisibility(View.INVISIBLE);

            }
        }
        return convertView;
    }
    class ViewHolder{
        CircleImageView userIcon;//用户的头像
        TextView name;//评论人的姓名
        TextView time;//评论的时间
        TextView comment;//评论的内容
        ImageView point;//消息提醒图标
        //音乐部分
        CircleImageView musicIcon;//音乐的图片
        TextView ringName;//音乐的姓名
        TextView artistName;//歌手的姓名
        TextView playNum;//音乐播放数量
        ImageView musicLine;//音乐的分割图片
        TextView ringImg;//与本机运营商相同时显示的彩铃标识
        //专辑部分
        ImageView articleIcon;//专辑的图片
        TextView articleTitle;//专辑标题
        LinearLayout layout_new_message_list_item;//综合的点击布局
        LinearLayout musicLinear;
        LinearLayout articleLinear;
        ImageView videoBg;//视频背景图
        ImageView videoImg;//视频播放按钮
    }
}
