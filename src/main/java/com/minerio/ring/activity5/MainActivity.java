/*
 * Builds the home screen: a MainLayout page fills main_rl beneath a floating music player, and a
 * server-fed promotion banner sits above it. On create it logs in as a guest when no user is
 * stored, opens any promotion passed in by the launch intent, and then asks the server for the
 * home promotion. setActive uses the promotion's view rate to decide whether the banner shows.
 * Tapping the banner hides it, opens the promotion and reports it read, while the close button
 * only hides it.
 */
package com.minerio.ring.activity5;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.minerio.ring.R;
import com.minerio.ring.activity5.handle.LogonHandler;
import com.minerio.ring.activity5.view.MainLayout;
import com.minerio.ring.activity5.view.MusicFloatWindow;
import com.minerio.ring.model.BaseList;
import com.minerio.ring.model.PushModel;
import com.minerio.ring.tool.ActiveTool;
import com.minerio.ring.tool.ApiTools;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.DateUtil;
import com.minerio.ring.util.ValueUtil;
import com.umeng.socialize.UMShareAPI;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 首页：MainLayout + 悬浮播放器 + 活动入口
 */
public class MainActivity extends BasicsActivity {

    RelativeLayout rlActive;
    ImageView ivActive;
    Unbinder unbinder;

    private RelativeLayout main_rl;
    private MusicFloatWindow musicFloatWindow;
    private MainLayout mainLayout;
    //首页活动
    private PushModel activePush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //首页内容延伸到状态栏下，MainLayout按状态栏高度留出顶部
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.v5_main_activity);
        unbinder = ButterKnife.bind(this);
        main_rl = (RelativeLayout) findViewById(R.id.main_rl);

        // Created first because MainLayout takes the float window in its constructor.
        musicFloatWindow = new MusicFloatWindow(this);
        mainLayout = new MainLayout(this, musicFloatWindow);
        // Index 0 puts the page under every other child of main_rl, so the float window added next
        // draws on top of it.
        main_rl.addView(mainLayout.getView(), 0, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        musicFloatWindow.addFloatWindow(main_rl);

        //未登录（同意隐私协议后直接进入）时游客登录
        if (AppManager.getAppManager().getUserInfo() == null) {
            // The listener is empty because nothing has to happen here once the guest login
            // finishes.
            LogonHandler.imeiLogin(this, null, new LogonHandler.LogonHandlerListener() {
                @Override
                public void finish() {
                }
            });
        }

        //启动页点击的活动
        if (getIntent().getExtras() != null) {
            PushModel pushModel = (PushModel) getIntent().getExtras().getSerializable("pushModel");
            if (pushModel != null) {
                // Opened right away, before the server's promotion is fetched.
                openActive(pushModel);
            }
        }
        getActivePush();
    }

    /**
     * 获取首页活动配置
     */
    private void getActivePush() {
        ApiTools.getInstance().doGetActivePush(this, "2", new ApiTools.CallBack() {
            @Override
            public void success(String responseString) {
                BaseList<PushModel> list = new BaseList<>();
                list.fromJson(responseString, PushModel.class);
                // A non-200 code or an empty list leaves the banner hidden. Only the first entry
                // of the list is used.
                if (list.getCode() != 200 || ValueUtil.ListEmpty(list.getData())) {
                    return;
                }
                setActive(list.getData().get(0));
            }

            // Failures are ignored, so the banner simply does not appear.
            @Override
            public void failure(String msg) {
            }
        });
    }

    /**
     * 按展示频率显示活动入口
     */
    private void setActive(PushModel pushModel) {
        if (pushModel == null || ValueUtil.StringEmpty(pushModel.getPicUrl())) {
            return;
        }
        // When ActiveTool reports a rate record for key 2, the banner is skipped this time.
        if (ActiveTool.getHaveRate(2)) {
            return;
        }
        // View rate 2 records the current day, 3 records the current hour and 1 clears the record.
        // Any other value records nothing and still shows the banner.
        if (pushModel.getViewRate() == 2) {
            ActiveTool.setRate(2, DateUtil.getDay(), 2);
        } else if (pushModel.getViewRate() == 3) {
            ActiveTool.setRate(2, DateUtil.getHour(), 3);
        } else if (pushModel.getViewRate() == 1) {
            ActiveTool.clearRate(2);
        }
        activePush = pushModel;
        rlActive.setVisibility(View.VISIBLE);
        Glide.with(this).load(pushModel.getPicUrl()).into(ivActive);
    }

    /**
     * 打开活动内容
     */
    private void openActive(PushModel pushModel) {
        String taskType = String.valueOf(pushModel.getTaskType());
        // Task type 3 hands the link URL to ActiveTool where other types hand the content id. For
        // example, a taskType of 3 sends getLinkUrl() as contentId.
        String contentId = taskType.equals("3") ? pushModel.getLinkUrl() : pushModel.getContentId();
        ActiveTool.openActive(this, taskType, contentId, pushModel.getTitle());
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_active:
            case R.id.iv_active:
                // Hidden first so the banner cannot be tapped again while the promotion opens. The
                // read report is sent without waiting, and its reply is ignored.
                rlActive.setVisibility(View.GONE);
                if (activePush != null) {
                    openActive(activePush);
                    ApiTools.getInstance().doReadActivePush(this, activePush, new ApiTools.CallBack() {
                        @Override
                        public void success(String data) {
                        }

                        @Override
                        public void failure(String msg) {
                        }
                    });
                }
                break;
            case R.id.rl_active_close:
                rlActive.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so share flows started from this screen can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy: the float window releases its resources and the view binding
        // is dropped.
        musicFloatWindow.onDestroy();
        unbinder.unbind();
    }
}
