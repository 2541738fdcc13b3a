/*
 * Student picker that also copies each toggle into the create-group page's chosen list through
 * AddChoosePsnHelper, keyed by STUDENTID.
 */
package com.dorrevia.kehuhua.bailiChat.fragment;

import java.util.Map;

/**
 * 创建群页面的学员列表: 勾选的学员同时显示在页面下方的表格里
 */
public class AddChooseStuFragment extends ChooseStuFragment {

    @Override
    protected void onPsnChecked(Map<String, Object> psn, boolean isChecked) {
        AddChoosePsnHelper.onPsnChecked(getIdKey(), psn.get(getIdKey()), psnName(psn), isChecked);
    }
}
