/*
 * Page animation for a ViewPager driven by the page's offset from the centre. Pages leaving to the
 * left move normally, while the page coming in from the right stays in place, fading in and
 * growing from three quarters size to full size.
 */
package com.dorrevia.kehuhua.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager切换动画: 左边页面正常滑出, 右边页面淡入并由小变大
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        if (position < -1) {
            // 已在屏幕左侧之外
            view.setAlpha(0f);
        } else if (position <= 0) {
            // 向左滑出的页面: 默认效果
            view.setAlpha(1f);
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else if (position <= 1) {
            // 从右边进入的页面: 淡入, 抵消默认位移, 缩放
            view.setAlpha(1 - position);
            // Cancels the ViewPager's own sliding so the incoming page appears to rise from behind
            // instead of sliding in.
            view.setTranslationX(pageWidth * -position);
            // Scale goes linearly from 0.75 at position 1 to 1 at position 0; at 0.5 it is 0.875
            // and alpha is 0.5.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            // 已在屏幕右侧之外
            view.setAlpha(0f);
        }
    }
}
