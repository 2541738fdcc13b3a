/*
 * Lays out every row of the grid at its full height, so that an enclosing scroll view does all the
 * scrolling.
 */
package com.dorrevia.kehuhua.hampson.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 里的宫格: 高度按全部项目展开, 不自己滚动
 */
public class ZuoYeImageGridView extends GridView {

    public ZuoYeImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's 30 size bits,
        // and AT_MOST lets the grid grow as tall as all its rows need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
