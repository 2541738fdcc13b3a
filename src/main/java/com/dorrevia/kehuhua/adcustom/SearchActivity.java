/*
 * Builds a search form from the searchSet extra, giving each field a text box or, when it has a
 * dicList, a single-choice picker. On confirm, the non-empty conditions are merged into a copy of
 * the list's parameters. The result opens ListActivity4 and is also returned as RESULT_OK before
 * finishing. searchList, inputs and selectedDicIds are all indexed by field position, and
 * searchParams relies on initView having added exactly one input per searchList entry.
 */
package com.dorrevia.kehuhua.adcustom;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.utils.Utils;
import com.dorrevia.kehuhua.widget.CommonToolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表搜索: 额外参数 searchSet(列表 pageSet.serachSet 的JSON: 每项 {fieldName, fieldCnName, dicList?})
 * 与 paramsStr(当前列表的请求参数). 每个搜索字段一个输入(有 dicList 时为单选);
 * 确定后以 当前参数 + 搜索条件 打开结果列表(ListActivity4, 额外参数 searchParams), 同时作为结果返回.
 * 条件的键: 文字 字段_2_andOr=0, 字段_strCond_pld=0, 字段_strVal_pld=输入;
 * 字典 字段_5_andOr=0, 字段_5_dicCond_pld=0, 字段_searchEleId=DIC_ID.
 */
public class SearchActivity extends BaseActivity {

    private static final String TAG = "SearchActivity";

