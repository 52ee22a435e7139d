/*
 * Builds the app's folder paths from the app root path when the class loads, creates the base
 * folder tree, and copies content from the older my_diy_* folders into the newer videoDiy and
 * ringDiy folders. createBaseDir works in three groups and stops at the first group where any
 * folder fails to be created.
 */
package com.app.videodiy.util;

import android.content.Context;

import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.FileCopyUtil;
import com.minerio.ring.util.FileUtil;
import com.minerio.ring.util.ValueUtil;

public class UserDir {

	/**
	 * Only this field is changed by createRootPath; every path below asks AppManager for the root
	 * itself, so those paths keep the value read when the class loaded.
	 */
	public static String rootPath = AppManager.getAppManager().getAppRootPath();
	
	public static final String appPath=AppManager.getAppManager().getAppRootPath()+"/cmMusic";
	
	public static final String ringCachePath=AppManager.getAppManager().getAppRootPath()+"/cache";
	
    public static final String videoDiyPath=AppManager.getAppManager().getAppRootPath()+"/videoDiy";
    
    public static final String ringDiyPath=AppManager.getAppManager().getAppRootPath()+"/ringDiy";

    
    public static final String ringCache=AppManager.getAppManager().getAppRootPath()+"/my_diy_record/";
    
    public static final String ringDate=AppManager.getAppManager().getAppRootPath()+"/my_diy_music/diy/";
    
    public static final String videoBae=AppManager.getAppManager().getAppRootPath()+"/my_diy_video/";
    
    public static final String videoData=AppManager.getAppManager().getAppRootPath()+"/my_diy_video/diy/";
    
    public static final String videoRecord=AppManager.getAppManager().getAppRootPath()+"/my_diy_video/record/";
    
    public static final String videoCache=AppManager.getAppManager().getAppRootPath()+"/my_diy_video/video/";
    
    
    /**
     * These paths are built from ringDiyPath and videoDiyPath, which are declared earlier, so
     * static initialization has already filled them in.
     */
    public static final String DIY_RING_CACHE = UserDir.ringDiyPath+"/cache/";
    public static final String DIY_RING_DATA = UserDir.ringDiyPath+"/diy/";
    
    public static final String DIY_DATA_DIRECTORY = UserDir.videoDiyPath+"/diy/";
    
    public static final String RECORD_DATA_DIRECTORY = UserDir.videoDiyPath+"/record/";
    
    public static final String DIY_VIDEO_CACHE =UserDir.videoDiyPath+ "/cache/";
    
    public static final String DIY_PICTURE_DATA = UserDir.videoDiyPath+"/pictures/";
   
    
    /* appPath
     * 创建应用路径
     */
    public static String createRootPath(Context context){
		try {
			rootPath=FileUtil.getSdcardPath(context);
			// An empty path or the literal text "null" counts as no storage, and in that case, or
			// when an exception is thrown, the method returns null instead of a path.
			if(!ValueUtil.StringEmpty(rootPath)&&!rootPath.equalsIgnoreCase("null")){
				 //创建自己的文件夹
				FileUtil.createFile(appPath);
				return rootPath;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
    	
    }
    
    public static boolean copyOldData(){
    	
    	boolean flag=false;
    	// Each old folder is copied only if it exists. For video, the existence of the parent
    	// videoBae folder alone decides whether all three of its subfolders are copied.
    	if(FileUtil.isExist(ringDate)){
    		FileCopyUtil.copyDirectiory(ringDate, DIY_RING_DATA);
    	}
    	if(FileUtil.isExist(ringCache)){
    		FileCopyUtil.copyDirectiory(ringCache, DIY_RING_CACHE);
    	}
    	if(FileUtil.isExist(videoBae)){
    		FileCopyUtil.copyDirectiory(videoData, DIY_DATA_DIRECTORY);
    		FileCopyUtil.copyDirectiory(videoRecord, RECORD_DATA_DIRECTORY);
    		FileCopyUtil.copyDirectiory(videoCache, DIY_VIDEO_CACHE);
    	}
    	
    	return flag;
    }
    
    /* 
     * 初始化基础目录
     */
    public static boolean createBaseDir(){
    	// Java evaluates every varargs argument before createFail runs, so each folder in a group
    	// is attempted even when an earlier one fails; only the groups that follow are skipped.
    	if(createFail(
        		//一个铃声app的文件夹
    			FileUtil.createFile(ringCachePath),
                //一个视频diy app的文件夹
                FileUtil.createFile(videoDiyPath),
                //一个铃声diy app的文件夹
                FileUtil.createFile(ringDiyPath)
    			)){
    		return false;
    	}
    	//创建文件夹
       	if(createFail(
        		//diy数据存放目录
        		FileUtil.createFile(DIY_DATA_DIRECTORY),
        		//视频录制结果存放目录
        		FileUtil.createFile(RECORD_DATA_DIRECTORY),
        		//视频剪切结果存放目录
        		FileUtil.createFile(DIY_VIDEO_CACHE)
        		)){
        		return false;
        	}
       	if(createFail(
        		//铃声剪切结果
        		FileUtil.createFile(DIY_RING_CACHE),
        		//铃声diy结果
        		FileUtil.createFile(DIY_RING_DATA)
        		)){
        		return false;
        	}
    	return true;
    }
    
    /**
     * Returns true as soon as any value is false and false when every value is true or none are
     * given; a null element throws NullPointerException when it is unboxed.
     */
    public static boolean createFail(Boolean...booleans){
    	for(Boolean bool:booleans){
    		if(!bool.booleanValue()){
    			return true;
    		}
    	}
    	return false;
    }
	
}
