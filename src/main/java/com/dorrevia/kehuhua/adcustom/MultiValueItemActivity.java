/*
 * Picker for a form field's value. It reads the field definition, the current ids and the filters
 * from extras, loads selectable records page by page, and returns the checked ones. The order in
 * onCreate matters: getIntentData sets tableId, pageId and the filters that initView and
 * requestData use. Each response is flattened into rows whose entry 0 holds mainId, the display
 * name and isCheck. Scrolling to the end requests the next page at an offset equal to the rows
 * already loaded.
 */
package com.dorrevia.kehuhua.adcustom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adapter.MultiAdapterRecycler;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.DataProcess;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.utils.Utils;
import com.dorrevia.kehuhua.widget.CommonToolbar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

/**
 * 表单字段(单值20/22、多值21)的选择页: 按字段的 tableId + pageDialog 分页请求可选记录(model_interfaceToList.do,
 * 带 needFilter 过滤值), 用 MultiAdapterRecycler 显示勾选; 确定后以 1122 返回 bundle/myValue = {ids, names, position}。
 */
public class MultiValueItemActivity extends BaseActivity {
    private static final String TAG = "MultiValueItemActivity";
    /**
     * Result code the calling form checks for; RESULT_OK is not used.
     */
    public static final int RESULT_VALUE = 1122;
    /**
     * Number of rows asked for in each request.
     */
    private static final int LIMIT = 20;

    @BindView(R.id.common_toolbar)
    CommonToolbar mCommonToolbar;
    @BindView(R.id.lv_multi_value_item2)
    RecyclerView lvMultiValueItem2;

    private String viewName;
    private String isMulti;
    private String position;
    private String tableId;
    private String pageId;
    /** 进入时已选的id(字段当前值), 按原顺序对应已选的名称 */
    private final Map<String, String> checkedIds = new LinkedHashMap<>();
    /** 已加载到列表里的记录id */
    private final Set<String> loadedIds = new HashSet<>();
    /** needFilter 的过滤参数 */
    private final Map<String, String> filterParams = new LinkedHashMap<>();

