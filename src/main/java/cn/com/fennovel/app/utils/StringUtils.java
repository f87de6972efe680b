/*
 * Small helpers over TextUtils and DateUtil. All the date strings come from
 * DateUtil.getServerDate.
 */
package cn.com.fennovel.app.utils;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * 毫秒时间戳转成 yyyy-MM-dd。
     */
    public static String toTimestamp(long time) {
        return DateUtil.getServerDate(new Date(time));
    }

    /**
     * 本周往后偏移 weekOffset 周的周一和周日，格式 yyyy-MM-dd。
     */
    public static String[] getWeeksDayMondayAndSunday(int weekOffset) {
        Calendar cal = Calendar.getInstance();
        // Starts from DateUtil.getFirstDayOfWeek; an offset of 1 adds 7 days and -1 goes back one
        // week. Sunday is getEndDayOfWeek of that Monday.
        cal.setTime(DateUtil.getFirstDayOfWeek());
        cal.add(Calendar.DAY_OF_MONTH, weekOffset * 7);
        Date monday = cal.getTime();
        return new String[]{DateUtil.getServerDate(monday),
                DateUtil.getServerDate(DateUtil.getEndDayOfWeek(monday))};
    }

    /**
     * 日期 yyyy-MM-dd 往后推一天。
     */
    public static String getDelayDayOfWeek(String date) {
        Calendar cal = Calendar.getInstance();
        // Parsing uses DateUtil.parse with yyyy-MM-dd. Calendar carries over month and year ends,
        // so a month's last day becomes the next month's first.
        cal.setTime(DateUtil.parse("yyyy-MM-dd", date));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return DateUtil.getServerDate(cal.getTime());
    }
}
