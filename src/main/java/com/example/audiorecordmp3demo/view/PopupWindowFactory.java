/*
 * Wraps one PopupWindow around a caller-given view, sized to that view with a transparent
 * background, and lets it take neither focus nor touches. Both showAtLocation and dismiss check
 * isShowing first, so showing an already visible popup or dismissing a hidden one does nothing.
 */
package com.example.audiorecordmp3demo.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 显示一个给定内容的浮层(如录音时的话筒提示), 不抢焦点、不因外部点击消失。
 */
public class PopupWindowFactory {

    private final PopupWindow popupWindow;

    public PopupWindowFactory(Context context, View view) {
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        // With touchable off, touches on the popup go to the window beneath it.
        popupWindow.setTouchable(false);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
