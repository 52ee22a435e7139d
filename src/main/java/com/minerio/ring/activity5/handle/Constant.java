/*
 * Holds shared preference keys, broadcast action names and a static SharedPreferences/Editor pair,
 * and saves a logged-in user's fields into those preferences. saveLoginInfo needs sp to be
 * assigned first, since it calls sp.edit(); it then replaces the shared editor, stages one key per
 * user field and commits. Some fields are written as null when absent, which clears them, while
 * others are skipped, so any value stored by an earlier login stays.
 */
package com.minerio.ring.activity5.handle;

import android.content.SharedPreferences;

import com.minerio.ring.MyApplication;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.PhoneUtil;

public class Constant {
    /**
     * 视频铃声
     */
    public static final String video_ring_path_ = "video_ring_path_";
    /**
     * 默认视频铃声
     */
    public static final String video_ring_default_path = "video_ring_default_path";
    /**
     * 全局SharedPreferences对象
     */
    public static SharedPreferences sp;
    /**
     * 全局Editor对象
     */
    public static SharedPreferences.Editor editor;
    /**
     * 记录设备的设备token
     */
    public static String deviceToken;
    /**
     * 渠道号
     */
    public static final String channelCode = "100003";
    // user 更换头像 广播
    public static final String CHANGE_ICON = "com.minerio.ring.CHANGE_ICON";
    // user 更改用户名 广播
    public static final String CHANGE_NAME = "com.minerio.ring.CHANGE_NAME";
    /**
     * 版本更新
     */
    public final static String IS_SHOW_VersionUpdateDialog = "IS_SHOW_VersionUpdateDialog";

    /**
     * @Description: 保存当前登录用户
     */
    public static void saveLoginInfo(UserInfo userInfo) {
        // Each call takes a fresh editor from sp and stores it in the static field; if sp is still
        // null this throws a NullPointerException.
        Constant.editor = sp.edit();
        // Marks that a login has been stored, apart from the individual user fields below.
        Constant.editor.putBoolean("isSaveLogin", true);

        Constant.editor.putString("id", userInfo.getId());

        if (null != userInfo.getNickName()) {
            Constant.editor.putString("nickName", userInfo.getNickName());
        } else {
            // In SharedPreferences, putString with a null value removes the key, so an earlier
            // user's nickname does not carry over.
            Constant.editor.putString("nickName", null);
        }

        if (null != userInfo.getUserName()) {
            Constant.editor.putString("userName", userInfo.getUserName());
        } else {
            Constant.editor.putString("userName", userInfo.getUserName());
        }

        // Absent level, sex, label and salt are not written, so whatever value was saved before is
        // kept.
        if (null != userInfo.getUserLevel()) {
            Constant.editor.putString("userLevel", userInfo.getUserLevel());
        }

        if (null != userInfo.getUserPwd()) {
            Constant.editor.putString("userPwd", userInfo.getUserPwd());
        } else {
            Constant.editor.putString("userPwd", null);
        }

        if (null != userInfo.getSex()) {
            Constant.editor.putString("sex", userInfo.getSex());
        }


        if (null != userInfo.getLabel()) {
            Constant.editor.putString("label", userInfo.getLabel());
        }

        if (null != userInfo.getSalt()) {
            Constant.editor.putString("salt", userInfo.getSalt());
        }
        // Only a phone string of exactly 11 characters is kept; for example "13800000000" passes,
        // while a 10-character value takes the else branch. PhoneUtil's result is set on
        // MyApplication and also saved under "operateType".
        if (null != userInfo.getUserPhone() && 11 == userInfo.getUserPhone().length()) {
            Constant.editor.putString("userPhone", userInfo.getUserPhone());
            MyApplication.phoneOperateType = PhoneUtil.execute(userInfo.getUserPhone());
            Constant.editor.putString("operateType", MyApplication.phoneOperateType);
        } else {
            Constant.editor.putString("userPhone", null);
            // "-1" is stored as the operator type whenever the phone is missing or of the wrong
            // length.
            Constant.editor.putString("operateType", "-1");
        }

        if (null != userInfo.getUserLoginType()) {
            Constant.editor.putString("userLoginType", userInfo.getUserLoginType());
        } else {
            Constant.editor.putString("userLoginType", null);
        }

        if (null != userInfo.getVisitorToken()) {
            Constant.editor.putString("visitorToken", userInfo.getVisitorToken());
        } else {
            Constant.editor.putString("visitorToken", null);
        }

        if (null != userInfo.getWeixinToken()) {
            Constant.editor.putString("weixinToken", userInfo.getWeixinToken());
        } else {
            Constant.editor.putString("weixinToken", null);
        }
        if (null != userInfo.getWeiboToken()) {
            Constant.editor.putString("weiboToken", userInfo.getWeiboToken());
        } else {
            Constant.editor.putString("weiboToken", null);
        }


        if (null != userInfo.getIconUrl()) {
            Constant.editor.putString("iconUrl", userInfo.getIconUrl());
        } else {
            Constant.editor.putString("iconUrl", null);
        }

        if (null != userInfo.getCreateTime()) {
            Constant.editor.putString("createTime", userInfo.getCreateTime());
        }

        if (null != userInfo.getUpdateTime()) {
            Constant.editor.putString("updateTime", userInfo.getUpdateTime());
        }
        if (null != userInfo.getState()) {
            Constant.editor.putString("state", userInfo.getState());
        }
        if (null != userInfo.getIsVisitor()) {
            Constant.editor.putString("isVisitor", userInfo.getIsVisitor());
        }


        // commit writes synchronously on the calling thread, so all staged keys are saved together
        // before the method returns.
        Constant.editor.commit();
    }


}
