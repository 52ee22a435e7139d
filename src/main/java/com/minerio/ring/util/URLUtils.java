/*
 * Builds the full URLs of the app's server endpoints by joining a base host with fixed path
 * strings. Most getters return HOST plus one private path field. A few fields and getters instead
 * hold complete URLs with their own default bases. Every base comes from the same system property,
 * ring.server, read once while the class initialises, with a different default for each; when the
 * property is set, all those bases become that one value. Nothing in the class reassigns its
 * fields after initialisation, and each getter builds a new string on every call.
 */
package com.minerio.ring.util;

public class URLUtils {
    /**
     * Read once at class load, so setting ring.server later has no effect. The paths below start
     * with a slash, so the value must have no trailing slash: with ring.server set to B,
     * getLoginUrl gives B/api/user/login, while B/ would give B//api/user/login.
     */
    private static String HOST = System.getProperty("ring.server", "https://ringhost.example");
    /**
     * A public constant with its own default base, but it reads the same property as HOST; with
     * ring.server set to B it becomes B/requestApi/v159/unicomFiveVrbt/action, on the same host as
     * every other endpoint.
     */
    public static final String unicom_api_host = System.getProperty("ring.server", "https://api.ringhost.example:8209") + "/requestApi/v159/unicomFiveVrbt/action";
    /**
     * Path-only fields like this one are private and are read only inside this class, by getters
     * that put HOST in front.
     */
    private static String isReceive = "/api/award/detail/isReceive";
    private static String receive = "/api/award/detail/receiveAward";
    private static String award = "/api/award/detail/getAward";
    private static String bind = "/api/user/isBind";
    private static String exist = "/api/award/detail/isExist";
    /**
     * The three addSetNum paths differ only in their resource segment; getRingSetNum,
     * getVideoSetNum and getVideoRecordSetNum each turn one into a full URL.
     */
    private static String ringSetNum = "/api/ring/addSetNum";
    private static String videoSetNum = "/api/video/addSetNum";
    private static String videoRecordSetNum = "/api/videoRecord/addSetNum";
    private static String versionInfo = "/api/version/newest";
    private static String vedioDetail = "/api/video/detail";
    /**
     * Rotation and TopView are separate paths, read through getRotation and getTopView
     * respectively.
     */
    private static String Rotation = "/api/news/rotation";
    private static String videoDownload = "/api/video/getWatermarkVideo";
    private static String videoAddDownloadNum = "/api/video/addDownloadNum";
    private static String videoAddShareNum = "/api/video/addShareNum";
    private static String videoAddPlayNum = "/api/video/addPlayNum";
    private static String videoList = "/api/video/list";
    private static String videoTab = "/api/video/type";
    private static String Behavior = "/api/behavior/entry";
    private static String unsubVip = "/api/order/unsubVip";
    private static String Play = "/api/ring/play";
    private static String readNotify = "/api/push/readNotify";
    private static String ReadMessage = "/api/comment/readMessage";
    private static String FeedBack = "/api/feedback/content";
    private static String Faq = "/api/questionAnswer/QAList";
    /**
     * ShareUtil's success callback posts its share report to HOST plus this path, through
     * getShare.
     */
    private static String Share = "/api/ring/share";
    private static String Download = "/api/ring/download";
    private static String ChangeDownload = "/api/ring/changeDownload";
    private static String BindPhone = "/api/user/setOrUpdatePhone";
    private static String DeleteComment = "/api/comment/delete";
    private static String TopView = "/api/rotation";
    private static String NoReadMsg = "/api/comment/getCommentAndLikeCount";
    private static String NewsList = "/api/news/list";
    private static String Token = "/api/token";
    private static String userInfo = "/api/order/getUserInfo";
    private static String queryVip = "/api/order/queryVIP";
    /**
     * HOST is declared earlier, so it already holds its value when these static finals are built.
     * Unlike the getters, they are fixed strings that callers read directly.
     */
    public static final String unicomQueryVip = HOST+"/api/vrbt/queryVip";
    public static final String unicomgetUserInfo = HOST+"/api/vrbt/getUserInfo";
    public static final String unicomOrder = HOST+"/api/vrbt/preOrder";
    public static final String unicomSetRing = HOST+"/api/vrbt/setRing";
    private static String UpdateMessage = "/api/user/setOrUpdateMessage";
    private static String CheckCode = "/api/order/checkCode";
    /**
     * OrderCode and CheckCode form one pair of code endpoints; newGetCode and newCheckCode,
     * declared near the end, are a separate pair with their own getters.
     */
    private static String OrderCode = "/api/order/getCode";
    private static String KeyWord = "/api/keyword/getByCode";
    private static String LikeList = "/api/like/list";
    private static String SetRing = "/api/order/setRing";
    private static String ToComment = "/api/comment/toComment";
    private static String MsgNum = "/api/comment/loginPrompt";
    private static String AlbumDetail = "/api/album/detail";
    private static String Search = "/api/search";
    private static String HotSearch = "/api/hotSearch";
    private static String ActiveReadPush = "/api/activityPush/readPush";
    private static String ActiveGetPush = "/api/activityPush/getPush";
    private static String Like = "/api/comment/toLike";
    private static String MyLike = "/api/comment/myLikeList";
    private static String MyMessage = "/api/comment/myMessage";
    private static String BillBoard = "/api/album/billboard";
    private static String HotAlbum = "/api/album/list";
    private static String GuessAlbum = "/api/album/daily";
    private static String GuessSong = "/api/ring/daily";
    private static String HotSong = "/api/ring/list";
    private static String MyCommentList = "/api/comment/myComment";
    private static String HotCommentList = "/api/comment/hotComment";
    private static String currentComment = "/api/comment/currentComment";
    private static String CommentList = "/api/comment/comments";
    private static String MusicPub = "/api/news/musicPub";
    private static String NewsDetail = "/api/newsExtras/getExtras";
    private static String Recommend = "/api/news/dailyRecommend";
    private static String Logout = "/api/user/logout";
    private static String Login = "/api/user/login";
    private static String SmsCode = "/api/sms/getSmsCode";
    private static String QAisExist = "/api/QA/isExist";
    private static String byChannelCode = "/api/channelKeyword/getByChannelCode";
    private static String musicSign = "/api/musicSign";
    private static String monthList = "/api/musicSign/monthList";
    private static String setUmengToken = "/api/user/setUmengToken";
    private static String getRespond = "/api/push/getRespond";
    private static String readPush = "/api/push/readPush";
    private static String readAllPush = "/api/push/readAll";
    private static String deletePush = "/api/push/delete";
    private static String clearMessage = "/api/comment/clearMessage";
    private static String bindMobileSetId = "/api/user/bindMobileSetId";
    private static String mobile_video_ring_log = "/api/log/submit";
    /**
     * A complete URL rather than a path: getQueryPhoneInfo returns it as it is, without HOST. Its
     * default base differs from HOST's, but setting ring.server replaces it too.
     */
    private static String queryPhoneInfo = System.getProperty("ring.server", "http://apicloud.mob.com") + "/v1/mobile/address/query";
    /**
     * miguVideoRingJsApi, toCallUrl, fromCallUrl and miguOrder share one default host but not one
     * default scheme: miguVideoRingJsApi and miguOrder default to https, the two call pages to
     * http.
     */
    private static String miguVideoRingJsApi = System.getProperty("ring.server", "https://web.callpage.example:1001") + "/miguVideoH5/androidApi.html";
    private static String toCallUrl = System.getProperty("ring.server", "http://web.callpage.example:1001") + "/cmwebnew/toCall.html";
    private static String fromCallUrl = System.getProperty("ring.server", "http://web.callpage.example:1001") + "/cmwebnew/fromCall.html";
    /**
     * Upload, list and delete paths for user-made rings and videos; each one's getter puts HOST in
     * front.
     */
    private static String publishRing = "/api/diyRing/upload";
    private static String listPublishRing = "/api/diyRing/list";
    private static String publishVideoRing = "/api/diyVideo/upload";
    private static String listPublishVideoRing = "/api/diyVideo/list";
    private static String deletePublishRing = "/api/diyRing/delete";
    private static String deletePublishVideo = "/api/diyVideo/delete";
    private static String miguOrder = System.getProperty("ring.server", "https://web.callpage.example:1001") + "/cmMigu/index.html";
    private static String changeIcon = "/api/user/changeIcon";
    /**
     * Returns the stored full URL unchanged, unlike the getters that add HOST.
     */
    public static String getMiguOrder(){
        return miguOrder;
    }
    /**
     * These one-line getters follow the same HOST-plus-path rule as the longer ones.
     */
    public static String getActiveReadPush(){return HOST+ActiveReadPush;}
    public static String getActiveGetPush(){return HOST+ActiveGetPush;}
    /**
     * Static fields may sit between methods. The getters run only after class initialisation, so a
     * path declared below its getter, such as CRBTList, ringSearch or ringHot, is already set when
     * it is read.
     */
    private static String CRBTList = "/api/ring/CRBTList";
    public static String getDeletePublishRing(){return HOST+deletePublishRing;}
    public static String getDeletePublishVideo(){return HOST+deletePublishVideo;}
    public static String getPublishRing(){return HOST+publishRing;}
    public static String getPublishListRing(){return HOST+listPublishRing;}
    private static String videoHot = "/api/custom/videoList";
    private static String videoSearch = "/api/video/searchContent";
    public static String getPublishVideoRing(){return HOST+publishVideoRing;}
    public static String getPublishListVideoRing(){return HOST+listPublishVideoRing;}
    /**
     * fromCallUrl, toCallUrl and getMiguVideoRingJsApi return full page URLs that lie on HOST's
     * host only when ring.server is set.
     */
    public static String getFromCallUrl(){
        return fromCallUrl;
    }
    public static String getToCallUrl(){
        return toCallUrl;
    }
    public static String getMiguVideoRingJsApi(){
        return miguVideoRingJsApi;
    }
    public static String getMobile_video_ring_log(){
        return HOST+mobile_video_ring_log;
    }
    public static String getBindMobileSetId(){
        return HOST+bindMobileSetId;
    }
    public static String getQueryPhoneInfo(){
        return queryPhoneInfo;
    }
    /**
     * This method has the same name as the private field currentComment; Java keeps the two apart,
     * and the method returns HOST plus the field.
     */
    public static String currentComment(){
        return HOST+currentComment;
    }
    public static String clearMessage(){
        return HOST+clearMessage;
    }
    /**
     * The push getters drop the get prefix but build their URL the same way.
     */
    public static String readAllPush(){
        return HOST+readAllPush;
    }
    public static String deletePush(){
        return HOST+deletePush;
    }
    public static String readPush(){
        return HOST+readPush;
    }
    public static String getRespond(){
        return HOST+getRespond;
    }
    public static String getSetUmengToken(){
        return HOST+setUmengToken;
    }
    public static String getMonthList(){
        return HOST+monthList;
    }
    public static String getMusicSign(){
        return HOST+musicSign;
    }
    public static String getQAisExist(){
        return HOST+QAisExist;
    }
    public static String getByChannelCode(){
        return HOST+byChannelCode;
    }
    /**
     * Login, SMS code and logout: with ring.server unset, each is the default HOST followed by its
     * /api/user or /api/sms path.
     */
    public static String getLoginUrl(){
        return HOST+Login;
    }
    public static String getSmsCodeUrl(){
        return HOST+SmsCode;
    }
    public static String getLogoutUrl(){
        return HOST+Logout;
    }
    public static String getRecommend(){
        return HOST+Recommend;
    }
    public static String getNewsDetail(){
        return HOST+NewsDetail;
    }
    public static String getMusicPub(){
        return HOST+MusicPub;
    }
    public static String getCommentList(){
        return HOST+CommentList;
    }
    public static String getHotCommentList(){
        return HOST+HotCommentList;
    }
    public static String getMyCommentList(){
        return HOST+MyCommentList;
    }
    /**
     * The Guess getters read the daily paths and the Hot getters read the list paths, for songs
     * and albums alike.
     */
    public static String getGuessSongList(){
        return HOST+GuessSong;
    }
    public static String getHotSongList(){
        return HOST+HotSong;
    }
    public static String getGuessAlbumList(){
        return HOST+GuessAlbum;
    }
    public static String getHotAlbumList(){
        return HOST+HotAlbum;
    }
    public static String getBillBoardList(){
        return HOST+BillBoard;
    }
    public static String getMyMessage(){
        return HOST+MyMessage;
    }
    public static String getMyLikeList(){
        return HOST+MyLike;
    }
    public static String getLike(){
        return HOST+Like;
    }
    public static String getHotSearch(){
        return HOST+HotSearch;
    }
    public static String getSearch(){
        return HOST+Search;
    }
    public static String getAlbumDetail(){
        return HOST+AlbumDetail;
    }
    public static String getMsgNum(){
        return HOST+MsgNum;
    }
    /**
     * This getter targets the order set-ring path; the unicomSetRing constant above targets the
     * vrbt one.
     */
    public static String getSetRing(){
        return HOST+SetRing;
    }
    public static String getToComment(){
        return HOST+ToComment;
    }
    public static String getLikeList(){
        return HOST+LikeList;
    }
    public static String getKeyWord(){
        return HOST+KeyWord;
    }
    public static String getOrderCode(){
        return HOST+OrderCode;
    }
    public static String getCheckCode(){
        return HOST+CheckCode;
    }
    public static String getUpdateMessage(){
        return HOST+UpdateMessage;
    }
    /**
     * getQueryVip and getUserInfo use the order paths, while unicomQueryVip and unicomgetUserInfo
     * use the vrbt paths; all four are on HOST.
     */
    public static String getQueryVip(){
        return HOST+queryVip;
    }
    public static String getUserInfo(){
        return HOST+userInfo;
    }
    public static String getToken(){
        return HOST+Token;
    }
    public static String getNewsList(){
        return HOST+NewsList;
    }
    public static String getNoReadMsg(){
        return HOST+NoReadMsg;
    }
    public static String getTopView(){
        return HOST+TopView;
    }
    public static String getDeleteComment(){
        return HOST+DeleteComment;
    }
    public static String getBindPhone(){
        return HOST+BindPhone;
    }
    public static String getChangeDownload(){
        return HOST+ChangeDownload;
    }
    public static String getDownload(){
        return HOST+Download;
    }
    public static String getShare(){
        return HOST+Share;
    }
    public static String getFaq(){
        return HOST+Faq;
    }
    public static String getFeedBack(){
        return HOST+FeedBack;
    }
    public static String getReadMessage(){
        return HOST+ReadMessage;
    }
    public static String getReadNotify(){
        return HOST+readNotify;
    }
    public static String getPlay(){
        return HOST+Play;
    }
    public static String getUnsubVip(){
        return HOST+unsubVip;
    }
    public static String getBehavior(){
        return HOST+Behavior;
    }
    public static String getVideoTab(){
        return HOST+videoTab;
    }
    public static String getVideoList(){
        return HOST+videoList;
    }
    public static String getVideoAddPlayNum(){
        return HOST+videoAddPlayNum;
    }
    public static String getVideoAddShareNum(){
        return HOST+videoAddShareNum;
    }
    public static String getVideoAddDownloadNum(){
        return HOST+videoAddDownloadNum;
    }
    public static String getVideoDownload(){
        return HOST+videoDownload;
    }
    public static String getRotation(){
        return HOST+Rotation;
    }
    public static String getVersionInfo(){
        return HOST+versionInfo;
    }
    public static String getVedioDetail(){
        return HOST+vedioDetail;
    }
    public static String getRingSetNum(){
        return HOST+ringSetNum;
    }
    public static String getVideoSetNum(){
        return HOST+videoSetNum;
    }

