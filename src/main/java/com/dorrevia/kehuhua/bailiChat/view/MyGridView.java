/*
 * Declares only the constructor used when inflating from XML. All other behavior comes from
 * ZuoYeImageGridView.
 */
package com.dorrevia.kehuhua.bailiChat.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dorrevia.kehuhua.hampson.activity.ZuoYeImageGridView;

/**
 * 显示全部条目的GridView(不自己滚动), 放在可滚动的布局里使用
 */
public class MyGridView extends ZuoYeImageGridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
