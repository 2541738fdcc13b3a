package com.dorrevia.kehuhua.mainApps.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 首页看板宫格: 放在下拉刷新的 ScrollView 里, 高度按全部看板项展开
 */
public class KanBanGridView extends GridView {

    public KanBanGridView(Context context) {
        super(context);
    }

    public KanBanGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KanBanGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
