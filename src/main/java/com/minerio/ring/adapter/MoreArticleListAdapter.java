/*
 * Binds a list of MusicArticleInfo articles to list rows, choosing one of two layouts per row by
 * whether the article carries a RingInfo. getView inflates a row, fills its text, like icons and
 * Glide-loaded images, and wires its taps. Image and description taps open
 * MusicArticleDetaiActivity with the article's newsId and type extras. Most other buttons pass the
 * tapped view and row position to the ListBtnClickListener. The row whose position equals playNum
 * is drawn expanded with playback state from MyApplication's static fields or the music service's
 * MediaPlayer, and no setter calls notifyDataSetChanged, so callers must trigger the redraw
 * themselves.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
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
import com.minerio.ring.activity.MusicArticleDetaiActivity;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.model.CommentInfo;
import com.minerio.ring.model.MusicArticleInfo;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.service.MyMusicService;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.view.CircleImageView;
import com.minerio.ring.view.CircleProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are rebuilt entirely from the fields below on each getView call, so any change to data,
 * playNum or isMore only shows after the host list redraws.
 */
public class MoreArticleListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, to bind Glide requests, to read colors and drawables, and to start the
     * detail activity.
     */
    private Context context;
    /**
     * Starts as an empty list so getCount returns 0 before any data arrives. The two-argument
     * constructor and setData store the caller's list reference rather than a copy, so later
     * changes to that list show on the next redraw.
     */
    private List<MusicArticleInfo> musicArticleInfos=new ArrayList<>();
    /**
     * setData stores the previous list's size here: 0 when the old list was null or empty,
     * otherwise its size.
     */
    private int index=0;
    /**
     * Fetched lazily from AppManager the first time a playing, unpaused row is drawn, then kept
     * for later calls.
     */
    private MyMusicService myMusicService;
    /**
     * Taken from myMusicService on first need and reused afterwards, so progress is always read
     * from this same player instance.
     */
    private MediaPlayer mediaPlayer;
    private HttpUtils httpUtils=new HttpUtils();
    /**
     * Read from AppManager once, when the adapter is constructed, not on each redraw.
     */
    private UserInfo userInfo= AppManager.getAppManager().getUserInfo();
    private boolean isBottomShow=false;
    /**
     * Holds -1 until clicked() stores a value.
     */
    private int clickedId=-1;//记录点击的id
    /**
     * Compared against each row position in getView. Since positions start at 0, the default of -2
     * matches no row, so every row draws collapsed until setPlayNum or setPlaying picks one.
     */
    private int playNum=-2;  //正在播放歌曲的位置
    /**
     * When true, both layouts show the more button; otherwise it is GONE.
     */
    private boolean isMore=false;
    /**
     * Must be set before any forwarding button is tapped, because the click handlers call it
     * without a null check.
     */
    private ListBtnClickListener listener;

    /**
     * The handlers read this field when the tap happens, not when the row was built, so replacing
     * the listener also takes effect for rows already on screen.
     */
    public void setListBtnClickListener(ListBtnClickListener listener){
        this.listener=listener;
    }

    /**
     * Leaves the list empty until setData is called.
     */
    public MoreArticleListAdapter(Context context) {
        this.context = context;
    }
    /**
     * The list must not be null, because getCount calls size() on it directly.
     */
    public MoreArticleListAdapter(Context context, List<MusicArticleInfo> musicArticleInfos) {
        this.context = context;
        this.musicArticleInfos = musicArticleInfos;
    }
    /**
     * Records the old size in index before swapping lists. For example, an old list of 10 articles
     * gives index 10, and a null or empty old list gives 0.
     */
    public void setData(List<MusicArticleInfo> musicArticleInfos) {
        // The null test comes first so size() is never called on a null list.
        if(this.musicArticleInfos==null||this.musicArticleInfos.size()==0){
            index=0;
        }else {
            index=this.musicArticleInfos.size();
        }
        this.musicArticleInfos=musicArticleInfos;
    }

    public void clicked(int clickedId){
        this.clickedId=clickedId;
    }

    /**
     * setPlayNum and setPlaying write the same field; passing a value no position matches, such as
     * -2, collapses every row.
     */
    public void setPlayNum(int playNum){
        this.playNum=playNum;
    }

    public void setPlaying(int playNum){
        this.playNum=playNum;
    }

    public void setIsMore(boolean isMore){
        this.isMore=isMore;
    }

    /**
     * Builds one HTML string per comment: user names in blue (#0068B6), text in black. Each
     * CommentInfo in the list must be non-null, since its getters are called without a check.
     */
    public void showComments(List<CommentInfo> list){
        List<String> comments=new ArrayList<>();
        for (CommentInfo commentInfo : list){
            // A comment with a null from- or to-user id is formatted as top-level "name:content".
            // When both ids are present, it becomes "name 回复 toName :content", naming the user
            // being replied to.
            if(commentInfo.getFromUserId()==null||commentInfo.getToUserId()==null){
                String prefix= "<font color='#0068B6'>"+commentInfo.getUserName()+"</font><font color='#000000'>"+":"+commentInfo.getContent()+"</font>";
                comments.add(prefix);
            }else {
                String prefix="<font color='#0068B6'>"+commentInfo.getUserName()+"</font><font color='#000000'>"+" 回复 "+"</font><font color='#0068B6'>"+commentInfo.getToUserName()+"</font><font color='#000000'>"+" :"+commentInfo.getContent()+"</font>";
                comments.add(prefix);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Rows without a ring get type NO_RING (0) and rows with one get type HAVE_RING (1). Both
        // must stay below getViewTypeCount(), and both branches of getView depend on this test.
        if (musicArticleInfos.get(position).getRing() == null) {
            return NO_RING;
        } else {
            return HAVE_RING;
        }
    }

    /**
     * Must equal the number of distinct values getItemViewType returns, here NO_RING and
     * HAVE_RING.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return musicArticleInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return musicArticleInfos.get(position);
    }

    /**
     * The row position doubles as the id, so an article's id changes whenever items before it are
     * inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Values 0 and 1 must stay below getViewTypeCount() so the list can keep a pool of recycled
     * views per type.
     */
    private static final int NO_RING = 0;
    private static final int HAVE_RING = 1;

    /**
     * Inflates a fresh row on every call and does not bind into convertView, so each row starts
     * from its layout's default visibilities, texts and alpha before the code below adjusts them.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

       // The ring branch relies on getRing() being non-null for this position, which
       // getItemViewType has just checked.
       if(getItemViewType(position)==HAVE_RING){
           ViewHolder viewHolder;
           viewHolder = new ViewHolder();
           // Inflating with a null parent means the row's root layout parameters from the XML are
           // not applied against the list.
           convertView = LayoutInflater.from(context).inflate(R.layout.layout_more_article_list_item, null);
           viewHolder.title = (TextView) convertView.findViewById(R.id.music_pub_item_title);
           viewHolder.moreText = (ImageView) convertView.findViewById(R.id.music_pub_item_more);
           viewHolder.authorName = (TextView) convertView.findViewById(R.id.music_pub_item_author_name);
           viewHolder.authorIcon = (CircleImageView) convertView.findViewById(R.id.music_pub_item_author_icon);
           viewHolder.timeText = (TextView) convertView.findViewById(R.id.music_pub_item_time);
           viewHolder.likeNum = (TextView) convertView.findViewById(R.id.music_pub_item_like_num);
           viewHolder.shareNum = (TextView) convertView.findViewById(R.id.music_pub_item_share_num);
           viewHolder.infoText = (TextView) convertView.findViewById(R.id.music_pub_item_text);
           viewHolder.commentNum = (TextView) convertView.findViewById(R.id.music_pub_item_comment_num);
           viewHolder.tvRingName = (TextView) convertView.findViewById(R.id.tvRingName);
           viewHolder.tvArtistName = (TextView) convertView.findViewById(R.id.tvArtistName);
           viewHolder.musicLikeNum = (TextView) convertView.findViewById(R.id.music_list_item_like_num);
           viewHolder.musicShareNum = (TextView) convertView.findViewById(R.id.music_list_item_share_num);
           viewHolder.musicCommentNum = (TextView) convertView.findViewById(R.id.music_list_item_comment_num);
           viewHolder.musicDownloadNum = (TextView) convertView.findViewById(R.id.music_list_item_download_num);
           viewHolder.musicLikeNum = (TextView) convertView.findViewById(R.id.music_list_item_like_num);
           viewHolder.musicSettingText = (TextView) convertView.findViewById(R.id.music_list_item_setting);
           viewHolder.btnStart = (ImageView) convertView.findViewById(R.id.btnStart);
           viewHolder.tvPlayAmount = (ImageView) convertView.findViewById(R.id.tvPlayAmount);
           viewHolder.musicLike = (ImageView) convertView.findViewById(R.id.music_like_img);
           viewHolder.musicShare = (ImageView) convertView.findViewById(R.id.music_share_img);
           viewHolder.musicComment = (ImageView) convertView.findViewById(R.id.music_comment_img);
           viewHolder.musicDownload = (ImageView) convertView.findViewById(R.id.music_download_img);
           viewHolder.musicSetting = (ImageView) convertView.findViewById(R.id.music_setting_img);
           viewHolder.musicIcon = (CircleImageView) convertView.findViewById(R.id.musicIcon);
           viewHolder.articleLikeImg = (ImageView) convertView.findViewById(R.id.music_pub_item_like_img);
           viewHolder.childLinear = (LinearLayout) convertView.findViewById(R.id.llChild);
           viewHolder.gifImageView = (ImageView) convertView.findViewById(R.id.music_pub_item_gif);
           viewHolder.musicLikeLinear = (LinearLayout) convertView.findViewById(R.id.music_like_linear);
           viewHolder.musicCommentLinear = (LinearLayout) convertView.findViewById(R.id.music_comment_linear);
           viewHolder.musicDownLinear = (LinearLayout) convertView.findViewById(R.id.music_download_linear);
           viewHolder.musicSettingLinear = (LinearLayout) convertView.findViewById(R.id.setting_linear);
           viewHolder.musicShareLinear = (LinearLayout) convertView.findViewById(R.id.music_share_linear);
           viewHolder.musicView = (View) convertView.findViewById(R.id.music_pub_list_item_view);
           viewHolder.articleShareImg = (ImageView) convertView.findViewById(R.id.music_pub_item_share_img);
           viewHolder.articleTitle = (TextView) convertView.findViewById(R.id.music_pub_item_article_title);
           viewHolder.musicProgress = (CircleProgressView) convertView.findViewById(R.id.musicProgress);
           viewHolder.playBg = (ImageView) convertView.findViewById(R.id.play_bg);
           viewHolder.settingRingLinear = (LinearLayout) convertView.findViewById(R.id.setting_ring_linear);
           viewHolder.ringImg = (TextView) convertView.findViewById(R.id.music_ring_img);
           viewHolder.llGroup = (LinearLayout) convertView.findViewById(R.id.llGroup);
           viewHolder.musicLine = (ImageView) convertView.findViewById(R.id.music_line);
           viewHolder.animationFrame=(FrameLayout)convertView.findViewById(R.id.music_animation);
           // The holder is attached as the row's tag so code holding the row view can reach its
           // child views.
           convertView.setTag(viewHolder);
           // Declared final so the anonymous click handlers below can capture this article.
           final MusicArticleInfo musicArticleInfo = musicArticleInfos.get(position);
           viewHolder.articleTitle.setText(musicArticleInfo.getTitle());
           // asBitmap makes Glide decode the author icon as a single still bitmap for the circular
           // view.
           Glide.with(context).load(musicArticleInfo.getAuthorIcon()).asBitmap().into(viewHolder.authorIcon);
           // A null creation time leaves the time view with its layout default text.
           if (musicArticleInfo.getCreateTime() != null) {
               viewHolder.timeText.setText(musicArticleInfo.getCreateTime());
           }
           viewHolder.authorName.setText(musicArticleInfo.getAuthor());
           viewHolder.title.setText(musicArticleInfo.getType());
           String url = musicArticleInfo.getPreview();
           if (isMore){
               viewHolder.moreText.setVisibility(View.VISIBLE);
           }else {
               viewHolder.moreText.setVisibility(View.GONE);
           }
           // Only an isLike value of 1 counts as liked; any other value shows the white unliked
           // icon.
           if(musicArticleInfo.getIsLike()==1){
               viewHolder.articleLikeImg.setImageResource(R.drawable.ic_like);
           }else {
               viewHolder.articleLikeImg.setImageResource(R.drawable.ic_unlike_white);
           }

           // Loaded without asBitmap, unlike the author icon, so Glide may decode the preview as
           // an animated image.
           Glide.with(context).load(url).into(viewHolder.gifImageView);
           // The preview image and the description text (below) both open the detail screen with
           // the same newsId and type extras.
           viewHolder.gifImageView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Intent intent=new Intent(context,MusicArticleDetaiActivity.class);
                   intent.putExtra("newsId",musicArticleInfo.getNewsId());
                   intent.putExtra("type",musicArticleInfo.getType());
                   context.startActivity(intent);
               }
           });
           viewHolder.infoText.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Intent intent=new Intent(context,MusicArticleDetaiActivity.class);
                   intent.putExtra("newsId",musicArticleInfo.getNewsId());
                   intent.putExtra("type",musicArticleInfo.getType());
                   context.startActivity(intent);
               }
           });
           viewHolder.infoText.setText(musicArticleInfo.getNewsDesc());
           // Appending an empty string turns each count into a String, so the CharSequence
           // overload of setText is used instead of the int overload that expects a resource id.
           viewHolder.likeNum.setText(musicArticleInfo.getLikeNum() + "");
           viewHolder.commentNum.setText(musicArticleInfo.getCommentNum() + "");
           viewHolder.shareNum.setText(musicArticleInfo.getShareNum() + "");
           // Non-null in this branch because getItemViewType returned HAVE_RING for this position.
           final   RingInfo musicInfo = musicArticleInfo.getRing();
           // With an icon URL, the icon is loaded and the divider line is hidden. Without one, a
           // plain circle background is shown and the line is made visible.
           if(musicInfo.getMvIconUrl()!=null){
               Glide.with(context).load(musicInfo.getMvIconUrl()).asBitmap().into(viewHolder.musicIcon);
               viewHolder.musicLine.setVisibility(View.GONE);
           }else {
               viewHolder.musicIcon.setBackground(context.getResources().getDrawable(R.drawable.circle_bg));
               viewHolder.musicLine.setVisibility(View.VISIBLE);
           }
           // A null ring name leaves the layout's default text in place.
           if(musicInfo.getRingName()!=null){
               viewHolder.tvRingName.setText(musicInfo.getRingName());
           }
           // Both a null and a zero-length singer name fall back to the fixed 网络歌手 label.
           if(musicInfo.getSingerName()==null||musicInfo.getSingerName().length()==0){
               viewHolder.tvArtistName.setText("网络歌手");
           }else {
               viewHolder.tvArtistName.setText(musicInfo.getSingerName());
           }
           // A canDownload of 0 hides both the download icon and the whole settings group. Any
           // other value keeps them and sets the download drawable.
           if(musicInfo.getCanDownload()==0){
               viewHolder.musicDownload.setVisibility(View.GONE);
               viewHolder.musicSettingLinear.setVisibility(View.GONE);
           }else {
               viewHolder.musicDownload.setImageResource(R.drawable.ic_download);
           }
           // Without an operateType, the ring marker and the ring-setting group are hidden.
           // Otherwise the group is hidden only when the type differs from
           // MyApplication.phoneOperateType, which must therefore be non-null here.
           if(musicInfo.getOperateType()==null){
               viewHolder.ringImg.setVisibility(View.GONE);
               viewHolder.settingRingLinear.setVisibility(View.GONE);
           }else {
               if(!MyApplication.phoneOperateType.equals(musicInfo.getOperateType())){
                   viewHolder.settingRingLinear.setVisibility(View.GONE);
               }
           }
           // Same rule as the article like icon, except the unliked ring uses ic_unlike instead of
           // the white variant.
           if(musicInfo.getIsLike()==1){
               viewHolder.musicLike.setImageResource(R.drawable.ic_like);
           }else {
               viewHolder.musicLike.setImageResource(R.drawable.ic_unlike);
           }
           // Expands only the row at the marked position. For example, after setPlayNum(3),
           // position 3 is expanded and every other row collapses.
           if(playNum==position){
               // Because the row was just inflated, this compares against the layout's initial
               // visibility of the child panel.
               if(viewHolder.childLinear.getVisibility()!=View.VISIBLE){
                   viewHolder.tvPlayAmount.setImageResource(R.mipmap.spread);
                   viewHolder.childLinear.setVisibility(View.VISIBLE);
               }
               viewHolder.btnStart.setVisibility(View.VISIBLE);
               // While MyApplication.isPause is true, the button shows the ic_player_pause
               // drawable and the progress ring uses the stored musicLength and playTime.
               if (MyApplication.isPause) {
                   viewHolder.btnStart.setImageResource(R.drawable.ic_player_pause);
                   viewHolder.tvRingName.setTextColor(context.getResources().getColor(R.color.new_red));
                   viewHolder.musicProgress.setMax(MyApplication.musicLength);
                   viewHolder.musicProgress.setProgress(MyApplication.playTime);
                   viewHolder.playBg.setAlpha(0.4f);
               } else {
                   viewHolder.btnStart.setImageResource(R.drawable.ic_player_play);
                   viewHolder.tvRingName.setTextColor(context.getResources().getColor(R.color.new_red));
                   // AppManager must already hold a music service here, or the getMediaPlayer call
                   // below has nothing to call on.
                   if(myMusicService==null){
                       myMusicService=AppManager.getAppManager().getMusicService();
                   }
                   if(mediaPlayer==null){
                       mediaPlayer=myMusicService.getMediaPlayer();
                   }
                   // Progress is copied only while the player reports playing; otherwise the ring
                   // keeps its layout default.
                   if(mediaPlayer.isPlaying()){
                       viewHolder.musicProgress.setMax(mediaPlayer.getDuration());
                       viewHolder.musicProgress.setProgress(mediaPlayer.getCurrentPosition());
                   }
                   viewHolder.playBg.setAlpha(0.4f);
               }
           }else {
               // A non-playing row is reset: panel collapsed, start button hidden, name in black,
               // overlay fully transparent and progress at 0.
               if(viewHolder.childLinear.getVisibility()== View.VISIBLE){
                   viewHolder.tvPlayAmount.setImageResource(R.mipmap.unspread);
                   viewHolder.childLinear.setVisibility(View.GONE);
               }
               viewHolder.btnStart.setVisibility(View.GONE);
               viewHolder.btnStart.setImageResource(R.drawable.ic_player_pause);
               viewHolder.tvRingName.setTextColor(context.getResources().getColor(R.color.black));
               viewHolder.playBg.setAlpha(0f);
               viewHolder.musicProgress.setProgress(0);
           }
           // Every forwarding handler passes the same position and differs only in the view it
           // hands over, so the listener can tell these buttons apart only by that view.
           viewHolder.settingRingLinear.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   listener.onButtonClicked(v,position);
              }
           });
           viewHolder.moreText.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   listener.onButtonClicked(v,position);
               }
           });

           viewHolder.tvPlayAmount.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   listener.onButtonClicked(v,position);
               }
           });
           viewHolder.llGroup.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   listener.onButtonClicked(v,position);
               }
           });
           viewHolder.title.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   listener.onButtonClicked(v,position);
               }
           });
           viewHolder.articleLikeImg.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   listener.onButtonClicked(v,position);
               }
           });
           viewHolder.musicSettingLinear.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   listener.onButtonClicked(v,position);
               }
           });
           viewHolder.musicDownLinear.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   listener.onButtonClicked(v,position);
               }
           });
           viewHolder.musicCommentLinear.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   listener.onButtonClicked(v,position);
               }
           });
           viewHolder.musicLikeLinear.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   listener.onButtonClicked(v,position);
               }
           });
           viewHolder.musicShareLinear.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   listener.onButtonClicked(v,position);
               }
           });
           viewHolder.articleShareImg.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   listener.onButtonClicked(v,position);
               }
           });
           // The ring layout row is returned here, so the no-ring code below never runs for a row
           // that has a ring.
           return convertView;
       }else {
           // The no-ring layout has only the article part, so its holder carries a subset of the
           // ring holder's views.
           ViewHolderNoRing viewHolder;
           viewHolder = new ViewHolderNoRing();
           // Uses its own layout and view ids, prefixed music_pub_no_ring, so it can be laid out
           // apart from the ring layout.
           convertView = LayoutInflater.from(context).inflate(R.layout.layout_more_article_no_ring_item, null);
           viewHolder.title = (TextView) convertView.findViewById(R.id.music_pub_no_ring_item_title);
           viewHolder.moreText = (ImageView) convertView.findViewById(R.id.music_pub_no_ring_item_more);
           viewHolder.authorName = (TextView) convertView.findViewById(R.id.music_pub_no_ring_item_author_name);
           viewHolder.authorIcon = (CircleImageView) convertView.findViewById(R.id.music_pub_no_ring_item_author_icon);
           viewHolder.timeText = (TextView) convertView.findViewById(R.id.music_pub_no_ring_item_time);
           viewHolder.likeNum = (TextView) convertView.findViewById(R.id.music_pub_no_ring_item_like_num);
           viewHolder.shareNum = (TextView) convertView.findViewById(R.id.music_pub_no_ring_item_share_num);
           viewHolder.infoText = (TextView) convertView.findViewById(R.id.music_pub_no_ring_item_text);
           viewHolder.commentNum = (TextView) convertView.findViewById(R.id.music_pub_no_ring_item_comment_num);
           viewHolder.articleLikeImg = (ImageView) convertView.findViewById(R.id.music_pub_no_ring_item_like_img);
           viewHolder.gifImageView = (ImageView) convertView.findViewById(R.id.music_pub_no_ring_item_gif);
           viewHolder.articleShareImg = (ImageView) convertView.findViewById(R.id.music_pub_no_ring_share_img);
           // Looks up the same article-title id as the ring layout, so
           // layout_more_article_no_ring_item must also define music_pub_item_article_title.
           viewHolder.articleTitle = (TextView) convertView.findViewById(R.id.music_pub_item_article_title);
           convertView.setTag(viewHolder);
           final MusicArticleInfo musicArticleInfo = musicArticleInfos.get(position);
           viewHolder.articleTitle.setText(musicArticleInfo.getTitle());
           Glide.with(context).load(musicArticleInfo.getAuthorIcon()).asBitmap().into(viewHolder.authorIcon);
           // As in the ring branch, a null creation time leaves the default text.
           if (musicArticleInfo.getCreateTime() != null)
               viewHolder.timeText.setText(musicArticleInfo.getCreateTime());
           viewHolder.authorName.setText(musicArticleInfo.getAuthor());
           viewHolder.title.setText(musicArticleInfo.getType());
           String url = musicArticleInfo.getPreview();
           if(musicArticleInfo.getIsLike()==1){
               viewHolder.articleLikeImg.setImageResource(R.drawable.ic_like);
           }else {
               viewHolder.articleLikeImg.setImageResource(R.drawable.ic_unlike_white);
           }
           Glide.with(context).load(url).into(viewHolder.gifImageView);
           if (isMore){
               viewHolder.moreText.setVisibility(View.VISIBLE);
           }else {
               viewHolder.moreText.setVisibility(View.GONE);
           }
           // Opens the same detail screen as the ring layout, with identical extras.
           viewHolder.gifImageView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Intent intent=new Intent(context,MusicArticleDetaiActivity.class);
                   intent.putExtra("newsId",musicArticleInfo.getNewsId());
                   intent.putExtra("type",musicArticleInfo.getType());
                   context.startActivity(intent);
               }
           });
           viewHolder.infoText.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Intent intent=new Intent(context,MusicArticleDetaiActivity.class);
                   intent.putExtra("newsId",musicArticleInfo.getNewsId());
                   intent.putExtra("type",musicArticleInfo.getType());
                   context.startActivity(intent);
               }
           });
           viewHolder.infoText.setText(musicArticleInfo.getNewsDesc());
           // Counts are turned into Strings for the same setText reason as in the ring branch.
           viewHolder.likeNum.setText(musicArticleInfo.getLikeNum() + "");
           viewHolder.commentNum.setText(musicArticleInfo.getCommentNum() + "");
           viewHolder.shareNum.setText(musicArticleInfo.getShareNum() + "");
           // Only four buttons forward to the listener in this layout: more, share, type title and
           // like.
           viewHolder.moreText.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   listener.onButtonClicked(v,position);
               }
           });
           viewHolder.articleShareImg.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   listener.onButtonClicked(v,position);
               }
           });
           viewHolder.title.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   listener.onButtonClicked(v,position);
               }
           });
           viewHolder.articleLikeImg.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   listener.onButtonClicked(v,position);
               }
           });
           // The finished no-ring row.
           return convertView;
       }
    }



    /**
     * Callback type that receives a row position through clickPosition.
     */
    public interface ShowBottomListener{
        void clickPosition(int position);

    }

    /**
     * Public class and fields, so code that takes a ring row's tag can reach any of its child
     * views directly.
     */
    public class ViewHolder {
        public  TextView title;
        public  ImageView moreText;
        public  TextView authorName;
        public CircleImageView authorIcon;
        public  TextView timeText;
        public  TextView likeNum;
        public  TextView commentNum;
        public  TextView shareNum;
        public  TextView infoText;
        public  TextView articleTitle;
        public  TextView tvRingName;
        public  TextView tvArtistName;
        public  TextView musicShareNum;
        public  TextView musicLikeNum;
        public  TextView musicDownloadNum;
        public  TextView musicCommentNum;
        public  TextView musicSettingText;
        public  ImageView btnStart;
        public  ImageView tvPlayAmount;
        public  ImageView musicLine;
        public  ImageView musicShare;
        public  ImageView musicLike;
        public  ImageView musicComment;
        public  ImageView musicDownload;
        public  ImageView musicSetting;
        public  ImageView gifImageView;
        public  ImageView articleLikeImg;
        public  ImageView articleShareImg;
        public  ImageView playBg;
        public  TextView ringImg;
        public  LinearLayout musicShareLinear;
        public  LinearLayout musicLikeLinear;
        public  LinearLayout musicCommentLinear;
        public  LinearLayout musicDownLinear;
        public  LinearLayout musicSettingLinear;
        public  LinearLayout settingRingLinear;
        public  CircleImageView musicIcon;
        public  View musicView;
        public  LinearLayout childLinear;
        public  LinearLayout llGroup;
        /**
         * Circular progress ring: its max and progress are set only for the playing row, and it is
         * reset to 0 when the row is drawn collapsed.
         */
        public CircleProgressView musicProgress;
        public FrameLayout animationFrame;
    }

    /**
     * Private holder for the no-ring layout, holding only the article-level views that this branch
     * looks up.
     */
    private class ViewHolderNoRing {
        TextView title;
        ImageView moreText;
        TextView authorName;
        CircleImageView authorIcon;
        TextView timeText;
        TextView likeNum;
        TextView commentNum;
        TextView shareNum;
        TextView infoText;
        TextView articleTitle;
        ImageView articleLikeImg;
        ImageView gifImageView;
        ImageView articleShareImg;
    }
}
