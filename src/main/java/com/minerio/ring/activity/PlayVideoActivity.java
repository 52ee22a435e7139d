package com.minerio.ring.activity;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.videodiy.helper.VideoDiyHelper;
import com.app.videodiy.util.VideoUtil;
import com.bumptech.glide.Glide;
import com.minerio.ring.R;
import com.minerio.ring.activity5.BasicsActivity;
import com.minerio.ring.util.StatusBarUtil;
import com.minerio.ring.util.ValueUtil;

import java.io.IOException;

/**
 * Full-screen video player that shows an optional preview picture until playback is ready. The
 * video restarts when it completes.
 */
public class PlayVideoActivity extends BasicsActivity {

   RelativeLayout rl_video_pre;
   ImageView iv_pic,iv_play;
   TextureView ttv_video;
   private MediaPlayer mediaPlayer;
   private Surface mSurface;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      StatusBarUtil.setColor(this, R.color.new_red);
      setContentView(R.layout.activity_play_video);
      StatusBarUtil.setStatusBarColor(this, R.color.transparent);

      init();
   }


   private void init() {
      rl_video_pre=findViewById(R.id.rl_video_pre);
      iv_pic=findViewById(R.id.iv_pic);
      iv_play=findViewById(R.id.iv_play);
      ttv_video=findViewById(R.id.ttv_video);

      // Stays empty when there is no intent; the data source is set only for a non-empty url.
      String url="";
      if(getIntent()!=null){
         url=getIntent().getStringExtra("url");
         String pic=getIntent().getStringExtra("pic");
         String name=getIntent().getStringExtra("name");
         // The preview layer is shown only when a picture is passed, and it fades out once the
         // player is prepared.
         if (!ValueUtil.StringEmpty(pic)){
            rl_video_pre.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(pic).into(iv_pic);
         }else {
            rl_video_pre.setVisibility(View.GONE);
         }
      }


      initTextureview(url);
      findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            finish();
         }
      });
      findViewById(R.id.ll_ttv_video).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Tap toggles play and pause; the play icon is visible only while paused. Before the
            // first surface appears there is no player yet.
            if (mediaPlayer == null){
               return;
            }
            if (mediaPlayer.isPlaying()){
               mediaPlayer.pause();
               iv_play.setVisibility(View.VISIBLE);
            }else {
               mediaPlayer.start();
               iv_play.setVisibility(View.GONE);
            }
         }
      });
   }

   private void initTextureview(String video_path){
      ttv_video.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
         @Override
         public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // The first time a surface appears, the player is created. Later surfaces, for example
            // after returning to the screen, are only attached to the existing player, which then
            // resumes.
            if (mediaPlayer==null){
               mSurface = new Surface(surface);
               mediaPlayer = new MediaPlayer();
               mediaPlayer.setSurface(mSurface);
               try {
                  if(ValueUtil.StringEmpty(video_path))
                     throw new IOException("No video url");
                  mediaPlayer.setDataSource(video_path);
                  mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                     @Override
                     public void onPrepared(MediaPlayer mp) {
                        AlphaAnimation mHiddenAction = new AlphaAnimation(1.0f, 0.0f);
                        mHiddenAction.setDuration(1500);
                        // fillAfter keeps the preview at zero alpha after the 1500 ms fade ends.
                        mHiddenAction.setFillAfter(true);
                        rl_video_pre.startAnimation(mHiddenAction);
                        rl_video_pre.setVisibility(View.GONE);
                        VideoUtil.adaptiveSize(PlayVideoActivity.this,mediaPlayer, ttv_video);
                        mediaPlayer.start();
                     }
                  });
                  mediaPlayer.prepareAsync(); // 准备开始
               } catch (IOException e) {
                  e.printStackTrace();
                  mediaPlayer.release();
                  mediaPlayer = null;
                  mSurface.release();
                  mSurface = null;
                  return;
               }
               // Restarting on completion makes the video loop.
               mediaPlayer.setOnCompletionListener(mp ->
                       //播放完成回放。
                       mediaPlayer.start());
            }else {
               mSurface = new Surface(surface);
               mediaPlayer.setSurface(mSurface);
               mediaPlayer.start();
            }

         }

         @Override
         public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

         }

         @Override
         public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets the TextureView release the SurfaceTexture itself.
            if (mediaPlayer != null) {
               mediaPlayer.setSurface(null);
            }
            if (mSurface != null) {
               mSurface.release();
               mSurface = null;
            }
            return true;
         }

         @Override
         public void onSurfaceTextureUpdated(SurfaceTexture surface) {

         }
      });
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Resumes playback paused in onPause; before the first surface appears there is no player
      // yet.
      if (mediaPlayer != null) {
         mediaPlayer.start();
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      VideoDiyHelper.removeActivity(this);
      // The player is released here and the fields are cleared, so any later lifecycle callback
      // sees null and skips it.
      if (mediaPlayer != null) {
         mediaPlayer.stop();
         mediaPlayer.release();
         mediaPlayer = null;
         if (mSurface != null) {
            mSurface.release();
         }
         mSurface = null;
      }
   }
   @Override
   protected void onPause() {
      super.onPause();
      if (mediaPlayer != null) {
         mediaPlayer.pause();
      }
   }
}
