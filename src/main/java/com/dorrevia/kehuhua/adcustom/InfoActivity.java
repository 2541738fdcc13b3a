/*
 * Shows one record's detail from two JSON extras. childData is a list whose entry 0 is the record
 * header (title, ids, allItemData) and whose later entries are label/value fields. operaButtonSet
 * is the list of actions. getIntentData must finish before initView builds the field list and the
 * button bar. Tapping a field dials a phone-like number or opens an attachment. Buttons open
 * forms, delete, run a direct operation or open a web page. This screen closes when any operation
 * succeeds or when a ListActivity5.CRUD_action broadcast arrives.
 */
package com.dorrevia.kehuhua.adcustom;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adapter.InfoAdapter;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.utils.Utils;
import com.dorrevia.kehuhua.webView.TeachLogActivity;
import com.dorrevia.kehuhua.widget.CommonToolbar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 一条记录的详情: 额外参数 childData(列表行, DataProcess.combineSetData 的一条记录的JSON)、
 * operaButtonSet(该行的操作按钮JSON列表). 显示全部字段名/值, 底部是与列表相同的操作按钮.
 */
public class InfoActivity extends BaseActivity {

    private static final String TAG = "InfoActivity";

    private CommonToolbar mToolbar;
    /**
     * The raw parsed childData. It stays empty when parsing fails, so later size checks see 0.
     */
    private List<Map<String, String>> item = new ArrayList<>();
    /** 显示的字段(第1项以后), 与 fieldCnName 去掉 mongodbId 标记后的名称 */
    private final List<Map<String, String>> shownFields = new ArrayList<>();
    /** 对应 shownFields 的每一项是否为附件字段 */
    private final List<Boolean> fileFields = new ArrayList<>();
    /**
     * Only the buttons that pass the visibility check, with missing ids filled in from the header.
     */
    private final List<Map<String, Object>> buttons = new ArrayList<>();

