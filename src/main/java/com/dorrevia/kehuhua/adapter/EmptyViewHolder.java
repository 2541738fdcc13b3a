/*
 * Wraps a given view as the holder for a list's empty-state row.
 */
package com.dorrevia.kehuhua.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表无数据时显示的空视图(布局 empty_view)
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
