/*
 * Title bar built from an inflated layout. It has a left image button and text, a center title or
 * two-way radio group, and a right text and image button. The constructor looks up each part once.
 * Every public method then shows, hides, fills or wires a single part, so callers build the bar
 * they need by calling them in any order after construction.
 */
package com.dorrevia.kehuhua.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;

/**
 * 通用标题栏: 左返回按钮/文字, 标题(或老师/学员切换), 右按钮/文字
 */
public class CommonToolbar extends RelativeLayout {

    private final ImageButton leftButton;
    private final TextView leftTextView;
    private final TextView titleView;
    private final RadioGroup classTypeGroup;
    private final TextView rightTextView;
    private final ImageButton rightButton;

    public CommonToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view, so the findViewById calls below search its inflated
        // children. The final fields stay bound to those views.
        LayoutInflater.from(context).inflate(R.layout.widget_common_toolbar, this, true);
        leftButton = findViewById(R.id.toolbar_left_button);
        leftTextView = findViewById(R.id.toolbar_left_text);
        titleView = findViewById(R.id.toolbar_title);
        classTypeGroup = findViewById(R.id.toolbar_class_type);
        rightTextView = findViewById(R.id.toolbar_right_text);
        rightButton = findViewById(R.id.toolbar_right_button);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setLeftButtonIcon(Drawable icon) {
        leftButton.setImageDrawable(icon);
    }

    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void hideLeftImageButton() {
        leftButton.setVisibility(GONE);
    }

    public void showLeftTextView() {
        leftTextView.setVisibility(VISIBLE);
    }

    public void setLeftTextViewOnClickListener(View.OnClickListener listener) {
        leftTextView.setOnClickListener(listener);
    }

    /** 设置图标后显示右按钮 */
    public void setRightButtonIcon(Drawable icon) {
        // Unlike the left button, setting the right icon also makes the button visible.
        rightButton.setImageDrawable(icon);
        rightButton.setVisibility(VISIBLE);
    }

    public void setRightButtonOnClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void showRightImageButton() {
        rightButton.setVisibility(VISIBLE);
    }

    public void hideRightImageButton() {
        rightButton.setVisibility(GONE);
    }

    public void setRightTextView(String text) {
        rightTextView.setText(text);
    }

    public void showRightTextView() {
        rightTextView.setVisibility(VISIBLE);
    }

    public void hidetvRightTextView() {
        rightTextView.setVisibility(GONE);
    }

    public void setRightTextViewOnClickListener(View.OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
    }

    /** 标题换成老师/学员切换 */
    public void showClassTypeSelect() {
        // The title is hidden, not cleared. setTitle still updates it, but no method here makes it
        // visible again.
        titleView.setVisibility(GONE);
        classTypeGroup.setVisibility(VISIBLE);
    }

    /**
     * Callers attach their own check-change listener to the returned group; this class sets none.
     */
    public RadioGroup getRadio() {
        return classTypeGroup;
    }
}
