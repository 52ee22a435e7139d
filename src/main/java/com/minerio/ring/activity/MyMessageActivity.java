/*
 * Shows the user's messages as two pages in a pager: page 0 is a SystemMsgFragment and page 1 is a
 * DynamicMsgFragment, and two header labels switch between them. The page-change listener keeps
 * the label colours and the read-all button in step with the current page. A callback from the
 * dynamic fragment shows a dot once it has fetched messages. After the user has opened the dynamic
 * page, clearMessage posts a signed request either when the user switches back to page 0 or when
 * the activity is destroyed, and isClear lets that request go out at most once per activity
 * instance.
 */
package com.minerio.ring.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.handle.PushHandler;
import com.minerio.ring.activity5.view.DynamicMsgFragment;
import com.minerio.ring.activity5.view.NoScrollViewPager;
import com.minerio.ring.activity5.view.SystemMsgFragment;
import com.minerio.ring.adapter.MyPageAdapter;
import com.minerio.ring.model.InfoResult;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 我的消息
 */
public class MyMessageActivity extends AppCompatActivity{

    /**
     * The noRead label selects page 0 and the read label selects page 1.
     */
    private TextView noRead,read;//未读,已读

    private NoScrollViewPager viewPager;
    private MyPageAdapter adapter;
    private List<Fragment> fragmentList=new ArrayList<>();
    private RelativeLayout my_message_dynamic_dot;//动态更新提示的小圆点
    /**
     * Set before the clear request is sent and never reset, so clearMessage posts only once even
     * when both the label click and onDestroy call it.
     */
    private boolean isClear=false;
    /**
     * Becomes true the first time the read label is tapped, and only after that do the callers
     * invoke clearMessage.
     */
    private boolean isClickDynamic=false;
    private TextView my_message_qbyd;
    private DynamicMsgFragment dynamicMsgFragment;
    //获取通知栏高度
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimen by name. An id of 0 means it was not
        // found, and the method then returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, the window colours the status bar directly. Older versions instead get
        // a plain view of status-bar height added to the decor view and painted the same colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.new_red));
        } else {
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            //添加模拟 View 到 DecorView
            View statusView = new View(this);
            ViewGroup.LayoutParams layoutParams =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            statusView.setBackgroundColor(getResources().getColor(R.color.new_red));
            decorView.addView(statusView, layoutParams);
        }
        setContentView(R.layout.activity_my_message);
        findViewById(R.id.detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyMessageActivity.this.finish();
            }
        });
        noRead= (TextView) findViewById(R.id.no_read);
        read= (TextView) findViewById(R.id.read);
        my_message_dynamic_dot= (RelativeLayout) findViewById(R.id.my_message_dynamic_dot);
        my_message_qbyd= (TextView) findViewById(R.id.my_message_qbyd);
        viewPager= (NoScrollViewPager) findViewById(R.id.message_page);
        final SystemMsgFragment systemMsgFragment=SystemMsgFragment.getFragment();
        dynamicMsgFragment=DynamicMsgFragment.getFragment();
        fragmentList.add(systemMsgFragment);
        fragmentList.add(dynamicMsgFragment);
        // The list order fixes the page indexes, 0 for system and 1 for dynamic, and the click and
        // page-change handlers rely on them.
        viewPager.setAdapter((adapter=new MyPageAdapter(getSupportFragmentManager(),fragmentList)));

        dynamicMsgFragment.setGetDynamicMsgHandle(new DynamicMsgFragment.GetDynamicMsgHandle() {
            @Override
            public void finish(boolean isGet) {
                // The dot is only ever turned on here. It is hidden again when the read label is
                // tapped.
                if(isGet){
                    my_message_dynamic_dot.setVisibility(View.VISIBLE);
                }
            }
        });
        noRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving the dynamic page through this label clears messages, but only if that
                // page was opened.
                if(isClickDynamic){
                    clearMessage();
                }
                noRead.setTextColor(getResources().getColor(R.color.new_red));
                read.setTextColor(getResources().getColor(R.color.new_music_article_text_color));
                viewPager.setCurrentItem(0);
            }
        });

        read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recording the tap here is what lets clearMessage run later, from the noRead
                // label or from onDestroy.
                isClickDynamic=true;
                my_message_dynamic_dot.setVisibility(View.GONE);
                read.setTextColor(getResources().getColor(R.color.new_red));
                noRead.setTextColor(getResources().getColor(R.color.new_music_article_text_color));
                viewPager.setCurrentItem(1);
            }
        });
        my_message_qbyd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read-all marks pushes read through PushHandler and then updates the system
                // fragment's list. The button is visible only while page 0 is shown.
                PushHandler.readAllPush(MyMessageActivity.this);
                systemMsgFragment.readAll();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // These colours mirror the click handlers, so the labels stay correct whenever the
                // selected page changes, including changes made through setCurrentItem.
                if(position==0){
                    noRead.setTextColor(getResources().getColor(R.color.new_red));
                    read.setTextColor(getResources().getColor(R.color.new_music_article_text_color));
                    // The read-all button applies only to system messages, so it is hidden on page
                    // 1.
                    my_message_qbyd.setVisibility(View.VISIBLE);
                }else if(position==1){
                    read.setTextColor(getResources().getColor(R.color.new_red));
                    noRead.setTextColor(getResources().getColor(R.color.new_music_article_text_color));
                    my_message_qbyd.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    private void clearMessage(){
        if(isClear)return;
        isClear=true;
        Map<String,String> map=new HashMap<>();
        // The signature is computed over timestamp and appKey with the secret. userId is put in
        // afterwards, so it is not among the entries passed to sign.
        map.put("timestamp",MyApplication.getTime()+"");
        map.put("appKey",Comment.appkey);
        map.put("sign", Md5Util.sign(map,Comment.secret));
        map.put("userId",AppManager.getAppManager().getUserInfo().getId());
        String url= URLUtils.clearMessage();
        RequestParams requestParams=new RequestParams(map);
        // The request is asynchronous. The flag is already set, so a second call made before the
        // response arrives returns at once.
        new HttpUtils().post(MyMessageActivity.this, url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                // On failure only a log line is written. isClear stays true, so this activity
                // instance never sends the request again.
                Log.e("readPush "," readPush failure "+responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("readPush",responseString);
                // Only a code of "200" marks the dynamic fragment as read and sets its isClear.
                // Writing the comparison as "200".equals also handles a null code without
                // throwing.
                String status=new Gson().fromJson(responseString,InfoResult.class).getCode();
                if ("200".equals(status)) {
                    dynamicMsgFragment.setRead();
                    dynamicMsgFragment.isClear=true;
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the message-tip action broadcast before any clear request is posted, so its
        // receivers run before that request can complete.
        sendBroadcast(new Intent("com.minerio.ring.MSG_TIP_ACTION"));
        if(isClickDynamic){
            clearMessage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the call in onResume so the analytics agent can record when this screen is
        // shown and left.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
