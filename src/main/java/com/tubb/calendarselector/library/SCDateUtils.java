/*
 * Static date helpers built on java.util.Calendar. Months are 1-based at every entry point and are
 * shifted to Calendar's 0-based MONTH inside. Each call builds a new Calendar for the default time
 * zone.
 */
package com.tubb.calendarselector.library;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日历用的日期工具。月份一律 1-12。
 */
public final class SCDateUtils {

    private SCDateUtils() {
    }

    /**
     * 从 startYear 年 startMonth 月到 endYear 年 endMonth 月(含)的每个月, 按时间顺序。
     * firstDayOfWeek 为每周第一天(Calendar.SUNDAY = 1)。
     */
    public static List<SCMonth> generateMonths(int startYear, int startMonth, int endYear, int endMonth, int firstDayOfWeek) {
        // Months are compared as year * 12 + month, so 2018/12 (24228) comes before 2019/1
        // (24229).
        if (startYear * 12 + startMonth > endYear * 12 + endMonth) {
            throw new IllegalArgumentException("start month after end month");
        }
        List<SCMonth> months = new ArrayList<>();
        int year = startYear;
        int month = startMonth;
        // Ends after endMonth of endYear; from 2018/11 to 2019/2 this yields four months.
        while (year < endYear || (year == endYear && month <= endMonth)) {
            months.add(new SCMonth(year, month, firstDayOfWeek));
            month++;
            if (month > 12) {
                month = 1;
                year++;
            }
        }
        return months;
    }

    /** 某年某月的天数, 如 2018 年 2 月为 28 */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() resets the time fields so only the set date counts.
        c.clear();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Leap years are handled by Calendar: 2020/2 gives 29.
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** "yyyy-MM-dd", 如 (2018, 3, 5) 为 "2018-03-05" */
    public static String getDateStr2(int year, int month, int day) {
        return String.format(Locale.ROOT, "%04d-%02d-%02d", year, month, day);
    }

    /** 某月1号是星期几(Calendar.SUNDAY..SATURDAY) */
    public static int getDayOfWeek(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /** dayYear/dayMonth 是否是 year/month 的上一个月 */
    public static boolean isPrevMonthDay(int year, int month, int dayYear, int dayMonth) {
        // The year * 12 index makes January's previous month December of the year before: for
        // (2019, 1) the index 24228 - 1 matches 2018/12, which is 24216 + 12.
        return dayYear * 12 + dayMonth == year * 12 + month - 1;
    }

    /** dayYear/dayMonth 是否是 year/month 的下一个月 */
    public static boolean isNextMonthDay(int year, int month, int dayYear, int dayMonth) {
        return dayYear * 12 + dayMonth == year * 12 + month + 1;
    }

    /** 今天 */
    public static FullDay today() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is 0-based, hence + 1 to keep months 1-12.
        return new FullDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
}
