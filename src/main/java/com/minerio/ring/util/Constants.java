/*
 * Holds the app's fixed codes as public static final fields: int and String codes for carriers,
 * ring kinds and levels, video record steps, publish states, login channels, list and song-list
 * kinds, order results, setting targets and list tabs, plus broadcast action names, preference
 * file names, request codes and key strings. Every field is a compile-time constant, so javac
 * copies the values into the classes that use them, and a changed value only takes effect once
 * those classes are recompiled. The groups reuse the same numbers, so a value has meaning only
 * inside the group it was taken from.
 */
package com.minerio.ring.util;

/**
 * 常量工具类
 */

public class Constants {

    /**
     * Carrier codes run 1 to 3, the same numbers as RING_MUSIC, VIDEO_SLIDE_LEFT and others, so an
     * int alone cannot tell which group it came from.
     */
    public static final int MOBILE_CRBT = 1;//移动彩铃

    public static final int UNICOM_CRBT = 2;//联通彩铃

    public static final int TELECOM_CRBT = 3;//电信彩铃

    /**
     * Media kind: 1 for music, 2 for video.
     */
    public static final int RING_MUSIC = 1;

    public static final int RING_VIDEO = 2;

    /**
     * Slide direction codes 1 and 2, independent of the media kind codes above that use the same
     * numbers.
     */
    public static final int VIDEO_SLIDE_LEFT = 1;

    public static final int VIDEO_SLIDE_RIGHT = 2;

    /**
     * The VIDEO_RECORD_ codes run from 1 to 15 with no gaps: 1 to 3 are plain actions, 4 to 8 plus
     * 15 follow the from-call steps, and 9 to 14 the to-call steps.
     */
    public static final int VIDEO_RECORD_PLAY = 1;//play

    public static final int VIDEO_RECORD_SHARE = 2;//share

    public static final int VIDEO_RECORD_SET_RING = 3;//set ring

    public static final int VIDEO_RECORD_FROM_CALL = 4;//from call

    public static final int VIDEO_RECORD_FROM_CALL_SET = 5;//set from call

    public static final int VIDEO_RECORD_FROM_CALL_CANCEL = 6;//cancel from call set

    public static final int VIDEO_RECORD_FROM_CALL_SUCCESS = 7;//set from call success

    public static final int VIDEO_RECORD_FROM_CALL_FAIL = 8;//set from call fail

    public static final int VIDEO_RECORD_TO_CALL = 9;//to call number

    public static final int VIDEO_RECORD_TO_CALL_SET = 10;//set to call

    public static final int VIDEO_RECORD_TO_CALL_CONFIRM = 11;//set to call number confirm

    public static final int VIDEO_RECORD_TO_CALL_CANCEL = 12;//cancel to call

    public static final int VIDEO_RECORD_TO_CALL_SUCCESS = 13;//to call number success

    public static final int VIDEO_RECORD_TO_CALL_FAIL= 14;//to call number fail

    public static final int VIDEO_RECORD_FROM_CALL_REFUSE= 15;//refuse from call

    /**
     * 精挑细选
     */
    public static final int RING_LEVEL_RING_LIKE = 3;

    /**
     * 热门彩铃
     */
    public static final int RING_LEVEL_CRBT_HOT = 20;

    /**
     * 影视音乐
     */
    public static final int RING_LEVEL_CRBT_MOVIES = 21;

    /**
     * 网络热歌
     */
    public static final int RING_LEVEL_CRBT_NET = 22;

    /**
     * 草莓音乐
     */
    public static final int RING_LEVEL_STRAWBERRY = 4;

    /**
     * 精品音乐
     */
    public static final int RING_LEVEL_RING_HOT = 1;

    /**
     * 默认来电
     */
    public static final int RING_LEVEL_DEFAULT = 0;

    /**
     * 彩铃
     */
    public static final int RING_TYPE_CRBT = 1;

    /**
     * DIY
     */
    public static final int RING_TYPE_DIY = 2;

    /**
     * 普通
     */
    public static final int RING_TYPE_NORMAL = 0;

    /**
     * 其它运营商彩铃
     */
    public static final int RING_TYPE_OTHERS = 3;

