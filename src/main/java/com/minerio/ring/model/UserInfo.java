/*
 * Mutable user profile covering identity, levels, password and salt, sex, label, phone, login
 * type, three token Strings, icon, times, state, operate type and a visitor marker. Every field
 * except isNewUser has both a getter and a setter, and isNewUser is a read-only int. newInstance
 * returns a fresh object whose fields are all null or 0, ready to be filled through the setters.
 */
package com.minerio.ring.model;

public class UserInfo {
    /**
     * id is a String that setId can replace, so an instance's identity is not fixed after filling.
     */
    private String id;
    private String nickName;
    private String userName;
    private String userLevel;
    private String vrbtLevel;
    /**
     * userPwd and salt are stored as given, with no transformation in this class.
     */
    private String userPwd;
    private String sex;
    private String label;
    private String salt;
    private String userPhone;
    /**
     * The login type is a String, so checks against it need equals rather than ==.
     */
    private String userLoginType;
    /**
     * These are three separate token Strings, and setting one leaves the others unchanged.
     */
    private String visitorToken;
    private String weixinToken;
    private String weiboToken;
    private String iconUrl;
    private String createTime;
    private String updateTime;
    /**
     * state and operateType are Strings with setters; their values are not defined here.
     */
    private String state;
    private String operateType;
    /**
     * isVisitor is a String while isNewUser is an int, so the two flags are compared differently:
     * equals for the first, == for the second.
     */
    private String isVisitor;
    /**
     * isNewUser has no setter, so it keeps whatever value it was filled with, and 0 on a fresh
     * instance.
     */
    private int isNewUser;

    /**
     * Equivalent to new UserInfo(); no field is preset.
     */
    public static UserInfo newInstance() {
        return new UserInfo();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getVrbtLevel() {
        return vrbtLevel;
    }

    public void setVrbtLevel(String vrbtLevel) {
        this.vrbtLevel = vrbtLevel;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserLoginType() {
        return userLoginType;
    }

    public void setUserLoginType(String userLoginType) {
        this.userLoginType = userLoginType;
    }

    public String getVisitorToken() {
        return visitorToken;
    }

    public void setVisitorToken(String visitorToken) {
        this.visitorToken = visitorToken;
    }

    public String getWeixinToken() {
        return weixinToken;
    }

    public void setWeixinToken(String weixinToken) {
        this.weixinToken = weixinToken;
    }

    public String getWeiboToken() {
        return weiboToken;
    }

    public void setWeiboToken(String weiboToken) {
        this.weiboToken = weiboToken;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getIsVisitor() {
        return isVisitor;
    }

    public void setIsVisitor(String isVisitor) {
        this.isVisitor = isVisitor;
    }

    public int getIsNewUser() {
        return isNewUser;
    }
}
