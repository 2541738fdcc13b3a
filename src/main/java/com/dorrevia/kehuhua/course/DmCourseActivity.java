/*
 * Shows one table record as name/value rows. onCreate reads tableId and mainId from the intent,
 * initView wires the toolbar and a ListView backed by infoList, and requestData posts a list query
 * filtered by mainId. showData parses the response and flattens each record from
 * DataProcess.combineSetData into infoList, dropping each record's header entry, then refreshes
 * the adapter. infoList is shared with InfoAdapter, so it is cleared and refilled in place and
 * never replaced.
 */
package com.dorrevia.kehuhua.course;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adapter.InfoAdapter;
import com.dorrevia.kehuhua.adcustom.R;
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
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 课程详情: 列表行按钮打开(extras tableId, mainId), 按 mainId 查询该表的记录,
 * 以 名称/值 逐行显示。
 */
public class DmCourseActivity extends BaseActivity {

    private static final String TAG = "DmCourseActivity";
    private String tableId;
    private String mainId;
    private ListView mListView;
    private TextView tvEmpty;
    private CommonToolbar mToolbar;
    /**
     * Handed to InfoAdapter once in initView; showData changes it in place so the adapter keeps
     * seeing the same list object.
     */
    private final List<Map<String, String>> infoList = new ArrayList<>();
    private InfoAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_course);
        Intent intent = getIntent();
        // String.valueOf turns a missing extra into the text "null", so tableId and mainId are
        // never null but can carry that text into the request.
        tableId = String.valueOf(intent.getStringExtra("tableId"));
        mainId = String.valueOf(intent.getStringExtra("mainId"));
        // initView has to run before requestData, because the request callbacks use tvEmpty,
        // mToolbar and mAdapter.
        initView();
        requestData();
    }

    @Override
    public void initView() {
        mToolbar = (CommonToolbar) findViewById(R.id.common_toolbar);
        mToolbar.setTitle("课程详情");
        mToolbar.setLeftButtonOnClickListener(v -> finish());
        mListView = (ListView) findViewById(R.id.dm_course_list);
        tvEmpty = (TextView) findViewById(R.id.dm_course_empty);
        // While infoList is empty the ListView shows tvEmpty in its place; the callbacks set its
        // text to the failure or no-data message once the request ends.
        mListView.setEmptyView(tvEmpty);
        mAdapter = new InfoAdapter(this, infoList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void requestData() {
        // Without a connection no request is sent, and the empty view keeps the text the layout
        // gives it.
        if (!hasInternetConnected()) {
            Toast.makeText(mContext, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.show();
        String volleyUrl = LoginUtils.getRootUrl(mContext) + "model_interfaceToList.do";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("tableId", tableId);
        // 按主键取这一条记录(mainId 参数在列表接口里指上级记录)
        paramsMap.put("LMF_ID_strCond_pld", "2");
        paramsMap.put("LMF_ID_strVal_pld", mainId);
        // start 0 and limit 20 ask for the first page of at most 20 records; showData flattens
        // every record returned, so several matches would appear one after another in the list.
        paramsMap.put("start", "0");
        paramsMap.put("limit", "20");
        // The log is written before sessionId is put in the map, so the session id is not part of
        // the logged text.
        Log.e(TAG, "requestData: " + paramsMap.toString());
        paramsMap.put("sessionId", Constant.sessionId);
        OkHttpUtils.post()
                .params(paramsMap)
                .url(volleyUrl)
                .build()
                .execute(new EdusStringCallback1(mContext) {
                    @Override
                    public void onError1(Call call, Exception e, int id) {
                        // On failure infoList is left as it was and showData is not called, so the
                        // load-failed text stays on the empty view.
                        dialog.dismiss();
                        tvEmpty.setText("加载失败");
                    }

                    @Override
                    public void onResponse1(String response, int id) {
                        Log.e(TAG, "onResponse: " + response);
                        dialog.dismiss();
                        showData(response);
                    }
                });
    }

    @SuppressWarnings("unchecked")
    private void showData(String response) {
        // Cleared first so a repeated call never appends to old rows; if parsing fails below, the
        // list stays empty and the empty view shows.
        infoList.clear();
        try {
            // When Utils.stringIsNull reports the response as empty, parsing is skipped and only
            // the no-data text and refresh below run.
            if (!Utils.stringIsNull(response)) {
                Map<String, Object> dataMap = JSON.parseObject(response, new TypeReference<Map<String, Object>>() {
                });
                // The expected shape is {pageSet:{fieldSet:[...]}, dataList:[...]}. A missing
                // pageSet, fieldSet or dataList leaves the list empty, while a value of another
                // type throws ClassCastException, which the catch swallows.
                Map<String, Object> pageSet = (Map<String, Object>) dataMap.get("pageSet");
                List<Map<String, Object>> fieldSet = pageSet == null ? null
                        : (List<Map<String, Object>>) pageSet.get("fieldSet");
                List<Map<String, Object>> dataList = (List<Map<String, Object>>) dataMap.get("dataList");
                if (fieldSet != null && dataList != null) {
                    // fieldSet describes the columns and dataList holds the records; the loop
                    // below treats the result as one inner list per record.
                    List<List<Map<String, String>>> rows = DataProcess.combineSetData(tableId, "", fieldSet, dataList);
                    // 每条记录的第0项是记录头(标题/主键), 只显示其后的 名称/值
                    for (List<Map<String, String>> row : rows) {
                        // addAll copies the entries out of the subList view. A record with only
                        // its header adds nothing, while an empty record makes subList(1, 0)
                        // throw, and the catch then stops with the entries added so far.
                        infoList.addAll(row.subList(1, row.size()));
                    }
                    // 第一条记录的标题作为页面标题
                    if (rows.size() > 0 && rows.get(0).size() > 0
                            && !Utils.stringIsNull(rows.get(0).get(0).get("fieldCnName2"))) {
                        // Otherwise the toolbar keeps the title set in initView.
                        mToolbar.setTitle(rows.get(0).get(0).get("fieldCnName2"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set on every parse outcome, but it is visible only while infoList is empty, because
        // tvEmpty is the ListView's empty view.
        tvEmpty.setText("暂无课程信息");
        // Runs after success, an empty response or a parse failure alike, so the list always
        // matches the cleared or refilled infoList.
        mAdapter.notifyDataSetChanged();
    }
}