    /** 表单保存成功后详情已过期, 关闭本页回到(已刷新的)列表 */
    private final BroadcastReceiver crudReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        initView();
        // Registered for the action that list screens refresh on, so any saved form closes this
        // outdated detail; it is unregistered in onDestroy.
        registerReceiver(crudReceiver, new IntentFilter(ListActivity5.CRUD_action));
    }

    @Override
    public void initView() {
        mToolbar = findViewById(R.id.common_toolbar);
        try {
            mToolbar.setBackgroundColor(getResources().getColor(Constant.topBarColor));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        mToolbar.setLeftButtonOnClickListener(v -> finish());
        getIntentData();

        // The header's fieldCnName2 is the record's display name; a default title is used when
        // there is no header or no name.
        String title = item.size() > 0 ? item.get(0).get("fieldCnName2") : null;
        mToolbar.setTitle(Utils.stringNotNull(title, "详情"));

        ListView listView = findViewById(R.id.info_list);
        listView.setAdapter(new InfoAdapter(this, shownFields));
        // The click position indexes both shownFields and fileFields, which are filled in step
        // with each other.
        listView.setOnItemClickListener((parent, view, position, id) -> onFieldClick(position));

        LinearLayout buttonLayout = findViewById(R.id.info_buttons);
        for (final Map<String, Object> button : buttons) {
            Button btn = new Button(this);
            btn.setText(Utils.stringNotNull(button.get("buttonName"), ""));
            btn.setOnClickListener(v -> onButton(button));
            // Zero width with weight 1 gives every button an equal share of the bar.
            buttonLayout.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // The bar is hidden when no button passed the filter.
        buttonLayout.setVisibility(buttons.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void getIntentData() {
        try {
            List<Map<String, String>> parsed = JSON.parseObject(getIntent().getStringExtra("childData"),
                    new TypeReference<List<Map<String, String>>>() {
                    });
            if (parsed != null) {
                item = parsed;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts at 1 because entry 0 is the header, not a field. String.valueOf turns a missing
        // label into "null", which InfoAdapter then hides.
        for (int i = 1; i < item.size(); i++) {
            String name = String.valueOf(item.get(i).get("fieldCnName"));
            // An attachment field is marked by mongodbId inside its label. The marker is removed
            // for display, so "PhotomongodbId" shows as "Photo" and is flagged as a file.
            boolean isFile = name.contains("mongodbId");
            Map<String, String> field = new HashMap<>();
            field.put("fieldCnName", isFile ? name.replace("mongodbId", "") : name);
            field.put("fieldCnName2", String.valueOf(item.get(i).get("fieldCnName2")));
            shownFields.add(field);
            fileFields.add(isFile);
        }

        // Without a header an empty map is used, so the lookups below return null instead of
        // throwing.
        Map<String, String> head = item.size() > 0 ? item.get(0) : new HashMap<>();
        Map<String, Object> itemDataMap = null;
        try {
            itemDataMap = JSON.parseObject(head.get("allItemData"), new TypeReference<Map<String, Object>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Map<String, Object>> buttonList = null;
        try {
            buttonList = JSON.parseObject(getIntent().getStringExtra("operaButtonSet"),
                    new TypeReference<List<Map<String, Object>>>() {
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (buttonList == null) {
            return;
        }
        for (Map<String, Object> button : buttonList) {
            // 与列表相同: 行数据里 BTN_SHOW_按钮id 缺失或为"1"时显示
            String isShow = itemDataMap == null ? "null" : String.valueOf(itemDataMap.get("BTN_SHOW_" + button.get("buttonId")));
            if (!isShow.equals("null") && !isShow.equals("1")) {
                continue;
            }
            // 列表页面级按钮还没有本行的id
            if (Utils.stringIsNull(button.get("dataId"))) {
                // Buttons without row ids get the record's mainId, tableId and pageId from the
                // header; existing values are kept. These values are written into the parsed
                // button map itself.
                button.put("dataId", head.get("mainId"));
            }
            if (Utils.stringIsNull(button.get("tableIdList"))) {
                button.put("tableIdList", head.get("tableId"));
            }
            if (Utils.stringIsNull(button.get("pageIdList"))) {
                button.put("pageIdList", head.get("pageId"));
            }
            buttons.add(button);
        }
        Log.e(TAG, "getIntentData: buttons " + buttons);
    }

    /** 手机号拨号; 附件字段打开第一个附件 */
    private void onFieldClick(int position) {
        String value = shownFields.get(position).get("fieldCnName2");
        if (Utils.stringIsNull(value)) {
            return;
        }
        if (fileFields.get(position)) {
            // Only the first comma-separated code is opened; for example, "a1, b2" opens a1
            // through the URL built by Utils.getAliUrl.
            String code = value.split(",")[0].trim();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getAliUrl(this, code))));
            } catch (Exception e) {
                // Also covers the case where no app can handle the view intent.
                Toast.makeText(this, "无法打开附件", Toast.LENGTH_SHORT).show();
            }
        } else if (value.matches("[1]\\d{10,20}") && Constant.shouldCall) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value)));
        }
    }

    /** 按钮动作与列表(ListAdapter2Hps)相同 */
    private void onButton(Map<String, Object> button) {
        String buttonType = String.valueOf(button.get("buttonType"));
        String onclickType = String.valueOf(button.get("onclickType"));
        // A missing onclickType (stringified as "null"), 5 or 6 dispatches on buttonType, and 7
        // opens a web page. Any other onclickType does nothing.
        if (onclickType.equals("null") || onclickType.equals("5") || onclickType.equals("6")) {
            switch (buttonType) {
                // Types 12 and 18 open the data form, passing the whole button as itemSet JSON.
                case "12":
                case "18": {
                    Intent intent = new Intent(this, OperateDataActivity2.class);
                    intent.putExtra("itemSet", JSON.toJSONString(button));
                    startActivity(intent);
                    break;
                }
                case "13":
                    // Destructive actions go through a confirmation dialog first.
                    confirm(R.string.delete, R.string.database_will_be_deleted, () -> delete(button));
                    break;
                case "21":
                    confirm(R.string.direct_operation, R.string.if_direct_operation, () -> directOperation(button));
                    break;
                case "15": {
                    Intent intent = new Intent(this, RowsReadActivity.class);
                    intent.putExtra("itemSet", JSON.toJSONString(button));
                    startActivity(intent);
                    break;
                }
                default:
                    Toast.makeText(this, "暂未开通", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else if (onclickType.equals("7")) {
            Intent intent = new Intent(this, TeachLogActivity.class);
            intent.putExtra("itemSet", JSON.toJSONString(button));
            intent.putExtra("onclickType", "7");
            intent.putExtra("insideOut", "inSide");
            startActivity(intent);
        }
    }

    private void confirm(int title, int message, Runnable action) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, (d, w) -> {
                    d.dismiss();
                    // The action runs only on the positive button; cancel just closes the dialog.
                    action.run();
                })
                .setNegativeButton(R.string.cancel, (d, w) -> d.dismiss())
                .create().show();
    }

    private void delete(Map<String, Object> button) {
        Map<String, String> params = new HashMap<>();
        params.put("tableId", String.valueOf(button.get("tableIdList")));
        // Here pageId comes from startTurnPage, while directOperation sends pageIdList.
        params.put("pageId", String.valueOf(button.get("startTurnPage")));
        params.put("delIds", String.valueOf(button.get("dataId")));
        params.put("buttonType", String.valueOf(button.get("buttonType")));
        operate("delete_interfaceDelete.do", params, true);
    }

    private void directOperation(Map<String, Object> button) {
        Map<String, String> params = new HashMap<>();
        params.put("tableId", String.valueOf(button.get("tableIdList")));
        params.put("pageId", String.valueOf(button.get("pageIdList")));
        params.put("dataIds", String.valueOf(button.get("dataId")));
        params.put("directSetIds", String.valueOf(button.get("directSetIds")));
        operate("update_interfaceDicrectTrigger.do", params, false);
    }

    /** 删除(回"1…"为成功)或直接操作(回非0数字为成功)的请求 */
    private void operate(String action, Map<String, String> params, final boolean isDelete) {
        // Without a connection no request is sent and no dialog is shown.
        if (!hasInternetConnected()) {
            Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // sessionId is added to the map the caller built, which is created new for each call.
        params.put("sessionId", Constant.sessionId);
        dialog.show();
        OkHttpUtils.post().params(params).url(LoginUtils.getRootUrl(this) + action).build()
                .execute(new EdusStringCallback1(this) {
                    @Override
                    public void onError1(Call call, Exception e, int id) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse1(String response, int id) {
                        dialog.dismiss();
                        // Delete succeeds when the response starts with "1", such as "1" or "12".
                        // A direct operation succeeds when the parsed number is not 0, so "3"
                        // passes and "0" fails.
                        boolean ok = isDelete ? response != null && response.startsWith("1")
                                : Utils.string2Number(response) != 0;
                        if (ok) {
                            done();
                        } else {
                            // A failed delete shows the server text followed by a hint about table
                            // associations.
                            Toast.makeText(InfoActivity.this, isDelete
                                    ? response + getString(R.string.please_check_table_association)
                                    : "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /** 操作成功: 列表刷新, 关闭详情 */
    private void done() {
        Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
        // Tells open list screens to refresh; this screen's own receiver also gets it.
        sendBroadcast(new Intent(ListActivity5.CRUD_action));
        finish();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(crudReceiver);
        super.onDestroy();
    }
}
