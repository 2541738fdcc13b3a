/*
 * Shows one record read-only. The itemSet extra is turned into request parameters, which are
 * posted to update_interfaceToUpdate.do. Each entry of the response's pageSet.fieldSet becomes a
 * label/value row in a list backed by InfoAdapter. onCreate must read the intent before initView,
 * because the title uses buttonName. initView must run before getData, because setStore notifies
 * the adapter created there. showValue picks how each value is displayed from its fieldRole, and
 * hands dictionary roles to dicNames.
 */
package com.dorrevia.kehuhua.adcustom;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adapter.InfoAdapter;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.utils.Utils;
import com.dorrevia.kehuhua.widget.CommonToolbar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 只读查看(按钮类型15): 额外参数 itemSet(按钮JSON: buttonName, tableIdList, pageIdList, tableId,
 * startTurnPage, dataId). 取记录的页面字段及当前值(与修改表单同一接口), 只显示 名称/值.
 */
public class RowsReadActivity extends BaseActivity {

    private static final String TAG = "RowsReadActivity";

    private CommonToolbar mToolbar;
    /**
     * The values come from the intent; sessionId is added only when the request is sent.
     */
    private final Map<String, String> paramsMap = new HashMap<>();
    /**
     * This list is shared with the adapter and refilled in place by setStore. Each row uses the
     * keys fieldCnName for the label and fieldCnName2 for the value.
     */
    private final List<Map<String, String>> rows = new ArrayList<>();
    private InfoAdapter adapter;
    private String buttonName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rows_read);
        getIntentData();
        initView();
        getData();
    }

    private void getIntentData() {
        Map<String, Object> buttonSetItem = null;
        // A missing or malformed extra falls through to an empty map, so every parameter takes its
        // default.
        try {
            buttonSetItem = JSON.parseObject(getIntent().getStringExtra("itemSet"), new TypeReference<Map<String, Object>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (buttonSetItem == null) {
            buttonSetItem = new HashMap<>();
        }
        buttonName = Utils.stringNotNull(buttonSetItem.get("buttonName"), "查看");
        // String.valueOf on a missing key yields the text "null", and that text is what gets sent.
        paramsMap.put("mainTableId", String.valueOf(buttonSetItem.get("tableIdList")));
        paramsMap.put("mainPageId", String.valueOf(buttonSetItem.get("pageIdList")));
        paramsMap.put("tableId", String.valueOf(buttonSetItem.get("tableId")));
        paramsMap.put("pageId", String.valueOf(buttonSetItem.get("startTurnPage")));
        // mainId is sent only when dataId is present; the other keys are always sent.
        if (!Utils.stringIsNull(buttonSetItem.get("dataId"))) {
            paramsMap.put("mainId", String.valueOf(buttonSetItem.get("dataId")));
        }
        paramsMap.put("tNumber", "0");
    }

    @Override
    public void initView() {
        mToolbar = findViewById(R.id.common_toolbar);
        // A missing color resource is caught, so the toolbar keeps its default background.
        try {
            mToolbar.setBackgroundColor(getResources().getColor(Constant.topBarColor));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        mToolbar.setLeftButtonOnClickListener(v -> finish());
        mToolbar.setTitle(buttonName);
        ListView listView = findViewById(R.id.rows_list);
        listView.setEmptyView(findViewById(R.id.rows_empty));
        adapter = new InfoAdapter(this, rows);
        listView.setAdapter(adapter);
    }

    private void getData() {
        // Without a network the request is skipped and the list stays on its empty view.
        if (!hasInternetConnected()) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        paramsMap.put("sessionId", Constant.sessionId);
        dialog.show();
        OkHttpUtils.post().params(paramsMap).url(LoginUtils.getRootUrl(this) + "update_interfaceToUpdate.do").build()
                .execute(new EdusStringCallback1(this) {
                    @Override
                    public void onError1(Call call, Exception e, int id) {
                        // On error the dialog closes and the rows stay as they were.
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse1(String response, int id) {
                        dialog.dismiss();
                        setStore(response);
                    }
                });
    }

    private void setStore(String response) {
        // Rows are cleared before parsing, so a failed parse leaves the list showing the empty
        // view.
        rows.clear();
        try {
            // A missing pageSet or fieldSet, or a value of the wrong type, throws here; the catch
            // below then changes the empty-view text.
            Map<String, Object> pageSet = (Map<String, Object>) JSON.parseObject(response).get("pageSet");
            List<Map<String, Object>> fieldSet = (List<Map<String, Object>>) pageSet.get("fieldSet");
            for (Map<String, Object> field : fieldSet) {
                Map<String, String> row = new HashMap<>();
                row.put("fieldCnName", String.valueOf(field.get("fieldCnName")));
                row.put("fieldCnName2", showValue(field));
                rows.add(row);
            }
        } catch (Exception e) {
            Log.e(TAG, "setStore: " + e);
            ((TextView) findViewById(R.id.rows_empty)).setText("没有可查看的内容");
        }
        // The adapter is notified on both paths, so it always reflects the current contents of
        // rows.
        adapter.notifyDataSetChanged();
    }

    /** 字段的显示值: 字典换成名称, 日期毫秒数按 dateType 格式化, 密码不显示 */
    private String showValue(Map<String, Object> field) {
        int fieldRole = Utils.string2Number(String.valueOf(field.get("fieldRole")));
        // value is the raw stored value, and name is its display form, which falls back to value.
        // For example, with only true_defaultShowVal "3" present, name is also "3".
        String value = Utils.stringNotNull(field.get("true_defaultShowVal"), "");
        String name = Utils.stringNotNull(field.get("true_defaultShowValName"), value);
        switch (fieldRole) {
            case 24:
                // Role 24 never shows the real text: a non-empty value becomes six asterisks and
                // an empty one stays empty.
                return name.isEmpty() ? "" : "******";
            case 16:
            case 17:
            case 23:
                // Dictionary roles translate ids from the raw value, or from name when the value
                // is empty; name is the fallback when no translation is possible.
                return dicNames(field, value.isEmpty() ? name : value, name);
            case 14:
            case 15:
            case 26:
            case 28:
                // Only a numeric name is read as epoch milliseconds. For example, "86400000" with
                // the default pattern shows "1970-01-02" in a UTC time zone.
                if (Utils.isNum(name)) {
                    String dateType = Utils.stringNotNull(field.get("dateType"), "yyyy-MM-dd");
                    try {
                        return new SimpleDateFormat(dateType).format(new Date(Long.parseLong(name)));
                    } catch (Exception e) {
                        return name;
                    }
                }
                return name;
            default:
                return name;
        }
    }

    /** 逗号分隔的字典id换成 DIC_NAME; 没有字典表时用已有的显示名 */
    private String dicNames(Map<String, Object> field, String ids, String fallback) {
        List<Map<String, Object>> dicList = null;
        try {
            // A dicList that is not a List throws ClassCastException, which is caught here and
            // leads to the fallback.
            dicList = (List<Map<String, Object>>) field.get("dicList");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dicList == null || dicList.isEmpty() || ids.isEmpty()) {
            return fallback;
        }
        List<String> names = new ArrayList<>();
        // Each id is trimmed only for matching, and an unmatched id is kept as written. For
        // example, "1, 2" against a single entry {DIC_ID 1, DIC_NAME A} gives A and " 2", joined
        // by Utils.listToString.
        for (String id : ids.split(",")) {
            String found = null;
            for (Map<String, Object> dic : dicList) {
                if (id.trim().equals(String.valueOf(dic.get("DIC_ID")))) {
                    found = String.valueOf(dic.get("DIC_NAME"));
                    break;
                }
            }
            names.add(found == null ? id : found);
        }
        return Utils.listToString(names);
    }
}
