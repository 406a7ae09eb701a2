/*
 * Static helpers that parse and format dates with a pattern and shift a Date by whole days,
 * minutes or seconds. getMinTime and getMaxTime build the start and end of a day from the format
 * helpers. Each call creates its own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.calnolix.support.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

	/**
	 * A string that does not match the pattern is printed and gives null, not an exception.
	 */
	public static Date format(String date, String pattern){
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		try {
			return format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 按照指定格式格式化日期
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String format(Date date, String pattern){
		// A null date yields "" instead of throwing.
		if(date==null) return "";
		SimpleDateFormat sf=new SimpleDateFormat(pattern);
		return sf.format(date);
	}
	
	/**
	 * 获得指定日期的最小时间，即yyyy-MM-dd 00:00:00
	 * @param date
	 * @return
	 */
	public static Date getMinTime(Date date){
		// Formatting to yyyyMMdd and parsing it back drops the time of day, so 14:30 on a day
		// becomes 00:00:00 that day in the default time zone.
		return format(format(date,"yyyyMMdd"),"yyyyMMdd");
	}
	
	/**
	 * 获得指定日期的最大时间，即yyyy-MM-dd 23:59:59
	 * @param date
	 * @return
	 */
	public static Date getMaxTime(Date date){
		Date d=null;
		Calendar cal=Calendar.getInstance();
		cal.setTime(date);
		// Moving to the next day, truncating to midnight and subtracting one second gives 23:59:59
		// of the original day, with zero milliseconds.
		cal.add(Calendar.DATE, 1);
		d=cal.getTime();
		d=getMinTime(d);
		
		cal.setTime(d);
		cal.add(Calendar.SECOND, -1);
		
		d=cal.getTime();
		return d;
	}
	
	/**
	 * 获取指定日期之后的delay天的时间<br/>
	 * 
	 * @param date
	 * @param delay
	 * @return
	 */
	public static Date getNextDay(Date date, long delay) {

		// If date is null, the NullPointerException is printed and this current time is returned.
		Date d = new Date();
		try {
			d = new Date(date.getTime());

			// 当前天数加上指定天数
			long time = d.getTime() / 1000 + delay * 24 * 60 * 60;

			// 设置时间
			d.setTime(time * 1000);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * 获取指定日期之后的minute分钟的时间<br/>
	 * 
	 * @param date
	 * @param minute
	 * @return
	 */
	public static Date getNextMinute(Date date, long minute) {

		Date d = new Date();
		try {
			d = new Date(date.getTime());

			// 当前分钟加上指定分钟
			long time = d.getTime() / 1000 + minute * 60;

			// 设置时间
			d.setTime(time * 1000);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}
	
	/**
	 * 获取指定日期之后的second秒的时间<br/>
	 * 
	 * @param date
	 * @param second
	 * @return
	 */
	public static Date getNextSecond(Date date, long second) {

		Date d = new Date();
		try {
			d = new Date(date.getTime());

			// 当前秒加上指定秒
			long time = d.getTime() / 1000 + second;

			// 设置时间
			d.setTime(time * 1000);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}
}
