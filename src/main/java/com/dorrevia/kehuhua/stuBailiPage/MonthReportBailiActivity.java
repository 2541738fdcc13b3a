/*
 * Shows one monthly report whose fields arrive as JSON text. onCreate binds the views, sets up the
 * toolbar, then parses the JSON into a string map and fills every field. Each field is looked up
 * by key with a fixed fallback text, and rate fields get a % suffix.
 */
package com.dorrevia.kehuhua.stuBailiPage;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.utils.Utils;
import com.dorrevia.kehuhua.widget.CommonToolbar;

import java.util.HashMap;
import java.util.Map;

/**
 * 学生中心反馈月报: 报告一行的 JSON 放在 "bundle" 的 "childData" 里 (同周报).
 * 月报与周报同表, 字段名相同 (BENZHOU* 即本期).
 */
public class MonthReportBailiActivity extends BaseActivity {

    private static final String TAG = "MonthReportBailiActivity";

    @BindView(R.id.common_toolbar)
    CommonToolbar mToolbar;
    @BindView(R.id.zongkeshi)
    TextView zongkeshi;
    @BindView(R.id.yishangkeshi)
    TextView yishangkeshi;
    @BindView(R.id.shengyukeshi)
    TextView shengyukeshi;
    @BindView(R.id.qishifenshu)
    TextView qishifenshu;
    @BindView(R.id.mubiaofenshu)
    TextView mubiaofenshu;
    @BindView(R.id.mubiaosuochujieduan)
    TextView mubiaosuochujieduan;
    @BindView(R.id.benyuezonghebx)
    TextView benyuezonghebx;
    @BindView(R.id.zonghepingjia)
    TextView zonghepingjia;
    @BindView(R.id.byskcs)
    TextView byskcs;
    @BindView(R.id.chuqinlv)
    TextView chuqinlv;
    @BindView(R.id.zuoyewanchenglv)
    TextView zuoyewanchenglv;
    @BindView(R.id.keshouxiaocefenshu)
    TextView keshouxiaocefenshu;
    @BindView(R.id.ketangbiaoxian)
    TextView ketangbiaoxian;
    @BindView(R.id.zuoyefenshu)
    TextView zuoyefenshu;
    @BindView(R.id.benyueshoukeneirong)
    TextView benyueshoukeneirong;
    @BindView(R.id.jieduancehshi)
    TextView jieduancehshi;
    @BindView(R.id.jieduanceshifenshu)
    TextView jieduanceshifenshu;
    @BindView(R.id.cepingshifoudabiao)
    TextView cepingshifoudabiao;
    @BindView(R.id.lieshifenxilianjie)
    TextView lieshifenxilianjie;
    @BindView(R.id.skplsfzc)
    TextView skplsfzc;
    @BindView(R.id.shifoudadaobjd)
    TextView shifoudadaobjd;
    @BindView(R.id.benyueddcs)
    TextView benyueddcs;
    @BindView(R.id.chuqinlv2)
    TextView chuqinlv2;
    @BindView(R.id.dudaoneirong)
    TextView dudaoneirong;
    @BindView(R.id.ketangbiaoxian2)
    TextView ketangbiaoxian2;

