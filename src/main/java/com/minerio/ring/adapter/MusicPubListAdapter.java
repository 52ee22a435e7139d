/*
 * Binds a list of music articles to list rows, picking one of two row layouts for each article
 * depending on whether it carries a ring. getView inflates a fresh row on every call, fills it
 * from the article and its ring, and forwards every tappable child to one ListBtnClickListener
 * along with the row position, so the owning screen tells taps apart by the view it receives.
 * Playback highlighting is driven by playNum, which callers set through setPlayNum or setPlaying.
 * The matching row expands its child panel and reads progress either from values stored in
 * MyApplication or from the media player of the shared music service. textShow shortens long text
 * and appends a link that opens the article detail screen, so on that path the context must be an
 * Activity.
 */
package com.minerio.ring.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MusicPubListAdapter extends BaseAdapter {
    /**
     * Backing list. It starts empty, so getCount is 0 until a list is supplied, and it is replaced
     * by reference in the second constructor and in setData.
     */
    private List<MusicArticleInfo> musicArticleInfos = new ArrayList<>();
    private Context context;
    /**
     * View type ids returned by getItemViewType. They must stay within 0 to getViewTypeCount() -
     * 1, which is why exactly two values exist.
     */
    private static final int NO_RING = 0;
    private static final int HAVE_RING = 1;
    /**
     * Set by setData to the size of the list being replaced, or to 0 when there was no list or it
     * was empty.
     */
    private int index = 0;
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * Read once when the adapter is built, so this instance does not see later changes to the user
     * held by AppManager.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
    private ClickPositionListener clickPositionListener;
    private boolean isBottomShow = false;
    private ListBtnClickListener listener;
    /**
     * Position recorded by clicked and setClickedId; -1 matches no row.
     */
    private int clickedId = -1;
    /**
     * Position of the row drawn as playing. The value -2 matches no position, so by default every
     * ring row renders collapsed and idle.
     */
    private int playNum = -2;
    /**
     * Fetched lazily the first time a playing, unpaused row is bound, then kept for the life of
     * the adapter together with mediaPlayer.
     */
    private MyMusicService myMusicService;
    private MediaPlayer mediaPlayer;

    /**
     * Must be set before any row is tapped, because every click handler built in getView calls
     * this listener without a null check.
     */
    public void setListBtnClickListener(ListBtnClickListener listBtnClickListener) {
        listener = listBtnClickListener;
    }

    /**
     * Fired from the link added by textShow with the position passed to textShow, just before the
     * detail screen is started.
     */
    public interface ClickPositionListener {
        void clickPositionListener(int articlePostion);
    }

    /**
     * Holds the children of a ring row. One is created per getView call and stored as the row's
     * tag.
     */
    public class ViewHolder {

        public TextView title, authorName, timeText, likeNum, shareNum, infoText, commentNum, musicPlayNum, newImg;
        public TextView articleTitle, musicSettingText, musicLikeNum, musicShareNum, musicCommentNum, musicDownloadNum, ringImg;
        public ImageView moreText, gifImageView, articleShareImg, articleLikeImg;
        public ImageView musicLike, musicShare, musicComment, musicDownload, musicSetting, btnStart, tvPlayAmount, musicLine, playBg;
        public CircleImageView musicIcon, authorIcon;
        public View musicView;
        public FrameLayout animationFrame;
        public LinearLayout llgroup, childLinear, musicLikeLinear, musicCommentLinear, musicDownLinear, musicSettingLinear, musicShareLinear, settingRingLinear;
        public CircleProgressView musicProgress;
        public TextView tvRingName;
        public TextView tvArtistName;
    }

    /**
     * Same role for rows without a ring, holding only the article fields that layout contains.
     */
    private class ViewHolderNoRing {
        public TextView title, authorName, timeText, likeNum, shareNum, infoText, commentNum, articleTitle;
        public ImageView moreText, gifImageView, articleShareImg, articleLikeImg;
        public CircleImageView authorIcon;

    }


    public MusicPubListAdapter(Context context) {
        this.context = context;

    }

    /**
     * Keeps the given list itself rather than a copy of it, so later changes to that list appear
     * after notifyDataSetChanged.
     */
    public MusicPubListAdapter(Context context, List<MusicArticleInfo> musicArticleInfos) {
        this.context = context;
        this.musicArticleInfos = musicArticleInfos;


    }

    /**
     * Records the old list's size in index before swapping in the new list. It does not redraw, so
     * callers need notifyDataSetChanged afterwards. A null argument would make getCount throw on
     * the next layout pass.
     */
    public void setData(List<MusicArticleInfo> musicArticleInfos) {

        if (this.musicArticleInfos == null || this.musicArticleInfos.size() == 0) {

            index = 0;
        } else {
            index = this.musicArticleInfos.size();
        }

        this.musicArticleInfos = musicArticleInfos;

    }

    public void setClickPositionListener(ClickPositionListener clickListener) {
        this.clickPositionListener=clickListener;
    }


    /**
     * Stores the position and redraws. setClickedId below stores it without redrawing, for callers
     * that refresh later themselves.
     */
    public void clicked(int postion) {
        clickedId = postion;
        notifyDataSetChanged();
    }

    public void setClickedId(int postion) {
        clickedId = postion;
    }

    /**
     * Marks row num as playing and redraws the visible rows so the previously playing row
     * collapses; setPlaying stores the value without redrawing. Passing -2 or any out-of-range
     * value leaves no row highlighted.
     */
    public void setPlayNum(int num) {
        playNum = num;
        notifyDataSetChanged();

    }

    public void setPlaying(int num) {
        playNum = num;
    }

    /**
     * Builds one HTML-coloured string per comment: the name and the content joined by a colon, or,
     * when both user ids are present, the sender, a fixed reply text, the recipient and then the
     * content. A null list throws on iteration.
     */
    public void showComments(List<CommentInfo> commentInfos) {

        List<String> commentStrings = new ArrayList<>();
        for (CommentInfo commentInfo : commentInfos) {

            // The reply form needs both ids; if either one is missing, the plain form is used.
            if (commentInfo.getFromUserId() == null || commentInfo.getToUserId() == null) {

                commentStrings.add("<font color='#0068B6'>" + commentInfo.getUserName() + "</font><font color='#000000'>:" + commentInfo.getContent() + "</font>");
            } else {
                commentStrings.add("<font color='#0068B6'>" + commentInfo.getUserName() + "</font><font color='#000000'> 回复 </font><font color='#0068B6'>" + commentInfo.getToUserName() + "</font><font color='#000000'> :" + commentInfo.getContent() + "</font>");
            }
        }

    }

    /**
     * A null ring selects the compact layout. getView relies on this so its ring branch can use
     * getRing() without a null check.
     */
    @Override
    public int getItemViewType(int position) {
        if (musicArticleInfos.get(position).getRing() == null) {

            return NO_RING;
        }

        return HAVE_RING;
    }

    /**
     * Two types, matching NO_RING and HAVE_RING; ListView keeps a separate pool of recycled views
     * for each type.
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
    public Object getItem(int i) {
        return musicArticleInfos.get(i);
    }

    /**
     * The position itself serves as the id, so ids change whenever items are inserted or removed
     * before a row.
     */
    @Override
    public long getItemId(int i) {

        return i;
    }

    /**
     * Inflates a new row on every call and ignores the recycled view, so a row's state comes only
     * from the layout defaults plus what this method sets. In both layouts, taps forward (view,
     * position) to listener.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Rows whose article has a ring use the full layout with player controls; every other row
        // falls through to the compact layout further down.
        if (getItemViewType(i) == HAVE_RING) {

            final ViewHolder holder;
            holder = new ViewHolder();
            // Inflated without a parent, so the row stays detached until ListView adds it.
            view = LayoutInflater.from(context).inflate(R.layout.layout_music_pub_item, null);
            holder.musicLine = (ImageView) view.findViewById(R.id.music_line);
            holder.title = view.findViewById(R.id.music_pub_item_title);
            holder.moreText = view.findViewById(R.id.music_pub_item_more);
            holder.musicPlayNum = view.findViewById(R.id.music_play_num);

            holder.llgroup = view.findViewById(R.id.llGroup);

            holder.animationFrame = view.findViewById(R.id.music_animation);
            holder.authorName = view.findViewById(R.id.music_pub_item_author_name);
            holder.authorIcon = view.findViewById(R.id.music_pub_item_author_icon);
            holder.timeText = view.findViewById(R.id.music_pub_item_time);
            holder.likeNum = view.findViewById(R.id.music_pub_item_like_num);
            holder.shareNum = view.findViewById(R.id.music_pub_item_share_num);
            holder.infoText = view.findViewById(R.id.music_pub_item_text);
            holder.commentNum = view.findViewById(R.id.music_pub_item_comment_num);
            holder.tvRingName = view.findViewById(R.id.tvRingName);
            holder.tvArtistName = view.findViewById(R.id.tvArtistName);
            holder.musicLikeNum = (TextView) view.findViewById(R.id.music_list_item_like_num);
            holder.musicShareNum = (TextView) view.findViewById(R.id.music_list_item_share_num);
            holder.musicCommentNum = (TextView) view.findViewById(R.id.music_list_item_comment_num);
            holder.musicDownloadNum = (TextView) view.findViewById(R.id.music_list_item_download_num);
            holder.musicLikeNum = (TextView) view.findViewById(R.id.music_list_item_like_num);
            holder.musicSettingText = (TextView) view.findViewById(R.id.music_list_item_setting);
            holder.btnStart = (ImageView) view.findViewById(R.id.btnStart);
            holder.tvPlayAmount = view.findViewById(R.id.tvPlayAmount);
            holder.musicLike = (ImageView) view.findViewById(R.id.music_like_img);
            holder.musicShare = (ImageView) view.findViewById(R.id.music_share_img);
            holder.musicComment = (ImageView) view.findViewById(R.id.music_comment_img);
            holder.musicDownload = (ImageView) view.findViewById(R.id.music_download_img);
            holder.musicSetting = (ImageView) view.findViewById(R.id.music_setting_img);
            holder.musicIcon = view.findViewById(R.id.musicIcon);
            holder.articleLikeImg = view.findViewById(R.id.music_pub_item_like_img);
            holder.childLinear = view.findViewById(R.id.llChild);
            holder.gifImageView = view.findViewById(R.id.music_pub_item_gif);
            holder.musicLikeLinear = (LinearLayout) view.findViewById(R.id.music_like_linear);
            holder.musicCommentLinear = (LinearLayout) view.findViewById(R.id.music_comment_linear);
            holder.musicDownLinear = (LinearLayout) view.findViewById(R.id.music_download_linear);
            holder.musicSettingLinear = (LinearLayout) view.findViewById(R.id.setting_linear);
            holder.musicView = view.findViewById(R.id.music_pub_list_item_view);
            holder.articleShareImg = view.findViewById(R.id.music_pub_item_share_img);
            holder.musicShareLinear = (LinearLayout) view.findViewById(R.id.music_share_linear);
            holder.articleTitle = view.findViewById(R.id.music_pub_item_article_title);
            holder.musicProgress = view.findViewById(R.id.musicProgress);
            holder.playBg = view.findViewById(R.id.play_bg);
            holder.ringImg = view.findViewById(R.id.music_ring_img);
            holder.settingRingLinear = view.findViewById(R.id.setting_ring_linear);
            holder.newImg = view.findViewById(R.id.music_new_img);
            view.setTag(holder);


            MusicArticleInfo musicArticleInfo = musicArticleInfos.get(i);
            holder.articleTitle.setText(musicArticleInfo.getTitle());

            Glide.with(context).load(musicArticleInfo.getAuthorIcon()).asBitmap().into(holder.authorIcon);
            // With no creation time, the text keeps the layout's default.
            if (musicArticleInfo.getCreateTime() != null) {
                holder.timeText.setText(musicArticleInfo.getCreateTime());
            }
            holder.authorName.setText(musicArticleInfo.getAuthor());

            holder.title.setText(musicArticleInfo.getType());
            String url = musicArticleInfo.getPreview();

            // Only an isLike of 1 counts as liked; any other value shows the unliked icon.
            if (musicArticleInfo.getIsLike() == 1) {

                holder.articleLikeImg.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like));
            } else {

                holder.articleLikeImg.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_unlike_white));
            }


            Glide.with(context).load(url).into(holder.gifImageView);

            // The listener receives the tapped view itself, so the caller can tell controls apart
            // by id while i identifies the article.
            holder.gifImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onButtonClicked(v, i);
                }
            });


            holder.infoText.setText(musicArticleInfo.getNewsDesc());

            holder.likeNum.setText(AppManager.getNum(musicArticleInfo.getLikeNum()));
            holder.commentNum.setText(AppManager.getNum(musicArticleInfo.getCommentNum()));

            holder.shareNum.setText(AppManager.getNum(musicArticleInfo.getShareNum()));

            // Never null here, because getItemViewType returned HAVE_RING for this position.
            final RingInfo ringInfo = musicArticleInfo.getRing();
            // With a cover URL the line overlay is hidden. Without one, a bundled black background
            // is decoded on every bind and the line is shown.
            if (ringInfo.getMvIconUrl() != null) {
                Glide.with(context).load(ringInfo.getMvIconUrl()).asBitmap()
                        .into(holder.musicIcon);
                holder.musicLine.setVisibility(View.GONE);
            } else {

                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.black_bg);
                holder.musicIcon.setImageBitmap(bitmap);
                holder.musicLine.setVisibility(View.VISIBLE);

            }

            // Only 0 hides the new badge; any other value shows it.
            if(ringInfo.getIsNew()==0){

                holder.newImg.setVisibility(View.GONE);
            }else {
                holder.newImg.setVisibility(View.VISIBLE);
            }

            // A missing name is only logged; setText with null then shows empty text.
            if (ringInfo.getRingName() == null) {
                android.util.Log.e("null ringinfo", " ringinfo  name null");

            }
            holder.tvRingName.setText(ringInfo.getRingName());
            // A null or empty singer name falls back to a fixed placeholder label.
            if (ringInfo.getSingerName() == null || ringInfo.getSingerName().length() == 0) {
                holder.tvArtistName.setText("网络歌手");
            } else {

                holder.tvArtistName.setText(ringInfo.getSingerName());
            }

            // A missing or empty count shows 0. Below 10000 the raw string is shown. From 10000 up
            // to 99999999 the value is divided by 10000 and printed with two decimals plus a scale
            // suffix; for example "123456" gives 12.3456, shown as "12.35" plus the suffix. Larger
            // values are divided by 100000000 and take the other suffix. A non-numeric string, or
            // one above Integer.MAX_VALUE, throws NumberFormatException.
            if (ringInfo.getRingingPlayAmount() == null || ringInfo.getRingingPlayAmount().length() == 0) {

                holder.musicPlayNum.setText("0");
            } else {

                if (Integer.valueOf(ringInfo.getRingingPlayAmount()) < 10000) {

                    holder.musicPlayNum.setText(ringInfo.getRingingPlayAmount());

                } else if (Integer.valueOf(ringInfo.getRingingPlayAmount()) >= 10000 && Integer.valueOf(ringInfo.getRingingPlayAmount()) < (100000000)) {
                    DecimalFormat df = new DecimalFormat("0.00");
                    String number = df.format(Integer.valueOf(ringInfo.getRingingPlayAmount()) / (float) (10000));
                    holder.musicPlayNum.setText(number + "万");

                } else {

                    DecimalFormat df = new DecimalFormat("0.00");
                    String number = df.format(Integer.valueOf(ringInfo.getRingingPlayAmount()) / (float) (100000000));
                    holder.musicPlayNum.setText(number + "亿");

                }


            }


            // The ring has its own like flag, separate from the article's; again only 1 counts as
            // liked.
            if (ringInfo.getIsLike() == 1) {

                holder.musicLike.setImageResource(R.drawable.ic_like);
            } else {

                holder.musicLike.setImageResource(R.drawable.ic_unlike);
            }

            // A value of 0 hides both the download and the setting controls. Any other value keeps
            // them and sets the download icon.
            if (ringInfo.getCanDownload() == 0) {

                holder.musicDownLinear.setVisibility(View.GONE);
                holder.musicSettingLinear.setVisibility(View.GONE);
            } else {
                holder.musicDownload.setImageResource(R.drawable.ic_download);

            }

            //设置铃声，如果两个都不是 匹配不上都不现实
            if (ringInfo.getOperateType() == null || ringInfo.getOperateType().equals("0")) {

                // A missing operator type or "0" hides both the ring icon and the set-ring
                // control.
                holder.ringImg.setVisibility(View.GONE);
                holder.settingRingLinear.setVisibility(View.GONE);
            } else if(!MyApplication.phoneOperateType.equals(ringInfo.getOperateType())){

                // An operator type that differs from MyApplication.phoneOperateType hides them
                // too; only a match keeps the layout's default visibility.
                holder.settingRingLinear.setVisibility(View.GONE);
                holder.ringImg.setVisibility(View.GONE);
            }

            // Only the row equal to playNum is expanded, shows the start button and gets the
            // highlighted name colour and background.
            if (playNum == i) {

                // Because the row is freshly inflated, this compares against the layout's default
                // visibility; the arrow icon is switched together with the panel.
                if (holder.childLinear.getVisibility() != View.VISIBLE) {

                    holder.tvPlayAmount.setImageResource(R.mipmap.spread);
                    holder.childLinear.setVisibility(View.VISIBLE);

                }
                holder.btnStart.setVisibility(View.VISIBLE);
                // While MyApplication.isPause is set, progress is restored from the stored
                // musicLength and playTime instead of the player.
                if (MyApplication.isPause) {

                    holder.btnStart.setImageResource(R.drawable.ic_player_pause);
                    holder.tvRingName.setTextColor(context.getResources().getColor(R.color.new_red));
                    holder.musicProgress.setMax(MyApplication.musicLength);
                    holder.musicProgress.setProgress(MyApplication.playTime);
                    holder.playBg.setAlpha((float) 0.4);
                } else {

                    holder.btnStart.setImageResource(R.drawable.ic_player_play);
                    holder.tvRingName.setTextColor(context.getResources().getColor(R.color.new_red));
                    // The service and its player are fetched once and cached in fields. Progress
                    // is read from the player only while it reports playing; otherwise the bar
                    // keeps its layout default.
                    if (myMusicService == null) {

                        myMusicService = AppManager.getAppManager().getMusicService();
                    }

                    if (mediaPlayer == null) {

                        mediaPlayer = myMusicService.getMediaPlayer();

                    }

                    if (mediaPlayer.isPlaying()) {

                        holder.musicProgress.setMax(mediaPlayer.getDuration());
                        holder.musicProgress.setProgress(mediaPlayer.getCurrentPosition());
                    }

                    holder.playBg.setAlpha((float) 0.4);
                }

            } else {

                // Rows that are not playing are collapsed, the start button is hidden, and the
                // text colour, background alpha and progress are reset, so a row that stopped
                // playing looks idle after a redraw.
                if (holder.childLinear.getVisibility() == View.VISIBLE) {

                    holder.tvPlayAmount.setImageResource(R.mipmap.unspread);
                    holder.childLinear.setVisibility(View.GONE);
                }
                holder.btnStart.setVisibility(View.GONE);
                holder.btnStart.setImageResource(R.drawable.ic_player_pause);
                holder.tvRingName.setTextColor(context.getResources().getColor(R.color.black));
                holder.playBg.setAlpha((float) 0.0);
                holder.musicProgress.setProgress(0);
            }


            // Every ring-row control below reports to the same listener with this row's position;
            // what each tap does is decided by the caller from the view.
            holder.settingRingLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onButtonClicked(v, i);
                }
            });

            holder.infoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onButtonClicked(v, i);
                }
            });
            holder.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onButtonClicked(v, i);
                }
            });

            holder.articleLikeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onButtonClicked(v, i);
                }
            });

            holder.musicSettingLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onButtonClicked(v, i);
                }
            });

            holder.musicDownLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onButtonClicked(v, i);
                }
            });

            holder.musicCommentLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onButtonClicked(v, i);
                }
            });
            holder.musicLikeLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onButtonClicked(v, i);
                }
            });

            holder.articleShareImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onButtonClicked(v, i);
                }
            });

            holder.musicShareLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onButtonClicked(v, i);
                }
            });


            // A tap on the grouped area is forwarded in the same way, with the group view as the
            // argument.
            holder.llgroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onButtonClicked(v, i);
                }
            });


            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onButtonClicked(v, i);
                }
            });

            return view;

        }

        // Compact layout for articles without a ring: the same article fields and a smaller set of
        // controls.
        final ViewHolderNoRing holder = new ViewHolderNoRing();

        view = LayoutInflater.from(context).inflate(R.layout.layout_music_pub_list_no_ring_item, null);
        holder.title = view.findViewById(R.id.music_pub_no_ring_item_title);
        holder.moreText = view.findViewById(R.id.music_pub_no_ring_item_more);
        holder.authorName = view.findViewById(R.id.music_pub_no_ring_item_author_name);
        holder.authorIcon = view.findViewById(R.id.music_pub_no_ring_item_author_icon);
        holder.timeText = view.findViewById(R.id.music_pub_no_ring_item_time);
        holder.likeNum = view.findViewById(R.id.music_pub_no_ring_item_like_num);
        holder.shareNum = view.findViewById(R.id.music_pub_no_ring_item_share_num);
        holder.infoText = view.findViewById(R.id.music_pub_no_ring_item_text);
        holder.commentNum = view.findViewById(R.id.music_pub_no_ring_item_comment_num);
        holder.articleShareImg = view.findViewById(R.id.music_pub_no_ring_share_img);
        holder.articleLikeImg = view.findViewById(R.id.music_pub_no_ring_item_like_img);
        holder.gifImageView = view.findViewById(R.id.music_pub_no_ring_item_gif);
        // Looked up with the same id that the ring layout uses for its article title.
        holder.articleTitle = view.findViewById(R.id.music_pub_item_article_title);
        view.setTag(holder);

        MusicArticleInfo musicArticleInfo = musicArticleInfos.get(i);
        holder.articleTitle.setText(musicArticleInfo.getTitle());


        Glide.with(context).load(musicArticleInfo.getAuthorIcon()).asBitmap().into(holder.authorIcon);
        if (musicArticleInfo.getCreateTime() != null) {
            holder.timeText.setText(musicArticleInfo.getCreateTime());
        }
        holder.authorName.setText(musicArticleInfo.getAuthor());

        holder.title.setText(musicArticleInfo.getType());
        String url = musicArticleInfo.getPreview();

        // Same like-flag rule as the ring row: only 1 shows the liked icon.
        if (musicArticleInfo.getIsLike() == 1) {

            holder.articleLikeImg.setImageResource(R.drawable.ic_like);
        } else {

            holder.articleLikeImg.setImageResource(R.drawable.ic_unlike_white);
        }


        Glide.with(context).load(url).into(holder.gifImageView);

        // As in the ring row, each tap passes the tapped view and the position to listener.
        holder.gifImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onButtonClicked(v, i);
            }
        });

        holder.infoText.setText(musicArticleInfo.getNewsDesc());

        holder.likeNum.setText(AppManager.getNum(musicArticleInfo.getLikeNum()));
        holder.commentNum.setText(AppManager.getNum(musicArticleInfo.getCommentNum()));
        holder.shareNum.setText(AppManager.getNum(musicArticleInfo.getShareNum()));

        holder.moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClicked(v, i);
            }
        });

        holder.infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClicked(v, i);
            }
        });

        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClicked(v, i);
            }
        });

        holder.articleLikeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClicked(v, i);
            }
        });

        holder.articleShareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClicked(v, i);

            }
        });

        return view;
    }


    /**
     * Shows content in textView, shortening it with a clickable link when it is long. The link
     * notifies clickPositionListener and then opens the detail screen for the article at position.
     */
    public void textShow(TextView textView, String content, final int position) {

        // Null content leaves the view's current text untouched.
        if (content == null) {

            return;
        }

        // Content under 140 characters is shown whole. Otherwise the first 140 characters plus a
        // space are shown, followed by the link. For example, 300 characters show characters 0 to
        // 139 and then the link; exactly 140 characters shows the whole text and still adds the
        // link.
        if (content.length() < 140) {
            textView.setText(content);

        } else {
            textView.setText(content.substring(0, 140) + " ");
            SpannableString spannableString = new SpannableString("...点击查看全文 ");
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // clickPositionListener must have been set before this link is tapped; it is
                    // called before the activity is started.
                    clickPositionListener.clickPositionListener(position);
                    Intent articleDetailIntent = new Intent(context, MusicArticleDetaiActivity.class);
                    // context must be an activity here. The result comes back there under request
                    // code 88.
                    articleDetailIntent.putExtra("newsId", musicArticleInfos.get(position).getNewsId());
                    ((Activity) context).startActivityForResult(articleDetailIntent, 88);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                    // The link is drawn in the app's red colour without an underline.
                    ds.setColor(context.getResources().getColor(R.color.new_red));
                    ds.setUnderlineText(false);

                }
            }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what routes taps on the text to the ClickableSpan; without it
            // the link would not respond.
            textView.append(spannableString);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


}
