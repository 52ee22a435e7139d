/*
 * Builds the full endpoint URLs and the request parameter sets for the ring server's HTTP API,
 * using loopj RequestParams. Each get...Url method concatenates baseUrl with a fixed relative
 * path. Each get...Params method creates a fresh RequestParams holding the fields for that
 * endpoint, so callers pair a URL getter with its matching params builder. File upload, classify
 * and update check have only a URL getter here. A shared instance is handed out by getInstance,
 * though the public constructor also allows separate ones.
 */
package com.minerio.ring.tool;

import com.loopj.android.http.RequestParams;

public class URLManager {

	/**
	 * Created on the first getInstance call and reused afterwards; nothing here resets it.
	 */
	private static URLManager instance;
	/**
	 * Server root, taken from the ring.server system property when it is set and from the built-in
	 * default otherwise. It is read once per instance at construction, so changing the property
	 * later does not affect an existing instance.
	 */
	private String baseUrl = System.getProperty("ring.server", "https://203.0.113.10:8200");
	// -----------------------------------------------
	private String loginUrl = "/rings/login";
	private String userInfoUrl = "/rings/userInfo";
	private String ringListUrl = "/rings/ringList";
	private String ringAmountUrl = "/rings/ringAmount";
	private String fileUploadUrl = "/rings/fileUpload";
	private String registerUrl = "/rings/register";
	private String classifyUrl = "/rings/classify";
    private String classifyListUrl = "/rings/classifyList";
    private String songAlbumListUrl = "/rings/albumList";
    private String songAlbumDetailUrl = "/rings/albumDetail";
    private String checkUpdateUrl = "/rings/appUpdate";
    private String ringSearchUrl = "/rings/ringSearch";

	// ------------------------------------------------

	public URLManager() {

	}

	// 单例模式
	public static URLManager getInstance() {
		// The first call builds the instance, and every later call returns that same object.
		if (instance == null) {
			instance = new URLManager();
		}
		return instance;
	}

	// -----------------------------------------------------------
	// 登录
	public String getLoginUrl() {
		return baseUrl + loginUrl;
	}
	
	// 登录参数
	public RequestParams getLoginParams(String loginName, String loginPwd, String loginType) {
		// The credentials and the login type go in as plain string fields of a new params object
		// on each call.
		RequestParams params = new RequestParams();
		
		params.put("loginName", loginName);
		params.put("loginPwd", loginPwd);
		params.put("loginType", loginType);
	
		return params;
	}
	
	// ------------------------------------------------------------
	// 用户信息
	public String getUserInfoUrl() {
		return baseUrl + userInfoUrl;
	}
	
	// 用户信息参数
	public RequestParams getUserInfoParams(int userId, String userName) {
		
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("userName", userName);
		
		return params;
	}
	
	// ------------------------------------------------------------
	// 铃声列表
	public String getRingListUrl() {
		
		return baseUrl + ringListUrl;
	}
	
	// 铃声列表参数
	public RequestParams getRingListParams(String listType, String pageSize, String pageNum) {
		
		// Page size and page number are passed as strings here, just as in the classify and album
		// list builders, whose type argument is an int instead.
		RequestParams params = new RequestParams();
		
		params.put("listType", listType);
		params.put("pageSize", pageSize);
		params.put("pageNum", pageNum);
		
		return params;
	}
	
	// ------------------------------------------------------------
	// 点赞/取消点赞、播放、收藏/取消收藏
	public String getRingAmountUrl() {
		return baseUrl + ringAmountUrl;
	}
	
	// 点赞/取消点赞、播放、收藏/取消收藏 参数
	public RequestParams getRingAmountParams(String ringId, String amountType) {
		
		RequestParams params = new RequestParams();
		
		params.put("ringId", ringId);
		params.put("amountType", amountType);
		
		return params;
	}
	
	// -------------------------------------------------------------
	// 文件上传
	public String getFileUploadUrl() {
		
		return baseUrl + fileUploadUrl;
	}
	
	// -------------------------------------------------------------
	// 用户注册
	public String getRegisterUrl() {
		return baseUrl + registerUrl;
	}
	
	// 用户注册 参数
	public RequestParams getRegisterParams(int registerType, int userType, String userName, String userPwd, String verifyCode) {
		
		RequestParams params = new RequestParams();
		
		// registerType 0 sends four fields, and verifyCode is ignored; any other value, such as 1,
		// also sends verifyCode, making five.
		if (registerType == 0) {
		    
			params.put("registerType", registerType);
			params.put("userType", userType);
			params.put("userName", userName);
			params.put("userPwd", userPwd);
		} else {
			params.put("registerType", registerType);
			params.put("userType", userType);
			params.put("userName", userName);
			params.put("userPwd", userPwd);
			params.put("verifyCode", verifyCode);
		}
		
		return params;
	}
 
	// -------------------------------------------------------------
	// 分类请求
	public String getClassifyUrl() {
		
		return baseUrl + classifyUrl;
	}
	
	// -------------------------------------------------------------
	// 分类列表请求
	public String getClassifyListUrl() {
		return baseUrl + classifyListUrl;
	}
	
	// 分类列表请求参数
	public RequestParams getClassifyListParams(int classifyType, String pageSize, String pageNum) {
		
		RequestParams params = new RequestParams();
		
		params.put("classifyType", classifyType);
        params.put("pageSize", pageSize); // 每页显示数量
        params.put("pageNum", pageNum); // 显示页码
		
		return params;
	}
	
	// -------------------------------------------------------------
	// 乐库请求
	public String getSongAlbumListUrl() {
		
		return baseUrl + songAlbumListUrl;
	}
	
	// 乐库列表请求参数
	public RequestParams getSongAlbumListParams(int type, String pageSize, String pageNum) {
		
		RequestParams params = new RequestParams();
		
		// The int type argument is sent under the key albumType.
		params.put("albumType", type);
        params.put("pageSize", pageSize); // 每页显示数量
        params.put("pageNum", pageNum); // 显示页码
		
		return params;
	}
	
	// -------------------------------------------------------------
	// 乐库详情请求
	public String getSongAlbumDetailUrl() {
		
		return baseUrl + songAlbumDetailUrl;
	}
	
	//专辑详情 参数
	public RequestParams getSongAlbumDetailParams(String id) {
		
		RequestParams params = new RequestParams();
		params.put("albumId", id);
		
		return params;
	}
	
	// -------------------------------------------------------------
	// 检查更新请求
	public String getCheckUpdateUrl() {
		
		return baseUrl + checkUpdateUrl;
	}
	
	// -------------------------------------------------------------
	// 铃声搜索
	public String getRingSearchUrl() {
		
		return baseUrl + ringSearchUrl;
	}
	
	// 铃声搜索参数
	public RequestParams getRingSearchParams(int searchType, String searchWord) {
		
		RequestParams params = new RequestParams();
		params.put("searchType", searchType);
		params.put("searchWord", searchWord);
		
		return params;
	}

}
