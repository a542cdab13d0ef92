/*
 * Turns numeric timestamp strings into date text in the device's default time zone. Most methods
 * read seconds and multiply by 1000 before formatting. getStrTimeYYMMDD reads milliseconds as they
 * are. Each call builds its own SimpleDateFormat. Long.valueOf throws NumberFormatException on
 * null or non-numeric input, and no method here catches it.
 */
package cn.com.rensanex.mouth.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 名称：DateBiz.java 描述：时间业务类
 */
@SuppressLint("SimpleDateFormat")
public class DateBiz {
	/**
	 * 将秒级时间戳转为 "yyyy年MM月dd日"的形式
	 */
	@SuppressLint("SimpleDateFormat")
	public String dateBiz(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		long lcc_time = Long.valueOf(cc_time);
		// Example: "86400" becomes 86,400,000 ms, which formats in UTC as 1970年01月02日.
		String re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}
	
	@SuppressLint("SimpleDateFormat")
	public String dateBizhuo(String cc_time) {
		// Same seconds-to-date path as dateBiz, but the pattern drops the year.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		long lcc_time = Long.valueOf(cc_time);
		String re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}

	/**
	 * 
	 * 方法：秒级时间戳转为年月日
	 * @param cc_time
	 * @return
	 */
	public static String getStrTime(String cc_time) {
		String TIME_FORMAT = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
		long lcc_time = Long.valueOf(cc_time);
		String re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}
	
	/**
	 * 
	 * 方法：秒级时间戳转为年月日
	 * @param cc_time
	 * @return
	 */
	public static String getStrTimehh(String cc_time) {
		// Gives the same yyyy-MM-dd output from seconds as getStrTime.
		String TIME_FORMAT = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
		long lcc_time = Long.valueOf(cc_time);
		String re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}

	/**
	 * 
	 * 方法：毫秒级时间戳转为年月日
	 * @param cc_time
	 * @return
	 */
	public static String getStrTimeYYMMDD(String cc_time) {
		String TIME_FORMAT = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
		long lcc_time = Long.valueOf(cc_time);
		// The Long goes straight to format, which treats a Number as milliseconds. So "86400000"
		// gives 1970-01-02 in UTC.
		String re_StrTime = sdf.format((lcc_time));
		return re_StrTime;
	}
}
