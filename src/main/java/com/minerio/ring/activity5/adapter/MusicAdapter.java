/*
 * Backs a list of ring tones in which each row shows a tone's cover, name, singer, formatted play
 * count and action buttons, and only the row whose position equals clickedId is drawn expanded as
 * the playing row. Tapping a row stores its position, hands the tone to the shared
 * MusicFloatWindow and registers a listener through which playback events flow back into the
 * adapter. Those callbacks move clickedId to the next tone when a track completes, drive the
 * progress ring held by currentHolder, and call notifyDataSetChanged so getView redraws every row
 * against the new state. Like, share, download, comment and setting actions are passed to a
 * RingHandler built from the same activity.
 */
package com.minerio.ring.activity5.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.handle.RingHandler;
import com.minerio.ring.activity5.util.MusicPlayer;
import com.minerio.ring.activity5.view.MusicFloatWindow;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.ClickUtils;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.ValueUtil;
import com.minerio.ring.view.CircleImageView;
import com.minerio.ring.view.CircleProgressView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 音乐点歌列表适配器
*/
public class MusicAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * -1 means no row is expanded; it is changed by a row tap, by the completion callback wrapping
     * to the next tone, and by setClickedId.
     */
    private int clickedId= -1;//当前被点击的position
    /**
     * Holder of the last row drawn at clickedId; the playback callbacks update its progress ring
     * directly instead of rebinding, and because rows are recycled it may already show another
     * position, which start() checks through boundPosition.
     */
    private ViewHolder currentHolder;
    private List<RingInfo> ringInfos;
    private MusicFloatWindow musicFloatWindow;
    /**
     * One instance is shared by every play-record call made through AppManager from this adapter.
     */
    private HttpUtils httpUtils =new HttpUtils();
    /**
     * Value 2 selects a different analytics event on row tap; the value is also forwarded to
     * AppManager.setPlay together with newsId.
     */
    private int type=0;
    private RingHandler ringHandler;
    private String newsId;
    private ListBtnClickListener listener;
    /**
     * The list is kept by reference, so changes the caller makes to it appear after the next
     * notifyDataSetChanged.
     */
    public MusicAdapter(Activity activity, List<RingInfo> ringInfos,MusicFloatWindow musicFloatWindow){
        this.activity = activity;
        this.ringInfos= ringInfos;
        this.musicFloatWindow=musicFloatWindow;
        ringHandler=new RingHandler(activity);
    }
    public void setListBtnClickListener(ListBtnClickListener listener){
        this.listener=listener;
    }
    @Override
    public int getCount() {
        return  ringInfos.size();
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
        final ViewHolder holder;
        // A new row inflates the layout and looks up its views once into a ViewHolder stored as
        // the tag; a recycled row reuses that holder, so every branch below must reset whatever
        // another position may have set.
        if(convertView==null){
            holder=new ViewHolder();
            convertView = View.inflate(activity, R.layout.music_list_item,null);
            holder.llGroup=(LinearLayout) convertView.findViewById(R.id.llGroup);
            holder.btnStart=(ImageView)convertView.findViewById(R.id.btnStart);
            holder.likeImg=(ImageView)convertView.findViewById(R.id.music_like_img);
            holder.tvRingName=(TextView) convertView.findViewById(R.id.tvRingName);
            holder.tvArtistName=(TextView) convertView.findViewById(R.id.tvArtistName);
            holder.tvPlayAmount=(ImageView) convertView.findViewById(R.id.tvPlayAmount);
            holder.llChild=(LinearLayout) convertView.findViewById(R.id.llChild);
            holder.setttingLinear=(LinearLayout) convertView.findViewById(R.id.setting_linear);
            holder.commentLinear=(LinearLayout) convertView.findViewById(R.id.music_comment_linear);
            holder.likeLinear=(LinearLayout) convertView.findViewById(R.id.music_like_linear);
            holder.downloadLinear=(LinearLayout)convertView.findViewById(R.id.music_download_linear);
            holder.likeNum=(TextView) convertView.findViewById(R.id.music_list_item_like_num);
            holder.commentsNum=(TextView) convertView.findViewById(R.id.music_list_item_comment_num);
            holder.downloadNum=(TextView) convertView.findViewById(R.id.music_list_item_download_num);
            holder.shareNum=(TextView) convertView.findViewById(R.id.music_list_item_share_num);
            holder.shareLinear=(LinearLayout) convertView.findViewById(R.id.music_share_linear);
            holder.musicIcon=(CircleImageView)convertView.findViewById(R.id.musicIcon);
            holder.musicProgress=(CircleProgressView)convertView.findViewById(R.id.musicProgress);
            holder.playBg=(ImageView)convertView.findViewById(R.id.play_bg);
            holder.downloadImg=(ImageView)convertView.findViewById(R.id.music_download_img);
            holder.settingRingLinear=(LinearLayout)convertView.findViewById(R.id.setting_ring_linear);
            holder.ringImg=(TextView)convertView.findViewById(R.id.music_ring_img);
            holder.animationFrame=(FrameLayout)convertView.findViewById(R.id.music_animation);
            holder.musicPlayNum=(TextView)convertView.findViewById(R.id.music_play_num);
            holder.musicLine=(ImageView)convertView.findViewById(R.id.music_line);
            holder.newImg=(TextView)convertView.findViewById(R.id.music_new_img);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        // Records which position this possibly recycled holder now shows, so start() can tell
        // whether it still belongs to the playing row.
        holder.boundPosition=position;
        //设置数据
        if(clickedId==position){
            holder.llChild.setVisibility(View.VISIBLE);
            holder.musicProgress.setVisibility(View.VISIBLE);
            holder.tvPlayAmount.setImageResource(R.drawable.ic_spread);
            holder.btnStart.setVisibility(View.VISIBLE);
            currentHolder=holder;
            if(MusicFloatWindow.isPlay){//播放状态
                holder.btnStart.setImageResource(R.drawable.ic_player_play);//设置为显示暂停图片
                holder.tvRingName.setTextColor(activity.getResources().getColor(R.color.new_red));
                holder.playBg.setAlpha(0.4f);
            }else{
                holder.btnStart.setImageResource(R.drawable.ic_player_pause);//设置为显示播放图片
                holder.tvRingName.setTextColor(activity.getResources().getColor(R.color.new_red));
                holder.playBg.setAlpha(0.4f);
            }
        }else{
            // Collapsed row undoes everything the expanded branch sets, including progress back to
            // 0, since the holder may have been the expanded one before recycling.
            holder.llChild.setVisibility(View.GONE);
            holder.tvPlayAmount.setImageResource(R.drawable.ic_unspread);
            holder.btnStart.setVisibility(View.GONE);
            holder.btnStart.setImageResource(R.drawable.ic_player_pause);
            holder.tvRingName.setTextColor(activity.getResources().getColor(R.color.black));
            holder.musicProgress.setProgress(0);
            holder.musicProgress.setVisibility(View.GONE);
            holder.playBg.setAlpha(0.0f);
        }
        final RingInfo ringInfo=ringInfos.get(position);
        // A cover URL hides the divider line and loads through Glide with a fallback image;
        // without one the same fallback is decoded directly and the line is shown.
        if(ringInfo.getMvIconUrl()!=null){
            Glide.with(activity).load(ringInfo.getMvIconUrl()).error(R.mipmap.black_bg).into(holder.musicIcon);
            holder.musicLine.setVisibility(View.GONE);
        }else {
            Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.black_bg);
            holder.musicIcon.setImageBitmap(bmp);
            holder.musicLine.setVisibility(View.VISIBLE);
        }
        // Play counts are shown as-is below 10000, in units of 万 below 100000000, and in units of
        // 亿 above that; a null or empty value shows 0.
        if(ringInfo.getRingingPlayAmount()==null||ringInfo.getRingingPlayAmount().length()==0) {
            holder.musicPlayNum.setText("0");
        }else{
            if (Integer.valueOf(ringInfo.getRingingPlayAmount()) < 10000) {
                holder.musicPlayNum.setText(ringInfo.getRingingPlayAmount());
            } else if (Integer.valueOf(ringInfo.getRingingPlayAmount()) >= 10000 && Integer.valueOf(ringInfo.getRingingPlayAmount()) < 100000000) {
                // For 25000 this divides to 2.5 and formats as "2.50万".
                String string = new DecimalFormat("0.00").format(Integer.valueOf(ringInfo.getRingingPlayAmount()) / 10000.0f);
                holder.musicPlayNum.setText(string + "万");
            } else {
                // For 150000000 this divides to 1.5 and formats as "1.50亿".
                String string = new DecimalFormat("0.00").format(Integer.valueOf(ringInfo.getRingingPlayAmount()) / 100000000f);
                holder.musicPlayNum.setText(string + "亿");
            }
        }
        // Only 0 hides the new badge; any other value shows it.
        if(ringInfo.getIsNew()==0){
            holder.newImg.setVisibility(View.GONE);
        }else{
            holder.newImg.setVisibility(View.VISIBLE);
        }
        // Only 1 counts as liked; every other value shows the unliked icon.
        if(ringInfo.getIsLike()==1){
            holder.likeImg.setImageResource(R.drawable.ic_like);
        }else{
            holder.likeImg.setImageResource(R.drawable.ic_unlike);
        }
        holder.tvRingName.setText(ringInfo.getRingName());
        if(ringInfo.getSingerName()!=null&&ringInfo.getSingerName().length()!=0) {
            holder.tvArtistName.setText(ringInfo.getSingerName());
        }else{
            holder.tvArtistName.setText("网络歌手");
        }
       if(ringInfo.getCanDownload()==0){//如果不能下载，该铃音也不能设置来电铃声和闹钟铃声
           holder.downloadLinear.setVisibility(View.GONE);
           holder.setttingLinear.setVisibility(View.GONE);
       }else{
           holder.downloadLinear.setVisibility(View.VISIBLE);
           holder.setttingLinear.setVisibility(View.VISIBLE);
           holder.downloadImg.setImageResource(R.drawable.ic_download);
       }
        // The set-ring button shows only when the tone's operate type equals the device's, its
        // ringing type is "2" and it has a ringing id; every other combination hides it, so a
        // recycled row never keeps a stale button.
        if(MyApplication.phoneOperateType.equals(ringInfo.getOperateType())) {
            //如果是支持铃音为彩铃
            if("2".equals(ringInfo.getRingingType())){
                if(ringInfo.getRingingId()!=null) {
                    holder.ringImg.setVisibility(View.VISIBLE);
                    holder.settingRingLinear.setVisibility(View.VISIBLE);
                }else{
                    holder.ringImg.setVisibility(View.GONE);
                    holder.settingRingLinear.setVisibility(View.GONE);
                }
            }else{//如果是支持铃音为普通铃音
                holder.ringImg.setVisibility(View.GONE);
                holder.settingRingLinear.setVisibility(View.GONE);
            }
        }else{
            holder.ringImg.setVisibility(View.GONE);
            holder.settingRingLinear.setVisibility(View.GONE);
        }
        //如果是全网通
        if(MyApplication.phoneOperateType.equals("-1")){
            if("2".equals(ringInfo.getRingingType())){
                if(ringInfo.getRingingId()!=null) {
                    holder.ringImg.setVisibility(View.VISIBLE);
                    holder.settingRingLinear.setVisibility(View.VISIBLE);
                }
            }
        }
        holder.llGroup.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps arriving within 1500 ms of the previous one are ignored.
                if(ClickUtils.isDoubleClick(1500))return;
                 // Analytics and the list listener fire only when a different row is tapped;
                 // tapping the current row just shows the window and records the play again.
                 if(position!=clickedId) {
                     //友盟统计
                     if(type==2){
                         MobclickAgent.onEvent(activity, "80026");
                     }else {
                         MobclickAgent.onEvent(activity, "80003");
                     }
                     if(listener!=null) {
                         // The listener is told only about the first expansion, when no row was
                         // expanded before.
                         if (clickedId == -1) {
                             listener.onButtonClicked(holder.llGroup, position);
                         }
                     }
                     clickedId=position;
                 }
                // Each tap replaces the window's play listener, so callbacks always act on this
                // adapter's clickedId and currentHolder.
                musicFloatWindow.show(ringInfo);
                musicFloatWindow.setMyPlayListener(new MusicFloatWindow.MyPlayListener() {
                    @Override
                    public void onCompletion() {
                        // Advances to the next tone and wraps at the end: with 5 tones and
                        // clickedId 4 it becomes 5, then 0.
                        clickedId++;
                        if(clickedId>=ringInfos.size()){
                            clickedId=0;
                        }
                        notifyDataSetChanged();
                        //初始化进度条
                        currentHolder.musicProgress.setProgress(0);
                        // Returns before indexing an empty list; the wrap above already set
                        // clickedId to 0 in that case.
                        if(ValueUtil.ListEmpty(ringInfos))return;
                        //播放下一曲
                        RingInfo nextRingInfo=ringInfos.get(clickedId);
                        musicFloatWindow.nextPlay(nextRingInfo);
                        //用户播放行为记录
                        AppManager.behaviorRecord(nextRingInfo.getId()==null?"12345678910":nextRingInfo.getId(),1012,httpUtils,activity);
                        AppManager.setPlay(nextRingInfo.getId(),httpUtils,activity,type,newsId);
                    }

                    @Override
                    public void updateRange(int currentPosition) {
                        //播放时间范围更新
                        if(MusicPlayer.getMediaPlayer()!=null) {
                            // The ring's maximum is refreshed from the player's duration on each
                            // update while a player exists, so progress is measured against the
                            // track's length.
                            currentHolder.musicProgress.setMax(MusicPlayer.getMediaPlayer().getDuration());
                        }
                        currentHolder.musicProgress.setProgress(currentPosition);

                    }

                    @Override
                    public void start(int duration) {//设置暂停图片
                        // The holder is restyled only if it is still bound to the playing
                        // position; otherwise the redraw in getView handles that row.
                        if(currentHolder.boundPosition==clickedId) {
                            currentHolder.btnStart.setImageResource(R.drawable.ic_player_play);//设置为显示暂停图片
                            currentHolder.tvRingName.setTextColor(activity.getResources().getColor(R.color.new_red));
                            currentHolder.playBg.setAlpha(0.4f);
                        }
                        // A duration of 0 leaves the previous maximum in place.
                        if(duration!=0)
                        currentHolder.musicProgress.setMax(duration);//初始化进度条
                    }

                    @Override
                    public void pause() {// 播放暂停
                        // Pause and play only rebind, letting getView pick the button icon from
                        // MusicFloatWindow.isPlay.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void play() {//播放播放
                        notifyDataSetChanged();
                    }
                });

                //用户播放行为记录
                AppManager.behaviorRecord(ringInfo.getId(),1012,httpUtils,activity);
                AppManager.setPlay(ringInfo.getId(),httpUtils,activity,type,newsId);
                // Redraws so the tapped row expands and the previously expanded row collapses.
                notifyDataSetChanged();
            }
        });
        // These listeners are attached on every bind so each captures the ringInfo of the position
        // currently shown, not the one the recycled view first held.
        holder.settingRingLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //利用RingHandler对设置铃音进行处理
                ringHandler.settingRing(ringInfo);
            }
        });
        holder.shareLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //利用RingHandler对分享进行处理
                ringHandler.share(ringInfo);
            }
        });

        holder.downloadLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //利用RingHandler对下载进行处理
           ringHandler.download(ringInfo);
            }
        });
        holder.likeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //利用RingHandler对喜欢进行处理
                ringHandler.like(ringInfo, new RingHandler.RingHandlerListener() {
                    @Override
                    public void onSuccess() {
                        // Rebinding makes the like icon follow the tone's updated like state.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
        holder.commentLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             //利用RingHandler对评论进行处理
             ringHandler.comment(ringInfo);
            }
        });
        holder.setttingLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //利用RingHandler对设置进行处理
                ringHandler.settting(ringInfo);
            }
        });
        return convertView;
    }
    /**
     * Replaces the list and redraws; clickedId is left as it is.
     */
    public void setData(List ringInfos){
        this.ringInfos= ringInfos;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw by itself; the new expanded row appears on the next notifyDataSetChanged,
     * such as the one in setData.
     */
    public void setClickedId(int clickedId) {
        this.clickedId=clickedId;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    /**
     * Cached row views, filled once per inflated row and reused through the view tag;
     * boundPosition is updated on every bind.
     */
    public class ViewHolder{
        public int boundPosition;
        public LinearLayout llGroup;
        public ImageView btnStart;
        public TextView tvRingName;
        public TextView tvArtistName;
        public ImageView tvPlayAmount;
        public LinearLayout llChild;
        public LinearLayout setttingLinear;
        public LinearLayout commentLinear;
        public LinearLayout likeLinear;
        public LinearLayout downloadLinear;
        public LinearLayout shareLinear;
        public TextView likeNum;
        public TextView commentsNum;
        public TextView downloadNum;
        public TextView shareNum;
        public CircleImageView musicIcon;
        public CircleProgressView musicProgress;
        public ImageView likeImg;
        public ImageView playBg;
        public LinearLayout settingRingLinear;
        public TextView ringImg;
        public TextView newImg;
        public ImageView downloadImg;
        //动画布局
        public FrameLayout animationFrame;
        public TextView musicPlayNum;
        public ImageView musicLine;
    }
}
