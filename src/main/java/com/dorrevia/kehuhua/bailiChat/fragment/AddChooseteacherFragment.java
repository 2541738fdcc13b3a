/*
 * Teacher picker that also copies each toggle into the create-group page's chosen list through
 * AddChoosePsnHelper, keyed by TEACHERID.
 */
package com.dorrevia.kehuhua.bailiChat.fragment;

import java.util.Map;

/**
 * 创建群页面的老师列表: 勾选的老师同时显示在页面下方的表格里
 */
public class AddChooseteacherFragment extends ChooseteacherFragment {

    @Override
    protected void onPsnChecked(Map<String, Object> psn, boolean isChecked) {
        AddChoosePsnHelper.onPsnChecked(getIdKey(), psn.get(getIdKey()), psnName(psn), isChecked);
    }
}
