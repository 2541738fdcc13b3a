/*
 * Shows one study-plan entry's details: time and content for each study category, the homework
 * note, and the homework attachment files the student uploaded. The entry arrives as JSON in the
 * intent and is drawn first by initView through setData. After that, a pull-to-refresh or a
 * homework-finished broadcast calls getData, which posts a query for the same entry and redraws
 * the screen from the first row of the reply. A write-homework button opens
 * ZuoZiZhuFuXiZuoYeActivity for this entry; it is shown only when stu_provider matches one value
 * and no homework is counted as done.
 */
package com.dorrevia.kehuhua.stuBailiPage.reviewplan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.hampson.activity.FileGridViewAdapter;
import com.dorrevia.kehuhua.stuBailiPage.ZuoZiZhuFuXiZuoYeActivity;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 展示用户计划数据详情
 */
public class PlanDelActivity extends BaseActivity {

    private static final String TAG = "PlanDelActivity";
    @BindView(R.id.finish_relative)
    RelativeLayout finish_relative;
    @BindView(R.id.tv_time_chnr)
    TextView tvTimeChnr;
    @BindView(R.id.tv_content_chnr)
    TextView tvContentChnr;
    @BindView(R.id.ll_chnr)
    LinearLayout llChnr;
    @BindView(R.id.tv_time_tlnr)
    TextView tvTimeTlnr;
    @BindView(R.id.tv_content_tlnr)
    TextView tvContentTlnr;
    @BindView(R.id.ll_tlnr)
    LinearLayout llTlnr;
    @BindView(R.id.tv_time_yfnr)
    TextView tvTimeYfnr;
    @BindView(R.id.tv_content_yfnr)
    TextView tvContentYfnr;
    @BindView(R.id.ll_yfnr)
    LinearLayout llYfnr;
    @BindView(R.id.tv_time_ydnr)
    TextView tvTimeYdnr;
    @BindView(R.id.tv_content_ydnr)
    TextView tvContentYdnr;
    @BindView(R.id.ll_ydnr)
    LinearLayout llYdnr;
    @BindView(R.id.ll_bjzsnr)
    LinearLayout llBjzsnr;
    @BindView(R.id.tv_time_bjzsnr)
    TextView tvTimeBjzsnr;
    @BindView(R.id.tv_content_bjzsnr)
    TextView tvContentBjzsnr;
    @BindView(R.id.ll_kjzynr)
    LinearLayout llKjzynr;
    @BindView(R.id.tv_time_kjzynr)
    TextView tvTimeKjzynr;
    @BindView(R.id.tv_content_kjzynr)
    TextView tvContentKjzynr;
    @BindView(R.id.ll_kjyxnr)
    LinearLayout llKjyxnr;
    @BindView(R.id.tv_time_kjyxnr)
    TextView tvTimeKjyxnr;
    @BindView(R.id.tv_content_kjyxnr)
    TextView tvContentKjyxnr;
    @BindView(R.id.ll_ddnr)
    LinearLayout llDdnr;
    @BindView(R.id.ll_xznr)
    LinearLayout llXznr;
    @BindView(R.id.zuoyebeizhu)
    TextView zuoyebeizhu;
    @BindView(R.id.buzhizuoye_lv)
    ListView buzhizuoye_lv;
    @BindView(R.id.tv_name_ddnr)
    TextView tvNameDdnr;
    @BindView(R.id.tv_time_ddnr)
    TextView tvTimeDdnr;
    @BindView(R.id.tv_content_ddnr)
    TextView tvContentDdnr;
    @BindView(R.id.tv_name_xznr)
    TextView tvNameXznr;
    @BindView(R.id.tv_time_xznr)
    TextView tvTimeXznr;
    @BindView(R.id.tv_content_xznr)
    TextView tvContentXznr;
    @BindView(R.id.tv_name_chnr)
    TextView tvNameChnr;
    @BindView(R.id.tv_name_tlnr)
    TextView tvNameTlnr;
    @BindView(R.id.tv_name_yfnr)
    TextView tvNameYfnr;
    @BindView(R.id.tv_name_ydnr)
    TextView tvNameYdnr;
    @BindView(R.id.tv_name_bjzsnr)
    TextView tvNameBjzsnr;
    @BindView(R.id.tv_name_kjzynr)
    TextView tvNameKjzynr;
    @BindView(R.id.tv_name_kjyxnr)
    TextView tvNameKjyxnr;
    @BindView(R.id.homework_layout)
    LinearLayout homework_layout;
    @BindView(R.id.yaoqiu)
    TextView yaoqiu;
    @BindView(R.id.xiezuoye)
    TextView xiezuoye;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;//下拉刷新
    /**
     * The entry parsed from the intent; getData's reply goes straight to setData and never
     * replaces this field.
     */
    private Map<String, Object> dataMap;
    private String proMainId;//传递来的MAINID
    /**
     * The MAINID of the shown entry, read from the intent JSON; getData uses it as the search
     * value, and it is passed on to the homework screen.
     */
    private String nowMainId;
    private String yaoqiudata;
    /**
     * The product name of the entry; setData uses it to decide whether to show the reading and
     * recitation rows, and refreshes never update it.
     */
    private String CHANPIN;
    //注册的广播接收者
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "onReceive: 收到了反馈完成的广播isOk " + intent.getExtras().getString("isOk"));
            // Only an isOk extra of "1" triggers a reload; any other value leaves the screen as it
            // is.
            if (intent.getExtras().getString("isOk").equals("1")) {
                getData(); //刷新
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_del);
        // bind must follow setContentView so the @BindView ids exist in the view tree, and
        // getIntentData must precede initView, which reads dataMap, CHANPIN and nowMainId.
        ButterKnife.bind(this);
        getIntentData();
        initView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in initView, so each instance registers once and
        // unregisters once.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void getIntentData() {
        String itemData = getIntent().getStringExtra("itemData");
        proMainId = getIntent().getStringExtra("mainId");
        yaoqiudata = getIntent().getStringExtra("yaoqiudata");
        Log.e(TAG, "getIntentData:datas " + itemData);
        try {
            // The anonymous TypeReference keeps the generic Map<String, Object> type, so fastjson
            // returns the entry's fields as a map.
            dataMap = JSON.parseObject(itemData, new TypeReference<Map<String, Object>>() {
            });
            // stringNotNull is given "" as its fallback for both CHANPIN and MAINID.
            CHANPIN = Utils.stringNotNull(dataMap.get("CHANPIN"), "");
            nowMainId = Utils.stringNotNull(dataMap.get("MAINID"), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        //注册广播 用来接收 作业完成的反馈
        IntentFilter intentFilter = new IntentFilter("com.dorrevia.version.DoHomeWorkActivityStu.finishHomeWork");
        // The filter action must match the string the sender broadcasts, or refreshes never
        // arrive. The receiver is unregistered in onDestroy.
        registerReceiver(broadcastReceiver, intentFilter);
        finish_relative.setOnClickListener((v) -> finish());
        // Forwards the requirements text from the intent and the entry's product name to
        // PlanRequireActivity.
        yaoqiu.setOnClickListener((v) -> {// 查看要求
            Intent intent = new Intent(PlanDelActivity.this, PlanRequireActivity.class);
            intent.putExtra("yaoqiudata", yaoqiudata);
            intent.putExtra("CHANPIN", CHANPIN);
            startActivity(intent);
        });
        //写作业：打开输入备注和选择附件的Activity
        xiezuoye.setOnClickListener((v) -> {
            Intent intent = new Intent(PlanDelActivity.this, ZuoZiZhuFuXiZuoYeActivity.class);
            // Passes nowMainId, the entry's own MAINID, rather than the mainId received in the
            // intent.
            intent.putExtra("mainId", nowMainId);
            startActivity(intent);
        });
        // The button is visible only when the stu_provider string resource equals this authority
        // and ZUOYEWANCHENGGESHU parses to 0; setData repeats the same test on every redraw.
        if (getString(R.string.stu_provider).equals("com.dorrevia.version.stuBelly.fileProvider")) {
            if (Utils.string2Number(String.valueOf(dataMap.get("ZUOYEWANCHENGGESHU"))) == 0) {//完成作业个数
                xiezuoye.setVisibility(View.VISIBLE);
            } else {
                xiezuoye.setVisibility(View.GONE);
            }
        } else {
            xiezuoye.setVisibility(View.GONE);
        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Every path in getData ends with setRefreshing(false), so the spinner started by a pull
        // always stops.
        mSwipeRefreshLayout.setOnRefreshListener(this::getData);
        setData(dataMap);
    }

    /**
     * 刷新数据
     */
    private void getData() {
        // Without a connection no request is sent and no callback will fire, so the spinner is
        // stopped here.
        if (!Utils.hasInternetConnected(mContext)) {
            Toast.makeText(mContext, "当前网络不可用，请检查网络！", Toast.LENGTH_SHORT).show();
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            //接口地址
            String volleyUrl = LoginUtils.getRootUrl(mContext) + "model_interfaceToList.do";
            Log.e("TAG", "学员端登陆地址 " + LoginUtils.getRootUrl(mContext) + "model_interfaceToList.do");
            // The form combines fixed tableId, pageId, mainTableId and mainPageId values with the
            // mainId from the intent, MAINID_searchEleId set to this entry's MAINID, and the
            // current Constant.sessionId.
            Map<String, String> map = new HashMap<>();
            map.put("tableId", "17859");
            map.put("pageId", "10703");
            map.put("mainTableId", "17858");
            map.put("mainPageId", "10348");
            map.put("mainId", proMainId);
            map.put("MAINID_4_dicCond_pld", "0");
            map.put("MAINID_4_andOr", "0");
            map.put("MAINID_searchEleId", nowMainId);
            map.put("sessionId", Constant.sessionId);
            Log.e(TAG, "getData: 刷新计划详情数据 " + map.toString());
            OkHttpUtils.post()
                    .params(map)
                    .url(volleyUrl)
                    .build()
                    .execute(new EdusStringCallback1(mContext) {
                        @Override
                        public void onError1(Call call, Exception e, int id) {
                            // On failure the screen keeps the data it already shows.
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onResponse1(String response, int id) {
                            Log.e(TAG, "onResponse: " + response + "  id  " + id);
                            // The spinner is stopped before parsing, so it also stops when the
                            // reply holds no rows.
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (!Utils.stringIsNull(response)) {
                                // This local dataMap shadows the field, so the field keeps the
                                // data from the intent.
                                Map<String, Object> dataMap = JSON.parseObject(response,
                                        new TypeReference<Map<String, Object>>() {
                                        });
                                if (dataMap != null && dataMap.size() > 0) {
                                    // The reply's dataList is expected to be a list of row maps;
                                    // only row 0 is drawn, and an empty or absent list leaves the
                                    // screen unchanged.
                                    List<Map<String, Object>> dataList = (List<Map<String, Object>>) dataMap.get("dataList");
                                    if (dataList != null && dataList.size() > 0) //刷新后的计划详情
                                        setData(dataList.get(0));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 展示数据
     *
     * @param dataMap 计划详情数据
     */
    private void setData(Map<String, Object> dataMap) {
        if (getString(R.string.stu_provider).equals("com.dorrevia.version.stuBelly.fileProvider")) {
            // Checked again on each redraw, so a refresh whose count is above 0 hides the write
            // button.
            if (Utils.string2Number(String.valueOf(dataMap.get("ZUOYEWANCHENGGESHU"))) == 0) {//完成作业个数
                xiezuoye.setVisibility(View.VISIBLE);
            } else {
                xiezuoye.setVisibility(View.GONE);
            }
        } else {
            xiezuoye.setVisibility(View.GONE);
        }
        // Each time value gets the 小时 suffix, with "0" as the fallback; for example, a
        // CIHUISHIJIAN of 1.5 shows as 1.5小时.
        tvTimeChnr.setText(Utils.stringNotNull(dataMap.get("CIHUISHIJIAN"), "0") + "小时");//词汇时间
        tvContentChnr.setText(Utils.stringNotNull(dataMap.get("CIHUINEIRONG"), "无内容"));//词汇内容
        tvTimeTlnr.setText(Utils.stringNotNull(dataMap.get("TINGLISHIJIAN"), "0") + "小时");//听力时间
        tvContentTlnr.setText(Utils.stringNotNull(dataMap.get("TINGLINEIRONG"), "无内容"));//听力内容
        tvTimeYfnr.setText(Utils.stringNotNull(dataMap.get("KANJUSHIJIAN"), "0") + "小时");//看剧时间
        tvContentYfnr.setText(Utils.stringNotNull(dataMap.get("KANJUNEIRONG"), "无内容"));//看剧内容
        tvTimeYdnr.setText(Utils.stringNotNull(dataMap.get("KOUYUSHIJIAN"), "0") + "小时");//口语时间
        tvContentYdnr.setText(Utils.stringNotNull(dataMap.get("KOUYUNEIRONG"), "无内容"));//口语NR
        // The reading and recitation rows are only ever made visible here, never hidden; when
        // CHANPIN contains 日语, they keep the visibility the layout gives them.
        if (!CHANPIN.contains("日语")) {
            llBjzsnr.setVisibility(View.VISIBLE);//显示读书
            tvTimeBjzsnr.setText(Utils.stringNotNull(dataMap.get("DUSHUSHICHANG"), "0") + "小时");//读书时长
            tvContentBjzsnr.setText(Utils.stringNotNull(dataMap.get("DUSHUNEIRONG"), "无内容"));//读书内容
            llKjzynr.setVisibility(View.VISIBLE);//显示背诵
            tvTimeKjzynr.setText(Utils.stringNotNull(dataMap.get("BEISONGSHICHANG"), "0") + "小时");//背诵时长
            tvContentKjzynr.setText(Utils.stringNotNull(dataMap.get("BEISONGNEIRONG"), "无内容"));//背诵内容
        }
        zuoyebeizhu.setText(Utils.stringNotNull(String.valueOf(dataMap.get("ZUOYEWENZINEIRONG")), "无作业备注"));//作业文字内容

        // The same completed-homework count that controls the write button decides here whether
        // the homework section is shown; any count above 0 shows it.
        int ZUOYEWANCHENGGESHU = Utils.string2Number(String.valueOf(dataMap.get("ZUOYEWANCHENGGESHU")));//作业完成个数
        if (ZUOYEWANCHENGGESHU > 0) {
            homework_layout.setVisibility(View.VISIBLE);
        } else {
            homework_layout.setVisibility(View.GONE);
        }

        List<Map<String, String>> data = new ArrayList<>();
        // When stringIsNull reports the attachment value as missing, data stays empty, and the
        // adapter set below replaces any earlier list with an empty one.
        if (!Utils.stringIsNull(dataMap.get("WANCHENGZUOYEFUJIAN"))) {//学员已上传作业附件
            // The value is split on commas, and each piece becomes one row whose fileId is the
            // whole piece.
            String[] buzhifujianArr = String.valueOf(dataMap.get("WANCHENGZUOYEFUJIAN")).split(",");
            for (int i = 0; i < buzhifujianArr.length; i++) {
                Map<String, String> item = new HashMap<>();
                item.put("fileId", buzhifujianArr[i]);
                // The name is the text after the first "/"; for example, "a/b.mp3" gives b.mp3,
                // while "c.doc" has no slash, so indexOf returns -1, substring starts at 0 and the
                // whole piece is kept.
                String filename = buzhifujianArr[i].substring(buzhifujianArr[i].indexOf("/") + 1, buzhifujianArr[i].length());
                Log.e(TAG, "getDataIntent: filename " + filename);
                item.put("fileName", filename);
                data.add(item);
            }
        }
        // Each redraw builds a new adapter from data, replacing the one set by the previous call.
        FileGridViewAdapter simAdapt = new FileGridViewAdapter(mContext, data);
        buzhizuoye_lv.setAdapter(simAdapt);
        Log.e(TAG, "getDataIntent: data " + data.toString());
    }

}
