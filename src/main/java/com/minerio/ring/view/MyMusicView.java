/*
 * Builds one music list item by inflating a fixed layout and exposing its child views as public
 * fields, which outside code fills and wires up directly. The refresh, pause, play, spread and
 * unspread methods only switch icons, visibility, alpha and progress on those views. They do not
 * touch playback themselves. The view lookups must run after inflation, so the constructors do
 * both in that order.
 */
package com.minerio.ring.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerio.ring.R;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.service.MyMusicService;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.HttpUtils;

public class MyMusicView extends LinearLayout {
    public TextView ringName;
    public TextView ringImg;
    public ImageView btnStart;
    public CircleImageView musicIcon;
    public ImageView musicLine;
    public TextView artistName;
    public TextView playNum;
    public FrameLayout animationFrame;
    public ImageView likeImg;
    public TextView likeNum;
    public TextView commentNum;
    public TextView shareNum;
    public LinearLayout likeLinear;
    public LinearLayout commentLinear;
    public LinearLayout shareLinear;
    public LinearLayout downloadLinear;
    public LinearLayout settingLinear;
    public LinearLayout settingRingLinear;
    public TextView downloadNum;
    public ImageView downloadImg;
    public LinearLayout llGroup;
    public LinearLayout llChild;
    public ImageView tvPlayAmount;
    public ImageView playBg;
    public CircleProgressView musicProgress;
    /**
     * Read once, when the view is constructed; later changes in AppManager are not reflected here.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();// 登录信息
    private Context context;
    private MediaPlayer mediaPlayer;
    private HttpUtils httpUtils = new HttpUtils();
    private MyMusicService musicService;

    /**
     * The lookups below are repeated in the two-argument constructor, so a new child field must be
     * assigned in both.
     */
    public MyMusicView(Context context) {
        super(context);

        // attachToRoot is true, so the layout's views become children of this LinearLayout, and
        // findViewById on this view can reach them. Every lookup below depends on this line
        // running first.
        LayoutInflater.from(context).inflate(R.layout.layout_music_view_detai_article_item, this, true);
        // Each cast throws ClassCastException if the layout gives an id a different view type. An
        // id missing from the layout leaves the field null.
        ringName = (TextView) findViewById(R.id.tvRingName);
        btnStart = (ImageView) findViewById(R.id.btnStart);
        tvPlayAmount = (ImageView) findViewById(R.id.tvPlayAmount);
        artistName = (TextView) findViewById(R.id.tvArtistName);
        likeNum = (TextView) findViewById(R.id.music_list_item_like_num);
        commentNum = (TextView) findViewById(R.id.music_list_item_comment_num);
        shareNum = (TextView) findViewById(R.id.music_list_item_share_num);
        downloadNum = (TextView) findViewById(R.id.music_list_item_download_num);
        musicIcon = (CircleImageView) findViewById(R.id.musicIcon);
        likeImg = (ImageView) findViewById(R.id.music_like_img);
        likeLinear = (LinearLayout) findViewById(R.id.music_like_linear);
        commentLinear = (LinearLayout) findViewById(R.id.music_comment_linear);
        shareLinear = (LinearLayout) findViewById(R.id.music_share_linear);
        downloadLinear = (LinearLayout) findViewById(R.id.music_download_linear);
        settingLinear = (LinearLayout) findViewById(R.id.setting_linear);
        llChild = (LinearLayout) findViewById(R.id.llChild);
        playBg = (ImageView) findViewById(R.id.play_bg);
        musicProgress = (CircleProgressView) findViewById(R.id.musicProgress);
        downloadImg = (ImageView) findViewById(R.id.music_download_img);
        ringImg = (TextView) findViewById(R.id.music_ring_img);
        settingRingLinear = (LinearLayout) findViewById(R.id.setting_ring_linear);
        llGroup = (LinearLayout) findViewById(R.id.llGroup);
        playNum = (TextView) findViewById(R.id.music_play_num);
        musicLine = (ImageView) findViewById(R.id.music_line);
        animationFrame = (FrameLayout) findViewById(R.id.music_animation);
        this.context = context;
    }

