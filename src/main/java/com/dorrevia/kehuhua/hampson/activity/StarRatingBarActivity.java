/*
 * Collects a star rating and an optional comment for one row and posts them as a new record.
 * onCreate parses the itemSet extra into ids. initView wires the rating bar and a disabled commit
 * button, and requestData fetches the rating page's fields. setStore picks the rating and comment
 * fields, sizes the bar to the dictionary and enables commit. Commit is confirmed in a dialog,
 * then commitApply posts the row parameters plus the chosen dictionary id and comment, and check
 * closes the screen with a broadcast on success. ratingField, ratingDicList, commentField and
 * relationFieldId are set by setStore and read on submit.
 */
package com.dorrevia.kehuhua.hampson.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adcustom.ListActivity5;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.utils.Utils;
import com.dorrevia.kehuhua.widget.CommonToolbar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import okhttp3.Call;

/**
 * 星级评价(评价此课 / 下课并评价).
 * itemSet 是行按钮的 map: tableId + startTurnPage 为评价表的表/页, tableIdList + pageIdList + dataId 为被评价的行.
 * 先取评价页的字段(addRelation_interfaceToAddRelationPage.do), 第一个单选字典字段(fieldRole 16)作为星级,
 * 第 k 颗星对应 dicList 的第 k 项(从低到高); 第一个多行文本字段(fieldRole 2)作为评语.
 * 提交: add_interfaceAdd.do 新增一条与该行关联的评价(关联字段 relationFieldId = dataId).
 */
public class StarRatingBarActivity extends BaseActivity {

    private static final String TAG = "StarRatingBarActivity";

    private CommonToolbar mToolbar;
    private TextView tvRatingName;
    private MaterialRatingBar mRatingBar;
    private TextView tvRatingText;
    private TextView tvCommentName;
    private EditText etComment;
    private Button btnCommit;

    private String buttonName;
    private String buttonId;
    private String tableId;
    private String pageId;
    private String mainTableId;
    private String mainPageId;
    private String dataId;

