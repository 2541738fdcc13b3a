/*
 * Month picker dialog built from two WheelViews, one for the year counted from
 * WheelView.START_YEAR and one for the month. Each constructor stores its arguments before calling
 * create(), which inflates the layout and builds the AlertDialog into the inherited dialog field.
 * show() positions both wheels and opens the dialog. The sure button turns the current wheel
 * positions into a year, a zero-based month and a millisecond time, and hands them to the optional
 * listener.
 */
package com.dorrevia.kehuhua.datetimeselect;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dorrevia.kehuhua.adcustom.R;

import java.util.Calendar;

@SuppressLint("InflateParams")
public class SelectMonthDialog extends BaseDialog {

    int selectYear;
    int selectMonth;
    private OnClickListener onClickListener;
    private View dialogView;
    private WheelView yearWheel, monthWheel;
    String ensure, cancel;

    public SelectMonthDialog(Context mContext) {
        this.context = mContext;
        create();
    }

    /**
     * ensure and cancel must be assigned before create(), since create() reads them once to
     * relabel the buttons; a null keeps the layout's own text.
     */
    public SelectMonthDialog(Context mContext, String ensure, String cancel) {
        this.context = mContext;
        this.ensure = ensure;
        this.cancel = cancel;
        create();
    }

    public SelectMonthDialog(Context mContext, OnClickListener onClickListener) {
        this.context = mContext;
        this.onClickListener = onClickListener;
        create();
    }
    
    private void create(){
        // Because of this null check, a second create() call leaves the existing views and dialog
        // untouched.
        if (dialog == null) {
            dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_wheel_select_month, null);

            yearWheel = (WheelView) dialogView.findViewById(R.id.select_date_wheel_year_wheel);
            monthWheel = (WheelView) dialogView.findViewById(R.id.select_date_month_wheel);

            yearWheel.setWheelStyle(WheelView.WHEEL_STYLE_YEAR);
            yearWheel.setOnSelectListener(new WheelView.SelectListener() {
                @Override
                public void onSelect(int index, String str) {
                    selectYear = index + WheelView.START_YEAR;
                }
            });

            monthWheel.setWheelStyle(WheelView.WHEEL_STYLE_MONTH);
            monthWheel.setOnSelectListener(new WheelView.SelectListener() {
                @Override
                public void onSelect(int index, String str) {
                    selectMonth = index + 1;
                }
            });
            Button cancelBt = (Button) dialogView.findViewById(R.id.select_date_cancel);
            if (cancel != null) cancelBt.setText(cancel);
            cancelBt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a listener, both buttons simply dismiss. The listener is read at
                    // click time, so one set later through setOnClickListener still takes effect.
                    if (onClickListener != null) {
                        if (!onClickListener.onCancel()) {// 监听器返回 false 时关闭对话框
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            });

            Button sureBt = (Button) dialogView.findViewById(R.id.select_date_sure);
            if (ensure != null) sureBt.setText(ensure);
            sureBt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int seleYear = yearWheel.getCurrentItem() + WheelView.START_YEAR;
                    // The raw wheel index is used as the month, which matches Calendar.MONTH
                    // numbering: index 0 is January and 11 is December. The same zero-based value
                    // is passed to onSure.
                    int seleMonth = monthWheel.getCurrentItem();
                    // Day of month and time of day stay from now; a day past the chosen month's
                    // end becomes its last day, so the time stays inside the chosen month.
                    Calendar calendar = Calendar.getInstance();
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    // Setting day 1 before changing the year and month stops the lenient Calendar
                    // from rolling over. On a 31st, picking February of a non-leap year first
                    // lands on February 1; getActualMaximum then gives 28, and the day becomes
                    // min(31, 28) = 28.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.YEAR, seleYear);
                    calendar.set(Calendar.MONTH, seleMonth);
                    calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    long setTime = calendar.getTimeInMillis();

                    if (onClickListener != null) {
                        if (!onClickListener.onSure(seleYear, seleMonth, setTime)) {// 监听器返回 false 时关闭对话框
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            });

            dialog = new AlertDialog.Builder(context)
                    .setView(dialogView)
                    .create();
        }
    }
    
    /**
     * Does nothing while the dialog is already showing or was never built. month is the zero-based
     * wheel index, as onSure reports it, and a year of START_YEAR + 3 selects item 3.
     */
    public void show(int year, int month, int day) {
        if (dialog != null && !dialog.isShowing()) {
        	yearWheel.setCurrentItem(year - WheelView.START_YEAR);
            monthWheel.setCurrentItem(month);

            dialog.show();
        }
    }
    
    /**
     * Both callbacks return true to keep the dialog open after the click, or false to let the
     * button dismiss it.
     */
    public interface OnClickListener {
        boolean onSure(int year, int month, long time);

        boolean onCancel();
    }
    
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
