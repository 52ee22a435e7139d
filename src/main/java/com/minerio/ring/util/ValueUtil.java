/*
 * Static checks for empty strings and lists, plus small conversions for video paths and month
 * names.
 */
package com.minerio.ring.util;

import com.app.videodiy.util.UserDir;
import com.minerio.ring.model.ShortVideoInfo;

import java.io.File;
import java.util.List;

/**
 * 取值判断工具
 */
public class ValueUtil {

    private static final String[] EN_MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * null 或空串时为 true
     */
    public static boolean StringEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 任意一个为空即为 true
     */
    public static boolean StringsEmpty(String... strings) {
        // With no arguments the loop does not run and the result is false.
        for (String s : strings) {
            if (StringEmpty(s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean ListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 去掉所有空白字符
     */
    public static String clearEmpty(String s) {
        // In Java regex the \s class matches only ASCII whitespace, so full-width spaces remain.
        return s == null ? null : s.replaceAll("\\s", "");
    }

    /**
     * 服务器视频下载到本地的路径：铃声缓存目录/视频名.mp4，没有视频时为 null
     */
    public static String getVideo_path(ShortVideoInfo videoInfo) {
        if (videoInfo == null || StringEmpty(videoInfo.getName())) {
            return null;
        }
        // A video named abc gives ringCachePath/abc.mp4, and the name is used as is, with no
        // escaping.
        return UserDir.ringCachePath + File.separator + videoInfo.getName() + ".mp4";
    }

    /**
     * 月份数字（"03" 或 "3"）对应的英文缩写，无法识别时为空串
     */
    public static String geEgtMonth(String month) {
        try {
            // "03" gives 3 and so Mar; "13" or "0" give an empty string, and null gives one
            // through the caught exception.
            int m = Integer.parseInt(month.trim());
            if (m >= 1 && m <= 12) {
                return EN_MONTHS[m - 1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