    /**
     * Publish states are not consecutive: 0 checks, 1 is published, -1 is not published and 4 only
     * saves, so a range check such as "state > 0" would count both 1 and 4.
     */
    public static final int CHECK_PUBLISH = 0;//检验数据

    public static final int IS_PUBLISH = 1;//已发布

    public static final int NOT_PUBLISH = -1;//未发布

    public static final int SAVE_PUBLISH = 4;//仅保存

    /**
     * String keys; whatever writes and reads these values must use the same literal text, so
     * renaming one changes the key on only one side unless both use the constant.
     */
    public static final String VIDEO_URL = "url";

    public static final String VIDEO_NAME = "name";

    public static final String VIDEO_PIC_URL = "pic";//地址

    public static final String VIDEO_PATH = "action_video_path";

    public static final String ACTION = "action";

    public static final String CALL_TYPE = "callType";

    /**
     * 257 is 0x101, so with 0x102 (258) and 0x103 (259) below the three action codes form one run,
     * 257 to 259.
     */
    public static final int ACTION_SET_VIDEO = 257;

    public static final int ACTION_VOICE_SILENCE = 0x102;

    public static final int ACTION_VOICE_NORMAL = 0x103;

    /**
     * Call direction: 1 for incoming, 2 for outgoing.
     */
    public static final int CALL_FROM = 1;//来电

    public static final int CALL_TO = 2;//去电

    /**
     * Share codes reuse 1 for incoming and 2 for outgoing like CALL_FROM and CALL_TO, and add 3
     * for upload.
     */
    public static final int FROM_CALL_SHARE = 1;//来电分享

    public static final int TO_CALL_SHARE = 2;//去电分享

    public static final int FROM_CALL_PUBLISH = 3;//上传

    /**
     * HTTP codes
     */
    /* 成功 */
    public final static String HTTP_SUCCESS = "000000";
    /**
     * Service result codes are Strings, so comparisons must be on text and the leading zeros of
     * HTTP_SUCCESS survive; SUCCESS is the int 200.
     */
    public final static String HTTP_SUCCESS_REPEAT = "803022";
    public final static int SUCCESS = 200;

    /**
     * Login channel codes are the Strings "0" to "7"; they are declared out of numeric order, with
     * "6" before "5".
     */
    public static final String LOGIN_PHONE = "0";//手机

    public static final String LOGIN_PASSWORD = "1";//密码

    public static final String LOGIN_WECHAT = "2";//微信

    public static final String LOGIN_WEIBO = "3";//微博

    public static final String LOGIN_IMEI = "4";//IMEI

    public static final String LOGIN_CM_PROGRAM = "6";//CM登录

    public static final String LOGIN_QQ = "5";//qq登录

    public static final String LOGIN_VIDEO_PROGRAM = "7";

    /**
     * A second, separate numbering of login kinds: WeChat is "2" in both sets, but Weibo is "3"
     * above and "4" here, and QQ is "5" above and "3" here, so the two sets cannot be swapped for
     * each other.
     */
    public static final String LOGIN_TYPE_COMMON = "0";//普通

    public static final String LOGIN_TYPE_MOBILE = "1";//手机

    public static final String LOGIN_TYPE_WECHAT = "2";//微信

    public static final String LOGIN_TYPE_QQ = "3";//QQ

    public static final String LOGIN_TYPE_WEIBO = "4";//微博

    /**
     * BANNAR_SONGLIST is an int while the codes that follow are Strings, so an int and a String
     * code are never equal under equals even when the digits match.
     */
    public static final int BANNAR_SONGLIST = 1;

    public static final String MUSIC_ARTICLE = "2";

    public static final String WEBVIEW = "3";

    public static final String VIDEO_RING = "4";

    public static final String ALBUM_SET = "1";//专辑

    public static final String BILLBOARD_SINGLE = "8";//榜单单曲

    /**
     * 默认歌单
     */
    public static final int DEFAFULT_SONGLIST = 0;
    /**
     * 猜你喜欢
     */
    public static final int GUESSYOULIKE_SONGLIST = 2;
    /**
     * 最新单曲
     */
    public static final int NEWLY_SONGLIST = 3;
    /**
     * 最热曲目
     */
    public static final int HOTTEST_SONGLIST = 4;
    /**
     * 更多最新
     */
    public static final int MORE_NEWLY_SONGLIST = 5;
    /**
     * 更多最热
     */
    public static final int MORE_HOTTEST_SONGLIST = 6;

