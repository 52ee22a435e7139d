/*
 * Runs a one-time check for an app update. When started on a connected Wi-Fi network, it posts to
 * the check-update URL and parses the reply into an UpdateModel. It also records the server's
 * version code and name in the settings preferences. If the server allows updating and the version
 * codes differ, it either shows CheckUpdateDialogFragment at once, when an earlier download was
 * recorded, or downloads the APK into the update folder. The download status listener is
 * registered before the request and is removed on every path that does not start a download. A
 * completed download sets the downloaded flag, stops the service and shows the same dialog in the
 * activity that a bound client passed in through MyBuild and setActivity.
 */
package com.minerio.ring.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.fragment.CheckUpdateDialogFragment;
import com.minerio.ring.json.BasicObject;
import com.minerio.ring.json.ServerResult;
import com.minerio.ring.model.UpdateModel;
import com.minerio.ring.tool.BasicTool;
import com.minerio.ring.tool.Constants;
import com.minerio.ring.tool.DownloadUtil;
import com.minerio.ring.tool.HttpUtil;
import com.minerio.ring.tool.URLManager;

import org.apache.http.Header;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

/**
 * A service that check app update
 */
public class CheckUpdateService extends Service {
	
    /**
     * Holds the reply parsed by the last successful check; the completion callback checks it
     * before recording the downloaded flag.
     */
    private UpdateModel updateModel;
    
    private final String savePath = Constants.ringUpdatePath;
    
    /**
     * The activity that hosts the update dialog; it stays null unless a bound client calls
     * setActivity, and then no dialog is shown.
     */
    private Activity activity;
    
