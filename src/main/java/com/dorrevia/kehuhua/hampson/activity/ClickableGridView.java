package com.dorrevia.kehuhua.hampson.activity;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在 ScrollView 中的 GridView: 按全部内容的高度测量, 所有行都显示出来, 每个格子都能点到.
 */
public class ClickableGridView extends ZuoYeImageGridView {

    public ClickableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
