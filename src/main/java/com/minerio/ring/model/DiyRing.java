/*
 * Serializable record of a user-made ring: ids, names, size, play time, icon and listen URL, plus
 * times kept as strings. It also holds two int status codes with named constants and two boolean
 * flags for playing and selected. The accessors only store and return values and never check that
 * a status matches one of the constants.
 */
package com.minerio.ring.model;

import java.io.Serializable;

public class DiyRing implements Serializable {
    private String id;
    private String userId;
    private String userName;
    private String ringName;
    private String ringSize;
    private String ringPlayTime;
    private String ringIcon;
    private String ringListenUrl;
    private String createTime;
    private String updateTime;
    private String putTime;
    /**
     * An int field starts at 0, which equals CHECK_STATUS_WAIT, so an object whose check status
     * was never set reads as waiting.
     */
    private int checkStatus;
    /**
     * Starts at 0, which matches neither PUT_STATUS_YES (1) nor PUT_STATUS_NO (-1).
     */
    private int putStatus;
    /**
     * Both flags start as false and, as fields that are not transient, are serialized along with
     * the data fields.
     */
    private boolean isPlay;
    private boolean isSelect;

    /**
     * setCheckStatus stores any int, so a value outside these three constants is kept unchanged.
     */
    public static final int CHECK_STATUS_WAIT = 0;

    public static final int CHECK_STATUS_YES = 1;

    public static final int CHECK_STATUS_NO = -1;

    /**
     * setPutStatus likewise accepts any int, not only these two values.
     */
    public static final int PUT_STATUS_YES = 1;

    public static final int PUT_STATUS_NO = -1;

    /**
     * Under JavaBeans naming, isSelect and setSelect form a property named "select"; the same
     * holds for isPlay and setPlay with "play".
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRingName() {
        return ringName;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    public String getRingSize() {
        return ringSize;
    }

    public void setRingSize(String ringSize) {
        this.ringSize = ringSize;
    }

    public String getRingPlayTime() {
        return ringPlayTime;
    }

    public void setRingPlayTime(String ringPlayTime) {
        this.ringPlayTime = ringPlayTime;
    }

    public String getRingIcon() {
        return ringIcon;
    }

    public void setRingIcon(String ringIcon) {
        this.ringIcon = ringIcon;
    }

    public String getRingListenUrl() {
        return ringListenUrl;
    }

    public void setRingListenUrl(String ringListenUrl) {
        this.ringListenUrl = ringListenUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getPutTime() {
        return putTime;
    }

    public void setPutTime(String putTime) {
        this.putTime = putTime;
    }

    /**
     * Returns the raw int; compare it with the CHECK_STATUS constants to find the state.
     */
    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public int getPutStatus() {
        return putStatus;
    }

    public void setPutStatus(int putStatus) {
        this.putStatus = putStatus;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }
}
