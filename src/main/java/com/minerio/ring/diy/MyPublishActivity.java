/*
 * Shows published rings and videos as two ViewPager pages, with a delete mode for removing several
 * items at once. pageChange is the one path for switching pages: it leaves delete mode, records
 * the active page in isRing, moves the pager and restyles the two tab labels. The header delete
 * button calls switchDelete, which turns delete mode on or off and refuses when the active page
 * has nothing deletable. showDelete and hideDelete swap the header controls and tell the active
 * fragment. doDeleteSome joins the selected ids into a comma-separated string, asks for
 * confirmation, and sends them to ApiTools; on success it refreshes the fragment and resets the
 * header.
 */
package com.minerio.ring.diy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aliyun.common.utils.ToastUtil;
import com.app.videodiy.dialog.DeleteTipsDialog;
import com.minerio.ring.R;
import com.minerio.ring.activity5.BasicsActivity;
import com.minerio.ring.adapter.MyPageAdapter;
import com.minerio.ring.diy.util.DialogTool;
import com.minerio.ring.diy.util.MusicPlayer;
import com.minerio.ring.fragment.PublishRingFragment;
import com.minerio.ring.fragment.PublishVideoFragment;
import com.minerio.ring.model.DiyRing;
import com.minerio.ring.model.DiyVideo;
import com.minerio.ring.tool.ApiTools;
import com.minerio.ring.util.ClickUtils;
import com.minerio.ring.util.StatusBarUtil;
import com.minerio.ring.util.ValueUtil;

import java.util.ArrayList;
import java.util.List;

