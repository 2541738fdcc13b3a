/*
 * ViewPager whose swipe handling can be turned off. While the flag is false, both touch hooks
 * report the event as unhandled.
 */
package com.dorrevia.kehuhua.bailiChat;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势滑动的ViewPager: setScanScroll(false)后只能通过setCurrentItem切换页面
 */
public class EdusViewPager extends ViewPager {

    private boolean isCanScroll = true;

    public EdusViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否允许左右滑动切换
     */
    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so the parent pager never sees the event while scrolling is off,
        // and pages then change only from code.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
