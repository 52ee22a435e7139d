package com.minerio.ring.tool;

import com.minerio.ring.util.FileUtil;

public class Constants {
	//SharedPreferences文件名称
    public static final String PREFERENCE_SETTING = "com.minerio.ring.setting";
    //每页返回20条数据
    public static final String PAGE_SIZE = "20";
    //登录方式 - 普通登录
    public static final String LOGIN_TYPE_COMMON = "0";
	//登录方式 - 手机登录
    public static final String LOGIN_TYPE_MOBILE = "1";
	//登录方式 - 微信登录
    public static final String LOGIN_TYPE_WECHAT = "2";
	//登录方式 - QQ登录
    public static final String LOGIN_TYPE_QQ = "3";
	//登录方式 - 微博登录
    public static final String LOGIN_TYPE_WEIBO = "4";
    
    // 铃声类型 - 普通类型
    public static final int RING_TYPE_NORMAL = 0;
    // 铃声类型 - CRBT类型
    public static final int RING_TYPE_CRBT = 1;
    //  铃声类型 - DIY类型 
    public static final int RING_TYPE_DIY = 2;
    //  铃声类型 - 其它类型
    public static final int RING_TYPE_OTHERS = 3;
    
    //铃声列表类型 - 随机
    public static final String RING_LIST_TYPE_RANDOM = "0";
    //铃声列表类型 - CRBT
    public static final String RING_LIST_TYPE_CRBT = "1";
	//铃声列表类型 - DIY
    public static final String RING_LIST_TYPE_DIY = "2";
	//铃声列表类型 - 最新
    public static final String RING_LIST_TYPE_UP_TO_DATE = "3";
	//铃声列表类型 - 最热
    public static final String RING_LIST_TYPE_HOTTEST = "4";
	//铃声列表类型 - 精选
    public static final String RING_LIST_TYPE_CHOICE = "5";
    
    //SD卡根路径
    public static final String rootPath = FileUtil.getSdcardPath();
	public static final String appPath = rootPath + "/diandianring";
	//铃声临时存放路径
	public static final String ringCachePath = appPath + "/cache";
	// 存放从服务器下载的更新文件
	public static final String ringUpdatePath = appPath + "/update/";
	
	//保存apk的名称
	public static final String ringUpdateName = "appupdate.apk";
}
