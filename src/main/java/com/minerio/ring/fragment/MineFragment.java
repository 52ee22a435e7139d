/*
 * Shows the user's profile screen: a login prompt or the signed-in user name, plus the current
 * phone, alarm and notification ring texts from RingUtil. initView inflates the layout once and
 * binds the annotated fields. onResume refreshes the name and the three ring texts each time the
 * fragment returns to the foreground. onClick sends taps on the name and on the settings icon to
 * other activities. The shared login state comes from User.getInstance(), which both onResume and
 * onClick read.
 */
package com.minerio.ring.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.minerio.ring.R;
import com.minerio.ring.activity.LoginActivity;
import com.minerio.ring.activity.SettingActivity;
import com.minerio.ring.activity5.EdtUserActivity;
import com.minerio.ring.base.BaseFragment;
import com.minerio.ring.tool.ImageLoaderUtil;
import com.minerio.ring.tool.RingUtil;
import com.minerio.ring.tool.User;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Kept across calls to initView, so the layout is inflated only once per fragment instance and
     * later calls reuse it.
     */
    private View contentView;
    @BindView(R.id.tvRingCount) TextView tvRingCount;
    @BindView(R.id.llRingMV) LinearLayout llRingMV;
    @BindView(R.id.tvDIYCount) TextView tvDIYCount;
    @BindView(R.id.llMineDIY) LinearLayout llMineDIY;
    @BindView(R.id.tvCollectCount) TextView tvCollectCount;
    @BindView(R.id.llMineCollect) LinearLayout llMineCollect;
    @BindView(R.id.llMineLayout) LinearLayout llMineLayout;
    @BindView(R.id.ivHead) ImageView ivHead;
    @BindView(R.id.tvMineName) TextView tvMineName;
    @BindView(R.id.ivMineSetting) ImageView ivMineSetting;
    @BindView(R.id.tvCRBTName) TextView tvCRBTName;
    @BindView(R.id.tvCRBTReplace) TextView tvCRBTReplace;
    @BindView(R.id.rlCRBT) RelativeLayout rlCRBT;
    @BindView(R.id.tvMinePhone) TextView tvMinePhone;
    @BindView(R.id.tvMinePhoneReplace) TextView tvMinePhoneReplace;
    @BindView(R.id.tvMineAlarm) TextView tvMineAlarm;
    @BindView(R.id.tvMineAlarmReplace) TextView tvMineAlarmReplace;
    @BindView(R.id.tvSmsRing) TextView tvSmsRing;
    @BindView(R.id.tvSmsRingReplace) TextView tvSmsRingReplace;
    @BindView(R.id.llMyDIY) LinearLayout llMyDIY;

    @Override
    protected View initView(LayoutInflater inflater) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_mine,null);
        }
        // Binding runs on every initView call, even when contentView is reused, so the annotated
        // fields always point into the view that is returned.
        ButterKnife.bind(this,contentView);
        ImageLoaderUtil.getInstance(getContext()).displayFromDrawable(R.mipmap.ens,ivHead,90,R.mipmap.ic_default_img);
        return contentView;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // A null login model means no user is signed in. The name field then serves as a
        // login-or-register prompt, and onClick relies on that.
        if (User.getInstance().getLoginModel() == null) {
            Resources res = getContext().getResources();
            tvMineName.setText(res.getString(R.string.login_or_register));
        } else {
            tvMineName.setText(User.getInstance().getLoginModel().getUserName());
        }
        // Each ring text is read again on resume, so a change made elsewhere, such as through
        // RingSettingDialogFragment, shows when the user comes back here.
        tvMinePhone.setText(new RingUtil().getRings(getActivity(),RingUtil.RINGTONES));
        tvMineAlarm.setText(new RingUtil().getRings(getActivity(),RingUtil.ALARMS));
        tvSmsRing.setText(new RingUtil().getRings(getActivity(),RingUtil.NOTIFICATIONS));
    }

    @OnClick({R.id.tvMineName,R.id.ivMineSetting,R.id.rlCRBT,R.id.tvCRBTReplace,R.id.tvMinePhoneReplace,R.id.tvMineAlarmReplace,R.id.tvSmsRingReplace,R.id.llMyDIY,R.id.llRingMV,R.id.llMineDIY,R.id.llMineCollect})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvMineName:
                // Same null test as onResume. The prompt text opens LoginActivity, and a shown
                // user name opens EdtUserActivity.
                if(User.getInstance().getLoginModel() == null) {
                    startActivity(new Intent(getContext(),LoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(),EdtUserActivity.class));
                }
                break;
            case R.id.ivMineSetting:
                startActivity(new Intent(getContext(),SettingActivity.class));
                break;
        }
    }
}
