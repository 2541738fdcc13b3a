/*
 * Shows a weekly student feedback report by filling a screen of text views from a JSON object
 * passed in the launching intent. On creation the screen sets its layout, binds its text views,
 * sets up the toolbar, and then reads the intent data. The parsed values are kept in a string map,
 * which is shared by the step that reads the intent and the step that fills the views. A key that
 * is missing or null is shown as a fixed placeholder instead: "0" for counts and scores, and empty
 * or "none" text for descriptive fields.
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

public class WeekReportBailiActivity extends BaseActivity {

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
    @BindView(R.id.benzhoubxdf)
    TextView benzhoubxdf;
    @BindView(R.id.zhpj)
    TextView zhpj;
    @BindView(R.id.bzsksj)
    TextView bzsksj;
    @BindView(R.id.muqiansuochujieduan)
    TextView muqiansuochujieduan;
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
    @BindView(R.id.jieduanceshi)
    TextView jieduanceshi;
    @BindView(R.id.jieduanceshifenshu)
    TextView jieduanceshifenshu;
    @BindView(R.id.cepingshifoudabiao)
    TextView cepingshifoudabiao;
    @BindView(R.id.lieshifenxilianjie)
    TextView lieshifenxilianjie;

    private static final String TAG = "WeekReportBailiActivity";

    @BindView(R.id.skplsfzc)
    TextView skplsfzc;
    @BindView(R.id.if_dadaobenjieduan)
    TextView ifDadaobenjieduan;
    @BindView(R.id.ketangbiaoxian2)
    TextView ketangbiaoxian2;
    @BindView(R.id.dudaocishu)
    TextView dudaocishu;
    @BindView(R.id.shengyucishu)
    TextView shengyucishu;
    @BindView(R.id.dudaopingjia)
    TextView dudaopingjia;
    @BindView(R.id.zhujiaozuoyewanchenglv)
    TextView zhujiaozuoyewanchenglv;
    /**
     * Holds the report as key-to-string entries. It starts as an empty map, so if JSON parsing
     * throws, setData still runs and every view shows its placeholder.
     */
    private Map<String, String> infoDataMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because the bindings look up views inside this
        // content. initView then uses the bound toolbar. getIntentDatas comes last, so every
        // TextView is ready when setData runs.
        setContentView(R.layout.activity_week_report_baili);
        ButterKnife.bind(this);
        initView();
        getIntentDatas();
    }

    /**
     * Requires the launching intent to carry a Bundle extra named "bundle" that holds a
     * "childData" JSON object string. Its values are read as strings into infoDataMap and then
     * displayed.
     */
    public void getIntentDatas() {
        Bundle b = this.getIntent().getBundleExtra("bundle");
        String infoData = b.getString("childData");
        try {
            // The anonymous TypeReference keeps the generic Map<String,String> type, so fastjson
            // builds a map of strings. If parsing throws, the earlier map, which starts empty, is
            // kept.
            this.infoDataMap = JSON.parseObject(infoData, new TypeReference<Map<String,String>>(){});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called outside the try block, so the views are filled even when parsing failed.
        setData();
    }

    /**
     * Nearly every view follows the same rule. A missing key or null value goes through
     * String.valueOf(Object) and becomes the text "null", which selects the default; any other
     * value is shown as it is. For example, with ZONGKESHI absent the view shows "0", and with
     * ZONGKESHI "40" it shows "40".
     */
    private void setData() {
        // Logs the whole map at error level under TAG.
        Log.e(TAG, "setData:week "+ infoDataMap.toString());
        zongkeshi.setText(String.valueOf(infoDataMap.get("ZONGKESHI")).equals("null") ?
                "0" : String.valueOf(infoDataMap.get("ZONGKESHI")));
        yishangkeshi.setText(String.valueOf(infoDataMap.get("YISHANGKESHI")).equals("null") ?
                "0" : String.valueOf(infoDataMap.get("YISHANGKESHI")));
        shengyukeshi.setText(String.valueOf(infoDataMap.get("SHENGYUKESHI")).equals("null") ?
                "0" : String.valueOf(infoDataMap.get("SHENGYUKESHI")));
        qishifenshu.setText(String.valueOf(infoDataMap.get("QISHIFENSHU")).equals("null") ?
                "0" : String.valueOf(infoDataMap.get("QISHIFENSHU")));
        mubiaofenshu.setText(String.valueOf(infoDataMap.get("MUBIAOFENSHU")).equals("null") ?
                "0" : String.valueOf(infoDataMap.get("MUBIAOFENSHU")) );
        muqiansuochujieduan.setText(String.valueOf(infoDataMap.get("MUQIANSUOCHUJIEDUAN")).equals("null")?
                "" : String.valueOf(infoDataMap.get("MUQIANSUOCHUJIEDUAN")));
        benzhoubxdf.setText(String.valueOf(infoDataMap.get("BENZHOUXUEXIBIAOXIANDEFEN")).equals("null") ?
                "0" : String.valueOf(infoDataMap.get("BENZHOUXUEXIBIAOXIANDEFEN")));
        zhpj.setText(String.valueOf(infoDataMap.get("ZONGHEPIANGJIA")).equals("null") ?
                "暂无内容" : String.valueOf(infoDataMap.get("ZONGHEPIANGJIA")));
        // The percent sign is added only to a present value. CHUQINLVSHOUKE "92" shows "92%",
        // while a missing key shows a bare "0".
        chuqinlv.setText(String.valueOf(infoDataMap.get("CHUQINLVSHOUKE")).equals("null") ?
                "0" : String.valueOf(infoDataMap.get("CHUQINLVSHOUKE")) + "%");
        zuoyewanchenglv.setText(String.valueOf(infoDataMap.get("ZUOYEWANCHENGLV")).equals("null") ?
                "0" : String.valueOf(infoDataMap.get("ZUOYEWANCHENGLV")) + "%");
        keshouxiaocefenshu.setText(String.valueOf(infoDataMap.get("KESHOUXIAOCEFENSHU")).equals("null") ?
                "0" : String.valueOf(infoDataMap.get("KESHOUXIAOCEFENSHU")));
        ketangbiaoxian.setText(String.valueOf(infoDataMap.get("KETANGBIAOXIANSHOUKE")).equals("null") ?
                "0" : String.valueOf(infoDataMap.get("KETANGBIAOXIANSHOUKE")));
        zuoyefenshu.setText(String.valueOf(infoDataMap.get("ZUOYEFENSHU")).equals("null") ?
                "0" : String.valueOf(infoDataMap.get("ZUOYEFENSHU")));
        benyueshoukeneirong.setText(String.valueOf(infoDataMap.get("BENZHOUSHOUKENEIRONG")).equals("null") ?
                "暂无内容" : String.valueOf(infoDataMap.get("BENZHOUSHOUKENEIRONG")));
        jieduanceshi.setText(String.valueOf(infoDataMap.get("JIEDUANCEPING")).equals("null") ?
                "" : String.valueOf(infoDataMap.get("JIEDUANCEPING")));
        jieduanceshifenshu.setText(String.valueOf(infoDataMap.get("JIEDUANCEPINGFENSHU")).equals("null") ?
                "0" : String.valueOf(infoDataMap.get("JIEDUANCEPINGFENSHU")));
        ifDadaobenjieduan.setText(String.valueOf(infoDataMap.get("DIC_NENGFOUDADAOBENJIEDUANMUBIAOFENSHU")).equals("null") ?
                "无" : String.valueOf(infoDataMap.get("DIC_NENGFOUDADAOBENJIEDUANMUBIAOFENSHU")));
        cepingshifoudabiao.setText(String.valueOf(infoDataMap.get("DIC_CEPINGSHIFOUDABIAO")).equals("null") ?
                "" : String.valueOf(infoDataMap.get("DIC_CEPINGSHIFOUDABIAO")));
        lieshifenxilianjie.setText(String.valueOf(infoDataMap.get("YOULIESHIFENXILIANJIE")).equals("null") ?
                "无" : String.valueOf(infoDataMap.get("YOULIESHIFENXILIANJIE")));
        skplsfzc.setText(String.valueOf(infoDataMap.get("DIC_SHANGKEPINLVSHIFOUZHENGCHANG")).equals("null") ?
                "" : String.valueOf(infoDataMap.get("DIC_SHANGKEPINLVSHIFOUZHENGCHANG")));
        // From here on, the default is chosen by Utils.stringIsNull instead of comparing against
        // the "null" text. The displayed value is still String.valueOf of the map entry.
        dudaocishu.setText(Utils.stringIsNull(infoDataMap.get("BENZHOUSHANGKECISHU")) ?
                "0" : String.valueOf(infoDataMap.get("BENZHOUSHANGKECISHU")));
        shengyucishu.setText(Utils.stringIsNull(infoDataMap.get("ZHUJIAOSHENGYUCISHU")) ?
                "0" : String.valueOf(infoDataMap.get("ZHUJIAOSHENGYUCISHU")));
        ketangbiaoxian2.setText(Utils.stringIsNull(infoDataMap.get("KETANGBIAOXIANZHUJIAO")) ?
                "无" : String.valueOf(infoDataMap.get("KETANGBIAOXIANZHUJIAO")));
        // Here the default is "无", and a present value such as "80" is shown as "80%".
        zhujiaozuoyewanchenglv.setText(Utils.stringIsNull(infoDataMap.get("CHUQINLVZHUJIAO")) ?
                "无" : String.valueOf(infoDataMap.get("CHUQINLVZHUJIAO")) + "%");
        dudaopingjia.setText(Utils.stringIsNull(infoDataMap.get("DUDAONEIRONG")) ?
                "无" : String.valueOf(infoDataMap.get("DUDAONEIRONG")));
    }

    /**
     * Sets the fixed title and colours the toolbar with the resource Constant.topBarColor. The
     * left button closes the screen through finish(). This must run after ButterKnife.bind,
     * because it uses mToolbar.
     */
    @Override
    public void initView() {
        String titleName = "学生中心反馈周报";
        mToolbar.setTitle(titleName);
        mToolbar.setBackgroundColor(getResources().getColor(Constant.topBarColor));
        mToolbar.setLeftButtonOnClickListener(view -> finish());
    }
}
