/*
 * Builds a form from a field list fetched from the server, lets the user fill it in, and sends the
 * values back for one of three button types: 0 (add), 12 (update) or 18 (add with a relation key).
 * onCreate reads the button description from the intent into ids and paramsMap. getData then posts
 * paramsMap, and setStore pulls fieldSet, keyRelation and hidden-field pairs from the reply.
 * normalRequest binds fieldSet to HomeAdapter, whose rows write each value into their own map
 * under true_defaultShowVal and true_defaultShowValName; pickers started for result write into the
 * same maps through onActivityResult by row position. On confirm, getCommit turns fieldSet into a
 * query string with DataProcess.commit, sends it as a GET with sessionId, and on success
 * broadcasts and finishes.
 */
package com.dorrevia.kehuhua.adcustom;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cjj.MaterialRefreshLayout;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.application.MyApplication;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.datetimeselect.DateDialog;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.DataProcess;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.utils.Utils;
import com.dorrevia.kehuhua.view.AlignTextView;
import com.dorrevia.kehuhua.wechatPicture.SelectPictureActivity;
import com.dorrevia.kehuhua.widget.CommonToolbar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 增加、修改和分配页面
 */

public class OperateDataActivity2 extends BaseActivity {
    private static final String TAG = "OperateDataActivity";
    @BindView(R.id.common_toolbar)
    CommonToolbar commonToolbar;
    @BindView(R.id.lv)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout mRefreshLayout;
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.tv_fp)
    RadioButton tvFp;
    @BindView(R.id.tv_cancel)
    RadioButton tvCancel;
    @BindView(R.id.et_memo)
    EditText etMemo;
    @BindView(R.id.tv_time_fp)
    TextView tvTimeFp;
    @BindView(R.id.tv_time_cancel)
    TextView tvTimeCancel;
    @BindView(R.id.ll_fp_sale)
    LinearLayout llFpSale;
    /**
     * Stays null until normalRequest runs after the page reply; onActivityResult and putValue call
     * notifyItemChanged on it, so those paths expect the list to be bound already.
     */
    private HomeAdapter homeAdapter;
    private String buttonName;
    private String pageId;
    private String mainTableId;
    private String dataId;
    private String mainPageId;
    private String tableId;
    private CommonToolbar mToolbar;
    /**
     * Filled in getIntentData with the ids sent to fetch the page; getData adds sessionId to it,
     * and requestRule later adds the changed field's key and posts the same map again, so its
     * entries build up over the activity's life.
     */
    private Map<String, String> paramsMap;
    /**
     * Reset to "" in onCreate and set by setStore for types 12 and 18 only; getCommit appends it
     * after an "&" for those two types.
     */
    private String keyRelation;
    private String hideFieldParams = "&";
    /**
     * One map per form row, read from pageSet.fieldSet in setStore. The list given to HomeAdapter
     * is this same instance, so text watchers, dialogs and picker results all write into the maps
     * that DataProcess.commit reads on submit.
     */
    private List<Map<String, Object>> fieldSet = new ArrayList<>();
    /**
     * Request code used for every picker this screen starts: the tree and multi-value choosers and
     * the picture selector.
     */
    public static final int operateDataActivityIntentRequest = 2;
    /**
     * Parsed from the intent's buttonType; getData and getCommit pick their endpoints by it, with
     * cases for 0, 12 and 18.
     */
    private int buttonType;
    /**
     * Holds the assign-sales query pairs built during a submit; logged after the block that fills
     * it.
     */
    private String fpsaleStr = "";
    /**
     * Today's date as year-month-day followed by a space, rebuilt on each assign-sales submit.
     */
    private String mCurDate;
    private int mYear;
    private int mMonth;
    private int mDay;
    private Boolean isFp;
    private Boolean isTime;
    private String curTime;
    private String fpTime;
    /**
     * Taken from the names of the most recent 1122 picker result, whatever field it came from, and
     * sent as the assignee on an assign-sales submit.
     */
    private String saleName;
    /**
     * Read from a string resource in onCreate; compared with one provider name to decide whether
     * the assign-sales panel is shown and whether its pairs are submitted.
     */
    private String provide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: provide must be read before initView compares it, getIntentData must fill
        // buttonName and paramsMap before initView and getData use them, and ButterKnife.bind must
        // run before initView touches llFpSale.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operate);
        MyApplication.getInstance().addActivity(this);
        ButterKnife.bind(this);
        keyRelation = "";
        // The inherited loading dialog stays up until getData's callback dismisses it on either
        // success or error.
        dialog.show();
        provide = mContext.getResources().getString(R.string.stu_provider);
        getIntentData();
        initView();
        getData();
    }

    /**
     * Chooses the endpoint that returns the page layout for the current button type. Type 12 also
     * sends tNumber "0". The reply goes to setStore; an error only dismisses the dialog, so the
     * list stays unbound and homeAdapter stays null.
     */
    private void getData() {
        String volleyUrl = "";
        switch (buttonType) {
            case 0:
                volleyUrl = LoginUtils.getRootUrl(mContext) + "add_interfaceToAdd.do";
                break;
            case 12:
                volleyUrl = LoginUtils.getRootUrl(mContext) + "update_interfaceToUpdate.do";
                paramsMap.put("tNumber", "0");
                break;
            case 18:
                volleyUrl = LoginUtils.getRootUrl(mContext) + "addRelation_interfaceToAddRelationPage.do";
                break;
        }
        // sessionId is written into paramsMap itself, so it is still present when requestRule
        // posts the same map later.
        paramsMap.put("sessionId", Constant.sessionId);
        Log.e(TAG, "getData: 按钮页面请求地址   " + volleyUrl);
        Log.e(TAG, "getData: 按钮页面请求参数   " + paramsMap.toString());
        OkHttpUtils.post()
                .params(paramsMap)
                .url(volleyUrl)
                .build()
                .execute(new EdusStringCallback1(OperateDataActivity2.this) {
                    @Override
                    public void onError1(Call call, Exception e, int id) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse1(String response, int id) {
                        Log.e(TAG, "onResponse: " + response + "  id  " + id);
                        dialog.dismiss();
                        // Dismiss comes first so the dialog is gone even if parsing in setStore
                        // fails.
                        setStore(response);
                    }
                });
    }

    /**
     * Parses the page reply into fieldSet and the keys the submit needs. Any exception inside the
     * try is printed and skipped, and normalRequest still runs with whatever fieldSet holds by
     * then, which is the initial empty list if pageSet itself could not be read.
     */
    private void setStore(String response) {
        Log.e("TAG", "解析操作数据");
        try {
            Map<String, Object> pageSet = (Map<String, Object>) JSON.parseObject(response).get("pageSet");
            fieldSet = (List<Map<String, Object>>) pageSet.get("fieldSet");
            switch (buttonType) {
                case 12:
                    // For update, the record key pairs the table and page ids with dataId; with
                    // tableId 40, pageId 7 and dataId 99 this gives "&t0_au_40_7=99". The leading
                    // "&" is doubled by getCommit's own separator and then collapsed by its "&&"
                    // replacement.
                    keyRelation = "&t0_au_" + tableId + "_" + pageId + "=" + dataId;
                    break;

                case 18:
                    // Without relationFieldId, keyRelation stays "" and the submit URL gets a bare
                    // "&" where the relation pair would be. When present, the id is also kept in
                    // the static Constant.relationFieldId, where other screens can read it.
                    if (pageSet.get("relationFieldId") != null) {
                        Constant.relationFieldId = String.valueOf(pageSet.get("relationFieldId"));
                        keyRelation = "t0_au_" + tableId + "_" + pageId + "_" + Constant.relationFieldId + "=" + dataId;
                    }
                    Log.e(TAG, "setStore: keyRelation " + keyRelation);
                    break;
            }
            Log.e("TAG", "keyRelation " + keyRelation);
            if (pageSet.get("hideFieldSet") != null) {
                String hideFieldSetStr = String.valueOf(pageSet.get("hideFieldSet"));
                Log.e(TAG, "setStore: hideFieldSetStr " + hideFieldSetStr);
                List<Map<String, Object>> hideFieldSet = (List<Map<String, Object>>) pageSet.get("hideFieldSet");
                // hideFieldParams starts as "&" and only grows. The hidden fields are sent
                // behind the visible values on submit.
                hideFieldParams = hideFieldParams + DataProcess.toHidePageSet(hideFieldSet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        normalRequest();
    }

    /**
     * Submits the form. DataProcess.commit turns fieldSet into query pairs, and the literal "no"
     * from it stops the submit with nothing sent. Example for type 0: root +
     * "add_interfaceAdd.do?tableId=40&pageId=7&" + value + hideFieldParams + "&sessionId=" + the
     * session. Types 12 and 18 add "&" + keyRelation before sessionId; type 18 posts to the same
     * add endpoint as type 0.
     */
    private void getCommit() {
        String value = DataProcess.commit(OperateDataActivity2.this, fieldSet);
        if (!value.equals("no")) {
            if (hasInternetConnected()) {
                // Shown before the request; the failure branches dismiss it, and on success
                // backToInfo does.
                dialog.show();
                String volleyUrl = "";

                switch (buttonType) {
                    case 0:
                        volleyUrl = LoginUtils.getRootUrl(mContext) + "add_interfaceAdd.do" + "?tableId=" + tableId + "&pageId=" + pageId + "&" + value + hideFieldParams;
                        break;
                    case 12:
                        volleyUrl = LoginUtils.getRootUrl(mContext) + "update_interfaceUpdate.do" + "?tableId=" + tableId + "&pageId=" + pageId + "&" + value + hideFieldParams + "&" + keyRelation;
                        break;
                    case 18:
                        volleyUrl = LoginUtils.getRootUrl(mContext) + "add_interfaceAdd.do" + "?tableId=" + tableId + "&pageId=" + pageId + "&" + value + hideFieldParams + "&" + keyRelation;
                        break;
                }
                volleyUrl += ("&sessionId=" + Constant.sessionId);

                // The same two-part condition that initView uses to show llFpSale, so the extra
                // pairs go out only when that panel was visible.
                if (provide.equals("com.dorrevia.version.teachDreamMaker.fileProvider") && buttonName.equals("分配销售")) {

                    // The option checked at submit time is sent once; a repeated submit builds
                    // the pairs afresh.
                    fpsaleStr = "";
                    // If neither radio button is checked, no _430 pair is sent.
                    if (rg.getCheckedRadioButtonId() == tvFp.getId()) {
                        fpsaleStr += "&t1_au_40_12799_430=17";
                    } else if (rg.getCheckedRadioButtonId() == tvCancel.getId()) {
                        fpsaleStr += "&t1_au_40_12799_430=18";
                    }
                    //分配人
                    fpsaleStr += "&t1_au_40_12799_14=" + Uri.encode(saleName);
                    final Calendar ca = Calendar.getInstance();
                    // Calendar.MONTH is zero-based, hence mMonth + 1 below; month index 0 with day
                    // 7 becomes "-01-07 " through formatMonDay.
                    mYear = ca.get(Calendar.YEAR);
                    mMonth = ca.get(Calendar.MONTH);
                    mDay = ca.get(Calendar.DAY_OF_MONTH);
                    Log.e(TAG, "onClick: " + mYear + " " + mMonth + " " + mDay);
                    StringBuffer cursb = new StringBuffer().append(mYear).append("-").append(formatMonDay(mMonth + 1)).append("-")
                            .append(formatMonDay(mDay)).append(" ");
                    mCurDate = cursb.toString();
                    //指定时间
                    fpsaleStr += ("&t0_au_509_11763_85607=" + mCurDate);
                    // The text equals the placeholder when no date was picked or tv_time_cancel
                    // reset it; then today's date goes out under the _4364 key, otherwise the
                    // picked text goes under the _4363 key.
                    if ("分配时间".equals(tvTimeFp.getText().toString().trim())) {
                        //分配时间
                        fpsaleStr += "&t1_au_40_12799_4364=" + mCurDate;
                    } else {
                        //分配时间
                        fpsaleStr += "&t1_au_40_12799_4363=" + tvTimeFp.getText().toString().trim();
                    }
                    //备注
                    fpsaleStr += "&t1_au_40_12799_4365=" + Uri.encode(etMemo.getText().toString().trim());
                    //是否分配销售
                    volleyUrl += fpsaleStr;
                }

                Log.e(TAG, "getCommit: fpsaleStr " + fpsaleStr);

                // The dates end in a space and the URL is built by plain concatenation, so spaces
                // become %20. Empty parts and the leading "&" of keyRelation and hideFieldParams
                // leave doubled separators; one replaceAll pass turns each "&&" into "&", so
                // "a=1&&b=2" becomes "a=1&b=2".
                volleyUrl = volleyUrl.replaceAll(" ", "%20").replaceAll("&&", "&");
                Log.e(TAG, "getCommit:volleyur1 " + volleyUrl);
                OkHttpUtils.get().url(volleyUrl).build().execute(new EdusStringCallback1(OperateDataActivity2.this) {
                    @Override
                    public void onError1(Call call, Exception e, int id) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse1(String response, int id) {
                        Log.e(TAG, "onResponse: " + response);
                        // A null reply or the text "0" counts as failure and keeps the form open;
                        // any other reply counts as success.
                        if (response != null && !response.equals("0")) {
                            Toast.makeText(OperateDataActivity2.this, R.string.operate_success, Toast.LENGTH_SHORT).show();
                            backToInfo();
                        } else {
                            dialog.dismiss();
                            Toast.makeText(OperateDataActivity2.this, R.string.operate_failure, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                // Without a connection nothing is sent and the loading dialog is never shown.
                Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Expects an "itemSet" extra holding a JSON object; without it parsing yields nothing to read,
     * and a buttonType that is not integer text makes Integer.valueOf throw, so onCreate cannot
     * finish. Absent keys come through String.valueOf as the text "null".
     */
    private void getIntentData() {
        paramsMap = new HashMap<>();
        String buttonSetItemStr = getIntent().getStringExtra("itemSet");
        Map<String, Object> buttonSetItem = JSON.parseObject(buttonSetItemStr);
        Log.e(TAG, "getIntentData: buttonSetItem " + buttonSetItem.toString());
        buttonName = String.valueOf(buttonSetItem.get("buttonName"));
        String buttonTypeStr = String.valueOf(buttonSetItem.get("buttonType"));
        buttonType = Integer.valueOf(buttonTypeStr);
        mainTableId = String.valueOf(buttonSetItem.get("tableIdList"));
        paramsMap.put("mainTableId", mainTableId);
        mainPageId = String.valueOf(buttonSetItem.get("pageIdList"));
        paramsMap.put("mainPageId", mainPageId);
        tableId = String.valueOf(buttonSetItem.get("tableId"));
        paramsMap.put("tableId", tableId);
        pageId = String.valueOf(buttonSetItem.get("startTurnPage"));
        paramsMap.put("pageId", pageId);
        dataId = String.valueOf(buttonSetItem.get("dataId"));
        // String.valueOf never returns null, so the real test is against the text "null": mainId
        // is only sent when the button carried a dataId.
        if (dataId != null && !dataId.equals("null")) {
            paramsMap.put("mainId", dataId);
        }
        Log.e(TAG, "getIntentData: paramsMap " + paramsMap.toString());
    }

    @Override
    public void initView() {
        mToolbar = (CommonToolbar) findViewById(R.id.common_toolbar);
        mToolbar.setTitle(buttonName);
        if (buttonName.equals("分配销售") && provide.equals("com.dorrevia.version.teachDreamMaker.fileProvider")) {
            llFpSale.setVisibility(View.VISIBLE);
        } else {
            llFpSale.setVisibility(View.GONE);
        }
        mToolbar.setBackgroundColor(getResources().getColor(Constant.topBarColor));
        //右侧按钮
        mToolbar.showRightTextView();
        mToolbar.hideRightImageButton();
        mToolbar.setRightTextView("提交");
        mToolbar.setRightTextViewOnClickListener(view -> toCommit());
        //返回按钮
        mToolbar.setLeftButtonOnClickListener(view -> finish());
    }

    /**
     * Asks for confirmation using buttonName followed by a question mark. The lambda's dialog
     * parameter is the confirmation dialog, not the loading dialog field, so dismissing it leaves
     * the loading dialog to getCommit.
     */
    private void toCommit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.EduAlertDialogStyle);
        builder.setMessage(buttonName + "？");
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
            dialog.dismiss();
            getCommit();
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Announces the successful change with an "isSuccess" = "1" broadcast on the CRUD action for
     * any receiver registered for it, dismisses the loading dialog and closes the form.
     */
    public void backToInfo() {
        Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent("com.dorrevia.kehuhua.fragments.CRUD");
        intent.putExtra("isSuccess", "1");
        sendBroadcast(intent);

        dialog.dismiss();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for operateDataActivityIntentRequest (2, the code every picker is started
        // with) are handled. 1122 carries a value selection as JSON; 101 carries uploaded file codes.
        if (operateDataActivityIntentRequest == requestCode) {
            if (resultCode == 1122) {
                // Expects a "bundle" extra whose "myValue" is JSON with ids, names and position;
                // position is the row index the picker was started with.
                String strFromAct2 = data.getBundleExtra("bundle").getString("myValue");
                Map<String, Object> dataMap = JSON.parseObject(strFromAct2, new TypeReference<Map<String, Object>>() {
                });
                assert dataMap != null;
                String ids = String.valueOf(dataMap.get("ids"));
                String names = String.valueOf(dataMap.get("names"));
                saleName = names;
                int position = Integer.valueOf(String.valueOf(dataMap.get("position")));
                // Ids become the submitted value and names the display text; rebinding the row
                // lets convert show the new name for roles 20, 21 and 22.
                fieldSet.get(position).put("true_defaultShowVal", ids);
                fieldSet.get(position).put("true_defaultShowValName", names);
                homeAdapter.notifyItemChanged(position);
                // This runs only when the changed field is the one a rule field (role 8)
                // registered in Constant.tmpFieldId. The added key and sessionId stay in paramsMap
                // afterwards.
                if (!Constant.tmpFieldId.equals("") && Constant.tmpFieldId.equals(String.valueOf(fieldSet.get(position).get("fieldId")))) {
                    try {
                        String key = String.valueOf(fieldSet.get(position).get("montageName"));
                        String value = String.valueOf(fieldSet.get(position).get("true_defaultShowVal"));
                        paramsMap.put(key, value);
                        requestRule(paramsMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == 101) {
                // Result code 101 carries the codes of the chosen files under the row position
                // passed to SelectPictureActivity.
                Log.e("TAG", "RESULT_OK " + 101);
                Bundle bundle = data.getBundleExtra("bundle");
                String positionStr = bundle.getString("position");
                String codeListStr = bundle.getString("codeListStr");
                int position = Integer.valueOf(positionStr);
                Log.e(TAG, "onActivityResult: 收获的positionStr " + position);
                // The same comma-joined code list is stored as value and name; convert counts the
                // entries by splitting on commas, so "a,b,c" shows as three files.
                fieldSet.get(position).put("true_defaultShowVal", codeListStr);
                fieldSet.get(position).put("true_defaultShowValName", codeListStr);
                Log.e("TAG", "fieldSet.get(picturePosition) " + fieldSet.get(position).toString());
                homeAdapter.notifyItemChanged(position);
            }

        }
        // Passed on to the superclass after handling, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the map it is given, which is paramsMap itself, so sessionId and the changed field's
     * key stay in paramsMap afterwards. The raw reply text goes to putValue; an error only
     * dismisses the loading dialog.
     */
    private void requestRule(Map<String, String> parMap) {
        //网络获取数据
        //准备加载数据
        String volleyUrl = LoginUtils.getRootUrl(mContext) + "add_interfaceAjaxGetMaxRule.do";
        parMap.put("sessionId", Constant.sessionId);
        Log.e("TAG", "网络获取规则dataUrl " + volleyUrl);
        Log.e("TAG", "网络获取规则table " + parMap.toString());
        OkHttpUtils.post()
                .params(parMap)
                .url(volleyUrl)
                .build()
                .execute(new EdusStringCallback1(mContext) {
                    @Override
                    public void onError1(Call call, Exception e, int id) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse1(String response, int id) {
                        Log.e(TAG, "onResponse: " + "  id  " + id);
                        putValue(response);
                    }
                });

    }

    /**
     * Writes the whole reply text as both value and display name into every row whose fieldRole is
     * 8, then rebinds those rows. Roles are parsed with Integer.valueOf here, where convert uses
     * Utils.string2Number.
     */
    private void putValue(String jsonData) {
        Log.e("TAG", "规则生成结果：" + jsonData);
        for (int i = 0; i < fieldSet.size(); i++) {
            if (Integer.valueOf(String.valueOf(fieldSet.get(i).get("fieldRole"))) == 8) {
                fieldSet.get(i).put("true_defaultShowVal", jsonData);
                fieldSet.get(i).put("true_defaultShowValName", jsonData);
                homeAdapter.notifyItemChanged(i);
            }
        }
    }

    @OnClick({R.id.tv_fp, R.id.tv_cancel, R.id.tv_time_fp, R.id.tv_time_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_time_fp:
                // The date picker opens on today's date each time, not on the date picked earlier.
                final Calendar ca = Calendar.getInstance();
                mYear = ca.get(Calendar.YEAR);
                mMonth = ca.get(Calendar.MONTH);
                mDay = ca.get(Calendar.DAY_OF_MONTH);
                Log.e(TAG, "onClick: " + mYear + " " + mMonth + " " + mDay);
                new DatePickerDialog(this, mdateListener, mYear, mMonth, mDay).show();
                break;
            case R.id.tv_time_cancel:
                // Restoring the placeholder text makes getCommit send today's date under the _4364
                // key instead of a picked date.
                tvTimeFp.setText("分配时间");
                break;
        }
    }

    /**
     * Formats the picked date like mCurDate, year-month-day with a trailing space; month index 11
     * and day 3 give "-12-03 " after the year.
     */
    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            StringBuffer sb = new StringBuffer().append(mYear).append("-").append(formatMonDay(mMonth + 1)).append("-")
                    .append(formatMonDay(mDay)).append(" ");
            Log.e(TAG, "onDateSet: " + sb);
            tvTimeFp.setText(sb);
        }
    };

    /**
     * 格式化月日的数字
     */
    private String formatMonDay(int data) {
        String dataStr;
        if (data < 10) {
            dataStr = "0" + data;
        } else {
            dataStr = String.valueOf(data);
        }
        return dataStr;
    }

    /**
     * Creates a new adapter over the current fieldSet on each call, so it must run after setStore
     * has replaced the list.
     */
    public void normalRequest() {
        homeAdapter = new HomeAdapter(R.layout.activity_add_item, fieldSet);
        homeAdapter.openLoadAnimation();
        mRecyclerView.setAdapter(homeAdapter);
    }

    /**
     * Binds one fieldSet map per row. Each branch of convert writes user choices straight into the
     * row's map, which is shared with fieldSet, so nothing needs to be copied back before submit.
     */
    public class HomeAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
        List<Map<String, Object>> data;

        /**
         * 构造方法
         */
        HomeAdapter(int layoutResId, List<Map<String, Object>> data) {
            super(layoutResId, data);
            this.data = data;
        }

        @Override
        @SuppressLint("SimpleDateFormat")
        protected void convert(BaseViewHolder holder, Map<String, Object> itemData) {
            boolean isShow;
            int chooseType;
            int fieldRole = Utils.string2Number(String.valueOf(itemData.get("fieldRole")));
            int ifUpdate = Utils.string2Number(String.valueOf(itemData.get("ifUpdate")));
            final String fieldCnName = Utils.stringNotNull(itemData.get("fieldCnName"), "");
            ((AlignTextView) holder.getView(R.id.add_item_name)).setAlingText(fieldCnName);
            holder.setVisible(R.id.tv_if_must, Utils.string2Number(String.valueOf(itemData.get("ifMust"))) == 1);
            // ifUpdate 0 and any other value set the two cover views in opposite ways.
            if (ifUpdate == 0) {
                holder.setGone(R.id.list_item_cover, true);
                holder.setGone(R.id.list_item_cover2, true);
            } else {
                holder.setGone(R.id.list_item_cover, false);
                holder.setGone(R.id.list_item_cover2, false);
            }
            // Alias of the row map, serialized to JSON and handed to the pickers for roles 20, 21
            // and 22.
            Map<String, Object> childPra = itemData;
            String defaultName = Utils.stringNotNull(itemData.get("true_defaultShowValName"), "");
            if (itemData.get("chooseType") != null) {
                chooseType = Utils.string2Number(String.valueOf(itemData.get("chooseType")));
            } else {
                chooseType = -1;
            }
            // Uses the adapter position to look up the condition in fieldSet; when it fails, the
            // label and must-mark views are hidden inside isShow.
            isShow = isShow(holder.getAdapterPosition(), (AlignTextView) holder.getView(R.id.textView), (TextView) holder.getView(R.id.tv_if_must));
            if (fieldRole == -1 || fieldRole == 1 || fieldRole == 2 || fieldRole == 10 || fieldRole == 3 || fieldRole == 4
                    || fieldRole == 5 || fieldRole == 6 || fieldRole == 7 || fieldRole == 11 || fieldRole == 12
                    || fieldRole == 13 || fieldRole == 8 || fieldRole == 24 || fieldRole == 9 || fieldRole == 29) {
                //输入框
                if (fieldRole == 24) {
                    // The submit key for role 24 becomes montageName + "_password", so "pwd" turns
                    // into "pwd_password", once: a rebind keeps that key.
                    String newPasswordKey = itemData.get("montageName") + "_password";
                    if (!String.valueOf(itemData.get("montageName")).endsWith("_password")) {
                        itemData.put("montageName", newPasswordKey);
                    }
                    ((EditText) holder.getView(R.id.add_edit_text)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                //手机号
                if (fieldRole == 6) {
                    ((EditText) holder.getView(R.id.add_edit_text)).setInputType(InputType.TYPE_CLASS_PHONE);
                    // Phone fields accept at most 11 characters.
                    InputFilter[] filters = {new InputFilter.LengthFilter(11)};
                    ((EditText) holder.getView(R.id.add_edit_text)).setFilters(filters);
                }
                //时间
                if (fieldRole == 13) {
                    ((EditText) holder.getView(R.id.add_edit_text)).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
                //数字
                if (fieldRole == 5) {
                    ((EditText) holder.getView(R.id.add_edit_text)).setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                //数字2
                if (fieldRole == 11) {
                    ((EditText) holder.getView(R.id.add_edit_text)).setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                //长文本
                if (fieldRole == 2) {
                    ((EditText) holder.getView(R.id.add_edit_text)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                }
                //身份证号
                if (fieldRole == 3) {
                    ((EditText) holder.getView(R.id.add_edit_text)).setInputType(InputType.TYPE_CLASS_PHONE);
                    // ID-number fields accept at most 18 characters.
                    InputFilter[] filters = {new InputFilter.LengthFilter(18)};
                    ((EditText) holder.getView(R.id.add_edit_text)).setFilters(filters);
                }
                //日期
                if (fieldRole == 12) {
                    ((EditText) holder.getView(R.id.add_edit_text)).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
                //规则生成
                if (fieldRole == 8) {
                    // Records which field feeds the rule; onActivityResult compares each picked
                    // field's fieldId with it to decide whether to call requestRule. With several
                    // role-8 rows, the last one bound sets the static value.
                    Constant.tmpFieldId = String.valueOf(itemData.get("tmpFieldId"));
                }
                if (isShow) {
                    holder.setGone(R.id.add_edit_text, true);
                }
                // A recycled row still holds the watcher of the field it showed before. It is
                // removed before setText, which would otherwise write this text into that field.
                ((EditText) holder.getView(R.id.add_edit_text)).removeTextChangedListener((TextWatcher) holder.getView(R.id.add_edit_text).getTag(R.id.add_edit_text));
                // Each bind shows the stored name and resets the value to it, so for text roles
                // value and name stay equal.
                holder.setText(R.id.add_edit_text, Utils.stringNotNull(defaultName, ""));
                itemData.put("true_defaultShowVal", defaultName);

                // Writes every edit into both keys of this row's map. The watcher is kept as the
                // view's tag so the next bind of a recycled row can remove it.
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        itemData.put("true_defaultShowValName", editable.toString());
                        itemData.put("true_defaultShowVal", editable.toString());
                    }
                };
                ((EditText) holder.getView(R.id.add_edit_text)).addTextChangedListener(watcher);
                holder.getView(R.id.add_edit_text).setTag(R.id.add_edit_text, watcher);
            } else if (fieldRole == 16 || fieldRole == 23) {
                //单选(16)  下拉框(下拉树)(23)
                if (isShow) {
                    holder.setGone(R.id.add_spinner, true);
                } else {
                    holder.setGone(R.id.add_spinner, false);
                }
                try {
                    List<Map<String, Object>> dicList = getNewDicList(holder.getAdapterPosition());
                    Log.e(TAG, "onBindViewHolder: dicList.size() " + dicList.size());
                    if (dicList.size() > 0) {
                        // Index 0, the first option, is chosen unless a match is found.
                        // dicDefaultSelect wins over a numeric stored name. With DIC_IDs 5, 7 and
                        // 9 and dicDefaultSelect 7, byId becomes 1; with no match it stays 0.
                        int byId = 0;
                        Object dicDefaultSelectObj = itemData.get("dicDefaultSelect");
                        if (!Utils.stringIsNull(dicDefaultSelectObj)) {
                            int dicDefaultSelectInt = Utils.string2Number(String.valueOf(itemData.get("dicDefaultSelect")));
                            byId = getById(dicList, byId, dicDefaultSelectInt);
                        } else {
                            if (!defaultName.equals("") && !defaultName.equals("null") && Utils.isNum(defaultName)) {
                                byId = getById(dicList, byId, Utils.string2Number(defaultName));
                            }
                        }
                        final List<String> dataset = new LinkedList<>();
                        for (int i = 0; i < dicList.size(); i++) {
                            dataset.add(String.valueOf(dicList.get(i).get("DIC_NAME")));
                        }
                        Log.e(TAG, "onBindViewHolder: byId " + byId);
                        Log.e(TAG, "onBindViewHolder: dicList " + dicList.toString());
                        Log.e(TAG, "onBindViewHolder: itemData " + itemData.toString());
                        itemData.put("true_defaultShowVal", String.valueOf(dicList.get(byId).get("DIC_ID")));
                        itemData.put("true_defaultShowValName", String.valueOf(dicList.get(byId).get("DIC_ID")));
                        String dicName = String.valueOf(dicList.get(byId).get("DIC_NAME"));
                        if (!Utils.stringIsNull(dicName)) {
                            holder.setText(R.id.add_spinner, dicName);
                        }

                        int size = dataset.size();
                        String[] arrs = dataset.toArray(new String[size]);
                        // The dialog lists the option names; a tap writes that option's DIC_ID to
                        // both keys and its name to the row.
                        holder.setOnClickListener(R.id.add_spinner, view -> {
                            Log.e(TAG, "onBindViewHolder: ++++++++++++++++++++++++++++");
                            ArrayAdapter adapter = new ArrayAdapter(mContext, R.layout.activity_adapter_radio_item, R.id.text1, arrs);
                            AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.EduAlertDialogStyle)
                                    .setTitle("")
                                    .setAdapter(adapter, (dialog1, which) -> {
                                        //获取选中的dicId
                                        String DIC_ID = String.valueOf(dicList.get(which).get("DIC_ID"));
                                        //点击后的里面的数据
                                        itemData.put("true_defaultShowVal", DIC_ID);
                                        itemData.put("true_defaultShowValName", DIC_ID);
                                        holder.setText(R.id.add_spinner, arrs[which]);
                                        dialog1.dismiss();
                                    })
                                    .create();
                            dialog.show();
                        });
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (fieldRole == 15 || fieldRole == 14 || fieldRole == 26 || fieldRole == 28) {
                //时间(15) 年月(26)日期(14) 时刻(28)
                if (isShow) {
                    holder.setGone(R.id.add_general, true);
                }
                // An all-digit stored name is read as milliseconds since the epoch and formatted
                // with the field's dateType pattern; any other text is shown as it is.
                String dateType = String.valueOf(itemData.get("dateType"));
                if (defaultName.matches("[0-9]+")) {
                    long defaultNameLong = Long.valueOf(defaultName);
                    Log.e("TAG", "defaultNameLong " + defaultNameLong);
                    Date date = new Date(defaultNameLong);
                    defaultName = new SimpleDateFormat(dateType).format(date);
                }
                holder.setText(R.id.add_general, defaultName);
                // Filled only when no value exists yet, so a date picked earlier survives
                // rebinding.
                if (itemData.get("true_defaultShowVal") == null) {
                    itemData.put("true_defaultShowVal", defaultName);
                    itemData.put("true_defaultShowValName", defaultName);
                }
                holder.setOnClickListener(R.id.list_item_right_layout, view -> {
                    // Role 15 gets the time title, the other three roles the date title, and the
                    // boolean passed is true for all but 15; the callback writes the chosen text
                    // to the row and to both keys.
                    DateDialog dateDialog = new DateDialog(mContext, fieldRole == 15 ? "选择时间" : "选择日期", dateType, fieldRole != 15, dateTime -> {
                        Toast.makeText(mContext, dateTime, Toast.LENGTH_SHORT).show();
                        holder.setText(R.id.add_general, dateTime);
                        Log.e(TAG, "onSure: dateAndTime  " + dateTime);
                        itemData.put("true_defaultShowVal", dateTime);
                        itemData.put("true_defaultShowValName", dateTime);
                    });
                    dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dateDialog.show();
                });
            } else if (fieldRole == 17) {
                //多选
                if (isShow) {
                    holder.setGone(R.id.add_spinner, true);
                }
                //直接读取itemData的中的多选字段
                List<Map<String, Object>> dicListOnclick = getNewMultiDicList(holder.getAdapterPosition());
                Log.e(TAG, "onBindViewHolder: dicList.size() " + dicListOnclick.size());
                List<String> dataSet = new ArrayList<>();
                for (int i = 0; i < dicListOnclick.size(); i++) {
                    if (Boolean.valueOf(String.valueOf(dicListOnclick.get(i).get("isCheck")))) {
                        dataSet.add(String.valueOf(dicListOnclick.get(i).get("DIC_NAME")));
                    }
                }
                holder.setText(R.id.add_spinner, dataSet.size() > 0 ? Utils.listToString(dataSet) : "请选择");
                holder.setOnClickListener(R.id.add_spinner, view -> {
                    Log.e(TAG, "onBindViewHolder: ++++++++++++++++++++++++++++");
                    // Built on each click from the current isCheck flags, so the dialog opens with
                    // the latest selection.
                    final String[] items = new String[dicListOnclick.size()];
                    final boolean[] itemsBoolean = new boolean[dicListOnclick.size()];
                    for (int i = 0; i < dicListOnclick.size(); i++) {
                        items[i] = String.valueOf(dicListOnclick.get(i).get("DIC_NAME"));
                        Boolean result = Boolean.valueOf(String.valueOf(dicListOnclick.get(i).get("isCheck")));
                        itemsBoolean[i] = result;
                    }
                    //设置多选框
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.EduAlertDialogStyle);
                    builder.setTitle("")
                            .setMultiChoiceItems(items, itemsBoolean, (dialog, which, isChecked) -> {
                                if (isChecked) {
                                    itemsBoolean[which] = true;
                                    dicListOnclick.get(which).put("isCheck", true);
                                } else {
                                    itemsBoolean[which] = false;
                                    dicListOnclick.get(which).put("isCheck", false);
                                }
                            })
                            .setPositiveButton("确定", (dialog, which) -> {
                                Log.e(TAG, "onBindViewHolder:which  " + which);
                                List<String> str = new ArrayList<>();
                                List<String> str2 = new ArrayList<>();
                                for (int i = 0; i < dicListOnclick.size(); i++) {
                                    if (itemsBoolean[i]) {
                                        str.add(String.valueOf(dicListOnclick.get(i).get("DIC_ID")));
                                        str2.add(String.valueOf(dicListOnclick.get(i).get("DIC_NAME")));
                                    }
                                }
                                //保存数据
                                itemData.put("true_defaultShowVal", Utils.listToString(str));
                                itemData.put("true_defaultShowValName", Utils.listToString(str));
                                itemData.put("dicDefaultSelect", Utils.listToString(str));
                                String defaultContent = Utils.listToString(str2);
                                holder.setText(R.id.add_spinner, defaultContent);
                                Log.e(TAG, "onBindViewHolder: 多选itemData更新前 " + itemData.toString());
                                //校果字段的数据
                                notifyItemChanged(holder.getAdapterPosition(), 22);
                            })
                            .setNegativeButton("取消", (dialog, which) -> {
                            });
                    builder.create().show();
                });
            } else if (fieldRole == 20 || fieldRole == 22) {
                //单值
                //显示最新更改后的内容
                if (isShow) {
                    Log.e(TAG, "onBindViewHolder: 显示");
                    holder.setVisible(R.id.add_general, true);
                } else {
                    Log.e(TAG, "onBindViewHolder: 不显示");
                    holder.setVisible(R.id.add_general, false);
                }
                String itemName;
                if (itemData.get("true_defaultShowValName") != null) {
                    itemName = String.valueOf(itemData.get("true_defaultShowValName"));
                } else {
                    itemName = "";
                }
                Log.e(TAG, "onBindViewHolder: itemName1 " + itemName);
                if (!itemName.equals("")) {
                    holder.setText(R.id.add_general, itemName);
                    Log.e(TAG, "onBindViewHolder: itemName2 " + itemName);
                }
                holder.setOnClickListener(R.id.list_item_right_layout, view -> {
                    //准备跳转相关数据
                    Log.e(TAG, "onClick: 一开始的position  position " + holder.getAdapterPosition());
                    // Collects the values of the fields this one depends on, which the picker
                    // receives as needFilterListStr.
                    List<Map<String, String>> needFilterList = getNeedFilter(holder.getAdapterPosition());
                    String idArrs = "";
                    try {
                        idArrs = String.valueOf(itemData.get("true_defaultShowVal"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (chooseType != 1) {
                        toMultiValueActivity(fieldCnName, "false", idArrs, childPra, needFilterList, holder.getAdapterPosition());
                    } else {
                        Log.e("TAG", "跳转到下拉树");
                        toTreeView(fieldCnName, "false", idArrs, childPra, needFilterList, holder.getAdapterPosition());
                    }
                });

            } else if (fieldRole == 21) {
                // Role 21 gets a picker only when addStyle is "1" or "2"; it passes isMulti "true"
                // and, unlike 20 and 22, sends an empty id string when nothing is stored yet.
                String addStyle = String.valueOf(itemData.get("addStyle"));
                if (addStyle.equals("1") || addStyle.equals("2")) {
                    if (isShow) {
                        holder.setVisible(R.id.add_general, true);
                    }
                    String itemName;
                    if (itemData.get("true_defaultShowValName") != null) {
                        itemName = String.valueOf(itemData.get("true_defaultShowValName"));
                    } else {
                        itemName = "";
                    }
                    if (!itemName.equals("")) {
                        holder.setText(R.id.add_general, itemName);
                    }
                    holder.setOnClickListener(R.id.list_item_right_layout, v -> {
                        List<Map<String, String>> needFilterList = getNeedFilter(holder.getAdapterPosition());
                        String idArrs = "";
                        if (itemData.get("true_defaultShowVal") != null) {
                            idArrs = String.valueOf(itemData.get("true_defaultShowVal"));
                        }
                        if (chooseType != 1) {
                            toMultiValueActivity(fieldCnName, "true", idArrs, childPra, needFilterList, holder.getAdapterPosition());
                        } else {
                            toTreeView(fieldCnName, "true", idArrs, childPra, needFilterList, holder.getAdapterPosition());
                        }
                    });
                }
            } else if (fieldRole != 18 && fieldRole != 19) {
                //其他类型只把默认值作为提示显示
                if (isShow) {
                    holder.setGone(R.id.add_general, true);
                }
                if (!defaultName.equals("")) {
                    ((TextView) holder.getView(R.id.add_general)).setHint(defaultName);
                    itemData.put("true_defaultShowVal", defaultName);
                }
            } else {
                //图片上传
                if (isShow && ifUpdate == 1) {
                    holder.setGone(R.id.image_upload_layout, true);
                    holder.setOnClickListener(R.id.image_upload, view -> {
                        //准备跳转
                        Intent intent = new Intent(mContext, SelectPictureActivity.class);
                        //把position传递给选择图片和删除图片的页面
                        intent.putExtra("position", "" + holder.getAdapterPosition());
                        Log.e(TAG, "onClick: 出发的position " + holder.getAdapterPosition());
                        intent.putExtra("fieldRole", "" + fieldRole);
                        startActivityForResult(intent, operateDataActivityIntentRequest);
                    });
                    String numPic = String.valueOf(itemData.get("true_defaultShowVal"));
                    Log.e(TAG, "onBindViewHolder: 已选文件的id字符串numPic " + numPic);
                    // The text "null" is what String.valueOf gives when no value is stored, so it
                    // counts as no files.
                    if (numPic.equals("null") || numPic.equals("")) {
                        Log.e(TAG, "onBindViewHolder: 已选文件的id字符串numPic " + numPic);
                        holder.setText(R.id.pic_number, "尚无附件");
                    } else {
                        String[] numPicArray = numPic.split(",");
                        int picLength = numPicArray.length;
                        String picContent = "已选" + picLength + "个文件";
                        Log.e(TAG, "onBindViewHolder: picContent " + picContent);
                        holder.setText(R.id.pic_number, picContent);
                    }
                } else {
                    holder.setVisible(R.id.add_general, true);
                    holder.setText(R.id.add_general, defaultName);
                }
            }
        }

        /**
         * Returns true when the row has no jsWhereStr. Otherwise the condition, after removing
         * spaces and "==", has the form "{fieldId:10}3": the row shows only when some row with
         * fieldId 10 holds a value that parses to 3. When it fails, the label and must mark are
         * hidden and false is returned.
         */
        private boolean isShow(int position, TextView textView, TextView textViewIfMust) {
            boolean isShow = true;
            //判断是否显示的依据
            if (fieldSet.get(position).get("jsWhereStr") != null) {
                String jsWhereStr = String.valueOf(fieldSet.get(position).get("jsWhereStr")).replace(" ", "").replace("==", "");
                //0 'jsWhereStr': {fieldId :4689}4690
                //1 'jsWhereStr': '{fieldId :5205}21200'
                String jsWhereStrFieldId = jsWhereStr.substring(jsWhereStr.indexOf(":") + 1, jsWhereStr.indexOf("}"));
                String jsWhereStrValue = jsWhereStr.substring(jsWhereStr.indexOf("}") + 1, jsWhereStr.length());
                int fieldIdNeed = Utils.string2Number(jsWhereStrFieldId);
                int dicNeed = Utils.string2Number(jsWhereStrValue);
                // countNum counts the entries passed without a match. A break on a matching field
                // whose value equals the required one stops the count below the full size.
                int countNum = 0;
                for (int i = 0; i < fieldSet.size(); i++) {
                    int fieldIdTemp = Utils.string2Number(String.valueOf(fieldSet.get(i).get("fieldId")));
                    if (fieldIdNeed == fieldIdTemp) {
                        //如果值有那么就判断值是否一样
                        if (fieldSet.get(i).get("true_defaultShowVal") != null) {
                            int dicTemp = Utils.string2Number(String.valueOf(fieldSet.get(i).get("true_defaultShowVal")));
                            if (dicNeed == dicTemp) {
                                break;
                            }
                        }
                    }
                    countNum++;
                }
                // Reaching the full size means no field matched the condition.
                if (countNum == fieldSet.size()) {
                    isShow = false;
                    textView.setVisibility(View.GONE);
                    textViewIfMust.setVisibility(View.GONE);
                }
            }
            return isShow;
        }

        /**
         * A one-option list always gives 0. Otherwise the first index whose DIC_ID equals the
         * wanted id is returned, and byId is returned unchanged when none matches.
         */
        private int getById(List<Map<String, Object>> dicList, int byId, int dicDefaultSelectInt) {
            if (dicList.size() != 1) {
                for (int i = 0; i < dicList.size(); i++) {
                    if (Utils.string2Number(String.valueOf(dicList.get(i).get("DIC_ID"))) == dicDefaultSelectInt) {
                        byId = i;
                        break;
                    }
                }
            } else {
                byId = 0;
            }
            return byId;
        }

        @NonNull
        private List<Map<String, Object>> getNewDicList(int position) {
            List<Map<String, Object>> dicList = (List<Map<String, Object>>) fieldSet.get(position).get("dicList");
            //获取可以显示的子项
            String dicChildShow = String.valueOf(fieldSet.get(position).get("dicChildShow"));
            List<Integer> dicChildShowList = new ArrayList<>();
            if (dicChildShow != null && !dicChildShow.equals("") && !dicChildShow.equals("null")) {
                //需要过滤
                String[] dicChildShowStrArr = dicChildShow.split(",");
                for (String aDicChildShowStrArr : dicChildShowStrArr) {
                    dicChildShowList.add(Utils.string2Number(aDicChildShowStrArr));
                }
                List<Map<String, Object>> dicListNew = new ArrayList<>();
                if (dicList.size() > 0) {
                    for (int i = 0; i < dicList.size(); i++) {
                        int dicIdTemp = Utils.string2Number(String.valueOf(dicList.get(i).get("DIC_ID")));
                        if (dicChildShowList.contains(dicIdTemp)) {
                            dicListNew.add(dicList.get(i));
                        }
                    }
                }
                dicList = dicListNew;
            }
            return dicList;
        }

        @NonNull
        private List<Map<String, Object>> getNewMultiDicList(int position) {
            Log.e(TAG, "getNewMultiDicList: 修改多值字典的position " + position);
            List<Map<String, Object>> dicList = (List<Map<String, Object>>) fieldSet.get(position).get("dicList");
            //获取可以显示的子项
            String dicChildShow = String.valueOf(fieldSet.get(position).get("dicChildShow"));
            List<Integer> dicChildShowList = new ArrayList<>();
            if (dicChildShow != null && !dicChildShow.equals("") && !dicChildShow.equals("null")) {
                //需要过滤
                String[] dicChildShowStrArr = dicChildShow.split(",");
                for (String aDicChildShowStrArr : dicChildShowStrArr) {
                    dicChildShowList.add(Utils.string2Number(aDicChildShowStrArr));
                }
                List<Map<String, Object>> dicListNew = new ArrayList<>();
                if (dicList.size() > 0) {
                    for (int i = 0; i < dicList.size(); i++) {
                        int dicIdTemp = Utils.string2Number(String.valueOf(dicList.get(i).get("DIC_ID")));
                        if (dicChildShowList.contains(dicIdTemp)) {
                            dicListNew.add(dicList.get(i));
                        }
                    }
                }
                dicList = dicListNew;
            }
            if (dicList.size() > 0) {
                String defaultName = Utils.stringNotNull(fieldSet.get(position).get("true_defaultShowValName"), "");
                String dicDefaultSelect = Utils.stringNotNull(fieldSet.get(position).get("dicDefaultSelect"), "");
                // A stored name takes priority, so a selection confirmed in the dialog is the one
                // shown again on the next bind.
                if (!Utils.stringIsNull(defaultName)) {
                    for (int i = 0; i < dicList.size(); i++) {
                        String dicListOne = String.valueOf(dicList.get(i).get("DIC_ID"));
                        // The check is by membership in the comma-joined ids, so "12" does not check 1.
                        if (Arrays.asList(defaultName.split(",")).contains(dicListOne)) {
                            dicList.get(i).put("isCheck", true);
                        } else {
                            dicList.get(i).put("isCheck", false);
                        }
                    }
                    fieldSet.get(position).put("true_defaultShowVal", defaultName);
                    fieldSet.get(position).put("true_defaultShowValName", defaultName);
                } else {
                    if (!Utils.stringIsNull(dicDefaultSelect)) {
                        for (int i = 0; i < dicList.size(); i++) {
                            String dicListOne = String.valueOf(dicList.get(i).get("DIC_ID"));
                            if (Arrays.asList(dicDefaultSelect.split(",")).contains(dicListOne)) {
                                dicList.get(i).put("isCheck", true);
                            } else {
                                dicList.get(i).put("isCheck", false);
                            }
                        }
                        fieldSet.get(position).put("true_defaultShowVal", dicDefaultSelect);
                        Log.e(TAG, "getNewMultiDicList:");
                        fieldSet.get(position).put("true_defaultShowValName", dicDefaultSelect);
                    } else {
                        for (int i = 0; i < dicList.size(); i++) {
                            dicList.get(i).put("isCheck", false);
                        }
                    }
                }
            }
            Log.e(TAG, "getNewMultiDicList: 修改多值字典的position " + position);
            Log.e(TAG, "getNewMultiDicList: 修改多值字典的dicList " + dicList.toString());
            return dicList;
        }

        /**
         * Returns an empty list if reading or parsing the field's needFilter throws, for instance
         * when an entry has no colon.
         */
        private List<Map<String, String>> getNeedFilter(int position) {
            List<Map<String, String>> needFilterList = new ArrayList<>();
            try {
                String needFilter = String.valueOf(fieldSet.get(position).get("needFilter"));
                needFilterList = getIdvalue(fieldSet, needFilter, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return needFilterList;
        }

        /**
         * Reads needFilter as comma-separated "key:fieldId" entries and skips any containing
         * "SESSION". Each key gets the value of the row with that fieldId, the last such row if
         * several match. With "p:10" and row 10 holding "3", the result is [{p=3}]. A matching row
         * with no value shows a toast asking for it.
         */
        private List<Map<String, String>> getIdvalue(List<Map<String, Object>> fieldSetTemp, String needFilter, int position) {
            List<Map<String, String>> needFilterList = new ArrayList<>();
            String[] needFilterArray = needFilter.split(",");
            if (needFilterArray.length > 0) {
                //循环拼装
                for (String aNeedFilterArray : needFilterArray) {
                    if (!aNeedFilterArray.contains("SESSION")) {
                        Map<String, String> needFilterMap = new HashMap<String, String>();
                        String[] needFilterStr = aNeedFilterArray.split(":");
                        String idValues = "";
                        for (int l = 0; l < fieldSetTemp.size(); l++) {
                            if (Utils.string2Number(String.valueOf(fieldSetTemp.get(l).get("fieldRole"))) == 21) {
                                if (String.valueOf(fieldSetTemp.get(l).get("fieldId")).equals(needFilterStr[1])) {
                                    if (fieldSetTemp.get(l).get("true_defaultShowVal") != null) {
                                        idValues = String.valueOf(fieldSetTemp.get(l).get("true_defaultShowVal"));
                                    } else {
                                        Toast.makeText(mContext, "您需要填写" + fieldSetTemp.get(l).get("fieldCnName"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                //其他
                                if (String.valueOf(fieldSetTemp.get(l).get("fieldId")).equals(needFilterStr[1])) {
                                    if (fieldSetTemp.get(l).get("true_defaultShowVal") != null) {
                                        idValues = String.valueOf(fieldSetTemp.get(l).get("true_defaultShowVal"));
                                    } else {
                                        Toast.makeText(mContext, "您需要填写" + fieldSetTemp.get(l).get("fieldCnName"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                        Log.e(TAG, "getIdvalue: idValues " + idValues);
                        // An empty result falls back to the record's dataId, and the row position
                        // is kept in the static Constant.relationField.
                        if (Utils.stringIsNull(idValues)) {
                            Log.e(TAG, "getIdvalue: ifif判断进入" + idValues);
                            Log.e(TAG, "getIdvalue: ifif判断进入dataId " + dataId);
                            idValues = dataId;
                            Constant.relationField = position;
                        }
                        needFilterMap.put(needFilterStr[0], idValues);
                        needFilterList.add(needFilterMap);
                    }
                }
            }
            return needFilterList;
        }

        /**
         * 准备跳转到树形结构
         */
        private void toTreeView(String viewName, String isMulti, String idArrs, Map<String, Object> childPra, List<Map<String, String>> needFilterList, int position) {
            try {
                //准备数据
                Intent intent = new Intent();
                intent.setClass(mContext, TreeViewActivity.class);
                String childPraStr = JSON.toJSONString(childPra);
                String needFilterListStr = JSON.toJSONString(needFilterList);
                intent.putExtra("treePraStr", childPraStr);
                intent.putExtra("viewName", viewName);
                intent.putExtra("idArrs", idArrs);
                intent.putExtra("isMulti", isMulti);
                intent.putExtra("position", String.valueOf(position));
                intent.putExtra("needFilterListStr", needFilterListStr);
                Log.e("TAG", "向下拉树传递needFilterListStr" + needFilterListStr);
                startActivityForResult(intent, operateDataActivityIntentRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 准备跳转多选单选
         */

        private void toMultiValueActivity(final String viewName, final String isMulti, final String idArrs, final Map<String, Object> childPra, final List<Map<String, String>> needFilterList, final int position) {
            // Same hand-off as toTreeView but to MultiValueItemActivity, with the row map under
            // "multiValueData"; the position extra lets onActivityResult update the right row.
            try {
                Intent intent = new Intent();
                intent.setClass(mContext, MultiValueItemActivity.class);
                String childPraStr = JSON.toJSONString(childPra);
                String needFilterListStr = JSON.toJSONString(needFilterList);
                intent.putExtra("multiValueData", childPraStr);
                intent.putExtra("viewName", viewName);
                intent.putExtra("needFilterListStr", needFilterListStr);
                intent.putExtra("idArrs", idArrs);
                intent.putExtra("position", String.valueOf(position));
                intent.putExtra("isMulti", isMulti);
                startActivityForResult(intent, operateDataActivityIntentRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
