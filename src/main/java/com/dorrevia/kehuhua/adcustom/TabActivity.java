/*
 * Subclasses ListActivity4 to show a record's child tables as tabs. initView reads the main
 * record's extras, adds one tab per childTab entry, and on selection shows a list fragment for
 * that child table filtered by the main record. The first tab is loaded directly, and the tab bar
 * is hidden unless there are at least two tabs. layoutId supplies a layout that must contain
 * tab_layout and list_fragment.
 */
package com.dorrevia.kehuhua.adcustom;

import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一条记录的子表: 额外参数 mainId(主记录id)、childTab(子表页签JSON列表, 每项 {tableId, pageId, tabName})、
 * titleName(主记录标题)、tableIdxx / pageIdxx(主表的表id和页面id).
 * 每个页签是子表按 mainId 过滤的列表(ListFragmentHps, 与普通列表相同的按钮和操作).
 */
public class TabActivity extends ListActivity4 {

    private static final String TAG = "TabActivity";

    private List<Map<String, Object>> childTabList = new ArrayList<>();
    private String mainId;
    private String mainTableId;
    private String mainPageId;

    @Override
    protected int layoutId() {
        return R.layout.activity_tab;
    }

    @Override
    public void initView() {
        initToolbar();
        mainId = Utils.stringNotNull(getIntent().getStringExtra("mainId"), "");
        mainTableId = Utils.stringNotNull(getIntent().getStringExtra("tableIdxx"), "");
        mainPageId = Utils.stringNotNull(getIntent().getStringExtra("pageIdxx"), "");
        mToolbar.setTitle(Utils.stringNotNull(getIntent().getStringExtra("titleName"), ""));
        try {
            // If parsing fails the list stays empty, so no tabs are added and no list is shown.
            List<Map<String, Object>> parsed = JSON.parseObject(getIntent().getStringExtra("childTab"),
                    new TypeReference<List<Map<String, Object>>>() {
                    });
            if (parsed != null) {
                childTabList = parsed;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "initView: childTab " + childTabList);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        for (Map<String, Object> tab : childTabList) {
            // Tabs are added in list order, so a tab's position equals its index in childTabList,
            // which showTab relies on.
            tabLayout.addTab(tabLayout.newTab().setText(tabName(tab)));
        }
        // 只有一个子表时不显示页签
        tabLayout.setVisibility(childTabList.size() > 1 ? View.VISIBLE : View.GONE);
        // TabLayout selects the first added tab before this listener exists, so no callback fires
        // for it; that is why tab 0 is loaded explicitly below.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting the current tab does nothing, so its list is not reloaded.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The guard avoids indexing an empty list when no child tabs were parsed.
        if (childTabList.size() > 0) {
            showTab(0);
        }
    }

    /** 页签名: tabName, 其次 menuName / cnName / pageName */
    private String tabName(Map<String, Object> tab) {
        // The first key with a non-null value wins. For example, {menuName A, pageName B} gives A.
        String[] keys = {"tabName", "menuName", "cnName", "pageName"};
        for (String key : keys) {
            if (!Utils.stringIsNull(tab.get(key))) {
                return String.valueOf(tab.get(key));
            }
        }
        return "";
    }

    /** 显示第 position 个子表: 子表的 tableId/pageId, 加主表 mainTableId/mainPageId/mainId 过滤 */
    private void showTab(int position) {
        Map<String, Object> tab = childTabList.get(position);
        // Each tab builds a fresh map, so parameters from one tab never leak into another.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("tableId", Utils.stringNotNull(tab.get("tableId"), ""));
        paramsMap.put("pageId", Utils.stringNotNull(tab.get("pageId"), ""));
        paramsMap.put("mainTableId", mainTableId);
        paramsMap.put("mainPageId", mainPageId);
        // When the mainId extra is missing this is an empty string.
        paramsMap.put("mainId", mainId);
        showListFragment(R.id.list_fragment, paramsMap);
    }
}