    public MyMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_music_view_detai_article_item, this, true);
        ringName = (TextView) findViewById(R.id.tvRingName);
        btnStart = (ImageView) findViewById(R.id.btnStart);
        tvPlayAmount = (ImageView) findViewById(R.id.tvPlayAmount);
        artistName = (TextView) findViewById(R.id.tvArtistName);
        likeNum = (TextView) findViewById(R.id.music_list_item_like_num);
        commentNum = (TextView) findViewById(R.id.music_list_item_comment_num);
        shareNum = (TextView) findViewById(R.id.music_list_item_share_num);
        downloadNum = (TextView) findViewById(R.id.music_list_item_download_num);
        musicIcon = (CircleImageView) findViewById(R.id.musicIcon);
        likeImg = (ImageView) findViewById(R.id.music_like_img);
        likeLinear = (LinearLayout) findViewById(R.id.music_like_linear);
        commentLinear = (LinearLayout) findViewById(R.id.music_comment_linear);
        shareLinear = (LinearLayout) findViewById(R.id.music_share_linear);
        downloadLinear = (LinearLayout) findViewById(R.id.music_download_linear);
        settingLinear = (LinearLayout) findViewById(R.id.setting_linear);
        llChild = (LinearLayout) findViewById(R.id.llChild);
        playBg = (ImageView) findViewById(R.id.play_bg);
        musicProgress = (CircleProgressView) findViewById(R.id.musicProgress);
        downloadImg = (ImageView) findViewById(R.id.music_download_img);
        ringImg = (TextView) findViewById(R.id.music_ring_img);
        settingRingLinear = (LinearLayout) findViewById(R.id.setting_ring_linear);
        llGroup = (LinearLayout) findViewById(R.id.llGroup);
        playNum = (TextView) findViewById(R.id.music_play_num);
        musicLine = (ImageView) findViewById(R.id.music_line);
        animationFrame = (FrameLayout) findViewById(R.id.music_animation);
        this.context = context;
    }

    /**
     * Delegates to the two-argument constructor, so setup is identical to it and defStyle is not
     * forwarded to the superclass.
     */
    public MyMusicView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    /**
     * Puts the item back to its idle look. The start button is hidden with the ic_player_pause
     * drawable, the circular progress goes to 0, play_bg becomes fully transparent, and the child
     * row collapses. Unlike unspread(), it leaves the tvPlayAmount icon as it was.
     */
    public void refresh() {
        ringName.setTextColor(getResources().getColor(R.color.black));
        btnStart.setVisibility(View.GONE);
        btnStart.setImageResource(R.drawable.ic_player_pause);
        musicProgress.setProgress(0);
        playBg.setAlpha(0f);
        llChild.setVisibility(View.GONE);
    }

    /**
     * Shows ic_player_pause on btnStart, the same drawable refresh() leaves in place.
     */
    public void pause() {
        btnStart.setImageResource(R.drawable.ic_player_pause);
    }

    /**
     * Shows ic_player_play on btnStart; visibility is unchanged, so a button hidden by refresh()
     * stays hidden.
     */
    public void play() {
        btnStart.setImageResource(R.drawable.ic_player_play);
    }

    /**
     * Always collapses, whatever the current state, unlike spread(), which toggles.
     */
    public void unspread() {
        tvPlayAmount.setImageResource(R.mipmap.unspread);
        llChild.setVisibility(View.GONE);
    }

    /**
     * Toggles the child row. Any state other than VISIBLE, including INVISIBLE, counts as
     * collapsed, so the first call expands it. A second call collapses it and restores the
     * unspread icon.
     */
    public void spread() {
        if (llChild.getVisibility() != View.VISIBLE) {
            llChild.setVisibility(View.VISIBLE);
            tvPlayAmount.setImageResource(R.mipmap.spread);
        } else {
            llChild.setVisibility(View.GONE);
            tvPlayAmount.setImageResource(R.mipmap.unspread);
        }
    }
}
