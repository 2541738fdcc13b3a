/*
 * Shows a weekly feedback report, entirely from data passed in the intent and without any network
 * request. onCreate binds the views, registers the activity with MyApplication and sets up the
 * toolbar. It then calls getIntentDatas, which parses the childData extra into a string map and
 * calls setData. setData writes 25 map values into 25 bound text views, one key for each view.
 */
package com.dorrevia.kehuhua.stuBailiPage;

import android.content.Intent;
import android.os.Bundle;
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

/**
 * 反馈周报
 */
public class WeekReportActivity extends BaseActivity {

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
    @BindView(R.id.text_8_1)
    TextView mText81;
    @BindView(R.id.text_8_2)
    TextView mText82;
    @BindView(R.id.text_8_3)
    TextView mText83;
    @BindView(R.id.text_9_1)
    TextView mText91;
    @BindView(R.id.text_9_2)
    TextView mText92;
    @BindView(R.id.text_9_3)
    TextView mText93;
    @BindView(R.id.text_a_1)
    TextView mTextA1;
    @BindView(R.id.text_a_2)
    TextView mTextA2;
    @BindView(R.id.text_b_1)
    TextView mTextB1;
    @BindView(R.id.text_b_2)
    TextView mTextB2;
    /**
     * Looked up with findViewById in initView rather than bound by ButterKnife.
     */
    private CommonToolbar mToolbar;

    //传值的map
    private Map<String, String> infoDataMap = new HashMap<String, String>();
    //标题名
    private String titleName = "学生中心反馈周报";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before getIntentDatas, because setData writes into the bound
        // text views; initView needs setContentView to have run first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_report);
        ButterKnife.bind(this);
        MyApplication.getInstance().addActivity(this);
        initView();
        //获取传值
        getIntentDatas();

    }

    //获取传值信息
    public void getIntentDatas() {
        Intent intent = getIntent();
        try {
            //接收参数
            String infoData = intent.getStringExtra("childData");
            // A parse failure, or a missing or JSON null report, leaves infoDataMap empty. Missing
            // keys then give null, which TextView shows as empty text.
            infoDataMap = JSON.parseObject(infoData, new TypeReference<Map<String, String>>() {
            });
            if (infoDataMap == null) infoDataMap = new HashMap<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try, so it runs even after a parse failure and the views are always
        // filled or left empty.
        setData();
    }

    /**
     * Each view reads exactly one key, so a key must match the caller's JSON exactly as written
     * here. Otherwise that view shows empty text.
     */
    private void setData() {
        //总课时
        mText11.setText(infoDataMap.get("ZONGKESHI"));
        //已上课时数
        mText12.setText(infoDataMap.get("YISHANGKESHI"));
        //剩余课时数
        mText13.setText(infoDataMap.get("SHENGYUKESHI"));

        //期始分数
        mText21.setText(infoDataMap.get("QISHIFENSHU"));
        //目标分数
        mText22.setText(infoDataMap.get("MUBIAOFENSHU"));
        //目前所处阶段
        mText23.setText(infoDataMap.get("MUQIANSUOCHUJIEDUAN"));

        //本周学习表现得分
        mText31.setText(infoDataMap.get("BENZHOUXUEXIBIAOXIANDEFEN"));

        //综合评价
        mText41.setText(infoDataMap.get("ZONGEHPINGJIA"));

        //本周上课次数
        mText51.setText(infoDataMap.get("BENZHOUSHANGKECISHU"));
        //出勤率(授课)
        mText52.setText(infoDataMap.get("CHUQINLVSHOUKE"));
        //作业完成率
        mText53.setText(infoDataMap.get("ZUOYEWANCHENGLV"));

        //课首小测分数
        mText61.setText(infoDataMap.get("KESHOUXIAOCEFENSHU"));
        //课堂表现(授课)
        mText62.setText(infoDataMap.get("KETANGBIAOXIANSHOUKE"));
        //作业分数
        mText63.setText(infoDataMap.get("ZUOYEFENSHU"));

        //本周授课内容
        mText71.setText(infoDataMap.get("BENZHOUSHOUKENEIRONG"));

        //阶段测评
        mText81.setText(infoDataMap.get("JEIDUANCEPING"));
        //本阶段测评分数
        mText82.setText(infoDataMap.get("JIEDUANCEPINGFENSHU"));
        //能否达到本阶段目标分数------dic
        mText83.setText(infoDataMap.get("DIC_NENGFOUDADAOBENJIEDUANMUBIAOFENSHU"));

        //测评是否达标-------dic
        mText91.setText(infoDataMap.get("DIC_CEPINGSHIFOUDABIAO"));
        //有列试分析链接
        mText92.setText(infoDataMap.get("YOULIESHIFENXILIANJIE"));
        //上课频率是否正常
        mText93.setText(infoDataMap.get("DIC_SHANGKEPINLVSHIFOUZHENGCHANG"));

        //本周督导次数
        mTextA1.setText(infoDataMap.get("BENZHOUDUDAOCISHU"));
        //出勤率(助教)
        mTextA2.setText(infoDataMap.get("CHUQINLVZHUJIAO"));

        //课堂表现
        mTextB1.setText(infoDataMap.get("KETANGBIAOXIAN"));
        //督导内容
        mTextB2.setText(infoDataMap.get("DUDAONEIRONG"));


    }

    /**
     * Sets the title from titleName, the bar colour from Constant.topBarColor and a right-side
     * icon, and makes the left button finish the activity. No click listener is set for the right
     * icon here.
     */
    @Override
    public void initView() {
        //标题栏
        mToolbar = (CommonToolbar) findViewById(R.id.common_toolbar);
        mToolbar.setTitle(titleName);
        mToolbar.setBackgroundColor(getResources().getColor(Constant.topBarColor));

        //标题右侧项目图标
        mToolbar.setRightButtonIcon(getResources().getDrawable(R.mipmap.often_more));
        mToolbar.setLeftButtonOnClickListener(view -> finish());
    }

}
