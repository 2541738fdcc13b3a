/*
 * A named grid subclass that keeps ZuoYeImageGridView's full-height measuring unchanged.
 */
package com.dorrevia.kehuhua.mainApps.views;

import android.content.Context;
import android.util.AttributeSet;

import com.dorrevia.kehuhua.hampson.activity.ZuoYeImageGridView;

/**
 * 首页看板宫格: 放在下拉刷新的 ScrollView 里, 高度按全部看板项展开
 */
public class KanBanGridView extends ZuoYeImageGridView {

    public KanBanGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
