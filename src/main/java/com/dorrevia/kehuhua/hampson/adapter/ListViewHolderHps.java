/*
 * Keeps references to one list row's views, each looked up once by id when the holder is created.
 * An adapter can then fill a recycled row through these public fields without searching the view
 * tree again.
 */
package com.dorrevia.kehuhua.hampson.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;

/**
 * ListAdapter2Hps 的一行(布局 activity_list_item_1_teach_hps): 标题、最多6对字段名/值、
 * 3个操作按钮位、"全部"按钮、子表入口和详情箭头
 */
public class ListViewHolderHps extends RecyclerView.ViewHolder {

    public TextView studentName;
    /**
     * leftN and rightN with the same N belong together, so left3 and right3 make up the third
     * pair.
     */
    public TextView left1, left2, left3, left4, left5, left6;
    public TextView right1, right2, right3, right4, right5, right6;
    /**
     * The label of operation slot N sits inside the container ll_list_operaN that has the same
     * digit.
     */
    public TextView list_opera0_tv, list_opera1_tv, list_opera2_tv;
    public View click_open;
    public View view_line;
    public View list_opera_layout;
    public View ll_list_opera0, ll_list_opera1, ll_list_opera2;
    public View line_view1, line_view2, line_view3;
    public View list_opera_all;
    public View iv_nextpage;

    public ListViewHolderHps(View itemView) {
        // super keeps itemView for RecyclerView, and the lookups below run once per holder, not
        // each time a row is bound.
        super(itemView);
        // findViewById returns null when the inflated layout has no view with that id, so a
        // missing id leaves its field null instead of failing here.
        studentName = itemView.findViewById(R.id.studentName);
        left1 = itemView.findViewById(R.id.left1);
        left2 = itemView.findViewById(R.id.left2);
        left3 = itemView.findViewById(R.id.left3);
        left4 = itemView.findViewById(R.id.left4);
        left5 = itemView.findViewById(R.id.left5);
        left6 = itemView.findViewById(R.id.left6);
        right1 = itemView.findViewById(R.id.right1);
        right2 = itemView.findViewById(R.id.right2);
        right3 = itemView.findViewById(R.id.right3);
        right4 = itemView.findViewById(R.id.right4);
        right5 = itemView.findViewById(R.id.right5);
        right6 = itemView.findViewById(R.id.right6);
        list_opera0_tv = itemView.findViewById(R.id.list_opera0_tv);
        list_opera1_tv = itemView.findViewById(R.id.list_opera1_tv);
        list_opera2_tv = itemView.findViewById(R.id.list_opera2_tv);
        click_open = itemView.findViewById(R.id.click_open);
        view_line = itemView.findViewById(R.id.view_line);
        list_opera_layout = itemView.findViewById(R.id.list_opera_layout);
        ll_list_opera0 = itemView.findViewById(R.id.ll_list_opera0);
        ll_list_opera1 = itemView.findViewById(R.id.ll_list_opera1);
        ll_list_opera2 = itemView.findViewById(R.id.ll_list_opera2);
        line_view1 = itemView.findViewById(R.id.line_view1);
        line_view2 = itemView.findViewById(R.id.line_view2);
        line_view3 = itemView.findViewById(R.id.line_view3);
        list_opera_all = itemView.findViewById(R.id.list_opera_all);
        iv_nextpage = itemView.findViewById(R.id.iv_nextpage);
    }
}
