/*
 * Linear layout manager whose layout pass logs an IndexOutOfBoundsException and swallows it
 * instead of letting it propagate.
 */
package com.dorrevia.kehuhua.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * LinearLayoutManager: 数据在刷新中被清空再添加时, 布局可能遇到已失效的位置;
 * 这时只记日志, 不让列表崩溃, 下一次布局会用新数据重排
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "WrapContentLLM";

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "onLayoutChildren: " + e.getMessage());
        }
    }
}
