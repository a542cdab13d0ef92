/*
 * Formats and compares time values for display. It turns second or millisecond timestamps into
 * date strings through three static formatters shared across methods. It turns timestamps or date
 * strings into relative labels with the inherited DateUtils helpers. Smaller helpers cover the
 * time left until a deadline, rolling the date by days, and exact decimal subtraction.
 */
package cn.com.rensanex.mouth.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeConvertUtils extends DateUtils{
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Returns null when the text is empty or does not match yyyy-MM-dd HH:mm, because the parse
	 * exception is swallowed.
	 */
	public static Long convert(String time){
		Long l = null;
		try{
			if(!TextUtils.isEmpty(time)){
				l = sdf3.parse(time).getTime();
			}
		}catch (Exception e){ }
		return l;
	}
	public static String secondToDate(long  second){
		Date date=new Date(second*1000);
		return sdf2.format(date);
	}
	public static String secondToTime(long second){
		Date date=new Date(second*1000);
		return sdf3.format(date);
	}
	/**
	 * endtime is in seconds. Example: a deadline 12310 s away gives h = 3 and m = 1510 / 60 = 25,
	 * so "3时25分". A past or current deadline gives the zero form.
	 */
	public static String countTime(long endtime){
		String remain_time = "";
		long difftime = endtime - (System.currentTimeMillis() / 1000);
		if(difftime > 0){
			long h = difftime/3600;
			long m = (difftime%3600)/60;
			remain_time =h + "时"+m+"分";
		}else{
			remain_time ="0时0分" ;
		}
		return remain_time;
	}
	/**
	 * Within five minutes of now, this returns the fixed online label. Otherwise it buckets by the
	 * absolute gap in DAY_OF_YEAR. For example, a gap of 10 days lands in the under-14 branch, and
	 * a gap of 25 days formats as "25天前".
	 */
	public static String convert(Long date, Context context){
		String s = "";
		if(date == null || date == 0){
			return s;
		}
		if((System.currentTimeMillis() - date) <= 5*60*1000){
			s = "在线";
		}else{
			Calendar mCalendar = Calendar.getInstance();
			Calendar mCalendar2 = Calendar.getInstance();
			mCalendar2.setTimeInMillis(date);
			int day1 = mCalendar.get(Calendar.DAY_OF_YEAR);
			int day2 = mCalendar2.get(Calendar.DAY_OF_YEAR);
			int differ = Math.abs(day1-day2);
			if(differ < 7){
				s = getRelativeTimeSpanString(date).toString();
			}else if(differ < 14){
				s = "2周内";
			}else if(differ < 21){
				s = "3周内";
			}else if(differ < 30){
				s = String.format("%d天前", differ);
			}else if(differ < 90){
				s = "3个月内";
			}else {
				s = "1年内";
			}
		}
		return s;
	}
	
	/**
	 * Relative span with minute resolution. Older dates fall back to a numeric date that includes
	 * the year.
	 */
	public static CharSequence convertTime(Long date, Context context){
		 return (date == null || date == 0)? "" : TimeConvertUtils.getRelativeTimeSpanString(date, System.currentTimeMillis(), MINUTE_IN_MILLIS, FORMAT_NUMERIC_DATE | FORMAT_SHOW_DATE | FORMAT_SHOW_YEAR);
	}
	/**
	 * The input must match yyyy-MM-dd HH:mm:ss, or ParseException propagates. Today, yesterday and
	 * the day before get relative text, and older dates get formatted date and time.
	 */
	public static String convert(String date, Context context) throws ParseException {
		String time = "";
		Long dates = sdf.parse(date).getTime();
			try {
				if (isToday(dates)) {
					time = getRelativeTimeSpanString(dates).toString();
				} else if (isyestoday(dates)) {
					time = getRelativeTimeSpanString(dates).toString();
				} else if (islastoday(dates)){
					time = getRelativeTimeSpanString(dates).toString();
				}else {
					int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
					time = DateUtils.formatDateTime(context, dates, flags);
				}
			} catch (Exception e) { }
		return time;
	}
	public static String convert(Date date){
		return sdf.format(date);
	}
	public static String convert(Long time){
		return time == null ? null: sdf3.format(new Date(time));
	}
	/**
	 * Matches only when the year and month are equal and the day of month is exactly one less than
	 * today's. islastoday does the same with two.
	 */
	public static boolean isyestoday(long when){

    	Time time = new Time();
		time.set(when);
		int thenYear = time.year;
		int thenMonth = time.month;
		int thenMonthDay = time.monthDay;
		time.set(System.currentTimeMillis());
		return (thenYear == time.year)
			&& (thenMonth == time.month)
			&& (thenMonthDay == time.monthDay-1);
	}
	public static boolean islastoday(long when){
		
    	Time time = new Time();
		time.set(when);
		int thenYear = time.year;
		int thenMonth = time.month;
		int thenMonthDay = time.monthDay;
		time.set(System.currentTimeMillis());
		return (thenYear == time.year)
			&& (thenMonth == time.month)
			&& (thenMonthDay == time.monthDay-2);
	}
	/**
	 * 方法：日期加减，在当年内按天滚动，num 为正向后，为负向前
	 * @param num
	 * @return
	 */
	public static String addDate(int num){
	      Calendar  c = Calendar.getInstance();  
	      // roll keeps the year fixed. Rolling December 31 by +1 gives January 1 of the same year.
	      c.roll(Calendar.DAY_OF_YEAR, num);
	      String result = sdf2.format(c.getTime());
	      return result;
	}

	/**
	 * True once at least 3,600,000 ms have passed since time. A null argument throws on unboxing.
	 */
	public static boolean CheckTime(Long time){

		Long interval = System.currentTimeMillis() - time;
		return interval >= 60*60*1000; //1小时
	}
	
	/**
	 * Going through BigDecimal of the decimal strings gives 0.3 - 0.1 = 0.2, not the
	 * 0.19999999999999998 that plain double subtraction yields.
	 */
	public static Double sub(Double v1, Double v2) {
    	BigDecimal b1 = new BigDecimal(v1.toString());
    	BigDecimal b2 = new BigDecimal(v2.toString());
    	return b1.subtract(b2).doubleValue();
		}
}
