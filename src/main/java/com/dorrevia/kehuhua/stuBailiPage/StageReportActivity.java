/*
 * Shows a student's stage report as 22 text views filled from a JSON object passed in the
 * launching intent. onCreate sets the layout, binds the views, adds the activity to the
 * application's list and sets up the toolbar. Only then does it read the intent, because setData
 * writes into the bound views. The JSON under the "childData" extra is parsed into a
 * string-to-string map, and each known key goes to one TextView. Keys that are absent show as
 * empty text.
 */
package com.dorrevia.kehuhua.stuBailiPage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.application.MyApplication;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.widget.CommonToolbar;

import java.util.HashMap;
import java.util.Map;

public class StageReportActivity extends BaseActivity {

    /**
     * Bound by StageReportActivity_ViewBinding. Each view's text is set once in setData from one
     * report key.
     */
    @BindView(R.id.text_1_1)
    TextView mText11;
    @BindView(R.id.text_1_2)
    TextView mText12;
    @BindView(R.id.text_1_3)
    TextView mText13;
    @BindView(R.id.text_2_1)
    TextView mText21;
    @BindView(R.id.text_2_2)
    TextView mText22;
    @BindView(R.id.text_2_3)
    TextView mText23;
    @BindView(R.id.text_3_1)
    TextView mText31;
    @BindView(R.id.text_4_1)
    TextView mText41;
    @BindView(R.id.text_5_1)
    TextView mText51;
    @BindView(R.id.text_5_2)
    TextView mText52;
    @BindView(R.id.text_5_3)
    TextView mText53;
    @BindView(R.id.text_6_1)
    TextView mText61;
    @BindView(R.id.text_6_2)
    TextView mText62;
    @BindView(R.id.text_6_3)
    TextView mText63;
    @BindView(R.id.text_7_1)
    TextView mText71;
    @BindView(R.id.text_7_2)
    TextView mText72;
    @BindView(R.id.text_7_3)
    TextView mText73;
    @BindView(R.id.text_8_1)
    TextView mText81;
    @BindView(R.id.text_8_2)
    TextView mText82;
    @BindView(R.id.text_8_3)
    TextView mText83;
    @BindView(R.id.text_9_1)
    TextView mText91;
    @BindView(R.id.text_a_1)
    TextView mTextA1;

    /**
     * Starts empty so that setData has a map to read even when parsing throws.
     */
    private Map<String, String> infoDataMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stage_report);
        ButterKnife.bind(this);
        // Adds this activity to the application-wide activity list held by MyApplication.
        MyApplication.getInstance().addActivity(this);
        // initView runs before getIntentDatas, and both rely on ButterKnife.bind having already
        // run on the line above.
        initView();
        getIntentDatas();
    }

    public void getIntentDatas() {
        Intent intent = getIntent();
        String infoData;
        try {
            // getStringExtra returns null when the intent has no "childData" extra.
            infoData = intent.getStringExtra("childData");
            // If parsing throws, infoDataMap keeps its empty initial map; a missing or JSON null
            // report, which parses to null, gives an empty map too.
            infoDataMap = JSON.parseObject(infoData, new TypeReference<Map<String, String>>() {
            });
            if (infoDataMap == null) infoDataMap = new HashMap<>();
        } catch (Exception e) {
            // The error is only logged; the screen still opens.
            e.printStackTrace();
        }
        // Called outside the try, so the views are filled whether the data parsed or the empty map
        // remained.
        setData();
    }

    /**
     * Copies one string per key into its view. For example, the map {"ZONGKESHI":"40"} sets
     * mText11 to 40 and leaves the other 21 views blank, because a missing key gives null and
     * TextView shows null as empty text.
     */
    private void setData() {
        mText11.setText(infoDataMap.get("ZONGKESHI"));
        mText12.setText(infoDataMap.get("YISHANGKESHI"));
        mText13.setText(infoDataMap.get("SHENGYUKESHI"));
        mText21.setText(infoDataMap.get("QISHIFENSHU"));
        mText22.setText(infoDataMap.get("MUBIAOFENSHU"));
        mText23.setText(infoDataMap.get("MUQIANSUOCHUJIEDUAN"));
        mText31.setText(infoDataMap.get("BENZHOUXUEXIBIAOXIANDEFEN"));
        mText41.setText(infoDataMap.get("ZONGEHPINGJIA"));
        mText51.setText(infoDataMap.get("JIHUAJIESHUSHIJIAN"));
        mText52.setText(infoDataMap.get("JIHUASHANGKEKESHI"));
        mText53.setText(infoDataMap.get("JIHUASHANGKEPINLV"));
        mText61.setText(infoDataMap.get("SHIJIWANCHENGSHIJIAN"));
        mText62.setText(infoDataMap.get("SHIJISHANGKEKESHI"));
        mText63.setText(infoDataMap.get("SHIJISHANGKEPINLV"));
        mText71.setText(infoDataMap.get("SHOUKEYICHANGLV"));
        mText72.setText(infoDataMap.get("ZUOYEWANCHENGLV"));
        mText73.setText(infoDataMap.get("JIEDUANCEPING"));
        mText81.setText(infoDataMap.get("CEPINGWEIDABIAOFENXI"));
        mText82.setText(infoDataMap.get("ZUOYEFENSHU"));
        mText83.setText(infoDataMap.get("DIC_CEPINGSHIFOUDABIAO"));
        mText91.setText(infoDataMap.get("JIEDUANJIHUASHOUKENEIRONG"));
        mTextA1.setText(infoDataMap.get("BENZHOUSHOUKENEIRONG"));
    }

    @Override
    public void initView() {
        // This class has no bound toolbar field, so the toolbar is found by id here. A layout
        // without common_toolbar would leave it null, and the next call would throw.
        CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.common_toolbar);
        String titleName = "学生中心反馈阶段报";
        toolbar.setTitle(titleName);
        // Constant.topBarColor is passed to getColor as a color resource id and resolved through
        // the activity's resources.
        toolbar.setBackgroundColor(getResources().getColor(Constant.topBarColor));
        //右上角操作
        Drawable d_more = getResources().getDrawable(R.mipmap.often_more);
        // Only the icon is set; no click action is attached to the right button in this class.
        toolbar.setRightButtonIcon(d_more);
        //左上角
        toolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes only this screen.
                StageReportActivity.this.finish();
            }
        });
    }

}
