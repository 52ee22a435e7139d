package com.minerio.ring.entity;

/**
 * SharedPreferences
 */
public class PreferenceSettingEntity {

	// 是否第一次登陆
	public static final String IS_FIRST = "is_first";
	// 是否登录
	public static final String IS_LOGIN= "is_login";
	// 是否更新下载
	public static final String IS_UPDATE_DOWNLOAD = "is_update_download";
	// update file path
	public static final String UPDATE_FILE_PATH = "update_file_path";
	// update download url
	public static final String UPDATE_DOWNLOAD_URL = "update_download_url";
	// 本地版本号
	public static final String LOCAL_VERSION_CODE = "local_version_code";
	// 本地版本名
	public static final String LOCAL_VERSION_NAME = "local_version_name";
	// 更新版本号
	public static final String UPDATE_VERSION_CODE = "update_version_code";
	// 更新版本名
	public static final String UPDATE_VERSION_NAME = "update_version_name";

}
