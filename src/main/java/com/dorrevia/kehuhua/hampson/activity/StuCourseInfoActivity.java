/*
 * Shows the detail record of one course entry passed in by intent, splitting its rows across two
 * lists. It also lets the user open a rating screen or confirm whether taught content matched the
 * chapter plan. onCreate runs getInfoData, initView and presentData in that order: getInfoData
 * fills the rows, itemData, ids and filtered buttons that initView reads, and initView finds the
 * list views that presentData gives adapters. The confirmation builds a GET URL from itemData and
 * mainId and sends it with OkHttpUtils; any response other than null or "0" closes the activity.
 */
package com.dorrevia.kehuhua.hampson.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adapter.InfoAdapter;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.hampson.MemoEdusStringCallback;
import com.dorrevia.kehuhua.urlCnn.ErrorToast;
import com.dorrevia.kehuhua.utils.CloseActivityClass;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.view.EdusListView;
import com.dorrevia.kehuhua.widget.CommonToolbar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class StuCourseInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "StuCourseInfoActivity";
    /**
     * Rows of the record as string maps; only the first row's mainId, tableId, fieldCnName2,
     * pageId and allItemData are read.
     */
    private List<Map<String, String>> infoDataList = new ArrayList<>();
    private EdusListView mListView;
    private EdusListView mListView2;
    private String mainId;
    private String tableId;
    /**
     * The full record parsed from the first row's allItemData; its CLASS_ID, LESSONPLAN and
     * STU_IDS decide whether the sync row shows and which URL is sent.
     */
    private Map itemData;
    /**
     * Index in operaButtonSet of the rating button as a decimal string, or empty when no button
     * matched; empty hides the toolbar's right text.
     */
    private String pingJiaIndex = "";
    /**
     * Buttons left after hiding; each map is later serialized to JSON for the rating screen.
     */
    private List<Map<String, Object>> operaButtonSet = new ArrayList<>();
    private String titleName = "";
    private String pageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_course_info);
        CloseActivityClass.activityList.add(this);

        getInfoData();
        initView();
        presentData();
    }

    public void getInfoData() {
        Intent mIntent = getIntent();
        try {
            String infoData = mIntent.getStringExtra("childData");
            String operaData = mIntent.getStringExtra("operaButtonSet");
            infoDataList = JSON.parseObject(infoData, new TypeReference<List<Map<String,String>>>() {});
            // Ids and title come from the first row; mainId is also copied into the shared
            // Constant.mainIdValue.
            mainId = infoDataList.get(0).get("mainId");
            tableId = infoDataList.get(0).get("tableId");
            titleName = infoDataList.get(0).get("fieldCnName2");
            pageId = infoDataList.get(0).get("pageId");
            Constant.mainIdValue = mainId;
            List<Map<String, Object>> operaButtonSet0 = JSON.parseObject(operaData, new TypeReference<List<Map<String, Object>>>() {});
            // Filtering runs only when both lists are non-empty; otherwise operaButtonSet stays
            // the empty list it was created with.
            if (infoDataList.size() > 0 && operaButtonSet0.size() != 0) {
                List<Map<String, Object>> operaButtonNow = new ArrayList<>();
                String itemDataStr = infoDataList.get(0).get("allItemData");
                Map<String, Object> itemDataMap = JSON.parseObject(itemDataStr, new TypeReference<Map<String, Object>>() {});
                for (int i = 0; i < operaButtonSet0.size(); i++) {
                    String buttonId = String.valueOf(operaButtonSet0.get(i).get("buttonId"));
                    // Example: the button with buttonId 7 is dropped only when the record's
                    // BTN_SHOW_7 prints as "0"; a missing key prints as "null" and keeps the
                    // button.
                    String buttonKey = "BTN_SHOW_" + buttonId;
                    // 这里是为了隐藏按钮
                    if (!String.valueOf(itemDataMap.get(buttonKey)).equals("0")) {
                        operaButtonNow.add(operaButtonSet0.get(i));
                    }
                }
                operaButtonSet = operaButtonNow;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Parsed again outside the try, so itemData is set even when the button parsing fails. A
        // missing or unreadable record leaves the list and itemData empty.
        if (infoDataList == null) {
            infoDataList = new ArrayList<>();
        }
        String itemDataStr = infoDataList.isEmpty() ? "{}" : infoDataList.get(0).get("allItemData");
        // Parsed as a raw Map, so values come back as Objects; initView compares them through
        // String.valueOf.
        itemData = JSON.parseObject(itemDataStr, Map.class);
    }

    public void presentData() {
        List<Map<String, String>> infoDataList1 = new ArrayList<>();
        List<Map<String, String>> infoDataList2 = new ArrayList<>();
        // Only with more than four rows is the list split: with 6 rows, rows 0 to 3 go to the
        // first list and rows 4 and 5 to the second. With four or fewer, every row goes to the
        // first list and the second list gets no adapter.
        if (infoDataList.size() > 4) {
            for (int i = 0; i < 4; i++) {
                infoDataList1.add(infoDataList.get(i));
            }
            InfoAdapter mAdapter = new InfoAdapter(this, infoDataList1);
            mListView.setAdapter(mAdapter);
            for (int i = 4; i < infoDataList.size(); i++) {
                infoDataList2.add(infoDataList.get(i));
            }
            InfoAdapter mAdapter2 = new InfoAdapter(this, infoDataList2);
            mListView2.setAdapter(mAdapter2);
        } else {
            InfoAdapter mAdapter = new InfoAdapter(this, infoDataList);
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void initView() {
        mListView = (EdusListView) findViewById(R.id.lv_stu_info);
        mListView2 = (EdusListView) findViewById(R.id.lv_stu_info2);
        RelativeLayout is_syc = (RelativeLayout) findViewById(R.id.is_syc);
        CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.common_toolbar);
        // titleName is already set because getInfoData ran first in onCreate.
        toolbar.setTitle(titleName);
        toolbar.setBackgroundColor(getResources().getColor(Constant.topBarColor));
        toolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The first button whose name contains "评价此课" becomes the rating action; later matches are
        // ignored.
        for (int i = 0; i < operaButtonSet.size(); i++) {
            // 确认字符串中是否包含指定字符
            if (String.valueOf(operaButtonSet.get(i).get("buttonName")).contains("评价此课")) {
                pingJiaIndex = i + "";
                break;
            }
        }
        Log.e(TAG, "initView: operaButtonSet " + operaButtonSet.toString());
        if (!pingJiaIndex.equals("")) {
            toolbar.setRightTextView("评价");
            toolbar.showRightTextView();
            toolbar.setRightTextViewOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extra ids are put into the stored button map itself, so repeated taps
                    // overwrite the same keys before it is serialized into the itemSet extra.
                    Map<String, Object> operaButtonSetMap = operaButtonSet.get(Integer.valueOf(pingJiaIndex));
                    operaButtonSetMap.put("tableIdList", tableId);
                    operaButtonSetMap.put("dataId", mainId);
                    operaButtonSetMap.put("pageIdList", pageId);
                    String operaButtonSetMapStr = JSON.toJSONString(operaButtonSetMap);
                    Intent mIntentEdit = new Intent(mContext, StarRatingBarActivity.class);
                    mIntentEdit.putExtra("itemSet", operaButtonSetMapStr);
                    startActivity(mIntentEdit);
                }
            });
        } else {
            toolbar.hidetvRightTextView();
        }

        // No CLASS_ID means a one-to-one lesson. There the sync row is hidden when LESSONPLAN is
        // "2", the value the positive answer sends, or "是".
        if (itemData.get("CLASS_ID") == null) {
            // 课表 一对一学员 显示是否与章节内容同步按钮
            if (String.valueOf(itemData.get("LESSONPLAN")).equals("2") || String.valueOf(itemData.get("LESSONPLAN")).equals("是")) {
                is_syc.setVisibility(View.GONE);
            } else {
                // 同步按钮
                is_syc.setVisibility(View.VISIBLE);
            }
        } else {
            // 课表 小班学员 显示是否与章节内容同步按钮
            if (!String.valueOf(itemData.get("STU_IDS")).contains(Constant.USERNAME_ALL)) {
                is_syc.setVisibility(View.VISIBLE);
            } else {
                is_syc.setVisibility(View.GONE);
            }
        }
        is_syc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(StuCourseInfoActivity.this, R.style.EduAlertDialogStyle)
                        .setMessage("实际讲授内容是否与章节规定内容同步？")
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                conform1v1Content("3");
                            }
                        }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        conform1v1Content("2");
                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }

    /**
     * Sends isSyc for the current record; with no connection only a toast shows. The inherited
     * dialog stays up until the callback dismisses it on error or on response.
     */
    private void conform1v1Content(final String isSyc) {
        if (hasInternetConnected()) {
            dialog.show();
            String volleyUrl;
            //课表中一对一学员确认讲授内容
            if (itemData.get("CLASS_ID") == null) {
                volleyUrl = LoginUtils.getRootUrl(mContext) + "update_interfaceUpdate.do?" +
                        "t0_au_126_5911=" + mainId +
                        "&t0_au_126_5911_5372=" + isSyc +
                        "&tableId=126&pageId=5911&sessionId=" + Constant.sessionId;
                // The URL is logged only up to "&sessionId=", so the session id does not reach the
                // log.
                Log.e(TAG, "getCommit课表中一对一学员确认讲授内容: volleyUrl" + volleyUrl.substring(0, volleyUrl.indexOf("&sessionId=")));
            } else {//课表中小班学员确认讲授内容
                String classId;
                // CLASS_ID is non-null here, but its value can still be the text "null", which is
                // sent as an empty class id.
                if (String.valueOf(itemData.get("CLASS_ID")).equals("null")) {
                    classId = "";
                } else {
                    classId = String.valueOf(itemData.get("CLASS_ID"));
                }
                volleyUrl = LoginUtils.getRootUrl(mContext) + "add_interfaceAdd.do?" +
                        "t0_au_106_5926=" + mainId +
                        "&t0_au_372_5943_5394=" + isSyc +//同步内容
                        "&t0_au_372_5943_5383=" + classId +//班级ID
                        "&t0_au_372_5943_5390=" + Constant.USERID +//用户ID
                        "&tableId=372&pageId=5943&sessionId=" + Constant.sessionId;
                Log.e(TAG, "getCommit课表中小班学员确认讲授内容: volleyUrl" + volleyUrl.substring(0, volleyUrl.indexOf("&sessionId=")));
            }
            OkHttpUtils
                    .get()
                    .url(volleyUrl)
                    .build()
                    .execute(new MemoEdusStringCallback(this) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ErrorToast.errorToast(mContext, e);
                            dialog.dismiss();
                            Toast.makeText(StuCourseInfoActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void edusOnResponse(String response, int id) {
                            Log.e(TAG, "onResponse: " + response);
                            dialog.dismiss();
                            // A null body or "0" counts as failure and keeps the screen open; any
                            // other body is taken as success and finishes the activity.
                            if (response == null || response.equals("0")) {
                                Toast.makeText(StuCourseInfoActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(StuCourseInfoActivity.this, "确认成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    });
        } else {
            Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {

    }
}
