/*
 * setSCMonth rebuilds everything at once: it fills days with whole weeks of dates, inflates one
 * cell view per date in that order, then asks for layout. onMeasure derives one cell size from the
 * width, and onLayout places child i at column i % 7, row i / 7. Because children and days share
 * one order, that index alone finds a cell's place. Marked dates are matched as exact "yyyyMMdd"
 * strings against FullDay.toString().
 */
package com.tubb.calendarselector.library;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学员端月历: 一个月的日期按星期排成 7 列(首尾补上月、下月的日期, 灰色显示)。
 * setSCMonth 传入当月及要标记的日期(均为 "yyyyMMdd"):
 * 出勤/缺勤/请假日分别标蓝/红/白圆点; courseHourDays 中的日期是有计划的日子,
 * "stu" 模式下按 courseDays 里该日的 ZUOYEWANCHENGGESHU(作业完成个数)标已完成/未完成。
 * 点击任一日期(含首尾补上的日期)回调 MonthDayClickListener。
 */
public class MonthViewStuBelly extends ViewGroup {

    public interface MonthDayClickListener {
        void onMonthDayClick(FullDay day);
    }

    private static final int COLUMNS = 7;
    public static final String MODE_STU = "stu";

    /**
     * Null until the first setSCMonth call; getYear and getMonth then return 0.
     */
    private SCMonth month;
    private final List<FullDay> days = new ArrayList<>();
    private MonthDayClickListener monthDayClickListener;
    /**
     * Number of week rows, set by setSCMonth and read by onMeasure; cellWidth and cellHeight are
     * set in onMeasure and read by onLayout.
     */
    private int rows;
    private int cellWidth;
    private int cellHeight;

