/*
 * Static helpers that write seconds as "mm:ss" text, read that text back into seconds, and split a
 * file name at its last dot into its extension and its base name.
 */
package com.app.videodiy.util;

public class StringTool {

	/**
	 * Minutes are not capped at 59 and each part is zero-padded to two digits, so 125 gives
	 * "02:05" and 3725 gives "62:05".
	 */
	public static String formatTime(long second){//获得时间格式
    	long min = second / 60;
    	long sec = second % 60;
    	return (min < 10 ? "0" + min : min) + ":" + (sec < 10 ? "0" + sec : sec);
    }

	/**
	 * Reads a "mm:ss" text as formatTime writes it back into seconds: "02:05" gives 125.
	 */
	public static int getTimeSec(String time){
		String[] parts = time.trim().split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}
	
	/** 
     * 获取文件扩展名 
     * @return String 
     */  
    public static String getExtensionName(String filename) {   
        if ((filename != null) && (filename.length() > 0)) {   
            int dot = filename.lastIndexOf('.');   
            // The dot must not be the last character, so "a.mp4" gives "mp4", while "a." or
            // "noext" come back whole and null comes back as null.
            if ((dot >-1) && (dot < (filename.length() - 1))) {       
                return filename.substring(dot+1);   
            }   
        }   
        return filename;   
    }   
       
    /**  
    * 获取文件名称不含扩展名 
    * @return String  
    */  
    public static String getFileNameNoEx(String filename) {   
        if ((filename != null) && (filename.length() > 0)) {   
            int dot = filename.lastIndexOf('.');   
            // "clip.v1.mp4" gives "clip.v1" because only the last dot counts; a name with no dot,
            // an empty name or null is returned unchanged.
            if ((dot >-1) && (dot < (filename.length()))) {   
                return filename.substring(0, dot);   
            }   
        }   
        return filename;   
    }   
}
