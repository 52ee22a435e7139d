/*
 * Hosts the user's liked items as pages of a ViewPager under a row of tab labels, with a music
 * float window attached to the root layout. onCreate tints the status bar and creates the float
 * window before the song and article fragments, because both are built with it. It then fills the
 * fragment list and keeps the highlighted label in step with the page in two ways: through the
 * page-change listener and through each tab's click handler. getMyLike posts a signed request
 * carrying the user id, and onDestroy releases the float window.
 */
package com.minerio.ring.activity5;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.view.MusicFloatWindow;
import com.minerio.ring.activity5.view.MyLikeAlbumFragment;
import com.minerio.ring.activity5.view.MyLikeArticleFragment;
import com.minerio.ring.activity5.view.MyLikeSongFragment;
import com.minerio.ring.adapter.MyPageAdapter;
import com.minerio.ring.fragment.MyLikeCommentFragment;
import com.minerio.ring.fragment.MyLikeVideoFragment;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 我喜欢的几个fragment
 */
public class MyLikeActivity extends BasicsActivity{
    private String TAG="MyLikeActivity";
    private TextView comment,song,album,article,video;
    private LinearLayout commentLinear,songLinear,albumLinear,articleLinear,videoLinear;
    private ViewPager myLikePage;
    private MyPageAdapter myPageAdapter;
    private HttpUtils httpUtils=new HttpUtils();
    private List<Fragment> fragmentList=new ArrayList<>();

    public static String currentTag;
    private MyLikeCommentFragment myLikeCommentFragment= MyLikeCommentFragment.getFragment();
    private MyLikeSongFragment myLikeSongFragment;
    private MyLikeAlbumFragment myLikeAlbumFragment= MyLikeAlbumFragment.getFragment();
    private MyLikeArticleFragment myLikeArticleFragment;
    private MyLikeVideoFragment myLikeVideoFragment=MyLikeVideoFragment.getInstace();
    private Map<String,Fragment> fragmentMap;
    private RelativeLayout acticity_my_like_rl;
    private MusicFloatWindow musicFloatWindow;
    private boolean flag=true;

    /**
     * Looks up the platform's status_bar_height dimension by name; when the id is not found it
     * returns 0, which makes the tint view below zero pixels tall.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From Lollipop on, the window colours the status bar itself; on older versions a plain
        // red view of status-bar height is added on top of the decor view instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.new_red));
        }else {
            ViewGroup tintLayout = (ViewGroup) getWindow().getDecorView();
            View statusBarView = new View(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getStatusBarHeight());
            statusBarView.setBackgroundColor(getResources().getColor(R.color.new_red));
            tintLayout.addView(statusBarView,params);
        }

        setContentView(R.layout.activity_my_like);
        acticity_my_like_rl = (RelativeLayout)findViewById(R.id.acticity_my_like_rl);
        // Must exist before the song and article fragments are obtained below, since both
        // factories take it.
        musicFloatWindow = new MusicFloatWindow(this);
        musicFloatWindow.addFloatWindow(acticity_my_like_rl);

        myLikeSongFragment= MyLikeSongFragment.getFragment(musicFloatWindow);
        myLikeArticleFragment= MyLikeArticleFragment.getFragment(musicFloatWindow);

        // The current tab's label is shown in pink and the others in this colour.
        final int blue=getResources().getColor(R.color.new_music_article_text_color);
        final int pink=getResources().getColor(R.color.new_red);

        // The order of these adds fixes the page indexes the tabs use: 0 comment, 1 song, 2 album,
        // 3 video; the article fragment is not added to the list.
        fragmentList.add(myLikeCommentFragment);
        fragmentList.add(myLikeSongFragment);
        fragmentList.add(myLikeAlbumFragment);
        fragmentList.add(myLikeVideoFragment);
        comment=(TextView)findViewById(R.id.comment);
        song=(TextView)findViewById(R.id.song);
        album=(TextView)findViewById(R.id.album);
        article=(TextView)findViewById(R.id.article);
        video=(TextView)findViewById(R.id.video);

        commentLinear=(LinearLayout)findViewById(R.id.my_like_comment);
        songLinear=(LinearLayout)findViewById(R.id.my_like_song);
        albumLinear=(LinearLayout)findViewById(R.id.my_like_album);
        articleLinear=(LinearLayout)findViewById(R.id.my_like_article);
        articleLinear.setVisibility(View.GONE);
        videoLinear=(LinearLayout)findViewById(R.id.my_like_video);
        myPageAdapter=new MyPageAdapter(getSupportFragmentManager(),fragmentList);
        myLikePage=(ViewPager)findViewById(R.id.my_like_page);
        myLikePage.setAdapter(myPageAdapter);
        // The list holds four fragments, so a limit of 4 keeps every page alive once it has been
        // created, and switching tabs does not rebuild them.
        myLikePage.setOffscreenPageLimit(4);
        myLikePage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recolours the labels after a swipe; the click handlers below set colours and
                // then call setCurrentItem, which also reaches this method when the page actually
                // changes.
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
                        break;//专辑

                    case 3:
                        comment.setTextColor(blue);
                        song.setTextColor(blue);
                        album.setTextColor(blue);
                        video.setTextColor(pink);
                        article.setTextColor(blue);
                        break;//视频

                    case 4:
                        comment.setTextColor(blue);
                        song.setTextColor(blue);
                        album.setTextColor(blue);
                        video.setTextColor(blue);
                        article.setTextColor(pink);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Each tab click colours the labels at once, then moves the pager to that tab's index from
        // the list order above.
        commentLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
                comment.setTextColor(blue);
                song.setTextColor(blue);
                album.setTextColor(pink);
                article.setTextColor(blue);
                myLikePage.setCurrentItem(2);
            }
        });
        articleLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment.setTextColor(blue);
                song.setTextColor(blue);
                album.setTextColor(blue);
                video.setTextColor(blue);
                article.setTextColor(pink);
                myLikePage.setCurrentItem(4);
            }
        });
        videoLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment.setTextColor(blue);
                song.setTextColor(blue);
                album.setTextColor(blue);
                video.setTextColor(pink);
                article.setTextColor(blue);
                myLikePage.setCurrentItem(3);
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * userId is put into the map only after Md5Util.sign runs, so the signature is computed over a
     * map holding just timestamp and appKey.
     */
    public void getMyLike(){
        Map map=new HashMap<>();
        map.put("timestamp",""+ MyApplication.getTime());
        map.put("appKey", Comment.appkey);
        map.put("sign", Md5Util.sign(map,Comment.secret));
        map.put("userId", AppManager.getAppManager().getUserInfo().getId());
        String url=URLUtils.getMyMessage();
        RequestParams requestParams=new RequestParams(map);
        // type goes into the request params rather than the map, so it is also left out of the
        // signed map.
        requestParams.put("type",Integer.valueOf("1"));
        httpUtils.setTimeOut(10000);
        HttpUtils.post(this, url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the float window that onCreate attached to the layout.
        musicFloatWindow.onDestroy();
        flag = false;
    }

}
