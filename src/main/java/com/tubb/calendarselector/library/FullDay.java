/*
 * Immutable year, month and day value with no range checks, used as a calendar cell's date and as
 * its string key.
 */
package com.tubb.calendarselector.library;

/**
 * 日历中的一天。toString() 为 "yyyyMMdd"(如 "20180305"), 与复习计划把 RIQI 去掉分隔符后的日期串相同。
 */
public class FullDay {

    private final int year;
    private final int month;
    private final int day;

    public FullDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    /** 1-12 */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    @Override
    public String toString() {
        // Locale.ROOT keeps ASCII digits on any device locale, so keys match the marked-date
        // strings.
        return String.format(java.util.Locale.ROOT, "%04d%02d%02d", year, month, day);
    }
}
