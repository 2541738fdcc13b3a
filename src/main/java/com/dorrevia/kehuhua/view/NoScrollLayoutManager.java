/*
 * A vertical LinearLayoutManager whose scrolling can be turned off by a flag, so a RecyclerView
 * inside an outer scroller doesn't take the scroll gestures.
 */
package com.dorrevia.kehuhua.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 可关闭滚动的竖直列表布局: setScrollEnabled(false) 后列表自身不滚动(放在外层滚动容器里整体滚动)。
 */
public class NoScrollLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public NoScrollLayoutManager(Context context) {
        super(context);
    }

    /**
     * Read each time RecyclerView asks whether it can scroll, so the change applies on the next
     * touch or scroll request.
     */
    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both the flag and the orientation must allow scrolling.
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