    /**
     * The third addSetNum URL, next to getRingSetNum and getVideoSetNum.
     */
    public static String getVideoRecordSetNum(){
        return HOST+videoRecordSetNum;
    }

    public static String getExist(){
        return HOST+exist;
    }

    public static String getBind(){
        return HOST+bind;
    }

    /**
     * getReceive, getIsReceive and getExist each return an award-detail path on HOST.
     */
    public static String getReceive(){
        return HOST+receive;
    }

    public static String getIsReceive(){
        return HOST+isReceive;
    }
    public static String getVideoSearch(){
        return HOST+videoSearch;
    }
    public static String getVideoHot(){
        return HOST+videoHot;
    }

    /**
     * ringSearch is declared just below this getter; it already holds its value here, for the
     * class-initialisation reason given above.
     */
    public static String getRingSearch() {
        return HOST+ringSearch;
    }
    private static String ringSearch = "/api/ring/searchContent";

    public static String getRingHot(){
        return HOST+ringHot;
    }
    private static String ringHot = "/api/custom/ringList";

    /**
     * getMobileReport and getNewMobileReport return different order paths; neither adds
     * parameters, so callers supply any query or body themselves.
     */
    public static String getMobileReport(){
        return HOST+mobileReport;
    }
    private static String mobileReport = "/api/order/mobileReport";

    private static String newGetCode = "/api/order/newGetCode";
    private static String newCheckCode = "/api/order/newCheckCode";
    private static String newMobileReport = "/api/order/newMobileReport";
    public static String getAlbumType(){
        return HOST+AlbumType;
    }
    private static String AlbumType ="/api/album/getAlbumType";
    public static String getHomePage(){
        return HOST+homePage;
    }
    private static String homePage = "/api/homePage";;
    public static String getListByType(){
        return HOST+GetListByType;
    }
    private static String GetListByType = "/api/album/getListByType";
    /**
     * Reads CRBTList, which is declared near the top among the getters.
     */
    public static String getCRBTList(){
        return HOST+CRBTList;
    }

    public static String getChangeIcon(){
        return HOST+changeIcon;
    }

    /**
     * The three getters with the new prefix pair with getOrderCode, getCheckCode and
     * getMobileReport but point at separate paths.
     */
    public static String getNewGetCode(){
        return HOST+newGetCode;
    }

    public static String getNewCheckCode(){
        return HOST+newCheckCode;
    }

    public static String getNewMobileReport(){
        return HOST+newMobileReport;
    }
}
