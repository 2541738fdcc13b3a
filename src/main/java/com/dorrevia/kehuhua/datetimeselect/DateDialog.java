/*
 * A dialog that picks a date and/or time and returns it as text in a SimpleDateFormat pattern. The
 * constructor settles the pattern, falling back to a default chosen by isDate, and derives from
 * its letters which pickers to show. onCreate builds the views, presets both pickers to now, and
 * on confirm builds a Calendar from the visible pickers, formats it, dismisses and then calls
 * OnSureListener.onSure. mFormat and the three show flags, fixed in the constructor, carry the
 * pattern into onCreate.
 */
package com.dorrevia.kehuhua.datetimeselect;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorrevia.kehuhua.adcustom.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 表单日期/时间选择框。dateType 是结果的格式(如 yyyy-MM-dd、yyyy-MM、HH:mm、yyyy-MM-dd HH:mm):
 * 含年月日的部分显示日期选择, 含时分的部分显示时间选择; 格式为空或无效时, isDate 为 true 用 yyyy-MM-dd,
 * false 用 yyyy-MM-dd HH:mm。确定后按格式回调 onSure(dateTime)。
 */
public class DateDialog extends Dialog {

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";

    private final String mTitle;
    private final OnSureListener mListener;
    private SimpleDateFormat mFormat;
    private boolean mShowDate;
    private boolean mShowDay;
    private boolean mShowTime;

    private DatePicker mDatePicker;
    private TimePicker mTimePicker;

    /**
     * The default pattern is yyyy-MM-dd when isDate is true and yyyy-MM-dd HH:mm otherwise. It is
     * used for a null, blank or "null" dateType, for an invalid pattern, and for a pattern with no
     * date or time letters.
     */
    public DateDialog(Context context, String title, String dateType, boolean isDate, OnSureListener listener) {
        super(context, R.style.Dialog);
        mTitle = title;
        mListener = listener;
        String pattern = dateType;
        if (pattern == null || pattern.trim().equals("") || pattern.equals("null")) {
            pattern = isDate ? DATE_PATTERN : DATE_TIME_PATTERN;
        }
        try {
            // SimpleDateFormat throws IllegalArgumentException for a pattern with an unknown
            // letter, for example "yyyy-qq"; the catch then uses the default.
            mFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        } catch (IllegalArgumentException e) {
            pattern = isDate ? DATE_PATTERN : DATE_TIME_PATTERN;
            mFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        }
        // Quoted literals are removed first so that quoted text is not read as format letters.
        // Examples: "yyyy-MM" shows the date picker without the day, "HH:mm" shows only the time
        // picker, and "yyyy-MM-dd HH:mm" shows both.
        String letters = stripQuoted(pattern);
        mShowDate = letters.matches(".*[yMd].*");
        mShowDay = letters.contains("d");
        mShowTime = letters.matches(".*[HhkKms].*");
        // A valid pattern such as "EEEE" reaches this point with none of y, M, d, H, h, k, K, m or
        // s, so both the format and the flags are reset.
        if (!mShowDate && !mShowTime) {
            // 格式里没有日期和时间字母, 按类型回退
            mFormat = new SimpleDateFormat(isDate ? DATE_PATTERN : DATE_TIME_PATTERN, Locale.CHINA);
            mShowDate = true;
            mShowDay = true;
            mShowTime = !isDate;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_select);
        ((TextView) findViewById(R.id.date_dialog_title)).setText(mTitle);
        mDatePicker = findViewById(R.id.date_dialog_date);
        mTimePicker = findViewById(R.id.date_dialog_time);
        // The hour is read back with getCurrentHour as 0-23 and set as HOUR_OF_DAY, so 24-hour
        // mode keeps the shown value and the stored value the same.
        mTimePicker.setIs24HourView(true);

        Calendar now = Calendar.getInstance();
        // Both pickers start at the current date and time; the null argument means no date-change
        // listener is set.
        mDatePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), null);
        mTimePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(now.get(Calendar.MINUTE));

        mDatePicker.setVisibility(mShowDate ? View.VISIBLE : View.GONE);
        mTimePicker.setVisibility(mShowTime ? View.VISIBLE : View.GONE);
        // For a year-month pattern the day spinner is hidden, and the confirm handler uses day 1
        // in its place.
        if (mShowDate && !mShowDay) {
            hideDaySpinner();
        }

        Button cancel = findViewById(R.id.date_dialog_cancel);
        cancel.setOnClickListener(v -> dismiss());
        Button sure = findViewById(R.id.date_dialog_sure);
        sure.setOnClickListener(v -> {
            // Clearing focus makes a picker take in a value still being typed in its text field
            // before it is read.
            mDatePicker.clearFocus();
            mTimePicker.clearFocus();
            Calendar calendar = Calendar.getInstance();
            // clear() zeroes every field, so seconds and milliseconds are 0 and, when no time is
            // shown, the time is midnight.
            calendar.clear();
            if (mShowDate) {
                calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mShowDay ? mDatePicker.getDayOfMonth() : 1);
            } else {
                // When only the time picker is shown, today's date fills the date fields.
                Calendar today = Calendar.getInstance();
                calendar.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
            }
            if (mShowTime) {
                calendar.set(Calendar.HOUR_OF_DAY, mTimePicker.getCurrentHour());
                calendar.set(Calendar.MINUTE, mTimePicker.getCurrentMinute());
            }
            String dateTime = mFormat.format(calendar.getTime());
            // The dialog is dismissed before the listener is called; with a null listener
            // confirming only closes it.
            dismiss();
            if (mListener != null) {
                mListener.onSure(dateTime);
            }
        });
    }

    /** 年月格式时隐藏"日"的滚轮 */
    private void hideDaySpinner() {
        try {
            // The day spinner is looked up by the framework's internal id "day". If that id or
            // view is not found the day stays visible, and any exception is only printed.
            int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
            View day = dayId != 0 ? mDatePicker.findViewById(dayId) : null;
            if (day != null) {
                day.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 去掉格式里引号中的文字, 只留格式字母 */
    private static String stripQuoted(String pattern) {
        // Example: "yyyy'年'MM" becomes "yyyyMM", and a doubled quote '' is removed as an empty
        // literal.
        return pattern.replaceAll("'[^']*'", "");
    }

    public interface OnSureListener {
        void onSure(String dateTime);
    }
}
