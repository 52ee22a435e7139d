/*
 * Adds a "guess you like" album panel to a host layout. The panel starts hidden above its
 * container by a negative top padding of 295dp and is pulled open by dragging down from a bouncing
 * finger icon. A ViewPager with a gallery-style transformer pages through albums, and its title
 * shows the current position out of the total. Tapping the bottom bar slides the panel shut: a
 * background thread posts a 20-pixel padding step to the UI thread every 10ms. A one-time tip
 * overlay stays until its button is tapped, and that choice is stored in SharedPreferences. show()
 * must run before updateList, because show() creates the ViewPager.
 */
package com.minerio.ring.activity5.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minerio.ring.R;
import com.minerio.ring.activity5.adapter.GuessSongAlbumListAdapter;
import com.minerio.ring.model.AlbumInfo;
import com.minerio.ring.util.DimenUtil;
import com.minerio.ring.util.DisplayUtil;
import com.minerio.ring.view.CustomViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class GuessSongAlbumWindow {

    private Activity context;
    private RelativeLayout v5_guess_song_album_bottom,v5_album_detail_tip_rl;
    private CustomViewPager v5_guess_song_album_vp;
    private GuessSongAlbumListAdapter guessSongAlbumListAdapter;
    /**
     * True while the panel is fully open; the drag handler ignores touches then, and move_view
     * clears it once the panel is closed.
     */
    boolean is_show=false;
    /**
     * Panel height in pixels, used as the hidden offset; set in show().
     */
    private int pd;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private TextView v5_album_detail_tip_btn;

    public GuessSongAlbumWindow(Activity context){
        this.context=context;
        // The "loginInfo" preferences hold the is_know_refresh flag that hides the tip.
        sp=context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        editor=sp.edit();
    }

    private void is_show_tip(){
        if(sp.getBoolean("is_know_refresh",false)){//是否显示提示
            v5_album_detail_tip_rl.setVisibility(View.GONE);
        }else{
            v5_album_detail_tip_rl.setVisibility(View.VISIBLE);
        }

        // Consumes every touch on the overlay so that nothing under it reacts while the tip is
        // shown.
        v5_album_detail_tip_rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        v5_album_detail_tip_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v5_album_detail_tip_rl.setVisibility(View.GONE);
                // commit writes the flag synchronously, so the tip stays hidden on later shows.
                editor.putBoolean("is_know_refresh",true);
                editor.commit();
            }
        });
    }

    /**
     * Creates the adapter on the first call and only swaps data after that; the ViewPager must
     * already exist from show().
     */
    public void updateList(List<AlbumInfo> datas){
        if(guessSongAlbumListAdapter==null){
            guessSongAlbumListAdapter=new GuessSongAlbumListAdapter(context,datas);
            v5_guess_song_album_vp.setAdapter(guessSongAlbumListAdapter);
        }else{
            guessSongAlbumListAdapter.setData(datas);
        }
    }

    public void show(final RelativeLayout relativeLayout) {
        RelativeLayout view = (RelativeLayout) View.inflate(context, R.layout.v5_guess_song_album_layout, null);
        relativeLayout.addView(view);
        view.setClipChildren(false);
        final TextView v5_guess_song_album_txt=(TextView)view.findViewById(R.id.v5_guess_song_album_txt);
        v5_guess_song_album_vp=(CustomViewPager)view.findViewById(R.id.v5_guess_song_album_vp);
        v5_guess_song_album_bottom=(RelativeLayout)view.findViewById(R.id.v5_guess_song_album_bottom);
        v5_album_detail_tip_rl=(RelativeLayout)view.findViewById(R.id.v5_album_detail_tip_rl);
        v5_album_detail_tip_btn=(TextView)view.findViewById(R.id.v5_album_detail_tip_btn);
        LinearLayout v5_guess_song_album_top=(LinearLayout)view.findViewById(R.id.v5_guess_song_album_top);
        is_show_tip();
        // Keeps three pages alive on each side, and with clipping off the neighbouring pages stay
        // visible beside the current one.
        v5_guess_song_album_vp.setOffscreenPageLimit(3);
        v5_guess_song_album_vp.setPageMargin(DisplayUtil.dp2px(context, 20));
        v5_guess_song_album_vp.setClipChildren(false);
        v5_guess_song_album_vp.setPageTransformer(true, new GalleryPageTransformer());
        v5_guess_song_album_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // The position is zero-based, so page 0 of 5 reads 1/5.
                v5_guess_song_album_txt.setText("猜你喜欢（"+(position+1)+"/"+guessSongAlbumListAdapter.getCount()+"）");
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pd= DimenUtil.dp2px(context,295);
        final RelativeLayout v5_guess_song_album_rl=(RelativeLayout)view.findViewById(R.id.v5_guess_song_album_rl);
        final ImageView v5_guess_song_album_finger=(ImageView)view.findViewById(R.id.v5_guess_song_album_finger);
        addAnimation(v5_guess_song_album_finger);
        // Pushing the content up by pd hides the panel until it is dragged down.
        v5_guess_song_album_rl.setPadding(0,-pd,0,0);
        v5_guess_song_album_rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("yyyyyy","===="+event.getY());
                int action = event.getAction();
                int eventX = (int) event.getX();
                // Once the panel is open, returning false lets touches pass on to its children.
                if (is_show) {
                    return false;
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    start_y = event.getY();
                    // A drag is accepted only if it starts within the top 59dp and between 10dp
                    // left and 40dp right of the finger icon's x. Returning false on ACTION_DOWN
                    // drops the rest of the gesture.
                    if (start_y > DimenUtil.dp2px(context, 59)) {
                        return false;
                    }
                    if (eventX < v5_guess_song_album_finger.getX() - DimenUtil.dp2px(context, 10) || eventX > v5_guess_song_album_finger.getX() + DimenUtil.dp2px(context, 40)) {
                        return false;
                    }
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // Distance dragged down since ACTION_DOWN. For example, at a density of 3, pd
                    // is 885px, so a 400px drag sets the padding to -485.
                    move_d = event.getY() - start_y;
                    // Dragging past the full height opens the panel at once and hands later events
                    // to the children.
                    if (move_d > pd) {
                        v5_guess_song_album_rl.setPadding(0, 0, 0, 0);
                        v5_guess_song_album_bottom.setVisibility(View.VISIBLE);
                        is_show=true;
                        return false;
                    } else if (move_d > 0) {
                        v5_guess_song_album_rl.setPadding(0, (int) (-pd + move_d), 0, 0);
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    // On release, dragging more than half of pd (442px when pd is 885) opens the
                    // panel; anything less snaps it back to hidden.
                    if (move_d > pd/2) {
                        v5_guess_song_album_rl.setPadding(0, 0, 0, 0);
                        v5_guess_song_album_bottom.setVisibility(View.VISIBLE);
                        is_show=true;
                        MobclickAgent.onEvent(context, "80030");
                    } else {
                        v5_guess_song_album_rl.setPadding(0, -pd, 0, 0);
                    }
                }
                // Returning true keeps the rest of the gesture coming to this listener.
                return true;
            }
        });
        v5_guess_song_album_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                move_view(v5_guess_song_album_rl);
            }
        });
        // Consumes touches on the top area so that they do not start a drag or reach the views
        // below.
        v5_guess_song_album_top.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private boolean is_move;
    float start_y;
    float move_d;
    /**
     * The loop sleeps 10ms and posts a step that moves the panel up by 20px, until the top padding
     * reaches -pd. For example, with pd at 885 from fully open, the 45th step computes -900 and
     * clamps to -885. Any steps already posted after the stop clamp to -pd again. On finishing,
     * the step resets move_d, hides the bottom bar and clears is_show so that a new drag can
     * start.
     */
    private void move_view(final View view){
        is_move=true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (is_move){
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int pt=view.getPaddingTop()-20;
                            if(pt<=-pd){
                                pt=-pd;
                                move_d=0;
                                is_move=false;
                                v5_guess_song_album_bottom.setVisibility(View.GONE);
                                is_show=false;
                            }
                            view.setPadding(0, pt,0,0);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Pages within one position of the centre scale from 0.88 to 1 and fade from 0.4 to 1 alpha,
     * and are shifted up to 20px toward the centre. For example, at position -0.5, k is 0.5, so
     * the scale is 0.94, the alpha is 0.7 and translationX is 10. Pages further out keep the end
     * values, so the effect stays continuous at ±1.
     */
    public class GalleryPageTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.88f;
        private static final float MAX_ROTATION = 20.0f;
        private static final float MIN_Alpha = 0.4f;
        private static final float MAX_TRANSLATE = 20.0f;

        @Override
        public void transformPage(View page, float position) {
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.setTranslationX(MAX_TRANSLATE);
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
                page.setAlpha(MIN_Alpha);
            } else if (position <= 0) { // [-1,0]
                page.setTranslationX(-MAX_TRANSLATE * position);
                float k = position+1;
                float scale = MIN_SCALE + k * (1 - MIN_SCALE);
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(MIN_Alpha + k * (1 - MIN_Alpha));
            } else if (position <= 1) { // (0,1]
                page.setTranslationX(-position * MAX_TRANSLATE);
                float k = 1 - position;
                float scale = MIN_SCALE + k * (1 - MIN_SCALE);
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(MIN_Alpha + k * (1 - MIN_Alpha));
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                page.setTranslationX(-MAX_TRANSLATE);
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
                page.setAlpha(MIN_Alpha);
            }
        }
    }

    /**
     * Moves the finger icon from 8dp above its place down to it over 800ms, then reverses, and
     * repeats forever as a bouncing hint to drag.
     */
    private void addAnimation(ImageView animationView){
        TranslateAnimation translateAnimation;
        translateAnimation = new TranslateAnimation(0, 0, -DimenUtil.dp2px(context,8), 0);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setDuration(800);
        animationView.setAnimation(translateAnimation);
        translateAnimation.startNow();
    }
}
