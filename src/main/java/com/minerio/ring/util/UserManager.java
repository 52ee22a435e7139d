/*
 * Keeps the logged-in user in one process-wide instance, loading it lazily the first time it is
 * asked for, by parsing the ACache entry User with Gson. A user counts as logged in when a
 * UserInfo is present. The VIP checks compare that user's level fields with "1".
 */
package com.minerio.ring.util;

import com.google.gson.Gson;
import com.minerio.ring.MyApplication;
import com.minerio.ring.model.UserInfo;

public class UserManager {
    public static final String TAG = "UserManager";
    /**
     * Null until a cache load or a setUserInfo call succeeds; while it stays null, getUserInfo
     * retries the cache on every call.
     */
    private UserInfo userInfo;

    private UserManager() {

    }

    private static UserManager instance;

    /**
     * Synchronized, so two threads calling it first cannot create two instances.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public UserInfo getUserInfo() {
        if (userInfo == null)
            getUserByACahe();
        return userInfo;
    }

    public void getUserByACahe() {
        ACache mCache = ACache.get(MyApplication.getContext());
        // If the entry is missing or parses to null, nothing changes and userInfo keeps its
        // current value.
        String userString = mCache.getAsString("User");
        if (userString != null) {
            Gson gson = new Gson();
            // This local shadows the field of the same name; the field changes only through
            // setUserInfo.
            UserInfo userInfo = gson.fromJson(userString, UserInfo.class);
            if (userInfo != null) {
                setUserInfo(userInfo);
            }
        }
    }

    /**
     * A null userInfo logs the user out. MyApplication.phoneOperateType is recomputed only when the
     * phone is non-empty, so an empty phone keeps the previous value.
     */
    public void setUserInfo(UserInfo userInfo) {
        if(userInfo != null && !ValueUtil.StringEmpty(userInfo.getUserPhone())){
            MyApplication.phoneOperateType = PhoneUtil.execute(userInfo.getUserPhone());
        }
        this.userInfo = userInfo;
    }

    public static UserInfo getUser() {
        return getInstance().getUserInfo();
    }

    public static String getUserId() {
        // Requires a loaded user: getUserInfo returns null when none is cached, and calling getId
        // on that would throw.
        return getInstance().getUserInfo().getId();
    }

    public static String getPhone() {
        return getInstance().getUserInfo().getUserPhone();
    }

    public boolean isLogin() {
        return getUserInfo() != null;
    }

    public static boolean isVip() {
        // Only "1", compared without regard to case, counts as VIP; a null level gives false,
        // because equalsIgnoreCase(null) returns false.
        if (getInstance().getUserInfo() != null)
            return "1".equalsIgnoreCase(getInstance().getUserInfo().getUserLevel());
        return false;
    }

    public static boolean isVideoVip() {
        if (getInstance().getUserInfo() != null) {
            // Unlike isVip, this null check is needed because equalsIgnoreCase is called on the
            // level itself.
            if (getInstance().getUserInfo().getVrbtLevel() != null)
                return getInstance().getUserInfo().getVrbtLevel().equalsIgnoreCase("1");
        }
        return false;
    }

    public void setVip(String ringLevel, String videoLevel) {
        // Loads from the cache first so the levels are applied to the stored user, then goes
        // through setUserInfo so the phone operator type is recomputed as well.
        if (userInfo == null)
            getUserByACahe();
        userInfo.setUserLevel(ringLevel);
        userInfo.setVrbtLevel(videoLevel);
        setUserInfo(userInfo);
    }

    public static void clearUser() {
        ACache mCache = ACache.get(MyApplication.getContext());
        String userId = mCache.getAsString("userId");
        // The whole cache is cleared, not only the user entries, and only when a userId entry
        // exists.
        if (userId != null) {
            mCache.clear();
        }
    }
}