    /**
     * Starts empty, so a failed or null parse still leaves every field showing its default text.
     */
    private Map<String, String> infoDataMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_report_baili);
        // The bind must run before initView and setData, since both use the bound fields.
        ButterKnife.bind(this);
        initView();
        getIntentDatas();
    }

    public void getIntentDatas() {
        Bundle b = this.getIntent().getBundleExtra("bundle");
        // The intent must carry the "bundle" extra.
        String infoData = b.getString("childData");
        try {
            // The anonymous TypeReference keeps the Map<String,String> type for fastjson.
            Map<String, String> map = JSON.parseObject(infoData, new TypeReference<Map<String, String>>() {
            });
            if (map != null) {
                infoDataMap = map;
            }
        } catch (Exception e) {
            // A parse error is only logged, and setData below still runs with the empty map.
            e.printStackTrace();
        }
        setData();
    }

    /**
     * 取值: 缺少或为 "null" 时用默认文字
     */
    private String value(String key, String defaultStr) {
        return Utils.stringNotNull(infoDataMap.get(key), defaultStr);
    }

    /**
     * 百分比: 有值才加 "%"
     */
    private String percent(String key, String defaultStr) {
        // String.valueOf turns a missing key into the text "null", so an absent key and a stored
        // "null" both reach Utils.stringIsNull as the same text.
        String v = String.valueOf(infoDataMap.get(key));
        // For example, "80" gives "80%", while a missing key gives defaultStr with no % sign.
        return Utils.stringIsNull(v) ? defaultStr : v + "%";
    }

    private void setData() {
        // The whole map is logged at error level every time the screen opens.
        Log.e(TAG, "setData:month " + infoDataMap.toString());
        //课时
        zongkeshi.setText(value("ZONGKESHI", "0"));
        yishangkeshi.setText(value("YISHANGKESHI", "0"));
        shengyukeshi.setText(value("SHENGYUKESHI", "0"));
        //分数与阶段
        qishifenshu.setText(value("QISHIFENSHU", "0"));
        mubiaofenshu.setText(value("MUBIAOFENSHU", "0"));
        // The key MUQIANSUOCHUJIEDUAN fills the mubiaosuochujieduan view.
        mubiaosuochujieduan.setText(value("MUQIANSUOCHUJIEDUAN", ""));
        //本月综合表现得分(图表用的同一个字段)与综合评价
        benyuezonghebx.setText(value("BENZHOUXUEXIBIAOXIANDEFEN", "0"));
        zonghepingjia.setText(value("ZONGHEPIANGJIA", "暂无内容"));
        //授课
        byskcs.setText(value("BENZHOUSHANGKECISHU", "0"));
        // Teaching attendance defaults to "0", while the assistant rate below defaults to "无".
        chuqinlv.setText(percent("CHUQINLVSHOUKE", "0"));
        zuoyewanchenglv.setText(percent("ZUOYEWANCHENGLV", "0"));
        keshouxiaocefenshu.setText(value("KESHOUXIAOCEFENSHU", "0"));
        ketangbiaoxian.setText(value("KETANGBIAOXIANSHOUKE", "0"));
        zuoyefenshu.setText(value("ZUOYEFENSHU", "0"));
        benyueshoukeneirong.setText(value("BENZHOUSHOUKENEIRONG", "暂无内容"));
        //阶段测评
        jieduancehshi.setText(value("JIEDUANCEPING", ""));
        jieduanceshifenshu.setText(value("JIEDUANCEPINGFENSHU", "0"));
        cepingshifoudabiao.setText(value("DIC_CEPINGSHIFOUDABIAO", ""));
        lieshifenxilianjie.setText(value("YOULIESHIFENXILIANJIE", "无"));
        skplsfzc.setText(value("DIC_SHANGKEPINLVSHIFOUZHENGCHANG", ""));
        shifoudadaobjd.setText(value("DIC_NENGFOUDADAOBENJIEDUANMUBIAOFENSHU", "无"));
        //督导(助教)
        benyueddcs.setText(value("BENZHOUDUDAOCISHU", "0"));
        chuqinlv2.setText(percent("CHUQINLVZHUJIAO", "无"));
        dudaoneirong.setText(value("DUDAONEIRONG", "无"));
        ketangbiaoxian2.setText(value("KETANGBIAOXIANZHUJIAO", "无"));
    }

    @Override
    public void initView() {
        // Constant.topBarColor is used as a colour resource id, and the left button closes the
        // screen.
        mToolbar.setTitle("学生中心反馈月报");
        mToolbar.setBackgroundColor(getResources().getColor(Constant.topBarColor));
        mToolbar.setLeftButtonOnClickListener(view -> finish());
    }
}