    /**
     * Taken from pageSet when present; while it is null, no relation key is sent on submit.
     */
    private String relationFieldId;
    /**
     * The first field with fieldRole 16 and a non-empty dicList. If none is found it stays null,
     * and the commit button stays disabled.
     */
    private Map<String, Object> ratingField;
    /**
     * Its size is the number of stars, and star k maps to entry k-1.
     */
    private List<Map<String, Object>> ratingDicList;
    /**
     * The first field with fieldRole 2. When it is null, the comment views are not made visible
     * and no comment is sent.
     */
    private Map<String, Object> commentField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_rating_bar);
        // getIntentData has to run first, because initView uses buttonName and the requests use
        // the ids.
        getIntentData();
        initView();
        requestData();
    }

    private void getIntentData() {
        Map<String, Object> buttonSetItem = JSON.parseObject(getIntent().getStringExtra("itemSet"),
                new TypeReference<Map<String, Object>>() {
                });
        // A null parse result becomes an empty map, so every id below becomes the text "null" and
        // buttonName falls back to its default.
        if (buttonSetItem == null) {
            buttonSetItem = new HashMap<>();
        }
        buttonName = Utils.stringNotNull(buttonSetItem.get("buttonName"), "评价");
        // String.valueOf gives the text "null" for a missing key, so these ids are never null;
        // only buttonName has a default.
        buttonId = String.valueOf(buttonSetItem.get("buttonId"));
        tableId = String.valueOf(buttonSetItem.get("tableId"));
        pageId = String.valueOf(buttonSetItem.get("startTurnPage"));
        mainTableId = String.valueOf(buttonSetItem.get("tableIdList"));
        mainPageId = String.valueOf(buttonSetItem.get("pageIdList"));
        dataId = String.valueOf(buttonSetItem.get("dataId"));
        Log.e(TAG, "getIntentData: " + buttonSetItem.toString());
    }

    @Override
    public void initView() {
        mToolbar = findViewById(R.id.common_toolbar);
        tvRatingName = findViewById(R.id.star_rating_name);
        mRatingBar = findViewById(R.id.star_rating_bar);
        tvRatingText = findViewById(R.id.star_rating_text);
        tvCommentName = findViewById(R.id.star_rating_comment_name);
        etComment = findViewById(R.id.star_rating_comment);
        btnCommit = findViewById(R.id.star_rating_commit);

        mToolbar.setTitle(buttonName);
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, Constant.topBarColor));
        mToolbar.setLeftButtonOnClickListener(view -> finish());

        // Whole stars only, starting empty; the star count is set in setStore once the dictionary
        // arrives.
        mRatingBar.setStepSize(1);
        mRatingBar.setRating(0);
        tvRatingText.setText("尚未评价");
        // 星级文字取字典项名称
        mRatingBar.setOnRatingChangeListener((MaterialRatingBar ratingBar, float rating) -> {
            // With a 5-entry dictionary, 3 stars shows the DIC_NAME of entry 2, and 0 stars shows
            // the not-rated text.
            Map<String, Object> dic = getDicByRating(rating);
            tvRatingText.setText(dic == null ? "尚未评价" : Utils.stringNotNull(dic.get("DIC_NAME"), ""));
        });
        // 评价项未取到前不能提交
        btnCommit.setEnabled(false);
        // Not enabled until setStore has found a rating field.
        btnCommit.setOnClickListener(v -> onCommitClicked());
    }

    /**
     * 取评价页字段
     */
    @Override
    public void requestData() {
        // Without a network nothing is fetched, so the commit button stays disabled.
        if (!hasInternetConnected()) {
            Toast.makeText(this, "当前网络不可用，请检查网络！", Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.show();
        Map<String, String> paramsMap = rowParams();
        String volleyUrl = LoginUtils.getRootUrl(mContext) + "addRelation_interfaceToAddRelationPage.do";
        OkHttpUtils.post().params(paramsMap).url(volleyUrl).build().execute(new EdusStringCallback1(mContext) {
            @Override
            public void onError1(Call call, Exception e, int id) {
                // On error only the progress dialog closes; setStore never runs, so commit stays
                // disabled.
                dialog.dismiss();
            }

            @Override
            public void onResponse1(String response, int id) {
                Log.e(TAG, "onResponse: " + response);
                dialog.dismiss();
                setStore(response);
            }
        });
    }

    /**
     * 评价表的表/页与被评价的行, 两个请求都带; 另加会话
     */
    private Map<String, String> rowParams() {
        // A new map is built on each call, so commitApply can add its own keys without touching
        // the fetch parameters.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("tableId", tableId);
        paramsMap.put("pageId", pageId);
        paramsMap.put("mainTableId", mainTableId);
        paramsMap.put("mainPageId", mainPageId);
        paramsMap.put("mainId", dataId);
        paramsMap.put("sessionId", Constant.sessionId);
        return paramsMap;
    }

    private void setStore(String response) {
        try {
            // A missing pageSet or fieldSet throws a NullPointerException, which is caught below
            // and leaves ratingField null.
            Map<String, Object> pageSet = (Map<String, Object>) JSON.parseObject(response).get("pageSet");
            if (pageSet.get("relationFieldId") != null) {
                relationFieldId = String.valueOf(pageSet.get("relationFieldId"));
            }
            List<Map<String, Object>> fieldSet = (List<Map<String, Object>>) pageSet.get("fieldSet");
            for (Map<String, Object> field : fieldSet) {
                // fieldRole is read through its text form, so a value sent as a number or as a
                // string both reach Utils.string2Number.
                int fieldRole = Utils.string2Number(String.valueOf(field.get("fieldRole")));
                List<Map<String, Object>> dicList = (List<Map<String, Object>>) field.get("dicList");
                // Only the first match of each kind is kept. A role-16 field with an empty dicList
                // is skipped, and it cannot become the comment field because its role is not 2.
                if (ratingField == null && fieldRole == 16 && dicList != null && dicList.size() > 0) {
                    ratingField = field;
                    ratingDicList = dicList;
                } else if (commentField == null && fieldRole == 2) {
                    commentField = field;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached after a parse error; the commit button then stays disabled.
        if (ratingField == null) {
            Toast.makeText(mContext, "没有可评价的项目", Toast.LENGTH_SHORT).show();
            return;
        }
        tvRatingName.setText(Utils.stringNotNull(ratingField.get("fieldCnName"), ""));
        // One star per dictionary entry; for example, 4 entries give a 4-star bar.
        mRatingBar.setNumStars(ratingDicList.size());
        mRatingBar.setRating(0);
        if (commentField != null) {
            tvCommentName.setText(Utils.stringNotNull(commentField.get("fieldCnName"), ""));
            tvCommentName.setVisibility(View.VISIBLE);
            etComment.setVisibility(View.VISIBLE);
        }
        btnCommit.setEnabled(true);
    }

    /**
     * 第 k 颗星 -> dicList 第 k 项; 不足一颗星为 null
     */
    private Map<String, Object> getDicByRating(float rating) {
        // The cast truncates, so 2.5 would count as 2; with a step size of 1 the bar yields whole
        // values. A value below 1 or above the list size gives null.
        int star = (int) rating;
        if (ratingDicList == null || star < 1 || star > ratingDicList.size()) {
            return null;
        }
        return ratingDicList.get(star - 1);
    }

    /**
     * 字段的提交名: montageName, 没有时按 t0_au_表_页_字段
     */
    private String getFieldKey(Map<String, Object> field) {
        // Example of the fallback key: tableId 12, pageId 7 and fieldId 30 give "t0_au_12_7_30".
        String montageName = String.valueOf(field.get("montageName"));
        if (Utils.stringIsNull(montageName)) {
            return "t0_au_" + tableId + "_" + pageId + "_" + field.get("fieldId");
        }
        return montageName;
    }

    private void onCommitClicked() {
        // With no star chosen, only a toast is shown and no request is sent.
        if (getDicByRating(mRatingBar.getRating()) == null) {
            Toast.makeText(mContext, "缺少星级打分", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.EduAlertDialogStyle);
        builder.setTitle("提交评价");
        builder.setMessage("感谢您对我们的课程进行评价！");
        builder.setPositiveButton("确定", (d, which) -> {
            // The confirmation dialog closes before the request starts.
            d.dismiss();
            commitApply();
        });
        builder.setNegativeButton("取消", (d, which) -> d.dismiss());
        builder.create().show();
    }

    // 提交评价
    private void commitApply() {
        if (!hasInternetConnected()) {
            Toast.makeText(this, "当前网络不可用，请检查网络！", Toast.LENGTH_LONG).show();
            return;
        }
        dialog.show();
        Map<String, String> paramsMap = rowParams();
        // The button id from itemSet goes with the new record.
        paramsMap.put("operaBtnId", buttonId);
        // 星级: 选中字典项的 id
        paramsMap.put(getFieldKey(ratingField), String.valueOf(getDicByRating(mRatingBar.getRating()).get("DIC_ID")));
        if (commentField != null) {
            // When the comment field exists, empty text is sent as an empty value.
            paramsMap.put(getFieldKey(commentField), etComment.getText().toString());
        }
        // 关联到被评价的行
        if (relationFieldId != null) {
            // The key is built like getFieldKey's fallback, with relationFieldId in place of a
            // field id, and its value is the rated row's dataId.
            paramsMap.put("t0_au_" + tableId + "_" + pageId + "_" + relationFieldId, dataId);
        }
        String volleyUrl = LoginUtils.getRootUrl(mContext) + "add_interfaceAdd.do";
        OkHttpUtils.post().params(paramsMap).url(volleyUrl).build().execute(new EdusStringCallback1(mContext) {
            @Override
            public void onError1(Call call, Exception e, int id) {
                // On error the progress dialog closes and the screen stays open, so the user can
                // submit again.
                dialog.dismiss();
            }

            @Override
            public void onResponse1(String response, int id) {
                Log.e(TAG, "onResponse: " + response);
                // check closes the progress dialog itself before looking at the result.
                check(response);
            }
        });
    }

    private void check(String response) {
        dialog.dismiss();
        // null 或 "0" 为失败, 其余(新记录 id)为成功
        if (response == null || response.equals("0")) {
            Toast.makeText(mContext, "评价失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, "评价成功", Toast.LENGTH_SHORT).show();
            // Broadcast with the ListActivity5.CRUD_action action and isPingJia "1", so a receiver
            // registered for that action learns of the new rating before this screen closes.
            Intent intent = new Intent(ListActivity5.CRUD_action);
            intent.putExtra("isPingJia", "1");
            sendBroadcast(intent);
            finish();
        }
    }
}
