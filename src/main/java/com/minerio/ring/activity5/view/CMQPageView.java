/*
 * Builds one full-screen page for a music sign item. It downloads a background and a main picture
 * with Volley and shows the ring names as a three-label marquee while the shared SimpleMusicPlayer
 * plays through the ring list in a loop. Its share button composes a poster with a QR code of a
 * share link, and tapping the picture opens the article. A null item gives a fixed placeholder
 * page with no listeners or requests. Setup runs in init, posted to a Handler after construction.
 * The request queue is paused while the view is detached and resumed on attach, with queue_stopped
 * recording whether this view paused it.
 */
package com.minerio.ring.activity5.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.minerio.ring.diy.util.SystemTool;
import com.minerio.ring.R;
import com.minerio.ring.activity5.MusicArticleDetaiActivity;
import com.minerio.ring.activity5.handle.ImageHandler;
import com.minerio.ring.activity5.util.SimpleMusicPlayer;
import com.minerio.ring.activity5.util.ZXingUtils;
import com.minerio.ring.model.MusicSignInfo;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.util.DimenUtil;
import com.minerio.ring.util.DisplayUtil;
import com.minerio.ring.util.StatusBarUtil;
import com.minerio.ring.util.ValueUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.net.URLEncoder;
import java.util.List;

public class CMQPageView extends RelativeLayout {

    private Context context;

    private ImageView cmq_page_view_bg;
    private ImageView cmq_page_view_img;
    private RelativeLayout cmq_page_view_img_rl;
    private TextView cmq_page_view_title;
    private TextView cmq_page_view_ring_name1;
    private TextView cmq_page_view_ring_name2;
    private TextView cmq_page_view_ring_name3;
    private ImageView cmq_page_view_ring_img;
    private LinearLayout cmq_page_view_ring_ll;
    private ProgressBar cmq_page_view_progress;
    private RelativeLayout cmq_page_view_share;
    private TextView cmq_page_view_hb_txt;
    private LinearLayout cmq_page_view_bottom;

    private RequestQueue mRequestQueue;

    /**
     * True while this view has paused mRequestQueue; onAttachedToWindow restarts the queue only
     * when this is set.
     */
    private boolean queue_stopped = false;

    private MusicSignInfo musicSignInfo;

    private List<RingInfo> ringList;

    /**
     * Play/pause state of this page's button; playMusic toggles it and stop() clears it.
     */
    private boolean is_play = false;

    /**
     * Index into ringList of the ring playing; nextMusic wraps it to 0 after the last entry.
     */
    private int current_ring = 0;

    /**
     * Measured width of the first name label, the spacing unit for the marquee; stays 0 until
     * initW measures.
     */
    int width;

    /**
     * Kept for the share poster; each stays null until its download succeeds.
     */
    private Bitmap cmq_page_view_bg_bm;
    private Bitmap cmq_page_view_img_bm;

