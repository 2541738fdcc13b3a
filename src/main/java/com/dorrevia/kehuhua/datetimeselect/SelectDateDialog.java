/*
 * Wraps a DatePicker in an AlertDialog that is built once in the constructor. show presets the
 * picker and opens the dialog. The two buttons report to an optional OnClickListener, and its
 * return value decides whether the dialog closes. The time passed to onSure comes from a cleared
 * Calendar in the default time zone, so it is the start of the chosen day in local time.
 */
package com.dorrevia.kehuhua.datetimeselect;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.dorrevia.kehuhua.adcustom.R;

import java.util.Calendar;

/**
 * 年月日选择对话框(与 SelectMonthDialog 同一用法): show(年, 月(0起), 日) 打开并预选该日,
 * 确定回调 onSure(年, 月(0起), 日, 所选日期0点的毫秒数)。监听器返回 true 时对话框保持打开。
 */
@SuppressLint("InflateParams")
public class SelectDateDialog {

    private final Context context;
    private AlertDialog dialog;
    private DatePicker datePicker;
    private OnClickListener onClickListener;

    public SelectDateDialog(Context mContext) {
        // context has to be set before create(), which inflates the layout and builds the
        // AlertDialog with it.
        this.context = mContext;
        create();
    }

    private void create() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_select_date, null);
        datePicker = (DatePicker) dialogView.findViewById(R.id.select_date_picker);

        Button cancelBt = (Button) dialogView.findViewById(R.id.select_date_cancel);
        cancelBt.setOnClickListener(v -> {
            // 监听器返回 false 时关闭对话框
            if (onClickListener == null || !onClickListener.onCancel()) {
                dialog.dismiss();
            }
        });

        Button sureBt = (Button) dialogView.findViewById(R.id.select_date_sure);
        sureBt.setOnClickListener(v -> {
            datePicker.clearFocus();
            int year = datePicker.getYear();
            int month = datePicker.getMonth();
            int day = datePicker.getDayOfMonth();
            Calendar calendar = Calendar.getInstance();
            // Without clear(), getInstance would carry the current time of day and milliseconds
            // into setTime.
            calendar.clear();
            calendar.set(year, month, day);
            long setTime = calendar.getTimeInMillis();
            // With no listener set, both buttons simply dismiss.
            if (onClickListener == null || !onClickListener.onSure(year, month, day, setTime)) {
                dialog.dismiss();
            }
        });

        dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .create();
    }

    /**
     * month 从0开始(Calendar.MONTH)。对话框已显示时不做任何事。
     */
    public void show(int year, int month, int day) {
        // Calling show again while the dialog is open does not move the picker to the new date.
        if (!dialog.isShowing()) {
            datePicker.updateDate(year, month, day);
            dialog.show();
        }
    }

    /**
     * 返回 true 保持对话框打开, false 关闭
     */
    public interface OnClickListener {
        boolean onSure(int year, int month, int day, long time);

        boolean onCancel();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
