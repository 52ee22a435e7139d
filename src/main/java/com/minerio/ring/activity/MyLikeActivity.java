/*
 * Shows the signed-in user's liked items as five swipeable fragment pages with a tab row, plus a
 * floating mini player tied to the shared music service. A background thread posts message 1 to
 * myHandler every 500 ms. On each message the handler reads the service's MediaPlayer to refresh
 * the play icon, circular progress, cover image and name, and starts, pauses or resumes a rotation
 * animator, using state to act only on a change. Clicks on the mini player either pause playback,
 * first saving position and duration into MyApplication statics, or restart it through the
 * service. onDestroy clears flag to end the polling loop and removes the pending hide callback.
 */
package com.minerio.ring.activity;

import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.adapter.MyPageAdapter;
import com.minerio.ring.fragment.MyLikeAlbumFragment;
import com.minerio.ring.fragment.MyLikeArticleFragment;
import com.minerio.ring.fragment.MyLikeCommentFragment;
import com.minerio.ring.fragment.MyLikeSongFragment;
import com.minerio.ring.fragment.MyLikeVideoFragment;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.service.MyMusicService;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.view.CircleImageView;
import com.minerio.ring.view.CircleProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MyLikeActivity extends AppCompatActivity {
    private String TAG = "MyLikeActivity";

    /**
     * The instance is used for setTimeOut in getMyLike, while the request itself is sent through
     * the static HttpUtils.post.
     */
    private HttpUtils httpUtils = new HttpUtils();

    /**
     * Page indices come from the insertion order in onCreate: 0 comment, 1 song, 2 album, 3 video,
     * 4 article. Video comes before article, which is why the article tab selects item 4 and the
     * video tab selects item 3.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private TextView comment, song, album, article, video;
    private LinearLayout commentLinear, songLinear, albumLinear, articleLinear, videoLinear;
    private MyPageAdapter myPageAdapter;
    private ViewPager myLikePage;

    /**
     * Each fragment comes from its class's static factory while the activity is being constructed,
     * before onCreate runs.
     */
    private MyLikeCommentFragment myLikeCommentFragment = MyLikeCommentFragment.getFragment();
    private MyLikeSongFragment myLikeSongFragment = MyLikeSongFragment.getFragment();
    private MyLikeAlbumFragment myLikeAlbumFragment = MyLikeAlbumFragment.getFragment();
    private MyLikeArticleFragment myLikeArticleFragment = MyLikeArticleFragment.getFragment();
    private MyLikeVideoFragment myLikeVideoFragment = MyLikeVideoFragment.getInstace();

    /**
     * Read once at construction; getMyLike sends its id as userId.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();

    private LinearLayout musicView;
    private CircleImageView playerImg;
    private ImageView playerLine, playerClose, playerState;

    private CircleProgressView playerProgress;
    private TextView playerName;
    private FrameLayout musicFrame, musicAnim;
    private ObjectAnimator objectAnimator;
    /**
     * Loop condition of the polling thread started in onCreate; onDestroy sets it to false.
     */
    private boolean flag = true;
    private MyMusicService myMusicService;
    private RingInfo ringInfo;
    /**
     * START and STOP record whether the handler has set the animator running; state begins at
     * STOP, so the first tick that sees playback starts the spin.
     */
    private static int START = 1;
    private static int STOP = -1;
    private int state = MyLikeActivity.STOP;
    private Handler handler = new Handler();
    /**
     * Hides the close button, name and state icon, then re-posts itself every 3000 ms. Once
     * posted, it keeps hiding the controls until an ACTION_DOWN or onDestroy removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            playerClose.setVisibility(View.GONE);
            playerName.setVisibility(View.GONE);
            playerState.setVisibility(View.GONE);
            handler.postDelayed(this, 3000);
        }
    };

    /**
     * Cached from the service in onCreate; every later check and pause uses this same reference.
     */
    private MediaPlayer mediaPlayer;
    public static String currentTag;

     /**
      * Created while the activity is constructed on the main thread, so handleMessage runs on the
      * main looper, where view updates are allowed.
      */
     private Handler myHandler = new Handler(){
         @Override
         public void handleMessage(Message msg) {
             // Only what == 1 is handled; the polling thread sends exactly this every 500 ms.
             if(msg.what == 1){
                 if(mediaPlayer != null && mediaPlayer.isPlaying()){
                     playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_play));

                     if(musicView.getVisibility() != View.VISIBLE){
                         musicView.setVisibility(View.VISIBLE);
                     }
                     // Both values are in milliseconds. For example, a duration of 180000 and a
                     // position of 45000 fill a quarter of the circle.
                     playerProgress.setMax(mediaPlayer.getDuration());
                     playerProgress.setProgress(mediaPlayer.getCurrentPosition());
                     // Compares references, so Glide reloads the cover only when the service
                     // returns a different RingInfo object, not on every tick.
                     if(ringInfo == null || ringInfo != myMusicService.getRingInfo()){
                         ringInfo = myMusicService.getRingInfo();
                         if(ringInfo.getMvIconUrl() == null){
                             playerImg.setImageDrawable(null);
                         }else {
                             Glide.with(MyLikeActivity.this)
                                     .load(ringInfo.getMvIconUrl())
                                     .asBitmap()
                                     .into(playerImg);
                         }
                     }
                     // The line image shows in place of a cover when the ring has no icon URL.
                     if(ringInfo == null || ringInfo.getMvIconUrl() == null){
                         playerLine.setVisibility(View.VISIBLE);
                     }else {
                         playerLine.setVisibility(View.GONE);
                     }
                     // The state flag keeps the animator from being restarted on every tick. It is
                     // started once, and is resumed only after a pause has set the state back to
                     // STOP.
                     if(state == STOP){
                         // Animator pause and resume need API 19. Below that level, a stopped
                         // animator is started again from 0 degrees.
                         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && objectAnimator.isPaused()) {
                             objectAnimator.resume();
                         } else {
                             objectAnimator.start();
                         }
                         state = MyLikeActivity.START;
                     }
                 }else {
                     playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_pause));
                     // Pausing is only possible on API 19 and above; state goes back to STOP so
                     // the next playing tick resumes instead of restarting.
                     if(objectAnimator.isStarted()){
                         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                             objectAnimator.pause();
                             state = MyLikeActivity.STOP;
                         }
                     }
                 }

                 //如果创建了service则，可以用全局变量判断是否播放完
                 if(MyApplication.isComplete){
                     // This runs after the playing check, so on the same tick it overrides the
                     // icon chosen above. Progress is reset to 0 of 100, and state becomes STOP so
                     // the next playing tick goes through the start or resume branch again.
                     playerState.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_pause));
                     playerProgress.setMax(100);
                     playerProgress.setProgress(0);
                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                         objectAnimator.pause();
                         objectAnimator.end();
                         state = MyLikeActivity.STOP;
                     }
                 }
                 // The name is refreshed on every tick whenever the service holds a ring.
                 if(myMusicService != null && myMusicService.getRingInfo() != null){
                     playerName.setText(myMusicService.getRingInfo().getRingName());
                 }
             }
         }
     };


    /**
     * Looks up the platform dimen named status_bar_height. getIdentifier returns 0 when it is not
     * found, and then the result stays 0, which would give the pre-Lollipop tint view zero height.
     */
    public int getStatusBarHeight(){
        int result = 0;

        int resourceId = getResources().getIdentifier( "status_bar_height", "dimen", "android" );

        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 21 and above the window colors the status bar directly. On older levels a plain
        // view, as tall as the status bar and painted the same red, is added to the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //21版本以上
            window.setStatusBarColor(getResources().getColor(R.color.new_red));
        }else {
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            View statusBarTintView = new View(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            statusBarTintView.setBackgroundColor(getResources().getColor(R.color.new_red));
            decorView.addView(statusBarTintView, params);
        }

        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_my_like);

        //控制音乐service
        myMusicService = AppManager.getAppManager().getMusicService();
        //获取全局变量
        mediaPlayer = myMusicService.getMediaPlayer();

        //定时改变进度条
        new Thread(){
            @Override
            public void run() {
                // Messages are queued to the main thread, which is still busy in onCreate. The
                // first message is therefore handled only after onCreate returns, by which time
                // the views and the animator exist.
                while (flag){
                    myHandler.sendEmptyMessage(1);
                    try {
                        sleep(500);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }.start();

        /**初始化一些变量**/
        final int blue = getResources().getColor(R.color.new_music_article_text_color);
        final int pink = getResources().getColor(R.color.new_red);

        fragmentList.add(this.myLikeCommentFragment);
        fragmentList.add(this.myLikeSongFragment);
        fragmentList.add(this.myLikeAlbumFragment);
        fragmentList.add(this.myLikeVideoFragment);
        fragmentList.add(this.myLikeArticleFragment);

        /**控件初始化**/
        comment = (TextView) findViewById(R.id.comment);
        song = (TextView) findViewById(R.id.song);
        album = (TextView) findViewById(R.id.album);
        article = (TextView) findViewById(R.id.article);
        video = (TextView) findViewById(R.id.video);
        commentLinear = (LinearLayout) findViewById(R.id.my_like_comment);
        songLinear = (LinearLayout) findViewById(R.id.my_like_song);
        albumLinear = (LinearLayout) findViewById(R.id.my_like_album);
        articleLinear = (LinearLayout) findViewById(R.id.my_like_article);
        videoLinear = (LinearLayout) findViewById(R.id.my_like_video);

        myPageAdapter = new MyPageAdapter(getSupportFragmentManager(),fragmentList);
        myLikePage = (ViewPager) findViewById(R.id.my_like_page);
        myLikePage.setAdapter(myPageAdapter);
        // A limit of 4 keeps all five pages alive: the current page plus four neighbours.
        myLikePage.setOffscreenPageLimit(4);
        //点击切换和滑动切换
        myLikePage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Cases follow the fragmentList order, so 3 highlights video and 4 highlights
                // article.
                switch (position){
                    case 0:
                        comment.setTextColor(pink);
                        song.setTextColor(blue);
                        album.setTextColor(blue);
                        video.setTextColor(blue);
                        article.setTextColor(blue);
                        break;
                    case 1:
                        comment.setTextColor(blue);
                        song.setTextColor(pink);
                        album.setTextColor(blue);
                        video.setTextColor(blue);
                        article.setTextColor(blue);
                        break;
                    case 2:
                        comment.setTextColor(blue);
                        song.setTextColor(blue);
                        album.setTextColor(pink);
                        video.setTextColor(blue);
                        article.setTextColor(blue);
                        break;
                    case 3:
                        comment.setTextColor(blue);
                        song.setTextColor(blue);
                        album.setTextColor(blue);
                        video.setTextColor(pink);
                        article.setTextColor(blue);
                        break;
                    case 4:
                        comment.setTextColor(blue);
                        song.setTextColor(blue);
                        album.setTextColor(blue);
                        video.setTextColor(blue);
                        article.setTextColor(pink);
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Each tab click highlights its own label in pink, sets the others to blue, and jumps to
        // its page index.
        commentLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comment.setTextColor(pink);
                song.setTextColor(blue);
                album.setTextColor(blue);
                video.setTextColor(blue);
                article.setTextColor(blue);
                myLikePage.setCurrentItem(0);
            }
        });
        songLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comment.setTextColor(blue);
                song.setTextColor(pink);
                album.setTextColor(blue);
                video.setTextColor(blue);
                article.setTextColor(blue);
                myLikePage.setCurrentItem(1);
            }
        });
        albumLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comment.setTextColor(blue);
                song.setTextColor(blue);
                album.setTextColor(pink);
                article.setTextColor(blue);
                myLikePage.setCurrentItem(2);
            }
        });
        articleLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comment.setTextColor(blue);
                song.setTextColor(blue);
                album.setTextColor(blue);
                video.setTextColor(blue);
                article.setTextColor(pink);
                // Article is the fifth fragment added, index 4.
                myLikePage.setCurrentItem(4);
            }
        });
        videoLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comment.setTextColor(blue);
                song.setTextColor(blue);
                album.setTextColor(blue);
                video.setTextColor(pink);
                article.setTextColor(blue);
                // Video is the fourth fragment added, index 3.
                myLikePage.setCurrentItem(3);
            }
        });

        /**上方菜单**/
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        /**播放器**/
        musicView = (LinearLayout) findViewById(R.id.music_view);
        playerImg = (CircleImageView) findViewById(R.id.player_img);
        playerLine = (ImageView) findViewById(R.id.player_line);
        playerName = (TextView) findViewById(R.id.player_name);
        playerClose = (ImageView) findViewById(R.id.player_close);
        playerState = (ImageView) findViewById(R.id.player_state);
        playerProgress = (CircleProgressView) findViewById(R.id.player_progress);
        musicFrame = (FrameLayout) findViewById(R.id.player_showing);
        musicAnim = (FrameLayout) findViewById(R.id.music_anim);
        // The animator and click handlers are wired only after every player view has been found.
        initObjectAnim();
        musicClick();
    }

    //初始化旋转动画
    private void initObjectAnim(){
        // Turns musicAnim one full rotation every 3000 ms at constant speed, restarting from 0
        // without end.
        objectAnimator = ObjectAnimator.ofFloat(musicAnim, "rotation", 0f, 360f);
        objectAnimator.setDuration(3000);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
    }

    //控制音乐播放
    private void musicClick(){
        // If playing, stores position and duration in MyApplication, sets isFromPlayer, pauses and
        // notifies the service listener; the mini player is hidden either way. Since the player is
        // then paused, the next tick does not make it visible again.
        playerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mediaPlayer.isPlaying()){
                    MyApplication.isFromPlayer = true;
                    MyApplication.playTime = mediaPlayer.getCurrentPosition();
                    MyApplication.musicLength = mediaPlayer.getDuration();
                    mediaPlayer.pause();
                    if (myMusicService.musicStateListener != null){
                        myMusicService.musicStateListener.OnPause(true);
                    }
                }
                musicView.setVisibility(View.GONE);
            }
        });
        // While the controls are hidden, a tap only reveals them. Once they are visible, a tap
        // toggles playback: it pauses with the same bookkeeping as the close button, or otherwise
        // asks the service to start its current ring.
        musicFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(playerClose.getVisibility() == View.VISIBLE){
                    if(mediaPlayer == null){
                        return;
                    }
                    if(mediaPlayer.isPlaying()){
                        MyApplication.isFromPlayer = true;
                        MyApplication.playTime = mediaPlayer.getCurrentPosition();
                        MyApplication.musicLength = mediaPlayer.getDuration();
                        mediaPlayer.pause();
                        if(myMusicService.musicStateListener != null){
                            myMusicService.musicStateListener.OnPause(true);
                        }
                    }else{
                        myMusicService.start(myMusicService.getRingInfo());
                    }
                }else {
                    playerClose.setVisibility(View.VISIBLE);
                    playerName.setVisibility(View.VISIBLE);
                    playerState.setVisibility(View.VISIBLE);
                }
            }
        });
        //小圆圈延时三秒消失
        musicFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    handler.removeCallbacks(runnable);
                }
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    handler.postDelayed(runnable, 3000);
                }
                return false;
            }
        });
        // Same toggle as tapping the frame, but with no check on whether the controls are shown.
        playerState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mediaPlayer == null){
                    return;
                }
                if(mediaPlayer.isPlaying()){
                    MyApplication.isFromPlayer = true;
                    MyApplication.playTime = mediaPlayer.getCurrentPosition();
                    MyApplication.musicLength = mediaPlayer.getDuration();
                    mediaPlayer.pause();
                    if(myMusicService.musicStateListener != null){
                        myMusicService.musicStateListener.OnPause(true);
                    }
                }else{
                    myMusicService.start(myMusicService.getRingInfo());
                }
            }
        });
    }

    /**
     * 请求我的喜欢数据，返回结果未处理
     */
    public void getMyLike(){
        // The sign is computed while the map holds only timestamp and appKey; userId and the type
        // parameter are added afterwards.
        Map<String,String> map = new HashMap<>();
        map.put("timestamp",""+ MyApplication.getTime());
        map.put("appKey", Comment.appkey);
        map.put("sign", Md5Util.sign(map, Comment.secret));
        map.put("userId",userInfo.getId());
        String url = URLUtils.getMyMessage();
        RequestParams params = new RequestParams(map);
        // Sent as the integer 1 through RequestParams rather than as a string in the map.
        params.put("type", Integer.valueOf("1"));
        // The timeout is in milliseconds: 10 * 1000 gives ten seconds.
        httpUtils.setTimeOut(10 * 1000);
        HttpUtils.post(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The polling loop exits on its next check, which is at most about 500 ms later, after its
        // current sleep.
        flag = false;
        // Removes the self-reposting hide runnable so it stops running on the handler.
        handler.removeCallbacks(runnable);
    }
}