    /**
     * The context is cast to Activity here and later (share action, runOnUiThread), so it has to
     * be an Activity.
     */
    public CMQPageView(Context context, MusicSignInfo musicSignInfo) {
        super(context);
        View.inflate(context, R.layout.cmq_page_view, this);
        this.context = context;
        this.musicSignInfo = musicSignInfo;

        //初始化控件
        cmq_page_view_bg = findViewById(R.id.cmq_page_view_bg);
        cmq_page_view_img = findViewById(R.id.cmq_page_view_img);
        cmq_page_view_img_rl = findViewById(R.id.cmq_page_view_img_rl);
        cmq_page_view_title = findViewById(R.id.cmq_page_view_title);
        cmq_page_view_ring_name1 = findViewById(R.id.cmq_page_view_ring_name1);
        cmq_page_view_ring_name2 = findViewById(R.id.cmq_page_view_ring_name2);
        cmq_page_view_ring_name3 = findViewById(R.id.cmq_page_view_ring_name3);
        cmq_page_view_ring_img = findViewById(R.id.cmq_page_view_ring_img);
        cmq_page_view_ring_ll = findViewById(R.id.cmq_page_view_ring_ll);
        cmq_page_view_progress = findViewById(R.id.cmq_page_view_progress);
        cmq_page_view_share = findViewById(R.id.cmq_page_view_share);
        cmq_page_view_hb_txt = findViewById(R.id.cmq_page_view_hb_txt);
        cmq_page_view_bottom = findViewById(R.id.cmq_page_view_bottom);

        //图片区域位于状态栏下方50dp处，底栏上方
        int statusBarHeight = StatusBarUtil.getStatusBarHeight((Activity) context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = statusBarHeight + DisplayUtil.dp2px(context, 50);
        // The ABOVE rule makes the image area stop at the top of the bottom bar, while the top
        // margin keeps it clear of the status bar.
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.cmq_page_view_bottom);
        cmq_page_view_img_rl.setLayoutParams(layoutParams);

        // Placeholder page: static drawables, hint text shown and the bottom bar made fully
        // transparent. init never runs, so mRequestQueue stays null, which the attach and detach
        // handlers check for.
        if (musicSignInfo == null) {
            cmq_page_view_hb_txt.setVisibility(View.VISIBLE);
            cmq_page_view_bg.setBackgroundResource(R.drawable.cmq_page_view_hb_bg);
            cmq_page_view_img.setBackgroundResource(R.drawable.cmq_page_view_hb);
            cmq_page_view_bottom.setAlpha(0);
        } else {
            cmq_page_view_hb_txt.setVisibility(View.GONE);
            cmq_page_view_bottom.setAlpha(1);
            ringList = musicSignInfo.getRingList();
            // Posting defers init until after the constructor returns, so its isAttachedToWindow
            // check sees whether the caller has added the view by then.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    init();
                }
            });
        }
    }

    private void init() {
        cmq_page_view_title.setText(musicSignInfo.getName());
        // All three labels start with the first ring's name, so init needs a ring list with at
        // least one entry.
        cmq_page_view_ring_name1.setText(musicSignInfo.getRingList().get(0).getRingName());
        cmq_page_view_ring_name2.setText(musicSignInfo.getRingList().get(0).getRingName());
        cmq_page_view_ring_name3.setText(musicSignInfo.getRingList().get(0).getRingName());
        /**
         * 初始化宽度
         */
        initW();
        /**
         * 请求网络数据
         */
        mRequestQueue = Volley.newRequestQueue(context);

        // Screen size caps the decoded background; Volley's ImageRequest scales the bitmap down to
        // fit, and RGB_565 uses 2 bytes per pixel instead of 4.
        DisplayMetrics dm = SystemTool.getDisplayMetrics(context);
        /**
         * 下载背景图片
         */
        ImageRequest imageRequest = new ImageRequest(musicSignInfo.getOuterPicture(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                cmq_page_view_bg_bm = response;
                cmq_page_view_bg.setBackground(new BitmapDrawable(response));
            }
        }, dm.widthPixels, dm.heightPixels, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            // Errors are ignored; the field stays null and is passed as null to the share
            // composer.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        mRequestQueue.add(imageRequest);

        /**
         * 下载主图片
         */

        int maxHeight = DisplayUtil.dp2px(context, 489);
        // Decode bounds for the main picture, 303 by 489 dp; ImageRequest takes width before
        // height.
        int maxWidth = DisplayUtil.dp2px(context, 303);
        ImageRequest imageRequest2 = new ImageRequest(musicSignInfo.getPicture(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {

                cmq_page_view_img_bm = response;
                cmq_page_view_img.setBackground(new BitmapDrawable(response));
            }
        }, maxWidth, maxHeight, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        mRequestQueue.add(imageRequest2);
        // A page that is not on screen holds its requests until it is attached.
        if (!isAttachedToWindow()) {
            // stop() only halts the dispatchers; requests already added stay queued and run once
            // onAttachedToWindow starts the queue again.
            mRequestQueue.stop();
            queue_stopped = true;
        }

        // Listeners are attached only on this path, so the placeholder page has no click actions.
        setListener();
    }

    private void setListener() {
        //分享图片
        cmq_page_view_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "81003");
                try {
                    // The name is URL-encoded twice: a space becomes "+" and then "%2B", so the
                    // share page gets an encoded value after one round of decoding.
                    String encode = URLEncoder.encode(URLEncoder.encode(musicSignInfo.getName(), "utf-8"), "utf-8");
                    String url = "http://share.example:1001/cmh5/cm_tag.html?id=" + musicSignInfo.getContentId() + "&title=" + encode;
                    // The 180 by 180 QR code of the share URL is merged with both downloaded
                    // bitmaps and a tip background into a single bitmap for sharing; any exception
                    // below is swallowed and no share panel opens.
                    Bitmap qrImage = ZXingUtils.createQRImage(url, 180, 180);

                    Bitmap v5_tip_bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.v5_tip_bg);
                    Bitmap shareBitmap = ImageHandler.creatShareBitmap(context, cmq_page_view_bg_bm, cmq_page_view_img_bm, v5_tip_bg, qrImage);

                    UMImage image = new UMImage(context, shareBitmap);//bitmap文件

                    ShareAction shareAction = new ShareAction((Activity) context)
                            .withMedia(image)//分享内容
                            .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                                    SHARE_MEDIA.WEIXIN_CIRCLE); //分享平台
                    shareAction.setCallback(shareListener);   //回调监听器

                    shareAction.open();//开始分享
                } catch (Exception e) {

                }
            }
        });

        //点击图片跳转
        cmq_page_view_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "81005");
                Intent intent = new Intent(context, MusicArticleDetaiActivity.class);
                intent.putExtra("newsId", musicSignInfo.getContentId());
                intent.putExtra("name", musicSignInfo.getName());
                context.startActivity(intent);
                // Stops the shared player and resets this page's button, so the page is in its
                // stopped state when the user returns.
                SimpleMusicPlayer.stop();
                CMQPageView.this.stop();
            }
        });

        //播放
        cmq_page_view_ring_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                playMusic();
            }
        });
    }

    /**
     * Toggles playback. Pausing keeps the shared player. Resuming calls reStart if
     * SimpleMusicPlayer.mediaPlayer exists, even one started by another page. Otherwise it plays
     * the current ring from the start and registers this page's listener.
     */
    public void playMusic() {
        if (is_play) {
            //暂停
            is_play = false;
            cmq_page_view_ring_img.setBackgroundResource(R.drawable.v5_cmq_play_icon);
            SimpleMusicPlayer.pause();
        } else {
            MobclickAgent.onEvent(context, "81002");
            is_play = true;
            cmq_page_view_ring_img.setBackgroundResource(R.drawable.v5_cmq_pause_icon);

            if (SimpleMusicPlayer.mediaPlayer == null) {
                // With no rings nothing is played, though the button already shows the pause icon.
                if (ValueUtil.ListEmpty(ringList)) {
                    return;
                }
                SimpleMusicPlayer.play(ringList.get(current_ring).getRingingListenUrl());
                SimpleMusicPlayer.setMusicPlayerListener(new SimpleMusicPlayer.MusicPlayerListener() {
                    @Override
                    public void onCompletion() {
                        // Completion and error both move on to the next ring, so one broken URL
                        // doesn't stop the loop.
                        nextMusic();
                    }

                    @Override
                    public void error() {
                        nextMusic();
                    }

                    @Override
                    public void updateRange(final int currentPosition) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                move_view(cmq_page_view_ring_name1, cmq_page_view_ring_name3);
                                move_view(cmq_page_view_ring_name2, cmq_page_view_ring_name1);
                                move_view(cmq_page_view_ring_name3, cmq_page_view_ring_name2);

                                cmq_page_view_progress.setProgress(currentPosition);
                            }
                        });
                    }

                    @Override
                    public void start(int duration) {
                        cmq_page_view_progress.setMax(duration);
                    }
                });
            } else {
                SimpleMusicPlayer.reStart();
            }
        }
    }

    /**
     * Example with 3 rings: from index 2 the increment gives 3, equal to the size, so it wraps to
     * 0. Then all labels get the new name, width is remeasured and the labels are placed back at
     * their start positions.
     */
    private void nextMusic() {
        current_ring++;
        if (current_ring == ringList.size()) {
            current_ring = 0;
        }
        SimpleMusicPlayer.stop();
        SimpleMusicPlayer.play(ringList.get(current_ring).getRingingListenUrl());

        cmq_page_view_ring_name1.setText(musicSignInfo.getRingList().get(current_ring).getRingName());
        cmq_page_view_ring_name2.setText(musicSignInfo.getRingList().get(current_ring).getRingName());
        cmq_page_view_ring_name3.setText(musicSignInfo.getRingList().get(current_ring).getRingName());

        initW();
        restView();
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    private void initW() {
        // UNSPECIFIED specs measure the label's natural text width, not a width bounded by the
        // parent, so long names get their full length as the spacing unit.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        cmq_page_view_ring_name1.measure(w, h);
        width = cmq_page_view_ring_name1.getMeasuredWidth();
    }

    private void restView() {
        // A zero width means no usable measurement, so the labels keep their current positions.
        if (width == 0) {
            return;
        }
        // Lays the labels in a row with a 15dp gap: for width 200px and a 30px gap they sit at 0,
        // 230 and 460.
        cmq_page_view_ring_name1.setX(0f);
        cmq_page_view_ring_name2.setX(width + DimenUtil.dp2px(context, 15));
        cmq_page_view_ring_name3.setX((width + DimenUtil.dp2px(context, 15)) * 2);
    }

    /**
     * Resets only this page's UI state; the caller stops the player separately, as the image click
     * does.
     */
    public void stop() {
        is_play = false;
        cmq_page_view_progress.setProgress(0);
        cmq_page_view_ring_img.setBackgroundResource(R.drawable.v5_cmq_play_icon);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only a queue this view paused, and never before init has created it.
        if (mRequestQueue != null && queue_stopped) {
            mRequestQueue.start();
            queue_stopped = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            queue_stopped = true;
        }
    }

    private void move_view(View to_view, View next_view) {
        to_view.setX(to_view.getX() - 2f);
        // With width 200 and a 30px gap, a label reaching x = -202 passes -200 and jumps to its
        // next_view's x plus 230.
        if (to_view.getX() < -width) {
            to_view.setX(next_view.getX() + width + DimenUtil.dp2px(context, 15));
        }
    }

}