    /**
     * 用于控制onFileDownloadStatusCompleted调用dialog
     */
    private boolean isShow = false;
    
    
    /**
     * Called by a client that bound through MyBuild, so dialogs can be attached to that client's
     * activity.
     */
    public void setActivity(Activity ac){
    	this.activity = ac;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
    	// Each bind gets a new MyBuild, whose only job is to return this service instance.
    	return new MyBuild();
    }
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		//检查更新只在wifi环境下进行
		ConnectivityManager connMgr = (ConnectivityManager) 
				getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active; in that case, or on a
		// non-Wi-Fi network, nothing is registered and no request is sent.
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			int netType = networkInfo.getType();
			// 只在wifi情况下才执行更新操作
			if (netType == ConnectivityManager.TYPE_WIFI) {
				//在检查更新之前，先注册监听下载状态，目的是执行下载完更新后的操作
				DownloadUtil.registerDownloadStatusListener(fileDownloadStatusListener);
				
				checkUpdate();
			}
		}
		// Returns the framework's default start mode; the service stops itself later through
		// stopSelf in the response or download callbacks.
		return super.onStartCommand(intent, flags, startId);
	}
    
    /**
     * 检查更新
     */
    private void checkUpdate() {
    	String url = URLManager.getInstance().getCheckUpdateUrl();
    	HttpUtil.post(getApplicationContext(), url, null, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Decides at the end of the callback whether the download listener must stay
				// registered to receive the completion event.
				boolean isDownloading = false;
				if (responseString != null && !TextUtils.isEmpty(responseString)) {
					// 解析从服务器来的数据
					BasicObject<UpdateModel> updateStringBase = new BasicObject<>();
					updateStringBase.fromJson(responseString, UpdateModel.class);// 解析数据
					String code = updateStringBase.getCode();
					// Any code other than a success code skips straight to unregistering the
					// listener and stopping the service.
					if (ServerResult.isRequestSuccess(code)) {
						updateModel = updateStringBase.getData();
						// 检查是否可以更新
						if (updateModel != null) {
							SharedPreferences sp = getApplicationContext().
									getSharedPreferences(Constants.PREFERENCE_SETTING,MODE_PRIVATE);
							// The check is only for inequality, so a server code lower than the
							// installed one also proceeds; for example, installed 12 and server 13
							// continues, while 12 and 12 does nothing more.
							int serverVersionCode = updateModel.getVersionCode();
							int currentVersionCode = BasicTool.GetVersionCode(getApplicationContext());
							// This flag is set to true by the completion callback below; once set,
							// a later check with differing versions takes the dialog branch
							// instead of downloading again.
							boolean isDownloadUpdate = sp.getBoolean("is_update_download", false);
							boolean isUpdate = updateModel.isUpdate();
							Editor editor = sp.edit();
							// These values are written whenever the reply carries data, even when
							// the versions match and no update follows.
							editor.putInt("update_version_code", updateModel.getVersionCode());
							editor.putString("update_version_name", updateModel.getVersionName());
							editor.putString("update_download_url", null);
							editor.commit();
							//判断当前版本和服务器版本是否相同，相同则不理会了；
							if (currentVersionCode != serverVersionCode) {
								// 判断服务器返回的是否允许更新用户
								if (isUpdate) {
									// 1.服务器允许更新用户更新,并且已经下载了更新文件，那么直接提示用户是否安装更新版本；
									if (isDownloadUpdate) {
										isShow = true;
										// The dialog needs a live activity; if none was set or it
										// is finishing, this check ends without prompting.
										if (activity != null && !activity.isFinishing()) {
											CheckUpdateDialogFragment dialog = new CheckUpdateDialogFragment();
											dialog.show(activity.getFragmentManager(), 
				        					CheckUpdateDialogFragment.class.getName());
										}
									}else{
										// 2.不存在更新文件并且允许更新用户更新，自动下载更新文件,在下载完后，主页会弹出提示框
										if (FileDownloader.isInit()) {
											// Marks this check as the one that started the
											// download, so the completion callback acts on it.
											isShow = true;
											String androidUpdateUrl = updateModel.getDownloadUrl();
											// The file is saved as the update path followed by the
											// APK name from Constants, inside the update folder.
											DownloadUtil.downloadFile(androidUpdateUrl, savePath, Constants.ringUpdateName);
											isDownloading = true;
										} 
									}
								}
							}
						}
					}
				}
				// 没有下载任务时，解绑下载监听
				if (!isDownloading) {
					// Keeping the listener registered only while a download runs stops later
					// download events from reaching a stopped service.
					DownloadUtil.unregisterDownloadStatusListener(fileDownloadStatusListener);
				}
				// 执行完毕后停止服务
	        	CheckUpdateService.this.stopSelf();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// On a network or HTTP failure, nothing was downloaded, so the listener is removed
				// and the service ends.
				DownloadUtil.unregisterDownloadStatusListener(fileDownloadStatusListener);
				CheckUpdateService.this.stopSelf();
				
			}
		});
	}
    
    /**
     * Only the failed and completed callbacks act; the remaining status callbacks are left empty.
     */
    private OnFileDownloadStatusListener fileDownloadStatusListener = new OnFileDownloadStatusListener() {
		
		@Override
		public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
			
		}
		
		@Override
		public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
			
		}
		
		@Override
		public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
			
		}
		
		@Override
		public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
			
		}
		
		@Override
		public void onFileDownloadStatusFailed(String url,
				DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {
			// The downloaded flag stays false, so the next check in the same state tries the
			// download again.
			DownloadUtil.unregisterDownloadStatusListener(fileDownloadStatusListener);
			
		}
		
		@Override
		public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo,
				float downloadSpeed, long remainingTime) {
			
		}
		
		@Override
		public void onFileDownloadStatusCompleted(
				DownloadFileInfo downloadFileInfo) {
			// A completion that arrives while isShow is false is ignored entirely.
			if (isShow) {
				// 服务器返回有版本需要更新时，且服务器允许更新用户更新，则执行这些代码
				if (updateModel != null) {
					SharedPreferences sp = getApplicationContext().getSharedPreferences(
							Constants.PREFERENCE_SETTING, MODE_PRIVATE);
					Editor editor = sp.edit();
					// Recording the finished download makes the next differing-version check
					// prompt for installation instead of downloading.
					editor.putBoolean("is_update_download", true);
					editor.commit();
				}
				// 执行完毕后停止服务
				CheckUpdateService.this.stopSelf();
				//当下载完后，解绑
				DownloadUtil.unregisterDownloadStatusListener(fileDownloadStatusListener);
				//当下载完后，显示dialog
				if (activity != null && !activity.isFinishing()) {
					CheckUpdateDialogFragment dialog = new CheckUpdateDialogFragment();
					dialog.show(activity.getFragmentManager(), 
        					CheckUpdateDialogFragment.class.getName());
				}
			}
		}
	};
    
	
    /**
     * Binder that returns the running service, so the bound client can call setActivity on it.
     */
    public class MyBuild extends Binder{
    	public CheckUpdateService getService(){
    		return CheckUpdateService.this;
    	}
    }
}