    private CommonToolbar mToolbar;
    /**
     * This is replaced only by a non-null parse, so a bad extra leaves an empty form.
     */
    private List<Map<String, Object>> searchList = new ArrayList<>();
    private Map<String, String> paramsMap = new HashMap<>();
    /** 每个搜索字段的输入框(文字)或选择框(字典) */
    private final List<TextView> inputs = new ArrayList<>();
    /** 字典字段选中的 DIC_ID, 按字段位置 */
    private final Map<Integer, String> selectedDicIds = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getIntentData();
        initView();
    }

    private void getIntentData() {
        try {
            // On a parse failure the list stays empty, and initView then shows the search_empty
            // view.
            List<Map<String, Object>> parsed = JSON.parseObject(getIntent().getStringExtra("searchSet"),
                    new TypeReference<List<Map<String, Object>>>() {
                    });
            if (parsed != null) {
                searchList = parsed;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Map<String, String> parsed = JSON.parseObject(getIntent().getStringExtra("paramsStr"),
                    new TypeReference<Map<String, String>>() {
                    });
            if (parsed != null) {
                paramsMap = parsed;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This logs the parsed fields through the error channel.
        Log.e(TAG, "getIntentData: searchSet " + searchList);
    }

    @Override
    public void initView() {
        mToolbar = findViewById(R.id.common_toolbar);
        try {
            mToolbar.setBackgroundColor(getResources().getColor(Constant.topBarColor));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        mToolbar.setTitle("搜索");
        mToolbar.setLeftButtonOnClickListener(v -> finish());
        mToolbar.setRightTextView("确定");
        mToolbar.showRightTextView();
        // The confirm text is the only path that builds parameters and leaves the screen with a
        // result.
        mToolbar.setRightTextViewOnClickListener(v -> search());

        LinearLayout fieldLayout = findViewById(R.id.search_fields);
        for (int i = 0; i < searchList.size(); i++) {
            // The position is copied to a final local so that each picker's lambda keeps its own
            // field index.
            final int position = i;
            Map<String, Object> field = searchList.get(i);
            // The row is inflated without attaching, so the parent's layout params apply, and is
            // then added explicitly at the end of the loop.
            View row = getLayoutInflater().inflate(R.layout.activity_search_item, fieldLayout, false);
            ((TextView) row.findViewById(R.id.search_item_name)).setText(Utils.stringNotNull(field.get("fieldCnName"), ""));
            EditText edit = row.findViewById(R.id.search_item_edit);
            TextView select = row.findViewById(R.id.search_item_select);
            // Whether a field is text or dictionary is decided here once. searchParams repeats the
            // same dicList test per index, so the two checks must stay in step.
            final List<Map<String, Object>> dicList = dicList(field);
            if (dicList.isEmpty()) {
                select.setVisibility(View.GONE);
                // Every field adds exactly one view to inputs, even a field with no fieldName,
                // which keeps inputs.get(i) aligned with searchList.
                inputs.add(edit);
            } else {
                edit.setVisibility(View.GONE);
                select.setOnClickListener(v -> chooseDic(position, dicList, select));
                inputs.add(select);
            }
            fieldLayout.addView(row);
        }
        findViewById(R.id.search_empty).setVisibility(searchList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private List<Map<String, Object>> dicList(Map<String, Object> field) {
        try {
            // A non-list dicList throws ClassCastException, which is caught, so the field falls
            // back to a text box.
            List<Map<String, Object>> list = (List<Map<String, Object>>) field.get("dicList");
            if (list != null) {
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /** 字典单选, 第一项"不限"清除条件 */
    private void chooseDic(final int position, final List<Map<String, Object>> dicList, final TextView select) {
        // Slot 0 holds the clear option, so a dialog index maps to dicList.get(which - 1). For
        // example, with two entries, tapping index 2 picks dicList.get(1).
        final String[] names = new String[dicList.size() + 1];
        names[0] = "不限";
        for (int i = 0; i < dicList.size(); i++) {
            names[i + 1] = String.valueOf(dicList.get(i).get("DIC_NAME"));
        }
        new AlertDialog.Builder(this)
                .setItems(names, (d, which) -> {
                    if (which == 0) {
                        // Removing the key makes searchParams skip this field entirely.
                        selectedDicIds.remove(position);
                        select.setText("");
                    } else {
                        selectedDicIds.put(position, String.valueOf(dicList.get(which - 1).get("DIC_ID")));
                        select.setText(names[which]);
                    }
                })
                .create().show();
    }

    /** 当前列表参数(去掉分页和会话) + 搜索条件 */
    private Map<String, String> searchParams() {
        // Working on a copy leaves paramsMap untouched, so repeated searches start from the same
        // base.
        Map<String, String> params = new HashMap<>(paramsMap);
        // Paging and session values are left out of the map that is passed on and returned.
        params.remove("start");
        params.remove("limit");
        params.remove("sessionId");
        for (int i = 0; i < searchList.size(); i++) {
            String fieldName = Utils.stringNotNull(searchList.get(i).get("fieldName"), "");
            // A field without fieldName adds no condition, but it still takes up its index.
            if (fieldName.isEmpty()) {
                continue;
            }
            if (dicList(searchList.get(i)).isEmpty()) {
                // Whitespace-only input adds nothing. For example, fieldName "name" with input "
                // ab " adds name_2_andOr=0, name_strCond_pld=0 and name_strVal_pld=ab.
                String value = inputs.get(i).getText().toString().trim();
                if (!value.isEmpty()) {
                    params.put(fieldName + "_2_andOr", "0");
                    params.put(fieldName + "_strCond_pld", "0");
                    params.put(fieldName + "_strVal_pld", value);
                }
            } else if (selectedDicIds.containsKey(i)) {
                params.put(fieldName + "_5_andOr", "0");
                params.put(fieldName + "_5_dicCond_pld", "0");
                params.put(fieldName + "_searchEleId", selectedDicIds.get(i));
            }
        }
        return params;
    }

    private void search() {
        Map<String, String> params = searchParams();
        Log.e(TAG, "search: " + params);
        Map<String, String> itemData = new HashMap<>();
        // tableId and pageId come from the merged map and become empty strings when absent.
        itemData.put("tableId", Utils.stringNotNull(params.get("tableId"), ""));
        itemData.put("pageId", Utils.stringNotNull(params.get("pageId"), ""));
        itemData.put("menuName", "搜索结果");
        Intent intent = new Intent(this, ListActivity4.class);
        intent.putExtra("itemData", JSON.toJSONString(itemData));
        intent.putExtra("searchParams", JSON.toJSONString(params));
        // The result list is started first; the same parameters are then returned to the caller
        // before this screen closes.
        startActivity(intent);

        Intent result = new Intent();
        result.putExtra("searchParams", JSON.toJSONString(params));
        setResult(RESULT_OK, result);
        finish();
    }
}
