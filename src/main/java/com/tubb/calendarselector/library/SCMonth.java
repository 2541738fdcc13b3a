/*
 * The constructor rejects months outside 1-12 and replaces a day-of-week outside SUNDAY..SATURDAY
 * with SUNDAY. Parcel writing and reading both use the order year, month, firstDayOfWeek. equals
 * and hashCode use only year and month.
 */
package com.tubb.calendarselector.library;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * 日历中的一个月: 年、月(1-12)和每周的第一天(Calendar.SUNDAY 等)。
 * 月份页面以它为参数(Fragment arguments 里传递), 按年和月比较相等。
 */
public class SCMonth implements Parcelable {

    private final int year;
    private final int month;
    private final int firstDayOfWeek;

    public SCMonth(int year, int month, int firstDayOfWeek) {
        if (month < 1 || month > 12) {
            throw new IllegalArgumentException("month must be 1-12: " + month);
        }
        this.year = year;
        this.month = month;
        // Example: 0 or 8 becomes Calendar.SUNDAY.
        this.firstDayOfWeek = firstDayOfWeek < Calendar.SUNDAY || firstDayOfWeek > Calendar.SATURDAY
                ? Calendar.SUNDAY : firstDayOfWeek;
    }

    /**
     * Reads back the same three ints in the order writeToParcel wrote them, and skips the
     * constructor's range checks.
     */
    protected SCMonth(Parcel in) {
        year = in.readInt();
        month = in.readInt();
        firstDayOfWeek = in.readInt();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    /** 本月天数 */
    public int getDayCount() {
        return SCDateUtils.getDaysByYearMonth(year, month);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SCMonth)) return false;
        SCMonth other = (SCMonth) o;
        // Two months with different firstDayOfWeek values still count as equal.
        return year == other.year && month == other.month;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal months always give the same hash, and distinct months within one
        // year differ.
        return year * 12 + month;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(firstDayOfWeek);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SCMonth> CREATOR = new Creator<SCMonth>() {
        @Override
        public SCMonth createFromParcel(Parcel in) {
            return new SCMonth(in);
        }

        @Override
        public SCMonth[] newArray(int size) {
            return new SCMonth[size];
        }
    };
}
