/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a short label relative to the current time: only
 * the time for today, 昨天 plus the time for the previous day of the same month, month and day for
 * other dates this year, and the full date for other years.
 */
package com.minerio.ring.activity5.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *@description 字符串格式转换工具类
 */

public class StringUtil {

	public static String getDateToString(String createTime) {
		SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf0.parse(createTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
		int year = Integer.valueOf(sdfYear.format(date));

		SimpleDateFormat sdfDay = new SimpleDateFormat("d");
		int day = Integer.valueOf(sdfDay.format(date));

		SimpleDateFormat sdfMonth = new SimpleDateFormat("M");
		int month = Integer.valueOf(sdfMonth.format(date));

		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		int curYear = Integer.valueOf(sdfYear.format(curDate));

		int curDay = Integer.valueOf(sdfDay.format(curDate));
		int curMonth = Integer.valueOf(sdfMonth.format(curDate));
		if (curYear == year) {//年份相同
			if (month == curMonth) {//月份相同
				// Compares day-of-month only within the same year and month; an offset of 0 or 1
				// picks a time label, and any other value falls through to the month-day format.
				int dayOffset = curDay - day;
				if (dayOffset == 1) {
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
					return "昨天 " + sdf.format(date);
				} else if (dayOffset ==0 ){
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
					return sdf.format(date);
				}
			}
			// Reached for other months, or other days of the same month; the month's leading zero
			// is stripped but the day's is kept, so "03月05日" becomes "3月05日".
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
			// 去掉月份的前导零
			return sdf.format(date).replaceFirst("^0", "");
		} else {//年份不同
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			return sdf.format(date);
		}

	}

}