    private MultiAdapterRecycler mAdapter;
    private final List<List<Map<String, Object>>> datas = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Offset of the next page. A value of 0 marks the first load, which is the only one that shows
     * the progress dialog.
     */
    private int start = 0;
    /**
     * dataCount from the latest response; no more pages are requested once datas reaches this
     * number.
     */
    private int totalNum = 0;
    /**
     * Prevents a second page request while one is still running.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_value_list);
        ButterKnife.bind(this);
        getIntentData();
        initView();
        requestData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        viewName = Utils.stringNotNull(intent.getStringExtra("viewName"), "选择");
        // Any value other than "true" becomes "false" before it is passed to the adapter.
        isMulti = "true".equals(intent.getStringExtra("isMulti")) ? "true" : "false";
        position = Utils.stringNotNull(intent.getStringExtra("position"), "");
        String idArrs = intent.getStringExtra("idArrs");
        String names = "";
        // 字段定义: 可选记录来自 tableId 表的 pageDialog 页
        try {
            Map<String, Object> field = JSON.parseObject(intent.getStringExtra("multiValueData"));
            if (field != null) {
                tableId = Utils.stringNotNull(field.get("tableId"), "");
                pageId = Utils.stringNotNull(field.get("pageDialog"), "");
                names = Utils.stringNotNull(field.get("true_defaultShowValName"), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!Utils.stringIsNull(idArrs)) {
            String[] idArray = idArrs.split(",");
            String[] nameArray = names.split(",");
            for (int i = 0; i < idArray.length; i++) {
                // Blank ids from stray commas are skipped. With idArrs "7,9" and names "A,B", id 7
                // maps to A and 9 maps to B. With names "A", each id is used as its own name.
                if (!idArray[i].trim().equals("")) {
                    // 名称与id个数一致时一一对应, 否则用id本身
                    String name = nameArray.length == idArray.length ? nameArray[i] : idArray[i].trim();
                    checkedIds.put(idArray[i].trim(), name);
                }
            }
        }
        putFilterParams(intent.getStringExtra("needFilterListStr"), filterParams);
    }

    /** needFilterListStr: [{参数名: 值}, ...] */
    static void putFilterParams(String needFilterListStr, Map<String, String> params) {
        if (Utils.stringIsNull(needFilterListStr)) {
            return;
        }
        try {
            List<Map<String, String>> needFilterList = JSON.parseObject(needFilterListStr,
                    new TypeReference<List<Map<String, String>>>() {
                    });
            if (needFilterList != null) {
                for (Map<String, String> map : needFilterList) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        // A later entry with the same key overwrites an earlier one, and null
                        // values become empty strings.
                        params.put(entry.getKey(), Utils.stringNotNull(entry.getValue(), ""));
                    }
                }
            }
        } catch (Exception e) {
            // The JSON is parsed before any put, so a malformed string leaves params unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        mCommonToolbar.setTitle(viewName);
        mCommonToolbar.setBackgroundColor(getResources().getColor(Constant.topBarColor));
        mCommonToolbar.hideRightImageButton();
        mCommonToolbar.showRightTextView();
        mCommonToolbar.setRightTextView("确定");
        mCommonToolbar.setRightTextViewOnClickListener(v -> backWithValue());
        mCommonToolbar.setLeftButtonOnClickListener(v -> finish());

        layoutManager = new LinearLayoutManager(this);
        lvMultiValueItem2.setLayoutManager(layoutManager);
        mAdapter = new MultiAdapterRecycler(this, datas, isMulti);
        // The footer stays idle until the first response sets its state.
        mAdapter.changeMoreStatus(MultiAdapterRecycler.NO_LOADING);
        lvMultiValueItem2.setAdapter(mAdapter);
        // 滚动或布局后(可见范围变化)底部可见时加载下一页; 布局中不能改数据, 所以post
        lvMultiValueItem2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                recyclerView.post(MultiValueItemActivity.this::loadMoreIfAtFooter);
            }
        });
    }

    /** 底部可见且还有数据时加载下一页 */
    private void loadMoreIfAtFooter() {
        // Needs three things: no request running, more rows on the server, and the last visible
        // position reaching the end. For example, with getItemCount 21 the last visible position
        // must be 20.
        if (!loading && datas.size() < totalNum
                && layoutManager.findLastVisibleItemPosition() + 1 >= mAdapter.getItemCount()) {
            // The offset equals the rows already loaded; with 20 rows the next request sends
            // start=20 and limit=20.
            start = datas.size();
            mAdapter.changeMoreStatus(MultiAdapterRecycler.LOADING_MORE);
            requestData();
        }
    }

    @Override
    public void requestData() {
        // Without pageDialog there is nothing to load, so nothing is requested and loading stays
        // false.
        if (Utils.stringIsNull(pageId)) {
            Toast.makeText(mContext, "没有可选择的数据", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!hasInternetConnected()) {
            Toast.makeText(mContext, "请连接网络", Toast.LENGTH_SHORT).show();
            // The footer shows the current data state, so a later scroll can try again.
            showFooter();
            return;
        }
        loading = true;
        if (start == 0) {
            dialog.show();
        }
        // A new map each time keeps the paging keys out of filterParams; those keys also override
        // filter keys with the same name.
        Map<String, String> params = new HashMap<>(filterParams);
        params.put("tableId", tableId);
        params.put("pageId", pageId);
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(LIMIT));
        params.put("sessionId", Constant.sessionId);
        Log.e(TAG, "requestData: " + params.keySet());
        OkHttpUtils.post()
                .params(params)
                .url(LoginUtils.getRootUrl(mContext) + "model_interfaceToList.do")
                .build()
                .execute(new EdusStringCallback1(mContext) {
                    @Override
                    public void onError1(Call call, Exception e, int id) {
                        loading = false;
                        dialog.dismiss();
                        showFooter();
                    }

                    @Override
                    public void onResponse1(String response, int id) {
                        loading = false;
                        dialog.dismiss();
                        setStore(response);
                    }
                });
    }

    private void setStore(String response) {
        List<List<Map<String, Object>>> rows = new ArrayList<>();
        try {
            Map<String, Object> dataMap = JSON.parseObject(response);
            totalNum = Utils.string2Number(String.valueOf(dataMap.get("dataCount")));
            // The unchecked casts depend on the JSON having maps and lists in these places. Any
            // mismatch ends up in the catch, and the page adds no rows.
            Map<String, Object> pageSet = (Map<String, Object>) dataMap.get("pageSet");
            List<Map<String, Object>> fieldSet = pageSet == null ? null : (List<Map<String, Object>>) pageSet.get("fieldSet");
            List<Map<String, Object>> dataList = (List<Map<String, Object>>) dataMap.get("dataList");
            if (fieldSet == null) {
                fieldSet = new ArrayList<>();
            }
            if (dataList != null && dataList.size() > 0) {
                List<List<Map<String, String>>> combined = DataProcess.combineSetData(tableId, pageId, fieldSet, dataList);
                for (List<Map<String, String>> row : combined) {
                    List<Map<String, Object>> item = new ArrayList<>();
                    for (Map<String, String> entry : row) {
                        // Copied into Map<String, Object> so that isCheck can be stored as a
                        // Boolean.
                        item.add(new HashMap<String, Object>(entry));
                    }
                    // 条目0: mainId 为记录id, fieldCnName2 为显示名
                    String mainId = String.valueOf(item.get(0).get("mainId"));
                    // Lets backWithValue tell which earlier selections were never shown.
                    loadedIds.add(mainId);
                    // A row whose id is in the field's current value starts out checked.
                    item.get(0).put("isCheck", checkedIds.containsKey(mainId));
                    rows.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rows.size() > 0) {
            // Only pages with rows are passed to the adapter.
            mAdapter.addData(rows);
        }
        showFooter();
    }

    /**
     * Footer state: nothing loaded is idle, datas at or above totalNum is finished, and anything
     * else invites a pull-up. For example, 40 of 55 shows pull-up and 55 of 55 shows finished.
     */
    private void showFooter() {
        if (datas.size() == 0) {
            mAdapter.changeMoreStatus(MultiAdapterRecycler.NO_LOADING);
        } else if (datas.size() >= totalNum) {
            mAdapter.changeMoreStatus(MultiAdapterRecycler.LOADING_FINISH);
        } else {
            mAdapter.changeMoreStatus(MultiAdapterRecycler.PULLUP_LOAD_MORE);
        }
    }

    /**
     * 勾选的记录按列表顺序拼成 ids / names(逗号分隔), 与 position 一起返回给表单。
     * 多选时, 原已选但还没加载到的记录保留在后面。
     */
    private void backWithValue() {
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (List<Map<String, Object>> row : mAdapter.getDatas()) {
            Map<String, Object> first = row.get(0);
            // isCheck is compared through its string form, so a missing flag ("null") counts as
            // unchecked.
            if (Boolean.valueOf(String.valueOf(first.get("isCheck")))) {
                ids.add(String.valueOf(first.get("mainId")));
                names.add(Utils.stringNotNull(first.get("fieldCnName2"), ""));
            }
        }
        // In single mode only the checked loaded rows are returned, and an earlier selection that
        // was never loaded is dropped.
        if ("true".equals(isMulti)) {
            for (Map.Entry<String, String> entry : checkedIds.entrySet()) {
                // Only ids that were never loaded are appended. A loaded id the user unchecked
                // stays removed. For example, starting with 7 and 9, loading only 7 and unchecking
                // it returns just 9.
                if (!loadedIds.contains(entry.getKey())) {
                    ids.add(entry.getKey());
                    names.add(entry.getValue());
                }
            }
        }
        // With nothing selected the screen stays open and asks for a choice.
        if (ids.size() == 0) {
            Toast.makeText(mContext, "请选择" + viewName, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> value = new HashMap<>();
        value.put("ids", Utils.listToString(ids));
        value.put("names", Utils.listToString(names));
        value.put("position", position);
        Bundle bundle = new Bundle();
        // The result is a JSON string inside a Bundle, which is put in the intent under the extra
        // name bundle.
        bundle.putString("myValue", JSON.toJSONString(value));
        Intent intent = new Intent();
        intent.putExtra("bundle", bundle);
        setResult(RESULT_VALUE, intent);
        finish();
    }
}
