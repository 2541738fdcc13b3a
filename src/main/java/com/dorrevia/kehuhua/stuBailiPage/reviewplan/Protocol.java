/*
 * Callbacks through which a month page hands its current SCMonth to the host, so the host can page
 * to the following or previous month.
 */
package com.dorrevia.kehuhua.stuBailiPage.reviewplan;

import com.tubb.calendarselector.library.SCMonth;

/**
 * 月历页面(MonthFragment)通知所在 Activity: 点了上月/下月补位的日期, 翻到相邻的月份。
 */
public interface Protocol {
    void clickNextMonthDay(SCMonth currentMonth);

    void clickPrevMonthDay(SCMonth currentMonth);
}
