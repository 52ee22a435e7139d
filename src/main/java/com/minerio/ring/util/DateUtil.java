/*
 * Reads the device clock through getDate on each call and turns it into strings or int fields. The
 * string methods build a SimpleDateFormat for each call; minutesDate and dayDate first shift a
 * Calendar by an offset. The getters put the current Date into a Calendar and read one field from
 * it.
 */
package com.minerio.ring.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具
 */

public class DateUtil {

    public static Date getDate() {
        return new Date();
    }

    /**
     * 当前时间时间戳
     *
     * @return
     */
    public static String timeStamp() {
        // getTime() is in milliseconds, and dividing a long by 1000 drops the remainder, so
        // 12345678 ms gives "12345".
        return getDate().getTime() / 1000 + "";
    }

    /**
     * yyyyMMddHHmmss时间格式
     *
     * @return
     */
    public static String dateStamp() {
        // A new SimpleDateFormat is made per call because instances keep mutable state and are not
        // thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyyMMddHHmmss");
        return formatter.format(getDate());
    }

    /**
     * yyyy-MM-dd HH:mm:ss时间格式
     *
     * @return
     */
    public static String dateTime() {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return formatter.format(getDate());
    }

    /**
     * 传入一个格式字符串，输出时间格式
     *
     * @param timeStyle 传入格式如：yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String dateFormat(String timeStyle) {
        // Null or empty picks "yyyy-MM-dd"; any other text is used as the pattern, and
        // SimpleDateFormat throws IllegalArgumentException for a pattern it can't parse.
        if (timeStyle == null || timeStyle.isEmpty()) {//默认显示yyyy-MM-dd格式
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd");
            return formatter.format(getDate());
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    timeStyle);
            return formatter.format(getDate());
        }
    }

    /**
     * 传入一个分钟数，输出一个时间格式字符串
     *
     * @param minutes 前几分钟，传入负数
     * @return
     */
    public static String minutesDate(int minutes) {
        // 三分钟前设备时间，也可以是任意整数
        int m = minutes == 0 ? -3 : minutes;
        Calendar currentTime = Calendar.getInstance();

        // An argument of 0 becomes -3, so minutesDate(0) gives the time three minutes ago; a
        // positive value gives a future time, and add carries over into hours and days.
        currentTime.add(Calendar.MINUTE, m);

        Date date = currentTime.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }

    /**
     * 传入一个间隔天数，输出一个时间格式字符串
     *
     * @param days 前几天，传入负数
     * @return
     */
    public static String dayDate(int days) {
        // 7天前设备时间，也可以是任意整数
        int day = days == 0 ? -7 : days;
        Calendar currentTime = Calendar.getInstance();

        // An argument of 0 becomes -7 days; adding to DAY_OF_MONTH crosses month and year ends, so
        // -7 from the 3rd lands in the month before.
        currentTime.add(Calendar.DAY_OF_MONTH, day);

        Date date = currentTime.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }

    public static int getMonth() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getDate());
        // Calendar.MONTH counts from 0, so the + 1 yields 1 to 12.
        int month = cal.get(Calendar.MONTH) + 1;
        return month;
    }

    public static int getDay() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getDate());
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getDate());
        // HOUR_OF_DAY gives 0 to 23, not the 12-hour value.
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        return hour;
    }

    public static int getMinute() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getDate());
        return cal.get(Calendar.MINUTE);
    }

    public static int getSecond() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getDate());
        return cal.get(Calendar.SECOND);
    }

    public static long getMillis() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getDate());
        // Returns the same epoch milliseconds as getDate().getTime().
        return cal.getTimeInMillis();
    }
}