    public MonthViewStuBelly(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMonthDayClickListener(MonthDayClickListener listener) {
        this.monthDayClickListener = listener;
    }

    public int getYear() {
        return month == null ? 0 : month.getYear();
    }

    /** 1-12 */
    public int getMonth() {
        return month == null ? 0 : month.getMonth();
    }

    /**
     * 显示 month 这个月并按给出的日期标记。各列表可为 null。
     */
    public void setSCMonth(SCMonth month, List<String> noAttendDays, List<String> attendDays,
                           List<String> leaveDays, List<Map<String, Object>> courseDays,
                           List<String> courseHourDays, String mode) {
        this.month = month;
        // Old cells and dates are dropped first, so repeated calls never stack cells.
        removeAllViews();
        days.clear();
        rows = 0;
        // A null month leaves an empty view of zero rows.
        if (month == null) {
            requestLayout();
            return;
        }
        int year = month.getYear();
        int mon = month.getMonth();
        int dayCount = month.getDayCount();
        // 1号前面补几天上月的日期
        int lead = (SCDateUtils.getDayOfWeek(year, mon, 1) - month.getFirstDayOfWeek() + COLUMNS) % COLUMNS;
        // Ceiling division: lead 3 plus 31 days gives (3 + 31 + 6) / 7 = 5 rows, or 35 cells.
        rows = (lead + dayCount + COLUMNS - 1) / COLUMNS;

        int prevYear = mon == 1 ? year - 1 : year;
        int prevMonth = mon == 1 ? 12 : mon - 1;
        int prevCount = SCDateUtils.getDaysByYearMonth(prevYear, prevMonth);
        for (int i = 0; i < lead; i++) {
            // The last lead days of the previous month; after a 28-day February with lead 3 these
            // are 26, 27 and 28.
            days.add(new FullDay(prevYear, prevMonth, prevCount - lead + 1 + i));
        }
        for (int d = 1; d <= dayCount; d++) {
            days.add(new FullDay(year, mon, d));
        }
        int nextYear = mon == 12 ? year + 1 : year;
        int nextMonth = mon == 12 ? 1 : mon + 1;
        // Pads with next-month dates until the grid is full; in the 35-cell example that is one
        // day.
        for (int d = 1; days.size() < rows * COLUMNS; d++) {
            days.add(new FullDay(nextYear, nextMonth, d));
        }

        // Null lists become empty ones, so the contains checks below need no null tests.
        List<String> noAttend = noAttendDays == null ? Collections.<String>emptyList() : noAttendDays;
        List<String> attend = attendDays == null ? Collections.<String>emptyList() : attendDays;
        List<String> leave = leaveDays == null ? Collections.<String>emptyList() : leaveDays;
        List<String> planDays = courseHourDays == null ? Collections.<String>emptyList() : courseHourDays;
        // 日期 -> 该日的计划行(取最后一条)及条数
        Map<String, Map<String, Object>> rowByDay = new HashMap<>();
        Map<String, Integer> rowCountByDay = new HashMap<>();
        if (courseDays != null) {
            for (Map<String, Object> row : courseDays) {
                String key = dayKey(row);
                if (key != null) {
                    // A later row for the same day replaces an earlier one, while the count still
                    // includes both.
                    rowByDay.put(key, row);
                    Integer n = rowCountByDay.get(key);
                    rowCountByDay.put(key, n == null ? 1 : n + 1);
                }
            }
        }
        // Computed once for the whole grid; only in-month cells are compared with it.
        String today = SCDateUtils.today().toString();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (final FullDay day : days) {
            // Passing this as parent with attachToRoot false gives the cell layout params; addView
            // below attaches it.
            View cell = inflater.inflate(R.layout.layout_dayview_default_stubelly, this, false);
            TextView tvDay = (TextView) cell.findViewById(R.id.tvDay);
            View mark = cell.findViewById(R.id.view1);
            TextView tvCount = (TextView) cell.findViewById(R.id.tv_count);
            String key = day.toString();
            boolean inMonth = day.getYear() == year && day.getMonth() == mon;

            tvDay.setText(String.valueOf(day.getDay()));
            // Every cell starts with its mark and count hidden; only the branches below show them.
            mark.setVisibility(INVISIBLE);
            tvCount.setVisibility(INVISIBLE);
            // Out-of-month cells are only greyed: they get no attendance or plan marks, but they
            // stay clickable.
            if (!inMonth) {
                tvDay.setTextColor(ContextCompat.getColor(getContext(), R.color.tv_dcdcdc));
            } else {
                if (key.equals(today)) {
                    tvDay.setBackgroundResource(R.drawable.shape_dayview_text_bg_selected);
                    tvDay.setTextColor(ContextCompat.getColor(getContext(), R.color.c_ffffff));
                } else {
                    tvDay.setTextColor(ContextCompat.getColor(getContext(), R.color.tv_434343));
                }
                // 考勤
                if (attend.contains(key)) {
                    showMark(mark, R.mipmap.circular_blue);
                } else if (noAttend.contains(key)) {
                    showMark(mark, R.mipmap.circular_red);
                } else if (leave.contains(key)) {
                    showMark(mark, R.mipmap.circular_white);
                }
                // 计划日
                if (planDays.contains(key)) {
                    if (MODE_STU.equals(mode)) {
                        // Uses the last course row of the day; if there is none, or its value is
                        // missing or not a number, the count is 0 and the day shows as not done.
                        boolean done = toInt(rowByDay.get(key) == null ? null
                                : rowByDay.get(key).get("ZUOYEWANCHENGGESHU")) > 0;
                        showMark(mark, done ? R.mipmap.review_ccok : R.mipmap.review_ccno);
                        tvCount.setText(done ? "已完成" : "未完成");
                        tvCount.setTextColor(ContextCompat.getColor(getContext(),
                                done ? R.color.c_33ccff : R.color.tv_fb5a1b));
                    } else {
                        showMark(mark, R.mipmap.circular_blue);
                        Integer n = rowCountByDay.get(key);
                        // Count of course rows on that date, shown as 1 when the date is a plan
                        // day without any matching row.
                        tvCount.setText(String.valueOf(n == null ? 1 : n));
                        tvCount.setTextColor(ContextCompat.getColor(getContext(), R.color.tv_fb5a1b));
                    }
                    tvCount.setVisibility(VISIBLE);
                }
            }
            // day is final per loop pass, so each listener reports its own cell's date.
            cell.setOnClickListener(v -> {
                if (monthDayClickListener != null) {
                    monthDayClickListener.onMonthDayClick(day);
                }
            });
            addView(cell);
        }
        requestLayout();
        invalidate();
    }

    private static void showMark(View mark, int resId) {
        mark.setBackgroundResource(resId);
        mark.setVisibility(VISIBLE);
    }

    /** 计划行的日期键: SHANGKERIQI("yyyyMMdd"), 没有时取 RIQI("yyyy-MM-dd")的数字 */
    private static String dayKey(Map<String, Object> row) {
        Object v = row.get("SHANGKERIQI");
        if (v == null) {
            v = row.get("RIQI");
        }
        if (v == null) {
            return null;
        }
        // Non-digits are stripped so both formats give the same key: "2018-03-05" becomes
        // "20180305"; fewer than 8 digits gives null, and the row is skipped.
        String digits = String.valueOf(v).replaceAll("[^0-9]", "");
        return digits.length() >= 8 ? digits.substring(0, 8) : null;
    }

    private static int toInt(Object value) {
        if (value == null) {
            return 0;
        }
        try {
            // Parsed as a double and truncated, so "2.0" and " 3 " work; "2.9" gives 2 and text
            // gives 0.
            return (int) Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minCell = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        int maxCellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        int width;
        // With no width constraint the view asks for 40dp per column plus padding.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = minCell * COLUMNS + getPaddingLeft() + getPaddingRight();
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        // Integer division can leave up to 6 pixels of the inner width unused at the right.
        cellWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight()) / COLUMNS);
        int natural = 0;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // First pass finds the tallest cell's natural height at the fixed cell width.
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            natural = Math.max(natural, child.getMeasuredHeight());
        }
        // Cells are about square but capped at 60dp, and never shorter than their content: with a
        // 154 px cell width, a 180 px cap and 100 px content, cellHeight is 154.
        cellHeight = Math.max(natural, Math.min(cellWidth, maxCellHeight));
        int childHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
        // Second pass fixes every child to exactly the shared cell size that onLayout relies on.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        // Height follows the week count, so a 4-row and a 6-row month differ in height.
        int height = rows * cellHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % COLUMNS) * cellWidth;
            int top = getPaddingTop() + (i / COLUMNS) * cellHeight;
            child.layout(left, top, left + cellWidth, top + cellHeight);
        }
    }
}
