/*
 * Shows a plan's requirement texts. onCreate sets the layout, binds views with ButterKnife, reads
 * two intent extras, sets up the toolbar, then writes text into the content views. The yaoqiudata
 * extra is parsed as JSON into a map, and setDatas reads fixed keys from it, turning each "_@"
 * into a line break. The CHANPIN extra decides whether two further sections are shown.
 */
package com.dorrevia.kehuhua.stuBailiPage.reviewplan;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.utils.Utils;
import com.dorrevia.kehuhua.widget.CommonToolbar;

import java.util.Map;

/**
 * 计划要求
 */

public class PlanRequireActivity extends BaseActivity {
    /**
     * Not a ButterKnife field; initView looks it up by id.
     */
    CommonToolbar mToolbar;
    private static final String TAG = "PlanRequireActivity";
    @BindView(R.id.tv_name_chyq)
    TextView tvNameChyq;
    @BindView(R.id.tv_content_chyq)
    TextView tvContentChyq;
    @BindView(R.id.ll_chyq)
    LinearLayout llChyq;
    @BindView(R.id.tv_name_tlyq)
    TextView tvNameTlyq;
    @BindView(R.id.tv_content_tlyq)
    TextView tvContentTlyq;
    @BindView(R.id.ll_tlyq)
    LinearLayout llTlyq;
    @BindView(R.id.tv_name_yfyq)
    TextView tvNameYfyq;
    @BindView(R.id.tv_content_yfyq)
    TextView tvContentYfyq;
    @BindView(R.id.ll_yfyq)
    LinearLayout llYfyq;
    @BindView(R.id.tv_name_ydyq)
    TextView tvNameYdyq;
    @BindView(R.id.tv_content_ydyq)
    TextView tvContentYdyq;
    @BindView(R.id.ll_ydyq)
    LinearLayout llYdyq;
    @BindView(R.id.tv_name_bjzsyq)
    TextView tvNameBjzsyq;
    @BindView(R.id.tv_content_bjzsyq)
    TextView tvContentBjzsyq;
    @BindView(R.id.ll_bjzsyq)
    LinearLayout llBjzsyq;
    @BindView(R.id.tv_name_kjzyyq)
    TextView tvNameKjzyyq;
    @BindView(R.id.tv_content_kjzyyq)
    TextView tvContentKjzyyq;
    @BindView(R.id.ll_kjzyyq)
    LinearLayout llKjzyyq;
    @BindView(R.id.tv_name_ddyq)
    TextView tvNameDdyq;
    @BindView(R.id.tv_content_ddyq)
    TextView tvContentDdyq;
    @BindView(R.id.ll_ddyq)
    LinearLayout llDdyq;
    @BindView(R.id.tv_name_kjyxyq)
    TextView tvNameKjyxyq;
    @BindView(R.id.tv_content_kjyxyq)
    TextView tvContentKjyxyq;
    @BindView(R.id.ll_kjyxyq)
    LinearLayout llKjyxyq;
    @BindView(R.id.tv_name_xzyq)
    TextView tvNameXzyq;
    @BindView(R.id.tv_content_xzyq)
    TextView tvContentXzyq;
    @BindView(R.id.ll_xzyq)
    LinearLayout llXzyq;
    private String CHANPIN;
    private String yaoqiudata;
    /**
     * The parsed yaoqiudata. setDatas reads CIHUIYAOQIU, TINGLIYAOQIU, KANJUYAOQIU, KOUYUYAOQIU,
     * DUSHUYAOQIU and BEISONGYAOQIU from it.
     */
    private Map<String, Object> dataMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_requre);
        // Must follow setContentView so the bound ids exist in the window. getIntentStr must run
        // before setDatas, which reads CHANPIN and dataMap.
        ButterKnife.bind(this);
        getIntentStr();
        initView();
        setDatas();
    }

    private void getIntentStr() {
        CHANPIN = getIntent().getStringExtra("CHANPIN");
        yaoqiudata = getIntent().getStringExtra("yaoqiudata");
        Log.e(TAG, "getIntentStr:yaoqiudar " + yaoqiudata);
        try {
            // The anonymous TypeReference keeps the generic Map<String, Object> type for fastjson.
            // A parse exception is printed and not rethrown, which leaves dataMap unchanged.
            dataMap = JSON.parseObject(yaoqiudata, new TypeReference<Map<String, Object>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        mToolbar = (CommonToolbar) this.findViewById(R.id.common_toolbar);
        mToolbar.setTitleColor(getResources().getColor(com.maxi.chatdemo.R.color.white));
        // The left button closes the activity, and the right image button is hidden.
        mToolbar.setLeftButtonOnClickListener(v -> finish());
        mToolbar.hideRightImageButton();
        mToolbar.setTitle("计划要求");
    }

    private void setDatas() {
        // Each value goes through Utils.stringNotNull with "" as its second argument, then every
        // "_@" becomes a newline, so "a_@b" shows as a and b on two lines. KANJUYAOQIU fills the
        // Yfyq view and KOUYUYAOQIU the Ydyq view.
        tvContentChyq.setText(Utils.stringNotNull(dataMap.get("CIHUIYAOQIU"), "").replace("_@", "\n"));
        tvContentTlyq.setText(Utils.stringNotNull(dataMap.get("TINGLIYAOQIU"), "").replace("_@", "\n"));
        tvContentYfyq.setText(Utils.stringNotNull(dataMap.get("KANJUYAOQIU"), "").replace("_@", "\n"));
        tvContentYdyq.setText(Utils.stringNotNull(dataMap.get("KOUYUYAOQIU"), "").replace("_@", "\n"));
        // Only when CHANPIN does not contain 日语 are the Bjzsyq and Kjzyyq sections made visible
        // and filled; otherwise they keep the layout's visibility and text. This method does not
        // write the Ddyq, Kjyxyq or Xzyq views.
        if (!CHANPIN.contains("日语")) {
            llBjzsyq.setVisibility(View.VISIBLE);
            tvContentBjzsyq.setText(Utils.stringNotNull(dataMap.get("DUSHUYAOQIU"), "").replace("_@", "\n"));
            llKjzyyq.setVisibility(View.VISIBLE);
            tvContentKjzyyq.setText(Utils.stringNotNull(dataMap.get("BEISONGYAOQIU"), "").replace("_@", "\n"));
        }
    }
}