    /**
     * 排行歌单
     */
    public static final int RANKING_SONGLIST = 7;

    /**
     * 分类歌单
     */
    public static final int CLASSIFY_SONGLIST = 11;

    /**
     * Single-track codes "3" to "7"; "3" and "4" share digits with the int NEWLY_SONGLIST and
     * HOTTEST_SONGLIST only by number, not by type.
     */
    public static final String GUESSYOULIKE_SINGLE = "5";//猜你喜欢单曲

    public static final String NEWLY_SINGLE = "3";//最新单曲

    public static final String HOTTEST_SINGLE = "4";//最热单曲

    public static final String MORE_NEWLY_SINGLE = "6";//更多最新单曲

    public static final String MORE_HOTTEST_SINGLE = "7";//更多最热单曲

    public static final int IS_READ = 1;//已读

    /**
     * The page size is kept as the String "20", ready to be passed as text.
     */
    public static final String PAGE_SIZE = "20";//每页20条

    /**
     * Ring list types run "0" to "6"; CHOICE ("5") is declared after RANKING ("6").
     */
    public static final String RING_LIST_TYPE_RANDOM = "0";//随机TYPE

    public static final String RING_LIST_TYPE_CRBT = "1";//彩铃TYPE

    public static final String RING_LIST_TYPE_DIY = "2";//DIY

    public static final String RING_LIST_TYPE_UP_TO_DATE = "3";//最近更新

    public static final String RING_LIST_TYPE_HOTTEST = "4";//推荐

    public static final String RING_LIST_TYPE_RANKING = "6";//排行榜

    public static final String RING_LIST_TYPE_CHOICE = "5";//精挑细选

    /**
     * These are option codes, not day counts: TWO_DAY is 3, not 2.
     */
    public static final int FOREVER = 1;//永久

    public static final int ONN_DAY = 2;//一天

    public static final int TWO_DAY = 3;//两天

    /**
     * 2 * 60 evaluates to 120.
     */
    public static final int COUNT_DOWN_TOTAL_TIME = 2 * 60;//分段定时播放

    //Broadcast
    public static final String BROADCAST_QA_QUERY_ACTION = "com.minerio.ring.QA_QUERY_ACTION";

    /**
     * Broadcast actions match only on the exact string, character for character, including case.
     */
    public static final String BROADCAST_VIP_ACTION = "com.minerio.ring.VIP_ACTION";

    public static final String BROADCAST_RING_CHANGE = "com.minerio.ring.RING_CHANGE";

    public static final String BROADCAST_LISTERN_FAILURE = "com.minerio.ring.LISTERN_FAILURE";

    public static final String BROADCAST_DIALOG_LOGIN = "com.minerio.ring.DIALOG_LOGIN";

    /**
     * 视频播放界面结束
     */
    public static final String BROADCAST_VIDEO_RESULT = "com.saairui.ring.VIDEO_RESULT";

    public static final String BROADCAST_VIDEO_COMMENT_NUM = "com.saairui.ring.VIDEO_COMMENT_NUM ";

    /**
     * 保存设置视频的相关信息
     */
    public static final String BROADCAST_SET_VIDEO_PARAM = "broadcast_set_video_param";

    public static final String BROADCAST_MSG_TIP_ACTION = "com.minerio.ring.MSG_TIP_ACTION";

    //Notification推送
    public static final String TASK_TYPE_GUIDE = "task_type_guide";

    /**
     * PUSH_GUIDE "1" and PUSH_INDEX "2" pair with TASK_TYPE_GUIDE and TASK_TYPE_INDEX.
     */
    public static final String PUSH_GUIDE = "1";//引导

    public static final String TASK_TYPE_INDEX = "task_type_index";

    public static final String PUSH_INDEX = "2";//首页

    //Preference
    public static final String PREFERENCE_SETTING = "com.minerio.ring.setting";

    /**
     * Names of the two preference files, one for settings and one for user data.
     */
    public static final String PREFERENCE_USER = "com.minerio.ring.user";