public class MyPublishActivity extends BasicsActivity {
    /**
     * These view fields are not private because the generated binding class assigns them directly
     * from the same package.
     */
    TextView tvRing;
    TextView tvVideo;
    TextView tvDeleteSome;
    ViewPager vpMyPublish;
    TextView tvCancel;
    ImageView ivDelete;
    /**
     * Page 0 and page 1 of the pager, in the order initView adds them.
     */
    PublishRingFragment publishRingFragment;
    PublishVideoFragment publishVideoFragment;
    private List<Fragment> mFragments;
    private PopupWindow popupWindow;
    private MyPageAdapter publishPageAdapter;
    /**
     * True while the ring page is active. It chooses which fragment setDelete, switchDelete and
     * doDeleteSome act on, and only pageChange changes it.
     */
    private boolean isRing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, R.color.new_red);
        // requestWindowFeature must run before setContentView. Views are bound after the layout is
        // set, and initView must run before initData because pageChange needs the pager and
        // fragments.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_publish);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initData() {
        if (getIntent() != null) {
            // A type of 1 opens rings and 2 opens videos. Any other value, including the default 0
            // when the extra is missing, calls no pageChange, so the pager stays on its first page
            // with the tabs as styled in the layout.
            int type = getIntent().getIntExtra("type", 0);
            if (type == 1) {
                pageChange(0);
            } else if (type == 2) {
                pageChange(1);
            }
        } else {
            pageChange(0);
        }
    }

    private void initView() {
        publishRingFragment = new PublishRingFragment();
        publishVideoFragment = new PublishVideoFragment();
        mFragments = new ArrayList<>();
        mFragments.add(publishRingFragment);
        mFragments.add(publishVideoFragment);
        publishPageAdapter = new MyPageAdapter(getSupportFragmentManager(), mFragments);
        vpMyPublish.setAdapter(publishPageAdapter);
        // Swipes also go through pageChange, so tab styling and isRing follow the pager. ViewPager
        // dispatches onPageSelected only when the item changes, so pageChange calling
        // setCurrentItem does not loop.
        vpMyPublish.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 进行页面切换
                pageChange(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void pageChange(int position) {
        // Runs before isRing is updated, so setDelete(false) reaches the fragment of the page
        // being left.
        hideDelete();
        if (position == 0) {
            isRing = true;
            vpMyPublish.setCurrentItem(0);
            tvRing.setTextColor(getResources().getColor(R.color.new_red));
            tvRing.getPaint().setFakeBoldText(true);
            tvVideo.setTextColor(getResources().getColor(R.color.video_diy_gray));
            tvVideo.getPaint().setFakeBoldText(false);
        } else {
            isRing = false;
            vpMyPublish.setCurrentItem(1);
            tvRing.setTextColor(getResources().getColor(R.color.video_diy_gray));
            tvRing.getPaint().setFakeBoldText(false);
            tvVideo.setTextColor(getResources().getColor(R.color.new_red));
            tvVideo.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * 显示删除按钮
     */
    private void showDelete() {
        tvCancel.setVisibility(View.VISIBLE);
        ivDelete.setVisibility(View.GONE);
        tvDeleteSome.setVisibility(View.VISIBLE);
        isFirstCreate = false;
        setDelete(true);
    }

    /**
     * 隐藏删除按钮
     */
    private void hideDelete() {
        tvDeleteSome.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        ivDelete.setVisibility(View.VISIBLE);
        isFirstCreate = true;
        setDelete(false);
    }

    /**
     * Resets the header controls and isFirstCreate but does not call setDelete. After a successful
     * delete, updateRing or updateVideo refreshes the fragment instead.
     */
    private void hideDelete(boolean b) {
        tvDeleteSome.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        ivDelete.setVisibility(View.VISIBLE);
        isFirstCreate = true;
    }


    private void setDelete(boolean b) {
        if (isRing) {
            publishRingFragment.updateDelete(b);
        } else {
            publishVideoFragment.updateDelete(b);
        }
    }

    /**
     * 删除还是不删除
     */
    private void switchDelete() {
        if (isRing) {
            List<DiyRing> ringList = publishRingFragment.getRingList();
            if (ValueUtil.ListEmpty(ringList) || getRingNotDelete(ringList)) {
                ToastUtil.showToast(this, "当前没有可删除的内容哦");
                return;
            }
        } else {
            List<DiyVideo> videoList = publishVideoFragment.getVideoList();
            if (ValueUtil.ListEmpty(videoList) || getVideoNotDelete(videoList)) {
                ToastUtil.showToast(this, "当前没有可删除的内容哦");
                return;
            }
        }
        if (ivDelete.getVisibility() == View.VISIBLE) {
            if (isFirstCreate) {
                showDelete();
            }
        } else {
            if (!isFirstCreate) {
                hideDelete();
            }
        }
    }


    /**
     * Returns false at the first ring whose status is CHECK_STATUS_NO and true if there is none.
     * For example, statuses [other, NO] give false, meaning something can be deleted.
     */
    private boolean getRingNotDelete(List<DiyRing> ringList) {
        for (DiyRing diyRing : ringList) {
            if (diyRing.getCheckStatus() == DiyRing.CHECK_STATUS_NO) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same check for videos, where a deletable entry has check status -1.
     */
    private boolean getVideoNotDelete(List<DiyVideo> videoList) {
        for (DiyVideo diyVideo : videoList) {
            if (diyVideo.getCheckStatus() == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Joins the ids of selected rings with commas and removes the trailing comma. Selected ids 3
     * and 7 give "3,7"; with none selected it returns "" before deleteCharAt would run on an empty
     * builder.
     */
    private String getRingIdString(List<DiyRing> ringList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (DiyRing diyRing : ringList) {
            if (diyRing.isSelect()) {
                stringBuilder.append(diyRing.getId()).append(",");
            }
        }
        if (stringBuilder.length() == 0) {
            return "";
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    /**
     * Same joining for selected videos, for example "12,15"; returns "" when none are selected.
     */
    private String getVideoIdString(List<DiyVideo> videoList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (DiyVideo diyVideo : videoList) {
            if (diyVideo.isSelect()) {
                stringBuilder.append(diyVideo.getId()).append(",");
            }
        }
        if (stringBuilder.length() == 0) {
            return "";
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    private void doDeleteSome() {
        //获取需要删除的id
        if (isRing) {
            final List<DiyRing> ringList = publishRingFragment.getRingList();
            final String idStr = getRingIdString(ringList);
            // An empty id string means nothing is selected, so no dialog or request is made.
            if (ValueUtil.StringEmpty(idStr)) {
                ToastUtil.showToast(mContext, "你未选择要删除的项！");
                return;
            }
            new DeleteTipsDialog(mContext, mContext
                    .getString(R.string.isDeleteThisRing))
                    .show(mContext, new DeleteTipsDialog.TipsDialogListener() {
                        @Override
                        public void confirm() {
                            // The loading popup is kept in a field so that both request callbacks
                            // can dismiss it.
                            popupWindow = DialogTool.showLoading(mContext, "删除中...");
                            new ApiTools().doDeleteRing(mContext, idStr, new ApiTools.CallBack() {
                                @Override
                                public void failure(String data) {
                                    ToastUtil.showToast(mContext, "删除失败，请稍后重试！");
                                    Log.e(TAG, "doDeleteSome failure: " + data);
                                    popupWindow.dismiss();
                                }

                                @Override
                                public void success(String data) {
                                    // The fragment receives the same list object captured before
                                    // the request.
                                    publishRingFragment.updateRing(ringList);
                                    hideDelete(false);
                                    ToastUtil.showToast(mContext, "删除成功！");
                                    Log.i(TAG, "doDeleteSome success: " + data);
                                    popupWindow.dismiss();
                                }
                            });

                        }

                        @Override
                        public void close() {

                        }
                    });
        } else {
            final List<DiyVideo> videoList = publishVideoFragment.getVideoList();
            final String idStr = getVideoIdString(videoList);
            if (ValueUtil.StringEmpty(idStr)) {
                ToastUtil.showToast(mContext, "你未选择要删除的项！");
                return;
            }
            new DeleteTipsDialog(mContext, mContext
                    .getString(R.string.isDeleteThisVideo))
                    .show(mContext, new DeleteTipsDialog.TipsDialogListener() {
                        @Override
                        public void confirm() {

                            new ApiTools().doDeleteVideo(mContext, idStr, new ApiTools.CallBack() {
                                @Override
                                public void failure(String data) {
                                    ToastUtil.showToast(mContext, "删除失败，请稍后重试！");
                                    Log.e(TAG, "doDeleteSome failure: " + data);
                                }

                                @Override
                                public void success(String data) {
                                    publishVideoFragment.updateVideo(videoList);
                                    hideDelete(false);
                                    ToastUtil.showToast(mContext, "删除成功！");
                                    Log.i(TAG, "doDeleteSome success: " + data);
                                }
                            });
                        }

                        @Override
                        public void close() {

                        }
                    });
        }

    }


    /**
     * Handles every click that the binding class forwards. The header delete button is ignored
     * when ClickUtils.isDoubleClick(500) reports true; delete-some uses a 1500 window before it
     * starts a network delete.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            // 返回
            case R.id.ll_close:
                finish();
                break;
            // 删除
            case R.id.ll_publish_right:
                if (ClickUtils.isDoubleClick(500)) {
                    return;
                }
                switchDelete();
                break;
            case R.id.tv_delete_some:
                if (ClickUtils.isDoubleClick(1500)) {
                    return;
                }
                doDeleteSome();
                break;
            case R.id.tv_ring:
                pageChange(0);
                break;
            case R.id.tv_video:
                pageChange(1);
                break;
        }
    }

    /**
     * Stops the shared static MusicPlayer when this screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MusicPlayer.stop();
    }
}
