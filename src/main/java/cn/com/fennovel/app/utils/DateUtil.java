/*
 * Formats and parses dates through one shared SimpleDateFormat whose pattern is reset on each
 * call, and finds Monday-based week boundaries with Calendar. getWeekDuration compares yyyy-MM-dd
 * strings to label a date as this week, last week, or an "M月d日-M月d日" range ending on that week's
 * Sunday.
 */
package cn.com.fennovel.app.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * Shared by format and parse; each call applies its own pattern first, so a pattern left by an
	 * earlier call never carries over.
	 */
	private static SimpleDateFormat mDefaultFormat = new SimpleDateFormat();

	// 格式化日期
	public static String format(String format, Date date) {
		// A null date gives null rather than a formatted string.
		String reString = null;
		if (date == null) {
			return reString;
		}
		mDefaultFormat.applyPattern(format);
		reString = mDefaultFormat.format(date);
		return reString;
	}

	// 字符串转日期
	public static Date parse(String format, String date) {
		// Gives null for an empty string or when parsing fails; the ParseException is swallowed.
		Date reDate = null;
		if (!TextUtils.isEmpty(date)) {
			mDefaultFormat.applyPattern(format);
			try {
				reDate = mDefaultFormat.parse(date);
			} catch (ParseException e) {

			}
		}
		return reDate;
	}

	/**
	 * Starts from the current time and moves only the day to Monday, keeping the hour and minute
	 * of now; with Monday as the first day, a Sunday maps back six days rather than forward one.
	 */
	public static Date getFirstDayOfWeek() {
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.MONDAY); // 设置星期一为一周开始的第一天
		cal.setTime(new Date());
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return cal.getTime();
	}

	public static Date getFirstDayOfLastWeek() {
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.MONDAY); // 设置星期一为一周开始的第一天
		cal.setTime(new Date());
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		// DAY_OF_MONTH is read after the move to Monday, and a result below 1 rolls back into the
		// previous month, e.g. Monday March 3 in a non-leap year becomes February 24.
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 7);

		return cal.getTime();
	}

	/**
	 * 返回日期的前一周
	 * 
	 * @param day
	 */
	public static Date getPreWeek(Date day) {
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.MONDAY); // 设置星期一为一周开始的第一天
		cal.setTime(day);
		// The same month roll-over applies, and the time of day is kept from day.
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 7);

		return cal.getTime();
	}

	/**
	 * 返回日期的下一周
	 * 
	 * @param day
	 */
	public static Date getNextWeek(Date day) {
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.MONDAY); // 设置星期一为一周开始的第一天
		cal.setTime(day);
		// Going past the month's end rolls into the next month in the same way.
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 7);

		return cal.getTime();
	}

	/**
	 * 返回在指定的日期周日
	 * 
	 * @param day
	 */
	public static Date getEndDayOfWeek(Date day) {
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.MONDAY); // 设置星期一为一周开始的第一天
		cal.setTime(day);
		// With weeks starting on Monday this lands on the Sunday that closes day's week, e.g. a
		// Wednesday maps to the following Sunday.
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

		return cal.getTime();
	}

	/**
	 * Trimming to yyyy-MM-dd lets getWeekDuration match dates whose times of day differ.
	 */
	public static String getServerDate(Date d) {
		return format("yyyy-MM-dd", d);
	}

	/**
	 * @description 1.查询本周里程报表时，日期label “本周”（注:不加天数跨度） 2.查询上周里程报表时，日期label
	 *              “上周”（注:不加天数跨度） 3.查询以前的里程报表，日期label采取 x月x日-x月x日(注:加天数跨度)
	 * @param mCurrentDate
	 *            当前日期
	 */
	public static String getWeekDuration(Date mCurrentDate) {
		// Only a date equal to this week's or last week's Monday gets the short label; any other
		// date, even another day of this week, gets the range from itself to its week's Sunday.
		String week;
		String mCurrentDateStr = getServerDate(mCurrentDate);
		Date mMondayDate = getFirstDayOfWeek();
		String mMondayDateStr = getServerDate(mMondayDate);
		// 本周
		if (mCurrentDateStr.equals(mMondayDateStr)) {
			week = "本周";
		} else {
			Date mlastMondayDate = getFirstDayOfLastWeek();
			String mLastMondayDateStr = getServerDate(mlastMondayDate);
			// 上周
			if (mCurrentDateStr.equals(mLastMondayDateStr)) {
				week = "上周";
			} else {
				Date mlastSundayDate = getEndDayOfWeek(mCurrentDate);
				week = format("M月d日", mCurrentDate) + "-"
						+ format("M月d日", mlastSundayDate);
			}
		}
		return week;
	}
	
	public static String formatHourMinutes(String format, String seconds) {
		// A non-numeric string throws NumberFormatException.
		long second = Long.parseLong(seconds);
		// Splits the count by 60, e.g. "135" gives 2 and 15, which are passed to the format as
		// hour and then minute.
		long hour = second / 60;
		long minute = second - hour * 60;
		return String.format(format, hour, minute);
	}

}