    //Intent Request
    public static final int INTENT_PICK_CONTACTS = 300;//选择联系人

    /**
     * Request codes are 300, 301 and 303; no constant here uses 302.
     */
    public static final int INTENT_FLOAT_WINDOW = 301;//前台显示

    public static final int INTENT_INSTALL_UNKNOWN_APP = 303;//安装未知应用

    //Permission
    public static final int CAMERA_AND_RECODE_AUDIO = 100;

    /**
     * 活动
     */
    public static final String ACTIVE_GUIDE_KEY = "active_guide";

    /**
     * ACTIVE_GUIDE (1) and ACTIVE_INDEX (2) are ints with the same digits as the String codes
     * PUSH_GUIDE and PUSH_INDEX.
     */
    public final static int ACTIVE_GUIDE = 1;//引导

    public static final String ACTIVE_INDEX_KEY = "active_index";

    public final static int ACTIVE_INDEX = 2;//首页


    /**
     * VIP
     */
    public static final int USER_LEVER_VIP = 1;


    /**
     * 移动开通彩铃失败
     */
    public static final int ORDER_OPEN_CRBT_FAIL = 2;

    /**
     * 移动开通彩铃成功
     */
    public static final int ORDER_OPEN_CRBT_SUCCESS = 1;

    /**
     * 电信开通彩铃失败
     */
    public static final int ORDER_OPEN_TELECOM_CRBT_FAIL = 222;

    /**
     * 电信开通彩铃成功
     */
    public static final int ORDER_OPEN_TELECOM_CRBT_SUCCESS = 111;

    /**
     * 联通开通VIP请求
     */
    public static final int UNICOM_OPENVIP_REQUEST = 100;

    /**
     * 联通开通VIP结果
     */
    public static final int UNICOM_OPENVIP_RESULT = 200;


    /**
     * 开通VIP失败
     */
    public static final int ORDER_OPEN_VIP_FAIL = 4;

    /**
     * 开通VIP成功
     */
    public static final int ORDER_OPEN_VIP_SUCCESS = 3;


    /**
     * 退订VIP失败
     */
    public static final int ORDER_UNSUB_VIP_FAIL = 6;

    /**
     * 退订VIP成功
     */
    public static final int ORDER_UNSUB_VIP_SUCCESS = 5;

    /**
     * 该用户不是VIP
     */
    public static final int ORDER_USER_NOT_VIP = 9;

    /**
     * 该用户是VIP
     */
    public static final int ORDER_USER_VIP = 8;

    /**
     * 设置CRBT失败
     */
    public static final int ORDER_SETTING_CRBT_FAIL = 11;

    /**
     * 设置CRBT成功
     */
    public static final int ORDER_SETTING_CRBT_SUCCESS = 10;

    /**
     * 设置用户当前状态，已是彩铃
     */
    public static final int ORDER_SETTING_CRBT = 7;

    /**
     * 开通移动彩铃，不在移动彩铃业务之内
     */
    public static final int ORDER_NOT_BUSINESS = -99;

    public static final String APP_PRIVACY_URL = "https://web.example/cm-privacy/index.html";

    /**
     * 来电设置
     */
    public static final int SET_NUM_TYPE_PHONE_RING = 7;

    /**
     * 短信设置
     */
    public static final int SET_NUM_TYPE_SMS_RING = 8;

    /**
     * 闹钟设置
     */
    public static final int SET_NUM_TYPE_ALARM_RING = 9;

    /**
     * 壁纸
     */
    public static final int SET_NUM_TYPE_WALLPAPER = 10;

    /**
     * 视频彩铃设置
     */
    public static final int SET_NUM_TYPE_VIDEO_RING = 11;

    /**
     * 视频FromCall铃设置
     */
    public static final int SET_NUM_TYPE_VIDEO_FROM_CALL = 13;

    /**
     * 视频ToCall铃设置
     */
    public static final int SET_NUM_TYPE_VIDEO_TO_CALL = 14;

    //来电铃声列表标签
    public static final int RING_LIST_TAB_PHONE = 0;
    //短信铃声列表标签
    public static final int RING_LIST_TAB_SMS = 1;
    //闹钟铃声列表标签
    public static final int RING_LIST_TAB_ALARM = 2;

}
