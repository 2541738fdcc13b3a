/*
 * Keeps AddConvPsnActivity's shared list of chosen people, and its adapter, in step with each
 * checkbox change.
 */
package com.dorrevia.kehuhua.bailiChat.fragment;

import com.dorrevia.kehuhua.bailiChat.AddConvPsnActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 创建群页面(AddConvPsnActivity)下方的已选人员表格: 勾选时加入, 取消时移除
 */
class AddChoosePsnHelper {

    /** 区分老师和学员的同一个id */
    private static final String PSN_KEY = "PSNKEY";

    static void onPsnChecked(String idKey, Object id, String name, boolean isChecked) {
        // Example: idKey TEACHERID with id 12 gives TEACHERID_12, so a student with id 12
        // (STUDENTID_12) is never removed by mistake.
        String psnKey = idKey + "_" + id;
        if (isChecked) {
            Map<String, Object> map = new HashMap<>();
            map.put("PSNNAME", name);
            map.put(PSN_KEY, psnKey);
            AddConvPsnActivity.dataMap.add(map);
        } else {
            // Unchecking removes every entry with this key, not just the first one.
            Iterator<Map<String, Object>> it = AddConvPsnActivity.dataMap.iterator();
            while (it.hasNext()) {
                if (psnKey.equals(it.next().get(PSN_KEY))) {
                    it.remove();
                }
            }
        }
        // The adapter may not exist yet. The list is updated either way.
        if (AddConvPsnActivity.mSimpleAdapter != null) {
            AddConvPsnActivity.mSimpleAdapter.notifyDataSetChanged();
        }
    }
}
