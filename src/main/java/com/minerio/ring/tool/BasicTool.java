/*
 * Reads the installed app's version code and name from PackageManager with fixed fallbacks, and
 * reports whether the active network is connected, either on any network or on Wi-Fi only.
 */
package com.minerio.ring.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BasicTool {

	/**
	 * 获取当前版本号
	 */
	public static int GetVersionCode(Context context) {
		// 初始化版本号
		int versionCode = 1;
		// Any failure in the package lookup leaves the default code of 1 in place.
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// 设置版本号
			versionCode = pi.versionCode;
			String versionName = pi.versionName;
		} catch (Exception e) {
			e.fillInStackTrace();
		}

		return versionCode;
	}
	
	/**
	 * 获取当前版本名称
	 */
	public static String GetVersionName(Context context) {
		// 初始化版本名称
		String versionName = "1.0.0";
		// If the package lookup fails, the default name "1.0.0" is returned.
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// 设置版本名称
			int versionCode = pi.versionCode;
			versionName = pi.versionName;
		} catch (Exception e) {
			e.fillInStackTrace();
		}

		return versionName;
	}
	
	/**
	 * 检查网络状态
	 */
	public static boolean checkNetWorkStatus(Context context){
		ConnectivityManager connMgr = (ConnectivityManager) 
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		boolean netSataus = false;
		// A null NetworkInfo means no network is active, which counts the same as being
		// disconnected.
		if (networkInfo != null && networkInfo.isConnected()) {
			netSataus = true;
		} else {
			netSataus = false;
		}
		return netSataus;
	}
	
	/***
	 * 当前网络状态为wifi时，判断是否联网
	 */
	public static boolean checkNetWorkByWiFi(Context context){
		ConnectivityManager connMgr = (ConnectivityManager) 
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		boolean netSataus = false;
		// True only when the active network is connected and is of the Wi-Fi type; a connected
		// mobile network returns false.
		if (networkInfo != null && networkInfo.isConnected()) {
			int netType = networkInfo.getType();
			// 只有wifi连接时才返回true
			if (netType == ConnectivityManager.TYPE_WIFI) {
				netSataus = true;
			} else {
				netSataus = false;
			}
		}
		return netSataus;
	}
}
